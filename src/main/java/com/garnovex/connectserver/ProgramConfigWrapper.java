/*
 * Keeps the app's saved settings in one shared instance backed by a private SharedPreferences
 * file: connection type and device names, data link, NTRIP caster parameters, survey and
 * instrument values, laser and display options, Zigbee addresses and registration flags.
 * GetInstance builds that instance on its first call and copies most stored keys into fields, and
 * the getters then answer from memory. Most setters change the field and write the key, some with
 * synchronous commit and some with asynchronous apply, and a few change memory only. Some values,
 * such as the constants, the last position and the custom select mode, are read from the file on
 * every call instead of being cached.
 */
package com.garnovex.connectserver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * The instance from GetInstance is the one the program shares. An object made with the public
 * constructor keeps only the field initial values, because stored keys are loaded in GetInstance
 * alone.
 */
public class ProgramConfigWrapper {

//region 私有字段
    @SuppressLint("StaticFieldLeak")
    private static ProgramConfigWrapper m_ProgramConfig=null;
    private final ContextWrapper mWrapper;
    /**
     * All keys used in this class live in this one file. Within a process, getSharedPreferences
     * returns the same object for the same name, so separately constructed instances see the same
     * stored data.
     */
    private final SharedPreferences mPreferences;
    /**
     * Picks which device-name field getDevicesName and setDevicesName work on. It is loaded from
     * Config_ConnectionTeledataType and defaults to 0 when that key is absent.
     */
    private int miConnectionTeledataType=0;
    /**
     * Keeps one remembered device name per connection type. Switching the type never clears the
     * others, so switching back brings the earlier name back.
     */
    private String mstrBlueToothDevices,mstrWifiDevices,mstrSerialPortDevices;
    private String mDataLink;
    private int miLanguageMode;
    // NTRIP客户端参数
    private String mstrNTRIPParaIP = "203.0.113.10";
    /**
     * Matches the port fallback GetInstance uses, so a directly constructed object and a freshly
     * loaded one agree here.
     */
    private int mnNTRIPParaPort = 2010;;
    private String mstrNTRIPParaUserName = "";
    private String mstrNTRIPParaPassword = "";
    /**
     * Starts empty, but GetInstance falls back to "RTCM30" when no mount point is stored. The
     * loaded instance holds "" only if an empty string was saved explicitly.
     */
    private String mstrNTRIPParaMountPoint = "";
    private String zigbeeChannel;
    private String zigbeePANID;
    private String zigbeeWebAddr;
    private String zigbeeAimAddr;
    /**
     * Each flag in this group is loaded in GetInstance under its own key and written back by its
     * setter.
     */
    private boolean mbIsUseAcclivitousEqualize = false;
    private boolean mbBluetoothAutoConnect = false;
    private boolean mbAutoConnect = false;
    private boolean mbCloudSendDevice = false;
    private boolean showParamSet;
    private String registerDate = "20120101";
    private boolean authorized;
    private boolean isMonitorMode;
    private String gnssVersion;
    private int prismSelected;
    private boolean isDisTest;
    private boolean isMixConnected;
    //测量的参数
    private int mnSurveyMode = 0 ;
    /**
     * These initial values are overwritten in GetInstance, and several of its fallbacks differ:
     * survey mode and time 3, IPsm -30, temperature 20, pressure 1013, laser setting 3, selected
     * device 5.
     */
    private int mnTime = 0;
    private int mnIsAverage = 0;
    private int mnEDM = 0;
    private float mnIPsm = 0;
    private int mnRangEnhance = 0;
    private float mnScale = 1;
    private float mnIElev = 0;
    private float mnFGrid = 1;
    private float mnITemp = 0;
    private float mnIPress = 0;
    private float mnIPpm = 0;
    /**
     * Uses the same 0.14 as the Config_ICorrection fallback, so the loaded and unloaded values
     * agree when the key was never written.
     */
    private float mnICorrection = (float) 0.14;
    //激光向下对点器
    private int mnLaserSetting = 0;
    /**
     * setAutoCollimation writes this field, but getAutoCollimation reads the stored key instead.
     * Callers therefore get the saved value, not this field.
     */
    private boolean mnAutoCollimation = false;
    //下对点激光器
    private int mnLaserDownSetting = 0;
    // 激光光斑
    private int mnLaserIndication = 0;
    // 脉冲激光对中
    private int mnLaserCentering = 0;
    //仪器的亮度
    private int mnBrightnessValue = 0;
    private int mnCompensateState = 0;
    //引导光
    private int mnGuidingLight = 0;
    //十字丝
    private int mnCrossLight = 0;
    //当前选中的类型
    private int mDeviceMode= 0;
    /**
     * Loaded from Config_Survey_Stop, but setSurvey_Stop only changes memory. A new value lasts
     * until the process ends, and the stored value returns on the next load.
     */
    private int mSurvey_Stop= 0;
    private int mnVaState = 1;
    /**
     * These three strings are never loaded or saved. Every process starts at "1", "5", "5", and
     * only setFrequencySetting changes them.
     */
    private String frequencyGga = "1";
    private String frequencyGsv = "5";
    private String frequencyGsa = "5";
    /**
     * Kept in memory only. It starts false in every process, and setLastLock is the only writer.
     */
    private boolean lastLock;
    /**
     * After loading, each of these three holds -1 when its key has never been written. Callers can
     * use that to tell "not configured" apart from a real value.
     */
    private int psLowPower;
    private int psHighPower;
    private int psPointCount;
    //ATR演示速度
    private int atrDemoSpeed;
    /**
     * Gates isAllowOnlineReg so only the first call on this instance can return true. It is not
     * saved, so each new process gets one such call again.
     */
    private boolean mbFirstAllow = true;

//endregion

