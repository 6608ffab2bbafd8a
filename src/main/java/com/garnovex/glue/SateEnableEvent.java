/*
 * Six result events, one per satellite system named in the class, each holding a success flag and
 * an enable value as a String. The types have identical shape. They stay separate because
 * SateEnableNotify posts them on the default EventBus and subscribers choose a system by parameter
 * type. Each value is stored unchanged, so its format is whatever the poster supplies.
 */
package com.garnovex.glue;

public class SateEnableEvent {

	/**
	 * Same shape as the five types below. Adding a system takes a new class here and a matching
	 * post method in SateEnableNotify.
	 */
	public static class DeviceSatelliteEnableGpsEvent {
		boolean success = false;
		String satEnable;

		public DeviceSatelliteEnableGpsEvent(boolean result, String satEnable_) {
			success = result;
			// satEnable is stored as given, so a null passes straight through to getSatEnable.
			satEnable = satEnable_;
		}

		public boolean getStatus() {
			return success;
		}

		public String getSatEnable() {
			return satEnable;
		}
	}
	
	public static class DeviceSatelliteEnableGlonassEvent {
		boolean success = false;
		String satEnable;

		public DeviceSatelliteEnableGlonassEvent(boolean result, String satEnable_) {
			success = result;
			satEnable = satEnable_;
		}

		public boolean getStatus() {
			return success;
		}

		public String getSatEnable() {
			return satEnable;
		}
	}
	
	public static class DeviceSatelliteEnableBdsEvent {
		boolean success = false;
		String satEnable;

		public DeviceSatelliteEnableBdsEvent(boolean result, String satEnable_) {
			success = result;
			satEnable = satEnable_;
		}

		public boolean getStatus() {
			return success;
		}

		public String getSatEnable() {
			return satEnable;
		}
	}
	
	public static class DeviceSatelliteEnableGalileoEvent {
		boolean success = false;
		String satEnable;

		public DeviceSatelliteEnableGalileoEvent(boolean result, String satEnable_) {
			success = result;
			satEnable = satEnable_;
		}

		public boolean getStatus() {
			return success;
		}

		public String getSatEnable() {
			return satEnable;
		}
	}
	
	public static class DeviceSatelliteEnableSbasEvent {
		boolean success = false;
		String satEnable;

		public DeviceSatelliteEnableSbasEvent(boolean result, String satEnable_) {
			success = result;
			satEnable = satEnable_;
		}

		public boolean getStatus() {
			return success;
		}

		public String getSatEnable() {
			return satEnable;
		}
	}
	
	public static class DeviceSatelliteEnableQzssEvent {
		boolean success = false;
		String satEnable;

		public DeviceSatelliteEnableQzssEvent(boolean result, String satEnable_) {
			success = result;
			satEnable = satEnable_;
		}

		public boolean getStatus() {
			return success;
		}

		public String getSatEnable() {
			return satEnable;
		}
	}
}
