/*
 * Keeps one shared, timer-driven poller that repeatedly sends frames to the connected instrument
 * through TopDeviceManage, plus static mode flags that decide which frame goes out. Instance
 * creates the singleton on first call, keeps that first Context, and starts a Timer that runs
 * tTask every 150 ms from then on. startAngle and stopAngle turn polling on or off through the
 * stop flag, depending on the configured select mode. In mode 0 they send one-off request and stop
 * commands instead. In mode 5 tTask does the polling, and over Bluetooth a text start or stop
 * command is sent as well. Callers write the flags through the setters, and the timer thread reads
 * them on its next tick, so a change takes effect within about one period.
 */
package com.garnovex.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.peldeno.audio.AudioPlayerManager;
import com.peldeno.serverlibrary.GlobleCommandManager;
import com.peldeno.survey.CommandConstantUtil;
import com.peldeno.survey.Parmas;
import com.peldeno.totalstationLibrary.BaseCalculateManager;
import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.connectserver.ProgramConfigWrapper;
import com.garnovex.contentprovider.ContentProviderManager;
import com.garnovex.motor.Tools;
import com.garnovex.topdevice.FileManage;
import com.garnovex.topdevice.TopDataIOFactory;
import com.garnovex.topdevice.TopDeviceManage;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

public class ControlCommandManager {

    /**
     * Singleton reference, volatile so the double-checked read in Instance sees a fully set-up
     * object.
     */
    private static volatile ControlCommandManager controlCommandManager = null;
    private static Queue<String> commands = new LinkedList<String>();
    private static Timer timer;
    /**
     * The only task on timer; it reads the static flags below, which is why they are static rather
     * than per instance.
     */
    private static tTask timerTask;
    private static Context mcontext;
    private static BaseCalculateManager baseCalculateManager;
    private static String cmd = "";
    /**
     * Polling gate read by the timer thread on every tick; true means tTask does nothing. It
     * starts true, so nothing is sent until startAngle runs in mode 5.
     */
    private static volatile boolean stop = true;
    /**
     * Bound to the main looper whatever thread builds the singleton, so runnables posted from
     * stopAngle run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static boolean isContinuousMeas = false;

    private static boolean stopDisEasy=false;
    private static boolean stopDis=false;
    /**
     * tTask checks isAtr, isLock, isPS, isMotorRotate, isMotorRotateDiff, isCalibration and
     * isRateCalibration in that order, and the first one set picks the frame, so setting two at
     * once gives the earlier one.
     */
    private static boolean isAtr = false;
    private static boolean isLock = false;
    private static boolean isPS = false;
    private static boolean isDistance = false;
    private static boolean isUnlockATR = false;
    private static boolean isUnlockPS = false;
    private static boolean isUnlockRotate = false;
    private static boolean isMotorRotate = false;
    private static boolean isMotorRotateDiff = false;

    private static boolean isCalibration=false;

    /**
     * Unlike most flags here this and isLegal are per instance; because there is one singleton the
     * difference only matters if another instance is created.
     */
    private boolean isResetAngle=false;

    private static boolean isMixRotate=false;//是否是混合控制旋转


    private static boolean isRateCalibration=false;

    private boolean isLegal=false;


    /**
     * The context and timer are set only on the first call; later calls return the existing
     * instance and ignore their context argument.
     */
    public static ControlCommandManager Instance(Context context) {
        if (controlCommandManager == null) {
            synchronized (ControlCommandManager.class) {
                if (controlCommandManager == null) {
                    ControlCommandManager created = new ControlCommandManager();
                    mcontext = context;
                    baseCalculateManager = new BaseCalculateManager();
                    timer = new Timer();
                    timerTask = new tTask();
                    // java.util.Timer.schedule with a period runs at fixed delay on one background
                    // thread, so a slow tick pushes later ticks back instead of overlapping them.
                    timer.schedule(timerTask, 0l, 150l);
                    // Published only after the timer is running, so no caller can get an instance
                    // whose poller has not started.
                    controlCommandManager = created;
                }
            }
        }
        return controlCommandManager;
    }

    public boolean isAtr() {
        return isAtr;
    }

    public boolean isContinuousMeas() {
        return isContinuousMeas;
    }

    public boolean isDistance() {
        return isDistance;
    }

    public boolean isLegal() {
        return isLegal;
    }

