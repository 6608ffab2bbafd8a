/*
 * Static helpers that convert between text, numbers, hex text, bytes and formatted times, holding
 * no shared state. One group turns numbers into space-separated hex with the low byte first, and a
 * matching group parses hex text back into bytes or numbers. Others extract digits, split strings
 * into ints, format and compare "yyyy-MM-dd HH:mm:ss" times, take the difference of two string
 * arrays, map mode numbers to names and read a stream into a string. Every method builds its own
 * pattern or formatter, so the methods can be called in any order.
 */
package com.peldeno.survey;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.regex.Pattern;

public class StringUtil {
	/**
	 * 将字符串中的数字全部提取出来并转化为整型返回
	 * @param str
	 * @return
	 */
	@TargetApi(9)
	public static int getStringExtractInt(String str){
		// Every non-digit character is removed, including a sign or decimal point, so "a-1.2b3"
		// becomes 123. Input with no digits gives 0, and a digit run beyond int range makes
		// parseInt throw NumberFormatException.
		Pattern p = Pattern.compile("[^0-9]");
		String strStar = p.matcher(str).replaceAll("").trim();
		if(strStar.isEmpty()){
			strStar = "0";
		}
		return Integer.parseInt(strStar);
	}
	
	/**
	 * 将字符串中的数字全部提取出来并返回
	 * @param str
	 * @return
	 */
	@TargetApi(9)
	public static String getStringExtractString(String str){
		// Uses the same stripping but returns text, so leading zeros survive: "x007" gives "007".
		Pattern p = Pattern.compile("[^0-9]");
		String strStar = p.matcher(str).replaceAll("").trim();
		if(strStar.isEmpty()){
			strStar = "0";
		}
		return strStar;
	}
	
	/**
	 * 根据分割符将String字符串分割，提取分割后的第一个字符串，并返回数字
	 * @param spical 分割符
	 * @param str 需要分割的字符串
	 * @return 分割后的第一个字符串，并返回数字
	 */
	@TargetApi(9)
	public static int getStringSpiltToInt(String spical,String str){
		// split takes a regular expression, so a separator such as "." or "|" must be escaped.
		// With "," the input "12,5" returns 12, and ",5" returns 0 because its first piece is
		// empty.
		String[] arr =  str.split(spical);
		if(arr[0].isEmpty()){
			arr[0] = "0";
		}
		return Integer.parseInt(arr[0]);
	}
	
	/**
	 * 根据分割符将String字符串分割，并将分割后的各个字符串转换为整型数组返回
	 * @param spical 分割符
	 * @param str 需要分割的字符串
	 * @return 分割后的字符串转换成的整型数组
	 */
	@TargetApi(9)
	public static int[] getStringSpiltToIntArray(String spical,String str){
		String[] arr =  str.split(spical);
		for(int i = 0 ; i < arr.length ; i++){
			// An empty piece between adjacent separators becomes 0, so "1,,3" gives [1, 0, 3].
			// split drops trailing empty pieces, so "1,2," gives only two elements.
			if(arr[i].isEmpty() || arr[i] == null){
				arr[i] = "0";
			}
		}
		 
		int[] num_int = new int[arr.length];
		for(int j = 0 ; j<num_int.length ;j++){
			num_int[j] = Integer.parseInt(arr[j]);
		}
		
		return num_int;
	}
	
	/**
	 * 将字节数组转换为16进制字符串（带空格）
	 * @param bytes
	 * @param size 字节数组所占长度大小(在bytes数组中所占多少个长度)
	 * @return
	 */
	public static String bytesToHexString(byte[] bytes,int size) { 
		  StringBuilder builder = new StringBuilder();
		  String temp = null;
		  for(int i = 0 ; i< size ; i++){
			  // Only the first size bytes are formatted, each as two uppercase digits and a space,
			  // so {0x0A, 0xFF} with size 2 gives "0A FF " with a trailing space.
			  temp = String.format("%02X ", bytes[i]);
			  builder.append(temp); 
		  }
		  return builder.toString(); 
	 }
	
