/*
 * Converts angle, distance and coordinate values exchanged with a surveying instrument, and builds
 * the hex byte command that sets a station azimuth. Most methods pass their work to the shared
 * BaseCalculateManager. Reply text is cut into lines, parsed by the DataAnalysisManager and split
 * on "/". Angle parsing reads the current unit from the UnitLocationKeep singleton on each call.
 * transCommandBuildStation zero-pads the azimuth digits, then frames them and adds a check value
 * in a different way for each connectTypes value.
 */
package com.garnovex.calculate;

import com.peldeno.survey.StringToAscii;
import com.peldeno.survey.SurveyPointInfoManager;
import com.peldeno.totalstationLibrary.BaseCalculateManager;
import com.peldeno.totalstationLibrary.DataAnalysisManager;
import com.garnovex.devicepar.CommonFunction;
import com.garnovex.manager.UnitLocationKeep;

/**
 * 器械连接管理器,不同的处理指令的进行分发，区别电子箱和标准箱进行功能细分
 * 
 */
public class CalculateTransformManager {

	/**
	 * Shared by the angle, distance, coordinate and vertical-angle conversions;
	 * transCommandBuildStation makes its own instance for connect type 5.
	 */
	BaseCalculateManager angleCom = new BaseCalculateManager();
	/**
	 * Pulls the angle and distance text out of single reply lines for transAngle and
	 * transDistances.
	 */
	DataAnalysisManager ctrlcomm = new DataAnalysisManager();
	
	/**
	 * 拆分字符串,返回手簿端需要的道角格式
	 * 
	 * @param strAngle
	 * @param mbreakstr
	 * @return
	 */
	public String[] splitString(String strAngle, String mbreakstr) {
		// mbreakstr is a regular expression for String.split, so callers pass plain separators
		// such as "/" or "\r\n"; trailing empty fields are dropped.
		return strAngle.split(mbreakstr);
	}
	/**
	 * 将电子箱显示的角度转成double
	 * 
	 * @param angleFrom
	 * @return
	 */
	public double [] angleTransDouble(String []angleFrom) {
			// Elements 1 and 0 are read in swapped order. If elements 2 and 3 parse as integers,
			// five values ending in 1.0 are returned. Any exception falls back to thirteen values:
			// 1.0 in positions 2 and 3, then input elements 2 to 8, then element 10 before element
			// 9.
			try {
				double angleTo[] = {transAngleToDouble(angleFrom[1]),transAngleToDouble(angleFrom[0]),
						Integer.parseInt(angleFrom[2]),Integer.parseInt(angleFrom[3]),
						1.000};
				return angleTo;	// Integer 版本
			} catch (Exception e) {
				double angleTo[] = {transAngleToDouble(angleFrom[1]),transAngleToDouble(angleFrom[0]),1.000,1.000,
						Double.parseDouble(angleFrom[2]),Double.parseDouble(angleFrom[3]),
						Double.parseDouble(angleFrom[4]),Double.parseDouble(angleFrom[5]),
						Double.parseDouble(angleFrom[6]),Double.parseDouble(angleFrom[7]),
						Double.parseDouble(angleFrom[8]),Double.parseDouble(angleFrom[10]),
						Double.parseDouble(angleFrom[9])};
				return angleTo;// Double 版本
			}
	}

	/**
	 * 将电子箱显示的角度转成double
	 * 
	 * @param strAngle
	 * @return
	 */
	public double transAngleToDouble(String strAngle)
	{
		int nUnit;
		double Ang;
		// The unit is read on every call, not cached, so a unit change applies to the next parse.
		UnitLocationKeep unitLocation = UnitLocationKeep.GetInstance(null);
		nUnit = unitLocation.getAngleUnit();
		
		Ang = angleCom.getDecimalDegreeFromStrDegree(strAngle, nUnit);
		
		return Ang;
	}
	/**
	 * 将平常view中显示的角度转成电子箱底库可以计算的角度
	 * 
	 * @param angle
	 * @param curUnit
	 * @return
	 */
	public double transToDegreed(double angle,int curUnit){
		return  angleCom.otherToDegree(angle, curUnit);
		
	}
	/**
	 * 将当前转换10°-90°格式转为电子箱本身的格式
	 * 
	 * @param strAngle
	 * @return
	 */
	public double transCurrentVaMode(String strAngle){
			double v;	
			double m_Unit = transAngleToDouble(strAngle);
					
			v = angleCom.otherToDegree(m_Unit, 1);
			
			v = angleCom.verticalAngleModeChange(v, 0);

		return v;
		
	}
	/**
	 * 将垂线角转为电子箱角度
	 * 
	 * @param angle 垂线角度
	 * @return 转换后的角度
	 */	
	public double transAngleFromIntToDouble(int angle)
	{		
		return angleCom.verticalAngleDegreeToRadian(angle);
	}
	
