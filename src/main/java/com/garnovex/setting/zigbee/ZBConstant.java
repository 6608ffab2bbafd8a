/*
 * Builds the hex-string command frames and text tables used to drive a ZigBee serial module.
 * pieceCmd makes FE-headed frames closed by an XOR checksum from getXor. pieceParamCmd makes
 * head/code/param/tail frames, and the get*Str wrappers feed it their codes and arguments.
 * pieceSendCmd makes data frames with a length byte and an additive checksum from getAddProof.
 * Static port, baud, channel and device-type settings are shared process-wide through plain
 * accessors, and the remaining members convert between text and hex or expose label arrays for
 * choosers.
 */
package com.garnovex.setting.zigbee;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class ZBConstant {
    /**
     * The STATUS_ values are distinct ints 0 through 6; nothing in this class reads them.
     */
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_GET_INFO = 1;
    public static final int STATUS_RECOVERY = 2;
    public static final int STATUS_GET_INFO1 = 3;
    public static final int STATUS_SET_INFO = 4;
    public static final int STATUS_GET_INFO2 = 5;
    public static final int STATUS_CONNECTING = 6;

    /**
     * cmdHead is prefixed to every frame from pieceCmd only after the checksum is computed, so it
     * never takes part in the XOR.
     */
    private final static String cmdHead = "FE";
    public final static String extraHead = "DEVICE,";
    public final static String extraTail = ",TAIL";
    // extraHead / extraTail as hex-encoded ASCII
    public final static String hexExtraHead = "4445564943452C";
    public final static String hexExtraTail = "2C5441494C";

    public final static String cmdGetStatus = "211F";
    public final static String cmdStatus = "611F";
    public final static String cmdGetDeviceInfo = "2700";
    public final static String cmdDeviceInfo = "6700";
    public final static String cmdDataSend = "3A00";
    public final static String cmdSendReturn = "7A00";
    public final static String cmdDataReceive = "5A80";
    public final static String cmdWebStatus = "6F05";
    public final static String cmdCreateWeb = "2F05";

    public final static String startSurvey = "startSurvey";
    public final static String surveyReturn = "surveyReturn";
    public final static String getDeviceStatus = "getDeviceStatus";
    public final static String getDeviceStatusReturn = "getDeviceStatusReturn";
    public final static String setRobotMode = "setRobotMode";
    public final static String setRobotModeReturn = "setRobotModeReturn";
    public final static String startSwitchFace = "startSwitchFace";
    public final static String finishSwitchFace = "finishSwitchFace";
    public final static String laserControl = "laserControl";
    public final static String laserControlReturn = "laserControlReturn";
    public final static String crossLightControl = "crossLightControl";
    public final static String crossLightControlReturn = "crossLightControlReturn";
    public final static String laserDownControl = "laserDownControl";
    public final static String laserDownControlReturn = "laserDownControlReturn";
    public final static String setEDM = "setEDM";
    public final static String setEDMReturn = "setEDMReturn";
    /**
     * For the first twelve positions, the display array and the command array describe the same
     * command at the same index; the command array has two more entries. Index 7 shows
     * placeholders in brackets where the sendable string stops at the colon for the caller to
     * append values.
     */
    private final static String[] leicaCommandShow =
            {"%R1Q,2008:1,1(单次测量)", "%R1Q,2008:8(跟踪测量)", "c(停止仪器)", "%R1Q,2008:3(清除测量数据)",
                    "%R1Q,9037:(搜索目标)", "%R1Q,2108:(获取角度和斜距)", "%R1Q,2116(获取NEZ坐标)",
                    "%R1Q,9027:[ha],[va](角度转动)", "%R1Q,1004:1(打开激光指示)", "%R1Q,1004:0(关闭激光指示)",
                    "%R1Q,17026(获取合作目标)", "%R1Q,18003(获取atr模式)"};
    private final static String[] leicaCommand = {"%R1Q,2008:1,1", "%R1Q,2008:8", "c", "%R1Q,2008:3",
            "%R1Q,9037:", "%R1Q,2108:", "%R1Q,2116", "%R1Q,9027:",
            "%R1Q,1004:1", "%R1Q,1004:0", "%R1Q,17026:", "%R1Q,18003:", "%R1Q,17021:", "%R1Q,18004:"};

    /**
     * Each permanent code is one command byte that pieceParamCmd places right after
     * permanentParamHead; permanentSetAimAddress and permanentSetAimWebAddress hold the same code.
     */
    public final static String permanentConfigAdHoc = "27";
    public final static String permanentGetInfo = "D1";
    public final static String permanentSaveInfo = "D6";
    public final static String permanentReset = "D9";
    public final static String permanentRecovery = "DA";
    public final static String permanentSetAimAddress = "E9";
    public final static String permanentDadWebAddress = "EC";
    public final static String permanentSubWebAddress = "EB";

    /**
     * permanentParamHead opens each frame from pieceParamCmd and permanentSendHead each frame from
     * pieceSendCmd; the receive and survey values are not used by any builder here.
     */
    public final static String permanentParamHead = "ABBCCD";
    public final static String permanentSendHead = "ADDBBE10";
    public final static String permanentSendEnd = "7461696C";
    public final static String permanentReceiveHead = "TSSEND";
    public final static String permanentReceiveEnd = "AAAA";
    public final static String permanentSurveyHead = "545353454E44";

    /**
     * These private codes are reached only through the wrapper methods below, and permanentTail
     * closes every parameter frame.
     */
    private final static String permanentSetChannel = "C0";
    private final static String permanentSetSendMethod = "F5";
    private final static String permanentSetReceiveMethod = "F3";
    private final static String permanentSetAimWebAddress = "E9";
    private final static String permanentSetModuleKey = "EE";
    private final static String permanentTail = "AA";

    /**
     * atCmd and atCmdDesc are parallel arrays of 28 entries, so index i of the description array
     * labels index i of the command array. Entries ending in "=?" are complete queries, while
     * those ending in "=" expect the caller to append a value.
     */
    private final static String[] atCmd = {"AT+UT_SEND=", "AT+UT_RESET", "AT+UT_RECOVERY", "AT+UT_INFO=?",
            "AT+UART1_BAUD=", "AT+RF_CHANNEL=", "AT+RF_POWER=", "AT+ZIGB_TYPE=",
            "AT+ZIGB_STATUS=?", "AT+ZIGB_PANID=", "AT+NET_GROUPID=", "AT+ZIGB_SHORTID=?",
            "AT+UT_UID=", "AT+UT_MAC=?", "AT+ZIGB_FSHORTID=?", "AT+UT_FMAC=?",
            "AT+ZIGB_MACTOID=", "AT+UT_CACHETIME=", "AT+UT_SWVER=?", "AT+UT_MODE=",
            "AT+ZIGB_TXMODE=", "AT+ZIGB_RXID=", "AT+UT_WKMODE=", "AT+ZIGB_UIDTOID=",
            "AT+UT_CFGSW=", "AT+ZIGB_LGDJOIN=?", "AT+ZIGB_RXMODE=", "AT+KEY_AES="};

    private final static String[] atCmdDesc = {"命令模式下无线数据传输", "设备复位", "恢复出厂设置", "查询所有信息",
            "查询/设置串口波特率", "查询/设置发射信道", "查询/设置发射功率", "查询/设置设备类型",
            "查询网络连接状态", "查询/设置PANID号", "查询/设置网络组号", "查询本地网络短地址",
            "查询/设置本地网络用户地址", "查询本地网络MAC地址", "查询父节点网络短地址", "查询父节点网络MAC地址",
            "通过MAC地址查询短地址", "查询/设置父节点参数保留时间", "查询设备的固件版本号", "查询/设置透传方式",
            "查询/设置透传模式下发送方式", "查询/设置透传模式下接收方地址", "查询/设置设备工作方式", "通过用户名查找短地址",
            "开启/关闭无线设置", "推送用户名及短地址", "查询/设置接收方数据显示格式", "查询/设置网络密钥"};
    private final static String[] dataFormats = new String[]{"D", "H+D", "D+T", "H+D+T"}; //字符串H表示短地址，D表示数据，T表示","

    /**---------------------------------------------------- at指令 ---------------------------------------------------**/
    public final static String deviceUID = "AT+UT_UID=";
    /**
     * These named AT strings repeat entries of atCmd for direct use and add a few that are not in
     * that array, such as deviceCMDMode, deviceSleepTime and deviceWorkTime.
     */
    public final static String deviceType = "AT+ZIGB_TYPE=";
    public final static String deviceWorkMode = "AT+UT_WKMODE=";
    public final static String deviceTXMode = "AT+ZIGB_TXMODE=";
    public final static String deviceRXID = "AT+ZIGB_RXID=";
    public final static String deviceRXMode = "AT+ZIGB_RXMODE=";
    public final static String deviceMode = "AT+UT_MODE=";
    public final static String deviceRFChannel = "AT+RF_CHANNEL=";
    public final static String devicePANID = "AT+ZIGB_PANID=";
    public final static String deviceGroupID = "AT+NET_GROUPID=";
    public final static String deviceRFPower = "AT+RF_POWER=";
    public final static String deviceBaud = "AT+UART1_BAUD=";
    public final static String deviceCacheTime = "AT+UT_CACHETIME=";
    public final static String deviceCMDMode = "AT+UT_CMDMODE=";
    public final static String deviceSleepTime = "AT+LP_SLEEP=";
    public final static String deviceWorkTime = "AT+LP_WORKT=";
    public final static String deviceKeyAes = "AT+KEY_AES=";
    public final static String deviceReset = "AT+UT_RESET";
    public final static String deviceFormat = "AT+UT_RECOVERY";
    public final static String getAllParam = "AT+UT_INFO=?";
    public final static String getShortID = "AT+ZIGB_SHORTID=?";
    public final static String getMAC = "AT+UT_MAC=?";
    public final static String getFShortID = "AT+ZIGB_FSHORTID=?";
    public final static String getFMAC = "AT+UT_FMAC=?";
    public final static String macToShortID = "AT+ZIGB_MACTOID=";
    public final static String getWebStatus = "AT+ZIGB_STATUS=?";
    public final static String deviceSwVer = "AT+UT_SWVER=?";
    public final static String deviceOpen = "AT+UT_CFGSW=";
    public final static String uidToShortID = "AT+ZIGB_UIDTOID=";
    public final static String lgdJoin = "AT+ZIGB_LGDJOIN=?";
    public final static String cmdSend = "AT+UT_SEND=";

    //zigbee串口号
    private static String zbPort = "ttyS0";
    //zigbee串口波特率
    private static String zbBaudRate = "115200";
    //逐点作业信道
    private static String zbChannel = "11";
    //设备类型
    private static int zbDeviceType = 0;

    /**
     * 0-子终端
     * 1-协调器
     **/
    private static final String[] deviceTypes = new String[]{"子终端", "协调器"};

    /**
     * Returns the shared array itself, so a caller that writes into it changes what every later
     * caller sees; the other array getters here do the same, except getChannels.
     */
    public static String[] getDataFormats() {
        return dataFormats;
    }


    /**
     * Three target labels, addressed by index 0 to 2 through getTarget.
     */
    private static String[] targets = new String[]{"无合作", "反射片", "棱镜"};

    /**
     * A position outside 0 to 2 throws ArrayIndexOutOfBoundsException.
     */
    public static String getTarget(int position) {
        return targets[position];
    }


    public static String getZbPort() {
        return zbPort;
    }

    /**
     * The zb settings are static, so a set from anywhere replaces the value for the whole process;
     * the defaults are ttyS0, 115200, channel "11" and type 0.
     */
    public static void setZbPort(String zbPort) {
        ZBConstant.zbPort = zbPort;
    }

    public static String getZbBaudRate() {
        return zbBaudRate;
    }

    public static void setZbBaudRate(String zbBaudRate) {
        ZBConstant.zbBaudRate = zbBaudRate;
    }

    public static String getZbChannel() {
        return zbChannel;
    }

    public static void setZbChannel(String zbChannel) {
        ZBConstant.zbChannel = zbChannel;
    }

    public static int getZbDeviceType() {
        return zbDeviceType;
    }

    /**
     * Index 0 and 1 of deviceTypes label the two device types, but the setter accepts any int.
     */
    public static void setZbDeviceType(int zbDeviceType) {
        ZBConstant.zbDeviceType = zbDeviceType;
    }

    public static String[] getDeviceTypes() {
        return deviceTypes;
    }

    public static String[] getAtCmdDesc() {
        return atCmdDesc;
    }


    public static String[] getAtCmd() {
        return atCmd;
    }


    /**
     * Each pair of uppercase hex digits becomes one byte, and a trailing odd character is ignored;
     * "FE21" gives {0xFE, 0x21}.
     */
    private static byte[] hexStrToByte(String hexStr) {
        int len = (hexStr.length() / 2);
        byte[] result = new byte[len];
        char[] achar = hexStr.toCharArray();
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            result[i] = (byte) ("0123456789ABCDEF".indexOf(achar[pos]) << 4 | "0123456789ABCDEF".indexOf(achar[pos + 1]));
        }
        return result;
    }

    /**
     * 参数介绍
     *
     * @param cmd   命令字
     * @param arg   命令参数
     * @param value 查询值
     * @return 字符串
     */
    public static String pieceCmd(int cmd, String arg, String value) {
        // The command int becomes exactly two hex digits, then arg and value are appended. For
        // example, cmd 0x21 with arg "1F" and value "" gives "211F", whose XOR 0x21^0x1F is 0x3E,
        // so the result is "FE 21 1F 3E\r\n".
        String cmdStr = Integer.toHexString(cmd);
        // Only the low byte is kept: 0x1F5 gives "1f5" and then "f5", and a negative int gives
        // eight hex digits, of which the last two are used.
        if (cmdStr.length() > 2) {
            cmdStr = cmdStr.substring(cmdStr.length() - 2);
        } else if (cmdStr.length() == 1) {
            cmdStr = "0" + cmdStr;
        }
        cmdStr = cmdStr + arg + value;
        // The checksum covers the command byte, arg and value, and is computed before cmdHead is
        // prepended.
        cmdStr = cmdHead + cmdStr + getXor(cmdStr);
        return addSpace(cmdStr, false);
    }

    public static String pieceParamCmd(String cmd, String param) {
        String cmdStr;
        if (param == null) {
            cmdStr = permanentParamHead + cmd + permanentTail;
            return addSpace(cmdStr, false);
        }

        cmdStr = permanentParamHead + cmd + param + permanentTail;
        return addSpace(cmdStr, false);
    }

    public static String pieceSendCmd(String cmd, String address, String sendMsg) {
        // The length is the payload byte count written as two hex digits, so 20 bytes give "14"
        // and 5 bytes give "05". Each char becomes its UTF-8 bytes through stringToAscii.
        String payload = stringToAscii(sendMsg);
        String cmdStr = permanentSendHead + cmd + address + String.format("%02x", payload.length() / 2) + payload;
        // The checksum sums every byte built so far, including head, command, address and length.
        // The frame then ends with "AA" and, unlike the other builders, gets no spaces or line
        // ending. A payload of 256 bytes or more makes the length field three or more digits long.
        cmdStr = cmdStr + getAddProof(cmdStr) + "AA";
        return cmdStr;
    }

    //生成累加和校验（按字节求和取低8位）
    public static String getAddProof(String cmd) {
        // A null or empty input returns "" instead of a checksum; an odd-length string throws
        // StringIndexOutOfBoundsException at the last substring.
        if (cmd != null && !cmd.equals("")) {
            int length = cmd.length();
            int sum = 0;
            for (int i = 0; i < length; i += 2) {
                String hexByte = cmd.substring(i, i + 2);
                System.out.println(hexByte);
                sum += Integer.parseInt(hexByte, 16);
            }
            // Only the low eight bits of the sum are kept. For example, "ABBC" sums 0xAB+0xBC =
            // 359, and 359 % 256 = 103 gives "67".
            String proof = Integer.toHexString(sum % 256);
            return (proof.length() < 2 ? "0" + proof : proof).toUpperCase(Locale.ROOT);
        }
        return "";
    }

    //生成异或校验
    public static String getXor(String cmd) {
        // The input is upper-cased first so lowercase hex, such as stringToAscii output, parses
        // the same way. Each pair becomes a byte, a trailing odd character is dropped, and an
        // empty string throws ArrayIndexOutOfBoundsException at hex[0].
        int charCount = cmd.length();
        byte[] hex = new byte[charCount / 2];
        char[] hexs = cmd.toUpperCase(Locale.ROOT).toCharArray();
        for (int i = 0; i < hex.length; i++) {
            hex[i] = (byte) ("0123456789ABCDEF".indexOf(hexs[i * 2]) << 4 | "0123456789ABCDEF".indexOf(hexs[i * 2 + 1]));
        }
        byte xor = hex[0];
        for (int i = 1; i < hex.length; i++) {
            xor ^= hex[i];
        }
        // Formatting a byte with %02x always yields two digits, even for negative bytes, so a
        // result of (byte)0xFE prints as "FE".
        return String.format("%02x", xor).toUpperCase();
    }

    /**
     * Folds XOR over the bytes the same way as the string version and needs at least one element.
     */
    private static String getXor(byte[] cmdByte) {
        byte xor = cmdByte[0];
        for (int i = 1; i < cmdByte.length; i++) {
            xor ^= cmdByte[i];
        }
        return String.format("%02x", xor).toUpperCase();
    }


    /**
     * Splits a hex string into spaced byte pairs, upper-cases them and ends with "\r\n", so "fe21"
     * gives "FE 21\r\n". An empty string yields "", and an odd length throws at the last pair.
     */
    public static String addSpace(String hexStr, boolean isDesc) {
        StringBuilder sb = new StringBuilder();
        if (isDesc) {
            // With isDesc the byte order is reversed, so "0102" gives "02 01\r\n".
            for (int i = hexStr.length() - 2; i >= 0; i -= 2) {
                sb.append(hexStr, i, i + 2);
                sb.append(i != 0 ? " " : "\r\n");
            }
            return sb.toString().toUpperCase(Locale.ROOT);
        }
        for (int i = 0; i < hexStr.length(); i += 2) {
            sb.append(hexStr, i, i + 2);
            sb.append(i != hexStr.length() - 2 ? " " : "\r\n");
        }
        return sb.toString().toUpperCase(Locale.ROOT);
    }

    public static String addSpace1(String hexStr, boolean isDesc) {
        StringBuilder sb = new StringBuilder();
        if (isDesc) {
            for (int i = hexStr.length() - 2; i >= 0; i -= 2) {
                sb.append(hexStr, i, i + 2);
                sb.append(i != 0 ? " " : "\r\n");
            }
            return sb.toString().toUpperCase(Locale.ROOT);
        }
        for (int i = 0; i < hexStr.length(); i += 2) {
            sb.append(hexStr, i, i + 2);
            sb.append(i != hexStr.length() - 1 ? " " : "\r\n");
        }
        return sb.toString().toUpperCase(Locale.ROOT);
    }

    /**
     * ASCII字符串转换成字符串
     *
     * @param asciiStr ascii格式数据
     * @return 字符串
     */
    public static String asciiToString(String asciiStr) {
        // Reads space-separated hex tokens such as addSpace output, whose trailing "\r\n" trim
        // removes, and turns each token into one char, so "41 42" gives "AB".
        StringBuilder sb = new StringBuilder();
        String[] temp = asciiStr.trim().split(" ");
        for (String s : temp) {
            try {
                // Each token becomes its own char, so the several UTF-8 bytes that stringToAscii
                // writes for one non-ASCII character come back as several chars.
                sb.append((char) Integer.parseInt(s, 16));
            } catch (NumberFormatException e) {
                // A token that is not hex is skipped after its stack trace is printed; an empty
                // input splits to one empty token, which fails, and gives "".
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * 根据字符串生成ASCII格式
     *
     * @param content 字符串
     * @return 字符串
     */
    public static String stringToAscii(String content) {
        // Writes the UTF-8 bytes of content as lowercase hex with no spaces, so "A," gives "412c".
        StringBuilder sb = new StringBuilder();
        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);

        for (byte aByte : bytes) {
            // The 0xFF mask keeps bytes of 0x80 and above from turning into eight-digit negative
            // hex.
            String temp = Integer.toHexString(aByte & 0xFF);
            temp = temp.length() >= 2 ? temp : "0" + temp;
            sb.append(temp);
        }
        return sb.toString();
    }

    /**
     * Index 0 to 14 of baudRates holds the rates listed beside that array below.
     */
    public static String[] getBaudRates() {
        return baudRates;
    }

    /**
     * Four labels for the ways data can be addressed, by index 0 to 3.
     */
    private static final String[] communication = {"短地址点播", "组播", "广播", "用户地址点播"};

    public static String[] getCommunication() {
        return communication;
    }

    /**
     * 0~14 波特率序列
     * 2400,4800,9600,14400,19200,38400,
     * 49560,57600,76800,115200,128000,
     * 230400,256000,460800,921600
     **/
    private final static String[] baudRates = {"2400", "4800", "9600", "14400", "19200", "38400",
            "49560", "57600", "76800", "115200", "128000",
            "230400", "256000", "460800", "921600"};

    public static String[] getChannels() {
        // Builds a new array on each call, holding the strings "11" through "26".
        String[] channels = new String[16];
        for (int i = 0; i < 16; i++) {
            channels[i] = "" + (11 + i);
        }
        return channels;
    }


    public static String getGetInfoStr() {
        // An empty param yields the same frame as null, that is head, D1 and tail.
        String getInfo = permanentGetInfo;
        return pieceParamCmd(getInfo, "");
    }

    public static String getUpdateParamStr(String cmd, String param) {
        // The caller's sub-command is placed ahead of its value, and both follow the save code.
        String updateParam = permanentSaveInfo;
        param = cmd + param;
        return pieceParamCmd(updateParam, param);
    }

    public static String getResetStr(String param) {
        String resetStr = permanentReset;
        // The fixed suffix 0004 follows the caller's value before framing; getRecoveryStr does the
        // same under its own code.
        param = param + "0004";
        return pieceParamCmd(resetStr, param);
    }

    public static String getRecoveryStr(String param) {
        String recoveryStr = permanentRecovery;
        param = param + "0004";
        return pieceParamCmd(recoveryStr, param);
    }

    public static String getConfigAdHocStr(boolean isCenter, String energy, String deviceID) {
        // isCenter selects "00" and otherwise "01"; energy and deviceID are appended unchanged, so
        // the caller must pass them already as hex of the needed width.
        String param = isCenter ? "00" : "01";
        param = param + energy + deviceID;
        return pieceParamCmd(permanentConfigAdHoc, param);
    }

    public static String getSetChannelStr(String cmd, boolean isCenter, String channel) {
        // A channel that does not parse falls back to 11, so "abc" is sent as "0b", the lowest
        // value in getChannels.
        int channelNum = 11;
        try {
            channelNum = Integer.parseInt(channel);
        } catch (NumberFormatException ignored) {
        }

        String param = isCenter ? "00" : "01";
        // The channel is appended as two hex digits: "20" gives "14", while 11–15 give a
        // padded value such as "0b".
        param = cmd + param + String.format("%02x", channelNum);
        return pieceParamCmd(permanentSetChannel, param);
    }

    public static String getKeyStr(String cmd, boolean isAdd, String key) {
        // isAdd selects "01" and otherwise "02", and the key follows as given.
        String param = isAdd ? "01" : "02";
        param = cmd + param + key;
        return pieceParamCmd(permanentSetModuleKey, param);
    }

    public static String getSetAimWebAddress(String cmd, String address) {
        String param = cmd + address;
        return pieceParamCmd(permanentSetAimWebAddress, param);
    }

    public static String getSubWebAddress() {
        // Always sends the fixed parameter "0000" with no caller input.
        String param = "0000";
        return pieceParamCmd(permanentSubWebAddress, param);
    }

    public static String getDadWebAddress(String cmd) {
        // The caller's string is used as the whole parameter after the code.
        return pieceParamCmd(permanentDadWebAddress, cmd);
    }

    public static String[] getLeicaCommandShow() {
        return leicaCommandShow;
    }

    /**
     * The sendable command strings whose labels come from getLeicaCommandShow; the caller appends
     * any values after entries that end in a colon.
     */
    public static String[] getLeicaCommand() {
        return leicaCommand;
    }

}
