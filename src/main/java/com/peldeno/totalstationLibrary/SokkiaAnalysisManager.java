/*
 * Turns instrument text records into slash-separated display strings and integer settings, using
 * BigDecimal division by powers of ten so every scaled value is an exact decimal. GetDistance and
 * getAngle split a space-separated record, find the angle pair by where the next space falls, and
 * send each angle to angleAnalysis. GetDistance also scales the leading distance field through
 * distanceAnalysis. getCoord cuts three comma-delimited fields and, for one unit code, reshapes
 * them through coordinateAnalysis, while getParm reads single-digit settings. The class keeps no
 * fields, so calls share no state and may come in any order.
 */
package com.peldeno.totalstationLibrary;

import java.math.BigDecimal;

public class SokkiaAnalysisManager {

    /**
     * Returns the distance, a fixed 0.0 field, the two angles, the angle mode used, then distUnit
     * and pressUnit, all joined by slashes; the mode is 0 when no angle layout matched.
     */
    public String GetDistance(String str, int distUnit, int angUnit, int pressUnit) {
        int length = 0;
        int angleMode = 1;
        int resultMode = 0;
        String firstAngle = "";
        String secondAngle = "";
        // The record must contain a space; without one indexOf gives -1 and substring throws
        // StringIndexOutOfBoundsException.
        String distString = str.substring(0, str.indexOf(" "));
        // pressUnit, not distUnit, is the code handed to distanceAnalysis, so a pressUnit outside
        // 0 to 3 yields an empty distance.
        String distance = distanceAnalysis(distString.length(), pressUnit, distString);//转换距离值
        length = str.length();

        String angleString = str.substring(str.indexOf(" ") + 1, length);//角度
        // The position of the next space gives the field width: 7 for seven-digit angles, 8 for
        // eight-digit ones; any other position leaves both angles empty and resultMode at 0.
        switch (angleString.indexOf(" ")) {
            case 7:
                // Guards the substring up to index 15, so a shorter remainder returns an empty
                // string instead of throwing.
                if (angleString.length() < 15) {
                    return "";
                }
                String shortFirst;
                String shortSecond;
                // Seven-digit fields switch to mode 2 only for this one pair of codes; distUnit,
                // not angUnit, is then passed to angleAnalysis as the angle unit.
                if (3 == angUnit && 2 == distUnit) {
                    angleMode = 2;
                }
                shortFirst = angleString.substring(0, 7);
                // Index 7 holds the separating space, so the second field starts at 8.
                shortSecond = angleString.substring(8, 15);
                firstAngle = angleAnalysis(angleMode, distUnit, shortFirst);
                secondAngle = angleAnalysis(angleMode, distUnit, shortSecond);
                resultMode = angleMode;
                break;
            case 8:
                if (angleString.length() < 17) {
                    return "";
                }
                String longFirst = angleString.substring(0, 8);
                String longSecond = angleString.substring(9, 17);
                // Eight-digit fields are always read in mode 2, whatever the unit codes.
                firstAngle = angleAnalysis(2, distUnit, longFirst);
                secondAngle = angleAnalysis(2, distUnit, longSecond);
                resultMode = 2;
                break;

        }

        switch (distUnit) {
            case 0:
                break;
            case 1:
                switch (pressUnit) {
                    case 0:
                        break;

                    case 1:
                        break;

                    case 2:
                        break;

                    case 4:
                        break;

                    case 5:
                        break;

                    default:
                        break;
                }
                break;
            case 2:
                break;
            case 3:
                switch (pressUnit) {
                    case 0:
                    case 4:
                    case 5:
                        break;
                    case 1:
                        break;

                    case 2:
                        break;

                    default:
                        break;
                }

            default:
                break;

        }

        // The second angle is written before the first: a distance 12.345 with angles A then B in
        // mode 1, distUnit 0 and pressUnit 1 gives "12.345/ 0.0 /B/A/1/0/1".
        return distance + "/ 0.0 /" + secondAngle + "/" + firstAngle + "/" + String.valueOf(resultMode) + "/" + String.valueOf(distUnit) + "/" + String.valueOf(pressUnit);

    }

