/*
 * Result events for the static collection settings and actions named by each class. Each type
 * pairs a success flag with at most one value set in its constructor. StaticCollectNotify builds
 * them and posts them on the default EventBus, where subscribers tell them apart by class. Nothing
 * here checks ranges or units.
 */
package com.garnovex.glue;

public class StaticCollectEvent {
	/**
	 * The constructor argument is dInterval_ but the getter is getSendInterval; both refer to the
	 * same stored double.
	 */
	public static class DeviceCollectIntervalEvent {
		boolean success = false;
		double  dInterval;
        public DeviceCollectIntervalEvent(boolean result, double dInterval_){
            success   = result;
            dInterval = dInterval_;
        }

        public boolean getStatus(){
            return success;
        }

        public double getSendInterval(){
            return dInterval;
        }
    }
	
	/**
	 * antennaMethod is kept as the int passed in; this class gives its values no meaning.
	 */
	public static class DeviceAntennaMethodEvent {
		boolean success = false;
		int antennaMethod;
        public DeviceAntennaMethodEvent(boolean result, int antennaMethod_){
            success       = result;
            antennaMethod = antennaMethod_;
        }

        public boolean getStatus(){
            return success;
        }

        public int getAntennaMethod(){
            return antennaMethod;
        }
    }
	
	public static class DeviceAntennaHeightEvent {
		boolean success = false;
		double  antennaHeight;
        public DeviceAntennaHeightEvent(boolean result, double antennaHeight_){
            success       = result;
            antennaHeight = antennaHeight_;
        }

        public boolean getStatus(){
            return success;
        }

        public double getAntennaHeight(){
            return antennaHeight;
        }
    }
	
	/**
	 * Separate from RoverStationEvent.DeviceMaskAngleEvent despite the same simple name, so a
	 * handler must use this nested class to receive these mask angles.
	 */
	public static class DeviceMaskAngleEvent {
		boolean success = false;
		int    maskAngle;
        public DeviceMaskAngleEvent(boolean result, int maskAngle_){
            success   = result;
            maskAngle = maskAngle_;
        }

        public boolean getStatus(){
            return success;
        }

        public int getMaskAngle(){
            return maskAngle;
        }
    }
	
	public static class DevicePDOPEvent {
		boolean success = false;
		double  pdop;
        public DevicePDOPEvent(boolean result, double pdop_){
            success   = result;
            pdop      = pdop_;
        }

        public boolean getStatus(){
            return success;
        }

        public double getPDOP(){
            return pdop;
        }
    }
	
	public static class DevicePointNameEvent {
		boolean success = false;
		String  PointName;
        public DevicePointNameEvent(boolean result, String s){
            success    = result;
            PointName  = s;
        }

        public boolean getStatus(){
            return success;
        }

        public String getPointName(){
            return PointName;
        }
    }
	
	/**
	 * Reports the outcome of starting collection; StaticCollectNotify.eventStaticCollectStart
	 * posts it.
	 */
	public static class DeviceStaticCollectConnectEvent {
		boolean success = false;
        public DeviceStaticCollectConnectEvent(boolean result){
            success   = result;
        }

        public boolean getStatus(){
            return success;
        }
    }
	
	/**
	 * Posted by eventStaticCollectStop to report the stop outcome.
	 */
	public static class DeviceStaticCollectDisconnectEvent {
		boolean success = false;
        public DeviceStaticCollectDisconnectEvent(boolean result){
            success   = result;
        }

        public boolean getStatus(){
            return success;
        }
    }
	
	/**
	 * Holds two separate booleans: getStatus gives the outcome and getAutoRec the auto-record
	 * value. For example, success false with AutoRec_ true still makes getAutoRec return true, so
	 * subscribers check both.
	 */
	public static class DeviceStaticCollectAutoRecEvent {
		boolean success = false;
        boolean bAutoRec;
        public DeviceStaticCollectAutoRecEvent(boolean result, boolean AutoRec_){
        	success  = result;
        	bAutoRec = AutoRec_;
        }

        public boolean getStatus(){
            return success;
        }

        public boolean getAutoRec(){
            return bAutoRec;
        }
    }
}
