/*
 * Six tracking events, one per satellite system in the class name, each carrying a success flag
 * and a tracking value as a String. They share SateEnableEvent's shape but are distinct classes,
 * so EventBus never delivers a tracking event to an enable subscriber or the reverse.
 * SateTrackNotify creates and posts them.
 */
package com.garnovex.glue;

public class SateTrackEvent {
	/**
	 * satTrack is stored without parsing, so subscribers interpret the string themselves, and a
	 * null is passed through unchanged.
	 */
	public static class DeviceTrackGpsEvent {
		boolean success = false;
		String satTrack;

		public DeviceTrackGpsEvent(boolean result, String satTrack_) {
			success = result;
			satTrack = satTrack_;
		}

		public boolean getStatus() {
			return success;
		}

		public String getSatTrack() {
			return satTrack;
		}
	}

	/**
	 * Same shape as DeviceTrackGpsEvent; only the class, and so the set of subscribers it reaches,
	 * differs.
	 */
	public static class DeviceTrackBdsEvent {
		boolean success = false;
		String satTrack;

		public DeviceTrackBdsEvent(boolean result, String satTrack_) {
			success = result;
			satTrack = satTrack_;
		}

		public boolean getStatus() {
			return success;
		}

		public String getSatTrack() {
			return satTrack;
		}
	}
	
	public static class DeviceTrackSbasEvent {
		boolean success = false;
		String satTrack;

		public DeviceTrackSbasEvent(boolean result, String satTrack_) {
			success = result;
			satTrack = satTrack_;
		}

		public boolean getStatus() {
			return success;
		}

		public String getSatTrack() {
			return satTrack;
		}
	}
	
	public static class DeviceTrackQzssEvent {
		boolean success = false;
		String satTrack;

		public DeviceTrackQzssEvent(boolean result, String satTrack_) {
			success = result;
			satTrack = satTrack_;
		}

		public boolean getStatus() {
			return success;
		}

		public String getSatTrack() {
			return satTrack;
		}
	}
	
	public static class DeviceTrackGlonassEvent {
		boolean success = false;
		String satTrack;

		public DeviceTrackGlonassEvent(boolean result, String satTrack_) {
			success = result;
			satTrack = satTrack_;
		}

		public boolean getStatus() {
			return success;
		}

		public String getSatTrack() {
			return satTrack;
		}
	}
	
	public static class DeviceTrackGalileoEvent {
		boolean success = false;
		String satTrack;

		public DeviceTrackGalileoEvent(boolean result, String satTrack_) {
			success = result;
			satTrack = satTrack_;
		}

		public boolean getStatus() {
			return success;
		}

		public String getSatTrack() {
			return satTrack;
		}
	}
}
