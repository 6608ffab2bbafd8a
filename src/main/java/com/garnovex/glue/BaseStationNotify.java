/*
 * Static fire-and-forget helpers that hold no state. Each wraps its arguments in the matching
 * BaseStationEvent class and posts it to the process-wide default EventBus. Every subscriber
 * registered for that event class receives the event.
 */
package com.garnovex.glue;

import de.greenrobot.event.EventBus;

public class BaseStationNotify {
    /**
     * "Stop" posts a DeviceDisconnectEvent and "Start" below posts a DeviceConnectEvent.
     * Subscribers must listen for those class names, not for anything named stop or start.
     */
    public static void eventBasicStationStop(boolean b){
        EventBus.getDefault().post(new BaseStationEvent.DeviceDisconnectEvent(b));
    }

    public static void eventBasicStationStart(boolean b){
        EventBus.getDefault().post(new BaseStationEvent.DeviceConnectEvent(b));
    }


    public static void eventBasicStationPDOP(boolean b, double dPDOP){
        EventBus.getDefault().post(new BaseStationEvent.DevicePDOPEvent(b, dPDOP));
    }

    public static void eventMaskAngle(boolean b, int iMaskAngle){
        EventBus.getDefault().post(new BaseStationEvent.DeviceMaskAngleEvent(b, iMaskAngle));
    }

    public static void eventAntennaHeight(boolean b, double dAntennaHeight){
        EventBus.getDefault().post(new BaseStationEvent.DeviceAntennaHeightEvent(b, dAntennaHeight));
    }

    public static void eventAntennaMethod(boolean b, int iAntennaMethod){
        EventBus.getDefault().post(new BaseStationEvent.DeviceAntennaMethodEvent(b, iAntennaMethod));
    }

    /**
     * Forwards latitude, longitude, altitude in the same order the event constructor expects. Keep
     * both in step if either signature changes.
     */
    public static void eventBasicStationStartPosition(boolean b, double dLatitude, double dLongtitude, double dAltitude){
        EventBus.getDefault().post(new BaseStationEvent.DeviceStartPositionEvent(b, dLatitude, dLongtitude, dAltitude));
    }

    public static void eventBasicStationStartMode(boolean b, boolean bIsRepeat){
        EventBus.getDefault().post(new BaseStationEvent.DeviceStartModeEvent(b, bIsRepeat));
    }

    public static void eventBasicStationSendInterval(boolean b, double dSendInterval){
        EventBus.getDefault().post(new BaseStationEvent.DeviceSendIntervalEvent(b, dSendInterval));
    }

    public static void eventBasicStationDiffFormat(boolean b, String strFormat){
        EventBus.getDefault().post(new BaseStationEvent.DeviceDiffFormatEvent(b, strFormat));
    }

    /**
     * Posts the rover variant, so subscribers to DeviceDiffFormatEvent do not receive it.
     */
    public static void eventRoverStationDiffFormat(boolean b, String strFormat){
        EventBus.getDefault().post(new BaseStationEvent.DeviceRoverDiffFormatEvent(b, strFormat));
    }
}