    //region 构造函数
    public ProgramConfigWrapper(Context context) {
        // Only the wrapper is stored, not the raw context. The preference file is opened once here
        // and reused by every accessor.
        this.mWrapper = new ContextWrapper(context);
        // MODE_PRIVATE restricts the file to this app. Its name must stay exactly as written, or
        // all saved settings would appear missing on the next start.
        mPreferences = mWrapper.getSharedPreferences("Perference",Context.MODE_PRIVATE);
    }
    public static ProgramConfigWrapper GetInstance(Context context)
    {

        // Loading happens only when no instance exists yet. Every later call skips straight to the
        // return, so stored values are read once per process.
        if(m_ProgramConfig==null  )
        {
            // Runs before any preference is read and only on the first call. The same helper
            // supplies getSerialHardware just below and isRobot later in getDevicesName.
            ControlDataSourceGlobalUtil.judgeMachineType(context);

            m_ProgramConfig=new ProgramConfigWrapper(context);
            m_ProgramConfig.miConnectionTeledataType=m_ProgramConfig.mPreferences.getInt("Config_ConnectionTeledataType",0);
            m_ProgramConfig.mstrBlueToothDevices=m_ProgramConfig.mPreferences.getString("Config_BlueToothDevices","");
            m_ProgramConfig.mstrWifiDevices=m_ProgramConfig.mPreferences.getString("Config_WifiDevices","");
            // getSerialHardware supplies the fallback name, used only when
            // Config_SerialPortDevices has never been written.
            m_ProgramConfig.mstrSerialPortDevices=m_ProgramConfig.mPreferences.getString("Config_SerialPortDevices",ControlDataSourceGlobalUtil.getSerialHardware());
            // A loaded serial name containing '/' is cleared. For example, "/dev/ttyS3" becomes
            // "", so getDevicesName returns its ttyS1 fallback, while "ttyS3:9600" passes through.
            // Only the field is cleared; the stored key keeps the path until setDevicesName writes
            // again.
            if (m_ProgramConfig.mstrSerialPortDevices!= null && m_ProgramConfig.mstrSerialPortDevices.indexOf('/') >=0)
            {
                m_ProgramConfig.mstrSerialPortDevices="";
            }
            //Load the current data link
            m_ProgramConfig.mDataLink=m_ProgramConfig.getString("Config_DataLink","NO_DATALINK");
            // Load the NTRIP client parameters
            // The system property "ntrip.server" points the default caster at another host.
            m_ProgramConfig.mstrNTRIPParaIP=m_ProgramConfig.getString("Config_NTRIPParaIP",System.getProperty("ntrip.server", "203.0.113.10"));
            // The keys read in this block must match, letter for letter, the keys the setters
            // write. Otherwise saved values would be ignored and the fallbacks used.
            m_ProgramConfig.mnNTRIPParaPort=m_ProgramConfig.mPreferences.getInt("Config_NTRIPParaPort", 2010);
            m_ProgramConfig.mstrNTRIPParaUserName=m_ProgramConfig.mPreferences.getString("Config_NTRIPParaUserName","");
            m_ProgramConfig.mstrNTRIPParaPassword=m_ProgramConfig.mPreferences.getString("Config_NTRIPParaPassword", "");
            // A never-saved mount point loads as "RTCM30", not the "" of the field initializer.
            m_ProgramConfig.mstrNTRIPParaMountPoint=m_ProgramConfig.mPreferences.getString("Config_NTRIPParaMountPoint", "RTCM30");
            // Level calibration
            m_ProgramConfig.mbIsUseAcclivitousEqualize=m_ProgramConfig.mPreferences.getBoolean("Config_IsUseAcclivitousEqualize", false);
            // Boot to connect the device automatically
            m_ProgramConfig.mbBluetoothAutoConnect=m_ProgramConfig.mPreferences.getBoolean("Config_BluetoothAutoConnect", false);
            // Boot will automatically connect to the base station
            m_ProgramConfig.mbAutoConnect=m_ProgramConfig.mPreferences.getBoolean("Config_NTRTPAutoConnect", false);

            //LanguageMode
            m_ProgramConfig.miLanguageMode=m_ProgramConfig.mPreferences.getInt("Config_LanguageMode", 0);

            //Cloud send device information
            m_ProgramConfig.mbCloudSendDevice=m_ProgramConfig.mPreferences.getBoolean("Config_CloudSendDevice", false);
            // Load the measurement parameters
            m_ProgramConfig.mnSurveyMode=m_ProgramConfig.mPreferences.getInt("Config_SurveyMode", 3);
            // Survey mode, read just above, and survey time both fall back to 3 rather than 0.
            m_ProgramConfig.mnTime=m_ProgramConfig.mPreferences.getInt("Config_SurveyTime", 3);
            m_ProgramConfig.mnEDM=m_ProgramConfig.mPreferences.getInt("Config_EDM", 0);
            m_ProgramConfig.mnRangEnhance=m_ProgramConfig.mPreferences.getInt("Config_RangEnhance", 0);;
            // A missing key gives -30 here, not the field initial value of 0.
            m_ProgramConfig.mnIPsm=m_ProgramConfig.mPreferences.getFloat("Config_IPsm",-30);
            m_ProgramConfig.mnScale=m_ProgramConfig.mPreferences.getFloat("Config_Scale", (float) 1.0);
            m_ProgramConfig.mnIElev=m_ProgramConfig.mPreferences.getFloat("Config_IElev", 0);
            m_ProgramConfig.mnFGrid=m_ProgramConfig.mPreferences.getFloat("Config_FGrid", 1);
            // A missing key gives 20 for temperature and, on the next line, 1013 for pressure,
            // instead of the zeros the fields start with.
            m_ProgramConfig.mnITemp=m_ProgramConfig.mPreferences.getFloat("Config_ITemp",20);
            m_ProgramConfig.mnIPress=m_ProgramConfig.mPreferences.getFloat("Config_IPress",1013);
            m_ProgramConfig.mnIPpm=m_ProgramConfig.mPreferences.getFloat("Config_IPpm",0);
            m_ProgramConfig.mnICorrection=m_ProgramConfig.mPreferences.getFloat("Config_ICorrection",(float) 0.14);
            m_ProgramConfig.mnIsAverage=m_ProgramConfig.mPreferences.getInt("Config_SurveyIsAverage", 0);

            // Uses the same key that setCurrentSelectMode writes, with a fallback of 5 when it was
            // never saved.
            m_ProgramConfig.mDeviceMode=m_ProgramConfig.mPreferences.getInt("Config_CurrentSelectDevice", 5);
            // Falls back to 3; the other laser and light settings below fall back to 0.
            m_ProgramConfig.mnLaserSetting=m_ProgramConfig.mPreferences.getInt("Config_LaserSetting", 3);
            m_ProgramConfig.mnLaserDownSetting=m_ProgramConfig.mPreferences.getInt("Config_LaserDownSetting", 0);
            m_ProgramConfig.mnLaserIndication=m_ProgramConfig.mPreferences.getInt("Config_LaserIndication", 0);
            m_ProgramConfig.mnLaserCentering=m_ProgramConfig.mPreferences.getInt("Config_LaserCentering", 0);
            m_ProgramConfig.mnGuidingLight=m_ProgramConfig.mPreferences.getInt("Config_GuidingLight", 0);
            m_ProgramConfig.mnCrossLight=m_ProgramConfig.mPreferences.getInt("Config_CrossLight", 0);
            m_ProgramConfig.mnBrightnessValue=m_ProgramConfig.mPreferences.getInt("Config_BrightnessValue", 0);
            m_ProgramConfig.mnCompensateState=m_ProgramConfig.mPreferences.getInt("Config_CompensateState", 0);;
            // Read from the file, but no setter in this class writes Config_Survey_Stop.
            m_ProgramConfig.mSurvey_Stop=m_ProgramConfig.mPreferences.getInt("Config_Survey_Stop", 0);
            // Falls back to 1, the same as the field initializer.
            m_ProgramConfig.mnVaState=m_ProgramConfig.mPreferences.getInt("Config_VaState", 1);

            // From here the private helpers are used. They read the same file with the same
            // fallback semantics as the direct calls above.
            m_ProgramConfig.isMixConnected=m_ProgramConfig.getBoolean("Config_Mix_Connected",false);
            // A string fallback is used because the channel is stored and returned as text.
            m_ProgramConfig.zigbeeChannel=m_ProgramConfig.getString("ZIGBEE_CHANNEL","0b");
            m_ProgramConfig.zigbeePANID=m_ProgramConfig.getString("ZIGBEE_PANID","");
            m_ProgramConfig.zigbeeWebAddr=m_ProgramConfig.getString("ZIGBEE_WebAddress","");
            m_ProgramConfig.zigbeeAimAddr=m_ProgramConfig.getString("ZIGBEE_TargetAddress","");

            m_ProgramConfig.showParamSet=m_ProgramConfig.getBoolean("Config_Show_Param_Set",false);
            m_ProgramConfig.registerDate=m_ProgramConfig.getString("Config_Register_Date","20120101");
            m_ProgramConfig.authorized=m_ProgramConfig.getBoolean("Config_Authorized",false);
            // Android R and newer get 50, older versions 100. The value applies only when
            // Config_atr_speed has never been written.
            int defaultSpeed=100;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                defaultSpeed=50;
            m_ProgramConfig.atrDemoSpeed=m_ProgramConfig.getInteger("Config_atr_speed",defaultSpeed);
            m_ProgramConfig.gnssVersion=m_ProgramConfig.getString("Config_GNSS_Version","");
            m_ProgramConfig.prismSelected=m_ProgramConfig.getInteger("Config_Prism_Selected",0);
            m_ProgramConfig.isMonitorMode=m_ProgramConfig.getBoolean("Config_Monitor_Mode",false);
            m_ProgramConfig.isDisTest=m_ProgramConfig.getBoolean("Config_Distance_Test",false);


            // -1 marks "never written" for the three laser commissioning values.
            m_ProgramConfig.psLowPower=m_ProgramConfig.getInteger("Config_PS_Laser_Commissioning_Low_Power",-1);
            m_ProgramConfig.psHighPower=m_ProgramConfig.getInteger("Config_PS_Laser_Commissioning_High_Power",-1);
            m_ProgramConfig.psPointCount=m_ProgramConfig.getInteger("Config_PS_Laser_Commissioning_Point_Count",-1);
        }
        // On every call after the first, this returns the already loaded instance without touching
        // the file.
        return m_ProgramConfig;
    }