    /**
     * Formats one angle field by angleModel and unit; an angleModel other than 1 or 2, or a unit
     * with no case, returns an empty string, and non-numeric input to the decimal branches throws
     * NumberFormatException.
     */
    public String angleAnalysis(int angleModel, int unit, String str) {
        // angleModel 1: 7位角度值, 2: 8位角度值(秒含一位小数)
        String result = "";

        if (1 == angleModel) {
            String pStringHIndex0;
            String pStringHIndex2;
            String pStringHIndex4;
            switch (unit) {
                case 0: {
                    // Splits DDDMMSS, so "1234530" gives "123°45′30″"; the field needs at least
                    // seven characters.
                    pStringHIndex0 = str.substring(0, 3);
                    pStringHIndex2 = str.substring(3, 5);
                    pStringHIndex4 = str.substring(5, 7);
                    return pStringHIndex0 + "°" + pStringHIndex2 + "′" + pStringHIndex4 + "″";
                }
                case 1: {
                    BigDecimal flStrValue = new BigDecimal(str);
                    BigDecimal bigDecimal10000 = new BigDecimal(10000);
                    // Dividing by a power of ten always terminates, so divide without a
                    // MathContext cannot throw here; "1234530" gives 123.453, trailing zeros
                    // dropped down to scale 0.
                    BigDecimal flStrValue1 = flStrValue.divide(bigDecimal10000);
                    result = String.valueOf(flStrValue1);
                    break;
                }
                case 2: {
                    BigDecimal bigDecimal = new BigDecimal(str);
                    BigDecimal bigDecimal100 = new BigDecimal(100);
                    // "1234530" divided by 100 gives 12345.3.
                    BigDecimal AngleToFloat = bigDecimal.divide(bigDecimal100);
                    result = String.valueOf(AngleToFloat);
                    break;
                }
                default:
                    break;
            }
        }

        if (2 == angleModel) {
            switch (unit) {
                case 0: {
                    String degree = str.substring(0, 3);
                    String pStringRIndex2 = str.substring(3, 5);
                    String pStringRIndex372 = str.substring(5, 8);
                    // The last three digits hold seconds in tenths: "12345305" gives 30.5 and the
                    // result "123°45′30.5″".
                    String RUnit2 = String.valueOf((new BigDecimal(pStringRIndex372)).divide(new BigDecimal(10)));
                    // A whole value such as "300" divides to "30", so ".0" is appended.
                    if (!RUnit2.contains(".")) {
                        RUnit2 = RUnit2 + ".0";
                    }

                    return degree + "°" + pStringRIndex2 + "′" + RUnit2 + "″";
                }
                case 1: {
                    BigDecimal pStringYIndex0100000 = new BigDecimal(str);
                    BigDecimal bigDecimal100000 = new BigDecimal(100000);
                    // "12345305" divided by 100000 gives 123.45305.
                    BigDecimal pStringYIndex11 = pStringYIndex0100000.divide(bigDecimal100000);
                    result = String.valueOf(pStringYIndex11);
                    break;
                }
                case 2: {
                    BigDecimal pStr = new BigDecimal(str);
                    BigDecimal bigDecimal1000 = new BigDecimal(1000);
                    // "12345305" divided by 1000 gives 12345.305; this switch has no default, so
                    // any other unit returns empty.
                    BigDecimal pStrIndex0 = pStr.divide(bigDecimal1000);
                    result = String.valueOf(pStrIndex0);
                    break;
                }
            }

        }

        return result;

    }

