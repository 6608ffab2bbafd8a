/*
 * Formats horizontal and vertical angles, coordinates and distances into fixed-layout ASCII
 * records with sign-padded numeric fields. Every record ends with a three-digit check from
 * checkBCC. angleDisplay and distanceDisplay build the fields. angleOutput, coordnateOutPut and
 * distanceOutPut pick those fields' settings from slots of a double array, join the fields with
 * unit letters and status prefixes, and then append the check and a line break. checkBCC gets its
 * byte values by turning the record into hex text through parseAscii and toHex, then parsing that
 * text back.
 */
package com.peldeno.totalstationLibrary;

public class TopconAnalysisManager {

    public static String parseAscii(String str) {
        // Each byte becomes uppercase hex without zero padding, and the values are joined by
        // single spaces. For example, "A+" gives "41 2B".
        StringBuilder sb = new StringBuilder();
        byte[] bs = str.getBytes();
        for (int i = 0; i < bs.length; i++) {
            sb.append(toHex(bs[i]));
            sb.append(i == bs.length - 1 ? "" : " ");
        }
        return sb.toString();
    }

    public static String toHex(int n) {
        StringBuilder sb = new StringBuilder();
        // Recursive: higher digits come first. For example, 43 gives toHex(2) + "B" = "2B", and 0
        // gives "0".
        if (n / 16 == 0) {
            return toHexUtil(n);
        } else {
            String t = toHex(n / 16);
            int nn = n % 16;
            sb.append(t).append(toHexUtil(nn));
        }
        return sb.toString();
    }

    private static String toHexUtil(int n) {
        // 0–9 map to their decimal digit and 10–15 to A–F.
        String rt = "";
        switch (n) {
            case 10:
                rt = "" + "A";
                break;
            case 11:
                rt = "" + "B";
                break;
            case 12:
                rt = "" + "C";
                break;
            case 13:
                rt = "" + "D";
                break;
            case 14:
                rt = "" + "E";
                break;
            case 15:
                rt = "" + "F";
                break;
            default:
                rt = "" + n;
        }
        return rt;
    }


    /**
     * 角度转换为 度分秒 字符串, mDegree 为 1 时补零到 7 位, 为 2 时补零到 8 位
     */

    public String angleDisplay(double mAngle0, int mDegree, int mUnit) {
        String mstrAngle0 = "";
        double mdb1, mdb2, mdb3;
        // A width of 0 (any mDegree other than 1 or 2) means no padding.
        int mintLen = 1 == mDegree ? 7 : 0;
        if (2 == mDegree) {
            mintLen = 8;
        }

        // Only unit 1 produces text, and every other unit returns an empty string. The sign is
        // dropped by abs.
        switch (mUnit) {
            case 1:// DMS
                // Degrees are turned into seconds and split into whole degrees, minutes and
                // seconds, with the fractions truncated. For example, 123.5° gives 444600 s, which
                // is 123, 30 and 0, so the result is "1233000". With mDegree 2 it is padded to
                // "01233000".
                double mAbs = Math.abs(degreeToOther(mAngle0 * 3600, mUnit));
                mdb1 = (int) Math.floor(mAbs / 3600);                      // 度
                mdb2 = mAbs - (mdb1 * 3600);
                mdb2 = mdb2 / 3600;
                mdb2 = mdb2 * 60;
                mdb2 = Math.floor(mdb2);                                   // 分
                mdb3 = Math.floor(mAbs - (mdb1 * 3600) - (mdb2 * 60));     // 秒

                String depree1 = String.valueOf(mdb1);

                int point_pos = depree1.indexOf(".");                   	// get the "." position
                if (point_pos > 0)
                    depree1 = depree1.substring(0, point_pos);  		// remove the part after the "."

                String depree2 = String.valueOf(mdb2);
                point_pos = depree2.indexOf(".");
                if (point_pos > 0)
                    depree2 = depree2.substring(0, point_pos);

                if (1 == depree2.length())
                    depree2 = "0" + depree2;

                String depree3 = String.valueOf(mdb3);
                point_pos = depree3.indexOf(".");
                if (point_pos > 0)
                    depree3 = depree3.substring(0, point_pos);

                if (1 == depree3.length())
                    depree3 = "0" + depree3;

                mstrAngle0 = depree1 + depree2 + depree3;


                int len1 = mstrAngle0.length();


                for (int n = 0; n < mintLen - len1; n = n + 1) {
                    mstrAngle0 = "0" + mstrAngle0;
                }
                break;

        }

        return mstrAngle0;
    }

