/*
 * Turns fixed-width reply strings into readable angle, coordinate and distance values joined by
 * slashes. getAngle, getCoord and getDistance each pick a record layout from the first character
 * and cut fields at fixed offsets. They map unit letters (d, m, g for angles; m, f, i for
 * distances) to codes 1 to 3, then pass each field to angleAnalysis, coordinateAnalysis or
 * distanceAnalysis. Those helpers choose the digit count and divisor from a layout code (1 or 2)
 * and a unit code, and divide with exact BigDecimal arithmetic. The class has no fields, so calls
 * share no state.
 */
package com.peldeno.totalstationLibrary;

import java.math.BigDecimal;

/**
 * 说明：数据解析类
 *
 */

public class DataAnalysisManager {
    /**
     * 解析角度值
     *
     * @param angleData 数据类型
     * @param angleUnit 角度单元
     * @param angle     角度
     * @return 解析之后的角度
     */
    public String angleAnalysis(int angleData, int angleUnit, String angle) {
        // Stays empty when angleData or angleUnit is not one of the handled codes, so callers get
        // "" for an unknown unit letter.
        String angleAnalysis = "";
        // Layout 1 expects exactly seven digits; a shorter string throws
        // StringIndexOutOfBoundsException in the degree-minute-second case.
        if (1 == angleData) {
            switch (angleUnit) {
                case 1:
                    // Splits the digits as three degree, two minute and two second digits, e.g.
                    // "1234556" becomes "123°45′56″".
                    angleAnalysis = angle.substring(0, 3) + "°" + angle.substring(3, 5) + "′" + angle.substring(5, 7)
                            + "″";
                    break;
                case 2:
                    // divide(BigDecimal) gives the exact quotient at the smallest scale that holds
                    // it, so trailing zeros vanish: "1234567" gives 1234.567 but "1234500" gives
                    // 1234.5. Non-digit input throws NumberFormatException, which is not caught
                    // here.
                    angleAnalysis = String.valueOf(new BigDecimal(angle).divide(new BigDecimal(1000)));
                    break;
                case 3:
                    angleAnalysis = String.valueOf(new BigDecimal(angle).divide(new BigDecimal(10000)));
                    break;
            }
        }

        // Layout 2 carries eight digits; the last three are seconds in tenths.
        if (2 == angleData) {
            switch (angleUnit) {
                case 1:
                    String angle1 = angle.substring(0, 3);
                    String angle2 = angle.substring(3, 5);
                    String angle3 = angle.substring(5, 8);
                    // Seconds are scaled to tenths: "125" gives 12.5 and "005" gives 0.5, while
                    // "120" gives the integer 12.
                    String angle4 = String.valueOf(new BigDecimal(angle3).divide(new BigDecimal(10)));
                    // Restores the tenths place for whole seconds, so "120" is shown as "12.0".
                    if (!angle4.contains(".")) {
                        angle4 += ".0";
                    }
                    angleAnalysis = angle1 + "°" + angle2 + "′" + angle4 + "″";
                    break;
                case 2:
                    angleAnalysis = String.valueOf(new BigDecimal(angle).divide(new BigDecimal(1000)));
                    break;
                case 3:
                    angleAnalysis = String.valueOf(new BigDecimal(angle).divide(new BigDecimal(10000)));
                    break;
            }
        }

        return angleAnalysis;
    }

