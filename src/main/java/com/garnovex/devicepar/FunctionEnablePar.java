/*
 * Process-wide mutable static on/off switches for device feature areas; all start false until
 * something sets them.
 */
package com.garnovex.devicepar;

public class FunctionEnablePar {

     public static boolean bWorkModeEnable;
     public static boolean bSateEnable;
     public static boolean bSateTrackEnable;   // 卫星轨迹
     public static boolean bStaticEnable;	  // 静态功能
     public static boolean bDatalinkEnable;	  // 数据链参数
     public static boolean bDeviceInfoEnable;


}