    /**
     * These four read helpers return the stored value or the given fallback. They cache nothing
     * and do not change any field.
     */
    private boolean getBoolean(String key,boolean value)
    {
        return mPreferences.getBoolean(key,value);
    }

    private float getFloat(String key,float value)
    {
        return mPreferences.getFloat(key,value);
    }

    private int getInteger(String key,int value)
    {
        return mPreferences.getInt(key,value);
    }

    private String getString(String key,String value)
    {
        return mPreferences.getString(key,value);
    }

    /**
     * These four write helpers each open an editor for one key and call apply. The in-memory map
     * updates at once and the disk write happens in the background. Setters that call commit
     * instead write synchronously on the calling thread.
     */
    private void setBoolean(String key,boolean value)
    {
        final SharedPreferences.Editor editor= mPreferences.edit();
        editor.putBoolean(key,value);
        editor.apply();
    }

    private void setFloat(String key,float value)
    {
        final SharedPreferences.Editor editor= mPreferences.edit();
        editor.putFloat(key,value);
        editor.apply();
    }

    private void setInteger(String key,int value)
    {
        final SharedPreferences.Editor editor= mPreferences.edit();
        editor.putInt(key,value);
        editor.apply();
    }

    private void setString(String key,String value)
    {
        final SharedPreferences.Editor editor= mPreferences.edit();
        editor.putString(key,value);
        editor.apply();
    }

//endregion

