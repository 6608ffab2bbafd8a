/*
 * Converts between bytes, hex text and numbers for motor serial commands. Multi-byte values are
 * laid out lowest byte first, in intToBytes, in double2Bytes and in the hex text that
 * returnSpeedCmd builds. That command is a 48-byte frame written as space-separated hex.
 * hexStringToBytes can turn it into bytes, setSum fills a 16-bit checksum at indexes 44 and 45,
 * and bytesToHexString renders bytes back as text.
 */
package com.garnovex.motor;

import java.text.DecimalFormat;
import java.util.Locale;

public class Tools {

    public static String byteToHexString(byte val) {
        // Masks with 0xFF so negative bytes print as unsigned: (byte)-1 gives "ff", and 10 gives
        // "0a".
        String str = Integer.toHexString(0xFF & val);
        if (str.length() == 1) {
            str = "0" + str;
        }
        return str;
    }

    /**
     * Renders only the first length bytes, in upper case, each followed by a space, so the result
     * ends with a space; length must not exceed b.length.
     */
    public static String bytesToHexString(byte[] b, int length) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            stringBuilder.append(byteToHexString(b[i]).toUpperCase());
            stringBuilder.append(" ");
        }
        return stringBuilder.toString();
    }


    /**
     * Writes the IEEE 754 bit pattern of d, lowest byte at index 0. For example, 1.0 has bits
     * 0x3FF0000000000000, so the array is 00 00 00 00 00 00 F0 3F.
     */
    public static byte[] double2Bytes(double d) {
        long value = Double.doubleToLongBits(d);
        byte[] byteRet = new byte[8];
        for (int i = 0; i < 8; i++) {
            byteRet[i] = (byte) ((value >> 8 * (i)) & 0xff);
        }
        return byteRet;
    }

    //格式化为不带科学计数法的字符串，小数点统一为"."
    public static String getStrWithoutE(double num){
        // Up to ten fraction digits with trailing zeros dropped, so 1.5E-7 gives "0.00000015" and
        // 1e-11 gives "0". The replace covers locales whose decimal separator is a comma.
        DecimalFormat df = new DecimalFormat("#0.##########");
        return df.format(num).replaceAll(",",".");
    }

    //将十六进制的字符串转换成十进制的字符串
    public static String hexStr2decStr(String hexString) {
        // Pads to at least two digits: "5" gives "05", "0A" gives "10" and "FF" gives "255".
        // Non-hex text throws NumberFormatException.
        return String.format(Locale.ENGLISH,"%02d" , Integer.parseInt(hexString, 16));
    }

    //十六进制字符串转字节数组，空格会被忽略
    public static byte[] hexStringToBytes(String hexString) {
        hexString = hexString.replace(" ", "");
        if (hexString.length() < 1)
            return null;
        // After spaces are removed, the text needs an even number of hex digits; with an odd count
        // the last substring runs past the end and throws. Empty or all-space input returns null
        // rather than an empty array.
        byte[] bytes = new byte[hexString.length() / 2];
        int i = 0;
        for (int pos = 0; pos < hexString.length(); pos += 2) {
            String str = hexString.substring(pos, pos + 2);
            bytes[i] = (byte) (Integer.parseInt(str, 16) & 0xFF);
            i++;
        }
        return bytes;
    }

    public static byte[] intToBytes(int integer, int length) {
        byte[] bytes = new byte[length];
        // Little-endian; any length other than 2 or 4 returns an all-zero array of that length.
        // With length 2 only the low 16 bits are kept, so 0x12345 gives 45 23.
        if (length == 2) {
            bytes[0] = (byte) (integer & 0xff);
            bytes[1] = (byte) ((integer & 0xff00) >> 8);
        } else if (length == 4) {
            bytes[0] = (byte) (integer & 0xff);
            bytes[1] = (byte) ((integer & 0xff00) >> 8);
            bytes[2] = (byte) ((integer & 0xff0000) >> 16);
            bytes[3] = (byte) ((integer & 0xff000000) >> 24);
        }
        return bytes;
    }

    //返回电机通信命令
    public static String returnSpeedCmd(String postion, String speed) {
        // Frame layout: 55 AA, E4, 90, position and speed as 4 bytes each with the lowest first,
        // 34 zero bytes, then AA 55, which makes 48 bytes in all.
        StringBuilder mStringBuilder = new StringBuilder();
        mStringBuilder.append("55 AA ");
        mStringBuilder.append("E4 ");
        mStringBuilder.append("90 ");
        int p = 0;
        int s = 0;
        try {
            p = Integer.parseInt(postion);
            s = Integer.parseInt(speed);
        } catch (NumberFormatException e) {
            // Invalid numbers are logged and then rethrown, so callers still receive the
            // NumberFormatException.
            e.printStackTrace();
            throw e;
        }

        // %08x gives eight lowercase digits, and negatives appear in two's complement, so -1
        // becomes ffffffff. Position 1000 is 000003e8 and is emitted as e8 03 00 00.
        String postionHex = String.format("%08x", p);
        String speedHex = String.format("%08x", s);

        // Walks the hex text backwards two digits at a time so the lowest byte comes first.
        for (int i = postionHex.length() - 2; i >= 0; i -= 2) {
            mStringBuilder.append(postionHex, i, i + 2);
            mStringBuilder.append(" ");
        }

        for (int i = speedHex.length() - 2; i >= 0; i -= 2) {
            mStringBuilder.append(speedHex, i, i + 2);
            mStringBuilder.append(" ");
        }

        for (int i = 0; i < 34; i++) {
            mStringBuilder.append("00 ");
        }
        mStringBuilder.append("AA 55");
        return mStringBuilder.toString();
    }

    /**
     * Adds each byte as an unsigned value to the given starting sum; for negative bytes the hex
     * round trip yields byteNum & 0xFF, so -2 adds 254.
     */
    public static int setParamsSum(byte[] contnet, int strSum) {
        for (byte byteNum : contnet) {
            int num = byteNum;
            if (byteNum < 0) {
                num = Integer.valueOf(Integer.toHexString(byteNum & 0xFF), 16);
            }
            strSum += num;
        }
        return strSum;
    }

    /**
     * Sums indexes 2 to 43 as unsigned values, from the E4 byte through the frame body, and stores
     * the low 16 bits little-endian at 44 and 45; the array needs at least 46 bytes. In a
     * returnSpeedCmd frame these are the last two zero bytes before AA 55, and a sum of 0x1A2 is
     * stored as A2 01.
     */
    public static byte[] setSum(byte[] my_contnet) {
        int strSum = 0;
        for (int i = 2; i < 44; i++) {
            int iByteNum = my_contnet[i];
            if (my_contnet[i]<0) {
                iByteNum = Integer.valueOf(Integer.toHexString(my_contnet[i] & 0xFF), 16);
            }
            strSum += iByteNum;
        }
        byte[] SumLow = intToBytes(strSum, 2);
        my_contnet[44] = SumLow[0];
        my_contnet[45] = SumLow[1];
        return my_contnet;
    }
}
