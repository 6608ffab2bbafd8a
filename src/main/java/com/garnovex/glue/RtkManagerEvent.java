/*
 * Events announcing the outcome of a system mode change and of a data link change, each with a
 * success flag and the name passed in; RtkManagerNotify posts them.
 */
package com.garnovex.glue;

public class RtkManagerEvent {

	public static class DeviceSysModeChangedEvent {
		boolean is_success = false;
		/**
		 * The constructor always replaces the empty-string initializer with its argument, so
		 * getName can still return null.
		 */
		String name = new String();
		public DeviceSysModeChangedEvent(boolean result,String Name_){
            is_success = result;
            name       = Name_;
		}
		public boolean getIsSuccess(){
            return is_success;
		}
		public String getName(){
			return name;
		}
	}
	
	public static class DeviceDataLinkChangedEvent {
		boolean is_success = false;
		String name = new String();
		public DeviceDataLinkChangedEvent(boolean result,String Name_){
            is_success = result;
            name       = Name_;
		}
		public boolean getIsSuccess(){
            return is_success;
		}
		public String getName(){
			return name;
		}
	}
	
	
	
}
