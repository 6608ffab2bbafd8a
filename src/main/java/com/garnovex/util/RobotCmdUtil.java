/*
 * Builds fixed-layout command frames for instrument motion: absolute horizontal and vertical angle
 * targets, relative moves with speeds, and a switch to the opposite face. Each frame is assembled
 * as hex text from header bytes, 4-byte encoded angles, zero padding and fixed trailing bytes,
 * then converted with Tools.hexStringToBytes and passed through Tools.setSum. The absolute
 * builders read calibration values from the SurveyPointInfoManager singleton at call time, and
 * gotoHaAndVaCmd1 also reads a Parmas row and the current tilt readings, so the same inputs can
 * give different frames. switchFaceCmd reuses gotoHaAndVaCmd.
 */
package com.garnovex.util;

import com.peldeno.survey.ConstantManager;
import com.peldeno.survey.Parmas;
import com.peldeno.survey.SurveyPointInfoManager;
import com.garnovex.contentprovider.ContentProviderManager;
import com.garnovex.motor.Tools;

public class RobotCmdUtil {//机器人指令

    /**
     * Scales both angles by 36000, so a full turn of 360 input units becomes 12960000. It then
     * adds the horizontal constant and wraps the result. When use-correct is 1 it subtracts two
     * corrections computed from a clamped vertical angle and wraps again. Finally it subtracts the
     * vertical index error from the vertical value and wraps that too. Example: ha = 10 with a
     * zero constant gives 360000.
     */
    public static byte[] gotoHaAndVaCmd(double ha, double va) {
        String haAndVaCommand = "";

        double haSecond = ha * (3600 * 10);
        double haOffset = SurveyPointInfoManager.GetInstance(null).getHaConst();
        haSecond += haOffset;
        haSecond = haSecond % (360 * 3600 * 10);
        // Java's % keeps the sign of the dividend, so -36000 % 12960000 stays -36000; adding one
        // full turn gives 12924000, keeping the value in [0, 12960000).
        if (haSecond < 0) {
            haSecond = haSecond + 360 * 3600 * 10;
        }

        double vaSecond = va * (3600 * 10);

        //计算内点校正
        double angle = vaSecond / (3600 * 10);
        // Keeps the angle out of the bands just around 90 and 270, where tan and 1/cos grow
        // without bound: 85 becomes 72, exactly 90 or 95 becomes 108, 260 becomes 252, and 280
        // becomes 288. The angle here is taken before the index error is subtracted.
        if (angle > 72 && angle < 90) {
            angle = 72;
        }
        if (angle >= 90 && angle < 108) {
            angle = 108;
        }
        if (angle > 270 - 18 && angle <= 270) {
            angle = 270 - 18;
        }
        if (angle > 270 && angle < 288) {
            angle = 288;
        }

        // Runs only when getUseCorrect() returns exactly 1. OLC scales the horizontal error by
        // tan(angle), and ROC divides the view error by cos(angle). For example, angle 45 gives
        // OLC = dOLC and ROC ≈ 1.414 × dROC, and both are subtracted from the horizontal target.
        if (SurveyPointInfoManager.GetInstance(null).getUseCorrect() == 1) {
            double dOLC = SurveyPointInfoManager.GetInstance(null).getHorizontalError();
            double dROC = SurveyPointInfoManager.GetInstance(null).getCorrectViewError();

            double OLC = dOLC * Math.tan(Math.toRadians(angle));
            double ROC = dROC / Math.cos(Math.toRadians(angle));

            haSecond = haSecond - OLC - ROC;
        }
        haSecond = haSecond % (360 * 3600 * 10);
        if (haSecond < 0) {
            haSecond = haSecond + 360 * 3600 * 10;
        }

        double vaOffset = SurveyPointInfoManager.GetInstance(null).getCorrectIndexError();
        vaSecond = vaSecond - vaOffset;
        vaSecond = vaSecond % (360 * 3600 * 10);
        if (vaSecond < 0) {
            vaSecond = vaSecond + 360 * 3600 * 10;
        }

        // The cast truncates toward zero, so 12345.9 becomes 12345. After wrapping, both values
        // are below 12960000 and fit in an int.
        byte[] aa = Tools.intToBytes((int) (haSecond), 4);
        byte[] bb = Tools.intToBytes((int) (vaSecond), 4);
        // The layout is four header bytes, four bytes of horizontal angle, four bytes of vertical
        // angle, zero padding and four fixed trailing bytes. Widening any field shifts every byte
        // after it.
        haAndVaCommand = "55 AA e0 90 "
                + Tools.bytesToHexString(aa, aa.length)
                + Tools.bytesToHexString(bb, bb.length);
        haAndVaCommand += "00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 72 18 AA 55";
        return Tools.setSum(Tools.hexStringToBytes(haAndVaCommand));
    }

