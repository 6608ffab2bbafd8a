/*
 * Static entry points that wrap main-screen status changes in MainUIEvent objects and post them on
 * the default EventBus. This decouples the code that detects a change from the views that
 * subscribe to it. Each call allocates one fresh event and posts it immediately, with no state
 * held between calls. Parameters pass straight into the event constructor, so every value, null
 * included, reaches subscribers unchanged.
 */
package com.garnovex.glue;

import de.greenrobot.event.EventBus;

public class MainUINotify {
    public static void eventDeviceConnectResult(boolean isSuccess, String temp_version){
        MainUIEvent.DeviceConnectResultStatus event = new MainUIEvent.DeviceConnectResultStatus(isSuccess, temp_version);
        EventBus.getDefault().post(event);
    }
    /**
     * initiative is forwarded as the event's only field and read back through
     * getDeviceDisConnectResultStatus.
     */
    public static void eventDeviceDisConnectResult(boolean initiative){
        MainUIEvent.DeviceDisConnectResultStatus event = new MainUIEvent.DeviceDisConnectResultStatus(initiative);
        EventBus.getDefault().post(event);
    }
    public static void eventDeviceCurEquipment(boolean isSuccess, String temp_name){
        MainUIEvent.DeviceCurEquipmentEvent event = new MainUIEvent.DeviceCurEquipmentEvent(isSuccess, temp_name);
        EventBus.getDefault().post(event);
    }
    public static void eventDeviceCurSysMode(boolean isSuccess, String temp_name){
        MainUIEvent.DeviceCurSysModeEvent event = new MainUIEvent.DeviceCurSysModeEvent(isSuccess, temp_name);
        EventBus.getDefault().post(event);
    }
    public static void eventDeviceCurDataLink(boolean isSuccess, String temp_name){
        MainUIEvent.DeviceCurDataLinkEvent event = new MainUIEvent.DeviceCurDataLinkEvent(isSuccess, temp_name);
        EventBus.getDefault().post(event);
    }

    public static void eventGnssSolutionState(String temp_state){
        MainUIEvent.GnssSolutionStateEvent event = new MainUIEvent.GnssSolutionStateEvent(temp_state);
        EventBus.getDefault().post(event);
    }
    public static void eventRTKExpireDate(String expire_date){
        MainUIEvent.RTKExpireDateEvent event = new MainUIEvent.RTKExpireDateEvent(expire_date);
        EventBus.getDefault().post(event);
    }

    public static void eventNetWorkState(String temp_state){
        MainUIEvent.NetWorkStateEvent event = new MainUIEvent.NetWorkStateEvent(temp_state);
        EventBus.getDefault().post(event);
    }

    /**
     * Both no-argument helpers post a new empty event, and subscribers tell them apart only by
     * class.
     */
    public static void eventTestProviderLocationException() {
        MainUIEvent.TestProviderLocationExceptionEvent event = new MainUIEvent.TestProviderLocationExceptionEvent();
        EventBus.getDefault().post(event);
    }
    public static void eventOpenGpsSetting() {
        MainUIEvent.OpenGpsSettingEvent event = new MainUIEvent.OpenGpsSettingEvent();
        EventBus.getDefault().post(event);
    }

    /**
     * temp_day is passed through unchanged with no range check here, so 0 or negative values reach
     * subscribers as given.
     */
    public static void eventRegisterPrompt(String temp_prompt, int temp_day){
        MainUIEvent.RegisterPromptEvent event = new MainUIEvent.RegisterPromptEvent(temp_prompt, temp_day);
        EventBus.getDefault().post(event);
    }
}
