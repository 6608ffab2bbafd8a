/*
 * Turns text received over a link into instrument actions and replies. processCommand unescapes
 * literal \r and \n sequences, splits the text into lines and strips spaces, then routes each line
 * by its prefix. TS lines control, set or query the total station through the survey and setting
 * managers. GNSS and MIX lines are relayed over ConnectionManager, and raw frames go to
 * TopDeviceManage. Settings are read once per call into a Parmas record, changed in place and
 * written back with ContentProviderManager; replies are built by the format helpers, sent through
 * MsmtBluetoothManager and mostly also posted to responses.
 */
package com.android.BluetoothChat;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.peldeno.audio.AudioPlayerManager;
import com.peldeno.survey.CommandConstantUtil;
import com.peldeno.survey.Parmas;
import com.peldeno.survey.SurveyPointInfoManager;
import com.peldeno.totalstationLibrary.BaseCalculateManager;
import com.garnovex.calculate.CalculateTransformManager;
import com.garnovex.connectserver.ProgramConfigWrapper;
import com.garnovex.contentprovider.ContentProviderManager;
import com.garnovex.manager.ControlCommandManager;
import com.garnovex.manager.SettingManager;
import com.garnovex.manager.UnitLocationKeep;
import com.garnovex.motor.Tools;
import com.garnovex.topdevice.ConnectListener;
import com.garnovex.topdevice.TopDeviceManage;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Parses the line based text command protocol and dispatches it
 * to the corresponding survey controls.
 */
public class CommandProcessor {
    /**
     * Wall-clock millis of the last accepted MIX connect line; written on the thread running
     * processCommand and read by the heartbeat TimerTask thread to decide when 30 seconds have
     * passed.
     */
    private static long lastHeartbeatTime;
    /**
     * Mirrors most replies so observers can show them; postValue is used because processCommand
     * and the timer may run off the main thread, and LiveData keeps only the latest value if
     * several posts land before observers run.
     */
    public static MutableLiveData<String> responses = new MutableLiveData<>();
    /**
     * Timer and task exist only while a MIX session is being watched; both are null otherwise, and
     * stopHeartbeat resets them together.
     */
    private static Timer heartbeatTimer = null;
    private static TimerTask heartbeatTask=null;

    /**
     * Single receiver for ATR traffic; while it is null, ATRANGLE lines, TS,GET,ATR and
     * TS,GET,CONSTANT are ignored with no reply.
     */
    private static AtrListener atrListener=null;

    /**
     * Replaces any previous listener; passing null turns the ATR callbacks off.
     */
    public static void setAtrListener(AtrListener atrListener1){
        atrListener=atrListener1;
    }

