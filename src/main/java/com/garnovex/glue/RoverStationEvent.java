/*
 * Result events for mask angle and differential format, each holding a success flag and one value
 * set by the constructor; RoverStationNotify posts them.
 */
package com.garnovex.glue;

public class RoverStationEvent {

	/**
	 * Shares its simple name with StaticCollectEvent.DeviceMaskAngleEvent, but EventBus matches by
	 * class, so subscribers to one never receive the other.
	 */
	public static class DeviceMaskAngleEvent {
		boolean success = false;
		int maskAngle;

		public DeviceMaskAngleEvent(boolean result, int maskAngle_) {
			success = result;
			maskAngle = maskAngle_;
		}

		public boolean getStatus() {
			return success;
		}

		public int getMaskAngle() {
			return maskAngle;
		}
	}
	
	public static class DeviceDiffFormatEvent {
		boolean success = false;
		String  format  = new String();
		public DeviceDiffFormatEvent(boolean result,String DiffFormat_){
            success       = result;
            format        = DiffFormat_;
		}
		public boolean getStatus(){
            return success;
		}
		
		public String getDiffFormat(){
			return format;
		}
	}
	
}