    //region 设置字段
    //设置是否启用校平台
    public void SetIsUseAcclivitousEqualize(boolean mbIsUseAcclivitousEqualize) {
        // The field changes before the write, so getters return the new value even if commit's
        // disk write fails. commit's boolean result is not checked.
        this.mbIsUseAcclivitousEqualize = mbIsUseAcclivitousEqualize;
        SharedPreferences.Editor edit=mPreferences.edit();
        edit.putBoolean("Config_IsUseAcclivitousEqualize",mbIsUseAcclivitousEqualize);
        edit.commit();
    }
    //设置蓝牙自动连接
    public void SetBluetoothAutoConnect(Boolean valBluetoothAutoConnect) {
        // The Boolean argument must not be null, because assigning it to the boolean field unboxes
        // it and throws NullPointerException. The same holds for the other setters that take
        // Boolean.
        mbBluetoothAutoConnect = valBluetoothAutoConnect;
        SharedPreferences.Editor edit=mPreferences.edit();
        edit.putBoolean("Config_BluetoothAutoConnect",valBluetoothAutoConnect );
        edit.commit();
    }


    //设置NTRIP客户端是否启动自动连接
    public void SetNTRIPAutoConnect(Boolean valBluetoothAutoConnect) {
        mbAutoConnect = valBluetoothAutoConnect;
        SharedPreferences.Editor edit=mPreferences.edit();
        // The key is written exactly as GetInstance reads it. Changing the spelling in only one of
        // the two places would make this setting fall back to false on the next start.
        edit.putBoolean("Config_NTRTPAutoConnect",valBluetoothAutoConnect );
        edit.commit();
    }
    //设置全局ntrip客户端参数
    public void  SetNTRIPPara(String strIP,int nPort,String strUserName,String strPassword,String strMountPoint) {
        // All five values go into one editor and are saved by a single apply, so the caster
        // settings are stored together instead of key by key.
        SharedPreferences.Editor edit=mPreferences.edit();
        edit.putString("Config_NTRIPParaIP",strIP);
        edit.putInt("Config_NTRIPParaPort",nPort);
        edit.putString("Config_NTRIPParaUserName",strUserName);
        edit.putString("Config_NTRIPParaPassword",strPassword);
        edit.putString("Config_NTRIPParaMountPoint",strMountPoint);
        edit.apply();
        // The fields are updated after apply is queued. apply changes the shared in-memory map
        // immediately, so readers of the file and of these fields both see the new values at once.
        mstrNTRIPParaIP=strIP;
        mnNTRIPParaPort=nPort;
        mstrNTRIPParaUserName=strUserName;
        mstrNTRIPParaPassword=strPassword;
        mstrNTRIPParaMountPoint=strMountPoint;
    }

    //设置主机云连接
    public void SetCloudSendDevice(Boolean valCloudSendDevice)
    {
        mbCloudSendDevice = valCloudSendDevice;
        SharedPreferences.Editor edit=mPreferences.edit();
        edit.putBoolean("Config_CloudSendDevice",valCloudSendDevice);
        edit.commit();
    }
    //获取是否启用校平台
    public boolean IsUseAcclivitousEqualize()
    {
        // Returns the cached field. It reflects the last setter call or the value loaded by
        // GetInstance.
        return mbIsUseAcclivitousEqualize;
    }
    //获取蓝牙是否自动连接
    public Boolean IsBluetoothAutoConnect()
    {
        return mbBluetoothAutoConnect;
    }
    //是否启用了ntrip客户端
    public Boolean IsNTRIPAutoConnect()
    {
        return mbAutoConnect;
    }
    public Boolean IsCloudSendDevice()
    {
        return mbCloudSendDevice;
    }
    //获取通信连接类型
    public int getConnectionType() {
        // 0 is serial, 1 Bluetooth, 2 Wi-Fi. Any other value is treated as serial by
        // getDevicesName.
        return miConnectionTeledataType;
    }
    //设置通信连接类型
    public void setConnectionType(int type) {
        // Call this before setDevicesName when switching links. setDevicesName stores the name in
        // the slot chosen by the current type.
        miConnectionTeledataType = type;
        setInteger("Config_ConnectionTeledataType",type);
    }

