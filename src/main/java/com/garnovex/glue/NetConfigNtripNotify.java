/*
 * Static entry points that turn NTRIP operation results into NetConfigNtripEvent objects and post
 * them on the default EventBus. Each method maps one-to-one onto an event class, so the parameter
 * type of a subscriber's handler decides which of these calls it hears.
 */
package com.garnovex.glue;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class NetConfigNtripNotify {
	
	/**
	 * pointList is handed to the event by reference, so a caller that keeps filling the same list
	 * after posting changes what subscribers see.
	 */
	public static void eventNetAcceptPoint(boolean is_success,boolean isEnd, ArrayList<String> pointList) {
		NetConfigNtripEvent.DeviceNTRIPAcceptPointEvent eventStu =
                new NetConfigNtripEvent.DeviceNTRIPAcceptPointEvent(is_success,isEnd,pointList);
        EventBus.getDefault().post(eventStu);
	}
	
	/**
	 * Arguments pass straight into the event in constructor order. Swapping same-typed strings
	 * such as userName and passWord would still compile but would deliver the wrong values.
	 */
	public static void eventNTRIPWorkPara(boolean is_success,String mode,String ip,int port,
			String userName,String passWord,String acceptPoint) {
		NetConfigNtripEvent.DeviceNTRIPWorkParaEvent eventStu =
                new NetConfigNtripEvent.DeviceNTRIPWorkParaEvent(is_success,mode,ip,port,userName,passWord,acceptPoint);
        EventBus.getDefault().post(eventStu);
	}
	
	public static void eventNTRIPNetLogInResult(boolean is_success) {
		NetConfigNtripEvent.DeviceNTRIPLogInEvent eventStu =
                new NetConfigNtripEvent.DeviceNTRIPLogInEvent(is_success);
        EventBus.getDefault().post(eventStu);
	}
	
	public static void eventNTRIPNetConnectResult(boolean is_success) {
		NetConfigNtripEvent.DeviceNTRIPConnectEvent eventStu =
                new NetConfigNtripEvent.DeviceNTRIPConnectEvent(is_success);
        EventBus.getDefault().post(eventStu);
	}
	
	public static void eventNTRIPNetDisConnectResult(boolean is_success) {
		NetConfigNtripEvent.DeviceNTRIPDisConnectEvent eventStu =
                new NetConfigNtripEvent.DeviceNTRIPDisConnectEvent(is_success);
        EventBus.getDefault().post(eventStu);
	}
}
