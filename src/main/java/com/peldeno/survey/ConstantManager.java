/*
 * Shared numeric constants for the survey code: distance limits, unit conversion factors, angle
 * values in a fixed-point scale, and small integer codes for units, modes, serial-port settings
 * and switches. Angles in the int constants, and in d180 and d001, use 36000 units per degree, so
 * one unit is 0.1 arcsecond. For example, lC090 is 3240000 and lNan is one unit past a full
 * circle. Most int codes are plain selectors whose meaning is fixed only by the code that compares
 * against them.
 */
package com.peldeno.survey;

public class ConstantManager {
    // 定义最大距离
    public static final double dMaxDist = 9000.0;
    // 定义最小距离
    public static final double dMinDist = 0.05;
    // 定义地球半径
    public static final double dRadius = 6372000.0;
    // 值为180度
    public static final double d180 = 180 * 36000;
    // 值为1度
    public static final double d001 = 01 * 36000;
    // 定义 PI
    public static final double dPI = 3.14159265358979;
    // 定义 400 Gon
    public static final double dGen = 1.11111111111111;
    // 定义 6400 Mil
    public static final double dMil = 17.7777777777777;
    // 定义 3.2808...
    public static final double dIntFt = 3.2808398950131;
    // 定义 3.2808...
    public static final double dUsFt = 3.2808333333333;
    // 压力转换 mmHg
    public static final double dKmmHg = 0.750062;
    // 压力转换 inHg
    public static final double dKinHg = 0.02953;
    // 定义 NaN
    public static final double dNan = 1.00000001E08;
    // 定义日期
    public static final int year = 2041;
    public static final int month = 9;
    public static final int day = 14;
    // 值为90度
    public static final int lC090 = 90 * 36000;
    // 值为180度
    public static final int lC180 = 180 * 36000;
    // 值为270度
    public static final int lC270 = 270 * 36000;
    // 值为360度
    public static final int lC360 = 360 * 36000;
    // 值为85度
    public static final int lC085 = 85 * 36000;
    // 值为450度
    public static final int lC540 = 450 * 36000;
    // 值为150度
    public static final int lC150 = 150 * 36000;
    // 值为1度
    public static final int lC01 = 360 * 100;
    // 值为1分
    public static final int lC001 = 10 * 60;
    // 值为无效值
    public static final int lNan = 360 * 36000 + 1;
    // 值为0.01 度的角度单位
    public static final int MINANGLE1 = 1;
    // 值为5角度
    public static final int MINANGLE5 = 0;
    // 值为10角度
    public static final int MINANGLE10 = 3;
    /**
     * The four angle-resolution codes use the values 1, 0, 3 and 2, which do not follow the order
     * of the resolutions, so compare them by name and not by size.
     */
    public static final int LMINANGLE01 = 2;
    // 精确到0.001米
    public static final int MINDIST01 = 2;
    // 精确到0.01米
    public static final int MINDIST1 = 1;
    // 长度单位米值
    public static final int DIST_METER = 0;
    // 长度单位 feet
    public static final int DIST_FEET = 1;
    // 长度单位 inch
    public static final int DIST_INCH = 2;
    // feet 单位为国际 feet
    public static final int FEET_INTER = 0;
    // feet 单位为US feet
    public static final int FEET_USA = 1;
    // 角度单位为DEG
    public static final int ANGLE_DEG = 0;
    // 角度单位为GON
    public static final int ANGLE_GON = 1;
    // 角度单位为MIL
    public static final int ANGLE_MIL = 2;
    //角度带一位小数
    public static final int ANGLE_DEG_2 = 3;
    // 开始设置中的关闭
    public static final int OFF = 0;
    // 开始设置中的开启
    public static final int ON = 1;
    //
    public static final int D_AXIS = 2;
    public static final int S_AXIS = 1;
    // 压力单位为毫米汞柱
    public static final int PRESS_MMHG = 1;
    // 压力单位为百帕
    public static final int PRESS_HPA = 0;
    // 压力单位为英寸汞柱
    public static final int PRESS_INHG = 2;
    // 温度单位为摄氏度
    public static final int TEMP_C = 0;
    // 温度单位为华氏度
    public static final int TEMP_F = 1;
    // 倾斜补偿关闭
    public static final int TILT_OFF = 0;
    /* 定义压力名 */
    // 压力单位为hPa
    public static final String mstrPressUnit_hPa = "hPa";
    // 压力单位为毫米汞柱
    public static final String mstrPressUnit_mmHg = "mmHg";
    // 压力单位为百帕(与hPa等价)
    public static final String mstrPressUnit_mbar = "mbar";
    // 压力单位为英寸汞柱
    public static final String mstrPressUnit_inHg = "inHg";
    // 温度单位 摄氏
    public static final String mstrTempUnit_C = "℃";
    // 温度单位 华氏
    public static final String mstrTempUnit_F = "℉";
    public static final int GRADIENT = 0x03;
    public static final int RIGHT_ANGLE = 0;
    public static final int LEFT_ANGLE = 1;