	/**
	 * 将一系列测量数据进行处理，获得完整的计算数据
	 * 
	 * @param S
	 * @param H
	 * @param CS
	 * @return
	 */
	public double[] transVD(double S,double H,float CS) {
		return angleCom.distanceCalculate(S, H, CS);
	}

	/**
	 * 将外部传递的坐标进行计算.
	 * 
	 * @return
	 */
	public double[] transCoordinate(double x, double y, double z, double angle,
			int nTypes, double measureH, double instrneight,
			double measuredAngle, double measureDis,double mCS) {
		return angleCom.coordinateCalculate(x, y, z, angle, nTypes, measureH,
				instrneight, measuredAngle, measureDis,mCS);
	}

	/**
	 * 组装测距结果: {平距, 斜距, 高差, N, E, Z, 竖直角, 水平角, 类型, 单位, 单位, 标志}.
	 * 平距为 NaN 表示测距失败, 此时斜距位置为错误码.
	 */
	public double[] transCoorAndDis(double hd, double sd, double vd, double n, double e, double z,
			double va, double ha, double type, double unit1, double unit2, double flag) {
		return new double[]{hd, sd, vd, n, e, z, va, ha, type, unit1, unit2, flag};
	}

	/**
	 * 将标准箱显示的角度转成string
	 * 
	 * @param dataReceived
	 * @return
	 */
	public String[] transAngle(String dataReceived) {
		// Lines are scanned from the end, and only the last line longer than 20 characters is
		// parsed. If no line qualifies, result stays empty and the split returns one empty
		// element. Null comes back only when getAngle itself yields null.
		String data[] = dataReceived.split("\r\n");

		String result = "";
		for (int i = data.length - 1; i >= 0; i--) {
			String s = data[i];
			if (s.length() > 20) {
				result = ctrlcomm.getAngle(s);
				break;
			}
		}
		if (result != null) {
			return splitString(result, "/");
		}
		return null;
	}
	/**
	 * 将标准箱显示的距离转成string
	 * 
	 * @param distance
	 * @return string 
	 */
	public String[] transDistances(String distance) {
		String s[] = splitString(distance, "\r\n");

		String result = null;
		// Every line longer than 30 characters is parsed, and each later match overwrites the
		// earlier one. With no match, or an empty parse, null is returned.
		for (int i = 0; i < s.length; i++) {
			if (s[i].length() > 30) {
				// 拆分出距离
				result = ctrlcomm.getDistance(s[i]);
			}
		}
		// 拆分距离
		if (result != null && !result.isEmpty()) {
			return splitString(result, "/");
		}
		return null;
	}
	/**
	 * 设置 Station
	 * 
	 * @param azimuth
	 * @param connectTypes
	 * @return
	 */
	public String transCommandBuildStation(String azimuth,int connectTypes) {
		StringBuffer stringBuffer = new StringBuffer();

		// Connect type 5 sends no text. The new azimuth and element 0 of getHVAngle are scaled by
		// 36000 and truncated (90.5 becomes 3258000), passed to setAzimuth, and an empty string is
		// returned.
		if(connectTypes == 5){
			BaseCalculateManager angleCommon = new BaseCalculateManager();
			double currentAzimuthDegree = angleCommon.getDecimalDegreeFromStrDegree(azimuth);
			double AnglePresent[] = SurveyPointInfoManager.GetInstance(null).getHVAngle();
			angleCommon.setAzimuth((int)(AnglePresent[0]*36000),(int)(currentAzimuthDegree*36000),AnglePresent[4]);
			return "";
		}

		String azimuthTrans = String.valueOf(CommonFunction.transForSettingAzimuth(azimuth));

		// Digits are laid out as three integer digits and four fraction digits with no point, so
		// "45.3" becomes "0453000". For type 1, a one-digit integer part gets only one leading
		// zero: "5.12" becomes "051200". Longer fractions are kept whole.
		if (azimuthTrans.contains(".")) {
			{
				String [] arr = azimuthTrans.split("\\.");
				String arr0 ="";
				if (arr != null && arr.length > 0) {
					arr0 = arr[0];
				}
				String arr1 ="";
				if (arr != null && arr.length > 1) {
					arr1 = arr[1];
				}
				if (arr0.length() < 3 ) {
					if(connectTypes!=1)
					switch (3 - arr0.length()) {
					case 1:
						stringBuffer.append("0");
						break;
					case 2:
						stringBuffer.append("00");
						break;
					default:
						break;
					}
					else if(connectTypes==1)
					{
						if(3 - arr0.length()==2)
							stringBuffer.append("0");
					}
				}
				stringBuffer.append(arr0);
				stringBuffer.append(arr1);
				if (arr1.length() < 4) {
					switch (4 - arr1.length()) {
					case 1:
						stringBuffer.append("0");
						break;
					case 2:
						stringBuffer.append("00");
						break;
					case 3:
						stringBuffer.append("000");
						break;
					default:
						break;
					}
				}
			}
		} else {
			{
				// Without a point, the value is padded the same way and four zero fraction digits
				// follow, so "90" becomes "0900000".
				if (azimuthTrans.length() < 3) {
					if(connectTypes!=1)
					switch (3 - azimuthTrans.length()) {
					case 1:
						stringBuffer.append("0");
						break;
					case 2:
						stringBuffer.append("00");
						break;
					default:
						break;
					}
					else if(connectTypes==1)
					{
						if(3 - azimuthTrans.length()==2)
							stringBuffer.append("0");
					}
				}
				stringBuffer.append(azimuthTrans);
				stringBuffer
				.append("0000");
			}
		}
		// The default frame is 4a 2b, the digits as space-separated hex bytes, then 64. It is used
		// only by types other than 2, 3, 4 and 5.
		String command = "4a 2b "+StringToAscii.parseAscii(stringBuffer.toString())+" 64";
		int checkSum = 0;
		int [] AsciiByt = null;
		if (connectTypes == 4) {
			// The check sums every byte after the leading 01, including 03, takes the sum modulo
			// 0x40 and adds 0x20. For example, 421 gives 421 % 64 = 37, plus 32 = 69 (0x45).
			String commandLeika="01 52 54 02 21 48 41 4E "+StringToAscii.parseAscii(stringBuffer.toString()) +" 03";
			// 起始字节 01 不计入
			for (int i = 1; i <commandLeika.split(" ").length; i++) {
				checkSum +=	Integer.parseInt(commandLeika.split(" ")[i],16);//校验和
			}
					int chunshi = checkSum%(Integer.parseInt("40",16));
					int jieguo = Integer.parseInt("20",16);
					checkSum =chunshi+jieguo;
				return commandLeika+" " + StringToAscii.toHex(checkSum)+" 04 0d 0a";
		}else if (connectTypes == 3) {
			StringBuilder commandTpe =null;
			// The prefix depends on the GSI unit setting; this frame has no check value.
			if(UnitLocationKeep.GetInstance(null).getGSIUnit()==1)
			{
				commandTpe = new StringBuilder("50 55 54 2F 2A 32 31 2E 2E 2E 34 2B 30 30 30 30 30 30 30 30 ");
			}
			else
			{
				commandTpe = new StringBuilder("50 55 54 2F 32 31 2E 2E 2E 34 2B ");
			}
			return commandTpe.append(StringToAscii.parseAscii(stringBuffer.toString())).append(" 30 5F 0d 0a").toString();
		}else if (connectTypes == 2) {
			//索佳
			//索佳，命令组成 ： 2F 44 63 20（固定）+ 角度数据（第三位后插入小数点 2E）+ 校验 + 0d 0a
			String  weiShu =  "";
			StringBuffer sokkiaMangBuffer =new StringBuffer();
		// Rebuilds the digit bytes with 2E inserted after the third byte, so three integer digits
		// come before the point; the last byte gets no trailing space.
		for (int i = 0; i <StringToAscii.parseAscii(stringBuffer.toString()).split(" ").length; i++) {
				if (i<3  ) {
					weiShu =StringToAscii.parseAscii(stringBuffer.toString()).split(" ")[i];
					sokkiaMangBuffer.append(weiShu);
					sokkiaMangBuffer.append(" ");
				}else if (i==3) {
					sokkiaMangBuffer.append("2E");
					sokkiaMangBuffer.append(" ");
					weiShu =StringToAscii.parseAscii(stringBuffer.toString()).split(" ")[i];
					sokkiaMangBuffer.append(weiShu);
					sokkiaMangBuffer.append(" ");
				}else if (i==StringToAscii.parseAscii(stringBuffer.toString()).split(" ").length-1) {
					weiShu =StringToAscii.parseAscii(stringBuffer.toString()).split(" ")[i];
					sokkiaMangBuffer.append(weiShu);
				}else {
					weiShu =StringToAscii.parseAscii(stringBuffer.toString()).split(" ")[i];
					sokkiaMangBuffer.append(weiShu);
					sokkiaMangBuffer.append(" ");
				}
			
		}
		  command = "2F 44 63 20 "+sokkiaMangBuffer.toString()+"";
		  String[] arr = command.split(" ");
		  // Sums every byte, including the 2F 44 63 20 header. The first character of the sum's
		  // hex text is dropped, and the rest goes to a StringToAscii check helper before CR LF.
		  int ksum = 0;
		  for (int i = 0; i < arr.length; i++) {
			ksum+=Integer.parseInt(arr[i],16);
		 }
		  return "2F 44 63 20 "+sokkiaMangBuffer.toString()+" "+StringToAscii.sokkiaJiaoyan(Integer.parseInt(StringToAscii.toHex(ksum).substring(1),16))+" 0d 0a";
	}else {
		 // Reached for every type other than 2, 3, 4 and 5, including type 1. The check is the XOR
		 // of every byte of the default frame, with 4a 2b and 64 included.
		 AsciiByt = new int[command.split(" ").length];// 存储16进制转换成int的数组
		for (int i = 0; i < command.split(" ").length; i++) {
			String s = command.split(" ")[i];
			AsciiByt[i] = Integer.parseInt(s, 16);

		}
		checkSum = 0;
		// 异或校验
		for (int i = 0; i < AsciiByt.length; i++) {
			checkSum ^= AsciiByt[i];
		}
	}
		 
		 
		 // 校验值转成ASCII
		 String checkNum = String.valueOf(checkSum);
         // All XORed bytes are below 0x80, so the check value is at most 127. Values below 100 get
         // one leading zero: 57 becomes "057" and 5 becomes "05".
         if (checkSum>=100) {
			checkNum = String.valueOf(checkSum);
		}else {
			checkNum = String.valueOf(0)+String.valueOf(checkSum);
		}
        checkNum = StringToAscii.parseAscii(checkNum); 
		// Type 1 always sends three check digits, prepending byte 30 when only two exist (a check
		// of 5 gives "05"). It ends with 03; the other types end with CR LF.
		if (connectTypes == 1) {
			if (checkNum.split(" ").length<3) {	
				checkNum = "30 "+checkNum;
			}
			return command +" "+checkNum+" 03";
		}else {
			return command +" "+checkNum+" 0d 0a";
		}
	}
	/**
	 * 计算方位角
	 * 
	 * @param formX
	 * @param formY
	 * @param tarX
	 * @param tarY
	 */
	public double transCalAzimuth(double formX,double formY,double tarX,double tarY){
		return BaseCalculateManager.azimuthCalculate(formX, formY, tarX, tarY);
	}
}
