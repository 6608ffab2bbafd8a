/*
 * Acts as a remote-control endpoint that reads request lines starting with "%R1Q" (or a lone "C")
 * and answers each with a "%R1P,0,<trId>:<status>[,fields]" reply built from stored parameters and
 * live angle and distance readings. Incoming bytes go through onGetBtData and spliceCommand, or
 * arrive from the serial link, reach topDataIOListener and are queued in receiveCmd. A main-looper
 * Handler drains that queue one line at a time into parseAndResponse, which dispatches on the
 * numeric RPC code. Requests that start a physical action return an empty answer, set waitId and
 * arm a 25 s OUT_TIME message. The reply then comes from the rotate, ATR or angle/coordinate
 * listener, or from the timeout, and each of these clears waitId and posts LOOP_PARSE so the next
 * queued line runs.
 */
package com.garnovex.setting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.android.BluetoothChat.CommandProcessor;
import com.android.BluetoothChat.ConnectionManager;
import com.android.BluetoothChat.MsmtBluetoothManager;
import com.peldeno.survey.Parmas;
import com.peldeno.survey.PrismBean;
import com.peldeno.survey.StringUtil;
import com.peldeno.survey.SurveyPointInfoManager;
import com.peldeno.totalstationLibrary.BaseCalculateManager;
import com.garnovex.BatteryChangedReceiver;
import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.connectserver.ProgramConfigWrapper;
import com.garnovex.contentprovider.ContentProviderManager;
import com.garnovex.manager.ControlCommandManager;
import com.garnovex.manager.DataRecieveAnaliyse;
import com.garnovex.manager.DeviceControl;
import com.garnovex.manager.PrismModuleManage;
import com.garnovex.manager.SettingManager;
import com.garnovex.motor.Tools;
import com.garnovex.register.RegisterManage;
import com.garnovex.topdevice.ConnectListener;
import com.garnovex.topdevice.FileManage;
import com.garnovex.topdevice.LeicaSerialPortTopIO;
import com.garnovex.topdevice.TopDataIOListener;
import com.garnovex.topdevice.TopDeviceManage;
import com.garnovex.util.RobotCmdUtil;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

public class LeicaDevice {

    /**
     * Shared by every handler and listener; getInstance assigns it before constructing, and the
     * constructor and initListener read this static field rather than their own parameter, so
     * building the object any other way leaves it unset.
     */
    private static Context context;
    /**
     * Single instance created lazily by getInstance and kept for the life of the process.
     */
    private static LeicaDevice device;

    /**
     * Used to convert the vertical angle read from SurveyPointInfoManager and to build the hex
     * motor and measurement commands.
     */
    private final BaseCalculateManager calculate = new BaseCalculateManager();

    /**
     * Raw text of the last line given to parseAndResponse; sendLastCommand replays it through the
     * normal receive path.
     */
    private String lastCmdStr = "";


    /**
     * Message code that makes the handler take the next queued request; posted after every
     * finished reply.
     */
    public final int LOOP_PARSE = 0;
    /**
     * Message code armed with a 25 s delay when a request is answered later; when it fires, the
     * pending request gets a status 1 reply.
     */
    private final int OUT_TIME = 1;

    /**
     * Set by AUT_FineAdjust and AUT_Search when the mix link is connected, so the rotate listener
     * answers the ATR request with transaction id 0 instead of sending the height and distance
     * requests.
     */
    private boolean isMixAtr = false;

    private final LeicaSerialPortTopIO serialPortTopIO;

    /**
     * Handles rotation results for AUT_MakePositioning, AUT_ChangeFace and mix-mode rotations;
     * status 1 is answered as success (:0) and status 2 as failure (:1).
     */
    private final DataRecieveAnaliyse.OnLeicaRotateListener onLeicaRotateListener = new DataRecieveAnaliyse.OnLeicaRotateListener() {

        @Override
        public void onRotateStatus(int rotateStatus) {
            // A status that arrives with no mix rotation and no rotateTrId pending returns before
            // touching the timeout or waitId, so it cannot end another request's wait.
            if (ControlCommandManager.Instance(context).isMixRotate() || rotateTrId != -1) {
                outTimeHandler.removeMessages(OUT_TIME);
            } else {
                return;
            }
            boolean isSuccess = rotateStatus == 1;
            boolean bIsOver = rotateStatus == 2;
            // Mix-mode rotations were started through angleReturn or an ATR request on the
            // Bluetooth link, so their answer goes out with id 0 rather than a stored transaction
            // id.
            if (ControlCommandManager.Instance(context).isMixRotate()) {
                if (isSuccess || bIsOver) {
                    FileManage.saveLog("变量打印", "收到仪器转角返回setMixRotate(false)", "commandLeica.txt", false);
                    // Cleared before further sends so a second status for the same rotation is
                    // ignored by the check at the top of this method.
                    ControlCommandManager.Instance(context).setMixRotate(false);
                    MsmtBluetoothManager.sendData(CommandProcessor.formatStrings("TS,CRCL,ATRANGLE"));
                    // Blocks the calling thread 100 ms so the two Bluetooth messages go out
                    // separately.
                    SystemClock.sleep(100);
                    if (isMixAtr) {
                        isMixAtr = false;
                        // Status 1 gives "%R1P,0,0:0", status 2 gives "%R1P,0,0:1".
                        byte[] bytes = "%R1P,0,0:0\r\n".getBytes();
                        if (bIsOver) {
                            bytes = "%R1P,0,0:1\r\n".getBytes();
                        }
                        sendData(bytes.length, bytes);
                    } else {
                        if (isSuccess) {
                            // After a plain mix rotation succeeds, the instrument and target
                            // heights are sent, then a distance request whose result comes back
                            // through the angle/coordinate callback.
                            MsmtBluetoothManager.sendData(CommandProcessor.formatDoubles("MIX,HIGH",
                                    SurveyPointInfoManager.GetInstance(context).getSurveryDeviceHeight(),
                                    SurveyPointInfoManager.GetInstance(context).getSurveryBackTargetHeight()));
                            SystemClock.sleep(100);
                            MsmtBluetoothManager.sendData("#MIX,DIS,GET,E\r\n");
                        }
                    }
                }
            } else {
                // Example: rotateTrId 12 with status 1 sends "%R1P,0,12:0\r\n"; any status other
                // than 1 or 2 keeps rotateTrId set but still releases the queue below.
                if (rotateStatus == 1) {
                    String str = "%R1P,0," + rotateTrId + ":0" + "\r\n";
                    sendData(str);
                    rotateTrId = -1;
                } else if (rotateStatus == 2) {
                    String str = "%R1P,0," + rotateTrId + ":1" + "\r\n";
                    sendData(str);
                    rotateTrId = -1;
                }
            }

            // Ends the wait set by parseAndResponse and restarts queue polling 20 ms later;
            // without this the LOOP_PARSE chain would stay stopped until the timeout.
            waitId = -1;
            outTimeHandler.sendEmptyMessageDelayed(LOOP_PARSE, 20);
        }
    };

    /**
     * Number of ATR status callbacks to consume before answering; AUT_FineAdjust and AUT_Search
     * set it to 1 so the first callback answers, while larger values resend the ATR window command
     * and count down.
     */
    private int atrTimes = 0;
    /**
     * Transaction ids waiting for an asynchronous answer, one per kind of request; -1 means
     * nothing is pending, and the OUT_TIME handler resets all of them.
     */
    private int atrTrId = -1;
    private int customMeasTrID = -1;
    private int measTrId = -1;
    private int cp3MeasTrId = -1;
    private int rotateTrId = -1;

    /**
     * Answers ATR searches started by AUT_FineAdjust, AUT_Search, AUT_PS_SearchNext and
     * AUT_PS_SearchWindow; status 1 maps to reply code 0 and any other status to 8710.
     */
    private final DataRecieveAnaliyse.OnLeicaAtrListener onLeicaAtrListener = new DataRecieveAnaliyse.OnLeicaAtrListener() {

        @Override
        public void onAtrStatus(int atrStatus) {

            // No ATR request is waiting, so the status is ignored and the timeout stays armed.
            if (atrTrId == -1) {
                return;
            }

            // While surveyTime holds a count other than -1, ATR statuses are ignored.
            if (surveyTime != -1) {
                return;
            }

            // Retry path: with atrTimes at 3 the first two statuses only resend "atrWindow" and
            // the third one answers.
            if (atrTimes > 1) {
                atrTimes--;
                SettingManager.GetInstance(null).sendCommandATR("atrWindow");
                return;
            }

            outTimeHandler.removeMessages(OUT_TIME);

            FileManage.saveLog("监测过程", "LeicaDevice" + atrStatus, "commandLeica.txt", false);
            // With the mix link connected no reply line is written here and atrTrId stays set;
            // only status 2 sends the ATR off message, while the reply comes from
            // CommandProcessor's atrReturn.
            if (ProgramConfigWrapper.GetInstance(context).isMixConnected()) {
                if (atrStatus == 2) {
                    MsmtBluetoothManager.sendData(CommandProcessor.formatInts("TS,CRCL,ATR", 0));
                }
            } else {
                // Example: atrTrId 7 and status 3 send "%R1P,0,7:8710\r\n"; status 1 sends
                // "%R1P,0,7:0\r\n".
                int resultVal = atrStatus == 1 ? 0 : 8710;
                String str = "%R1P,0," + atrTrId + ":" + resultVal + "\r\n";
                sendData(str);
                atrTrId = -1;
            }

            waitId = -1;
            outTimeHandler.sendEmptyMessageDelayed(LOOP_PARSE, 20);
        }
    };

    /**
     * Set by connect() and cleared by disconnect(); the connect callbacks below do not change it.
     * While it is false the handler empties the queue and the IO listener drops incoming lines.
     */
    private boolean isConnect = false;

    /**
     * Ties the angle/coordinate callback to the link state, so measurement results are only
     * delivered while the serial link reports connected.
     */
    private final ConnectListener connectListener = new ConnectListener() {
        @Override
        public void OnConnectStatusCallBack(boolean isConnected) {
            if (isConnected) {
                registerCallBack();
            } else {
                unRegisterCallBack();
            }
        }

        @Override
        public void OnDisConnectCallBack() {
            unRegisterCallBack();
        }
    };

    /**
     * isSurvey gates the angle/coordinate callback, isFollow selects repeated reporting for RPC
     * 50022 mode 1, and isLocking lets the lock listener record lockStatus.
     */
    private boolean isSurvey = false;
    private boolean isFollow = false;
    private boolean isLocking = false;

    /**
     * -1 means a single measurement; any other value is a countdown decremented by each
     * angle/coordinate callback, and the measurement ends when it reaches 0.
     */
    private int surveyTime = -1;

    /**
     * Last lock state reported by the instrument while locking; starts at 2, which
     * MOT_ReadLockStatus reports as 3, and -1 after unlocking gives an error reply.
     */
    private int lockStatus = 2;
    /**
     * Transaction id whose answer is still outstanding; while it is not -1 the LOOP_PARSE case
     * returns without rescheduling, so queued requests are not processed until a callback or
     * OUT_TIME posts LOOP_PARSE again.
     */
    private int waitId = -1;

    /**
     * FIFO of raw request lines, filled by topDataIOListener and drained one at a time by the
     * handler.
     */
    private final Queue<String> receiveCmd;
    private final Handler outTimeHandler;
    /**
     * Delay before OUT_TIME fires, multiplied by 1000L where it is posted, giving 25000 ms.
     */
    private final int outTime = 25;// seconds

