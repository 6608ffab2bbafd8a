/*
 * Runs an Android bound service that gives other processes an AIDL interface to the total station.
 * Binder calls read and write survey values in SurveyPointInfoManager, or turn requests into
 * device commands sent through SettingManager, MsmtBluetoothManager and TopDeviceManage. In the
 * other direction, onCreate registers listeners on DataRecieveAnaliyse and registers this service
 * as ConnectionManager's listener. Events from both become byte strings that notifyClient
 * broadcasts under a lock to every callback that clients registered. onCreate must run before
 * binder calls, because it sets surveyPointInfoManager. onDestroy removes the listeners and kills
 * the callback list.
 */
package com.garnovex.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.android.BluetoothChat.CommandProcessor;
import com.android.BluetoothChat.ConnectionManager;
import com.android.BluetoothChat.MsmtBluetoothManager;
import com.peldeno.survey.Parmas;
import com.peldeno.survey.StringUtil;
import com.peldeno.survey.SurveyPointInfoManager;
import com.peldeno.totalstationLibrary.BaseCalculateManager;
import com.peldeno.totalstationLibrary.ProgramConfigWrapperInTSLibrary;
import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.connectserver.ProgramConfigWrapper;
import com.garnovex.contentprovider.ContentProviderManager;
import com.garnovex.manager.ControlCommandManager;
import com.garnovex.manager.DataRecieveAnaliyse;
import com.garnovex.manager.SettingManager;
import com.garnovex.manager.UnitLocationKeep;
import com.garnovex.motor.Tools;
import com.garnovex.setting.LeicaDevice;
import com.garnovex.topdevice.FileManage;
import com.garnovex.topdevice.TopDeviceManage;
import com.garnovex.totalStationServer.CallbackListener;
import com.garnovex.totalStationServer.TotalStationAIDL;
import com.garnovex.util.RobotCmdUtil;
import com.garnovex.util.TimeoutTimer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TotalStationService extends Service implements ConnectionManager.ConnectionListener {

    /**
     * Holds the callbacks that clients register through the binder. notifyClient broadcasts to
     * them, and onDestroy kills the list so that it accepts no further registrations.
     */
    private final RemoteCallbackList<CallbackListener> remoteCallbackList = new RemoteCallbackList<>();
    /**
     * Binder methods run on binder threads, so they may run at the same time as each other and as
     * the listener callbacks below.
     */
    private final TotalStationAIDL.Stub mBinder = new TotalStationAIDL.Stub() {


        @Override
        public int currentSurveryStatus() throws RemoteException {

            return surveyPointInfoManager.getReadySurvey();
        }

        @Override
        public double[] getAngle() throws RemoteException {

            return surveyPointInfoManager.getHVAngle();
        }

        @Override
        public double getAzimuth() throws RemoteException {

            return surveyPointInfoManager.getAzimuth();
        }

        @Override
        public double[] getBackSight() throws RemoteException {

            // Returns north, east and height, the same order that setBackSight reads.
            return new double[]{surveyPointInfoManager.getSurveryBackPtNorth(),
                    surveyPointInfoManager.getSurveryBackPtEast(),
                    surveyPointInfoManager.getSurveryBackPtHight()};
        }

        @Override
        public double getDeviceHeight() throws RemoteException {

            return surveyPointInfoManager.getSurveryDeviceHeight();
        }

        @Override
        public double[] getDistanceAndCoordinate() throws RemoteException {

            return surveyPointInfoManager.getCoorAndDis();
        }

        @Override
        public double[] getStationPoint() throws RemoteException {

            // Four values. The side is returned as a double, and setStationPoint turns it back
            // into an int.
            return new double[]{surveyPointInfoManager.getSurveryPtNorth(),
                    surveyPointInfoManager.getSurveryPtEast(),
                    surveyPointInfoManager.getSurveryPHight(),
                    surveyPointInfoManager.getSurveySide()};
        }

        @Override
        public double getTargetHeight() throws RemoteException {

            return surveyPointInfoManager.getSurveryBackTargetHeight();
        }


        @Override
        public void setAngle() throws RemoteException {

            surveyPointInfoManager.setHVangle(null);
        }

        @Override
        public void setAtrSpeed(int speed) throws RemoteException {

            ProgramConfigWrapper.GetInstance(null).setAtrSpeed(speed);
        }

        @Override
        public void setAzimuth(double azimuth) throws RemoteException {

            surveyPointInfoManager.setAzimuth(azimuth);
        }

        @Override
        public void setBackSight(double[] backSight) throws RemoteException {

            // The array must have at least three elements. A shorter array throws
            // ArrayIndexOutOfBoundsException partway through, after some values are already set.
            surveyPointInfoManager.setSurveryBackPtNorth(backSight[0]);
            surveyPointInfoManager.setSurveryBackPtEast(backSight[1]);
            surveyPointInfoManager.setSurveryBackPtHight(backSight[2]);
        }

        @Override
        public void setDeviceHeight(double deviceHeight) throws RemoteException {

            surveyPointInfoManager.setSurveryDeviceHeight(deviceHeight);
        }

        @Override
        public void setDistanceAndCoordinate() throws RemoteException {

            surveyPointInfoManager.setCoorAndDis(null);
        }

        @Override
        public void setReadySurvery(int ready) throws RemoteException {

            surveyPointInfoManager.setReadySurvey(ready);
        }

        @Override
        public void setStationPoint(double[] stationPoint) throws RemoteException {

            // Needs four elements. The cast truncates the side, so 1.9 is stored as 1.
            surveyPointInfoManager.setSurveryPtNorth(stationPoint[0]);
            surveyPointInfoManager.setSurveryPtEast(stationPoint[1]);
            surveyPointInfoManager.setSurveryPtHight(stationPoint[2]);
            surveyPointInfoManager.setSurveySide((int) stationPoint[3]);
        }

        @Override
        public void setTargetHeight(double targetHeight) throws RemoteException {

            surveyPointInfoManager.setSurveryBackTargetHeight(targetHeight);
        }

        @Override
        public void registerCallback(CallbackListener callback) throws RemoteException {

            // RemoteCallbackList keys callbacks by their binder, so registering the same callback
            // twice leaves one entry.
            remoteCallbackList.register(callback);
        }

        @Override
        public void unRegisterCallback(CallbackListener callback) throws RemoteException {

            remoteCallbackList.unregister(callback);
        }

        @Override
        public String getMotorVersion() throws RemoteException {

            return ControlDataSourceGlobalUtil.getMotorVersion();
        }

        @Override
        public String getAtrVersion() throws RemoteException {

            return ControlDataSourceGlobalUtil.getAtrVersion();
        }

        @Override
        public void setID_Change(int id, String params) throws RemoteException {

            // An id of 1 means a named command in params. Any other id, together with params, goes
            // to keyboardChange. params must not be null when id is 1, because compareTo on null
            // throws.
            if (id == 1) {
                // These three names go only to sendCommandATR and return early, which skips the
                // generic SendCommd at the end.
                if (params.compareTo("atrWindow") == 0 || params.compareTo("apf") == 0 || params.compareTo("apfWindow") == 0) {
                    SettingManager.GetInstance(getApplicationContext()).sendCommandATR(params);
                    return;
                } else if (params.compareTo("atrChange") == 0) {
                    // Sends nothing unless the mixed connection is up. The ATR window command
                    // carries the mode string from RobotMode and the window width and height from
                    // Parmas row 1.
                    if (ProgramConfigWrapper.GetInstance(getApplicationContext()).isMixConnected()) {

                        Parmas parmas = ContentProviderManager.query(1);

                        String sAtrWindow = StringUtil.getATRMixStr(parmas.RobotMode);
                        sAtrWindow = CommandProcessor.formatStrings("TS,SET,ATR", new String[]{sAtrWindow, parmas.atrWindowW + "", parmas.atrWindowH + ""});

                        MsmtBluetoothManager.sendData(sAtrWindow);

                        // When RobotMode is not -1, the EDM mode is also sent twice: once as a
                        // "0390" command through SettingManager with a 200 argument, and once as a
                        // TS,SET,EDM line over Bluetooth.
                        if (parmas.RobotMode != -1) {
                            BaseCalculateManager baseCalculateManager = new BaseCalculateManager();
                            int mode = parmas.EDM;
                            String edmcommand = baseCalculateManager.createCommand("0390", String.format("%s", mode));
                            SettingManager.GetInstance(getApplicationContext()).sendCommandProcess(edmcommand, 200);
                            sAtrWindow = CommandProcessor.formatDoubles("TS,SET,EDM", new double[]{parmas.EDM});
                            MsmtBluetoothManager.sendData(sAtrWindow);

                        }
                    }


                } else if (params.compareTo("prismConstantChange") == 0) {
                    if (ProgramConfigWrapper.GetInstance(getApplicationContext()).isMixConnected()) {
                        Parmas parmas = ContentProviderManager.query(1);
                        String sAtrWindow = CommandProcessor.formatStrings("TS,SET,CONSTANT", new String[]{parmas.IPsm + ""});
                        MsmtBluetoothManager.sendData(sAtrWindow);


                    }

                } else if (params.compareTo("Survey_Command") == 0) {
                    ControlCommandManager.Instance(null).setNormal();

                } else if (params.compareTo("Stop_Survey") == 0) {
                    ControlCommandManager.Instance(null).setIsLegal(false);
                    ControlCommandManager.Instance(null).setAtr(false);
                } else if (params.compareTo("HJ_Laser_Dis_Survey") == 0) {
                    ProgramConfigWrapperInTSLibrary.GetInstance(null).setLaserDistance("0");
                }


                // Every id-1 name except the three ATR ones ends here, including names that no
                // branch above matched.
                SettingManager.GetInstance(getApplicationContext()).SendCommd(ControlDataSourceGlobalUtil.p, params);

            } else {
                SettingManager.GetInstance(getApplicationContext()).keyboardChange(id, params);
            }


        }

        @Override
        public void switchFace() throws RemoteException {


            // Stops distance measurement and sends the ATR unlock before the angles are checked,
            // so both still happen if the method returns early for lack of angles.
            ControlCommandManager.Instance(getApplicationContext()).setStopDis(true);

            SettingManager.GetInstance(getApplicationContext()).SendCommd(null, "Robot_atr_unlock");

            final double[] angle = SurveyPointInfoManager.GetInstance(null).getOriginalAngle();
            final double[] targetAngle = SurveyPointInfoManager.GetInstance(null).getHVAngle();

            if (angle == null || targetAngle == null) {
                return;
            }
            // The command is built from the current HV angle, is hex-encoded for sending and is
            // logged to monitor.txt. The timeout timer starts before the command goes out, and
            // stopAngle runs before it.
            byte[] bytes = RobotCmdUtil.switchFaceCmd(targetAngle);
            String cmd = Tools.bytesToHexString(bytes, bytes.length);
            FileManage.saveLog("监测过程", "开始换面，发送指令：" + cmd, "monitor.txt", false);
            TimeoutTimer.startTimer(getApplicationContext());

            ControlCommandManager.Instance(getApplicationContext()).stopAngle();
            SettingManager.GetInstance(getApplicationContext()).sendSurveyCmd(cmd, 400);


        }

        @Override
        public void gotoHaAndVa(double ha, double va) throws RemoteException {

            ControlCommandManager.Instance(getApplicationContext()).setStopDis(true);

            SettingManager.GetInstance(getApplicationContext()).SendCommd(null, "Robot_atr_unlock");

            final double[] angle = SurveyPointInfoManager.GetInstance(null).getOriginalAngle();
            final double[] targetAngle = SurveyPointInfoManager.GetInstance(null).getHVAngle();

            // The two angles only act as a guard here. The move itself uses ha and va exactly as
            // the caller passed them.
            if (angle == null || targetAngle == null) {
                return;
            }
            byte[] bytes = RobotCmdUtil.gotoHaAndVaCmd(ha, va);
            String cmd = Tools.bytesToHexString(bytes, bytes.length);

            SettingManager.GetInstance(getApplicationContext()).sendSurveyCmd(cmd, 400);

        }

        @Override
        public void gotoHaAndVaWithDiff(double ha, double va, int diffHa, int diffVa)
                throws RemoteException {

            // Unlike the other goto methods, this one does no unlock and no angle check. It sends
            // straight through TopDeviceManage and then marks the rotation as a differential one.
            byte[] bytes = RobotCmdUtil.gotoHaAndVaDiffCmd(ha, va, diffHa, diffVa);
            String cmd = Tools.bytesToHexString(bytes, bytes.length);

            TopDeviceManage.GetInstance(null, null).SendCommand(cmd);

            ControlCommandManager.Instance(null).setIsMotorRotateDiff(true);

        }

        @Override
        public void gotoCoor(double north, double east, double high)
                throws RemoteException {

            ControlCommandManager.Instance(getApplicationContext()).setStopDis(true);

            SettingManager.GetInstance(getApplicationContext()).SendCommd(null, "Robot_atr_unlock");

            final double[] angle = SurveyPointInfoManager.GetInstance(null).getOriginalAngle();
            final double[] targetAngle = SurveyPointInfoManager.GetInstance(null).getHVAngle();

            if (angle == null || targetAngle == null) {
                return;
            }

            double north0 = SurveyPointInfoManager.GetInstance(null).getSurveryPtNorth();
            double east0 = SurveyPointInfoManager.GetInstance(null).getSurveryPtEast();
            double high0 = SurveyPointInfoManager.GetInstance(null).getSurveryPHight();
            // The azimuth from the station to the target is divided by 36000 before it is used as
            // ha.
            double ha = BaseCalculateManager.azimuthCalculate(north0, east0, north, east) / 36000;

            double deviceHigh = SurveyPointInfoManager.GetInstance(null).getSurveryDeviceHeight();
            // The target height is the point height plus the back target height minus the device
            // height. The vertical angle is the arctangent of its difference from the station
            // height over the horizontal distance. For a station at (0,0,10), a point at
            // (30,40,15) and equal device and target heights, the distance is 50 and va =
            // atan(5/50) ≈ 5.71. If the point were at height 5, va would be 360 − 5.71 = 354.29.
            double targetHigh = high + SurveyPointInfoManager.GetInstance(null).getSurveryBackTargetHeight() - deviceHigh;
            double distance = Math.sqrt(Math.pow(north0 - north, 2) + Math.pow(east0 - east, 2));
            // When the point is directly over the station, the distance is 0. A nonzero height
            // difference then gives atan(Infinity) = 90, and equal heights give NaN.
            double va = Math.toDegrees(Math.atan(Math.abs(targetHigh - high0) / distance));
            if (targetHigh < high0)
                va = 360 - va;
            byte[] bytes = RobotCmdUtil.gotoHaAndVaCmd(ha, va);
            String cmd = Tools.bytesToHexString(bytes, bytes.length);

            ControlCommandManager.Instance(getApplicationContext()).stopAngle();
            SettingManager.GetInstance(getApplicationContext()).sendSurveyCmd(cmd, 400);

        }

        @Override
        public void onGnssConnectStatus(boolean isConnected)
                throws RemoteException {

            // The port status is sent as 0 or 1 in a line ending with CR LF.
            if (!isConnected)
                MsmtBluetoothManager.sendData("GNSS,PORT,STATUS,0\r\n");
            else
                MsmtBluetoothManager.sendData("GNSS,PORT,STATUS,1\r\n");
        }

        @Override
        public void onGetGnssData(byte[] gnssData, int length)
                throws RemoteException {

            // Forwards only the first length bytes, decoded with the platform default charset. A
            // length greater than the array size throws.
            MsmtBluetoothManager.sendData(new String(gnssData, 0, length));
        }

        @Override
        public String getSN() throws RemoteException {

            return SurveyPointInfoManager.GetInstance(getApplicationContext()).getStrSN();
        }

        @Override
        public boolean getISAtr() throws RemoteException {

            return ControlCommandManager.Instance(null).isAtr();
        }

        @Override
        public void sendLeicaCommand(String commandStr) throws RemoteException {
            Log.e("sdkTest", "receive leica cmd:" + commandStr);
            byte[] data = commandStr.getBytes();
            // The text is passed to LeicaDevice as bytes in the default charset, along with its
            // byte count.
            LeicaDevice.getInstance(getApplicationContext()).onGetBtData(data.length, data);
        }

        @Override
        public double getLaserDistance() throws RemoteException {
            return ProgramConfigWrapperInTSLibrary.GetInstance(null).getLaserDistance();
        }

        @Override
        public boolean startTotalStationServer(int totalStationDeviceType, String strName) throws RemoteException {
            // The device type and name are not used. The result is only the current connection
            // status from UnitLocationKeep.
            return UnitLocationKeep.GetInstance(getApplicationContext()).getCurrentConnectStatue();

        }

        @Override
        public void setIDChangeWithParameters(String strIDChange, int[] iarray)

                throws RemoteException {

            // Only "writeCalibrationParameter" with exactly two values does anything: it stores X
            // and Y, then sends the name as a command. Any other name, or a wrong-length or null
            // array, is ignored. A null name throws in the string switch.
            switch (strIDChange) {
                case "writeCalibrationParameter":
                    if (iarray != null && iarray.length == 2) {
                        ControlDataSourceGlobalUtil.setCalibrationWriteX(iarray[0]);
                        ControlDataSourceGlobalUtil.setCalibrationWriteY(iarray[1]);
                        SettingManager.GetInstance(getApplicationContext()).SendCommd(null, strIDChange);
                    }
                    break;

                default:

                    break;
            }


        }

        @Override
        public int[] getCalibrationParameters() throws RemoteException {

            Log.e("测试", "调用了getCalibrationParameters");
            // Returns a new two-element array ordered X, Y, matching the order that
            // setIDChangeWithParameters takes.
            int[] iarray = new int[2];
            iarray[0] = ControlDataSourceGlobalUtil.getCalibrationX();
            iarray[1] = ControlDataSourceGlobalUtil.getCalibrationY();

            return iarray;
        }


    };
    /**
     * Set in onCreate. The binder getters and setters use it directly, and onBind is only called
     * after onCreate, so it is set by the time clients can call them.
     */
    SurveyPointInfoManager surveyPointInfoManager;
    /**
     * A RemoteCallbackList allows only one broadcast at a time, and beginBroadcast throws if one
     * is already active. This lock serializes notifyClient, which is called from listener threads
     * and from ConnectionManager.
     */
    private final Lock mLock = new ReentrantLock();

    /**
     * The ConnectionListener method, which also carries the service's own ATR and motor events.
     * Each callback's exception is caught separately, so one failing client does not stop delivery
     * to the rest.
     */
    @Override
    public void notifyClient(byte[] data, int length) {
        mLock.lock();
        try {
            int count = remoteCallbackList.beginBroadcast();


            for (int i = 0; i < count; i++) {
                try {
                    if (remoteCallbackList.getBroadcastItem(i) != null)
                        remoteCallbackList.getBroadcastItem(i).onCallback(data, length);
                } catch (Exception e) {
                    Log.e("notifyClient", "notify error:" + e.getMessage());
                }
            }
            // finishBroadcast must follow beginBroadcast before the next broadcast can start, so
            // it is also called on the outer error path.
            remoteCallbackList.finishBroadcast();
        } catch (Exception e) {
            Log.e("notifyClient", "notify error:" + e.getMessage());
            e.printStackTrace();
            remoteCallbackList.finishBroadcast();
        } finally {
            mLock.unlock();
        }
    }


    @Override
    public IBinder onBind(Intent intent) {

        return mBinder;
    }

    @Override
    public void onCreate() {

        surveyPointInfoManager = SurveyPointInfoManager.GetInstance(getApplicationContext());

        // Registers this service as ConnectionManager's listener, so data from the connection
        // reaches clients through notifyClient.
        ConnectionManager.getInstance().setConnectionListener(this);

        DataRecieveAnaliyse.GetInstance(getApplicationContext()).setOnAtrListener(new DataRecieveAnaliyse.OnAtrListener() {
            @Override
            public void onAtrStatus(int nStatus) {
                byte[] data;
                // Status 1 becomes "atrSuccess" and 2 becomes "atrFail". Any other value sends
                // nothing.
                if (nStatus == 1) {
                    data = "atrSuccess".getBytes();
                    notifyClient(data, data.length);
                } else if (nStatus == 2) {
                    data = "atrFail".getBytes();
                    notifyClient(data, data.length);

                }
            }
        });


        DataRecieveAnaliyse.GetInstance(getApplicationContext()).setOnAtrLockListener(new DataRecieveAnaliyse.OnAtrLockListener() {
            @Override
            public void onAtrLockStatus(int nStatus) {
                // Status 1 maps to "atrMoving", 3 to "atrLocked" and 4 to "atrPredication". Every
                // other value, 2 included, is sent as "atrUnLocking".
                String content = "atrUnLocking";
                if (nStatus == 1) {
                    content = "atrMoving";
                } else if (nStatus == 3) {
                    content = "atrLocked";
                } else if (nStatus == 4) {
                    content = "atrPredication";
                }
                byte[] data = content.getBytes();
                notifyClient(data, data.length);
            }
        });

        DataRecieveAnaliyse.GetInstance(getApplicationContext()).setOnLockLostListener(new DataRecieveAnaliyse.OnLockLostListener() {
            @Override
            public void onLockLost(int nStatus) {
                byte[] data;
                // Sends the raw status after a fixed prefix, for example "lock,lost,2".
                data = ("lock,lost," + nStatus).getBytes();
                notifyClient(data, data.length);
            }
        });

        DataRecieveAnaliyse.GetInstance(getApplicationContext()).setOnRotateListener(new DataRecieveAnaliyse.OnRotateListener() {
            @Override
            public void onRotateStatus(int nStatus) {
                byte[] data;
                // Statuses 1 to 4 map to the four motor messages. Any other value sends nothing.
                if (nStatus == 1) {
                    data = "motorStop".getBytes();
                    notifyClient(data, data.length);
                } else if (nStatus == 2) {
                    data = "motorOutTime".getBytes();
                    notifyClient(data, data.length);
                } else if (nStatus == 3) {
                    data = "motorRotateStopFail".getBytes();
                    notifyClient(data, data.length);
                } else if (nStatus == 4) {
                    data = "motorRotateStopSuccess".getBytes();
                    notifyClient(data, data.length);
                }
            }
        });


        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Clears every listener that onCreate set, so the singletons do not keep calling into this
        // service after it is destroyed.
        ConnectionManager.getInstance().setConnectionListener(null);
        DataRecieveAnaliyse.GetInstance(getApplicationContext()).setOnAtrListener(null);
        DataRecieveAnaliyse.GetInstance(getApplicationContext()).setOnAtrLockListener(null);
        DataRecieveAnaliyse.GetInstance(getApplicationContext()).setOnLockLostListener(null);
        DataRecieveAnaliyse.GetInstance(getApplicationContext()).setOnRotateListener(null);
        // Unregisters all client callbacks, and later register calls on this list will fail.
        remoteCallbackList.kill();
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returns the default from Service, so later binds do not get an onRebind call.
        return super.onUnbind(intent);
    }

}