    public static final int ZENITH_ZERO = 0x00;
    public static final int LEVEL_ZERO = 0x01;

    public static final int AIM_NON_P  = 0;
    public static final int AIM_SHEET  = 1;
    public static final int AIM_PRISM  = 2;

    public static final int MODE_ANGLE = 0;
    public static final int MODE_DIST = 1;
    public static final int MODE_COORD = 2;

    public static final int CMPS             = 0x02;
    public static final int ENZ              = 0x01;
    public static final int NEZ              = 0x00;

    public static final int SIDE_HL          = 0x00;
    public static final int SIDE_HR          = 0x01;

    public static final int MODE_SD          = 0x00;
    public static final int MODE_HD          = 0x01;
    public static final int MODE_VD          = 0x02;

    /**
     * Fine modes take codes 0–2 and coarse modes 3–5, so any code of COARSES or above is a coarse
     * mode.
     */
    public static final int FINES            = 0x00;
    public static final int FINEN            = 0x01;
    public static final int FINER            = 0x02;
    public static final int COARSES          = 0x03;
    public static final int COARSEN          = 0x04;
    public static final int COARSER          = 0x05;

    /**
     * The codes rise from 0 to 7 with the baud rate, although 115200 is declared out of order. For
     * example, 9600 baud is code 3.
     */
    public static final int BOUT_1200        = 0x00;
    public static final int BOUT_115200      = 0x07;
    public static final int BOUT_2400        = 0x01;
    public static final int BOUT_4800        = 0x02;
    public static final int BOUT_9600        = 0x03;
    public static final int BOUT_19200       = 0x04;
    public static final int BOUT_38400       = 0x05;
    public static final int BOUT_57600       = 0x06;

    /**
     * Because 8 data bits, no parity and 1 stop bit are all code 0, a zero-initialised setting
     * selects that combination.
     */
    public static final int DATA_BIT_7       = 0x01;
    public static final int DATA_BIT_8       = 0x00;

    public static final int PARITY_NONE      = 0x00;
    public static final int PARITY_ODD       = 0x01;
    public static final int PARITY_EVEN      = 0x02;

    public static final int STOP_BIT_1       = 0x00;
    public static final int STOP_BIT_2       = 0x01;

    /**
     * LASER_0 is code 3, not 0; codes 0–2 are the 30 s, 1 min and 5 min choices.
     */
    public static final int LASER_30S        = 0x00;
    public static final int LASER_1MIN       = 0x01;
    public static final int LASER_5MIN       = 0x02;
    public static final int LASER_0          = 0x03;

    public static final int LASERCENTERING_OFF = 0x00;
    public static final int LASERCENTERING_ON = 0x01;

    /**
     * CROSSLIGHT pairs a four-digit string code with int OFF/ON values of 0/1. LASERINDICATION
     * below follows the same pattern.
     */
    public static final String CROSSLIGHT = "0330";
    public static final int CROSSLIGHT_OFF = 0x00;
    public static final int CROSSLIGHT_ON  = 0x01;

    public static final String EDM = "0390";

    public static final String SURVEY_QUICKLY = "0450";
    public static final String SURVEY_QUICKLY_ONCE = "0430";
    public static final String SURVEY_FOLLOW = "0470";
    public static final int TRACK = 5;
    public static final int AVERAGE_OFF = 0x00;
    public static final int AVERAGE_ON = 0x01;

    /**
     * These strings are separate from the int LASERCENTERING_OFF/ON values above; the names differ
     * only by the final G.
     */
    public static final String LASERCENTERIN_ON = "7001";
    public static final String LASERCENTERIN_OFF = "7002";

    public static final String LASERINDICATION = "0310";
    public static final int LASERINDICATION_OFF = 0x00;
    public static final int LASERINDICATION_ON = 0x01;

    public static final int GIRD_OFF                 = 0x00;
    public static final int GIRD_ON                 = 0x01;

    public static final String AUTO_COLLIMATION = "0311";
}
