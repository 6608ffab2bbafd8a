/*
 * Keeps the instrument's parameter set in one content-provider row and mirrors it into the
 * ProgramConfigWrapper and SurveyPointInfoManager singletons. Instance must run first: it stores
 * the Context that every resolver call uses, fills the static default Parmas from those singletons
 * plus fixed values, publishes it to ControlDataSourceGlobalUtil.p and loads row 1 through query.
 * query reads a row into a new Parmas, derives the active constants from EDM, publishes that
 * object and pushes its values back into the singletons. When the row is missing it inserts the
 * defaults, and on an IllegalArgumentException it deletes and rewrites row 1. update pushes a
 * Parmas to the singletons and the provider, then re-reads it through query after a one-row
 * success.
 */
package com.garnovex.contentprovider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.peldeno.survey.Parmas;
import com.peldeno.survey.SurveyPointInfoManager;
import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.connectserver.ProgramConfigWrapper;

/**
 * Every member except update is static, so the singleton instance mainly serves as the handle for
 * calling update; the real state lives in the static fields below.
 */
public class ContentProviderManager {
	private static final String TAG = "ContentProviderManager";
	/**
	 * Default and fallback parameter set. initData fills it, insert writes it when row 1 is
	 * missing or was deleted, query returns it whenever no row was read, and update's catch block
	 * replaces it.
	 */
	private static Parmas p = new Parmas();
	private static ContentProviderManager mManager = null;
	/**
	 * Every resolver call in this class goes through this Context, so no static method works until
	 * Instance has stored it.
	 */
	private static Context mContext = null;
	/**
	 * Cleared when the provider hands back no cursor or query throws anything other than
	 * IllegalArgumentException; nothing in this class sets it to true.
	 */
	private static boolean mbIsOpenService = false;

	/**
	 * Only the first call does any work. Later calls return the same instance and ignore their
	 * context argument, so the Context stored here is the one used for the life of the process.
	 */
	public static ContentProviderManager Instance(Context context){
	    if(mManager == null) {
	        mManager = new ContentProviderManager();
	        // Stored before initData because initData passes mContext to SurveyPointInfoManager
	        // and query needs it for the resolver.
	        mContext = context;
	        // initData must come before query(1): if row 1 does not exist yet, query inserts the
	        // static p, so p has to hold the defaults by then.
	        initData();
	        query(1);
	    }
	    return mManager;
	}

