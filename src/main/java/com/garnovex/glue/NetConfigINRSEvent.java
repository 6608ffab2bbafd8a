/*
 * Carrier classes that each pair a success flag with one reported value for a device setting.
 * NetConfigINRSNotify builds them and posts them on the default EventBus, where subscribers pick
 * them out by class, so each setting needs its own type. Values are stored exactly as given and
 * are never checked.
 */
package com.garnovex.glue;

public class NetConfigINRSEvent {
	
	public static class DevicePowerEvent {
        boolean success;
        String  power;
        public DevicePowerEvent(boolean result, String GetPower_){
            success = result;
            power   = GetPower_;
        }

        public boolean getStatus(){
            return success;
        }

        public String getPower(){
            return power;
        }
    }
	
	/**
	 * The constructor always overwrites the false initializer on success, so getStatus simply
	 * returns the result argument.
	 */
	public static class DeviceCurChannelsEvent {
        boolean success = false;
        int    curhannels;
        public DeviceCurChannelsEvent(boolean result, int GetCurHannels_){
            success   = result;
            curhannels = GetCurHannels_;
        }

        public boolean getStatus(){
            return success;
        }

        /**
         * Returns the channel count exactly as passed in; zero or negative values are not
         * rejected.
         */
        public int getCurHannels(){
            return curhannels;
        }
    }
	
	public static class DeviceAirBaudEvent {
        boolean success = false;
        int     airBaud;
        public DeviceAirBaudEvent(boolean result, int GetAirBaud_){
            success      = result;
            airBaud      = GetAirBaud_;
        }

        public boolean getStatus(){
            return success;
        }

        public int getAirBaud(){
            return airBaud;
        }
    }
	public static class DeviceCurProtocolEvent {
        boolean success = false;
        String  curProtocol;
        public DeviceCurProtocolEvent(boolean result, String GetCurProtocol_){
            success      = result;
            curProtocol = GetCurProtocol_;
        }

        public boolean getStatus(){
            return success;
        }

        public String getCurProtocol(){
        	return curProtocol;
        }
    }

}