    public boolean isLock() {
        return isLock;
    }

    public boolean isMixRotate() {
        return isMixRotate;
    }

    /**
     * Also reports true while mixed rotation is active, although tTask itself checks only
     * isMotorRotate and not isMixRotate.
     */
    public boolean isMotorRotate() {
        Log.e("surveyTag","isMotorRotate"+isMotorRotate+",isMixRotate"+isMixRotate);
        return isMotorRotate||isMixRotate;
    }

    public boolean isMotorRotateDiff() {
        return isMotorRotateDiff;
    }

    public boolean isPS() {
        return isPS;
    }

    public boolean isResetAngle() {
        return isResetAngle;
    }

    public boolean isStop() {
        return stop;
    }

    public boolean isStopDis() {
        Log.e("surveyTag", "isStopDis::" + stopDis);
        return stopDis;
    }

    public boolean isStopDisEasy() {
        Log.e("surveyTag", "isStopDisEasy::" + stopDisEasy);
        return stopDisEasy;
    }

    public boolean isUnlockATR() {
        return isUnlockATR;
    }

    public boolean isUnlockPS() {
        return isUnlockPS;
    }

    public boolean isUnlockRotate() {
        return isUnlockRotate;
    }

    public void setAtr(boolean b) {
        isAtr = b;
    }

    public void setContinuousMeas(boolean continuousMeas) {
        isContinuousMeas = continuousMeas;
    }

    public void setControlStop(boolean controlStop) {
        stop = controlStop;
    }

    public void setDistance(boolean b) {
        isDistance = b;
    }

    public void setIsCalibration(boolean b){
        isCalibration=b;
    }

    public void setIsLegal(boolean b){
        isLegal=b;
    }
    public void setIsMotorRotate(boolean b){
        Log.e("surveyTag","setIsMotorRotate"+b);
        isMotorRotate=b;
        Log.e("surveyTag","isMotorRotate"+isMotorRotate);

    }

    public void setIsMotorRotateDiff(boolean b){
        isMotorRotateDiff=b;
    }

    public void setIsRateCalibration(boolean b){
        isRateCalibration=b;
    }

    public void setLock(boolean b) {
        isLock = b;
    }

    public void setMixRotate(boolean b){
        Log.e("surveyTag","setMixRotate");
        isMixRotate=b;
    }

    /**
     * Clears the measuring and control flags that tTask checks, except isRateCalibration, so the
     * next tick falls through to the default frame. isMixRotate, isContinuousMeas, stop and the
     * stopDis flags are left as they are.
     */
    public void setNormal() {
        Log.e("surveyTag", "setNormal");
        isAtr = false;
        isLock = false;
        isPS = false;
        isDistance = false;
        isLegal = false;
        isMotorRotate = false;
        isMotorRotateDiff = false;
        isCalibration = false;
        setUnlockATR(false);
        setUnlockPS(false);
        setUnlockRotate(false);
    }

    public void setPS(boolean b) {
        isPS = b;
    }

    public void setResetAngle(boolean b){
        isResetAngle=b;
    }

    public void setStopDis(boolean b) {
        Log.e("surveyTag", "setStopDis::" + b);
        stopDis = b;
    }

    public void setStopDisEasy(boolean b) {
        Log.e("surveyTag", "setStopDisEasy::" + b);
        stopDisEasy = b;
    }

    public void setUnlockATR(boolean b) {
        isUnlockATR = b;
    }

    public void setUnlockPS(boolean b) {
        isUnlockPS = b;
    }

    public void setUnlockRotate(boolean b) {
        isUnlockRotate = b;
    }


