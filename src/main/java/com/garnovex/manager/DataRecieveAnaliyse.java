package com.garnovex.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.peldeno.audio.AudioPlayerManager;
import com.peldeno.serverlibrary.GlobleCommandManager;
import com.peldeno.survey.CommandConstantUtil;
import com.peldeno.survey.Parmas;
import com.peldeno.survey.RxInfoObserve;
import com.peldeno.survey.StringUtil;
import com.peldeno.survey.SurveyPointInfoManager;
import com.peldeno.task.TaskUtil;
import com.peldeno.totalstationLibrary.AndroidTotalAnalysisManager;
import com.peldeno.totalstationLibrary.BaseCalculateManager;
import com.peldeno.totalstationLibrary.DataAnalysisManager;
import com.peldeno.totalstationLibrary.LeicaAnalysisManager;
import com.peldeno.totalstationLibrary.NikonAnalysisManager;
import com.peldeno.totalstationLibrary.ProgramConfigWrapperInTSLibrary;
import com.peldeno.totalstationLibrary.SokkiaAnalysisManager;
import com.peldeno.totalstationLibrary.SurveyDataAnalysisManager;
import com.garnovex.calculate.CalculateTransformManager;
import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.connectserver.ProgramConfigWrapper;
import com.garnovex.contentprovider.ContentProviderManager;
import com.garnovex.motor.Tools;
import com.garnovex.topdevice.FileManage;
import com.garnovex.topdevice.TopDataIOFactory;
import com.garnovex.topdevice.TopDeviceManage;
import com.garnovex.util.TimeoutTimer;