    /**
     * Type 1 returns the Bluetooth name and type 2 the Wi-Fi name as stored. Type 0 and every
     * other type use the serial name. An empty serial name gives ttyS1 at 38400 baud when isRobot is true, and at 115200
     * otherwise.
     */
    public String getDevicesName()
    {
        if (miConnectionTeledataType==0)
        {
            // isRobot is asked on every call, so the fallback baud rate follows its current answer
            // rather than one fixed at load time.
            if (ControlDataSourceGlobalUtil.isRobot()){
                if (mstrSerialPortDevices.isEmpty()){
                    return "ttyS1:38400";
                }

                return mstrSerialPortDevices;
            }else {

                if (mstrSerialPortDevices.isEmpty()){
                    return "ttyS1:115200";
                }
                return mstrSerialPortDevices;
            }

        }
        else if (1==miConnectionTeledataType)
        {
            // Returned as stored. This is "" when no Bluetooth name was ever saved, with no
            // fallback.
            return mstrBlueToothDevices;
        }
        else if (2==miConnectionTeledataType)
        {
            // Returned as stored. This is "" when no Wi-Fi name was ever saved, with no fallback.
            return mstrWifiDevices;
        }
        else
        {
            // This branch repeats the type-0 logic, so an unknown type still yields a usable
            // serial name.
            if (ControlDataSourceGlobalUtil.isRobot()){
                if (mstrSerialPortDevices.isEmpty()){
                    return "ttyS1:38400";
                }
                return mstrSerialPortDevices;
            }else {
                if (mstrSerialPortDevices.isEmpty()){
                    return "ttyS1:115200";
                }
                return mstrSerialPortDevices;
            }

        }
    }
    //设置仪器名,类型 0串口 1蓝牙 2WIFI
    public void setDevicesName(String DevicesName)
    {
        // Only types 0, 1 and 2 are stored. For any other type the name is dropped, although
        // getDevicesName still reads the serial name for those types.
        if(miConnectionTeledataType==0)
        {
            // Both the field and the key change, so this call and the next process start agree on
            // the name.
            mstrSerialPortDevices=DevicesName;
            setString("Config_SerialPortDevices",DevicesName);
        }
        else if(1==miConnectionTeledataType)
        {
            mstrBlueToothDevices=DevicesName;
            setString("Config_BlueToothDevices",DevicesName);
        }
        else if(2==miConnectionTeledataType)
        {
            mstrWifiDevices=DevicesName;
            setString("Config_WifiDevices",DevicesName);
        }

    }
    //获取当前选择的数据链
    public String GetCurDataLink()
    {
        // Holds "NO_DATALINK" when Config_DataLink was never written.
        return mDataLink;
    }
    //配置当前选择的附属数据链
    public void SetCurDataLink(String strDataLink)
    {
        // Saved through the apply helper, so the disk write finishes in the background.
        mDataLink=strDataLink;
        setString("Config_DataLink",strDataLink);
    }
    //获取NTRIPParaIP
    public String GetNTRIPParaIP()
    {
        // Returns the loaded or last set address. When nothing is stored, GetInstance uses the
        // ntrip.server system property and otherwise its built-in address.
        return mstrNTRIPParaIP;
    }
    public String GetNTRIPParaMountPoint()
    {
        return mstrNTRIPParaMountPoint;
    }
    public String GetNTRIPParaPassword()
    {
        return mstrNTRIPParaPassword;
    }
    public int GetNTRIPParaPort()
    {
        return mnNTRIPParaPort;
    }
    public String GetNTRIPParaUserName()
    {
        return mstrNTRIPParaUserName;
    }

    //获取当前语言模式
    public int getLanguageMode() {
        return miLanguageMode;
    }
    //设置当前语言模式
    public void setLanguageMode(int type) {
        // Saved with commit, so the write happens synchronously on the calling thread.
        miLanguageMode = type;
        SharedPreferences.Editor edit=mPreferences.edit();
        edit.putInt("Config_LanguageMode",type );
        edit.commit();
    }


    //获取测量模式
    public int getSurveyMode() {
        return mnSurveyMode;
    }
    //设置测量模式
    public void setSurveyMode(int type) {
        mnSurveyMode = type;
        SharedPreferences.Editor edit=mPreferences.edit();
        edit.putInt("Config_SurveyMode",type );
        edit.commit();
    }

    //获取测量时间
    public int getSurveyTime() {
        return mnTime;
    }


    //设置测量时间
    public void setSurveyTime(int type) {
        mnTime = type;
        SharedPreferences.Editor edit=mPreferences.edit();
        edit.putInt("Config_SurveyTime",type );
        edit.commit();
    }

    //获取测距模式

    public int getEDM() {
        return mnEDM;
    }

    //设置测距模式
    public void setEDM(int type) {
        mnEDM = type;
        SharedPreferences.Editor edit=mPreferences.edit();
        edit.putInt("Config_EDM",type );
        edit.commit();
    }


    /**
     * Holds -30 after loading when Config_IPsm was never saved.
     */
    public float getIPsm() {
        return mnIPsm;
    }

    public void setIPsm(float type) {
        mnIPsm = type;
        SharedPreferences.Editor edit=mPreferences.edit();
        edit.putFloat("Config_IPsm",type );
        edit.commit();
    }
    //获取比例系数
    public float getScale()
    {
        return mnScale;
    }
    //设置比例系数
    public void setScale(float type)
    {
        mnScale = type;
        SharedPreferences.Editor edit=mPreferences.edit();
        edit.putFloat("Config_Scale",type );
        edit.commit();
    }
    //获取仪器高
    public float getIElev() {
        return mnIElev;
    }
    //设置仪器高
    public void setIElev(float type)
    {
        mnIElev = type;
        SharedPreferences.Editor edit=mPreferences.edit();
        edit.putFloat("Config_IElev",type );
        edit.commit();
    }
    //获取网格系数
    public float getFGrid()
    {
        return mnFGrid;
    }
    //设置网格系数
    public void setFGrid(float type)
    {
        mnFGrid = type;
        SharedPreferences.Editor edit=mPreferences.edit();
        edit.putFloat("Config_FGrid",type );
        edit.commit();
    }
    //获取温度
    public float getITemp()
    {
        return mnITemp;
    }
    //设置温度
    public void setITemp(float type)
    {
        mnITemp = type;
        // Unlike its neighbours, this setter goes through the setFloat helper and so saves with
        // apply.
        setFloat("Config_ITemp",type);
    }
    //获取气压
    public float getIPress()
    {
        return mnIPress;
    }
    //设置气压
    public void setIPress(float type)
    {
        mnIPress = type;
        SharedPreferences.Editor edit=mPreferences.edit();
        edit.putFloat("Config_IPress",type );
        edit.commit();
    }