    /**
     * Handles one chunk of text that may hold several command lines, each dispatched in turn on
     * the caller's thread; null or empty input returns at once, and angle state 2 blocks this
     * thread for 50 ms.
     */
    public static void  processCommand(Context context, String command) {
        if (TextUtils.isEmpty(command)) {
            return;
        }
        // Literal backslash escapes become real CRLF so typed escape sequences still split lines.
        // The \r\n pair is replaced first; otherwise the \r rule would turn it into CRLF plus a
        // stray \n that becomes a second separator. Example: "TS,GET,EDM\\r\\nTS,GET,TILT" becomes
        // two lines.
        if(command.contains("\\r\\n")){
            command=command.replace("\\r\\n","\r\n");
        }
        if(command.contains("\\r")){
            command=command.replace("\\r","\r\n");
        }
        if(command.contains("\\n")){
            command=command.replace("\\n","\r\n");
        }

        String normalizedText=command;
        // Lines are split only on CRLF; a real bare \r or \n already in the text stays inside its
        // line.
        String[] commands= normalizedText.split("\r\n");//分离指令
        // Loaded once for the whole chunk, so later lines see earlier lines' edits, and every
        // laser and TS,SET update writes this same object back under key 1.
        Parmas parmas=ContentProviderManager.query(1);
        for(int i=0;i<commands.length;i++){
            // Spaces are removed before matching, so "TS, GET, EDM" and "TS,GET,EDM" behave the
            // same; the raw-frame test at the end reads commands[i] instead because the stripped
            // form would turn "55 AA" into "55AA".
            command = commands[i].replace(" ", "");
            // Blank lines, including those left by consecutive separators, are skipped.
            if(command.compareTo("")==0){
                continue;
            }
            // Prefix order matters: these specific TS forms are tested before the general "TS"
            // branch, which would otherwise capture them, so TS,GET,ANGLE is answered here and
            // never reaches the TS,GET table.
            if (command.startsWith("TS,CRCL,ANGLE")) {
                handleAngleCommand(command);
            }else if (command.startsWith("TS,CRCL,DISTANCE")) {
                handleDistanceCommand(command);
            }else if(command.startsWith("TS,CRCL,SHUTDOWN")){
                // Runs the shell power-off command; no reply is sent first.
                ShellExecutor.execute("reboot -p");
            }else if (command.startsWith("GNSS,CRCL,CONNECT")) {
                // GNSS connect and disconnect only forward a fixed text token to the
                // ConnectionManager peer; no local state changes here.
                byte[] bytes = "openGnss".getBytes();
                ConnectionManager.getInstance().send(bytes, bytes.length);
            }else if (command.startsWith("GNSS,CRCL,DISCONNECT")) {
                byte[] bytes = "closeGnss".getBytes();
                ConnectionManager.getInstance().send(bytes, bytes.length);
            }else if (command.startsWith("TS,GET,ANGLE")) {
                // Sends one TANGLE line with the current angles; formatDoubles returns "" when
                // getHVAngle is null, so no angle data means no reply.
                String value=formatDoubles("TANGLE",SurveyPointInfoManager.GetInstance(null).getHVAngle());
                if(!TextUtils.isEmpty(value)){
                    MsmtBluetoothManager.sendData(value);
                }
            }else if (command.startsWith("TS")) {
                // Fields: [0] is "TS", [1] is CRCL, SET or GET, [2] names the item, and [3] onward
                // hold its arguments.
                String []strings=command.split(",");
                if (command.startsWith("TS,CRCL")){
                    // Every CRCL control needs at least one argument; shorter lines fall to the
                    // error reply below.
                    if(strings.length>=4){
                        // Laser pointer, plummet and reticle share one shape: "0" clears the flag,
                        // "1" sets it and forces its level to 3, and any other value changes
                        // neither. In every case the record is stored and the matching setting
                        // name is sent.
                        if(command.contains("LASER_POINTER")){
                            if(strings[3].equals("0")){
                                parmas.LaserIndication=0;
                            }else if(strings[3].equals("1")){
                                parmas.LaserIndication=1;
                                parmas.LaserSetting=3;
                            }
                            ContentProviderManager.Instance(null).update(1,parmas);
                            SettingManager.GetInstance(null).SendCommd(parmas, "LaserSetting");
                        }else if(command.contains("LASER_PLUMMET")){
                            if(strings[3].equals("0")){
                                parmas.LaserCentering=0;
                            }else if(strings[3].equals("1")){
                                parmas.LaserCentering=1;
                                parmas.LaserDownSetting=3;
                            }
                            ContentProviderManager.Instance(null).update(1,parmas);
                            SettingManager.GetInstance(null).SendCommd(parmas, "LaserDownSetting");
                        }else if(command.contains("RATICAL")){
                            if(strings[3].equals("0")){
                                parmas.CrossLight=0;
                            }else if(strings[3].equals("1")){
                                parmas.CrossLight=1;
                                parmas.BrightnessValue=3;
                            }
                            ContentProviderManager.Instance(null).update(1,parmas);
                            SettingManager.GetInstance(null).SendCommd(parmas, "BrightnessValue");
                        }else if (command.contains("ROBOT,POINT_TO")){
                            if(strings.length>=5) {
                                ControlCommandManager.Instance(null).setStopDisEasy(true);
                                ControlCommandManager.Instance(null).setContinuousMeas(false);
                                SettingManager.GetInstance(null).sendParamsCmd("robot_atr_unlock_easy",0L);
                                try {
                                    double albu = Double.parseDouble(strings[4]);

                                    double[] hvAngle = SurveyPointInfoManager.GetInstance(null).getHVAngle();
                                    double m = hvAngle != null ? hvAngle[1] : 0;

                                    if (strings.length >= 6) {
                                        m = Double.parseDouble(strings[5]);
                                    }
                                    double[] originRotateAngle = SurveyPointInfoManager.GetInstance(null).getOriginalAngle();
                                    double[] rotateAngle = SurveyPointInfoManager.GetInstance(null).getHVAngle();
                                    // The turn frame goes out only when both the original and
                                    // current angles are known; otherwise the line is dropped
                                    // without an error reply.
                                    if (originRotateAngle != null && rotateAngle != null) {
                                        byte[] bytes1 = encodeAngleCommand(albu, m);
                                        SettingManager.GetInstance(null).sendSurveyCmd(Tools.bytesToHexString(bytes1, bytes1.length), 400);
                                    }
                                } catch (NumberFormatException e) {
                                    // A non-numeric angle yields "TS,ROBOT,POINT_TO,ERROR,E\r\n".
                                    sendResponse("ROBOT,POINT_TO");
                                }
                            }else{
                                sendResponse("ROBOT,POINT_TO");
                            }


                        }else if (command.contains("ROBOT,COOR_POINT_TO")){
                            // COOR_POINT_TO aims at a target given by north, east and height in
                            // fields 4 to 6, measured from the stored station position; the
                            // azimuth result is divided by 36000 to give the degrees
                            // encodeAngleCommand expects.
                            if(strings.length>=7) {
                                ControlCommandManager.Instance(null).setStopDisEasy(true);
                                ControlCommandManager.Instance(null).setContinuousMeas(false);
                                SettingManager.GetInstance(null).sendParamsCmd("robot_atr_unlock_easy",0L);
                                try {
                                    double northTo = SurveyPointInfoManager.GetInstance(null).getSurveryPtNorth();
                                    double eastTo = SurveyPointInfoManager.GetInstance(null).getSurveryPtEast();
                                    double hightTo = SurveyPointInfoManager.GetInstance(null).getSurveryPHight();

                                    double north = Double.parseDouble(strings[4]);
                                    double east = Double.parseDouble(strings[5]);
                                    double hight = Double.parseDouble(strings[6]);
                                    //转化成水平角
                                    double hAngle = BaseCalculateManager.azimuthCalculate(northTo, eastTo, north, east) / 36000.0;
                                    //竖直（转换本仪器高与目标高的高差）
                                    double deviceH=SurveyPointInfoManager.GetInstance(null).getSurveryDeviceHeight();
                                    // deltaH is target height plus stored prism height minus
                                    // instrument height; its difference from the station height is
                                    // the rise over the horizontal distance. Example: station N0
                                    // E0 height 10, target N30 E40 height 58, prism 2, instrument
                                    // 0: deltaH 60, rise 50, distance 50, so vAngle is atan(1) =
                                    // 45 degrees.
                                    double deltaH=hight+SurveyPointInfoManager.GetInstance(null).getSurveryBackTargetHeight()-deviceH;
                                    double distance=Math.sqrt(Math.pow((northTo - north), 2) + Math.pow((eastTo - east), 2));
                                    //用另一边倾角计算竖直角
                                    double vAngle=Math.toDegrees(Math.atan(Math.abs(deltaH-hightTo)/distance));
                                    // When deltaH is below the station height the angle is
                                    // mirrored: with deltaH 0 in the example above the rise is
                                    // still 50 but the result becomes 360 - 45 = 315 degrees.
                                    if(deltaH<hightTo){
                                        vAngle=360-vAngle;
                                    }

                                    double[] originRotateAngle = SurveyPointInfoManager.GetInstance(null).getOriginalAngle();
                                    double[] rotateAngle = SurveyPointInfoManager.GetInstance(null).getHVAngle();
                                    // Same guard as POINT_TO: nothing is sent unless both angle
                                    // readings exist.
                                    if (originRotateAngle != null && rotateAngle != null) {
                                        byte[] bytes1 = encodeAngleCommand(hAngle, vAngle);
                                        SettingManager.GetInstance(null).sendSurveyCmd(Tools.bytesToHexString(bytes1, bytes1.length), 400);
                                    }
                                } catch (NumberFormatException e) {
                                    sendResponse("ROBOT,COOR_POINT_TO");
                                }
                            }else{
                                sendResponse("ROBOT,COOR_POINT_TO");
                            }
                        }else if(command.contains("ROBOT,SWITCH_F,STOP")){
                            SettingManager.GetInstance(null).SendCommd(parmas, "Robot_atr_unlock");
                        }else if(command.contains("ROBOT,SWITCH_F")){
                            ControlCommandManager.Instance(null).setStopDisEasy(true);
                            ControlCommandManager.Instance(null).setContinuousMeas(false);
                            SettingManager.GetInstance(null).sendParamsCmd("robot_atr_unlock_easy",0L);
                            double[] originRotateAngle = SurveyPointInfoManager.GetInstance(null).getOriginalAngle();
                            double[] rotateAngle = SurveyPointInfoManager.GetInstance(null).getHVAngle();
                            if (originRotateAngle != null && rotateAngle != null) {
                                double hAngle= rotateAngle[0]-180;
                                if(hAngle<0){
                                    hAngle=hAngle+360;
                                }
                                double vAngle=180-rotateAngle[1];
                                if(vAngle<0){
                                    vAngle+=360;
                                }
                                // Angles are scaled by 36000 units per degree, so a full turn is
                                // 360*36000 = 12,960,000; the getHaConst offset is added in those
                                // units and the result wrapped back into range.
                                vAngle=vAngle*36000;
                                hAngle=hAngle*36000+ SurveyPointInfoManager.GetInstance(null).getHaConst();
                                hAngle=hAngle%(360*36000);
                                if(hAngle<0){
                                    hAngle+=360*36000;
                                }
                                // aldu is the vertical angle in degrees used only for the
                                // correction terms; values near 90 and 270 are pushed out to 72,
                                // 108, 252 or 288 so tan and 1/cos stay finite and bounded.
                                // Example: V 85 uses 72, V 95 uses 108.
                                double aldu=vAngle/36000.0;//算倾斜的
                                if(aldu>72&&aldu<90){
                                    aldu=72;
                                }
                                if(aldu>=90&&aldu<108){
                                    aldu=108;
                                }
                                if(aldu>252&&aldu<=270){
                                    aldu=252;
                                }
                                if(aldu>270&&aldu<288){
                                    aldu=288;
                                }
                                // With corrections on, the horizontal value loses horizontal error
                                // times tan(aldu) and view error divided by cos(aldu), then is
                                // wrapped again because the subtraction can drop it below zero.
                                if(SurveyPointInfoManager.GetInstance(null).getUseCorrect()==1){
                                    hAngle=hAngle-SurveyPointInfoManager.GetInstance(null).getHorizontalError()*Math.tan(Math.toRadians(aldu)) -
                                            SurveyPointInfoManager.GetInstance(null).getCorrectViewError()/Math.cos(Math.toRadians(aldu));

                                }
                                hAngle=hAngle%(360*36000);
                                if(hAngle<0){
                                    hAngle+=360*36000;
                                }
                                // The index error is subtracted from the scaled vertical angle
                                // before its final wrap.
                                vAngle=(vAngle-SurveyPointInfoManager.GetInstance(null).getCorrectIndexError())%(360*36000);
                                if(vAngle<0){
                                    vAngle+=360*36000;
                                }

                                // Both scaled angles are cast to int and written as 4-byte fields
                                // between the fixed frame header and trailer; Tools.setSum
                                // completes the frame before it is sent as a hex string.
                                byte[] hA=Tools.intToBytes((int) hAngle,4);
                                byte[] vA=Tools.intToBytes((int) vAngle,4);
                                byte[] bytes1;
                                bytes1 = Tools.setSum(Tools.hexStringToBytes("55 AA e0 90 "+Tools.bytesToHexString(hA,hA.length)+Tools.bytesToHexString(vA,vA.length)+"00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 72 18 AA 55"));
                                SettingManager.GetInstance(null).sendSurveyCmd(Tools.bytesToHexString(bytes1, bytes1.length), 400);


                            }else{
                                // Without known angles there is no turn, only an error reply.
                                sendResponse("ROBOT,SWITCH_F");
                            }
                        }else if (command.contains("ROBOT,ROTATE")){
                            // ROTATE needs both speed fields 4 and 5; after the ATR unlock they
                            // are turned into a drive frame by Tools.returnSpeedCmd.
                            if(strings.length<6){
                                sendResponse("ROBOT,ROTATE");
                            }else {
                                SettingManager.GetInstance(null).SendCommd(parmas, "Robot_atr_unlock");
                                try {
                                    String cmd = Tools.returnSpeedCmd(strings[4], strings[5]);
                                    byte[] bytes1;
                                    bytes1 = Tools.setSum(Tools.hexStringToBytes(cmd));
                                    SettingManager.GetInstance(null).sendSurveyCmd(Tools.bytesToHexString(bytes1, bytes1.length), 400);
                                } catch (NumberFormatException e) {
                                    sendResponse("ROBOT,ROTATE");
                                }
                            }
                        }else if (command.contains("ROBOT,APF")){
                            // APF is forwarded as an ATR command and gets no reply.
                            SettingManager.GetInstance(null).sendCommandATR("apf");
                        }else if(strings[2].compareTo("ATRANGLE")==0&&ProgramConfigWrapper.GetInstance(context).isMixConnected()
                                &&strings.length>=5&&atrListener!=null){
                            // ATRANGLE lines carry angles from a MIX peer; they reach the listener
                            // only while MIX is connected and a listener is set, and an unparsable
                            // pair reports atrReturn(false) instead.
                            try{
                                double h=Double.parseDouble(strings[3]);
                                double v=Double.parseDouble(strings[4]);
                                atrListener.angleReturn(h,v);
                            }catch (NumberFormatException e){
                                atrListener.atrReturn(false);
                            }
                        }

                    }else{
                        // Short CRCL lines echo the remainder after the prefix: "TS,CRCL,RATICAL"
                        // with no argument replies "TS,,RATICAL,ERROR,E\r\n".
                        String error="Command Length";
                        if(command.contains("TS,CRCL")){
                            error=command.replace("TS,CRCL","");
                        }
                        sendResponse(error);
                    }

                }else if (command.startsWith("TS,SET")){
                    // SET lines need a value in field 3; shorter ones get the same remainder-style
                    // error and skip storing and replying.
                    if(strings.length<4){
                        String error="Command Length";
                        if(command.contains("TS,SET")){
                            error=command.replace("TS,SET","");
                        }
                        sendResponse(error);
                        continue;
                    }
                    // title names the item in the "TS,SET,<title>,OK,E" confirmation and stays
                    // empty when none should go out; strTitle, when set, is the setting name
                    // pushed with SendCommd after the record is stored.
                    String strTitle="";
                    String title="";
                    // Items are matched with contains in this order, so any line containing EDM is
                    // handled as the EDM setting before later names are tried.
                    if(command.contains("EDM")){
                        title="EDM";
                        strTitle="EDM";
                        // An empty value is ignored silently: the loop moves on without storing or
                        // replying.
                        if(strings[3].isEmpty()){
                            continue;
                        }
                        try{
                            parmas.EDM=Integer.parseInt(strings[3]);
                        }
                        catch (NumberFormatException e){
                            e.printStackTrace();
                            sendResponse(title);
                            continue;
                        }
                    }else if(command.contains("TILT")){
                        title="TILT";
                        if(strings[3].isEmpty()){
                            continue;
                        }
                        try{
                            parmas.CompensateState=Integer.parseInt(strings[3]);
                        }
                        catch (NumberFormatException e){
                            e.printStackTrace();
                            sendResponse(title);
                            continue;
                        }
                    }else if(command.contains("PRISM_H")){
                        title="PRISM_H";
                        try{
                            if(strings[3].isEmpty()){
                                continue;
                            }
                            SurveyPointInfoManager.GetInstance(null).setSurveryBackTargetHeight(Double.parseDouble(strings[3]));
                        }
                        catch (Exception e){
                            e.printStackTrace();
                            sendResponse(title);
                            continue;
                        }
                    }else if(command.contains("PRISM_CONST")){
                        title="PRISM_CONST";
                        try{
                            if(strings[3].isEmpty()){
                                continue;
                            }
                            double value=Double.parseDouble(strings[3]);
                            // Prism constants beyond plus or minus 100 are refused: 120 replies
                            // "TS,PRISM_CONST,INPUT -100~100,ERROR,E\r\n" and the stored value
                            // stays.
                            if(Math.abs(value)>100){
                                sendResponse(title+",INPUT -100~100");
                                continue;
                            }
                            parmas.IPsm=(float)value;
                        }
                        catch (Exception e){
                            e.printStackTrace();
                            sendResponse(title);
                            continue;
                        }
                    }else if(command.contains("STATION_INFO")) {
                        title="STATION_INFO";
                        // Station data is accepted only while angle output runs, as reported by
                        // isStop.
                        if(ControlCommandManager.Instance(null).isStop()){
                            sendResponse("STATION_INFO,Need Start Angle Output");
                            continue;
                        }
                        try{
                            // Fields 3 to 7 are north, east, height, instrument height and
                            // azimuth; fewer than six fields drop the line silently, and a missing
                            // or bad field among the five is caught and answered with an error.
                            // Accepted data also pushes Setting_Azimuth.
                            if(strings.length>5) {
                                double north = Double.parseDouble(strings[3]);
                                double east = Double.parseDouble(strings[4]);
                                double hight = Double.parseDouble(strings[5]);
                                double deviceHeight=Double.parseDouble(strings[6]);
                                double azimuth=Double.parseDouble(strings[7]);
                                SurveyPointInfoManager.GetInstance(null).setSurveryPtNorth(north);
                                SurveyPointInfoManager.GetInstance(null).setSurveryPtEast(east);
                                SurveyPointInfoManager.GetInstance(null).setSurveryPtHight(hight);
                                SurveyPointInfoManager.GetInstance(null).setSurveryDeviceHeight(deviceHeight);
                                SurveyPointInfoManager.GetInstance(null).setAzimuth(azimuth);
                            }else{
                                continue;
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                            sendResponse(title);
                            continue;
                        }
                        strTitle="Setting_Azimuth";
                    }else if(command.contains("BACKSIGN_INFO")){
                        title="BACKSIGN_INFO";
                        try{
                            // Back-sight data takes north, east, height and prism height from
                            // fields 3 to 6; fewer fields get an error reply.
                            if(strings.length>6) {
                                double north = Double.parseDouble(strings[3]);
                                double east = Double.parseDouble(strings[4]);
                                double hight = Double.parseDouble(strings[5]);
                                double height = Double.parseDouble(strings[6]);
                                SurveyPointInfoManager.GetInstance(null).setSurveryBackPtNorth(north);
                                SurveyPointInfoManager.GetInstance(null).setSurveryBackPtEast(east);
                                SurveyPointInfoManager.GetInstance(null).setSurveryBackPtHight(hight);
                                SurveyPointInfoManager.GetInstance(null).setSurveryBackTargetHeight(height);
                            }else{
                                sendResponse(title);
                                continue;
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                            sendResponse(title);
                            continue;
                        }
                    }else if (command.contains("AZIMUTH")){
                        title="AZIMUTH";
                        strTitle="Setting_Azimuth";
                        // Setting an azimuth needs both a current HV reading and running angle
                        // output.
                        if(SurveyPointInfoManager.GetInstance(null).getHVAngle()==null||ControlCommandManager.Instance(null).isStop()){
                            sendResponse("AZIMUTH,Need Start Angle Output");
                            continue;
                        }
                        try{
                            if(strings[3].isEmpty()){
                                continue;
                            }
                            double value=Double.parseDouble(strings[3]);
                            SurveyPointInfoManager.GetInstance(null).setAzimuth(value);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                            sendResponse(title);
                            continue;
                        }
                    }else if (command.contains("S_MODE")){
                        title="S_MODE";
                        try{
                            // Two forms: "TS,SET,S_MODE,n" stores mode n. The longer form takes Q
                            // or P plus a count of 0 to 9; both set mode 0, Q sets DistanceLeast
                            // 1, P sets 2, and a count above 0 replaces SurveyTime. Example:
                            // "TS,SET,S_MODE,P,3" gives mode 0, DistanceLeast 2, SurveyTime 3; a
                            // count of 12 replies an "INPUT 0-9" error. Another letter changes
                            // nothing but still confirms.
                            if(strings.length<5) {
                                parmas.SurveyMode=Integer.parseInt(strings[3]);
                            }else{
                                int surveyTime=Integer.parseInt(strings[4]);
                                if(surveyTime>9){
                                    sendResponse(title+",INPUT 0-9");
                                    continue;
                                }
                                if(strings[3].equals("Q")){
                                    parmas.SurveyMode=0;
                                    parmas.DistanceLeast=1;
                                    if(surveyTime>0){
                                        parmas.SurveyTime=surveyTime;
                                    }
                                }else if(strings[3].equals("P")){
                                    parmas.SurveyMode=0;
                                    parmas.DistanceLeast=2;
                                    if(surveyTime>0){
                                        parmas.SurveyTime=surveyTime;
                                    }
                                }
                            }
                        }
                        catch (NumberFormatException e){
                            e.printStackTrace();
                            sendResponse(title);
                            continue;
                        }
                    }else if (command.contains("ROBOT_MODE")){
                        title="ROBOT_MODE";
                        try{
                            // Choosing a robot mode also forces EDM to 2 and pushes the EDM
                            // setting.
                            parmas.RobotMode=Integer.parseInt(strings[3]);
                            parmas.EDM=2;
                            strTitle="EDM";
                        }
                        catch (NumberFormatException e){
                            e.printStackTrace();
                            sendResponse(title);
                            continue;
                        }
                    }else if (command.contains("SEARCH")){
                        // SEARCH values sit in fields 4 and 5, so six fields are needed; the kind
                        // is picked by WAIT_TIME, OPERATE or ATR_RANGE in the text. A short line
                        // gets an error while title stays empty, so the store write still runs and
                        // no OK is sent.
                        if(strings.length<6){
                            sendResponse("SEARCH");
                        }else{
                            try{
                                if(command.contains("WAIT_TIME")){
                                    title="SEARCH,WAIT_TIME";
                                    parmas.lost_wait_time=Integer.parseInt(strings[5]);
                                }else if(command.contains("OPERATE")){
                                    title="SEARCH,OPERATE";
                                    parmas.lost_operate=Integer.parseInt(strings[5]);
                                }else if(command.contains("ATR_RANGE")){
                                    title="SEARCH,ATR_RANGE";
                                    parmas.atrWindowW =Double.parseDouble(strings[4]);
                                    parmas.atrWindowH =Double.parseDouble(strings[5]);
                                }
                            }
                            catch (NumberFormatException e){
                                e.printStackTrace();
                                sendResponse("SEARCH");
                                continue;
                            }
                        }
                    }else if (command.contains("SURVEY_TIME")){
                        title="SURVEY_TIME";
                        try{
                            parmas.SurveyTime=Integer.parseInt(strings[3]);
                        }
                        catch (NumberFormatException e){
                            e.printStackTrace();
                            sendResponse(title);
                            continue;
                        }
                    }else if (command.contains("INST")){
                        title="INST";
                        // INST settings need at least five fields; FACTOR_GRI and FACTOR_TP need
                        // three values in fields 4 to 6, and LEAST needs a kind in field 4 and a
                        // number in field 5.
                        if(strings.length<5){
                            sendResponse(title);
                            continue;
                        }else{
                            try{
                                if(command.contains("CORRECTION")){
                                    title="INST,CORRECTION";
                                    parmas.ICorrection=Float.parseFloat(strings[4]);
                                }else if(command.contains("FACTOR_GRI")){
                                    title="INST,FACTOR_GRI";
                                    if(strings.length<7){
                                        sendResponse(title);
                                        continue;
                                    }
                                    parmas.FScale=Float.parseFloat(strings[4]);
                                    parmas.IElev=Float.parseFloat(strings[5]);
                                    parmas.FGrid=Float.parseFloat(strings[6]);
                                }else if(command.contains("FACTOR_TP")){
                                    title="INST,FACTOR_TP";
                                    if(strings.length<7){
                                        sendResponse(title);
                                        continue;
                                    }
                                    parmas.ITemp=Float.parseFloat(strings[4]);
                                    parmas.IPress=Float.parseFloat(strings[5]);
                                    parmas.IPpm=Float.parseFloat(strings[6]);
                                }else if(strings[3].compareTo("LEAST")==0){
                                    title="INST,LEAST";
                                    if(strings.length<6){
                                        sendResponse(title);
                                        continue;
                                    }
                                    if(strings[4].compareTo("ANGLE")==0){
                                        parmas.AngleLeast=Integer.parseInt(strings[5]);
                                    }else if(strings[4].compareTo("DISTANCE")==0){
                                        // The distance count is stored one higher than sent:
                                        // "TS,SET,INST,LEAST,DISTANCE,1" stores 2, and
                                        // TS,GET,INST,LEAST later reports that 2.
                                        parmas.DistanceLeast=Integer.parseInt(strings[5])+1;
                                    }
                                }
                            }
                            catch (NumberFormatException e){
                                e.printStackTrace();
                                sendResponse(title);
                                continue;
                            }
                        }
                    }else if (command.contains("RESECTION")){
                        // RESECTION takes north, east, height, instrument height, an integer in
                        // field 7 and an azimuth in field 8. Station and azimuth go to the point
                        // manager, and instrument height and azimuth are scaled by 36000 and cast
                        // to int for setAzimuth. A decimal in field 7 fails Integer.parseInt and
                        // replies with an error.
                        if(strings.length<9){
                            sendResponse("RESECTION");
                        }else{
                            try{
                                double north = Double.parseDouble(strings[3]);
                                double east = Double.parseDouble(strings[4]);
                                double hight = Double.parseDouble(strings[5]);
                                double heightDevice = Double.parseDouble(strings[6]);//仪器高
                                double heightAzimuth = Integer.parseInt(strings[7]);
                                double azimuth=Double.parseDouble(strings[8]);

                                SurveyPointInfoManager.GetInstance(null).setSurveryPtNorth(north);
                                SurveyPointInfoManager.GetInstance(null).setSurveryPtEast(east);
                                SurveyPointInfoManager.GetInstance(null).setSurveryPtHight(hight);
                                SurveyPointInfoManager.GetInstance(null).setAzimuth(azimuth);
                                new BaseCalculateManager().setAzimuth((int)(heightDevice*36000),(int)(azimuth*36000),heightAzimuth);
                            }
                            catch (NumberFormatException e){
                                e.printStackTrace();
                                sendResponse("RESECTION");
                            }
                        }
                    }
                    // Reached by every SET line that did not continue, so the record is stored
                    // even when the item only touched the point manager or replied with an error;
                    // the confirmation uses %S, which upper-cases the title.
                    ContentProviderManager.Instance(null).update(1,parmas);
                    if(!strTitle.isEmpty()){
                        SettingManager.GetInstance(null).SendCommd(parmas, strTitle);
                    }
                    if(!title.isEmpty()) {
                        MsmtBluetoothManager.sendData(String.format("TS,SET,%S,OK,E\r\n", title));
                        responses.postValue(String.format("TS,SET,%S,OK,E\r\n", title));
                    }
                }else if (command.startsWith("TS,GET")){

                    // Reads a fresh copy from the store, so it reflects values written by earlier
                    // lines of the same chunk.
                    Parmas currentParmas=ContentProviderManager.query(1);
                    // Queries are matched by contains in this order and each is answered with one
                    // formatted line; SEARCH,ATR_RANGE is tested before the bare ATR check, which
                    // it would also match.
                    if(command.contains("POWER")){
                        // The battery reply is built by hand, so it never gets the '#' prefix that
                        // formatDoubles adds during a MIX session.
                        String value="TS,POWER,"+SettingManager.getBattery()+",E\r\n";

                        MsmtBluetoothManager.sendData(value);
                        responses.postValue(value);
                    }else if(command.contains("STATION_INFO")) {
                        double []values=new double[]{
                                SurveyPointInfoManager.GetInstance(null).getSurveryPtNorth(),
                                SurveyPointInfoManager.GetInstance(null).getSurveryPtEast(),
                                SurveyPointInfoManager.GetInstance(null).getSurveryPHight(),
                                SurveyPointInfoManager.GetInstance(null).getSurveryDeviceHeight()};

                        String value=formatDoubles("TS,STATION_INFO",values);

                        MsmtBluetoothManager.sendData(value);
                        responses.postValue(value);
                    }else if(command.contains("BACKSIGN_INFO")){
                        double []values=new double[]{
                                SurveyPointInfoManager.GetInstance(null).getSurveryBackPtNorth(),
                                SurveyPointInfoManager.GetInstance(null).getSurveryBackPtEast(),
                                SurveyPointInfoManager.GetInstance(null).getSurveryBackPtHight(),
                                SurveyPointInfoManager.GetInstance(null).getSurveryBackTargetHeight()};

                        String value=formatDoubles("TS,BACKSIGN_INFO",values);

                        MsmtBluetoothManager.sendData(value);
                        responses.postValue(value);
                    }else if(command.contains("ANGLE_AND_DISTANCE")){
                        // No reply is built here: the angle reverse flag is set in
                        // BluetoothChatService and a survey measurement is started.
                        BluetoothChatService.setAngleReverse(true);
                        SettingManager.GetInstance(null).SendCommd(null,"Survey_Command");
                    }else if(command.contains("LASER_POINTER")){
                        int[]values=new int[]{
                                currentParmas.LaserIndication,
                        };
                        String value=formatInts("TS,LASER_POINTER",values);
                        MsmtBluetoothManager.sendData(value);
                        responses.postValue(value);
                    }else if(command.contains("LASER_PLUMMET")){
                        int[]values=new int[]{
                                currentParmas.LaserCentering,
                        };
                        String value=formatInts("TS,LASER_PLUMMET",values);
                        MsmtBluetoothManager.sendData(value);
                        responses.postValue(value);
                    }else if(command.contains("RATICAL")){
                        int[]values=new int[]{
                                currentParmas.CrossLight,
                        };
                        String value=formatInts("TS,RATICAL",values);
                        MsmtBluetoothManager.sendData(value);
                        responses.postValue(value);
                    }else if(command.contains("EDM")){
                        int[]values=new int[]{
                                currentParmas.EDM,
                        };
                        String value=formatInts("TS,EDM",values);
                        MsmtBluetoothManager.sendData(value);
                        responses.postValue(value);
                    }else if(command.contains("TILT")){
                        int[]values=new int[]{
                                currentParmas.CompensateState,
                        };
                        String value=formatInts("TS,TILT",values);
                        MsmtBluetoothManager.sendData(value);
                        responses.postValue(value);
                    }else if(command.contains("PRISM_H")){
                        double[]values=new double[]{
                                SurveyPointInfoManager.GetInstance(context).getSurveryBackTargetHeight(),
                        };
                        String value=formatDoubles("TS,PRISM_H",values);
                        MsmtBluetoothManager.sendData(value);
                        responses.postValue(value);
                    }else if(command.contains("PRISM_CONST")){
                        double[]values=new double[]{
                                currentParmas.IPsm,
                        };
                        String value=formatDoubles("TS,PRISM_CONST",values);
                        MsmtBluetoothManager.sendData(value);
                        responses.postValue(value);
                    }else if(command.contains("AZIMUTH")){
                        double[]values=new double[]{
                                SurveyPointInfoManager.GetInstance(context).getAzimuth(),
                        };
                        String value=formatDoubles("TS,AZIMUTH",values);
                        MsmtBluetoothManager.sendData(value);
                        responses.postValue(value);
                    }else if(command.contains("S_MODE")){
                        int[]values=new int[]{
                                currentParmas.SurveyMode,
                        };
                        String value=formatInts("TS,S_MODE",values);
                        MsmtBluetoothManager.sendData(value);
                        responses.postValue(value);
                    }else if(command.contains("ROBOT_MODE")){
                        int[]values=new int[]{
                                currentParmas.RobotMode,
                        };
                        String value=formatInts("TS,ROBOT_MODE",values);
                        MsmtBluetoothManager.sendData(value);
                        responses.postValue(value);
                    }else if(command.contains("SEARCH,LOST_T,WAIT_TIME")){
                        int[]values=new int[]{
                                currentParmas.lost_wait_time,
                        };
                        String value=formatInts("TS,SEARCH,LOST_T,WAIT_TIME",values);
                        MsmtBluetoothManager.sendData(value);
                        responses.postValue(value);
                    }else if(command.contains("SEARCH,LOST_T,OPERATE")){
                        int[]values=new int[]{
                                currentParmas.lost_operate,
                        };
                        String value=formatInts("TS,SEARCH,LOST_T,OPERATE",values);
                        MsmtBluetoothManager.sendData(value);
                        responses.postValue(value);
                    }else if (command.contains("SEARCH,ATR_RANGE")){
                        double[]values=new double[]{
                                currentParmas.atrWindowW,
                                currentParmas.atrWindowH,
                        };
                        String value=formatDoubles("TS,SEARCH,ATR_RANGE",values);
                        MsmtBluetoothManager.sendData(value);
                        responses.postValue(value);
                    }else if(command.contains("INST,UNIT")){
                        int[]values=new int[]{
                                currentParmas.AngleUnit,currentParmas.DistanceUnit,currentParmas.TemperatureUnit,currentParmas.AtmosphericUint
                        };
                        // The INST,UNIT, INST,LEAST and INST,VA_MODE replies go to the Bluetooth
                        // link only and are not posted to responses.
                        String value=formatInts("TS,INST,UNIT",values);
                        MsmtBluetoothManager.sendData(value);
                    }else if(command.contains("INST,LEAST")){
                        int[]values=new int[]{
                                currentParmas.AngleLeast,currentParmas.DistanceLeast
                        };
                        String value=formatInts("TS,INST,LEAST",values);
                        MsmtBluetoothManager.sendData(value);
                    }else if(command.contains("INST,VA_MODE")){
                        int[]values=new int[]{
                                currentParmas.VaState
                        };
                        String value=formatInts("TS,INST,VA_MODE",values);
                        MsmtBluetoothManager.sendData(value);
                    }else if(command.contains("INST,CORRECTION")){
                        double[]values=new double[]{
                                currentParmas.ICorrection
                        };
                        String value=formatDoubles("TS,INST,CORRECTION",values);
                        MsmtBluetoothManager.sendData(value);
                        responses.postValue(value);
                    }else if(command.contains("INST,FACTOR_GRI")){
                        double[]values=new double[]{
                                currentParmas.FScale,currentParmas.IElev,currentParmas.FGrid
                        };
                        String value=formatDoubles("TS,INST,FACTOR_GRI",values);
                        MsmtBluetoothManager.sendData(value);
                        responses.postValue(value);
                    }else if(command.contains("INST,FACTOR_TP")){
                        double[]values=new double[]{
                                currentParmas.ITemp,currentParmas.IPress,currentParmas.IPpm
                        };
                        String value=formatDoubles("TS,INST,FACTOR_TP",values);
                        MsmtBluetoothManager.sendData(value);
                        responses.postValue(value);
                    }else if(command.contains("SURVEY_TIME")){
                        int[]values=new int[]{
                                currentParmas.SurveyTime
                        };
                        String value=formatInts("TS,SURVEY_TIME",values);
                        MsmtBluetoothManager.sendData(value);
                        responses.postValue(value);
                    }else if(command.contains("COMPENSATOR_CORRECT")){
                        double[]values=new double[]{
                                currentParmas.HorizontalCompensateCorrect,parmas.VerticalCompensateCorrect
                        };
                        String value=formatDoubles("TS,COMPENSATOR_CORRECT",values);
                        MsmtBluetoothManager.sendData(value);
                        responses.postValue(value);
                    }else if(command.contains("ATR")){
                        // ATR and CONSTANT queries are handed to the listener only during a MIX
                        // session; otherwise they get no reply.
                        if(ProgramConfigWrapper.GetInstance(context).isMixConnected()){
                            if(atrListener!=null){
                                atrListener.getAtr();
                            }
                        }

                    }else if(command.contains("CONSTANT")){
                        if(ProgramConfigWrapper.GetInstance(context).isMixConnected()){
                            if(atrListener!=null){
                                atrListener.getPrismConstant();
                            }
                        }
                    }else if(command.contains("SERIAL_STATE")){
                        // The state is 1.0 when TopDeviceManage reports SUCCESS and 0.0 otherwise;
                        // as a double it reads "TS,SERIAL_STATE,1.0,E".
                        double state=0;
                        if(TopDeviceManage.GetInstance(context,null).GetConnectedStatus()== ConnectListener.CommanderStatus.SUCCESS){
                            state=1;
                        }
                        double[]values=new double[]{
                                state
                        };
                        String value=formatDoubles("TS,SERIAL_STATE",values);
                        MsmtBluetoothManager.sendData(value);
                        responses.postValue(value);
                    }else{
                        // Unknown queries echo the remainder: "TS,GET,FOO" replies
                        // "TS,,FOO,ERROR,E\r\n".
                        String error="Command Length";
                        if (command.contains("TS,GET")){
                            error=command.replace("TS,GET","");
                        }
                        MsmtBluetoothManager.sendData(formatError(error));
                        responses.postValue(formatError(error));
                    }
                }

            }else if(command.startsWith("MIX")){

                //解析指令
                String[] command1=command.split(",");
                // MIX lines need a type in field 1; anything shorter is skipped.
                if(command1.length<2){
                    continue;
                }
                String type=command1[1];
                if(type.compareTo("GET")==0&&command1.length>2){
                    switch (command1[2]){
                        // CAPTURE forwards fields 3 and 4 to the peer; a missing field throws
                        // inside the try, and "mixCapture,error" is sent instead.
                        case "CAPTURE":
                            try {
                                String s = "mixCapture," + command1[3] + "," + command1[4];

                                byte[] bytes = s.getBytes();
                                ConnectionManager.getInstance().send(bytes, bytes.length);
                            } catch (Exception e) {
                                byte[] bytes = "mixCapture,error".getBytes();
                                ConnectionManager.getInstance().send(bytes, bytes.length);
                            }
                            break;
                    }
                }else if(type.compareTo("CONNECT")==0&&command1.length>2){
                    // Field 2 equal to "0" means connect; any other value means disconnect.
                    boolean isConnect=command1[2].compareTo("0")==0;
                    // Only a change of state restarts the watchdog and notifies the peer; repeated
                    // connect lines while connected just refresh lastHeartbeatTime below, which
                    // keeps the session alive.
                    if(ProgramConfigWrapper.GetInstance(context).isMixConnected()!=isConnect){
                        stopHeartbeat();
                        if(isConnect){
                            // Set before scheduling because the task's first run happens with no
                            // delay and would otherwise compare against an old time.
                            lastHeartbeatTime=System.currentTimeMillis();
                            // drops the connection once no heartbeat arrived for 30 seconds
                            heartbeatTask=new TimerTask() {
                                @Override
                                public void run() {
                                    long now=System.currentTimeMillis();
                                    Log.d("commandBluetoothTag", "登录状态监听" +now+":::::"+lastHeartbeatTime);
                                    // More than 30000 ms since the last connect line ends the
                                    // session: MIX is marked down, NMEA pushing stops, the peer is
                                    // told and the timer stops itself. Math.abs makes a backward
                                    // clock jump of over 30 s trip it too.
                                    if(Math.abs(now-lastHeartbeatTime)>30000){
                                        ProgramConfigWrapper.GetInstance(context).setMixConnected(false);
                                        BluetoothChatService.setPushSendNmea(false);
                                        byte[] bytes = "mixConnectFail".getBytes();
                                        ConnectionManager.getInstance().send(bytes, bytes.length);
                                        stopHeartbeat();
                                    }
                                }
                            };
                            heartbeatTimer=new Timer();
                            // Period 1000 ms, first run immediately.
                            heartbeatTimer.schedule(heartbeatTask,0,1000);
                        }
                        String isRun=isConnect ? "mixConnectSuccess" : "mixConnectFail";
                        ProgramConfigWrapper.GetInstance(context).setMixConnected(isConnect);
                        BluetoothChatService.setPushSendNmea(isConnect);
                        byte[] bytes = isRun.getBytes();
                        ConnectionManager.getInstance().send(bytes, bytes.length);
                    }
                    // Every connect line, new or repeated, refreshes the timestamp and sends a
                    // '#'-prefixed account request over Bluetooth.
                    if(isConnect){
                        lastHeartbeatTime = System.currentTimeMillis();
                        MsmtBluetoothManager.sendData("#MIX,GET,EDU_ACCOUNT,E\r\n");
                    }
                }else if(type.compareTo("EDU_ACCOUNT")==0){
                    if (command1.length>2) {
                        String s = "eduAccount," + command1[2];
                        byte[] bytes = s.getBytes();
                        ConnectionManager.getInstance().send(bytes, bytes.length);
                    }
                }else if(type.compareTo("CONTROLPOINT")==0){
                    // CONTROLPOINT lines go to the peer as received, with spaces already stripped.
                    byte[] bytes = command.getBytes();
                    ConnectionManager.getInstance().send(bytes, bytes.length);
                }else if(type.compareTo("DIS")==0){
                    // DIS carries a distance result. Fewer than nine fields or "-1" in field 5
                    // means no measurement and stores NaN coordinates; otherwise the beep setting
                    // plays one or two tones and fields 6, 5, 7 then 2, 3, 4 are passed, in that
                    // order, to transCoorAndDis.
                    CalculateTransformManager calculateTransformManager=new CalculateTransformManager();
                    UnitLocationKeep.GetInstance(null).setDisUnit(1);
                    if(command1.length>8&&command1[5].compareTo("-1")!=0){
                        if(parmas.SurveyBeepSwitch==1){
                            AudioPlayerManager.getInstance(null).playDistanceSound();
                        }else if(parmas.SurveyBeepSwitch==2){
                            AudioPlayerManager.getInstance(null).playDistanceSoundTwice();
                        }

                        SurveyPointInfoManager.GetInstance(context).setCoorAndDis(
                                calculateTransformManager.transCoorAndDis(
                                        Double.parseDouble(command1[6]),
                                        Double.parseDouble(command1[5]),
                                        Double.parseDouble(command1[7]),
                                        Double.parseDouble(command1[2]),
                                        Double.parseDouble(command1[3]),
                                        Double.parseDouble(command1[4]),
                                        0,0,0,0,0,1));
                    }else{
                        SurveyPointInfoManager.GetInstance(context).setCoorAndDis(
                                calculateTransformManager.transCoorAndDis(
                                        Double.NaN,
                                        Double.NaN,
                                        Double.NaN,
                                        Double.parseDouble("0"),
                                        Double.parseDouble("0"),
                                        Double.parseDouble("0"),
                                        0,0,0,0,0,1));
                    }
                    // Survey modes 3 and above mark a point as ready, and angle output is started
                    // in every case.
                    if(ProgramConfigWrapper.GetInstance(null).getSurveyMode()>=3) {
                        SurveyPointInfoManager.GetInstance(context).setReadySurvey(1);
                    }
                    ControlCommandManager.Instance(null).startAngle();
                }
            }else if(commands[i].toUpperCase(Locale.ROOT).startsWith("55 AA")||commands[i].toUpperCase(Locale.ROOT).startsWith(CommandConstantUtil.commandHead)){
                // Raw device frames keep their original spacing and are forwarded whole; the
                // prefix test is case-insensitive through Locale.ROOT upper-casing.
                TopDeviceManage.GetInstance(null,null).SendCommand(commands[i]);
            }

        }
    }



    /**
     * Cancels and clears the task and timer; it does nothing when neither exists, and it is also
     * called from inside the task, where Timer.cancel lets the current run finish and stops later
     * runs.
     */
    public static void stopHeartbeat(){
        if(heartbeatTask!=null){
            heartbeatTask.cancel();
            heartbeatTask=null;
        }
        if(heartbeatTimer!=null){
            heartbeatTimer.purge();
            heartbeatTimer.cancel();
            heartbeatTimer=null;
        }
    }

    /**
     * Error replies go to both the link and responses.
     */
    private static void sendResponse(String title){
        MsmtBluetoothManager.sendData(formatError(title));
        responses.postValue(formatError(title));
    }

    /**
     * Error line shape is "TS,<title>,ERROR,E\r\n"; the title may itself contain commas or start
     * with one.
     */
    public static String formatError(String title){
        return String.format("TS,%s,ERROR,E\r\n", title);
    }

    /**
     * Builds "<title>,v1,v2,...,E\r\n" with Java's default double text, prefixed by '#' during a
     * MIX session. Example: TS,AZIMUTH with 12.5 gives "TS,AZIMUTH,12.5,E\r\n". A null array
     * returns "", which callers use to skip sending; an empty array returns the title and comma
     * with no terminator.
     */
    public static String formatDoubles(String title,double...values){
        StringBuilder value = new StringBuilder();

        if(values==null){
            return "";
        }
        if (ProgramConfigWrapper.GetInstance(null).isMixConnected()) {
            value.append("#");
        }

        value.append(title).append(",");

        for(int i=0;i<values.length;i++){
            value.append(values[i]);
            if(i<values.length-1){
                value.append(",");
            }else{
                value.append(",");
                value.append("E\r\n");
            }
        }
        return value.toString();
    }

    /**
     * Same layout as formatDoubles but never adds the '#' prefix.
     */
    public static String formatInts(String title,int...values){
        StringBuilder value = new StringBuilder();

        if(values==null){
            return "";
        }

        value.append(title).append(",");

        for(int i=0;i<values.length;i++){
            value.append(values[i]);
            if(i<values.length-1){
                value.append(",");
            }else{
                value.append(",");
                value.append("E\r\n");
            }
        }
        return value.toString();
    }

    /**
     * Always prefixes '#', and an empty list yields "#<title>,E\r\n".
     */
    public static String formatStrings(String title,String...values){
        StringBuilder value = new StringBuilder();

        if(values==null){
            return "";
        }

        value.append("#").append(title).append(",");
        if(values.length==0){
            value.append("E\r\n");
            return value.toString();
        }

        for(int i=0;i<values.length;i++){
            value.append(values[i]);
            if(i<values.length-1){
                value.append(",");
            }else{
                value.append(",");
                value.append("E\r\n");
            }
        }
        return value.toString();
    }

    /**
     * Field 3 "0" starts a survey measurement and "1" stops it; short lines and other values
     * return false and get no reply.
     */
    private static boolean handleDistanceCommand(String command) {
        String[] tokens = command.split(",");
        if (tokens.length < 4) {
            return false;
        }
        String state = tokens[3];
        if ("0".equals(state)) {
            SettingManager.GetInstance(null).SendCommd(null, "Survey_Command");
            return true;
        }
        if ("1".equals(state)) {
            SettingManager.GetInstance(null).SendCommd(null, "Stop_Survey");
            return true;
        }
        return false;
    }

    /**
     * Field 3 selects the angle mode: 0 turns NMEA pushing on and starts angle output; 1 stops
     * output; 2 turns pushing off, starts output, waits 50 ms and sends one TANGLE line; 3 only
     * turns pushing off. Returns true for a recognised state.
     */
    private static boolean handleAngleCommand(String command) {
        String[] tokens = command.split(",");
        if (tokens.length < 4) {
            return false;
        }
        String state = tokens[3];
        if ("0".equals(state)) {
            BluetoothChatService.setPushSendNmea(true);
            ControlCommandManager.Instance(null).startAngle();
            return true;
        }
        if ("1".equals(state)) {
            ControlCommandManager.Instance(null).stopAngle();
            return true;
        }
        if ("2".equals(state)) {
            BluetoothChatService.setPushSendNmea(false);
            ControlCommandManager.Instance(null).startAngle();
            SystemClock.sleep(50);
            String value=formatDoubles("TANGLE",SurveyPointInfoManager.GetInstance(null).getHVAngle());
            if(!TextUtils.isEmpty(value)){
                MsmtBluetoothManager.sendData(value);
            }
            return true;
        }
        if ("3".equals(state)) {
            BluetoothChatService.setPushSendNmea(false);
            return true;
        }
        return false;
    }

    /**
     * Builds the turn frame for horizontal angle albu and vertical angle m in degrees. Each is
     * wrapped into 0 to 360 and scaled by 36000; the horizontal gets getHaConst and, when
     * corrections are on, the tilt terms, while the vertical loses the index error. Example: albu
     * -30 wraps to 330 and scales to 11,880,000 before the constant.
     */
    public static byte[] encodeAngleCommand(double albu, double m) {
        albu = albu % 360;
        m = m % 360;
        if (m < 0) {
            m += 360;
        }
        m = m * 36000;
        if (albu < 0) {
            albu += 360;
        }
        albu = albu * 36000 + SurveyPointInfoManager.GetInstance(null).getHaConst();
        albu = albu % (360 * 36000);
        if (albu < 0) {
            albu += 360 * 36000;
        }
        double aldu = m / 36000.0;
        if (aldu > 72 && aldu < 90) {
            aldu = 72;
        }
        if (aldu >= 90 && aldu < 108) {
            aldu = 108;
        }
        if (aldu > 252 && aldu <= 270) {
            aldu = 252;
        }
        if (aldu > 270 && aldu < 288) {
            aldu = 288;
        }
        // The correction uses the clamped aldu rather than m: a vertical of 85 degrees uses 72,
        // where tan is about 3.08 and 1/cos about 3.24.
        if (SurveyPointInfoManager.GetInstance(null).getUseCorrect() == 1) {
            albu = albu - SurveyPointInfoManager.GetInstance(null).getHorizontalError() * Math.tan(Math.toRadians(aldu)) -
                    SurveyPointInfoManager.GetInstance(null).getCorrectViewError() / Math.cos(Math.toRadians(aldu));
        }
        albu = albu % (360 * 36000);
        if (albu < 0) {
            albu += 360 * 36000;
        }
        // m was wrapped before scaling; this second wrap catches an index error that pushes it
        // below zero or past a full turn.
        m = (m - SurveyPointInfoManager.GetInstance(null).getCorrectIndexError()) % (360 * 36000);
        if (m < 0) {
            m += 360 * 36000;
        }
        // The int cast truncates toward zero, dropping fractions of a unit; wrapped values stay
        // below 12,960,000 and fit in the 4-byte fields.
        byte[] hA = Tools.intToBytes((int) albu, 4);
        byte[] vA = Tools.intToBytes((int) m, 4);
        return Tools.setSum(Tools.hexStringToBytes("55 AA e0 90 " + Tools.bytesToHexString(hA, hA.length) + Tools.bytesToHexString(vA, vA.length) + "00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 72 18 AA 55"));
    }

    /**
     * Callbacks registered through setAtrListener: processCommand calls atrReturn(false) for a bad
     * ATRANGLE pair, angleReturn with the parsed values, and getAtr or getPrismConstant for TS,GET
     * queries, each only while a MIX session is connected.
     */
    public interface AtrListener{
        void atrReturn(boolean atr);
        void getAtr();

        void getPrismConstant();

        void angleReturn(double h,double v);
    }
}
