/*
 * Supplies the command strings sent to the instrument. When setCommandList has supplied a list,
 * each getter reads a fixed index of its first inner list and caches the result in the matching
 * static field. Otherwise the getter returns that field. Without a list, getCommandRequestDistance
 * builds the distance command from the shared Parmas when the selected mode is 5. It branches on
 * the robot flag, RobotMode and SurveyMode. GetInstance creates the unsynchronized singleton and,
 * on first use, replaces the default angle request.
 */
package com.peldeno.serverlibrary;

import com.peldeno.survey.CommandConstantUtil;
import com.peldeno.survey.Parmas;
import com.peldeno.survey.StringUtil;
import com.peldeno.survey.SurveyPointInfoManager;
import com.peldeno.totalstationLibrary.BaseCalculateManager;
import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.connectserver.ProgramConfigWrapper;
import com.garnovex.motor.Tools;

import java.util.List;

public class GlobleCommandManager {

    /**
     * Only inner list 0 is read, at indexes 0 to 5. Entries are cast to String, so a shorter list
     * or an entry of another type throws.
     */
    public static List<List> mAllCommand = null;

    private static GlobleCommandManager mGlobleCommandManager = null;

    public static String Command_Request_Distance = "01 52 54 02 24 4d 53 52 03 21 04 0d 0a 01 52 54 02 24 52 45 43 03 49 04 0d 0a";
    public static String Command_Refresh_Distance = "01 52 54 02 24 52 45 43 03 49 04 0d 0a";
    public static String Command_Request_H_V_Aanle = "01 52 54 02 3f 48 41 4e 03 21 04 0d 0a 01 52 54 02 3f 56 41 4e 03 2f 04 0d 0a";
    /**
     * Stays null until a command list supplies index 2.
     */
    public static String Command_Stop_H_V_Aanle;

    public static String Command_Switch_Left_Angle = "";
    public static String Command_Switch_Right_Angle = "";

    //索佳通讯获取参数请求
    public static String Command_Get_Parmas = "B 0d 0a";

    /**
     * Shared by all command-building paths and by the singleton setup.
     */
    private static final BaseCalculateManager baseCalculateManager = new BaseCalculateManager();

    private boolean isApfWindow = false;


    public static GlobleCommandManager GetInstance() {
        if (mGlobleCommandManager == null) {
            mGlobleCommandManager = new GlobleCommandManager();
            // Overwrites the literal default above with a command built from code "1020" and
            // argument "0".
            Command_Request_H_V_Aanle = baseCalculateManager.createCommand("1020", String.valueOf(0));
        }

        return mGlobleCommandManager;
    }

    public String getCommandRequestAngleHV() {
        if (mAllCommand != null) {
            Command_Request_H_V_Aanle = (String) mAllCommand.get(0).get(1);
        }
        return Command_Request_H_V_Aanle;
    }

