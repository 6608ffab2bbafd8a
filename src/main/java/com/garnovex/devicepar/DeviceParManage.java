/*
 * Keeps one shared copy of a GNSS receiver's settings and status and changes them through text
 * commands written with GnssSerialportManager.SendData. The Apply*, Set* and other sender methods
 * each build one or more "#SIC,,GET|SET,KEY[,VALUE]" lines ending in CR LF. Apart from a few that
 * cache a user name, password, WiFi name, serial or data link at once, they leave the cached
 * fields alone. Answers from the device come back as text to ParseSicBackCommand, which updates
 * the fields, raises events on the glue notifier classes and often sends follow-up queries, so
 * most state only changes after a reply. The connect sequence starts with InitDevice, whose
 * SIC_VERSION echo triggers the information and configuration queries; ResetDevicePar restores the
 * defaults of most fields between connections.
 */
package com.garnovex.devicepar;

import android.os.SystemClock;
import android.util.Log;

import com.garnovex.connectserver.ProgramConfigWrapper;
import com.garnovex.glue.AboutMachineNotify;
import com.garnovex.glue.BaseStationNotify;
import com.garnovex.glue.CloudServiceNotify;
import com.garnovex.glue.MainUINotify;
import com.garnovex.glue.NetConfigApnNotify;
import com.garnovex.glue.NetConfigINRSNotify;
import com.garnovex.glue.NetConfigNtripNotify;
import com.garnovex.glue.NetConfigWifiNotify;
import com.garnovex.glue.RtkManagerNotify;
import com.garnovex.glue.SateEnableNotify;
import com.garnovex.glue.SateTrackNotify;
import com.garnovex.glue.StaticCollectNotify;
import com.garnovex.manager.GnssSerialportManager;
import com.garnovex.network.CorsClientManage;
import com.garnovex.register.RegisterManage;
import com.garnovex.topdevice.GnssCommandTrimble;
import com.garnovex.topdevice.GnssCommandUblox;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The class declares no constructor, so the implicit public one exists, but only GetInstance sets
 * mpTopDevice and fills the default lists through ResetDevicePar; an instance built with new has a
 * null mpTopDevice and empty lists.
 */
public class DeviceParManage {

    /**
     * volatile so that a thread passing the unlocked null test in GetInstance reads a reference
     * written under the lock by another thread.
     */
    private static volatile DeviceParManage mDeviceParManage = null;

    /**
     * Double-checked lazy creation: the second null test inside the class lock stops two threads
     * that both passed the first test from each building an instance. After construction it takes
     * the serial-port manager and runs ResetDevicePar, so the default mode, data-link, diff-type,
     * protocol, interval and language lists are filled before the first caller gets the reference
     * back.
     */
    public static DeviceParManage GetInstance() {
        if (mDeviceParManage == null) {
            synchronized (DeviceParManage.class) {
                if (mDeviceParManage == null) {
                    mDeviceParManage = new DeviceParManage();
                    mDeviceParManage.mpTopDevice = GnssSerialportManager.getInstance(null);
                    mDeviceParManage.ResetDevicePar();
                }
            }
        }
        return mDeviceParManage;
    }

    /**
     * Output channel for every command. All senders except InitDevice call SendData on it without
     * a null test, so it must be set before any of them runs; GetInstance sets it right after
     * construction.
     */
    GnssSerialportManager mpTopDevice = null;

    //当前主机已注册设备的序列号
    private String mstrCurrentEquipment = "";

    //当前主机的版本号
    private String mStrBootVer = "";
    //当前主机的主机型号
    private String mStrRTKModel = "";
    //当前主机的App版本号
    private String mStrRTKAppVer = "";
    //当前主机的授权过期时间
    private String mStrRTKExpireDate = "";

    /**
     * Version string used in three places: InitDevice asks the receiver for it, a failed
     * DEVICE.SIC_VERSION echo falls back to it, and IsSicVersion20 compares against it to pick the
     * command path in SetCurDataLink.
     */
    private static final String SIC_VERSION_2 = "SIC_2.0";

    //当前支持的命令传输协议类型 SIC OR PSIC
    private String mstrSicVersion = SIC_VERSION_2;

    //判断网络是否连接成功
    private boolean mbIsConnectionRTK = false;

    /**
     * compareTo returns 0 only for an exact, case-sensitive match, so any other echoed version
     * such as lower-case text counts as not 2.0.
     */
    public boolean IsSicVersion20() {
        return mstrSicVersion.compareTo(SIC_VERSION_2) == 0;
    }

    /**
     * radioRoute and radioRepeater turn true when a DEVICE.AVAILABLE_FUNCTION answer lists
     * RADIO_ROUTE or RADIO_REPEATER; nothing in this class sets them back to false, and
     * ResetDevicePar leaves all four flags alone. The two *Open flags follow the ON or OFF echoed
     * by the SET replies for DEVICE.RADIO_ROUTE and DEVICE.RADIO_REPEATER.
     */
    private boolean radioRoute = false;
    private boolean radioRepeater = false;
    private boolean radioRouteOpen = false;
    private boolean radioRepeaterOpen = false;

    public boolean getRadioRoute() {
        return radioRoute;
    }

    public boolean getRadioRepeater() {
        return radioRepeater;
    }

    public boolean getRadioRouteOpen() {
        return radioRouteOpen;
    }

    public boolean getRadioRepeaterOpen() {
        return radioRepeaterOpen;
    }


    /**
     * Attitude values filled from $PSIC,AAT sentences: field 3 is roll, 4 pitch and 5 heading.
     * ResetDevicePar zeroes these three but not the axis, bubble and yaw-rate fields below.
     */
    private double mdRollAngle = 0;
    private double mdPitchAngle = 0;
    private double mdHeadingAngle = 0;

    /**
     * Also from $PSIC,AAT: field 2 is the axis, 6 and 7 the bubble X and Y, and field 9 the yaw
     * rate, read only when the sentence has at least ten fields, so a shorter sentence keeps the
     * previous yaw rate.
     */
    private double mdAxis = 0;
    private double mdeBubbleX = 0;
    private double mdeBubbleY = 0;
    private double mdYawRate = 0;

    public double GetRollAngle() {
        return mdRollAngle;
    }

    public double GetPitchAngle() {
        return mdPitchAngle;
    }

    public double GetHeadingAngle() {
        return mdHeadingAngle;
    }

    public double GetAxis() {
        return mdAxis;
    }

    public double GeteBubbleX() {
        return mdeBubbleX;
    }

    public double GeteBubbleY() {
        return mdeBubbleY;
    }

    public double GetYawRate() {
        return mdYawRate;
    }

    //云服务
    private String mstrCloudServiceIP = "";
    /**
     * Filled from CLOUD.WORKPARA replies, which must split into exactly nine '|' fields: index 2
     * is the host, 3 the port, 4 and 5 the user name and password, 6 the upload type.
     * SetCloudService writes the user name and password here at once, before the device answers;
     * ResetDevicePar clears none of these fields.
     */
    private int mnCloudServicePort = 0;
    private String mstrCloudServiceUserName = "";
    private String mstrCloudServicePassword = "";
    private int mnCloudServiceUploadType = 0;
    private boolean mbIsCloudServiceOpen = false;

    /**
     * The SET echo takes this flag from field 1 of the cloud parameters and the GET answer from
     * field 0, so the two reply kinds read it from different positions.
     */
    public boolean GetCloudServiceOpen() {
        return mbIsCloudServiceOpen;
    }

    public String GetCloudServiceIP() {
        return mstrCloudServiceIP;
    }

    public int GetCloudServicePort() {
        return mnCloudServicePort;
    }

    public String GetCloudServiceUserName() {
        return mstrCloudServiceUserName;
    }

    public String GetCloudServicePassword() {
        return mstrCloudServicePassword;
    }

    //获取当前主机的版本号
    public String GetRTKBootVer() {
        return mStrBootVer;
    }

    //获取当前主机的主机型号
    public String GetRTKModel() {
        return mStrRTKModel;
    }

    //获取当前主机的App版本号
    public String GetRTKAppVer() {
        return mStrRTKAppVer;
    }

    //获取RTK主机授权过期时间
    public String GetRTKExpireDate() {
        return mStrRTKExpireDate;
    }

    //获取当前主机已注册的设备的序列号
    public String GetCurrentEquipment() {
        return mstrCurrentEquipment;
    }

    //获取设备的主机型号
    public String GetCurrentProductID() {
        return mstrCurrentProductID;
    }

    //当前设备的主机型号
    private String mstrCurrentProductID = "";

    //主机信息中得系统型号
    private String mstrCurSysMode = "";

    //主机信息中得可用的系统得模型
    private ArrayList<String> mAviailableSysMode = new ArrayList<String>();

    //主机信息中得当前使能的数据链
    private String mstrCurDataLink = "";

    //主机信息中得可用的数据链
    private ArrayList<String> mAviailableDataLink = new ArrayList<String>();

    //主机信息中得移动站模式接收数据的数据格式
    private String mstrRoverDiffFormat = "";
    //主机信息中得基站模式发送数据的数据格式
    private String mstrBaseDiffFormat = "";
    //主机信息中得主机可用的差分数据格式
    private ArrayList<String> mAviailableDiffType = new ArrayList<String>();
    //主机信息中基站或静态模式的数据发送频率
    private int mnBaseSendInterval = 1;
    //基站模式开基站的方式
    private boolean mbBaseStartInfoRepeat = false;
    //基站模式开基站的纬度
    private double mdBaseStartInfoLatitude = 0.0;
    //基站模式开基站的经度
    private double mdBaseStartInfoLongtitude = 0.0;
    //基站模式开基站的大地高
    private double mdBaseStartInfoAltitude = 0.0;

    //主机信息中得天线量取方式
    private int mnAntennaMethod = 0;

    //主机信息中得天线高
    private double mdAntennaHeight = 0;

    //主机信息中的卫星高度角
    private int mnMaskAngle = 0;
    //主机信息中的基站模式的 pdop 值
    private double mdBaseStationPDOP = 0.0;
    //主机信息中的静态模式的 pdop 值
    private double mdStaticCollectPDOP = 0.0;

    //主机信息中的基站模式的 模式值
    private boolean mbBaseStationStart = false;

    //主机信息中的静态采点的点名
    private String mstrPointName = "";
    //主机信息中的静态数据间隔
    private double mdStaticCollectInterval = 1;
    //主机信息中是否自动采集静态数据
    private boolean mbStaticCollectAutoRec = false;
    //主机信息中的静态采集是否已开始
    private boolean mbStaticCollectStart = false;

    //主机信息中的静态数据是否是RTK录制得点
    private boolean mbRTKRecord = false;


    //主机信息 数传电台信息 电台通道个数
    private int mnUhfChannelNum = 16;

    //主机信息 数传电台信息 电台当前通道
    private int mnUhfCurChannel = 1;

    //主机信息 数传电台信息 电台当前功率
    private String mstrUhfPower = "";

    //主机信息 数传电台信息 电台空中波特率
    private int mnUhfBaudrateAir = 0;

    //主机信息 数传电台信息 电台当前使用的协议
    private String mstrCurUhfProtocol = "";

    //主机信息 数传电台信息 电台可用的协议
    private ArrayList<String> mAviailableProtocol = new ArrayList<String>();

    //主机信息 静态模式 可用的采点间隔
    private ArrayList<String> mAviailableInterval = new ArrayList<String>();

    //主机信息 网络设置 Ntrip 设置信息 工作模式
    private String mstrWorkParaMode = "";

    //主机信息 网络设置 Ntrip 设置信息 服务器地址
    private String mstrWorkParaIP = "";

    //主机信息 网络设置 Ntrip 设置信息 服务器端口号
    private int mnWorkParaPort = 0;

    //主机信息 网络设置 Ntrip 设置信息 用户名
    private String mstrWorkParaUserName = "";

    //主机信息 网络设置 Ntrip 设置信息 密码
    private String mstrWorkParaPassword = "";

    //主机信息 网络设置 Ntrip 设置信息 挂载点
    private String mstrWorkParaMountPoint = "";

    //主机信息 网络设置 Ntrip 设置信息 是否连接上Cors服务
    private boolean mbIsNtripConnect = false;

    //主机信息 网络设置 Ntrip 设置信息 挂载点列表
    private ArrayList<String> mMountPointList = new ArrayList<String>();

    //主机信息 网络设置 Apn 设置信息 APN
    private String mstrAPN = "";

    //主机信息 网络设置 Apn 设置信息 用户名
    private String mstrAPNUserName = "";

    //主机信息 网络设置 Apn 设置信息 密码
    private String mstrAPNPassword = "";

    //主机信息 网络设置 Wifi 设置信息 Wifi名
    private String mStrWifiName = "";

    //主机信息 网络设置 Wifi 设置信息 附近的Wifi 信号
    private ArrayList<WifiApPara> mWifiApParaList = new ArrayList<WifiApPara>();

    //卫星信息 Gps 信息 当前主机已跟踪的GPS卫星的信息
    String mstrSatTrackGps = "";

    //卫星信息 GPS 信息 当前主机已跟踪的Galileo卫星的信息
    private String mstrSatTrackGalileo = "";

    //卫星信息 GPS 信息 当前主机已跟踪的Glonass卫星的信息
    private String mstrSatTrackGlonass = "";
    //卫星信息 GPS 信息 当前主机已跟踪的BDS卫星的信息
    private String mstrSatTrackBds = "";

    //卫星信息 GPS 信息 当前主机已跟踪的SBAS卫星的信息
    private String mstrSatTrackSbas = "";

    //卫星信息 GPS 信息 当前主机已跟踪的QZSS卫星的信息
    private String mstrSatTrackQzss = "";

    //卫星信息 GPS 信息 当前主机已跟踪的RTX卫星的信息
    private String mstrSatTrackRtx = "";


    //卫星信息 Gps 信息 当前主机已接受的GPS卫星的信息
    private String mstrSatEnableGps = "";

    //卫星信息 GPS 信息 当前主机已接收的Galileo卫星的信息
    private String mstrSatEnableGalileo = "";

    //卫星信息 GPS 信息 当前主机已接收的Glonass卫星的信息
    private String mstrSatEnableGlonass = "";
    //卫星信息 GPS 信息 当前主机已接收的BDS卫星的信息
    private String mstrSatEnableBds = "";

    //卫星信息 GPS 信息 当前主机已接收的SBAS卫星的信息
    private String mstrSatEnableSbas = "";

    //卫星信息 GPS 信息 当前主机已接收的QZSS卫星的信息
    private String mstrSatEnableQzss = "";

    //主机信息 信息中心 天线常量信息增加(L)
    private double mdAntennaInfoL = 0.0;
    //主机信息 信息中心 天线常量信息增加(H)
    private double mdAntennaInfoH = 0.0;

    //主机信息 信息中心 天线常量信息增加(HL1)
    private double mdAntennaInfoHL1 = 0.0;

    //主机信息 信息中心 天线常量信息增加(HL2)
    private double mdAntennaInfoHL2 = 0.0;

    //主机信息 信息中心 天线常量信息增加(当前天线类型)
    private String mstrAntennaType = "";

    //使能状态下 语音播报
    private boolean mbVoiceEnable = false;

    //服务中心 远程服务管理地址
    private String mCloudDeviceUpdateAddress = "";

    //当前语言
    private String mstrCurLanguage = "";

    //可用的语言列表
    private ArrayList<String> mAviailableLanguage = new ArrayList<String>();

