/*
 * One static method per satellite system. Each wraps the success flag and enable string in the
 * matching SateEnableEvent type and posts it on the default EventBus. Routing is by event class,
 * so calling the wrong method here sends the value to the wrong system's subscribers without any
 * error.
 */
package com.garnovex.glue;

import de.greenrobot.event.EventBus;

public class SateEnableNotify {
	/**
	 * A new event object is built on every call, so an earlier event never shows the values of a
	 * later call.
	 */
	public static void eventSatelliteEnableGps(boolean is_success,
			String SatEnable) {
		SateEnableEvent.DeviceSatelliteEnableGpsEvent eventStu = new SateEnableEvent.DeviceSatelliteEnableGpsEvent(
				is_success, SatEnable);
		EventBus.getDefault().post(eventStu);
	}
	
	public static void eventSatelliteEnableGlonass(boolean is_success,
			String SatEnable) {
		SateEnableEvent.DeviceSatelliteEnableGlonassEvent eventStu = new SateEnableEvent.DeviceSatelliteEnableGlonassEvent(
				is_success, SatEnable);
		EventBus.getDefault().post(eventStu);
	}
	
	public static void eventSatelliteEnableBds(boolean is_success,
			String SatEnable) {
		SateEnableEvent.DeviceSatelliteEnableBdsEvent eventStu = new SateEnableEvent.DeviceSatelliteEnableBdsEvent(
				is_success, SatEnable);
		EventBus.getDefault().post(eventStu);
	}
	
	public static void eventSatelliteEnableGalileo(boolean is_success,
			String SatEnable) {
		SateEnableEvent.DeviceSatelliteEnableGalileoEvent eventStu = new SateEnableEvent.DeviceSatelliteEnableGalileoEvent(
				is_success, SatEnable);
		EventBus.getDefault().post(eventStu);
	}
	
	public static void eventSatelliteEnableSbas(boolean is_success,
			String SatEnable) {
		SateEnableEvent.DeviceSatelliteEnableSbasEvent eventStu = new SateEnableEvent.DeviceSatelliteEnableSbasEvent(
				is_success, SatEnable);
		EventBus.getDefault().post(eventStu);
	}
	
	/**
	 * Mirrors the other five methods; only the event class differs.
	 */
	public static void eventSatelliteEnableQzss(boolean is_success,
			String SatEnable) {
		SateEnableEvent.DeviceSatelliteEnableQzssEvent eventStu = new SateEnableEvent.DeviceSatelliteEnableQzssEvent(
				is_success, SatEnable);
		EventBus.getDefault().post(eventStu);
	}
}