    //获取大气改正ppm
    public float getIPpm()
    {
        return mnIPpm;
    }
    //设置大气改正ppm
    public void setIPpm(float type)
    {
        mnIPpm = type;
        SharedPreferences.Editor edit=mPreferences.edit();
        edit.putFloat("Config_IPpm",type );
        edit.commit();
    }
    public float getICorrection()
    {
        return mnICorrection;
    }
    public void setICorrection(float type)
    {
        mnICorrection = type;
        SharedPreferences.Editor edit=mPreferences.edit();
        edit.putFloat("Config_ICorrection",type );
        edit.commit();
    }
    /**
     * Returns the value written by setIsAverage under the key Config_SurveyIsAverage.
     */
    public int getSuryveyCalAverage()
    {
        return mnIsAverage;
    }
    //设置是否平均
    public void setIsAverage(int type)
    {
        mnIsAverage = type;
        SharedPreferences.Editor edit=mPreferences.edit();
        edit.putInt("Config_SurveyIsAverage",type );
        edit.commit();
    }


    //激光向下对点器
    public int getLaserSetting()
    {
        return mnLaserSetting;
    }

    //激光向下对点器
    public void setLaserSetting(int type)
    {
        mnLaserSetting = type;
        SharedPreferences.Editor edit=mPreferences.edit();
        edit.putInt("Config_LaserSetting",type );
        edit.commit();
    }

    public boolean getAutoCollimation()
    {
        // Reads the file on each call and falls back to false when the key is absent. The
        // mnAutoCollimation field is not consulted.
        return  mPreferences.getBoolean("Config_AutoCollimation",false);
    }


    public void setAutoCollimation(boolean type)
    {
        mnAutoCollimation = type;
        SharedPreferences.Editor edit=mPreferences.edit();
        edit.putBoolean("Config_AutoCollimation",type );
        edit.commit();
    }

    //下对点激光器
    public int getLaserDownSetting()
    {
        return mnLaserDownSetting;
    }
    //下对点激光器
    public void setLaserDownSetting(int type)
    {
        mnLaserDownSetting = type;
        SharedPreferences.Editor edit=mPreferences.edit();
        edit.putInt("Config_LaserDownSetting",type );
        edit.commit();
    }
    // 激光光斑
    public int  getLaserIndication()
    {
        return  mnLaserIndication;
    }
    // 激光光斑
    public void setLaserIndication(int type)
    {
        mnLaserIndication = type;
        SharedPreferences.Editor edit=mPreferences.edit();
        edit.putInt("Config_LaserIndication",type );
        edit.commit();
    }
    // 脉冲激光对中
    public int getLaserCentering()
    {
        return mnLaserCentering;
    }
    // 脉冲激光对中
    public void setLaserCentering(int type)
    {
        mnLaserCentering = type;
        SharedPreferences.Editor edit=mPreferences.edit();
        edit.putInt("Config_LaserCentering",type );
        edit.commit();
    }


    public int getBrightnessValue()
    {
        return mnBrightnessValue;
    }
    public void setBrightnessValue(int type)
    {
        mnBrightnessValue = type;
        SharedPreferences.Editor edit=mPreferences.edit();
        edit.putInt("Config_BrightnessValue",type );
        edit.commit();
    }

    public int getCompensateState()
    {
        return mnCompensateState;
    }
    public void setCompensateState(int type)
    {
        mnCompensateState = type;
        SharedPreferences.Editor edit=mPreferences.edit();
        edit.putInt("Config_CompensateState",type );
        edit.commit();
    }


    //引导光
    public int getGuidingLight()
    {
        return mnGuidingLight;
    }
    //引导光
    public void setGuidingLight(int type)
    {
        mnGuidingLight = type;
        // Saved with apply through the setInteger helper, unlike the commit used by the other
        // light settings.
        setInteger("Config_GuidingLight",type);
    }



    //十字丝
    public int getCrossLight()
    {
        return mnCrossLight;
    }
    //十字丝
    public void setCrossLight(int type)
    {
        mnCrossLight = type;
        SharedPreferences.Editor edit=mPreferences.edit();
        edit.putInt("Config_CrossLight",type );
        edit.commit();
    }

    public int getRangEnhance() {
        return mnRangEnhance;
    }

    public void setRangEnhance(int type)
    {
        mnRangEnhance = type;
        SharedPreferences.Editor edit=mPreferences.edit();
        edit.putInt("Config_RangEnhance",type );
        edit.commit();
    }


    public int getCurentSelectMode() {
        return mDeviceMode;
    }

    /**
     * The key is written before the field. getCurentSelectMode returns the new value once this
     * method returns.
     */
    public void setCurrentSelectMode(int type) {
        SharedPreferences.Editor edit=mPreferences.edit();
        edit.putInt("Config_CurrentSelectDevice",type );
        edit.commit();
        mDeviceMode= type;
    }

    /**
     * Not cached: each call reads CustomSelectMode from the file and gives 0 when it has never
     * been set.
     */
    public  int getCustomSelectMode()
    {
        final String key="CustomSelectMode";
        return mPreferences.getInt(key,0);
    }

    //设置选择模式
    public void setCustomSelectMode(int type)
    {
        final String key="CustomSelectMode";
        final SharedPreferences.Editor editor= mPreferences.edit();
        editor.putInt(key,type);
        editor.commit();
    }

    public int geSurvey_Stop() {
        return mSurvey_Stop;
    }