	/**
	 * 将十进制转换为十六进制(带空格)，按乘以36000后的整数值、低字节在前输出
	 * @param degrees
	 * @return
	 */
	public static String changDegreeToHex(double degrees){
		// The value is scaled by 36000 and truncated toward zero, so 1.5 becomes 54000, which is
		// 0000d2f0.
		int a = (int)(degrees*36000);
		String string16 = String.format("%08x", a);
		StringBuilder builder = new StringBuilder();
		// Walks the eight hex digits from the end in pairs, so 0000d2f0 is emitted as "f0 d2 00 00
		// ". A negative value prints as two's complement, so -1 gives "ff ff ff ff ".
		for(int i = string16.length()-2;i>=0;i=i-2){
			builder.append(string16, i, i+2);
			builder.append(" ");
		}
		return builder.toString();
	}
	
	/**
	 * 将十进制转换为十六进制(带空格)，按乘以3600后的整数值、低字节在前输出
	 * @param degrees
	 * @return
	 */
	public static String changDegreeToHex1(double degrees){
		// Same byte order as changDegreeToHex but scaled by 3600, so 1.5 becomes 5400 (0x1518) and
		// prints "18 15 00 00 ".
		int a = (int)(degrees*3600);
		String string16 = String.format("%08x", a);
		StringBuilder builder = new StringBuilder();
		for(int i = string16.length()-2;i>=0;i=i-2){
			builder.append(string16, i, i+2);
			builder.append(" ");
		}
		return builder.toString();
	}
	
	/**
	 * 将十进制转换为十六进制(带空格)，这里不乘系数
	 * @param degrees
	 * @return
	 */
	public static String changDoubleToHex(double degrees){
		// Truncates with no scaling, so 258.9 becomes 258 (0x102) and prints "02 01 00 00 ".
		int a = (int)(degrees);
		String string16 = String.format("%08x", a);
		StringBuilder builder = new StringBuilder();
		for(int i = string16.length()-2;i>=0;i=i-2){
			builder.append(string16, i, i+2);
			builder.append(" ");
		}
		return builder.toString();
	}
	
	/**
	 * 将十六进制字符串转化并换算成经纬度坐标
	 * @param hexString
	 * @return
	 */
	public static double changeHexStrToDegree(String hexString){
		// The digits are read most-significant first, the opposite of the byte order the
		// changDegreeToHex methods write, so "0000d2f0" gives 54000/36000 = 1.5. Text above
		// 7fffffff makes parseInt throw.
		int a=Integer.parseInt(hexString, 16);
		return (double)a/36000;
	}
	
	
	/**
	 * 根据文件获取文件的最后修改时间
	 * @param newfile
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getFileDataTime(File newfile){
		// lastModified returns 0 for a missing file, so that case formats as the epoch in the
		// default time zone.
		long modifiedTime = newfile.lastModified();
		Date date = new Date(modifiedTime);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");	  
	    return sf.format(date);
	}
	
	/**
	 * 将long类型的时间戳转换为日期时间
	 * @param timeStamp
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getLongTimeToDataTime(Long timeStamp){
		// The argument is in seconds. A null Long throws NullPointerException when it is unboxed.
		Date date = new Date(timeStamp*1000);  //将秒转化为毫秒
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");	  
	    return sf.format(date);
	}
	
	/**
	 * 比较两个"yyyy-MM-dd HH:mm:ss"格式的时间字符串
	 * @param time1 时间1
	 * @param time2 时间2
	 * @return 相等为0，time1较早为负数，time1较晚为正数
	 */
	@SuppressLint("SimpleDateFormat")
	public static int compareDataTime(String time1,String time2){
		// If a string fails to parse, the error is only printed and that calendar keeps the
		// current time from getInstance, so a result is still returned.
		SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
        Calendar c1 = Calendar.getInstance();  
        Calendar c2 = Calendar.getInstance();  
        try {  
            //时间1  
        	
            c1.setTime(df1.parse(time1));  
            //时间2  
            c2.setTime(df1.parse(time2));  
        } catch (ParseException e) {  
            System.err.println("error");  
        }   
        // Negative means time1 is earlier and zero means equal. The prints below only report the
        // outcome.
        int result = c1.compareTo(c2);
        if(result==0)   
            System.out.println("c1==c2");   
        else if(result<0)   
            System.out.println("c1<c2");   
        else   
            System.out.println("c1>c2");
        
        return result;
	}
	
