/*
 * Drives a ZigBee radio module over a serial port, both as a test screen and as a relay for remote
 * instrument commands. It powers the module, connects to it, reads and edits its configuration,
 * and creates or joins a network. It also exchanges DEVICE,...,TAIL text frames, sent as ASCII
 * hex, with a peer. Incoming hex goes from the ZIGBEEManager IO listener into analyseData, which
 * handles module replies by two-character code; for %R1Q requests the listener then passes the
 * decoded text to parseAndResponse, which reads or changes the stored Parmas record and the
 * instrument managers and answers with a %R1P line. A one-second timer advances the network-setup
 * state kept in status, and a 150 ms timer streams the latest angles while angle sending is on.
 * Answers that depend on a later measurement, ATR or rotation event are sent from callbacks that
 * are registered only while the port is connected.
 */
package com.garnovex.setting.zigbee;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.BluetoothChat.CommandProcessor;
import com.android.BluetoothChat.ConnectionManager;
import com.android.BluetoothChat.MsmtBluetoothManager;
import com.peldeno.survey.Parmas;
import com.peldeno.survey.PrismBean;
import com.peldeno.survey.SurveyPointInfoManager;
import com.peldeno.totalstationLibrary.BaseCalculateManager;
import com.garnovex.BatteryChangedReceiver;
import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.connectserver.ProgramConfigWrapper;
import com.garnovex.connectserver.SerialPortFinder;
import com.garnovex.contentprovider.ContentProviderManager;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomEditText;
import com.garnovex.manager.ControlCommandManager;
import com.garnovex.manager.DataRecieveAnaliyse;
import com.garnovex.manager.DeviceControl;
import com.garnovex.manager.PrismModuleManage;
import com.garnovex.manager.SettingManager;
import com.garnovex.motor.Tools;
import com.garnovex.register.RegisterManage;
import com.garnovex.setting.SurveyDataRefreshManager;
import com.garnovex.topdevice.ConnectListener;
import com.garnovex.topdevice.FileManage;
import com.garnovex.topdevice.ZIGBEEDeviceIOListener;
import com.garnovex.totalStationServer.R;
import com.garnovex.util.RobotCmdUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity that is also the SurveyDataRefreshManager receiver, so onResume can hand it angle and
 * coordinate updates; those updates feed the angle field that the send timer streams to the peer.
 */
public class ZIGBEENewestTestAct extends CustomActivity implements View.OnClickListener, SurveyDataRefreshManager.IDataRecieve {
    private Spinner spSerialPort;   //串口
    private Spinner spBaudRate;     //波特率
    private Spinner spChannel;      //通道
    private Spinner spDeviceType;   //设备类型
    private Spinner spCommand;      //测量指令
    private TextView tvTarget;        //目标
    private TextView tvAtrMode;       //ATR模式
    private TextView tvWebAddress;  //网络地址
    private CustomEditText etPANDID;      //PANID
    private CustomEditText etAimAddress;  //目标地址
    private TextView tvMacAddress;  //MAC地址
    private ImageView ivStatus;     //设备状态
    private TextView tvSendCount;   //发送数
    private TextView tvReceiveCount;//接收数
    private TextView tvHA;            //水平角
    private TextView tvVA;            //垂直角
    private EditText etHA;            //输入的水平角
    private EditText etVA;            //输入的垂直角
    private TextView tvSD;          //距离
    private TextView tvN;           //N
    private TextView tvE;           //E
    private TextView tvZ;           //Z
    private ListView lvMsg;         //消息
    private Button btnConnect;      //连接
    private Button btnDisconnect;   //断开
    private Button btnRecovery;     //恢复出厂设置
    private Button btnReset;        //设备重启
    private Button btnSetParam;     //设置参数
    private Button btnSetAim;       //设置目标地址
    private Button btnGetInfo;      //获取信息
    private Button btnSend;         //发送
    private Button btnStart;        //开始测试
    private Button btnSendAngle;    //发送角度
    private Button btnClear;        //清除
    private Context context = this;
    private List<String> showStr = new ArrayList<>();   //显示指令
    private String[] mOriginalDriverStrings;    //串口设备名称
    private ArrayAdapter<String> adapterChannel;    //通道适配器
    private ArrayAdapter<String> adapterDeviceType; //设备类型适配器
    private ArrayAdapter<String> adapterCommand;    //测量指令适配器
    private ArrayAdapter<String> adapterShow;       //显示指令适配器
    private DevInfo devInfo = new DevInfo();        //设备信息
    private Timer timer = null;
    private TimerTask task = null;
    private Timer timerSend = null;
    private TimerTask taskSend = null;
    /**
     * Network-setup state read by the one-second timer and by sendStr: -2 means idle or done, -1
     * asks for device info, 0 means info was received but there is no network yet, and 1 means a
     * network join is pending. 2 and 3 make the timer resend laser commands. analyseData moves it
     * forward, and a connect callback starts it at -1.
     */
    private int status = -2;    //设备状态-1-获取信息;0-创建网络;1-入网
    private boolean sendAngle = false;  //发送角度
    private boolean isConnect = false;  //是否连接状态
    private boolean isCoordinator = false;      //是否是协调器
    /**
     * Only ever cleared, on connect and on disconnect; nothing in this class adds to it or reads
     * from it.
     */
    private final Queue<String> cmdNeedSend = new LinkedList<>();   //待发送的指令
    /**
     * Used only to format angles for the on-screen views; calculate, below, is the one that builds
     * replies and device commands.
     */
    private BaseCalculateManager calculateManager = new BaseCalculateManager();
    private int sendCount;              //发送数
    private int receiveCount;           //接收数
    private ArrayList<String> targets;      //测量目标
    private ArrayList<String> atrModes;     //ATR模式
    private int lastTarget = 0;             //上一个测量目标
    private int lastAtrMode = -1;           //上一个ATR模式
    private int commandIndex = 0;       //指令index
    private Parmas parmas;  //设置
    /**
     * Index into ZBConstant.getLeicaCommand() for the next senData call, and also the key
     * analyseData uses to interpret the matching %R1P reply. 12 and 13 are set only by the target
     * and ATR-mode toggles.
     */
    private int lastSendIndex = -1; //上一个发送的指令
    /**
     * Last index chosen in the command spinner, restored into lastSendIndex after a target or ATR
     * toggle has overwritten it with 12 or 13.
     */
    private int lastSpinnerIndex = 0;   //上一个发送的指令，用于恢复操作
    /**
     * Four hex characters of the module's own network address, taken from a D1 reply; the empty
     * string is used by the button handlers to mean that no device info has arrived yet.
     */
    private String mineAddress = "";    //本机网络地址
    private String macMine = "";        //本机mac地址
    private String oldAddress = "0000"; //上一个目标网络地址
    /**
     * Raw D1 payload of 136 hex characters; btnSetParam splices new values into it by fixed
     * offsets, so it must hold a full D1 reply before that button is used.
     */
    private String deviceInfo = "";     //设备信息
    private String[] commands;              //测量指令

    private boolean isStart = false;    //是否正在测试

    /**
     * Set by analyseData as soon as a frame carrying a %R1Q request arrives; the IO listener
     * checks it right after analyseData returns to decide whether to call parseAndResponse.
     */
    private boolean isLeicaCommand = false; //是否是徕卡指令
    /**
     * isSurvey marks a measurement started by a remote request; angleCoordinateCallback answers
     * only while it is true, and clears it after replying once unless isFollow says tracking is
     * running.
     */
    private boolean isSurvey = false;   //是否在测量
    private boolean isFollow = false;   //是否是跟踪测量
    private boolean isLocking = false;  //是否是锁定命令解算
    /**
     * Set by a 100013 request; the one-second timer that request starts replies only if the flag
     * is still set, and clears it before replying.
     */
    private boolean askLock = false;    //是否查询锁定
    /**
     * surveyTime and atrTimes are recorded from remote requests (-1 for an open-ended run, for
     * example) but are not read anywhere in this class.
     */
    private int surveyTime = -1;         //测量次数
    private int atrTimes = 0;           //atr次数
    private String lastCmdStr = "";    //记录上一个指令

    /**
     * Converts instrument vertical angles and builds the hex device commands sent through
     * SettingManager while handling remote requests.
     */
    private final BaseCalculateManager calculate = new BaseCalculateManager();

    /**
     * Registered in registerCallBack while connected. It delivers the reply to a one-shot
     * measurement started by a 17017:2 or 2008 request, which parseAndResponse left unanswered
     * with need=false.
     */
    private final SurveyPointInfoManager.AngleCoordinateCallback angleCoordinateCallback = new SurveyPointInfoManager.AngleCoordinateCallback() {
        @Override
        public void onAngleCoordinate(boolean ioError, double[] coordinate) {
            // Coordinate array layout as used here and in onCoordRecieveCallBack: [1] slope
            // distance, [3] N, [4] E, [5] Z.
            if (!ioError && coordinate != null) {
                // Tracking measurements are answered at once by parseAndResponse, so only a
                // pending one-shot measurement produces a reply here.
                if (isSurvey && !isFollow) {
                    tvSD.setText(String.format("%.4f", coordinate[1]));
                    tvN.setText(String.format("%.4f", coordinate[3]));
                    tvE.setText(String.format("%.4f", coordinate[4]));
                    tvZ.setText(String.format("%.4f", coordinate[5]));
                    // Clears both the manager's survey flag and the local one, so a later
                    // coordinate update does not send a second reply.
                    SurveyPointInfoManager.GetInstance(context).setSurvey(false);
                    isSurvey = false;

                    byte[] req = "%R1P,0,0:0\r\n".getBytes();

                    // Wraps the whole coordinate array in a DEVICE,TDIS,...,TAIL frame, turns it
                    // into ASCII hex, spaces it with addSpace1, and sends it over ZigBee only;
                    // ConnectionManager does not get this reply.
                    String s = "DEVICE," + CommandProcessor.formatDoubles("TDIS",coordinate) + ",,TAIL";
                    String newStr  = ZBConstant.stringToAscii(s);
                    newStr = ZBConstant.addSpace1(newStr,false);
                    sendStr(newStr);
                }
            }
        }
    };
    /**
     * Synchronized because the 150 ms send timer appends to it while the UI thread copies and
     * clears it. It is a display log of streamed angles and is separate from the sendStr(String)
     * method.
     */
    private List<String> sendStr = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Display log of received DEVICE frames, filled by the analyseData runnable on the UI thread
     * and copied into showStr when angle sending is turned off.
     */
    private List<String> receiveStr = new ArrayList<>();

    /**
     * Disables ATR and marks the motor as rotating in ControlCommandManager; nothing in this class
     * calls it.
     */
    private void startMotorTimer() {
        ControlCommandManager.Instance(null).setAtr(false);
        ControlCommandManager.Instance(null).setIsMotorRotate(true);
    }


