/*
 * Defines the payloads for device information and maintenance results. Every nested class except
 * DeviceVersion carries a success flag, read through getStatus, and most also carry one or more
 * reported values. Each is built by the matching static method in AboutMachineNotify and posted to
 * the default EventBus. The bus routes on class, so a subscriber picks a result type by the
 * event's class and reads it back through the getters.
 */
package com.garnovex.glue;

public class AboutMachineEvent {
    /**
     * Holds only the version string, with no success flag; the value is passed through unchanged,
     * null included.
     */
    public static class DeviceVersion{
        String version;

        public DeviceVersion(String inVersion){
            this.version = inVersion;
        }

        public String getVersion(){
            return this.version;
        }
    }

    /**
     * Pairs the success flag with the register string exactly as received; getRegister returns
     * whatever the caller passed, null included.
     */
    public static class DeviceGetOnlineRegisterEvent{
        boolean success;
        String strRegister;

        public DeviceGetOnlineRegisterEvent(boolean isSuccess, String inRegister) {
            this.success = isSuccess;
            this.strRegister = inRegister;
        }

        public String getRegister() {
            return strRegister;
        }
        public boolean getStatus() { return success; }
    }

    /**
     * A flag-only result: arrival of the event plus getStatus is all a subscriber learns about the
     * recover request.
     */
    public static class DeviceStartRTKRecoverEvent{
        boolean success;

        public DeviceStartRTKRecoverEvent(boolean isSuccess) {
            this.success = isSuccess;
        }

        public boolean getStatus() { return success; }
    }

    /**
     * A flag-only result like the recover event; the constructor's flag is the only data it
     * carries.
     */
    public static class DeviceStartDiskFormateEvent{
        boolean success;

        public DeviceStartDiskFormateEvent(boolean isSuccess) {
            this.success = isSuccess;
        }

        public boolean getStatus() { return success; }
    }

    /**
     * registerErrorInfo is stored whatever the flag is, so subscribers should read it together
     * with getStatus rather than alone.
     */
    public static class DeviceRegisterEvent{
        boolean success;
        String registerErrorInfo;

        public DeviceRegisterEvent(boolean isSuccess, String inRegisterErrorInfo) {
            this.success = isSuccess;
            this.registerErrorInfo = inRegisterErrorInfo;
        }

        public String getRegisterErrorInfo() {
            return registerErrorInfo;
        }
        public boolean getStatus() { return success; }
    }

    public static class DeviceStartSelfCheckEvent{
        boolean success;
        String selfCheck;

        public DeviceStartSelfCheckEvent(boolean isSuccess, String inSelfCheck) {
            this.success = isSuccess;
            this.selfCheck = inSelfCheck;
        }

        public String getSelfCheck() {
            return selfCheck;
        }
        public boolean getStatus() { return success; }
    }

    public static class DeviceCurLanguageEvent{
        boolean success;
        String curLanguage;

        public DeviceCurLanguageEvent(boolean isSuccess, String inLanguage) {
            this.success = isSuccess;
            this.curLanguage = inLanguage;
        }

        public String getCurLanguage() {
            return curLanguage;
        }
        public boolean getStatus() { return success; }
    }

    /**
     * Two booleans with separate roles: success is the outcome flag returned by getStatus, while
     * voiceEnable is the reported setting. Each is set from its own constructor argument.
     */
    public static class DeviceVoiceEnableEvent{
        boolean success;
        boolean voiceEnable;

        public DeviceVoiceEnableEvent(boolean isSuccess, boolean inVoiceEnable) {
            this.success = isSuccess;
            this.voiceEnable = inVoiceEnable;
        }
        public boolean getStatus() { return success; }
        public boolean getVoiceEnable() {
            return voiceEnable;
        }
    }

    /**
     * A snapshot of host readings. The constructor takes powerFree third, before the two disk
     * values, which differs from the field order, so callers must follow the parameter list and
     * not the field layout.
     */
    public static class DeviceAboutInfoEvent{
        boolean success;
        double hostTemperature;
        double diskVolume;
        double diskTotalVolume;
        int powerFree;

        public DeviceAboutInfoEvent(boolean isSuccess, double inHostTemperature, int inPowerFree, double inDiskVolume, double inDiskTotalVolume) {
            this.success = isSuccess;
            this.hostTemperature = inHostTemperature;
            this.diskVolume = inDiskVolume;
            this.diskTotalVolume = inDiskTotalVolume;
            this.powerFree = inPowerFree;
        }

        public double getDiskTotalVolume() {
            return diskTotalVolume;
        }
        public double getDiskVolume() {
            return diskVolume;
        }
        public double getHostTemperature() {
            return  hostTemperature;
        }
        public int getPowerFree() {
            return powerFree;
        }
        public boolean getStatus() {
            return success;
        }

    }

}