    /**
     * Changes memory only. The next process loads Config_Survey_Stop again, which this class never
     * writes.
     */
    public void setSurvey_Stop(int type) {
        mSurvey_Stop = type;
    }

    public int getVaState() {
        return mnVaState;
    }

    public void setVaState(int value) {
        mnVaState = value;
        SharedPreferences.Editor edit=mPreferences.edit();
        edit.putInt("Config_VaState",value );
        edit.commit();
    }

    /**
     * Builds a new array on each call, so changing the returned array does not affect the fields.
     * The order is GGA, GSV, GSA, matching the parameters of setFrequencySetting.
     */
    public String[] getFrequencySetting() {
        return new String[]{frequencyGga, frequencyGsv, frequencyGsa};
    }

    public void setFrequencySetting(String gga, String gsv, String gsa) {
        frequencyGga = gga;
        frequencyGsv = gsv;
        frequencyGsa = gsa;
    }

    /**
     * The value is stored as text. A missing key reads as "0" and gives 0.0; an empty string gives
     * NaN; otherwise, for example, "-0.03" gives -0.03. Text that parseDouble cannot read throws
     * NumberFormatException to the caller.
     */
    public double getPlusConstanceNo()
    {
        final String key="Config_PlusConstanceNo";
        String data= mPreferences.getString(key,"0");
        if (data.isEmpty()) return Double.NaN;
        return Double.parseDouble(data);
    }

    /**
     * The text is stored unchecked, so a bad value fails only later, when the matching getter
     * parses it.
     */
    public void setPlusConstanceNo(String value) {
        final String key="Config_PlusConstanceNo";
        SharedPreferences.Editor edit=mPreferences.edit();
        edit.putString(key,value );
        edit.commit();
    }

    /**
     * Follows the same parse rules as getPlusConstanceNo, under the key Config_PlusConstancePrime.
     */
    public double getPlusConstancePrime()
    {
        final String key="Config_PlusConstancePrime";
        String data= mPreferences.getString(key,"0");
        if (data.isEmpty()) return Double.NaN;
        return Double.parseDouble(data);
    }

    public void setPlusConstancePrime(String value)
    {
        final String key="Config_PlusConstancePrime";
        SharedPreferences.Editor edit=mPreferences.edit();
        edit.putString(key,value );
        edit.commit();
    }

    /**
     * Follows the same parse rules, under the key Config_PlusConstanceReflecting.
     */
    public double getPlusConstanceReflecting()
    {
        final String key="Config_PlusConstanceReflecting";
        String data= mPreferences.getString(key,"0");
        if (data.isEmpty()) return Double.NaN;
        return Double.parseDouble(data);
    }

    public void setPlusConstanceReflecting(String value)
    {
        final String key="Config_PlusConstanceReflecting";
        SharedPreferences.Editor edit=mPreferences.edit();
        edit.putString(key,value );
        edit.commit();
    }

    /**
     * Follows the same parse rules, under the key Config_MultiConstanceNo.
     */
    public double getMultiConstanceNo()
    {
        final String key="Config_MultiConstanceNo";
        String data=mPreferences.getString(key,"0");
        if (data.isEmpty()) return Double.NaN;
        return Double.parseDouble(data);
    }

    public void setMultiConstanceNo(String value)
    {
        final String key="Config_MultiConstanceNo";
        SharedPreferences.Editor edit=mPreferences.edit();
        edit.putString(key,value );
        edit.commit();
    }

    /**
     * Follows the same parse rules, under the key Config_MultiConstancePrime.
     */
    public double getMultiConstancePrime()
    {
        final String key="Config_MultiConstancePrime";
        String data=mPreferences.getString(key,"0");
        if (data.isEmpty()) return Double.NaN;
        return Double.parseDouble(data);
    }

    public void setMultiConstancePrime(String value)
    {
        final String key="Config_MultiConstancePrime";
        SharedPreferences.Editor edit=mPreferences.edit();
        edit.putString(key,value );
        edit.commit();
    }

    /**
     * Follows the same parse rules, under the key Config_MultiConstanceReflecting.
     */
    public double getMultiConstanceReflecting()
    {
        final String key="Config_MultiConstanceReflecting";
        String data=mPreferences.getString(key,"0");
        if (data.isEmpty()) return Double.NaN;
        return Double.parseDouble(data);
    }

    public void setMultiConstanceReflecting(String value)
    {
        final String key="Config_MultiConstanceReflecting";
        SharedPreferences.Editor edit=mPreferences.edit();
        edit.putString(key,value );
        edit.commit();
    }

    /**
     * The coordinate is stored as a float and widened on return, so only about seven significant
     * digits survive. For example, 116.3974523 reads back close to 116.39745. A missing key gives
     * 0.0.
     */
    public double getLastLongitude(){
        final String key="Config_LastL";
        return mPreferences.getFloat(key,0);
    }

    public double getLastLatitude(){
        final String key="Config_LastB";
        return mPreferences.getFloat(key,0);
    }

    /**
     * Latitude (B) comes first and longitude (L) second. Setting Config_hasOnlineBL to true is
     * what lets isAllowOnlineReg return true on later starts.
     */
    public void setLastBL(double lastB,double lastL)
    {
        final SharedPreferences.Editor edit=mPreferences.edit();
        edit.putBoolean("Config_hasOnlineBL",true);
        edit.putFloat("Config_LastB",(float)lastB);
        edit.putFloat("Config_LastL",(float)lastL);
        edit.commit();
    }

    /**
     * Nothing is cached here: getEnduranceInterval reads the stored key on each call, giving 0
     * when it is unset.
     */
    public void setEnduranceInterval(int second){
        final SharedPreferences.Editor edit=mPreferences.edit();
        edit.putInt("EnduranceInterval",second);
        edit.apply();
    }

