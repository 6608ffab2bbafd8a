/*
 * Turns string-named setting, survey and tracking requests into instrument command strings and
 * delivers them with controlled timing. The public entry points build each command through
 * BaseCalculateManager or from a fixed hex frame run through Tools, then post it as a delayed
 * Message to a main-looper Handler. The Handler feeds a TaskUtil queue whose callback passes each
 * string to TopDeviceManage, and for most message kinds schedules an angle-stream restart 200 ms
 * later. Because the entry points stop that stream first, delays are staggered so stop, command
 * and restart arrive in order. Shared state is the singleton, its static Context, the resection
 * values and the ATR timers.
 */
package com.garnovex.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.peldeno.serverlibrary.GlobleCommandManager;
import com.peldeno.survey.CommandConstantUtil;
import com.peldeno.survey.Parmas;
import com.peldeno.survey.StringUtil;
import com.peldeno.survey.SurveyPointInfoManager;
import com.peldeno.task.TaskUtil;
import com.peldeno.totalstationLibrary.BaseCalculateManager;
import com.peldeno.totalstationLibrary.ProgramConfigWrapperInTSLibrary;
import com.garnovex.calculate.CalculateTransformManager;
import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.connectserver.ProgramConfigWrapper;
import com.garnovex.contentprovider.ContentProviderManager;
import com.garnovex.devicepar.CommonFunction;
import com.garnovex.motor.MotorUtil;
import com.garnovex.motor.Tools;
import com.garnovex.topdevice.ConnectListener;
import com.garnovex.topdevice.FileManage;
import com.garnovex.topdevice.TopDeviceManage;
import com.garnovex.util.TimeoutTimer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Normally reached through GetInstance, so one Handler, one TaskUtil queue and one set of ATR
 * timers serve the whole process; the public constructor would create another instance with its
 * own queue and timers but the same static Context.
 */
public class SettingManager {

    /**
     * Message kinds for the handler. SEND_COMMAND and SEND_SURVEY_COMMAND queue a command and then
     * a RESTART_ANGLE 200 ms later, SEND_PROCESS_COMMAND only queues, and the two PARAM kinds
     * replay SendCommd or sendCommandATR on the main thread after the chosen delay.
     */
    private static final int SEND_COMMAND = 0;
    private static final int SEND_PROCESS_COMMAND = 2;
    private static final int SEND_PARAM_COMMAND_ATR = 5;
    private static final int SEND_PARAM_COMMAND = 4;
    private static final int SEND_SURVEY_COMMAND = 1;
    private static final int RESTART_ANGLE = 3;
    /**
     * Lazily created by GetInstance and not reset anywhere in this class, so every caller that
     * goes through GetInstance shares this one instance.
     */
    @SuppressLint("StaticFieldLeak")
    private static SettingManager mSettingManager;
    /**
     * Command builder: createCommand is used on the robot path and createCommand2 on the other
     * path; it also receives the resection azimuths in Resection_settting_Azimute.
     */
    private final BaseCalculateManager base = new BaseCalculateManager();
    @SuppressLint("StaticFieldLeak")
    private static Context mContext;
    /**
     * Public flag that both ATR unlock cases of SendCommd reset to false.
     */
    public static boolean stopMotor = false;

    /**
     * Receives mixed-connection events. Every call is guarded by a null check and made only while
     * ProgramConfigWrapper reports a mixed connection, so with no listener set those events are
     * simply dropped.
     */
    private OnSurveyListener listener = null;
    /**
     * Query timer and task; stopAtrTrack cancels and nulls them together with the lost-lock pair
     * below.
     */
    private Timer queryAtrTimer;
    private QueryAtrTask queryAtrTask;
    /**
     * Set by the three atr_lock cases of SendCommd, which schedule a LostAtrTask every 150 ms; the
     * repetition lasts until stopAtrTrack cancels both.
     */
    private Timer lostAtrTimer;
    private LostAtrTask taskLostAtr;

    /**
     * Backsight azimuth and target height saved by Resection_settting_last_Angle and consumed by
     * Resection_settting_Azimute. That order is required: if the second runs first, both still
     * hold their initial 0.0.
     */
    private double rescetion_angle;
    private double side;

    /**
     * Bound to the main looper, so every queued command, restart and replayed SendCommd or
     * sendCommandATR call runs on the main thread in due-time order. Messages with the same due
     * time keep their posting order, which the staggered delays in the callers rely on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String cmd;
            switch (msg.what) {
                // A plain command: after queuing, the angle stream is restarted 200 ms later and
                // the survey flag is cleared, so sending a setting ends any survey marked as
                // running.
                case SEND_COMMAND:
                    cmd = (String) msg.obj;
                    taskUtil.layerIntegrator(cmd);
                    Message msg_restart_angle = new Message();
                    msg_restart_angle.what = RESTART_ANGLE;
                    handler.sendMessageDelayed(msg_restart_angle, 200);
                    SurveyPointInfoManager.GetInstance(mContext).setSurvey(false);
                    break;
                // A step of a longer sequence: queued only, with no restart, so the stream stays
                // stopped unless the caller posts a restart of its own.
                case SEND_PROCESS_COMMAND:
                    cmd = (String) msg.obj;
                    taskUtil.layerIntegrator(cmd);
                    break;
                // Replays SendCommd with null parmas, which it accepts because the stored
                // parameters are reloaded there before any field is read.
                case SEND_PARAM_COMMAND:
                    String queryCmd = (String) msg.obj;
                    SendCommd(null, queryCmd);
                    break;
                case SEND_PARAM_COMMAND_ATR:
                    String queryAtrCmd = (String) msg.obj;
                    sendCommandATR(queryAtrCmd);
                    break;
                // Same as SEND_COMMAND except the survey flag is left as the caller set it, so a
                // measurement started with setSurvey(true) stays marked while the stream restarts.
                case SEND_SURVEY_COMMAND:
                    cmd = (String) msg.obj;
                    taskUtil.layerIntegrator(cmd);
                    Message msg_restart_angle_2 = new Message();
                    msg_restart_angle_2.what = RESTART_ANGLE;
                    handler.sendMessageDelayed(msg_restart_angle_2, 200);
                    break;
                // Restarts the stream only while the device reports SUCCESS; a null status or any
                // other status drops this message and nothing reschedules it.
                case RESTART_ANGLE:
                    if (TopDeviceManage.GetInstance(null, null).GetConnectedStatus() == null) {
                        break;
                    }
                    if (TopDeviceManage.GetInstance(null, null).GetConnectedStatus() != ConnectListener.CommanderStatus.SUCCESS) {
                        return;
                    }
                    // Clearing the stop-distance flag here means the setStopDis(true) made by STOP
                    // or Stop_Survey lasts only until the next successful restart.
                    ControlCommandManager.Instance(mContext).startAngle();
                    ControlCommandManager.Instance(mContext).setStopDis(false);
                    break;
            }
        }
    };

    /**
     * Single outgoing queue: the handler, and rateLaser directly, add command strings with
     * layerIntegrator, and the listener set in the constructor forwards each one to
     * TopDeviceManage.
     */
    private final TaskUtil taskUtil = new TaskUtil(1500);

    public SettingManager() {
        // Links the queue to the device: each item the queue releases is cast to String and sent
        // through TopDeviceManage; only strings are added to it in this class.
        taskUtil.setOnTaskListener(new TaskUtil.onTaskListener() {
            @Override
            public void onTaskDuringCallBack(Object o) {
                TopDeviceManage.GetInstance(mContext, null).SendCommand((String) o);
            }

            @Override
            public void onDoneCallBack(boolean success) {

            }
        });

    }

    /**
     * Creates the instance on the first call and stores that call's Context; later calls return
     * the same instance and ignore their argument, so the first caller decides which Context the
     * class keeps.
     */
    public static SettingManager GetInstance(Context context) {
        if (mSettingManager == null) {
            mSettingManager = new SettingManager();
            mContext = context;
        }
        return mSettingManager;
    }

