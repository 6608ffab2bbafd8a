/*
 * Converts fields of a delimited instrument line into text. Angle fields are the nine characters
 * after each '#', and the distance field is the nine characters after the second ':'. getAngle and
 * getDistance slice these fields out and pass them, with format codes supplied by the caller, to
 * angleAnalysis and distanceAnalysis.
 */
package com.peldeno.totalstationLibrary;

import java.math.BigDecimal;

public class NikonAnalysisManager {
    /**
     * Format 1 builds degrees-minutes-seconds from the first eight characters. 3 and 4 move the
     * decimal point five places, 2 moves it three, and any other code gives an empty string.
     */
    public String angleAnalysis(int sb, String angle) {
        String str = "";
        BigDecimal value;
        BigDecimal divisor;
        switch (sb) {
            case 1:
                String tempDegree = angle.substring(0,4);
                String tempMin = angle.substring(4,6);
                String tempSec = angle.substring(6, 8);

                // Only one leading zero is dropped: "01234530" gives "123°45′30″", while degrees
                // "0012" keep "012".
                if(tempDegree.substring(0, 1).equals("0")) {
                    tempDegree = tempDegree.substring(1, 4);
                }
                return tempDegree + "°" + tempMin + "′" + tempSec + "″";
            case 3:
            case 4:
                value = new BigDecimal(angle);
                divisor = new BigDecimal(100000);
                return String.valueOf(value.divide(divisor));
            case 2:
                value = new BigDecimal(angle);
                divisor = new BigDecimal(1000);
                return String.valueOf(value.divide(divisor));
        }
        return str;
    }

    /**
     * Codes 1 to 4 move the decimal point four places, so "000123450" becomes 12.345. Other codes
     * yield an empty string.
     */
    public String distanceAnalysis(int sb, String distance) {
        String str = "";
        BigDecimal value;
        BigDecimal divisor;
        switch (sb) {
            case 1:
            case 2:
            case 3:
            case 4:
                value = new BigDecimal(distance);
                divisor = new BigDecimal(10000);
                return String.valueOf(value.divide(divisor));
        }
        return str;
    }


    public String getAngle(String s, int anglefmt) {
        // When there is no '#', indexOf returns -1 and the first nine characters are read instead.
        int tempsr = s.indexOf('#');
        if(s.length() < tempsr + 10) return "";
        String angle = s.substring(tempsr + 1, tempsr + 10);
        return angleAnalysis(anglefmt, angle);
    }

    public String getDistance(String s , int anglefmt, int distancefmt) {
        int tempsr = s.indexOf(':');
        // The second search starts after the first colon, so the distance is the text that follows
        // the second ':'.
        tempsr = s.indexOf(':', tempsr + 1);

        if(s.length() < tempsr + 10) return "";
        String dis = s.substring(tempsr + 1, tempsr + 10);

        tempsr = s.indexOf('#');
        if(s.length() < tempsr + 10) return "";
        String hangle = s.substring(tempsr + 1, tempsr + 10);

        tempsr = s.indexOf('#', tempsr + 1);
        if(s.length() < tempsr + 10) return "";
        String vangle = s.substring(tempsr + 1, tempsr + 10);

        dis = distanceAnalysis(distancefmt, dis);
        hangle = angleAnalysis(anglefmt, hangle);
        vangle = angleAnalysis(anglefmt, vangle);
        // Fixed zero fields pad the record, and both format codes are appended at the end.
        return dis + "/0.0/" + hangle + "/" + vangle + "/0/" + anglefmt + "/" + distancefmt;
    }
}