    public int getEnduranceInterval(){
        return mPreferences.getInt("EnduranceInterval",0);
    }

    public boolean isMixConnected() {
        return isMixConnected;
    }

    /**
     * This setter and the remaining ones through setPsPointCount update their field and save
     * through the apply helpers.
     */
    public void setMixConnected(boolean mixConnected) {
        isMixConnected = mixConnected;
        setBoolean("Config_Mix_Connected",mixConnected);
    }

    public String getZIGBEEChannel() {
        return zigbeeChannel;
    }

    /**
     * The channel is kept as a string exactly as given. No format is checked before it is saved.
     */
    public void setZIGBEEChannel(String value) {
        this.zigbeeChannel = value;
        setString("ZIGBEE_CHANNEL",value);
    }

    public String getZIGBEEPanID() {
        return zigbeePANID;
    }

    public void setZIGBEEPanID(String value) {
        this.zigbeePANID = value;
        setString("ZIGBEE_PANID",value);
    }

    public String getZIGBEEWebAddress() {
        return zigbeeWebAddr;
    }

    public void setZIGBEEWebAddress(String value) {
        this.zigbeeWebAddr = value;
        setString("ZIGBEE_WebAddress",value);
    }

    public String getZIGBEETargetAddress() {
        return zigbeeAimAddr;
    }

    public void setZIGBEETargetAddress(String value) {
        this.zigbeeAimAddr = value;
        setString("ZIGBEE_TargetAddress",value);
    }

    public boolean showParamSet() {
        return showParamSet;
    }

    public void setShowParamSet(boolean showParamSet) {
        this.showParamSet = showParamSet;
        setBoolean("Config_Show_Param_Set",showParamSet);
    }

    /**
     * Only the first call on an instance can return true; every later call returns false at once.
     * On the very first run, Config_OnlineRegFirst is absent, so this returns true and stores
     * false. On later process starts, it returns whether setLastBL has ever saved a position.
     */
    public boolean isAllowOnlineReg(){
        if (!mbFirstAllow)
            return false;
        mbFirstAllow=false;
        // The flag is read before being overwritten, so the true fallback is seen only when the
        // key has never been stored.
        final boolean first=mPreferences.getBoolean("Config_OnlineRegFirst",true);
        final SharedPreferences.Editor edit=mPreferences.edit();
        edit.putBoolean("Config_OnlineRegFirst",false);
        // Written synchronously, so even if the app stops right after, the next start does not
        // treat itself as the first run again.
        edit.commit();
        if (first)
            return true;
        return mPreferences.getBoolean("Config_hasOnlineBL",false);
    }

    public String getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(String registerDate) {
        this.registerDate = registerDate;
        setString("Config_Register_Date",registerDate);
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
        setBoolean("Config_Authorized",authorized);
    }

    /**
     * Returns the value loaded in GetInstance, whose fallback depends on the Android version, or
     * the last value passed to setAtrSpeed.
     */
    public int getAtrSpeed() {
        return atrDemoSpeed;
    }

    public void setAtrSpeed(int atrSpeed) {
        this.atrDemoSpeed = atrSpeed;
        setInteger("Config_atr_speed",atrSpeed);
    }

    public String getGNSSVersion() {
        return gnssVersion;
    }

    public void setGNSSVersion(String gnssVersion) {
        this.gnssVersion = gnssVersion;
        setString("Config_GNSS_Version",gnssVersion);
    }

    public int getPrismSelected() {
        return prismSelected;
    }

    public void setPrismSelected(int prismSelected) {
        this.prismSelected = prismSelected;
        setInteger("Config_Prism_Selected",prismSelected);
    }

    public boolean isMonitorMode() {
        return isMonitorMode;
    }

    public void setMonitorMode(boolean monitorMode) {
        isMonitorMode = monitorMode;
        setBoolean("Config_Monitor_Mode",monitorMode);
    }

    public boolean isDisTest() {
        return isDisTest;
    }

    public void setDisTest(boolean disTest) {
        isDisTest = disTest;
        setBoolean("Config_Distance_Test",disTest);
    }

    /**
     * Returns -1 until a value has been stored, matching the fallback used at load time.
     */
    public int getPsLowPower() {
        return psLowPower;
    }

    public void setPsLowPower(int psLowPower) {
        this.psLowPower = psLowPower;
        setInteger("Config_PS_Laser_Commissioning_Low_Power",psLowPower);
    }

    public int getPsHighPower() {
        return psHighPower;
    }

    public void setPsHighPower(int psHighPower) {
        this.psHighPower = psHighPower;
        setInteger("Config_PS_Laser_Commissioning_High_Power",psHighPower);
    }

    public int getPsPointCount() {
        return psPointCount;
    }

    public void setPsPointCount(int psPointCount) {
        this.psPointCount = psPointCount;
        setInteger("Config_PS_Laser_Commissioning_Point_Count",psPointCount);
    }

    /**
     * Read from the file on each call; setAdjustValues saves it with commit.
     */
    public boolean isSetAdjustValues(){
         return mPreferences.getBoolean("isSetAdjustValues",false);
    }

    public void setAdjustValues(boolean isSetAdjustValues){
        final SharedPreferences.Editor editor= mPreferences.edit();
        editor.putBoolean("isSetAdjustValues",isSetAdjustValues);
        editor.commit();
    }

    public boolean getLastLock() {
        return lastLock;
    }

    /**
     * Kept in memory only, so it resets to false in every new process.
     */
    public void setLastLock(boolean lastLock) {
        this.lastLock = lastLock;
    }
    //endregion

}
