/*
 * Static helpers that wrap device-scan and Wi-Fi results in NetConfigWifiEvent types and post them
 * on the default EventBus, where any subscriber registered for that class receives them.
 */
package com.garnovex.glue;

import com.garnovex.devicepar.WifiApPara;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class NetConfigWifiNotify {
	public static void eventScanDevice(boolean is_success,String GetDevice) {
		NetConfigWifiEvent.DeviceScanDeviceEvent eventStu =
                new NetConfigWifiEvent.DeviceScanDeviceEvent(is_success,GetDevice);
        EventBus.getDefault().post(eventStu);
	}
	
	public static void eventNetConnectWIFI(boolean is_success,String WifiName) {
		NetConfigWifiEvent.DeviceNetConnectWIFIEvent eventStu =
                new NetConfigWifiEvent.DeviceNetConnectWIFIEvent(is_success,WifiName);
        EventBus.getDefault().post(eventStu);
	}

	/**
	 * A null WifiList is accepted because the event constructor keeps its empty list; a non-null
	 * list is shallow-copied before posting.
	 */
	public static void eventNetScanWIFI(boolean is_success,ArrayList<WifiApPara> WifiList) {
		NetConfigWifiEvent.DeviceNetScanWIFIEvent eventStu =
                new NetConfigWifiEvent.DeviceNetScanWIFIEvent(is_success,WifiList);
        EventBus.getDefault().post(eventStu);
	}
}
