/*
 * Parses fixed-position fields from one line of instrument output, and a leading '*' selects
 * between two layouts. The starred layout has a word code at indexes 1–2, a unit digit at 6 and a
 * 17-character value from 7. The other layout has the word code at 0–1, the unit digit at 5 and a
 * 9-character value from 6. getAngle, getCoord and getDistance cut out the unit and value, then
 * pass them to angleAnalysis or distanceAnalysis, which convert the value according to the unit
 * digit.
 */
package com.peldeno.totalstationLibrary;

import java.math.BigDecimal;

public class LeicaAnalysisManager {

    /**
     * The unit digit sb picks the conversion: 2 and 3 move the decimal point five places, 5 moves
     * it three, and 4 builds degrees-minutes-seconds. 0, 1 and any other digit give an empty
     * string. Dividing by a power of ten always terminates, so BigDecimal.divide needs no rounding
     * mode.
     */
    public String angleAnalysis(int angletype, int sb, String angle) {
        BigDecimal value;
        BigDecimal divisor;
        String str = "";
        switch (sb) {
            case 2:
            case 3:
                value = new BigDecimal(angle);
                divisor = new BigDecimal(100000);
                // For example, "12345678" becomes 123.45678.
                return String.valueOf(value.divide(divisor));
            case 4:
                String sign = "";
                String minutes = "";
                String seconds = "";
                // angletype picks the character positions. 1 reads the 17-character starred field,
                // with the sign first and the degrees at 9–11. 2 reads the 9-character field, with
                // the degrees at 1–3. Any other angletype leaves every part empty, so only the
                // three symbols are returned.
                if (1 == angletype)
                    sign = angle.substring(0, 1);
                if (1 == angletype)
                    str = angle.substring(9, 12);
                if (1 == angletype)
                    minutes = angle.substring(12, 14);
                if (1 == angletype)
                    seconds = angle.substring(14, 16);
                if (2 == angletype)
                    sign = angle.substring(0, 1);
                if (2 == angletype)
                    str = angle.substring(1, 4);
                if (2 == angletype)
                    minutes = angle.substring(4, 6);
                if (2 == angletype)
                    seconds = angle.substring(6, 8);
                // With angletype 2, "-04530120" gives "-045°30′12″". A "+" sign adds nothing.
                String dms = str + "°" + minutes + "′" + seconds + "″";
                if (sign.equals("-")) {
                    dms = "-" + dms;
                }
                return dms;
            case 5:
                value = new BigDecimal(angle);
                divisor = new BigDecimal(1000);
                return String.valueOf(value.divide(divisor));
            case 0:
            case 1:
            default:
                return str;
        }
    }

    /**
     * Unit digits 0 to 3 move the decimal point three places, so "+00012345" becomes 12.345. Any
     * other digit yields an empty string.
     */
    public String distanceAnalysis(int sb, String distance) {
        BigDecimal value;
        String str = "";
        switch (sb) {
            default:
                break;
            case 0:
            case 1:
            case 2:
            case 3:
                value = new BigDecimal(distance);
                BigDecimal divisor = new BigDecimal(1000);
                str = String.valueOf(value.divide(divisor));
                break;
        }
        return str;
    }

    public String getAngle(String s) {
        if (s.substring(0, 1).equals("*")) {
            if (s.length() < 24) {
                return "";
            }

            // parseInt throws NumberFormatException if the unit position is not a digit, and the
            // exception is not caught here.
            int sb = Integer.parseInt(s.substring(6, 7));
            String angle1 = angleAnalysis(1, sb, s.substring(7, 24));
            // The converted angle is followed by the unit digit, e.g. "123.45678/2".
            return angle1 + "/" + String.valueOf(sb);
        } else {
            if (s.length() < 15) {
                return "";
            }

            int sb = Integer.parseInt(s.substring(5, 6));
            String angle1 = angleAnalysis(2, sb, s.substring(6, 15));
            return angle1 + "/" + String.valueOf(sb);
        }
    }

    /**
     * The two-digit word code picks the slot for the converted distance. 81, 82 and 83 fill the
     * second, first and third distance slots, so the output order is 82, 81, 83. Unfilled slots
     * stay a single space, and an unknown code leaves all three blank.
     */
    public String getCoord(String s) {
        String unitb = "";
        String str2 = " ";
        String distance1 = " ";
        String distance2 = " ";
        String dis = "";
        if (s.substring(0, 1).equals("*")) {
            if (s.length() < 24) {
                return "";
            }
            unitb = s.substring(6, 7);
            int sb = Integer.parseInt(unitb);
            int sc = Integer.parseInt(s.substring(1, 3));
            // Unit digits 0–2 become unit names and 3 becomes empty. Any other digit stays in
            // unitb as its own text.
            switch (sb) {
                case 0:
                    unitb = "m";
                    break;
                case 1:
                    unitb = "ft";
                    break;
                case 2:
                    unitb = "fi";
                    break;
                case 3:
                    unitb = "";
                    break;
                default:
                    break;
            }
            dis = distanceAnalysis(sb, s.substring(7, 24));
            switch (sc) {
                case 81:
                    str2 = dis;
                    break;
                case 82:
                    distance1 = dis;
                    break;
                case 83:
                    distance2 = dis;
                    break;
            }
        } else {
            if (s.length() < 15) {
                return "";
            }

            unitb = s.substring(5, 6);
            int sb = Integer.parseInt(unitb);
            int sc = Integer.parseInt(s.substring(0, 2));
            switch (sb) {
                case 0:
                    unitb = "m";
                    break;
                case 1:
                    unitb = "ft";
                    break;
                case 2:
                    unitb = "fi";
                    break;
                case 3:
                    unitb = "";
                    break;
                default:
                    break;
            }

            dis = distanceAnalysis(sb, s.substring(6, 15));
            switch (sc) {
                case 81:
                    str2 = dis;
                    break;
                case 82:
                    distance1 = dis;
                    break;
                case 83:
                    distance2 = dis;
                    break;
            }
        }

        // Word 81 in metres with value 12.345 gives "0°0′0″/ /12.345/ /m/ ".
        return "0°0′0″" + "/" + distance1 + "/" + str2 + "/" + distance2 + "/" + unitb + "/ ";
    }

    /**
     * The converted distance is padded with fixed zero fields and ends with the unit digit, e.g.
     * "12.345/0.0/0.0/0.0/0/0/0".
     */
    public String getDistance(String s) {
        String dis = "";
        int sb = 0;
        if (s.substring(0, 1).equals("*")) {
            // This check requires 24 characters, as the value ends at index 24.
            if (s.length() < 24) {
                return "";
            }
            sb = Integer.parseInt(s.substring(6, 7));
            // A switch with only a default always runs it, so the unit digit never changes which
            // characters are read.
            switch (sb) {
                default:
                    dis = s.substring(7, 24);
                    break;
            }
        } else {
            if (s.length() < 15) {
                return "";
            }

            sb = Integer.parseInt(s.substring(5, 6));
            switch (sb) {
                default:
                    dis = s.substring(6, 15);
                    break;
            }
        }

        dis = distanceAnalysis(sb, dis);
        dis = dis + "/0.0/0.0/0.0/0/0/" + sb;
        return dis;
    }
}