    /**
     * Always true when iCompState is 0. Otherwise it returns false if yTilt differs from its
     * correction by more than 2400 (40*60). In state 2 it also returns false if the x reading
     * differs from its correction by more than 2400. Example: state 1 with a y difference of 2500
     * gives false.
     */
    private static boolean getTilt(int iCompState, double xTilt, double xTiltCorrect, double yTilt, double yTiltCorrect) {
        double ex = xTilt;
        switch (iCompState) {
            case 0:
                break;
            case 1: {
                ex = 0;
                break;
            }
            case 2: {
                break;
            }
        }

        boolean Tilt = true;
        if (iCompState != 0) {
            if (Math.abs(yTilt - yTiltCorrect) > 40 * 60) {
                Tilt = false;
            } else if (iCompState == 2) {
                if (Math.abs(ex - xTiltCorrect) > 40 * 60) {
                    Tilt = false;
                }
            }
        }

        return Tilt;
    }

    /**
     * Adds tilt compensation on top of gotoHaAndVaCmd. The vertical target loses the index error,
     * gains the y tilt minus its correction when compensation is on and in range, and is then
     * wrapped. The horizontal target gets the constant, then, in state 2 only, the x tilt
     * difference times tan(angle), then the OLC/ROC corrections, and then a final wrap. Unlike
     * gotoHaAndVaCmd, the clamped angle here comes from the already corrected vertical value.
     */
    public static byte[] gotoHaAndVaCmd1(double ha, double va) {
        String haAndVaCommand = "";

        double haSecond = ha * (3600 * 10);
        double vaSecond = va * (3600 * 10);

        double vaOffset = SurveyPointInfoManager.GetInstance(null).getCorrectIndexError();
        vaSecond = vaSecond - vaOffset;
        // hvHat must hold at least nine entries: index 8 is passed as the x tilt and index 7 as
        // the y tilt, and a shorter array throws ArrayIndexOutOfBoundsException.
        Parmas mPamas = ContentProviderManager.query(1);
        double[] hvHat = SurveyPointInfoManager.GetInstance(null).getHVAngle();
        boolean bHaTiltInRange = getTilt(mPamas.CompensateState,
                hvHat[8],
                mPamas.HorizontalCompensateCorrect,
                hvHat[7],
                mPamas.VerticalCompensateCorrect);

        if (mPamas.CompensateState != 0 && bHaTiltInRange) {
            vaSecond = vaSecond + (hvHat[7] - mPamas.VerticalCompensateCorrect);
        }

        vaSecond = vaSecond % (360 * 3600 * 10);
        if (vaSecond < 0) {
            vaSecond = vaSecond + 360 * 3600 * 10;
        }


        double haOffset = SurveyPointInfoManager.GetInstance(null).getHaConst();
        haSecond += haOffset;
        haSecond = haSecond % (360 * 3600 * 10);
        if (haSecond < 0) {
            haSecond = haSecond + 360 * 3600 * 10;
        }

        //计算内点校正
        double angle = vaSecond / (3600 * 10);
        if (angle > 72 && angle < 90) {
            angle = 72;
        }
        if (angle >= 90 && angle < 108) {
            angle = 108;
        }
        if (angle > 270 - 18 && angle <= 270) {
            angle = 270 - 18;
        }
        if (angle > 270 && angle < 288) {
            angle = 288;
        }
        if (mPamas.CompensateState == 2 && bHaTiltInRange) {
            // Converts the clamped angle from degrees using angle / 180 × ConstantManager.dPI
            // rather than Math.toRadians, then subtracts the x tilt difference scaled by its
            // tangent.
            haSecond = haSecond - (hvHat[8] - mPamas.HorizontalCompensateCorrect) * Math.tan(angle / 180 * ConstantManager.dPI);
        }

        if (SurveyPointInfoManager.GetInstance(null).getUseCorrect() == 1) {
            double dOLC = SurveyPointInfoManager.GetInstance(null).getHorizontalError();
            double dROC = SurveyPointInfoManager.GetInstance(null).getCorrectViewError();
            double OLC = dOLC * Math.tan(Math.toRadians(angle));
            double ROC = dROC / Math.cos(Math.toRadians(angle));
            haSecond = haSecond - OLC - ROC;
        }
        haSecond = haSecond % (360 * 3600 * 10);
        if (haSecond < 0) {
            haSecond = haSecond + 360 * 3600 * 10;
        }

        byte[] aa = Tools.intToBytes((int) (haSecond), 4);
        byte[] bb = Tools.intToBytes((int) (vaSecond), 4);
        haAndVaCommand = "55 AA e0 90 "
                + Tools.bytesToHexString(aa, aa.length)
                + Tools.bytesToHexString(bb, bb.length);
        haAndVaCommand += "00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 72 18 AA 55";
        return Tools.setSum(Tools.hexStringToBytes(haAndVaCommand));
    }

