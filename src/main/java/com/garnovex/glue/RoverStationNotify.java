/*
 * Wraps mask angle and differential format results in RoverStationEvent objects and posts them on
 * the default EventBus.
 */
package com.garnovex.glue;

import de.greenrobot.event.EventBus;

public class RoverStationNotify {
	/**
	 * Posts the RoverStationEvent mask angle type, not the StaticCollectEvent type of the same
	 * name, so only its own subscribers are notified.
	 */
	public static void eventMaskAngle(boolean is_success,int MaskAngle) {
		RoverStationEvent.DeviceMaskAngleEvent eventStu = new RoverStationEvent.DeviceMaskAngleEvent(
				is_success, MaskAngle);
		EventBus.getDefault().post(eventStu);
	}
	
	public static void eventBasicStationDiffFormat(boolean is_success,String DiffFormat) {
		RoverStationEvent.DeviceDiffFormatEvent eventStu =
                new RoverStationEvent.DeviceDiffFormatEvent(is_success,DiffFormat);
        EventBus.getDefault().post(eventStu);
	}
}