    /**
     * The select mode is read from ProgramConfigWrapper on each call, so a mode change applies to
     * the next start rather than to polling already running.
     */
    public void startAngle() {
        int curentSelectMode = ProgramConfigWrapper.GetInstance(mcontext).getCurentSelectMode();
        switch (curentSelectMode) {
            case 0:
                // In mode 0 the poller stays idle and the angle is requested once directly.
                stop = true;
                /**
                 * 直接发送获取角度命令
                 */
                TopDeviceManage.GetInstance(mcontext, null).SendCommand(
                        GlobleCommandManager.GetInstance().getCommandRequestAngleHV());
                break;
            case 5:
                if (TopDeviceManage.GetInstance(mcontext, null).GetSelectedDataLinker()
                        == TopDataIOFactory.DataLinkerType.SERIALPORT) {
                    // On a serial link no start command is needed; polling alone drives the
                    // device.
                    stop = false;
                } else if (TopDeviceManage.GetInstance(mcontext, null).GetSelectedDataLinker()
                        == TopDataIOFactory.DataLinkerType.BLUETOOTH) {
                    /**
                     * 开始角度监控
                     */
                    byte[] cmdStart = "TS,CRCL,ANGLE,0\r\n".getBytes();
                    TopDeviceManage.GetInstance(mcontext, null).SendCommand(cmdStart, 0, cmdStart.length);
                }
                // Runs for every linker type in mode 5, so polling starts even when the link is
                // neither serial nor Bluetooth.
                stop = false;
                break;
            default:
                break;
        }
        // Blocks the calling thread for 100 ms in every mode, including modes that do nothing, so
        // avoid calling this on the UI thread.
        SystemClock.sleep(100);
    }

