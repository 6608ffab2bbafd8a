/*
 * Event payloads for the cloud service connection: a numeric status, a settings success flag, and
 * a full parameter snapshot. CloudServiceNotify creates and posts them through EventBus.
 */
package com.garnovex.glue;

public class CloudServiceEvent {
    public static class CloudServiceSatusEvent{

        /**
         * The status code is stored as given. No set of valid values is defined here.
         */
        int statue;

        public CloudServiceSatusEvent(int iStatue){
            this.statue = iStatue;
        }

        public int getStatus(){
            return statue;
        }
    }

    public static class CloudServiceSettingEvent{

        boolean success;

        public CloudServiceSettingEvent(boolean b){
            this.success = b;
        }

        public boolean getStatus(){
            return success;
        }
    }

    /**
     * Only the IP, port, open flag, user name and password have getters. The network, type,
     * control-device and login values are readable only inside com.garnovex.glue.
     */
    public static class CloudServiceCallBackEvent{

        boolean bIsOpen;
        boolean bIsNetworkStaue;
        String strWorkParaIP;
        int nWorkParaPort;

        String strCloudServiceUserName;
        String strCloudServicePassword;
        int nCloudServiceType;
        boolean bIsCloudServiceCtrDevice;
        boolean bIsCloudServiceLogin;

        /**
         * Stores all nine arguments by position. Three booleans end the list and two Strings sit
         * together, so a swapped argument compiles but lands in the wrong field.
         */
        public CloudServiceCallBackEvent(boolean bIsOpen, boolean bIsNetworkStaue, String strWorkParaIP,
                                         int nWorkParaPort, String strCloudServiceUserName, String strCloudServicePassword,
                                         int nCloudServiceType, boolean bIsCloudServiceCtrDevice, boolean bIsCloudServiceLogin){
            this.bIsOpen = bIsOpen;
            this.bIsNetworkStaue = bIsNetworkStaue;
            this.strWorkParaIP = strWorkParaIP;
            this.nWorkParaPort = nWorkParaPort;
            this.strCloudServiceUserName = strCloudServiceUserName;
            this.strCloudServicePassword = strCloudServicePassword;
            this.nCloudServiceType = nCloudServiceType;
            this.bIsCloudServiceCtrDevice = bIsCloudServiceCtrDevice;
            this.bIsCloudServiceLogin = bIsCloudServiceLogin;
        }

        public String getIp() {
            return this.strWorkParaIP;
        }

        public boolean getIsOpen(){
            return bIsOpen;
        }

        public String getPassWord() {
            return this.strCloudServicePassword;
        }

        public int getPort(){
            return this.nWorkParaPort;
        }

        public String getUserName(){
            return this.strCloudServiceUserName;
        }
    }

}