	/**
	 * 将一个String字符串数组str2中不包含另一个String字符串数组str1中的内容全部给排除出来
	 * @param str1
	 * @param str2
	 * @return
	 */
	public static String[] compareStringPre(String[] str1, String[] str2){
		String[] newStr = null;
		String strTemp = null;
		boolean isFind = false;
		int j = 0;
		//两者皆空,返回为空
		if(str1 == null && str2 == null){
			newStr = null;
		}
		//当一个字符串数组为空时，直接退出该比较函数，利用for循环会出现异常
		else if(str1 == null && str2 != null){
			// When exactly one array is null, the other array itself is returned rather than a
			// difference.
			newStr = str2;
		}
		else if(str1 != null && str2 == null){
			newStr = str1;
		}
		else{
			//两个文件的字符串遍历
			newStr = new String[str1.length>=str2.length?str1.length:str2.length];
			for(String str2temp : str2){
				isFind = false;
				for(String str1temp : str1){
					if(str2temp.equals(str1temp)){
						isFind = true;
						break;
					}
				}
				//若没找到相同的字符串，那么将该字符串存入到新的数组中
				if(isFind == false){
					strTemp = str2temp;
					newStr[j] = strTemp;
					j++;
				}
			}
			newStr = Arrays.copyOf(newStr, j);
		}
		
		return newStr;
	}
	
	/**
	 * 根据混合模式编号获取对应的模式字符串
	 * @param cmd
	 * @return
	 */
	public static String getATRMixStr(int cmd){
		// Any unlisted number, negatives included, maps to "close". 1, 3 and 4 share "atr".
		String atr = "close"; 
		switch(cmd){
		case 1:
		case 3:
		case 4:
			atr = "atr";
			break;
		case 5:
			atr = "atrT";
			break;
		case 0:
			atr = "atrps";
			break;
		case 2:
			atr = "demo";
			break;
		default:
			break;
		}
		
		return atr;
	}
	