    /**
     * Brings the cached state back to its starting values: the FunctionEnablePar flags off,
     * version SIC_2.0, identity strings empty, and the available-mode, data-link, diff-type,
     * protocol, interval and language lists refilled with built-in entries so their getters have
     * choices before the device reports its own. Some fields are left as they were, for example
     * the cloud parameters, voice flag, antenna type, point name, static PDOP, RTX track string,
     * radio flags, GNSS board serial and channel frequency.
     */
    public void ResetDevicePar() {
        //基站 静态 数采 卫星跟踪/卫星接收
        FunctionEnablePar.bWorkModeEnable = false;
        FunctionEnablePar.bStaticEnable = false;
        FunctionEnablePar.bDatalinkEnable = false;
        FunctionEnablePar.bSateEnable = false;
        FunctionEnablePar.bSateTrackEnable = false;

        FunctionEnablePar.bDeviceInfoEnable = false;

        // A new connection starts on version 2.0 until a DEVICE.SIC_VERSION echo stores another
        // value.
        mstrSicVersion = SIC_VERSION_2;

        // Nothing else in this class assigns this flag, so after a reset IsConnectionRTK returns
        // false.
        mbIsConnectionRTK = false;

        mstrCurrentEquipment = "";
        mStrBootVer = "";
        mStrRTKModel = "";
        mStrRTKAppVer = "";
        mstrCurSysMode = "";

        // clear before add keeps the list at exactly three entries however often the reset runs,
        // instead of appending duplicates.
        mAviailableSysMode.clear();
        mAviailableSysMode.add("STATIC");
        mAviailableSysMode.add("BASE");
        mAviailableSysMode.add("ROVER");

        mstrCurDataLink = "";

        // Two default links; a later DEVICE.AVAILABLE_DATALINK answer replaces them, skipping
        // empty entries.
        mAviailableDataLink.clear();
        mAviailableDataLink.add("NO_DATALINK");
        mAviailableDataLink.add("EXT");


        mstrRoverDiffFormat = "";
        mstrBaseDiffFormat = "";

        // Six built-in diff types, replaced wholesale by a GNSS.AVAILABLE_DIFFTYPE answer.
        mAviailableDiffType.clear();
        mAviailableDiffType.add("RTCA");
        mAviailableDiffType.add("RTCM23");
        mAviailableDiffType.add("RTD");
        mAviailableDiffType.add("RTCM30");
        mAviailableDiffType.add("CMR");
        mAviailableDiffType.add("RTCM32");

        //发送间隔
        mnBaseSendInterval = 1;
        mbBaseStartInfoRepeat = false;
        mdBaseStartInfoLatitude = 0.0;
        mdBaseStartInfoLongtitude = 0.0;
        mdBaseStartInfoAltitude = 0.0;

        //天线
        mnAntennaMethod = 0;
        mdAntennaHeight = 0;

        //卫星高度角
        mnMaskAngle = 0;
        //pdop值
        mdBaseStationPDOP = 0.0;

        //基站模式状态
        mbBaseStationStart = false;

        //间隔
        mdStaticCollectInterval = 1;
        //是否自动采集静态数据
        mbStaticCollectAutoRec = false;
        //静态采集是否已开始
        mbStaticCollectStart = false;

        //主机信息中的静态数据是否是RTK录制得点
        mbRTKRecord = false;

        //数传电台配置 通道个数 当前通道  当前功率  空中波特率  协议
        mnUhfChannelNum = 16;
        // The channel count stays 16 while the current channel drops to 0 and the air baud rate to
        // -1, unlike the field initialisers of 1 and 0; both stay at these values until a
        // UHF.CUR_CHANNEL or UHF.BAUDRATE.AIR reply is parsed.
        mnUhfCurChannel = 0;
        mstrUhfPower = "";
        mnUhfBaudrateAir = -1;
        mstrCurUhfProtocol = "";

        // Default protocol names, replaced by a UHF.AVAILABLE_PROTOCOL answer.
        mAviailableProtocol.clear();
        mAviailableProtocol.add("TRIMTALK");
        mAviailableProtocol.add("SOUTH");


        // Intervals are kept as strings in the trimmed form that SetStaticCollectInterval also
        // sends, for example "0.5" and "1" rather than "0.50" and "1.00".
        mAviailableInterval.clear();
        mAviailableInterval.add("0.2");
        mAviailableInterval.add("0.5");
        mAviailableInterval.add("1");
        mAviailableInterval.add("2");
        mAviailableInterval.add("5");
        mAviailableInterval.add("10");


        //网络设置 工作模式 ip 端口号 用户名 密码 挂载点
        mstrWorkParaMode = "";
        mstrWorkParaIP = "";
        mnWorkParaPort = 0;
        mstrWorkParaUserName = "";
        mstrWorkParaPassword = "";
        mstrWorkParaMountPoint = "";

        //是否已经登陆
        mbIsNtripConnect = false;
        mMountPointList.clear();

        //用户名 密码 APN
        mstrAPN = "";
        mstrAPNUserName = "";
        mstrAPNPassword = "";

        //当前连接的wifi网名
        mStrWifiName = "";
        // The access-point list is emptied, so getVectorApPara returns no entries until an APLIST
        // answer arrives.
        mWifiApParaList.clear();


        mstrSatTrackGps = "";
        mstrSatTrackGalileo = "";
        mstrSatTrackGlonass = "";
        mstrSatTrackBds = "";
        mstrSatTrackSbas = "";
        mstrSatTrackQzss = "";

        mstrSatEnableGps = "";
        mstrSatEnableGalileo = "";
        mstrSatEnableGlonass = "";
        mstrSatEnableBds = "";
        mstrSatEnableSbas = "";
        mstrSatEnableQzss = "";

        //当前语言
        mstrCurLanguage = "";
        //可用语言
        mAviailableLanguage.clear();
        // A single entry until DEVICE.AVAILABLE_LANGUAGE replaces the whole list.
        mAviailableLanguage.add("CHINESE");

        //天线信息
        mdAntennaInfoL = 0;
        mdAntennaInfoH = 0;
        mdAntennaInfoHL1 = 0;
        mdAntennaInfoHL2 = 0;

        // Only heading, roll and pitch are reset; mdAxis, the bubble values and mdYawRate keep the
        // last AAT values.
        mdHeadingAngle = 0;
        mdRollAngle = 0;
        mdPitchAngle = 0;

        //云服务器地址
        mCloudDeviceUpdateAddress = "";
    }

    /**
     * Four queries in one write; each answer is a separate GET reply that ParseSicBackCommand
     * stores in its own field, and only the SN answer also raises a MainUINotify event. Both
     * branches of the DEVICE.SIC_VERSION echo call this.
     */
    public void ApplyDeviceInfo() {
        String strCommond = "";
        strCommond += "#SIC,,GET,DEVICE.INFO.SN\r\n";
        strCommond += "#SIC,,GET,DEVICE.INFO.PID\r\n";
        strCommond += "#SIC,,GET,DEVICE.INFO.APP_VER\r\n";
        strCommond += "#SIC,,GET,DEVICE.INFO.BOOT_VER\r\n";

        mpTopDevice.SendData(strCommond);
    }

    public void ApplyDeviceCurInfo() {
    }

    /**
     * Asks for the current and available data links. The CUR_DATALINK answer in turn requests UHF,
     * cellular or WiFi details, so one call can cascade into more queries. It is called from the
     * SET CUR_SYSMODE echo for BASE or ROVER and again from an AVAILABLE_DATALINK answer of
     * NO_DATALINK in those modes.
     */
    public void ApplyDatalinkInfo() {
        String strCommond = "";

        strCommond += "#SIC,,GET,DEVICE.CUR_DATALINK\r\n";
        strCommond += "#SIC,,GET,DEVICE.AVAILABLE_DATALINK\r\n";

        mpTopDevice.SendData(strCommond);
    }

    /**
     * Besides the diff types this asks for the function list; the DEVICE.AVAILABLE_FUNCTION answer
     * is what turns radioRoute and radioRepeater on, so those flags stay false until a ROVER mode
     * has been reported and this query answered.
     */
    public void ApplyRoverStationInfo() {
        String strCommond = "";

        strCommond += "#SIC,,GET,GNSS.AVAILABLE_DIFFTYPE\r\n";
        strCommond += "#SIC,,GET,GNSS.ROVER.DIFFTYPE\r\n";

        strCommond += "#SIC,,GET,DEVICE.AVAILABLE_FUNCTION\r\n";

        mpTopDevice.SendData(strCommond);
    }

    public void ApplyBaseStationInfo() {
    }

    /**
     * Output set-up sent after the version handshake: NMEA.ALL off, VTG at 1 and raw data on, plus
     * the GNSS.PSIC.SICAAT line only when ProgramConfigWrapper reports IsUseAcclivitousEqualize. A
     * failed NMEA.ALL echo makes ParseSicBackCommand call closePsic, and the RAWDATA echo is
     * turned into a static-collect start or stop event.
     */
    public void InitDeviceInfo() {
        ProgramConfigWrapper.GetInstance(null).getFrequencySetting();
        String strCommond = "";
        strCommond += "#SIC,,SET,GNSS.NMEA.ALL,OFF\r\n";
        strCommond += "#SIC,,SET,GNSS.NMEA.VTG,1\r\n";
        strCommond += "#SIC,,SET,GNSS.RAWDATA,1\r\n";
        if (ProgramConfigWrapper.GetInstance(null).IsUseAcclivitousEqualize()) {
            strCommond += "#SIC,,SET,GNSS.PSIC.SICAAT,ONCHANGED\r\n";
        }

        mpTopDevice.SendData(strCommond);
    }

    /**
     * Nine queries in one write. When parsed, the height answer is divided by 1000, and the method
     * codes 4, 2 and 16 are mapped back to indexes 0, 1 and 2, the reverse of
     * SetAntennaMethodAndHeight.
     */
    public void ApplyStaticCollectInfo() {
        String strCommond = "";
        strCommond += "#SIC,,GET,ANTENNA.MEASUREMENT.METHOD\r\n";
        strCommond += "#SIC,,GET,ANTENNA.MEASUREMENT.HEIGHT\r\n";

        strCommond += "#SIC,,GET,GNSS.CUTANGLE\r\n";
        strCommond += "#SIC,,GET,GNSS.PDOP\r\n";

        strCommond += "#SIC,,GET,DEVICE.RECORD.AVAILABLE_INTERVAL\r\n";

        strCommond += "#SIC,,GET,DEVICE.RECORD.INTERVAL\r\n";

        strCommond += "#SIC,,GET,DEVICE.RECORD.AUTO_REC\r\n";

        strCommond += "#SIC,,GET,DEVICE.RECORD.POINT_NAME\r\n";

        strCommond += "#SIC,,GET,DEVICE.RECORD.RTK_RECORD\r\n";

        mpTopDevice.SendData(strCommond);
    }

    public void ApplySateTrackInfo() {
    }

    public void ApplySateEnableInfo() {
    }


    /**
     * The CUR_CHANNEL answer triggers a follow-up UHF.CH_FREQUENCY query for the stored channel,
     * and that reply sets the value getCurFrequency returns; so one call here leads to two round
     * trips.
     */
    public void ApplyUhfInfo() {
        String strCommond = "";

        strCommond += "#SIC,,GET,UHF.CUR_CHANNEL\r\n";

        strCommond += "#SIC,,GET,UHF.POWER\r\n";

        strCommond += "#SIC,,GET,UHF.AVAILABLE_PROTOCOL\r\n";

        strCommond += "#SIC,,GET,UHF.PROTOCOL\r\n";

        strCommond += "#SIC,,GET,UHF.BAUDRATE.AIR\r\n";

        mpTopDevice.SendData(strCommond);
    }

    /**
     * The NTRIP parameters come back as one '|'-separated value that fills six fields: mode, host,
     * port, user name, password and mount point.
     */
    public void ApplyCellularNetInfo() {
        String strCommond = "";

        strCommond += "#SIC,,GET,TRANSPORTATION.NTRIP.WORKPARA\r\n";
        strCommond += "#SIC,,GET,NETWORK.CELLULAR_NET.APN\r\n";

        strCommond += "#SIC,,GET,NETWORK.CELLULAR_NET.APN_USER\r\n";
        strCommond += "#SIC,,GET,NETWORK.CELLULAR_NET.APN_PASSWORD\r\n";

        mpTopDevice.SendData(strCommond);
    }

    /**
     * The WiFi answer is split on '|' and its fifth field (index 4) becomes the cached network
     * name, the same position ConnectWifi writes it to.
     */
    public void ApplyWifiInfo() {
        String strCommond = "";

        strCommond += "#SIC,,GET,TRANSPORTATION.NTRIP.WORKPARA\r\n";
        strCommond += "#SIC,,GET,NETWORK.WIFI.CLIENT.WORKPARA\r\n";

        mpTopDevice.SendData(strCommond);
    }

    public String GetCurSysMode() {
        return mstrCurSysMode;
    }

    public String GetAPN() {
        return mstrAPN;
    }

    public String GetAPNUserName() {
        return mstrAPNUserName;
    }

    public String GetAPNPassword() {
        return mstrAPNPassword;
    }

    public String GetWorkParaMode() {
        return mstrWorkParaMode;
    }

    public String GetWorkParaIP() {
        return mstrWorkParaIP;
    }

    public int GetWorkParaPort() {
        return mnWorkParaPort;
    }

    public String GetWorkParaUserName() {
        return mstrWorkParaUserName;
    }

    public String GetWorkParaPassword() {
        return mstrWorkParaPassword;
    }

    public String GetWorkParaMountPoint() {
        return mstrWorkParaMountPoint;
    }

    /**
     * Returns the live field, not a copy: replies clear and refill the same list, so a caller
     * holding it sees later changes and any change the caller makes is seen here.
     */
    public ArrayList<String> GetAvailableSysMode() {
        return mAviailableSysMode;
    }

    public String GetCurDataLink() {
        return mstrCurDataLink;
    }

    /**
     * Same live-list rule as GetAvailableSysMode; empty entries from device answers are never
     * added to this list.
     */
    public ArrayList<String> GetAvailableDataLink() {
        return mAviailableDataLink;
    }

    public String GetRoverDiffFormat() {
        return mstrRoverDiffFormat;
    }

    public String GetBaseDiffFormat() {
        return mstrBaseDiffFormat;
    }

    /**
     * Live list replaced by GNSS.AVAILABLE_DIFFTYPE answers; names the device reports are added as
     * given.
     */
    public ArrayList<String> GetAvailableleDiffType() {
        return mAviailableDiffType;
    }

    public int GetBaseSendInterval() {
        return mnBaseSendInterval;
    }

    public boolean GetBaseStartInfoRepeat() {
        return mbBaseStartInfoRepeat;
    }

    public double GetBaseStartInfoLatitude() {
        return mdBaseStartInfoLatitude;
    }

    public double GetBaseStartInfoLongtitude() {
        return mdBaseStartInfoLongtitude;
    }

    public double GetBaseStartInfoAltitude() {
        return mdBaseStartInfoAltitude;
    }

    public int GetAntennaMethod() {
        return mnAntennaMethod;
    }

    public double GetAntennaHeight() {
        return mdAntennaHeight;
    }

    public int GetMaskAngle() {
        return mnMaskAngle;
    }

    public double GetBaseStationPDOP() {
        return mdBaseStationPDOP;
    }

    /**
     * True after a START_BASE echo or a GNSS.BASE.STATUS answer of 1 or 2; a STOP_BASE echo or any
     * other status value clears it.
     */
    public boolean GetBaseStationStart() {
        return mbBaseStationStart;
    }

    public String GetStaticCollectPointName() {
        return mstrPointName;
    }

    public boolean GetStaticCollectAutoRec() {
        return mbStaticCollectAutoRec;
    }

    /**
     * A double because the device's interval can be fractional, for example 0.5 from an answer of
     * "0.5".
     */
    public double GetStaticCollectInterval() {
        return mdStaticCollectInterval;
    }

    public boolean GetStaticCollectStart() {
        return mbStaticCollectStart;
    }

    public double GetStaticCollectPDOP() {
        return mdStaticCollectPDOP;
    }

    public int GetUhfChannelNum() {
        return mnUhfChannelNum;
    }

    public int GetUhfCurChannel() {
        return mnUhfCurChannel;
    }

    /**
     * Reads -1 after ResetDevicePar until a UHF.BAUDRATE.AIR reply stores the device's value.
     */
    public int GetUhfBaudrateAir() {
        return mnUhfBaudrateAir;
    }

    public ArrayList<String> GetUhfAviailableProtocol() {
        return mAviailableProtocol;
    }

    public String GetUhfCurProtocol() {
        return mstrCurUhfProtocol;
    }

    public String GetUhfPower() {
        return mstrUhfPower;
    }


    public ArrayList<String> GetRecordAviailableInterval() {
        return mAviailableInterval;
    }


    public ArrayList<String> GetMountPointList() {
        return mMountPointList;
    }

    /**
     * True only after a $PSIC,DAL status code of 4; codes 0, 3, 5, 6, 7 and 8 clear it, codes 1
     * and 2 leave it as it was, see worknetStatue.
     */
    public boolean GetIsNTPIPConnectStart() {
        return mbIsNtripConnect;
    }

    public String GetWifiName() {
        return mStrWifiName;
    }

    /**
     * Live list rebuilt by each OK NETWORK.WIFI.CLIENT.APLIST answer; entries that do not split
     * into exactly three ':' parts are left out.
     */
    public ArrayList<WifiApPara> getVectorApPara() {
        return mWifiApParaList;
    }

