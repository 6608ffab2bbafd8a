/*
 * Posts RtkManagerEvent results on the default EventBus; each call builds a new event from its two
 * arguments.
 */
package com.garnovex.glue;

import de.greenrobot.event.EventBus;

public class RtkManagerNotify {
	/**
	 * The link name goes into the event's name field and is read back through getName.
	 */
	public static void eventDataLinkChangedResult(boolean is_success, String LinkName_){
		RtkManagerEvent.DeviceDataLinkChangedEvent eventStu =
                new RtkManagerEvent.DeviceDataLinkChangedEvent(is_success,LinkName_);
        EventBus.getDefault().post(eventStu);
	}
	public static void eventSysModeChangedResult(boolean is_success, String ModeName_){
		RtkManagerEvent.DeviceSysModeChangedEvent eventStu =
                new RtkManagerEvent.DeviceSysModeChangedEvent(is_success,ModeName_);
        EventBus.getDefault().post(eventStu);
	}
}
