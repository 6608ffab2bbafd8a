/*
 * Converts strings and numbers to hexadecimal text and hashes that text. parseAscii and
 * littleParseAscii take the string's bytes in the platform default charset and write each one with
 * toHex, which builds uppercase digits recursively through toHexUtil. bkdr_hash reads the same
 * space-separated form back, one byte per token.
 */
package com.peldeno.survey;

/**
 * 把字符串转化为ASCII码
 */
//在java中，int类型是32位的，char是16位的，byte是8位的
public class StringToAscii {

    /**
     * 汉字转成ASCII码
     *
     * @return 转换后的ASCII码，空格作为分隔符
     */
    public static String parseAscii(String string) {
        StringBuilder sb = new StringBuilder();
        //字节数组：
        //Java 使用 String 类代表不可变的字符序列
        //String 对象是不可变的  一旦创建就无法更改
        byte[] bytes = string.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            if (i != bytes.length - 1) {
                // Bytes are not zero-padded and no space follows the last byte. For example, "\rA"
                // becomes "D 41".
                sb.append(toHex(bytes[i] & 0xFF)).append(" ");
            } else {
                sb.append(toHex(bytes[i] & 0xFF));
            }
        }
        return sb.toString();
    }

    public static String littleParseAscii(String string) {
        StringBuilder sb = new StringBuilder();
        byte[] bytes = string.getBytes();

        for (int i = 0; i < bytes.length; i++) {
            // Pads each byte to two digits and adds a space after every byte, the last one
            // included. For example, "AB" becomes "41 42 ".
            String tt = toHex(bytes[i] & 0xFF);
            if (tt.length() < 2) {
                tt = "0" + tt;
            }
            sb.append(tt).append(" ");
        }
        return sb.toString();
    }

    /**
     * 把数值的高低两个十六进制位分别转成对应字符的ASCII码
     *
     * @return ASCII码，空格作为分隔符
     */
    public static String sokkiaJiaoyan(int i) {
        StringBuffer sb = new StringBuffer();
        // Assumes i is 0–255, so that high and low are the two hex digits. Adding 48 turns 0–9
        // into the character codes '0'–'9', and adding 55 turns 10–15 into 'A'–'F'. For example, i
        // = 0x3C gives 51 and 67, which are returned as "33 43".
        int high = i / 16;
        int low = i % 16;
        int[] ints = new int[3];
        if (high > 9) {
            ints[0] = high + 55;
        } else {
            ints[0] = high + 48;
        }

        if (low > 9) {
            ints[1] = low + 55;
        } else {
            ints[1] = low + 48;
        }
        ints[2] = 00;
        return sb.append(toHex(ints[0])).append(" ").append(toHex(ints[1])).toString();
    }

    /**
     * ASCII码转化为字符串
     *
     * @param hex 十六进制的ASCII码
     * @return 对应的字符
     */
    public static String asciiToString(String hex) {
        // Parses the text as a hex number and returns it as one char. For example, "41" gives "A".
        int temp = Integer.parseInt(hex, 16);
        return String.valueOf((char) temp);
    }

    /**
     * ASCII码求BKDR哈希
     *
     * @param split "47 D5 5E C5"
     * @return 哈希值
     */
    public static int bkdr_hash(String split) {
        int hash = 0;
        // Trailing empty tokens are dropped by split, so the trailing space from littleParseAscii
        // is harmless. An empty input or a doubled space gives an empty token, and parseInt then
        // throws NumberFormatException.
        String[] s = split.split(" ");
        for (int i = 0; i < s.length; i++) {
            // A zero byte is hashed as 0x30. For example, "41 00" gives 65, then 65 × 131 + 48 =
            // 8563.
            if (Integer.parseInt(s[i], 16) == 0) {
                hash = (hash * 131) + 0x30;
            } else {
                hash = (hash * 131) + Integer.parseInt(s[i], 16);
            }
        }
        // The int multiply wraps on overflow, and the mask clears the sign bit so the result is
        // never negative.
        return (hash & 0x7FFFFFFF);
    }

    public static String toHex(int n) {
        StringBuilder sb = new StringBuilder();
        // Recurses on n / 16 and appends the last digit; for example, 255 becomes "F" + "F".
        // Callers mask bytes with 0xFF, so n is non-negative there.
        if (n / 16 == 0) {
            return toHexUtil(n);
        } else {
            String t = toHex(n / 16);
            int nn = n % 16;
            sb.append(t).append(toHexUtil(nn));
        }
        return sb.toString();
    }

    public static String toHexUtil(int n) {
        switch (n) {
            // Values 0–9 fall to default and are returned as their decimal digit.
            default:
                return "" + n;
            case 10:
                return "" + "A";
            case 11:
                return "" + "B";
            case 12:
                return "" + "C";
            case 13:
                return "" + "D";
            case 14:
                return "" + "E";
            case 15:
                return "" + "F";
        }
    }
}
