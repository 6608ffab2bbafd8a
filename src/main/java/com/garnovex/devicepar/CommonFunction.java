/*
 * Converts angles between decimal degrees and text forms (°′″ symbols, colon-separated, packed
 * ddd.mmss), turns geodetic latitude, longitude and height into Cartesian coordinates for
 * straight-line distances, runs planar segment-intersection and point-on-segment tests, and steps
 * point names forward. The angle parser and formatter share the nStyle codes 1 (symbols), 2
 * (colons) and 3 (packed), and the parser reads the text the formatter writes for the same code.
 * GetDistance is built on BLHtoXYZ, and the two line tests share the private xmult cross product.
 * The only shared state is the two public format strings. The two degree parsers catch malformed
 * input and return 0.0 instead of throwing.
 */
package com.garnovex.devicepar;

import android.content.Context;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonFunction {

    /**
     * Fixed-point patterns with three and four decimals; because they are public, static and
     * non-final, a reassignment by one caller changes them for every caller.
     */
    public static String stringFormat = "%.3f";
    public static String stringFormat_4 = "%.4f";


    /**
     * Z component of the cross product (p1−p0)×(p2−p0), which is zero when the three points are
     * collinear and otherwise signed by turn direction; e.g. p1=(1,0), p2=(0,1), p0=(0,0) gives 1.
     */
    private static double xmult(double x1, double y1, double x2, double y2, double x0, double y0) {
        return (x1 - x0) * (y2 - y0) - (x2 - x0) * (y1 - y0);
    }


    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel, e.g. 10 dp at
     * density 2.75 gives 27.5+0.5, which becomes 28 px.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Scans the 6°-wide zone centres −177, −171 … 177 and returns the first within 3° of dLon,
     * e.g. 116.4 gives 117. A longitude exactly on a zone edge, such as 114, gets the lower centre
     * 111, and anything outside −180..180 falls through to 0.0.
     */
    public static double getCentMerd(double dLon) {
        for (double dCentMerd = -177; dCentMerd < 180; dCentMerd += 6)
            if (Math.abs(dCentMerd - dLon) <= 3)
                return dCentMerd;
        return 0.0;
    }

    /**
     * Keeps only the digits and parses them, so "A12b3" gives 123, a sign is dropped ("-5" gives
     * 5), and a string with no digits gives 0. A digit run too large for int makes parseInt throw,
     * and that is not caught here.
     */
    public static int getStringExtractInt(String strTemp) {
        String regEx = "[^0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(strTemp);
        String strDegreeFloat = m.replaceAll("").trim();
        if (strDegreeFloat.isEmpty() || strDegreeFloat == "")
            strDegreeFloat = "0";

        return Integer.parseInt(strDegreeFloat);

    }

    /**
     * Strips the sign, cuts everything from the first '.', then turns ° into a decimal point and
     * drops ′ and ″. So "123°45′30.5″" becomes 123.4530, a packed degree.minutes-seconds value
     * rather than decimal degrees. Input with no '.' makes substring throw, which yields 0.0 like
     * any other failure.
     */
    public static double transForSettingAzimuth(String strTemp) {
        try {
            if (strTemp.length() <= 0)
                return 0.0;
            if (strTemp.charAt(0) == '-' || strTemp.charAt(0) == '+') {
                strTemp = strTemp.substring(1);
            }

            strTemp = strTemp.substring(0, strTemp.indexOf("."));
            strTemp = strTemp.replace("°", ".");
            strTemp = strTemp.replace("′", "");
            strTemp = strTemp.replace("″", "");
            return Double.parseDouble(strTemp);

        } catch (Exception ex) {
            return 0.0;
        }
    }

    /**
     * Any parse or substring failure lands in the catch, which returns 0.0 because dDegreefloat is
     * assigned only after parsing succeeds; nStyle values other than 1–3 are read as a plain
     * decimal.
     */
    public static double getDecimalDegreeFromStrDegree(String strSrc, int nStyle) {
        double dDegreefloat = 0.0;
        try {

            if (strSrc.length() <= 0)
                return 0.0;

            Boolean bSignal = true;
            if (strSrc.charAt(0) == '-') {
                bSignal = false;
                strSrc = strSrc.substring(1);
            } else if (strSrc.charAt(0) == '+') {
                strSrc = strSrc.substring(1);
            }

            String strDegree;
            String strMinute;
            String strSecond;

            switch (nStyle) {
                case 1:
                    // degree/minute/second symbols are turned into the colon form
                    strSrc = strSrc.replace("°", ":").replace("′", ":").replace("″", "");
                // Case 1 has no break, so the symbol form, once rewritten to colons, is parsed by
                // this shared branch.
                case 2:
                case 3:
                    if (3 == nStyle) {
                        // Packed form: degrees come before the '.', the next two digits are
                        // minutes, and the rest are seconds with a point inserted after two
                        // digits. E.g. "120.304512" gives 120, 30 and 45.12, so 120 + 0.5 +
                        // 45.12/3600 ≈ 120.512533. Fewer than two digits after the '.' make
                        // substring throw.
                        strDegree = strSrc.substring(0, strSrc.indexOf('.'));
                        strSrc = strSrc.substring(strSrc.indexOf('.') + 1);
                        strMinute = strSrc.substring(0, 2);
                        strSecond = strSrc.substring(2);
                        if (strSecond.length() > 2) {
                            strSecond = strSecond.substring(0, 2) + "." + strSecond.substring(2);
                        }
                    } else {
                        // Appending ':' when none is left lets missing minutes or seconds parse as
                        // empty, which the checks below turn into zero. E.g. "-30:15:36" gives 30,
                        // 15 and 36, so 30.26, returned as −30.26, and "30" alone gives 30.
                        if (strSrc.indexOf(':') < 0) {
                            strSrc += ":";
                        }
                        strDegree = strSrc.substring(0, strSrc.indexOf(':'));
                        strSrc = strSrc.substring(strSrc.indexOf(':') + 1);
                        if (strSrc.indexOf(':') < 0) {
                            strSrc += ":";
                        }
                        strMinute = strSrc.substring(0, strSrc.indexOf(':'));
                        strSrc = strSrc.substring(strSrc.indexOf(':') + 1);
                        strSecond = strSrc;
                    }
                    if (0 >= strMinute.length())
                        strMinute = "0";
                    if (0 >= strSecond.length())
                        strSecond = "0.0";
                    double dSecondTmp = Double.valueOf(strSecond);
                    int nMinuteTmp = Integer.valueOf(strMinute);
                    int nDegreeTmp = Integer.valueOf(strDegree);
                    // Out-of-range fields are folded back by 60: excess minutes carry into degrees
                    // first, then excess seconds carry into minutes, e.g. 30:75:0 reads as 31°15′.
                    while (nMinuteTmp < 0)
                        nMinuteTmp += 60;

                    while (nMinuteTmp >= 60) {
                        nMinuteTmp -= 60;
                        ++nDegreeTmp;
                    }
                    while (dSecondTmp < 0)
                        dSecondTmp += 60;

                    while (dSecondTmp >= 60) {
                        dSecondTmp -= 60;
                        ++nMinuteTmp;
                    }
                    dDegreefloat = nDegreeTmp + nMinuteTmp / 60.0 + dSecondTmp / 3600;
                    break;
                default:
                    dDegreefloat = Double.valueOf(strSrc);
                    break;
            }

            if (!bSignal)
                return 0.0 - dDegreefloat;
            else
                return dDegreefloat;

        } catch (Exception ex) {
            return dDegreefloat;
        }

    }

    public static String getStrDegreeFromDecimalDegree(double dDecimal, int nDecimalNum, boolean bSingnal) {
        return getStrDegreeFromDecimalDegree(dDecimal, 1, nDecimalNum, bSingnal);
    }

    public static String getStrDegreeFromDecimalDegree(double dDecimal, int nStyle, int nDecimalNum) {
        return getStrDegreeFromDecimalDegree(dDecimal, nStyle, nDecimalNum, false);
    }

    /**
     * nDecimalNum is a total digit budget, with values under 4 replaced by 8, and the seconds get
     * nDecimalNum−4 decimals. The sign is removed first and a '-' prepended at the end. E.g.
     * 120.512533 in style 1 with 8 gives 30.75198′, so 30′ and 45.1188″, printed as
     * "120°30′45.1188″"; style 3 gives "120.30451188".
     */
    public static String getStrDegreeFromDecimalDegree(double dDecimal, int nStyle, int nDecimalNum, boolean bSingnal) {
        String strSrc = "";

        boolean bSingnalTmp = true;
        if (dDecimal < 0) {
            bSingnalTmp = false;
            dDecimal = 0 - dDecimal;
        }

        if (nDecimalNum < 4)
            nDecimalNum = 8;

        switch (nStyle) {
            case 0:
                // This local shadows the static field of the same name, which stays unchanged.
                String stringFormat = "%." + nDecimalNum + "f";
                strSrc = String.format(Locale.ENGLISH, stringFormat, dDecimal);
                break;
            case 1:
            case 2:
            case 3:
                int nDegree = (int) dDecimal;

                double dMinuteFloat = (dDecimal - nDegree) * 60.0;
                int nMinute = (int) dMinuteFloat;

                // Degrees and minutes are truncated, so the whole remaining fraction lands in the
                // seconds, and only the seconds are rounded when printed.
                double dSecond = (dMinuteFloat - nMinute) * 60;

                // Seconds that round to 60 at the output precision carry into the minute, and a
                // resulting 60′ carries into the degree.
                if (Double.parseDouble(String.format(Locale.ENGLISH, "%." + (nDecimalNum - 4) + "f", dSecond)) >= 60) {
                    nMinute += 1;
                    dSecond = 0.0;
                }
                // 判断60分的情况
                if (Math.abs(nMinute - 60) < 0.00001) {
                    nDegree += 1;
                    nMinute = 0;
                }
                String stringMiddFormat = "%." + (nDecimalNum - 4) + "f";

                String strSecond = String.format(Locale.ENGLISH, stringMiddFormat, dSecond);
                // A one-digit seconds value such as "5.1234" is padded to "05.1234". With zero
                // decimals there is no '.', so no padding happens.
                if (1 == strSecond.indexOf('.'))
                    strSecond = "0" + strSecond;


                if (3 == nStyle) {
                    // Packed output drops the seconds' point and appends the digits after
                    // two-digit minutes, which is the layout the parser's style 3 reads back.
                    strSecond = strSecond.replace(".", "");
                    strSrc = String.format("%d.%02d%s", nDegree, nMinute, strSecond);
                } else {

                    String strSymbolDegree = "°";
                    String strSymbolChangeSecond = "′";
                    String strBlank = "″";

                    if (2 == nStyle) {
                        strSymbolChangeSecond = ":";
                        strSymbolDegree = ":";
                        strBlank = "";
                    }

                    // Negative values never get the '+' or the %03d padding, because their '-' is
                    // added at the end. E.g. 5.5 with bSingnal gives "+005°30′00.0000″", but −5.5
                    // gives "-5°30′00.0000″".
                    if (!bSingnal || !bSingnalTmp)
                        strSrc = String.format("%d%s%02d%s%s%s", nDegree, strSymbolDegree, nMinute, strSymbolChangeSecond, strSecond, strBlank);
                    else {
                        strSrc = "+" + String.format("%03d%s%02d%s%s%s", nDegree, strSymbolDegree, nMinute, strSymbolChangeSecond, strSecond, strBlank);
                    }
                }
                break;

            default:
                strSrc = String.format(Locale.ENGLISH, "%.8f", dDecimal);
                break;
        }

        return bSingnalTmp ? strSrc : "-" + strSrc;
    }


    public static double GetDistance(double dLat_1,
                                     double dLon_1,
                                     double dH_1,
                                     double dLat_2,
                                     double dLon_2,
                                     double dH_2
    ) {
        double[] dSrcX = new double[1];
        double[] dSrcY = new double[1];
        double[] dSrcZ = new double[1];
        double[] dDescX = new double[1];
        double[] dDescY = new double[1];
        double[] dDescZ = new double[1];

        BLHtoXYZ(dLat_1, dLon_1, dH_1, dSrcX, dSrcY, dSrcZ);
        BLHtoXYZ(dLat_2, dLon_2, dH_2, dDescX, dDescY, dDescZ);

        // Straight-line chord between the two Cartesian points, heights included, in the unit of a
        // in BLHtoXYZ; it is not the distance along the surface.
        return Math.sqrt(Math.pow((dSrcX[0] - dDescX[0]), 2) + Math.pow((dSrcY[0] - dDescY[0]), 2) + Math.pow((dSrcZ[0] - dDescZ[0]), 2));
    }


    /**
     * Latitude dB and longitude dL in decimal degrees plus height dH become Earth-centred X, Y, Z,
     * written to element 0 of each array. dN is the prime-vertical radius a/W, with dF playing the
     * squared eccentricity; e.g. B=0, L=0, H=0 gives X=a=6378137 and Y=Z=0.
     */
    public static void BLHtoXYZ(double dB, double dL, double dH, double[] dX, double[] dY, double[] dZ) {
        double dSinB, dSinL, dCosB, dCosL, dW, dN;
        double dF = 0.0066943799901413165;
        double pi = 3.1415926535897932384626433832795;
        double a = 6378137.0;

        dB = dB * pi / 180;
        dL = dL * pi / 180;
        dSinB = Math.sin(dB);
        dSinL = Math.sin(dL);
        dCosB = Math.cos(dB);
        dCosL = Math.cos(dL);
        dW = Math.sqrt(1 - dF * dSinB * dSinB);
        dN = a / dW;
        dX[0] = (dN + dH) * dCosB * dCosL;
        dY[0] = (dN + dH) * dCosB * dSinL;
        dZ[0] = ((dN * (1 - dF)) + dH) * dSinB;


    }

    /**
     * Angle of the vector from point 1 to point 2, measured from the X axis toward the Y axis, in
     * degrees from −180 to 180 with no wrap to 0–360. E.g. (0,0)→(1,1) gives 45, (0,0)→(1,−1)
     * gives −45, and identical points give 0.
     */
    public static double GetAzimuth(double dX1, double dY1, double dX2, double dY2) {
        return Math.atan2((dY2 - dY1), (dX2 - dX1)) * 180.0 / (Math.PI);
    }

    /**
     * A trailing letter is advanced with carry, trailing digits are added to, and other trailing
     * characters are kept while the part before them is advanced. Non-positive nPlus or an empty
     * name returns the input unchanged.
     */
    public static String GetNextName(String strName, int nPlus) {
        if (nPlus <= 0)
            return strName;
        if (strName.length() == 0)
            return strName;
        StringBuffer str = null;
        String strNext = "";
        char cLast = strName.charAt(strName.length() - 1);
        // The letter has room to advance, e.g. "A"+1 gives "B" and "c"+2 gives "e".
        if ((cLast >= 'a' && cLast <= 'z' - nPlus) || (cLast >= 'A' && cLast <= 'Z' - nPlus)) {
            char cNext = (char) (cLast + nPlus);
            str = new StringBuffer(strName);
            str.setCharAt(strName.length() - 1, cNext);
        } else if ((cLast > 'z' - nPlus && cLast <= 'z') || (cLast > 'Z' - nPlus && cLast <= 'Z')) {
            int i;
            str = new StringBuffer(strName);
            int nTmp;
            for (i = strName.length() - 2; i >= 0; --i) {
                nTmp = strName.charAt(i);
                if ((nTmp >= 'a' && nTmp <= 'z' - 1) || (nTmp >= 'A' && nTmp <= 'Z' - 1)) {
                    char chTmp = (char) (nTmp + 1);
                    str.setCharAt(i, chTmp);
                    break;
                } else if (nTmp == 'z' || nTmp == 'Z') {
                    char chTmp = (char) (nTmp - 'z' + 'a');
                    str.setCharAt(i, chTmp);
                } else {
                    char chInsert = (cLast > 'z' - nPlus && cLast <= 'z') ? 'a' : 'A';
                    str.insert(i + 1, chInsert);
                    break;
                }
            }
            if (i < 0)
                str.insert(0, (cLast > 'z' - nPlus && cLast <= 'z') ? 'a' : 'A');
            char SecondCh = (char) (cLast + nPlus - 'z' + 'a' - 1);
            str.setCharAt(str.length() - 1, SecondCh);
        } else if (cLast >= '0' && cLast <= '9') {
            StringBuffer NextNumBuff = new StringBuffer("");
            // At most the last six digits are collected, so "1234567"+1 reads 234567 and gives
            // "1234568".
            for (int i = strName.length() - 1; i >= 0; --i) {
                if (strName.length() - i >= 7)
                    break;
                cLast = strName.charAt(i);
                if (cLast < '0' || cLast > '9')
                    break;
                NextNumBuff.insert(0, cLast);
            }
            StringBuffer NextNumBaseBuff = new StringBuffer("");
            // Leading zeros are skipped so only the significant part is replaced and the zeros
            // stay as a prefix: "P007"+1 gives "P008", "P000"+1 keeps base "0" and gives "P001",
            // and "P12"+3 gives "P15".
            for (int i = 0; i < NextNumBuff.length(); ++i) {
                cLast = NextNumBuff.charAt(i);
                if (NextNumBaseBuff.length() == 0 && cLast == '0')
                    continue;
                NextNumBaseBuff.append(cLast);
            }
            if (NextNumBaseBuff.length() == 0 && NextNumBuff.length() != 0)
                NextNumBaseBuff = new StringBuffer("0");

            if (NextNumBuff.length() == 0) {
                str = new StringBuffer(strName);
                str.append(cLast);
            } else {
                int dNum = Integer.valueOf(NextNumBaseBuff.toString());
                int dNumPluse = dNum + nPlus;
                strNext = strName.substring(0, strName.length() - NextNumBaseBuff.length()) + dNumPluse;
                str = new StringBuffer(strNext);
            }

        } else {
            int i;
            for (i = strName.length() - 1; i >= 0; --i) {
                char nCh = strName.charAt(i);
                if ((nCh >= '0' && nCh <= '9') || (nCh >= 'a' && nCh <= 'z') || (nCh >= 'A' && nCh <= 'Z'))
                    break;
            }
            // When the name has no letter or digit, "0" is appended, e.g. "--" gives "--0".
            if (i < 0) {
                str = new StringBuffer(strName);
                str.append("0");
            } else {
                // The tail after the last letter or digit is kept and the head is advanced
                // recursively, e.g. "A1-" gives "A2-".
                String strLast = strName.substring(i + 1);
                String strBase = strName.substring(0, i + 1);
                // 若全部都是字母或数字则只用数字+1
                strBase = GetNextName(strBase, nPlus);
                str = new StringBuffer(strBase);
                str.append(strLast);
            }
        }
        strName = str.toString();
        return strName;

    }


    /**
     * Intersection of the line through p1,p2 with the line through p3,p4, written to x0[0] and
     * y0[0]; on false the arrays are left untouched.
     */
    public static boolean GetLineJoinPoint(double x1, double y1,
                                           double x2, double y2, double x3, double y3,
                                           double x4, double y4, double[] x0,
                                           double[] y0, boolean bOnExention) {
        // bOnExention
        // true：判断点前点后的延长线，false：两条线段的实线，只有在两条是线上才算有交点
        double tmpLeft = (x1 - x2) * (y3 - y4);
        double tmpRight = (x3 - x4) * (y1 - y2);
        // 乘积为0的判断
        if (Math.abs(tmpLeft - tmpRight) < 0.0001) {
            // For near-parallel lines a point is reported only when an endpoint of one segment
            // coincides with one of the other, so collinear overlapping segments without a shared
            // endpoint return false.
            if ((Math.abs(x1 - x3) + Math.abs(y1 - y3) < 0.0001) || (Math
                    .abs(x1 - x4) + Math.abs(y1 - y4) < 0.0001)) {
                x0[0] = x1;
                y0[0] = y1;
                return true;
            }
            if ((Math.abs(x2 - x3) + Math.abs(y2 - y3) < 0.0001) || (Math
                    .abs(x2 - x4) + Math.abs(y2 - y4) < 0.0001)) {
                x0[0] = x2;
                y0[0] = y2;
                return true;
            }
            return false;
        }
        if (!bOnExention) {
            // A product above the tolerance means both endpoints of one segment lie on the same
            // side of the other line. A touching endpoint gives 0 and still counts as crossing.
            if ((xmult(x1, y1, x2, y2, x3, y3) * xmult(x1, y1, x2, y2, x4, y4) > 0.0001)
                    || (xmult(x3, y3, x4, y4, x1, y1) * xmult(x3, y3, x4, y4,
                    x2, y2) > 0.0001))
                return false;
        }
        double fenmu = ((x1 - x2) * (y3 - y4) - (x3 - x4) * (y1 - y2));
        // y comes from the two-line determinant formula over fenmu, which the parallel check above
        // keeps away from zero.
        y0[0] = ((x1 - x2) * (y3 - y4) * y1 - (y1 - y2) * (y3 - y4) * x1
                - (x3 - x4) * (y1 - y2) * y3 + (y1 - y2) * (y3 - y4) * x3)
                / fenmu;
        // x is read back from the second line when the first is horizontal, which avoids dividing
        // by y1−y2 ≈ 0.
        if (Math.abs(y1 - y2) < 0.0001) {
            x0[0] = ((y0[0] - y3) * (x3 - x4) / (y3 - y4) + x3);
        } else {
            x0[0] = ((y0[0] - y1) * (x1 - x2) / (y1 - y2) + x1);
        }
        return true;
    }

    /**
     * True when (x3,y3) is collinear with p1–p2 within 0.0001 and inside the box spanned by the
     * endpoints. E.g. with (0,0)–(2,2), the point (1,1) is true and (3,3) is false, since
     * (0−3)(2−3)=3.
     */
    public static boolean GetPointInLine(double x1, double y1, double x2,
                                         double y2, double x3, double y3) {
        if ((Math.abs(xmult(x1, y1, x2, y2, x3, y3)) < 0.0001)
                && ((x1 - x3) * (x2 - x3) < 0.0001)
                && ((y1 - y3) * (y2 - y3) < 0.0001)) {
            return true;
        } else {
            return false;
        }
    }


}