    /**
     * @param mSurveyData
     *            0 水平角 1 竖直角 2 角度单位 3 格式
     */
    public String angleOutput(double[] mSurveyData) {
        String strSum = "";
        String mstrBcc = "";
        String mstrAngle0 = "";
        String mstrAngle1 = "";
        String mstrDegree = "";
        String mstrUnny = "";

        // Slot 2 is passed as the unit and slot 3 as the padding mode, which also picks the
        // prefix.
        int mEdmtType = (int) mSurveyData[2];
        int mIPType = (int) mSurveyData[3];
        if (1 == mIPType) {
            mstrDegree = "<";
        }

        if (2 == mIPType) {
            mstrDegree = "'";
        }

        mstrAngle0 = angleDisplay(mSurveyData[1], mIPType, mEdmtType);
        mstrAngle1 = angleDisplay(mSurveyData[0], mIPType, mEdmtType);

        switch (mEdmtType) {

            case 1:
                mstrUnny = "d";
                break;
            case 2:
                mstrUnny = "m";
                break;
            case 3:
                mstrUnny = "g";

                break;
        }

        // Layout: prefix, horizontal, "+", vertical, "+****", unit letter, check, CRLF.
        strSum = mstrDegree + mstrAngle1 + "+" + mstrAngle0 + "+" + "****" + mstrUnny;
        mstrBcc = checkBCC(strSum);
        return strSum + mstrBcc + "\r\n";
    }

    public String checkBCC(String strSum) {
        String Stro = parseAscii(strSum);

        // Parses the hex text back into byte values for the XOR.
        String[] hexes = Stro.split(" ");
        int[] tAscll = new int[hexes.length];

        for (int i = 0; i < hexes.length; i++) {

            tAscll[i] = Integer.parseInt(hexes[i], 16);
        }

        // XOR of every byte. For ASCII text the result stays below 128, so three digits always
        // hold it. For example, "AB" gives 0x41 ^ 0x42 = 3, which becomes "003".
        int hb = 0;
        for (int j = 0; j < tAscll.length; j++) {
            hb = hb ^ tAscll[j];
        }

        String strs = String.valueOf(hb);

        if (1 == strs.length()) {
            strs = "00" + strs;
        } else if (2 == strs.length()) {
            strs = "0" + strs;
        } else {
            strs = strs.substring(0, 3);
        }
        return strs;
    }

    public String coordnateOutPut(double[] mSurveyData, int type) {
        String mstrAngle0 = "";
        String mstrDegree = "";
        String mstrInchType = "";
        // Slots 3–5 are coordinates and slot 6 an angle. Slots 8, 9 and 10 select the width mode,
        // the distance unit and the angle unit.
        int mEdmType = (int) mSurveyData[8];
        int mEdmUnit = (int) mSurveyData[9];
        int mUnitType = (int) mSurveyData[10];


        String mstrStatus = "";
        // The fourth argument fixes the wider layout in distanceDisplay for all three coordinates.
        String mstrPos0 = distanceDisplay(mSurveyData[3], mEdmType, mEdmUnit, 2, type);
        String mstrPos1 = distanceDisplay(mSurveyData[4], mEdmType, mEdmUnit, 2, type);
        String mstrPos2 = distanceDisplay(mSurveyData[5], mEdmType, mEdmUnit, 2, type);

        if (2 == mEdmType) {
            mstrStatus = "/";
        }

        if (1 == mEdmType) {
            mstrStatus = "U";

        }

        // Slot 8 is passed as the padding mode and slot 10 as the angle unit.
        mstrAngle0 = angleDisplay(mSurveyData[6], mEdmType, mUnitType);

        switch (mUnitType) {
            case 1:
                mstrDegree = "d";
                break;
            case 2:
                mstrDegree = "m";
                break;
            case 3:
                mstrDegree = "g";
                break;
        }

        switch (mEdmUnit) {
            case 1:
                mstrInchType = "m";
                break;
            case 2:
                mstrInchType = "f";
                break;
            case 3:
                mstrInchType = "i";
                break;
        }

        String strSum = mstrStatus + mstrPos0 + mstrPos1 + mstrPos2 + mstrInchType + "+" + mstrAngle0 + mstrDegree;
        String mstrBcc = checkBCC(strSum);
        // This record ends with a space before CRLF.
        return strSum + mstrBcc + " \r\n";
    }


    /*
     * 角度单位换算: unit 1 度, 2 密位, 3 格, 其他返回 0
     */
    double degreeToOther(double a, int unit) {
        // Only unit 1 is reached from angleDisplay, where it leaves the value unchanged. Units 2
        // and 3 scale by fixed factors.
        double b;
        switch (unit) {
            case 1: //degree
                b = a;
                break;
            case 2: //mils
                b = (a / 1000) * 0.49382716049382713;
                break;
            case 3: //grader
                b = (a / 100000) * (10 / 3.24);
                break;
            default:
                b = 0;
                break;
        }
        return b;
    }