	/**
	 * Rebuilds row 1 from the static defaults. It always targets _id 1, whatever id the failing
	 * query asked for.
	 */
	private static void delete(){
		try{
			int ret = mContext.getContentResolver().delete(Provider.ParmasColumns.CONTENT_URI,"_id = ?",new String[]{String.valueOf(1)});
			// Defaults are reinserted only when exactly one row was removed. For example, ret 0,
			// meaning there was no row 1 to delete, leaves the table without a row 1.
			if(ret == 1){
				insert(p);
			}
		}catch(Exception e){
			// If the delete itself throws, the defaults are still inserted, so the table again
			// holds a defaults row.
			e.printStackTrace();
			insert(p);
		}
	}
	/**
	 * Fills the static p. Values the other singletons already know come from ProgramConfigWrapper
	 * and SurveyPointInfoManager; the rest are fixed numbers. The same object is then handed to
	 * ControlDataSourceGlobalUtil.
	 */
	private static void initData(){

		p.DistanceUnit = 0;
		p.AngleUnit = 3;
		p.TemperatureUnit = 0;
		p.AtmosphericUint = 0;
		p.InchUnit = 0;
		p.VaState = ProgramConfigWrapper.GetInstance(null).getVaState();
		p.CompensateState = ProgramConfigWrapper.GetInstance(null).getCompensateState();
		p.EDM = ProgramConfigWrapper.GetInstance(null).getEDM();
		p.AngleLeast = 1;
		p.DistanceLeast = 1;
		p.SurveyMode = ProgramConfigWrapper.GetInstance(null).getSurveyMode();
		    p.GridSwitch = 1;
		p.SurveyTime = ProgramConfigWrapper.GetInstance(null).getSurveyTime();
		p.ICorrection = ProgramConfigWrapper.GetInstance(null).getICorrection();
		p.ITemp = ProgramConfigWrapper.GetInstance(null).getITemp();
		p.IPress = ProgramConfigWrapper.GetInstance(null).getIPress();
		p.IPpm = ProgramConfigWrapper.GetInstance(null).getIPpm();
		p.IPsm = ProgramConfigWrapper.GetInstance(null).getIPsm();
		p.FScale = ProgramConfigWrapper.GetInstance(null).getScale();
		p.FGrid = ProgramConfigWrapper.GetInstance(null).getFGrid();
		p.RangEnhance = ProgramConfigWrapper.GetInstance(null).getRangEnhance();
		p.Average = ProgramConfigWrapper.GetInstance(null).getSuryveyCalAverage();
		p.CrossLight = ProgramConfigWrapper.GetInstance(null).getCrossLight();
		p.LaserIndication = ProgramConfigWrapper.GetInstance(null).getLaserIndication();
		p.LaserCentering = ProgramConfigWrapper.GetInstance(null).getLaserCentering();
		p.GuidingLight = ProgramConfigWrapper.GetInstance(null).getGuidingLight();
		p.IElev = ProgramConfigWrapper.GetInstance(null).getIElev();
		p.LaserSetting = ProgramConfigWrapper.GetInstance(null).getLaserSetting();
		p.LaserDownSetting = ProgramConfigWrapper.GetInstance(null).getLaserDownSetting();
		p.BrightnessValue = ProgramConfigWrapper.GetInstance(null).getBrightnessValue();
		p.Survey_Stop = ProgramConfigWrapper.GetInstance(null).geSurvey_Stop();
		p.QuadrantSwitch = 0;
		// Chooses the active constant pair by EDM. EDM 0 gives the "No" pair and 1 gives the
		// "Reflecting" pair; any other value, for example 2 or -1, falls to the "Prime" pair.
		// query uses the same mapping.
		if(p.EDM == 0){
			p.MultipleConstance = ProgramConfigWrapper.GetInstance(null).getMultiConstanceNo();
			p.PlusConstance = ProgramConfigWrapper.GetInstance(null).getPlusConstanceNo();
		}else if(p.EDM == 1){
			p.MultipleConstance = ProgramConfigWrapper.GetInstance(null).getMultiConstanceReflecting();
			p.PlusConstance = ProgramConfigWrapper.GetInstance(null).getPlusConstanceReflecting();
		}else {
			p.MultipleConstance = ProgramConfigWrapper.GetInstance(null).getMultiConstancePrime();
			p.PlusConstance = ProgramConfigWrapper.GetInstance(null).getPlusConstancePrime();
		}

		p.HorizontalAngleStatue = 0;

		// All three mode-specific pairs are kept whatever EDM is, because insert and update store
		// each of them in its own column and query rebuilds the active pair from them.
		p.MultipleConstanceN = ProgramConfigWrapper.GetInstance(null).getMultiConstanceNo();
		p.MultipleConstanceR = ProgramConfigWrapper.GetInstance(null).getMultiConstanceReflecting();
		p.MultipleConstanceP = ProgramConfigWrapper.GetInstance(null).getMultiConstancePrime();
		p.PlusConstanceN = ProgramConfigWrapper.GetInstance(null).getPlusConstanceNo();
		p.PlusConstanceP = ProgramConfigWrapper.GetInstance(null).getPlusConstancePrime();
		p.PlusConstanceR = ProgramConfigWrapper.GetInstance(null).getPlusConstanceReflecting();

		// The correction values come from SurveyPointInfoManager, which query and update later
		// write back to.
		p.CorrectIndex = SurveyPointInfoManager.GetInstance(mContext).getCorrectIndexError();
		p.CorrectHorizontalIndex = SurveyPointInfoManager.GetInstance(mContext).getHorizontalError();
		p.VerticalCompensateCorrect = SurveyPointInfoManager.GetInstance(mContext).getVerticalCompensateCorrect();
		p.HorizontalCompensateCorrect = SurveyPointInfoManager.GetInstance(mContext).getHorizontalCompensateCorrect();
		p.CorrectViewIndex = SurveyPointInfoManager.GetInstance(mContext).getCorrectViewError();
		// From here down, the values have no config source and are fixed defaults that are written
		// straight into a fresh row.
		p.UseCorrect = 0;
		p.SurveyBeepSwitch = 1;
		p.RobotMode = -1;
		p.atrWindowW = 4.0;
		p.atrWindowH = 4.0;
		p.lost_wait_time = 1;
		p.lost_operate = 0;
		p.atrToleranceH = 00.0;
		p.atrToleranceV = 00.0;
		p.atrTimeoutH = 10.0;
		p.atrTimeoutV = 10.0;
		p.apfWindowH = 0.0;
		p.apfWindowV = 00.0;
		p.apfDirection = 0;
		p.apfMaxDis = 2000.0;
		p.apfMinDis = 0.0;
		p.apfCenterH = 0.0;
		p.apfCenterV = 0.0;

		// The reference is shared rather than copied, so ControlDataSourceGlobalUtil.p and this
		// class's p are the same object until query or update assigns another one.
		ControlDataSourceGlobalUtil.p = p;
	}
	/**
	 * 插入一行参数设置数据
	 * */
		public static int insert(Parmas p) {

			// Column keys do not all match the field names: FScale is stored as "fScale", IElev as
			// "Elevation", QuadrantSwitch as "Quadrant" and SurveyBeepSwitch as "SurveyBeep".
			// query and update use the same keys, so a rename must be made in all three places.
			ContentValues values = new ContentValues();
			// 添加"距离单位" 参数
			values.put("DistanceUnit",p.DistanceUnit);
			// 添加"角度单位" 参数
			values.put("AngleUnit",p.AngleUnit);
			// 添加"温度单位"参数
			values.put("TemperatureUnit",p.TemperatureUnit);
			// 添加"大气压单位"参数
			values.put("AtmosphericUint",p.AtmosphericUint);
			// 添加"英寸/米"参数
			values.put("InchUnit", p.InchUnit);
			// 添加"垂直角"参数
			values.put("VaState", p.VaState);
			// 添加"倾斜补偿"参数
			values.put("CompensateState", p.CompensateState);
			// 添加"测距模式"参数
			values.put("EDM", p.EDM);
			// 添加"角度位数"参数
			values.put("AngleLeast", p.AngleLeast);
			// 添加"距离位数"参数
			values.put("DistanceLeast", p.DistanceLeast);
			// 添加"测量模式"参数
			values.put("SurveyMode", p.SurveyMode);
			// 添加"寻找义模式"参数
			values.put("GridSwitch", p.GridSwitch);
			// 添加"连续测量时间"参数
			values.put("SurveyTime", p.SurveyTime);
			// 添加"仪器改正"参数
			values.put("ICorrection", p.ICorrection);
			// 添加"温度"参数 *
			values.put("ITemp", p.ITemp);
			// 添加"大气压"参数 *
			values.put("IPress", p.IPress);
			// 添加"PPM"参数 *
			values.put("IPpm", p.IPpm);
			// 添加"PSM"参数 *
			values.put("IPsm", p.IPsm);
			// 添加"比例尺"参数 *
			values.put("fScale", p.FScale);
			// 添加"义模比例常数"参数 *
			values.put("fGrid", p.FGrid);
			// 添加"信号增强"参数 *
			values.put("RangEnhance", p.RangEnhance);
			// 添加"自动平均"参数 *
			values.put("Average", p.Average);
			// 添加"光学对中"参数 *
			values.put("CrossLight", p.CrossLight);

			// Stored even though initData takes it from config; query reads it back from the same
			// column name.
			values.put("LaserIndication", p.LaserIndication);
			// 添加"激光对中"参数 *
			values.put("LaserCentering", p.LaserCentering);
			// 添加"引导光"参数 *
			values.put("GuidingLight", p.GuidingLight);
			// 添加"仪器高"参数 *
			values.put("Elevation", p.IElev);
			// 添加"内置激光设置"参数 *
			values.put("LaserSetting", p.LaserSetting);
			// 添加"向下激光设置"参数 *
			values.put("LaserDownSetting", p.LaserDownSetting);
			// 添加"屏幕亮度"参数 *
			values.put("BrightnessValue", p.BrightnessValue);
			// 添加id码创建
			values.put("ID_Filed", p.ID_Filed);
			// 添加id码更改
			values.put("ID_Change", p.ID_Change);
			// 添加停止转动
			values.put("Survey_Stop", p.Survey_Stop);
			//添加象限开关
			values.put("Quadrant",p.QuadrantSwitch);
			//添加水平角角度状态设置
			values.put("Horizontal_Angle_Statue", p.HorizontalAngleStatue);
			// 添加非棱镜模式下的加常数
			values.put("Plus_with_no_prime", p.PlusConstanceN);
			// 添加棱镜模式下的加常数
			values.put("Plus_with_prime", p.PlusConstanceP);
			// 添加反射贴片模式下的加常数
			values.put("Plus_with_reflect", p.PlusConstanceR);
			// 添加非棱镜模式下的乘常数
			values.put("Multi_with_no_prime", p.MultipleConstanceN);
			// 添加棱镜模式下的乘常数
			values.put("Multi_with_prime", p.MultipleConstanceP);
			// 添加反射贴片模式下的乘常数
			values.put("Multi_with_reflect", p.MultipleConstanceR);
			//添加顺序改正数
			values.put("Correct_Index", p.CorrectIndex);
			// 添加水平改正数
			values.put("Correct_Horizontal_Index", p.CorrectHorizontalIndex);
			// 添加倾斜补偿 垂直改正
			values.put("Vertical_Compensate_Correct",p.VerticalCompensateCorrect);
			// 添加倾斜补偿 水平改正
			values.put("Horizontal_Compensate_Correct",p.HorizontalCompensateCorrect);
			// 添加视准轴
			values.put("Correct_View_index", p.CorrectViewIndex);

			// UseCorrect is not read by initData from any singleton; it is the fixed 0 unless the
			// caller's Parmas carries another value.
			values.put("Use_Correct", p.UseCorrect);

			values.put("SurveyBeep", p.SurveyBeepSwitch);

			values.put("Robot_mode", p.RobotMode);

			values.put("atrWindowWidth", p.atrWindowW);
			values.put("atrWindowHeight", p.atrWindowH);

			values.put("lost_wait_time", p.lost_wait_time);
			values.put("lost_operate", p.lost_operate);

			values.put("atrToleranceH", p.atrToleranceH);
			values.put("atrToleranceV", p.atrToleranceV);
			values.put("atrTimeoutH", p.atrTimeoutH);
			values.put("atrTimeoutV", p.atrTimeoutV);

			values.put("apfWindowH", p.apfWindowH);
			values.put("apfWindowV", p.apfWindowV);
			values.put("apfDirection", p.apfDirection);
			values.put("apfMaxDis", p.apfMaxDis);
			values.put("apfMinDis", p.apfMinDis);
			values.put("apfCenterH", p.apfCenterH);
			values.put("apfCenterV", p.apfCenterV);

			// The resolver returns the URI of the new row, and the row id is its last path
			// segment.
			Uri uri = mContext.getContentResolver().insert(Provider.ParmasColumns.CONTENT_URI,values);
			Log.i(TAG, "insert uri="+uri);

			// For a returned URI ending in "/7", id is "7", and the method returns 7.
			String id = uri.getLastPathSegment();
			Log.i(TAG, TextUtils.isEmpty(id) ? "insert failure!" : "insert success! the id is "+id);

			return Integer.parseInt(id);

		}


