/*
 * Drives a ZigBee module over a serial port and relays survey data and remote commands through it.
 * A 500 ms timer sends the configuration command that matches the current status. Replies parsed
 * in analyseData move status through info query, recovery, parameter update, reset and join. A
 * successful join sets isConnectModule and registers angleCoordinateCallback. Outgoing text is
 * wrapped as DEVICE,...,TAIL, turned into spaced hex and written by sendCommand, while incoming
 * DEVICE frames are decoded and handed to CommandProcessor; the timer thread and the serial
 * callbacks both read and write status, count and devInfo.
 */
package com.garnovex.setting.zigbee;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Observer;

import com.android.BluetoothChat.CommandProcessor;
import com.peldeno.survey.RxInfoObserve;
import com.peldeno.survey.StringUtil;
import com.peldeno.survey.SurveyPointInfoManager;
import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.connectserver.ProgramConfigWrapper;
import com.garnovex.manager.ControlCommandManager;
import com.garnovex.manager.DataRecieveAnaliyse;
import com.garnovex.manager.DeviceControl;
import com.garnovex.topdevice.ConnectListener;
import com.garnovex.topdevice.FileManage;
import com.garnovex.topdevice.ZIGBEEDeviceIOListener;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class ZIGBEEManagerNew {
    /**
     * Created by getInstance; constructing it starts the timer, the serial listeners and the Rx
     * subscriptions.
     */
    private static ZIGBEEManagerNew mTopDevice = null;
    private Context mContext = null;

    private Disposable rotateStatueDisposable;
    private Disposable lockingStatueDisposable;
    private Disposable atrStatueDisposable;

    private String port = "/dev/ttyS0";
    private int baudRate = 115200;
    private ZIGBEESerialPortIO serialPortIO = null;
    private ZIGBEEDeviceIOListener topDataIOListener = null;
    private ConnectListener connectListener;
    private ZIGBEEIOListener zigbeeioListener = null;
    /**
     * Set by the serial connect callback and covers only the serial link; the module's network
     * join is recorded separately in isConnectModule after a successful EC reply.
     */
    private boolean isConnect = false;
    private boolean isConnectModule = false;
    private DevInfo devInfo;
    /**
     * Holds one of the ZBConstant STATUS values and is -1 until the serial link reports connected.
     * No timer case matches -1, so the timer sends an empty string, which sendCommand rejects.
     */
    private int status = -1;
    /**
     * Requested channel and PAN ID, spliced into the info block during STATUS_GET_INFO1. They must
     * stay two and four hex characters so the rebuilt block keeps its 136-character layout.
     */
    private String channel = "0a";
    private String panId = "1234";
    /**
     * Counts failed GET_INFO2 and EC replies, and the 30th failure falls back to STATUS_NORMAL. It
     * is reset when the timer sends a GET_INFO query and after a successful GET_INFO2 reply.
     */
    private int count = 0;

    /**
     * Records whether angle output was already stopped before the last remote command, which
     * decides whether it is restarted afterwards.
     */
    private boolean angleIsStop = true;

    /**
     * While false, angle and distance forwarding runs, and every successful send is counted and
     * written to testLost.txt.
     */
    private boolean isStop = false;
    private int countRecord = 0;
    private CountCallBack countCallBack = null;

    //把距离(TDIS)和角度(TANGLE)结果通过zigbee转发出去
    private final SurveyPointInfoManager.AngleCoordinateCallback angleCoordinateCallback = new SurveyPointInfoManager.AngleCoordinateCallback() {
        @Override
        public void onAngleCoordinate(boolean is_angle, double[] coordinates) {
            if (isConnected() && !isStop){
                // Distance results are skipped when coordinates is null, or when the first value
                // is NaN and the second equals 98. Distance frames are saved to easy.txt; angle
                // frames below are not.
                if (!is_angle && coordinates != null && !(Double.isNaN(coordinates[0]) && coordinates[1] == 98)) {
                    String messageString = CommandProcessor.formatDoubles("TDIS", coordinates).trim();
                    // Stripping the CRLF keeps the wrapped frame a single line between DEVICE, and
                    // ,TAIL.
                    messageString = messageString.replace("\r\n", "");
                    if (!TextUtils.isEmpty(messageString)) {
                        // Wraps the text as DEVICE,<text>,TAIL and converts it to hex digits.
                        // addSpace1 then spaces them into the hex-text form that sendCommand turns
                        // into bytes.
                        messageString = ZBConstant.stringToAscii("DEVICE,"+ messageString + ",TAIL");

                        messageString = ZBConstant.addSpace1(messageString, false);
                        sendCommand(messageString, true);
                    }
                }
                if (is_angle){
                    String messageString = CommandProcessor.formatDoubles("TANGLE", coordinates).trim();
                    messageString = messageString.replace("\r\n", "");

                    if (!TextUtils.isEmpty(messageString)) {
                        messageString = ZBConstant.stringToAscii("DEVICE,"+ messageString + ",TAIL");
                        messageString = ZBConstant.addSpace1(messageString, false);
                        sendCommand(messageString, false);
                    }
                }
            }
        }
    };

    private ZIGBEEManagerNew() {
        //初始化监听回调
        initListener();
        //放在子线程里
        initTimer();

        // Every response CommandProcessor publishes is sent to the module, wrapped the same way
        // and logged to easy.txt.
        CommandProcessor.responses.observeForever(new Observer<String>() {
            @Override
            public void onChanged(String response) {
                response = response.replace("\r\n", "");
                String messageString = ZBConstant.stringToAscii("DEVICE,"+ response + ",TAIL");
                messageString = ZBConstant.addSpace1(messageString, false);
                sendCommand(messageString, true);
            }
        });
    }

    /**
     * Not synchronized; the first call builds the instance, which starts the timer and registers
     * the listeners.
     */
    public static ZIGBEEManagerNew getInstance() {
        if (null == mTopDevice) {
            mTopDevice = new ZIGBEEManagerNew();
        }
        return mTopDevice;
    }

    private void initListener() {
        if (serialPortIO != null) {
            serialPortIO = null;
        }
        serialPortIO = new ZIGBEESerialPortIO();
        topDataIOListener = new ZIGBEEDeviceIOListener() {
            @Override
            public void OnIOCallBack(String hexString) {
                // Spaces are removed only to test for the DEVICE, prefix, and such frames are
                // converted to text only for the log. analyseData still receives the unmodified
                // hexString.
                String s = hexString.replaceAll(" ", "");
                String asciiString = hexString;
                if (s.startsWith("4445564943452C")){
                    asciiString = ZBConstant.addSpace(hexString, false);
                    asciiString = ZBConstant.asciiToString(asciiString);
                }
                Log.e("zigbee串口通讯","status= " + status + ";串口接收：" + asciiString);
                analyseData(hexString);
            }
        };
        connectListener = new ConnectListener() {
            @Override
            public void OnConnectStatusCallBack(boolean connected) {
                // A serial connect restarts the configuration sequence at STATUS_GET_INFO, so the
                // next timer tick queries the module info.
                if (connected) {
                    isConnect = true;
                    status = ZBConstant.STATUS_GET_INFO;
                } else {
                    isConnect = false;
                }
            }

            @Override
            public void OnDisConnectCallBack() {
                isConnect = false;
                status = ZBConstant.STATUS_NORMAL;
                if (zigbeeioListener != null){
                    zigbeeioListener.moduleConnectChangeListener(false);
                }
            }
        };
        serialPortIO.RegIOListener(topDataIOListener);
        serialPortIO.RegConnectListener(connectListener);
        // Rotation, locking and ATR status changes are each forwarded as a TS,Statue,... frame
        // carrying one integer. These frames are sent whether or not the module has joined and are
        // not written to easy.txt.
        rotateStatueDisposable = RxInfoObserve.getInstance().getObservable(DataRecieveAnaliyse.RotateStatue.class).subscribe(new Consumer<DataRecieveAnaliyse.RotateStatue>() {
            @Override
            public void accept(DataRecieveAnaliyse.RotateStatue rotateStatue) {
                String messageString = CommandProcessor.formatInts("TS,Statue,Rotate", new int[]{rotateStatue.statue});
                messageString = messageString.replace("\r\n", "");
                messageString = ZBConstant.stringToAscii("DEVICE,"+ messageString + ",TAIL");
                messageString = ZBConstant.addSpace1(messageString, false);
                sendCommand(messageString, false);
            }
        });
        lockingStatueDisposable = RxInfoObserve.getInstance().getObservable(DataRecieveAnaliyse.LockingStatue.class).subscribe(new Consumer<DataRecieveAnaliyse.LockingStatue>() {
            @Override
            public void accept(DataRecieveAnaliyse.LockingStatue lockingStatue) {
                String messageString = CommandProcessor.formatInts("TS,Statue,Locking", new int[]{lockingStatue.statue});
                messageString = messageString.replace("\r\n", "");
                messageString = ZBConstant.stringToAscii("DEVICE,"+ messageString + ",TAIL");
                messageString = ZBConstant.addSpace1(messageString, false);
                sendCommand(messageString, false);
            }
        });
        atrStatueDisposable = RxInfoObserve.getInstance().getObservable(DataRecieveAnaliyse.ATRStatue.class).subscribe(new Consumer<DataRecieveAnaliyse.ATRStatue>() {
            @Override
            public void accept(DataRecieveAnaliyse.ATRStatue atrStatue) {
                String messageString = CommandProcessor.formatInts("TS,Statue,ATR", new int[]{atrStatue.statue});
                messageString = messageString.replace("\r\n", "");
                messageString = ZBConstant.stringToAscii("DEVICE,"+ messageString + ",TAIL");
                messageString = ZBConstant.addSpace1(messageString, false);
                sendCommand(messageString, false);
            }
        });

    }

    /*每500ms按当前状态发送一次模块配置命令*/
    private void initTimer(){
        // Fires at once and then every 500 ms on the Timer's own thread, so these sends interleave
        // with sends from the serial and Rx callbacks.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isConnect){
                    // STATUS_NORMAL means the sequence has finished or been abandoned, so nothing
                    // is resent.
                    if (status == ZBConstant.STATUS_NORMAL) return;
                    String messageString = "";
                    switch (status){
                        case ZBConstant.STATUS_GET_INFO:
                            // No break here: GET_INFO also clears count, and then all three
                            // GET_INFO states send the same info query. analyseData tells the
                            // replies apart by status.
                            count = 0;
                        case ZBConstant.STATUS_GET_INFO1:
                        case ZBConstant.STATUS_GET_INFO2:
                            messageString = ZBConstant.getGetInfoStr();
                            break;
                        case ZBConstant.STATUS_RECOVERY:
                            // RECOVERY, SET_INFO and CONNECTING rely on devInfo filled by an
                            // earlier D1 reply. Each command is resent every tick until a reply
                            // changes status.
                            messageString = ZBConstant.getRecoveryStr(devInfo.getWebAddress());
                            break;
                        case ZBConstant.STATUS_SET_INFO:
                            messageString = ZBConstant.getUpdateParamStr(devInfo.getWebAddress(), devInfo.getInfoStr());
                            break;
                        case ZBConstant.STATUS_CONNECTING:
                            messageString = ZBConstant.getDadWebAddress(devInfo.getWebAddress());
                            break;
                    }
                    sendCommand(messageString, true);
                }
            }
        }, 0, 500);
    }

    /*解析收到的数据：ABBCCD开头的是模块配置帧，4445564943452C(DEVICE,)开头的是ascii远程命令帧*/
    private void analyseData(String data){
        // Module frames carry a two-character type at characters 6 to 8, after the ABBCCD header,
        // followed by the payload. D1 is the info block and EC the join result; DA and D6 each
        // trigger a reset and advance status.
        if (data.startsWith("ABBCCD")){
            FileManage.saveLog("接收的"+ status, data, "easy.txt", false);
            if (data.length() < 8) return;
            if (devInfo == null) devInfo =  new DevInfo();
            String dataType = data.substring(6, 8);
            String dataContent = data.substring(8);
            if (dataType.compareTo("D1") == 0){
                // Only the first 136 hex characters (68 bytes) of the info block are used. A
                // shorter payload is ignored, and the timer simply asks again.
                if (dataContent.length() < 136) return;
                dataContent = dataContent.substring(0, 136);
                String deviceType = dataContent.substring(64,66);
                String channel;
                try {
                    // Parsing and re-hexing makes the channel lower case without leading zeros:
                    // "0B" gives 11, then "b", which is padded back to "0b" below so it can be
                    // compared with the stored channel string.
                    channel = Integer.toHexString(Integer.valueOf(dataContent.substring(66,68), 16));
                } catch (NumberFormatException e) {
                    return;
                }
                devInfo.setDeviceType(deviceType);
                if(channel.length() == 1) channel = "0" + channel;
                devInfo.setChannel(channel);
                String panID = dataContent.substring(68,72);
                devInfo.setPanID(panID);
                String webAddress = dataContent.substring(72,76);
                devInfo.setWebAddress(webAddress);
                String macAddress = dataContent.substring(76,92);
                devInfo.setMacAddress(macAddress);
                String aimWebAddress = dataContent.substring(92,96);
                devInfo.setAimWebAddress(aimWebAddress);
                if (status == ZBConstant.STATUS_GET_INFO){
                    String channel0 = ProgramConfigWrapper.GetInstance(mContext).getZIGBEEChannel();
                    String pan_id = ProgramConfigWrapper.GetInstance(mContext).getZIGBEEPanID();
                    boolean needChangeParam = true;
                    // The module's current settings are kept only when channel and PAN ID match
                    // the stored configuration and its web address is not FFFF. Otherwise the
                    // module goes through recovery and reprogramming.
                    if (channel0.compareTo(channel) == 0 && pan_id.compareTo(panID) == 0 && webAddress.compareTo("FFFF") != 0){
                        needChangeParam = false;
                    }
                    if (needChangeParam){
                        status = ZBConstant.STATUS_RECOVERY;
                    }else {
                        // Stores the addresses the module reported and moves straight to
                        // CONNECTING, skipping recovery.
                        ProgramConfigWrapper.GetInstance(mContext).setZIGBEEWebAddress(webAddress);
                        ProgramConfigWrapper.GetInstance(mContext).setZIGBEETargetAddress(aimWebAddress);
                        status = ZBConstant.STATUS_CONNECTING;
                    }
                }else if (status == ZBConstant.STATUS_GET_INFO1){
                    // Characters 64-66 become 00, and the channel and PAN ID fields are replaced
                    // by the fields this.channel and panId, not the locals just parsed. With the
                    // defaults this gives ...000a1234 followed by the original characters from 72
                    // on.
                    dataContent = dataContent.substring(0, 64) + "00" + this.channel + panId + dataContent.substring(72);
                    devInfo.setInfoStr(dataContent);
                    status = ZBConstant.STATUS_SET_INFO;
                }else if (status == ZBConstant.STATUS_GET_INFO2){
                    // After reprogramming and reset, a web address other than FFFF means the new
                    // settings took effect. They are then persisted, and the join check starts
                    // with count cleared.
                    if (webAddress.compareTo("FFFF") != 0){
                        ProgramConfigWrapper.GetInstance(mContext).setZIGBEEChannel(channel);
                        ProgramConfigWrapper.GetInstance(mContext).setZIGBEEPanID(panID);
                        ProgramConfigWrapper.GetInstance(mContext).setZIGBEEWebAddress(webAddress);
                        ProgramConfigWrapper.GetInstance(mContext).setZIGBEETargetAddress(aimWebAddress);
                        count = 0;
                        status = ZBConstant.STATUS_CONNECTING;
                    }else {
                        count++;
                        // Each FFFF reply counts as a failure. The 30th gives up, drops the
                        // forwarding callback and reports the module as disconnected.
                        if (count < 30) return;
                        status = ZBConstant.STATUS_NORMAL;
                        isConnectModule = false;
                        SurveyPointInfoManager.GetInstance(null).removeAngleCoordinateCallbacks(angleCoordinateCallback);
                        if (zigbeeioListener == null) return;
                        zigbeeioListener.moduleConnectChangeListener(false);
                    }
                }
            }else if (dataType.compareTo("EC") == 0){
                if (status == ZBConstant.STATUS_NORMAL ) return;
                if (dataContent.length() < 8) return;
                String wAddress = dataContent.substring(0, 4);
                String parentAddress = dataContent.substring(4, 8);
                // The join counts as successful when the module reports an address other than FFFF
                // and a parent address of 0000.
                if (wAddress.compareTo("FFFF") != 0 && parentAddress.compareTo("0000") == 0){
                    status = ZBConstant.STATUS_NORMAL;
                    isConnectModule = true;

                    //初始化远程命令监听
                    SurveyPointInfoManager.GetInstance(null).removeAngleCoordinateCallbacks(angleCoordinateCallback);
                    // Forwarding is registered only here, after a successful join, so angle and
                    // distance results reach only a joined module.
                    SurveyPointInfoManager.GetInstance(null).addAngleCoordinateCallbacks(angleCoordinateCallback);
                    if (zigbeeioListener == null) return;
                    zigbeeioListener.moduleConnectChangeListener(true);
                }else {
                    count++;
                    if (count < 30) return;
                    status = ZBConstant.STATUS_NORMAL;
                    isConnectModule = false;
                    SurveyPointInfoManager.GetInstance(null).removeAngleCoordinateCallbacks(angleCoordinateCallback);
                    if (zigbeeioListener == null) return;
                    zigbeeioListener.moduleConnectChangeListener(false);
                }
            }else if (dataType.compareTo("DA") == 0){
                // Both reply types first send a reset to the module's web address. DA then moves
                // to GET_INFO1, where the next info block is rewritten with the new parameters; D6
                // moves to GET_INFO2, where the next block is checked.
                sendCommand(ZBConstant.getResetStr(devInfo.getWebAddress()), true);
                status = ZBConstant.STATUS_GET_INFO1;
            }else if (dataType.compareTo("D6") == 0){
                sendCommand(ZBConstant.getResetStr(devInfo.getWebAddress()), true);
                status = ZBConstant.STATUS_GET_INFO2;
            }
        }else if (data.startsWith("4445564943452C")){
            /*解析远程命令帧 注意获取坐标 设置零方向角angle*/
            try {
                String messageString = ZBConstant.asciiToString(ZBConstant.addSpace(data, false));
                FileManage.saveLog("接收的"+ status, messageString , "easy.txt", false);
                messageString = messageString.replaceAll("DEVICE,", "");
                messageString = messageString.replaceAll(",TAIL", "");
                // Station-info and azimuth settings run without pausing angle output, and for them
                // angleIsStop keeps the value recorded by an earlier frame. Other commands stop
                // angle output and block this callback's thread for 200 ms first.
                if (!messageString.contains("TS,SET,STATION_INFO") && !messageString.contains("TS,SET,AZIMUTH")) {
                    angleIsStop = ControlCommandManager.Instance(null).isStop();
                    ControlCommandManager.Instance(null).stopAngle();
                    Thread.sleep(200);
                }

                // One frame may carry several commands separated by CRLF, and each is processed in
                // order.
                String[] strings = messageString.split("\r\n");
                for (String s : strings) {
                    CommandProcessor.processCommand(mContext, s);
                }

                // Angle output is restarted 50 ms later only if it was running before and the
                // command was not CRCL ANGLE 1 or 3.
                if (!messageString.contains("TS,CRCL,ANGLE,1") && !messageString.contains("TS,CRCL,ANGLE,3") && !angleIsStop){
                    Thread.sleep(50);
                    ControlCommandManager.Instance(null).startAngle();
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * dataString is spaced hex text that hexCommandToByte turns into bytes. Empty or unconvertible
     * input returns false without writing anything.
     */
    public boolean sendCommand(String dataString, boolean isSave){
        if (dataString.isEmpty()) return false;
        byte[] data = StringUtil.hexCommandToByte(dataString.getBytes());
        if (data == null){
            return false;
        }
        boolean isSuccess = serialPortIO.SendData(data.length, data);
        if (isSuccess) {
            // Frames with this longer prefix are not written to logcat. Other DEVICE frames are
            // logged as decoded text, and all remaining frames as hex.
            if (!dataString.startsWith("44 45 56 49 43 45 2C 54 41 4E 47 4C 45 2C")) {
                Log.e("zigbee串口通讯","发送的" + (dataString.startsWith("44 45 56 49 43 45 2C") ? ZBConstant.asciiToString(dataString) : dataString));
            }
            if (isSave) {
                FileManage.saveLog("发送的", dataString.startsWith("44 45 56 49 43 45 2C") ? ZBConstant.asciiToString(dataString) : dataString, "easy.txt", false);
            }
            // While forwarding is active, every successful send increments countRecord, reports it
            // through countCallBack and is appended to testLost.txt, whatever isSave is.
            if (!isStop){
                countRecord++;
                if(countCallBack != null) countCallBack.countAdd(countRecord);
                FileManage.saveLog("发送的", dataString.startsWith("44 45 56 49 43 45 2C") ? ZBConstant.asciiToString(dataString) : dataString, "testLost.txt", false);
            }

        }
        return isSuccess;
    }

    /**
     * Selects "port:rate", e.g. "/dev/ttyS0:115200", and remembers the port and rate only if
     * selection succeeds. Unlike connect(), it does not power the module on.
     */
    public void connect(String port, int boot_rate) {
        if (port == null) return;
        if (serialPortIO.SetSelectedDevice(port + ":" + boot_rate)){
            this.port = port;
            this.baudRate = boot_rate;
            serialPortIO.Connect();
        }
    }

    public void connect(){
        // Uses the stored port and rate, and powers the module on before the port is opened.
        if (serialPortIO.SetSelectedDevice(port + ":" + baudRate)){
            initElectrify();
            serialPortIO.Connect();
        }
    }

    public void disConnect(){
        // Powers the module off before closing the port, then stops forwarding; afterwards
        // isConnected returns false.
        destroyElectrify();
        if (serialPortIO != null){
            serialPortIO.DisConnect();
        }
        SurveyPointInfoManager.GetInstance(mContext).removeAngleCoordinateCallbacks(angleCoordinateCallback);
        isConnect = false;
    }

    private void initElectrify(){
        try {
            DeviceControl deviceControl = new DeviceControl();
            // The power-on call depends on the boot type. The 200 ms sleep blocks the caller
            // before connect opens the port.
            if(ControlDataSourceGlobalUtil.isNewBoot()) {
                deviceControl.powerOnZigbeeRobot5_5();
            }else{
                deviceControl.powerOn6();
            }
            SystemClock.sleep(200);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private void destroyElectrify(){
        try {
            DeviceControl deviceControl = new DeviceControl();
            // Mirrors initElectrify with the matching power-off call.
            if(ControlDataSourceGlobalUtil.isNewBoot()) {
                deviceControl.powerOffZigbeeRobot5_5();
            }else{
                deviceControl.powerOff6();
            }
            SystemClock.sleep(200);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Updates both the fields used to rewrite the info block and the stored values compared in
     * STATUS_GET_INFO. On the next connect, the module is reprogrammed if these values differ from
     * what it reports.
     */
    public void setParam(String channel, String panId){
        this.channel = channel;
        this.panId = panId;
        ProgramConfigWrapper.GetInstance(mContext).setZIGBEEChannel(channel);
        ProgramConfigWrapper.GetInstance(mContext).setZIGBEEPanID(panId);
    }

    /**
     * Only one listener is kept, and a new one replaces the previous one.
     */
    public void setZigbeeIOListener(ZIGBEEIOListener listener) {
        if (zigbeeioListener != null){
            zigbeeioListener = null;
        }
        zigbeeioListener = listener;
    }

    public DevInfo getDevInfo() {
        return devInfo;
    }

    public ZIGBEEIOListener getZigbeeioListener() {
        return zigbeeioListener;
    }

    /**
     * Used for configuration storage and by CommandProcessor; it is null until set.
     */
    public void setmContext(Context context){
        mContext = context;
    }
    public boolean isConnected(){
        if (serialPortIO == null) return false;

        // True only when the serial link is up and the module has joined through a successful EC
        // reply.
        return isConnect && isConnectModule;
    }

    public void setIsStop(boolean stop) {
        // Clearing countRecord makes each run count its sends from 1.
        isStop = stop;
        countRecord = 0;
    }

    public boolean isStop() {
        return isStop;
    }

    public void setCountCallBack(CountCallBack countCallBack) {
        this.countCallBack = countCallBack;
    }

    /**
     * Receives the running send count while forwarding is active.
     */
    public interface CountCallBack{
        void countAdd(int count);
    }
}
