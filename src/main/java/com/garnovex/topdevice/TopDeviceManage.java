/*
 * Keeps one shared connection to a receiver device over a serial port, Bluetooth, WiFi or a local
 * link, and routes its traffic both ways. A link type is picked from the fixed list, a device is
 * picked on it, and Connect starts a connection whose result arrives asynchronously through the
 * connect listener. Incoming bytes go to the data parser, unless the registration check reports
 * over-registration, and then to every named receiver listener. Outgoing commands are hex text
 * turned into bytes, or raw byte slices. On a robot over a serial port, a one-second watchdog
 * power-cycles the board when data stops arriving.
 */
package com.garnovex.topdevice;

import android.content.Context;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;

import com.peldeno.serverlibrary.LocationManagerUtil;
import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.connectserver.ProgramConfigWrapper;
import com.garnovex.coordtransform.CCoordTransform;
import com.garnovex.coordtransform.CCoordinateSystemManage;
import com.garnovex.devicepar.DeviceParManage;
import com.garnovex.glue.MainUINotify;
import com.garnovex.gnssparse.GnssRefStationData;
import com.garnovex.manager.ControlCommandManager;
import com.garnovex.manager.DataRecieveAnaliyse;
import com.garnovex.manager.GpsElectrifyManager;
import com.garnovex.network.CorsClientManage;
import com.garnovex.topdevice.ConnectListener.CommanderStatus;
import com.garnovex.topdevice.TopDataIOFactory.DataLinkerType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Meant to be used through GetInstance; it is the only place that sets the context, which most
 * methods dereference.
 */
public class TopDeviceManage {

    /**
     * Set only on the first GetInstance call that has a non-null context; getmTopDevice returns
     * null until then.
     */
    private static TopDeviceManage mTopDevice = null;

    private DataLinkerType[] mAvailableLinkerTypes = null;
    /**
     * Connect sets STATE, the connect callback sets SUCCESS or FAIL, and Disconnect sets FAIL;
     * string commands and mask-angle calls need SUCCESS.
     */
    private CommanderStatus mConnectedStatus = CommanderStatus.FAIL;

    private CCoordTransform mCoordTransform = null;
    private Context mContext = null;

    /**
     * True once LOCAL is selected as the link, otherwise it holds the result of the last
     * SetSelectedDevice call.
     */
    private boolean mbConnectable = false;
    private LocationManager mLocationManager = null;
    private GnssRefStationData mRefStationData = null;

    private TopDataIOInterface mTopDataIOInterface = null;
    /**
     * Kept parallel to mClassName: entry i here is keyed by name i there, and the IO callback
     * looks listeners up by that pairing, so both lists must change together.
     */
    private List<Map<String, ReceiverListener>> mListReceiverIOListener = new ArrayList<>();
    private TotalStaionListener mDataReciveCallBack = null;
    private List<String> mClassName = new ArrayList<>();
    private String strDataResult = "";

    private TopIOListener mTopIOListener = new TopIOListener();

    public static TopDeviceManage getmTopDevice() {
        return mTopDevice;
    }

    /**
     * Remaining reconnect attempts after a failed connection, set through setCount and reset to 0
     * on success or when Connect cannot start.
     */
    private int count = 0;
    /**
     * Timestamped command log, replaced with an empty list on every Connect call.
     */
    private List<String> ioCmd = new ArrayList<>();


    private class TopIOListener extends TopDataIOListener {
        /**
         * Drops the chunk when iCount is not between 1 and the buffer length; otherwise the same
         * buffer goes to the parser and then to each listener in registration order.
         */
        public void OnIOCallBack(int iCount, byte[] pBuffer) {
            if (iCount <= 0 || iCount > pBuffer.length)
                return;

            if (!LocationManagerUtil.GetInstance(mContext.getApplicationContext()).isOverRegister()) {
                int iDataMode = ProgramConfigWrapper.GetInstance(mContext).getCurentSelectMode();
                DataRecieveAnaliyse.GetInstance(mContext).data(iDataMode, iCount, pBuffer);
            }

            if (null != mListReceiverIOListener) {
                for (int i = 0; i < mListReceiverIOListener.size(); i++) {
                    // When one name was registered twice, each entry holds its own listener, so
                    // both are called.
                    ReceiverListener Listener = mListReceiverIOListener.get(i).get(mClassName.get(i));
                    Listener.OnReceiverCallBack(iCount, pBuffer);
                }
            }
        }
    }

