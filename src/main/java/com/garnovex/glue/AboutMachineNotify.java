/*
 * Static helpers that wrap a device-information result in the matching AboutMachineEvent object
 * and post it on the process-wide default EventBus, so code reporting results needs no reference
 * to the screens that listen. Each call builds one new event and posts it at once, with no state
 * kept between calls. Delivery thread follows each subscriber's registration, and an event whose
 * class has no subscriber reaches no one.
 */
package com.garnovex.glue;

import de.greenrobot.event.EventBus;

public class AboutMachineNotify {

    /**
     * Unlike the other helpers, this one has no success parameter: the flag is fixed to true, so
     * getStatus is true for every event posted from here. Arguments are forwarded in constructor
     * order, with powerFree before the disk values; for example, eventMachineInfo(41.5, 80, 12.0,
     * 64.0) yields diskVolume 12.0 and diskTotalVolume 64.0.
     */
    public static void eventMachineInfo(double hostTemperature, int powerFree, double diskVolume, double diskTotalVolume){
        AboutMachineEvent.DeviceAboutInfoEvent event = new AboutMachineEvent.DeviceAboutInfoEvent(true, hostTemperature, powerFree,diskVolume,diskTotalVolume);
        EventBus.getDefault().post(event);
    }

    /**
     * isSuccess and enable go to distinct fields; swapping them would post the setting as the
     * outcome.
     */
    public static void eventVoiceEnable(boolean isSuccess,boolean enable){
        AboutMachineEvent.DeviceVoiceEnableEvent event = new AboutMachineEvent.DeviceVoiceEnableEvent(isSuccess, enable);
        EventBus.getDefault().post(event);
    }

    public static void eventCurLanguage(boolean isSuccess, String language){
        AboutMachineEvent.DeviceCurLanguageEvent event = new AboutMachineEvent.DeviceCurLanguageEvent(isSuccess, language);
        EventBus.getDefault().post(event);
    }

    public static void eventStartSelfCheck(boolean isSuccess, String selfCheck) {
        AboutMachineEvent.DeviceStartSelfCheckEvent event = new AboutMachineEvent.DeviceStartSelfCheckEvent(isSuccess, selfCheck);
        EventBus.getDefault().post(event);
    }

    public static void eventRegister(boolean isSuccess, String registerErrorInfo) {
        AboutMachineEvent.DeviceRegisterEvent event = new AboutMachineEvent.DeviceRegisterEvent(isSuccess, registerErrorInfo);
        EventBus.getDefault().post(event);
    }

    public static void eventStartDiskFormat(boolean isSuccess) {
        AboutMachineEvent.DeviceStartDiskFormateEvent event = new AboutMachineEvent.DeviceStartDiskFormateEvent(isSuccess);
        EventBus.getDefault().post(event);
    }

    public static void eventStartRTKRecover(boolean isSuccess) {
        AboutMachineEvent.DeviceStartRTKRecoverEvent event = new AboutMachineEvent.DeviceStartRTKRecoverEvent(isSuccess);
        EventBus.getDefault().post(event);
    }

    /**
     * Posts a DeviceVersion, the one event here without a success flag; the string goes through
     * unchanged.
     */
    public static void eventGetDeviceVersion(String version) {
        AboutMachineEvent.DeviceVersion event = new AboutMachineEvent.DeviceVersion(version);
        EventBus.getDefault().post(event);
    }

    public static void eventGetOnlineRegister(boolean isSuccess, String strRegister) {
        AboutMachineEvent.DeviceGetOnlineRegisterEvent event = new AboutMachineEvent.DeviceGetOnlineRegisterEvent(isSuccess, strRegister);
        EventBus.getDefault().post(event);
    }
}
