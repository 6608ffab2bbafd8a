/*
 * Runs a test screen that pairs two total stations over a ZigBee serial link. One station acts as
 * coordinator and the other as sub-terminal, and each relays survey, face-switch, target,
 * robot-mode and light commands to its peer. After a connect, a one-second timer walks a small
 * handshake held in `status` and sends module queries; replies come back through the IO listener
 * into analyseData. Once the network reports success, a 150 ms timer streams the latest angles,
 * and a third timer warns when the link has been silent for 3 s. Settings live in `parmas`, which
 * is loaded in onResume and written through ContentProviderManager on every change and again in
 * onPause.
 */
package com.garnovex.setting.zigbee;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldeno.serverlibray.R;
import com.peldeno.survey.Parmas;
import com.peldeno.survey.SurveyPointInfoManager;
import com.peldeno.totalstationLibrary.BaseCalculateManager;
import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.contentprovider.ContentProviderManager;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.UISwitch;
import com.garnovex.manager.ControlCommandManager;
import com.garnovex.manager.DataRecieveAnaliyse;
import com.garnovex.manager.DeviceControl;
import com.garnovex.manager.SettingManager;
import com.garnovex.motor.Tools;
import com.garnovex.register.RegisterManage;
import com.garnovex.setting.SurveyDataRefreshManager;
import com.garnovex.topdevice.ConnectListener;
import com.garnovex.topdevice.FileManage;
import com.garnovex.topdevice.TopDeviceManage;
import com.garnovex.topdevice.ZIGBEEDeviceIOListener;
import com.garnovex.util.RobotCmdUtil;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class ZIGBEESurveyTest extends CustomActivity implements View.OnClickListener, SurveyDataRefreshManager.IDataRecieve {

    /**
     * The activity itself, captured so anonymous listeners, timer tasks and singletons can be
     * handed a Context.
     */
    private final Context context = this;

    /**
     * Set by the connect listener and the connect button; every timer task checks it first, so
     * nothing is sent while it is false.
     */
    private boolean isConnect = false;

    /**
     * Becomes true when the network join succeeds (EB success or EC config success) and from then
     * on enables the 150 ms angle stream.
     */
    private boolean sendAngle = false;

    /**
     * Taken from the device-type byte of each D1 reply, where "02" means coordinator. It decides
     * whether a button acts on the local instrument or is forwarded to the peer as a command.
     */
    private boolean isCoordinator = false;

    private Button btnConnect;

    private LinearLayout btnATR;
    private LinearLayout btnLock;
    private LinearLayout btnATPS;
    private LinearLayout btnLaser;
    private LinearLayout btnLaserDown;
    private LinearLayout btnCrossLight;
    private UISwitch switchATR;
    private UISwitch switchLock;
    private UISwitch switchATPS;
    private UISwitch switchLaser;
    private UISwitch switchLaserDown;
    private UISwitch switchCrossLight;

    private boolean isLeicaCommand = false;

    /**
     * Handshake state read by the one-second poll: -2 idle (no polling), -1 just connected and
     * asking for module info, 0 info received, 1 sub-terminal holding a network address and
     * waiting for the EC configuration reply.
     */
    private int status = -2;

    /**
     * Each timer/task pair below is created in initTimer from onResume, then cancelled and nulled
     * in onPause.
     */
    private Timer timer = null;

    private TimerTask task = null;

    private Timer timerSend = null;

    private TimerTask taskSend = null;

    private Timer timerChat = null;

    private TimerTask taskChat = null;

    /**
     * Latest angle array from SurveyDataRefreshManager. Index 0 is horizontal and 1 is vertical.
     * It is streamed only when it has at least six entries and is also passed to the face-switch
     * command.
     */
    private double[] angle;

    private double[] coord;

    /**
     * Holds the fields cut from the last D1 reply; its network address feeds getDadWebAddress in
     * state 1.
     */
    private DevInfo devInfo = new DevInfo();

    private TextView tvHA;
    private TextView tvSD;
    private TextView tvHD;
    private TextView tvVD;
    private TextView tvVA;
    private TextView tvN;
    private TextView tvE;
    private TextView tvZ;

    private Button btnSurvey;
    private Button btnTarget;
    private Button btnSwitchFace;
    /**
     * On a coordinator this marks a remote survey as pending until surveyReturn arrives. On a
     * sub-terminal it toggles local distance acquisition.
     */
    private boolean isSurvey = false;

    private final BaseCalculateManager calculateManager = new BaseCalculateManager();

    /**
     * Three labels built in onResume and indexed by parmas.EDM (0..2); parseEdm checks incoming
     * values against this length.
     */
    private String[] edmArray;
    private Parmas parmas;

    /**
     * Set after a light command received from the peer has been carried out locally. While it is
     * set, the next laser, laser-down or cross-light Return message only shows a success toast and
     * clears it, instead of overwriting the local switch state. All three lights share this one
     * flag.
     */
    private boolean isSendLight = false;

    /**
     * Time of the last IO callback. Its starting value of 0 keeps the silence check quiet until
     * the first data has arrived.
     */
    private long lastTime = 0;

    private final SurveyPointInfoManager.AngleCoordinateCallback angleCoordinateCallback = new SurveyPointInfoManager.AngleCoordinateCallback() {
        @Override
        public void onAngleCoordinate(boolean bSuccess, double[] coordinate) {
            if (bSuccess || (coordinate == null))
                return;

            // The six entries map in order to HD, SD, VD, N, E and Z. The callback then ends the
            // survey and sends a fixed instrument command through sendData.
            if (isSurvey) {
                tvHD.setText(String.format("%.4f", coordinate[0]));
                tvSD.setText(String.format("%.4f", coordinate[1]));
                tvVD.setText(String.format("%.4f", coordinate[2]));
                tvN.setText(String.format("%.4f", coordinate[3]));
                tvE.setText(String.format("%.4f", coordinate[4]));
                tvZ.setText(String.format("%.4f", coordinate[5]));

                SurveyPointInfoManager.GetInstance(context).setSurvey(false);
                isSurvey = false;

                String str = "%R1P,0,0:0\r\n";
                byte[] byteArray = str.getBytes();
                sendData(byteArray.length, byteArray);
            }
        }
    };
    private boolean isInit = false;
    /**
     * oldEDM and oldRobotMode are the last values the peer confirmed. A failed or unparsable
     * Return message restores them.
     */
    private int oldEDM;
    private int oldRobotMode;

    /**
     * Registers the data and connection listeners on the ZIGBEEManager singleton and then calls
     * setSerialPortIO. It also reports local face-switch completion to the peer: rotate status 1
     * sends result 0 and status 2 sends result 1.
     */
    private void initIO() {
        ZIGBEEManager.getInstance().setTopDataIOListener(new ZIGBEEDeviceIOListener() {
            @Override
            public void OnIOCallBack(String value) {
                // The timestamp is updated before parsing, so even data analyseData ignores counts
                // as link activity for the silence check.
                lastTime = System.currentTimeMillis();
                analyseData(value);
            }
        });

        ZIGBEEManager.getInstance().setConnectListener(new ConnectListener() {
            @Override
            public void OnConnectStatusCallBack(boolean bConnect) {
                // Setting status to -1 makes the next one-second tick send the module info
                // request. The connect button is refreshed only after the network join succeeds,
                // not here.
                if (bConnect) {
                    showTips(getString(R.string.serialPortConnected));
                    status = -1;
                    isConnect = true;
                } else {
                    showTips(getString(R.string.serialPortConnectFail));
                    isConnect = false;
                    refreshConnectButton();
                }
            }

            @Override
            public void OnDisConnectCallBack() {
                isConnect = false;
                showTips(getString(R.string.serialPortConnectInterrupt));
                btnConnect.setVisibility(View.VISIBLE);
                // Status -2 stops the handshake poll after a dropped link.
                status = -2;
                refreshConnectButton();
            }
        });

        ZIGBEEManager.getInstance().setSerialPortIO();

        DataRecieveAnaliyse
                .GetInstance(context)
                .setOnRotateListener(new DataRecieveAnaliyse.OnRotateListener() {
                    @Override
                    public void onRotateStatus(int iStatus) {
                        if (iStatus == 1) {
                            sendExtraStr("finishSwitchFace,0");
                        } else if (iStatus == 2) {
                            sendExtraStr("finishSwitchFace,1");
                        }
                    }
                });
    }

    /**
     * Runs on the UI thread. It handles two framings: module replies that start with "ABBCCD"
     * followed by a two-character type, and peer messages that start with a fixed hex prefix.
     * Module payloads are hex text with two characters per byte, which is why every offset is
     * multiplied by 2.
     */
    @SuppressLint("SetTextI18n")
    private void analyseData(final String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (data.startsWith("ABBCCD") && data.length() >= 8) {
                    Log.e("收到的", data);

                    String typeStr = data.substring(6, 8);
                    String extraStr = data.substring(8);
                    // A D1 reply needs at least 68 bytes (136 characters) and is cut to exactly
                    // that. Byte 32 is the device type, 33 the band mode, 34–35 the PAN id, 36–37
                    // the network address, 38–45 the MAC and 46–47 the target address; byte 36,
                    // for example, covers characters 72 to 75.
                    if (typeStr.compareTo("D1") == 0 && extraStr.length() >= 68 * 2)//获取信息
                    {
                        extraStr = extraStr.substring(0, 68 * 2);
                        String deviceTypeStr = extraStr.substring(32 * 2, 33 * 2);
                        String deviceType = "";
                        devInfo.setDeviceType(deviceTypeStr);
                        if (deviceTypeStr.compareTo("02") == 0) {
                            isCoordinator = true;
                            deviceType = getString(R.string.coordinator);
                        } else {
                            isCoordinator = false;
                            deviceType = getString(R.string.subterminal);
                        }
                        String bandMode = extraStr.substring(33 * 2, 34 * 2);
                        int bandModeToInt = Integer.valueOf(bandMode, 16);
                        String PANId = extraStr.substring(34 * 2, 36 * 2);
                        String webAddress = extraStr.substring(36 * 2, 38 * 2);
                        devInfo.setWebAddress(webAddress);
                        String macAddress = extraStr.substring(38 * 2, 46 * 2);
                        devInfo.setMacAddress(macAddress);
                        String downPan = extraStr.substring(46 * 2, 48 * 2);
                        devInfo.setAimWebAddress(downPan);
                        // The first D1 after a connect moves status from -1 to 0. In state 0, a
                        // sub-terminal whose network address is not "FFFF" moves to 1. A
                        // coordinator stays in 0 and keeps querying sub-terminal addresses until
                        // an EB reply arrives.
                        if (status == -1) {
                            status = 0;
                            showTips(getString(R.string.deviceInfoGot));
                        } else if (status == 0) {
                            if (!isCoordinator) {
                                if (webAddress.compareTo("FFFF") != 0) {
                                    status = 1;
                                }
                            }
                        }
                    } else if (typeStr.compareTo("EB") == 0 && extraStr.length() >= 6)//本机的设备网络状态
                    {
                        int netStatus = Integer.parseInt(extraStr.substring(4, 6), 16);
                        // A "0000" result in the first two bytes ends the handshake. Status goes
                        // back to -2 so polling stops, angle streaming starts, and the peer is
                        // asked for its settings.
                        if (extraStr.substring(0, 4).compareTo("0000") == 0)//成功
                        {
                            status = -2;
                            sendAngle = true;
                            showTips(getString(R.string.netConnected));
                            refreshConnectButton();
                            isInit = true;
                            sendExtraStr("getDeviceStatus");
                            showTips(getString(R.string.getDeviceStatusSend));
                        }
                    } else if (typeStr.compareTo("EC") == 0 && extraStr.length() >= 8) {
                        // EC replies are honoured only in state 1; bytes 2–3 equal to "0000" mean
                        // the configuration succeeded.
                        if (status == 1) {
                            String config = extraStr.substring(4, 8);
                            if (config.compareTo("0000") == 0)//成功
                            {
                                status = -2;
                                sendAngle = true;
                                refreshConnectButton();
                                showTips(getString(R.string.netConnected));
                            }
                        }
                    }
                } else if (data.startsWith("4445564943452C")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // asciiToString turns the hex text back into characters before the
                            // comma split. As sendExtraStr builds these messages, index 0 is a
                            // leading tag, index 1 the command name and the arguments follow, so
                            // fewer than three parts is rejected.
                            String resultStr = ZBConstant.asciiToString(ZBConstant.addSpace(data, false));
                            String[] paramsList = resultStr.split(",");
                            if (paramsList.length < 3) {
                                showTips(getString(R.string.dataIllegal));
                            } else {
                                String typeStr = paramsList[1];
                                String extraStr = "";
                                if (typeStr.compareTo("getDeviceStatus") == 0) {
                                    FileManage.saveLog("receiver,", resultStr, "zigbeeSurvey.txt", false);
                                    showTips(getString(R.string.getDeviceStatusReceive));
                                    // Sends back the five settings in the order RobotMode, EDM,
                                    // LaserIndication, LaserCentering, CrossLight. The
                                    // getDeviceStatusReturn branch reads them from indexes 2 to 6,
                                    // hence its length check of 7.
                                    extraStr = "getDeviceStatusReturn," + parmas.RobotMode + "," + parmas.EDM + "," + parmas.LaserIndication + "," + parmas.LaserCentering + "," + parmas.CrossLight;
                                    sendExtraStr(extraStr);
                                } else if (typeStr.compareTo("getDeviceStatusReturn") == 0) {
                                    FileManage.saveLog("receiver,", resultStr, "zigbeeSurvey.txt", false);
                                    showTips(getString(R.string.getDeviceStatusReceiveReturnReceive));
                                    if (paramsList.length < 7) {
                                        showTips(getString(R.string.orderReturnError));
                                    } else {
                                        try {
                                            // All five fields are parsed before any is assigned,
                                            // so one bad field leaves parmas untouched. parseEdm
                                            // turns an out-of-range EDM into the same
                                            // NumberFormatException, which keeps the edmArray
                                            // lookup below in bounds.
                                            int robotMode = Integer.parseInt(paramsList[2]);
                                            int edm = parseEdm(paramsList[3]);
                                            int laserIndication = Integer.parseInt(paramsList[4]);
                                            int laserCentering = Integer.parseInt(paramsList[5]);
                                            int crossLight = Integer.parseInt(paramsList[6]);
                                            parmas.RobotMode = robotMode;
                                            parmas.EDM = edm;
                                            parmas.LaserIndication = laserIndication;
                                            parmas.LaserCentering = laserCentering;
                                            parmas.CrossLight = crossLight;
                                            ContentProviderManager.Instance(context).update(1, parmas);
                                            btnTarget.setText(edmArray[parmas.EDM]);
                                            // refreshAtr may then force EDM to 2 again if the
                                            // received robot mode is anything other than -1.
                                            refreshAtr(parmas.RobotMode);
                                            refreshLights();
                                        } catch (NumberFormatException e) {
                                            showTips(getString(R.string.orderReturnError));
                                        }
                                    }
                                } else if (typeStr.compareTo("setRobotMode") == 0) {
                                    FileManage.saveLog("receiver,", resultStr, "zigbeeSurvey.txt", false);
                                    showTips(getString(R.string.atrModeUpdateReceive));
                                    try {
                                        // Applies and saves the mode, then acknowledges with 0. A
                                        // parse failure acknowledges with 1, which makes the
                                        // sender roll back to its oldRobotMode.
                                        parmas.RobotMode = Integer.parseInt(paramsList[2]);
                                        ContentProviderManager.Instance(context).update(1, parmas);
                                        refreshAtr(parmas.RobotMode);

                                        extraStr = "setRobotModeReturn,0";
                                        sendExtraStr(extraStr);
                                    } catch (NumberFormatException e) {
                                        extraStr = "setRobotModeReturn,1";
                                        sendExtraStr(extraStr);
                                        showTips(getString(R.string.orderReturnError));
                                    }
                                } else if (typeStr.compareTo("setRobotModeReturn") == 0) {
                                    FileManage.saveLog("receiver,", resultStr, "zigbeeSurvey.txt", false);
                                    try {
                                        // A result of 0 confirms the change and becomes the new
                                        // rollback value. Any other number, or an unparsable one,
                                        // restores oldRobotMode and saves it again.
                                        int success = Integer.parseInt(paramsList[2]);
                                        showTips(success == 0 ? getString(R.string.setAtrModeSuccess) : getString(R.string.setAtrModeFail));
                                        if (success != 0) {
                                            parmas.RobotMode = oldRobotMode;
                                            ContentProviderManager.Instance(context).update(1, parmas);
                                            refreshAtr(parmas.RobotMode);
                                        } else
                                            oldRobotMode = parmas.RobotMode;
                                    } catch (NumberFormatException e) {
                                        showTips(getString(R.string.setAtrModeFail));
                                        parmas.RobotMode = oldRobotMode;
                                        ContentProviderManager.Instance(context).update(1, parmas);
                                        refreshAtr(parmas.RobotMode);
                                    }
                                } else if (typeStr.compareTo("setEDM") == 0) {
                                    FileManage.saveLog("receiver,", resultStr, "zigbeeSurvey.txt", false);
                                    showTips(getString(R.string.setTargetUpdateReceive));
                                    try {
                                        parmas.EDM = parseEdm(paramsList[2]);
                                        ContentProviderManager.Instance(context).update(1, parmas);
                                        // Pushes the EDM setting held in
                                        // ControlDataSourceGlobalUtil.p to the instrument, then
                                        // acknowledges the peer the same way setRobotMode does.
                                        SettingManager.GetInstance(context).SendCommd(ControlDataSourceGlobalUtil.p, "EDM");
                                        btnTarget.setText(edmArray[parmas.EDM]);

                                        extraStr = "setEDMReturn,0";
                                        sendExtraStr(extraStr);
                                    } catch (NumberFormatException e) {
                                        extraStr = "setEDMReturn,1";
                                        sendExtraStr(extraStr);
                                        showTips(getString(R.string.orderReturnError));
                                    }
                                } else if (typeStr.compareTo("setEDMReturn") == 0) {
                                    FileManage.saveLog("receiver,", resultStr, "zigbeeSurvey.txt", false);
                                    try {
                                        int success = Integer.parseInt(paramsList[2]);
                                        showTips(success == 0 ? getString(R.string.setTargetSuccess) : getString(R.string.setTargetFail));
                                        if (success != 0) {
                                            parmas.EDM = oldEDM;
                                            ContentProviderManager.Instance(context).update(1, parmas);
                                            btnTarget.setText(edmArray[parmas.EDM]);
                                        } else
                                            oldEDM = parmas.EDM;
                                    } catch (NumberFormatException e) {
                                        showTips(getString(R.string.setTargetFail));
                                        parmas.EDM = oldEDM;
                                        ContentProviderManager.Instance(context).update(1, parmas);
                                        btnTarget.setText(edmArray[parmas.EDM]);
                                    }
                                } else if (typeStr.compareTo("startSurvey") == 0) {
                                    FileManage.saveLog("receiver,", resultStr, "zigbeeSurvey.txt", false);
                                    showTips(getString(R.string.startSurvey));
                                    // performClick runs the btnSurvey path of onClick exactly as
                                    // if the user had tapped it here.
                                    btnSurvey.performClick();
                                } else if (typeStr.compareTo("surveyReturn") == 0) {
                                    FileManage.saveLog("receiver,", resultStr, "zigbeeSurvey.txt", false);
                                    // The button is reset before parsing, so even a malformed
                                    // result ends the pending survey.
                                    btnSurvey.setText(getString(R.string.survey));
                                    btnSurvey.setBackground(getResources().getDrawable(R.drawable.btn_blue_style));
                                    isSurvey = false;
                                    try {
                                        // Index 2 is checked for NaN and index 3 then serves as
                                        // the error code. When the value is valid, indexes 2 to 7
                                        // fill HD, SD, VD, N, E and Z, which is why at least 8
                                        // parts are required.
                                        double surveyDouble = Double.parseDouble(paramsList[2]);
                                        double vaDouble = Double.parseDouble(paramsList[3]);
                                        if (checkVail(surveyDouble, vaDouble)) {
                                            if (paramsList.length < 8) {
                                                showTips(getString(R.string.measFail));
                                            } else {
                                                tvHD.setText(String.format("%.4f", surveyDouble));
                                                tvSD.setText(String.format("%.4f", vaDouble));
                                                vaDouble = Double.parseDouble(paramsList[4]);
                                                tvVD.setText(String.format("%.4f", vaDouble));
                                                surveyDouble = Double.parseDouble(paramsList[5]);
                                                tvN.setText(String.format("%.4f", surveyDouble));
                                                surveyDouble = Double.parseDouble(paramsList[6]);
                                                tvE.setText(String.format("%.4f", surveyDouble));
                                                surveyDouble = Double.parseDouble(paramsList[7]);
                                                tvZ.setText(String.format("%.4f", surveyDouble));
                                                showTips(getString(R.string.measSuccess));
                                            }
                                        }
                                    } catch (NumberFormatException e) {
                                        showTips(getString(R.string.measFail));
                                    }
                                } else if (typeStr.compareTo("startSwitchFace") == 0) {
                                    FileManage.saveLog("receiver,", resultStr, "zigbeeSurvey.txt", false);
                                    showTips(getString(R.string.startSwitchFace));
                                    btnSwitchFace.performClick();
                                } else if (typeStr.compareTo("finishSwitchFace") == 0) {
                                    FileManage.saveLog("receiver,", resultStr, "zigbeeSurvey.txt", false);
                                    try {
                                        int success = Integer.parseInt(paramsList[2]);
                                        showTips(success == 0 ? getString(R.string.remoteSuccess) : getString(R.string.remoteFail));
                                    } catch (NumberFormatException e) {
                                        showTips(getString(R.string.remoteFail));
                                    }
                                } else if (typeStr.compareTo("laserControl") == 0) {
                                    FileManage.saveLog("receiver,", resultStr, "zigbeeSurvey.txt", false);
                                    // The simulated click toggles the local laser. On a
                                    // sub-terminal that click also sends laserControlReturn with
                                    // the new state back to the peer.
                                    btnLaser.performClick();
                                    isSendLight = true;
                                } else if (typeStr.compareTo("laserControlReturn") == 0) {
                                    FileManage.saveLog("receiver,", resultStr, "zigbeeSurvey.txt", false);
                                    // When this side did not trigger the exchange, the returned
                                    // state 1 turns the switch on and any other number turns it
                                    // off, and the value is saved.
                                    if (isSendLight) {
                                        showTips(getString(R.string.setLaserSuccess));
                                        isSendLight = false;
                                    } else {
                                        try {
                                            int param = Integer.parseInt(paramsList[2]);
                                            parmas.LaserIndication = param;
                                            switchLaser.setChecked(param == 1);
                                            ContentProviderManager.Instance(context).update(1, parmas);
                                        } catch (NumberFormatException e) {
                                            showTips(getString(R.string.orderReturnError));
                                        }
                                    }
                                } else if (typeStr.compareTo("laserDownControl") == 0) {
                                    FileManage.saveLog("receiver,", resultStr, "zigbeeSurvey.txt", false);
                                    btnLaserDown.performClick();
                                    isSendLight = true;
                                } else if (typeStr.compareTo("laserDownControlReturn") == 0) {
                                    FileManage.saveLog("receiver,", resultStr, "zigbeeSurvey.txt", false);
                                    if (isSendLight) {
                                        showTips(getString(R.string.setLaserDownSuccess));
                                        isSendLight = false;
                                    } else {
                                        try {
                                            int param = Integer.parseInt(paramsList[2]);
                                            parmas.LaserCentering = param;
                                            switchLaserDown.setChecked(param == 1);
                                            ContentProviderManager.Instance(context).update(1, parmas);
                                        } catch (NumberFormatException e) {
                                            showTips(getString(R.string.orderReturnError));
                                        }
                                    }
                                } else if (typeStr.compareTo("crossLightControl") == 0) {
                                    FileManage.saveLog("receiver,", resultStr, "zigbeeSurvey.txt", false);
                                    btnCrossLight.performClick();
                                    isSendLight = true;
                                } else if (typeStr.compareTo("crossLightControlReturn") == 0) {
                                    FileManage.saveLog("receiver,", resultStr, "zigbeeSurvey.txt", false);
                                    if (isSendLight) {
                                        showTips(getString(R.string.setLightCrossSuccess));
                                        isSendLight = false;
                                    } else {
                                        try {
                                            int param = Integer.parseInt(paramsList[2]);
                                            parmas.CrossLight = param;
                                            switchCrossLight.setChecked(param == 1);
                                            ContentProviderManager.Instance(context).update(1, parmas);
                                        } catch (NumberFormatException e) {
                                            showTips(getString(R.string.orderReturnError));
                                        }
                                    }
                                } else//角度返回,持续
                                {
                                    // Any other command name is treated as an angle frame from the
                                    // 150 ms stream: index 1 is horizontal and index 2 vertical.
                                    // Each value is multiplied by 36000 and truncated to int
                                    // before anglePrintf, so 1.5 becomes 54000.
                                    isLeicaCommand = false;

                                    double value = Double.parseDouble(paramsList[1]);
                                    tvHA.setText(calculateManager.anglePrintf((int) (value * 36000.0), 3, 2));
                                    value = Double.parseDouble(paramsList[2]);
                                    tvVA.setText(calculateManager.anglePrintf((int) calculateManager.verticalAngleTransform(value * 36000.0, ControlDataSourceGlobalUtil.p.VaState), 3, 2));
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Starts all three timers. It is called from onResume, so each resume creates fresh timers,
     * and onPause must cancel them to avoid running duplicates.
     */
    private void initTimer() {
        taskSend = new TimerTask() {
            @Override
            public void run() {
                if (isConnect) {
                    if (sendAngle) {
                        if (angle != null && angle.length >= 6) {
                            // The six angle values go straight into the frame after the tag, so
                            // the receiver finds a number where a command name would be and falls
                            // into its angle branch. sendStr is used here, which skips the log
                            // file that sendExtraStr writes.
                            String strSend = "DEVICE," + angle[0] + "," + angle[1] + "," + angle[2] + "," + angle[3] + "," + angle[4] + "," + angle[5] + ",TAIL";
                            strSend = ZBConstant.stringToAscii(strSend);
                            strSend = ZBConstant.addSpace(strSend, false);
                            sendStr(strSend);
                        }
                    }
                }
            }
        };
        timerSend = new Timer();
        timerSend.schedule(taskSend, 0, 150);

        // Once a second while connected, this picks the module query that matches the handshake
        // state.
        task = new TimerTask() {
            @Override
            public void run() {
                if (isConnect) {
                    if (status == -2) return;
                    String command = "";
                    switch (status) {
                        case -1:
                            command = ZBConstant.getGetInfoStr();
                            break;
                        case 0:
                            // In states 0 and 1 a coordinator asks for sub-terminal addresses. A
                            // sub-terminal repeats the info request in state 0 and, in state 1,
                            // asks for its parent address using the network address from the last
                            // D1.
                            if (isCoordinator) {
                                command = ZBConstant.getSubWebAddress();
                            } else {
                                command = ZBConstant.getGetInfoStr();
                            }
                            break;
                        case 1:
                            if (isCoordinator) {
                                command = ZBConstant.getSubWebAddress();
                            } else {
                                command = ZBConstant.getDadWebAddress(devInfo.getWebAddress());
                            }
                            break;
                        default:
                            break;
                    }
                    // Unknown states leave the command empty, so nothing is sent.
                    if (command.compareTo("") != 0)
                        sendStr(command);
                }
            }
        };
        timer = new Timer();
        timer.schedule(task, 0, 1000);

        // Shows a toast every second while connected and no data has arrived for 3000 ms or more,
        // and keeps doing so until data resumes. Math.abs also catches a wall clock that has moved
        // backwards.
        taskChat = new TimerTask() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                if (isConnect && lastTime != 0) {
                    if (Math.abs(currentTime - lastTime) >= 3000) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showTips(getString(R.string.ZIGBEEModuleDisconnect));
                            }
                        });
                    }
                }
            }
        };
        timerChat = new Timer();
        // The silence check starts 1000 ms after initTimer and then repeats every 1000 ms.
        timerChat.schedule(taskChat, 1000, 1000);
    }

    private void refreshConnectButton() {
        if (isConnect) {
            btnConnect.setText(getString(R.string.main_page_disconnect));
            btnConnect.setBackground(getResources().getDrawable(R.drawable.btn_red_style));
            btnConnect.setEnabled(true);
        } else {
            btnConnect.setText(getString(R.string.main_page_connect));
            btnConnect.setBackground(getResources().getDrawable(R.drawable.btn_green_style));
        }
    }

    /**
     * The switches are made non-clickable, so taps land on the surrounding LinearLayouts and
     * switch states change only through code.
     */
    private void findViews() {
        tvHA = findViewById(com.garnovex.totalStationServer.R.id.tvHA);
        tvVA = findViewById(com.garnovex.totalStationServer.R.id.tvVA);
        tvN = findViewById(com.garnovex.totalStationServer.R.id.tvN);
        tvE = findViewById(com.garnovex.totalStationServer.R.id.tvE);
        tvZ = findViewById(com.garnovex.totalStationServer.R.id.tvZ);
        tvSD = findViewById(com.garnovex.totalStationServer.R.id.tvSD);
        tvHD = findViewById(com.garnovex.totalStationServer.R.id.tvHD);
        tvVD = findViewById(com.garnovex.totalStationServer.R.id.tvVD);

        btnATR = findViewById(com.garnovex.totalStationServer.R.id.btnATR);
        btnLock = findViewById(com.garnovex.totalStationServer.R.id.btnLock);
        btnATPS = findViewById(com.garnovex.totalStationServer.R.id.btnATPS);
        btnLaser = findViewById(com.garnovex.totalStationServer.R.id.btnLaser);
        btnLaserDown = findViewById(com.garnovex.totalStationServer.R.id.btnLaserDown);
        btnCrossLight = findViewById(com.garnovex.totalStationServer.R.id.btnCrossLight);
        switchATR = findViewById(com.garnovex.totalStationServer.R.id.switchATR);
        switchLock = findViewById(com.garnovex.totalStationServer.R.id.switchLock);
        switchATPS = findViewById(com.garnovex.totalStationServer.R.id.switchATPS);
        switchLaser = findViewById(com.garnovex.totalStationServer.R.id.switchLaser);
        switchLaserDown = findViewById(com.garnovex.totalStationServer.R.id.switchLaserDown);
        switchCrossLight = findViewById(com.garnovex.totalStationServer.R.id.switchCrossLight);
        switchATR.setClickable(false);
        switchLock.setClickable(false);
        switchATPS.setClickable(false);
        switchLaser.setClickable(false);
        switchLaserDown.setClickable(false);
        switchCrossLight.setClickable(false);

        btnATR.setOnClickListener(this);
        btnLock.setOnClickListener(this);
        btnATPS.setOnClickListener(this);
        btnLaser.setOnClickListener(this);
        btnLaserDown.setOnClickListener(this);
        btnCrossLight.setOnClickListener(this);

        btnConnect = findViewById(com.garnovex.totalStationServer.R.id.btnConnect);
        btnTarget = findViewById(com.garnovex.totalStationServer.R.id.btnTarget);
        btnSwitchFace = findViewById(com.garnovex.totalStationServer.R.id.btnSwitchFace);
        btnSurvey = findViewById(com.garnovex.totalStationServer.R.id.btnSurvey);
        btnConnect.setOnClickListener(this);
        btnTarget.setOnClickListener(this);
        btnSwitchFace.setOnClickListener(this);
        btnSurvey.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(getString(R.string.longBluetoothMeasTest));
        // Switches on module power first and registers the IO listeners before the views are
        // looked up. The angle listener is registered here and again in onResume.
        setContentView(com.garnovex.totalStationServer.R.layout.layout_zigbee_survey_test);

        initElectrify();

        initIO();
        findViews();
        initUI();
        SurveyDataRefreshManager.getInstance(this).setiDataRecieve(this);
        SurveyDataRefreshManager.getInstance(this).startGetAngle(this);
    }

    /**
     * Picks a power-on routine: machine IDs starting with "A80" use powerOn72, new-boot devices
     * use powerOnZigbeeRobot5_5, and all others use powerOn6. It then blocks the calling (UI)
     * thread for 200 ms. An IOException is only printed.
     */
    private void initElectrify() {
        try {
            DeviceControl deviceControl = new DeviceControl();
            if (String.format("%s", RegisterManage.GetInstance(this.getApplicationContext()).getMachineID()).startsWith("A80")) {
                deviceControl.powerOn72();
            } else if (ControlDataSourceGlobalUtil.isNewBoot()) {
                deviceControl.powerOnZigbeeRobot5_5();
            } else {
                deviceControl.powerOn6();
            }
            SystemClock.sleep(200);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initUI() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // edmArray must exist before parmas is read, because the EDM value is used as an index
        // into it.
        edmArray = new String[]{getString(R.string.noSelect), getString(R.string.ReflectingPlate), getString(R.string.Prism)};
        parmas = ContentProviderManager.query(1);
        // The loaded values become the rollback baseline for Return messages that report failure.
        oldRobotMode = parmas.RobotMode;
        oldEDM = parmas.EDM;

        btnTarget.setText(edmArray[oldEDM]);
        refreshAtr(oldRobotMode);
        refreshLights();

        SurveyDataRefreshManager.getInstance(this).setiDataRecieve(this);
        SurveyDataRefreshManager.getInstance(this).startGetAngle(this);

        initTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops angle updates, saves parmas and drops the link. It then cancels every task and
        // timer and nulls them, so the next initTimer starts from a clean state.
        SurveyDataRefreshManager.getInstance(this).stop();

        ContentProviderManager.Instance(this).update(1, parmas);
        ZIGBEEManager.getInstance().disConnect();

        if (task != null) {
            task.cancel();
            task = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (taskSend != null) {
            taskSend.cancel();
            taskSend = null;
        }

        if (timerSend != null) {
            timerSend.cancel();
            timerSend = null;
        }

        if (taskChat != null) {
            taskChat.cancel();
            taskChat = null;
        }

        if (timerChat != null) {
            timerChat.cancel();
            timerChat = null;
        }
    }

    /**
     * Stores the array reference that the stream timer and the face switch read. Angles are scaled
     * by 36000 and truncated to int for display; the vertical angle first goes through
     * verticalAngleTransform using the VaState setting.
     */
    @Override
    public void onAngleRecieveCallBack(final double[] value) {
        if (value != null) {
            angle = value;
            tvHA.setText(calculateManager.anglePrintf((int) (value[0] * 36000.0), 3, 2));
            tvVA.setText(calculateManager.anglePrintf((int) calculateManager.verticalAngleTransform(value[1] * 36000.0, ControlDataSourceGlobalUtil.p.VaState), 3, 2));
        }
    }

    /**
     * Returns false only when the first value is NaN. In that case the second value, truncated to
     * int, selects the message: 1, 2, 99, or a generic one for anything else. The toast is shown
     * directly instead of through showTips.
     */
    public boolean checkVail(double speed, double ret) {
        if (Double.isNaN(speed)) {
            String errorStr = "";
            switch ((int) (ret)) {
                case 1:
                    errorStr = getString(R.string.error1);
                    break;
                case 2:
                    errorStr = getString(R.string.error2);
                    break;
                case 99:
                    errorStr = getString(R.string.atrAimFail);
                    break;
                default:
                    errorStr = getString(R.string.error6);
                    break;
            }
            Toast.makeText(context, errorStr, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onCoordRecieveCallBack(int type, final double[] value) {
        // Shows the values only when checkVail passes but always forwards all six, NaN included,
        // as surveyReturn so the peer can run its own check. The array must hold at least six
        // entries.
        if (value != null) {
            coord = value;
            if (checkVail(value[0], value[1])) {
                tvHD.setText(String.format("%.4f", value[0]));
                tvSD.setText(String.format("%.4f", value[1]));
                tvVD.setText(String.format("%.4f", value[2]));
                tvN.setText(String.format("%.4f", value[3]));
                tvE.setText(String.format("%.4f", value[4]));
                tvZ.setText(String.format("%.4f", value[5]));
            }

            String extraStr = "surveyReturn," + value[0] + "," + value[1] + "," + value[2] + "," + value[3] + "," + value[4] + "," + value[5];
            sendExtraStr(extraStr);
        }
    }

    /**
     * Example: with three labels, an input of "3" fails the range check and throws. Callers then
     * treat it the same as non-numeric input.
     */
    private int parseEdm(String value) {
        int edm = Integer.parseInt(value);
        if (edm < 0 || edm >= edmArray.length) {
            throw new NumberFormatException("EDM out of range: " + value);
        }
        return edm;
    }

    private void refreshLights() {
        // A stored value of 1 turns a switch on; any other value turns it off.
        switchLaser.setChecked(parmas.LaserIndication == 1);
        switchLaserDown.setChecked(parmas.LaserCentering == 1);
        switchCrossLight.setChecked(parmas.CrossLight == 1);
    }

    /**
     * Logs the plain text, wraps it between the DEVICE and TAIL tags, converts it with
     * stringToAscii and addSpace, and sends it. The receiving analyseData expects exactly this
     * layout.
     */
    private void sendExtraStr(String str) {
        FileManage.saveLog("send:", str, "zigbeeSurvey.txt", false);

        str = "DEVICE," + str + ",TAIL";
        str = ZBConstant.addSpace(ZBConstant.stringToAscii(str), false);
        sendStr(str);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The connect button is handled on its own and returns without sending anything to the
        // peer. connect reports its result through the connect listener set up in initIO.
        if (id == com.garnovex.totalStationServer.R.id.btnConnect) {
            if (isConnect) {
                ZIGBEEManager.getInstance().disConnect();
                isConnect = false;
                refreshConnectButton();
            } else {
                ZIGBEEManager.getInstance().connect("/dev/ttyS0", 115200);
            }
            return;
        }

        String extraStr = "";
        if (id == com.garnovex.totalStationServer.R.id.btnTarget) {
            // Cycles the target through 0, 1 and 2; from 2 it wraps to 0. Tapping at EDM 2 gives
            // 3, which becomes 0.
            int value = parmas.EDM + 1;
            if (value > 2) value = 0;
            parmas.EDM = value;
            btnTarget.setText(edmArray[value]);
            ContentProviderManager.Instance(context).update(1, parmas);
            SettingManager.GetInstance(context).SendCommd(ControlDataSourceGlobalUtil.p, "EDM");
            extraStr = "setEDM," + value;
        } else if (id == com.garnovex.totalStationServer.R.id.btnSwitchFace) {
            // A sub-terminal turns its own instrument using the latest angles and marks the motor
            // as rotating; completion is reported through the rotate listener. A coordinator only
            // asks the peer to start.
            if (!isCoordinator) {
                double[] originpoint = SurveyPointInfoManager.GetInstance(null).getOriginalAngle();
                byte[] sendByte = RobotCmdUtil.switchFaceCmd(angle);
                TopDeviceManage.GetInstance(null, null).SendCommand(Tools.bytesToHexString(sendByte, sendByte.length));

                ControlCommandManager.Instance(null).setAtr(false);
                ControlCommandManager.Instance(null).setIsMotorRotate(true);
                return;
            }
            extraStr = "startSwitchFace";
        } else if (id == com.garnovex.totalStationServer.R.id.btnSurvey) {
            tvN.setText("");
            tvE.setText("");
            tvZ.setText("");
            tvHD.setText("");
            tvSD.setText("");
            tvVD.setText("");

            // A sub-terminal toggles local distance acquisition and returns without messaging. A
            // coordinator flips the button between its cancel and survey looks and sends
            // startSurvey either way.
            if (!isCoordinator) {
                isSurvey = !isSurvey;
                if (isSurvey) {
                    ControlCommandManager.Instance(null).setDistance(false);
                    SurveyDataRefreshManager.getInstance(this.getApplicationContext()).startGetDistance(this.getApplicationContext(), btnSurvey);
                } else
                    SurveyDataRefreshManager.getInstance(getApplicationContext()).stopGetDistance();
                return;
            }

            if (!isSurvey) {
                isSurvey = true;
                btnSurvey.setText(getString(R.string.setting_rtk_static_disconnect));
                btnSurvey.setBackground(getResources().getDrawable(R.drawable.btn_red_style));
            } else {
                isSurvey = false;
                btnSurvey.setText(getString(R.string.survey));
                btnSurvey.setBackground(getResources().getDrawable(R.drawable.btn_blue_style));
            }
            extraStr = "startSurvey";
        } else if (id == com.garnovex.totalStationServer.R.id.btnLaser) {
            // Toggles the switch locally, and turning it on also sets LaserSetting to 3. A
            // sub-terminal applies the change to its instrument and reports the new state. A
            // coordinator sends laserControl; the peer toggles its own laser and replies with its
            // state, which then overwrites this switch.
            if (switchLaser.isChecked()) {
                switchLaser.setChecked(false);
                parmas.LaserIndication = 0;
            } else {
                switchLaser.setChecked(true);
                parmas.LaserIndication = 1;
                parmas.LaserSetting = 3;
            }
            ContentProviderManager.Instance(context).update(1, parmas);

            if (!isCoordinator) {
                SettingManager.GetInstance(context).SendCommd(parmas, "LaserIndication");
                extraStr = "laserControlReturn," + parmas.LaserIndication;
            } else {
                extraStr = "laserControl";
            }
        } else if (id == com.garnovex.totalStationServer.R.id.btnLaserDown) {
            if (switchLaserDown.isChecked()) {
                switchLaserDown.setChecked(false);
                parmas.LaserCentering = 0;
            } else {
                switchLaserDown.setChecked(true);
                parmas.LaserCentering = 1;
                parmas.LaserDownSetting = 3;
            }
            ContentProviderManager.Instance(context).update(1, parmas);

            if (!isCoordinator) {
                SettingManager.GetInstance(context).SendCommd(parmas, "LaserCentering");
                extraStr = "laserDownControlReturn," + parmas.LaserCentering;
            } else {
                extraStr = "laserDownControl";
            }
        } else if (id == com.garnovex.totalStationServer.R.id.btnCrossLight) {
            if (switchCrossLight.isChecked()) {
                switchCrossLight.setChecked(false);
                parmas.CrossLight = 0;
            } else {
                switchCrossLight.setChecked(true);
                parmas.CrossLight = 1;
                parmas.BrightnessValue = 3;
            }
            ContentProviderManager.Instance(context).update(1, parmas);

            if (!isCoordinator) {
                SettingManager.GetInstance(context).SendCommd(parmas, "CrossLight");
                extraStr = "crossLightControlReturn," + parmas.CrossLight;
            } else {
                extraStr = "crossLightControl";
            }
        } else {
            // ATR, Lock and ATPS are mutually exclusive modes 1, 3 and 0. Tapping the one that is
            // already checked sets -1, which means off. For example, tapping Lock while ATR is on
            // gives 3, and tapping ATR again while it is on gives -1.
            if (id == com.garnovex.totalStationServer.R.id.btnATR) {
                boolean checked = switchATR.isChecked();
                parmas.RobotMode = checked ? -1 : 1;
                ContentProviderManager.Instance(context).update(1, parmas);
                refreshAtr(parmas.RobotMode);

                extraStr = "setRobotMode," + parmas.RobotMode;
            } else if (id == com.garnovex.totalStationServer.R.id.btnLock) {
                boolean checked = switchLock.isChecked();
                parmas.RobotMode = checked ? -1 : 3;
                ContentProviderManager.Instance(context).update(1, parmas);
                refreshAtr(parmas.RobotMode);

                extraStr = "setRobotMode," + parmas.RobotMode;
            } else if (id == com.garnovex.totalStationServer.R.id.btnATPS) {
                boolean checked = switchATPS.isChecked();
                parmas.RobotMode = checked ? -1 : 0;
                ContentProviderManager.Instance(context).update(1, parmas);
                refreshAtr(parmas.RobotMode);

                extraStr = "setRobotMode," + parmas.RobotMode;
            } else {
                return;
            }
        }
        sendExtraStr(extraStr);
    }

    /**
     * Switches ATR power off for mode -1 and on for every other value, then checks at most the one
     * matching switch. Any active mode forces EDM to 2 (the third label) and disables the target
     * button. For example, RobotMode 1 with a stored EDM of 0 ends with EDM 2 saved and sent.
     */
    private void refreshAtr(int value) {
        try {
            DeviceControl deviceControl = new DeviceControl();
            if (value == -1) {
                deviceControl.powerOffAtr();
            } else {
                deviceControl.powerOnAtr();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        switchATR.setChecked(value == 1);
        switchLock.setChecked(value == 3);
        switchATPS.setChecked(value == 0);
        if (value != -1) {
            parmas.EDM = 2;
            btnTarget.setText(edmArray[2]);
            btnTarget.setEnabled(false);
            ContentProviderManager.Instance(context).update(1, parmas);
            SettingManager.GetInstance(context).SendCommd(ControlDataSourceGlobalUtil.p, "EDM");
        } else {
            btnTarget.setEnabled(true);
        }
    }

    /**
     * Takes the first `length` bytes as text and strips CRLF pairs before wrapping them in the
     * same tags as sendExtraStr. It sends through the manager directly, logging the text before
     * and after conversion.
     */
    private void sendData(int length, byte[] buffer) {
        String value = new String(buffer, 0, length);
        Log.e("ZIGBEE仪器指令", value);

        value = "DEVICE," + value.replace("\r\n", "") + ",TAIL";
        value = ZBConstant.stringToAscii(value);
        Log.e("ZIGBEE仪器指令", value);
        value = ZBConstant.addSpace(value, false);
        ZIGBEEManager.getInstance().sendCommand(value);
    }

    private void sendStr(String value) {
        // Logs only when sendCommand reports success.
        if (ZIGBEEManager.getInstance().sendCommand(value))
            Log.e("发送的", value);
    }

    /**
     * Posts the toast to the UI thread, so timer tasks and IO callbacks can call this from any
     * thread.
     */
    private void showTips(String tips) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