    public String GetCurLanguage() {
        return mstrCurLanguage;
    }

    public ArrayList<String> GetAvailableleLanguage() {
        return mAviailableLanguage;
    }

    public boolean GetVoiceEnable() {
        return mbVoiceEnable;
    }

    public String GetCloudDeviceUpdateAddress() {
        return mCloudDeviceUpdateAddress;
    }


    //条件设置
    public boolean IsConnectionRTK() {
        return mbIsConnectionRTK;
    }

    public String GetSatelliteTrackGps() {
        return mstrSatTrackGps;
    }

    public String GetSatelliteTrackGalileo() {
        return mstrSatTrackGalileo;
    }

    public String GetSatelliteTrackGlonass() {
        return mstrSatTrackGlonass;
    }

    public String GetSatelliteTrackBds() {
        return mstrSatTrackBds;
    }

    public String GetSatelliteTrackSbas() {
        return mstrSatTrackSbas;
    }

    /**
     * Filled by LBAND track echoes; unlike the other systems no SateTrackNotify event goes out for
     * it and ResetDevicePar does not clear it.
     */
    public String GetSatelliteTrackRtx() {
        return mstrSatTrackRtx;
    }

    public String GetSatelliteTrackQzss() {
        return mstrSatTrackQzss;
    }

    public String GetSatelliteEnableGps() {
        return mstrSatEnableGps;
    }

    public String GetSatelliteEnableGalileo() {
        return mstrSatEnableGalileo;
    }

    public String GetSatelliteEnableGlonass() {
        return mstrSatEnableGlonass;
    }

    public String GetSatelliteEnableBds() {
        return mstrSatEnableBds;
    }

    public String GetSatelliteEnableSbas() {
        return mstrSatEnableSbas;
    }

    public String GetSatelliteEnableQzss() {
        return mstrSatEnableQzss;
    }

    /**
     * Blocks the calling thread for three seconds, then asks the receiver to use SIC_2.0. The
     * echo, handled as DEVICE.SIC_VERSION in ParseSicBackCommand, sets the feature flags and sends
     * the info and configuration queries, so this call starts the connect sequence. It is the only
     * sender that skips writing when mpTopDevice is null.
     */
    public void InitDevice() {
        SystemClock.sleep(3000);
        String strCommond = "";
        strCommond += "#SIC,,SET,DEVICE.SIC_VERSION," + SIC_VERSION_2 + "\r\n";

        if (null != mpTopDevice) {
            mpTopDevice.SendData(strCommond);
        }
    }

    //关闭主机
    public void closeDevice() {
        // ParseSicBackCommand has no case for DEVICE.POWEROFF, so any echo ends in the default
        // return of 0 with no event.
        String strCommond = "";

        strCommond += "#SIC,,SET,DEVICE.POWEROFF\r\n";

        mpTopDevice.SendData(strCommond);
    }


    /*******************************设置项*****************************************/

    //网络设置 工作模式 ip 端口号 用户名 密码 挂载点
    public void SetWorkPara(String mode, String ip, int port, String username, String password, String mountPoint) {
        // Joins the six NTRIP fields with '|' and prints the port in decimal under Locale.ENGLISH.
        // The user name is cached before the device answers, so GetWorkParaUserName shows the
        // requested name even if the SET fails; the echo later overwrites it only when it differs
        // in more than letter case.
        String strCommond = "";
        strCommond += String.format(Locale.ENGLISH, "#SIC,,SET,TRANSPORTATION.NTRIP.WORKPARA,%s|%s|%d|%s|%s|%s\r\n", mode, ip, port, username, password, mountPoint);


        mstrWorkParaUserName = username;

        mpTopDevice.SendData(strCommond);
    }

    //同步接入点
    public void SetUpdateMountPoint() {
        // A PENDING answer raises no event. Any other answer notifies NetConfigNtripNotify with
        // the current list, which is only replaced when the answer counts as OK.
        String strCommond = "";
        strCommond += String.format("#SIC,,GET,TRANSPORTATION.NTRIP.SOURCETABLE_ENCODE\r\n");
        mpTopDevice.SendData(strCommond);
    }

    //设置当前登陆的网络状态
    public void SetNTPIPConnectStart(boolean nStatue) {
        // The echoes only report whether the command was accepted, through NetConfigNtripNotify;
        // the login state itself arrives later as $PSIC,DAL status codes that worknetStatue turns
        // into mbIsNtripConnect.
        String strCommond = "";

        if (nStatue) {
            strCommond += String.format("#SIC,,SET,TRANSPORTATION.NTRIP.START_CONNECT\r\n");
        } else {
            strCommond += String.format("#SIC,,SET,TRANSPORTATION.NTRIP.STOP_CONNECT\r\n");
        }
        mpTopDevice.SendData(strCommond);
    }

    //设置APN用户名和密码
    public void SetAPNUserAndPassword(String username, String password) {
        // Two SETs in one write; each is echoed separately and updates mstrAPNUserName or
        // mstrAPNPassword on its own.
        String strCommond = "";

        strCommond += String.format("#SIC,,SET,NETWORK.CELLULAR_NET.APN_USER,%s\r\n", username);
        strCommond += String.format("#SIC,,SET,NETWORK.CELLULAR_NET.APN_PASSWORD,%s\r\n", password);

        mpTopDevice.SendData(strCommond);
    }

    //设置WIFI当前连接
    public void ConnectWifi(String connectWIFIName, String password) {
        // Builds a seven-field WiFi client line whose first four fields are fixed constants and
        // whose last is ON, with the network name at index 4 and the password at index 5. The name
        // is cached before the device replies; the WORKPARA echo reads index 4 back.
        String strCommond = "";
        strCommond += String.format("#SIC,,SET,NETWORK.WIFI.CLIENT.WORKPARA,%s|%s|%s|%s|%s|%s|%s\r\n", "OFF", "", "255.255.255.0", "0.0.0.0", connectWIFIName, password, "ON");

        mStrWifiName = connectWIFIName;
        mpTopDevice.SendData(strCommond);
    }

    //设置WIFI扫描
    public void ScanWIFI() {
        // Requests the access-point list directly; an OK SET NETWORK.WIFI.CLIENT.SCAN echo sends
        // this same query.
        String strCommond = "";

        strCommond += String.format("#SIC,,GET,NETWORK.WIFI.CLIENT.APLIST\r\n");

        mpTopDevice.SendData(strCommond);
    }

    //设置当前连接的APN
    public void SetAPN(String connectAPN) {
        String strCommond = "";

        strCommond += String.format("#SIC,,SET,NETWORK.CELLULAR_NET.APN,%s\r\n", connectAPN);
        mpTopDevice.SendData(strCommond);
    }

    //主机自检
    public void SelfCheck(String str) {
        if (str.length() == 0) {
            return;
        }

        String send;
        String[] value = str.split("\\|");
        for (int i = 0; i < value.length; i++) {
            send = String.format("#SIC,,SET,SELF_CHECK.%s.START\r\n", value[i]);
            mpTopDevice.SendData(send);
        }
    }

    //GNSS板卡序列号
    private String mstrCurGnssDeviceSN = "";


    /**
     * Sets the serial locally and tells the main UI at once, with no command sent to the device.
     */
    public void SetCurrentEquipment(String strcurrentEquipment) {
        mstrCurrentEquipment = strcurrentEquipment;
        MainUINotify.eventDeviceCurEquipment(true, mstrCurrentEquipment);
    }

    //注册
    public void RTKRegister(String registerCode) {
        // Spaces are removed before sending, so "AB CD 12" goes out as "ABCD12". On an OK echo the
        // parser asks for DEVICE.EXPIRE_DATE and reports success only when that answer arrives; on
        // failure it reports at once with the echo's sixth field.
        String strCommond;
        registerCode = registerCode.replace(" ", "");
        strCommond = String.format("#SIC,,SET,DEVICE.REGI,%s\r\n", registerCode);
        mpTopDevice.SendData(strCommond);
    }

    //数据格式
    public void SetRoverDiffFormat(String formatName) {
        // Sends the name as given, with no check against the available list; mstrRoverDiffFormat
        // changes only when the echo counts as OK, while the notifier is called either way.
        String strCommond = "";

        strCommond += String.format("#SIC,,SET,GNSS.ROVER.DIFFTYPE,%s\r\n", formatName);
        mpTopDevice.SendData(strCommond);
    }

    /**
     * Same pattern for the base format; the GNSS.BASE.DIFFTYPE echo updates mstrBaseDiffFormat and
     * notifies BaseStationNotify.
     */
    public void SetBaseDiffFormat(String formatName) {
        String strCommond = "";

        strCommond += String.format("#SIC,,SET,GNSS.BASE.DIFFTYPE,%s\r\n", formatName);
        mpTopDevice.SendData(strCommond);
    }

    //卫星高度角
    public void SetMaskAngle(int nAgle) {
        // The CUTANGLE echo updates mnMaskAngle and notifies both the base-station and
        // static-collect notifiers with the same value.
        String strCommond = "";
        strCommond += String.format("#SIC,,SET,GNSS.CUTANGLE,%d\r\n", nAgle);
        mpTopDevice.SendData(strCommond);
    }

    //基站模式
    public void SetBaseStationPDOP(double value) {
        String strCommond = "";
        // Two decimals under Locale.ENGLISH, so 2.5 goes out as "2.50" with a dot whatever the
        // default locale's separator is.
        strCommond += String.format(Locale.ENGLISH, "#SIC,,SET,GNSS.BASE.PDOP,%.2f\r\n", value);
        mpTopDevice.SendData(strCommond);
    }

    /**
     * mbBaseStationStart follows the START_BASE or STOP_BASE echo, not this call.
     */
    public void SetBaseStationStart(boolean start) {
        String strCommond = "";

        if (start) {
            strCommond += String.format("#SIC,,SET,GNSS.BASE.START_BASE\r\n");
        } else {
            strCommond += String.format("#SIC,,SET,GNSS.BASE.STOP_BASE\r\n");
        }
        mpTopDevice.SendData(strCommond);
    }

    /**
     * Integer only; the GNSS.BASE.INTERVAL echo parses it back with Integer.valueOf into
     * mnBaseSendInterval.
     */
    public void SetBaseSendInterval(int value) {

        String strCommond = "";
        strCommond += String.format("#SIC,,SET,GNSS.BASE.INTERVAL,%d\r\n", value);
        mpTopDevice.SendData(strCommond);
    }

    /**
     * REPEAT sends only the mode, and the coordinates are ignored. MANUAL also sends the position
     * as lat|lon|alt with ten, ten and four decimals under Locale.ENGLISH: 30.5, 120.25, 10 gives
     * START_POSITION,30.5000000000|120.2500000000|10.0000.
     */
    public void SetBaseStartInfo(boolean mode, double Latitude, double Longitude, double Altitude) {
        String strCommond = "";
        if (mode) {
            strCommond += String.format("#SIC,,SET,GNSS.BASE.START_MODE,%s\r\n", "REPEAT");
        } else {
            strCommond += String.format("#SIC,,SET,GNSS.BASE.START_MODE,%s\r\n", "MANUAL");
            strCommond += String.format(Locale.ENGLISH, "#SIC,,SET,GNSS.BASE.START_POSITION,%.10f|%.10f|%.4f\r\n", Latitude, Longitude, Altitude);
        }
        mpTopDevice.SendData(strCommond);
    }


    //静态设置
    public void SetAntennaMethodAndHeight(int type, double value) {
        // Maps index 0, 1, 2, 3 to device codes 4, 2, 16, 8; the reply parser maps these codes
        // back. Any other index returns before anything is sent, so neither method nor height
        // changes.
        int sicType = 0;
        switch (type) {
            case 0://直接
                sicType = 4;
                break;
            case 1://斜高
                sicType = 2;
                break;
            case 2://杆高
                sicType = 16;
                break;
            case 3://腿高
                sicType = 8;
                break;
            default:
                return;
        }
        String strCommond = "";
        strCommond += String.format("#SIC,,SET,ANTENNA.MEASUREMENT.METHOD,%d\r\n", sicType);
        // The height is multiplied by 1000 and printed with no decimals, rounding half up: 1.8
        // gives 1800 and 1.2345 gives 1235. Replies divide by 1000 again.
        strCommond += String.format("#SIC,,SET,ANTENNA.MEASUREMENT.HEIGHT,%.0f\r\n", value * 1000);
        mpTopDevice.SendData(strCommond);
    }

    public void SetStaticCollectPDOP(double nPdop) {
        String strCommond = "";
        // Locale.ENGLISH keeps the dot: 3 is sent as "3.00". The GNSS.PDOP echo stores
        // mdStaticCollectPDOP, separate from the base-station PDOP.
        strCommond += String.format(Locale.ENGLISH, "#SIC,,SET,GNSS.PDOP,%.2f\r\n", nPdop);
        mpTopDevice.SendData(strCommond);
    }

    /**
     * Sends the interval with trailing zeros and any bare dot removed, the same string form used
     * in the available-interval list.
     */
    public void SetStaticCollectInterval(double valueInterval) {
        String strCommond = "";

        // Locale.ENGLISH fixes the dot as the decimal separator, which the trimming below relies
        // on.
        String strValue = String.format(Locale.ENGLISH, "%.2f", valueInterval);
        // Walks back from the end while the character is '0'. The two-decimal form always contains
        // a dot, so the walk stops there at the latest: "0.50" stops at '5' and "10.00" stops at
        // '.', so zeros before the dot are kept.
        int nPos = strValue.length() - 1;
        for (; ; ) {
            char cWord = strValue.charAt(nPos);
            if (cWord == '0') {
                nPos--;
            } else {
                break;
            }
        }

        // A bare dot left after the zeros is dropped too: "1.00" becomes "1." and then "1", while
        // "0.00" ends as "0".
        if (strValue.charAt(nPos) == '.') {
            nPos--;
        }
        strValue = strValue.substring(0, nPos + 1);
        strCommond += String.format("#SIC,,SET,DEVICE.RECORD.INTERVAL,%s\r\n", strValue);
        mpTopDevice.SendData(strCommond);

    }

    /**
     * The AUTO_REC echo compares its value with "ON" ignoring case and notifies
     * StaticCollectNotify.
     */
    public void SetStaticCollectAutoRec(boolean start) {
        String strCommond = "";

        if (start) {
            strCommond += String.format("#SIC,,SET,DEVICE.RECORD.AUTO_REC,ON\r\n");
        } else {
            strCommond += String.format("#SIC,,SET,DEVICE.RECORD.AUTO_REC,OFF\r\n");
        }
        mpTopDevice.SendData(strCommond);
    }

    public void SetStaticCollectStaticPointName(String name) {
        String strCommond = "";

        // The POINT_NAME echo stores mstrPointName and notifies StaticCollectNotify;
        // ResetDevicePar does not clear this name.
        strCommond += String.format("#SIC,,SET,DEVICE.RECORD.POINT_NAME,%s\r\n", name);
        mpTopDevice.SendData(strCommond);
    }

    /**
     * Starting also turns RTK_RECORD on in the same write, ahead of START_RECORD; stopping only
     * sends STOP_RECORD and leaves RTK_RECORD as it was.
     */
    public void SetStaticCollectStart(boolean start) {
        String strCommond = "";

        if (start) {
            strCommond += String.format("#SIC,,SET,DEVICE.RECORD.RTK_RECORD,ON\r\n");
            strCommond += String.format("#SIC,,SET,DEVICE.RECORD.START_RECORD\r\n");
        } else {
            strCommond += String.format("#SIC,,SET,DEVICE.RECORD.STOP_RECORD\r\n");
        }
        mpTopDevice.SendData(strCommond);
    }

    //数传电台设置
    public void SetUhfPower(String power) {
        // The power string is sent as given; the UHF.POWER echo stores it in mstrUhfPower and
        // notifies NetConfigINRSNotify.
        String strCommond = "";

        strCommond += String.format("#SIC,,SET,UHF.POWER,%s\r\n", power);
        mpTopDevice.SendData(strCommond);
    }

    public void SetUhfCurProtocol(String protocolName) {
        String strCommond = "";

        strCommond += String.format("#SIC,,SET,UHF.PROTOCOL,%s\r\n", protocolName);
        mpTopDevice.SendData(strCommond);
    }

    /**
     * Locale.ENGLISH with %d keeps ASCII digits; the echo stores the channel and then queries that
     * channel's frequency.
     */
    public void SetUhfCurChannel(int channel) {
        String strCommond = "";

        strCommond += String.format(Locale.ENGLISH, "#SIC,,SET,UHF.CUR_CHANNEL,%d\r\n", channel);
        mpTopDevice.SendData(strCommond);
    }