    private final ConnectListener mConnectListener = new ConnectListener() {
        // On failure with count 2, the first failure retries and leaves 1, and the second retries
        // and leaves 0. Each retry sleeps one second on the thread that delivered the callback and
        // then calls Connect again.
        public void OnConnectStatusCallBack(boolean isSucceed) {
            MainUINotify.eventDeviceConnectResult(isSucceed, "");

            if (isSucceed) {
                FileManage.saveLog("开关机记录", "连接成功" + count, "device.txt", false);
                count = 0;
                mConnectedStatus = CommanderStatus.SUCCESS;

                // The watchdog starts only on serial links in robot mode, right after the status
                // becomes SUCCESS.
                if (GetSelectedDataLinker() == DataLinkerType.SERIALPORT && ControlDataSourceGlobalUtil.isRobot()) {
                    if (GetConnectedStatus() == CommanderStatus.SUCCESS) {
                        startTimerAngle();
                    }
                }

            } else {
                FileManage.saveLog("开关机记录", "连接失败" + count, "device.txt", false);
                mConnectedStatus = CommanderStatus.FAIL;
                if (count > 0) {
                    count--;
                    FileManage.saveLog("开关机记录", "重新连接", "device.txt", false);
                    SystemClock.sleep(1000);
                    Connect();
                }
                if (GetSelectedDataLinker() == DataLinkerType.SERIALPORT && ControlDataSourceGlobalUtil.isRobot()) {
                    if (GetConnectedStatus() == CommanderStatus.SUCCESS) {
                        stopTimerAngle();
                    }
                }
            }
        }

        @Override
        public void OnDisConnectCallBack() {
            // Passes false so the UI is told the disconnect was not made by hand, then stops the
            // watchdog.
            Disconnect(false);
            stopTimerAngle();
        }
    };

    public TopDeviceManage() {
    }

    /**
     * Later calls ignore both arguments and return the stored instance; a first call with a null
     * context returns null. The coordinate transform is built only when the "sys" path exists and
     * the file loads, so mCoordTransform may stay null.
     */
    public static TopDeviceManage GetInstance(Context context, LocationManager locationManager) {
        if (mTopDevice == null && context != null) {
            mTopDevice = new TopDeviceManage();
            mTopDevice.mContext = context;
            mTopDevice.mLocationManager = locationManager;
            CorsClientManage.GetInstance().setVersion(ControlDataSourceGlobalUtil.getAppFormalVersionName(context));

            String strProjPath = FileManage.getChildFilePathName(FileManage.GetInstance().getFilePathString(), "sys");
            if (null != strProjPath) {
                CCoordinateSystemManage coordinateSystem = new CCoordinateSystemManage();
                if (coordinateSystem.LoadformFile(strProjPath)) {
                    mTopDevice.mCoordTransform = new CCoordTransform();
                    mTopDevice.mCoordTransform.SetDestEllipsoidPar(coordinateSystem.GetCoordinateSystemPar().getEllipPar());
                    mTopDevice.mCoordTransform.SetSevenPar(coordinateSystem.GetCoordinateSystemPar().getSevenPar());
                }
            }
        }

        return mTopDevice;
    }

    private Timer timerAngle = null;
    private TimerTask taskAngle = null;

    // Power-cycles the main board when no data has arrived for more than 10 seconds
    private void startTimerAngle() {
        // Stops any earlier timer first, so at most one watchdog is scheduled.
        stopTimerAngle();
        timerAngle = new Timer();
        taskAngle = new TimerTask() {
            @Override
            public void run() {

                // Compares the absolute gap, so a clock jump in either direction counts; for
                // example, last receive at 1000 and now 12500 gives 11500, which is above 10000
                // and triggers a reset.
                if (GetConnectedStatus() == CommanderStatus.SUCCESS && !ControlCommandManager.Instance(mContext).isStop()) {
                    long presentTime = System.currentTimeMillis();
                    if (Math.abs(presentTime - mTopDataIOInterface.getLastReceiveTime()) > 10 * 1000) {
                        if (!ControlCommandManager.Instance(mContext).isResetAngle()) {
                            // Setting the flag before power cycling makes later ticks skip the
                            // reset while the flag stays true.
                            ControlCommandManager.Instance(mContext).setResetAngle(true);
                            FileManage.saveLog("主控板上电", "超时了,上次收到的时间" + mTopDataIOInterface.getLastReceiveTime() + ",当前时间" + presentTime, "time.txt", false);
                            // Power off, wait 1 s, power on, wait 2 s, all on the timer thread, so
                            // the next ticks wait until this finishes.
                            GpsElectrifyManager.getInstance(mContext).destroyElectrify();
                            SystemClock.sleep(1000);
                            GpsElectrifyManager.getInstance(mContext).initElectrify();
                            SystemClock.sleep(2000);

                            FileManage.saveLog("主控板上电", "上电完成", "time.txt", false);

                            if (callback != null) {
                                FileManage.saveLog("状态重置回调", "callback : 回调", "time.txt", false);
                                callback.connectCallback();
                            }
                        }
                    }
                }
            }
        };
        // First run after one second, then once a second with a fixed delay between runs.
        timerAngle.schedule(taskAngle, 1000, 1000);
    }

