/*
 * Events reporting APN settings. Each pairs a success flag with one String: password, user name or
 * APN name. NetConfigApnNotify creates them for EventBus subscribers.
 */
package com.garnovex.glue;

public class NetConfigApnEvent {
    public static class DeviceNetAPNPassWordEvent{

        boolean success;
        String apnPassWord;

        public DeviceNetAPNPassWordEvent(boolean b, String strPassWord){
            // The string is stored before the flag; the order has no effect. The string is stored
            // even when success is false.
            this.apnPassWord = strPassWord;
            this.success = b;
        }

        public String getAPnP(){
            return apnPassWord;
        }

        public boolean getStatus(){
            return success;
        }
    }

    public static class DeviceNetAPNUserNameEvent{

        boolean success;
        String apnUserName;

        public DeviceNetAPNUserNameEvent(boolean b, String strUserName){
            this.apnUserName = strUserName;
            this.success = b;
        }

        public String getAPnUserName(){
            return apnUserName;
        }

        public boolean getStatus(){
            return success;
        }
    }

    public static class DeviceNetAPNEvent{

        boolean success;
        String apn;

        public DeviceNetAPNEvent(boolean b, String strAPN){
            this.apn = strAPN;
            this.success = b;
        }

        public String getAPn(){
            return apn;
        }

        public boolean getStatus(){
            return success;
        }
    }

}