    /**
     * Channel and frequency joined by '|', frequency with three decimals: channel 3 at 463.125
     * gives CH_FREQUENCY,3|463.125. There is no SET echo case for this key, so the cached
     * frequency only changes through the GET answer.
     */
    public void SetUhfCurChannelFrequency(int channel, double dFrequency) {
        String strCommond = "";

        strCommond += String.format(Locale.ENGLISH, "#SIC,,SET,UHF.CH_FREQUENCY,%d|%.03f\r\n", channel, dFrequency);
        mpTopDevice.SendData(strCommond);
    }

    /**
     * Also sent by the parser after each UHF.CUR_CHANNEL echo or answer; the GET reply's seventh
     * field (index 6) becomes mnUhfCurChannelFrequency.
     */
    public void getUhfCurChannelFrequency(int channel) {
        String strCommond = "";
        strCommond += String.format(Locale.ENGLISH, "#SIC,,GET,UHF.CH_FREQUENCY,%d\r\n", channel);
        mpTopDevice.SendData(strCommond);
    }

    /**
     * The UHF.BAUDRATE.AIR echo stores the rate and notifies NetConfigINRSNotify.
     */
    public void SetUhfBaudrateAir(int baudrate) {
        String strCommond = "";

        strCommond += String.format(Locale.ENGLISH, "#SIC,,SET,UHF.BAUDRATE.AIR,%d\r\n", baudrate);
        mpTopDevice.SendData(strCommond);
    }

    /**
     * The only sender that passes on SendData's result, boxed as a Boolean; no echo case exists
     * for SENSOR.SMC.
     */
    public Boolean setSensor(boolean bSensor) {
        String strCommond = "";
        if (bSensor) {
            strCommond += String.format("#SIC,,SET,SENSOR.SMC,ON\r\n");
        } else {
            strCommond += String.format("#SIC,,SET,SENSOR.SMC,OFF\r\n");
        }

        return mpTopDevice.SendData(strCommond);
    }

    /**
     * This and the two methods below send one SENSOR command each; the parser has no case for
     * SENSOR.ACC, SENSOR.MAG or SENSOR.EXITCAL, so their echoes end in the default return.
     */
    public void startLevelBubbleAdjust() {
        String strCommond = "";
        strCommond += String.format("#SIC,,SET,SENSOR.ACC\r\n");

        mpTopDevice.SendData(strCommond);
    }

    public void startMagneticAdjust() {
        String strCommond = "";
        strCommond += String.format("#SIC,,SET,SENSOR.MAG\r\n");

        mpTopDevice.SendData(strCommond);
    }

    public void cancelSensorAdjust() {
        String strCommond = "";
        strCommond += String.format("#SIC,,SET,SENSOR.EXITCAL\r\n");

        mpTopDevice.SendData(strCommond);
    }

    /**
     * Overwrites the cached link only; unlike SetCurDataLink it sends nothing and touches neither
     * the CORS client nor ProgramConfigWrapper.
     */
    public void setCurDataLink(String strCurDataLink) {
        mstrCurDataLink = strCurDataLink;
    }


    /**
     * Returns true when the change was applied in this class at once, and false when it was only
     * sent to the device and waits for the echo.
     */
    public boolean SetCurDataLink(String strDataLink) {
        // For a protocol other than SIC 2.0 the link is switched locally: CORS handling, SBAS
        // command, config, UI event and cache all happen here. For SIC 2.0 those steps wait for
        // the DEVICE.CUR_DATALINK echo handled in ParseSicBackCommand.
        if (!IsSicVersion20()) {
            // Choosing BLUETOOTH logs the CORS client in when it is not connected and auto-connect
            // is configured; any other link closes an open CORS connection.
            if (strDataLink.compareTo("BLUETOOTH") == 0) {

                if (false == CorsClientManage.GetInstance().IsConnected()
                        && ProgramConfigWrapper.GetInstance(null).IsNTRIPAutoConnect()) {
                    CorsClientManage.GetInstance().onCorsLogin();
                }
            } else {

                if (CorsClientManage.GetInstance().IsConnected()) {
                    CorsClientManage.GetInstance().Close();
                }
            }

            String strCommandSBAS = "";
            // The machine ID decides which receiver command builder forms the SBAS command.
            RegisterManage registerManage = RegisterManage.GetInstance(null);
            String sn = registerManage.getMachineID();
            if (strDataLink.compareTo("SBAS") == 0) {
                strCommandSBAS = GnssCommandTrimble.GetSBASEnableCommand(0, 0);
                // The Ublox builder replaces the Trimble one only when the ID is exactly 15
                // characters with "78" at index 7; any other ID, including an empty one, keeps the
                // Trimble command.
                if (sn.length() == 15 && sn.indexOf("78", 7) == 7) {
                    strCommandSBAS = GnssCommandUblox.GetSBASEnableCommand(0, 0);
                }
            } else {
                // Every link other than SBAS sends a disable command, so switching away from SBAS
                // turns it off.
                strCommandSBAS = GnssCommandTrimble.GetSBASDisableCommand();
                if (sn.length() == 15 && sn.indexOf("78", 7) == 7) {
                    strCommandSBAS = GnssCommandUblox.GetSBASDisableCommand();
                }
            }
            mpTopDevice.SendData(strCommandSBAS);

            ProgramConfigWrapper.GetInstance(null).SetCurDataLink(strDataLink);
            MainUINotify.eventDeviceCurDataLink(true, strDataLink);
            mstrCurDataLink = strDataLink;
            return true;
        }

        // On the SIC 2.0 path BLUETOOTH is sent as EXT; the echo then reports EXT, which the
        // parser treats like BLUETOOTH for CORS login.
        if (strDataLink.compareTo("BLUETOOTH") == 0) {
            strDataLink = "EXT";
        }

        String strCommond = "";
        strCommond += String.format("#SIC,,SET,DEVICE.CUR_DATALINK,%s\r\n", strDataLink);
        mpTopDevice.SendData(strCommond);
        // Stored in ProgramConfigWrapper before the device confirms, and with BLUETOOTH already
        // rewritten to EXT.
        ProgramConfigWrapper.GetInstance(null).SetCurDataLink(strDataLink);

        return false;
    }

    /**
     * The echo stores the mode and, for BASE or ROVER, requests data-link and station information,
     * then opens or closes the CORS client depending on mode and link.
     */
    public void SetCurSysMode(String strmode) {
        String strCommond = "";

        strCommond += String.format("#SIC,,SET,DEVICE.CUR_SYSMODE,%s\r\n", strmode);
        mpTopDevice.SendData(strCommond);
    }

    public void SetCleanSatellite() {
        String strCommond = "";
        // No echo case exists for GNSS.CLEAN_SATELLITE, so the reply ends in the default return
        // with no event.
        strCommond += "#SIC,,SET,GNSS.CLEAN_SATELLITE\r\n";
        mpTopDevice.SendData(strCommond);
    }

    //卫星跟踪
    public void SetSatelliteTrackGps(String strValue) {
        String strCommond = "";
        String strSend = "";
        String strEnable = "";

        if (strValue.length() == 0) {
            strEnable = "UN";
            strSend = "ALL";
        } else {
            strSend = strValue;
        }

        strCommond = String.format("#SIC,,SET,GNSS.SATELLITE.%sTRACK.GPS,%s\r\n", strEnable, strSend);
        mpTopDevice.SendData(strCommond);
    }

    /**
     * Same empty-means-UNTRACK,ALL rule as GPS, under the GALILEO key.
     */
    public void SetSatelliteTrackGalileo(String strValue) {
        String strCommond = "";
        String strSend = "";
        String strEnable = "";

        if (strValue.length() == 0) {
            strEnable = "UN";
            strSend = "ALL";
        } else {
            strSend = strValue;
        }

        strCommond = String.format("#SIC,,SET,GNSS.SATELLITE.%sTRACK.GALILEO,%s\r\n", strEnable, strSend);
        mpTopDevice.SendData(strCommond);
    }

    /**
     * Same rule under the GLONASS key.
     */
    public void SetSatelliteTrackGlonass(String strValue) {
        String strCommond = "";
        String strSend = "";
        String strEnable = "";

        if (strValue.length() == 0) {
            strEnable = "UN";
            strSend = "ALL";
        } else {
            strSend = strValue;
        }

        strCommond = String.format("#SIC,,SET,GNSS.SATELLITE.%sTRACK.GLONASS,%s\r\n", strEnable, strSend);
        mpTopDevice.SendData(strCommond);
    }

    /**
     * Same rule under the BDS key.
     */
    public void SetSatelliteTrackBds(String strValue) {
        String strCommond = "";
        String strSend = "";
        String strEnable = "";

        if (strValue.length() == 0) {
            strEnable = "UN";
            strSend = "ALL";
        } else {
            strSend = strValue;
        }

        strCommond = String.format("#SIC,,SET,GNSS.SATELLITE.%sTRACK.BDS,%s\r\n", strEnable, strSend);
        mpTopDevice.SendData(strCommond);
    }

    /**
     * Same rule under the SBAS key.
     */
    public void SetSatelliteTrackSbas(String strValue) {
        String strCommond = "";
        String strSend = "";
        String strEnable = "";

        if (strValue.length() == 0) {
            strEnable = "UN";
            strSend = "ALL";
        } else {
            strSend = strValue;
        }

        strCommond = String.format("#SIC,,SET,GNSS.SATELLITE.%sTRACK.SBAS,%s\r\n", strEnable, strSend);
        mpTopDevice.SendData(strCommond);
    }

    /**
     * Uses the LBAND key, the same key whose echo cases write mstrSatTrackRtx.
     */
    public void SetSatelliteTrackRtx(String strValue) {
        String strCommond = "";
        String strSend = "";
        String strEnable = "";

        if (strValue.length() == 0) {
            strEnable = "UN";
            strSend = "ALL";
        } else {
            strSend = strValue;
        }

        strCommond = String.format("#SIC,,SET,GNSS.SATELLITE.%sTRACK.LBAND,%s\r\n", strEnable, strSend);
        mpTopDevice.SendData(strCommond);
    }

    /**
     * Same rule under the QZSS key.
     */
    public void SetSatelliteTrackQzss(String strValue) {
        String strCommond = "";
        String strSend = "";
        String strEnable = "";

        if (strValue.length() == 0) {
            strEnable = "UN";
            strSend = "ALL";
        } else {
            strSend = strValue;
        }

        strCommond = String.format("#SIC,,SET,GNSS.SATELLITE.%sTRACK.QZSS,%s\r\n", strEnable, strSend);
        mpTopDevice.SendData(strCommond);
    }

    //卫星接收
    public void SetSatelliteEnableGps(String strValue) {
        String strCommond = "";
        String strSend = "";
        String strEnable = "ENABLE";

        if (strValue.length() == 0) {
            strEnable = "DISABLE";
            strSend = "ALL";
        } else {
            strSend = strValue;
        }

        strCommond = String.format("#SIC,,SET,GNSS.SATELLITE.%s.GPS,%s\r\n", strEnable, strSend);
        mpTopDevice.SendData(strCommond);
    }

    /**
     * Same ENABLE/DISABLE rule as GPS, under the GALILEO key.
     */
    public void SetSatelliteEnableGalileo(String strValue) {
        String strCommond = "";
        String strSend = "";
        String strEnable = "ENABLE";

        if (strValue.length() == 0) {
            strEnable = "DISABLE";
            strSend = "ALL";
        } else {
            strSend = strValue;
        }

        strCommond = String.format("#SIC,,SET,GNSS.SATELLITE.%s.GALILEO,%s\r\n", strEnable, strSend);
        mpTopDevice.SendData(strCommond);
    }

    /**
     * Same rule under the GLONASS key.
     */
    public void SetSatelliteEnableGlonass(String strValue) {
        String strCommond = "";
        String strSend = "";
        String strEnable = "ENABLE";

        if (strValue.length() == 0) {
            strEnable = "DISABLE";
            strSend = "ALL";
        } else {
            strSend = strValue;
        }

        strCommond = String.format("#SIC,,SET,GNSS.SATELLITE.%s.GLONASS,%s\r\n", strEnable, strSend);
        mpTopDevice.SendData(strCommond);
    }

    /**
     * Same rule under the BDS key.
     */
    public void SetSatelliteEnableBds(String strValue) {
        String strCommond = "";
        String strSend = "";
        String strEnable = "ENABLE";

        if (strValue.length() == 0) {
            strEnable = "DISABLE";
            strSend = "ALL";
        } else {
            strSend = strValue;
        }

        strCommond = String.format("#SIC,,SET,GNSS.SATELLITE.%s.BDS,%s\r\n", strEnable, strSend);
        mpTopDevice.SendData(strCommond);
    }

    /**
     * Same rule under the SBAS key.
     */
    public void SetSatelliteEnableSbas(String strValue) {
        String strCommond = "";
        String strSend = "";
        String strEnable = "ENABLE";

        if (strValue.length() == 0) {
            strEnable = "DISABLE";
            strSend = "ALL";
        } else {
            strSend = strValue;
        }

        strCommond = String.format("#SIC,,SET,GNSS.SATELLITE.%s.SBAS,%s\r\n", strEnable, strSend);
        mpTopDevice.SendData(strCommond);
    }

    /**
     * Same rule under the QZSS key.
     */
    public void SetSatelliteEnableQzss(String strValue) {
        String strCommond = "";
        String strSend = "";
        String strEnable = "ENABLE";

        if (strValue.length() == 0) {
            strEnable = "DISABLE";
            strSend = "ALL";
        } else {
            strSend = strValue;
        }

        strCommond = String.format("#SIC,,SET,GNSS.SATELLITE.%s.QZSS,%s\r\n", strEnable, strSend);
        mpTopDevice.SendData(strCommond);
    }

    //云服务
    //service work param
    public void SetCloudService(String mode, String mac, String serverIP, int port, String userName, String password, int dataType, String sID, String datashareTime) {
        // Nine '|'-joined fields, with the integers printed under Locale.ENGLISH. User name and
        // password are cached at once; the parser accepts a CLOUD.WORKPARA reply only when its
        // value splits into exactly nine fields and returns -1 otherwise.
        String strCommond = "";

        strCommond += String.format(Locale.ENGLISH, "#SIC,,SET,CLOUD.WORKPARA,%s|%s|%s|%d|%s|%s|%d|%s|%s\r\n", mode, mac, serverIP, port, userName, password, dataType, sID, datashareTime);

        mstrCloudServiceUserName = userName;
        mstrCloudServicePassword = password;

        mpTopDevice.SendData(strCommond);
    }

    //获取云服务参数
    public void GetCloudService() {
        // Sends two queries and returns nothing; results arrive through the CLOUD.WORKPARA and
        // CLOUD.FM_ADDR GET cases.
        String strCommond = "";
        strCommond += "#SIC,,GET,CLOUD.WORKPARA\r\n";
        strCommond += "#SIC,,GET,CLOUD.FM_ADDR\r\n";

        mpTopDevice.SendData(strCommond);
    }

    //获取云服务状态
    public void GetCloudServiceStatue() {
        // An OK answer is parsed with Integer.parseInt and passed to
        // eventCloudServiceStatusResult; a non-numeric value throws NumberFormatException out of
        // the parser.
        String strCommond = "";
        strCommond += String.format("#SIC,,GET,CLOUD.STATUS\r\n");

        mpTopDevice.SendData(strCommond);
    }

    /**
     * DATA_TYPE is set to 2 every time alongside the two switches; no echo case exists for these
     * three keys.
     */
    public void SetSigleCloudService(boolean mode, boolean datashare) {
        String strCommond = "";

        if (mode) {
            strCommond += String.format("#SIC,,SET,CLOUD.WORKPARA.ENABLE,ON\r\n");
        } else {
            strCommond += String.format("#SIC,,SET,CLOUD.WORKPARA.ENABLE,OFF\r\n");
        }

        if (datashare) {
            strCommond += String.format("#SIC,,SET,CLOUD.WORKPARA.CONTROL_ENABLE,ON\r\n");
        } else {
            strCommond += String.format("#SIC,,SET,CLOUD.WORKPARA.CONTROL_ENABLE,OFF\r\n");
        }

        strCommond += String.format("#SIC,,SET,CLOUD.WORKPARA.DATA_TYPE,%d\r\n", 2);

        mpTopDevice.SendData(strCommond);

    }

