/*
 * Static helpers, one per satellite system, that build the matching SateTrackEvent type from a
 * success flag and a tracking string and post it on the default EventBus. Each call allocates a
 * new event. Subscribers registered for that class or a supertype receive it, and with none
 * registered it reaches no handler.
 */
package com.garnovex.glue;

import de.greenrobot.event.EventBus;

public class SateTrackNotify {
	/**
	 * Arguments are forwarded unchanged, so a null SatTrack reaches subscribers as null.
	 */
	public static void eventSatelliteTrackGps(boolean is_success,
			String SatTrack) {
		SateTrackEvent.DeviceTrackGpsEvent eventStu = new SateTrackEvent.DeviceTrackGpsEvent(
				is_success, SatTrack);
		EventBus.getDefault().post(eventStu);
	}

	public static void eventSatelliteTrackBds(boolean is_success,
			String SatTrack) {
		SateTrackEvent.DeviceTrackBdsEvent eventStu = new SateTrackEvent.DeviceTrackBdsEvent(
				is_success, SatTrack);
		EventBus.getDefault().post(eventStu);
	}

	public static void eventSatelliteTrackSbas(boolean is_success,
			String SatTrack) {
		SateTrackEvent.DeviceTrackSbasEvent eventStu = new SateTrackEvent.DeviceTrackSbasEvent(
				is_success, SatTrack);
		EventBus.getDefault().post(eventStu);
	}

	public static void eventSatelliteTrackQzss(boolean is_success,
			String SatTrack) {
		SateTrackEvent.DeviceTrackQzssEvent eventStu = new SateTrackEvent.DeviceTrackQzssEvent(
				is_success, SatTrack);
		EventBus.getDefault().post(eventStu);
	}

	public static void eventSatelliteTrackGlonass(boolean is_success,
			String SatTrack) {
		SateTrackEvent.DeviceTrackGlonassEvent eventStu = new SateTrackEvent.DeviceTrackGlonassEvent(
				is_success, SatTrack);
		EventBus.getDefault().post(eventStu);
	}

	/**
	 * Follows the same pattern as the methods above, using the Galileo event class.
	 */
	public static void eventSatelliteTrackGalileo(boolean is_success,
			String SatTrack) {
		SateTrackEvent.DeviceTrackGalileoEvent eventStu = new SateTrackEvent.DeviceTrackGalileoEvent(
				is_success, SatTrack);
		EventBus.getDefault().post(eventStu);
	}
}