	/**
     * 字符串形式的时间转换成毫秒
     * @param date
     * @return
     */
	@SuppressLint("SimpleDateFormat")
    public static long dateConvertMillionSec(String date){
    	//字符串转为毫秒
		long millionSeconds = 0;
		//yyyyMMddHHmmssSSS
		if(date.length()!= 17){
			// Only exactly 17 characters in the yyyyMMddHHmmssSSS layout are accepted. The SSS
			// part is then dropped, and a wrong length or a parse failure both return 0.
			return 0;
		}
		//只取前14位，不含毫秒
		String date_Str = date.substring(0, 14);
		SimpleDateFormat datetimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		try {
			java.util.Date date_now = datetimeFormat.parse(date_Str);
			millionSeconds = date_now.getTime();
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return millionSeconds;
    }
	
	/**
	 * 取反字符串的方法
	 * @param str
	 * @return
	 */
    public static String BinaryToNegation(String str) {
        if (str == null) return null;
        // Flips each '0' and '1' and drops every other character, so "10x1" gives "010".
        str = str.toUpperCase();
        StringBuilder sb = new StringBuilder();
        int length = str.length();
        for(int i = 0 ; i < length ; i++) {
            switch (str.charAt(i)) {
            	case '0':
                    sb.append("1");
                    break;
                case '1':
                	sb.append("0");
                    break;
                default:
                    break;
            }
        }
            return sb.toString();
    }
    
    //16进制字符串转化为字节数组
    public static byte[] hexString2Bytes(String hexstr) {
    	if(hexstr == null || hexstr.length() == 0)  
            return null; 
    	// Each pair of ASCII hex characters makes one byte, and an odd last character is ignored,
    	// so "ABC" gives {0xAB}.
    	byte[] baData = new byte[hexstr.length()/2];
    	byte[] baTemp = hexstr.getBytes();
    	for(int i=0;i<baTemp.length/2;i++){
    		byte b = uniteBytes(baTemp[2*i], baTemp[2*i+1]);
            baData[i] = b; 
    	}
    	return baData;
    }
    
    /**
     * 将两个ASCII字符合成一个字节; 
     * 如："EF"--> 0xEF
     * @param src0 byte
     * @param src1 byte
     * @return byte
     */
    public static byte uniteBytes(byte src0, byte src1) {
        // The first digit is decoded and shifted into the high nibble. XOR then joins it with the
        // low nibble because their bits cannot overlap. A non-hex character makes Byte.decode
        // throw NumberFormatException.
        byte b0 = Byte.decode("0x" + new String(new byte[]{src0}))
                .byteValue();
        b0 = (byte) (b0 << 4);
        byte b1 = Byte.decode("0x" + new String(new byte[]{src1}))
                .byteValue();
        return (byte) (b0 ^ b1);
    }
	
	/**
	 * 将以空格分隔的16进制命令文本转换为字节数组
	 * @param commandBt
	 * @return 字节数组，格式不正确时返回null
	 */
	public static byte[] hexCommandToByte(byte[] commandBt){
		if(commandBt == null || commandBt.length == 0){
			return null;
		}
		int length = commandBt.length;
		
		//去除末尾的\n字符和\r字符和\s字符
		while((commandBt[length-1] == '\n' 
				|| commandBt[length-1] == '\r' 
						|| commandBt[length-1] == ' ')){
			length --;
			if(length<1)
				return null;
		}
		String command = new String(commandBt,0,length);
		// A single space is the separator, so a double space yields an empty token. That token
		// fails the two-character check and returns null, as do "F" or "GG". "0A FF" gives {0x0A,
		// (byte)0xFF}.
		String[] commandStr =	command.split(" ");
		byte[] bytes = new byte[commandStr.length];//存储所有的字节
		for(int i = 0;i<bytes.length;i++){
			try{
				if(commandStr[i].length()==2){
					bytes[i] = (byte)Integer.parseInt(commandStr[i], 16);
				}else{
					return null;
				}
				
			}catch(Exception e){
				return null;
			}
			
		}
		return bytes;
	} 
	    
    /**
     * 从inputStream流中获取字符串
     * @param inputStream
     * @return
     */
	public static String getStringFromInputStream(InputStream inputStream) {
		String inputLine = "";
		BufferedReader reader =null;
		StringBuilder sb = new StringBuilder();
		try {
			reader = new BufferedReader(
			        new InputStreamReader(inputStream));
			// readLine strips line terminators, so lines are joined with no separator. Closing the
			// reader also closes the given stream.
			while ((inputLine = reader.readLine()) != null) {
			    sb.append(inputLine);
			}
			
		} catch (IOException e ) {
			e.printStackTrace();
			return null;
		}finally{
			if(reader != null){
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	
		return sb.toString();
	}
	
	 /**
	  * 将16进制字符串转换成十进制数
	  * @param d
	  * @return
	  */
	 public static double hexStringToAlgorism(String d) {   
	    if (d == null)
	        return 0D;
	    d = d.toUpperCase();   
	    int length = d.length();   
	    double num = 0D;   
	    // Walks from the last character, weighting each by a power of 16, so "1F" gives 1*16 + 15
	    // = 31. Letters map through c - 55, so 'A' is 10, and characters outside 0-9 and A-F are
	    // not rejected.
	    for (int i = length; i > 0; i--) {   
	        char c = d.charAt(i - 1);   
	        int algorism = 0;   
	        if (c >= '0' && c <= '9') {   
	            algorism = c - '0';   
	        } else {   
	            algorism = c - 55;   
	        }   
	        num += Math.pow(16, length - i) * algorism;   
	    }   
	    return num;   
	}
	 
	/**
	 * 将16进制字符串转换为二进制字符串，非16进制字符被忽略
	 * @param str
	 * @return
	 */
	public static String hexStringToBinary(String str) {   
        if (str == null) 
        	return null;
        str = str.toUpperCase();
        StringBuilder sb = new StringBuilder();
        int length = str.length();
        for(int i = 0 ; i < length ;  i++) {
            // Each hex digit expands to four bits, so "a3" gives "10100011".
            switch (str.charAt(i)) {
                case '0':
                    sb.append("0000");
                    break;
                case '1':
                    sb.append("0001");
                    break;
                case '2':
                    sb.append("0010");
                    break;
                case '3':
                    sb.append("0011");
                    break;
                case '4':
                    sb.append("0100");
                    break;
                case '5':
                    sb.append("0101");
                    break;
                case '6':
                    sb.append("0110");
                    break;
                case '7':
                    sb.append("0111");
                    break;
                case '8':
                    sb.append("1000");
                    break;
                case '9':
                    sb.append("1001");
                    break;
                case 'A':
                    sb.append("1010");
                    break;
                case 'B':
                    sb.append("1011");
                    break;
                case 'C':
                    sb.append("1100");
                    break;
                case 'D':
                    sb.append("1101");
                    break;
                case 'E':
                    sb.append("1110");
                    break;
                case 'F':
                    sb.append("1111");
                    break;
                default:
                    break;
            }
         }
        return sb.toString();
    }
  
	
}
