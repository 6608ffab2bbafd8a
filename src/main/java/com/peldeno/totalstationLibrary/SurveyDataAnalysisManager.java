/*
 * Decodes 48-token hex frames from the instrument into horizontal and vertical angles and a slope
 * distance, applies tilt, index and axis corrections plus atmospheric and constant corrections,
 * and returns the results as slash-separated strings. dataConversion parses a frame into a
 * ten-slot array. analysisData and analysisDistance correct the distance through calculateDistance
 * and then call analysisAngle, which parses the same hex again and feeds calculateAngle a
 * thirteen-slot array built from the SurveyPointInfoManager singleton and the given Parmas. Along
 * the way the code writes compensation values, distance and original angles back into that
 * singleton, and calculateAngle drives the AudioPlayerManager tone. Angles use 12960000 units per
 * full turn, so 36000 units make one degree.
 */
package com.peldeno.totalstationLibrary;

import com.peldeno.audio.AudioPlayerManager;
import com.peldeno.bean.Data_Pack;
import com.peldeno.survey.ConstantManager;
import com.peldeno.survey.Parmas;
import com.peldeno.survey.StringUtil;
import com.peldeno.survey.SurveyPointInfoManager;

import java.math.BigDecimal;

public class SurveyDataAnalysisManager {
    /**
     * Set by analysisData on each call and not read anywhere else in this class.
     */
    private Parmas mParmas;

    /**
     * @return 0位横向角度(区间[0-12960000))
     * 1位竖向角度 ([0-12960000))
     * 2位竖向角度状态
     */
    private double[] calculateAngle(double[] mTempData) {
        // Input slots as filled by analysisAngle: 0 horizontal angle, 1 horizontal tilt, 2 view
        // error, 3 horizontal error, 4 horizontal tilt correction, 5 vertical angle, 6 index
        // error, 7 vertical tilt, 8 vertical tilt correction, 9 compensation state, 10
        // use-correction flag, 11 quadrant switch, 12 horizontal-angle constant. The method
        // changes slots 0 and 5 in place.
        double angleResult[] = {0, 0, 0};
        double angleTemp;

        // Checks whether the tilt readings are within range before any of them are applied. With
        // state 0 the result is always true.
        Boolean isTopTile = getTilt((int) mTempData[9], mTempData[7], mTempData[8], mTempData[1], mTempData[4]);

        // Adds the index error to the vertical angle.
        mTempData[5] = mTempData[5] + mTempData[6];

        // The vertical tilt is removed only when compensation is on and getTilt accepted the
        // readings. Otherwise the vertical angle is left as it is.
        if (((int) mTempData[9] == 0) || (isTopTile == false)) {

        } else {

            mTempData[5] -= mTempData[7] - mTempData[8];
        }

        // Wraps the angle into [0, 12960000). For example, 13000000 becomes 40000.
        while (mTempData[5] >= 12960000) {
            mTempData[5] -= 12960000;
        }

        while (mTempData[5] < 0) {
            mTempData[5] += 12960000;
        }
        // 保存 原始竖向角度
        angleResult[1] = mTempData[5];

        // Converts the angle to degrees, used only for the tan and cos terms below.
        angleTemp = (mTempData[5]) / 36000;

        // Moves angles near the horizontal line out to 72°/108° and 252°/288°, so that tan and cos
        // stay finite. For example, 89.5° becomes 72° and exactly 90° becomes 108°.
        if (angleTemp > 72 && angleTemp < 90) {
            angleTemp = 72;
        }

        if (angleTemp >= 90 && angleTemp < 108) {
            angleTemp = 108;
        }
        if (angleTemp > 252 && angleTemp <= 270) {
            angleTemp = 252;
        }
        if (angleTemp > 270 && angleTemp < 288) {
            angleTemp = 288;
        }

        // Applies the horizontal tilt correction only in dual-axis mode (state 2) with accepted
        // tilt: (tilt − correction) · tan(vertical).
        if ((int) mTempData[9] == 2) {
            if (isTopTile) {
                mTempData[0] += (mTempData[1] - mTempData[4]) *
                        Math.tan((angleTemp) / 180 * ConstantManager.dPI);
            }
        }

        // Applies the view error through 1/cos and the horizontal-axis error through tan of the
        // clamped vertical angle.
        if (mTempData[10] == 1) {
            mTempData[0] = mTempData[0] + mTempData[2] / Math.cos(angleTemp / 180 * ConstantManager.dPI);

            mTempData[0] += mTempData[3] * Math.tan((angleTemp / 180) * ConstantManager.dPI);
        }

        // A single wrap is done here, and loops follow once the constant has been subtracted,
        // because that subtraction can move the value further outside the range.
        if (mTempData[0] >= 12960000) {
            mTempData[0] -= 12960000;
        }

        if (mTempData[0] < 0) {
            mTempData[0] += 12960000;
        }
        // 减去水平角常数
        mTempData[0] -= mTempData[12];

        while (mTempData[0] >= 12960000) {
            mTempData[0] -= 12960000;
        }
        while (mTempData[0] < 0) {
            mTempData[0] += 12960000;
        }

        // 保存 原始水平角度角度
        angleResult[0] = mTempData[0];
        // Face flag: 3240000 is 90° and 9720000 is 270°, so a vertical angle below 90° or above
        // 270° gives 1, and any other angle gives 2.
        if (mTempData[5] < 3240000 || mTempData[5] > 9720000)
            angleResult[2] = 1;
        else
            angleResult[2] = 2;

        // Quadrant tone: the distance to the nearest multiple of 90° is folded from both sides,
        // with values above 85° taken as 90° minus the value. Below 15″ (150 units) or at 4.5° and
        // beyond the tone stops. Below 0.5° it plays continuously, and otherwise it plays at
        // intervals. For example, 3239000 gives 1000, so the tone plays continuously.
        if (mTempData[11] == 1) {
            long temp = (long) (mTempData[0] % 3240000);

            if (temp > 3060000) {
                temp = 3240000 - temp;
            }

            if (temp >= 150) {
                if (temp < 18000) {
                    AudioPlayerManager.getInstance(null).startPlay();
                } else if (temp < 162000) {
                    AudioPlayerManager.getInstance(null).startInvervalPlay();
                } else {
                    AudioPlayerManager.getInstance(null).stopPlay();
                }
            } else {
                AudioPlayerManager.getInstance(null).stopPlay();
            }
        } else {
            AudioPlayerManager.getInstance(null).closePlayer();
        }

        return angleResult;
    }

