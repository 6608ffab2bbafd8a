/*
 * Static helpers that wrap static collection results in the matching StaticCollectEvent type and
 * post each on the default EventBus. Method names and event classes do not match word for word:
 * eventStaticCollectStart posts the Connect event and eventStaticCollectStop posts the Disconnect
 * event, so trace subscribers by event class. Every call allocates a new event and forwards its
 * arguments unchanged.
 */
package com.garnovex.glue;

import de.greenrobot.event.EventBus;

public class StaticCollectNotify {
	public static void eventStaticCollectStart(boolean is_success) {
		StaticCollectEvent.DeviceStaticCollectConnectEvent eventStu =
                new StaticCollectEvent.DeviceStaticCollectConnectEvent(is_success);
        EventBus.getDefault().post(eventStu);
	}
	
	public static void eventStaticCollectStop(boolean is_success) {
		StaticCollectEvent.DeviceStaticCollectDisconnectEvent eventStu =
                new StaticCollectEvent.DeviceStaticCollectDisconnectEvent(is_success);
        EventBus.getDefault().post(eventStu);
	}
	
	/**
	 * The success flag and the auto-record value go into separate fields. Both are boolean, so
	 * passing them in the wrong order would compile and would swap what getStatus and getAutoRec
	 * return.
	 */
	public static void eventStaticCollectAutoRec(boolean is_success,boolean AutoRec) {
		StaticCollectEvent.DeviceStaticCollectAutoRecEvent eventStu =
                new StaticCollectEvent.DeviceStaticCollectAutoRecEvent(is_success,AutoRec);
        EventBus.getDefault().post(eventStu);
	}
	
	
	public static void eventStaticCollectPointName(boolean is_success,String PointName) {
		StaticCollectEvent.DevicePointNameEvent eventStu =
                new StaticCollectEvent.DevicePointNameEvent(is_success,PointName);
        EventBus.getDefault().post(eventStu);
	}
	
	public static void eventStaticCollectPDOP(boolean is_success,double pdop) {
		StaticCollectEvent.DevicePDOPEvent eventStu =
                new StaticCollectEvent.DevicePDOPEvent(is_success,pdop);
        EventBus.getDefault().post(eventStu);
	}
	
	/**
	 * Posts StaticCollectEvent.DeviceMaskAngleEvent. RoverStationNotify.eventMaskAngle has the
	 * same name but posts a different class, so the two reach different subscribers.
	 */
	public static void eventMaskAngle(boolean is_success,int MaskAngle) {
		StaticCollectEvent.DeviceMaskAngleEvent eventStu =
                new StaticCollectEvent.DeviceMaskAngleEvent(is_success,MaskAngle);
        EventBus.getDefault().post(eventStu);
	}
	
	public static void eventAntennaHeight(boolean is_success,double Height) {
		StaticCollectEvent.DeviceAntennaHeightEvent eventStu =
                new StaticCollectEvent.DeviceAntennaHeightEvent(is_success,Height);
        EventBus.getDefault().post(eventStu);
	}
	
	public static void eventAntennaMethod(boolean is_success,int Method) {
		StaticCollectEvent.DeviceAntennaMethodEvent eventStu =
                new StaticCollectEvent.DeviceAntennaMethodEvent(is_success,Method);
        EventBus.getDefault().post(eventStu);
	}
	
	/**
	 * Interval is stored in the event's dInterval field and read back with getSendInterval.
	 */
	public static void eventStaticCollectInterval(boolean is_success,double Interval) {
		StaticCollectEvent.DeviceCollectIntervalEvent eventStu =
                new StaticCollectEvent.DeviceCollectIntervalEvent(is_success,Interval);
        EventBus.getDefault().post(eventStu);
	}
}
