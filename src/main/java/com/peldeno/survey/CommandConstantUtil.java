/*
 * Holds the command identifiers and ASCII command text used to talk to a survey instrument. Each
 * int code combines a common high flag, a category value in the second byte and a small number in
 * the low bits, and each request code is followed by its answer code at +1. The text commands end
 * with a carriage return, and %d marks where String.format inserts one integer. The hex strings
 * are frame markers and a complete frame written as space-separated hex bytes.
 */
package com.peldeno.survey;

public class CommandConstantUtil {

    private static int CMD_EDM              = 0x01000000;
    private static int CMD_AGL              = 0x02000000;
    private static int CMD_TILT             = 0x03000000;
    private static int CMD_LASER            = 0x04000000;
    private static int CMD_CTRL             = 0x05000000;
    private static int CMD_NOTIFY           = 0x06000000;
    private static int CMD_SENSOR          = 0x07000000;
    private static int CMD_STCCP            = 0x10000000;

    /**
     * For example, 0x10000000 | 0x01000000 | 2 gives 0x11000002 for the request, and CMD_EDM_A is
     * 0x11000003.
     */
    public static int CMD_EDM_R = (CMD_STCCP | CMD_EDM | 2);
    public static int CMD_EDM_A = (CMD_EDM_R+1);

    public static int CMD_AGL_H_R = (CMD_STCCP | CMD_AGL | 2);
    public static int CMD_AGL_H_A = (CMD_AGL_H_R+1);

    /**
     * Horizontal and vertical angle share the AGL category and differ only in the low bits, 2/3
     * versus 4/5.
     */
    public static int CMD_AGL_V_R = (CMD_STCCP | CMD_AGL | 4);
    public static int CMD_AGL_V_A = (CMD_AGL_V_R+1);

    public static int CMD_TILT_R = (CMD_STCCP | CMD_TILT | 2);
    public static int CMD_TILT_A = (CMD_TILT_R+1);

    public static int CMD_LASER_R = (CMD_STCCP | CMD_LASER | 2);
    public static int CMD_LASER_A = (CMD_LASER_R+1);

    public static int CMD_CTRL_R = (CMD_STCCP | CMD_CTRL | 2);
    public static int CMD_CTRL_A = (CMD_CTRL_R+1);

    public static int CMD_SENSOR_R = (CMD_STCCP | CMD_SENSOR | 2);
    public static int CMD_SENSOR_A = (CMD_SENSOR_R+1);

    //    距离命令
    public static String edm_MN = "M,0,%d\r";
    public static String edm_M11 = "M,1,%d\r";
    public static String edm_M2 = "M,2,0\r";

    /**
     * agl_h_Ra and agl_v_Ra have identical text, as do agl_Rv, tilt_Rv and version, and agl_Rt and
     * tilt_Rt. The constant used is the only thing that tells them apart.
     */
    public static String agl_h_Ra = "R,a,\r";
    public static String agl_v_Ra = "R,a,\r";
    public static String agl_Rv = "R,v,\r";
    public static String agl_Rt = "R,t,\r";

    public static String tilt_Rx = "R,x,\r";
    public static String tilt_Ry = "R,y,\r";
    public static String tilt_Rv = "R,v,\r";
    public static String tilt_Rt = "R,t,\r";
    public static String tilt_Rzx = "R,z,1,\r";
    public static String tilt_Rzy = "R,z,2,\r";

    public static String ctrl_get_system_state = "R,s\r";
    //extend new
    public static String tilt_Szx = "S,z,1,00000000\r";
    public static String tilt_Szy = "S,z,2,00000000\r";
    public static String laser_center_on = "S,l,%d\r";
    public static String laser_center_off = "S,l,0\r";
    public static String guiding_light_on = "S,9,1\r";
    public static String guiding_light_off = "S,9,0\r";
    //extend
    public static String edm_S2 = "S,2,%d\r";

    public static String laser = "S,7,%d\r";
    public static String ligth = "S,3,%d\r";

    public static String apdTemp = "R,2,\r";
    public static String version = "R,v,\r";

    public static String ctrl_shutdown = "S,p,0\r";
    public static String ctrl_jump_to_bootloader = "S,p,1\r";

    public static String firmware_type = "R,f,0,\r";

    public static String ihtm_ta_sensor = "R,s,\r";

    public static String survey_laser = "M,i,\r";

    /**
     * Same text form as StringToAscii.littleParseAscii output: uppercase two-digit bytes separated
     * by spaces. commandEnd keeps a trailing space and commandHead has none.
     */
    public static String commandHead = "EF BE AD DE";

    public static String commandEnd = "ED DA EB FE ";

    /**
     * Starts with the commandHead bytes and ends with the commandEnd bytes.
     */
    public static String close = "EF BE AD DE 02 00 00 15 00 00 00 00 53 2C 70 2C 73 0D 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 06 00 00 00 3C 89 27 65 ED DA EB FE";
}
