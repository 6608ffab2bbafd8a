/*
 * Result events for the NTRIP steps named by each class, each carrying a success flag and, in two
 * types, extra data. NetConfigNtripNotify builds them and posts them on the default EventBus,
 * where subscribers select them by class. Merging the three flag-only types would therefore lose
 * which step reported.
 */
package com.garnovex.glue;

import java.util.ArrayList;

public class NetConfigNtripEvent {
	public static class DeviceNTRIPDisConnectEvent {
        boolean success = false;
        public DeviceNTRIPDisConnectEvent(boolean result){
        	success = result;
        }

        public boolean getStatus(){
            return success;
        }
    }
	
	public static class DeviceNTRIPConnectEvent {
        boolean success = false;
        public DeviceNTRIPConnectEvent(boolean result){
        	success = result;
        }

        public boolean getStatus(){
            return success;
        }
    }
	
	public static class DeviceNTRIPLogInEvent {
        boolean success = false;
        public DeviceNTRIPLogInEvent(boolean result){
        	success = result;
        }

        public boolean getStatus(){
            return success;
        }
    }

	/**
	 * Carries a point list plus an end flag. getRunning inverts end, so it returns true for events
	 * built with end_ false and false once one is built with end_ true.
	 */
	public static class DeviceNTRIPAcceptPointEvent {
        boolean success   = false;
        boolean end       = false;
        ArrayList<String> list_data;
        public DeviceNTRIPAcceptPointEvent(boolean result, boolean end_, ArrayList<String> GetacceptPoint_){
            success   = result;
            end       = end_;
            // The list reference is stored without copying, so later changes the poster makes to
            // the same list are visible to subscribers, and a null list stays null.
            list_data = GetacceptPoint_;
        }

        public boolean getStatus(){
            return success;
        }

        public boolean getRunning(){
            return !end;
        }

        public ArrayList<String> getListData(){
            return list_data;
        }
    }
	
	/**
	 * Holds the working parameters in one event. Every field is taken as given, so null strings or
	 * a port outside 0 to 65535 pass through unchanged.
	 */
	public static class DeviceNTRIPWorkParaEvent {
        boolean success       = false;
        String  mode;
        String  ip;
        int     port;
        String  userName;
        String  passWord;
        String  acceptPoint;
        public DeviceNTRIPWorkParaEvent(boolean result, String mode_, String ip_, int port_, String userName_, String passWord_, String acceptPoint_){
            success     = result;
            mode        = mode_;
            ip          = ip_;
            port        = port_;
            userName    = userName_;
            passWord    = passWord_;
            acceptPoint = acceptPoint_;
        }

        public boolean getStatus(){
            return success;
        }

        public String getMode(){
            return mode;
        }

        public String getIp(){
            return ip;
        }

        public int getPort(){
            return port;
        }

        public String getUserName(){
            return userName;
        }

        public String getPassWord(){
            return passWord;
        }

        public String getAcceptPoint(){
        	return acceptPoint;
        }
    }

}