    /**
     * Does nothing when no watchdog exists; otherwise it cancels the task and the timer and purges
     * its queue.
     */
    private void stopTimerAngle() {
        if (taskAngle != null) {
            taskAngle.cancel();
            taskAngle = null;
        }
        if (timerAngle != null) {
            timerAngle.cancel();
            timerAngle.purge();
            timerAngle = null;
        }
    }

    /**
     * Accepts only types from the available list, which must already be built. Reselecting the
     * current type returns true without creating a new link. A new type gets a fresh link from the
     * factory, with this manager's IO listener attached.
     */
    private boolean SetSelectedDataLikner(DataLinkerType dataLinkerType) {
        if (mAvailableLinkerTypes == null)
            return false;

        boolean isFind = false;
        for (DataLinkerType type : mAvailableLinkerTypes) {
            if (dataLinkerType == type) {
                isFind = true;
                break;
            }
        }

        if (!isFind)
            return false;

        if (mTopDataIOInterface != null && mTopDataIOInterface.GetDataLinkerType() == dataLinkerType)
            return true;

        // Only detaches the old link's listener; the old link is not told to disconnect here.
        if (mTopDataIOInterface != null)
            mTopDataIOInterface.UnRegIOListener();

        mTopDataIOInterface = TopDataIOFactory.CreateDataLiner(dataLinkerType, mContext);
        mbConnectable = (dataLinkerType == DataLinkerType.LOCAL);

        // Regist Data Receiver Call Back
        mTopDataIOInterface.RegIOListener(mTopIOListener);
        switch (dataLinkerType) {
            case LOCAL:
            case SERIALPORT:
            case BLUETOOTH:
            case WIFI:
                // These four types share the link with the CORS client for differential data; any
                // other type clears it.
                CorsClientManage.GetInstance().SetDiffIOInterface(mTopDataIOInterface);
                break;
            default:
                CorsClientManage.GetInstance().SetDiffIOInterface(null);
                break;
        }

        return mTopDataIOInterface != null;
    }

    public boolean isGpsEnable() {
        // True when the allowed-providers setting contains "gps".
        String provider = Settings.Secure.getString(mContext.getContentResolver(), Settings.System.LOCATION_PROVIDERS_ALLOWED);

        return provider.contains("gps");
    }

    /**
     * A true result only means the attempt started; success or failure comes later through
     * mConnectListener. When no link is selected or over-registration is reported, the retry
     * budget is zeroed so a pending retry chain stops.
     */
    public boolean Connect() {
        ioCmd = new ArrayList<>();

        if (mTopDataIOInterface == null) {
            count = 0;
            return false;
        }

        if (LocationManagerUtil.GetInstance(mContext.getApplicationContext()).isOverRegister()) {
            count = 0;
            return false;
        }

        mConnectedStatus = CommanderStatus.STATE;
        mTopDataIOInterface.RegConnectListener(mConnectListener);
        mTopDataIOInterface.Connect();

        return true;
    }

    /**
     * The flag is only forwarded to the UI event; the reference station data is cleared on every
     * disconnect.
     */
    public boolean Disconnect(boolean bHandConnect) {
        if (mTopDataIOInterface == null)
            return false;

        mTopDataIOInterface.DisConnect();
        mConnectedStatus = CommanderStatus.FAIL;
        MainUINotify.eventDeviceDisConnectResult(bHandConnect);
        mRefStationData = null;

        return true;
    }

    public void addIOCmd(String cmd) {
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
        ioCmd.add(date + "::" + cmd + "\n");
    }

    public String[] GetAvailableDevices() {
        if (mTopDataIOInterface == null)
            return null;

        return mTopDataIOInterface.GetAvailableDevices();
    }