    /**
     * Splits the decimal part into its first two digits and its third: "12.345" gives "12.34.5".
     * The string needs a dot followed by at least three characters, else substring throws.
     */
    public String coordinateAnalysis(String str) {
        String integerPart = "";
        int dotIndex = str.indexOf(".");
        integerPart = str.substring(0, dotIndex);
        String pStrIndex2c = str.substring(dotIndex + 1, dotIndex + 3);
        String pStrIndexi = str.substring(dotIndex + 3, dotIndex + 1 + 3);
        return integerPart + "." + pStrIndex2c + "." + pStrIndexi;

    }

    /**
     * Only unitIndex 0 to 3 produce a value; any other code returns an empty string.
     */
    public String distanceAnalysis(int length, int unitIndex, String str) {
        String result = "";
        switch (unitIndex) {
            case 0:
            case 1:
            case 2:
            case 3: {
                BigDecimal pStrIndex07 = new BigDecimal(str);
                BigDecimal bigDecimal = null;
                // A seven-character field carries three decimals and any other length four:
                // "0012345" gives 12.345, "00123456" gives 12.3456.
                if (7 == length) {
                    bigDecimal = new BigDecimal(1000);
                } else {
                    bigDecimal = new BigDecimal(10000);
                }
                BigDecimal pStrIndex1 = pStrIndex07.divide(bigDecimal);
                result = String.valueOf(pStrIndex1);
                break;
            }
            default:
                break;
        }

        return result;

    }

    /**
     * Parses angles as GetDistance does but ignores the leading field and returns the two angles
     * in field order, as "first/second".
     */
    public String getAngle(String str, int ang_unit, int ang_type) {
        int angleMode = 1;
        String pHstring = "";
        String pVstring = "";
        int length = 0;
        length = str.length();

        // With no space, indexOf gives -1 and the whole string is taken as the angle part rather
        // than throwing.
        String pHVString = str.substring(str.indexOf(" ") + 1, length);
        switch (pHVString.indexOf(" ")) {
            case 7: {
                if (pHVString.length() < 15) {
                    return "";
                }
                // Here ang_type joins ang_unit in choosing the mode, and ang_unit is the unit
                // given to angleAnalysis.
                if (3 == ang_type && 2 == ang_unit) {
                    angleMode = 2;
                }
                String pHStrIndex3 = pHVString.substring(0, 7);
                String pHStrIndex5 = pHVString.substring(8, 15);
                pHstring = angleAnalysis(angleMode, ang_unit, pHStrIndex3);
                pVstring = angleAnalysis(angleMode, ang_unit, pHStrIndex5);
                break;
            }
            case 8: {
                if (pHVString.length() < 17) {
                    return "";
                }
                String pHVindex3 = pHVString.substring(0, 8);
                String pHViNdex4 = pHVString.substring(9, 17);
                pHstring = angleAnalysis(2, ang_unit, pHVindex3);
                pVstring = angleAnalysis(2, ang_unit, pHViNdex4);
                break;
            }
        }

        return pHstring + "/" + pVstring;
    }