    private double calculateDistance(double[] mTempData) {
        // Readings of 0 or less, or above 9000, are treated as no measurement and return 0.
        if (mTempData[0] <= 0 || mTempData[0] > 9000) {
            mTempData[0] = 0;
            return mTempData[0];
        }

        //修正1.气象改正
        mTempData[0] = mTempData[0] + mTempData[0] * (mTempData[1] / 10 + mTempData[2] / 10) / 1000000;

        // The sm factor is used only when the EDM mode is 2.
        if (mTempData[5] != 2) {
            mTempData[4] = 0;
        }
        // The constants are in thousandths of the distance unit. For example, PlusConstance −30
        // subtracts 0.03.
        mTempData[0] += (mTempData[3] / 10 + mTempData[4] / 10) / 1000; // 加乘常数

        return mTempData[0];
    }

    /**
     * Returns false when the horizontal tilt pair differs by more than 2700. In state 2 it also
     * returns false when the vertical pair differs by that much. State 0 always gives true.
     */
    private boolean getTilt(int type, double ptop, double pbot, double rtop, double rbot) {
        boolean ret = true;
        switch (type) {
            case 1:
                ptop = 0;
                break;
            case 0:
            case 2:
            default:
                break;
        }

        if (type != 0) {
            if (Math.abs(rtop - rbot) > 2700)
                ret = false;
            else if (type == 2) {
                if (Math.abs(ptop - pbot) > 2700)
                    ret = false;
                else
                    ret = true;
            }
        }

        return ret;
    }