    //语言设置
    public void SetCurLanguage(String strLanguage) {
        // The DEVICE.CUR_LANGUAGE echo stores the language and notifies AboutMachineNotify.
        String strCommond = "";
        strCommond += String.format("#SIC,,SET,DEVICE.CUR_LANGUAGE,%s\r\n", strLanguage);
        mpTopDevice.SendData(strCommond);
    }

    //主机信息
    public void SetVoiceEnable(boolean bEnable) {
        // The VOICE_ENABLE echo compares its value with "ON" ignoring case and notifies
        // AboutMachineNotify.
        String strCommond = "";

        if (bEnable) {
            strCommond += "#SIC,,SET,DEVICE.VOICE_ENABLE,ON\r\n";
        } else {
            strCommond += "#SIC,,SET,DEVICE.VOICE_ENABLE,OFF\r\n";
        }
        mpTopDevice.SendData(strCommond);
    }

    //数传穿透转发
    public void setRadioRepeater(boolean enable) {
        // The echo sets radioRepeaterOpen from its value.
        String strCommond = "";

        if (enable) {
            strCommond += "#SIC,,SET,DEVICE.RADIO_REPEATER,ON\r\n";
        } else {
            strCommond += "#SIC,,SET,DEVICE.RADIO_REPEATER,OFF\r\n";
        }
        mpTopDevice.SendData(strCommond);
    }

    //数传穿透转发信道
    public void setRadioRoute(boolean enable, String route) {
        // The route is sent after ON| or OFF| in both cases. The echo is read as two '|' fields,
        // and only the first one sets radioRouteOpen.
        String strCommond = "";

        if (enable) {
            strCommond += String.format("#SIC,,SET,DEVICE.RADIO_ROUTE,ON|%s\r\n", route);
        } else {
            strCommond += String.format("#SIC,,SET,DEVICE.RADIO_ROUTE,OFF|%s\r\n", route);
        }
        mpTopDevice.SendData(strCommond);
    }

    public String getRTKAntennaType() {
        return mstrAntennaType;
    }

    public double getRTKAntennaInfoL() {
        return mdAntennaInfoL;
    }

    public double getRTKAntennaInfoH() {
        return mdAntennaInfoH;
    }

    public double getRTKAntennaInfoHL1() {
        return mdAntennaInfoHL1;
    }

    public double getRTKAntennaInfoHL2() {
        return mdAntennaInfoHL2;
    }


    //获取机身信息
    public void sendAntennaInfo() {
        // The first '|' field of the ANTENNA.INFO answer becomes the antenna type. L, H, HL1 and
        // HL2 come from their own GET keys and are divided by 10000.
        String strCommond = "";
        strCommond += "#SIC,,GET,ANTENNA.INFO\r\n";

        mpTopDevice.SendData(strCommond);
    }

    //静态数据是否是RTK录制点
    public boolean getRTKRecord() {
        return mbRTKRecord;
    }

    /**
     * The RTK_RECORD echo stores mbRTKRecord without raising an event.
     */
    public void setRTKRecord(boolean bEnable) {
        String strCommond = "";

        if (bEnable) {
            strCommond += "#SIC,,SET,DEVICE.RECORD.RTK_RECORD,ON\r\n";
        } else {
            strCommond += "#SIC,,SET,DEVICE.RECORD.RTK_RECORD,OFF\r\n";
        }
        mpTopDevice.SendData(strCommond);
    }

    //设置云服务器地址
    public void SetCloudDeviceUpdateAddress(String address) {
        String strCommond = "";
        // No SET echo case exists for CLOUD.FM_ADDR; the cached address only changes through the
        // GET answer.
        strCommond += String.format("#SIC,,SET,CLOUD.FM_ADDR,%s\r\n", address);
        mpTopDevice.SendData(strCommond);
    }

    /**
     * Turns the numeric link status from a $PSIC,DAL sentence into a state name for MainUINotify
     * and keeps mbIsNtripConnect in step: 4 sets it true; 0, 3, 5, 6, 7 and 8 set it false; 1 and
     * 2 leave it unchanged.
     */
    protected void worknetStatue(int state) {
        // A negative code returns with no event and no change to the flag.
        if (state < 0)
            return;

        String strNetState = "";
        switch (state) {
            case 0:
                strNetState = "DISCONNECTION";
                mbIsNtripConnect = false;
                break;
            case 1:
                strNetState = "CONNECTING";
                break;
            case 2:
                strNetState = "CONNECT_SUCCED";
                break;
            case 3:
                strNetState = "CONNECT_FAILD";
                mbIsNtripConnect = false;
                break;
            case 4:
                strNetState = "LOGIN_SUCCED";
                mbIsNtripConnect = true;
                break;
            case 5:
                strNetState = "LOGIN_FAILD";
                mbIsNtripConnect = false;
                break;
            case 6:
                strNetState = "VALIDATE_FAILD";
                mbIsNtripConnect = false;
                break;
            case 7:
                strNetState = "MOUNTPOINT_INEXISTENT";
                mbIsNtripConnect = false;
                break;
            case 8:
                strNetState = "MOUNTPOINT_EXIST";
                mbIsNtripConnect = false;
                break;
        }
        // Reached for every non-negative code; a code above 8 matches no case and still sends an
        // event with an empty name.
        MainUINotify.eventNetWorkState(strNetState);

    }

    public String getGnssSN() {
        if (mstrCurGnssDeviceSN.length() > 9) {
            return mstrCurGnssDeviceSN.substring(0, 8);
        }
        return mstrCurGnssDeviceSN;
    }


    /**
     * The DEVICE.RECOVER echo is passed on as eventStartRTKRecover with its success flag.
     */
    public void RTKRecover() {
        mpTopDevice.SendData("#SIC,,SET,DEVICE.RECOVER\r\n");
    }

    //格式化存储卡
    public void RTKDiskFormat() {
        // The DISK.FORMAT echo is passed on as eventStartDiskFormat with its success flag.
        mpTopDevice.SendData("#SIC,,SET,DISK.FORMAT\r\n");
    }

