/*
 * Mutable holder of instrument and survey settings, with only public fields and no behaviour.
 * Every field starts at the Java default (0, 0.0f, 0.0 or null) until it is assigned. Nothing here
 * checks ranges, so any value can be stored, even where a comment gives the allowed values.
 */
package com.peldeno.survey;

public class Parmas {

    public String ID_Filed;//点号
    public int AngleUnit;
    public int DistanceUnit;
    public int InchUnit;
    public int ID_Change;
    public int TemperatureUnit;
    public int AtmosphericUint;
    public int DistanceLeast;
    public int AngleLeast;
    public double CorrectIndex;
    public double CorrectViewIndex;
    public double CorrectHorizontalIndex;
    public float IPress;
    public float ITemp;
    public float IElev;
    /**
     * Four separate multiplier/offset pairs (no suffix, R, P and N) are stored; nothing in this
     * class ties them to each other or to EDM.
     */
    public double MultipleConstance;
    public double PlusConstance;
    public double MultipleConstanceR;
    public double PlusConstanceR;
    public double MultipleConstanceP;
    public double PlusConstanceP;
    public double MultipleConstanceN;
    public double PlusConstanceN;
    public int SurveyBeepSwitch;
    public int CrossLight;
    public int BrightnessValue;
    public int SurveyMode;
    public int SurveyTime;
    public int Survey_Stop;
    public int Average;
    public int EDM;
    public float FGrid;//格网
    public float FScale;//缩放
    public int GridSwitch;//当前格网
    public int QuadrantSwitch;//角度象限
    public String Setting_Azimuth;//方位角
    public int VaState;//切换卫星图
    public int RangEnhance;//加强测距
    public int LaserIndication;//激光指示
    public int LaserCentering;
    public int GuidingLight;//激光下对点
    public int LaserSetting;//激光
    public double VerticalCompensateCorrect;//倾斜补偿垂直
    public double HorizontalCompensateCorrect;//倾斜补偿水平
    public int HorizontalAngleStatue;//倾斜补偿水平角状态
    public int CompensateState;//倾斜补偿状态
    public int LaserDownSetting;
    public float ICorrection;//初始化设置
    public float IPpm;//初始化设置
    public float IPsm;//初始化设置
    public int RobotMode;//徕卡模式
    public int lost_wait_time;//徕卡丢失时间
    public int lost_operate;//徕卡丢失时间操作
    public int UseCorrect;//是否开启倾斜补偿
    public int joystick_Mode;//摇杆模式
    public double atrToleranceH;// 自动照准水平方向容差值,单位为度
    public double atrToleranceV;// 自动照准垂直方向容差值,单位为度
    public double atrTimeoutH;  // 水平方向上自动照准超时值,单位为秒
    public double atrTimeoutV;// 垂直方向上自动照准超时值,单位为秒
    /**
     * The horizontal window is in degrees and the vertical one in millimetres, so the two need
     * different conversions.
     */
    public double atrWindowH;// 水平自动照准窗口内点测量,单位为度
    public double atrWindowW;//垂直方向自动照准窗口内点测量，单位为毫米
    public double apfMaxDis;// 基准点检查要求的最大允许距离,单位为米
    public double apfMinDis;//基准点检查要求的最小允许距离,单位为米
    public double apfCenterH;// 基准点检查中水平方向上的中心视窗大小,单位为度
    public double apfCenterV;// 基准点检查中垂直方向上的中心视窗大小,单位为度
    public double apfWindowH;// 基准点检查中水平方向上照准结束角,单位为度
    public double apfWindowV;// 基准点检查中垂直方向上照准结束角,单位为度
    /**
     * The range 0–2 given in the comment is not enforced.
     */
    public int apfDirection;// 基准点检查作用方向，取值范围0（左）－1（右）－2（双侧）
}
