package com.garnovex.topdevice;

/**
 * u-blox receiver commands as "XX XX .." hex text, the form the GNSS senders turn into bytes.
 * UBX frame: B5 62, class, id, length (U2 little endian), payload, CK_A CK_B (8-bit Fletcher over
 * class..payload).
 */
public class GnssCommandUblox {

    /**
     * UBX-CFG-SBAS (06 16), payload: mode, usage, maxSBAS, scanmode2, scanmode1 (X4).
     * The scan masks pick the SBAS PRNs (scanmode2: 152-158, scanmode1: 120-151); 0,0 = auto-scan.
     */
    public static String GetSBASEnableCommand(int scanmode2, int scanmode1) {
        return GetSBASCommand(0x01, scanmode2, scanmode1);
    }

    public static String GetSBASDisableCommand() {
        return GetSBASCommand(0x00, 0, 0);
    }

    private static String GetSBASCommand(int mode, int scanmode2, int scanmode1) {
        // usage: range | diffCorr | integrity, maxSBAS: 3
        byte[] payload = new byte[]{
                (byte) mode, 0x07, 0x03, (byte) scanmode2,
                (byte) scanmode1, (byte) (scanmode1 >> 8), (byte) (scanmode1 >> 16), (byte) (scanmode1 >> 24)};
        return ToHexText(MakeUbx(0x06, 0x16, payload));
    }

    private static byte[] MakeUbx(int msgClass, int msgId, byte[] payload) {
        byte[] frame = new byte[payload.length + 8];
        frame[0] = (byte) 0xB5;
        frame[1] = 0x62;
        frame[2] = (byte) msgClass;
        frame[3] = (byte) msgId;
        frame[4] = (byte) payload.length;
        frame[5] = (byte) (payload.length >> 8);
        System.arraycopy(payload, 0, frame, 6, payload.length);
        int ckA = 0, ckB = 0;
        for (int i = 2; i < frame.length - 2; i++) {
            ckA = (ckA + (frame[i] & 0xFF)) & 0xFF;
            ckB = (ckB + ckA) & 0xFF;
        }
        frame[frame.length - 2] = (byte) ckA;
        frame[frame.length - 1] = (byte) ckB;
        return frame;
    }

    private static String ToHexText(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