    /**
     * 解析坐标值
     *
     * @param coordinate     数据类型
     * @param coordinateData 坐标单位
     * @param coord          坐标值
     * @return 解析之后的坐标值
     */
    public String coordinateAnalysis(int coordinate, int coordinateData, String coord, int precision) {
        String coordinateAnalysis = "";
        // The sign is read from the raw field before coord is cut down to its digits.
        String coordSign = coord.substring(0, 1);

        if (1 == coordinate) {
            // With precision 1 the field holds a sign plus twelve digits, otherwise a sign plus
            // eleven. For example, "+000001234567" with precision 1 gives 1234567 / 1000 =
            // 1234.567.
            if (1 == precision) {
                coord = coord.substring(1, 13);
            } else {
                coord = coord.substring(1, 12);
            }

            switch (coordinateData) {
                case 1:
                case 2:
                    // Codes 1 and 2 scale alike. Any other code leaves the result empty. getCoord
                    // passes its angle-unit code here.
                    coordinateAnalysis = String.valueOf(new BigDecimal(coord).divide
                            (new BigDecimal(1000)));
                    break;
            }
        }

        if (2 == coordinate) {
            // Layout 2 always reads twelve digits after the sign and ignores precision. It divides
            // by 10000 and handles only code 1.
            String coord2 = coord.substring(1, 13);
            switch (coordinateData) {
                case 1:
                    coordinateAnalysis = String.valueOf(new BigDecimal(coord2).divide
                            (new BigDecimal(10000)));
                    break;
            }
        }

        // Only a leading '-' is carried over; any other first character leaves the value unsigned.
        // An empty result becomes "-".
        if (coordSign.substring(0, 1).equals("-")) {
            coordinateAnalysis = "-" + coordinateAnalysis;
        }
        return coordinateAnalysis;
    }