    //解析主机返回的命令
    public int ParseSicBackCommand(String strCommand) {
        // String.split drops trailing empty fields, so a reply that ends in a comma has fewer
        // fields; the five-field padding below gives such replies an empty sixth field.
        String ret[] = strCommand.split(",");

        // only the command header is logged, the payload may carry passwords
        Log.e("DeviceParManage", "strCommand: " + (ret.length > 3 ? ret[0] + "," + ret[1] + "," + ret[2] + "," + ret[3] : ret[0]));

        // Three fields is the minimum for either kind; each branch then checks its own minimum.
        if (ret.length < 3)
            return -1;

        if (ret[0].startsWith("@SIC")) {
            switch (ret[2]) {
                case "SET": {
                    // A SET echo needs at least the key (index 3) and one more field.
                    if (ret.length < 5)
                        return -1;
                    String[] newRet = ret;
                    boolean bRet = false;
                    // A five-field echo such as "@SIC,,SET,GNSS.CUTANGLE,OK" is copied into a
                    // six-slot array with an empty last field, so reading newRet[5] never goes out
                    // of range.
                    if (ret.length == 5) {
                        newRet = new String[6];
                        for (int i = 0; i < ret.length; i++) {
                            newRet[i] = ret[i];
                        }
                        newRet[5] = "";
                    }
                    // With five fields success means field 4 is exactly "OK". With six or more,
                    // field 4 holds the value and success means field 5 contains "OK":
                    // "@SIC,,SET,GNSS.CUTANGLE,10,OK" counts as success and stores 10.
                    if (ret.length == 5 ? newRet[4].compareTo("OK") == 0 : newRet[5].contains("OK")) {
                        bRet = true;
                    }
                    switch (ret[3]) {
                        // An OK echo stores the version the device reports; a failed one falls
                        // back to SIC_2.0, so the 2.0 set-up below also runs when the device
                        // rejects the request.
                        case "DEVICE.SIC_VERSION":
                            if (bRet)
                                mstrSicVersion = newRet[4];
                            else
                                mstrSicVersion = SIC_VERSION_2;

                            // For 2.0 the feature flags are set, identity and static-collect
                            // queries are sent, and after a one-second pause the output
                            // configuration goes out. Any other version only asks for device
                            // information.
                            if (mstrSicVersion.compareTo(SIC_VERSION_2) == 0) {
                                FunctionEnablePar.bWorkModeEnable = false;

                                FunctionEnablePar.bDatalinkEnable = false;

                                FunctionEnablePar.bSateEnable = true;
                                FunctionEnablePar.bStaticEnable = true;

                                FunctionEnablePar.bSateEnable = true;
                                FunctionEnablePar.bSateTrackEnable = true;

                                FunctionEnablePar.bDeviceInfoEnable = true;

                                ApplyDeviceInfo();
                                ApplyDeviceCurInfo();
                                ApplyStaticCollectInfo();
                                // Blocks the thread calling this parser for one second between the
                                // queries and InitDeviceInfo; an interrupt only prints the trace
                                // and the sequence goes on.
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                InitDeviceInfo();
                                ApplySateTrackInfo();
                                ApplySateEnableInfo();
                            } else {
                                ApplyDeviceInfo();
                            }
                            return 0;
                        // On success the mode decides the follow-up: BASE and ROVER turn the
                        // data-link feature on and query links and station information, any other
                        // mode turns it off.
                        case "DEVICE.CUR_SYSMODE":
                            if (bRet) {
                                mstrCurSysMode = newRet[4];
                                if (mstrCurSysMode.compareTo("BASE") == 0) {
                                    FunctionEnablePar.bDatalinkEnable = true;
                                    ApplyDatalinkInfo();
                                    ApplyBaseStationInfo();
                                } else if (mstrCurSysMode.compareTo("ROVER") == 0) {
                                    FunctionEnablePar.bDatalinkEnable = true;
                                    ApplyDatalinkInfo();
                                    ApplyRoverStationInfo();
                                } else {
                                    FunctionEnablePar.bDatalinkEnable = false;
                                }

                                // Only ROVER with the cached link BLUETOOTH may log the CORS
                                // client in, and only when it is not connected and auto-connect is
                                // configured; every other mode closes an open CORS connection.
                                if (mstrCurSysMode.compareTo("ROVER") == 0) {
                                    if (mstrCurDataLink.compareTo("BLUETOOTH") == 0) {
                                        if (false == CorsClientManage.GetInstance().IsConnected()
                                                && ProgramConfigWrapper.GetInstance(null).IsNTRIPAutoConnect()) {
                                            CorsClientManage.GetInstance().onCorsLogin();
                                        }
                                    }
                                } else {
                                    if (CorsClientManage.GetInstance().IsConnected()) {
                                        CorsClientManage.GetInstance().Close();
                                    }
                                }
                            }

                            // Raised even on failure, then with the previously cached mode.
                            RtkManagerNotify.eventSysModeChangedResult(bRet, mstrCurSysMode);
                            return 0;
                        // On success a UHF, CELLULAR_NET or WIFI link triggers the matching detail
                        // query; other link names send nothing further.
                        case "DEVICE.CUR_DATALINK":
                            if (bRet) {
                                mstrCurDataLink = newRet[4];
                                if (mstrCurDataLink.compareTo("UHF") == 0) {
                                    ApplyUhfInfo();
                                } else if (mstrCurDataLink.compareTo("CELLULAR_NET") == 0) {
                                    ApplyCellularNetInfo();
                                } else if (mstrCurDataLink.compareTo("WIFI") == 0) {
                                    ApplyWifiInfo();
                                }

                                // BLUETOOTH and EXT both count as the local link for CORS: they
                                // log in when not connected and auto-connect is on, and any other
                                // link closes an open connection.
                                if ((mstrCurDataLink.compareTo("BLUETOOTH") == 0)
                                        || (mstrCurDataLink.compareTo("EXT") == 0)) {
                                    if (false == CorsClientManage.GetInstance().IsConnected()
                                            && ProgramConfigWrapper.GetInstance(null).IsNTRIPAutoConnect()) {
                                        CorsClientManage.GetInstance().onCorsLogin();
                                    }
                                } else {
                                    if (CorsClientManage.GetInstance().IsConnected()) {
                                        CorsClientManage.GetInstance().Close();
                                    }
                                }
                            }

                            // Sent whether or not the change succeeded, with the cached link,
                            // which is the old one on failure.
                            RtkManagerNotify.eventDataLinkChangedResult(bRet, mstrCurDataLink);
                            return 0;

                        // The two diff-format echoes notify BaseStationNotify on failure as well,
                        // with the unchanged cached value.
                        case "GNSS.BASE.DIFFTYPE":
                            if (bRet)
                                mstrBaseDiffFormat = newRet[4];

                            BaseStationNotify.eventBasicStationDiffFormat(bRet, mstrBaseDiffFormat);
                            return 0;
                        case "GNSS.ROVER.DIFFTYPE":
                            if (bRet)
                                mstrRoverDiffFormat = newRet[4];

                            BaseStationNotify.eventRoverStationDiffFormat(bRet, mstrRoverDiffFormat);
                            return 0;
                        // Integer.valueOf then division by 1000.0: an echo of "1800" gives 1.8.
                        // Both the base-station and static-collect notifiers receive the same
                        // value.
                        case "ANTENNA.MEASUREMENT.HEIGHT":
                            if (bRet)
                                mdAntennaHeight = Integer.valueOf(newRet[4]) / 1000.0;

                            BaseStationNotify.eventAntennaHeight(bRet, mdAntennaHeight);

                            StaticCollectNotify.eventAntennaHeight(bRet, mdAntennaHeight);
                            return 0;
                        // The device codes 4, 2 and 16 map back to indexes 0, 1 and 2, the reverse
                        // of SetAntennaMethodAndHeight.
                        case "ANTENNA.MEASUREMENT.METHOD":
                            if (bRet) {
                                int nMethod = Integer.valueOf(newRet[4]);
                                switch (nMethod) {
                                    case 4://直接
                                        mnAntennaMethod = 0;
                                        break;
                                    case 2://斜高
                                        mnAntennaMethod = 1;
                                        break;
                                    case 16://杆高
                                        mnAntennaMethod = 2;
                                        break;
                                    case 8://腿高

                                        break;
                                    default:
                                        break;
                                }
                            }

                            BaseStationNotify.eventAntennaMethod(bRet, mnAntennaMethod);
                            StaticCollectNotify.eventAntennaMethod(bRet, mnAntennaMethod);
                            return 0;
                        // mbBaseStationStart follows the START_BASE and STOP_BASE echoes only when
                        // they succeed; the event carries the success flag either way.
                        case "GNSS.BASE.START_BASE":
                            if (bRet)
                                mbBaseStationStart = true;

                            BaseStationNotify.eventBasicStationStart(bRet);
                            return 0;
                        case "GNSS.BASE.STOP_BASE":
                            if (bRet)
                                mbBaseStationStart = false;

                            BaseStationNotify.eventBasicStationStop(bRet);
                            return 0;
                        // One cutoff angle is shared by the base-station and static-collect
                        // screens, so both notifiers receive it.
                        case "GNSS.CUTANGLE":
                            if (bRet)
                                mnMaskAngle = Integer.valueOf(newRet[4]);

                            BaseStationNotify.eventMaskAngle(bRet, mnMaskAngle);
                            StaticCollectNotify.eventMaskAngle(bRet, mnMaskAngle);
                            return 0;
                        // The base-station PDOP and the static-collect PDOP below are kept in
                        // separate fields and reported to different notifiers.
                        case "GNSS.BASE.PDOP":
                            if (bRet)
                                mdBaseStationPDOP = Double.valueOf(newRet[4]);

                            BaseStationNotify.eventBasicStationPDOP(bRet, mdBaseStationPDOP);
                            return 0;
                        case "GNSS.PDOP":
                            if (bRet)
                                mdStaticCollectPDOP = Double.valueOf(newRet[4]);

                            StaticCollectNotify.eventStaticCollectPDOP(bRet, mdStaticCollectPDOP);
                            return 0;
                        // Parsed as a double, so a trimmed value such as "0.5" from
                        // SetStaticCollectInterval reads back as 0.5.
                        case "DEVICE.RECORD.INTERVAL":
                            if (bRet)
                                mdStaticCollectInterval = Double.valueOf(newRet[4]);

                            StaticCollectNotify.eventStaticCollectInterval(bRet, mdStaticCollectInterval);
                            return 0;
                        case "GNSS.BASE.INTERVAL":
                            if (bRet)
                                mnBaseSendInterval = Integer.valueOf(newRet[4]);

                            BaseStationNotify.eventBasicStationSendInterval(bRet, mnBaseSendInterval);
                            return 0;
                        // ON is compared ignoring case, so "on" also sets the flag.
                        case "DEVICE.RECORD.AUTO_REC":
                            if (bRet)
                                mbStaticCollectAutoRec = newRet[4].equalsIgnoreCase("ON");

                            StaticCollectNotify.eventStaticCollectAutoRec(bRet, mbStaticCollectAutoRec);
                            return 0;
                        case "DEVICE.RECORD.START_RECORD":
                            if (bRet)
                                mbStaticCollectStart = true;

                            StaticCollectNotify.eventStaticCollectStart(bRet);
                            return 0;
                        case "DEVICE.RECORD.STOP_RECORD":
                            if (bRet)
                                mbStaticCollectStart = false;

                            StaticCollectNotify.eventStaticCollectStop(bRet);
                            return 0;
                        case "DEVICE.RECORD.POINT_NAME":
                            if (bRet)
                                mstrPointName = newRet[4];

                            StaticCollectNotify.eventStaticCollectPointName(bRet, mstrPointName);
                            return 0;
                        // The RTK_RECORD echo updates the flag without raising any event.
                        case "DEVICE.RECORD.RTK_RECORD":
                            if (bRet)
                                mbRTKRecord = newRet[4].equalsIgnoreCase("ON");
                            return 0;
                        // Any value other than REPEAT, ignoring case, counts as manual.
                        case "GNSS.BASE.START_MODE":
                            if (bRet)
                                mbBaseStartInfoRepeat = newRet[4].equalsIgnoreCase("REPEAT");

                            BaseStationNotify.eventBasicStationStartMode(bRet, mbBaseStartInfoRepeat);
                            return 0;
                        // The SET echo is read as decimal "lat|lon|alt", the form SetBaseStartInfo
                        // sends; the degree-minute-second form is only handled in the GET case.
                        case "GNSS.BASE.START_POSITION":
                            if (bRet) {
                                String value[] = newRet[4].split("\\|");
                                mdBaseStartInfoLatitude = Double.valueOf(value[0]);
                                mdBaseStartInfoLongtitude = Double.valueOf(value[1]);
                                mdBaseStartInfoAltitude = Double.valueOf(value[2]);
                            }

                            BaseStationNotify.eventBasicStationStartPosition(bRet, mdBaseStartInfoLatitude, mdBaseStartInfoLongtitude, mdBaseStartInfoAltitude);
                            return 0;
                        // The radio echoes below update one field each and notify
                        // NetConfigINRSNotify with the cached value even on failure.
                        case "UHF.BAUDRATE.AIR":
                            if (bRet)
                                mnUhfBaudrateAir = Integer.valueOf(newRet[4]);

                            NetConfigINRSNotify.eventNetConfigINRSAirBaud(bRet, mnUhfBaudrateAir);
                            return 0;
                        // After notifying, the frequency of the cached channel is queried, which
                        // is still the previous channel when the echo failed.
                        case "UHF.CUR_CHANNEL":
                            if (bRet)
                                mnUhfCurChannel = Integer.valueOf(newRet[4]);

                            NetConfigINRSNotify.eventNetConfigINRSCurChannels(bRet, mnUhfCurChannel);
                            getUhfCurChannelFrequency(mnUhfCurChannel);
                            return 0;
                        case "UHF.POWER":
                            if (bRet)
                                mstrUhfPower = newRet[4];

                            NetConfigINRSNotify.eventNetConfigINRSPower(bRet, mstrUhfPower);
                            return 0;
                        case "UHF.PROTOCOL":
                            if (bRet)
                                mstrCurUhfProtocol = newRet[4];

                            NetConfigINRSNotify.eventNetConfigINRSCurProtocol(bRet, mstrCurUhfProtocol);
                            return 0;
                        // Each system has a TRACK case that stores the echoed list and an UNTRACK
                        // case that clears it to empty; both notify SateTrackNotify.
                        case "GNSS.SATELLITE.TRACK.GPS":
                            if (bRet)
                                mstrSatTrackGps = newRet[4];

                            SateTrackNotify.eventSatelliteTrackGps(bRet, mstrSatTrackGps);
                            return 0;
                        case "GNSS.SATELLITE.UNTRACK.GPS":
                            if (bRet)
                                mstrSatTrackGps = "";

                            SateTrackNotify.eventSatelliteTrackGps(bRet, mstrSatTrackGps);
                            return 0;
                        case "GNSS.SATELLITE.TRACK.GLONASS":
                            if (bRet)
                                mstrSatTrackGlonass = newRet[4];

                            SateTrackNotify.eventSatelliteTrackGlonass(bRet, mstrSatTrackGlonass);
                            return 0;
                        case "GNSS.SATELLITE.UNTRACK.GLONASS":
                            if (bRet)
                                mstrSatTrackGlonass = "";

                            SateTrackNotify.eventSatelliteTrackGlonass(bRet, mstrSatTrackGlonass);
                            return 0;
                        case "GNSS.SATELLITE.TRACK.GALILEO":
                            if (bRet)
                                mstrSatTrackGalileo = newRet[4];

                            SateTrackNotify.eventSatelliteTrackGalileo(bRet, mstrSatTrackGalileo);
                            return 0;
                        case "GNSS.SATELLITE.UNTRACK.GALILEO":
                            if (bRet)
                                mstrSatTrackGalileo = "";

                            SateTrackNotify.eventSatelliteTrackGalileo(bRet, mstrSatTrackGalileo);
                            return 0;
                        case "GNSS.SATELLITE.TRACK.BDS":
                            if (bRet)
                                mstrSatTrackBds = newRet[4];

                            SateTrackNotify.eventSatelliteTrackBds(bRet, mstrSatTrackBds);
                            return 0;
                        case "GNSS.SATELLITE.UNTRACK.BDS":
                            if (bRet)
                                mstrSatTrackBds = "";

                            SateTrackNotify.eventSatelliteTrackBds(bRet, mstrSatTrackBds);
                            return 0;
                        case "GNSS.SATELLITE.TRACK.SBAS":
                            if (bRet)
                                mstrSatTrackSbas = newRet[4];

                            SateTrackNotify.eventSatelliteTrackSbas(bRet, mstrSatTrackSbas);
                            return 0;
                        case "GNSS.SATELLITE.UNTRACK.SBAS":
                            if (bRet)
                                mstrSatTrackSbas = "";

                            SateTrackNotify.eventSatelliteTrackSbas(bRet, mstrSatTrackSbas);
                            return 0;
                        // The RTX pair updates mstrSatTrackRtx only and raises no event.
                        case "GNSS.SATELLITE.TRACK.LBAND":
                            if (bRet)
                                mstrSatTrackRtx = newRet[4];
                            return 0;
                        case "GNSS.SATELLITE.UNTRACK.LBAND":
                            if (bRet)
                                mstrSatTrackRtx = "";
                            return 0;
                        case "GNSS.SATELLITE.TRACK.QZSS":
                            if (bRet)
                                mstrSatTrackQzss = newRet[4];

                            SateTrackNotify.eventSatelliteTrackQzss(bRet, mstrSatTrackQzss);
                            return 0;
                        case "GNSS.SATELLITE.UNTRACK.QZSS":
                            if (bRet)
                                mstrSatTrackQzss = "";

                            SateTrackNotify.eventSatelliteTrackQzss(bRet, mstrSatTrackQzss);
                            return 0;
                        // ENABLE cases store the echoed list and DISABLE cases clear it to empty;
                        // all notify SateEnableNotify.
                        case "GNSS.SATELLITE.ENABLE.GPS":
                            if (bRet)
                                mstrSatEnableGps = newRet[4];

                            SateEnableNotify.eventSatelliteEnableGps(bRet, mstrSatEnableGps);
                            return 0;
                        case "GNSS.SATELLITE.DISABLE.GPS":
                            if (bRet)
                                mstrSatEnableGps = "";

                            SateEnableNotify.eventSatelliteEnableGps(bRet, mstrSatEnableGps);
                            return 0;
                        case "GNSS.SATELLITE.ENABLE.GLONASS":
                            if (bRet)
                                mstrSatEnableGlonass = newRet[4];

                            SateEnableNotify.eventSatelliteEnableGlonass(bRet, mstrSatEnableGlonass);
                            return 0;
                        case "GNSS.SATELLITE.DISABLE.GLONASS":
                            if (bRet)
                                mstrSatEnableGlonass = "";

                            SateEnableNotify.eventSatelliteEnableGlonass(bRet, mstrSatEnableGlonass);
                            return 0;
                        case "GNSS.SATELLITE.ENABLE.GALILEO":
                            if (bRet)
                                mstrSatEnableGalileo = newRet[4];

                            SateEnableNotify.eventSatelliteEnableGalileo(bRet, mstrSatEnableGalileo);
                            return 0;
                        case "GNSS.SATELLITE.DISABLE.GALILEO":
                            if (bRet)
                                mstrSatEnableGalileo = "";

                            SateEnableNotify.eventSatelliteEnableGalileo(bRet, mstrSatEnableGalileo);
                            return 0;
                        case "GNSS.SATELLITE.ENABLE.BDS":
                            if (bRet)
                                mstrSatEnableBds = newRet[4];

                            SateEnableNotify.eventSatelliteEnableBds(bRet, mstrSatEnableBds);
                            return 0;
                        case "GNSS.SATELLITE.DISABLE.BDS":
                            if (bRet)
                                mstrSatEnableBds = "";

                            SateEnableNotify.eventSatelliteEnableBds(bRet, mstrSatEnableBds);
                            return 0;
                        case "GNSS.SATELLITE.ENABLE.SBAS":
                            if (bRet)
                                mstrSatEnableSbas = newRet[4];

                            SateEnableNotify.eventSatelliteEnableSbas(bRet, mstrSatEnableSbas);
                            return 0;
                        case "GNSS.SATELLITE.DISABLE.SBAS":
                            if (bRet)
                                mstrSatEnableSbas = "";

                            SateEnableNotify.eventSatelliteEnableSbas(bRet, mstrSatEnableSbas);
                            return 0;
                        case "GNSS.SATELLITE.ENABLE.QZSS":
                            if (bRet)
                                mstrSatEnableQzss = newRet[4];

                            SateEnableNotify.eventSatelliteEnableQzss(bRet, mstrSatEnableQzss);
                            return 0;
                        case "GNSS.SATELLITE.DISABLE.QZSS":
                            if (bRet)
                                mstrSatEnableQzss = "";

                            SateEnableNotify.eventSatelliteEnableQzss(bRet, mstrSatEnableQzss);
                            return 0;
                        // ON is compared ignoring case in this echo, while the GET answer below
                        // compares it exactly.
                        case "DEVICE.VOICE_ENABLE":
                            if (bRet)
                                mbVoiceEnable = newRet[4].equalsIgnoreCase("ON");

                            AboutMachineNotify.eventVoiceEnable(bRet, mbVoiceEnable);
                            return 0;
                        case "DEVICE.CUR_LANGUAGE":
                            if (bRet)
                                mstrCurLanguage = newRet[4];

                            AboutMachineNotify.eventCurLanguage(bRet, mstrCurLanguage);
                            return 0;
                        // The self-check echoes carry no value; each is reported with the module
                        // name and the success flag.
                        case "SELF_CHECK.OEM.START": {
                            String value = "OEM";
                            AboutMachineNotify.eventStartSelfCheck(bRet, value);
                        }
                        return 0;
                        case "SELF_CHECK.UHF.START": {
                            String value = "UHF";
                            AboutMachineNotify.eventStartSelfCheck(bRet, value);
                        }
                        return 0;
                        case "SELF_CHECK.CELLULAR_NET.START": {
                            String value = "CELLULAR_NET";
                            AboutMachineNotify.eventStartSelfCheck(bRet, value);
                        }
                        return 0;
                        case "SELF_CHECK.WIFI.START": {
                            String value = "WIFI";
                            AboutMachineNotify.eventStartSelfCheck(bRet, value);
                        }
                        return 0;
                        case "SELF_CHECK.BLUETOOTH.START": {
                            String value = "BLUETOOTH";
                            AboutMachineNotify.eventStartSelfCheck(bRet, value);
                        }
                        return 0;
                        // Registration success is reported only after the expiry date arrives: an
                        // OK echo queries DEVICE.EXPIRE_DATE, and the GET case for that key calls
                        // eventRegister with an empty message.
                        case "DEVICE.REGI": {
                            if (bRet) {
                                String strCommond;
                                strCommond = "#SIC,,GET,DEVICE.EXPIRE_DATE\r\n";
                                mpTopDevice.SendData(strCommond);
                            } else {

                                AboutMachineNotify.eventRegister(bRet, ret[5]);
                            }
                        }
                        return 0;
                        case "DISK.FORMAT": {
                            AboutMachineNotify.eventStartDiskFormat(bRet);
                        }
                        return 0;
                        case "DEVICE.RECOVER": {
                            AboutMachineNotify.eventStartRTKRecover(bRet);
                        }
                        return 0;
                        // The split keeps trailing empty fields (limit -1), and a five-field value
                        // without a mount point is padded to six with an empty mount point, so
                        // "MODE|host|2101|user|pw" gives an empty mount point.
                        case "TRANSPORTATION.NTRIP.WORKPARA":
                            if (bRet) {
                                String[] work;
                                work = newRet[4].split("\\|", -1);
                                if (work.length == 5) {
                                    String retNew[] = new String[6];
                                    for (int i = 0; i < work.length; i++) {
                                        retNew[i] = work[i];
                                    }
                                    retNew[5] = "";
                                    work = retNew;
                                }
                                mstrWorkParaMode = work[0];
                                mstrWorkParaIP = work[1];
                                mnWorkParaPort = Integer.valueOf(work[2]);
                                // The echoed user name replaces the cached one only when they
                                // differ in more than letter case, so a name cached by SetWorkPara
                                // keeps its own spelling.
                                if (!mstrWorkParaUserName.equalsIgnoreCase(work[3]))
                                    mstrWorkParaUserName = work[3];

                                if (work.length > 3) {
                                    mstrWorkParaPassword = work[4];
                                    mstrWorkParaMountPoint = work[5];
                                }
                            }

                            // The notifier receives all six cached fields, also on failure.
                            NetConfigNtripNotify.eventNTRIPWorkPara(bRet, mstrWorkParaMode, mstrWorkParaIP, mnWorkParaPort, mstrWorkParaUserName, mstrWorkParaPassword, mstrWorkParaMountPoint);
                            return 0;
                        // The START and STOP echoes only report acceptance; the link state itself
                        // comes from $PSIC,DAL status codes.
                        case "TRANSPORTATION.NTRIP.START_CONNECT":

                            NetConfigNtripNotify.eventNTRIPNetConnectResult(bRet);
                            return 0;
                        case "TRANSPORTATION.NTRIP.STOP_CONNECT":

                            NetConfigNtripNotify.eventNTRIPNetDisConnectResult(bRet);
                            return 0;
                        // Each APN echo updates one field on success and notifies
                        // NetConfigApnNotify with the cached value either way.
                        case "NETWORK.CELLULAR_NET.APN":
                            if (bRet)
                                mstrAPN = newRet[4];

                            NetConfigApnNotify.eventNetAPN(bRet, mstrAPN);
                            return 0;
                        case "NETWORK.CELLULAR_NET.APN_USER":
                            if (bRet)
                                mstrAPNUserName = newRet[4];

                            NetConfigApnNotify.eventNetAPNUserName(bRet, mstrAPNUserName);
                            return 0;
                        case "NETWORK.CELLULAR_NET.APN_PASSWORD":
                            if (bRet)
                                mstrAPNPassword = newRet[4];

                            NetConfigApnNotify.eventNetAPNPassword(bRet, mstrAPNPassword);
                            return 0;
                        // An OK scan echo is followed by the access-point list query; the list
                        // itself arrives in the GET APLIST case.
                        case "NETWORK.WIFI.CLIENT.SCAN": {
                            if (bRet) {
                                String strCommandScan;
                                strCommandScan = String.format("#SIC,,GET,NETWORK.WIFI.CLIENT.APLIST\r\n");
                                mpTopDevice.SendData(strCommandScan);
                            }
                        }
                        return 0;
                        // The network name is read from the fifth '|' field (index 4), the
                        // position ConnectWifi writes it to.
                        case "NETWORK.WIFI.CLIENT.WORKPARA":
                            if (bRet) {
                                String work[];
                                work = newRet[4].split("\\|");
                                if (!mStrWifiName.equalsIgnoreCase(work[4]))
                                    mStrWifiName = work[4];
                            }

                            NetConfigWifiNotify.eventNetConnectWIFI(bRet, mStrWifiName);
                            return 0;
                        // The value must split into exactly nine '|' fields; any other count
                        // returns -1 before anything is stored. Field 1 sets the open flag and is
                        // also passed to the notifier for three of its flags.
                        case "CLOUD.WORKPARA":
                            if (bRet) {
                                String[] work;
                                work = newRet[4].split("\\|");
                                if (work.length == 9) {
                                    String retNew[] = new String[9];
                                    for (int i = 0; i < work.length; i++) {
                                        retNew[i] = work[i];
                                    }
                                    work = retNew;

                                    mbIsCloudServiceOpen = work[1].equalsIgnoreCase("ON");

                                    mstrCloudServiceIP = work[2];
                                    mnCloudServicePort = Integer.valueOf(work[3]);

                                    // User name and password replace the cached values only when
                                    // they differ in more than letter case.
                                    if (!mstrCloudServiceUserName.equalsIgnoreCase(work[4]))
                                        mstrCloudServiceUserName = work[4];

                                    if (!mstrCloudServicePassword.equalsIgnoreCase(work[5]))
                                        mstrCloudServicePassword = work[5];

                                    mnCloudServiceUploadType = Integer.valueOf(work[6]);

                                    CloudServiceNotify.eventCloudServicePara(mbIsCloudServiceOpen, (work[1].equalsIgnoreCase("ON")), mstrCloudServiceIP, mnCloudServicePort, mstrCloudServiceUserName, mstrCloudServicePassword, mnCloudServiceUploadType, work[1].equalsIgnoreCase("ON"), work[1].equalsIgnoreCase("ON"));

                                } else {
                                    return -1;
                                }

                            }
                            return 0;
                        // radioRouteOpen changes only when the value splits into exactly two '|'
                        // fields; the route part is not stored.
                        case "DEVICE.RADIO_ROUTE":
                            if (bRet) {
                                String[] value = newRet[4].split("\\|");
                                if (value.length == 2) {
                                    radioRouteOpen = (value[0].equalsIgnoreCase("ON"));
                                }
                            }

                            return 0;
                        case "DEVICE.RADIO_REPEATER":
                            if (bRet) {
                                radioRepeaterOpen = (newRet[4].equalsIgnoreCase("ON"));
                            }

                            return 0;
                        // A failed NMEA.ALL echo sends closePsic; a successful one needs no
                        // follow-up.
                        case "GNSS.NMEA.ALL":
                            if (!bRet) {
                                closePsic();
                            }
                            return 0;
                        // The echoed value decides the event: OFF reports a static-collect stop,
                        // anything else a start, each carrying the success flag.
                        case "GNSS.RAWDATA":
                            if (newRet[4].equals("OFF")) {
                                StaticCollectNotify.eventStaticCollectStop(bRet);
                            } else {
                                StaticCollectNotify.eventStaticCollectStart(bRet);
                            }
                            return 0;
                    }
                    // Unknown SET keys end here and the method returns 0.
                    break;
                }
                // GET answers have the form "@SIC,,GET,KEY,STATUS,VALUE": status at index 4 and
                // value at index 5, as in "@SIC,,GET,GNSS.CUTANGLE,OK,10", which sets the mask
                // angle to 10.
                case "GET": {
                    if (ret.length < 5)
                        return -1;

                    String[] newRet = ret;
                    boolean bRet = false;
                    // The same five-field padding as for SET, so newRet[5] exists as "" when the
                    // answer has no value.
                    if (ret.length == 5) {
                        newRet = new String[6];
                        for (int i = 0; i < ret.length; i++) {
                            newRet[i] = ret[i];
                        }
                        newRet[5] = "";
                    }
                    // Success means the status is exactly "OK" or the value field contains "OK"; a
                    // PENDING status with a value that does not contain "OK" counts as failure.
                    if (newRet[4].compareTo("OK") == 0 || newRet[5].contains("OK")) {
                        bRet = true;
                    }
                    switch (newRet[3]) {
                        // The serial answer is the only identity answer that notifies
                        // MainUINotify; PID and boot version are stored silently.
                        case "DEVICE.INFO.SN":
                            if (bRet) {
                                mstrCurrentEquipment = newRet[5];
                            }

                            MainUINotify.eventDeviceCurEquipment(bRet, mstrCurrentEquipment);
                            return 0;
                        case "DEVICE.INFO.PID":
                            if (bRet) {
                                mstrCurrentProductID = newRet[5];
                            }

                            return 0;
                        case "DEVICE.INFO.BOOT_VER":
                            if (bRet) {
                                mStrBootVer = newRet[5];
                            }
                            return 0;
                        case "DEVICE.INFO.MODEL":
                            if (bRet) {
                                mStrRTKModel = newRet[5];
                            }
                            return 0;
                        // The app version is both reported to AboutMachineNotify and stored in
                        // ProgramConfigWrapper through setGNSSVersion.
                        case "DEVICE.INFO.APP_VER":
                            if (bRet) {
                                mStrRTKAppVer = newRet[5];
                                AboutMachineNotify.eventGetDeviceVersion(mStrRTKAppVer);
                                ProgramConfigWrapper.GetInstance(null).setGNSSVersion(mStrRTKAppVer);
                            }
                            return 0;
                        // Completes the registration flow started by an OK DEVICE.REGI echo: the
                        // expiry date is stored, shown in the main UI and reported as a successful
                        // registration.
                        case "DEVICE.EXPIRE_DATE":
                            if (bRet)
                            {
                                mStrRTKExpireDate = newRet[5];
                                MainUINotify.eventRTKExpireDate(mStrRTKExpireDate);
                                AboutMachineNotify.eventRegister(bRet, "");
                            }

                            return 0;
                        // Accepted and ignored.
                        case "DEVICE.EXPIRE_STATUS":
                            return 0;
                        // Unlike the SET echo, this answer does not query data links or touch the
                        // CORS client; it only requests station information and marks the
                        // work-mode feature available.
                        case "DEVICE.CUR_SYSMODE":
                            if (bRet) {
                                mstrCurSysMode = newRet[5];
                                if (mstrCurSysMode.compareTo("BASE") == 0) {
                                    FunctionEnablePar.bDatalinkEnable = true;
                                    ApplyBaseStationInfo();
                                } else if (mstrCurSysMode.compareTo("ROVER") == 0) {
                                    FunctionEnablePar.bDatalinkEnable = true;
                                    ApplyRoverStationInfo();
                                } else {
                                    FunctionEnablePar.bDatalinkEnable = false;
                                }

                                FunctionEnablePar.bWorkModeEnable = true;

                                // The connect result fires unless the mode is STATIC and no data
                                // link is cached yet. BASE and ROVER always fire it here, and
                                // STATIC fires it once a link is known.
                                if (!(mstrCurDataLink.length() == 0 && mstrCurSysMode.compareTo("STATIC") == 0))
                                    MainUINotify.eventDeviceConnectResult(true, mstrSicVersion);
                            }
                            MainUINotify.eventDeviceCurSysMode(bRet, mstrCurSysMode);
                            return 0;
                        // Handles the link like the SET echo (detail query and CORS login or
                        // close), and also marks the data-link feature available.
                        case "DEVICE.CUR_DATALINK":
                            if (bRet) {
                                mstrCurDataLink = newRet[5];
                                if (mstrCurDataLink.compareTo("UHF") == 0) {
                                    ApplyUhfInfo();
                                } else if (mstrCurDataLink.compareTo("CELLULAR_NET") == 0) {
                                    ApplyCellularNetInfo();
                                } else if (mstrCurDataLink.compareTo("WIFI") == 0) {
                                    ApplyWifiInfo();
                                }

                                if ((mstrCurDataLink.compareTo("BLUETOOTH") == 0)
                                        || (mstrCurDataLink.compareTo("EXT") == 0)) {
                                    if (false == CorsClientManage.GetInstance().IsConnected()
                                            && ProgramConfigWrapper.GetInstance(null).IsNTRIPAutoConnect()) {
                                        CorsClientManage.GetInstance().onCorsLogin();
                                    }
                                } else {
                                    if (CorsClientManage.GetInstance().IsConnected()) {
                                        CorsClientManage.GetInstance().Close();
                                    }
                                }

                                FunctionEnablePar.bDatalinkEnable = true;

                                // Fires the connect result only for a known mode other than
                                // STATIC. Together with the check in CUR_SYSMODE this means
                                // whichever of the two answers arrives with the needed state
                                // raises it, and both can.
                                if (!(mstrCurSysMode.length() == 0 || mstrCurSysMode.compareTo("STATIC") == 0))
                                    MainUINotify.eventDeviceConnectResult(true, mstrSicVersion);
                            }

                            MainUINotify.eventDeviceCurDataLink(bRet, mstrCurDataLink);
                            return 0;
                        case "DEVICE.CUR_LANGUAGE":
                            if (bRet)
                                mstrCurLanguage = newRet[5];
                            return 0;
                        // List answers replace their list wholesale: an OK answer clears the list
                        // and adds every '|' part in order, including empty ones.
                        case "DEVICE.AVAILABLE_SYSMODE":
                            if (bRet) {
                                mAviailableSysMode.clear();
                                String[] value;
                                value = newRet[5].split("\\|");
                                for (int m = 0; m < value.length; m++) {
                                    mAviailableSysMode.add(value[m]);
                                }
                            }
                            return 0;
                        // Unlike the other lists, empty parts are skipped here.
                        case "DEVICE.AVAILABLE_DATALINK":
                            if (bRet) {
                                mAviailableDataLink.clear();
                                // An answer of exactly NO_DATALINK while in ROVER or BASE sends
                                // the data-link queries again; the NO_DATALINK entry is still
                                // added to the list below.
                                if ((newRet[5].equalsIgnoreCase("NO_DATALINK") && mstrCurSysMode.equalsIgnoreCase("ROVER"))
                                        || (newRet[5].equalsIgnoreCase("NO_DATALINK") && mstrCurSysMode.equalsIgnoreCase("BASE"))) {

                                    ApplyDatalinkInfo();
                                }
                                String[] value;
                                value = newRet[5].split("\\|");
                                for (int m = 0; m < value.length; m++) {
                                    if (!value[m].isEmpty())
                                        mAviailableDataLink.add(value[m]);
                                }
                            }
                            return 0;
                        case "DEVICE.AVAILABLE_LANGUAGE":
                            if (bRet) {
                                mAviailableLanguage.clear();
                                String[] value;
                                value = newRet[5].split("\\|");
                                for (int m = 0; m < value.length; m++) {
                                    mAviailableLanguage.add(value[m]);
                                }
                            }
                            return 0;
                        case "GNSS.AVAILABLE_DIFFTYPE":
                            if (bRet) {
                                mAviailableDiffType.clear();
                                String[] value;
                                value = newRet[5].split("\\|");
                                for (int m = 0; m < value.length; m++) {
                                    mAviailableDiffType.add(value[m]);
                                }
                            }
                            return 0;
                        case "GNSS.BASE.DIFFTYPE":
                            if (bRet)
                                mstrBaseDiffFormat = newRet[5];
                            return 0;
                        case "GNSS.ROVER.DIFFTYPE":
                            if (bRet)
                                mstrRoverDiffFormat = newRet[5];
                            return 0;
                        // Divides the answer by 1000 as in the SET echo but parses a double, so
                        // "1800" and "1800.0" both give 1.8.
                        case "ANTENNA.MEASUREMENT.HEIGHT":
                            if (bRet)
                                mdAntennaHeight = Double.valueOf(newRet[5]) / 1000.0f;
                            return 0;
                        // Maps the device codes back to indexes exactly as in the SET echo.
                        case "ANTENNA.MEASUREMENT.METHOD":
                            if (bRet) {
                                int nMethod = Integer.valueOf(newRet[5]);
                                switch (nMethod) {
                                    case 4://直接
                                        mnAntennaMethod = 0;
                                        break;
                                    case 2://斜高
                                        mnAntennaMethod = 1;
                                        break;
                                    case 16://杆高
                                        mnAntennaMethod = 2;
                                        break;
                                    case 8://腿高

                                        break;
                                    default:
                                        break;
                                }
                            }

                            return 0;
                        case "GNSS.CUTANGLE":
                            if (bRet)
                                mnMaskAngle = Integer.valueOf(newRet[5]);

                            return 0;
                        case "GNSS.BASE.PDOP":
                            if (bRet)
                                mdBaseStationPDOP = Double.valueOf(newRet[5]);
                            return 0;
                        case "GNSS.BASE.INTERVAL":
                            if (bRet)
                                mnBaseSendInterval = Integer.valueOf(newRet[5]);
                            return 0;
                        // Status 1 or 2 counts as started and any other number as stopped; a
                        // non-numeric value throws NumberFormatException.
                        case "GNSS.BASE.STATUS":
                            if (bRet) {
                                if (Integer.valueOf(newRet[5]) == 1 || Integer.valueOf(newRet[5]) == 2)
                                    mbBaseStationStart = true;
                                else
                                    mbBaseStationStart = false;
                            }
                            return 0;
                        case "GNSS.PDOP":
                            if (bRet)
                                mdStaticCollectPDOP = Double.valueOf(newRet[5]);
                            return 0;
                        case "DEVICE.RECORD.INTERVAL":
                            if (bRet)
                                mdStaticCollectInterval = Double.valueOf(newRet[5]);
                            return 0;
                        // Unlike the SET echo, this comparison is exact, so only upper-case "ON"
                        // sets the flag.
                        case "DEVICE.RECORD.AUTO_REC":
                            if (bRet) {
                                if (newRet[5].compareTo("ON") == 0)
                                    mbStaticCollectAutoRec = true;
                                else
                                    mbStaticCollectAutoRec = false;
                            }
                            return 0;
                        case "DEVICE.RECORD.POINT_NAME":
                            if (bRet)
                                mstrPointName = newRet[5];
                            return 0;
                        case "DEVICE.RECORD.RTK_RECORD":
                            if (bRet) {
                                if (newRet[5].compareTo("ON") == 0)
                                    mbRTKRecord = true;
                                else
                                    mbRTKRecord = false;
                            }
                            return 0;
                        case "GNSS.BASE.START_MODE":
                            if (bRet) {
                                if (newRet[5].compareTo("REPEAT") == 0)
                                    mbBaseStartInfoRepeat = true;
                                else
                                    mbBaseStartInfoRepeat = false;
                            }
                            return 0;
                        // The position may come as decimal degrees or as degree-minute-second text
                        // separated by '-'; three or more '-' parts in the first field select the
                        // DMS path. At least three '|' fields are needed, otherwise nothing
                        // changes.
                        case "GNSS.BASE.START_POSITION":
                            if (bRet) {
                                String value[] = newRet[5].split("\\|");
                                if (value.length >= 3) {
                                    // 度-分-秒 格式时换算为十进制度
                                    String[] temStr = value[0].split("-");
                                    if (temStr.length > 2) {
                                        char indexLatNS = temStr[0].charAt(0);
                                        temStr[0] = temStr[0].replace("N", "");
                                        temStr[0] = temStr[0].replace("S", "");

                                        int nAngDegLat = Integer.valueOf(temStr[0]);

                                        int nAngMinLat = Integer.valueOf(temStr[1]);

                                        double nAngSecLat = Double.valueOf(temStr[2]);

                                        // Degrees plus minutes over 60 plus seconds over 3600:
                                        // "N30-15-36" gives 30 + 0.25 + 0.01 = 30.26.
                                        mdBaseStartInfoLatitude = nAngDegLat + nAngMinLat / 60.0 + nAngSecLat / 3600.0;

                                        // Only a leading 'S' negates the first coordinate. The
                                        // letters N and S are stripped before parsing; any other
                                        // leading letter makes Integer.valueOf throw.
                                        if (indexLatNS == 'S') {
                                            mdBaseStartInfoLatitude = 0.0 - mdBaseStartInfoLatitude;
                                        }

                                        // The second field is assumed to be in the same DMS form
                                        // once the first one was: "W120-30-0" gives 120.5 and then
                                        // -120.5.
                                        String[] temStrLon = value[1].split("-");
                                        char indexLonEW = temStrLon[0].charAt(0);
                                        temStrLon[0] = temStrLon[0].replace("E", "");
                                        temStrLon[0] = temStrLon[0].replace("W", "");

                                        int nAngDegLon = Integer.valueOf(temStrLon[0]);

                                        int nAngMinLon = Integer.valueOf(temStrLon[1]);

                                        double nAngSecLon = Double.valueOf(temStrLon[2]);

                                        mdBaseStartInfoLongtitude = nAngDegLon + nAngMinLon / 60.0 + nAngSecLon / 3600.0;

                                        // Only a leading 'W' negates the second coordinate. The
                                        // letters E and W are stripped before parsing.
                                        if (indexLonEW == 'W') {
                                            mdBaseStartInfoLongtitude = 0.0 - mdBaseStartInfoLongtitude;
                                        }
                                    } else {
                                        // Decimal form: both coordinates are parsed directly with
                                        // no hemisphere letters.
                                        mdBaseStartInfoLatitude = Double.valueOf(value[0]);
                                        mdBaseStartInfoLongtitude = Double.valueOf(value[1]);
                                    }

                                    // Altitude is always parsed as a plain decimal, whichever form
                                    // the coordinates used.
                                    mdBaseStartInfoAltitude = Double.valueOf(value[2]);
                                }
                            }
                            return 0;
                        // The channel count is only read from this answer; ResetDevicePar puts it
                        // back to 16.
                        case "UHF.CHANNEL_NUM":
                            if (bRet)
                                mnUhfChannelNum = Integer.valueOf(newRet[5]);
                            return 0;
                        case "UHF.BAUDRATE.AIR":
                            if (bRet)
                                mnUhfBaudrateAir = Integer.valueOf(newRet[5]);
                            return 0;
                        // The frequency query goes out even when the answer failed, then for the
                        // previously cached channel.
                        case "UHF.CUR_CHANNEL":
                            if (bRet)
                                mnUhfCurChannel = Integer.valueOf(newRet[5]);
                            getUhfCurChannelFrequency(mnUhfCurChannel);
                            return 0;
                        case "UHF.POWER":
                            if (bRet)
                                mstrUhfPower = newRet[5];
                            return 0;
                        case "UHF.PROTOCOL":
                            if (bRet)
                                mstrCurUhfProtocol = newRet[5];

                            return 0;
                        case "UHF.AVAILABLE_PROTOCOL":
                            if (bRet) {
                                mAviailableProtocol.clear();
                                String[] value;
                                value = newRet[5].split("\\|");
                                for (int m = 0; m < value.length; m++) {
                                    mAviailableProtocol.add(value[m]);
                                }
                            }
                            return 0;
                        case "DEVICE.RECORD.AVAILABLE_INTERVAL":
                            if (bRet) {
                                mAviailableInterval.clear();
                                String[] value;
                                value = newRet[5].split("\\|");
                                for (int m = 0; m < value.length; m++) {
                                    mAviailableInterval.add(value[m]);
                                }
                            }
                            return 0;
                        // GET track and enable answers store the list without any event, unlike
                        // the SET echoes.
                        case "GNSS.SATELLITE.TRACK.GPS":
                            if (bRet)
                                mstrSatTrackGps = newRet[5];
                            return 0;
                        case "GNSS.SATELLITE.TRACK.GLONASS":
                            if (bRet)
                                mstrSatTrackGlonass = newRet[5];
                            return 0;
                        case "GNSS.SATELLITE.TRACK.GALILEO":
                            if (bRet)
                                mstrSatTrackGalileo = newRet[5];
                            return 0;
                        case "GNSS.SATELLITE.TRACK.BDS":
                            if (bRet)
                                mstrSatTrackBds = newRet[5];
                            return 0;
                        case "GNSS.SATELLITE.TRACK.SBAS":
                            if (bRet)
                                mstrSatTrackSbas = newRet[5];
                            return 0;
                        case "GNSS.SATELLITE.TRACK.QZSS":
                            if (bRet)
                                mstrSatTrackQzss = newRet[5];
                            return 0;

                        case "GNSS.SATELLITE.ENABLE.GPS":
                            if (bRet)
                                mstrSatEnableGps = newRet[5];
                            return 0;
                        case "GNSS.SATELLITE.ENABLE.GLONASS":
                            if (bRet)
                                mstrSatEnableGlonass = newRet[5];
                            return 0;
                        case "GNSS.SATELLITE.ENABLE.GALILEO":
                            if (bRet)
                                mstrSatEnableGalileo = newRet[5];
                            return 0;
                        case "GNSS.SATELLITE.ENABLE.BDS":
                            if (bRet)
                                mstrSatEnableBds = newRet[5];
                            return 0;
                        case "GNSS.SATELLITE.ENABLE.SBAS":
                            if (bRet)
                                mstrSatEnableSbas = newRet[5];
                            return 0;
                        case "GNSS.SATELLITE.ENABLE.QZSS":
                            if (bRet)
                                mstrSatEnableQzss = newRet[5];
                            return 0;
                        case "DEVICE.VOICE_ENABLE":
                            if (bRet) {
                                if (newRet[5].compareTo("ON") == 0)
                                    mbVoiceEnable = true;
                                else
                                    mbVoiceEnable = false;
                            }
                            return 0;
                        // Unlike the SET echo, all six fields are overwritten, the user name
                        // included, with a missing mount point padded to empty.
                        case "TRANSPORTATION.NTRIP.WORKPARA":
                            if (bRet) {
                                String[] value = newRet[5].split("\\|", -1);
                                if (value.length == 5) {

                                    String retNew[] = new String[6];
                                    for (int i = 0; i < value.length; i++) {
                                        retNew[i] = value[i];
                                    }
                                    retNew[5] = "";
                                    value = retNew;
                                }
                                mstrWorkParaMode = value[0];
                                mstrWorkParaIP = value[1];
                                mnWorkParaPort = Integer.valueOf(value[2]);
                                mstrWorkParaUserName = value[3];
                                mstrWorkParaPassword = value[4];
                                mstrWorkParaMountPoint = value[5];
                            }
                            return 0;
                        case "NETWORK.CELLULAR_NET.APN":
                            if (bRet)
                                mstrAPN = newRet[5];
                            return 0;
                        case "NETWORK.CELLULAR_NET.APN_USER":
                            if (bRet)
                                mstrAPNUserName = newRet[5];
                            return 0;
                        case "NETWORK.CELLULAR_NET.APN_PASSWORD":
                            if (bRet)
                                mstrAPNPassword = newRet[5];
                            return 0;
                        // An OK answer replaces the mount-point list; the event is held back while
                        // the status is PENDING.
                        case "TRANSPORTATION.NTRIP.SOURCETABLE_ENCODE":
                            if (bRet) {
                                mMountPointList.clear();
                                String[] value;
                                value = newRet[5].split("\\|");
                                for (int m = 0; m < value.length; m++) {
                                    mMountPointList.add(value[m]);
                                }
                            }
                            if (newRet[4].compareTo("PENDING") != 0)
                                NetConfigNtripNotify.eventNetAcceptPoint(bRet, true, mMountPointList);
                            return 0;
                        // Each '|' entry is split on ':' into name, signal and encryption flag;
                        // entries without exactly three parts are skipped.
                        case "NETWORK.WIFI.CLIENT.APLIST":
                            if (bRet) {
                                String[] value = newRet[5].split("\\|");
                                mWifiApParaList.clear();
                                for (int m = 0; m < value.length; m++) {
                                    String[] nValue = value[m].split(":");
                                    if (nValue.length == 3) {
                                        WifiApPara tmpPara = new WifiApPara();
                                        tmpPara.strSSID = nValue[0];

                                        // "AP1:70:0" gives signal 70 and no encryption, while any
                                        // non-zero third part marks it encrypted; a non-numeric
                                        // part throws NumberFormatException.
                                        tmpPara.nSignal = Integer.valueOf(nValue[1]);

                                        tmpPara.bEncryption = (Integer.valueOf(nValue[2]) != 0);

                                        mWifiApParaList.add(tmpPara);
                                    }
                                }
                            }

                            // A PENDING answer leaves the UI without an event even if the list was
                            // rebuilt; any other status notifies with the current list.
                            if (newRet[4].compareTo("PENDING") != 0)
                                NetConfigWifiNotify.eventNetScanWIFI(bRet, mWifiApParaList);
                            return 0;
                        // Unlike the SET echo, the name is overwritten even when it only differs
                        // in letter case.
                        case "NETWORK.WIFI.CLIENT.WORKPARA":
                            if (bRet) {
                                String[] work;
                                work = newRet[5].split("\\|");
                                mStrWifiName = work[4];
                            }
                            return 0;
                        // Only the first '|' field, the antenna type, is kept from this answer.
                        case "ANTENNA.INFO":
                            if (bRet) {
                                String[] work;
                                work = newRet[5].split("\\|");
                                mstrAntennaType = work[0];
                            }
                            return 0;
                        // The four antenna constants arrive scaled by 10000: "1500" gives 0.15.
                        case "ANTENNA.INFO.L":
                            if (bRet) {
                                mdAntennaInfoL = Double.valueOf(newRet[5]) / 10000.0f;
                            }
                            return 0;
                        case "ANTENNA.INFO.H":
                            if (bRet) {
                                mdAntennaInfoH = Double.valueOf(newRet[5]) / 10000.0f;
                            }
                            return 0;
                        case "ANTENNA.INFO.HL1":
                            if (bRet) {
                                mdAntennaInfoHL1 = Double.valueOf(newRet[5]) / 10000.0f;
                            }
                            return 0;
                        case "ANTENNA.INFO.HL2":
                            if (bRet) {
                                mdAntennaInfoHL2 = Double.valueOf(newRet[5]) / 10000.0f;
                            }
                            return 0;
                        // Needs exactly nine '|' fields, otherwise returns -1. Field 0 sets the
                        // open flag only when it is "on" or "off" ignoring case, so any other text
                        // keeps the previous flag; field 1 feeds the notifier.
                        case "CLOUD.WORKPARA":
                            if (bRet) {
                                String[] work;
                                work = newRet[5].split("\\|");
                                if (work.length == 9) {
                                    String retNew[] = new String[9];
                                    for (int i = 0; i < work.length; i++) {
                                        retNew[i] = work[i];
                                    }
                                    work = retNew;

                                    if (!(work[0]).isEmpty() && work[0].equalsIgnoreCase("on"))
                                        mbIsCloudServiceOpen = true;
                                    else if (!(work[0]).isEmpty() && work[0].equalsIgnoreCase("off"))
                                        mbIsCloudServiceOpen = false;

                                    mstrCloudServiceIP = work[2];
                                    mnCloudServicePort = Integer.valueOf(work[3]);

                                    mstrCloudServiceUserName = work[4];
                                    mstrCloudServicePassword = work[5];

                                    mnCloudServiceUploadType = Integer.valueOf(work[6]);

                                    CloudServiceNotify.eventCloudServicePara(mbIsCloudServiceOpen, (work[1].equalsIgnoreCase("on")), mstrCloudServiceIP, mnCloudServicePort, mstrCloudServiceUserName, mstrCloudServicePassword, mnCloudServiceUploadType, work[1].equalsIgnoreCase("on"), work[1].equalsIgnoreCase("on"));

                                } else {
                                    return -1;
                                }

                            }
                            return 0;
                        case "CLOUD.STATUS":
                            if (bRet) {
                                CloudServiceNotify.eventCloudServiceStatusResult(Integer.parseInt(newRet[5]));
                            }
                            return 0;
                        // Only sets flags to true for listed functions; a later answer without
                        // them leaves radioRoute and radioRepeater unchanged.
                        case "DEVICE.AVAILABLE_FUNCTION":
                            if (bRet) {
                                String[] value = newRet[5].split("\\|");
                                for (int m = 0; m < value.length; m++) {
                                    if (value[m].equalsIgnoreCase("RADIO_ROUTE"))
                                        radioRoute = true;
                                    else if (value[m].equalsIgnoreCase("RADIO_REPEATER"))
                                        radioRepeater = true;
                                }
                            }
                            return 0;
                        case "CLOUD.FM_ADDR":
                            if (bRet)
                                mCloudDeviceUpdateAddress = newRet[5];
                            return 0;
                        // Stored for getGnssSN; nothing in this file requests this key.
                        case "GNSS.INFO.SN":
                            if (bRet) {
                                mstrCurGnssDeviceSN = newRet[5];
                            }
                            return 0;
                        // Reads the seventh field (index 6), one past the usual value position,
                        // for the channel's frequency.
                        case "UHF.CH_FREQUENCY":
                            if (bRet)
                                mnUhfCurChannelFrequency = Double.parseDouble(newRet[6]);
                            return 0;
                    }

                    break;
                }
            }
        } else if (ret[0].startsWith("$PSIC")) {
            if (ret.length < 5)
                return -1;

            // A DEV line needs 18 fields. Field 2 is the serial, reported to the UI at once;
            // fields 10 and 12 are '|'-lists that replace the available modes and data links, with
            // empty link entries skipped.
            if (ret[1].compareTo("DEV") == 0) {
                if (ret.length < 18)
                    return -1;

                mstrCurrentEquipment = ret[2];
                MainUINotify.eventDeviceCurEquipment(true, mstrCurrentEquipment);

                mAviailableSysMode.clear();
                String[] value;
                value = ret[10].split("\\|");
                for (int m = 0; m < value.length; m++) {
                    mAviailableSysMode.add(value[m]);
                }

                mAviailableDataLink.clear();
                value = ret[12].split("\\|");
                for (int m = 0; m < value.length; m++) {
                    if (!value[m].isEmpty())
                        mAviailableDataLink.add(value[m]);
                }

            } else if (ret[1].compareTo("AAT") == 0) {
                // AAT needs eight fields (indexes 0 to 7) for axis, angles and bubble values;
                // shorter lines return -1 and change nothing.
                if (ret.length < 8)
                    return -1;

                mdRollAngle = Double.valueOf(ret[3]);
                mdPitchAngle = Double.valueOf(ret[4]);
                mdHeadingAngle = Double.valueOf(ret[5]);

                mdAxis = Double.valueOf(ret[2]);
                mdeBubbleX = Double.valueOf(ret[6]);
                mdeBubbleY = Double.valueOf(ret[7]);
                if (ret.length > 9)
                    mdYawRate = Double.valueOf(ret[9]);

                if (ret.length > 15) {
                    int nStatue = Integer.valueOf(ret[13]);
                    nStatue = Integer.valueOf(ret[14]);    //保留
                    nStatue = Integer.valueOf(ret[15]);    //水泡状态
                }

            } else if (ret[1].compareTo("STA") == 0) {
                // Empty fields 4, 5, 8 and 9 become "0" so that parsing them does not throw; the
                // event receives field 5 as a double, 4 as an int, then 9 and 8 as doubles.
                if (ret.length < 10)
                    return -1;

                if (ret[5].length() == 0)
                    ret[5] = "0";
                if (ret[4].length() == 0)
                    ret[4] = "0";
                if (ret[9].length() == 0)
                    ret[9] = "0";
                if (ret[8].length() == 0)
                    ret[8] = "0";

                AboutMachineNotify.eventMachineInfo(Double.valueOf(ret[5]), Integer.valueOf(ret[4]), Double.valueOf(ret[9]), Double.valueOf(ret[8]));

            } else if (ret[1].compareTo("DAL") == 0) {
                if (ret[2].compareToIgnoreCase("CELLULAR_NET") == 0) {
                    if (ret.length > 9)
                        worknetStatue(Integer.valueOf(ret[9]));

                    String strUserName = ret[4];
                } else if (ret[2].compareToIgnoreCase("WIFI") == 0) {
                    if (ret.length > 8) {
                        worknetStatue(Integer.valueOf(ret[8]));

                        String strMac = ret[6];
                    }
                } else if (ret[2].compareToIgnoreCase("UHF") == 0) {
                    String strBaudrate = ret[3];
                }
            }
        }

        // Reached for unknown SET and GET keys, unhandled $PSIC types and lines of neither kind.
        return 0;
    }

    /**
     * Turns off the SICPST and SICGSI outputs in one write; the parser sends it when the
     * GNSS.NMEA.ALL echo fails.
     */
    public void closePsic() {
        String strCommond = "";
        strCommond += String.format("#SIC,,SET,GNSS.PSIC.SICPST,OFF\r\n");
        strCommond += String.format("#SIC,,SET,GNSS.PSIC.SICGSI,OFF\r\n");

        mpTopDevice.SendData(strCommond);
    }

    /**
     * Starts at 1 and is not reset by ResetDevicePar; only a UHF.CH_FREQUENCY answer replaces it.
     */
    private double mnUhfCurChannelFrequency = 1;

    /**
     * Returns the frequency of the last channel whose frequency answer arrived, which may lag
     * behind GetUhfCurChannel until that answer comes back.
     */
    public double getCurFrequency() {
        return mnUhfCurChannelFrequency;
    }
}
