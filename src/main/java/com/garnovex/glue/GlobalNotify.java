/*
 * Static helpers that post GlobalEvent instances to the default EventBus.
 */
package com.garnovex.glue;

import de.greenrobot.event.EventBus;

public class GlobalNotify {
    /**
     * 测试GPS读取出异常时通知
     */
    public static void eventTestProviderLocationException(String errorInfo) {
        EventBus.getDefault().post(new GlobalEvent.TestProviderLocationExceptionEvent(errorInfo));
    }

    /**
     * Passes iMills through unchanged as the event's millsTime.
     */
    public static void eventTimeOutCloseLoadDialog(int unique, int iMills){
        EventBus.getDefault().post(new GlobalEvent.TimeOutHideLoadingDialog(unique, iMills));
    }
}