    /**
     * Extracts three coordinates from a comma-separated record and returns
     * "0°0′0″/x/y/z/units/angleUnit"; an unmatched unit code leaves its field empty.
     */
    public String getCoord(String str, int dist_unit, int ang_type, int key) {
        /*dist_unit 距离单位
        ang_type  角度单位
        str 接收数据包
         */
        int commaCount = 0;
        String x_coord = "";
        String y_coord = "";
        String units = "";
        String angleUnit = "";
        int length = str.length();
        int aIndex0 = 0;
        int aIndex1 = 0;
        int bIndex0 = 0;
        int bIndex1 = 0;
        int cIndex0 = 0;
        int cIndex1 = 0;
        // The three values lie between commas 4 and 5, 5 and 6, and 6 and 7. With fewer than four
        // commas every bound stays 0 and all values come out empty; with four to six, some end
        // bound stays 0 below its start and substring throws.
        for (int j = 0; j < length; j++) {
            if (',' == str.charAt(j)) {
                commaCount++;
                switch (commaCount) {
                    case 4:
                        aIndex0 = j + 1;
                        break;
                    case 5:
                        bIndex0 = j + 1;
                        aIndex1 = j;
                        break;
                    case 6:
                        cIndex0 = j + 1;
                        bIndex1 = j;
                        break;
                    case 7:
                        cIndex1 = j;
                        break;
                    default:
                        break;
                }

            }

        }

        String z_coord;
        //数字提取   key不为0时x，y反向
        if (key == 0) {
            x_coord = str.substring(aIndex0, aIndex1);
            y_coord = str.substring(bIndex0, bIndex1);
        } else {
            x_coord = str.substring(bIndex0, bIndex1);
            y_coord = str.substring(aIndex0, aIndex1);
        }
        z_coord = str.substring(cIndex0, cIndex1);


        // Trimming here keeps padding out of the integer part that coordinateAnalysis cuts before
        // the dot.
        x_coord = x_coord.trim();
        y_coord = y_coord.trim();
        z_coord = z_coord.trim();

        switch (dist_unit) {
            case 0: {
                units = "m";
                break;
            }
            case 1: {
                units = "ft";
                break;
            }
            case 2: {
                units = "fi";
                break;
            }
            case 3: {
                // Unit code 3 writes a single space as the unit and passes each value through
                // coordinateAnalysis, which throws if a value lacks a dot and three following
                // characters.
                units = " ";
                x_coord = coordinateAnalysis(x_coord);
                y_coord = coordinateAnalysis(y_coord);
                z_coord = coordinateAnalysis(z_coord);
                break;
            }
        }
        switch (ang_type) {
            case 0: {
                angleUnit = "d";
                break;
            }
            case 1: {
                angleUnit = "g";
                break;
            }
            case 2: {
                angleUnit = "m";
                break;
            }
        }
        StringBuilder resultBuilder = new StringBuilder();
        // Example: values "1.000", "2.000", "3.000" with key 0, dist_unit 0 and ang_type 1 give
        // "0°0′0″/1.000/2.000/3.000/m/g".
        return resultBuilder.append("0°0′0″").append("/").append(x_coord).append("/").append(y_coord).append("/").append(z_coord).append("/").append(units).append("/").append(angleUnit).toString();
    }

    /**
     * Reads the single characters just before commas 1, 2, 5, 6 and 11 and returns them as
     * integers.
     */
    public int[] getParm(String str) {
        /*参数设置*/
        String param1 = "";
        String param2 = "";
        String param5 = "";
        String param11 = "";
        int length = str.length();
        String param6 = "";
        int commaCount = 0;
        for (int index = 0; index < length; index++) {
            if (',' == str.charAt(index)) {
                commaCount++;
                switch (commaCount) {
                    case 1: {
                        // index - 1 is the character before the comma; a comma at position 0 makes
                        // this substring throw.
                        param1 = str.substring(index - 1, index);
                        break;
                    }
                    case 2: {
                        param2 = str.substring(index - 1, index);
                        break;
                    }
                    case 5: {
                        param5 = str.substring(index - 1, index);
                        break;
                    }
                    case 6: {
                        param6 = str.substring(index - 1, index);
                        break;
                    }
                    case 11: {
                        param11 = str.substring(index - 1, index);
                        break;
                    }
                    default:
                        break;
                }
            }

        }

        // The order is commas 1, 5, 2, 11, 6, not scan order: digits 1, 2, 3, 4, 5 before those
        // commas give {1, 3, 2, 5, 4}. A comma not reached leaves its value empty and parseInt
        // throws NumberFormatException, as it does for a non-digit.
        int[] arr = {Integer.parseInt(param1), Integer.parseInt(param5), Integer.parseInt(param2), Integer.parseInt(param11), Integer.parseInt(param6)};
        return arr;
    }
}