    /**
     * 解析指令并应答
     */
    private void parseAndResponse(String str) {
        // need stays true when the answer can be sent right away. Branches set it to false when
        // the answer will come later from a callback or timer, or when there is no immediate
        // answer to send.
        boolean need = true;
        FileManage.saveLog("执行的指令", str, "commandLeica.txt", false);
        try {
            // Line breaks are removed first so that startsWith prefixes and the split(":") field
            // parsing see only the command text.
            String cmd = str.replaceAll("\r", "").replaceAll("\n", "");
            // Default answer for a command that is accepted but returns no data. Each branch
            // replaces it with a data reply or with an error form such as "%R1P,0,0:1".
            String sendStr = "%R1P,0,0:0\r\n";
            // In mixed mode, any command other than 9037 stops a pending mixed rotation by
            // resetting ControlCommandManager to normal before the command itself is handled.
            if (ProgramConfigWrapper.GetInstance(context).isMixConnected()) {
                if (!cmd.startsWith("%R1Q,9037") && ControlCommandManager.Instance(null).isMixRotate()) {
                    FileManage.saveLog("变量打印", "收到其他指令isMixRotate" + ControlCommandManager.Instance(null).isMixRotate(), "commandLeica.txt", false);
                    ControlCommandManager.Instance(null).setNormal();
                    FileManage.saveLog("变量打印", "收到其他指令setMixRotate(false)", "commandLeica.txt", false);
                    ControlCommandManager.Instance(null).setMixRotate(false);
                }
            }
            // Measurement control: the number after the colon picks the action. 0 returns zeros, 1
            // returns the current angles, 2 starts a measurement, 3 and 4 stop, and any other
            // value returns error code 1290 with the value echoed at the end.
            if (cmd.startsWith("%R1Q,17017:")) {
                // Local status shadows the state field, so this switch never touches the
                // network-setup state.
                int status = Integer.parseInt(cmd.trim().split(":")[1]);
                switch (status) {
                    case 0:
                        sendStr = "%R1P,0,0:0,0,0,0\r\n";
                        break;
                    case 1:
                        //角度数据
                        double[] anglesXF = SurveyPointInfoManager.GetInstance(context).getHVAngle();
                        // With no angle data yet, the reply uses error code 1290. Otherwise the
                        // vertical angle is scaled by 36000, passed through
                        // verticalAngleTransform, scaled back, and both angles are sent in
                        // radians.
                        if (anglesXF == null) {
                            sendStr = "%R1P,0,0:1290,0,0,0,1\r\n";
                        } else {
                            double vAngle = calculate.verticalAngleTransform(anglesXF[1] * 36000, 1) / 36000.0;
                            sendStr = String.format("%%R1P,0,0:0,%s,%s,0,1\r\n",
                                    Tools.getStrWithoutE(Math.toRadians(anglesXF[0])), Tools.getStrWithoutE(Math.toRadians(vAngle)));
                        }
                        break;
                    case 2:
                        //开始测量
                        isSurvey = true;
                        // Measurement settings come from Parmas record 1. SurveyMode 1 or 2 counts
                        // as tracking, and only mode 0 uses the stored repeat count; for example,
                        // SurveyMode 0 with SurveyTime 3 gives surveyTime 3.
                        Parmas parmas = ContentProviderManager.query(1);
                        isFollow = parmas.SurveyMode == 1 || parmas.SurveyMode == 2;
                        surveyTime = parmas.SurveyMode == 0 ? parmas.SurveyTime : 1;
                        // The reply for a one-shot measurement comes later from
                        // angleCoordinateCallback, so need is false unless tracking was chosen.
                        SettingManager.GetInstance(context).SendCommd(null, "Survey_Command");
                        //只有跟踪测量立即应答
                        need = isFollow;
                        break;
                    case 3:
                    case 4:
                        SettingManager.GetInstance(context).SendCommd(null, "Stop_Survey");
                        sendStr = "%R1P,0,0:0,0,0," + status + "\r\n";
                        break;
                    default:
                        sendStr = "%R1P,0,0:1290,0,0,0," + status + "\r\n";
                        break;
                }
            } else if (cmd.startsWith("%R1Q,2008:1,1") || cmd.startsWith("%R1Q,2008:1,0")) {
                // Both 2008:1,1 and 2008:1,0 start a one-shot measurement and never answer here;
                // angleCoordinateCallback sends the answer when coordinates arrive.
                isSurvey = true;
                isFollow = false;
                surveyTime = -1;
                // In mixed mode, the measurement state is reset and the mixed rotation is stopped
                // before the heights and the distance request go out over Bluetooth. The 100 ms
                // pause separates the MIX,HIGH message from the #MIX,DIS,GET request.
                if (ProgramConfigWrapper.GetInstance(context).isMixConnected()) {
                    //发送开始测量
                    SurveyPointInfoManager.GetInstance(context).setReadySurvey(0);
                    SurveyPointInfoManager.GetInstance(context).resetDistanceTempleList();
                    SurveyPointInfoManager.GetInstance(context).setCoorAndDis(null);
                    SurveyPointInfoManager.GetInstance(context).setLastCoorAndDis(null);
                    ControlCommandManager.Instance(null).setNormal();
                    ControlCommandManager.Instance(context).setMixRotate(false);
                    SurveyPointInfoManager.GetInstance(context).setSurvey(true);
                    FileManage.saveLog("变量打印", "2008:1,1 setMixRotate(false)", "commandLeica.txt", false);
                    String data = CommandProcessor.formatDoubles("MIX,HIGH", new double[]{SurveyPointInfoManager.GetInstance(context).getSurveryDeviceHeight(), SurveyPointInfoManager.GetInstance(context).getSurveryBackTargetHeight()});
                    MsmtBluetoothManager.sendData(data);
                    SystemClock.sleep(100);
                    MsmtBluetoothManager.sendData("#MIX,DIS,GET,E\r\n");
                } else {
                    // Without mixed mode, the device command is built from code "0430" with
                    // parameter 1 and queued through sendSurveyCmd with a 200 argument.
                    SurveyPointInfoManager.GetInstance(context).setSurvey(true);
                    String cmdStr = calculate.createCommand("0430", String.valueOf(1));
                    SettingManager.GetInstance(context).sendSurveyCmd(cmdStr, 200);
                }
                need = false;
            } else if (cmd.startsWith("%R1Q,2008:8")) {
                //开始跟踪测量
                isSurvey = true;
                // Tracking start is answered at once with the default reply, and the device gets
                // command "0470" with parameter 0.
                isFollow = true;
                surveyTime = -1;
                SurveyPointInfoManager.GetInstance(context).setSurvey(true);
                String cmdStr = calculate.createCommand("0470", String.valueOf(0));
                SettingManager.GetInstance(context).sendSurveyCmd(cmdStr, 200);
            } else if (cmd.startsWith("%R1Q,2008:3") || cmd.startsWith("%R1Q,2008:0")) {
                // A stop or clear only discards the stored coordinates, so later 2108, 2116 and
                // 2082 queries report that no result is available.
                SurveyPointInfoManager.GetInstance(context).setCoorAndDis(null);
            } else if (cmd.startsWith("%R1Q,9037")) {
                // Takes two radian values for the ATR search window. For example, 0.5236 rad
                // becomes about 30 degrees. Values outside 0 to 180 degrees horizontally or 0 to
                // 90 vertically, or lock mode 5, return error 1.
                isLocking = false;
                String[] strArray = cmd.split(":")[1].split(",");
                double ha = Math.toDegrees(Double.parseDouble(strArray[0]));
                double va = Math.toDegrees(Double.parseDouble(strArray[1]));
                Parmas parmas = ContentProviderManager.query(1);
                if (ha > 180 || ha < 0 || va > 90 || va < 0 || parmas.RobotMode == 5) {
                    sendStr = "%R1P,0,0:1\r\n";
                } else {
                    // An accepted window forces RobotMode 4 and stores the vertical value in
                    // atrWindowH and the horizontal value in atrWindowW; 9040 reads them back in
                    // radians in W,H order. The reply is left to the ATR listener set in
                    // registerCallBack.
                    parmas.RobotMode = 4;
                    parmas.atrWindowH = va;
                    parmas.atrWindowW = ha;
                    ContentProviderManager.Instance(context).update(1, parmas);
                    surveyTime = -1;
                    atrTimes = 1;
                    ControlCommandManager.Instance(null).setDistance(false);
                    SettingManager.GetInstance(null).sendCommandATR("atrWindow");
                    need = false;
                }
            } else if (cmd.startsWith("%R1Q,100001")) {
                // Same range check and window storage as 9037, plus a third field for the number
                // of ATR attempts. This branch keeps the current RobotMode and starts the search
                // with the "atr" command instead of "atrWindow".
                isLocking = false;
                String[] strArray = cmd.split(":")[1].split(",");
                double ha = Math.toDegrees(Double.parseDouble(strArray[0]));
                double va = Math.toDegrees(Double.parseDouble(strArray[1]));
                int times = Integer.parseInt(strArray[2]);
                if (ha > 180 || ha < 0 || va > 90 || va < 0) {
                    sendStr = "%R1P,0,0:1\r\n";
                } else {
                    Parmas parmas = ContentProviderManager.query(1);
                    parmas.atrWindowH = va;
                    parmas.atrWindowW = ha;
                    ContentProviderManager.Instance(context).update(1, parmas);
                    surveyTime = -1;
                    atrTimes = times;
                    ControlCommandManager.Instance(null).setDistance(false);
                    SettingManager.GetInstance(null).SendCommd(null, "atr");
                    need = false;
                }
            } else if (cmd.startsWith("%R1Q,9013")) {
                // Starting a measurement under lock is allowed only in RobotMode 5. isLocking is
                // set before the survey command goes out, and the default reply is then sent at
                // once.
                if (ContentProviderManager.query(1).RobotMode == 5) {
                    isLocking = true;
                    SettingManager.GetInstance(context).SendCommd(null, "Survey_Command");
                } else {
                    sendStr = "%R1P,0,0:1\r\n";
                }
            } else if (cmd.startsWith("%R1Q,18005")) {
                // ATR on/off. A request without exactly one colon-separated value returns error 1.
                String[] strArray = cmd.split(":");
                if (strArray.length != 2) {
                    sendStr = "%R1P,0,0:1\r\n";
                } else {
                    int start = Integer.parseInt(strArray[1]);
                    Parmas parmas = ContentProviderManager.query(1);
                    int lastRobotMode = parmas.RobotMode;
                    DeviceControl deviceControl = new DeviceControl();
                    // Turning ATR off keeps lock mode 4 with EDM 2 if a lock was started earlier.
                    // Otherwise it powers off the ATR hardware and sets RobotMode -1.
                    if (start == 0) {
                        //关闭ATR
                        if (ProgramConfigWrapper.GetInstance(context).getLastLock()) {
                            //如果开始锁定而后关闭ATR,关闭后保持锁定模式
                            parmas.RobotMode = 4;
                            parmas.EDM = 2;
                        } else {
                            deviceControl.powerOffAtr();
                            parmas.RobotMode = -1;
                        }
                    } else {
                        // Turning ATR on sets RobotMode 4 and EDM 2. Hardware is powered on only
                        // when the previous mode was -1 (off), followed by a 2-second pause before
                        // any further command.
                        parmas.RobotMode = 4;
                        parmas.EDM = 2;
                        if (lastRobotMode == -1) { //如果之前是关闭ATR
                            deviceControl.powerOnAtr();
                            SystemClock.sleep(2000);
                        }
                    }
                    // In mixed mode the new state is also sent over Bluetooth as TS,SET,ATR with
                    // "close" or "atr" and the stored window width and height.
                    if (ProgramConfigWrapper.GetInstance(context).isMixConnected()) {
                        String[] para = new String[]{
                                start == 0 ? "close" : "atr", "" + parmas.atrWindowW, "" + parmas.atrWindowH
                        };
                        String command = CommandProcessor.formatStrings("TS,SET,ATR", para);
                        MsmtBluetoothManager.sendData(command);
                    }
                    ContentProviderManager.Instance(context).update(1, parmas);
                    SettingManager.GetInstance(context).SendCommd(parmas, "EDM");
                }
            } else if (cmd.startsWith("%R1Q,18007")) {
                // Lock control: the stop-survey command goes out first. 1 sets RobotMode 5,
                // records the lock in ProgramConfigWrapper, and powers the ATR on if it was off. 0
                // sets RobotMode -1 and clears the record. Any other value leaves the mode
                // unchanged but still stores the record and resends EDM.
                int start = Integer.parseInt(cmd.split(":")[1]);    //1-开始锁定
                Parmas parmas = ContentProviderManager.query(1);
                int lastRobotMode = parmas.RobotMode;
                SettingManager.GetInstance(context).SendCommd(parmas, "Stop_Survey");
                DeviceControl deviceControl = new DeviceControl();
                if (start == 1) {
                    //开始锁定
                    parmas.RobotMode = 5;
                    parmas.EDM = 2;
                    ProgramConfigWrapper.GetInstance(context).setLastLock(true);
                    if (lastRobotMode == -1) { //如果之前是关闭ATR
                        deviceControl.powerOnAtr();
                        SystemClock.sleep(2000);
                    }
                } else if (start == 0) {
                    parmas.RobotMode = -1;
                    ProgramConfigWrapper.GetInstance(context).setLastLock(false);
                }
                ContentProviderManager.Instance(context).update(1, parmas);
                SettingManager.GetInstance(context).SendCommd(parmas, "EDM");
            } else if (cmd.startsWith("%R1Q,18008")) { //查询是否锁定
                Parmas param = ContentProviderManager.query(1);
                sendStr = "%R1P,0,0:0," + (param.RobotMode == 5 ? 1 : 0) + "\r\n";
            } else if (cmd.startsWith("%R1Q,18006")) { //查询ATR状态
                Parmas parmas = ContentProviderManager.query(1);
                sendStr = "%R1P,0,0:0," + (parmas.RobotMode == 4 ? 1 : 0) + "\r\n";
            } else if (cmd.startsWith("%R1Q,9030")) {
                Parmas parmas = ContentProviderManager.query(1);
                sendStr = "%R1P,0,0:0," + (parmas.RobotMode >= 0 ? 1 : 0) + "\r\n";
            } else if (cmd.startsWith("%R1Q,9040")) {
                Parmas parmas = ContentProviderManager.query(1);
                // Reports the stored ATR window back in radians, width first and then height, the
                // reverse of the order in which 9037 stores them.
                sendStr = "%R1P,0,0:0," + Math.toRadians(parmas.atrWindowW) + "," + Math.toRadians(parmas.atrWindowH) + "\r\n";
            } else if (cmd.startsWith("%R1Q,100013")) {
                // Nothing else in this class clears askLock, so the timer always answers "1,0"
                // after 1000 ms, over both ZigBee and ConnectionManager.
                askLock = true;
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (askLock) {
                            askLock = false;
                            byte[] req = "%R1P,0,0:1,0\r\n".getBytes();
                            sendData(req.length, req);
                            ConnectionManager.getInstance().send(req, req.length);
                        }
                    }
                }, 1000);
                need = false;
            } else if (cmd.startsWith("%R1Q,17022:")) {
                // Answers 1 when EDM is anything other than 2, and 0 when it is 2.
                Parmas parmas = ContentProviderManager.query(1);
                sendStr = "%R1P,0,0:0," + (parmas.EDM != 2 ? 1 : 0) + "\r\n";
            } else if (cmd.startsWith("%R1Q,2003")) {//获取角度
                double[] angles = SurveyPointInfoManager.GetInstance(context).getHVAngle();
                if (angles == null) {
                    sendStr = "%R1P,0,0:1,0,0,0,0,0,0,0,0,0\r\n";
                } else {
                    double vAngle = calculate.verticalAngleTransform(angles[1] * 36000, 1) / 36000.0;
                    double vTmp = SurveyPointInfoManager.GetInstance(context).getVerticalCompensate();
                    double vTmp1 = SurveyPointInfoManager.GetInstance(context).getVerticalCompensateCorrect();
                    double hTmp = SurveyPointInfoManager.GetInstance(context).getHorizontalCompensate();
                    double hTmp1 = SurveyPointInfoManager.GetInstance(context).getHorizontalCompensateCorrect();
                    // Compensation is the difference between the raw and correction values,
                    // divided by 36000 and converted to radians. For example, 360 minus 0 gives
                    // 0.01 degree, about 0.000174533 rad.
                    double vCompensate = Math.toRadians((vTmp - vTmp1) / 36000.0);
                    double hCompensate = Math.toRadians((hTmp - hTmp1) / 36000.0);
                    long time = System.currentTimeMillis();
                    // angles[4] equal to 1 is reported as 0, and any other value is reported as 1.
                    int angleValid = angles[4] == 1 ? 0 : 1;
                    sendStr = "%R1P,0,0:0," + Tools.getStrWithoutE(Math.toRadians(angles[0])) + ","
                            + Tools.getStrWithoutE(Math.toRadians(vAngle)) + ",0," + time + ","
                            + Tools.getStrWithoutE(vCompensate) + "," + Tools.getStrWithoutE(hCompensate) + ",0,"
                            + time + "," + angleValid + "\r\n";
                }
            } else if (cmd.startsWith("%R1Q,2167")) { //角度、倾斜和距离
                // Needs both stored coordinates and angles. The reply ends with coor[1], the slope
                // distance field, after the angles and compensations.
                double[] coor = SurveyPointInfoManager.GetInstance(context).getCoorAndDis();
                double[] angles = SurveyPointInfoManager.GetInstance(context).getHVAngle();
                if (coor == null || angles == null) {
                    sendStr = "%R1P,0,0:1,0,0,0,0,0,0,0,0\r\n";
                } else {
                    double vAngle = calculate.verticalAngleTransform(angles[1] * 36000, 1) / 36000.0;
                    double vTmp = SurveyPointInfoManager.GetInstance(context).getVerticalCompensate();
                    double vTmp1 = SurveyPointInfoManager.GetInstance(context).getVerticalCompensateCorrect();
                    double hTmp = SurveyPointInfoManager.GetInstance(context).getHorizontalCompensate();
                    double hTmp1 = SurveyPointInfoManager.GetInstance(context).getHorizontalCompensateCorrect();
                    double vCompensate = Math.toRadians((vTmp - vTmp1) / 36000.0);
                    double hCompensate = Math.toRadians((hTmp - hTmp1) / 36000.0);
                    sendStr = "%R1P,0,0:0," + Tools.getStrWithoutE(Math.toRadians(angles[0])) + ","
                            + Tools.getStrWithoutE(Math.toRadians(vAngle)) + ",0," + Tools.getStrWithoutE(vCompensate)
                            + "," + Tools.getStrWithoutE(hCompensate) + ",0," + Tools.getStrWithoutE(coor[1]) + "\r\n";
                }
            } else if (cmd.startsWith("%R1Q,2107")) { //获取角度
                // Short angle reply: H and V in radians only, or error 1 with two zeros when no
                // angles are held.
                double[] angles = SurveyPointInfoManager.GetInstance(context).getHVAngle();
                if (angles == null) {
                    sendStr = "%R1P,0,0:1,0,0\r\n";
                } else {
                    double vAngle = calculate.verticalAngleTransform(angles[1] * 36000, 1) / 36000.0;
                    sendStr = "%R1P,0,0:0," + Tools.getStrWithoutE(Math.toRadians(angles[0])) + ","
                            + Tools.getStrWithoutE(Math.toRadians(vAngle)) + "\r\n";
                }
            } else if (cmd.startsWith("%R1Q,2108")) { //返回测量结果
                // A missing distance or a NaN in coor[0] is reported as 1292 and checked before
                // the angles; a missing angle array is reported as 1290. Both cases are also
                // written to the log file.
                double[] coor = SurveyPointInfoManager.GetInstance(context).getCoorAndDis();
                double[] angles = SurveyPointInfoManager.GetInstance(context).getHVAngle();
                if (coor == null || Double.isNaN(coor[0])) {
                    FileManage.saveLog("测量结果出错", "测距出错", "commandLeica.txt", false);
                    sendStr = "%R1P,0,0:1292,0,0,0\r\n";
                } else if (angles == null) {    //未获取到角度
                    FileManage.saveLog("测量结果出错", "未获取到角度数据", "commandLeica.txt", false);
                    sendStr = "%R1P,0,0:1290,0,0,0\r\n";
                } else {
                    double vAngle = calculate.verticalAngleTransform(angles[1] * 36000, 1) / 36000.0;
                    sendStr = String.format("%%R1P,0,0:0,%s,%s,%s\r\n",
                            Tools.getStrWithoutE(Math.toRadians(angles[0])), Tools.getStrWithoutE(Math.toRadians(vAngle)), Tools.getStrWithoutE(coor[1]));
                }
            } else if (cmd.startsWith("%R1Q,2116")) {
                // Coordinate reply in the order coor[4], coor[3], coor[5], which is E, N, Z under
                // the layout used by onCoordRecieveCallBack.
                double[] coor = SurveyPointInfoManager.GetInstance(context).getCoorAndDis();
                if (coor == null || Double.isNaN(coor[0])) {
                    sendStr = "%R1P,0,0:1,0,0,0\r\n";
                } else {
                    sendStr = String.format("%%R1P,0,0:0,%s,%s,%s\r\n",
                            Tools.getStrWithoutE(coor[4]), Tools.getStrWithoutE(coor[3]), Tools.getStrWithoutE(coor[5]));
                }
            } else if (cmd.startsWith("%R1Q,2082:")) {
                // Same E, N, Z values as 2116, with the current time in the fourth and eighth
                // fields and zeros in between.
                double[] coor = SurveyPointInfoManager.GetInstance(context).getCoorAndDis();
                if (coor == null || Double.isNaN(coor[0])) {
                    sendStr = "%R1P,0,0:1,0,0,0,0,0,0,0,0\r\n";
                } else {
                    long time = System.currentTimeMillis();
                    sendStr = "%R1P,0,0:0," + Tools.getStrWithoutE(coor[4]) + "," + Tools.getStrWithoutE(coor[3]) + ","
                            + Tools.getStrWithoutE(coor[5]) + "," + time + ",0,0,0," + time + "\r\n";
                }
            } else if (cmd.startsWith("%R1Q,9027:")) {//角度置盘
                // ha and va start at 10 as markers. If the request lacks a colon or two
                // comma-separated values, or either parsed angle equals exactly 10 degrees, the
                // reply is error 1.
                double ha = 10, va = 10;
                String[] temp = cmd.split(":");
                if (temp.length == 2) {
                    String[] temp1 = temp[1].split(",");
                    if (temp1.length > 1) {
                        ha = Math.toDegrees(Double.parseDouble(temp1[0]));
                        va = Math.toDegrees(Double.parseDouble(temp1[1]));
                    }
                }
                if (ha == 10 || va == 10) {
                    sendStr = "%R1P,0,0:1\r\n";
                } else {
                    double[] originalAngles = SurveyPointInfoManager.GetInstance(null).getOriginalAngle();
                    double[] angles = SurveyPointInfoManager.GetInstance(null).getHVAngle();
                    // When both angle arrays exist, va is converted before it goes to
                    // gotoHaAndVaCmd. A value from 0 to 90 becomes 90 minus va, and anything else
                    // becomes 450 minus va; for example, 100 degrees becomes 350.
                    if (originalAngles == null || angles == null) {
                        sendStr = "%R1P,0,0:1\r\n";
                    } else {
                        //天顶距转换为仪器垂直角
                        byte[] cmdBytes = RobotCmdUtil.gotoHaAndVaCmd(ha, va >= 0 && va <= 90 ? 90 - va : 450 - va);
                        // ATR is turned off so the motors drive to the given angles. The command
                        // bytes are sent as hex text, and the default reply is not sent.
                        ControlCommandManager.Instance(null).setAtr(false);
                        SettingManager.GetInstance(context).sendSurveyCmd(Tools.bytesToHexString(cmdBytes, cmdBytes.length), 200);
                        need = false;
                    }
                }
            } else if (cmd.startsWith("%R1Q,9028:")) {
                double[] originalAngles = SurveyPointInfoManager.GetInstance(null).getOriginalAngle();
                double[] angles = SurveyPointInfoManager.GetInstance(null).getHVAngle();
                if (angles == null || originalAngles == null) {
                    sendStr = "%R1P,0,0:1\r\n";
                } else {
                    // Face change builds its motor command from the current angles. Like 9027, it
                    // needs both angle arrays and disables ATR first.
                    byte[] cmdBytes = RobotCmdUtil.switchFaceCmd(angles);
                    ControlCommandManager.Instance(null).setAtr(false);
                    SettingManager.GetInstance(context).sendSurveyCmd(Tools.bytesToHexString(cmdBytes, cmdBytes.length), 200);
                    need = false;
                }
            } else if (cmd.startsWith("%R1Q,6004:")) {
                // ATR speed is the first value after the colon. Only values above 0 and up to 500
                // are stored, truncated to int, so 120.7 becomes 120; anything else returns error
                // 1.
                double atrSpeed = Double.parseDouble(cmd.split(":")[1].split(",")[0]);
                if (atrSpeed > 0 && atrSpeed <= 500) {
                    ProgramConfigWrapper.GetInstance(null).setAtrSpeed((int) atrSpeed);
                } else {
                    sendStr = "%R1P,0,0:1\r\n";
                }
            } else if (cmd.startsWith("%R1Q,6001:")) {
                // 1 rotates at the stored ATR speed with command "90f0". 3 starts a lock
                // measurement, but only in RobotMode 5. Any other value stops the current survey.
                int rotateIndex = Integer.parseInt(cmd.split(":")[1]);
                if (rotateIndex == 1) {
                    String cmdStr = calculate.createCommand1("90f0", ProgramConfigWrapper.GetInstance(null).getAtrSpeed());
                    SettingManager.GetInstance(context).sendSurveyCmd(cmdStr, 100);
                } else if (rotateIndex == 3) {

                    if (ContentProviderManager.query(1).RobotMode != 5) {
                        sendStr = "%R1P,0,0:1\r\n";
                    } else {
                        isLocking = true;
                        SettingManager.GetInstance(context).SendCommd(null, "Survey_Command");
                    }
                } else {
                    SettingManager.GetInstance(context).SendCommd(null, "Stop_Survey");
                }
            } else if (cmd.startsWith("%R1Q,6002:")) {
                SettingManager.GetInstance(context).SendCommd(null, "Stop_Survey");
            } else if (cmd.trim().compareTo("c") == 0) {
                // A bare "c" command sends STOP with the current Parmas record.
                Parmas parmas = ContentProviderManager.query(1);
                SettingManager.GetInstance(context).SendCommd(parmas, "STOP");
            } else if (cmd.startsWith("%R1Q,2006")) { //设置补偿器状态
                // Any nonzero compensator value is stored as state 2 and zero as 0. A non-numeric
                // value returns error 1, and 2007 later reports 1 for any nonzero state.
                Parmas parmas = ContentProviderManager.query(1);
                String compensate = cmd.split(":")[1];
                try {
                    int compensateState = Integer.parseInt(compensate);
                    parmas.CompensateState = compensateState != 0 ? 2 : 0;
                    ContentProviderManager.Instance(context).update(1, parmas);
                } catch (NumberFormatException e) {
                    sendStr = "%R1P,0,0:1\r\n";
                }
            } else if (cmd.startsWith("%R1Q,2113")) {
                // The azimuth arrives in radians and is stored in degrees before the
                // Setting_Azimuth command is sent.
                String[] strArray = cmd.split(":");
                if (strArray.length == 2) {
                    double azimuth = Double.parseDouble(strArray[1]);
                    SurveyPointInfoManager.GetInstance(context).setAzimuth(Math.toDegrees(azimuth));
                    SettingManager.GetInstance(null).SendCommd(null, "Setting_Azimuth");
                } else {
                    sendStr = "%R1P,0,0:1\r\n";
                }
            } else if (cmd.startsWith("%R1Q,2010")) {
                // Station setup needs at least four values in the order east, north, height and
                // instrument height. Fewer values, or a missing colon, return error 1. 2009 reads
                // them back in the same order.
                String[] strArray = cmd.split(":");
                if (strArray.length == 2) {
                    String[] values = strArray[1].split(",");
                    if (values.length > 3) {
                        double east = Double.parseDouble(values[0]);
                        double north = Double.parseDouble(values[1]);
                        double height = Double.parseDouble(values[2]);
                        double deviceHeight = Double.parseDouble(values[3]);
                        SurveyPointInfoManager.GetInstance(context).setSurveryPtNorth(north);
                        SurveyPointInfoManager.GetInstance(context).setSurveryPtEast(east);
                        SurveyPointInfoManager.GetInstance(context).setSurveryPtHight(height);
                        SurveyPointInfoManager.GetInstance(context).setSurveryDeviceHeight(deviceHeight);
                    } else {
                        sendStr = "%R1P,0,0:1\r\n";
                    }
                } else {
                    sendStr = "%R1P,0,0:1\r\n";
                }
            } else if (cmd.startsWith("%R1Q,2012")) {
                // Stores the back-target height in the survey manager; 2011 reads it back and 2008
                // sends it over Bluetooth in mixed mode.
                double backTargetHeight = Double.parseDouble(cmd.replace("\r\n", "").split(":")[1]);
                SurveyPointInfoManager.GetInstance(null).setSurveryBackTargetHeight(backTargetHeight);
            } else if (cmd.startsWith("%R1Q,17030:")) {
                // Picks a prism by name and type from PrismModuleManage. The prism constant is
                // scaled by 1000 into IPsm; for example, 0.0175 becomes 17.5. Error 1 is returned
                // if the name or type does not match a stored prism.
                String[] strArray = cmd.split(":")[1].split(",");
                if (strArray.length < 2) {
                    sendStr = "%R1P,0,0:1\r\n";
                } else {
                    int prismType = Integer.parseInt(strArray[0]);
                    String prismName = strArray[1];
                    List<PrismBean> prismBeans = PrismModuleManage.getInstance().getPrismBeans();
                    boolean found = false;
                    for (int i = 0; i < prismBeans.size(); i++) {
                        PrismBean bean = prismBeans.get(i);
                        if (prismName.compareTo(bean.getName()) == 0 && bean.getType() == prismType) {
                            Parmas parmas = ContentProviderManager.query(1);
                            parmas.IPsm = bean.getConstant() * 1000.0F;
                            ContentProviderManager.Instance(context).update(1, parmas);
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        sendStr = "%R1P,0,0:1\r\n";
                    }
                }
            } else if (cmd.startsWith("%R1Q,17032:")) {
                // Adds or updates a prism. The fields are name, constant, type and creator, and
                // the constant must be within ±100 after scaling by 1000. For example, 0.2 scales
                // to 200 and is rejected.
                String[] strArray = cmd.split(":")[1].split(",");
                if (strArray.length < 4) {
                    sendStr = "%R1P,0,0:1\r\n";
                } else {
                    float constant = Float.parseFloat(strArray[1]);
                    float constantMm = 1000.0F * constant;
                    if (constantMm >= -100.0F && constantMm <= 100.0F) {
                        String prismName = strArray[0];
                        int prismType = Integer.parseInt(strArray[2]);
                        String creator = strArray[3];
                        List<PrismBean> prismBeans = PrismModuleManage.getInstance().getPrismBeans();
                        boolean found = false;
                        for (int i = 0; i < prismBeans.size(); i++) {
                            PrismBean bean = prismBeans.get(i);
                            // Matching uses the name only. The first bean with that name is
                            // updated in place, and a new bean is added only when no name matches.
                            if (prismName.compareTo(bean.getName()) == 0) {
                                bean.setConstant(constant);
                                bean.setType(prismType);
                                bean.setCreator(creator);
                                PrismModuleManage.getInstance().update(i, bean);
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            PrismBean bean = new PrismBean(prismName, constant, prismType, creator);
                            PrismModuleManage.getInstance().add(bean);
                        }
                    } else {
                        sendStr = "%R1P,0,0:1\r\n";
                    }
                }
            } else if (cmd.startsWith("%R1Q,2024:")) {
                // The negated range test also rejects NaN, because every comparison with NaN is
                // false. For example, 0.03 scales to 30 and is stored in IPsm.
                float prismConstant = Float.parseFloat(cmd.split(":")[1]) * 1000.0F;
                if (!(prismConstant >= -100.0F) || !(prismConstant <= 100.0F)) {
                    sendStr = "%R1P,0,0:1\r\n";
                } else {
                    Parmas parmas = ContentProviderManager.query(1);
                    parmas.IPsm = prismConstant;
                    ContentProviderManager.Instance(context).update(1, parmas);
                }
            } else if (cmd.startsWith("%R1Q,9007")) {
                // ATR tolerances arrive in radians and are stored in degrees; 9008 converts them
                // back to radians for its reply.
                Parmas parmas = ContentProviderManager.query(1);
                String[] strArray = cmd.replace("\r\n", "").split(":")[1].split(",");
                parmas.atrToleranceH = Math.toDegrees(Double.parseDouble(strArray[0]));
                parmas.atrToleranceV = Math.toDegrees(Double.parseDouble(strArray[1]));
                ContentProviderManager.Instance(context).update(1, parmas);
            } else if (cmd.startsWith("%R1Q,9011")) {
                // ATR timeouts are stored as given, with no unit conversion, before the
                // setATRTimeout command is sent.
                Parmas parmas = ContentProviderManager.query(1);
                String[] strArray = cmd.replace("\r\n", "").split(":")[1].split(",");
                parmas.atrTimeoutH = Double.parseDouble(strArray[0]);
                parmas.atrTimeoutV = Double.parseDouble(strArray[1]);
                ContentProviderManager.Instance(context).update(1, parmas);
                SettingManager.GetInstance(context).sendCommandATR("setATRTimeout");
            } else if (cmd.startsWith("%R1Q,9047")) {
                // Stores the minimum and maximum distance for the APF search, then sends the
                // matching ATR setting command.
                Parmas parmas = ContentProviderManager.query(1);
                String[] strArray = cmd.replace("\r\n", "").split(":")[1].split(",");
                parmas.apfMinDis = Double.parseDouble(strArray[0]);
                parmas.apfMaxDis = Double.parseDouble(strArray[1]);
                ContentProviderManager.Instance(context).update(1, parmas);
                SettingManager.GetInstance(context).sendCommandATR("setAPFDistance");
            } else if (cmd.startsWith("%R1Q,9051")) {
                // APF search is refused in lock mode 5 and in ATR-off mode -1. Otherwise it forces
                // RobotMode 0, maps a direction of 1 to 0 and anything else to 1, and leaves the
                // reply to the ATR listener.
                Parmas parmas = ContentProviderManager.query(1);
                if (parmas.RobotMode != 5 && parmas.RobotMode != -1) {
                    String[] strArray = cmd.replace("\r\n", "").split(":")[1].split(",");
                    parmas.RobotMode = 0;
                    parmas.apfDirection = Integer.parseInt(strArray[0]) == 1 ? 0 : 1;
                    ContentProviderManager.Instance(context).update(1, parmas);
                    SettingManager.GetInstance(context).sendCommandATR("apf");
                    need = false;
                } else {
                    sendStr = "%R1P,0,0:1\r\n";
                }
            } else if (cmd.startsWith("%R1Q,9052")) {
                Parmas parmas = ContentProviderManager.query(1);
                // APF window search has the same mode checks and RobotMode 0 change as 9051, but
                // reads no parameters.
                if (parmas.RobotMode != 5 && parmas.RobotMode != -1) {
                    parmas.RobotMode = 0;
                    ContentProviderManager.Instance(context).update(1, parmas);
                    SettingManager.GetInstance(context).sendCommandATR("apfWindow");
                    need = false;
                } else {
                    sendStr = "%R1P,0,0:1\r\n";
                }
            } else if (cmd.startsWith("%R1Q,11003:")) {
                // 11003 and 11004 store beep switch values 1 and 2; any text after the colon is
                // ignored.
                Parmas parmas = ContentProviderManager.query(1);
                parmas.SurveyBeepSwitch = 1;
                ContentProviderManager.Instance(context).update(1, parmas);
            } else if (cmd.startsWith("%R1Q,11004:")) {
                Parmas parmas = ContentProviderManager.query(1);
                parmas.SurveyBeepSwitch = 2;
                ContentProviderManager.Instance(context).update(1, parmas);
            } else if (cmd.startsWith("%R1Q,2028")) { //设置气压温度
                Parmas parmas = ContentProviderManager.query(1);
                String[] strArray = cmd.split(":")[1].split(",");
                try {
                    float press = Float.parseFloat(strArray[1]);
                    float temp = Float.parseFloat(strArray[2]);
                    double ppm = 278.44 - 0.294922 * press / (0.003661 * temp + 1.0);
                    // Out-of-range input and non-numeric input get the same three-field error
                    // reply. strArray[0] is skipped, and pressure and temperature are read from
                    // fields 1 and 2.
                    if (temp < -30 || temp > 60 || press < 560 || press > 1066) {
                        sendStr = "%R1P,0,0:1,0,0\r\n";
                    } else {
                        parmas.ITemp = temp;
                        parmas.IPress = press;
                        parmas.IPpm = (float) ppm;
                        ContentProviderManager.Instance(context).update(1, parmas);
                    }
                } catch (NumberFormatException e) {
                    sendStr = "%R1P,0,0:1,0,0\r\n";
                }
            } else if (cmd.startsWith("%R1Q,2148")) {
                Parmas parmas = ContentProviderManager.query(1);
                // Stores the given ppm value directly, with no range check.
                parmas.IPpm = (float) Double.parseDouble(cmd.split(":")[1]);
                ContentProviderManager.Instance(context).update(1, parmas);
            } else if (cmd.startsWith("%R1Q,9031:0")) {
                //直接应答
            } else if (cmd.startsWith("%R1Q,2026")) {
                // Compensator state as reported by the angle data: 0 when angles[4] is 1,
                // otherwise 1, with error 1 when no angles are held.
                double[] angles = SurveyPointInfoManager.GetInstance(context).getHVAngle();
                if (angles == null) {
                    sendStr = "%R1P,0,0:1,0\r\n";
                } else {
                    sendStr = angles[4] == 1 ? "%R1P,0,0:0,0\r\n" : "%R1P,0,0:0,1\r\n";
                }
            } else if (cmd.startsWith("%R1Q,2009")) {
                // Reads back the station values stored by 2010, in the same east, north, height,
                // instrument height order.
                SurveyPointInfoManager manager = SurveyPointInfoManager.GetInstance(context);
                String north = Tools.getStrWithoutE(manager.getSurveryPtNorth());
                sendStr = "%R1P,0,0:0," + Tools.getStrWithoutE(manager.getSurveryPtEast()) + "," + north + ","
                        + Tools.getStrWithoutE(manager.getSurveryPHight()) + ","
                        + Tools.getStrWithoutE(manager.getSurveryDeviceHeight()) + "\r\n";
            } else if (cmd.startsWith("%R1Q,2023:")) {
                Parmas parmas = ContentProviderManager.query(1);
                // IPsm is kept scaled by 1000, so it is divided back before reporting; for
                // example, 17.5 is sent as 0.0175.
                sendStr = "%R1P,0,0:0," + Tools.getStrWithoutE(parmas.IPsm / 1000.0) + "\r\n";
            } else if (cmd.startsWith("%R1Q,2011")) {
                double backTargetHeight = SurveyPointInfoManager.GetInstance(null).getSurveryBackTargetHeight();
                sendStr = "%R1P,0,0:0," + Tools.getStrWithoutE(backTargetHeight) + "\r\n";
            } else if (cmd.startsWith("%R1Q,7918")) {
                // Returns the stored vertical and horizontal correction index values.
                Parmas parmas = ContentProviderManager.query(1);
                sendStr = "%R1P,0,0:0," + parmas.CorrectIndex + "," + parmas.CorrectHorizontalIndex + "\r\n";
            } else if (cmd.startsWith("%R1Q,2021")) {  //获取测量模式
                Parmas parmas = ContentProviderManager.query(1);
                int edm = parmas.EDM;
                int surveyMode = parmas.SurveyMode;
                boolean least = parmas.DistanceLeast == 1;
                int result = 0;
                switch (surveyMode) {
                    case 0:
                        if (edm == 0) {
                            result = 11;
                        } else if (edm == 2) {
                            result = 10;
                        }
                        break;
                    case 1:
                        if (edm == 2) {
                            result = 6;
                        }
                        break;
                    case 2:
                        if (edm == 0) {
                            result = 8;
                        } else if (edm == 2) {
                            if (least) {
                                result = 9;
                            } else {
                                result = 7;
                            }
                        }
                        break;
                    case 3:
                        if (edm == 0) {
                            result = 5;
                        } else if (edm == 1) {
                            result = 1;
                        } else if (edm == 2) {
                            if (least) {
                                result = 3;
                            } else {
                                result = 2;
                            }
                        }
                        break;
                }
                sendStr = "%R1P,0,0:0," + result + "\r\n";
            } else if (cmd.startsWith("%R1Q,2020:")) {
                Parmas parmas = ContentProviderManager.query(1);
                // Sets SurveyMode, EDM and DistanceLeast from a measurement-mode code; unknown
                // codes change nothing but still store and resend EDM. For example, 11 sets EDM 0
                // and SurveyMode 0, which 2021 reports back as 11.
                int measMode = Integer.parseInt(cmd.split(":")[1]);
                switch (measMode) {
                    case 1:
                    case 14:
                        parmas.EDM = 1;
                        parmas.SurveyMode = 3;
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 13:
                        parmas.EDM = 2;
                        parmas.SurveyMode = 3;
                        parmas.DistanceLeast = measMode == 3 ? 2 : 1;
                        break;
                    case 5:
                    case 8:
                    case 11:
                        parmas.EDM = 0;
                        parmas.SurveyMode = measMode == 5 ? 3 : (measMode == 11 ? 0 : 2);
                        break;
                    case 6:
                    case 7:
                    case 9:
                        parmas.EDM = 2;
                        parmas.SurveyMode = measMode == 6 ? 1 : 2;
                        parmas.DistanceLeast = measMode == 9 ? 2 : 1;
                        break;
                    case 10:
                    case 12:
                        parmas.EDM = 2;
                        parmas.SurveyMode = 0;
                        break;
                    default:
                        break;
                }
                ContentProviderManager.Instance(context).update(1, parmas);
                SettingManager.GetInstance(context).SendCommd(parmas, "EDM");
            } else if (cmd.startsWith("%R1Q,2007")) {
                Parmas parmas = ContentProviderManager.query(1);
                sendStr = "%R1P,0,0:0," + (parmas.CompensateState != 0 ? 1 : 0) + "\r\n";
            } else if (cmd.startsWith("%R1Q,2029")) {   //获取棱镜常数/1000，气压，温度
                // Returns the prism constant scaled back by 1000, then pressure and temperature as
                // stored, with a trailing 0 field.
                String iPsm;
                String iPress;
                String iTemp;
                Parmas parmas = ContentProviderManager.query(1);
                iPsm = Tools.getStrWithoutE(parmas.IPsm / 1000.0);
                iPress = String.valueOf(parmas.IPress);
                iTemp = String.valueOf(parmas.ITemp);
                sendStr = String.format("%%R1P,0,0:0,%s,%s,%s,0\r\n", iPsm, iPress, iTemp);
            } else if (cmd.startsWith("%R1Q,9008")) {
                Parmas parmas = ContentProviderManager.query(1);
                sendStr = "%R1P,0,0:0," + Math.toRadians(parmas.atrToleranceH) + "," + Math.toRadians(parmas.atrToleranceV) + "\r\n";
            } else if (cmd.startsWith("%R1Q,17033")) {
                // Looks a prism up by its trimmed name and returns its constant, type and creator
                // as stored. If no name matches, the reply is error 1 with three zeros.
                String prismName = cmd.split(":")[1].trim();
                List<PrismBean> prismBeans = PrismModuleManage.getInstance().getPrismBeans();
                boolean found = false;
                for (int i = 0; i < prismBeans.size(); i++) {
                    PrismBean bean = prismBeans.get(i);
                    if (prismName.compareTo(bean.getName()) == 0) {
                        sendStr = "%R1P,0,0:0," + bean.getConstant() + "," + bean.getType() + "," + bean.getCreator() + "\r\n";
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    sendStr = "%R1P,0,0:1,0,0,0\r\n";
                }
            } else if (cmd.startsWith("%R1Q,2151")) { //获取PPM
                Parmas parmas = ContentProviderManager.query(1);
                sendStr = String.format("%%R1P,0,0:0,%s\r\n", Tools.getStrWithoutE(parmas.IPpm));
            } else if (cmd.startsWith("%R1Q,2126")) { //返回当前PPM和棱镜常数
                Parmas parmas = ContentProviderManager.query(1);
                sendStr = String.format("%%R1P,0,0:0,%s,%s\r\n", Tools.getStrWithoutE(parmas.IPpm), Tools.getStrWithoutE(parmas.IPsm / 1000.0));
            } else if (cmd.startsWith("%R1Q,5011")) {    //获取温度
                Parmas parmas = ContentProviderManager.query(1);
                sendStr = "%R1P,0,0:0," + parmas.ITemp + "\r\n";
            } else if (cmd.startsWith("%R1Q,1004")) { //function mean: switch on/off the laser indication
                int laserIndicationOn = Integer.parseInt(cmd.split(":")[1]);
                Parmas parmas = ContentProviderManager.query(1);
                parmas.LaserIndication = laserIndicationOn == 1 ? 1 : 0;
                ContentProviderManager.Instance(context).update(1, parmas);
                SettingManager.GetInstance(context).SendCommd(parmas, "LaserIndication");
            } else if (cmd.startsWith("%R1Q,100005")) {
                // 0 turns laser centering off. Any other value turns it on and stores one less as
                // the laser setting; for example, 3 stores LaserDownSetting 2.
                Parmas parmas = ContentProviderManager.query(1);
                int laserCentering = Integer.parseInt(cmd.split(":")[1]);
                if (laserCentering == 0) {
                    parmas.LaserCentering = 0;
                } else {
                    parmas.LaserCentering = 1;
                    parmas.LaserDownSetting = laserCentering - 1;
                }
                ContentProviderManager.Instance(context).update(1, parmas);
                SettingManager.GetInstance(context).SendCommd(parmas, "LaserCentering");
            } else if (cmd.startsWith("%R1Q,1099")) {
                // Stores the crosshair light value as given and sends it to the device with the
                // CrossLight command.
                Parmas parmas = ContentProviderManager.query(1);
                parmas.CrossLight = Integer.parseInt(cmd.split(":")[1]);
                ContentProviderManager.Instance(context).update(1, parmas);
                SettingManager.GetInstance(context).SendCommd(parmas, "CrossLight");
            } else if (cmd.startsWith("%R1Q,17021")) {
                // Only 0, 1 and 2 are accepted. They are mapped to EDM 2, 0 and 2 respectively, so
                // both 0 and 2 select EDM 2.
                int target = (int) Long.parseLong(cmd.split(":")[1]);
                Parmas parmas = ContentProviderManager.query(1);
                if (target != 0 && target != 1 && target != 2) {
                    sendStr = "%R1P,0,0:1\r\n";
                } else {
                    if (target == 0) {
                        target = 2;
                    } else if (target == 1) {
                        target = 0;
                    }
                    parmas.EDM = target;
                    ContentProviderManager.Instance(context).update(1, parmas);
                    SettingManager.GetInstance(context).SendCommd(parmas, "EDM");
                }
            } else if (cmd.startsWith("%R1Q,5039")) {    //获取电量
                BatteryChangedReceiver batteryChangedReceiver = new BatteryChangedReceiver();
                IntentFilter homeIntentFilter = new IntentFilter();
                homeIntentFilter.addAction("android.intent.action.BATTERY_CHANGED");
                context.registerReceiver(batteryChangedReceiver, homeIntentFilter);
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The receiver is unregistered inside the timer, so each request registers
                        // exactly one receiver and removes it. A level of 1 or less gives code 18,
                        // 30 or less gives 16, and anything higher gives 0; for example, 25% gives
                        // "%R1P,0,0:16,25,<source>,0".
                        int percent = batteryChangedReceiver.getPercent();
                        int type = batteryChangedReceiver.getSource();
                        context.unregisterReceiver(batteryChangedReceiver);
                        String t;
                        if (percent <= 1) {
                            t = "%R1P,0,0:18,";
                        } else if (percent <= 30) {
                            t = "%R1P,0,0:16,";
                        } else {
                            t = "%R1P,0,0:0,";
                        }
                        byte[] req = (t + percent + "," + type + ",0\r\n").getBytes();
                        sendData(req.length, req);
                        ConnectionManager.getInstance().send(req, req.length);
                    }
                }, 100);
                need = false;
            } else if (cmd.startsWith("%R1Q,5003")) {    //获取产品id
                sendStr = "%R1P,0,0:0," + RegisterManage.GetInstance(context).getProductID() + "\r\n";
            } else if (cmd.startsWith("%R1Q,5004")) {    //机器码
                sendStr = "%R1P,0,0:0," + RegisterManage.GetInstance(context).getMachineID() + "\r\n";
            } else if (cmd.startsWith("%R1Q,6021")) {
                // Reports 0 on a robotic instrument and 5 otherwise.
                String type = ControlDataSourceGlobalUtil.isRobot() ? "0" : "5";
                sendStr = "%R1P,0,0:0," + type + "\r\n";
            } else if (cmd.startsWith("%R1Q,100014") || cmd.startsWith("%R1Q,111:1")) {
                //直接应答
            } else if (cmd.startsWith("%R1Q,112:0")) { //关机
                // Runs the shell power-off command. Any IOException is only printed, and the
                // default reply is still sent afterwards.
                try {
                    Runtime.getRuntime().exec("reboot -p");
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else if (cmd.startsWith("%R1Q,100009")) {
                // Repeat count must be 1 to 9, otherwise error 1. A count of 1 sets SurveyMode 3;
                // higher counts set SurveyMode 0 and store the count, which 100010 reads back.
                String surveyStr = cmd.split(":")[1];
                int surveyTimes = Integer.parseInt(surveyStr);
                if (surveyTimes < 1 || surveyTimes > 9) {
                    sendStr = "%R1P,0,0:1\r\n";
                } else {
                    Parmas parmas = ContentProviderManager.query(1);
                    if (surveyTimes == 1) {
                        parmas.SurveyMode = 3;
                    } else {
                        parmas.SurveyMode = 0;
                        parmas.SurveyTime = surveyTimes;
                    }
                    ContentProviderManager.Instance(context).update(1, parmas);
                }
            } else if (cmd.startsWith("%R1Q,100010")) {
                Parmas parmas = ContentProviderManager.query(1);
                // SurveyMode 3 is reported as a count of 1; any other mode reports the stored
                // SurveyTime.
                int surveyTimes = parmas.SurveyMode == 3 ? 1 : parmas.SurveyTime;
                sendStr = "%R1P,0,0:0," + surveyTimes + "\r\n";
            } else if (cmd.startsWith("%R1Q,100011")) {
                // Targets 0 and 3 map to EDM 2, target 2 to EDM 1, and target 1 keeps the preset
                // EDM 0. Values outside 0 to 3 return error 1. Unlike the other EDM changes, the
                // command is sent without a Parmas argument.
                int target = Integer.parseInt(cmd.split(":")[1]);

                if (target < 0 || target > 3) {
                    sendStr = "%R1P,0,0:1\r\n";
                } else {
                    Parmas parmas = ContentProviderManager.query(1);
                    parmas.EDM = 0;
                    if (target == 0 || target == 3) {
                        parmas.EDM = 2;
                    } else if (target == 2) {
                        parmas.EDM = 1;
                    }
                    ContentProviderManager.Instance(context).update(1, parmas);
                    SettingManager.GetInstance(context).SendCommd(null, "EDM");
                }
            } else if (cmd.startsWith("%R1Q,100012")) {
                Parmas parmas = ContentProviderManager.query(1);
                // Inverse of 100011: EDM 2 is reported as 0, EDM 0 as 1, and anything else as 2.
                int target = parmas.EDM == 2 ? 0 : (parmas.EDM == 0 ? 1 : 2);
                sendStr = "%R1P,0,0:0," + target + "\r\n";
            } else if (cmd.startsWith("%R1Q,100007")) { //设置测量类型
                Parmas parmas = ContentProviderManager.query(1);
                int surveyType = Integer.parseInt(cmd.split(":")[1]);
                if (surveyType == 0 || surveyType == 2) {
                    parmas.SurveyMode = parmas.SurveyTime == 1 ? 3 : 0;
                } else if (surveyType == 1) {
                    parmas.SurveyMode = 1;
                    parmas.DistanceLeast = 1;
                } else if (surveyType == 3) {
                    parmas.SurveyMode = 2;
                    parmas.DistanceLeast = 2;
                }
                ContentProviderManager.Instance(context).update(1, parmas);
            } else if (cmd.startsWith("%R1Q,100008")) { //获取测量类型
                Parmas parmas = ContentProviderManager.query(1);
                // SurveyMode 1 reports 1, SurveyMode 2 reports 3, and every other mode reports 0.
                int surveyType = 3;
                if (parmas.SurveyMode == 1) {
                    surveyType = 1;
                } else if (parmas.SurveyMode != 2) {
                    surveyType = 0;
                }
                sendStr = "%R1P,0,0:0," + surveyType + "\r\n";
            } else if (cmd.startsWith("%R1Q,1058")) {
                // Always answers error 1 with one extra zero field.
                sendStr = "%R1P,0,0:1,0\r\n";
            } else if (cmd.startsWith("%R1Q,100006") || cmd.startsWith("%R1Q,5099") || cmd.startsWith("%R1Q,9029")
                    || !ProgramConfigWrapper.GetInstance(context).isMixConnected()) {
                //不支持的指令
                sendStr = "%R1P,0,0:1\r\n";
            }
            // Immediate answers go both over ZigBee, through sendData, and over ConnectionManager.
            if (need) {
                byte[] req = sendStr.getBytes();
                sendData(req.length, req);
                ConnectionManager.getInstance().send(req, req.length);
            }
        } catch (Exception e) {
            // Any parsing or lookup failure, such as a missing colon or a non-numeric field, is
            // answered with error 1 on both channels.
            byte[] req = "%R1P,0,0:1\r\n".getBytes();
            ConnectionManager.getInstance().send(req, req.length);
            sendData(req.length, req);
        }
    }

    /**
     * Order matters: the module is powered before the timers and IO listener start, and the views
     * are found before initUI fills them and reads Parmas.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(com.peldeno.serverlibray.R.string.longBluetoothParameters));
        setContentView(R.layout.layout_zigbee_newest_test);
        // The power-up step also pauses 200 ms on the UI thread before the rest of onCreate runs.
        initElectrify();
        initTimer();
        initIO();
        findViews();
        initUI();
    }

    /**
     * 上电
     */
    private void initElectrify() {
        try {
            DeviceControl deviceControl = new DeviceControl();
            String machineID = RegisterManage.GetInstance(getApplicationContext()).getMachineID();
            // String.format turns a null machine ID into the text "null", so startsWith cannot
            // fail on null. IDs starting with A80 use one power routine; other devices choose by
            // boot type.
            if (String.format("%s", machineID).startsWith("A80")) {
                deviceControl.powerOn72();
            } else {
                if (ControlDataSourceGlobalUtil.isNewBoot()) {
                     deviceControl.powerOnZigbeeRobot5_5();
                } else {
                    deviceControl.powerOn6();
                }
            }
            SystemClock.sleep(200);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化定时器
     */
    private void initTimer() {
        // Runs every 150 ms from the start. It does nothing until the port is connected and angle
        // sending is switched on, then sends the latest angle array as a DEVICE,TANGLE,...,TAIL
        // frame.
        taskSend = new TimerTask() {
            @Override
            public void run() {
                if (isConnect && sendAngle) {
                    // angle is filled by onAngleRecieveCallBack. Until at least six values have
                    // arrived, each tick shows a toast instead of sending.
                    if (angle == null || angle.length < 6) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ZIGBEENewestTestAct.this, getString(com.peldeno.serverlibray.R.string.haveNoAngleData), Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        String s = "DEVICE," + CommandProcessor.formatDoubles("TANGLE", angle) + ",TAIL";
                        s = ZBConstant.stringToAscii(s.replace("\r\n","").replace("\\r\\n",""));
                        // Each streamed sample is also recorded in the sendStr display log with
                        // its sequence number, H and V values, and time, for the summary shown
                        // when streaming stops.
                        sendStr.add(getString(com.peldeno.serverlibray.R.string.count) + (sendStr.size() + 1) + "\r\n"
                            + getString(com.peldeno.serverlibray.R.string.send1)+ angle[0] + "," + angle[1]+ "\r\n"
                            + getString(com.peldeno.serverlibray.R.string.time1) + System.currentTimeMillis()+ "\r\n");
                        s = ZBConstant.addSpace1(s,false);
                        sendStr(s);
                    }
                }
            }
        };
        timerSend = new Timer();
        timerSend.schedule(taskSend, 0, 150);
        // Runs every second. It acts only after the port is connected and the start button has
        // been pressed, and then sends the frame that the current status calls for.
        task = new TimerTask() {
            @Override
            public void run() {
                if (!isConnect || !isStart) {
                    return;
                }
                String str = "";
                // -2 sends nothing. -1 and 0 on a terminal re-request device info; a coordinator
                // in 0 or 1 asks for its sub-network address, and a terminal in 1 asks about its
                // parent address using the address from the D1 reply.
                switch (status) {
                    case -2:
                        return;
                    case -1:    //请求设备信息
                        str = ZBConstant.getGetInfoStr();
                        break;
                    case 0:     //有设备信息但没有网络
                        if (isCoordinator) {
                            str = ZBConstant.getSubWebAddress();
                        } else {
                            str = ZBConstant.getGetInfoStr();
                        }
                        break;
                    case 1:
                        if (isCoordinator) {
                            str = ZBConstant.getSubWebAddress();
                        } else {
                            str = ZBConstant.getDadWebAddress(devInfo.getWebAddress());
                        }
                        break;
                    // States 2 and 3 resend command indexes 8 and 9, which analyseData reports as
                    // laser open and close results.
                    case 2:
                        lastSendIndex = 8;
                        senData("");
                        break;
                    case 3:
                        lastSendIndex = 9;
                        senData("");
                        break;
                    default:
                        break;
                }

                // States that leave str empty have either sent already through senData or have
                // nothing to send.
                if (str.compareTo("") != 0){
                    sendStr(str);
                }
            }
        };
        timer = new Timer();
        timer.schedule(task, 0, 1000);
    }

    /**
     * 初始化IO
     */
    private void initIO() {
        // Each hex frame from the module is parsed first. If analyseData flagged it as a request,
        // the text is decoded, stripped down to the part after the first comma and before the
        // first line break and ",TAIL", and answered.
        ZIGBEEManager.getInstance().setTopDataIOListener(new ZIGBEEDeviceIOListener() {
            @Override
            public void OnIOCallBack(String hexStr) {
                FileManage.saveLog("ZIGBEE收到的", hexStr, "zigbee.txt", false);
                analyseData(hexStr);
                if (isLeicaCommand) {
                    String cmdStr = ZBConstant.addSpace(hexStr, false);
                    cmdStr = ZBConstant.asciiToString(cmdStr);
                    // For example, a frame decoding to "DEVICE,%R1Q,2003:0,TAIL" becomes
                    // "%R1Q,2003:0" before parseAndResponse sees it.
                    int index = cmdStr.indexOf(",");
                    cmdStr = cmdStr.substring(index + 1);
                    String[] strArray = cmdStr.split("\r\n");
                    cmdStr = strArray[0].replace(",TAIL", "");
                    parseAndResponse(cmdStr);
                    lastCmdStr = cmdStr;
                }
            }
        });
        // Connection results from ZIGBEEManager drive the UI and the callback registration.
        ZIGBEEManager.getInstance().setConnectListener(new ConnectListener() {
            @Override
            public void OnConnectStatusCallBack(boolean isConnect) {
                if (isConnect) {
                    refreshMsgShow(getString(com.peldeno.serverlibray.R.string.serialPortConnected));
                    btnConnect.setVisibility(View.GONE);
                    btnDisconnect.setVisibility(View.VISIBLE);
                    ZIGBEENewestTestAct.this.isConnect = true;
                    // A new connection clears leftover commands and sets status to -1, so the
                    // one-second timer starts asking for device info once testing is started; the
                    // survey and ATR callbacks are registered only while connected.
                    cmdNeedSend.clear();
                    status = -1;
                    registerCallBack();
                } else {
                    ZIGBEENewestTestAct.this.isConnect = false;
                    refreshMsgShow(getString(com.peldeno.serverlibray.R.string.serialPortConnectFail));
                    unRegisterCallBack();
                }
            }

            @Override
            public void OnDisConnectCallBack() {
                // A dropped link is handled on the UI thread. It resets status to -2, stops the
                // setup state machine, turns the indicator red, and removes the callbacks so no
                // delayed reply is sent.
                ZIGBEENewestTestAct.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isConnect = false;
                        refreshMsgShow(getString(com.peldeno.serverlibray.R.string.serialPortConnectInterrupt));
                        btnConnect.setVisibility(View.VISIBLE);
                        btnDisconnect.setVisibility(View.GONE);
                        cmdNeedSend.clear();
                        status = -2;
                        ivStatus.setImageResource(R.drawable.ball_red);
                        unRegisterCallBack();
                    }
                });
            }
        });
        // Opens the serial IO only after both listeners are in place, so no early data or status
        // change is missed.
        ZIGBEEManager.getInstance().setSerialPortIO();
    }

    /**
     * Removes exactly what registerCallBack installs, so each connect/disconnect cycle adds and
     * removes one coordinate callback.
     */
    private void unRegisterCallBack() {
        SurveyPointInfoManager.GetInstance(null).removeAngleCoordinateCallbacks(angleCoordinateCallback);
        DataRecieveAnaliyse.GetInstance(context).setOnAtrListener(null);
        DataRecieveAnaliyse.GetInstance(context).setOnRotateListener(null);
    }

    private void registerCallBack() {
        SurveyPointInfoManager.GetInstance(null).addAngleCoordinateCallbacks(angleCoordinateCallback);
        // ATR results answer the ATR and APF requests that parseAndResponse left open. Status 1
        // sends success, and anything else sends code 8710, over ZigBee only.
        DataRecieveAnaliyse.GetInstance(context).setOnAtrListener(new DataRecieveAnaliyse.OnAtrListener() {
            @Override
            public void onAtrStatus(int status) {
                byte[] req;
                if (status == 1) {
                    req = "%R1P,0,0:0\r\n".getBytes();
                } else {
                    req = "%R1P,0,0:8710\r\n".getBytes();
                }
                sendData(req.length, req);
            }
        });
        // Rotation and lock results answer pending requests. 1 is success and 2 is error 1; any
        // other value sends nothing.
        DataRecieveAnaliyse.GetInstance(context).setOnRotateListener(new DataRecieveAnaliyse.OnRotateListener() {
            @Override
            public void onRotateStatus(int lockStatus) {
                if (lockStatus == 1) {
                    byte[] req = "%R1P,0,0:0\r\n".getBytes();
                    sendData(req.length, req);
                } else if (lockStatus == 2) {
                    byte[] req = "%R1P,0,0:1\r\n".getBytes();
                    sendData(req.length, req);
                }
            }
        });
    }

    /**
     * 显示消息
     */
    private void refreshMsgShow(final String str) {
        // Posted to the UI thread because callers include timer and IO threads, and the list
        // adapter must change only there.
        runOnUiThread(new Runnable() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                showStr.add(str);
                adapterShow.notifyDataSetChanged();
            }
        });
    }

    /**
     * 连接
     */
    private void connectPort() {
        // Nothing happens until both a port and a baud rate have been chosen in the spinners; the
        // result arrives later through the connect listener.
        if (TextUtils.isEmpty(ZBConstant.getZbPort()) || TextUtils.isEmpty(ZBConstant.getZbBaudRate())) {
            return;
        }
        ZIGBEEManager.getInstance().connect(ZBConstant.getZbPort(), Integer.parseInt(ZBConstant.getZbBaudRate()));
    }


    /**
     * 断开连接
     */
    private void disConnectPort() {
        // The flags are cleared before disconnecting, so both timers stop sending at their next
        // tick even before the UI update runs.
        isConnect = false;
        isStart = false;
        ZIGBEEManager.getInstance().disConnect();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshMsgShow(getString(com.peldeno.serverlibray.R.string.serialPortConnectInterrupt) + "\r\n");
                btnConnect.setVisibility(View.VISIBLE);
                btnDisconnect.setVisibility(View.GONE);
                ivStatus.setImageResource(R.drawable.ball_red);
                status = -2;
            }
        });
    }

    /**
     * 查找控件
     */
    private void findViews() {
        spSerialPort = (Spinner) findViewById(R.id.spSerialPort);
        spBaudRate = (Spinner) findViewById(R.id.spBaudRate);
        spChannel = (Spinner) findViewById(R.id.spChannel);
        spDeviceType = (Spinner) findViewById(R.id.spDeviceType);
        tvWebAddress = (TextView) findViewById(R.id.tvWebAddress);
        etPANDID = (CustomEditText) findViewById(R.id.etPANID);
        etAimAddress = (CustomEditText) findViewById(R.id.etAimAddress);
        tvMacAddress = (TextView) findViewById(R.id.tvMacAddress);
        ivStatus = (ImageView) findViewById(R.id.ivStatus);
        tvSendCount = (TextView) findViewById(R.id.tvSendCount);
        tvReceiveCount = (TextView) findViewById(R.id.tvReceiveCount);
        tvHA = (TextView) findViewById(R.id.tvHA);
        tvVA = (TextView) findViewById(R.id.tvVA);
        lvMsg = (ListView) findViewById(R.id.lvMsg);
        btnConnect = (Button) findViewById(R.id.btnConnect);
        btnDisconnect = (Button) findViewById(R.id.btnDisconnect);
        btnRecovery = (Button) findViewById(R.id.btnRecovery);
        btnReset = (Button) findViewById(R.id.btnReset);
        btnSetParam = (Button) findViewById(R.id.btnSetParam);
        btnSetAim = (Button) findViewById(R.id.btnSetAim);
        btnGetInfo = (Button) findViewById(R.id.btnGetInfo);
        btnStart = (Button) findViewById(R.id.btnStart);
        btnSendAngle = (Button) findViewById(R.id.btnSendAngle);
        btnClear = (Button) findViewById(R.id.btnClear);
        btnConnect.setOnClickListener(this);
        btnDisconnect.setOnClickListener(this);
        btnRecovery.setOnClickListener(this);
        btnReset.setOnClickListener(this);
        btnSetParam.setOnClickListener(this);
        btnSetAim.setOnClickListener(this);
        btnGetInfo.setOnClickListener(this);
        btnStart.setOnClickListener(this);
        btnSendAngle.setOnClickListener(this);
        btnClear.setOnClickListener(this);
        tvSD = (TextView) findViewById(R.id.tvSD);
        tvN = (TextView) findViewById(R.id.tvN);
        tvE = (TextView) findViewById(R.id.tvE);
        tvZ = (TextView) findViewById(R.id.tvZ);
        spCommand = (Spinner) findViewById(R.id.spCommand);
        btnSend = (Button) findViewById(R.id.btnSend);
        btnSend.setOnClickListener(this);
        tvTarget = (TextView) findViewById(R.id.tvTarget);
        tvAtrMode = (TextView) findViewById(R.id.tvAtrMode);
        tvTarget.setOnClickListener(this);
        tvAtrMode.setOnClickListener(this);
        etHA = (EditText) findViewById(R.id.etHA);
        etVA = (EditText) findViewById(R.id.etVA);
        // Keeps a copy of Parmas record 1. The target and ATR toggles change this copy and write
        // it back, and initUI uses it for the initial labels.
        parmas = ContentProviderManager.query(1);
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        mOriginalDriverStrings = new SerialPortFinder().getAllDevicesPath();
        List<String> list = Arrays.asList(mOriginalDriverStrings);
        ArrayAdapter<String> adapterSerialPort = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, mOriginalDriverStrings);
        spSerialPort.setAdapter(adapterSerialPort);
        // Selects /dev/ttyS0 if the device list contains it and otherwise /dev/ttyMT0. Only a
        // spinner selection stores the port in ZBConstant, which connectPort then reads.
        int selectIndex = adapterSerialPort.getPosition(list.contains("/dev/ttyS0") ? "/dev/ttyS0" : "/dev/ttyMT0");
        spSerialPort.setSelection(selectIndex);
        spSerialPort.setOnItemSelectedListener(new SimpleSpinnerSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ZBConstant.setZbPort(mOriginalDriverStrings[i]);
            }
        });
        ArrayAdapter<String> adapterBaudRate = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, ZBConstant.getBaudRates());
        spBaudRate.setAdapter(adapterBaudRate);
        // Defaults are baud rate 115200 and channel "11"; each spinner writes its choice into
        // ZBConstant for connect and btnSetParam.
        selectIndex = adapterBaudRate.getPosition("115200");
        spBaudRate.setSelection(selectIndex);
        spBaudRate.setOnItemSelectedListener(new SimpleSpinnerSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ZBConstant.setZbBaudRate(ZBConstant.getBaudRates()[i]);
            }
        });
        adapterChannel = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, ZBConstant.getChannels());
        spChannel.setAdapter(adapterChannel);
        selectIndex = adapterChannel.getPosition("11");
        spChannel.setSelection(selectIndex);
        spChannel.setOnItemSelectedListener(new SimpleSpinnerSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ZBConstant.setZbChannel(ZBConstant.getChannels()[i]);
            }
        });
        // Position 0 is coordinator and position 1 is terminal. btnSetParam turns type 0 into
        // "02", the same code analyseData treats as a coordinator in D1 replies.
        adapterDeviceType = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new String[]{getString(com.peldeno.serverlibray.R.string.coordinator), getString(com.peldeno.serverlibray.R.string.subterminal)});
        spDeviceType.setAdapter(adapterDeviceType);
        selectIndex = adapterDeviceType.getPosition(getString(com.peldeno.serverlibray.R.string.subterminal));
        spDeviceType.setSelection(selectIndex);
        spDeviceType.setOnItemSelectedListener(new SimpleSpinnerSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ZBConstant.setZbDeviceType(i);
            }
        });
        // The command names fill the spinner, whose selected index becomes lastSendIndex for
        // senData; the order must match the command table from ZBConstant.getLeicaCommand().
        commands = new String[]{
                getString(com.peldeno.serverlibray.R.string.measOnce), getString(com.peldeno.serverlibray.R.string.measContinuous),
                getString(com.peldeno.serverlibray.R.string.deviceStop), getString(com.peldeno.serverlibray.R.string.clearMeasData),
                getString(com.peldeno.serverlibray.R.string.searchTarget), getString(com.peldeno.serverlibray.R.string.getMeasData1), getString(com.peldeno.serverlibray.R.string.getMeasData2),
                getString(com.peldeno.serverlibray.R.string.remoteWithAngle), getString(com.peldeno.serverlibray.R.string.openLaser), getString(com.peldeno.serverlibray.R.string.closeLaser),
                getString(com.peldeno.serverlibray.R.string.getTarget), getString(com.peldeno.serverlibray.R.string.getAtrMode)
        };
        adapterCommand = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, commands);
        spCommand.setAdapter(adapterCommand);
        spCommand.setOnItemSelectedListener(new SimpleSpinnerSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Selecting an item updates both indexes, so the next send uses it and a later
                // toggle can restore it.
                lastSendIndex = i;
                lastSpinnerIndex = i;
            }
        });
        targets = new ArrayList<>();
        targets.add(getResources().getString(com.peldeno.serverlibray.R.string.noSelect));
        targets.add(getResources().getString(com.peldeno.serverlibray.R.string.ReflectingPlate));
        targets.add(getResources().getString(com.peldeno.serverlibray.R.string.Prism));
        // Target labels are indexed directly by EDM, which is expected to be 0, 1 or 2.
        tvTarget.setText(targets.get(parmas.EDM));
        atrModes = new ArrayList<>();
        atrModes.add(getResources().getString(com.peldeno.serverlibray.R.string.close));
        atrModes.add(getResources().getString(com.peldeno.serverlibray.R.string.atrAndPS));
        atrModes.add(getResources().getString(com.peldeno.serverlibray.R.string.atrNormal));
        atrModes.add(getResources().getString(com.peldeno.serverlibray.R.string.atrDemo));
        atrModes.add(getResources().getString(com.peldeno.serverlibray.R.string.atrLock));
        atrModes.add(getResources().getString(com.peldeno.serverlibray.R.string.atrNormal));    //4: ATR switch on
        atrModes.add(getResources().getString(com.peldeno.serverlibray.R.string.atrLock));      //5: ATR and lock
        // ATR labels are indexed by RobotMode plus 1, so the seven entries cover modes -1 to 5.
        tvAtrMode.setText(atrModes.get(parmas.RobotMode + 1));
        // The adapter is backed by showStr itself, so adding to or clearing that list followed by
        // notifyDataSetChanged updates the message list.
        adapterShow = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, showStr);
        lvMsg.setAdapter(adapterShow);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnConnect) {
            connectPort();
        } else if (id == R.id.btnDisconnect) {
            disConnectPort();
        } else if (id == R.id.btnSend) {
            // After a target or ATR toggle, lastSendIndex is 12 or 13; the spinner choice is
            // restored so that Send repeats the selected command.
            if ((lastSendIndex == 12) || (lastSendIndex == 13)) {
                lastSendIndex = lastSpinnerIndex;
            }
            // Index 7 sends two angles typed in degrees, taken modulo 360 and converted to
            // radians, with empty fields sent as 0. For example, 370 becomes 10 degrees, about
            // 0.17453 rad.
            if (lastSendIndex == 7) {
                String HA = etHA.getText().toString().trim();
                String VA = etVA.getText().toString().trim();
                HA = HA.compareTo("") == 0 ? "0" : HA;
                VA = VA.compareTo("") == 0 ? "0" : VA;
                try {
                    double HAD = Double.parseDouble(HA) % 360.0;
                    HAD = Math.toRadians(HAD);
                    double VAD = Double.parseDouble(VA) % 360;
                    VAD = Math.toRadians(VAD);
                    senData("" + HAD + "," + VAD);
                } catch (NumberFormatException e) {
                    Toast.makeText(context, getString(com.peldeno.serverlibray.R.string.angleDataIllegal), Toast.LENGTH_SHORT).show();
                }
            } else {
                senData("");
            }
        } else if (id == R.id.btnSendAngle) {
            // Turning streaming on clears both logs. Turning it off replaces the visible messages
            // with the sent records followed by the received ones.
            sendAngle = !sendAngle;
            btnSendAngle.setText(getString(sendAngle ? com.peldeno.serverlibray.R.string.setting_rtk_static_disconnect : com.peldeno.serverlibray.R.string.sendAngle));
            if (sendAngle){
                sendStr.clear();
                receiveStr.clear();
            }else {
                showStr.clear();
                showStr.addAll(sendStr);
                showStr.addAll(receiveStr);
                adapterShow.notifyDataSetChanged();
            }
        } else if (id == R.id.btnClear) {
            showStr.clear();
            adapterShow.notifyDataSetChanged();
            sendCount = 0;
            receiveCount = 0;
            tvSendCount.setText("" + sendCount);
            tvReceiveCount.setText("" + receiveCount);
        } else if (id == R.id.tvTarget) {
            // Cycles EDM 0, 1, 2, back to 0. The previous value is kept in lastTarget, so
            // analyseData case 12 can restore it if the device refuses.
            lastTarget = parmas.EDM;
            if (parmas.EDM == 2) {
                parmas.EDM = 0;
            } else {
                parmas.EDM++;
            }
            // The new target is saved and sent as command 12 before the device answers, so the
            // screen shows it at once and the reply may roll it back.
            ContentProviderManager.Instance(context).update(1, parmas);
            lastSendIndex = 12;
            senData("" + parmas.EDM);
            tvTarget.setText(targets.get(parmas.EDM));
        } else if (id == R.id.tvAtrMode) {
            // Cycles RobotMode -1, 0, 1, 2, 3, back to -1. Modes 4 and 5 appear only through
            // device replies, and any value of 3 or more wraps to -1. Every step up also forces
            // the prism target, EDM 2.
            lastAtrMode = parmas.RobotMode;
            if (parmas.RobotMode >= 3) {
                parmas.RobotMode = -1;
            } else {
                parmas.RobotMode++;
                parmas.EDM = 2;
                lastTarget = 2;
                tvTarget.setText(targets.get(2));
            }
            ContentProviderManager.Instance(context).update(1, parmas);
            // Sent as command 13. The previous mode stays in lastAtrMode so that analyseData can
            // restore it on failure.
            lastSendIndex = 13;
            senData("" + parmas.RobotMode);
            tvAtrMode.setText(atrModes.get(parmas.RobotMode + 1));
        } else if (id == R.id.btnRecovery) {  //恢复出厂设置
            // Restore, reboot and set-target all need mineAddress from a D1 reply, because each
            // frame is addressed with it; without it the user only gets a toast.
            if (mineAddress.compareTo("") == 0) {
                Toast.makeText(this, getString(com.peldeno.serverlibray.R.string.deviceDisconnected), Toast.LENGTH_SHORT).show();
            } else {
                // Factory reset is command "DA" and reboot is "D9", each followed by the own
                // address and "0004".
                String str = ZBConstant.pieceParamCmd("DA", mineAddress + "0004");
                sendStr(str);
            }
        } else if (id == R.id.btnReset) { //设备重启
            if (mineAddress.compareTo("") == 0) {
                Toast.makeText(this, getString(com.peldeno.serverlibray.R.string.deviceDisconnected), Toast.LENGTH_SHORT).show();
            } else {
                String str = ZBConstant.pieceParamCmd("D9", mineAddress + "0004");
                sendStr(str);
            }
        } else if (id == R.id.btnSetParam) {  //设置参数
            if (mineAddress.compareTo("") == 0) {
                Toast.makeText(this, getString(com.peldeno.serverlibray.R.string.deviceDisconnected), Toast.LENGTH_SHORT).show();
                return;
            }
            // Builds a full parameter block in the D1 layout. The first 64 characters are kept,
            // then the type code, channel, PAN ID, own address, MAC and target address are
            // inserted, and the tail from offset 96 is kept. PAN ID and target address must each
            // be four hex characters to keep later fields at their offsets.
            String str = deviceInfo.substring(0, 64);
            str += ZBConstant.getZbDeviceType() == 0 ? "02" : "00";
            // The channel is written as two hex digits; for example, 11 becomes "0b" and 26
            // becomes "1a", in lower case.
            String channel = Integer.toHexString(Integer.parseInt(ZBConstant.getZbChannel()));
            str += channel.length() == 1 ? ("0" + channel) : channel;
            String panid = etPANDID.getText().toString().toUpperCase(Locale.ROOT).trim();
            str += panid;
            str += mineAddress;
            str += macMine;
            String aimAddress = etAimAddress.getText().toString().trim();
            aimAddress = aimAddress.toUpperCase(Locale.ROOT);
            str += aimAddress;
            str += deviceInfo.substring(96);
            // The block is sent as command "D6" prefixed with the own address, and the D6 reply
            // reports success or failure.
            str = ZBConstant.pieceParamCmd("D6", mineAddress + str);
            sendStr(str);
        } else if (id == R.id.btnSetAim) {    //设置目标地址
            if (mineAddress.compareTo("") == 0) {
                Toast.makeText(this, getString(com.peldeno.serverlibray.R.string.deviceDisconnected), Toast.LENGTH_SHORT).show();
                return;
            }
            // The new target address is sent with command "E9". On failure the E9 reply puts the
            // last known address, oldAddress, back into the field.
            String aimAddress = etAimAddress.getText().toString().trim().toUpperCase(Locale.ROOT);
            String str = ZBConstant.pieceParamCmd("E9", mineAddress + aimAddress);
            sendStr(str);
        } else if (id == R.id.btnGetInfo) {   //获取配置信息
            // Device info can be asked for by hand at any time, separately from the state machine.
            String str = ZBConstant.getGetInfoStr();
            sendStr(str);
        } else if (id == R.id.btnStart) {
            // Only sets the flag; the one-second timer checks it and starts the setup sequence on
            // its next tick.
            isStart = true;
        }
    }

    /**
     * Frames the command at lastSendIndex from ZBConstant's table, appends para directly, and
     * wraps the result as DEVICE,...,TAIL in spaced ASCII hex. lastSendIndex must be a valid index
     * into that table.
     */
    private void senData(String para) {
        String snedStr = "DEVICE," + ZBConstant.getLeicaCommand()[lastSendIndex] + para + ",TAIL";
        snedStr = ZBConstant.addSpace(ZBConstant.stringToAscii(snedStr), false);
        sendStr(snedStr);
    }

    /**
     * 发送命令，并显示结果
     *
     * @param cmdStr 发送的命令
     */
    private void sendStr(String cmdStr) {
        // UI feedback happens only when ZIGBEEManager accepts the frame. While idle (-2) each sent
        // frame is counted; during setup a progress message is shown, and in other states nothing
        // is shown.
        if (ZIGBEEManager.getInstance().sendCommand(cmdStr)) {
            Log.e("发送的", cmdStr);
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String message;
                    switch (status) {
                        case -2:
                            sendCount++;
                            tvSendCount.setText("" + sendCount);
                            return;
                        case -1:
                            message = getString(com.peldeno.serverlibray.R.string.deviceInfoLoading);
                            break;
                        case 0:
                            message = isCoordinator ? getString(com.peldeno.serverlibray.R.string.coordinatorNetCreating) : getString(com.peldeno.serverlibray.R.string.subterminalNetConnecting);
                            break;
                        case 1:
                            message = isCoordinator ? getString(com.peldeno.serverlibray.R.string.netConnecting) : getString(com.peldeno.serverlibray.R.string.subterminalNetConnecting);
                            break;
                        default:
                            return;
                    }
                    refreshMsgShow(message);
                }
            });
        }
    }

    /**
     * 数据解析
     *
     * @param cmdDataStr 命令数据
     */
    @SuppressLint("SetTextI18n")
    private void analyseData(String cmdDataStr) {
        // Frames from the module start with a fixed six-character header followed by a
        // two-character code at offsets 6 to 8, with data after that. Frames from the peer start
        // with the DEVICE, prefix in hex.
        String typeStr = "ABBCCD";
        final String cmdStr;
        final String datStr;
        Log.e("收到的", cmdDataStr);
        if (cmdDataStr.startsWith(typeStr)) {
            cmdStr = cmdDataStr.substring(6, 8);
            datStr = cmdDataStr.substring(8);
            switch (cmdStr) {
                case "D1":  //设备信息
                    // A D1 payload is read at fixed offsets: 64 type, 66 channel, 68 PAN ID (4),
                    // 72 own address (4), 76 MAC (16) and 92 target address (4). A payload shorter
                    // than 136 characters makes substring throw.
                    String info = datStr.substring(0, 136);
                    deviceInfo = info;
                    int index = 64;
                    String type = info.substring(index, index + 2);
                    devInfo.setDeviceType(type);
                    isCoordinator = type.compareTo("02") == 0;
                    final String deviceType = isCoordinator ? getString(com.peldeno.serverlibray.R.string.coordinator) : getString(com.peldeno.serverlibray.R.string.subterminal);
                    index = 66;
                    type = info.substring(index, index + 2);
                    int intType;
                    // The channel is two hex digits; for example, "0B" becomes 11, which is then
                    // selected in the spinner by its text.
                    intType = Integer.valueOf(type, 16);
                    final String channel = String.valueOf(intType);
                    index = 68;
                    String panid = info.substring(index, index + 4);
                    index = 72;
                    String webAddress = info.substring(index, index + 4);
                    mineAddress = webAddress;
                    devInfo.setWebAddress(webAddress);
                    index = 76;
                    String macAddress = info.substring(index, index + 16);
                    macMine = macAddress;
                    devInfo.setMacAddress(macAddress);
                    index = 92;
                    String aimWebAddress = info.substring(index, index + 4);
                    oldAddress = aimWebAddress;
                    devInfo.setAimWebAddress(aimWebAddress);
                    final String finalWebAddress = webAddress;
                    final String finalAimWebAddress = aimWebAddress;
                    final String finalMacAddress = macAddress;
                    final String finalPanid = panid;
                    // Field values are copied into final locals, so the UI-thread runnable uses
                    // the values from this frame.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvWebAddress.setText(finalWebAddress);
                            etAimAddress.setText(finalAimWebAddress);
                            tvMacAddress.setText(finalMacAddress);
                            spDeviceType.setSelection(adapterDeviceType.getPosition(deviceType));
                            spChannel.setSelection(adapterChannel.getPosition(channel));
                            etPANDID.setText(finalPanid);
                        }
                    });
                    // The first D1 in state -1 moves to 0. In state 0, a terminal whose own
                    // address is not FFFF moves to 1 to wait for its join; a coordinator stays in
                    // 0 until an EB reply reports its network.
                    switch (status) {
                        case -1:    //请求设备信息
                            status = 0;
                            refreshMsgShow(getString(com.peldeno.serverlibray.R.string.deviceInfoGot));
                            break;
                        case 0:     //有设备信息但没有网络未创建/未入网
                            if (!isCoordinator && webAddress.compareTo("FFFF") != 0) {
                                status = 1;
                            }
                            break;
                    }
                    break;
                case "EB":  //网络状态
                    index = 4;
                    // The first four data characters are a result code, and the next two are a hex
                    // link count; for example, "0000" followed by "02" means success with two
                    // links.
                    String status = datStr.substring(0, index);
                    index = 4;
                    int linkNum = Integer.parseInt(datStr.substring(index, index + 2), 16);
                    // In state 0, a "0000" result finishes setup and resets the counters. The
                    // message reports joined if data past six characters is present and the link
                    // count is positive, and created otherwise.
                    if (this.status == 0) {
                        final String netStatus;
                        if (status.compareTo("0000") == 0) {
                            this.status = -2;
                            ivStatus.setImageResource(R.drawable.ball_green);
                            sendCount = 0;
                            receiveCount = 0;
                            if (datStr.length() > 6) {
                                if (linkNum > 0) {
                                    netStatus = getString(com.peldeno.serverlibray.R.string.netConnected);
                                } else {
                                    netStatus = getString(com.peldeno.serverlibray.R.string.netCreated);
                                }
                            } else {
                                netStatus = getString(com.peldeno.serverlibray.R.string.netCreated);
                            }
                            refreshMsgShow(netStatus);
                        }
                    } else if (this.status == 1) {
                        // In state 1, setup finishes only on success with at least one link;
                        // otherwise the timer keeps asking.
                        if (status.compareTo("0000") == 0) {
                            if (datStr.length() > 6) {
                                if (linkNum > 0) {
                                    this.status = -2;
                                    refreshMsgShow(getString(com.peldeno.serverlibray.R.string.netConnected));
                                    ivStatus.setImageResource(R.drawable.ball_green);
                                    sendCount = 0;
                                    receiveCount = 0;
                                }
                            }
                        }
                    }
                    break;
                case "EC":  //组网指令回执
                    if (this.status == 1) {
                        // Characters 4 to 8 of the data hold the result; "0000" while in state 1
                        // also finishes setup.
                        String netResult = datStr.substring(4, 8);
                        if (netResult.compareTo("0000") == 0) {
                            this.status = -2;
                            refreshMsgShow(getString(com.peldeno.serverlibray.R.string.netCreated));
                            ivStatus.setImageResource(R.drawable.ball_green);
                            sendCount = 0;
                            receiveCount = 0;
                        }
                    }
                    break;
                case "DA":  //恢复出厂设置回执
                    // For DA, D6 and E9 replies, only the last two characters are checked, and
                    // "00" means success.
                    String recove = datStr.substring(datStr.length() - 2);
                    int resId = recove.compareTo("00") == 0 ?
                            com.peldeno.serverlibray.R.string.factorySettingsRestoredSuccess : com.peldeno.serverlibray.R.string.factorySettingsRestoredFail;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ZIGBEENewestTestAct.this, getString(resId), Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
                case "D6":  //设置设备参数回执
                    final String pieceRec = datStr.substring(datStr.length() - 2);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int resId = pieceRec.compareTo("00") == 0 ?
                                    com.peldeno.serverlibray.R.string.deviceParamModifySuccess : com.peldeno.serverlibray.R.string.deviceParamModifyFail;
                            Toast.makeText(ZIGBEENewestTestAct.this, getString(resId), Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
                case "E9":  //设置目标地址回执
                    final String goalRec = datStr.substring(datStr.length() - 2);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (goalRec.compareTo("00") == 0) {
                                Toast.makeText(ZIGBEENewestTestAct.this, getString(com.peldeno.serverlibray.R.string.webAddressModifySuccess), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ZIGBEENewestTestAct.this, getString(com.peldeno.serverlibray.R.string.webAddressModifyFail), Toast.LENGTH_SHORT).show();
                                // The failed address change puts back the target address last read
                                // from D1.
                                etAimAddress.setText(oldAddress);
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        } else if (cmdDataStr.startsWith("4445564943452C")) {
            isLeicaCommand = cmdDataStr.startsWith("4445564943452C25523151");   //DEVICE,%R1Q: read by the IO callback right after this returns
            // Peer frames are handled on the UI thread, because they update counters, logs, toasts
            // and views.
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    String data = ZBConstant.asciiToString(ZBConstant.addSpace(cmdDataStr, false));
                    String[] strArray = data.split(",");
                    // A frame needs at least three comma-separated fields, because strArray[1] and
                    // [2] are logged and strArray[1] decides the frame type.
                    if (strArray.length < 3) {
                        refreshMsgShow(getString(com.peldeno.serverlibray.R.string.dataIllegal));
                        return;
                    }
                    // Payloads that start with TS go to CommandProcessor; every frame is also
                    // counted and logged.
                    String cmdStr = data.replaceAll("DEVICE,", "").replaceAll(",TAIL", "");
                    if (cmdStr.startsWith("TS")) {
                        CommandProcessor.processCommand(getApplicationContext(), cmdStr);
                    }
                    receiveStr.add(getString(com.peldeno.serverlibray.R.string.count) + (receiveStr.size() + 1) + "\r\n"
                    +getString(com.peldeno.serverlibray.R.string.receive1)+  strArray[1] + "," + strArray[2]+ "\r\n"
                        + getString(com.peldeno.serverlibray.R.string.time1) + System.currentTimeMillis()+ "\r\n");
                    receiveCount++;
                    tvReceiveCount.setText(""+receiveCount);
                    // A %R1Q frame sets the flag again, %R1P replies to this screen's own commands
                    // are shown, and any other frame clears the flag.
                    if (strArray[1].compareTo("%R1Q") == 0) {
                        isLeicaCommand = true;
                    } else if (strArray[1].compareTo("%R1P") == 0 ){
                        String content = cmdStr;
                        refreshMsgShow(content);
                        // Only the text after the first colon is used. lastSendIndex tells which
                        // command it answers; for example, "0" after a measure command means
                        // success.
                        int index = content.indexOf(":");
                        if (index >= 0) {
                            String resStr = content.substring(index + 1);
                            resStr = resStr.replace("\r\n", "").replace(",TAIL", "");
                            switch (lastSendIndex) {
                                case 0:
                                case 1:
                                    try {
                                        int res = Integer.parseInt(resStr);
                                        Toast.makeText(ZIGBEENewestTestAct.this, res == 0 ? getString(com.peldeno.serverlibray.R.string.measSuccess) : getString(com.peldeno.serverlibray.R.string.measFail), Toast.LENGTH_SHORT).show();
                                    } catch (NumberFormatException e) {
                                        Toast.makeText(ZIGBEENewestTestAct.this, getString(com.peldeno.serverlibray.R.string.measFail), Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                case 2:
                                    try {
                                        int res = Integer.parseInt(resStr);
                                        Toast.makeText(ZIGBEENewestTestAct.this, res == 0 ? getString(com.peldeno.serverlibray.R.string.deviceStopSuccess) : getString(com.peldeno.serverlibray.R.string.deviceStopFail), Toast.LENGTH_SHORT).show();
                                    } catch (NumberFormatException e) {
                                        Toast.makeText(ZIGBEENewestTestAct.this, getString(com.peldeno.serverlibray.R.string.deviceStopFail), Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                case 3:
                                    try {
                                        int res = Integer.parseInt(resStr);
                                        Toast.makeText(ZIGBEENewestTestAct.this, res == 0 ? getString(com.peldeno.serverlibray.R.string.dataClearSuccess) : getString(com.peldeno.serverlibray.R.string.dataClearFail), Toast.LENGTH_SHORT).show();
                                    } catch (NumberFormatException e) {
                                        Toast.makeText(ZIGBEENewestTestAct.this, getString(com.peldeno.serverlibray.R.string.dataClearFail), Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                case 4:
                                    try {
                                        int res = Integer.parseInt(resStr);
                                        Toast.makeText(ZIGBEENewestTestAct.this, res == 0 ? getString(com.peldeno.serverlibray.R.string.aimSuccess) : getString(com.peldeno.serverlibray.R.string.aimFail), Toast.LENGTH_SHORT).show();
                                    } catch (NumberFormatException e) {
                                        Toast.makeText(ZIGBEENewestTestAct.this, getString(com.peldeno.serverlibray.R.string.aimFail), Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                // Index 5 expects "0,H,V,distance" with angles in radians, which
                                // are shown in degrees through the same 36000 scaling that
                                // onAngleRecieveCallBack uses. A nonzero code clears the fields.
                                case 5:
                                    try {
                                        String[] angles = resStr.split(",");
                                        String tip;
                                        if (Integer.parseInt(angles[0]) == 0) {
                                            double ha = Math.toDegrees(Double.parseDouble(angles[1]));
                                            double va = Math.toDegrees(Double.parseDouble(angles[2]));
                                            double distance = Double.parseDouble(angles[3]);
                                            tvHA.setText(calculateManager.anglePrintf((int) (ha * 36000), 3, 2));
                                            tvVA.setText(calculateManager.anglePrintf((int) calculateManager.verticalAngleTransform(va * 36000, ControlDataSourceGlobalUtil.p.VaState), 3, 2));
                                            tvSD.setText(String.format("%.4f", distance));
                                            tip = getString(com.peldeno.serverlibray.R.string.dataReceiveSuccess);
                                        } else {
                                            tip = getString(com.peldeno.serverlibray.R.string.dataReceiveFail);
                                            tvHA.setText("");
                                            tvVA.setText("");
                                            tvSD.setText("");
                                        }
                                        Toast.makeText(ZIGBEENewestTestAct.this, tip, Toast.LENGTH_SHORT).show();
                                    } catch (NumberFormatException e) {
                                        tvHA.setText("");
                                        tvVA.setText("");
                                        tvSD.setText("");
                                        Toast.makeText(ZIGBEENewestTestAct.this, getString(com.peldeno.serverlibray.R.string.dataReceiveFail), Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                // Index 6 expects "0,E,N,Z", so field 2 goes to N and field 1 to
                                // E.
                                case 6:
                                    try {
                                        String[] points = resStr.split(",");
                                        String tip;
                                        if (Integer.parseInt(points[0]) == 0) {
                                            double n = Double.parseDouble(points[2]);
                                            double e = Double.parseDouble(points[1]);
                                            double z = Double.parseDouble(points[3]);
                                            tvN.setText(String.format("%.4f", n));
                                            tvE.setText(String.format("%.4f", e));
                                            tvZ.setText(String.format("%.4f", z));
                                            tip = getString(com.peldeno.serverlibray.R.string.dataReceiveSuccess);
                                        } else {
                                            tip = getString(com.peldeno.serverlibray.R.string.dataReceiveFail);
                                            tvN.setText("");
                                            tvE.setText("");
                                            tvZ.setText("");
                                        }
                                        Toast.makeText(ZIGBEENewestTestAct.this, tip, Toast.LENGTH_SHORT).show();
                                    } catch (NumberFormatException e) {
                                        tvN.setText("");
                                        tvE.setText("");
                                        tvZ.setText("");
                                        Toast.makeText(ZIGBEENewestTestAct.this, getString(com.peldeno.serverlibray.R.string.dataReceiveFail), Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                case 7:
                                    try {
                                        int res = Integer.parseInt(resStr);
                                        Toast.makeText(ZIGBEENewestTestAct.this, res == 0 ? getString(com.peldeno.serverlibray.R.string.remoteSuccess) : getString(com.peldeno.serverlibray.R.string.remoteFail), Toast.LENGTH_SHORT).show();
                                    } catch (NumberFormatException e) {
                                        Toast.makeText(ZIGBEENewestTestAct.this, getString(com.peldeno.serverlibray.R.string.remoteFail), Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                case 8:
                                    try {
                                        int res = Integer.parseInt(resStr);
                                        Toast.makeText(ZIGBEENewestTestAct.this, res == 0 ? getString(com.peldeno.serverlibray.R.string.laserOpenSuccess) : getString(com.peldeno.serverlibray.R.string.laserOpenFail), Toast.LENGTH_SHORT).show();
                                    } catch (NumberFormatException e) {
                                        Toast.makeText(ZIGBEENewestTestAct.this, getString(com.peldeno.serverlibray.R.string.laserOpenFail), Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                case 9:
                                    try {
                                        int res = Integer.parseInt(resStr);
                                        Toast.makeText(ZIGBEENewestTestAct.this, res == 0 ? getString(com.peldeno.serverlibray.R.string.laserCloseSuccess) : getString(com.peldeno.serverlibray.R.string.laserCloseFail), Toast.LENGTH_SHORT).show();
                                    } catch (NumberFormatException e) {
                                        Toast.makeText(ZIGBEENewestTestAct.this, getString(com.peldeno.serverlibray.R.string.laserCloseFail), Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                // Indexes 10 and 11 read the target or ATR mode from the second
                                // field and store it as the new baseline, so later rollbacks
                                // return to the device's value.
                                case 10:
                                    try {
                                        String[] param = resStr.split(",");
                                        int targetIndex = Integer.parseInt(param[1]);
                                        parmas.EDM = targetIndex;
                                        tvTarget.setText(targets.get(targetIndex));
                                        ContentProviderManager.Instance(ZIGBEENewestTestAct.this).update(1, parmas);
                                        lastTarget = targetIndex;
                                        Toast.makeText(ZIGBEENewestTestAct.this, getString(com.peldeno.serverlibray.R.string.getTargetSuccess), Toast.LENGTH_SHORT).show();
                                    } catch (NumberFormatException | NullPointerException e) {
                                        Toast.makeText(ZIGBEENewestTestAct.this, getString(com.peldeno.serverlibray.R.string.getTargetFail), Toast.LENGTH_SHORT).show();
                                        e.printStackTrace();
                                    }
                                    break;
                                case 11:
                                    try {
                                        String[] param = resStr.split(",");
                                        int atrModeIndex = Integer.parseInt(param[1]);
                                        parmas.RobotMode = atrModeIndex;
                                        tvAtrMode.setText(atrModes.get(atrModeIndex + 1));
                                        ContentProviderManager.Instance(ZIGBEENewestTestAct.this).update(1, parmas);
                                        lastAtrMode = atrModeIndex;
                                        Toast.makeText(ZIGBEENewestTestAct.this, getString(com.peldeno.serverlibray.R.string.getAtrModeSuccess), Toast.LENGTH_SHORT).show();
                                    } catch (NumberFormatException | NullPointerException e) {
                                        Toast.makeText(ZIGBEENewestTestAct.this, getString(com.peldeno.serverlibray.R.string.getAtrModeFail), Toast.LENGTH_SHORT).show();
                                        e.printStackTrace();
                                    }
                                    break;
                                // Success keeps the value already shown. Failure restores
                                // lastTarget, saves it, and writes it back into Parmas.
                                case 12:
                                    try {
                                        int res = Integer.parseInt(resStr);
                                        Toast toast8;
                                        if (res == 0) {
                                            lastTarget = parmas.EDM;
                                            toast8 = Toast.makeText(ZIGBEENewestTestAct.this, getString(com.peldeno.serverlibray.R.string.setTargetSuccess), Toast.LENGTH_SHORT);
                                        } else {
                                            tvTarget.setText(targets.get(lastTarget));
                                            parmas.EDM = lastTarget;
                                            ContentProviderManager.Instance(ZIGBEENewestTestAct.this).update(1, parmas);
                                            toast8 = Toast.makeText(ZIGBEENewestTestAct.this, getString(com.peldeno.serverlibray.R.string.setTargetFail), Toast.LENGTH_SHORT);
                                        }
                                        toast8.show();
                                    } catch (NumberFormatException | NullPointerException e) {
                                        tvTarget.setText(targets.get(lastTarget));
                                        parmas.EDM = lastTarget;
                                        ContentProviderManager.Instance(ZIGBEENewestTestAct.this).update(1, parmas);
                                        Toast toast = Toast.makeText(ZIGBEENewestTestAct.this, getString(com.peldeno.serverlibray.R.string.setTargetFail), Toast.LENGTH_SHORT);
                                        toast.show();
                                        e.printStackTrace();
                                    }
                                    break;
                                // Same rollback for the ATR mode using lastAtrMode. Its label
                                // index is the mode plus 1.
                                case 13:
                                    try {
                                        int res = Integer.parseInt(resStr);
                                        Toast toast;
                                        if (res == 0) {
                                            lastAtrMode = parmas.RobotMode;
                                            toast = Toast.makeText(ZIGBEENewestTestAct.this, getString(com.peldeno.serverlibray.R.string.setAtrModeSuccess), Toast.LENGTH_SHORT);
                                        } else {
                                            tvAtrMode.setText(atrModes.get(lastAtrMode + 1));
                                            parmas.RobotMode = lastAtrMode;
                                            ContentProviderManager.Instance(ZIGBEENewestTestAct.this).update(1, parmas);
                                            toast = Toast.makeText(ZIGBEENewestTestAct.this, getString(com.peldeno.serverlibray.R.string.setAtrModeFail), Toast.LENGTH_SHORT);
                                        }
                                        toast.show();
                                    } catch (NumberFormatException | NullPointerException e) {
                                        tvAtrMode.setText(atrModes.get(lastAtrMode + 1));
                                        parmas.RobotMode = lastAtrMode;
                                        ContentProviderManager.Instance(ZIGBEENewestTestAct.this).update(1, parmas);
                                        Toast toast1 = Toast.makeText(ZIGBEENewestTestAct.this, getString(com.peldeno.serverlibray.R.string.setAtrModeFail), Toast.LENGTH_SHORT);
                                        toast1.show();
                                        e.printStackTrace();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        isLeicaCommand = false;
                    }
                }
            };
            runOnUiThread(run);
        }
    }

    /**
     * Sends a %R1P reply to the peer as DEVICE,<reply>,TAIL in spaced ASCII hex, with line breaks
     * removed so the frame stays on one line.
     */
    private void sendData(int length, byte[] recData) {
        String commandStr = ZBConstant.stringToAscii("DEVICE," + new String(recData, 0, length).replace("\r\n", "") + ",TAIL");
        Log.e("ZIGBEELeica指令", commandStr);
        ZIGBEEManager.getInstance().sendCommand(ZBConstant.addSpace(commandStr, false));
    }

    /**
     * Stores the latest angle array for the 150 ms send timer and shows H and V through
     * anglePrintf. V goes through verticalAngleTransform with the configured VaState first.
     */
    @Override
    public void onAngleRecieveCallBack(double[] angles) {
        if (angles != null) {
            angle = angles;
            tvHA.setText(calculateManager.anglePrintf((int) (angles[0] * 36000), 3, 2));
            tvVA.setText(calculateManager.anglePrintf((int) calculateManager.verticalAngleTransform(angles[1] * 36000, ControlDataSourceGlobalUtil.p.VaState), 3, 2));
        }
    }

    /**
     * Shows slope distance and N, E, Z from the same coordinate layout as angleCoordinateCallback,
     * and keeps the array in coord.
     */
    @Override
    public void onCoordRecieveCallBack(int errCode, double[] coords) {
        if (coords != null) {
            coord = coords;
            tvSD.setText(String.format("%.4f", coords[1]));
            tvN.setText(String.format("%.4f", coords[3]));
            tvE.setText(String.format("%.4f", coords[4]));
            tvZ.setText(String.format("%.4f", coords[5]));
        }
    }

    /**
     * angle is written on the UI side and read by the send timer thread; it stays null until the
     * first update, which makes the timer show a toast instead of sending.
     */
    private double[] angle;
    private double[] coord;

    /**
     * Angle updates stop while the screen is hidden and restart in onResume, which registers this
     * activity as the receiver before polling starts.
     */
    @Override
    protected void onPause() {
        super.onPause();
        SurveyDataRefreshManager.getInstance(ZIGBEENewestTestAct.this).stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurveyDataRefreshManager.getInstance(ZIGBEENewestTestAct.this).setiDataRecieve(ZIGBEENewestTestAct.this);
        SurveyDataRefreshManager.getInstance(ZIGBEENewestTestAct.this).startGetAngle(ZIGBEENewestTestAct.this);
    }

    /**
     * Both timers are cancelled and isConnect is cleared before disconnecting, so no frame is sent
     * to a closing port.
     */
    @Override
    protected void onDestroy() {
        timerSend.cancel();
        timer.cancel();
        isConnect = false;
        ZIGBEEManager.getInstance().disConnect();
        super.onDestroy();
    }
}
