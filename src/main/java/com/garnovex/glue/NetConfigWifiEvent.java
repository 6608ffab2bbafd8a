/*
 * Events for device scan, Wi-Fi connect and Wi-Fi scan results, which NetConfigWifiNotify posts on
 * the default EventBus. Fields are public, so subscribers can read them directly as well as
 * through the getters.
 */
package com.garnovex.glue;

import com.garnovex.devicepar.WifiApPara;

import java.util.ArrayList;

public class NetConfigWifiEvent {
	
	public static class DeviceScanDeviceEvent {
		public  boolean success = false;
		public  String  device;
		public DeviceScanDeviceEvent(boolean result, String GetDevice_){
        	success  = result;
        	device   = GetDevice_;
        }

        public boolean getStatus(){
            return success;
        }

        public String getDevice(){
            return device;
        }
	}
	
	public static class DeviceNetConnectWIFIEvent {
		public  boolean success;
		public  String  wifi_name;
        public DeviceNetConnectWIFIEvent(boolean result, String WifiName_){
        	success   = result;
        	wifi_name = WifiName_;
        }

        public boolean getStatus(){
            return success;
        }

        public String getWifiName(){
            return wifi_name;
        }
    }
	
	/**
	 * The list starts as an empty ArrayList, so a null WifiList_ leaves an empty list rather than
	 * null.
	 */
	public static class DeviceNetScanWIFIEvent {
		public  boolean                 success   = false;
		public  ArrayList<WifiApPara>  list_data  =  new ArrayList<WifiApPara>(); 
        public DeviceNetScanWIFIEvent(boolean result, ArrayList<WifiApPara> WifiList_){
            success   = result;
            if(WifiList_ == null) return;
            // clone makes a shallow copy: adding or removing entries in the caller's list
            // afterwards does not affect the event, but the WifiApPara objects themselves are
            // shared.
            list_data = (ArrayList<WifiApPara>)WifiList_.clone();
        }

        public boolean getStatus(){
            return success;
        }

        public ArrayList<WifiApPara> getWifiList(){
            return list_data;
        }
    }

}
