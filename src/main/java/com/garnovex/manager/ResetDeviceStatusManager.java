/*
 * Resets the instrument's state after a connection or mode change, using one Handler on the main
 * looper. resetDeviceStatus sends a Survey_Angle command and starts a polling step that retries
 * until the serial port can send. The reset step then rewrites stored Parmas record 1 for the
 * given mode and queues parameter and hardware-query commands. Only mode 10 goes on to a third
 * step, which broadcasts five times, a second apart, whether a temperature and pressure sensor is
 * present. The steps share the static count, enterMode and mContext and the instance field
 * sensorCount, all read and written on the main thread.
 */
package com.garnovex.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.peldeno.survey.CommandConstantUtil;
import com.peldeno.survey.Parmas;
import com.peldeno.totalstationLibrary.BaseCalculateManager;
import com.peldeno.totalstationLibrary.ProgramConfigWrapperInTSLibrary;
import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.connectserver.ProgramConfigWrapper;
import com.garnovex.contentprovider.ContentProviderManager;
import com.garnovex.glue.MainUIEvent;
import com.garnovex.register.RegisterManage;
import com.garnovex.topdevice.FileManage;

import de.greenrobot.event.EventBus;

public class ResetDeviceStatusManager {

    /**
     * 等待串口通信
     */
    private static final int WAIT_FOR_SERIAL_PORT_COMMUNICATE = 1;

    /**
     * 重置设备状态
     */
    private static final int RESET_DEVICE_STATUS = 2;

    /**
     * 广播是否有温度气压传感器，共发送五次
     */
    private static final int SEND_TAP_SENSOR = 3;
    /**
     * Set only when the singleton is first created; contexts passed to later getInstance calls are
     * ignored.
     */
    private static Context mContext;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private volatile static ResetDeviceStatusManager manager;
    /**
     * Mode of the reset in progress, replaced by each resetDeviceStatus call and read later by the
     * handler. Modes 10 and 12 clear the laser and cross-light fields, and only 10 leads to the
     * sensor broadcasts.
     */
    private static int enterMode = 10;
    /**
     * Number of sensor broadcasts sent in the current reset, set back to 0 before the first one.
     */
    private int sensorCount = 0;

    public static ResetDeviceStatusManager getInstance(Context context) {
        if (manager == null) {
            synchronized ((ResetDeviceStatusManager.class)) {
                if (manager == null) {
                    manager = new ResetDeviceStatusManager();
                    mContext = context;
                }
            }
        }
        return manager;
    }

    /**
     * 重置仪器状态
     */
    public void resetDeviceStatus(int mode) {
        // Sends the angle command first, then polls the port 20 ms later. A call made while an
        // earlier chain is still queued starts a second chain that shares count and enterMode with
        // it.
        SettingManager.GetInstance(mContext).SendCommd(null, "Survey_Angle");
        count = 0;
        enterMode = mode;
        resetHandler.sendEmptyMessageDelayed(WAIT_FOR_SERIAL_PORT_COMMUNICATE, 20);
    }

    /**
     * Retry counter for the serial-port wait, static and so shared by all resets; cleared on
     * success and on giving up.
     */
    private static int count = 0;