    public DataLinkerType[] GetAvailableLikner() {
        // Filled on first call with SERIALPORT at index 0, BLUETOOTH at 1, WIFI at 2 and LOCAL at 3.
        // The index-based setter fails until this has run.
        if (mAvailableLinkerTypes == null) {
            mAvailableLinkerTypes = new DataLinkerType[4];
            mAvailableLinkerTypes[0] = DataLinkerType.SERIALPORT;
            mAvailableLinkerTypes[1] = DataLinkerType.BLUETOOTH;
            mAvailableLinkerTypes[2] = DataLinkerType.WIFI;
            mAvailableLinkerTypes[3] = DataLinkerType.LOCAL;
        }

        return mAvailableLinkerTypes;
    }

    public CommanderStatus GetConnectedStatus() {
        return mConnectedStatus;
    }

    public DataLinkerType GetSelectedDataLinker() {
        if (mTopDataIOInterface == null)
            return null;

        return mTopDataIOInterface.GetDataLinkerType();
    }

    /**
     * Returns -1 before GetAvailableLikner has built the list or when no link is selected;
     * otherwise the position, for example WIFI gives 2.
     */
    public int GetSelectedDataLinkerIndex() {
        DataLinkerType dataLinkerType = GetSelectedDataLinker();
        if (mAvailableLinkerTypes == null)
            return -1;
        for (int i = 0; i < mAvailableLinkerTypes.length; i++) {
            if (mAvailableLinkerTypes[i] == dataLinkerType)
                return i;
        }

        return -1;
    }

    public String GetSelectedDevice() {
        if (mTopDataIOInterface == null)
            return null;

        return mTopDataIOInterface.GetSelectedDeviceName();
    }

    public int GetSelectedDeviceItem() {
        if (mTopDataIOInterface == null)
            return -1;

        return mTopDataIOInterface.GetSelectedDeviceItem();
    }

    /**
     * iPos follows the GetAvailableLikner order, so 1 selects BLUETOOTH; out-of-range values
     * return false.
     */
    public boolean SetSelectedDataLikner(int iPos) {
        if (mAvailableLinkerTypes == null)
            return false;

        if (iPos < 0 || iPos >= mAvailableLinkerTypes.length)
            return false;

        return SetSelectedDataLikner(mAvailableLinkerTypes[iPos]);
    }

    /**
     * Overwrites the connectable flag with the link's answer, including after LOCAL set it true.
     */
    public boolean SetSelectedDevice(int iPos) {
        if (mTopDataIOInterface == null)
            return false;

        mbConnectable = mTopDataIOInterface.SetSelectedDevice(iPos);
        return mbConnectable;
    }

    public boolean SetSelectedDevice(String strDeviceName) {
        if (mTopDataIOInterface == null)
            return false;

        mbConnectable = mTopDataIOInterface.SetSelectedDevice(strDeviceName);

        return mbConnectable;
    }

    public String getGarnoVexServerDataString() {
        return strDataResult;
    }

    /**
     * Requires non-empty text, a link, no over-registration and a SUCCESS status. For example, "AA
     * 0B\r\n" becomes the two bytes 0xAA and 0x0B; malformed hex returns false without sending.
     */
    public boolean SendCommand(String cmd) {
        if (cmd.isEmpty())
            return false;

        if (mTopDataIOInterface == null)
            return false;

        if (LocationManagerUtil.GetInstance(mContext.getApplicationContext()).isOverRegister())
            return false;

        if (mConnectedStatus != CommanderStatus.SUCCESS)
            return false;

        byte[] cmdAry = HexCommandtoByte(cmd.getBytes());
        if (cmdAry == null)
            return false;

        strDataResult = "";
        return mTopDataIOInterface.SendData(cmdAry.length, cmdAry);
    }

    /**
     * Unlike the string form, this does not check the connection status. An index of 0 sends the
     * array as given, with iCount as its length. Otherwise bytes iIndex to iIndex+iCount-1 are
     * copied, so index 2 with count 3 sends bytes 2, 3 and 4.
     */
    public boolean SendCommand(byte[] szCommand, int iIndex, int iCount) {
        if (mTopDataIOInterface == null)
            return false;

        if (LocationManagerUtil.GetInstance(mContext.getApplicationContext()).isOverRegister())
            return false;

        byte[] data = (iIndex == 0) ? szCommand : Arrays.copyOfRange(szCommand, iIndex, iIndex + iCount);
        return mTopDataIOInterface.SendData(iCount, data);
    }

