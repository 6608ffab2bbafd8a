/*
 * Static helpers that wrap a success flag and a value in the matching NetConfigINRSEvent type and
 * post it on the default EventBus. Each call creates a new event. Subscribers registered for that
 * class receive it, and if none is registered it reaches no handler.
 */
package com.garnovex.glue;

import de.greenrobot.event.EventBus;

public class NetConfigINRSNotify {
	
	public static void eventNetConfigINRSPower(boolean is_success,String Power_) {
		NetConfigINRSEvent.DevicePowerEvent eventStu =
                new NetConfigINRSEvent.DevicePowerEvent(is_success,Power_);
        // Delivery follows each subscriber's thread mode, so handlers may run before this method
        // returns.
        EventBus.getDefault().post(eventStu);
	}
	
	public static void eventNetConfigINRSCurChannels(boolean is_success,int CurChannels_) {
		NetConfigINRSEvent.DeviceCurChannelsEvent eventStu =
                new NetConfigINRSEvent.DeviceCurChannelsEvent(is_success,CurChannels_);
        EventBus.getDefault().post(eventStu);
	}
	
	public static void eventNetConfigINRSAirBaud(boolean is_success,int AirBaud_) {
		NetConfigINRSEvent.DeviceAirBaudEvent eventStu =
                new NetConfigINRSEvent.DeviceAirBaudEvent(is_success,AirBaud_);
        EventBus.getDefault().post(eventStu);
	}
	
	public static void eventNetConfigINRSCurProtocol(boolean is_success,String CurProtocol_) {
		NetConfigINRSEvent.DeviceCurProtocolEvent eventStu =
                new NetConfigINRSEvent.DeviceCurProtocolEvent(is_success,CurProtocol_);
        EventBus.getDefault().post(eventStu);
	}

}