    /**
     * 解析距离
     *
     * @param distance     数据类型
     * @param distanceData 距离单位
     * @param distance1    距离值
     * @return 解析之后的距离值
     */
    public String distanceAnalysis(int distance, int distanceData, String distance1, int precision) {
        String distanceAnalysis = "";
        // Captured before distance1 is reassigned to its digits.
        String distance1Sign = distance1.substring(0, 1);
        //电子手簿解析
        if (1 == distance) {
            // Takes precision + 8 digits after the sign: 8 digits when getDistance found no wide
            // field (precision 0), 12 when it found one (precision 4).
            distance1 = distance1.substring(1, precision + 9);
            switch (distanceData) {
                case 1:
                case 2:
                    // On unparsable digits the trace is printed and the break leaves the result
                    // "", skipping the zero fix below. The sign is still applied.
                    try {
                        distanceAnalysis = String.valueOf(new BigDecimal
                                (distance1).divide(new BigDecimal(1000)));
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                    // Restores one trailing zero that exact division dropped. For example,
                    // "12345670" gives 12345.67, and since the last digit is 0 it becomes
                    // "12345.670". "12345000" gives 12345 with no point, so nothing is added.
                    if (distance1.substring(precision + 7, precision + 8).equals("0") && distanceAnalysis.contains(".")) {
                        distanceAnalysis = distanceAnalysis + "0";
                    }
                    break;
            }
        }

        //大机解析
        if (2 == distance) {
            // Reads nine digits after the sign whatever precision is passed, and divides by 10000
            // for unit codes 1 to 3.
            String distance2 = distance1.substring(1, 10);
            switch (distanceData) {
                case 1:
                case 2:
                case 3:
                    try {
                        distanceAnalysis = String.valueOf
                                (new BigDecimal(distance2).divide(new BigDecimal(10000)));
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                    // Index 8 is the last of the nine digits, with the same trailing-zero repair
                    // as layout 1.
                    if (distance2.substring(8, 9).equals("0") && distanceAnalysis.contains(".")) {
                        distanceAnalysis = distanceAnalysis + "0";
                    }
                    break;
            }
        }

        if (distance1Sign.substring(0, 1).equals("-")) {
            distanceAnalysis = "-" + distanceAnalysis;
        }

        return distanceAnalysis;
    }

    public String getAngle(String returnAngle) {
        int angleData = 0;
        int angleUnit = 0;
        String angle1 = "";
        String angle2 = "";

        // Inputs shorter than 25 characters, including the empty string, return "" before any
        // field is read.
        if (returnAngle.length() < 25) {
            return "";
        }
        // '<' marks layout 1: seven-digit angles at indexes 1–7 and 9–15, unit letter at index 21.
        if (returnAngle.substring(0, 1).equals("<")) {
            angleData = 1;
            angle1 = returnAngle.substring(1, 8);
            angle2 = returnAngle.substring(9, 16);
            String angleUnitStr = returnAngle.substring(21, 22);
            switch (angleUnitStr) {
                case "d":
                    angleUnit = 1;
                    break;
                case "m":
                    angleUnit = 2;
                    break;
                case "g":
                    angleUnit = 3;
                    break;
            }
        }

        // An apostrophe marks layout 2: eight-digit angles at 10-tenths precision at indexes 1–8
        // and 10–17, unit letter at index 23.
        if (returnAngle.substring(0, 1).equals("'")) {
            angleData = 2;
            angle1 = returnAngle.substring(1, 9);
            angle2 = returnAngle.substring(10, 18);
            switch (returnAngle.substring(23, 24)) {
                case "d":
                    angleUnit = 1;
                    break;
                case "m":
                    angleUnit = 2;
                    break;
                case "g":
                    angleUnit = 3;
                    break;
            }
        }
        // Gives "first/second/unitCode/layoutCode". An unrecognised prefix leaves both codes 0, so
        // both angles come back empty: "//0/0".
        return angleAnalysis(angleData, angleUnit, angle1) + "/" + angleAnalysis(angleData, angleUnit, angle2) + "/"
                + String.valueOf(angleUnit)
                + "/"
                + String.valueOf(angleData);
    }

    public String getCoord(String returnCoord, int precision) {
        String coord = "";
        String coord1 = "";
        String coord2 = "";
        String coord3 = "";
        int coordId = 0;
        int coordUnit = 0;
        int distanceUnit = 0;

        // The prefix is read before any length check, so an empty input throws
        // StringIndexOutOfBoundsException here.
        if (returnCoord.substring(0, 1).equals("U")) {
            coordId = 1;
            // The 51-character minimum is applied for both precision layouts.
            if (returnCoord.length() < 51) {
                return "";
            }

            int angleUnit = 0;
            int disUnit = 0;
            String angle = "";
            String disUnitStr = "";
            String angleUnitStr = "";
            // With precision 1, three 13-character coordinate fields (sign plus twelve digits)
            // start at indexes 1, 14 and 27. The distance letter sits at 40, an 8-character angle
            // at 41, and the angle letter at 49. Otherwise each field is one character shorter and
            // everything after shifts left.
            if (1 == precision) {
                coord1 = returnCoord.substring(1, 14);
                coord2 = returnCoord.substring(14, 27);
                coord3 = returnCoord.substring(27, 40);
                angle = returnCoord.substring(41, 49);
                angleUnitStr = returnCoord.substring(49, 50);
                disUnitStr = returnCoord.substring(40, 41);
            } else {
                coord1 = returnCoord.substring(1, 13);
                coord2 = returnCoord.substring(13, 25);
                coord3 = returnCoord.substring(25, 37);
                angle = returnCoord.substring(38, 46);
                angleUnitStr = returnCoord.substring(46, 47);
                disUnitStr = returnCoord.substring(37, 38);
            }
            switch (angleUnitStr) {
                case "d":
                    angleUnit = 1;
                    break;
                case "m":
                    angleUnit = 2;
                    break;
                case "g":
                    angleUnit = 3;
                    break;
            }

            switch (disUnitStr) {
                case "m":
                    disUnit = 1;
                    break;
                case "f":
                    disUnit = 2;
                    break;
                case "i":
                    disUnit = 3;
                    break;
            }
            // The first character of the angle field is dropped so seven digits reach the layout 1
            // angle parser.
            coord = angleAnalysis(1, angleUnit, String.valueOf(angle.substring(1, angle.length())));
            // Coordinate scaling is chosen by the angle-unit code. The distance unit is only
            // reported in the result, never used for scaling.
            coord1 = coordinateAnalysis(1, angleUnit, coord1, precision);
            coord2 = coordinateAnalysis(1, angleUnit, coord2, precision);
            coord3 = coordinateAnalysis(1, angleUnit, coord3, precision);

            coordUnit = angleUnit;
            distanceUnit = disUnit;
        }

        // '/' marks layout 2: three 13-character coordinate fields, the distance letter at 40, a
        // 9-character angle at 41 and the angle letter at 50.
        if (returnCoord.substring(0, 1).equals("/")) {
            coordId = 2;
            if (returnCoord.length() < 52) {
                return "";
            }
            String angle = "";

            coord1 = returnCoord.substring(1, 14);
            coord2 = returnCoord.substring(14, 27);
            coord3 = returnCoord.substring(27, 40);
            // Dropping its first character leaves the eight digits that angleAnalysis layout 2
            // expects.
            angle = returnCoord.substring(41, 50);
            String angleUnitStr = returnCoord.substring(50, 51);
            String disUnitStr = returnCoord.substring(40, 41);
            switch (angleUnitStr) {
                case "d":
                    coordUnit = 1;
                    break;
                case "m":
                    coordUnit = 2;
                    break;
                case "g":
                    coordUnit = 3;
                    break;
            }
            switch (disUnitStr) {
                case "m":
                    distanceUnit = 1;
                    break;
                case "f":
                    distanceUnit = 2;
                    break;
                case "i":
                    distanceUnit = 3;
                    break;
            }
            coord = angleAnalysis(2, coordUnit, angle.substring(1, angle.length()));
            // In layout 2 coordinateAnalysis reads a fixed twelve digits, so precision has no
            // effect here.
            coord1 = coordinateAnalysis(2, coordUnit, coord1, precision);
            coord2 = coordinateAnalysis(2, coordUnit, coord2, precision);
            coord3 = coordinateAnalysis(2, coordUnit, coord3, precision);
        }

        // Gives "angle/c1/c2/c3/layout/distanceUnit/angleUnit". An unrecognised first character
        // yields "////0/0/0".
        return coord + "/" + coord1 + "/" + coord2 + "/" + coord3 + "/" + String.valueOf(coordId) + "/" + String.valueOf(distanceUnit) + "/" + String.valueOf(coordUnit);
    }

    public String getDistance(String returnDistance) {
        String distance1 = "";
        String distance2 = "";
        String distance3 = "";
        String distance = "";
        String distance4 = "";
        String distance5 = "";
        String angle1 = "";
        String angle2 = "";

        int modeId = 0;
        int returnId = 0;
        int distanceData = 0;
        int angleUnit = 0;
        // Inputs under 45 characters, or with a prefix other than ?, (, R or *, leave modeId 0 and
        // end as "".
        if (returnDistance.length() >= 45) {
            switch (returnDistance.substring(0, 1)) {
                case "?":
                    modeId = 1;
                    break;
                case "(":
                    modeId = 2;
                    break;
                case "R":
                    modeId = 3;
                    break;
                case "*":
                    modeId = 4;
                    break;
            }

            if (modeId == 1 || modeId == 3) {
                String disUnitStr = "";
                String angleUnitStr = "";

                int precision = 0;

                // 第 15 位为单位标识时，后续字段整体后移 4 位
                switch (returnDistance.substring(14, 15)) {
                    case "m":
                    case "f":
                    case "i":
                        precision = 4;
                        break;
                }

                // With p = precision 0, the layout is: first distance at 1–9, distance letter at
                // 10, angle2 at 11–17, angle1 at 19–25, angle letter at 26, second distance at
                // 27–35. With p = 4 the first distance gains four digits, so every later index
                // moves by 4, and the second distance, also four digits wider, ends 8 further on.
                angle1 = returnDistance.substring(19 + precision, 26 + precision);
                angle2 = returnDistance.substring(11 + precision, 18 + precision);
                distance1 = returnDistance.substring(1, 10 + precision);
                // The two modes swap roles. '?' keeps the first field as distance4 and the last as
                // distance, while 'R' keeps the first as distance and the last as distance5.
                if (1 == modeId) {
                    distance2 = returnDistance.substring(1, 10 + precision);
                    distance1 = returnDistance.substring(27 + precision, 36 + precision * 2);
                }
                if (3 == modeId) {
                    distance3 = returnDistance.substring(27 + precision, 36 + precision * 2);
                    distance1 = returnDistance.substring(1, 10 + precision);
                }
                // The distance letter follows the first distance field, which is why index 14
                // holds it when p is 4.
                disUnitStr = returnDistance.substring(10 + precision, 11 + precision);
                switch (disUnitStr) {
                    case "m":
                        distanceData = 1;
                        break;
                    case "f":
                        distanceData = 2;
                        break;
                    case "i":
                        distanceData = 3;
                        break;
                }
                angleUnitStr = returnDistance.substring(26 + precision, 27 + precision);
                switch (angleUnitStr) {
                    case "d":
                        angleUnit = 1;
                        break;
                    case "m":
                        angleUnit = 2;
                        break;
                    case "g":
                        angleUnit = 3;
                        break;
                }
                angle2 = angleAnalysis(1, angleUnit, angle2);
                angle1 = angleAnalysis(1, angleUnit, angle1);
                // precision is forwarded so distanceAnalysis reads the matching precision + 8
                // digits from each field.
                distance = distanceAnalysis(1, distanceData, distance1, precision);
                if (1 == modeId) {
                    distance4 = distanceAnalysis(1, distanceData, distance2, precision);
                }
                // Stays empty outside mode 3, so the mode 1 result never includes it.
                distance5 = (3 == modeId) ? (distanceAnalysis(1, distanceData, distance3, precision)) : "";
                returnId = 1;
            }
            if (modeId == 2 || modeId == 4) {
                String disUnitStr = "";
                String angleUnitStr = "";

                int precision = 0;

                // 第 15 位为单位标识时，后续字段整体后移 4 位
                switch (returnDistance.substring(14, 15)) {
                    case "m":
                    case "f":
                    case "i":
                        precision = 4;
                        break;
                }

                // With p = 0 this layout is one character wider per field than modes 1 and 3:
                // first distance at 1–10, distance letter at 11, eight-digit angles at 12–19 and
                // 21–28, angle letter at 29, second distance at 30–39. The shift still depends on
                // the same index-14 test.
                angle1 = returnDistance.substring(21 + precision, 29 + precision);
                angle2 = returnDistance.substring(12 + precision, 20 + precision);
                if (2 == modeId) {
                    distance2 = returnDistance.substring(1, 11 + precision);
                    distance1 = returnDistance.substring(30 + precision, 40 + precision * 2);
                }
                if (4 == modeId) {
                    distance3 = returnDistance.substring(30 + precision, 40 + precision * 2);
                    distance1 = returnDistance.substring(1, 11 + precision);
                }
                disUnitStr = returnDistance.substring(11 + precision, 12 + precision);
                switch (disUnitStr) {
                    case "m":
                        distanceData = 1;
                        break;
                    case "f":
                        distanceData = 2;
                        break;
                    case "i":
                        distanceData = 3;
                        break;
                }
                angleUnitStr = returnDistance.substring(29 + precision, 30 + precision);
                switch (angleUnitStr) {
                    case "d":
                        angleUnit = 1;
                        break;
                    case "m":
                        angleUnit = 2;
                        break;
                    case "g":
                        angleUnit = 3;
                        break;
                }
                angle2 = angleAnalysis(2, angleUnit, angle2);
                angle1 = angleAnalysis(2, angleUnit, angle1);
                // Layout 2 of distanceAnalysis reads only nine digits after the sign, whatever
                // precision is passed.
                distance4 = (2 == modeId) ? (distanceAnalysis(2, distanceData, distance2, precision)) : (distance4);
                distance5 = (4 == modeId) ? (distanceAnalysis(2, distanceData, distance3, precision)) : (distance5);
                distance = (distanceAnalysis(2, distanceData, distance1, precision));
                returnId = 2;
            }
        }

        // Modes 1 and 2 report distance4 first. The angles follow in the order angle1, angle2,
        // that is the later field before the earlier one.
        String result = (1 == modeId || 2 == modeId) ? (distance4 + "/" + distance + "/" + angle1 + "/" + angle2 + "/" + String.valueOf(returnId) + "/" + String.valueOf(angleUnit) + "/" + String.valueOf(distanceData)) : "";
        // Modes 3 and 4 put distance5 first. Any other mode falls back to result, which is "" when
        // modeId is 0.
        return (3 == modeId || 4 == modeId) ? (distance5 + "/" + distance + "/" + angle1 + "/" + angle2 + "/" + String.valueOf(returnId) + "/" + String.valueOf(angleUnit) + "/" + String.valueOf(distanceData)) : (result);
    }
}