    /**
     * Reads the sticky battery broadcast by registering a null receiver and returns an integer
     * percentage. Missing extras default to level 0 and scale 1. Example: level 45 and scale 100
     * give 4500 / 100 = 45, returned as "45%"; level 3 and scale 4 give 300 / 4 = 75, so "75%".
     */
    public static String getBattery() {
        Intent intent2 = mContext.registerReceiver(null, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));
        int level = intent2.getIntExtra("level", 0);
        int scale = intent2.getIntExtra("scale", 1);
        int percent = (level * 100) / scale;
        return String.format(Locale.ENGLISH, "%d%s", percent, "%");
    }

    /**
     * Builds the horizontal-then-vertical angle pair used in the setAPFWindow frame. Both inputs
     * are decimal degrees; the horizontal gets the HA constant and optional corrections, the
     * vertical gets the index correction, each wrapped into one full circle and converted back to
     * degrees for StringUtil.changDegreeToHex.
     */
    private String getHaAndVa(double ha_decimail, double va_decimail) {
        // Scaling by 3600 * 10 works in tenths of an arc-second, 36000 per degree, so 12960000
        // below is 360 * 36000, one full circle. Example: 85 degrees becomes 3060000.
        double va = va_decimail * 3600 * 10;
        // The HA constant is added in the same scaled units. Java's % keeps the sign of the
        // dividend, hence the adjustment below: an input of -1 degree gives -36000, which becomes
        // 12924000, that is 359 degrees.
        double ha = (ha_decimail * 3600 * 10 + SurveyPointInfoManager.GetInstance(null).getHaConst()) % (12960000);
        if (ha < 0) {
            ha += 12960000;
        }

        // difangle is the vertical angle in degrees, moved out of 72..108 and 252..288 so that tan
        // and 1/cos in the correction never approach 90 or 270 degrees, where they grow without
        // bound. Examples: 85 becomes 72, exactly 90 becomes 108, 270 becomes 252, 275 becomes
        // 288, and 72 itself is kept.
        double difangle = va / 36000;
        if (difangle > 72 && difangle < 90) {
            difangle = 72;
        }
        if (difangle >= 90 && difangle < 108) {
            difangle = 108;
        }

        if (difangle > 252 && difangle <= 270) {
            difangle = 252;
        }
        if (difangle > 270 && difangle < 288) {
            difangle = 288;
        }
        // The two horizontal terms apply only when useCorrect equals 1; they scale with tan and
        // 1/cos of the clamped angle, so at 72 degrees the HorizontalError term counts about 3.08
        // times and the view error term about 3.24 times.
        if (SurveyPointInfoManager.GetInstance(null).getUseCorrect() == 1) {
            ha = (ha - SurveyPointInfoManager.GetInstance(null).getHorizontalError() * Math.tan(Math.toRadians(difangle))
                    - SurveyPointInfoManager.GetInstance(null).getCorrectViewError() / Math.cos(Math.toRadians(difangle))) % (12960000);
            if (ha < 0) {
                ha += 12960000;
            }
        }
        // The index correction is subtracted from every vertical value regardless of useCorrect,
        // then wrapped into 0 up to 12960000 the same way as the horizontal value.
        va = (va - SurveyPointInfoManager.GetInstance(null).getCorrectIndexError()) % (12960000);
        if (va < 0) {
            va += 12960000;
        }
        Log.e("psWindowTag", "计算的角度值" + ha + "," + va);
        // Dividing by 36000 returns both values to degrees; the two encoded strings are
        // concatenated horizontal first and placed directly after the frame header in
        // setAPFWindow.
        return StringUtil.changDegreeToHex(ha / 36000) + StringUtil.changDegreeToHex(va / 36000);
    }

    /**
     * Maps a key code to the label passed to onKeyboardChange: digits map to themselves, PERIOD,
     * MINUS, DEL and F2 to DOT, MINUS, BS and FN, DPAD_RIGHT to UP and DPAD_LEFT to DOWN as
     * written; any other code yields an empty string.
     */
    private String getKeyName(int key) {
        switch (key) {
            case KeyEvent.KEYCODE_0:
                return "0";
            case KeyEvent.KEYCODE_1:
                return "1";
            case KeyEvent.KEYCODE_2:
                return "2";
            case KeyEvent.KEYCODE_3:
                return "3";
            case KeyEvent.KEYCODE_4:
                return "4";
            case KeyEvent.KEYCODE_5:
                return "5";
            case KeyEvent.KEYCODE_6:
                return "6";
            case KeyEvent.KEYCODE_7:
                return "7";
            case KeyEvent.KEYCODE_8:
                return "8";
            case KeyEvent.KEYCODE_9:
                return "9";
            case KeyEvent.KEYCODE_PERIOD:
                return "DOT";
            case KeyEvent.KEYCODE_MINUS:
                return "MINUS";
            case KeyEvent.KEYCODE_DEL:
                return "BS";
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return "UP";
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return "DOWN";
            case KeyEvent.KEYCODE_F2:
                return "FN";

        }

        return "";
    }

    /**
     * Copies the correction and constant values to files under /sys/devices/virtual/gpsdrv/gps,
     * one value per file, each truncated and rewritten as text. All writes share one catch, so the
     * first failure skips the remaining files and is only logged, while files written before it
     * keep their new values.
     */
    private void writeAdjustedValueToFile(Parmas parmas) {
        try {

            try (BufferedWriter bw_c = new BufferedWriter(
                    new FileWriter("/sys/devices/virtual/gpsdrv/gps/CorrectIndexError",
                            false))) {
                // Concatenating with an empty string writes the number's default Java text form,
                // for example a double 1.5 as "1.5".
                String sss_c = "" + parmas.CorrectIndex;
                bw_c.write(sss_c);
                bw_c.flush();
                bw_c.close();
            }

            try (BufferedWriter bw_v = new BufferedWriter(
                    new FileWriter("/sys/devices/virtual/gpsdrv/gps/CorrectViewError",
                            false))) {
                String sss_v = "" + parmas.CorrectViewIndex;
                bw_v.write(sss_v);
                bw_v.flush();
                bw_v.close();
            }

            try (BufferedWriter bw_horizontal_error = new BufferedWriter(
                    new FileWriter("/sys/devices/virtual/gpsdrv/gps/HorizontalError",
                            false))) {
                String sss_horizontal_error = "" + parmas.CorrectHorizontalIndex;
                bw_horizontal_error.write(sss_horizontal_error);
                bw_horizontal_error.flush();
                bw_horizontal_error.close();
            }

            try (BufferedWriter bw_horizontal_compensate = new BufferedWriter(
                    new FileWriter("/sys/devices/virtual/gpsdrv/gps/HorizontalCompensateCorrect",
                            false))) {
                String sss_horizontal_compensate = "" + parmas.HorizontalCompensateCorrect;
                bw_horizontal_compensate.write(sss_horizontal_compensate);
                bw_horizontal_compensate.flush();
                bw_horizontal_compensate.close();
            }

            try (BufferedWriter bw_vertical_compensate = new BufferedWriter(
                    new FileWriter("/sys/devices/virtual/gpsdrv/gps/VerticalCompensateCorrect",
                            false))) {
                String sss_vertical_compensate = "" + parmas.VerticalCompensateCorrect;
                bw_vertical_compensate.write(sss_vertical_compensate);
                bw_vertical_compensate.flush();
                bw_vertical_compensate.close();
            }

            try (BufferedWriter bw_multiNo_compensate = new BufferedWriter(
                    new FileWriter("/sys/devices/virtual/gpsdrv/gps/MultiConstanceNo",
                            false))) {
                // The six multiplication and addition constants come from ProgramConfigWrapper,
                // not parmas; CONST stores them there just before calling this method, which is
                // why its setters must run first.
                String sss_multiNo_compensate = "" + ProgramConfigWrapper.GetInstance(null).getMultiConstanceNo();
                bw_multiNo_compensate.write(sss_multiNo_compensate);
                bw_multiNo_compensate.flush();
                bw_multiNo_compensate.close();
            }

            try (BufferedWriter bw_multiPrime_compensate = new BufferedWriter(
                    new FileWriter("/sys/devices/virtual/gpsdrv/gps/MultiConstancePrime",
                            false))) {
                String sss_multiPrime_compensate = "" + ProgramConfigWrapper.GetInstance(null).getMultiConstancePrime();
                bw_multiPrime_compensate.write(sss_multiPrime_compensate);
                bw_multiPrime_compensate.flush();
                bw_multiPrime_compensate.close();
            }

            try (BufferedWriter bw_multiReflecting_compensate = new BufferedWriter(
                    new FileWriter("/sys/devices/virtual/gpsdrv/gps/MultiConstanceReflecting",
                            false))) {
                String sss_multiReflecting_compensate = "" + ProgramConfigWrapper.GetInstance(null).getMultiConstanceReflecting();
                bw_multiReflecting_compensate.write(sss_multiReflecting_compensate);
                bw_multiReflecting_compensate.flush();
                bw_multiReflecting_compensate.close();
            }

            try (BufferedWriter bw_plusNo_compensate = new BufferedWriter(
                    new FileWriter("/sys/devices/virtual/gpsdrv/gps/PlusConstanceNo",
                            false))) {
                String sss_plusNo_compensate = "" + ProgramConfigWrapper.GetInstance(null).getPlusConstanceNo();
                bw_plusNo_compensate.write(sss_plusNo_compensate);
                bw_plusNo_compensate.flush();
                bw_plusNo_compensate.close();
            }

            try (BufferedWriter bw_plusPrime_compensate = new BufferedWriter(
                    new FileWriter("/sys/devices/virtual/gpsdrv/gps/PlusConstancePrime",
                            false))) {
                String sss_plusPrime_compensate = "" + ProgramConfigWrapper.GetInstance(null).getPlusConstancePrime();
                bw_plusPrime_compensate.write(sss_plusPrime_compensate);
                bw_plusPrime_compensate.flush();
                bw_plusPrime_compensate.close();
            }

            try (BufferedWriter bw_plusReflecting_compensate = new BufferedWriter(
                    new FileWriter("/sys/devices/virtual/gpsdrv/gps/PlusConstanceReflecting",
                            false))) {
                String sss_plusReflecting_compensate = "" + ProgramConfigWrapper.GetInstance(null).getPlusConstanceReflecting();
                bw_plusReflecting_compensate.write(sss_plusReflecting_compensate);
                bw_plusReflecting_compensate.flush();
                bw_plusReflecting_compensate.close();
            }

        } catch (Exception e) {
            Log.e("server", "writeAdjustedValueToFile: " + e);
        }
    }

    /**
     * Main dispatcher for named requests. It logs the name, lets MotorUtil parse it, stops the
     * angle stream, reloads stored parameters, then queues commands for the matching name. Each
     * matched case returns, leaving the restart to a queued SEND_COMMAND, SEND_SURVEY_COMMAND or
     * restartAngle; only unmatched names reach the immediate startAngle at the end.
     */
    public void SendCommd(Parmas parmas, String what) {

        FileManage.saveLog("内部串口驱动指令", what, "内部串口驱动指令.txt",false);
        MotorUtil.parseCommand(what);

        // Stopping first keeps angle polling from interleaving with the commands queued below;
        // each case schedules its own restart where it wants one.
        ControlCommandManager.Instance(mContext).stopAngle();

        // the passed parameters are always replaced by the stored ones
        parmas = ContentProviderManager.query(1);
        // A Message can be enqueued only once, so each case posts this shared msg at most once and
        // creates fresh Message objects for any extra step.
        Message msg = new Message();
        switch (what) {

            // On a robot, command 0311 is queued with argument 1 at 20 ms, followed by the
            // automatic restart; elsewhere nothing is sent and only the restart is queued.
            // Auto_Collimation_Off is identical with argument 0.
            case "Auto_Collimation_On": {
                if (ControlDataSourceGlobalUtil.isRobot()) {
                    String cmd = base.createCommand("0311", String.valueOf(1));
                    msg.what = SEND_COMMAND;
                    msg.obj = cmd;
                    handler.sendMessageDelayed(msg, 20);
                } else {
                    restartAngle(20);
                }
            }
            return;

            case "Auto_Collimation_Off": {
                if (ControlDataSourceGlobalUtil.isRobot()) {
                    String cmd = base.createCommand("0311", String.valueOf(0));
                    msg.what = SEND_COMMAND;
                    msg.obj = cmd;
                    handler.sendMessageDelayed(msg, 20);
                } else {
                    restartAngle(20);
                }
            }
            return;
            // Level 0 switches the light off whatever the brightness; otherwise the level sent is
            // BrightnessValue + 1, so BrightnessValue 2 gives 3. The robot path uses code 0330,
            // the other path formats the level into CommandConstantUtil.ligth.
            case "CrossLight": {
                if (ControlDataSourceGlobalUtil.isRobot()) {
                    String cmd;
                    if (parmas.CrossLight == 0)
                        cmd = base.createCommand("0330", String.valueOf(0));
                    else
                        cmd = base.createCommand("0330", String.valueOf(parmas.BrightnessValue + 1));
                    msg.what = SEND_COMMAND;
                    msg.obj = cmd;
                    handler.sendMessageDelayed(msg, 20);
                } else {
                    String cmd;
                    if (parmas.CrossLight == 0)
                        cmd = base.createCommand2(CommandConstantUtil.CMD_EDM_R, 0, String.format(CommandConstantUtil.ligth, 0));
                    else
                        cmd = base.createCommand2(CommandConstantUtil.CMD_EDM_R, parmas.BrightnessValue + 1, String.format(CommandConstantUtil.ligth, parmas.BrightnessValue + 1));
                    msg.what = SEND_COMMAND;
                    msg.obj = cmd;
                    handler.sendMessageDelayed(msg, 20);

                }
            }
            return;
            // Produces exactly the CrossLight command from the stored CrossLight and
            // BrightnessValue, so changing either setting resends the combined state.
            case "BrightnessValue": {
                if (ControlDataSourceGlobalUtil.isRobot()) {
                    String cmd;
                    if (parmas.CrossLight == 0)
                        cmd = base.createCommand("0330", String.valueOf(0));
                    else
                        cmd = base.createCommand("0330", String.valueOf(parmas.BrightnessValue + 1));
                    msg.what = SEND_COMMAND;
                    msg.obj = cmd;
                    handler.sendMessageDelayed(msg, 20);
                } else {
                    String cmd;
                    if (parmas.CrossLight == 0)
                        cmd = base.createCommand2(CommandConstantUtil.CMD_EDM_R, 0, String.format(CommandConstantUtil.ligth, 0));
                    else
                        cmd = base.createCommand2(CommandConstantUtil.CMD_EDM_R, parmas.BrightnessValue + 1, String.format(CommandConstantUtil.ligth, parmas.BrightnessValue + 1));
                    msg.what = SEND_COMMAND;
                    msg.obj = cmd;
                    handler.sendMessageDelayed(msg, 20);
                }
            }
            return;
            // Only on a full-keyboard device is a command queued, through sendCmd at 20 ms; the
            // guiding-light value picks between the fixed on and off strings. On other devices
            // this case returns with nothing queued.
            case "GuidingLight": {
                if (ControlDataSourceGlobalUtil.isIsFullKeyboard()) {
                    String cmd;
                    if (parmas.GuidingLight == 0)
                        cmd = base.createCommand2(CommandConstantUtil.CMD_EDM_R, 0, CommandConstantUtil.guiding_light_off);
                    else
                        cmd = base.createCommand2(CommandConstantUtil.CMD_EDM_R, 0, CommandConstantUtil.guiding_light_on);
                    sendCmd(cmd, 20);
                }
            }
            return;
            // When mixed, the raw LaserIndication value is forwarded to the listener before the
            // device command. The level rule matches the cross light: 0 sends 0, otherwise
            // LaserSetting + 1, with code 0310 on a robot.
            case "LaserIndication": {
                if (what.equals("LaserIndication") && ProgramConfigWrapper.GetInstance(mContext).isMixConnected()) {
                    if (listener != null) {
                        listener.onExtra("TS,CRCL,LASER_POINTER", new double[]{parmas.LaserIndication});
                    }
                }

                if (ControlDataSourceGlobalUtil.isRobot()) {
                    String cmd;
                    if (parmas.LaserIndication == 0)
                        cmd = base.createCommand("0310", String.valueOf(0));
                    else
                        cmd = base.createCommand("0310", String.valueOf(parmas.LaserSetting + 1));
                    msg.what = SEND_COMMAND;
                    msg.obj = cmd;
                    handler.sendMessageDelayed(msg, 20);
                } else {
                    String cmd;
                    if (parmas.LaserIndication == 0)
                        cmd = base.createCommand2(CommandConstantUtil.CMD_EDM_R, 0, String.format(CommandConstantUtil.laser, 0));
                    else
                        cmd = base.createCommand2(CommandConstantUtil.CMD_EDM_R, parmas.LaserSetting + 1, String.format(CommandConstantUtil.laser, parmas.LaserSetting + 1));
                    msg.what = SEND_COMMAND;
                    msg.obj = cmd;
                    handler.sendMessageDelayed(msg, 20);
                }
            }
            return;
            // Builds the same command as LaserIndication from the stored LaserIndication and
            // LaserSetting, so either change resends the pair.
            case "LaserSetting": {
                if (what.equals("LaserIndication") && ProgramConfigWrapper.GetInstance(mContext).isMixConnected()) {
                    if (listener != null) {
                        listener.onExtra("TS,CRCL,LASER_POINTER", new double[]{parmas.LaserIndication});
                    }
                }

                if (ControlDataSourceGlobalUtil.isRobot()) {
                    String cmd;
                    if (parmas.LaserIndication == 0)
                        cmd = base.createCommand("0310", String.valueOf(0));
                    else
                        cmd = base.createCommand("0310", String.valueOf(parmas.LaserSetting + 1));
                    msg.what = SEND_COMMAND;
                    msg.obj = cmd;
                    handler.sendMessageDelayed(msg, 20);
                } else {
                    String cmd;
                    if (parmas.LaserIndication == 0)
                        cmd = base.createCommand2(CommandConstantUtil.CMD_EDM_R, 0, String.format(CommandConstantUtil.laser, 0));
                    else
                        cmd = base.createCommand2(CommandConstantUtil.CMD_EDM_R, parmas.LaserSetting + 1, String.format(CommandConstantUtil.laser, parmas.LaserSetting + 1));
                    msg.what = SEND_COMMAND;
                    msg.obj = cmd;
                    handler.sendMessageDelayed(msg, 20);
                }
            }
            return;
            // On a robot, off is code 7002 with no argument and on is 7001 with LaserDownSetting
            // as is; the other path sends LaserDownSetting + 1. Example: LaserDownSetting 1 sends
            // "1" to a robot and level 2 otherwise.
            case "LaserCentering": {
                if (what.equals("LaserCentering") && ProgramConfigWrapper.GetInstance(mContext).isMixConnected()) {
                    if (listener != null) {
                        listener.onExtra("TS,CRCL,LASER_PLUMMET", new double[]{parmas.LaserCentering});
                    }
                }

                if (ControlDataSourceGlobalUtil.isRobot()) {
                    String cmd;
                    if (parmas.LaserCentering == 0)
                        cmd = base.createCommand("7002", "");
                    else
                        cmd = base.createCommand("7001", String.valueOf(parmas.LaserDownSetting));
                    msg.what = SEND_COMMAND;
                    msg.obj = cmd;
                    handler.sendMessageDelayed(msg, 20);
                } else {
                    String cmd;
                    if (parmas.LaserCentering == 0)
                        cmd = base.createCommand2(CommandConstantUtil.CMD_LASER_R, 1, CommandConstantUtil.laser_center_off);
                    else
                        cmd = base.createCommand2(CommandConstantUtil.CMD_LASER_R, parmas.LaserDownSetting + 1, String.format(CommandConstantUtil.laser_center_on, parmas.LaserDownSetting + 1));
                    msg.what = SEND_COMMAND;
                    msg.obj = cmd;
                    handler.sendMessageDelayed(msg, 20);
                }
            }
            return;
            // Same commands as LaserCentering, built from the same stored values.
            case "LaserDownSetting": {
                if (what.equals("LaserCentering") && ProgramConfigWrapper.GetInstance(mContext).isMixConnected()) {
                    if (listener != null) {
                        listener.onExtra("TS,CRCL,LASER_PLUMMET", new double[]{parmas.LaserCentering});
                    }
                }

                if (ControlDataSourceGlobalUtil.isRobot()) {
                    String cmd;
                    if (parmas.LaserCentering == 0)
                        cmd = base.createCommand("7002", "");
                    else
                        cmd = base.createCommand("7001", String.valueOf(parmas.LaserDownSetting));
                    msg.what = SEND_COMMAND;
                    msg.obj = cmd;
                    handler.sendMessageDelayed(msg, 20);
                } else {
                    String cmd;
                    if (parmas.LaserCentering == 0)
                        cmd = base.createCommand2(CommandConstantUtil.CMD_LASER_R, 1, CommandConstantUtil.laser_center_off);
                    else
                        cmd = base.createCommand2(CommandConstantUtil.CMD_LASER_R, parmas.LaserDownSetting + 1, String.format(CommandConstantUtil.laser_center_on, parmas.LaserDownSetting + 1));
                    msg.what = SEND_COMMAND;
                    msg.obj = cmd;
                    handler.sendMessageDelayed(msg, 20);
                }
            }
            return;
            // Only notifies a mixed listener and restarts the stream after 200 ms; no device
            // command is queued for this name.
            case "CompensateState": {
                if (ProgramConfigWrapper.GetInstance(mContext).isMixConnected()) {
                    if (listener != null)
                        listener.onExtra("TS,SET,TILT", new double[]{parmas.CompensateState});
                }
                restartAngle(200);
            }
            return;
            // Starts a distance-only measurement: ATR timers are cancelled and the pending queue
            // is emptied so the survey command does not wait behind older items, then the survey
            // mode is stored before GlobleCommandManager builds the command from parmas.
            case "Survey_Distance_Only": {
                stopAtrTrack();
                taskUtil.getQueue().clear();

                ProgramConfigWrapper.GetInstance(null).setSurveyMode(parmas.SurveyMode);
                // On a robot, 9010 is queued as a process step at 100 ms so it reaches the queue
                // before the survey command at 200 ms.
                if (ControlDataSourceGlobalUtil.isRobot()) {
                    String askstatuscmd = base.createCommand("9010", "0");
                    Message msg_soc = new Message();
                    msg_soc.what = SEND_PROCESS_COMMAND;
                    msg_soc.obj = askstatuscmd;
                    handler.sendMessageDelayed(msg_soc, 100);
                }
                ControlCommandManager.Instance(null).setNormal();

                // Clears the previous readings so results arriving after this command are not
                // mixed with the last measurement.
                SurveyPointInfoManager.GetInstance(mContext).setReadySurvey(0);
                SurveyPointInfoManager.GetInstance(mContext).resetDistanceTempleList();
                SurveyPointInfoManager.GetInstance(mContext).setCoorAndDis(null);
                SurveyPointInfoManager.GetInstance(mContext).setLastCoorAndDis(null);

                String cmd = GlobleCommandManager.GetInstance().getOnlySurveyCmd(parmas);
                Log.d( "commandLeicaTag", "send only survey cmd:" + cmd);

                FileManage.saveLog("监测过程", "开始测量，发送指令：" + cmd, "monitor.txt",false);

                // The survey flag is set before posting, and SEND_SURVEY_COMMAND leaves it set,
                // unlike SEND_COMMAND.
                SurveyPointInfoManager.GetInstance(mContext).setSurvey(true);
                msg.what = SEND_SURVEY_COMMAND;
                msg.obj = cmd;

                handler.sendMessageDelayed(msg, 200);

            }
            return;

            // When mixed, no device command is sent: local readings are reset, mixed rotation is
            // cleared, the survey flag is set and the listener's onSurvey takes over. Otherwise
            // the sequence matches Survey_Distance_Only, using the distance request command and
            // starting a timeout timer.
            case "Survey_Command": {

                if (ProgramConfigWrapper.GetInstance(mContext).isMixConnected()) {
                    SurveyPointInfoManager.GetInstance(mContext).setReadySurvey(0);
                    SurveyPointInfoManager.GetInstance(mContext).resetDistanceTempleList();
                    SurveyPointInfoManager.GetInstance(mContext).setCoorAndDis(null);
                    SurveyPointInfoManager.GetInstance(mContext).setLastCoorAndDis(null);
                    ControlCommandManager.Instance(null).setNormal();
                    ControlCommandManager.Instance(mContext).setMixRotate(false);
                    SurveyPointInfoManager.GetInstance(mContext).setSurvey(true);
                    if (listener != null) {
                        listener.onSurvey();
                    }
                } else {

                    stopAtrTrack();
                    taskUtil.getQueue().clear();
                    ProgramConfigWrapper.GetInstance(null).setSurveyMode(parmas.SurveyMode);
                    if (ControlDataSourceGlobalUtil.isRobot()) {
                        String askstatuscmd = base.createCommand("9010", "0");
                        Message msg_Soc = new Message();
                        msg_Soc.what = SEND_PROCESS_COMMAND;
                        msg_Soc.obj = askstatuscmd;
                        handler.sendMessageDelayed(msg_Soc, 100);

                    }
                    ControlCommandManager.Instance(null).setNormal();

                    SurveyPointInfoManager.GetInstance(mContext).setReadySurvey(0);
                    SurveyPointInfoManager.GetInstance(mContext).resetDistanceTempleList();
                    SurveyPointInfoManager.GetInstance(mContext).setCoorAndDis(null);
                    SurveyPointInfoManager.GetInstance(mContext).setLastCoorAndDis(null);

                    String cmd = GlobleCommandManager.GetInstance().getCommandRequestDistance();

                    // Continuous measuring is on only for robot mode 3 or 5 combined with survey
                    // mode 1 or 2. Example: RobotMode 5 and SurveyMode 2 give true; RobotMode 3
                    // and SurveyMode 0 give false.
                    ControlCommandManager.Instance(mContext).setContinuousMeas(
                            (parmas.RobotMode == 3 || parmas.RobotMode == 5)
                                    && (parmas.SurveyMode == 1 || parmas.SurveyMode == 2));

                    Log.d("commandHardwareTag", "发送测距指令：" + cmd);

                    FileManage.saveLog("监测过程", "开始测量，发送指令：" + cmd, "monitor.txt",false);

                    SurveyPointInfoManager.GetInstance(mContext).setSurvey(true);
                    // The timeout timer is started here, 200 ms before the command is posted to
                    // the queue.
                    TimeoutTimer.startTimer(mContext.getApplicationContext());

                    msg.what = SEND_SURVEY_COMMAND;
                    msg.obj = cmd;
                    handler.sendMessageDelayed(msg, 200);
                }
            }
            return;

            // Cancels any ATR timers, then sends one of two fixed frames depending on whether
            // element 4 of the current HV reading equals 1, after Tools.setSum and re-encoding as
            // hex. With no HV reading nothing is queued.
            case "atr_track": {
                stopAtrTrack();
                double[] ang = SurveyPointInfoManager.GetInstance(null).getHVAngle();
                if (ang != null) {
                    String askstatuscmd = "55 AA 30 90 01 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 ea 00 AA 55";
                    if (ang[4] == 1)
                        askstatuscmd = "55 AA 30 90 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 ea 00 AA 55";
                    byte[] bcmd = Tools.setSum(Tools.hexStringToBytes(askstatuscmd));
                    String cmd = Tools.bytesToHexString(bcmd, bcmd.length);
                    sendSurveyCmd(cmd, 200);
                }
            }
            return;
            // Similar to atr_track but always sends: with no HV reading, or when element 4 equals
            // 1, the first frame is used, otherwise the alternate one. Before that it stores the
            // survey mode, queues 9010 on a robot at 100 ms and clears the stored readings.
            case "atr": {
                stopAtrTrack();

                ProgramConfigWrapper.GetInstance(null).setSurveyMode(parmas.SurveyMode);
                if (ControlDataSourceGlobalUtil.isRobot()) {
                    String askstatuscmd = base.createCommand("9010", "0");
                    Message msg1 = new Message();
                    msg1.what = SEND_PROCESS_COMMAND;
                    msg1.obj = askstatuscmd;
                    handler.sendMessageDelayed(msg1, 100);
                }


                SurveyPointInfoManager.GetInstance(mContext).resetDistanceTempleList();
                SurveyPointInfoManager.GetInstance(mContext).setCoorAndDis(null);
                if (ProgramConfigWrapper.GetInstance(mContext).isMixConnected()) {
                    ControlCommandManager.Instance(mContext).setMixRotate(false);
                }
                double[] ang = SurveyPointInfoManager.GetInstance(null).getHVAngle();
                String askstatuscmd = "55 AA 20 90 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 ea 00 AA 55";
                if (ang != null && ang[4] != 1)
                    askstatuscmd = "55 AA 20 90 01 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 ea 00 AA 55";
                byte[] bcmd = Tools.setSum(Tools.hexStringToBytes(askstatuscmd));
                String cmd = Tools.bytesToHexString(bcmd, bcmd.length);

                msg.what = SEND_SURVEY_COMMAND;
                msg.obj = cmd;
                handler.sendMessageDelayed(msg, 200);

            }
            return;

            // A fixed frame sent as SEND_COMMAND after 20 ms, so the stream restarts 200 ms after
            // it.
            case "atrUpPower": {
                byte[] bcmd = Tools.setSum(Tools.hexStringToBytes("55 AA 03 70 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 ea 00 AA 55"));
                String cmd = Tools.bytesToHexString(bcmd, bcmd.length);
                msg.what = SEND_COMMAND;
                msg.obj = cmd;
                handler.sendMessageDelayed(msg, 20);
            }
            return;

            // Sends the stored EDM value: a mixed listener receives it first, then code 0390 on a
            // robot or the edm_S2 format otherwise goes out as a survey command. The stop cases
            // below reuse this same command.
            case "EDM": {
                if (ProgramConfigWrapper.GetInstance(mContext).isMixConnected()) {
                    if (listener != null) {
                        listener.onExtra("TS,SET,EDM", new double[]{parmas.EDM});
                    }
                }

                String edm_cmd;
                if (ControlDataSourceGlobalUtil.isRobot())
                    edm_cmd = base.createCommand("0390", String.format("%s", parmas.EDM));
                else
                    edm_cmd = base.createCommand2(CommandConstantUtil.CMD_EDM_R, parmas.EDM, String.format(CommandConstantUtil.edm_S2, parmas.EDM));

                Log.d("commandHardwareTag", "切换合作目标" + edm_cmd);
                sendSurveyCmd(edm_cmd, 20);
            }
            return;
            // Marks the survey as ended and restarts the angle stream at once, without any device
            // command; keyboardChange uses it to resume.
            case "Survey_Angle": {
                SurveyPointInfoManager.GetInstance(mContext).setSurvey(false);
                ControlCommandManager.Instance(mContext).startAngle();
            }
            return;
            // Calls unregisterScreenBroadcase and then destroyElectrify on GpsElectrifyManager; no
            // restart of the stream is queued.
            case "SHUT_OFF_ElECTRIFY": {
                GpsElectrifyManager.getInstance(mContext).unregisterScreenBroadcase();
                GpsElectrifyManager.getInstance(mContext).destroyElectrify();
            }
            return;

            // Stops a measurement: continuous mode is cleared, the stop-distance flag set, and the
            // EDM command queued as a process step at 10 ms. On a robot 9010 follows at 200 ms,
            // restarting the stream at 400 ms, and in the continuous-mode combination used by
            // Survey_Command, atr_track is replayed through SendCommd at 400 ms.
            case "Stop_Survey": {
                ControlCommandManager.Instance(mContext).setContinuousMeas(false);
                ControlCommandManager.Instance(mContext).setStopDis(true);
                String stop;
                if (ControlDataSourceGlobalUtil.isRobot())
                    stop = base.createCommand("0390", String.format("%s", parmas.EDM));
                else
                    stop = base.createCommand2(CommandConstantUtil.CMD_EDM_R, parmas.EDM, String.format(CommandConstantUtil.edm_S2, parmas.EDM));

                Log.d("commandHardwareTag", "停止测量" + stop);

                msg.what = SEND_PROCESS_COMMAND;
                msg.obj = stop;
                handler.sendMessageDelayed(msg, 10);
                ControlCommandManager.Instance(mContext).setNormal();

                if (ControlDataSourceGlobalUtil.isRobot()) {
                    String askstatuscmd = base.createCommand("9010", "0");
                    Message msg1 = new Message();
                    msg1.what = SEND_COMMAND;
                    msg1.obj = askstatuscmd;
                    handler.sendMessageDelayed(msg1, 200);
                    if ((parmas.RobotMode == 3 || parmas.RobotMode == 5) && (parmas.SurveyMode == 1 || parmas.SurveyMode == 2)) {
                        sendParamsCmd("atr_track", 400);
                    }
                } else {
                    restartAngle(200);
                }
                // This cancels the timers immediately, before any of the messages above are
                // delivered.
                stopAtrTrack();
            }
            return;
            // Both names run the same sequence: the azimuth text, produced by
            // getStrDegreeFromDecimalDegree with arguments 1 and 8 and built for the current mode,
            // is queued at 50 ms, the right-angle command at 100 ms and a restart at 200 ms, so
            // they reach the queue in that order.
            case "Setting_Azimuth_WITH_ANGLE":
            case "Setting_Azimuth": {

                String set_azimuth = new CalculateTransformManager().
                        transCommandBuildStation(String.valueOf(CommonFunction.getStrDegreeFromDecimalDegree(
                                SurveyPointInfoManager.GetInstance(null).getAzimuth(), 1, 8)), ProgramConfigWrapper.GetInstance(null).getCurentSelectMode());

                Message msg_01 = new Message();
                msg_01.what = SEND_PROCESS_COMMAND;
                msg_01.obj = set_azimuth;
                handler.sendMessageDelayed(msg_01, 50);
                String cmd = GlobleCommandManager.GetInstance().setCommandRightAngle();
                Message msg_02 = new Message();
                msg_02.what = SEND_PROCESS_COMMAND;
                msg_02.obj = cmd;
                handler.sendMessageDelayed(msg_02, 100);
                restartAngle(200);
                if (ProgramConfigWrapper.GetInstance(mContext).isMixConnected()) {
                    if (listener != null) {
                        // The ten values go in a fixed order that receivers depend on.
                        // They are sent only once an HV reading is available.
                        if (SurveyPointInfoManager.GetInstance(null).getHVAngle() != null)
                        listener.onExtra("MIX,STATION", new double[]{
                                SurveyPointInfoManager.GetInstance(null).getSurveryPtNorth(),
                                SurveyPointInfoManager.GetInstance(null).getSurveryPtEast(),
                                SurveyPointInfoManager.GetInstance(null).getSurveryPHight(),
                                SurveyPointInfoManager.GetInstance(null).getSurveryBackPtNorth(),
                                SurveyPointInfoManager.GetInstance(null).getSurveryBackPtEast(),
                                SurveyPointInfoManager.GetInstance(null).getSurveryBackPtHight(),
                                SurveyPointInfoManager.GetInstance(null).getAzimuth(),
                                SurveyPointInfoManager.GetInstance(null).getHVAngle()[0],
                                SurveyPointInfoManager.GetInstance(null).getSurveryDeviceHeight(),
                                SurveyPointInfoManager.GetInstance(null).getSurveryBackTargetHeight()});
                        // Sent after the station values, with no payload.
                        listener.onExtra("azimuthStopAngle", null);
                    }
                }
            }
            return;
            // Like Setting_Azimuth, but it blocks the calling thread for 200 ms after stopping the
            // stream and sends TS,SET,AZIMUTH instead of the station values before queuing the
            // same three steps.
            case "Setting_Azimuth1": {

                ControlCommandManager.Instance(mContext).stopAngle();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (ProgramConfigWrapper.GetInstance(mContext).isMixConnected()) {
                    if (listener != null) {
                        listener.onExtra("TS,SET,AZIMUTH", new double[]{SurveyPointInfoManager.GetInstance(null).getAzimuth()});
                    }
                }

                String set_azimuth = new CalculateTransformManager().
                        transCommandBuildStation(String.valueOf(CommonFunction.getStrDegreeFromDecimalDegree(
                                SurveyPointInfoManager.GetInstance(null).getAzimuth(), 1, 8)), ProgramConfigWrapper.GetInstance(null).getCurentSelectMode());

                Message msg_01 = new Message();
                msg_01.what = SEND_PROCESS_COMMAND;
                msg_01.obj = set_azimuth;
                handler.sendMessageDelayed(msg_01, 50);
                String cmd = GlobleCommandManager.GetInstance().setCommandRightAngle();
                Message msg_02 = new Message();
                msg_02.what = SEND_PROCESS_COMMAND;
                msg_02.obj = cmd;
                handler.sendMessageDelayed(msg_02, 100);
                restartAngle(200);
                if (ProgramConfigWrapper.GetInstance(mContext).isMixConnected()) {
                    if (listener != null) {
                        listener.onExtra("azimuthStopAngle", null);
                    }
                }
            }
            return;
            // Each radio and GPS power case calls GpsElectrifyManager and then restarts the stream
            // after 200 ms; no device command is queued.
            case "POWER_ON_RADIO_STATION": {
                GpsElectrifyManager.getInstance(mContext).powerOnRadio();
                restartAngle(200);
            }
            return;
            case "POWER_OFF_RADIO_STATION": {
                GpsElectrifyManager.getInstance(mContext).poweroffRadio();
                restartAngle(200);
            }
            return;
            case "POWER_ON_GPS": {
                GpsElectrifyManager.getInstance(mContext).powerOnGPS();
                restartAngle(200);
            }
            return;
            case "POWER_OFF_GPS": {
                GpsElectrifyManager.getInstance(mContext).poweroffGPS();
                restartAngle(200);
            }
            return;
            // Stores the current azimuth and backsight target height for the next
            // Resection_settting_Azimute call.
            case "Resection_settting_last_Angle": {

                rescetion_angle = SurveyPointInfoManager.GetInstance(null).getAzimuth();
                this.side = SurveyPointInfoManager.GetInstance(null).getSurveryBackTargetHeight();
                restartAngle(200);
            }
            return;
            // Passes the saved and current azimuths with the saved height to base.setAzimuth,
            // restarts the stream, and for a mixed listener sends the same ten station values as
            // Setting_Azimuth.
            case "Resection_settting_Azimute": {

                double otation = SurveyPointInfoManager.GetInstance(null).getAzimuth();
                // Both azimuths are scaled by 36000 into tenths of an arc-second, so 45.5 becomes
                // 1638000.
                base.setAzimuth((int) (rescetion_angle * 36000), (int) (otation * 36000), side);
                restartAngle(200);
                if (ProgramConfigWrapper.GetInstance(mContext).isMixConnected()) {
                    if (listener != null) {
                        if (SurveyPointInfoManager.GetInstance(null).getHVAngle() != null)
                        listener.onExtra("MIX,STATION", new double[]{
                                SurveyPointInfoManager.GetInstance(null).getSurveryPtNorth(),
                                SurveyPointInfoManager.GetInstance(null).getSurveryPtEast(),
                                SurveyPointInfoManager.GetInstance(null).getSurveryPHight(),
                                SurveyPointInfoManager.GetInstance(null).getSurveryBackPtNorth(),
                                SurveyPointInfoManager.GetInstance(null).getSurveryBackPtEast(),
                                SurveyPointInfoManager.GetInstance(null).getSurveryBackPtHight(),
                                SurveyPointInfoManager.GetInstance(null).getAzimuth(),
                                SurveyPointInfoManager.GetInstance(null).getHVAngle()[0],
                                SurveyPointInfoManager.GetInstance(null).getSurveryDeviceHeight(),
                                SurveyPointInfoManager.GetInstance(null).getSurveryBackTargetHeight()});
                        listener.onExtra("azimuthStopAngle", null);
                    }
                }
            }
            return;
            // Queued with no delay, so it goes out as soon as the main thread handles it, followed
            // by the usual restart.
            case "GET_SN": {
                String cmd = base.createCommand("a004", String.valueOf(0));
                msg.what = SEND_COMMAND;
                msg.obj = cmd;
                handler.sendMessage(msg);
            }
            return;
            // Stops the stream again and queues no restart, so the stream stays stopped until
            // another request starts it.
            case "STOP_ANGLE": {
                ControlCommandManager.Instance(null).stopAngle();

            }
            return;
            // Stores every correction and constant in SurveyPointInfoManager and
            // ProgramConfigWrapper, mirrors them to the system files, then restarts the stream.
            // getHaAndVa reads the correction values back, so later APF windows use them.
            case "CONST": {
                SurveyPointInfoManager.GetInstance(null).setCorrectIndexError(parmas.CorrectIndex);
                SurveyPointInfoManager.GetInstance(null).setVerticalCompensateCorrect(parmas.VerticalCompensateCorrect);
                SurveyPointInfoManager.GetInstance(null).setHorizontalCompensateCorrect(parmas.HorizontalCompensateCorrect);
                SurveyPointInfoManager.GetInstance(null).setCorrectViewError(parmas.CorrectViewIndex);
                SurveyPointInfoManager.GetInstance(null).setHorizontalError(parmas.CorrectHorizontalIndex);
                SurveyPointInfoManager.GetInstance(null).setUseCorrect(parmas.UseCorrect);
                ProgramConfigWrapper.GetInstance(null).setMultiConstanceNo(String.valueOf(parmas.MultipleConstanceN));
                ProgramConfigWrapper.GetInstance(null).setMultiConstanceReflecting(String.valueOf(parmas.MultipleConstanceR));
                ProgramConfigWrapper.GetInstance(null).setMultiConstancePrime(String.valueOf(parmas.MultipleConstanceP));
                ProgramConfigWrapper.GetInstance(null).setPlusConstanceNo(String.valueOf(parmas.PlusConstanceN));
                ProgramConfigWrapper.GetInstance(null).setPlusConstanceReflecting(String.valueOf(parmas.PlusConstanceR));
                ProgramConfigWrapper.GetInstance(null).setPlusConstancePrime(String.valueOf(parmas.PlusConstanceP));
                // Must follow the ProgramConfigWrapper setters above, because the file writer
                // reads the six constants from there rather than from parmas.
                writeAdjustedValueToFile(parmas);
                restartAngle(200);
            }
            return;
            // Differs from Stop_Survey: a mixed listener gets onStopSurvey, the EDM stop goes out
            // at 100 ms, and on a robot continuous mode is set again after the 9010 step when the
            // mode rule below holds; no atr_track is replayed.
            case "STOP": {
                ControlCommandManager.Instance(mContext).setContinuousMeas(false);
                ControlCommandManager.Instance(mContext).setStopDis(true);
                if (ProgramConfigWrapper.GetInstance(mContext).isMixConnected()) {
                    ControlCommandManager.Instance(mContext).setMixRotate(false);
                    if (listener != null) {
                        listener.onStopSurvey();
                    }
                }
                String stop;
                if (ControlDataSourceGlobalUtil.isRobot())
                    stop = base.createCommand("0390", String.format("%s", parmas.EDM));
                else
                    stop = base.createCommand2(CommandConstantUtil.CMD_EDM_R, parmas.EDM, String.format(CommandConstantUtil.edm_S2, parmas.EDM));

                Log.d("commandHardwareTag", "STOP" + stop);

                msg.what = SEND_PROCESS_COMMAND;
                msg.obj = stop;
                handler.sendMessageDelayed(msg, 100);
                ControlCommandManager.Instance(mContext).setNormal();


                if (ControlDataSourceGlobalUtil.isRobot()) {
                    String askstatuscmd = base.createCommand("9010", "0");
                    Message msg_soc = new Message();
                    msg_soc.what = SEND_COMMAND;
                    msg_soc.obj = askstatuscmd;
                    handler.sendMessageDelayed(msg_soc, 200);
                    // Example: RobotMode 3 with SurveyMode 1 re-enables continuous measuring right
                    // after it was cleared at the top of this case; RobotMode 2 leaves it off.
                    boolean continuous = (parmas.RobotMode == 3 || parmas.RobotMode == 5)
                            && (parmas.SurveyMode == 1 || parmas.SurveyMode == 2);
                    ControlCommandManager.Instance(mContext).setContinuousMeas(continuous);
                } else {
                    restartAngle(200);
                }

            }
            return;
            // Only off a robot. The default reads the APD temperature; on firmware of the flagged
            // type the TA sensor command replaces it when the sensor status is true, while a false
            // status sends nothing. The restart is queued in all three outcomes.
            case "TEMP": {
                if (!ControlDataSourceGlobalUtil.isRobot()) {
                    String cmd = base.createCommand2(CommandConstantUtil.CMD_EDM_R, 0, CommandConstantUtil.apdTemp);
                    boolean isTA100 = false;
                    if (ProgramConfigWrapperInTSLibrary.GetInstance(mContext).getFirmwareType()) {
                        if (!ProgramConfigWrapperInTSLibrary.GetInstance(mContext).getTASensorStatus())
                            isTA100 = true;
                        else
                            cmd = base.createCommand2(CommandConstantUtil.CMD_SENSOR_R, 0, CommandConstantUtil.ihtm_ta_sensor);
                    }
                    if (!isTA100)
                        sendCommandProcess(cmd, 100);
                    restartAngle(200);
                }
            }
            return;
            // Disconnects through TopDeviceManage; no restart is queued.
            case "DESTROY": {
                TopDeviceManage.GetInstance(null, null).Disconnect(true);
            }
            return;
            // Uses a fresh BaseCalculateManager for the laser distance command and sends it as a
            // survey command, which stops the stream again and restarts it after sending.
            case "HJ_Laser_Dis_Survey": {
                String cmd = new BaseCalculateManager().createCommand2(CommandConstantUtil.CMD_LASER_R, 0, CommandConstantUtil.survey_laser);

                sendSurveyCmd(cmd, 200);
            }
            return;
            // Runs the reboot -p shell command, reads its standard output until end of stream,
            // closes the reader, then waits for the process to exit; this blocks the calling
            // thread and exceptions are only printed.
            case "SHUTDOWN": {
                try {
                    Process proc = Runtime.getRuntime().exec("reboot -p");
                    BufferedReader errReader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
                    char[] buf = new char[4096];
                    StringBuilder sb = new StringBuilder();
                    int len 	;
                    while ((len = errReader.read(buf)) > 0) {
                        sb.append(new String(buf, 0, len));
                    }
                    errReader.close();
                    proc.waitFor();
                } catch (IOException | InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
            return;
            // Power on and off both go through GpsElectrifyManager and restart the stream after
            // 200 ms.
            case "powerOn": {
                GpsElectrifyManager.getInstance(mContext).initElectrify();
                restartAngle(200);
            }
            return;
            case "powerOff": {
                GpsElectrifyManager.getInstance(mContext).destroyElectrify();
                restartAngle(200);
            }
            return;

            // The three atr_lock cases differ only in the LostAtrTask type. Each cancels existing
            // ATR timers, creates a new Timer and task, and runs the task at once and then every
            // 150 ms until stopAtrTrack is called.
            case "atr_lock_lost_ps": {
                stopAtrTrack();
                lostAtrTimer = null;
                taskLostAtr = null;
                if (lostAtrTimer == null)
                    lostAtrTimer = new Timer();
                if (taskLostAtr == null) {
                    taskLostAtr = new LostAtrTask(LostAtrTask.unlockSuper);
                    lostAtrTimer.schedule(taskLostAtr, 0, 150);
                } else {
                    lostAtrTimer.schedule(taskLostAtr, 0, 150);
                }

            }
            return;
            case "atr_lock_lost_atr": {
                stopAtrTrack();
                lostAtrTimer = null;
                taskLostAtr = null;

                if (lostAtrTimer == null)
                    lostAtrTimer = new Timer();
                if (taskLostAtr == null) {
                    taskLostAtr = new LostAtrTask(LostAtrTask.unlockATR);
                    lostAtrTimer.schedule(taskLostAtr, 0, 150);
                } else {
                    lostAtrTimer.schedule(taskLostAtr, 0, 150);
                }
            }
            return;
            case "atr_lock_turn_last_p": {
                stopAtrTrack();
                lostAtrTimer = null;
                taskLostAtr = null;
                if (lostAtrTimer == null)
                    lostAtrTimer = new Timer();
                if (taskLostAtr == null) {
                    taskLostAtr = new LostAtrTask(LostAtrTask.turnLastPoint);
                    lostAtrTimer.schedule(taskLostAtr, 0, 150);
                } else {
                    lostAtrTimer.schedule(taskLostAtr, 0, 150);
                }

            }
            return;
            // These two fixed frames are sent as written, without passing through Tools.setSum.
            case "enterCalibrationMode": {
                String cmd = "55 AA d0 90 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 60 01 AA 55";
                msg.what = SEND_COMMAND;
                msg.obj = cmd;
                handler.sendMessageDelayed(msg, 200);
            }
            return;
            case "getCalibrationParameter": {
                String cmd = "55 AA d1 90 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 61 01 AA 55";
                msg.what = SEND_COMMAND;
                msg.obj = cmd;
                handler.sendMessageDelayed(msg, 200);
            }
            return;
            // Uses the calibration X and Y unless both write values are nonzero. Example: write
            // values 120 and 0 keep the original pair, while 120 and 80 replace it. Each is
            // encoded as 4 bytes by Tools.intToBytes and inserted after the frame header before
            // the sum is set.
            case "writeCalibrationParameter": {

                int x = ControlDataSourceGlobalUtil.getCalibrationX();
                int y = ControlDataSourceGlobalUtil.getCalibrationY();
                if (ControlDataSourceGlobalUtil.getCalibrationWriteX() != 0 &&
                        ControlDataSourceGlobalUtil.getCalibrationWriteY() != 0) {
                    x = ControlDataSourceGlobalUtil.getCalibrationWriteX();
                    y = ControlDataSourceGlobalUtil.getCalibrationWriteY();
                }
                byte[] bx = Tools.intToBytes(x, 4);
                byte[] by = Tools.intToBytes(y, 4);
                String hex = Tools.bytesToHexString(bx, bx.length) +
                        Tools.bytesToHexString(by, by.length);

                String set = "55 AA d2 90 " + hex + "00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 72 18 AA 55";
                byte[] bset = Tools.setSum(Tools.hexStringToBytes(set));
                String cset = Tools.bytesToHexString(bset, bset.length);

                msg.what = SEND_COMMAND;
                msg.obj = cset;
                handler.sendMessageDelayed(msg, 200);
            }
            return;
            // Queues command 9010 as a normal command at 200 ms, which restarts the stream 200 ms
            // later.
            case "cancelMotorAction": {
                String cmd = base.createCommand("9010", "0");
                msg.what = SEND_COMMAND;
                msg.obj = cmd;
                handler.sendMessageDelayed(msg, 200);
            }
            return;
            // Release sequence with timings: the EDM command at 0 ms and 9010 at 50 ms as process
            // steps, then 9011 at 100 ms as a survey command, whose restart follows at 300 ms. The
            // flags and ATR timers are reset immediately, before any of these are delivered.
            case "Robot_atr_unlock": {
                ControlCommandManager.Instance(mContext).stopAngle();
                Log.e("surveyTag", "atr锁定状态解除");
                String aks = base.createCommand("0390", String.format("%s", parmas.EDM));
                sendCommandProcess(aks, 0);
                String askstatuscmd = base.createCommand("9010", "0");
                sendCommandProcess(askstatuscmd, 50);
                ControlCommandManager.Instance(mContext).setNormal();
                String aks_1 = base.createCommand("9011", "0");
                Message msg1 = new Message();
                msg1.what = SEND_SURVEY_COMMAND;
                msg1.obj = aks_1;
                handler.sendMessageDelayed(msg1, 100);

                stopMotor = false;
                stopAtrTrack();
                ControlCommandManager.Instance(mContext).setLock(false);
            }
            return;
            // A shorter release: the stop-distance flag is set, EDM and 9010 go out as process
            // steps, and no restart is queued, so the stream stays stopped after this case.
            case "robot_atr_unlock_easy": {
                ControlCommandManager.Instance(null).setStopDis(true);
                String aks = base.createCommand("0390", String.format("%s", parmas.EDM));
                sendCommandProcess(aks, 0);
                ControlCommandManager.Instance(mContext).setNormal();

                Log.e("surveyTag", "atr锁定状态解除");
                String askstatuscmd = base.createCommand("9010", "0");
                sendCommandProcess(askstatuscmd, 50);
                stopMotor = false;
                stopAtrTrack();
                ControlCommandManager.Instance(mContext).setLock(false);
            }
            return;


        }
        // Reached only by names with no case above, which therefore restart the stream at once.
        ControlCommandManager.Instance(mContext).startAngle();

    }

    /**
     * Applies a single setting without the stop, reload and restart steps of SendCommd: it uses
     * the caller's parmas as given, so parmas must be non-null for every case except TEMP, and it
     * queues most commands as process steps. Unmatched names do nothing.
     */
    public void SettingCommd(Parmas parmas, String what) {

        String cmd = "";
        switch (what) {
            case "LaserIndication": {
                if (ControlDataSourceGlobalUtil.isRobot()) {

                    if (parmas.LaserIndication == 0)
                        cmd = base.createCommand("0310", String.valueOf(0));
                    else
                        cmd = base.createCommand("0310", String.valueOf(parmas.LaserSetting + 1));
                    sendCommandProcess(cmd, 20);
                } else {
                    if (parmas.LaserIndication == 0)
                        cmd = base.createCommand2(CommandConstantUtil.CMD_EDM_R, 0, String.format(CommandConstantUtil.laser, 0));
                    else
                        cmd = base.createCommand2(CommandConstantUtil.CMD_EDM_R, parmas.LaserSetting + 1, String.format(CommandConstantUtil.laser, parmas.LaserSetting + 1));
                    sendCommandProcess(cmd, 20);
                }

            }
            break;
            case "LaserSetting": {
                if (ControlDataSourceGlobalUtil.isRobot()) {

                    if (parmas.LaserIndication == 0)
                        cmd = base.createCommand("0310", String.valueOf(0));
                    else
                        cmd = base.createCommand("0310", String.valueOf(parmas.LaserSetting + 1));
                    sendCommandProcess(cmd, 20);
                } else {
                    if (parmas.LaserIndication == 0)
                        cmd = base.createCommand2(CommandConstantUtil.CMD_EDM_R, 0, String.format(CommandConstantUtil.laser, 0));
                    else
                        cmd = base.createCommand2(CommandConstantUtil.CMD_EDM_R, parmas.LaserSetting + 1, String.format(CommandConstantUtil.laser, parmas.LaserSetting + 1));
                    sendCommandProcess(cmd, 20);
                }

            }
            break;
            // Unlike SendCommd, the robot on-command 7001 is sent here with an empty argument
            // rather than LaserDownSetting.
            case "LaserCentering": {
                if (ControlDataSourceGlobalUtil.isRobot()) {
                    if (parmas.LaserCentering == 0)
                        cmd = base.createCommand("7002", "");
                    else
                        cmd = base.createCommand("7001", "");
                    sendCommandProcess(cmd, 20);
                } else {
                    if (parmas.LaserCentering == 0)
                        cmd = base.createCommand2(CommandConstantUtil.CMD_LASER_R, 1, CommandConstantUtil.laser_center_off);
                    else
                        cmd = base.createCommand2(CommandConstantUtil.CMD_LASER_R, parmas.LaserDownSetting + 1, String.format(CommandConstantUtil.laser_center_on, parmas.LaserDownSetting + 1));
                    sendCommandProcess(cmd, 20);
                }
            }
            break;
            case "LaserDownSetting": {
                if (ControlDataSourceGlobalUtil.isRobot()) {
                    if (parmas.LaserCentering == 0)
                        cmd = base.createCommand("7002", "");
                    else
                        cmd = base.createCommand("7001", "");
                    sendCommandProcess(cmd, 20);
                } else {
                    if (parmas.LaserCentering == 0)
                        cmd = base.createCommand2(CommandConstantUtil.CMD_LASER_R, 1, CommandConstantUtil.laser_center_off);
                    else
                        cmd = base.createCommand2(CommandConstantUtil.CMD_LASER_R, parmas.LaserDownSetting + 1, String.format(CommandConstantUtil.laser_center_on, parmas.LaserDownSetting + 1));
                    sendCommandProcess(cmd, 20);
                }
            }
            break;
            // This case uses sendCmd, so it restarts the stream 200 ms after sending and clears
            // the survey flag.
            case "GuidingLight": {
                if (ControlDataSourceGlobalUtil.isIsFullKeyboard()) {
                    if (parmas.GuidingLight == 0)
                        cmd = base.createCommand2(CommandConstantUtil.CMD_EDM_R, 0, CommandConstantUtil.guiding_light_off);
                    else
                        cmd = base.createCommand2(CommandConstantUtil.CMD_EDM_R, 0, CommandConstantUtil.guiding_light_on);
                    sendCmd(cmd, 20);
                }

            }
            break;
            case "CrossLight":
            case "BrightnessValue": {
                if (ControlDataSourceGlobalUtil.isRobot()) {


                    if (parmas.CrossLight == 0)
                        cmd = base.createCommand("0330", String.valueOf(0));
                    else
                        cmd = base.createCommand("0330", String.valueOf(parmas.BrightnessValue + 1));
                    sendCommandProcess(cmd, 20);
                } else {

                    if (parmas.CrossLight == 0)
                        cmd = base.createCommand2(CommandConstantUtil.CMD_EDM_R, 0, String.format(CommandConstantUtil.ligth, 0));
                    else
                        cmd = base.createCommand2(CommandConstantUtil.CMD_EDM_R, parmas.BrightnessValue + 1, String.format(CommandConstantUtil.ligth, parmas.BrightnessValue + 1));
                    sendCommandProcess(cmd, 20);
                }
            }
            break;
            // Here TEMP always reads the APD temperature through sendSurveyCmd, which stops the
            // stream and restarts it after sending; SendCommd's firmware check is not made.
            case "TEMP":
                if (!ControlDataSourceGlobalUtil.isRobot()) {
                    cmd = base.createCommand2(CommandConstantUtil.CMD_EDM_R, 0, CommandConstantUtil.apdTemp);
                    sendSurveyCmd(cmd, 200);
                }
                break;
        }


    }

    /**
     * When isStop() returns false, the stream is stopped, the listener is notified between a 200 ms
     * and a 100 ms wait, and the stream is resumed through Survey_Angle. Both sleeps block the
     * calling thread. When isStop() is true, only the listener is called.
     */
    public void keyboardChange(int key, String what) {

        // Captures whether the stream was running before stopping it, so the resume step is
        // skipped when it was already stopped.
        boolean isAngle = !ControlCommandManager.Instance(mContext).isStop();
        if (isAngle) {
            ControlCommandManager.Instance(mContext).stopAngle();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (ProgramConfigWrapper.GetInstance(mContext).isMixConnected()) {
            if (listener != null) {
                listener.onKeyboardChange(what, getKeyName(key));
            }
        }
        if (isAngle) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Resumes via Survey_Angle, which clears the survey flag and restarts the stream
            // immediately.
            SendCommd(null,"Survey_Angle");
        }
    }

    /**
     * Cancels and clears both timer and task pairs; fields that are already null are skipped, so
     * repeated calls are harmless.
     */
    public void stopAtrTrack() {
        if (queryAtrTimer != null) {
            queryAtrTimer.cancel();
            queryAtrTimer = null;
        }
        if (queryAtrTask != null) {
            queryAtrTask.cancel();
            queryAtrTask = null;
        }
        if (lostAtrTimer != null) {
            lostAtrTimer.cancel();
            lostAtrTimer = null;
        }
        if (taskLostAtr != null) {
            taskLostAtr.cancel();
            taskLostAtr = null;
        }

    }

    /**
     * Queues RESTART_ANGLE after the given delay in milliseconds; it restarts only if the device
     * reports SUCCESS at that time.
     */
    public void restartAngle(long time) {
        Message restart_angle = new Message();
        restart_angle.what = RESTART_ANGLE;
        handler.sendMessageDelayed(restart_angle, time);
    }


    /**
     * Defers SendCommd(null, cmdtxt) to the main thread after the delay; Stop_Survey and the ATR
     * paths use it to chain requests.
     */
    public void sendParamsCmd(String cmdtxt, long time) {
        Message msg = new Message();
        msg.what = SEND_PARAM_COMMAND;
        msg.obj = cmdtxt;
        handler.sendMessageDelayed(msg, time);
    }

    /**
     * Defers sendCommandATR(cmdtxt) to the main thread after the delay.
     */
    public void sendParamsCmdATR(String cmdtxt, long time) {
        Message msg = new Message();
        msg.what = SEND_PARAM_COMMAND_ATR;
        msg.obj = cmdtxt;
        handler.sendMessageDelayed(msg, time);
    }

    /**
     * Stops the stream now and queues the command as a survey command, so the stream restarts 200
     * ms after the command goes out while the survey flag is kept.
     */
    public void sendSurveyCmd(String cmdtxt, long time) {

        ControlCommandManager.Instance(mContext).stopAngle();
        Message msg = new Message();
        msg.what = SEND_SURVEY_COMMAND;
        msg.obj = cmdtxt;
        handler.sendMessageDelayed(msg, time);
    }

    /**
     * Does not stop the stream; the queued command clears the survey flag and restarts the stream
     * 200 ms after it is sent.
     */
    public void sendCmd(String cmdtxt, long time) {
        Message msg = new Message();
        msg.what = SEND_COMMAND;
        msg.obj = cmdtxt;
        handler.sendMessageDelayed(msg, time);
    }

    /**
     * Behaves the same as sendSurveyCmd.
     */
    public void sendCommand(String cmdtxt, long time) {
        ControlCommandManager.Instance(mContext).stopAngle();
        Message msg = new Message();
        msg.what = SEND_SURVEY_COMMAND;
        msg.obj = cmdtxt;
        handler.sendMessageDelayed(msg, time);
    }

    /**
     * Queues a command without restarting the angle stream afterwards.
     * cmdtxt: Send cmd
     * time:send delay
     */
    public void sendCommandProcess(String cmdtxt, long time) {
        Message msg = new Message();
        msg.what = SEND_PROCESS_COMMAND;
        msg.obj = cmdtxt;
        handler.sendMessageDelayed(msg, time);
    }

    /**
     * Dispatcher for ATR and APF requests. It logs the name, loads stored parameters, stops the
     * stream and runs SendCommd's STOP first, whose steps are due at 100 and 200 ms, so the frames
     * below are posted at 200 or 500 ms to follow them. Matched cases return; unmatched names
     * restart the stream at once.
     */
    public void sendCommandATR(String comdtxt) {
        FileManage.saveLog("内部串口驱动指令", comdtxt, "内部串口驱动指令.txt",false);
        Parmas parmas = ContentProviderManager.query(1);
        Message msg = new Message();
        ControlCommandManager.Instance(mContext).stopAngle();
        SendCommd(parmas, "STOP");
        switch (comdtxt) {
            // Both tolerances are converted by StringUtil.changDegreeToHex, horizontal first, and
            // placed right after the frame header; Tools.setSum then sets the sum before sending.
            case "setATRTolerance": {
                String h = StringUtil.changDegreeToHex(parmas.atrToleranceH);
                String v = StringUtil.changDegreeToHex(parmas.atrToleranceV);
                String cmd = h + v;

                String set = "55 AA 26 90 " + cmd + "00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 a6 00 AA 55";
                byte[] bset = Tools.setSum(Tools.hexStringToBytes(set));
                String cset = Tools.bytesToHexString(bset, bset.length);

                msg.what = SEND_COMMAND;
                msg.obj = cset;
                handler.sendMessageDelayed(msg, 200);
            }
            return;
            // Query frame sent as written, without Tools.setSum.
            case "getATRTolerance": {

                String set = "55 AA 27 90 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 a7 00 AA 55";
                msg.what = SEND_COMMAND;
                msg.obj = set;
                handler.sendMessageDelayed(msg, 200);
            }
            return;
            // Timeouts use changDoubleToHex rather than the degree conversion, horizontal value
            // first.
            case "setATRTimeout": {

                String hex = StringUtil.changDoubleToHex(parmas.atrTimeoutH)
                        + StringUtil.changDoubleToHex(parmas.atrTimeoutV);

                String set = "55 AA 28 90 " + hex + "00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 a6 00 AA 55";
                byte[] bset = Tools.setSum(Tools.hexStringToBytes(set));
                String cset = Tools.bytesToHexString(bset, bset.length);

                msg.what = SEND_COMMAND;
                msg.obj = cset;
                handler.sendMessageDelayed(msg, 200);
            }
            return;
            // Minimum then maximum distance, both through changDoubleToHex.
            case "setAPFDistance": {
                String hex = StringUtil.changDoubleToHex(parmas.apfMinDis)
                        + StringUtil.changDoubleToHex(parmas.apfMaxDis);
                String set = "55 AA 42 90 " + hex + "00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 a6 00 AA 55";
                byte[] bset = Tools.setSum(Tools.hexStringToBytes(set));
                String cset = Tools.bytesToHexString(bset, bset.length);

                msg.what = SEND_COMMAND;
                msg.obj = cset;
                handler.sendMessageDelayed(msg, 200);
            }
            return;
            // The window centre goes through getHaAndVa, so it receives the HA constant and the
            // stored corrections; the window width and height are converted as plain degrees
            // without them.
            case "setAPFWindow": {

                double v = parmas.apfCenterV;
                double h = parmas.apfCenterH;
                double w_w = parmas.apfWindowH;
                double w_h = parmas.apfWindowV;
                String hAndV = getHaAndVa(h, v);

                String w = StringUtil.changDegreeToHex(w_w)
                        + StringUtil.changDegreeToHex(w_h);
                String set = "55 AA 43 90 " + hAndV + w + "00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 a6 00 AA 55";

                byte[] bset = Tools.setSum(Tools.hexStringToBytes(set));
                String cset = Tools.bytesToHexString(bset, bset.length);
                msg.what = SEND_COMMAND;
                msg.obj = cset;
                handler.sendMessageDelayed(msg, 200);
            }
            return;
            // Replays Robot_atr_unlock on the next handler turn, cancels ATR timers and clears
            // readings, then sends the window frame at 500 ms so the unlock steps, due within
            // about 100 ms of the replay, go first. The window size follows the header, and the
            // byte before it depends on element 4 of the HV reading as in the atr case.
            case "atrWindow": {

                sendParamsCmd("Robot_atr_unlock", 0);
                stopAtrTrack();

                ProgramConfigWrapper.GetInstance(null).setSurveyMode(parmas.SurveyMode);
                SurveyPointInfoManager.GetInstance(mContext).resetDistanceTempleList();
                SurveyPointInfoManager.GetInstance(mContext).setCoorAndDis(null);
                if (ProgramConfigWrapper.GetInstance(mContext).isMixConnected()) {
                    ControlCommandManager.Instance(mContext).setMixRotate(false);
                }

                double w_w = parmas.atrWindowW;
                double h_w = parmas.atrWindowH;
                String w_wh = StringUtil.changDegreeToHex(w_w) + StringUtil.changDegreeToHex(h_w);
                double[] ang = SurveyPointInfoManager.GetInstance(null).getHVAngle();
                String askstatuscmd = "55 AA 20 90 01 00 00 00 00 00 00 00 " + w_wh + "00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 ea 00 AA 55";
                if (ang != null && ang[4] == 1)
                    askstatuscmd = "55 AA 20 90 00 00 00 00 00 00 00 00 " + w_wh + "00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 ea 00 AA 55";
                byte[] bcmd = Tools.setSum(Tools.hexStringToBytes(askstatuscmd));
                String cmd = Tools.bytesToHexString(bcmd, bcmd.length);

                msg.what = SEND_SURVEY_COMMAND;
                msg.obj = cmd;
                handler.sendMessageDelayed(msg, 500);

            }
            return;
            // Sends only the window frame at 200 ms, without the unlock, timer cancellation or
            // reading reset of atrWindow.
            case "atrWindowOnly": {

                if (ProgramConfigWrapper.GetInstance(mContext).isMixConnected()) {
                    ControlCommandManager.Instance(mContext).setMixRotate(false);
                }

                double w_w = parmas.atrWindowW;
                double h_w = parmas.atrWindowH;
                String w_wh = StringUtil.changDegreeToHex(w_w) + StringUtil.changDegreeToHex(h_w);
                double[] ang = SurveyPointInfoManager.GetInstance(null).getHVAngle();
                String askstatuscmd = "55 AA 20 90 01 00 00 00 00 00 00 00 " + w_wh + "00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 ea 00 AA 55";

                if (ang != null && ang[4] == 1)
                        askstatuscmd = "55 AA 20 90 00 00 00 00 00 00 00 00 " + w_wh + "00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 ea 00 AA 55";
                byte[] bcmd = Tools.setSum(Tools.hexStringToBytes(askstatuscmd));
                String cmd = Tools.bytesToHexString(bcmd, bcmd.length);
                msg.what = SEND_SURVEY_COMMAND;
                msg.obj = cmd;

                handler.sendMessageDelayed(msg, 200);

            }
            return;

            // Clears the APF window flag in GlobleCommandManager, then sends a fixed frame when no
            // HV reading exists; otherwise the frame carries one byte from element 4 of the
            // reading (00 when it is 1, else 01) and a later one from apfDirection (00 when 0,
            // else 01).
            case "apf": {
                sendParamsCmd("Robot_atr_unlock", 0);
                stopAtrTrack();
                ProgramConfigWrapper.GetInstance(null).setSurveyMode(parmas.SurveyMode);
                GlobleCommandManager.GetInstance().setApfWindow(false);

                SurveyPointInfoManager.GetInstance(mContext).resetDistanceTempleList();
                SurveyPointInfoManager.GetInstance(mContext).setCoorAndDis(null);

                String set = "55 AA 40 90 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 ea 00 AA 55";

                double[] ang = SurveyPointInfoManager.GetInstance(null).getHVAngle();
                if (ang != null) {
                    set = "55 AA 40 90 ";
                    if (ang[4] == 1)
                        set += "00 ";
                    else
                        set += "01 ";
                    set += "00 00 00 ";
                    if (parmas.apfDirection == 0)
                        set += "00 ";
                    else
                        set += "01 ";
                    set += "00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 ea 00 AA 55";
                }

                byte[] bset = Tools.setSum(Tools.hexStringToBytes(set));
                String cset = Tools.bytesToHexString(bset, bset.length);
                msg.what = SEND_SURVEY_COMMAND;
                msg.obj = cset;
                handler.sendMessageDelayed(msg, 500);
            }
            return;
            // Sets the APF window flag and sends one selector byte: 01 when the stored vertical
            // centre is at least 90 and below 270 degrees, else 00. Example: 95 gives 01, while
            // 270 and 45 give 00.
            case "apfWindow": {
                sendParamsCmd("Robot_atr_unlock", 0);
                stopAtrTrack();

                ProgramConfigWrapper.GetInstance(null).setSurveyMode(parmas.SurveyMode);
                GlobleCommandManager.GetInstance().setApfWindow(true);

                SurveyPointInfoManager.GetInstance(mContext).resetDistanceTempleList();
                SurveyPointInfoManager.GetInstance(mContext).setCoorAndDis(null);

                double v = parmas.apfCenterV;

                String set = "55 AA 44 90 ";
                if (v >= 90 && v < 270)
                    set += "01 ";
                else
                    set += "00 ";
                set += "00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 ea 00 AA 55";
                byte[] bset = Tools.setSum(Tools.hexStringToBytes(set));
                String cset = Tools.bytesToHexString(bset, bset.length);

                msg.what = SEND_SURVEY_COMMAND;
                msg.obj = cset;
                handler.sendMessageDelayed(msg, 500);
            }
            return;
            // Clears both stored version strings, then queues the first query as a process step at
            // 5 ms and the second as a normal command at 200 ms, which also restarts the stream
            // afterwards.
            case "getFirmwareVersion": {
                ControlDataSourceGlobalUtil.setMotorVersion("");
                ControlDataSourceGlobalUtil.setAtrVersion("");
                String cmd = "55 AA ff 90 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 8f 01 AA 55";
                msg.what = SEND_PROCESS_COMMAND;
                msg.obj = cmd;
                handler.sendMessageDelayed(msg, 5);

                String cmd2 = "55 AA c0 90 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 50 01 AA 55";
                Message msg1 = new Message();
                msg1.what = SEND_COMMAND;
                msg1.obj = cmd2;
                handler.sendMessageDelayed(msg1, 200);
            }
            return;

            // Unmatched names restart the stream straight away, after the STOP sequence above was
            // already queued.
            default:
                ControlCommandManager.Instance(mContext).startAngle();
                break;

        }

    }

    /**
     * Handles rate-calibration requests. It logs the name and stops the stream; paras carries
     * integer values for the cases that write them. Matched cases return, unmatched names restart
     * the stream at once.
     */
    public void sendCommandATRRate(String comdtxt, int[] paras) {
        FileManage.saveLog("内部串口驱动指令", comdtxt, "内部串口驱动指令.txt",false);
        ControlCommandManager.Instance(mContext).stopAngle();
        Message msg = new Message();
        Message msg1 = new Message();
        switch (comdtxt) {
            // The first frame goes as a process step at 100 ms and the second as a normal command
            // at 300 ms, which restarts the stream at 500 ms.
            case "enterRateCalibrationMode": {
                msg.what = SEND_PROCESS_COMMAND;
                msg.obj = "55 AA C7 90 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 57 01 AA 55";
                handler.sendMessageDelayed(msg, 100);

                msg1.what = SEND_COMMAND;
                msg1.obj = "55 AA C8 90 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 58 01 AA 55";
                handler.sendMessageDelayed(msg1, 300);
            }
            return;

            // Sends the same first frame as entering, clears the open-laser flag, sends a second
            // frame at 300 ms, then replays Robot_atr_unlock at 500 ms.
            case "exitRateCalibrationMode": {
                msg.what = SEND_PROCESS_COMMAND;
                msg.obj = "55 AA C7 90 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 57 01 AA 55";
                handler.sendMessageDelayed(msg, 100);

                ControlDataSourceGlobalUtil.setIsOpenLaser(false);

                msg1.what = SEND_COMMAND;
                msg1.obj = "55 AA C3 90 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 53 01 AA 55";
                handler.sendMessageDelayed(msg1, 300);

                sendParamsCmd("Robot_atr_unlock", 500);
            }
            return;
            // A null paras clears the open-laser flag and sends 0; a non-empty array sets the flag
            // and sends paras[0] as 4 bytes. The command is added to the queue directly from the
            // calling thread, so no restart follows.
            case "rateLaser": {
                if (paras == null) {
                    ControlDataSourceGlobalUtil.setIsOpenLaser(false);
                    paras = new int[]{0};
                } else if (paras.length >= 1) {
                    ControlDataSourceGlobalUtil.setIsOpenLaser(true);
                }
                byte[] by = Tools.intToBytes(paras[0], 4);
                String askstatuscmd = "55 AA C3 90 " + Tools.bytesToHexString(by, 4)
                        + "00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 51 01 AA 55";
                byte[] bcmd = Tools.setSum(Tools.hexStringToBytes(askstatuscmd));
                String cmd = Tools.bytesToHexString(bcmd, bcmd.length);
                taskUtil.layerIntegrator(cmd);
            }
            return;
            case "rateOpenPSLaser": {
                msg.what = SEND_COMMAND;
                msg.obj = "55 AA C6 90 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 56 01 AA 55";
                handler.sendMessageDelayed(msg, 200);
            }
            return;
            case "rateClosePSLaser": {
                msg.what = SEND_COMMAND;
                msg.obj = "55 AA C7 90 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 57 01 AA 55";
                handler.sendMessageDelayed(msg, 200);
            }
            return;
            // Requires exactly three values, encoded as 2, 2 and 4 bytes; any other count returns
            // with nothing sent and the stream left stopped. Example: {10, 20, 3000} fills 8 bytes
            // after the header.
            case "rateWriteParameter1": {
                if (paras == null || paras.length != 3)
                    return;
                byte[] byl = Tools.intToBytes(paras[0], 2);
                byte[] bvy = Tools.intToBytes(paras[1], 2);
                byte[] dy = Tools.intToBytes(paras[2], 4);
                String askstatuscmd = "55 AA C4 90 " + Tools.bytesToHexString(byl, 2)
                        + Tools.bytesToHexString(bvy, 2) + Tools.bytesToHexString(dy, 4)
                        + "00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 51 01 AA 55";
                byte[] bcmd = Tools.setSum(Tools.hexStringToBytes(askstatuscmd));
                String cmd = Tools.bytesToHexString(bcmd, bcmd.length);
                msg.what = SEND_COMMAND;
                msg.obj = cmd;
                handler.sendMessageDelayed(msg, 200);
            }
            return;
            // Requires exactly two values, 4 bytes each; any other count returns without sending.
            case "rateWriteParameter2": {
                if (paras == null || paras.length != 2)
                    return;
                byte[] byl = Tools.intToBytes(paras[0], 4);
                byte[] bvy = Tools.intToBytes(paras[1], 4);
                String askstatuscmd = "55 AA C5 90 " + Tools.bytesToHexString(byl, 4)
                        + Tools.bytesToHexString(bvy, 4) + "00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 51 01 AA 55";
                byte[] bcmd = Tools.setSum(Tools.hexStringToBytes(askstatuscmd));
                String cmd = Tools.bytesToHexString(bcmd, bcmd.length);
                msg.what = SEND_COMMAND;
                msg.obj = cmd;
                handler.sendMessageDelayed(msg, 200);
            }
            return;

            default:
                ControlCommandManager.Instance(mContext).startAngle();
                break;

        }

    }

    /**
     * Replaces any earlier listener; passing null turns the notifications off.
     */
    public void setOnSurveyListener(OnSurveyListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for a mixed connection: onSurvey and onStopSurvey for survey start and stop,
     * onExtra for tagged values such as TS,SET,EDM or MIX,STATION, which may carry a null array,
     * and onKeyboardChange for key labels from getKeyName.
     */
    public interface OnSurveyListener {
        void onSurvey();

        void onStopSurvey();

        void onExtra(String what, double[] p);

        void onKeyboardChange(String what, String p);
    }

    /**
     * Sends one fixed query frame per run straight to TopDeviceManage, bypassing the TaskUtil
     * queue and the handler; it reads the static Context, so the singleton must exist first.
     */
    public static class QueryAtrTask extends TimerTask {
        @Override
        public void run() {
            String askstatuscmd = "55 AA 31 90 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 ea 00 AA 55";
            byte[] bcmd = Tools.setSum(Tools.hexStringToBytes(askstatuscmd));
            String cmd = Tools.bytesToHexString(bcmd, bcmd.length);
            TopDeviceManage.GetInstance(mContext, null).SendCommand(cmd);
        }
    }

    /**
     * Timer task that sends one of three fixed frames on every run, chosen by the type constant
     * passed to the constructor; the atr_lock cases of SendCommd schedule it every 150 ms.
     */
    public static class LostAtrTask extends TimerTask {
        static public int unlockATR = 0;
        static public int unlockSuper = 1;
        static public int turnLastPoint = 2;
        int type;

        public LostAtrTask(int type) {
            this.type = type;
        }

        @Override
        public void run() {
            // Stops the angle stream on each run if it is running, so a restart between runs is
            // undone by the next run.
            if (!ControlCommandManager.Instance(null).isStop())
                ControlCommandManager.Instance(null).stopAngle();
            // A type other than the three constants leaves this empty before conversion.
            String cmd = "";
            if (type == unlockATR) {
                cmd = "55 AA 21 90 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 ea 00 AA 55";
            } else if (type == unlockSuper) {
                cmd = "55 AA 41 90 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 ea 00 AA 55";
            } else if (type == turnLastPoint) {
                cmd = "55 AA e1 90 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 ea 00 AA 55";
            }

            // Sent directly to TopDeviceManage rather than through the TaskUtil queue, as in
            // QueryAtrTask.
            byte[] bcmd = Tools.setSum(Tools.hexStringToBytes(cmd));
            String command = Tools.bytesToHexString(bcmd, bcmd.length);
            TopDeviceManage.GetInstance(mContext, null).SendCommand(command);
        }
    }
}