		/**
		 * 按id查询一行参数数据,返回参数列表
		 * @return 参数列表
		 * */
		public static Parmas query(int id) {
			// Declared outside the try so the finally block can close it on every exit path.
			Cursor cursor = null;
			try{
				// The projection names every column read below, and the selection binds the
				// requested id as a string argument.
				cursor = mContext.getContentResolver().query(Provider.ParmasColumns.CONTENT_URI,
						new String[] {
								"DistanceUnit",
								"AngleUnit",
								"TemperatureUnit",
								"AtmosphericUint",
								"InchUnit",
								"VaState",
								"CompensateState",
								"EDM",
								"AngleLeast",
								"DistanceLeast",
								"DistanceLeast",
								"SurveyMode",
								"GridSwitch",
								"SurveyTime",
								"ICorrection",
								"ITemp",
								"IPress",
								"IPpm",
								"IPsm",
								"IPpm",
								"fScale",
								"fGrid",
								"RangEnhance",
								"Average",
								"CrossLight",
								"LaserIndication",
								"LaserCentering",
								"Elevation",
								"LaserSetting",
								"LaserDownSetting",
								"BrightnessValue",
								"GuidingLight",
								"ID_Filed",
								"ID_Change",
								"Survey_Stop",
								"Quadrant",
								"SurveyBeep",
								"Horizontal_Angle_Statue",
								"Plus_with_reflect",
								"Plus_with_prime",
								"Plus_with_no_prime",
								"Multi_with_no_prime",
								"Multi_with_prime",
								"Multi_with_reflect",
								"Correct_Index",
								"Correct_Horizontal_Index",
								"Vertical_Compensate_Correct",
								"Horizontal_Compensate_Correct",
								"Correct_View_index",
								"Use_Correct",
								"Robot_mode",
								"atrWindowWidth",
								"atrWindowHeight",
								"lost_wait_time",
								"lost_operate",
								"atrToleranceH",
								"atrToleranceV",
								"atrTimeoutH",
								"atrTimeoutV",
								"apfWindowH",
								"apfWindowV",
								"apfDirection",
								"apfMaxDis",
								"apfMinDis",
								"apfCenterH",
								"apfCenterV"
							},
						"_id=?",
						new String[] { id + "" },
						null
						);  		
				// A null cursor means the provider could not run the query, so nothing is read and
				// the static defaults are returned.
				if(cursor!=null){
					// Only the first matching row is read.
					if(cursor.moveToNext()){
						// This local shadows the static p inside this block only. The insert(p)
						// and return p after the block refer to the static defaults, not to this
						// object.
						Parmas p = new Parmas();
						// 取得"距离单位" 参数
						p.DistanceUnit = cursor.getInt(cursor.getColumnIndexOrThrow("DistanceUnit"));
						// 取得"角度单位"参数
						p.AngleUnit = cursor.getInt(cursor.getColumnIndexOrThrow("AngleUnit"));
						// 取得"温度单位"参数
						p.TemperatureUnit = cursor.getInt(cursor.getColumnIndexOrThrow("TemperatureUnit"));
						// 取得"大气压单位"
						p.AtmosphericUint = cursor.getInt(cursor.getColumnIndexOrThrow("AtmosphericUint"));
						// 取得"mm/INCH"
						p.InchUnit = cursor.getInt(cursor.getColumnIndexOrThrow("InchUnit"));
						// 取得"垂直角"
						p.VaState = cursor.getInt(cursor.getColumnIndexOrThrow("VaState"));
						// 取得"倾斜补偿"
						p.CompensateState = cursor.getInt(cursor.getColumnIndexOrThrow("CompensateState"));
						// 取得"测距模式"
						p.EDM = cursor.getInt(cursor.getColumnIndexOrThrow("EDM"));
						// 取得"角度位数"
						p.AngleLeast = cursor.getInt(cursor.getColumnIndexOrThrow("AngleLeast"));
						// 取得"距离位数"
						p.DistanceLeast = cursor.getInt(cursor.getColumnIndexOrThrow("DistanceLeast"));
						//取得 连续测量时间
						p.SurveyTime = cursor.getInt(cursor.getColumnIndexOrThrow("SurveyTime"));

						// SurveyMode is read after SurveyTime, but order does not matter here
						// because each column is looked up by name.
						p.SurveyMode = cursor.getInt(cursor.getColumnIndexOrThrow("SurveyMode"));
						//取得 寻找义模式
						p.GridSwitch = cursor.getInt(cursor.getColumnIndexOrThrow("GridSwitch"));

						// 取得"温度"参数
						p.ITemp = cursor.getFloat(cursor.getColumnIndexOrThrow("ITemp"));
						// 取得"大气压"
						p.IPress = cursor.getFloat(cursor.getColumnIndexOrThrow("IPress"));
						// 取得"PPM"
						p.IPpm = cursor.getFloat(cursor.getColumnIndexOrThrow("IPpm"));
						// 取得"PSM"
						p.IPsm = cursor.getFloat(cursor.getColumnIndexOrThrow("IPsm"));
						// 取得"比例尺"
						p.FScale = cursor.getFloat(cursor.getColumnIndexOrThrow("fScale"));
						// 取得"义模比例常数"
						p.FGrid = cursor.getFloat(cursor.getColumnIndexOrThrow("fGrid"));
						// 取得"信号增强"
						p.RangEnhance = cursor.getInt(cursor.getColumnIndexOrThrow("RangEnhance"));
						// 取得"自动平均"
						p.Average = cursor.getInt(cursor.getColumnIndexOrThrow("Average"));
						// 取得"光学对中"
						p.CrossLight = cursor.getInt(cursor.getColumnIndexOrThrow("CrossLight"));

						// getColumnIndexOrThrow throws IllegalArgumentException for a column the
						// cursor lacks, which sends control to the catch that rebuilds row 1 from
						// defaults.
						p.LaserIndication = cursor.getInt(cursor.getColumnIndexOrThrow("LaserIndication"));
						// 取得"激光对中"
						p.LaserCentering = cursor.getInt(cursor.getColumnIndexOrThrow("LaserCentering"));
						// 取得"引导光"
						p.GuidingLight = cursor.getInt(cursor.getColumnIndexOrThrow("GuidingLight"));
						// 取得"仪器高"
						p.IElev = cursor.getFloat(cursor.getColumnIndexOrThrow("Elevation"));
						// 取得"仪器改正"
						p.ICorrection = cursor.getFloat(cursor.getColumnIndexOrThrow("ICorrection"));
						//取得内置激光对中设置
						p.LaserSetting = cursor.getInt(cursor.getColumnIndexOrThrow("LaserSetting"));
						//取得向下激光对中设置
						p.LaserDownSetting = cursor.getInt(cursor.getColumnIndexOrThrow("LaserDownSetting"));
						//取得屏幕亮度值
						p.BrightnessValue = cursor.getInt(cursor.getColumnIndexOrThrow("BrightnessValue"));
						//取得id码创建
						p.ID_Filed = cursor.getString(cursor.getColumnIndexOrThrow("ID_Filed"));
						//取得id码更改
						p.ID_Change = cursor.getInt(cursor.getColumnIndexOrThrow("ID_Change"));
						//取得停止转动
						p.Survey_Stop =  cursor.getInt(cursor.getColumnIndexOrThrow("Survey_Stop"));
						//取得象限开关
						p.QuadrantSwitch = cursor.getInt(cursor.getColumnIndexOrThrow("Quadrant")) ;
						// The column is named "SurveyBeep" while the field is SurveyBeepSwitch,
						// matching the key used by insert and update.
						p.SurveyBeepSwitch = cursor.getInt(cursor.getColumnIndexOrThrow("SurveyBeep")) ;
						// 取得非棱镜模式乘常数
						p.MultipleConstanceN = cursor.getFloat(cursor.getColumnIndexOrThrow("Multi_with_no_prime"));
						//取得棱镜模式下乘常数
						p.MultipleConstanceP = cursor.getFloat(cursor.getColumnIndexOrThrow("Multi_with_prime"));
						//反射贴片模式乘常数
						p.MultipleConstanceR = cursor.getFloat(cursor.getColumnIndexOrThrow("Multi_with_reflect"));
						// 取得非棱镜模式加常数
						p.PlusConstanceN = cursor.getFloat(cursor.getColumnIndexOrThrow("Plus_with_no_prime"));
						//取得棱镜模式下加常数
						p.PlusConstanceP = cursor.getFloat(cursor.getColumnIndexOrThrow("Plus_with_prime"));
						//反射贴片模式加常数
						p.PlusConstanceR = cursor.getFloat(cursor.getColumnIndexOrThrow("Plus_with_reflect"));

						// The active pair is not stored in the row but rebuilt from EDM with the
						// same mapping as initData. For example, EDM 1 copies the "R" multiple and
						// plus constants into MultipleConstance and PlusConstance.
						if(p.EDM == 0){
							p.MultipleConstance = p.MultipleConstanceN;
							p.PlusConstance = p.PlusConstanceN;
						}else if(p.EDM == 1){
							p.MultipleConstance = p.MultipleConstanceR;
							p.PlusConstance = p.PlusConstanceR;
						}else {
							p.MultipleConstance = p.MultipleConstanceP;
							p.PlusConstance = p.PlusConstanceP;
						}

						//取得水平角显示状态
						p.HorizontalAngleStatue = cursor.getInt(cursor.getColumnIndexOrThrow("Horizontal_Angle_Statue"));

						// 获取顺序改正数
						p.CorrectIndex = cursor.getFloat(cursor.getColumnIndexOrThrow("Correct_Index"));
						// 获取水平改正数
						p.CorrectHorizontalIndex = cursor.getFloat(cursor.getColumnIndexOrThrow("Correct_Horizontal_Index"));
						// 获取补偿改正垂直方向改正数
						p.VerticalCompensateCorrect = cursor.getFloat(cursor.getColumnIndexOrThrow("Vertical_Compensate_Correct"));
						// 获取补偿改正水平方向改正数
						p.HorizontalCompensateCorrect = cursor.getFloat(cursor.getColumnIndexOrThrow("Horizontal_Compensate_Correct"));
						// 获取视准轴误差
						p.CorrectViewIndex = cursor.getFloat(cursor.getColumnIndexOrThrow("Correct_View_index"));
						// 使用视准轴、顺序改正、指标差
						p.UseCorrect = cursor.getInt(cursor.getColumnIndexOrThrow("Use_Correct")) ;

						// RobotMode is read back but not pushed to either singleton below.
						p.RobotMode = cursor.getInt(cursor.getColumnIndexOrThrow("Robot_mode"));
						// These fields hold doubles and are read through getDouble, so they keep
						// their stored precision.
						p.atrWindowW = cursor.getDouble(cursor.getColumnIndexOrThrow("atrWindowWidth"));
						p.atrWindowH = cursor.getDouble(cursor.getColumnIndexOrThrow("atrWindowHeight"));
						p.lost_wait_time = cursor.getInt(cursor.getColumnIndexOrThrow("lost_wait_time"));
						p.lost_operate = cursor.getInt(cursor.getColumnIndexOrThrow("lost_operate"));
						p.atrToleranceH = cursor.getDouble(cursor.getColumnIndexOrThrow("atrToleranceH"));
						p.atrToleranceV = cursor.getDouble(cursor.getColumnIndexOrThrow("atrToleranceV"));
						p.atrTimeoutH = cursor.getDouble(cursor.getColumnIndexOrThrow("atrTimeoutH"));
						p.atrTimeoutV = cursor.getDouble(cursor.getColumnIndexOrThrow("atrTimeoutV"));

						p.apfWindowH = cursor.getDouble(cursor.getColumnIndexOrThrow("apfWindowH"));
						p.apfWindowV = cursor.getDouble(cursor.getColumnIndexOrThrow("apfWindowV"));
						p.apfDirection = cursor.getInt(cursor.getColumnIndexOrThrow("apfDirection"));
						p.apfMaxDis = cursor.getDouble(cursor.getColumnIndexOrThrow("apfMaxDis"));
						p.apfMinDis = cursor.getDouble(cursor.getColumnIndexOrThrow("apfMinDis"));
						p.apfCenterH = cursor.getDouble(cursor.getColumnIndexOrThrow("apfCenterH"));
						p.apfCenterV = cursor.getDouble(cursor.getColumnIndexOrThrow("apfCenterV"));

						// The freshly read object replaces the shared one, while the static p in
						// this class keeps its defaults.
						ControlDataSourceGlobalUtil.p = p;

						// Writes the loaded values back into the config singletons so the values
						// they return match the stored row.
						ProgramConfigWrapper.GetInstance(null).setSurveyMode(p.SurveyMode);
						ProgramConfigWrapper.GetInstance(null).setSurveyTime(p.SurveyTime);
						ProgramConfigWrapper.GetInstance(null).setEDM(p.EDM);
						ProgramConfigWrapper.GetInstance(null).setRangEnhance(p.RangEnhance);
						ProgramConfigWrapper.GetInstance(null).setIsAverage(p.Average);
						ProgramConfigWrapper.GetInstance(null).setIPsm(p.IPsm);
						ProgramConfigWrapper.GetInstance(null).setScale(p.FScale);
						ProgramConfigWrapper.GetInstance(null).setFGrid(p.FGrid);
						ProgramConfigWrapper.GetInstance(null).setIElev(p.IElev);

						ProgramConfigWrapper.GetInstance(null).setITemp(p.ITemp);
						ProgramConfigWrapper.GetInstance(null).setIPress(p.IPress);
						ProgramConfigWrapper.GetInstance(null).setIPpm(p.IPpm);
						ProgramConfigWrapper.GetInstance(null).setICorrection(p.ICorrection);
						ProgramConfigWrapper.GetInstance(null).setLaserSetting(p.LaserSetting);
						ProgramConfigWrapper.GetInstance(null).setLaserDownSetting(p.LaserDownSetting);
						ProgramConfigWrapper.GetInstance(null).setLaserIndication(p.LaserIndication);
						ProgramConfigWrapper.GetInstance(null).setLaserCentering(p.LaserCentering);
						ProgramConfigWrapper.GetInstance(null).setGuidingLight(p.GuidingLight);
						ProgramConfigWrapper.GetInstance(null).setCrossLight(p.CrossLight);
						ProgramConfigWrapper.GetInstance(null).setBrightnessValue(p.BrightnessValue);
						ProgramConfigWrapper.GetInstance(null).setCompensateState(p.CompensateState);
						ProgramConfigWrapper.GetInstance(null).setSurvey_Stop(p.Survey_Stop);
						ProgramConfigWrapper.GetInstance(null).setVaState(p.VaState);
						// The correction values go to SurveyPointInfoManager, which is also where
						// initData reads its defaults from.
						SurveyPointInfoManager.GetInstance(null).setHorizontalCompensateCorrect(p.HorizontalCompensateCorrect);
						SurveyPointInfoManager.GetInstance(null).setVerticalCompensateCorrect(p.VerticalCompensateCorrect);
						SurveyPointInfoManager.GetInstance(null).setCorrectIndexError(p.CorrectIndex);
						SurveyPointInfoManager.GetInstance(null).setCorrectViewError(p.CorrectViewIndex);
						SurveyPointInfoManager.GetInstance(null).setHorizontalError(p.CorrectHorizontalIndex);
						SurveyPointInfoManager.GetInstance(null).setUseCorrect(p.UseCorrect);

						// The config setters take strings, so each float is converted with
						// String.valueOf; for example 1.5f is passed as "1.5".
						ProgramConfigWrapper.GetInstance(null).setMultiConstanceNo(String.valueOf(p.MultipleConstanceN));
						ProgramConfigWrapper.GetInstance(null).setMultiConstanceReflecting(String.valueOf(p.MultipleConstanceR));
						ProgramConfigWrapper.GetInstance(null).setMultiConstancePrime(String.valueOf(p.MultipleConstanceP));
						ProgramConfigWrapper.GetInstance(null).setPlusConstanceNo(String.valueOf(p.PlusConstanceN));
						ProgramConfigWrapper.GetInstance(null).setPlusConstanceReflecting(String.valueOf(p.PlusConstanceR));
						ProgramConfigWrapper.GetInstance(null).setPlusConstancePrime(String.valueOf(p.PlusConstanceP));

						// Closed before returning; the finally block checks isClosed so it does
						// not close this cursor a second time.
						cursor.close();
						return p;
					}

					// 没有该行时写入默认参数
					insert(p);
					cursor.close();
				}else{
					// Nothing was read in this case, and the static defaults are returned.
					mbIsOpenService = false;
				}
			}catch(IllegalArgumentException  ex){
				// Rebuilds row 1 from the defaults; the caller still gets the static p.
				delete();
			}catch(Exception e){
				mbIsOpenService = false;
			}finally{
				// Covers the exception paths and the no-row path, where the cursor may still be
				// open.
				if(cursor != null && !cursor.isClosed()){
					cursor.close();
				}
			}
			// Reached on every path that did not read a row: no row found, null cursor or any
			// caught exception.
			return p;
		} 