    public LeicaDevice(Context context) {
        this.receiveCmd = new LinkedList<>();

        // Runs on the main looper, so parsing, replies made from parseAndResponse and timeout
        // handling all happen on the main thread.
        outTimeHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                // After disconnect any queued lines are discarded, but the message itself is still
                // handled, so the polling chain keeps running.
                if (!isConnect) {
                    receiveCmd.clear();
                }
                switch (msg.what) {
                    case LOOP_PARSE:

                        // Idle polling: an empty queue checks again every 200 ms, the only place
                        // where the loop reschedules itself.
                        if (receiveCmd.isEmpty()) {
                            outTimeHandler.sendEmptyMessageDelayed(LOOP_PARSE, 200);
                            return;
                        }

                        // A request is still waiting for its answer; returning here breaks the
                        // polling chain, which is restarted by whoever ends the wait.
                        if (waitId != -1) {
                            Log.d("commandLeicaTag", "\u6b63\u5728\u7b49\u5f85");
                            return;
                        }

                        String cmd;
                        // Skips null entries; since the queue was checked as non-empty, the first
                        // poll normally returns the line.
                        do {
                            cmd = receiveCmd.poll();
                        } while (cmd == null);
                        Log.d("commandLeicaTag", "\u6267\u884c\u6307\u4ee4");
                        // The LOOP_PARSE case does not reschedule itself after a command;
                        // parseAndResponse, a timer task, a listener or the timeout must post the
                        // next LOOP_PARSE, or the queue stalls.
                        parseAndResponse(cmd);

                        break;

                    case OUT_TIME:
                        // no answer from the instrument in time: report failure for the pending request
                        Log.d("commandLeicaTag", "\u8d85\u65f6\u8fd4\u56de");
                        // Example: waitId 5 sends "%R1P,0,5:1\r\n". If waitId is already -1 (RPC
                        // 50022 arms the timer itself), the line carries -1.
                        String outCmd = "%R1P,0," + waitId + ":" + 1 + "\r\n";
                        sendData(outCmd);
                        waitId = -1;
                        // Clearing every id slot means a late rotation, ATR or measurement result
                        // finds nothing to answer and does not send a second reply.
                        atrTrId = -1;
                        rotateTrId = -1;
                        measTrId = -1;
                        cp3MeasTrId = -1;
                        customMeasTrID = -1;

                        outTimeHandler.sendEmptyMessageDelayed(LOOP_PARSE, 20);
                        break;
                }
            }
        };

        serialPortTopIO = new LeicaSerialPortTopIO();

        // Starts the polling chain; without this first message no queued request would ever be
        // processed.
        outTimeHandler.sendEmptyMessageDelayed(LOOP_PARSE, 200);

        // Registers listeners on singletons obtained with the static context, which getInstance
        // has already assigned at this point.
        initListener();
    }

    private void initListener() {

        DataRecieveAnaliyse.GetInstance(context).setOnLeicaRotateListener(onLeicaRotateListener);
        DataRecieveAnaliyse.GetInstance(context).setOnLeicaAtrListener(onLeicaAtrListener);
        // Lock states are kept only while a lock was requested (AUT_LockIn or MOT_StartController
        // mode 3); at other times they are dropped.
        DataRecieveAnaliyse.GetInstance(context).setOnLeicaLockListener(new DataRecieveAnaliyse.OnLeicaLockListener() {
            @Override
            public void onLeicaLockStatus(int lockStatus) {

                if (isLocking) {
                    LeicaDevice.this.lockStatus = lockStatus;
                }
            }
        });

        // Callbacks used while the mix Bluetooth link drives the instrument; they answer with
        // transaction id 0 because no id is stored on this path.
        CommandProcessor.setAtrListener(new CommandProcessor.AtrListener() {
            @Override
            public void atrReturn(boolean isSuccess) {

                // Success becomes "%R1P,0,0:0\r\n" and failure "%R1P,0,0:8710\r\n"; the byte
                // variant of sendData skips ConnectionManager.
                byte[] data = {};
                if (isSuccess) {
                    data = "%R1P,0,0:0\r\n".getBytes();
                } else {
                    data = "%R1P,0,0:8710\r\n".getBytes();
                }
                sendData(data.length, data);


                // On success the heights are sent, then a distance request after 100 ms, as in the
                // rotate listener.
                if (isSuccess) {
                    MsmtBluetoothManager.sendData(CommandProcessor.formatDoubles("MIX,HIGH",
                            SurveyPointInfoManager.GetInstance(context).getSurveryDeviceHeight(),
                            SurveyPointInfoManager.GetInstance(context).getSurveryBackTargetHeight()));
                    SystemClock.sleep(100);
                    MsmtBluetoothManager.sendData("#MIX,DIS,GET,E\r\n");
                } else {
                    // On failure readySurvey is dropped to 0 around the update and raised to 1
                    // after a result array is published whose slot 0 is NaN (the marker other
                    // readers check for "no valid distance") and whose slot 1 is 99.0; then ATR is
                    // switched off on the mix link.
                    SurveyPointInfoManager.GetInstance(context).setReadySurvey(0);
                    SurveyPointInfoManager.GetInstance(context).resetDistanceTempleList();
                    SurveyPointInfoManager.GetInstance(context).setCoorAndDis(null);
                    SurveyPointInfoManager.GetInstance(context).setLastCoorAndDis(null);
                    ControlCommandManager.Instance(context).setNormal();
                    SurveyPointInfoManager.GetInstance(context).setSurvey(true);
                    double[] coorAndDis = new double[12];
                    coorAndDis[0] = Double.NaN;
                    coorAndDis[1] = 99.0;
                    SurveyPointInfoManager.GetInstance(context).setCoorAndDis(coorAndDis);
                    SurveyPointInfoManager.GetInstance(context).setReadySurvey(1);
                    MsmtBluetoothManager.sendData(CommandProcessor.formatInts("TS,CRCL,ATR", 0));
                }
            }

            @Override
            public void getAtr() {
                // Reads parameter row 1 and sends the ATR mode string plus window width and height
                // taken from that row.
                Parmas parmas = ContentProviderManager.query(1);
                MsmtBluetoothManager.sendData(CommandProcessor.formatStrings("TS,ATR",
                        StringUtil.getATRMixStr(parmas.RobotMode), String.valueOf(parmas.atrWindowW), String.valueOf(parmas.atrWindowH)));
            }

            @Override
            public void getPrismConstant() {
                Parmas parmas = ContentProviderManager.query(1);
                // Sends the prism constant IPsm from parameter row 1 unscaled; other replies in
                // this class divide it by 1000.
                MsmtBluetoothManager.sendData(CommandProcessor.formatDoubles("TS,CONSTANT", parmas.IPsm));
            }

            @Override
            public void angleReturn(double ha, double va) {

                FileManage.saveLog("变量打印", "虚拟启动仪器转角isMixRotate" + ControlCommandManager.Instance(null).isMixRotate(), "commandLeica.txt", false);

                if (!ControlCommandManager.Instance(context).isMixRotate()) {

                    ControlCommandManager.Instance(context).setNormal();
                    FileManage.saveLog("变量打印", "虚拟启动仪器转角setMixRotate(true)", "commandLeica.txt", false);
                    // Flagging the mix rotation before sending the motor command lets
                    // onLeicaRotateListener accept the resulting status and answer it.
                    ControlCommandManager.Instance(context).setMixRotate(true);
                    SettingManager.GetInstance(context).sendParamsCmd("Robot_atr_unlock", 300);
                    FileManage.saveLog("转角测试", "虚拟通知了旋转" + ControlCommandManager.Instance(context).isMixRotate(), "commandLeica.txt", false);
                    byte[] b = RobotCmdUtil.gotoHaAndVaCmd1(ha, va);
                    SettingManager.GetInstance(context).sendCommand(Tools.bytesToHexString(b, b.length), 500);
                }
            }
        });
    }


    /**
     * A null context returns null only before the first instance exists; once created, the stored
     * instance is returned and the argument is ignored.
     */
    public static LeicaDevice getInstance(Context context) {
        if (device == null) {
            if (context == null) {
                return null;
            }
            LeicaDevice.context = context;
            device = new LeicaDevice(LeicaDevice.context);
        }

        return device;
    }

    public boolean isConnect() {
        return isConnect;
    }

    /**
     * Passes the device identifier to the serial IO object; must happen before connect() for the
     * link to use it.
     */
    public void setDevice(String device) {
        serialPortTopIO.SetSelectedDevice(device);
    }

    /**
     * Both listeners are registered before Connect so connection and data callbacks raised during
     * connecting are not lost.
     */
    public void connect() {
        serialPortTopIO.RegConnectListener(connectListener);
        serialPortTopIO.RegIOListener(topDataIOListener);
        serialPortTopIO.Connect();

        // Set right after Connect is called, without waiting for the connect callback.
        isConnect = true;
    }

    /**
     * Entry point for raw Bluetooth bytes; they may hold part of a line or several lines.
     */
    public void onGetBtData(int length, byte[] data) {
        spliceCommand(length, data);
    }

    /**
     * String replies go out through the byte variant (serial and, unless mix-connected, Bluetooth)
     * and also through ConnectionManager, even when the byte variant drops the data.
     */
    private void sendData(String cmd) {
        byte[] data = cmd.getBytes();
        sendData(data.length, data);
        ConnectionManager.getInstance().send(data, data.length);
    }

    /**
     * The first send after power-on clears the power-on flag, and in monitor mode that first send
     * is dropped entirely.
     */
    private void sendData(int length, byte[] data) {
        if (ControlDataSourceGlobalUtil.isPowerOn()) {
            ControlDataSourceGlobalUtil.setPowerOn(false);
            if (ProgramConfigWrapper.GetInstance(context).isMonitorMode()) {
                return;
            }
        }

        String str = new String(data, 0, length);
        Log.d("commandLeicaTag", "\u5f95\u5361\u53d1\u9001\u7684\u6307\u4ee4" + str);

        FileManage.saveLog("\u53d1\u9001\u6307\u4ee4", str, "commandLeica.txt", false);

        // Writes to the serial link; the Bluetooth copy below is only sent when the mix link is
        // not connected.
        if (serialPortTopIO != null) {
            serialPortTopIO.SendData(length, data);
        }

        if (!ProgramConfigWrapper.GetInstance(context).isMixConnected()) {
            MsmtBluetoothManager.sendData(new String(data, 0, length));
        }
    }

    /**
     * Replays the last executed request by feeding it, with "\r\n" appended, back through
     * onGetBtData, so it is queued again only if it passes the hex and "%R1Q"/"C" filters; an
     * empty lastCmdStr does nothing.
     */
    public void sendLastCommand() {
        if (lastCmdStr.compareTo("") == 0) {
            return;
        }

        FileManage.saveLog("回避问题测试", "发送上次失败的指令"+lastCmdStr, "time.txt", false);

        byte[] bytes = (lastCmdStr + "\r\n").getBytes();
        onGetBtData(bytes.length, bytes);
    }

    /**
     * Receives angle and distance results after a measurement request and turns them into the
     * replies for customMeasTrID, cp3MeasTrId or measTrId.
     */
    private final SurveyPointInfoManager.AngleCoordinateCallback angleCoordinateCallback = new SurveyPointInfoManager.AngleCoordinateCallback() {

        @Override
        public void onAngleCoordinate(boolean isSucess, double[] value) {

            // Only calls whose isSucess flag is false are handled; calls with a true flag, a null
            // array or no active survey return without ending any wait.
            if (isSucess) {
                return;
            }
            if (value == null) {
                return;
            }

            if (!isSurvey) {
                return;
            }
            outTimeHandler.removeMessages(OUT_TIME);
            // Follow mode (RPC 50022 mode 1) answers on every callback and keeps customMeasTrID,
            // so a stream of paired replies continues until RPC 50023 or a stop clears it.
            if (isFollow) {
                if (customMeasTrID != -1) {
                    int id = customMeasTrID;
                    double[] angle = SurveyPointInfoManager.GetInstance(context).getHVAngle();
                    double[] coorAndDis = SurveyPointInfoManager.GetInstance(context).getCoorAndDis();
                    long ts = System.currentTimeMillis();
                    // Default angle line with code 1292 and zeros, used when no angle array with
                    // at least two values is available.
                    String str = "%R1P,0," + id + ":" + "1292,0,0," + ts + "\r\n";

                    if (angle != null && angle.length >= 2) {
                        // The vertical reading is scaled by 36000 for the transform and scaled
                        // back, then both angles go from degrees to radians; example: id 9 with
                        // 90° and 45° gives "%R1P,0,9:0,1.5707963267948966,<V rad>,<ts>".
                        double vx = calculate.verticalAngleTransform(angle[1] * 36000, 1) / 36000;
                        String strH = Tools.getStrWithoutE(Math.toRadians(angle[0]));
                        String strV = Tools.getStrWithoutE(Math.toRadians(vx));
                        str = "%R1P,0," + id + ":0," + strH + "," + strV + "," + ts + "\r\n";
                    }

                    sendData(str);
                    // Second line of the pair: code 1290 unless a valid result exists, in which
                    // case slot 1 of coorAndDis is sent as the slope distance.
                    str = "%R1P,0," + id + ":" + "1290,0," + ts + "\r\n";
                    if (coorAndDis != null && !Double.isNaN(coorAndDis[0])) {

                        String strSlope = Tools.getStrWithoutE(coorAndDis[1]);

                        str = "%R1P,0," + id + ":0," + strSlope + "," + ts + "\r\n";
                    }
                    sendData(str);
                }
            } else {

                Log.e("commandLeicaTag", "收到测距返回，surveyTime == -1?" + (surveyTime == -1));

                // Single-shot path: the survey ends now and exactly one of the custom, CP3 or
                // plain measurement ids is answered, checked in that order.
                if (surveyTime == -1) {
                    SurveyPointInfoManager.GetInstance(context).setSurvey(false);
                    isSurvey = false;
                    String resultStr = "";

                    // A NaN in slot 0 means the measurement failed and slot 1 holds the error
                    // code; only a pending CP3 request gets a dedicated 8710 reply and returns
                    // early.
                    if (Double.isNaN(value[0])) {
                        Log.e("commandLeicaTag", "测量结果:" + value[0] + "错误码：" + value[1]);
                        FileManage.saveLog("测量结果", value[0] + "错误码：" + value[1], "commandLeica.txt", false);
                        if (cp3MeasTrId != -1) {
                            resultStr = "%R1P,0," + cp3MeasTrId + ":" + "8710,0,0,0,0" + "\r\n";
                            cp3MeasTrId = -1;
                            sendData(resultStr);

                            waitId = -1;
                            outTimeHandler.sendEmptyMessageDelayed(LOOP_PARSE, 20);

                            return;
                        }
                    } else {
                        Log.e("commandLeicaTag", "测量结果:" + value[0] + "斜距：" + value[1]);
                        FileManage.saveLog("测量结果", value[0] + "斜距：" + value[1], "commandLeica.txt", false);
                    }

                    // One-shot RPC 50022 answer: the id is cleared before sending, so later
                    // callbacks do not answer it again; the lines have the same layout as the
                    // follow-mode pair.
                    if (customMeasTrID != -1) {
                        int id = customMeasTrID;
                        customMeasTrID = -1;
                        double[] angle = SurveyPointInfoManager.GetInstance(context).getHVAngle();
                        double[] coorAndDis = SurveyPointInfoManager.GetInstance(context).getCoorAndDis();
                        long ts = System.currentTimeMillis();
                        String str = "%R1P,0," + id + ":" + "1292,0,0," + ts + "\r\n";

                        if (angle != null && angle.length >= 2) {
                            double vx = calculate.verticalAngleTransform(angle[1] * 36000, 1) / 36000;
                            String strH = Tools.getStrWithoutE(Math.toRadians(angle[0]));
                            String strV = Tools.getStrWithoutE(Math.toRadians(vx));
                            str = "%R1P,0," + id + ":0," + strH + "," + strV + "," + ts + "\r\n";
                        }

                        sendData(str);
                        str = "%R1P,0," + id + ":" + "1290,0," + ts + "\r\n";
                        if (coorAndDis != null && !Double.isNaN(coorAndDis[0])) {

                            String strSlope = Tools.getStrWithoutE(coorAndDis[1]);

                            str = "%R1P,0," + id + ":0," + strSlope + "," + ts + "\r\n";
                        }

                        sendData(str);

                    } else if (cp3MeasTrId != -1) {
                        double[] angle = SurveyPointInfoManager.GetInstance(context).getHVAngle();
                        double[] coorAndDis = SurveyPointInfoManager.GetInstance(context).getCoorAndDis();
                        resultStr = "%R1P,0," + cp3MeasTrId + ":";

                        if (coorAndDis == null || Double.isNaN(coorAndDis[0])) {
                            resultStr += "1292,0,0,0,2\r\n";
                        } else if (angle == null) {
                            resultStr += "8706,0,0,0,2\r\n";
                        } else {
                            double vx = calculate.verticalAngleTransform(angle[1] * 36000, 1) / 36000;
                            resultStr += "0," + Tools.getStrWithoutE(Math.toRadians(angle[0])) + "," + Tools.getStrWithoutE(Math.toRadians(vx)) + "," + Tools.getStrWithoutE(coorAndDis[1]) + ",2\r\n";
                        }

                        cp3MeasTrId = -1;
                        sendData(resultStr);

                    } else if (measTrId != -1) {
                        resultStr = "%R1P,0," + measTrId + ":0" + "\r\n";
                        measTrId = -1;
                        sendData(resultStr);
                    }
                } else {
                    // Counted mode: example surveyTime 3 needs three callbacks, and only the third
                    // ends the survey and answers measTrId.
                    surveyTime--;
                    if (surveyTime == 0) {
                        SurveyPointInfoManager.GetInstance(context).setSurvey(false);
                        isSurvey = false;
                        if (measTrId != -1) {
                            String resultStr = "%R1P,0," + measTrId + ":0" + "\r\n";
                            measTrId = -1;
                            sendData(resultStr);
                        }
                    }
                }
            }

            // Releases the queue after every handled result, including each follow-mode update.
            waitId = -1;
            outTimeHandler.sendEmptyMessageDelayed(LOOP_PARSE, 20);
        }
    };

    /**
     * Filters decoded text into the request queue; the same listener gets data from the serial
     * link and from spliceCommand.
     */
    private final TopDataIOListener topDataIOListener = new TopDataIOListener() {
        @Override
        public void OnIOCallBack(int Length, byte[] Data) {
            try {
                String cmds = new String(Data, 0, Length);
                FileManage.saveLog("收到的指令", cmds, "commandLeica.txt", false);
                Log.d("commandLeicaTag", "收到的徕卡指令:" + cmds);
                // A chunk can hold several lines; each "%R1Q" request or bare "C" is queued in
                // arrival order, and any other line is dropped.
                String[] cmdsArray = cmds.split("\r\n");
                for (String cmd : cmdsArray) {
                    // Stops reading the rest of the chunk when disconnected, so no line is queued
                    // after disconnect().
                    if (!isConnect) {
                        return;
                    }
                    if (cmd.startsWith("%R1Q") || cmd.compareTo("C") == 0) {
                        Log.d("commandLeicaTag", "队列添加收到的指令" + cmd);
                        receiveCmd.add(cmd);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Registered when the serial link reports connected and removed on disconnect, so measurement
     * results only reach this class while connected.
     */
    private void registerCallBack() {
        SurveyPointInfoManager.GetInstance(null).addAngleCoordinateCallbacks(angleCoordinateCallback);
    }

    private void unRegisterCallBack() {
        SurveyPointInfoManager.GetInstance(null).removeAngleCoordinateCallbacks(angleCoordinateCallback);
    }

    public void disconnect() {
        // Only the serial link is closed; the Bluetooth path through onGetBtData still feeds
        // spliceCommand, but isConnect false makes the IO listener drop those lines.
        serialPortTopIO.DisConnect();
        isConnect = false;
    }

    private void spliceCommand(int length, byte[] data) {
        // received bytes are buffered as hex text; complete lines end with 0D0A
        StringBuilder receivedStr = new StringBuilder();
        // Each byte becomes two upper-case hex digits, so the terminator search below works on
        // text.
        for (int i = 0; i < length; ++i) {
            receivedStr.append(Tools.byteToHexString(data[i]).toUpperCase(Locale.ROOT));
        }
        Log.d("commandLeicaTag", "单次接收到的" + receivedStr);
        // strReceive keeps the unterminated tail from earlier calls, so a line split across two
        // Bluetooth packets is joined here.
        strReceive += receivedStr.toString();
        Log.d("commandLeicaTag", "缓冲区的" + strReceive);
        FileManage.saveLog("lanya", "单次接收到的" + receivedStr.toString(), "bluetooth.txt", false);
        String[] cmdArray = strReceive.split("0D0A");
        // The last piece is an incomplete line unless the buffer ended with the terminator.
        // Example: buffer "AB0D0A43" yields pieces "AB" and "43"; count is 1 and "43" is kept for
        // the next call.
        int count = cmdArray.length - 1;
        if (strReceive.endsWith("0D0A")) {
            strReceive = "";
            count = cmdArray.length;
        } else {
            strReceive = cmdArray[cmdArray.length - 1];
        }

        for (int i = 0; i < count; ++i) {
            String command = cmdArray[i];
            String finalCommand = "";
            if (command.compareTo("43") == 0) {
                finalCommand = command + "0D0A";
            } else if (command.startsWith("25523151")) {
                finalCommand = command + "0D0A";
            }

            if (finalCommand.compareTo("") != 0) {

                Log.d("commandLeicaTag", "抛出去解析的" + finalCommand);
                byte[] bytes = Tools.hexStringToBytes(finalCommand);
                // Decoded bytes go straight to the IO listener, so Bluetooth and serial requests
                // share the same filter and queue.
                topDataIOListener.OnIOCallBack(bytes.length, bytes);
            }
        }
    }

    /**
     * Parses one request, runs its handler and either sends the reply now and schedules the next
     * poll, or leaves the reply to a callback, timer or timeout.
     */
    private void parseAndResponse(String lastCmdStr) {
        Log.d("commandLeicaTag", "徕卡执行的指令:" + lastCmdStr);
        FileManage.saveLog("执行的指令", lastCmdStr, "commandLeica.txt", false);
        // Stored before parsing, so even a request that throws can be replayed by sendLastCommand.
        this.lastCmdStr = lastCmdStr;
        // Fallback reply, status 1 with transaction id 0; used for unknown RPC codes and when any
        // exception reaches the catch below.
        String str = "%R1P,0,0:1\r\n";
        try {
            String cmd = lastCmdStr.replaceAll("\r", "").replaceAll("\n", "");
            // A bare "C" stops the survey and gets no reply; the loop continues after 20 ms.
            if (cmd.compareTo("C") == 0) {
                SettingManager.GetInstance(context).SendCommd(null, "Stop_Survey");
                outTimeHandler.sendEmptyMessageDelayed(LOOP_PARSE, 20);
                return;
            }

            // %R1Q,<rpc>[,<trId>]:<parameters>
            String[] cmdItem = cmd.split(":");
            // Example: "%R1Q,2008,15:1" gives rpc 2008, trId 15 and strInput "1"; "%R1Q,5004:"
            // gives trId 0 and an empty strInput, because split drops the trailing empty part.
            String[] headItem = cmdItem[0].split(",");
            boolean isResponse = true;
            int rpc = Integer.parseInt(headItem[1]);
            int trId;
            if (headItem.length == 3) {
                trId = Integer.parseInt(headItem[2]);
            } else {
                trId = 0;
            }
            String strInput = "";
            if (cmdItem.length > 1) {
                strInput = cmdItem[1];
            }

            // In mix mode any request other than RPC 9037 cancels a pending mix rotation, so its
            // later status is ignored by the rotate listener unless rotateTrId is set.
            if (ProgramConfigWrapper.GetInstance(context).isMixConnected() && !cmd.startsWith("%R1Q,9037")
                    && ControlCommandManager.Instance(null).isMixRotate()) {
                FileManage.saveLog("变量打印", "收到其他指令isMixRotate" + ControlCommandManager.Instance(null).isMixRotate(), "commandLeica.txt", false);
                ControlCommandManager.Instance(null).setNormal();
                FileManage.saveLog("变量打印", "收到其他指令setMixRotate(false)", "commandLeica.txt", false);
                ControlCommandManager.Instance(null).setMixRotate(false);
            }

            // an empty answer means the reply is sent later by a callback or by the timeout
            switch (rpc) {
                case 111:
                    str = COM_SwitchOnTPS(trId);
                    break;
                // The reply for RPC 112 is sent 10 s later by a timer, which also resumes the
                // queue; requests queued meanwhile wait.
                case 112:
                    COM_SwitchOffTPS(trId);
                    isResponse = false;
                    break;
                case 1004:
                    str = EDM_Laserpointer(trId, strInput);
                    break;
                case 1058:
                    str = EDM_GetEglIntensity(trId);
                    break;
                case 1099:
                    str = CUSTOM_SetCrossLight(trId, strInput);
                    break;
                case 2003:
                    str = TMC_GetAngle1(trId);
                    break;
                case 2006:
                    str = TMC_SetInclineSwitch(trId, strInput);
                    break;
                case 2007:
                    str = TMC_GetInclineSwitch(trId);
                    break;
                case 2008:
                    // Stop and invalid modes return a reply at once; modes 1 and 4 return an empty
                    // answer, so the request waits for the angle/coordinate callback or the
                    // timeout.
                    str = TMC_DoMeasure(trId, strInput);
                    isResponse = !TextUtils.isEmpty(str);
                    if (!isResponse) {
                        waitId = trId;
                        outTimeHandler.sendEmptyMessageDelayed(OUT_TIME, outTime * 1000L);
                    }
                    break;
                case 2009:
                    str = TMC_GetStation(trId);
                    break;
                case 2010:
                    str = TMC_SetStation(trId, strInput);
                    break;
                case 2011:
                    str = TMC_GetHeight(trId);
                    break;
                case 2012:
                    str = TMC_SetHeight(trId, strInput);
                    break;
                case 2020:
                    str = TMC_SetEdmMode(trId, strInput);
                    break;
                case 2021:
                    str = TMC_GetEdmMode(trId);
                    break;
                case 2023:
                    str = TMC_GetPrismCorr(trId);
                    break;
                case 2024:
                    str = TMC_SetPrismCorr(trId, strInput);
                    break;
                case 2026:
                    str = TMC_GetFace(trId);
                    break;
                case 2028:
                    str = TMC_SetAtmCorr(trId, strInput);
                    break;
                case 2029:
                    str = TMC_GetAtmCorr(trId);
                    break;
                case 2082:
                    str = TMC_GetCoordinate(trId);
                    break;
                case 2107:
                    str = TMC_GetAngle5(trId);
                    break;
                case 2108:
                    str = TMC_GetSimpleMea(trId);
                    break;
                case 2113:
                    str = TMC_SetOrientation(trId, strInput);
                    break;
                case 2116:
                    str = TMC_GetSimpleCoord(trId);
                    break;
                case 2126:
                    str = TMC_GetSlopeDistCorr(trId);
                    break;
                case 2148:
                    str = TMC_SetAtmPpm(trId, strInput);
                    break;
                case 2151:
                    str = TMC_GetAtmPpm(trId);
                    break;
                case 2167:
                    str = TMC_GetFullMeas(trId);
                    break;
                case 5003:
                    str = CSV_GetInstrumentNo(trId);
                    break;
                case 5004:
                    str = CSV_GetInstrumentName(trId);
                    break;
                case 5011:
                    str = CSV_GetIntTemp(trId);
                    break;
                // The battery reply is built on a timer thread about 100 ms later; no waitId is
                // set, and the queue resumes only when that timer posts LOOP_PARSE.
                case 5039:
                    CSV_CheckPower(trId);
                    isResponse = false;
                    break;
                case 6001:
                    str = MOT_StartController(trId, strInput);
                    break;
                case 6002:
                    str = MOT_StopController(trId);
                    break;
                case 6004:
                    str = MOT_SetVelocity(trId, strInput);
                    break;
                case 6021:
                    str = MOT_ReadLockStatus(trId);
                    break;
                case 7918:
                    str = CUSTOM_GetCoorect(trId);
                    break;
                case 9007:
                    str = AUT_SetTol(trId, strInput);
                    break;
                case 9008:
                    str = AUT_ReadTol(trId);
                    break;
                case 9011:
                    str = AUT_SetTimeout(trId, strInput);
                    break;
                case 9013:
                    str = AUT_LockIn(trId);
                    break;
                case 9027:
                    // An empty answer means the rotation was started and rotateTrId now waits for
                    // the rotate listener; a non-empty one is an immediate status 1.
                    str = AUT_MakePositioning(trId, strInput);
                    isResponse = !TextUtils.isEmpty(str);
                    if (!isResponse) {
                        waitId = trId;
                        outTimeHandler.sendEmptyMessageDelayed(OUT_TIME, outTime * 1000L);
                    }
                    break;
                case 9028:
                    str = AUT_ChangeFace(trId);
                    isResponse = !TextUtils.isEmpty(str);
                    if (!isResponse) {
                        waitId = trId;
                        outTimeHandler.sendEmptyMessageDelayed(OUT_TIME, outTime * 1000L);
                    }
                    break;
                case 9029:
                    str = AUT_Search(trId, strInput);
                    isResponse = !TextUtils.isEmpty(str);
                    if (!isResponse) {
                        waitId = trId;
                        outTimeHandler.sendEmptyMessageDelayed(OUT_TIME, outTime * 1000L);
                    }
                    break;
                case 9030:
                    str = AUT_GetFineAdjustMode(trId);
                    break;
                case 9031:
                    str = AUT_SetFineAdjustMode(trId);
                    break;
                case 9037:
                    // Empty when the ATR search was started and atrTrId is set; immediate status 1
                    // for an out-of-range window, lock mode or bad number.
                    str = AUT_FineAdjust(trId, strInput);
                    isResponse = !TextUtils.isEmpty(str);
                    if (!isResponse) {
                        waitId = trId;
                        outTimeHandler.sendEmptyMessageDelayed(OUT_TIME, outTime * 1000L);
                    }
                    break;
                case 9040:
                    str = AUT_GetUserSpiral(trId);
                    break;
                case 9047:
                    str = AUT_PS_SetRange(trId, strInput);
                    break;
                case 9051:
                    str = AUT_PS_SearchNext(trId, strInput);
                    isResponse = !TextUtils.isEmpty(str);
                    if (!isResponse) {
                        waitId = trId;
                        outTimeHandler.sendEmptyMessageDelayed(OUT_TIME, outTime * 1000L);
                    }
                    break;
                // The window search always waits for the ATR listener or the timeout; no immediate
                // answer is possible.
                case 9052:
                    AUT_PS_SearchWindow(trId);
                    waitId = trId;
                    outTimeHandler.sendEmptyMessageDelayed(OUT_TIME, outTime * 1000L);
                    isResponse = false;
                    break;
                case 11003:
                    str = BMM_BeepNormal(trId);
                    break;
                case 11004:
                    str = BMM_BeepAlarm(trId);
                    break;
                case 17008:
                    str = BAP_SetPrismType(trId, strInput);
                    break;
                case 17017:
                    str = BAP_MeasDistanceAngle(trId, strInput);
                    isResponse = !TextUtils.isEmpty(str);
                    if (!isResponse) {
                        waitId = trId;
                        outTimeHandler.sendEmptyMessageDelayed(OUT_TIME, outTime * 1000L);
                    }
                    break;
                case 17021:
                    str = BAP_SetTargetType(trId, strInput);
                    break;
                case 17022:
                    str = BAP_GetTargetType(trId);
                    break;
                case 17030:
                    str = BAP_SetPrismType2(trId, strInput);
                    break;
                case 17032:
                    str = BAP_SetUserPrismDef(trId, strInput);
                    break;
                case 17033:
                    str = BAP_GetUserPrismDef(trId, strInput);
                    break;
                case 18005:
                    str = AUS_SetUserAtrState(trId, strInput);
                    break;
                case 18006:
                    str = AUS_GetUserAtrState(trId);
                    break;
                case 18007:
                    str = AUS_SetUserLockState(trId, strInput);
                    break;
                case 18008:
                    str = AUS_GetUserLockState(trId);
                    break;
                case 50005:
                    CUSTOM_CheckPower(trId);
                    isResponse = false;
                    break;
                case 50009:
                    str = CUSTOM_SetCenterLaser(trId, strInput);
                    break;
                case 50011:
                    str = CUSTOM_SetTarget(trId, strInput);
                    break;
                case 50012:
                    str = CUSTOM_GetTarget(trId);
                    break;
                // Always deferred: the handler stores waitId and customMeasTrID itself, even when
                // the mode cannot be parsed, and the timeout is armed here.
                case 50022:
                    str = CUSTOM_MeasDistanceAngle(trId, strInput);
                    outTimeHandler.sendEmptyMessageDelayed(OUT_TIME, outTime * 1000L);
                    isResponse = false;
                    break;
                case 50023:
                    // Cleared first so a follow-mode stream stops producing replies even when no
                    // survey is active.
                    customMeasTrID = -1;
                    str = CUSTOM_MeasDistanceStop(trId);
                    break;
                case 50024:
                    str = CUSTOM_GetLights(trId, strInput);
                    break;
                case 50041:
                    str = CUSTOM_Rotate(trId, strInput);
                    break;
                // Fixed answer with status 1 and the request's own transaction id.
                case 100006:
                    str = "%R1P,0," + trId + ":1\r\n";
                    break;
                case 510000:
                    str = CUSTOM_GetTilt(trId);
                    break;
                default:
                    break;
            }

            // Immediate answers go out now and the next queued request runs after 20 ms; deferred
            // ones leave both to a callback, timer or timeout.
            if (isResponse) {
                sendData(str);
                outTimeHandler.sendEmptyMessageDelayed(LOOP_PARSE, 20);
            }
        } catch (Exception e) {
            Log.e("commandLeicaTag", "执行异常:" + e.getMessage());
            sendData(str);
            outTimeHandler.sendEmptyMessageDelayed(LOOP_PARSE, 20);
        }
    }

    /**
     * Ends any distance measurement: clears the plain and custom ids and survey flags, then sends
     * command "0390" with the EDM value from parameter row 1 and returns control to normal mode;
     * cp3MeasTrId is left as it is.
     */
    private void stopDistanceMeas() {
        measTrId = -1;
        customMeasTrID = -1;
        isSurvey = false;
        isFollow = false;
        surveyTime = -1;
        String cmd = new BaseCalculateManager()
                .createCommand("0390", String.format("%s", Integer.valueOf(ContentProviderManager.query(1).EDM)));
        TopDeviceManage.GetInstance(context, null).SendCommand(cmd);
        ControlCommandManager.Instance(context).setNormal();
    }

    /**
     * Hex text of a partial line carried between calls to spliceCommand.
     */
    private String strReceive = "";
    private byte[] mData = new byte[1024];

    /**
     * Full angle reply with default status 1 and nine zeros when no angles are available; any
     * exception while building it, such as an array shorter than five values, keeps that default.
     */
    private String TMC_GetAngle1(int trId) {
        String str = "%R1P,0," + trId + ":1,0,0,0,0,0,0,0,0,0" + "\r\n";
        double[] value = SurveyPointInfoManager.GetInstance(context).getHVAngle();

        if (value != null) {
            try {
                double vx = calculate.verticalAngleTransform(value[1] * 36000, 1) / 36000;
                double vxc = SurveyPointInfoManager.GetInstance(context).getVerticalCompensate();
                double vxcc = SurveyPointInfoManager.GetInstance(context).getVerticalCompensateCorrect();
                double hvc = SurveyPointInfoManager.GetInstance(context).getHorizontalCompensate();
                double hvcc = SurveyPointInfoManager.GetInstance(context).getHorizontalCompensateCorrect();
                // The compensator offsets are differences divided by 36000 and then converted with
                // toRadians; example: a difference of 360 gives 0.01 and about 0.000174533 rad.
                double xz = (vxc - vxcc) / 36000;
                double hz = (hvc - hvcc) / 36000;

                long ts = System.currentTimeMillis();
                int status = 0;
                // Slot 4 equal to 1 is reported as face 0, anything else as 1, the same mapping
                // used by TMC_GetFace.
                if (value[4] != 1) {
                    status = 1;
                }

                String strHa = Tools.getStrWithoutE(Math.toRadians(value[0]));
                String strVa = Tools.getStrWithoutE(Math.toRadians(vx));
                String strXZ = Tools.getStrWithoutE(Math.toRadians(xz));
                String strHZ = Tools.getStrWithoutE(Math.toRadians(hz));

                // Field order: Hz, V, 0, timestamp, two compensator values, 0, timestamp, face;
                // the same timestamp fills both time fields.
                str = "%R1P,0," + trId + ":0," + strHa + "," + strVa + ",0," + ts + "," + strXZ + "," + strHZ + ",0," + ts + "," + status + "\r\n";
            } catch (Exception e) {
                Log.e("commandLeicaTag", "指令2003抛出异常：" + e.getMessage());
            }
        }

        return str;
    }

    /**
     * Always answers success.
     */
    private String COM_SwitchOnTPS(int trId) {
        String str = "%R1P,0," + trId + ":0" + "\r\n";
        return str;
    }

    /**
     * After 10 s the success reply is sent, the queue is resumed, and then "reboot -p" is run; an
     * IOException from exec is only printed.
     */
    private void COM_SwitchOffTPS(int trId) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    Runtime runtime = Runtime.getRuntime();
                    String str = "%R1P,0," + trId + ":0" + "\r\n";
                    sendData(str);
                    outTimeHandler.sendEmptyMessageDelayed(LOOP_PARSE, 20);
                    runtime.exec("reboot -p");
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }, 10000);

    }

    /**
     * Mode 1 turns the laser pointer on and any other number turns it off; a non-number returns
     * status 1 without changing parameter row 1.
     */
    private String EDM_Laserpointer(int trId, String mode) {
        int status = 0;
        try {
            int nMode = Integer.parseInt(mode);
            Parmas parmas = ContentProviderManager.query(1);
            if (nMode == 1)//on
            {
                parmas.LaserIndication = 1;
            } else
            {
                parmas.LaserIndication = 0;
            }

            // Parameter row 1 is written back before the setting is pushed, so SendCommd sees the
            // new LaserIndication value.
            ContentProviderManager.Instance(context).update(1, parmas);

            SettingManager.GetInstance(context).SendCommd(parmas, "LaserIndication");

        } catch (NumberFormatException e) {
            status = 1;
            Log.e("commandLeicaTag", "指令1004抛出异常" + e.getMessage());
        }

        String str = "%R1P,0," + trId + ":" + status + "\r\n";
        return str;
    }

    /**
     * Fixed status 1 reply with one zero field.
     */
    private String EDM_GetEglIntensity(int trId) {
        String str = "%R1P,0," + trId + ":1,0" + "\r\n";

        return str;
    }

    /**
     * Sends the last six characters of the machine id; an id shorter than six throws, and
     * parseAndResponse then sends its fallback reply.
     */
    private String CSV_GetInstrumentNo(int trId) {
        String no = RegisterManage.GetInstance(context).getMachineID();

        no = no.substring(no.length() - 6);

        return "%R1P,0," + trId + ":0," + no + "\r\n";
    }

    private String CSV_GetIntTemp(int trId) {
        return "%R1P,0," + trId + ":0," + Tools.getStrWithoutE(ContentProviderManager.query(1).ITemp) + "\r\n";
    }

    /**
     * Registering for the sticky ACTION_BATTERY_CHANGED broadcast gives the receiver the current
     * battery state; the timer reads it after 100 ms and unregisters.
     */
    private void CSV_CheckPower(int trId) {
        BatteryChangedReceiver receiver = new BatteryChangedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        context.registerReceiver(receiver, filter);

        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                int percent = receiver.getPercent();
                int nStatus = receiver.getSource();
                context.unregisterReceiver(receiver);
                String str = "";
                // Example: 25 % gives "%R1P,0,<id>:16,25,<source>,0"; 1 % or less gives code 18,
                // above 30 % gives 0.
                if (percent <= 1) {
                    str = "%R1P,0," + trId + ":18," + percent + "," + nStatus + "," + 0 + "\r\n";
                } else if (percent <= 30) {
                    str = "%R1P,0," + trId + ":16," + percent + "," + nStatus + "," + 0 + "\r\n";
                } else {
                    str = "%R1P,0," + trId + ":0," + percent + "," + nStatus + "," + 0 + "\r\n";
                }

                sendData(str);

                // Posted from the timer thread; the handler runs the next request on the main
                // looper.
                outTimeHandler.sendEmptyMessageDelayed(LOOP_PARSE, 20);
            }
        }, 100);
    }

    /**
     * Short angle reply: Hz and V in radians, or status 1 with two zeros when no angles are
     * available.
     */
    private String TMC_GetAngle5(int trId) {
        String str = "%R1P,0," + trId + ":1,0,0" + "\r\n";
        double[] value = SurveyPointInfoManager.GetInstance(context).getHVAngle();

        if (value != null) {
            try {
                double vx = calculate.verticalAngleTransform(value[1] * 36000, 1) / 36000;

                String strHa = Tools.getStrWithoutE(Math.toRadians(value[0]));
                String strVa = Tools.getStrWithoutE(Math.toRadians(vx));

                str = "%R1P,0," + trId + ":0," + strHa + "," + strVa + "\r\n";
            } catch (Exception e) {
                Log.e("commandLeicaTag", "指令2107抛出异常：" + e.getMessage());
            }

        }

        return str;
    }

    /**
     * Sets the ids before parsing, so the timeout armed by parseAndResponse reports this id even
     * for a bad mode; always returns an empty answer.
     */
    private String CUSTOM_MeasDistanceAngle(int trId, String strInput) {
        String str = "";
        customMeasTrID = trId;
        waitId = trId;
        try {
            int nInput = Integer.parseInt(strInput);
            isSurvey = true;
            surveyTime = -1;
            isFollow = false;

            String cmd;
            String sendCmd;
            // Mode 0 is a single measurement (command "0430" with 1); mode 1 is follow mode
            // (command "0470" with 0) answered on every callback; any other number clears isSurvey
            // and leaves the request to time out.
            if (nInput == 0)
            {
                cmd = String.valueOf(1);
                sendCmd = calculate.createCommand("0430", cmd);
                ControlCommandManager.Instance(context).stopAngle();
                SettingManager.GetInstance(context).sendCommand(sendCmd, 200);
            } else if (nInput == 1)
            {
                isFollow = true;
                cmd = String.valueOf(0);
                sendCmd = calculate.createCommand("0470", cmd);
                ControlCommandManager.Instance(context).stopAngle();
                SettingManager.GetInstance(context).sendCommand(sendCmd, 200);
            } else {
                isSurvey = false;
            }
        } catch (NumberFormatException e) {
            Log.e("commandLeicaTag", "指令50022抛出异常：" + e.getMessage());
        }

        return str;
    }

    /**
     * Needs at least seven comma-separated fields, of which only the first four are read; fewer
     * fields return status 1 at once.
     */
    private String CUSTOM_Rotate(int trId, String strInput) {
        String str = "%R1P,0," + trId + ":1" + "\r\n";

        String[] inputItem = strInput.split(",");

        if (inputItem.length < 7) {
            return str;
        }

        // aSpeed picks the horizontal axis when field 0 is 0, and vSpeed picks a positive
        // direction when field 1 is 0; the speed field is truncated to an int.
        boolean aSpeed = Integer.parseInt(inputItem[0]) == 0;
        boolean vSpeed = Integer.parseInt(inputItem[1]) == 0;
        int speed = (int) (Double.parseDouble(inputItem[2]));
        boolean stop = Integer.parseInt(inputItem[3]) != 0;

        byte[] data;

        String hv;
        String vv;

        if (stop) {
            data = Tools.setSum(Tools.hexStringToBytes(new BaseCalculateManager().createCommand("9010", "0")));
            SettingManager.GetInstance(null).sendCommand(Tools.bytesToHexString(data, data.length), 200);
        } else {
            // the first flag picks the axis, the second one the direction
            int signedSpeed = vSpeed ? speed : -speed;
            int ha = aSpeed ? signedSpeed : 0;
            int va = aSpeed ? 0 : signedSpeed;

            // Scales a 0..255 speed to 0..450 with integer division. Example: input
            // "0,1,128,0,..." gives signedSpeed -128, so hv is -128*450/255 = -225 (truncated) and
            // vv is 0.
            hv = String.valueOf(ha * 450 / 255);
            vv = String.valueOf(va * 450 / 255);

            String cmd = Tools.returnSpeedCmd(hv, vv);
            data = Tools.setSum(Tools.hexStringToBytes(cmd));
            SettingManager.GetInstance(null).sendCommand(Tools.bytesToHexString(data, data.length), 200);
        }
        str = "%R1P,0," + trId + ":0" + "\r\n";
        return str;
    }

    /**
     * Stops the measurement only when one is active, but always answers success.
     */
    private String CUSTOM_MeasDistanceStop(int trId) {
        if (isSurvey) {
            stopDistanceMeas();
        }

        String str = "%R1P,0," + trId + ":0" + "\r\n";
        return str;
    }

    /**
     * Reports both tilt values in radians, the same limit twice, and a flag that is 1 when either
     * tilt's magnitude exceeds the limit; the angle array is only checked for presence.
     */
    private String CUSTOM_GetTilt(int trId) {
        String str = "%R1P,0," + trId + ":1,0,0,0,0,0,0,0,0,0" + "\r\n";

        double[] value = SurveyPointInfoManager.GetInstance(context).getHVAngle();

        if (value != null) {
            try {
                double vxc = SurveyPointInfoManager.GetInstance(context).getVerticalCompensate();
                double vxcc = SurveyPointInfoManager.GetInstance(context).getVerticalCompensateCorrect();

                double hvc = SurveyPointInfoManager.GetInstance(context).getHorizontalCompensate();
                double hvcc = SurveyPointInfoManager.GetInstance(context).getHorizontalCompensateCorrect();

                double xz = Math.toRadians((vxc - vxcc) / 36000);
                double hz = Math.toRadians((hvc - hvcc) / 36000);
                // The limit is written in degrees and converted to radians before comparing with
                // xz and hz.
                double limitValue2 = 0.06666666;
                limitValue2 = Math.toRadians(limitValue2);
                int onLimit = 0;
                if ((Math.abs(xz) > limitValue2) || (Math.abs(hz) > limitValue2)) {
                    onLimit = 1;
                }

                String strXz = Tools.getStrWithoutE(xz);
                String strHz = Tools.getStrWithoutE(hz);

                String strYz = Tools.getStrWithoutE(limitValue2);
                String strXz_limit = Tools.getStrWithoutE(limitValue2);

                str = "%R1P,0," + trId + ":0," + strXz + "," + strHz + "," + strYz + "," + strXz_limit + "," + (onLimit == 0 ? "0" : "1") + "\r\n";
            } catch (Exception e) {
                Log.e("commandLeicaTag", "指令510000抛出异常：" + e.getMessage());
            }
        }

        return str;

    }

    /**
     * Maps EDM 0→1, 1→2 and 2→0, the reverse of CUSTOM_SetTarget; any other EDM value gives status
     * 1.
     */
    private String CUSTOM_GetTarget(int trId) {
        int nStatus = -1;

        Parmas parmas = ContentProviderManager.query(1);

        switch (parmas.EDM) {
            case 0:
                nStatus = 1;
                break;
            case 1:
                nStatus = 2;

                break;
            case 2:
                nStatus = 0;
                break;
        }

        String str = "";
        if (nStatus == -1) {
            str = "%R1P,0," + trId + ":1,0\r\n";
        } else {
            str = "%R1P,0," + trId + ":0," + nStatus + "\r\n";
        }
        return str;
    }

    /**
     * Sends the two index corrections from parameter row 1 without conversion.
     */
    private String CUSTOM_GetCoorect(int trId) {
        Parmas parmas = ContentProviderManager.query(1);
        return "%R1P,0," + trId + ":0," + Tools.getStrWithoutE(parmas.CorrectIndex) + ","
                + Tools.getStrWithoutE(parmas.CorrectHorizontalIndex) + "\r\n";
    }

    /**
     * Like CSV_CheckPower, but always status 0 with only the battery percentage.
     */
    private void CUSTOM_CheckPower(int trId) {
        BatteryChangedReceiver receiver = new BatteryChangedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        context.registerReceiver(receiver, filter);

        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                int percent = receiver.getPercent();
                context.unregisterReceiver(receiver);
                String str = "%R1P,0," + trId + ":0," + percent + "\r\n";
                sendData(str);

                outTimeHandler.sendEmptyMessageDelayed(LOOP_PARSE, 20);
            }
        }, 100);
    }

    private String CUSTOM_SetTarget(int trId, String mode) {
        int nStatus = 1;

        try {
            int nMode = Integer.parseInt(mode);
            // Only modes 0 to 3 are accepted: 1→EDM 0, 2→EDM 1, 0 and 3→EDM 2; other numbers give
            // status 1 and change nothing.
            if (nMode >= 0 && nMode <= 3) {
                Parmas parmas = ContentProviderManager.query(1);

                parmas.EDM = 2;
                if (nMode == 1)
                {
                    parmas.EDM = 0;
                } else if (nMode == 2)
                {
                    parmas.EDM = 1;
                }

                ContentProviderManager.Instance(context).update(1, parmas);

                SettingManager.GetInstance(context).SendCommd(null, "EDM");

                nStatus = 0;
            }

        } catch (NumberFormatException e) {
            Log.e("commandLeicaTag", "指令50011抛出异常" + e.getMessage());
        }

        String str = "%R1P,0," + trId + ":" + nStatus + "\r\n";
        return str;
    }

    /**
     * Mode 1 turns the cross light on and any other number turns it off; a non-number gives status
     * 1 with no change.
     */
    private String CUSTOM_SetCrossLight(int trId, String mode) {
        int status = 0;
        try {
            int nMode = Integer.parseInt(mode);
            Parmas parmas = ContentProviderManager.query(1);
            if (nMode == 1)//on
            {
                parmas.CrossLight = 1;
            } else
            {
                parmas.CrossLight = 0;
            }

            ContentProviderManager.Instance(context).update(1, parmas);

            SettingManager.GetInstance(context).SendCommd(parmas, "CrossLight");

        } catch (NumberFormatException e) {
            status = 1;
            Log.e("commandLeicaTag", "指令1099抛出异常" + e.getMessage());
        }

        String str = "%R1P,0," + trId + ":" + status + "\r\n";
        return str;
    }

    /**
     * Mode 1 turns the centering laser on and any other number turns it off; the change is pushed
     * with the "LaserDownSetting" key.
     */
    private String CUSTOM_SetCenterLaser(int trId, String mode) {
        int status = 0;
        try {
            int nMode = Integer.parseInt(mode);
            Parmas parmas = ContentProviderManager.query(1);
            if (nMode == 1)//on
            {
                parmas.LaserCentering = 1;
            } else
            {
                parmas.LaserCentering = 0;
            }

            ContentProviderManager.Instance(context).update(1, parmas);

            SettingManager.GetInstance(context).SendCommd(parmas, "LaserDownSetting");

        } catch (NumberFormatException e) {
            status = 1;
            Log.e("commandLeicaTag", "指令50009抛出异常" + e.getMessage());
        }

        String str = "%R1P,0," + trId + ":" + status + "\r\n";
        return str;
    }

    /**
     * The first field picks the light: 0 brightness, 1 centering laser, 2 a fixed value, 3 laser
     * pointer; other types or a non-number keep the status 1 default.
     */
    private String CUSTOM_GetLights(int trId, String strInput) {
        int type = -1;
        String str = "%R1P,0," + trId + ":1,0,0,0,0" + "\r\n";
        try {
            String[] inputItem = strInput.split(",");
            type = Integer.parseInt(inputItem[0]);

            int Lp = 0;
            int Ld = 0;
            Parmas parmas = ContentProviderManager.query(1);
            if (type == 0) {
                Lp = parmas.BrightnessValue;
                str = "%R1P,0," + trId + ":0,0,3," + Lp + "," + Ld + "\r\n";
                return str;
            } else if (type == 1) {
                Lp = parmas.LaserCentering;
                Ld = 1;
                str = "%R1P,0," + trId + ":0,0,3," + Lp + "," + Ld + "\r\n";
                return str;
            } else if (type == 2) {
                Lp = 0;
                Ld = 2;

                str = "%R1P,0," + trId + ":0,0,3," + Lp + "," + Ld + "\r\n";
            } else if (type == 3) {
                Lp = parmas.LaserIndication;
                Ld = 3;
                str = "%R1P,0," + trId + ":0,0,3," + Lp + "," + Ld + "\r\n";
            }

        } catch (Exception e) {
            Log.e("commandLeicaTag", "指令50024抛出异常" + e.getMessage());
        }

        return str;
    }

    /**
     * Sets SurveyBeepSwitch to 1 and always answers success; BMM_BeepAlarm below does the same.
     */
    private String BMM_BeepNormal(int trId) {
        String str = "%R1P,0," + trId + ":0" + "\r\n";

        Parmas parmas = ContentProviderManager.query(1);

        parmas.SurveyBeepSwitch = 1;

        ContentProviderManager.Instance(context).update(1, parmas);

        return str;
    }

    private String BMM_BeepAlarm(int trId) {
        String str = "%R1P,0," + trId + ":0" + "\r\n";

        Parmas parmas = ContentProviderManager.query(1);

        parmas.SurveyBeepSwitch = 1;

        ContentProviderManager.Instance(context).update(1, parmas);

        return str;
    }

    /**
     * Takes horizontal and vertical tolerances in radians and stores them in degrees; example:
     * 0.001 rad becomes about 0.0573°. Fewer than two fields or a bad number gives status 1.
     */
    private String AUT_SetTol(int trId, String strInput) {
        int status = 1;

        try {
            String[] inputItem = strInput.split(",");
            if (inputItem.length >= 2) {
                Parmas parmas = ContentProviderManager.query(1);
                double h = Double.parseDouble(inputItem[0]);
                double v = Double.parseDouble(inputItem[1]);
                h = Math.toDegrees(h);
                v = Math.toDegrees(v);

                parmas.atrToleranceH = h;
                parmas.atrToleranceV = v;

                ContentProviderManager.Instance(context).update(1, parmas);

                status = 0;
            }
        } catch (NumberFormatException e) {
            Log.e("commandLeicaTag", "指令9007抛出异常" + e.getMessage());
        }

        String str = status == 0 ? "%R1P,0," + trId + ":0" + "\r\n" : "%R1P,0," + trId + ":1" + "\r\n";
        return str;
    }

    /**
     * Reverses AUT_SetTol by converting the stored degrees back to radians.
     */
    private String AUT_ReadTol(int trId) {
        Parmas parmas = ContentProviderManager.query(1);
        String strTH = Tools.getStrWithoutE(Math.toRadians(parmas.atrToleranceH));
        String strTV = Tools.getStrWithoutE(Math.toRadians(parmas.atrToleranceV));
        String str = "%R1P,0," + trId + ":0," + strTH + "," + strTV + "\r\n";
        return str;
    }

    /**
     * Stores both timeouts as given, with no unit conversion or range check.
     */
    private String AUT_SetTimeout(int trId, String strInput) {
        int status = 1;

        try {
            String[] inputItem = strInput.split(",");
            if (inputItem.length >= 2) {
                Parmas parmas = ContentProviderManager.query(1);
                double h = Double.parseDouble(inputItem[0]);
                double v = Double.parseDouble(inputItem[1]);

                parmas.atrTimeoutH = h;
                parmas.atrTimeoutV = v;

                ContentProviderManager.Instance(context).update(1, parmas);

                status = 0;
            }
        } catch (NumberFormatException e) {
            Log.e("commandLeicaTag", "指令9011抛出异常" + e.getMessage());
        }

        String str = status == 0 ? "%R1P,0," + trId + ":0" + "\r\n" : "%R1P,0," + trId + ":1" + "\r\n";
        return str;
    }

    /**
     * Non-robot devices answer code 27; robots answer 1 when RobotMode is 4 and 0 otherwise.
     */
    private String AUT_GetFineAdjustMode(int trId) {
        String str = "%R1P,0," + trId + ":27,0\r\n";

        if (ControlDataSourceGlobalUtil.isRobot()) {
            Parmas parmas = ContentProviderManager.query(1);
            int nStart = parmas.RobotMode == 4 ? 1 : 0;
            str = "%R1P,0," + trId + ":0," + nStart + "\r\n";
        }
        return str;
    }

    /**
     * Returns the stored ATR window, in degrees, as radians; non-robot devices answer code 27.
     */
    private String AUT_GetUserSpiral(int trId) {
        String str = "%R1P,0," + trId + ":27,0\r\n";

        if (ControlDataSourceGlobalUtil.isRobot()) {
            Parmas parmas = ContentProviderManager.query(1);
            str = "%R1P,0," + trId + ":0," + Tools.getStrWithoutE(Math.toRadians(parmas.atrWindowW)) + ","
                    + Tools.getStrWithoutE(Math.toRadians(parmas.atrWindowH)) + "\r\n";
        }
        return str;
    }

    private String AUT_SetFineAdjustMode(int trId) {
        String str = "%R1P,0," + trId + ":0" + "\r\n";
        return str;
    }

    /**
     * Starts an ATR search in a window given in radians; a pending lock and an older ATR id are
     * cleared first so their callbacks cannot answer this request.
     */
    private String AUT_FineAdjust(int trId, String strInput) {
        isLocking = false;
        atrTrId = -1;
        String str = "";

        String[] inputItem = strInput.split(",");
        try {
            // A missing second field throws ArrayIndexOutOfBoundsException, which is not caught
            // here and ends in parseAndResponse's fallback reply.
            double ha = Double.parseDouble(inputItem[0]);
            double va = Double.parseDouble(inputItem[1]);

            ha = Math.toDegrees(ha);
            va = Math.toDegrees(va);

            Parmas parmas = ContentProviderManager.query(1);
            // The window must lie within 0..180° by 0..90° and lock mode 5 must be off; example:
            // 0.0349 rad is about 2.0° and is accepted.
            if (ha > 180 || ha < 0 || va > 90 || va < 0 || parmas.RobotMode == 5) {
                str = "%R1P,0," + trId + ":1" + "\r\n";
                return str;
            }

            // From here the request is answered by the ATR listener (or atrReturn on the mix
            // path), so an empty answer is returned.
            atrTrId = trId;
            parmas.RobotMode = 4;
            parmas.atrWindowW = ha;
            parmas.atrWindowH = va;

            ContentProviderManager.Instance(context).update(1, parmas);

            surveyTime = -1;
            atrTimes = 1;
            ControlCommandManager.Instance(null).setDistance(false);
            if (ProgramConfigWrapper.GetInstance(context).isMixConnected()) {
                isMixAtr = true;
                ControlCommandManager.Instance(null).setAtr(true);
                MsmtBluetoothManager.sendData(CommandProcessor.formatDoubles("TS,CRCL,ATR", 1.0));
            } else {
                SettingManager.GetInstance(null).sendCommandATR("atrWindow");
            }

        } catch (NumberFormatException e) {
            str = "%R1P,0," + trId + ":1" + "\r\n";
            Log.e("commandLeicaTag", "指令9037抛出异常：" + e.getMessage());
        }

        return str;
    }

    /**
     * Locking is accepted only in RobotMode 5; it then starts tracking and lets the lock listener
     * record states.
     */
    private String AUT_LockIn(int trId) {
        Parmas parmas = ContentProviderManager.query(1);
        String str = "";
        if (parmas.RobotMode == 5) {
            isLocking = true;
            str = "%R1P,0," + trId + ":0" + "\r\n";
            SettingManager.GetInstance(context).SendCommd(null, "atr_track");
        } else {
            str = "%R1P,0," + trId + ":1" + "\r\n";
        }

        return str;
    }

    /**
     * Maps lockStatus 0→0, 2→3, 4→2, 1 and 3→1; -1 (after unlock) or any other value gives status
     * 1.
     */
    private String MOT_ReadLockStatus(int trId) {

        int strStatus = -1;

        switch (lockStatus) {
            case 0:
                strStatus = 0;
                break;
            case 2:
                strStatus = 3;
                break;
            case 4:
                strStatus = 2;
                break;
            case 3:
            case 1:
                strStatus = 1;
                break;
        }
        String str = "";
        if (strStatus == -1) {
            str = "%R1P,0," + trId + ":1,0\r\n";
        } else {
            str = "%R1P,0," + trId + ":0," + strStatus + "\r\n";
        }

        return str;
    }

    /**
     * Same checks, stored window and answer path as AUT_FineAdjust; only the logged RPC number
     * differs.
     */
    private String AUT_Search(int trId, String strInput) {
        isLocking = false;
        atrTrId = -1;
        String str = "";

        String[] inputItem = strInput.split(",");
        try {
            double ha = Double.parseDouble(inputItem[0]);
            double va = Double.parseDouble(inputItem[1]);

            ha = Math.toDegrees(ha);
            va = Math.toDegrees(va);

            Parmas parmas = ContentProviderManager.query(1);
            if (ha > 180 || ha < 0 || va > 90 || va < 0 || parmas.RobotMode == 5) {
                str = "%R1P,0," + trId + ":1" + "\r\n";
                return str;
            }

            atrTrId = trId;
            parmas.RobotMode = 4;
            parmas.atrWindowW = ha;
            parmas.atrWindowH = va;

            ContentProviderManager.Instance(context).update(1, parmas);

            surveyTime = -1;
            atrTimes = 1;
            ControlCommandManager.Instance(null).setDistance(false);
            if (ProgramConfigWrapper.GetInstance(context).isMixConnected()) {
                isMixAtr = true;
                ControlCommandManager.Instance(null).setAtr(true);
                MsmtBluetoothManager.sendData(CommandProcessor.formatDoubles("TS,CRCL,ATR", 1.0));
            } else {
                SettingManager.GetInstance(null).sendCommandATR("atrWindow");
            }

        } catch (NumberFormatException e) {
            str = "%R1P,0," + trId + ":1" + "\r\n";
            Log.e("commandLeicaTag", "指令9029抛出异常：" + e.getMessage());
        }

        return str;
    }

    /**
     * Only robots accept a speed; example: 127.5 becomes 225 on the 0..450 scale and is stored for
     * MOT_StartController mode 1. Non-robots answer 5, and out-of-range or unparsable input
     * answers 2.
     */
    private String MOT_SetVelocity(int trId, String strInput) {
        String str = "%R1P,0," + trId + ":5" + "\r\n";

        if (!ControlDataSourceGlobalUtil.isRobot()) {
            return str;
        }

        try {
            String[] inputItem = strInput.split(",");
            double speed = Double.parseDouble(inputItem[0]);
            if (!(speed > 0 && speed <= 255)) {
                str = "%R1P,0," + trId + ":2" + "\r\n";
            } else {
                speed = (speed / 255) * 450;
                if (speed > 450) {
                    speed = 450;
                }
                ProgramConfigWrapper.GetInstance(context).setAtrSpeed((int) speed);
                str = "%R1P,0," + trId + ":0" + "\r\n";
            }
        } catch (NumberFormatException e) {
            str = "%R1P,0," + trId + ":2" + "\r\n";
            Log.e("commandLeicaTag", "指令6004抛出异常：" + e.getLocalizedMessage());
        }

        return str;
    }

    /**
     * Mode 1 sends the stored ATR speed, mode 3 starts tracking only in RobotMode 5 (otherwise
     * code 1792), and any other number unlocks; non-robots answer 5 and bad input answers 2.
     */
    private String MOT_StartController(int trId, String strInput) {
        int strStatus = 5;

        if (!ControlDataSourceGlobalUtil.isRobot()) {
            String str = "%R1P,0," + trId + ":" + strStatus + "\r\n";
            return str;
        }

        try {
            int m = Integer.parseInt(strInput);

            switch (m) {
                case 1: {
                    String cmdStr = calculate.createCommand1("90f0", ProgramConfigWrapper.GetInstance(null).getAtrSpeed());
                    SettingManager.GetInstance(context).sendCommand(cmdStr, 100);
                }
                strStatus = 0;
                break;
                case 3:
                    Parmas parmas = ContentProviderManager.query(1);
                    if (parmas.RobotMode != 5) {
                        strStatus = 1792;
                    } else {
                        isLocking = true;
                        SettingManager.GetInstance(context).SendCommd(null, "atr_track");
                        strStatus = 0;
                    }
                    break;
                default:
                    isLocking = false;
                    lockStatus = -1;
                    SettingManager.GetInstance(context).SendCommd(null, "Robot_atr_unlock");
                    strStatus = 0;
                    break;
            }

        } catch (NumberFormatException e) {
            strStatus = 2;
            Log.e("commandLeicaTag", "指令6001抛出异常：" + e.getLocalizedMessage());
        }

        return "%R1P,0," + trId + ":" + strStatus + "\r\n";
    }

    /**
     * Always resets the lock state, but only robots send the unlock and answer 0; others answer 5.
     */
    private String MOT_StopController(int trId) {
        int strStatus = 5;
        isLocking = false;
        lockStatus = -1;
        if (ControlDataSourceGlobalUtil.isRobot()) {
            SettingManager.GetInstance(context).SendCommd(null, "Robot_atr_unlock");
            strStatus = 0;
        }

        return "%R1P,0," + trId + ":" + strStatus + "\r\n";
    }

    /**
     * Robots report 1 when RobotMode is 5 (lock mode) and 0 otherwise; non-robots answer 5.
     */
    private String AUS_GetUserLockState(int trId) {

        String str = "%R1P,0," + trId + ":5,0\r\n";
        if (ControlDataSourceGlobalUtil.isRobot()) {
            Parmas parmas = ContentProviderManager.query(1);
            int isLock = parmas.RobotMode == 5 ? 1 : 0;
            str = "%R1P,0," + trId + ":0," + isLock + "\r\n";
        }
        return str;
    }

    /**
     * Stores the two distances as given; fewer than two fields or a bad number gives status 1.
     */
    private String AUT_PS_SetRange(int trId, String strInput) {
        int status = 1;

        try {
            String[] inputItem = strInput.split(",");
            if (inputItem.length >= 2) {

                Parmas parmas = ContentProviderManager.query(1);
                parmas.apfMinDis = Double.parseDouble(inputItem[0]);
                parmas.apfMaxDis = Double.parseDouble(inputItem[1]);

                ContentProviderManager.Instance(context).update(1, parmas);

                status = 0;
            }
        } catch (NumberFormatException e) {
            Log.e("commandLeicaTag", "指令9047抛出异常" + e.getMessage());
        }

        String str = "%R1P,0," + trId + ":" + status + "\r\n";
        return str;
    }

    /**
     * Direction 0 when the first field is 1 and 1 otherwise; on success atrTrId is set and an
     * empty answer makes the request wait for the ATR listener.
     */
    private String AUT_PS_SearchNext(int trId, String strInput) {
        String str = "";
        try {
            Parmas parmas = ContentProviderManager.query(1);
            String[] items = strInput.split(",");
            int nIndex = Integer.parseInt(items[0]);
            if (nIndex == 1) {
                parmas.apfDirection = 0;
            } else {
                parmas.apfDirection = 1;
            }
            ContentProviderManager.Instance(context).update(1, parmas);
            atrTrId = trId;
            SettingManager.GetInstance(context).sendCommandATR("apf");

        } catch (Exception e) {
            Log.e("commandLeicaTag", "指令9051抛出异常" + e.getMessage());
            str = "%R1P,0," + trId + ":1" + "\r\n";
        }
        return str;
    }

    /**
     * Sets atrTrId before sending so the ATR listener can answer; parseAndResponse sets waitId and
     * arms the timeout.
     */
    private void AUT_PS_SearchWindow(int trId) {
        atrTrId = trId;
        SettingManager.GetInstance(context).sendCommandATR("apfWindow");
    }

    /**
     * Needs both the original and the current angles; otherwise status 1 at once. On success
     * rotateTrId waits for the rotate listener and ATR is switched off before the face-change
     * command.
     */
    private String AUT_ChangeFace(int trId) {
        String str = "%R1P,0," + trId + ":1" + "\r\n";
        double[] originalAngle = SurveyPointInfoManager.GetInstance(null).getOriginalAngle();
        double[] hvAngle = SurveyPointInfoManager.GetInstance(null).getHVAngle();

        byte[] cmds;

        if (hvAngle != null && originalAngle != null) {
            rotateTrId = trId;
            cmds = RobotCmdUtil.switchFaceCmd(hvAngle);
            str = "";
            ControlCommandManager.Instance(null).setAtr(false);
            SettingManager.GetInstance(context).sendParamsCmd("Robot_atr_unlock", 0);
            SettingManager.GetInstance(context).sendCommand(Tools.bytesToHexString(cmds, cmds.length), 200);
        }

        return str;
    }

    /**
     * Needs at least four fields, of which only the first two angles (radians) are used; otherwise
     * status 1, and a non-number throws into parseAndResponse.
     */
    private String AUT_MakePositioning(int trId, String strInput) {
        String str = "%R1P,0," + trId + ":1" + "\r\n";
        String[] inputItem = strInput.split(",");

        if (inputItem.length < 4) {
            return str;
        }

        double ha = Double.parseDouble(inputItem[0]);
        double va = Double.parseDouble(inputItem[1]);

        ha = Math.toDegrees(ha);
        va = Math.toDegrees(va);

        double[] originalAngle = SurveyPointInfoManager.GetInstance(null).getOriginalAngle();
        double[] hvAngle = SurveyPointInfoManager.GetInstance(null).getHVAngle();

        if (originalAngle == null || hvAngle == null) {
            return str;
        }

        byte[] cmds;

        double sub;

        // Maps the target vertical angle to the value the motor command expects: 30° gives 60,
        // 100° gives 350 and -10° gives 460.
        if (va >= 0) {
            if (va <= 90) {
                sub = 90 - va;
            } else {
                sub = 450 - va;
            }
        } else {
            sub = 450 - va;
        }

        // Set before the command is sent so the rotate listener can answer this id.
        rotateTrId = trId;
        cmds = RobotCmdUtil.gotoHaAndVaCmd(ha, sub);

        str = "";
        ControlCommandManager.Instance(null).setAtr(false);
        SettingManager.GetInstance(context).sendParamsCmd("Robot_atr_unlock", 0);
        SettingManager.GetInstance(context).sendCommand(Tools.bytesToHexString(cmds, cmds.length), 300);

        return str;
    }

    /**
     * Uses only the first comma-separated field: 0 and 3 stop (3 also clears the stored result), 1
     * starts a distance-only survey, 4 starts a measurement with command "0430"; other values give
     * status 1.
     */
    private String TMC_DoMeasure(int trId, String strInput) {
        String str = "";
        try {
            strInput = strInput.split(",")[0];
            int nMode = Integer.parseInt(strInput);
            if (nMode == 0 || nMode == 3)//STOP,the function stop the distance measurement
            {
                stopDistanceMeas();
                if (nMode == 3) {
                    SurveyPointInfoManager.GetInstance(context).setCoorAndDis(null);
                }
                str = "%R1P,0," + trId + ":0\r\n";
            } else if (nMode == 1)//single measurement
            {
                measTrId = trId;
                isSurvey = true;
                isFollow = false;
                surveyTime = -1;

                // Writes SurveyMode 3 to parameter row 1 before starting, and the answer comes
                // from the angle/coordinate callback.
                Parmas parmas = ContentProviderManager.query(1);
                parmas.SurveyMode = 3;
                ContentProviderManager.Instance(context).update(1, parmas);
                SettingManager.GetInstance(context).SendCommd(null, "Survey_Distance_Only");
                return "";
            } else if (nMode == 4)
            {
                measTrId = trId;
                isSurvey = true;
                isFollow = false;
                surveyTime = -1;

                SurveyPointInfoManager.GetInstance(context).setSurvey(true);
                String cmd = "" + 1;

                String sendCmd = calculate.createCommand("0430", cmd);
                SettingManager.GetInstance(context).sendCommand(sendCmd, 200);
                return "";
            } else {
                str = "%R1P,0," + trId + ":1" + "\r\n";
            }
        } catch (NumberFormatException e) {
            str = "%R1P,0," + trId + ":1" + "\r\n";
            Log.e("commandLeicaTag", "指令2008抛出异常：" + e.getMessage());
        }

        return str;
    }

    /**
     * Default code 1292 with zeros; real values need at least two angles and a result whose slot 0
     * is not NaN.
     */
    private String TMC_GetFullMeas(int trId) {
        String str = "%R1P,0," + trId + ":1292,0,0,0,0,0,0,0,0" + "\r\n";

        double[] coorAndDis = SurveyPointInfoManager.GetInstance(context).getCoorAndDis();
        double[] hvAngle = SurveyPointInfoManager.GetInstance(context).getHVAngle();

        if (hvAngle != null && hvAngle.length >= 2 && coorAndDis != null && coorAndDis.length >= 2 && !Double.isNaN(coorAndDis[0])) {
            double vx = calculate.verticalAngleTransform(hvAngle[1] * 36000, 1) / 36000;
            double vxc = SurveyPointInfoManager.GetInstance(context).getVerticalCompensate();
            double vxcc = SurveyPointInfoManager.GetInstance(context).getVerticalCompensateCorrect();
            double hvc = SurveyPointInfoManager.GetInstance(context).getHorizontalCompensate();
            double hvcc = SurveyPointInfoManager.GetInstance(context).getHorizontalCompensateCorrect();
            double xz = (vxc - vxcc) / 36000;
            double hz = (hvc - hvcc) / 36000;

            String strHa = Tools.getStrWithoutE(Math.toRadians(hvAngle[0]));
            String strVa = Tools.getStrWithoutE(Math.toRadians(vx));
            String strXz = Tools.getStrWithoutE(Math.toRadians(xz));
            String strHz = Tools.getStrWithoutE(Math.toRadians(hz));

            // Field order: Hz, V, 0, two compensator values, 0, slope distance.
            str = "%R1P,0," + trId + ":0," + strHa + "," + strVa + ",0," + strXz + "," + strHz + "," + 0 + "," + Tools.getStrWithoutE(coorAndDis[1]) + "\r\n";
        }

        return str;
    }

    /**
     * Default code 1290; with at least six values and a valid result it sends slots 4, 3 and 5,
     * with the same timestamp twice.
     */
    private String TMC_GetCoordinate(int trId) {
        long ts = System.currentTimeMillis();
        String str = "%R1P,0," + trId + ":1290,0,0,0," + ts + ",0,0,0," + ts + "\r\n";
        double[] value = SurveyPointInfoManager.GetInstance(context).getCoorAndDis();
        if (value != null && value.length >= 6 && !Double.isNaN(value[0])) {
            String strE = Tools.getStrWithoutE(value[4]);
            String strN = Tools.getStrWithoutE(value[3]);
            String strH = Tools.getStrWithoutE(value[5]);
            str = "%R1P,0," + trId + ":0," + strE + "," + strN + "," + strH + "," + ts + ",0,0,0," + ts + "\r\n";
        }

        return str;
    }

    /**
     * Like TMC_GetCoordinate without timestamps or the extra zero fields.
     */
    private String TMC_GetSimpleCoord(int trId) {
        String str = "%R1P,0," + trId + ":1290,0,0,0" + "\r\n";
        double[] value = SurveyPointInfoManager.GetInstance(context).getCoorAndDis();
        if (value != null && value.length >= 6 && !Double.isNaN(value[0])) {
            String strE = Tools.getStrWithoutE(value[4]);
            String strN = Tools.getStrWithoutE(value[3]);
            String strH = Tools.getStrWithoutE(value[5]);
            str = "%R1P,0," + trId + ":0," + strE + "," + strN + "," + strH + "\r\n";
        }

        return str;
    }

    /**
     * Hz, V and slope distance, or 1292 with zeros when angles or a valid result are missing.
     */
    private String TMC_GetSimpleMea(int trId) {
        String str = "%R1P,0," + trId + ":1292,0,0,0" + "\r\n";
        double[] coorAndDis = SurveyPointInfoManager.GetInstance(context).getCoorAndDis();
        double[] hvAngle = SurveyPointInfoManager.GetInstance(context).getHVAngle();

        if (hvAngle != null && hvAngle.length >= 2 && coorAndDis != null && coorAndDis.length >= 2 && !Double.isNaN(coorAndDis[0])) {
            double vx = calculate.verticalAngleTransform(hvAngle[1] * 36000, 1) / 36000;

            String strHa = Tools.getStrWithoutE(Math.toRadians(hvAngle[0]));

            String strVa = Tools.getStrWithoutE(Math.toRadians(vx));

            str = "%R1P,0," + trId + ":0," + strHa + "," + strVa + "," + Tools.getStrWithoutE(coorAndDis[1]) + "\r\n";
        }

        return str;
    }

    /**
     * IPsm is kept multiplied by 1000, so it is divided back here; example: 34.4 is sent as
     * 0.0344.
     */
    private String TMC_GetSlopeDistCorr(int trId) {
        String str = "";
        Parmas parmas = ContentProviderManager.query(1);
        String pp = Tools.getStrWithoutE(parmas.IPpm);
        String ps = Tools.getStrWithoutE(parmas.IPsm / 1000.0);
        str = "%R1P,0," + trId + ":0," + pp + "," + ps + "\r\n";

        return str;
    }

    /**
     * Modes 1 and 7 find or create a named prism entry with a fixed constant, modes 0 and 3 select
     * list positions 1 and 2, and other modes give status 1; IPsm is rewritten only when the
     * selection changes.
     */
    private String BAP_SetPrismType(int trId, String type) {
        int status = 1;

        try {
            String strTarget = "徕卡360小棱镜";
            int nMode = Integer.parseInt(type);
            switch (nMode) {
                case 1:
                    // Mode 1 only changes the name and the constant, then continues into the
                    // shared mode 7 code.
                    strTarget = "徕卡小棱镜";
                    // falls through
                case 7: {
                    float imax = -0.0044f;

                    if (nMode == 1) {
                        imax = -0.0175f;
                    }
                    List<PrismBean> beanList = PrismModuleManage.getInstance().getPrismBeans();
                    int index = -1;
                    PrismBean bean = null;
                    boolean isAdded = true;
                    for (int i = 0; i < beanList.size(); ++i) {
                        bean = beanList.get(i);
                        if (strTarget.compareTo(bean.getName()) == 0) {
                            isAdded = false;
                            index = i;
                            break;
                        }
                    }

                    // A prism not in the list is added with a constant of -0.0044 (mode 7) or
                    // -0.0175 (mode 1), and its index is taken as the last position of beanList.
                    if (isAdded) {
                        bean = new PrismBean(strTarget, 0, 1, "FMOS");
                        bean.setConstant(imax);
                        PrismModuleManage.getInstance().add(bean);
                        index = beanList.size() - 1;
                    }

                    int indexSelect = PrismModuleManage.getInstance().getIndexSelected();
                    if (index != indexSelect) {
                        PrismModuleManage.getInstance().updateSelected(index, indexSelect);

                        Parmas parmas = ContentProviderManager.query(1);
                        // The prism constant is stored multiplied by 1000 in IPsm; example:
                        // -0.0175 becomes -17.5.
                        parmas.IPsm = bean.getConstant() * 1000;
                        ContentProviderManager.Instance(context).update(1, parmas);
                    }
                    break;
                }

                case 0:
                case 3: {
                    int nIndex = 0;
                    if (nMode == 0) {
                        nIndex = 1;
                    } else {
                        nIndex = 2;
                    }

                    int index1Selected = PrismModuleManage.getInstance().getIndexSelected();
                    List<PrismBean> beanList2 = PrismModuleManage.getInstance().getPrismBeans();
                    if (nIndex != index1Selected) {
                        PrismModuleManage.getInstance().updateSelected(nIndex, index1Selected);

                        Parmas parmas = ContentProviderManager.query(1);
                        // An index that is not in the list throws, which is caught below and
                        // answered with status 1.
                        parmas.IPsm = beanList2.get(nIndex).getConstant() * 1000;
                        ContentProviderManager.Instance(context).update(1, parmas);
                    }
                    break;
                }

                default:
                    return "%R1P,0," + trId + ":" + status + "\r\n";
            }

            status = 0;
        } catch (Exception e) {
            Log.e("commandLeicaTag", "指令17008抛出异常" + e.getMessage());
        }
        String str = "%R1P,0," + trId + ":" + status + "\r\n";

        return str;
    }

    /**
     * EDM 2 is reported as 0 and every other EDM value as 1.
     */
    private String BAP_GetTargetType(int trId) {
        Parmas mParams = ContentProviderManager.query(1);
        int nMode = 1;
        if (mParams.EDM == 2) {
            nMode = 0;
        }
        String str = "%R1P,0," + trId + ":0," + nMode + "\r\n";
        return str;
    }

    /**
     * The parameter shadows the field of the same name, so this.cp3MeasTrId is used wherever the
     * pending id is stored or cleared.
     */
    private String BAP_MeasDistanceAngle(int cp3MeasTrId, String strInput) {
        String str = "";
        try {
            int nMode = Integer.parseInt(strInput);
            switch (nMode) {
                case 0:
                    str = "%R1P,0," + cp3MeasTrId + ":" + nMode + "," + 0 + "," + 0 + "," + 0 + "," + 0 + "\r\n";
                    break;
                // Mode 2 measures only when SurveyMode is 3 (otherwise code 8); it then stores the
                // id and returns an empty answer for the angle/coordinate callback to fill.
                case 2:
                    Parmas parmas = ContentProviderManager.query(1);
                    if (parmas.SurveyMode != 3) {
                        str = "%R1P,0," + cp3MeasTrId + ":8,0,0,0,2" + "\r\n";
                        break;
                    }
                    isSurvey = true;
                    isFollow = false;
                    surveyTime = -1;
                    SettingManager.GetInstance(context).SendCommd(null, "Survey_Command");
                    this.cp3MeasTrId = cp3MeasTrId;
                    break;
                case 3:
                case 4:
                    // Modes 3 and 4 drop any pending CP3 request and stop the survey, echoing the
                    // mode in the last field.
                    this.cp3MeasTrId = -1;
                    SettingManager.GetInstance(context).SendCommd(null, "Stop_Survey");
                    str = "%R1P,0," + cp3MeasTrId + ":" + 0 + "," + 0 + "," + 0 + "," + 0 + "," + nMode + "\r\n";
                    break;
                // Mode 1 answers with angles only and 0 distance, or code 8706 when no angles are
                // available.
                case 1:
                    double[] angle = SurveyPointInfoManager.GetInstance(context).getHVAngle();
                    if (angle == null) {
                        str = "%R1P,0," + cp3MeasTrId + ":8706,0,0,0,1" + "\r\n";
                        break;
                    }
                    double vx = calculate.verticalAngleTransform(angle[1] * 36000, 1) / 36000;
                    str = "%R1P,0," + cp3MeasTrId + ":0," + Tools.getStrWithoutE(Math.toRadians(angle[0])) + "," + Tools.getStrWithoutE(Math.toRadians(vx)) + "," + 0 + "," + 1 + "\r\n";
                    break;
                default:
                    this.cp3MeasTrId = -1;
                    str = "%R1P,0," + cp3MeasTrId + ":" + 1 + "," + 0 + "," + 0 + "," + 0 + "," + 0 + "\r\n";
                    break;
            }
        } catch (NumberFormatException e) {
            str = "%R1P,0," + cp3MeasTrId + ":" + 1 + "," + 0 + "," + 0 + "," + 0 + "," + 0 + "\r\n";
            Log.e("commandLeicaTag", "指令17017抛出异常：" + e.getMessage());
        }
        return str;
    }

    /**
     * Mode 0 keeps ATR on (RobotMode 4, EDM 2) if lock was last enabled, otherwise powers ATR off
     * and sets RobotMode -1; any other number enables ATR and powers it on only when it was
     * previously off.
     */
    private String AUS_SetUserAtrState(int trId, String strInput) {
        int status = 0;
        try {
            int nMode = Integer.parseInt(strInput);

            Parmas parmas = ContentProviderManager.query(1);
            int oldModel = parmas.RobotMode;

            DeviceControl robot = new DeviceControl();

            if (nMode == 0) {
                if (ProgramConfigWrapper.GetInstance(context).getLastLock()) {
                    parmas.RobotMode = 4;
                    parmas.EDM = 2;
                } else {
                    robot.powerOffAtr();
                    parmas.RobotMode = -1;
                }
            } else {
                parmas.RobotMode = 4;
                parmas.EDM = 2;

                if (oldModel == -1) {
                    robot.powerOnAtr();
                }
            }

            // The mix link also gets the new state with the window size, sent before parameter row
            // 1 is saved.
            if (ProgramConfigWrapper.GetInstance(context).isMixConnected()) {
                MsmtBluetoothManager.sendData(CommandProcessor.formatStrings("TS,SET,ATR", nMode != 0 ? "atr" : "close", String.valueOf(parmas.atrWindowW),
                        String.valueOf(parmas.atrWindowH)));
            }

            ContentProviderManager.Instance(context).update(1, parmas);

            SettingManager.GetInstance(context).SendCommd(parmas, "EDM");
        } catch (NumberFormatException | IOException e) {
            status = 1;
            Log.e("commandLeicaTag", "指令50011抛出异常" + e.getMessage());
        }

        String str = "%R1P,0," + trId + ":" + status + "\r\n";
        return str;
    }

    /**
     * Selects an existing prism by the name in the second field; status 0 only if that name is
     * found, and IPsm is updated only when the selection changes.
     */
    private String BAP_SetPrismType2(int trId, String strInput) {
        int status = 1;
        try {
            String[] inputItem = strInput.split(",");
            String strTarget = inputItem[1];
            List<PrismBean> beanList = PrismModuleManage.getInstance().getPrismBeans();
            for (int i = 0; i < beanList.size(); ++i) {
                PrismBean bean = beanList.get(i);
                if (strTarget.compareTo(bean.getName()) != 0) {
                    continue;
                }

                status = 0;
                int index = PrismModuleManage.getInstance().getIndexSelected();
                if (i != index) {
                    PrismModuleManage.getInstance().updateSelected(i, index);

                    Parmas parmas = ContentProviderManager.query(1);
                    parmas.IPsm = bean.getConstant() * 1000;
                    ContentProviderManager.Instance(context).update(1, parmas);
                }
                break;
            }


        } catch (NumberFormatException e) {
            Log.e("commandLeicaTag", "指令17030抛出异常" + e.getMessage());
        }

        String str = "%R1P,0," + trId + ":" + status + "\r\n";
        return str;
    }

    /**
     * Same EDM mapping as CUSTOM_SetTarget: 1→0, 2→1, 0 and 3→2.
     */
    private String BAP_SetTargetType(int trId, String type) {
        int status = 1;
        try {
            int nMode = Integer.parseInt(type);
            if (nMode != 0 && nMode != 2 && nMode != 3 && nMode != 1) {
                status = 1;
            } else {
                Parmas parmas = ContentProviderManager.query(1);
                parmas.EDM = 2;
                if (nMode == 1)
                {
                    parmas.EDM = 0;
                } else if (nMode == 2)
                {
                    parmas.EDM = 1;
                }
                ContentProviderManager.Instance(context).update(1, parmas);
                SettingManager.GetInstance(context).SendCommd(null, "EDM");
                status = 0;
            }

        } catch (NumberFormatException e) {
            Log.e("commandLeicaTag", "指令17021抛出异常" + e.getMessage());
        }

        String str = "%R1P,0," + trId + ":" + status + "\r\n";
        return str;
    }

    /**
     * Field 1 is pressure and field 2 temperature; field 0 is ignored. Example: p 1013.25 and t 12
     * give 278.44 - 298.83/1.04393, about -7.81 ppm.
     */
    private String TMC_SetAtmCorr(int trId, String input) {
        int statu = 1;

        try {
            Parmas parmas = ContentProviderManager.query(1);
            String[] sppm = input.split(",");

            float p = Float.parseFloat(sppm[1]);
            float t = Float.parseFloat(sppm[2]);
            double ppm = 278.44 - (0.2949220 * p) / (1 + 0.003661 * t);
            // Values outside -30..60 for t or 560..1066 for p give status 1 and nothing is stored.
            if (!(t >= -30 && t <= 60 && p >= 560 && p <= 1066)) {
                statu = 1;
            } else {
                parmas.ITemp = t;
                parmas.IPress = p;
                parmas.IPpm = (float) ppm;

                ContentProviderManager.Instance(context).update(1, parmas);

                statu = 0;
            }
        } catch (NumberFormatException e) {
            Log.e("commandLeicaTag", "指令2028抛出异常" + e.getMessage());
        }
        String str = statu == 0 ? "%R1P,0," + trId + ":0" + "\r\n" : "%R1P,0," + trId + ":1" + "\r\n";
        return str;
    }

    /**
     * Field order is prism constant (IPsm divided by 1000), pressure, temperature, 0.
     */
    private String TMC_GetAtmCorr(int trId) {
        String str = "";

        Parmas parmas = ContentProviderManager.query(1);
        float t = parmas.ITemp;
        float p = parmas.IPress;
        float m = parmas.IPsm;

        String strT = Tools.getStrWithoutE(t);
        String strP = Tools.getStrWithoutE(p);
        String strM = Tools.getStrWithoutE(m / 1000.0);

        str = "%R1P,0," + trId + ":0," + strM + "," + strP + "," + strT + "," + 0 + "\r\n";
        return str;
    }

    private String TMC_GetPrismCorr(int trId) {
        return "%R1P,0," + trId + ":0," + Tools.getStrWithoutE(ContentProviderManager.query(1).IPsm / 1000.0) + "\r\n";
    }

    /**
     * The input is scaled by 1000 and must lie within ±100 after scaling; example: 0.0344 becomes
     * 34.4 in IPsm.
     */
    private String TMC_SetPrismCorr(int trId, String input) {
        int status = 1;
        try {
            float floatInput = Float.parseFloat(input) * 1000;
            if (floatInput >= -100 && floatInput <= 100) {

                Parmas parmas = ContentProviderManager.query(1);
                parmas.IPsm = floatInput;

                ContentProviderManager.Instance(context).update(1, parmas);
                status = 0;
            }

        } catch (NumberFormatException e) {
            Log.e("commandLeicaTag", "指令2024抛出异常" + e.getMessage());
        }

        return "%R1P,0," + trId + ":" + status + "\r\n";
    }

    private String TMC_GetAtmPpm(int trId) {
        float ppm = ContentProviderManager.query(1).IPpm;
        String str = "%R1P,0," + trId + ":0," + Tools.getStrWithoutE(ppm) + "\r\n";
        return str;
    }

    /**
     * Stores the ppm as given, with no range check.
     */
    private String TMC_SetAtmPpm(int trId, String strInput) {
        int status = 1;
        try {
            float floatInput = Float.parseFloat(strInput);

            Parmas parmas = ContentProviderManager.query(1);
            parmas.IPpm = floatInput;

            ContentProviderManager.Instance(context).update(1, parmas);

            status = 0;
        } catch (NumberFormatException e) {
            Log.e("commandLeicaTag", "指令2148抛出异常" + e.getMessage());
        }

        String str = "%R1P,0," + trId + ":" + status + "\r\n";
        return str;
    }

    /**
     * Reports the back target height, not the instrument height.
     */
    private String TMC_GetHeight(int trId) {
        double height = SurveyPointInfoManager.GetInstance(null).getSurveryBackTargetHeight();

        String str = "%R1P,0," + trId + ":0," + Tools.getStrWithoutE(height) + "\r\n";

        return str;
    }

    /**
     * Sets the back target height, the value read by TMC_GetHeight and sent with the MIX,HIGH
     * message.
     */
    private String TMC_SetHeight(int trId, String input) {
        int status = 1;
        try {
            double floatInput = Double.parseDouble(input);

            SurveyPointInfoManager.GetInstance(null).setSurveryBackTargetHeight(floatInput);

            status = 0;
        } catch (NumberFormatException e) {
            Log.e("commandLeicaTag", "指令2012抛出异常" + e.getMessage());
        }
        String str = "%R1P,0," + trId + ":" + status + "\r\n";
        return str;
    }

    private String TMC_SetInclineSwitch(int trId, String input) {
        int status = 0;
        try {
            int mode = Integer.parseInt(input);

            Parmas parmas = ContentProviderManager.query(1);
            // Any non-zero mode is stored as 2; TMC_GetInclineSwitch reports every non-zero state
            // as 1.
            parmas.CompensateState = mode == 0 ? 0 : 2;
            ContentProviderManager.Instance(context).update(1, parmas);
        } catch (NumberFormatException e) {
            Log.e("commandLeicaTag", "指令2006抛出异常" + e.getMessage());
            status = 1;
        }


        String str = "%R1P,0," + trId + ":" + status + "\r\n";
        return str;
    }

    private String TMC_GetInclineSwitch(int trId) {
        Parmas parmas = ContentProviderManager.query(1);
        int nMode = parmas.CompensateState == 0 ? 0 : 1;
        String str = "%R1P,0," + trId + ":0," + nMode + "\r\n";
        return str;
    }

    /**
     * Slot 4 equal to 1 is face 0 and anything else is face 1; fewer than five angle values gives
     * status 1.
     */
    private String TMC_GetFace(int trId) {
        String str = "%R1P,0," + trId + ":1,0\r\n";
        double[] angle = SurveyPointInfoManager.GetInstance(context).getHVAngle();
        if (angle != null && angle.length > 4) {
            boolean isIn = angle[4] == 1;

            str = "%R1P,0," + trId + ":0," + (isIn ? 0 : 1) + "\r\n";
        }

        return str;
    }

    /**
     * Field order is east, north, elevation, then instrument height, the same order TMC_SetStation
     * reads.
     */
    private String TMC_GetStation(int trId) {
        SurveyPointInfoManager manager = SurveyPointInfoManager.GetInstance(context);
        double northCoord = manager.getSurveryPtNorth();
        double eastCoord = manager.getSurveryPtEast();
        double elevation = manager.getSurveryPHight();

        double backTarget = manager.getSurveryDeviceHeight();

        String northStr = Tools.getStrWithoutE(northCoord);
        String eastStr = Tools.getStrWithoutE(eastCoord);
        String elevationStr = Tools.getStrWithoutE(elevation);
        String backTargetStr = Tools.getStrWithoutE(backTarget);

        String str = "%R1P,0," + trId + ":0," + eastStr + "," + northStr + "," + elevationStr + "," + backTargetStr + "\r\n";

        return str;
    }

    /**
     * Picks the name from Build.DISPLAY and, on one display prefix, from characters 7 and 8 of the
     * machine id; a machine id shorter than nine characters throws into parseAndResponse's
     * fallback.
     */
    private String CSV_GetInstrumentName(int trId) {
        String instrumentName = "NTS-591R10";
        String os = Build.DISPLAY;
        if (os.startsWith("CT2-B")) {
            String id = RegisterManage.GetInstance(null).getMachineID();
            if (id.startsWith("ST59") || id.startsWith("KT59")
                    || id.startsWith("HT59") || id.startsWith("TT59")) {
                String str = id.substring(7, 9);
                if (str.compareTo("SA") == 0 || str.compareTo("KA") == 0) {
                    instrumentName = "NT10";
                } else {
                    if (str.compareTo("HA") == 0) {
                        instrumentName = "GS05P";
                    } else if (str.compareTo("ES") == 0 || str.compareTo("EK") == 0) {
                        // keeps the default name
                    } else if (str.compareTo("ET") == 0) {
                        instrumentName = "R120";
                    } else if (str.compareTo("EH") == 0) {
                        instrumentName = "NTS-591R10";
                        instrumentName += "GT";
                    }
                }
            }
        } else if (os.startsWith("CT3") && os.endsWith("5006")) {
            instrumentName = "R120";
        } else if (os.endsWith("5003")) {
            instrumentName = "NS30";
        }

        String str = "%R1P,0," + trId + ":0," + instrumentName + "\r\n";
        return str;
    }

    /**
     * Same mapping as AUT_GetFineAdjustMode: robots report 1 for RobotMode 4, non-robots answer 5.
     */
    private String AUS_GetUserAtrState(int trId) {
        String str = "%R1P,0," + trId + ":5,0\r\n";

        if (ControlDataSourceGlobalUtil.isRobot()) {
            Parmas parmas = ContentProviderManager.query(1);
            int nStart = parmas.RobotMode == 4 ? 1 : 0;
            str = "%R1P,0," + trId + ":0," + nStart + "\r\n";
        }
        return str;
    }

    /**
     * The whole parameter string is the prism name; a match sends constant, type and creator,
     * otherwise status 1 with zeros.
     */
    private String BAP_GetUserPrismDef(int trId, String strInput) {
        String str = "%R1P,0," + trId + ":" + 1 + "," + 0 + "," + 0 + "," + 0 + "\r\n";

        List<PrismBean> beanList = PrismModuleManage.getInstance().getPrismBeans();

        for (int i = 0; i < beanList.size(); ++i) {
            PrismBean bean = beanList.get(i);
            if (strInput.compareTo(bean.getName()) != 0) {
                continue;
            }

            str = "%R1P,0," + trId + ":" + 0 + "," + Tools.getStrWithoutE(bean.getConstant()) + "," + bean.getType() + "," + bean.getCreator() + "\r\n";
            break;
        }

        return str;
    }

    /**
     * Needs name, constant, type and creator; an existing name is updated in place and a new name
     * is added.
     */
    private String BAP_SetUserPrismDef(int trId, String input) {
        int status = 1;
        try {
            String[] inputItem = input.split(",");
            if (inputItem.length < 4) {
                return "%R1P,0," + trId + ":" + status + "\r\n";
            }
            String name = inputItem[0];
            // Subtracts 0.0344 from the given constant; example: 0.0 becomes -0.0344, then it must
            // lie within ±100.
            float add = (Float.parseFloat(inputItem[1]) * 1000 - 34.4f) / 1000;
            if (!(add >= -100 && add <= 100)) {
                return "%R1P,0," + trId + ":" + status + "\r\n";
            }
            int type = Integer.parseInt(inputItem[2]);
            String creator = inputItem[3];

            List<PrismBean> beanList = PrismModuleManage.getInstance().getPrismBeans();
            boolean isAdded = true;
            for (int i = 0; i < beanList.size(); ++i) {
                PrismBean oldBean = beanList.get(i);
                if (name.compareTo(oldBean.getName()) != 0) {
                    continue;
                }

                oldBean.setConstant(add);
                oldBean.setType(type);
                oldBean.setCreator(creator);

                PrismModuleManage.getInstance().update(i, oldBean);

                isAdded = false;
                break;
            }

            if (isAdded) {
                PrismBean bean = new PrismBean(name, add, type, creator);
                PrismModuleManage.getInstance().add(bean);
            }

            status = 0;
        } catch (NumberFormatException e) {
            Log.e("commandLeicaTag", "指令17032抛出异常" + e.getMessage());
        }

        return "%R1P,0," + trId + ":" + status + "\r\n";
    }

    /**
     * Any request first clears the lock state and stops the survey; 1 enters lock mode 5 with EDM
     * 2, 0 leaves it, and other numbers save parameter row 1 unchanged with status 0.
     */
    private String AUS_SetUserLockState(int trId, String strInput) {
        int statu = 0;
        isLocking = false;
        lockStatus = -1;
        try {
            int robotModel = Integer.parseInt(strInput);

            Parmas parmas = ContentProviderManager.query(1);
            SettingManager.GetInstance(context).SendCommd(parmas, "Stop_Survey");
            if (robotModel == 1) {

                parmas.RobotMode = 5;
                parmas.EDM = 2;

                ProgramConfigWrapper.GetInstance(context).setLastLock(true);

                SettingManager.GetInstance(context).SendCommd(parmas, "EDM");

            } else if (robotModel == 0) {

                parmas.RobotMode = -1;

                ProgramConfigWrapper.GetInstance(context).setLastLock(false);

                SettingManager.GetInstance(context).SendCommd(null, "Robot_atr_unlock");
            }

            ContentProviderManager.Instance(context).update(1, parmas);
        } catch (NumberFormatException e) {
            statu = 1;
            Log.e("commandLeicaTag", "指令18007抛出异常" + e.getMessage());
        }

        String str = "%R1P,0," + trId + ":" + statu + "\r\n";
        return str;
    }

    /**
     * Encodes SurveyMode, EDM and DistanceLeast as one mode number; example: SurveyMode 3, EDM 2
     * and DistanceLeast 1 give 3. Unknown combinations give 0, still with status 0.
     */
    private String TMC_GetEdmMode(int trId) {
        Parmas parmas = ContentProviderManager.query(1);
        int nEdmW = parmas.EDM;
        int nTypeNum = parmas.SurveyMode;
        int least = parmas.DistanceLeast;

        int value = 1;
        switch (nTypeNum) {
            case 0:
                if (nEdmW == 0) {
                    value = 11;
                } else if (nEdmW == 2) {
                    value = 10;
                } else {
                    value = 0;
                }
                break;
            case 1:
                if (nEdmW == 2) {
                    value = 6;
                } else {
                    value = 0;
                }
                break;
            case 2:
                if (nEdmW == 0) {
                    value = 8;
                } else if (nEdmW == 2) {
                    if (least == 1) {
                        value = 9;
                    } else {
                        value = 7;
                    }
                } else {
                    value = 0;
                }
                break;
            case 3:
                if (nEdmW == 0) {
                    value = 5;
                } else if (nEdmW == 1) {
                    value = 1;
                } else if (nEdmW == 2) {
                    if (least == 1) {
                        value = 3;
                    } else {
                        value = 2;
                    }
                } else {
                    value = 0;
                }
                break;
            default:
                value = 0;
                break;
        }

        String str = "%R1P,0," + trId + ":0," + value + "\r\n";

        return str;
    }

    /**
     * Maps a mode number onto EDM, SurveyMode and DistanceLeast; example: mode 3 sets EDM 2,
     * SurveyMode 3, DistanceLeast 2. Unknown modes still save and push the unchanged parameters
     * but answer 1.
     */
    private String TMC_SetEdmMode(int trId, String strInput) {
        int statu = 1;

        Parmas parmas = ContentProviderManager.query(1);
        try {
            int nMode = Integer.parseInt(strInput);
            int newStatu = 0;
            switch (nMode) {
                case 1:
                case 14:
                    parmas.EDM = 1;
                    parmas.SurveyMode = 3;
                    parmas.DistanceLeast = 2;
                    break;
                case 2:
                case 3:
                case 4:
                case 13:
                    parmas.EDM = 2;
                    parmas.SurveyMode = 3;
                    parmas.DistanceLeast = nMode == 3 ? 2 : 1;
                    break;
                case 5:
                case 11:
                    parmas.EDM = 0;
                    parmas.SurveyMode = 3;
                    parmas.DistanceLeast = 2;
                    break;
                case 6:
                    parmas.EDM = 2;
                    parmas.SurveyMode = 1;
                    parmas.DistanceLeast = 2;
                    break;
                case 7:
                    parmas.EDM = 2;
                    parmas.SurveyMode = 2;
                    break;
                case 8:
                    parmas.EDM = 0;
                    parmas.SurveyMode = 2;
                    break;
                case 9:
                    parmas.EDM = 2;
                    parmas.SurveyMode = 1;
                    parmas.DistanceLeast = 1;
                    break;
                case 10:
                case 12:
                    parmas.EDM = 2;
                    parmas.SurveyMode = 0;
                    break;
                default:
                    newStatu = 1;
                    break;
            }
            ContentProviderManager.Instance(context).update(1, parmas);

            SettingManager.GetInstance(context).SendCommd(parmas, "EDM");

            statu = newStatu;

        } catch (NumberFormatException e) {
            Log.e("commandLeicaTag", "指令2020抛出异常" + e.getMessage());
        }
        String str = "%R1P,0," + trId + ":" + statu + "\r\n";
        return str;
    }

    /**
     * Needs at least four fields, read as east, north, height and instrument height; three or
     * fewer give status 1.
     */
    private String TMC_SetStation(int trId, String input) {
        int status = 1;
        try {
            String[] dd = input.split(",");

            if (dd.length <= 3) {
                return "%R1P,0," + trId + ":" + status + "\r\n";
            }

            double e = Double.parseDouble(dd[0]);
            double n = Double.parseDouble(dd[1]);
            double h = Double.parseDouble(dd[2]);
            double ih = Double.parseDouble(dd[3]);

            SurveyPointInfoManager.GetInstance(context).setSurveryPtNorth(n);
            SurveyPointInfoManager.GetInstance(context).setSurveryPtEast(e);
            SurveyPointInfoManager.GetInstance(context).setSurveryPtHight(h);
            SurveyPointInfoManager.GetInstance(context).setSurveryDeviceHeight(ih);

            status = 0;
        } catch (NumberFormatException e) {
            Log.e("commandLeicaTag", "指令2010抛出异常" + e.getMessage());
        }
        String str = "%R1P,0," + trId + ":" + status + "\r\n";
        return str;
    }

    /**
     * The azimuth arrives in radians and is stored in degrees before the azimuth setting is sent.
     */
    private String TMC_SetOrientation(int trId, String input) {
        int statu = 1;

        try {
            double azimuth = Double.parseDouble(input);
            azimuth = Math.toDegrees(azimuth);
            SurveyPointInfoManager.GetInstance(context).setAzimuth(azimuth);
            SettingManager.GetInstance(null).SendCommd(null, "Setting_Azimuth");
            statu = 0;
        } catch (NumberFormatException e) {
            Log.e("commandLeicaTag", "指令2113抛出异常" + e.getMessage());
        }
        String str = "%R1P,0," + trId + ":" + statu + "\r\n";
        return str;
    }
}