    /**
     * Bound to the main looper, so every step below runs on the UI thread one message at a time,
     * and the delays chain the steps rather than blocking.
     */
    private final Handler resetHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WAIT_FOR_SERIAL_PORT_COMMUNICATE) {
                if (ProgramConfigWrapperInTSLibrary.GetInstance(mContext).canSendCommand()) {
                    Log.e("resetDeviceTag", "串口可通信" + count);
                    count = 0;
                    // The port is ready, so the reset step follows after 50 ms.
                    sendEmptyMessageDelayed(RESET_DEVICE_STATUS, 50);
                } else {
                    // Up to 20 retries 300 ms apart; on giving up nothing further is scheduled, so
                    // Parmas stay unchanged and no commands follow.
                    if (count < 20) {
                        Log.e("resetDeviceTag", "等待串口可通信中" + count);
                        count++;
                        sendEmptyMessageDelayed(WAIT_FOR_SERIAL_PORT_COMMUNICATE, 300);
                    } else {
                        count = 0; //约6s仍不可通信则放弃
                    }
                }
            } else if (msg.what == RESET_DEVICE_STATUS) {
                // Reads stored record 1, changes it in memory below and writes it back before any
                // parameter command is queued.
                Parmas parmas = ContentProviderManager.query(1);
                if (ControlDataSourceGlobalUtil.isRobot() && ProgramConfigWrapper.GetInstance(mContext).isMonitorMode()) {
                    parmas.RobotMode = 4;//监测模式
                    parmas.EDM = 2;
                    ProgramConfigWrapper.GetInstance(mContext).setLastLock(false);
                }

                // Modes 10 and 12 share the laser reset. Trace for a robot in monitor mode with
                // mode 10: RobotMode is first set to 4, then overwritten here with -1, while EDM
                // stays 2.
                if (enterMode == 10 || enterMode == 12) {
                    if (ControlDataSourceGlobalUtil.isRobot() && enterMode == 10) {
                        parmas.RobotMode = -1;
                        ProgramConfigWrapper.GetInstance(mContext).setLastLock(false);
                    }
                    parmas.LaserIndication = 0;
                    parmas.LaserCentering = 0;
                    parmas.CrossLight = 0;
                    if (enterMode == 12) {
                        // Only mode 12 sends the unlock, with a Parmas object that already carries
                        // the cleared laser fields.
                        SettingManager.GetInstance(mContext).SendCommd(parmas, "Robot_atr_unlock");
                        FileManage.saveLog("回避问题测试", "已连接，重置仪器状态", "time.txt", false);
                    }
                    EventBus.getDefault().post(new MainUIEvent.ResetEvent(enterMode));
                }
                // Written back for every mode, including modes other than 10 and 12, where only
                // the monitor-mode change, if any, applies.
                ContentProviderManager.Instance(mContext).update(1, parmas);
                // EDM and the three laser settings are sent for every device and mode; only robots
                // get atrUpPower before them.
                if (ControlDataSourceGlobalUtil.isRobot()) {
                    SettingManager.GetInstance(mContext).sendParamsCmd("atrUpPower", 20);
                }
                SettingManager.GetInstance(mContext).sendParamsCmd("EDM", 150);
                SettingManager.GetInstance(mContext).sendParamsCmd("LaserIndication", 200);
                SettingManager.GetInstance(mContext).sendParamsCmd("LaserCentering", 250);
                SettingManager.GetInstance(mContext).sendParamsCmd("CrossLight", 300);
                if (!ControlDataSourceGlobalUtil.isRobot()) {
                    // Non-robot devices are asked for firmware type, IHTM and temperature-pressure
                    // sensor, and the two tilt values Rv and Rt; only the Rt command is also
                    // written to compensatorS.txt.
                    BaseCalculateManager calculateManager = new BaseCalculateManager();
                    String command = calculateManager.createCommand2(CommandConstantUtil.CMD_CTRL_R, 0, CommandConstantUtil.firmware_type);
                    SettingManager.GetInstance(null).sendCommandProcess(command, 350); //发送获取固件类型的命令
                    Log.d("commandHardwareTag", "发送获取固件类型的命令");
                    Log.d("commandHardwareTag", command);

                    command = calculateManager.createCommand2(CommandConstantUtil.CMD_CTRL_R, 0, CommandConstantUtil.ihtm_ta_sensor);
                    SettingManager.GetInstance(null).sendCommandProcess(command, 400); //发送获取IHTM和温度气压传感器的命令
                    Log.d("commandHardwareTag", "发送获取IHTM和温度气压传感器的命令");
                    Log.d("commandHardwareTag", command);

                    String CommandRv = calculateManager.createCommand2(CommandConstantUtil.CMD_TILT_R, 0, CommandConstantUtil.tilt_Rv);
                    SettingManager.GetInstance(null).sendCommandProcess(CommandRv, 450);

                    String CommandRt = calculateManager.createCommand2(CommandConstantUtil.CMD_TILT_R, 0, CommandConstantUtil.tilt_Rt);
                    FileManage.saveLog("发送获取补偿器类型的命令", CommandRt, "compensatorS.txt",true);
                    SettingManager.GetInstance(null).sendCommandProcess(CommandRt, 500);


                } else {
                    // Robots request the ATR tolerance instead of the four queries above.
                    SettingManager.GetInstance(mContext).sendParamsCmdATR("getATRTolerance", 5000);
                }
                // Modes other than 10 end here, so they never send the sensor broadcast.
                if (enterMode != 10) {
                    return;
                }
                // Starts a fresh count of five broadcasts, the first one second after the reset
                // step.
                sensorCount = 0;
                sendEmptyMessageDelayed(SEND_TAP_SENSOR, 1000);
            } else if (msg.what == SEND_TAP_SENSOR) {//发一下是否有温度气压传感器
                sensorCount++;
                String strSn = RegisterManage.GetInstance(mContext).getMachineID();
                // Machine IDs starting with ST51 or ST82 always report true. Otherwise a non-robot
                // needs both the firmware-type and TA-sensor flags, and a robot needs Android 11.
                // The flags are read again on each broadcast, so a later broadcast can report a
                // value that changed after the first.
                boolean enableTap;
                if (strSn.startsWith("ST51") || strSn.startsWith("ST82")) {
                    enableTap = true;
                } else if (!ControlDataSourceGlobalUtil.isRobot() &&
                        ProgramConfigWrapperInTSLibrary.GetInstance(mContext).getFirmwareType() &&
                        ProgramConfigWrapperInTSLibrary.GetInstance(mContext).getTASensorStatus()) {
                    enableTap = true;
                } else if (ControlDataSourceGlobalUtil.isRobot() && ControlDataSourceGlobalUtil.isAndroid11()) {
                    enableTap = true;
                } else {
                    enableTap = false;
                }
                // Broadcast with action com.garnovex.tempSensor and boolean extra hasTempSensor,
                // sent through the context stored at first getInstance.
                Intent intent = new Intent();
                intent.setAction("com.garnovex.tempSensor");//设置intent的action
                intent.putExtra("hasTempSensor", enableTap);
                mContext.sendBroadcast(intent);
                Log.d("resetDeviceTag", "发送了是否有温度气压传感器？" + enableTap);
                // sensorCount reaches 5 on the fifth broadcast, about four seconds after the
                // first, and no further message is queued.
                if (sensorCount >= 5) {
                    return; //发五次
                }else {
                    sendEmptyMessageDelayed(SEND_TAP_SENSOR, 1000);
                }
            }
        }
    };
}
