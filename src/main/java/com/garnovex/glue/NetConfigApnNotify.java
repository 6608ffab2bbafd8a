/*
 * Static helpers that post each NetConfigApnEvent type to the default EventBus, one per APN field.
 * Each call creates a fresh event instance.
 */
package com.garnovex.glue;

import de.greenrobot.event.EventBus;

public class NetConfigApnNotify {
    public static void eventNetAPNPassword(boolean b, String strAPNPassWord){
        EventBus.getDefault().post(new NetConfigApnEvent.DeviceNetAPNPassWordEvent(b, strAPNPassWord));
    }

    public static void eventNetAPNUserName(boolean b, String strAPNUserName){
        EventBus.getDefault().post(new NetConfigApnEvent.DeviceNetAPNUserNameEvent(b, strAPNUserName));
    }

    public static void eventNetAPN(boolean b, String strAPN){
        EventBus.getDefault().post(new NetConfigApnEvent.DeviceNetAPNEvent(b, strAPN));
    }
}