    public void stopAngle() {
        int curentSelectMode = ProgramConfigWrapper.GetInstance(mcontext).getCurentSelectMode();
        switch (curentSelectMode) {
            case 0:
                TopDeviceManage.GetInstance(mcontext, null).SendCommand(
                        GlobleCommandManager.GetInstance().getCommandStopAngleHV());
                // The 500 ms block gives the stop command time to be handled before the caller
                // goes on.
                SystemClock.sleep(500);
                break;
            case 5:
                // Acts only while polling is on, so a second stopAngle call in mode 5 sends
                // nothing and posts no second audio stop.
                if (stop == false) {
                    stop = true;
                    // Audio is stopped 200 ms later on the main thread, after stop is already
                    // true, so a tick already under way can finish first.
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AudioPlayerManager.getInstance(mcontext).stopPlay();
                        }
                    }, 200);
                    if (TopDeviceManage.GetInstance(mcontext, null).GetSelectedDataLinker()
                            == TopDataIOFactory.DataLinkerType.BLUETOOTH) {
                        /**
                         * 停止角度监控
                         */
                        byte[] cmdStop = "TS,CRCL,ANGLE,1\r\n".getBytes();
                        TopDeviceManage.GetInstance(mcontext, null).SendCommand(cmdStop, 0, cmdStop.length);
                    }
                }
                break;
            default:
                break;
        }
    }



    /**
     * Runs on the Timer thread; every send here is blocking I/O on that thread, and sends are
     * skipped whenever stop is true or the mode is not 5.
     */
    private static class tTask extends TimerTask {
        @Override
        public void run() {
            if (stop == false) {
                if (ProgramConfigWrapper.GetInstance(mcontext).getCurentSelectMode() == 5) {
                    // Robot devices get a single hex frame per tick chosen by the flags; other
                    // devices get four separate read commands.
                    if (ControlDataSourceGlobalUtil.isRobot()) {
                        String s = "";
                        boolean value = false;
                        if (isAtr) {
                            // RobotMode is queried from the content provider on each tick, so a
                            // change there affects the very next frame.
                            Parmas parmas = ContentProviderManager.query(1);
                            // Modes 1, 3 and 4 always use this frame, and mode 5 only while
                            // isDistance is false. For example RobotMode 5 with isDistance true
                            // matches neither branch, s stays empty and nothing is sent that tick.
                            if (parmas.RobotMode == 1 || parmas.RobotMode == 3 || parmas.RobotMode == 4 || (!isDistance && parmas.RobotMode == 5)) {
                                s = "55 AA 21 90 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 ea 00 AA 55";
                            } else if (parmas.RobotMode == 0) {//无棱镜
                                s = "55 AA 41 90 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 ea 00 AA 55";
                            }
                            // Guards the case where no RobotMode branch matched, so an empty
                            // string is never converted or sent.
                            if (s.compareTo("") != 0) {
                                byte[] temp = Tools.hexStringToBytes(s);
                                byte[] source = Tools.setSum(temp);//设置校验位
                                s = Tools.bytesToHexString(source, source.length);
                                value = TopDeviceManage.GetInstance(mcontext, null).SendCommand(s);
                            }
                        } else if (isLock) {
                            s = "55 AA 31 90 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 ea 00 AA 55";
                            // Each flag frame goes hex string to bytes, through Tools.setSum, then
                            // back to hex before sending, so only the bytes after that step reach
                            // the device.
                            byte[] temp = Tools.hexStringToBytes(s);
                            byte[] source = Tools.setSum(temp);//设置校验位
                            s = Tools.bytesToHexString(source, source.length);
                            value = TopDeviceManage.GetInstance(mcontext, null).SendCommand(s);
                        } else if (isPS) {
                            s = "55 AA 41 90 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 ea 00 AA 55";
                            byte[] temp = Tools.hexStringToBytes(s);
                            byte[] source = Tools.setSum(temp);//设置校验位
                            s = Tools.bytesToHexString(source, source.length);
                            value = TopDeviceManage.GetInstance(mcontext, null).SendCommand(s);
                        }else if(isMotorRotate){//电机控制
                            s = "55 AA e1 90 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 ea 00 AA 55";
                            byte[] temp = Tools.hexStringToBytes(s);
                            byte[] source = Tools.setSum(temp);//设置校验位
                            s = Tools.bytesToHexString(source, source.length);
                            value = TopDeviceManage.GetInstance(mcontext, null).SendCommand(s);
                        }else if(isMotorRotateDiff){//差动电机控制
                            s = "55 AA e3 90 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 ea 00 AA 55";
                            byte[] temp = Tools.hexStringToBytes(s);
                            byte[] source = Tools.setSum(temp);//设置校验位
                            s = Tools.bytesToHexString(source, source.length);
                            value = TopDeviceManage.GetInstance(mcontext, null).SendCommand(s);
                        }else if(isCalibration){//仪器标定
                            s = "55 AA d1 90 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 60 01 AA 55";
                            byte[] temp = Tools.hexStringToBytes(s);
                            byte[] source = Tools.setSum(temp);//设置校验位
                            s = Tools.bytesToHexString(source, source.length);
                            value = TopDeviceManage.GetInstance(mcontext, null).SendCommand(s);
                        } else if (isRateCalibration){
                            //陀螺仪标定
                            s = "55 AA C9 90 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 ea 00 AA 55";
                            byte[] temp = Tools.hexStringToBytes(s);
                            byte[] source = Tools.setSum(temp);//设置校验位
                            s = Tools.bytesToHexString(source, source.length);
                            value = TopDeviceManage.GetInstance(mcontext, null).SendCommand(s);
                        } else {

                            // The idle frame is sent as written, without the Tools.setSum step the
                            // flag frames use.
                            s = "55 AA 20 10 00 00 00 08 00 00 00 20 AA AA AA AA AA AA AA AA AA AA AA AA AA AA AA AA AA AA AA AA AA AA AA AA AA AA AA AA AA AA AA AA 98 15 AA 55";
                            value = TopDeviceManage.GetInstance(mcontext, null).SendCommand(s);
                        }
                        // Logs only frames that were sent successfully and skips the idle frame,
                        // which is recognised by its leading bytes, so the monitor log holds only
                        // mode-specific commands.
                        if (value&&!s.startsWith("55 AA 20 10")) {
                            FileManage.saveLog("监测过程", "角度轮询发送的指令" + s, "monitor.txt", false);
                        }
                    } else {
                        try {
                            // Sends horizontal angle, vertical angle and two tilt reads one by
                            // one, with about 120 ms of sleeps in total. This nearly fills the 150
                            // ms period.
                            TopDeviceManage.GetInstance(null, null).SendCommand(
                                    baseCalculateManager.createCommand2(CommandConstantUtil.CMD_AGL_H_R, 0, CommandConstantUtil.agl_h_Ra));
                            Thread.sleep(30);
                            TopDeviceManage.GetInstance(null, null).SendCommand(
                                    baseCalculateManager.createCommand2(CommandConstantUtil.CMD_AGL_V_R, 0, CommandConstantUtil.agl_v_Ra));
                            Thread.sleep(30);
                            TopDeviceManage.GetInstance(null, null).SendCommand(
                                    baseCalculateManager.createCommand2(CommandConstantUtil.CMD_TILT_R, 0, CommandConstantUtil.tilt_Rx));
                            try {
                                Thread.sleep(30);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            TopDeviceManage.GetInstance(null, null).SendCommand(
                                    baseCalculateManager.createCommand2(CommandConstantUtil.CMD_TILT_R, 0, CommandConstantUtil.tilt_Ry));
                            try {
                                Thread.sleep(30);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