    // Parses a space-separated hex string such as "AA 0B 01" into bytes
    public byte[] HexCommandtoByte(byte[] cmd) {
        if (cmd == null || cmd.length == 0)
            return null;

        int iLength = cmd.length;
        // Strips only trailing newline, carriage return and space. If stripping leaves nothing,
        // the result is null.
        while ((cmd[iLength - 1] == '\n') || (cmd[iLength - 1] == '\r') || (cmd[iLength - 1] == ' ')) {
            iLength--;
            if (iLength < 1)
                return null;
        }

        String strCmd = new String(cmd, 0, iLength);
        // Splits on single spaces, so a double space yields an empty token that fails the
        // two-character rule, and "A 0B" fails on "A".
        String[] strArray = strCmd.split(" ");
        int cmdLength = strArray.length;

        cmd = new byte[cmdLength];
        for (int iCmdIndex = 0; iCmdIndex < cmdLength; iCmdIndex++) {
            if (strArray[iCmdIndex].length() != 2)
                return null;

            // The hex value is narrowed to a byte, so "FF" parses as 255 and is stored as -1.
            try {cmd[iCmdIndex] = (byte)Integer.parseInt(strArray[iCmdIndex], 16);
            } catch (Exception e) {
                return null;
            }
        }

        return cmd;
    }

    public boolean IsConnectAble() {
        return mbConnectable;
    }

    public void ReTotalStaionListener(TotalStaionListener totalStaionCallback) {
        mDataReciveCallBack = totalStaionCallback;
    }

    /**
     * Appends without checking for duplicates; the name is both the map key and the matching
     * mClassName entry.
     */
    public void RegReceiverListener(String mainUIMeasureActivity, ReceiverListener receiverListener) {
        Map<String, ReceiverListener> map = new HashMap<>();
        map.put(mainUIMeasureActivity, receiverListener);
        mClassName.add(mainUIMeasureActivity);
        mListReceiverIOListener.add(map);
    }

    /**
     * Removes every entry with that name; stepping i back keeps the element that moved into slot i
     * from being skipped.
     */
    public void UnReceiverListener(String mainUIMeasureActivity) {
        for (int i = 0; i < mListReceiverIOListener.size(); i++) {
            if (mListReceiverIOListener.get(i).containsKey(mainUIMeasureActivity)) {
                mListReceiverIOListener.remove(i);
                mClassName.remove(i);
                i--;
            }
        }
    }

    public void UnRegisterTotalStationListener() {
        mDataReciveCallBack = null;
    }

    /**
     * False unless connected; Bluetooth and WiFi store the angle only when the version check
     * passes, and the serial result reports whether the command was sent.
     */
    public boolean setMaskAngle(int angle) {
        if (CommanderStatus.SUCCESS != mConnectedStatus)
            return false;

        switch (mTopDataIOInterface.GetDataLinkerType()) {
            case BLUETOOTH:
            case WIFI: {
                if (DeviceParManage.GetInstance().IsSicVersion20()) {
                    DeviceParManage.GetInstance().SetMaskAngle(angle);
                    return true;
                }
                return false;
            }
            // The mask command is sent over the serial port, and the result reports whether it was sent.
            case SERIALPORT: {
                String strCmd = GnssCommandTrimble.GetSetMaskAngleCommand(angle);
                return SendCommand(strCmd);
            }
            default:
                return false;
        }
    }

    /**
     * Returns 0 when not connected or on other link types; the serial port always reports 5.
     */
    public int getMaskAngle() {
        if (CommanderStatus.SUCCESS != mConnectedStatus)
            return 0;

        switch (mTopDataIOInterface.GetDataLinkerType()) {
            case BLUETOOTH:
            case WIFI:
                return DeviceParManage.GetInstance().GetMaskAngle();
            case SERIALPORT:
                return 5;
            default:
                return 0;
        }
    }

    /**
     * The watchdog calls this after each power cycle; null means no callback.
     */
    public void setCallback(OnConnectCallback callback) {
        this.callback = callback;
    }

    public interface OnConnectCallback {
        void connectCallback();
    }

    private OnConnectCallback callback = null;

    /**
     * Sets how many reconnects a failed connection may trigger, so it must be set before Connect
     * for retries to happen.
     */
    public void setCount(int count) {
        this.count = count;
    }
}