		/**
		 * 更新参数
		 * */
		public void update(int id, Parmas p){
			// Unlike insert and query, this is an instance method, so callers go through Instance
			// first.
			ContentValues values = new ContentValues();

			// 添加"距离单位" 参数
			values.put("DistanceUnit",p.DistanceUnit);
			// 添加"角度单位" 参数
			values.put("AngleUnit",p.AngleUnit);
			// 添加"温度单位"参数
			values.put("TemperatureUnit",p.TemperatureUnit);
			// 添加"大气压单位"参数
			values.put("AtmosphericUint",p.AtmosphericUint);
			// 添加"英寸/米"参数
			values.put("InchUnit", p.InchUnit);
			// 添加"垂直角"参数
			values.put("VaState", p.VaState);
			// 添加"倾斜补偿"参数
			values.put("CompensateState", p.CompensateState);
			// 添加"测距模式"参数
			values.put("EDM", p.EDM);
			// 添加"角度位数"参数
			values.put("AngleLeast", p.AngleLeast);
			// 添加"距离位数"参数
			values.put("DistanceLeast", p.DistanceLeast);
			// 添加"测量模式"参数
			values.put("SurveyMode", p.SurveyMode);
			// 添加"寻找义模式"参数
			values.put("GridSwitch", p.GridSwitch);
			// 添加"连续测量时间"参数
			values.put("SurveyTime", p.SurveyTime);
			// 添加"仪器改正"参数
			values.put("ICorrection", p.ICorrection);
			// 添加"温度"参数 *
			values.put("ITemp", p.ITemp);
			// 添加"大气压"参数 *
			values.put("IPress", p.IPress);
			// 添加"PPM"参数 *
			values.put("IPpm", p.IPpm);
			// 添加"PSM"参数 *
			values.put("IPsm", p.IPsm);
			// 添加"比例尺"参数 *
			values.put("fScale", p.FScale);
			// 添加"义模比例常数"参数 *
			values.put("fGrid", p.FGrid);
			// 添加"信号增强"参数 *
			values.put("RangEnhance", p.RangEnhance);
			// 添加"自动平均"参数 *
			values.put("Average", p.Average);
			// 添加"光学对中"参数 *
			values.put("CrossLight", p.CrossLight);

			// Same column keys as insert, so a row written by either method reads back the same
			// way in query.
			values.put("LaserIndication", p.LaserIndication);
			// 添加"激光对中"参数 *
			values.put("LaserCentering", p.LaserCentering);
			// 添加"引导光"参数 *
			values.put("GuidingLight", p.GuidingLight);
			// 添加"内置激光设置"参数 *
			values.put("LaserSetting", p.LaserSetting);
			// 添加"向下激光设置"参数 *
			values.put("LaserDownSetting", p.LaserDownSetting);
			// 添加"屏幕亮度"参数 *
			values.put("BrightnessValue", p.BrightnessValue);
			// 添加ID码创建
			values.put("ID_Filed", p.ID_Filed);
			// 添加ID码更改
			values.put("ID_Change", p.ID_Change);
			// 添加停止转动
			values.put("Survey_Stop", p.Survey_Stop);
			// 添加仪器高参数
			values.put("Elevation", p.IElev);
			//添加象限参数
			values.put("Quadrant", p.QuadrantSwitch);

			//添加水平角显示状态
			values.put("Horizontal_Angle_Statue", p.HorizontalAngleStatue);
			// 添加非棱镜模式下的加常数
			values.put("Plus_with_no_prime", p.PlusConstanceN);
			// 添加棱镜模式下的加常数
			values.put("Plus_with_prime", p.PlusConstanceP);
			// 添加反射贴片模式下的加常数
			values.put("Plus_with_reflect", p.PlusConstanceR);
			// 添加非棱镜模式下的乘常数
			values.put("Multi_with_no_prime", p.MultipleConstanceN);
			// 添加棱镜模式下的乘常数
			values.put("Multi_with_prime", p.MultipleConstanceP);
			// 添加反射贴片模式下的乘常数
			values.put("Multi_with_reflect", p.MultipleConstanceR);
			//添加顺序改正数
			values.put("Correct_Index", p.CorrectIndex);
			// 添加水平改正数
			values.put("Correct_Horizontal_Index", p.CorrectHorizontalIndex);
			// 添加倾斜补偿 垂直改正
			values.put("Vertical_Compensate_Correct",p.VerticalCompensateCorrect);
			// 添加倾斜补偿 水平改正
			values.put("Horizontal_Compensate_Correct",p.HorizontalCompensateCorrect);
			// 添加视准轴
			values.put("Correct_View_index", p.CorrectViewIndex);

			values.put("Use_Correct", p.UseCorrect);

			values.put("SurveyBeep", p.SurveyBeepSwitch);

			values.put("Robot_mode", p.RobotMode);

			values.put("atrWindowWidth", p.atrWindowW);
			values.put("atrWindowHeight", p.atrWindowH);
			values.put("lost_operate", p.lost_operate);
			values.put("lost_wait_time", p.lost_wait_time);
			values.put("atrToleranceH", p.atrToleranceH);
			values.put("atrToleranceV", p.atrToleranceV);
			values.put("atrTimeoutH", p.atrTimeoutH);
			values.put("atrTimeoutV", p.atrTimeoutV);

			values.put("apfWindowH", p.apfWindowH);
			values.put("apfWindowV", p.apfWindowV);
			values.put("apfDirection", p.apfDirection);
			values.put("apfMaxDis", p.apfMaxDis);
			values.put("apfMinDis", p.apfMinDis);
			values.put("apfCenterH", p.apfCenterH);
			values.put("apfCenterV", p.apfCenterV);

			// The singletons are updated before the provider write, so they hold the new values
			// even when the write below fails or matches no row.
			ProgramConfigWrapper.GetInstance(null).setSurveyMode(p.SurveyMode);
			ProgramConfigWrapper.GetInstance(null).setSurveyTime(p.SurveyTime);
			ProgramConfigWrapper.GetInstance(null).setEDM(p.EDM);
			ProgramConfigWrapper.GetInstance(null).setRangEnhance(p.RangEnhance);
			ProgramConfigWrapper.GetInstance(null).setIsAverage(p.Average);
			ProgramConfigWrapper.GetInstance(null).setIPsm(p.IPsm);
			ProgramConfigWrapper.GetInstance(null).setScale(p.FScale);
			ProgramConfigWrapper.GetInstance(null).setFGrid(p.FGrid);
			ProgramConfigWrapper.GetInstance(null).setIElev(p.IElev);
			ProgramConfigWrapper.GetInstance(null).setITemp(p.ITemp);
			ProgramConfigWrapper.GetInstance(null).setIPress(p.IPress);
			ProgramConfigWrapper.GetInstance(null).setIPpm(p.IPpm);
			ProgramConfigWrapper.GetInstance(null).setICorrection(p.ICorrection);
			ProgramConfigWrapper.GetInstance(null).setLaserSetting(p.LaserSetting);
			ProgramConfigWrapper.GetInstance(null).setLaserDownSetting(p.LaserDownSetting);
			ProgramConfigWrapper.GetInstance(null).setLaserIndication(p.LaserIndication);
			ProgramConfigWrapper.GetInstance(null).setLaserCentering(p.LaserCentering);
			ProgramConfigWrapper.GetInstance(null).setGuidingLight(p.GuidingLight);
			ProgramConfigWrapper.GetInstance(null).setCrossLight(p.CrossLight);
			ProgramConfigWrapper.GetInstance(null).setBrightnessValue(p.BrightnessValue);
			ProgramConfigWrapper.GetInstance(null).setCompensateState(p.CompensateState);
			ProgramConfigWrapper.GetInstance(null).setSurvey_Stop(p.Survey_Stop);
			ProgramConfigWrapper.GetInstance(null).setVaState(p.VaState);
			SurveyPointInfoManager.GetInstance(null).setHorizontalCompensateCorrect(p.HorizontalCompensateCorrect);
			SurveyPointInfoManager.GetInstance(null).setVerticalCompensateCorrect(p.VerticalCompensateCorrect);
			SurveyPointInfoManager.GetInstance(null).setCorrectIndexError(p.CorrectIndex);
			SurveyPointInfoManager.GetInstance(null).setCorrectViewError(p.CorrectViewIndex);
			SurveyPointInfoManager.GetInstance(null).setHorizontalError(p.CorrectHorizontalIndex);
			SurveyPointInfoManager.GetInstance(null).setUseCorrect(p.UseCorrect);

			ProgramConfigWrapper.GetInstance(null).setMultiConstanceNo(String.valueOf(p.MultipleConstanceN));
			ProgramConfigWrapper.GetInstance(null).setMultiConstanceReflecting(String.valueOf(p.MultipleConstanceR));
			ProgramConfigWrapper.GetInstance(null).setMultiConstancePrime(String.valueOf(p.MultipleConstanceP));
			ProgramConfigWrapper.GetInstance(null).setPlusConstanceNo(String.valueOf(p.PlusConstanceN));
			ProgramConfigWrapper.GetInstance(null).setPlusConstanceReflecting(String.valueOf(p.PlusConstanceR));
			ProgramConfigWrapper.GetInstance(null).setPlusConstancePrime(String.valueOf(p.PlusConstanceP));

			// The numeric id is written into the where clause directly, so no selection arguments
			// are passed.
			String where = " " + "_id" + " = " + (id);

			int updateId = 0;
			try{
				// The resolver returns the number of rows changed.
				updateId = mContext.getContentResolver().update(Provider.ParmasColumns.CONTENT_URI, 
						values, 
						where, 
						null);

			}catch(Exception e){
				// 数据库不可用时保留内存中的参数
				ContentProviderManager.p = p;
				// -1 marks an exception, kept separate from 0, which means the write ran but no
				// row matched.
				updateId = -1;
			}
			// Only an update of exactly one row is treated as success. query(id) then re-reads the
			// row, republishes it to ControlDataSourceGlobalUtil.p and pushes it to the singletons
			// again. For example, with updateId 0 the failure is logged and nothing is re-read.
			if(updateId == 1){
				Log.i(TAG, "update Success");
				query(id);
			}else{
				Log.i(TAG, "update faile");
			}		
		}
	}