    /**
     * 距离转换为带符号并补零的字符串, mInch 为 3 时返回空串
     */
    public String distanceDisplay(double strV, int m2cmDoplay, int mInch,
                                  int edmType, int type) {
        String mstrReturn = "";

        // A distance unit of 3 gives an empty field.
        if (3 == mInch)
            return mstrReturn;

        double mdb1 = 0;
        int mintLen = 0;
        int mintPlus = 0;

        // edmType sets the zero-padded width. m2cmDoplay sets the scale: 1 multiplies by 1000 and
        // 2 by 10000. In the wide layout, type 1 widens the ×1000 case from 11 to 12 digits.
        // Unknown modes leave 0 and give "+0".
        switch (edmType) {
            case 1:
                if (1 == m2cmDoplay) {
                    {
                        mdb1 = strV * 1000;
                        mintLen = 8 + mintPlus;
                    }
                }
                if (2 == m2cmDoplay) {
                    mdb1 = strV * 10000;
                    mintLen = 9 + mintPlus;
                }

                break;

            case 2:
                if (1 == m2cmDoplay) // m:米
                {
                    mdb1 = 1000 * strV;
                    mintLen = 11 + mintPlus;
                    switch (type) {
                        case 1:
                            mintLen = 12 + mintPlus;
                    }
                }
                if (2 == m2cmDoplay) {
                    mdb1 = strV * 10000;
                    mintLen = 12 + mintPlus;
                }

                break;
        }

        // Casting to long truncates toward zero, so no decimal point remains.
        mstrReturn = Long.toString((long) mdb1);
        int pos = mstrReturn.indexOf(".");
        if (pos > 0)
            mstrReturn = mstrReturn.substring(0, +pos);
        int xiaoshu = mstrReturn.length();

        // The minus sign is stripped before padding and put back in front afterwards. For example,
        // −0.5 with edmType 2, m2cmDoplay 1 and type 0 gives −500 and then "-00000000500".
        if (strV < 0) {
            mstrReturn = mstrReturn.substring(1, xiaoshu);
        }

        int len1 = mstrReturn.length();
        for (int n = 0; n < mintLen - len1; n = n + 1) {
            mstrReturn = "0" + mstrReturn;
        }

        // For example, 12.5 with edmType 1 and m2cmDoplay 1 gives 12500, which is padded to
        // "+00012500".
        mstrReturn = strV < 0 ? "-" + mstrReturn : "+" + mstrReturn;

        return mstrReturn;
    }

    public String distanceOutPut(double[] mSurveyData) {


        String strSum = "";

        String mstrBcc = "";
        String mstrInchType = "";
        String mstrUnny = "";
        // Slots 0 and 1 are distances and slots 6 and 7 angles. Slots 8, 9 and 10 select the mode,
        // the distance unit and the angle unit.
        int mEdmType = (int) mSurveyData[8];
        int mEdmUnit = (int) mSurveyData[9];
        int mEdmPrecision = (int) mSurveyData[10];
        String mstrStatus = "";
        // Both distances use the narrower layout (edmType 1) with type 0.
        String mstrPos0 = distanceDisplay(mSurveyData[1], mEdmType, mEdmUnit,
                1, 0);
        String mstrPos1 = distanceDisplay(mSurveyData[0], mEdmType, mEdmUnit,
                1, 0);
        String mstrAngle5 = angleDisplay(mSurveyData[6], mEdmType, mEdmPrecision);
        String mstrAngle6 = angleDisplay(mSurveyData[7], mEdmType, mEdmPrecision);

        if (1 == mEdmType) {
            mstrStatus = "?";

        }

        if (2 == mEdmType) {
            mstrStatus = "(";
        }

        switch (mEdmPrecision) {
            case 1:
                mstrUnny = "d";
                break;
            case 2:
                mstrUnny = "m";
                break;
            case 3:
                mstrUnny = "g";
                break;
        }

        switch (mEdmUnit) {
            case 1:
                mstrInchType = "m";
                break;
            case 2:
                mstrInchType = "f";
                break;
            case 3:
                mstrInchType = "i";
                break;
        }


        // Layout: status, slot 1 distance, unit letter, slot 7 angle, "+", slot 6 angle, angle
        // letter, slot 0 distance, a fixed "t00+00+00" tail, check, CRLF.
        strSum = mstrStatus + mstrPos0 + mstrInchType + mstrAngle6 + "+"
                + mstrAngle5 + mstrUnny + mstrPos1 + "t00+00+00";
        mstrBcc = checkBCC(strSum);
        return strSum + mstrBcc + "\r\n";
    }
}