import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class DataRecieveAnaliyse {
    private int mLink = 0;

    private String mRecieveData = "";
    @SuppressLint("StaticFieldLeak")
    private static Context mContext;
    private final CalculateTransformManager mCalculate = new CalculateTransformManager();
    private final BaseCalculateManager calculate = new BaseCalculateManager();
    private static final BaseCalculateManager baseCalculateManager = new BaseCalculateManager();
    private final DataAnalysisManager controlCommand = new DataAnalysisManager();
    private String[] mstrData = null;
    private String[] angles = null;
    private Parmas parmas = null;

    private SurveyDataAnalysisManager surveyDataAnalysisManager = null;
    private AndroidTotalAnalysisManager androidTotalAnalysisManager = null;

    public static boolean FLAG;

    private final HashMap<Boolean, String[]> flag = new HashMap<>();
    private boolean isLegal = false;
    private Timer lockTargetTimer = null;
    private JudgeAtrStatue judgeAtrStatue = null;
    private boolean isLostAtr = false;
    private boolean needSurvey = false;
    int index = -1;

    private OnLockLostListener lockLostListener = null;
    private OnAtrListener onAtrListener = null;
    private OnAtrLockListener onAtrLockListener = null;
    private OnLeicaAtrListener onLeicaAtrListener = null;
    private OnLeicaLockListener onLeicaLockListener = null;
    private OnParamSettingListener paramSettingListener = null;
    private OnRotateListener onRotateListener = null;
    private OnLeicaRotateListener onLeicaRotateListener = null;
    private OnAtrRateListener atrRateListener = null;
    private OnLaserAdjustListener onLaserAdjustListener = null;
    private OnCalibrationListener onCalibrationListener = null;

    @SuppressLint("StaticFieldLeak")
    private static volatile DataRecieveAnaliyse dataRecieveAnaliyse;

    public static DataRecieveAnaliyse GetInstance(Context mContext) {
        if (dataRecieveAnaliyse == null) {
            synchronized(DataRecieveAnaliyse.class) {
                if (dataRecieveAnaliyse == null) {
                    DataRecieveAnaliyse.mContext = mContext;
                    dataRecieveAnaliyse = new DataRecieveAnaliyse();
                }
            }
        }
        return dataRecieveAnaliyse;
    }

    public DataRecieveAnaliyse() {
        androidTotalAnalysisManager = new AndroidTotalAnalysisManager(mContext);
        initTask();
    }

    public double asci_Trans(String[] canshuData, int canshuNum) {
        String hexString0 = "";
        for (String aCanshuData : canshuData) {
            hexString0 += aCanshuData;
        }
        return Integer.parseInt(hexString0, 16);
    }

    public HashMap<Boolean, String[]> data(int link, int byteLength, byte[] buffer) {
        mLink = link;
        this.parmas = ControlDataSourceGlobalUtil.p;
        HashMap<Boolean, String[]> flagTemp = new HashMap<>();
        try {
            final String s = new String(buffer, 0, byteLength);
            if (s.isEmpty() || s.equalsIgnoreCase("\u0001")) {
                return null;
            }
            if (TopDeviceManage.GetInstance(mContext,null).GetSelectedDataLinker()== TopDataIOFactory.DataLinkerType.BLUETOOTH ){
                mRecieveData+=s;
                final String[] eachData = mRecieveData.split("\r\n");
                for (String e:eachData) {
                    if (e.contains("TANGLE")){
                        String data = e.substring(e.indexOf("TANGLE"));
                        if (data.contains("E")){
                                index = data.lastIndexOf("E") + 1;
                                String angleData = data.substring(data.indexOf("TANGLE"), index);
                                mRecieveData = mRecieveData.substring(data.length()).replaceFirst("\r\n","");

                                final String[] angleStr = angleData.split(",");
                                final double[] angle = new double[angleStr.length-2];
                                for (int i = 0; i < angle.length; i++) {
                                    angle[i] = Double.parseDouble(angleStr[i+1]);
                                }
                                SurveyPointInfoManager.GetInstance(null).setHVangle(angle);
                                angles = new String[angleStr.length-2];
                                System.arraycopy(angleStr, 1, angles, 0, angles.length);
                                UnitLocationKeep.GetInstance(null).setAngleUnit(1);
                                //角度
                                FLAG = true;
                                flagTemp.put(FLAG, angles);
                            }

                    }else if (e.contains("TDIS")){
                        String data = e.substring(e.indexOf("TDIS"));
                        if (data.contains("E")){
                            index = data.lastIndexOf("E") + 1;
                            String distanceData = data.substring(data.indexOf("TDIS"), index);
                            mRecieveData = mRecieveData.substring(data.length()).replaceFirst("\r\n","");

                            final String[] distanceStr = distanceData.split(",");
                            final double[] distance = new double[distanceStr.length-2];
                            for (int i = 0; i < distance.length; i++) {
                                distance[i] = Double.parseDouble(distanceStr[i+1]);
                            }
                            SurveyPointInfoManager.GetInstance(mContext).setCoorAndDis(distance);
                            mstrData = new String[distanceStr.length-2];
                            System.arraycopy(distanceStr, 1, mstrData, 0, mstrData.length);
                            FLAG = false;
                            UnitLocationKeep.GetInstance(null).setDisUnit(1);
                            //距离
                            flagTemp.put(FLAG, mstrData);
                            SurveyPointInfoManager.GetInstance(mContext).setReadySurvey(1);
                        }
                    }
                }
            } else if (link < 5) {
                mRecieveData += s;
            }
            if (link == 2) {
               flagTemp = sokkiaDataAnalyse();
            } else if (link == 3) {
                flagTemp = leicaDataAnaylse();
            } else if (link == 4) {
                flagTemp = nikonDataAnaylse();
            } else if (link == 0) {
                flagTemp = southDataAnaylse();
            } else if (link == 1) {
                flagTemp = topconDataAnalyse();
            } else if (link == 5) {
                if (mRecieveData.length() > 1024) {
                    mRecieveData = "";
                }
                if(TopDeviceManage.GetInstance(mContext,null).GetSelectedDataLinker()== TopDataIOFactory.DataLinkerType.SERIALPORT ) {
                    if (ControlDataSourceGlobalUtil.isRobot()) {
                        if (surveyDataAnalysisManager == null) {
                            surveyDataAnalysisManager = new SurveyDataAnalysisManager();
                        }
                        mRecieveData = surveyDataAnalysisManager.ByteToHexString(buffer);
                        mRecieveData = mRecieveData.toLowerCase();
                        flagTemp = chaotiDataAnalyse();
                    } else {
                        if (androidTotalAnalysisManager == null) {
                            androidTotalAnalysisManager = new AndroidTotalAnalysisManager(mContext);
                        }
                        mRecieveData += androidTotalAnalysisManager.ByteToHexString(buffer, byteLength);
                        flagTemp = androidDataAnalyse(buffer, byteLength);
                    }
                }
            }
        } catch (Exception e) {
            mRecieveData = "";
            e.printStackTrace();
        }
        return flagTemp;
    }

    private void analysisData(String dataStr) {
        if (mLink == 5 && !ControlDataSourceGlobalUtil.isRobot()) {
            if (dataStr == null) {
                return;
            }
            ProgramConfigWrapperInTSLibrary.GetInstance(mContext).setCanSendCommand(true);
            String[] lenthData = dataStr.split(" ");
            if (lenthData.length >= 56) {
                try {
                    mstrData = androidTotalAnalysisManager.analysisData(dataStr, ControlDataSourceGlobalUtil.p).split("/");
                    if (Double.isNaN(Double.parseDouble(mstrData[0]))) {
                        FLAG = false;
                        UnitLocationKeep.GetInstance(null).setDisUnit(1);
                        saveDistance(mstrData);
                        flag.put(FLAG, mstrData);
                        return;
                    }
                    angles = new String[11];
                    System.arraycopy(mstrData, 8, angles, 0, 11);
                    UnitLocationKeep.GetInstance(null).setAngleUnit(1);
                    saveAngle(angles);
                    if (mstrData.length > 7) {
                        if (Double.parseDouble(mstrData[0]) == 0) {
                            //角度
                            UnitLocationKeep.GetInstance(null).setAngleUnit(1);
                            FLAG = true;
                            flag.put(FLAG, angles);
                        } else {
                            //距离
                            FLAG = false;
                            UnitLocationKeep.GetInstance(null).setDisUnit(1);

                            saveDistance(mstrData);
                            flag.put(FLAG, mstrData);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                FileManage.saveLog( "指令长度不足", dataStr, "errorData.txt", false);
                if (SurveyPointInfoManager.GetInstance(mContext).getReadySurvey() != 0) {
                    if (dataStr.contains("03 00 00 11")) {
                        double[] nan = new double[12];
                        nan[0] = Double.NaN;
                        nan[1] = 100.0;
                        SurveyPointInfoManager.GetInstance(mContext).setCoorAndDis(nan);
                    }
                }
            }
        } else if (mLink == 5 && ControlDataSourceGlobalUtil.isRobot()) {
            if (dataStr == null) {
                return;
            }
            String[] s = dataStr.split(" ");
            if (s.length >= 48) {
                 try {
                     String[] len = dataStr.split(" ");
                     String ID = String.format("%s%s", len[3], len[2]);
                     if (ID.compareTo("5011") == 0) {
                         StringBuilder sb = new StringBuilder();
                         for (int i = 12; i < 12 + 32; i++) {
                             if (Integer.parseInt(len[i]) != 0) {
                                 sb.append(Integer.parseInt(len[i]) - 30);
                             }
                         }
                         SurveyPointInfoManager.GetInstance(mContext).setStrSN(sb.toString());
                         return;
                     } else {
                         String dataHead = String.format("%s%s%s%s", len[0], len[1], len[2], len[3]);
                         if (dataHead.compareTo("55aac190") == 0) {
                             if (paramSettingListener != null) {
                                 paramSettingListener.onDataPackConfirm(dataStr);
                             }
                         }
                         if (dataHead.compareTo("55aac290") == 0) {
                             if (paramSettingListener != null) {
                                 paramSettingListener.onFinishConfirm(dataStr);
                             }
                         }
                         if (dataHead.compareTo("55aa2190") == 0) {
                             int leicaATR_Confirm_status = Integer.parseInt(len[8]);
                             FileManage.saveLog( "监测过程", "照准过程，返回指令：" + dataStr, "commandLeica.txt", false);
                             if (leicaATR_Confirm_status == 1) {
                                 if (ControlCommandManager.Instance(null).isAtr()) {
                                     RxInfoObserve.getInstance().post(new DataRecieveAnaliyse.ATRStatue(1));
                                     TimeoutTimer.cancelTimer(mContext.getApplicationContext());
                                     FileManage.saveLog( "监测过程", "TS照准成功返回", "monitor.txt", false);
                                     ControlCommandManager.Instance(null).setAtr(false);
                                     if (SurveyPointInfoManager.GetInstance(mContext).isSurvey() && !ControlCommandManager.Instance(null).isDistance()) {
                                         String dis_Cmd = GlobleCommandManager.GetInstance().getOnlySurveyCmd(parmas);
                                         FileManage.saveLog( "监测过程", "TS发送测距" + dis_Cmd, "monitor.txt", false);
                                         ControlCommandManager.Instance(mContext).setDistance(true);
                                         SettingManager.GetInstance(mContext).sendSurveyCmd(dis_Cmd, 200);
                                     }
                                     if (onAtrListener != null) {
                                         onAtrListener.onAtrStatus(1);
                                     }
                                     if (onLeicaAtrListener != null) {
                                         onLeicaAtrListener.onAtrStatus(1);
                                     }
                                     if (parmas.RobotMode == 3 || parmas.RobotMode == 5) {
                                         if (isLostAtr) {
                                             isLostAtr = false;
                                             if ((parmas.SurveyMode == 1 || parmas.SurveyMode == 2) && ControlCommandManager.Instance(mContext).isContinuousMeas()) {
                                                 SettingManager.GetInstance(mContext).SendCommd(parmas, "Survey_Command");
                                             } else {
                                                 Log.e("过程 ", "atr_track1");
                                                 SettingManager.GetInstance(mContext).SendCommd(parmas, "atr_track");
                                             }
                                         } else {
                                             Log.e("过程 ", "atr_track2");
                                             SettingManager.GetInstance(mContext).SendCommd(parmas, "atr_track");
                                         }
                                     }
                                 }
                             } else if (leicaATR_Confirm_status == 2) {
                                 if (isLostAtr) {
                                     RxInfoObserve.getInstance().post(new DataRecieveAnaliyse.ATRStatue(2));
                                     if (onAtrListener != null) {
                                         onAtrListener.onAtrStatus(2);
                                     }
                                     if (onLeicaAtrListener != null) {
                                         onLeicaAtrListener.onAtrStatus(2);
                                     }
                                     ControlCommandManager.Instance(null).setNormal();
                                     isLostAtr = false;
                                     return;
                                 }
                                 if (ControlCommandManager.Instance(null).isAtr()) {
                                     FileManage.saveLog( "监测过程", "TS照准失败返回", "monitor.txt", false);
                                     TimeoutTimer.cancelTimer(mContext.getApplicationContext());
                                     RxInfoObserve.getInstance().post(new DataRecieveAnaliyse.ATRStatue(2));
                                     if (parmas.RobotMode != 3){
                                         double[] nan = new double[12];
                                         nan[0] = Double.NaN;
                                         nan[1] = 99.0;
                                         SurveyPointInfoManager.GetInstance(mContext).setCoorAndDis(nan);
                                         SurveyPointInfoManager.GetInstance(mContext).setReadySurvey(1);
                                         UnitLocationKeep.GetInstance(mContext).setTotalStationDis(mRecieveData);
                                     }
                                     if (onAtrListener != null) {
                                         onAtrListener.onAtrStatus(2);
                                     }
                                     if (onLeicaAtrListener != null) {
                                         onLeicaAtrListener.onAtrStatus(2);
                                     }
                                     ControlCommandManager.Instance(null).setDistance(true);
                                     ControlCommandManager.Instance(null).setAtr(false);
                                 }
                             }
                         }

                         if (dataHead.compareTo("55aa3190") == 0) {
                             int leicaLock_status = Integer.parseInt(len[8]);
                             RxInfoObserve.getInstance().post(new DataRecieveAnaliyse.LockingStatue(leicaLock_status));
                             FileManage.saveLog( "监测过程", "照准过程，返回指令：" + dataStr, "commandLeica.txt", false);
                             if (onAtrLockListener != null) {
                                 onAtrLockListener.onAtrLockStatus(leicaLock_status);
                             }
                             if (onLeicaLockListener != null) {
                                 onLeicaLockListener.onLeicaLockStatus(leicaLock_status);
                             }
                             if (leicaLock_status == 0) {
//                                失锁行为
                                 if (lockTargetTimer == null) {
                                     lockTargetTimer = new Timer();
                                     if (judgeAtrStatue == null) {
                                         judgeAtrStatue = new JudgeAtrStatue();
                                     }
                                     Log.e("surveyTag", "创建了失锁线程");
                                     lockTargetTimer.schedule(judgeAtrStatue, ControlDataSourceGlobalUtil.p.lost_wait_time * 1000L);
                                 }
                             } else if (leicaLock_status == 1) {
                                 if (lockTargetTimer != null) {
                                     lockTargetTimer.cancel();
                                     lockTargetTimer = null;
                                 }
                                 if (judgeAtrStatue != null) {
                                     judgeAtrStatue.cancel();
                                     judgeAtrStatue = null;
                                 }

                             } else if (leicaLock_status == 2) {
                                 FileManage.saveLog( "监测过程", "硬件停止锁定", "monitor.txt", false);
                                 SettingManager.GetInstance(null).SendCommd(ControlDataSourceGlobalUtil.p, "Robot_atr_unlock");
                                 if (parmas.lost_operate == 1) {
                                     Log.e("过程 ", "atr_track等待棱镜");
                                     SettingManager.GetInstance(mContext).SendCommd(parmas, "atr_track");
                                 }
                             } else if (leicaLock_status == 3) {
                                 if (needSurvey) {
                                     needSurvey = false;
                                     if (parmas.SurveyMode == 1 || parmas.SurveyMode == 2) {
                                         SettingManager.GetInstance(mContext).sendParamsCmd("Survey_Command", 200);
                                     }
                                 }
                                 if (lockTargetTimer != null) {
                                     lockTargetTimer.cancel();
                                     lockTargetTimer = null;
                                 }
                                 if (judgeAtrStatue != null) {
                                     judgeAtrStatue.cancel();
                                     judgeAtrStatue = null;
                                 }
                             }
                         }

                         if (dataHead.compareTo("55aa4190") == 0) {
                             int apfATR_Confirm_status = Integer.parseInt(len[8]);
                             FileManage.saveLog( "监测过程", "照准过程，返回指令：" + dataStr, "commandLeica.txt", false);
                             if (apfATR_Confirm_status == 1) {
                                 if (ControlCommandManager.Instance(null).isPS()) {
                                     FileManage.saveLog( "监测过程", "APF照准成功返回", "monitor.txt", false);
                                     TimeoutTimer.cancelTimer(mContext.getApplicationContext());
                                     RxInfoObserve.getInstance().post(new DataRecieveAnaliyse.ATRStatue(1));
                                     ControlCommandManager.Instance(null).setDistance(true);
                                     ControlCommandManager.Instance(null).setPS(false);
                                     if (parmas.RobotMode != 3){
                                         double[] nan = new double[12];
                                         nan[0] = Double.NaN;
                                         nan[1] = 98.0;
                                         SurveyPointInfoManager.GetInstance(mContext).setCoorAndDis(nan);
                                         SurveyPointInfoManager.GetInstance(mContext).setReadySurvey(1);
                                         UnitLocationKeep.GetInstance(mContext).setTotalStationDis(mRecieveData);
                                     }
                                     if (onAtrListener != null) {
                                         onAtrListener.onAtrStatus(1);
                                     }
                                     if (onLeicaAtrListener != null) {
                                         onLeicaAtrListener.onAtrStatus(1);
                                     }
                                     if (parmas.RobotMode == 3 || parmas.RobotMode == 5) {
                                         if (isLostAtr) {
                                             isLostAtr = false;
                                             if ((parmas.SurveyMode == 1 || parmas.SurveyMode == 2) && ControlCommandManager.Instance(mContext).isContinuousMeas()) {
                                                 SettingManager.GetInstance(mContext).SendCommd(parmas, "Survey_Command");
                                             } else {
                                                 Log.e("过程 ", "atr_track3");
                                                 SettingManager.GetInstance(mContext).SendCommd(parmas, "atr_track");
                                             }
                                             return;
                                         }
                                         Log.e("过程 ", "atr_track4");
                                         SettingManager.GetInstance(mContext).SendCommd(parmas, "atr_track");
                                     }

                                 }
                             } else if (apfATR_Confirm_status == 2) {
                                 if (isLostAtr) {
                                     RxInfoObserve.getInstance().post(new DataRecieveAnaliyse.ATRStatue(2));
                                     if (onAtrListener != null) {
                                         onAtrListener.onAtrStatus(2);
                                     }
                                     if (onLeicaAtrListener != null) {
                                         onLeicaAtrListener.onAtrStatus(2);
                                     }
                                     ControlCommandManager.Instance(null).setNormal();
                                     isLostAtr = false;
                                     return;
                                 }
                                 if (ControlCommandManager.Instance(null).isPS()) {
                                     FileManage.saveLog( "监测过程", "TS照准失败返回", "monitor.txt", false);
                                     TimeoutTimer.cancelTimer(mContext.getApplicationContext());
                                     RxInfoObserve.getInstance().post(new DataRecieveAnaliyse.ATRStatue(2));
                                     if (parmas.RobotMode != 3) {
                                         double[] nan = new double[12];
                                         nan[0] = Double.NaN;
                                         nan[1] = 99.0;
                                         SurveyPointInfoManager.GetInstance(mContext).setCoorAndDis(nan);
                                         SurveyPointInfoManager.GetInstance(mContext).setReadySurvey(1);
                                         UnitLocationKeep.GetInstance(mContext).setTotalStationDis(mRecieveData);
                                     }
                                     if (onAtrListener != null) {
                                         onAtrListener.onAtrStatus(2);
                                     }
                                     if (onLeicaAtrListener != null) {
                                         onLeicaAtrListener.onAtrStatus(2);
                                     }
                                     ControlCommandManager.Instance(null).setDistance(true);
                                     ControlCommandManager.Instance(null).setPS(false);
                                 }
                             }
                         }
                         if (dataHead.compareTo("55aae190") == 0) {
                             FileManage.saveLog( "监测过程", "仪器转动状态返回" + dataStr, "commandLeica.txt", false);
                             FileManage.saveLog( "监测过程", "仪器转动状态返回" + dataStr, "monitor.txt", false);
                             int leicaMotor_status = Integer.parseInt(len[8]);
                             if ((leicaMotor_status == 1 || leicaMotor_status == 2)) {
                                 if (parmas.RobotMode == 3 || parmas.RobotMode == 5) {
                                     if (isLostAtr) {
                                         isLostAtr = false;
                                         if ((parmas.SurveyMode == 1 || parmas.SurveyMode == 2) && ControlCommandManager.Instance(mContext).isContinuousMeas()) {
                                             SettingManager.GetInstance(mContext).SendCommd(parmas, "Survey_Command");
                                         } else {
                                             Log.e("过程 ", "atr_track5");
                                             SettingManager.GetInstance(mContext).SendCommd(parmas, "atr_track");
                                         }
                                         return;
                                     }
                                     Log.e("过程 ", "atr_track6");
                                     SettingManager.GetInstance(mContext).SendCommd(parmas, "atr_track");
                                 }
                                 TimeoutTimer.cancelTimer(mContext.getApplicationContext());
                                 FileManage.saveLog( "监测过程", "TS仪器转动返回" + leicaMotor_status, "monitor.txt", false);
                                 if (ControlCommandManager.Instance(null).isMotorRotate()) {
                                     ControlCommandManager.Instance(null).setStopDisEasy(false);
                                     RxInfoObserve.getInstance().post(new DataRecieveAnaliyse.RotateStatue(leicaMotor_status));
                                     FileManage.saveLog( "监测过程", "转动返回告知领航", "monitor.txt", false);
                                     ControlCommandManager.Instance(null).setIsMotorRotate(false);
                                     if (onRotateListener != null) {
                                         onRotateListener.onRotateStatus(leicaMotor_status);
                                     }
                                     if (onLeicaRotateListener != null) {
                                         onLeicaRotateListener.onRotateStatus(leicaMotor_status);
                                     }
                                 }
                             }
                             if (ControlDataSourceGlobalUtil.p.RobotMode == 5){
                                 RxInfoObserve.getInstance().post(new DataRecieveAnaliyse.LockingStatue(0));
                             }
                         }
                         if (dataHead.compareTo("55aae090") == 0) {
                             //电机转动全站确认
                             Log.e( "监测过程", "TS仪器转动全站确认" + dataStr);
                             if (lockTargetTimer != null) {
                                 lockTargetTimer.cancel();
                                 lockTargetTimer = null;
                             }
                             if (judgeAtrStatue != null) {
                                 judgeAtrStatue.cancel();
                                 judgeAtrStatue = null;
                             }
                             FileManage.saveLog( "监测过程", "TS转动指令全站确认", "commandLeica.txt", false);
                             FileManage.saveLog( "监测过程", "TS仪器转动全站确认" + dataStr, "monitor.txt", false);
                             ControlCommandManager.Instance(null).setIsMotorRotate(true);
                         }
                         if (dataHead.compareTo("55aa2090") == 0) {
                             Log.e( "监测过程", "ATR照准指令全站确认" + dataStr);
                             if (lockTargetTimer != null) {
                                 lockTargetTimer.cancel();
                                 lockTargetTimer = null;
                             }
                             if (judgeAtrStatue != null) {
                                 judgeAtrStatue.cancel();
                                 judgeAtrStatue = null;
                             }
                             ControlCommandManager.Instance(null).setAtr(true);
                         }
                         if (dataHead.compareTo("55aa3090") == 0) {
                             Log.e( "监测过程", "LOCK指令全站确认" + dataStr);
                             ControlCommandManager.Instance(null).setLock(true);
                         }
                         if (dataHead.compareTo("55aa4090") == 0 || dataHead.compareTo("55aa4490") == 0) {
                             Log.e( "监测过程", "APF照准指令全站确认" + dataStr);
                             if (lockTargetTimer != null) {
                                 lockTargetTimer.cancel();
                                 lockTargetTimer = null;
                             }
                             if (judgeAtrStatue != null) {
                                 judgeAtrStatue.cancel();
                                 judgeAtrStatue = null;
                             }
                             ControlCommandManager.Instance(null).setPS(true);

                         }
                         if (dataHead.compareTo("55aa1090") == 0) {
                             RxInfoObserve.getInstance().post(new DataRecieveAnaliyse.LockingStatue(0));
                             if (onAtrLockListener != null) {
                                 onAtrLockListener.onAtrLockStatus(0);
                             }
                             if (onLeicaLockListener != null) {
                                 onLeicaLockListener.onLeicaLockStatus(0);
                             }
                         }
                         if (dataHead.compareTo("55aa1190") == 0) {
                             int leicaUnlock_status = Integer.parseInt(len[8]);
                             if (leicaUnlock_status == 0) {
                                 if (!SettingManager.stopMotor) {
                                     String cmd = baseCalculateManager.createCommand("9011", "0");
                                     SettingManager.GetInstance(mContext).sendSurveyCmd(cmd, 100);
                                 } else {
                                     RxInfoObserve.getInstance().post(new DataRecieveAnaliyse.RotateStatue(4));
                                     if (onRotateListener != null) {
                                         onRotateListener.onRotateStatus(4);
                                     }
                                     if (onLeicaRotateListener != null) {
                                         onLeicaRotateListener.onRotateStatus(4);
                                     }
                                 }
                             } else if (leicaUnlock_status == 1) {
                                 RxInfoObserve.getInstance().post(new DataRecieveAnaliyse.RotateStatue(3));
                                 if (onRotateListener != null) {
                                     onRotateListener.onRotateStatus(3);
                                 }
                                 if (onLeicaRotateListener != null) {
                                     onLeicaRotateListener.onRotateStatus(3);
                                 }
                             }
                             SettingManager.stopMotor = true;
                             if (ControlDataSourceGlobalUtil.p.RobotMode == 5){
                                 RxInfoObserve.getInstance().post(new DataRecieveAnaliyse.LockingStatue(0));
                             }
                         }
                         if (dataHead.compareTo("55aae290") == 0) {
                             ControlCommandManager.Instance(null).setIsMotorRotateDiff(true);
                         }
                         if (dataHead.compareTo("55aae390") == 0) {
                             int leicaMotorDiff_status = Integer.parseInt(len[8]);
                             if (leicaMotorDiff_status == 1 || leicaMotorDiff_status == 2) {
                                 RxInfoObserve.getInstance().post(new DataRecieveAnaliyse.RotateStatue(leicaMotorDiff_status));
                                 if (ControlCommandManager.Instance(null).isMotorRotateDiff()) {
                                     ControlCommandManager.Instance(null).setIsMotorRotateDiff(false);
                                     try {
                                         Thread.sleep(500);
                                     } catch (InterruptedException e) {
                                         e.printStackTrace();
                                     }
                                     if (onRotateListener != null) {
                                         onRotateListener.onRotateStatus(leicaMotorDiff_status);
                                     }
                                     if (onLeicaRotateListener != null) {
                                         onLeicaRotateListener.onRotateStatus(leicaMotorDiff_status);
                                     }
                                 }
                             }
                         }
                         if (dataHead.compareTo("55aaff90") == 0) {
                             // each part is parsed on its own; a part that fails to parse stays empty
                             String versionMA = "";
                             try {
                                 versionMA = "ROT-MA." + Tools.hexStr2decStr(len[12]) + "."
                                         + Tools.hexStr2decStr(len[13]) + "." + Tools.hexStr2decStr(len[14])
                                         + Tools.hexStr2decStr(len[15]) + Tools.hexStr2decStr(len[16]) +
                                         "." + Tools.hexStr2decStr(len[17]) + Tools.hexStr2decStr(len[18])
                                         + Tools.hexStr2decStr(len[19]) + ".bin";
                             } catch (NumberFormatException e) {
                                 e.printStackTrace();
                             }
                             String versionMB = "";
                             try {
                                 versionMB = "ROT-MB." + Tools.hexStr2decStr(len[20]) + "."
                                         + Tools.hexStr2decStr(len[21]) + "." + Tools.hexStr2decStr(len[22])
                                         + Tools.hexStr2decStr(len[23]) + Tools.hexStr2decStr(len[24]) +
                                         "." + Tools.hexStr2decStr(len[25]) + Tools.hexStr2decStr(len[26])
                                         + Tools.hexStr2decStr(len[27]) + ".hex";
                             } catch (NumberFormatException e) {
                                 e.printStackTrace();
                             }
                             String versionMoA = "";
                             try {
                                 versionMoA = "ROT-MoA." + Tools.hexStr2decStr(len[28])
                                         + "." + Tools.hexStr2decStr(len[29]) + "."
                                         + Tools.hexStr2decStr(len[30]) + Tools.hexStr2decStr(len[31])
                                         + Tools.hexStr2decStr(len[32]) +
                                         "." + Tools.hexStr2decStr(len[33])
                                         + Tools.hexStr2decStr(len[34])
                                         + Tools.hexStr2decStr(len[35]) + ".bin";
                             } catch (NumberFormatException e) {
                                 e.printStackTrace();
                             }
                             String versionMoB = "";
                             try {
                                 versionMoB = "ROT-MoB." + Tools.hexStr2decStr(len[36])
                                         + "." + Tools.hexStr2decStr(len[37])
                                         + "." + Tools.hexStr2decStr(len[38])
                                         + Tools.hexStr2decStr(len[39])
                                         + Tools.hexStr2decStr(len[40]) +
                                         "." + Tools.hexStr2decStr(len[41])
                                         + Tools.hexStr2decStr(len[42])
                                         + Tools.hexStr2decStr(len[43]) + ".hex";
                             } catch (NumberFormatException e) {
                                 e.printStackTrace();
                             }
                             ControlDataSourceGlobalUtil.setMotorVersion(versionMA + "," + versionMB + "," + versionMoA + "," + versionMoB);
                         }
                         if (dataHead.compareTo("55aac090") == 0) {
                             if (len[8].compareTo("20") == 0) {
                                 String ATRAVersion = "ROT-ATRA." + Tools.hexStr2decStr(len[12]) + "."
                                         + Tools.hexStr2decStr(len[13]) + "." + Tools.hexStr2decStr(len[14])
                                         + Tools.hexStr2decStr(len[15]) + Tools.hexStr2decStr(len[16]) +
                                         "." + Tools.hexStr2decStr(len[17]) + Tools.hexStr2decStr(len[18]);
                                 String ATRBVersion = "ROT-ATRB." + Tools.hexStr2decStr(len[20]) + "."
                                         + Tools.hexStr2decStr(len[21]) + "." + Tools.hexStr2decStr(len[22])
                                         + Tools.hexStr2decStr(len[23]) + Tools.hexStr2decStr(len[24]) +
                                         "." + Tools.hexStr2decStr(len[25]) + Tools.hexStr2decStr(len[26]);
                                 ControlDataSourceGlobalUtil.setAtrVersion(ATRAVersion + "," + ATRBVersion);
                             }
                         }
                         if (dataHead.compareTo("55aa5090") == 0) {
                             if (onLaserAdjustListener != null) {
                                 onLaserAdjustListener.onEnterListener();
                             }
                         }

                         if (dataHead.compareTo("55aad090") == 0) {
                             ControlDataSourceGlobalUtil.resetCalibration();
                             ControlCommandManager.Instance(null).setIsCalibration(true);
                             if (onCalibrationListener != null) {
                                 onCalibrationListener.onEnterListener(true);
                             }
                         }
                         if (dataHead.compareTo("55aad190") == 0) {
                             int x = (int) StringUtil.hexStringToAlgorism(len[7] + len[6] + len[5] + len[4]);
                             int y = (int) StringUtil.hexStringToAlgorism(len[11] + len[10] + len[9] + len[8]);
                             ControlDataSourceGlobalUtil.setCalibrationX(x);
                             ControlDataSourceGlobalUtil.setCalibrationY(y);
                             if (onCalibrationListener != null) {
                                 onCalibrationListener.onCalibrationData(x, y);
                             }
                         }
                         if (dataHead.compareTo("55aad290") == 0) {
                             if (onCalibrationListener != null) {
                                 onCalibrationListener.onWritListener(true);
                             }
                         }
                         if (dataHead.compareTo("55aad390") == 0) {
                             if (onCalibrationListener != null) {
                                 onCalibrationListener.onWritListener(true);
                             }
                         }

                         if (dataHead.compareTo("55aac890") == 0) {
                             if (atrRateListener != null) {
                                 atrRateListener.onModeReturn();
                             }
                         }
                         if (dataHead.compareTo("55aac990") == 0) {
                             int count = Integer.parseInt(len[7] + len[6] + len[5] + len[4], 16);
                             if (atrRateListener != null) {
                                 atrRateListener.onPointCount(count);
                             }
                         }
                         if (dataHead.compareTo("55aac390") == 0) {
                             if (atrRateListener != null) {
                                 atrRateListener.onLightChanged();
                             }
                         }
                         if (dataHead.compareTo("55aac490") == 0) {
                             if (atrRateListener != null) {
                                 atrRateListener.onWroteLightParam();
                             }
                         }
                         if (dataHead.compareTo("55aac590") == 0) {
                             if (atrRateListener != null) {
                                 atrRateListener.onWroteOtherParam();
                             }
                         }
                         if (dataHead.compareTo("55aac690") == 0) {
                             if (atrRateListener != null) {
                                 atrRateListener.onPSChanged(true);
                             }
                         }
                         if (dataHead.compareTo("55aac790") == 0) {
                             if (atrRateListener != null) {
                                 atrRateListener.onPSChanged(false);
                             }
                         }
                         if (dataHead.compareTo("55aa2790") == 0) {
                             Log.e( "NS新增测试", "atr定位公差获取" + dataStr);
                             Parmas parmas = ContentProviderManager.query(1);
                             parmas.atrToleranceH = StringUtil.changeHexStrToDegree(String.format("%s%s%s%s", len[7], len[6], len[5], len[4]));
                             parmas.atrToleranceV = StringUtil.changeHexStrToDegree(String.format("%s%s%s%s", len[11], len[10], len[9], len[8]));
                             ContentProviderManager.Instance(mContext).update(1, parmas);
                         }
                     }
                     mstrData = surveyDataAnalysisManager.analysisData(dataStr, ControlDataSourceGlobalUtil.p).split("/");
                     if (mstrData.length < 11) {
                         return;
                     }
                     angles = new String[11];
                     System.arraycopy(mstrData, 8, angles, 0, 11);
                     UnitLocationKeep.GetInstance(null).setAngleUnit(1);
                     saveAngle(angles);
                     if (mstrData.length > 7) {
                         if (Double.parseDouble(mstrData[0]) == 0) {
                             //角度
                             UnitLocationKeep.GetInstance(null).setAngleUnit(1);
                             FLAG = true;
                             flag.put(FLAG, angles);
                         } else if (Double.parseDouble(mstrData[7]) == 0) {
                             //角度
                             UnitLocationKeep.GetInstance(null).setAngleUnit(1);
                             FLAG = true;
                             flag.put(FLAG, angles);
                             isLegal = true;
                         } else {
                             FLAG = false;
                             UnitLocationKeep.GetInstance(null).setDisUnit(1);
                             if (SurveyPointInfoManager.GetInstance(null).isSurvey()) {
                                 // low-temperature robots: distances in the 34-61 range within 0.002 of the last one are replaced by the last one plus a small offset
                                 if (ControlDataSourceGlobalUtil.isLowTemperatureRobot()) {
                                     double currentDistance = Double.parseDouble(mstrData[0]);
                                     if (!ProgramConfigWrapperInTSLibrary.GetInstance(null).hasLastDistance()) {
                                         if (currentDistance >= 35 && currentDistance <= 60) {
                                             ProgramConfigWrapperInTSLibrary.GetInstance(null).setLastDistanceStatus(true);
                                             ProgramConfigWrapperInTSLibrary.GetInstance(null).setLastDistance(String.valueOf(currentDistance));
                                         }
                                     } else {
                                         if (((currentDistance >= 34)) && ((currentDistance <= 61))) {
                                             double lastDis = ProgramConfigWrapperInTSLibrary.GetInstance(null).getLastDistance();
                                             if (Math.abs(lastDis - currentDistance) <= 0.002) {
                                                 Random random = new Random();
                                                 double disChanged = (random.nextInt(4)%5)/10000.0;
                                                 currentDistance = lastDis + disChanged;
                                                 mstrData[0] = String.valueOf(currentDistance);
                                             } else {
                                                 ProgramConfigWrapperInTSLibrary.GetInstance(null).setLastDistance(String.valueOf(currentDistance));
                                             }
                                         } else {
                                             ProgramConfigWrapperInTSLibrary.GetInstance(null).setLastDistanceStatus(false);
                                         }
                                     }
                                 }
                                 FileManage.saveLog( "测量指令返回", dataStr, "commandLeica.txt", false);
                                 if (ControlCommandManager.Instance(mContext).isLock() && Double.isNaN(Double.parseDouble(mstrData[0]))) {
                                     String cmd;
                                     if (parmas.SurveyMode == 1) {
                                         cmd = baseCalculateManager.createCommand(parmas.DistanceLeast == 1 ? "0450" : "0430", String.valueOf(0));
                                     } else if (parmas.SurveyMode == 2) {
                                         cmd = baseCalculateManager.createCommand(parmas.DistanceLeast == 1 ? "0470" : "0430", String.valueOf(0));
                                     } else {
                                         cmd = baseCalculateManager.createCommand(parmas.DistanceLeast == 1 ? "0450" : "0430", String.valueOf(0));
                                     }
                                     SettingManager.GetInstance(mContext).sendCommandProcess(cmd, 100);
                                     Log.e( "过程 ", "跟踪模式下测距失败，等待失锁动作");
                                 } else {
                                     saveDistance(mstrData);
                                 }
                             }
                         }
                     }
                 }catch (Exception e) {
                     ControlCommandManager.Instance(null).setDistance(true);
                     e.printStackTrace();
                 }
             } else {
                 FileManage.saveLog( "指令长度不足", dataStr, "errorData.txt", false);
                 if (SurveyPointInfoManager.GetInstance(mContext).getReadySurvey() != 0){
                     if (dataStr.contains("03 00 00 11")) {
                         double[] nan = new double[12];
                         nan[0] = Double.NaN;
                         nan[1] = 100.0;
                         SurveyPointInfoManager.GetInstance(mContext).setCoorAndDis(nan);
                     }
                 }
           }
        }
    }

    private HashMap<Boolean, String[]> leicaDataAnaylse() {
        HashMap<Boolean, String[]> datatemp = new HashMap<>();
        if (mRecieveData.endsWith("\r\n")) {
            final LeicaAnalysisManager leicaAnalysisManager = new LeicaAnalysisManager();
            if (mRecieveData.length() > 30) {
                if (mRecieveData.startsWith("2") || mRecieveData.startsWith("*2")) {
                    final String[] allData = mRecieveData.split("\r\n");
                    String[] angleHV = new String[2];
                    String[] mStrAllData = null;
                    if (mRecieveData.startsWith("2")) {
                        UnitLocationKeep.GetInstance(mContext).setGSIUnit(0);
                    } else {
                        UnitLocationKeep.GetInstance(mContext).setGSIUnit(1);
                    }
                    for (final String data : allData) {
                        if (data.startsWith("21") || data.startsWith("*21")) {
                            angleHV[1] = leicaAnalysisManager.getAngle(data).split("/")[0];
                        } else if (data.startsWith("22") || data.startsWith("*22")) {
                            angleHV[0] = leicaAnalysisManager.getAngle(data).split("/")[0];
                        } else if (data.startsWith("31") || data.startsWith("*31")) {
                            //距离
                            mStrAllData = leicaAnalysisManager.getDistance(data).split("/");
                            UnitLocationKeep.GetInstance(null).setDisUnit(Integer.parseInt(mStrAllData[mStrAllData.length - 1]) + 1);
                        }
                        int unit = Integer.parseInt(leicaAnalysisManager.getAngle(data).split("/")[1]);
                        // unit 4 comes as D°M′S″, which the angle readers take as unit 1
                        UnitLocationKeep.GetInstance(null).setAngleUnit(unit == 4 ? 1 : unit);
                    }
                    if (angleHV[0] != null && angleHV[1] != null) {
                        //角度
                        FLAG = true;
                        datatemp.put(FLAG, angleHV);
                        saveAngle(angleHV);
                    } else if (mStrAllData == null) {
                        return datatemp;
                    } else {
                        //距离
                        FLAG = false;
                        datatemp.put(FLAG, mStrAllData);
                        saveDistance(mStrAllData);
                    }
                } else {
                    mRecieveData = "";
                    return datatemp;
                }
            } else {
                if (mRecieveData.startsWith("31") || mRecieveData.startsWith("*31") && mRecieveData.endsWith("\r\n")) {
                    final String[] mAllData = leicaAnalysisManager.getDistance(mRecieveData).split("/");
                    UnitLocationKeep.GetInstance(null).setDisUnit(Integer.parseInt(mAllData[mAllData.length - 1]) + 1);
                    FLAG = false;
                    datatemp.put(FLAG, mAllData);
                    saveDistance(mAllData);
                } else {
                    return datatemp;
                }
            }
            mRecieveData = "";
        }
        return datatemp;
    }

    private HashMap<Boolean, String[]> nikonDataAnaylse() {
        HashMap<Boolean, String[]> datatemp = new HashMap<>();
        final NikonAnalysisManager nikonAnalysisManager = new NikonAnalysisManager();
        if (mRecieveData.endsWith("\r\n")) {
            if (mRecieveData.length() > 30) {
                final String[] allData = mRecieveData.split("\r\n");
                String[] angleHV = new String[2];
                String[] mStrAllData = null;
                for (final String data : allData) {
                    if (data.length() > 15) {
                        if (data.contains("SD")) {
                            //距离
                            mStrAllData = nikonAnalysisManager.getDistance(data, 1, 1).split("/");
                            UnitLocationKeep.GetInstance(null).setDisUnit(1);
                            if (mLink == 4) {
                                TopDeviceManage.GetInstance(null,null).SendCommand(GlobleCommandManager.GetInstance().refreshDistance());
                            }
                        } else if (data.contains("VA")) {
                            //竖向
                            UnitLocationKeep.GetInstance(null).setAngleUnit(1);
                            angleHV[0] = nikonAnalysisManager.getAngle(data, 1);
                        } else if (data.contains("HA")) {
                            //横向
                            angleHV[1] = nikonAnalysisManager.getAngle(data, 1);
                        }

                        if (angleHV[0] != null && angleHV[1] != null) {
                            //角度
                            FLAG = true;
                            datatemp.put(FLAG, angleHV);
                            saveAngle(angleHV);
                        } else if (mStrAllData == null) {
                            continue;
                        } else {
                            //距离
                            FLAG = false;
                            datatemp.put(FLAG, mStrAllData);
                            saveDistance(mStrAllData);
                        }
                        mRecieveData = "";
                    }
                }
            }
        }
        return datatemp;
    }

    private HashMap<Boolean, String[]> sokkiaDataAnalyse() {
        HashMap<Boolean, String[]> ss = new HashMap<>();
        if (mRecieveData.length() > 20) {
            final SokkiaAnalysisManager sokkiaAnalysisManager = new SokkiaAnalysisManager();
            if (mRecieveData.contains("B")) {
                mRecieveData = mRecieveData.substring(mRecieveData.indexOf("B"));
            }
            //参数
            if (mRecieveData.contains("B") && mRecieveData.startsWith("B") && mRecieveData.contains("\r\n")) {
                final int[] parm = sokkiaAnalysisManager.getParm(mRecieveData);
                UnitLocationKeep.GetInstance(null).setParmas(parm);
                mRecieveData = "";
            }
            if (mRecieveData.endsWith("\r\n")) {
                if (Integer.parseInt(mRecieveData.split(" ")[0]) == 0) {
                    //角度
                    FLAG = true;
                    final String[] straData = sokkiaAnalysisManager.getAngle(mRecieveData, UnitLocationKeep.GetInstance(null).getAngleUnit(), UnitLocationKeep.GetInstance(null).getAngleLestnest()).split("/");
                    ss.put(FLAG, straData);
                    saveAngle(straData);
                } else {
                    //距离
                    FLAG = false;
                    final String[] straData = sokkiaAnalysisManager.GetDistance(mRecieveData, UnitLocationKeep.GetInstance(null).getAngleUnit(), UnitLocationKeep.GetInstance(null).getAngleLestnest(), UnitLocationKeep.GetInstance(null).getDistanceUnit()).split("/");
                    ss.put(FLAG, straData);
                    saveDistance(straData);
                }
                mRecieveData = "";
            }
        }
        return ss;
    }

    private  HashMap<Boolean, String[]> southDataAnaylse() {
        HashMap<Boolean, String[]> flag = new HashMap<>();
        try {
            if (mRecieveData.isEmpty() || mRecieveData.equalsIgnoreCase(" ")) {
                return flag;
            } else {
                if (mRecieveData.contains("<")) {
                    mRecieveData = mRecieveData.substring(mRecieveData.indexOf("<"));
                } else if (mRecieveData.contains("?")) {
                    mRecieveData = mRecieveData.substring(mRecieveData.indexOf("?"));
                } else if (mRecieveData.contains("U")) {
                    mRecieveData = mRecieveData.substring(mRecieveData.indexOf("U"));
                }

                if (mRecieveData.startsWith("<") && mRecieveData.length() > 20) {
                    if (mRecieveData.contains("<") && mRecieveData.contains("\r\n")) {
                        // 角度
                        FLAG = true;
                        String[] angle = mCalculate.transAngle(mRecieveData);
                        UnitLocationKeep.GetInstance(null).setAngleUnit(Integer.parseInt(angle[2]));
                        flag.put(FLAG, angle);
                        UnitLocationKeep.GetInstance(mContext).setTotalStationAngle(mRecieveData);
                        saveAngle(angle);
                        mRecieveData = "";
                    }
                } else if (mRecieveData.startsWith("?") && mRecieveData.length() > 40) {
                    if (mRecieveData.substring(2).contains("?")) {
                        mRecieveData = "";
                        return flag;
                    }
                    if (mRecieveData.startsWith("?") && mRecieveData.contains("\r\n")) {
                        FLAG = false;
                        String[] distance = mCalculate.transDistances(mRecieveData);
                        flag.put(FLAG, distance);
                        final int[] parms = {Integer.parseInt(distance[6]), Integer.parseInt(distance[5]), 0, 0, Integer.parseInt(distance[4])};
                        UnitLocationKeep.GetInstance(null).setParmas(parms);
                        saveDistance(distance);
                        mRecieveData = "";
                    }
                } else if (mRecieveData.contains("U") && mRecieveData.contains("\r\n")) {
                    String[] coord = controlCommand.getCoord(mRecieveData, 1).split("/");
                    SurveyPointInfoManager.GetInstance(null).setCoorAndDis(mCalculate.transCoorAndDis(0, 0, 0,
                            Double.parseDouble(coord[1]), Double.parseDouble(coord[2]), Double.parseDouble(coord[3]),
                            mCalculate.transAngleToDouble(coord[0]), 0, Double.parseDouble(coord[4]),
                            Double.parseDouble(coord[5]), Double.parseDouble(coord[6]), 1));
                    final int[] parms = {Integer.parseInt(coord[5]), Integer.parseInt(coord[6]), 0, 0, Integer.parseInt(coord[4])};
                    UnitLocationKeep.GetInstance(null).setParmas(parms);
                    mRecieveData = "";
                }
                if (mRecieveData.length() > 128) {
                    mRecieveData = "";
                }
            }
        } catch (Exception e) {
            mRecieveData = "";
        }
        return flag;
    }

    private HashMap<Boolean, String[]> topconDataAnalyse() {
        HashMap<Boolean, String[]> flag = new HashMap<>();
        try {
            if (mRecieveData.isEmpty() || mRecieveData.equalsIgnoreCase(" ")) {
                return flag;
            } else {
                if (mRecieveData.contains("<")) {
                    mRecieveData = mRecieveData.substring(mRecieveData.indexOf("<"));
                } else if (mRecieveData.contains("?")) {
                    mRecieveData = mRecieveData.substring(mRecieveData.indexOf("?"));
                } else if (mRecieveData.contains("'")) {
                    mRecieveData = mRecieveData.substring(mRecieveData.indexOf("'"));
                } else if (mRecieveData.contains("(")) {
                    mRecieveData = mRecieveData.substring(mRecieveData.indexOf("("));
                }
                if ((mRecieveData.startsWith("<") || (mRecieveData.startsWith("'") && mRecieveData.length() > 20))) {
                    if ((mRecieveData.startsWith("<") && mRecieveData.contains("\r\n")) || (mRecieveData.startsWith("'") && mRecieveData.contains("\r\n"))) {
                        // 角度
                        FLAG = true;
                        String[] angle = mCalculate.transAngle(mRecieveData);
                        UnitLocationKeep.GetInstance(null).setAngleUnit(Integer.parseInt(angle[2]));
                        flag.put(FLAG, angle);
                        UnitLocationKeep.GetInstance(mContext).setTotalStationAngle(mRecieveData);
                        saveAngle(angle);
                        mRecieveData = "";
                    }
                } else if (mRecieveData.startsWith("?") || (mRecieveData.startsWith("(") && mRecieveData.length() > 40)) {
                    if (mRecieveData.substring(2).contains("?")) {
                        mRecieveData = "";
                        return flag;
                    }
                    if (mRecieveData.startsWith("?") || (mRecieveData.startsWith("(") && mRecieveData.contains("\r\n"))) {
                        FLAG = false;
                        String[] distance = mCalculate.transDistances(mRecieveData);
                        flag.put(FLAG, distance);
                        final int[] parms = {Integer.parseInt(distance[6]), Integer.parseInt(distance[5]), 0, 0, Integer.parseInt(distance[4])};
                        UnitLocationKeep.GetInstance(null).setParmas(parms);
                        saveDistance(distance);
                        mRecieveData = "";
                    }
                }
                if (mRecieveData.length() > 128) {
                    mRecieveData = "";
                }
            }
        } catch (Exception e) {
            mRecieveData = "";
        }
        return flag;
    }

    private HashMap<Boolean, String[]> androidDataAnalyse(final byte[] buffer, int bytesAvailable) {
        if (mRecieveData.contains(CommandConstantUtil.commandHead)) {
            mRecieveData = mRecieveData.substring(mRecieveData.indexOf(CommandConstantUtil.commandHead));
            while (mRecieveData.contains(CommandConstantUtil.commandEnd)) {
                index = mRecieveData.indexOf(CommandConstantUtil.commandEnd) + CommandConstantUtil.commandEnd.length();
                String data = mRecieveData.substring(mRecieveData.indexOf(CommandConstantUtil.commandHead), index);
                mRecieveData = mRecieveData.substring(data.length()).replaceFirst(" ", "");
                analysisData(data);
            }
        }
        return flag;
    }

    private HashMap<Boolean, String[]> chaotiDataAnalyse() {
        if (mRecieveData.contains("55 aa")) {
            mRecieveData = mRecieveData.substring(mRecieveData.indexOf("55 aa"));
            while (mRecieveData.contains("aa 55")) {
                index = mRecieveData.indexOf("aa 55") + 5;
                String data = mRecieveData.substring(mRecieveData.indexOf("55 aa"), index);
                mRecieveData = mRecieveData.substring(data.length()).replaceFirst(" ", "");

                analysisData(data);
            }
        }
        if (mRecieveData.length() > 1028) {
            mRecieveData = "";
        }
        return flag;
    }

    public HashMap<Boolean, String[]> test() {
        if (mRecieveData.contains("55 aa")) {
            mRecieveData = mRecieveData.substring(mRecieveData.indexOf("55 aa"));
            while (mRecieveData.contains("aa 55 ")) {
                index = mRecieveData.indexOf("aa 55") + 5;
                String data = mRecieveData.substring(mRecieveData.indexOf("55 aa"), index);
                mRecieveData = mRecieveData.substring(data.length()).replaceFirst(" ", "");

                String[] allData = data.split(" ");
                if (allData.length >= 12) {
                    final String[] skOfA100 = new String[4];
                    System.arraycopy(allData, 3, skOfA100, 0, 4);
                    final String[] a100 = new String[4];
                    System.arraycopy(allData, 7, a100, 0, 4);
                    String aaa = calculate.anglePrintf((int)asci_Trans(skOfA100, 4), 3, 2);
                    String bbb = calculate.anglePrintf((int)asci_Trans(a100, 4), 3, 2);

                    String distance = "" + 0 + "/" + 0.0000 + "/" + 0.0000 + "/" + 0.0000 + "/" + 0 + "/" + 0 + "/"
                            + 0 + "/" + 0 + "/" + aaa + "/" + bbb + "/" + 0 + "/" +
                            0 + "/" + 0 + "/" + 0 + "/" + 0 + "/" + 0 + "/" + (float) 1013 + "/" + 0 + "/" + 0;

                    mstrData = distance.split("/");
                    angles = new String[11];
                    System.arraycopy(mstrData, 8, angles, 0, 11);
                    UnitLocationKeep.GetInstance(null).setAngleUnit(1);
                    saveAngle(angles);
                    if (mstrData.length > 7) {
                        if (Double.parseDouble(mstrData[0]) == 0) {
                            //角度
                            UnitLocationKeep.GetInstance(null).setAngleUnit(1);
                            FLAG = true;
                            flag.put(FLAG, angles);
                        } else {
                            //距离
                            FLAG = false;
                            UnitLocationKeep.GetInstance(null).setDisUnit(1);
                            saveDistance(mstrData);
                            flag.put(FLAG, mstrData);
                        }
                    }
                }
            }
        }
        if (mRecieveData.length() > 1028) {
            mRecieveData = "";
        }
        return flag;
    }

    private void initTask() {
        taskUtil.setOnTaskListener(new TaskUtil.onTaskListener() {
            @Override
            public void onTaskDuringCallBack(final Object data) {
                analysisData((String) data);
            }

            @Override
            public void onDoneCallBack(boolean isTaskFinished) {

            }
        });
    }


    private final TaskUtil taskUtil = new TaskUtil(1500);

    public boolean isHJ() {
        return false;
    }

    public boolean isEndurance() {
        return false;
    }

    public TaskUtil getTaskUtil() {
        return taskUtil;
    }

    public boolean isUpdateCancel() {
        return ControlDataSourceGlobalUtil.isSuperRobot();
    }

    public boolean isRegisterCancel() {
        return false;
    }

    public void stop() {
        taskUtil.terminal();
    }

    public String[] getAngles() {
        return angles;
    }

    public void saveAngle(String[] angles) {
        // Sokkia, Leica and Nikon give VA and HA only; the unit and face slots take the defaults.
        if (angles.length == 2) angles = new String[]{angles[0], angles[1], "1", "1"};
        this.angles = angles;
        SurveyPointInfoManager.GetInstance(mContext).setHVangle(mCalculate.angleTransDouble(angles));
    }

    public void saveDistance(String[] data) {
        try {
            double rotateValue = angles != null ?mCalculate.transCurrentVaMode(angles[0]) : 0;
            double distance = Double.parseDouble(data[0]);
            if (Double.isNaN(Double.parseDouble(data[0]))) {
                SurveyPointInfoManager.GetInstance(mContext).setCoorAndDis(
                        mCalculate.transCoorAndDis(Double.NaN, Double.parseDouble(data[1]), Double.parseDouble(data[7]),
                                0, 0, 0, 0, 0, 0, 0, 0, 1));
                if (parmas.RobotMode == 3 || parmas.RobotMode == 5) {
                    RxInfoObserve.getInstance().post(new DataRecieveAnaliyse.LockingStatue(0));
                }
            } else if (distance != 0) {
                if (parmas.SurveyBeepSwitch == 1) {
                    AudioPlayerManager.getInstance(null).playDistanceSound();
                } else if (parmas.SurveyBeepSwitch == 2) {
                    AudioPlayerManager.getInstance(null).playDistanceSoundTwice();
                }
                if (parmas.SurveyMode == 0) {
                    double num = 0;
                    for (Double dis : SurveyPointInfoManager.GetInstance(null).getDistanceTempleList()) {
                        num += dis;
                    }
                    distance = num / SurveyPointInfoManager.GetInstance(null).getDistanceTempleList().size();
                    if (SurveyPointInfoManager.GetInstance(null).getDistanceTempleList().size() == parmas.SurveyTime) {
                        if (parmas.RobotMode == 3 || parmas.RobotMode == 5) {
                            Log.e("过程 ", "atr_track" + "N次测量");
                            SettingManager.GetInstance(mContext).sendParamsCmd("atr_track", 500);
                        }
                    }
                } else {
                    if ((parmas.RobotMode == 3 || parmas.RobotMode == 5)) {
                        if (!ControlCommandManager.Instance(mContext).isLock()) {
                            if (!ControlCommandManager.Instance(mContext).isStopDis() && !ControlCommandManager.Instance(mContext).isStopDisEasy()) {
                                Log.e("过程 ", "atr_track" + "连续测量");
                                SettingManager.GetInstance(mContext).sendParamsCmd("atr_track", 500);
                            }
                        }
                    }
                }
                //校正距离
                double[] transVD = mCalculate.transVD(rotateValue, calculate.otherToMeter(distance, UnitLocationKeep.GetInstance(mContext).getDistanceUnit()), parmas.ICorrection);
                double angleV = Double.parseDouble(angles[2]);
                //角度转换为L模式
                double angleHL = calculate.horizontalAngleConversionL(SurveyPointInfoManager.GetInstance(null).getSurveySide(), (int) angleV, mCalculate.transAngleToDouble(angles[1]) * 36000.0);
                double[] doubles = mCalculate.transCoordinate(angleHL, transVD[1], transVD[0], ControlDataSourceGlobalUtil.p.FGrid, ControlDataSourceGlobalUtil.p.GridSwitch,
                        SurveyPointInfoManager.GetInstance(mContext).getSurveryDeviceHeight(), SurveyPointInfoManager.GetInstance(mContext).getSurveryBackTargetHeight(),
                        SurveyPointInfoManager.GetInstance(mContext).getSurveryPtNorth(), SurveyPointInfoManager.GetInstance(mContext).getSurveryPtEast(), SurveyPointInfoManager.GetInstance(mContext).getSurveryPHight());
                SurveyPointInfoManager.GetInstance(mContext).setCoorAndDis(
                        mCalculate.transCoorAndDis(Math.round(transVD[1] * 10000) / 10000d,
                                calculate.otherToMeter(distance, UnitLocationKeep.GetInstance(mContext).getDistanceUnit()),
                                Math.round(transVD[0] * 10000) / 10000d, doubles[0], doubles[1], doubles[2],
                                mCalculate.transAngleToDouble(angles[0]), mCalculate.transAngleToDouble(angles[1]),
                                Integer.parseInt(data[4]), Integer.parseInt(data[5]), Integer.parseInt(data[6]), 1));
                if (parmas.RobotMode == 3 || parmas.RobotMode == 5) {
                    if (parmas.lost_operate == 4) {
                        SurveyPointInfoManager.GetInstance(mContext).setLastCoorAndDis(
                                mCalculate.transCoorAndDis(Math.round(transVD[1] * 10000.0d) / 10000.0d,
                                        calculate.otherToMeter(distance, UnitLocationKeep.GetInstance(mContext).getDistanceUnit()),
                                        Math.round(transVD[0] * 10000.0d) / 10000.0d, doubles[0], doubles[1], doubles[2],
                                        mCalculate.transAngleToDouble(angles[0]), mCalculate.transAngleToDouble(angles[1]),
                                        Integer.parseInt(data[4]), Integer.parseInt(data[5]), Integer.parseInt(data[6]), 1.0d));
                    }
                }

                //同步保存角度数据
                if (data.length > 7) {
                    String[] strData = new String[11];
                    System.arraycopy(data, 8, strData, 0, 11);
                    saveAngle(strData);
                }
            }
            if (ProgramConfigWrapper.GetInstance(null).getSurveyMode() >= 3) {
                SurveyPointInfoManager.GetInstance(mContext).setReadySurvey(1);
                FileManage.saveLog( "监测过程", "TS测距保存", "monitor.txt", false);
                UnitLocationKeep.GetInstance(mContext).setTotalStationDis(mRecieveData);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }


    public boolean getFlag() {
        return FLAG;
    }


    public String[] getMstrData() {
        return mstrData;
    }

    public HashMap<Boolean, String[]> getHashFlag() {
        return flag;
    }


    public void setOnAtrListener(OnAtrListener listener) {
        this.onAtrListener = listener;
    }

    public void setOnAtrLockListener(OnAtrLockListener listener) {
        this.onAtrLockListener = listener;
    }

    public void setOnLeicaAtrListener(OnLeicaAtrListener listener) {
        this.onLeicaAtrListener = listener;
    }

    public void setOnLeicaLockListener(OnLeicaLockListener listener) {
        this.onLeicaLockListener = listener;
    }

    public void setOnLockLostListener(OnLockLostListener listener) {
        this.lockLostListener = listener;
    }

    public void setOnParamSettingListener(OnParamSettingListener listener) {
        this.paramSettingListener = listener;
    }

    public void setOnRotateListener(OnRotateListener listener) {
        this.onRotateListener = listener;
    }

    public void setOnLeicaRotateListener(OnLeicaRotateListener listener) {
        this.onLeicaRotateListener = listener;
    }

    public void setOnAtrRateListener(OnAtrRateListener listener) {
        this.atrRateListener = listener;
    }

    public void setOnLaserAdjustListener(OnLaserAdjustListener listener) {
        this.onLaserAdjustListener = listener;
    }

    public void setOnCalibrationListener(OnCalibrationListener listener) {
        this.onCalibrationListener = listener;
    }

    public interface OnAtrListener {
        void onAtrStatus(int status);
    }

    public interface OnAtrLockListener {
        void onAtrLockStatus(int lockStatus);
    }

    public interface OnAtrRateListener {
        void onPointCount(int count);

        void onModeReturn();

        void onLightChanged();

        void onWroteLightParam();

        void onWroteOtherParam();

        void onPSChanged(boolean isAPS);
    }

    public interface OnLeicaAtrListener {
        void onAtrStatus(int status);
    }


    public interface OnLeicaLockListener {
        void onLeicaLockStatus(int lockStatus);
    }

    public interface OnLockLostListener {
        void onLockLost(int operate);
    }

    public interface OnParamSettingListener {
        void onDataPackConfirm(String data);

        void onFinishConfirm(String data);
    }

    public interface OnRotateListener {
        void onRotateStatus(int statue);
    }

    public interface OnLeicaRotateListener {
        void onRotateStatus(int statue);
    }

    public interface OnLaserAdjustListener {
        void onEnterListener();
    }

    public interface OnCalibrationListener {
        void onEnterListener(boolean confirmStatus);

        void onCalibrationData(int x, int y);

        void onWritListener(boolean writeStatus);
    }

    public static class ATRStatue {
        public int statue;

        public ATRStatue(int statue) {
            this.statue = statue;
        }
    }

    public static class LockingStatue {
        public int statue;

        public LockingStatue(int statue) {
            this.statue = statue;
        }
    }

    public static class RotateStatue {
        public int statue;

        public RotateStatue(int statue) {
            this.statue = statue;
        }
    }

    private class JudgeAtrStatue extends TimerTask {

        @Override
        public void run() {
            ControlCommandManager.Instance(null).setNormal();
            ControlCommandManager.Instance(mContext).setStopDis(true);
            SettingManager.GetInstance(null).SendCommd(ControlDataSourceGlobalUtil.p, "EDM");
            SettingManager.GetInstance(null).SendCommd(ControlDataSourceGlobalUtil.p, "Robot_atr_unlock");
            int operate = ControlDataSourceGlobalUtil.p.lost_operate;
            Log.e("surveyTag", "启动了失锁线程" + operate);
            if (operate != 0) {
                if (lockLostListener != null) {
                    lockLostListener.onLockLost(operate);
                }
                if (operate == 1) {
                    Log.e("surveyTag", "atr_track失锁等待棱镜");
                    SettingManager.GetInstance(null).sendParamsCmd("atr_track", 300);
                } else if (operate == 2) {
                    SettingManager.GetInstance(mContext).sendCommandATR("atrWindow");
                    isLostAtr = true;
                } else if (operate == 3) {
                    SettingManager.GetInstance(mContext).sendCommandATR("apf");
                    isLostAtr = true;
                } else if (operate == 4) {
                    double[] angle = SurveyPointInfoManager.GetInstance(null).getOriginalAngle();
                    double[] nowAngle = SurveyPointInfoManager.GetInstance(null).getHVAngle();
                    double[] coor = SurveyPointInfoManager.GetInstance(null).getLastCoorAndDis();
                    if (angle != null && nowAngle != null && coor != null) {
                        ControlCommandManager.Instance(mContext).stopAngle();
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        double va = (coor[6] - nowAngle[1]);
                        double ha = (coor[7] - nowAngle[0]);
                        ha = angle[0] + ha;
                        va = angle[1] + va;

                        ha = ha % 360;
                        if (ha < 0) {
                            ha = ha + 360;
                        }
                        va = va % 360;
                        if (va < 0) {
                            va = va + 360;
                        }
                        int haTemp = (int) (ha * 36000.0);
                        int vaTemp = (int) (va * 36000.0);

                        byte[] haData = Tools.intToBytes(haTemp, 4);
                        byte[] vaData = Tools.intToBytes(vaTemp, 4);
                        String strCmd = "55 AA e0 90 " + Tools.bytesToHexString(haData, haData.length) + Tools.bytesToHexString(vaData, vaData.length) + "AA AA AA AA AA AA AA AA AA AA AA AA AA AA AA AA AA AA AA AA AA AA AA AA AA AA AA AA AA AA AA AA 72 18 AA 55";
                        byte[] cmd = Tools.hexStringToBytes(strCmd);
                        cmd = Tools.setSum(cmd);
                        isLostAtr = true;
                        TopDeviceManage.GetInstance(null, null).SendCommand(Tools.bytesToHexString(cmd, cmd.length));
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        SettingManager.GetInstance(null).SendCommd(ControlDataSourceGlobalUtil.p, "atr_lock_turn_last_p");
                    }
                }
            }
        }
    }


}