    /**
     * 将接收到的字节转换成十六进制数
     *
     * @param bytes
     * @return
     */
    public String ByteToHexString(byte[] bytes) {
        // Reads exactly the first 48 bytes, so a shorter array throws. Lowercase, space-separated
        // tokens match what dataConversion expects, and split drops the trailing space.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 48; i++) {
            sb.append(toHexString(bytes[i]) + " ");
        }
        return sb.toString();
    }
 public String ByteToHexStringtes(byte[] bytes,int length) {
        StringBuffer sb = new StringBuffer();
        // Same as ByteToHexString, but for the first length bytes.
        for (int i = 0; i < length; i++) {
            sb.append(toHexString(bytes[i]) + " ");
        }
        return sb.toString();
    }
    public String analysisAngle(String hex, Parmas parmas) {
        // Parses the frame a second time, because the caller passes only the hex string.
        BaseCalculateManager mBaseCalculater = new BaseCalculateManager();
        double[] mTempData = dataConversion(hex);
        // With the new compensator, the raw tilt values are scaled down by 10 before use.
        double[] dTempData = {mTempData[0],
                (ProgramConfigWrapperInTSLibrary.GetInstance(null).getNewCompensator() == true ? mTempData[5] / 10 : mTempData[5])
                , SurveyPointInfoManager.GetInstance(null).getCorrectViewError(), SurveyPointInfoManager.GetInstance(null).getHorizontalError()
                , SurveyPointInfoManager.GetInstance(null).getHorizontalCompensateCorrect(), mTempData[1],
                SurveyPointInfoManager.GetInstance(null).getCorrectIndexError(), (ProgramConfigWrapperInTSLibrary.GetInstance(null).getNewCompensator() == true ? mTempData[4] / 10 : mTempData[4])
                , SurveyPointInfoManager.GetInstance(null).getVerticalCompensateCorrect(), parmas.CompensateState, SurveyPointInfoManager.GetInstance(null).getUseCorrect()
                , parmas.QuadrantSwitch, SurveyPointInfoManager.GetInstance(null).getHaConst()};
        // The compensation values are stored in the singleton before calculateAngle changes
        // anything.
        SurveyPointInfoManager.GetInstance(null).setHorizontalCompensate(dTempData[1]);
        SurveyPointInfoManager.GetInstance(null).setVerticalCompensate(dTempData[7]);
        double[] angleResult = calculateAngle(dTempData);
        String mAngleHResult = mBaseCalculater.anglePrintf((int) angleResult[0], 3, 2);
        String mAngleVResult = mBaseCalculater.anglePrintf((int) angleResult[1], 3, 2);
        // Output order: vertical, horizontal, face flag, raw vertical, raw horizontal, vertical
        // tilt, horizontal tilt, raw distance, ppm, vertical status byte, horizontal status byte.
        String data = mAngleVResult + "/" + mAngleHResult + "/" + String.valueOf(angleResult[2]) + "/" + String.valueOf(mTempData[1])
                + "/" + String.valueOf(mTempData[0]) + "/" + String.valueOf(dTempData[7]) + "/" + String.valueOf(dTempData[1])
                + "/" + String.valueOf(mTempData[2]) + "/" + String.valueOf(mTempData[3]) + "/"+String.valueOf(mTempData[7])
                + "/"+String.valueOf(mTempData[6]);
        return data;
    }

    public String analysisData(String hex, Parmas parmas) {
        this.mParmas = parmas;
        double[] mTempData = dataConversion(hex);
        if (mTempData == null) {
            return "";
        }

        double[] dMoveTempData1 = new double[6];
        // The slope distance comes from slot 9 (the status-dependent value from bytes 39–42), not
        // from the distance bytes in slot 2.
        dMoveTempData1[0] = mTempData[9] / 10000;//斜距
        dMoveTempData1[1] = parmas.IPpm * 10;//气象改正
        dMoveTempData1[2] = parmas.MultipleConstance * 10;//加乘常数
        dMoveTempData1[3] = parmas.PlusConstance * 10;//加常数
        dMoveTempData1[4] = parmas.IPsm * 10;//sm因子
        dMoveTempData1[5] = parmas.EDM;//EDM

        double goxianjuli = calculateDistance(dMoveTempData1);
        String anglestr = analysisAngle(hex, parmas);
        String distancestr = "";
        // Status 30 marks a usable distance. Any other status returns "NaN" followed by the raw
        // slot 9 value and the status.
        if (mTempData[8] != 30) {
            distancestr = "NaN/" + (mTempData[9]) + "/0.0/0.0/0/0/0/" + mTempData[8];
        } else {
            distancestr = goxianjuli + "/0.0/0.0/0.0/0/0/0" + "/" + mTempData[8];
            if (parmas.SurveyMode == 0) {
                // A distance is stored only in survey mode 0 and only when it is nonzero.
                if (goxianjuli != 0) {
                    SurveyPointInfoManager.GetInstance(null).setDistanceTemple(goxianjuli);
                }
            }
        }
        String data = distancestr + "/" + anglestr;
        // Raw angles converted to degrees (36000 units each).
        double[] originalAngle = {mTempData[0] / 36000, mTempData[1] / 36000};
        SurveyPointInfoManager.GetInstance(null).setOriginalAngle(originalAngle);
        return data;
    }

    public String analysisDistance(String hex, Parmas parmas) {

        double[] mTempData = dataConversion(hex);

        if (mTempData == null) {
            return "";
        }
        double[] dMoveTempData1 = new double[6];
        // For a non-30 status, only the raw vertical-angle slot is returned as an exact decimal,
        // followed by zero fields with no angle part.
        if (mTempData != null && mTempData[8] != 30) {
            String distancestr = (new BigDecimal(mTempData[1])).toString() + "/0.0/0.0/0.0/0/0/0";
            return distancestr;
        } else {
            dMoveTempData1[0] = mTempData[9] / 10000;//斜距
            dMoveTempData1[1] = parmas.IPpm * 10;//气象改正
            dMoveTempData1[2] = parmas.MultipleConstance * 10;//加乘常数
            dMoveTempData1[3] = parmas.PlusConstance * 10;//加常数
            dMoveTempData1[4] = parmas.IPsm * 10;//sm因子
            dMoveTempData1[5] = parmas.EDM;//EDM
        }
        double goxianjuli = calculateDistance(dMoveTempData1);
        String anglestr = analysisAngle(hex, parmas);
        String distancestr = goxianjuli + "/0.0/" + mTempData[0] +
                "/" + mTempData[1] + "/"
                + String.valueOf(0) + "/" + String.valueOf(0) + "/" + String.valueOf(0);
        String data = distancestr + "/" + anglestr;
        // Unlike analysisData, this stores the distance even when it is 0.
        if (parmas.SurveyMode == 0) {
            SurveyPointInfoManager.GetInstance(null).setDistanceTemple(goxianjuli);
        }
        return data;
    }

    public double[] dataConversion(String datahax) {
        // Parsing is serialized on this instance.
        synchronized (this) {
            double mTempData[] = null;
            String str[] = datahax.split(" ");
            // Exactly 48 tokens with a 55 aa header and an aa 55 trailer are decoded. Any other
            // 48-token frame returns null.
            if (str.length == 48) {
                if (str[0].equals("55") && str[1].equals("aa") && str[46].equals("aa") && str[47].equals("55")) {
                    mTempData = new double[10];
                    // Multi-byte fields are little-endian, so their bytes are joined in reverse
                    // order.
                    String H1 = str[16] + str[15] + str[14] + str[13];
                    String V = str[21] + str[20] + str[19] + str[18];
                    double H = 0;
                    double LR = 0;
                    // A nonzero flag byte replaces the angle with 12960001, one unit past a full
                    // turn, and keeps the flag as a decimal number.
                    if (str[12].equals("00")) {
                        H = StringUtil.hexStringToAlgorism(H1);
                        LR = 0;
                    } else {
                        LR = Double.parseDouble(str[12]);
                        H = 12960001;
                    }
                    double VAngle = 0;
                    double UD = 0;
                    if (str[17].equals("00")) {
                        VAngle = StringUtil.hexStringToAlgorism(V);
                        UD = 0;
                    } else {
                        UD = Double.parseDouble(str[17]);
                        VAngle = 12960001;
                    }

                    // Any FF among distance bytes 22–25 marks the distance as negative. Those
                    // bytes are blanked, and the magnitude is taken as the bit-inverse of the
                    // remaining hex plus one, then negated and divided by 10.
                    Boolean isBlur = false;
                    for (int i = 0; i < 4; i++) {
                        int index = i + 22;
                        if (str[index].toUpperCase().equals("FF")) {
                            str[index] = "";
                            isBlur = true;
                        }
                    }
                    final String SupArray = str[25] + str[24] + str[23] + str[22];
                    double dMovedataJuli = 0;
                    if (isBlur == false) {
                        dMovedataJuli = StringUtil.hexStringToAlgorism(SupArray);
                        dMovedataJuli = dMovedataJuli / 10.0;      // 斜距
                    } else {

                        dMovedataJuli = Integer.valueOf(StringUtil.BinaryToNegation(StringUtil.hexStringToBinary(SupArray)), 2) + 1;
                        dMovedataJuli = -dMovedataJuli / 10;      // 斜距
                    }
                    double isPPM = StringUtil.hexStringToAlgorism(str[29] + str[28] + str[27] + str[26]) / 10.0;
                    // Parsing as long and then casting to int reads 32-bit two's complement. For
                    // example, FFFFFFFF becomes −1, which is stored negated as 1.
                    double MX = (int) Long.parseLong(str[33] + str[32] + str[31] + str[30], 16);
                    double PX = (int) Long.parseLong(str[37] + str[36] + str[35] + str[34], 16);

                    mTempData[0] = H;
                    mTempData[1] = VAngle;
                    mTempData[2] = dMovedataJuli;
                    mTempData[3] = isPPM;
                    mTempData[4] = -(MX);
                    mTempData[5] = -(PX);
                    mTempData[6] = LR;
                    mTempData[7] = UD;
                    if (SurveyPointInfoManager.GetInstance(null).isSurvey()) {
                        String StrNodes = "";
                        Boolean canExtAngle = false;
                        // Status codes 41–46 take slot 9 as decimal byte 39. Other codes join
                        // bytes 42, 41, 40 and 39 as one hex value.
                        if (Integer.parseInt(str[38]) >= 41 && Integer.parseInt(str[38]) <= 46)
                            canExtAngle = true;
                        for (int j = 42; j >= 38; j--) {
                            if (canExtAngle) {
                                StrNodes = str[39] + "";
                                break;
                            }
                            if (j != 38) {
                                StrNodes += str[j];
                            }

                        }
                        if (canExtAngle)
                            mTempData[9] = Double.parseDouble(StrNodes);
                        else
                            mTempData[9] = StringUtil.hexStringToAlgorism(StrNodes);

                        mTempData[8] = Integer.parseInt(str[38]);//发送类型状态
                    } else {
                        //外接角度 强制数据为30
                        mTempData[8] = Integer.parseInt("30");
                        mTempData[9] = 0;
                    }
                }
            } else {
                // Frames longer than 48 tokens are passed to the motor packet types according to
                // byte 2, and null is returned.
                if (str.length >= 48) {
                    if (str[2].equals("00")) {
                        new Data_Pack.MOTOR_STATUS(str);
                    } else if (str[2].equals("02")) {
                        new Data_Pack.MOTOR_CANSHU(str);
                    }
                }
            }
            return mTempData;
        }
    }

    public String toHexString(byte b) {
        // Masking with 0xFF keeps negative bytes in 00–ff. Single digits are zero-padded, for
        // example 10 becomes "0a".
        String s = Integer.toHexString(b & 0xFF);
        if (s.length() == 1) {
            return "0" + s;
        } else {
            return s;
        }
    }


}
