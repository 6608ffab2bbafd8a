/*
 * Static helpers that build each CloudServiceEvent type and post it to the default EventBus. They
 * keep no state of their own.
 */
package com.garnovex.glue;

import de.greenrobot.event.EventBus;

public class CloudServiceNotify {

    public static void eventCloudServiceStatusResult(int iStatue){
        EventBus.getDefault().post(new CloudServiceEvent.CloudServiceSatusEvent(iStatue));
    }

    public static void eventCloudServiceSettingResult(boolean b){
        EventBus.getDefault().post(new CloudServiceEvent.CloudServiceSettingEvent(b));
    }

    /**
     * Forwards the nine values in exactly the constructor's order. A change to either parameter
     * list must be mirrored in the other.
     */
    public static void eventCloudServicePara(boolean bIsOpen, boolean bIsNetworkStaue, String strWorkParaIP,
                                             int nWorkParaPort, String strCloudServiceUserName, String strCloudServicePassword,
                                        int nCloudServiceType, boolean bIsCloudServiceCtrDevice, boolean bIsCloudServiceLogin){
        EventBus.getDefault().post(new CloudServiceEvent.CloudServiceCallBackEvent(bIsOpen, bIsNetworkStaue, strWorkParaIP, nWorkParaPort,
                 strCloudServiceUserName,  strCloudServicePassword, nCloudServiceType,  bIsCloudServiceCtrDevice,  bIsCloudServiceLogin));
    }
}