    /**
     * Deltas are multiplied by 3600, not 36000 as in the absolute frames, so deltaHa = 1.5 gives
     * 5400. Deltas are not wrapped, so a negative delta is passed to Tools.intToBytes as is. Each
     * speed takes two bytes, and the header's third byte is e2 instead of e0.
     */
    public static byte[] gotoHaAndVaDiffCmd(double deltaHa, double deltaVa, int ha_speed, int va_speed) {
        String haAndVaCommand = "";
        byte[] aa = Tools.intToBytes((int) (deltaHa * 3600), 4);
        byte[] bb = Tools.intToBytes((int) (deltaVa * 3600), 4);
        byte[] cc = Tools.intToBytes(ha_speed, 2);
        byte[] dd = Tools.intToBytes(va_speed, 2);
        haAndVaCommand = "55 AA e2 90 "
                + Tools.bytesToHexString(aa, aa.length)
                + Tools.bytesToHexString(bb, bb.length)
                + Tools.bytesToHexString(cc, cc.length)
                + Tools.bytesToHexString(dd, dd.length);
        haAndVaCommand += "00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 72 18 AA 55";
        return Tools.setSum(Tools.hexStringToBytes(haAndVaCommand));
    }

    /**
     * Mirrors the current pointing to the other face by taking hvAngle[0] − 180 and 180 −
     * hvAngle[1], each raised by 360 once if negative, then reuses gotoHaAndVaCmd so the same
     * offsets and corrections apply. Example: {30, 80} gives 210 and 100, and {200, 270} gives 20
     * and 270.
     */
    public static byte[] switchFaceCmd(double[] hvAngle) {
        double ha = hvAngle[0] - 180;
        if (ha < 0) {
            ha = 360 + ha;
        }
        double va = 180 - hvAngle[1];
        if (va < 0) {
            va = 360 + va;
        }
        return gotoHaAndVaCmd(ha, va);
    }
}