    /**
     * 返回测距请求命令
     */
    public String getCommandRequestDistance() {
        if (mAllCommand != null) {
            // A supplied list takes priority over all mode-based building.
            Command_Request_Distance = (String) mAllCommand.get(0).get(0);
        } else {
            Parmas parmas = ControlDataSourceGlobalUtil.p;
            // For any mode other than 5, the previously cached command is returned unchanged.
            if (ProgramConfigWrapper.GetInstance(null).getCurentSelectMode() == 5) {
                if (ControlDataSourceGlobalUtil.isRobot()) {
                    // A negative RobotMode or RobotMode 3 falls through to getOnlySurveyCmd.
                    if (parmas.RobotMode >= 0 && parmas.RobotMode != 3) {
                        //获取当前的角度
                        if (parmas.RobotMode == 1) {
                            // If no angle is available, the previous command is kept. Otherwise
                            // the angle's element 4 picks 00 when it equals 1 and 01 in any other
                            // case for the fifth byte of the fixed frame, which passes through
                            // Tools.setSum before conversion back to hex text.
                            double[] sonhvA = SurveyPointInfoManager.GetInstance(null).getHVAngle();
                            if (sonhvA != null) {
                                byte[] hex;
                                int valueNew;
                                if (sonhvA[4] == 1) {
                                    hex = Tools.setSum(Tools.hexStringToBytes("55 AA 20 90 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 ea 00 AA 55"));
                                    valueNew = hex.length;
                                } else {
                                    hex = Tools.setSum(Tools.hexStringToBytes("55 AA 20 90 01 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 ea 00 AA 55"));
                                    valueNew = hex.length;
                                }
                                Command_Request_Distance = Tools.bytesToHexString(hex, valueNew);
                            }
                        } else if (parmas.RobotMode == 4 || parmas.RobotMode == 5) {
                            //获取当前的角度
                            String atrWindow = StringUtil.changDegreeToHex(parmas.atrWindowW) + StringUtil.changDegreeToHex(parmas.atrWindowH);
                            // Modes 4 and 5 splice the ATR window width and height, converted by
                            // changDegreeToHex, into the same frame after its first twelve bytes.
                            double[] sonhvA = SurveyPointInfoManager.GetInstance(null).getHVAngle();
                            if (sonhvA != null) {
                                byte[] hex;
                                int valueNew;
                                if (sonhvA[4] == 1) {
                                    hex = Tools.setSum(Tools.hexStringToBytes(("55 AA 20 90 00 00 00 00 00 00 00 00 " + atrWindow + "00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 ea 00 AA 55")));
                                    valueNew = hex.length;
                                } else {
                                    hex = Tools.setSum(Tools.hexStringToBytes(("55 AA 20 90 01 00 00 00 00 00 00 00 " + atrWindow + "00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 ea 00 AA 55")));
                                    valueNew = hex.length;
                                }
                                Command_Request_Distance = Tools.bytesToHexString(hex, valueNew);
                            }
                        } else if (parmas.RobotMode == 2) {
                            // RobotMode 2 builds command "90f0" with the configured ATR speed and
                            // needs no angle.
                            Command_Request_Distance = baseCalculateManager.createCommand1("90f0", ProgramConfigWrapper.GetInstance(null).getAtrSpeed());
                        }
                        // Robot modes other than 1, 2, 4 and 5 reach this return with the command
                        // left unchanged.
                        return Command_Request_Distance;
                    } else {
                        Command_Request_Distance = getOnlySurveyCmd(parmas);
                    }
                } else {
                    if (parmas.SurveyMode == 0) {
                        // When DistanceLeast is 1, edm_M11 is used; otherwise edm_MN. The same
                        // count fills both the format and the second argument. For example,
                        // SurveyMode 0 with SurveyTime 3 passes 3, SurveyMode 1 passes 0 and
                        // SurveyMode 3 passes 1.
                        String measureCmd = parmas.DistanceLeast == 1 ? CommandConstantUtil.edm_M11 : CommandConstantUtil.edm_MN;
                        Command_Request_Distance = baseCalculateManager.createCommand2(CommandConstantUtil.CMD_EDM_R, parmas.SurveyTime, String.format(measureCmd, parmas.SurveyTime));
                    } else if (parmas.SurveyMode == 1) {
                        String measureCmd = parmas.DistanceLeast == 1 ? CommandConstantUtil.edm_M11 : CommandConstantUtil.edm_MN;
                        Command_Request_Distance = baseCalculateManager.createCommand2(CommandConstantUtil.CMD_EDM_R, 0, String.format(measureCmd, 0));
                    } else if (parmas.SurveyMode == 2) {
                        // SurveyMode 2 uses the fixed edm_M2 with count 0.
                        Command_Request_Distance = baseCalculateManager.createCommand2(CommandConstantUtil.CMD_EDM_R, 0, CommandConstantUtil.edm_M2);
                    } else if (parmas.SurveyMode == 3) {
                        String measureCmd = parmas.DistanceLeast == 1 ? CommandConstantUtil.edm_M11 : CommandConstantUtil.edm_MN;
                        Command_Request_Distance = baseCalculateManager.createCommand2(CommandConstantUtil.CMD_EDM_R, 0, String.format(measureCmd, 1));
                    }
                }
            }
        }
        return Command_Request_Distance;
    }

    /**
     * The flag is only stored and read here; command building does not use it.
     */
    public boolean isApfWindow() {
        return isApfWindow;
    }

    public String getCommandStopAngleHV() {
        if (mAllCommand != null) {
            Command_Stop_H_V_Aanle = (String) mAllCommand.get(0).get(2);
        }
        return Command_Stop_H_V_Aanle;
    }

    public String getOnlySurveyCmd(Parmas parmas) {
        String command = "";
        // Follows the same mode table as the non-robot branch, using codes "0450" or "0430" and
        // "0470". For example, SurveyMode 0 with DistanceLeast 2 and SurveyTime 5 gives
        // createCommand("0430", "5"). Any other SurveyMode returns an empty string.
        if (parmas.SurveyMode == 0) {
            String measureCmd = parmas.DistanceLeast == 1 ? "0450" : "0430";
            command = baseCalculateManager.createCommand(measureCmd, String.valueOf(parmas.SurveyTime));
        } else if (parmas.SurveyMode == 1) {
            String measureCmd = parmas.DistanceLeast == 1 ? "0450" : "0430";
            command = baseCalculateManager.createCommand(measureCmd, String.valueOf(0));
        } else if (parmas.SurveyMode == 2) {
            command = baseCalculateManager.createCommand("0470", String.valueOf(0));
        } else if (parmas.SurveyMode == 3) {
            String measureCmd = parmas.DistanceLeast == 1 ? "0450" : "0430";
            command = baseCalculateManager.createCommand(measureCmd, String.valueOf(1));
        }
        return command;
    }

    public String refreshDistance() {
        if (mAllCommand != null) {
            Command_Refresh_Distance = (String) mAllCommand.get(0).get(5);
        }
        return Command_Refresh_Distance;
    }

    public void setApfWindow(boolean apfWindow) {
        isApfWindow = apfWindow;
    }

    /**
     * Returns the left-angle command from index 3 of the list, or the cached value when no list is
     * set.
     */
    public String setCommandLeftAngle() {
        if (mAllCommand != null) {
            Command_Switch_Left_Angle = (String) mAllCommand.get(0).get(3);
        }
        return Command_Switch_Left_Angle;
    }

    /**
     * Stores the reference as is. Setting null makes each getter return the last value it cached,
     * not the original defaults.
     */
    public void setCommandList(List list) {
        mAllCommand = list;
    }

    public String setCommandRightAngle() {
        if (mAllCommand != null) {
            Command_Switch_Right_Angle = (String) mAllCommand.get(0).get(4);
        }
        return Command_Switch_Right_Angle;
    }

    /**
     * Always returns the fixed parameter request, whether or not a command list is set.
     */
    public String sokkiaGetParmas() {
        return Command_Get_Parmas;
    }
}
