/*
 * Plain event payloads for base station settings, delivered over an EventBus. Each nested class
 * pairs a boolean success flag with the value(s) that flag reports on. BaseStationNotify builds
 * one and posts it to the default bus, and subscribers pick them up by class type. Fields are
 * package-private and have no setters, so only code in com.garnovex.glue can change them after
 * construction.
 */
package com.garnovex.glue;

public class BaseStationEvent {

    public static class DeviceDisconnectEvent{

        /**
         * Holds exactly the flag the poster passed in. Nothing here checks it or derives it.
         */
        boolean success;

        public DeviceDisconnectEvent(boolean b){
            this.success = b;
        }

        public boolean getStatus(){
            return success;
        }
    }

    public static class DeviceConnectEvent{

        boolean success;

        public DeviceConnectEvent(boolean b){
            this.success = b;
        }

        public boolean getStatus(){
            return success;
        }
    }


    /**
     * The PDOP value is stored even when success is false, so subscribers should check getStatus
     * before trusting getPDOP.
     */
    public static class DevicePDOPEvent{

        double pdop;
        boolean success;

        public DevicePDOPEvent(boolean b, double dPDOP){
            this.success = b;
            this.pdop = dPDOP;
        }

        public double getPDOP(){
            return this.pdop;
        }

        public boolean getStatus(){
            return success;
        }
    }

    /**
     * The mask angle is an int, unlike the double values in the other events. A value such as 15
     * is passed through with no range check.
     */
    public static class DeviceMaskAngleEvent{

        int maskAngle;
        boolean success;

        public DeviceMaskAngleEvent(boolean b, int iMaskAngle){
            this.success = b;
            this.maskAngle = iMaskAngle;
        }

        public int getMaskAngle(){
            return this.maskAngle;
        }

        public boolean getStatus(){
            return success;
        }
    }


    public static class DeviceAntennaHeightEvent{

        double antennaHeight;
        boolean success;

        public DeviceAntennaHeightEvent(boolean b, double dAntennaHeight){
            this.success = b;
            this.antennaHeight = dAntennaHeight;
        }

        public double getAntennaHeight(){
            return antennaHeight;
        }

        public boolean getStatus(){
            return success;
        }
    }

    /**
     * The antenna method is a raw int code. Its meaning lives with whoever posts and receives it,
     * not in this class.
     */
    public static class DeviceAntennaMethodEvent{

        int antennaMethod;
        boolean success;

        public DeviceAntennaMethodEvent(boolean b, int iAntennaMethod){
            this.success = b;
            this.antennaMethod = iAntennaMethod;
        }

        public int getAntennaMethod(){
            return antennaMethod;
        }

        public boolean getStatus(){
            return success;
        }
    }

    public static class DeviceStartPositionEvent{

        double dLongtitude;
        double dLatitude;
        double dAltitude;
        boolean success;

        /**
         * Parameters run latitude, longitude, altitude, which is not the order the fields are
         * declared in. Callers must pass latitude first; all three are plain doubles, so swapping
         * them still compiles.
         */
        public DeviceStartPositionEvent(boolean b, double dLatitude, double dLongtitude, double dAltitude){
            this.success = b;
            this.dLatitude = dLatitude;
            this.dLongtitude = dLongtitude;
            this.dAltitude = dAltitude;
        }

        public double getAltitude(){
            return this.dAltitude;
        }

        public double getLatitude(){
            return this.dLatitude;
        }

        public double getLongtitude(){
            return this.dLongtitude;
        }

        public boolean getStatus(){
            return success;
        }
    }

    public static class DeviceStartModeEvent{

        boolean repeat;
        boolean success;

        /**
         * Both arguments are booleans: the first is success and the second is repeat. Passing
         * (true, false) means the call succeeded and repeat is off, and swapping them compiles
         * silently.
         */
        public DeviceStartModeEvent(boolean b, boolean bIsRepeat){
            this.success = b;
            this.repeat = bIsRepeat;
        }

        public boolean getIsRepeat(){
            return repeat;
        }

        public boolean getStatus(){
            return success;
        }
    }

    public static class DeviceSendIntervalEvent{

        double sendInterval;
        boolean success;

        public DeviceSendIntervalEvent(boolean b, double dSendInterval){
            this.success = b;
            this.sendInterval = dSendInterval;
        }

        public double getSendInterval(){
            return sendInterval;
        }

        public boolean getStatus(){
            return success;
        }
    }

    public static class DeviceDiffFormatEvent{

        /**
         * The constructor always overwrites this initial empty string, so format ends up exactly
         * what the caller passed, null included.
         */
        String format= new String();
        boolean success;

        public DeviceDiffFormatEvent(boolean b, String strFormat){
            this.success = b;
            this.format = strFormat;
        }

        public String getDiffFormat(){
            return this.format;
        }

        public boolean getStatus(){
            return success;
        }
    }

    /**
     * It has the same shape as DeviceDiffFormatEvent but is its own class. EventBus dispatches by
     * event class, so this lets subscribers tell rover format results from base ones.
     */
    public static class DeviceRoverDiffFormatEvent{

        String format= new String();
        boolean success;

        public DeviceRoverDiffFormatEvent(boolean b, String strFormat){
            this.success = b;
            this.format = strFormat;
        }

        public String getDiffFormat(){
            return this.format;
        }

        public boolean getStatus(){
            return success;
        }
    }
}
