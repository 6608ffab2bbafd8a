package com.garnovex.topdevice;

/**
 * Trimble receiver commands as "XX XX .." hex text, the form the GNSS senders turn into bytes.
 * The frame is this project's assumption (the original command set is not in the tree): Trimble's
 * proprietary NMEA input sentence $PTNLSCR (receiver configuration), where an empty field leaves
 * the setting unchanged; field 3 = elevation mask in degrees, field 5 = DGPS mode (2 = SBAS auto,
 * 0 = off).
 */
public class GnssCommandTrimble {

    public static String GetSetMaskAngleCommand(int angle) {
        return ToHexText(MakeSentence("PTNLSCR,,," + angle + ",,,,,,"));
    }

    /**
     * The arguments pick SBAS satellites in the u-blox form (GnssCommandUblox); this sentence has no
     * such field, so all SBAS satellites are used.
     */
    public static String GetSBASEnableCommand(int scanmode2, int scanmode1) {
        return ToHexText(MakeSentence("PTNLSCR,,,,,2,,,,"));
    }

    public static String GetSBASDisableCommand() {
        return ToHexText(MakeSentence("PTNLSCR,,,,,0,,,,"));
    }

    private static String MakeSentence(String body) {
        int checksum = 0;
        for (int i = 0; i < body.length(); i++) {
            checksum ^= body.charAt(i);
        }
        return "$" + body + "*" + String.format("%02X", checksum) + "\r\n";
    }

    private static String ToHexText(String sentence) {
        StringBuilder sb = new StringBuilder();
        for (byte b : sentence.getBytes()) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
