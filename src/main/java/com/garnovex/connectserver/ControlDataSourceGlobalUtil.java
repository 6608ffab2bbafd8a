/*
 * Holds process-wide settings in static fields and supplies helpers used across the app: request
 * codes and extras keys for activity results, wait times, version strings, locale setup, hex and
 * hash formatting, and view sizing. judgeMachineType reads the build display string and the
 * registered machine ID, sets the board, robot, keyboard, mix and language flags, and then calls
 * refreshSerialPort to derive the port strings from those flags. All of this is shared mutable
 * state read through the getters. judgeMachineType therefore has to run before anything reads it,
 * including the first version-name call, which fixes registerName once from isAndroid11.
 */
package com.garnovex.connectserver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.peldeno.serverlibray.R;
import com.peldeno.survey.Parmas;
import com.garnovex.register.RegisterManage;
import com.garnovex.template.SelectTemplateActivity;
import com.garnovex.util.XJNotificationExtend;

import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ControlDataSourceGlobalUtil {	

	public final static int CURRENT_SELECT_DEVICE_RUIDE=0;	
	public final static int CURRENT_SELECT_DEVICE_TOPCON=1;	
	public final static int CURRENT_SELECT_DEVICE_SOKKIA=2;	
	public final static int CURRENT_SELECT_DEVICE_LEICA=3;	
	public final static int CURRENT_SELECT_DEVICE_NIKON=4;
	public final static int CURRENT_SELECT_DEVICE_ANDROID=5;
	public final static int CURRENT_SELECT_DEVICE_ANDROID_2=6;
	public static int THEME = R.style.Theme_Originaltheme;
	
    /**
     * Filled lazily by initRegisterName on the first version-name call and appended after the
     * version number.
     */
    public static String registerName = "";
	
	/**
	 * Both prefixes are matched against Build.DISPLAY. The plus string itself starts with the
	 * plain one, so judgeMachineType has to test the plus prefix first.
	 */
	public static final String new_boot_system = "CT2-B";
	public static final String new_plus_system = "CT2-Bplus";

    /**
     * All of these board and feature flags stay false until judgeMachineType assigns them.
     */
    public static boolean isNewBoot = false;
	public static boolean isPlusBoot = false;
	public static boolean isSuperRobot = false;
	public static boolean isRobot = false;
	private static boolean isNewCompensator = false;
    // 是否为全键盘
    public static boolean isFullKeyboard = false; //指手机具有全键盘的特性
	public static boolean isCustomFullKeyboard = false; //指全键盘的按键被定制为自己的功能
	public static boolean isMix = false;
	public static boolean isForeign = false;
	public static boolean isOnlyChinese = false;
	public static boolean isLowTemperatureRobot = false;
	public static String app_name = "android_tserver";


	public static Parmas p = null;
	
	private static String app_version = null;
	/**
	 * Returned unchanged by getProviderURI.
	 */
	private static String providerURI = "com.garnovex.totalStationServer";	
	
	public static int app_identifier = -1;

	public static XJNotificationExtend s_NotificationExtend=new XJNotificationExtend();
	
	//时间转换
	public static int once_wait_time=3000;
	/**
	 * These are computed once, when the class is initialised, from the starting value of
	 * once_wait_time: 12000, 62000 and 18000. Assigning once_wait_time later does not update them.
	 */
	public static int connect_device_wait_time=once_wait_time*4;
	public static int accept_point_wait_time=once_wait_time*20+2000;
	public static int wifi_list_wait_time=once_wait_time*6;
	
	//命令状态
	public static int command_failed=-1;
	/**
	 * Status values for a command, from -1 for failed up to 2 for success.
	 */
	public static int command_none=0;
	public static int command_wait=1;
	public static int command_success=2;
	
	//startActivityForResult 用的常量跟相关数据常量
	public static int code_main_select_blue_item=300;
	/**
	 * Extras keys paired with code_main_select_blue_item when an activity result is returned.
	 */
	public static String main_select_blue_item_name = "BlueEquiSelectItemName";
	public static String main_select_blue_item_address = "BlueEquiSelectItemAddress";
	
	public static int code_main_select_wifi_item=500;
	public static String main_select_wifi_item = "WifiEquiSelectItem";
	public static String main_select_wifi_item_index = "WifiEquiSelectItemIndex";
	
	public static int code_main_select_change_language=700;
	public static String main_language_changed = "LanguageChanged";
	
	public static int code_main_equipment_type_select=100;
	public static String main_sequipment_type_select_index = "EquipmentTypeSelectIndex";
	
	public static int code_main_connection_type_select=101;
	public static String main_connection_type_select_index = "ConnectionTypeSelectIndex";
	
	public static int code_main_device_list_select=102;
	public static int code_main_linker_list_select=103;
	//模板
	public static int code_main_template_select=10000;
	public static String main_template_select_index = "TemplateSelectIndex";
	public static String main_template_list_data = "TemplateListData";
	public static String main_template_title = "TemplateTitle";
	
	//url	
	public static String url_checkversion="http://203.0.113.10:2011/p4/index.php?s=/home/addons/execute/_addons/AppUpdateControl/_controller/AppUpdateControl/_action/getNeedUpdateInfo";
	public static String url_downfile="http://203.0.113.10:2011/p4/index.php?s=/home/addons/execute/_addons/AppUpdateControl/_controller/AppUpdateControl/_action/downFile";
	public static String url_feedback="http://203.0.113.10:2011/p4/index.php?s=/home/addons/execute/_addons/AppUpdateControl/_controller/AppUpdateControl/_action/submitFeedBackInfo";
	public static String url_submitdump="http://203.0.113.10:2011/p4/index.php?s=/home/addons/execute/_addons/AppUpdateControl/_controller/AppUpdateControl/_action/submitDumpInfo";
	public static String url_helper="http://203.0.113.10:2011/p4/index.php?s=/home/Addons/execute/_addons/AppUpdateControl/_controller/AppUpdateControl/_action/showHelper/app_name/android_gpsdevice";
	
	//语言
	private static Locale Locale_Russia=new Locale("RU", "ru", "");
	private static Locale Locale_Spanish=new Locale("ES", "es", "");
	private static Locale Locale_Korean=new Locale("KR", "kr", "");
	private static Locale Locale_Magyar=new Locale("HU", "hu", "");

	private static boolean isPowerOn = false;

	private static String serialHardware = "ttyMT3:115200";
	private static String serialLeica = "ttyXRM0:9600";

	public static String motorVersion = "";
    public static String atrVersion = "";
	/**
	 * 自动对焦粗对焦偏移量
	 */
	public static int calibrationX = 0;
	public static int calibrationY = 0;

	/**
	 *  校准偏移量
	 */
	public static int calibrationWriteX = 0;
	public static int calibrationWriteY = 0;

	private static boolean isOpenLaser = false;

	private static boolean isLaserDown = false;

	//设置ListView的高度
	public static void ReCalListViewHeightBasedOnChildren(ListView mGridView) {  
       if (mGridView == null) {  
           return;  
       }  
       ListAdapter listAdapter = mGridView.getAdapter();  
       if (listAdapter == null)  
           return;  
       int totalHeight = 0;  
       for (int i = 0; i < listAdapter.getCount(); i++) {  
           View listItem = listAdapter.getView(i, null, mGridView);  
           listItem.measure(0, 0);  
           totalHeight += listItem.getMeasuredHeight();  
       }  
       mGridView.getLayoutParams().height = totalHeight+ (mGridView.getDividerHeight() * (listAdapter.getCount() - 1));
	 }
	
	public static int px2dip(Context context, float pxValue) {   
	    final float scale = context.getResources().getDisplayMetrics().density;   
	    // Adding 0.5 before the int cast rounds positive results to the nearest whole value.
	    // Example: 25 px at density 1.5 gives 16.67 + 0.5, which is 17.
	    return (int) (pxValue / scale + 0.5f);   
	}   
	
	public static int dip2px(Context context, float dpValue) {   
	    // Example: 10 dp at density 1.5 gives 15 + 0.5 = 15.5, which truncates to 15.
	    final float scale = context.getResources().getDisplayMetrics().density;   
	    return (int) (dpValue * scale + 0.5f);   
	}
	
	//获得程序版本
	public static String getAppVersion(Context context){
		// The version name is read from the package manager only once and then cached in
		// app_version. If the package lookup fails, the fixed string 0.0.000000 is cached instead.
		if(app_version==null){
			PackageManager manager = context.getPackageManager();  
	        PackageInfo info;
			try {
				info = manager.getPackageInfo(context.getPackageName(), 0);
				app_version=info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				app_version="0.0.000000";
			}  
		}
		return app_version;
	}
		
	//获得程序版本
	public static String getAppVersionName(Context context){
		// registerName must be filled before it is concatenated. With a null context, whatever
		// app_version already holds is reused.
		initRegisterName();

		if (context != null){
			app_version = getAppVersion(context);
		}
						
		return app_version+"."+registerName;
	}
	
	//获得程序版本
	public static String getAppFormalVersionName(Context context){
		initRegisterName();

		// Strips the .beta and .cus markers and writes the result back into the shared app_version
		// cache. After this call, getAppVersion also returns the stripped value.
		if (context != null){
			app_version = getAppVersion(context);
			if(!TextUtils.isEmpty(app_name)) {
				app_version = app_version.replace(".beta", "");
				app_version = app_version.replace(".cus", "");
			}
		}				
		
		return app_version+"."+registerName;
	}
	
	//打开选择模板的窗口
	public static void ShowSelectorTemplate(Activity activity,int requestCode,int select_index,String title,ArrayList<String> config_names){
		// CLEAR_TOP removes any activities above an existing SelectTemplateActivity. The index,
		// title and name list are packed into one Bundle under the extra key data. The choice
		// comes back to the calling activity's result handler with requestCode.
		Intent intent = new Intent();
		intent.setClass(activity, SelectTemplateActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle bundle = new Bundle();
		bundle.putInt(main_template_select_index, select_index);
		bundle.putString(main_template_title, title);
		bundle.putSerializable(main_template_list_data, config_names);
		intent.putExtra("data", bundle);
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
	}

	//获得提供URI
	public static String getProviderURI(){
		return providerURI;
	}

	//修改应用程序语言
	public static void setApplicationLauguageType(Context ctx, int language) {
		if(ctx == null) {
			return;
		}

		Resources resources = ctx.getResources();
		Configuration configuration = resources.getConfiguration();//获取设置对象
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();

		// The language argument is not read. The locale comes from the flags and the current
		// configuration. isForeign is tested first, so it wins when both flags are set. A foreign
		// build keeps the current locale only if its language is one of the listed codes and
		// otherwise falls back to English.
		if(ControlDataSourceGlobalUtil.isForeign) {
			String language_code = configuration.locale.getLanguage();

			if(language_code.equalsIgnoreCase("zh") || language_code.equalsIgnoreCase("es") ||
					language_code.equalsIgnoreCase("fr") || language_code.equalsIgnoreCase("pl") ||
					language_code.equalsIgnoreCase("sr") || language_code.equalsIgnoreCase("tr") ||
					language_code.equalsIgnoreCase("cs") || language_code.equalsIgnoreCase("pt") ||
					language_code.equalsIgnoreCase("it") || language_code.equalsIgnoreCase("ko")) {
				resources.updateConfiguration(configuration,displayMetrics);
			} else {
				configuration.locale = Locale.ENGLISH;
				resources.updateConfiguration(configuration,displayMetrics);
			}
			return;
		}

		if(ControlDataSourceGlobalUtil.isOnlyChinese) {
			configuration.locale = Locale.CHINESE;
			resources.updateConfiguration(configuration,displayMetrics);
			return;
		}

		// For builds with neither flag set, the current configuration is applied again as it is.
		resources.updateConfiguration(configuration,displayMetrics);
	}


	public static String bytesToHexStrings(byte[] bytes){
		String strHex = "";  
        StringBuilder sb = new StringBuilder();  
        // Each byte becomes two upper-case hex digits, so 0x0A gives 0A. A null or empty array
        // gives null, not an empty string.
        if (bytes!=null&&bytes.length>0){
	        for (int n = 0; n < bytes.length; n++) {  
	            strHex = String.format("%02X", bytes[n]); //每个字节由两个字符表示，位数不够，高位补0  
	            sb.append(strHex);  
	        }  
	        return sb.toString();  
        }
        return null;
	}
	
	public static String getSHA(String val){    
        byte[] cipher_byte = null;
		// The input is encoded with the platform default charset before hashing. If SHA-1 is
		// unavailable, cipher_byte stays null and bytesToHexStrings returns null. Otherwise the
		// result is 40 upper-case hex digits.
		try {
			MessageDigest md;
			md = MessageDigest.getInstance("SHA-1");
			md.update(val.getBytes());
			cipher_byte = md.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
    	   
        return bytesToHexStrings(cipher_byte);   
        
    } 
	
	/**
	 * Keeps only hex digits, upper-cases a to f, and inserts a space after every fourth character
	 * except at the end. Output stops after 36 characters. Example: ab-12cd34ef filters to
	 * ab12cd34ef and becomes AB12 CD34 EF.
	 */
	public static String stringFilterReg(String str) {
	    String regEx = "[^a-fA-F0-9]";
	    Pattern p = Pattern.compile(regEx);
	    Matcher m = p.matcher(str);
	    String s = m.replaceAll("").trim();
	    StringBuffer _buffer = new StringBuffer();  
        
        for (int i = 0; i < s.length(); i++) {  
            if(s.charAt(i)>='a' && s.charAt(i)<='f'){
            	_buffer.append((char)(s.charAt(i)-'a'+'A'));
            }else{
            	_buffer.append(s.charAt(i));
            }
            // The loop stops right after the 36th character is appended, before the spacing check,
            // so a long input ends as nine groups with no trailing space.
            if (i == 35) {  
                break;  
            }  
            if ((i + 1) % 4 == 0 && (i + 1) != s.length()) {  
            	_buffer.append(' ');  
            }  
        }  
	    return _buffer.toString();
	}

	/**
	 *
	 *  将byte []数组转化为16进制的字符串
	 * @param buffer
	 * @return
	 */
	public static String toHexString(byte[] buffer) {
		char[] digitals = {
				'0', '1', '2', '3', '4', '5', '6', '7',
				'8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

		StringBuilder sb = new StringBuilder(buffer.length * 2);
		for(int i = 0; i < buffer.length; i++) {
			// Masking with 0xf0 before the unsigned shift keeps the index in 0 to 15 even for
			// negative bytes, so -1 (0xFF) gives FF.
			sb.append(digitals[(buffer[i]&0xf0) >>> 4]);
			sb.append(digitals[buffer[i] & 0x0f]);
		}

		return sb.toString();
	}

    // MD5
    public static String md5sum(String file_path) {
        // Streams the file through MD5 in 1024-byte chunks and returns 32 upper-case hex digits.
        // Any exception, such as a missing file, prints error and returns null.
        String value = null;
        FileInputStream in = null;
        int BUFF_LEN = 1024;

        try {
            in = new FileInputStream(file_path);

            MessageDigest md5 = MessageDigest.getInstance("MD5");

            int length  = -1;

            byte[] buffer = new byte[BUFF_LEN];

            while((length = in.read(buffer)) > 0) {
                md5.update(buffer, 0, length);
            }

            in.close();

            byte[] raw = md5.digest();
            value = toHexString(raw);
        } catch (Exception e) {
            System.out.println("error");
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }

        return value;
    }

	public static boolean isAndroid11() {
		// 新主板或plus主板
		return isNewBoot || isPlusBoot;
	}

	public static void refreshSerialPort(){
		// The robot flag takes priority over the board type, so a robot always gets the
		// ttyS1:38400 string whatever its board. The second string depends only on isNewBoot.
		serialHardware = isRobot ? "ttyS1:38400" : (isAndroid11() ? "ttyS1:115200" : "ttyMT3:115200");
		serialLeica = isNewBoot ? "ttysWK0:9600" : "ttyXRM0:9600";
	}

	public static void judgeMachineType(Context context){
		String boot_system = Build.DISPLAY;
		String machineId = RegisterManage.GetInstance(context).getMachineID();

		// The plus prefix is tested first because CT2-Bplus also starts with CT2-B. Without the
		// exclusion on the next line, a plus board would set both flags.
		isPlusBoot = boot_system.startsWith(new_plus_system);
		isNewBoot = !isPlusBoot && boot_system.startsWith(new_boot_system);
		isSuperRobot = machineId.startsWith("ST91");
		isLowTemperatureRobot = false;
		// On the new board, a device is a robot when its machine ID has one of the listed
		// prefixes. On other boards, it is a robot when the display string starts with CT3. The
		// super-robot flag forces true either way.
		isRobot = isNewBoot ? (machineId.startsWith("ST59") || machineId.startsWith("TT59") ||
				machineId.startsWith("HT59") || machineId.startsWith("KT59") || machineId.startsWith("SQ59") ||
				machineId.startsWith("TT43")) || isSuperRobot || isLowTemperatureRobot
				: boot_system.startsWith("CT3") || isSuperRobot || isLowTemperatureRobot;

		// isNewCompensator is only assigned here. On boards that are not new robots, it keeps its
		// previous value, which starts as false.
		if (isNewBoot && isRobot){
			isNewCompensator = machineId.matches("ST59.{3}SA.*") || machineId.matches("KT59.{3}KA.*") ||
					machineId.matches("HT59.{3}HA.*");
		}
		// Each ID pattern is a four-character prefix, then any three characters, then a
		// two-character code. Example: SQ62xxxSJ... matches, and on a plus board it also sets
		// isLaserDown.
		isFullKeyboard = isPlusBoot && (machineId.matches("SQ62.{3}E0.*") || machineId.matches("SQ62.{3}E2.*") || machineId.matches("SQ62.{3}E5.*")
				|| machineId.matches("SQ51.{3}SB.*") || machineId.matches("SQ51.{3}SC.*") || machineId.matches("SQ51.{3}SD.*")
				|| machineId.matches("SQ63.{3}SF.*") || machineId.matches("SQ53.{3}SG.*") || machineId.matches("SQ62.{3}SJ.*"));
		isLaserDown = isPlusBoot && machineId.matches("SQ62.{3}SJ.*");
		isCustomFullKeyboard = isFullKeyboard && (boot_system.endsWith("CT5012"));
        // Every display string starting with CT2-B, the plus board included, decides by machine ID
        // prefix. Any other display string must equal CT5052 exactly.
        isMix = boot_system.startsWith("CT2-B") ? ((machineId.startsWith("NQ46") || machineId.startsWith("NQ45")) ? true : false)
                : (boot_system.compareTo("CT5052") == 0 ? true : false );

		// version is the text after the last dot, or the whole string if there is no dot. Example:
		// a display string ending in .CT5012 gives CT5012, which sets isOnlyChinese. Its last
		// character is 2, so isForeign stays false.
		String version = boot_system.substring(boot_system.lastIndexOf(".") + 1);
		char revision = version.charAt(version.length() - 1);
		isForeign = version.endsWith("CT5006") || revision=='3';

		isOnlyChinese = version.endsWith("CT5002") || version.endsWith("CT5012") || version.endsWith("CT5022") || 
		version.endsWith("CT5032") || version.endsWith("CT5042");

		// Must come last so that the port strings reflect the flags just computed.
		refreshSerialPort();
	}

	public static String getSerialHardware() {
		return serialHardware;
	}

	public static String getSerialLeica() {
		return serialLeica;
	}

	public static boolean isPowerOn() {
		return isPowerOn;
	}


	public static void setPowerOn(boolean isPowerOn) {
		ControlDataSourceGlobalUtil.isPowerOn = isPowerOn;
	}

	public static boolean isNewCompensator() {
		return isNewCompensator;
	}

	private static void initRegisterName() {
		// Runs only while registerName is empty, so the board check at the first call fixes the
		// name for the rest of the process.
		if (registerName.isEmpty()) {
			registerName = isAndroid11() ? "ANDROID_TSERVER2" : "ANDROID_TSERVER";
		}
	}



	public static int getCalibrationX() {
		return calibrationX;
	}

	public static void setCalibrationX(int calibrationX) {
		ControlDataSourceGlobalUtil.calibrationX = calibrationX;
	}

	public static int getCalibrationY() {
		return calibrationY;
	}

	public static void setCalibrationY(int calibrationY) {
		ControlDataSourceGlobalUtil.calibrationY = calibrationY;
	}

	public static int getCalibrationWriteX() {
		return calibrationWriteX;
	}

	public static void setCalibrationWriteX(int calibrationWriteX) {
		ControlDataSourceGlobalUtil.calibrationWriteX = calibrationWriteX;
	}

	public static int getCalibrationWriteY() {
		return calibrationWriteY;
	}

	/**
	 * 重置校准信息
	 */
	public static void resetCalibration() {
		calibrationX = 0;
		calibrationY = 0;
		calibrationWriteX = 0;
		calibrationWriteY = 0;
	}

	public static void setCalibrationWriteY(int calibrationWriteY) {
		ControlDataSourceGlobalUtil.calibrationWriteY = calibrationWriteY;
	}

    public static boolean isNewBoot() {
        return isNewBoot;
    }

	public static boolean isPlusBoot() {
		return isPlusBoot;
	}

	public static boolean isRobot() {
        return isRobot;
    }

	public static String getMotorVersion() {
		return motorVersion;
	}

	public static void setMotorVersion(String motorVersion) {
		ControlDataSourceGlobalUtil.motorVersion = motorVersion;
	}

	public static String getAtrVersion() {
		return atrVersion;
	}

	public static void setAtrVersion(String atrVersion) {
		ControlDataSourceGlobalUtil.atrVersion = atrVersion;
	}

	public static void setIsOpenLaser(boolean isOpenLaser) {
		ControlDataSourceGlobalUtil.isOpenLaser = isOpenLaser;
	}

	public static boolean isIsOpenLaser() {
		return isOpenLaser;
	}

    public static boolean isIsFullKeyboard() {
        // True only for a full keyboard whose keys have not been custom-mapped.
        // isCustomFullKeyboard already implies isFullKeyboard.
        return isFullKeyboard && !isCustomFullKeyboard();
    }

	public static boolean isIsLaserDown() {
		return isLaserDown;
	}

    public static boolean isSuperRobot() {
        return isSuperRobot;
    }

    public static boolean isCustomFullKeyboard() {
	    return isCustomFullKeyboard;
    }

    public static boolean isMix() {
        return isMix;
    }

	public static boolean isForeign() {
        return isForeign;
    }

	public static boolean isLowTemperatureRobot() {
		return isLowTemperatureRobot;
	}

	public static void setScreenOrientation(Activity activity,int screen_orientation){
		// 0 gives sensor rotation, 1 landscape and 2 portrait. Any other value passes 0, which
		// equals the platform's SCREEN_ORIENTATION_LANDSCAPE.
		int orientation = 0;
		switch (screen_orientation){
			case 0:
				//自动旋转
				orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
				break;
			case 1:
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			case 2:
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
		}
		activity.setRequestedOrientation(orientation);
	}
}
