/*
 * Event payloads for the main screen: the connect result and disconnect, the current equipment,
 * system mode and data link names, solution, network and expiry strings, registration prompts, a
 * reset mode, and two signal-only events with no data. Most are built by the static helpers in
 * MainUINotify and posted on the EventBus. The bus routes by class, so each nested class acts as
 * its own channel.
 */
package com.garnovex.glue;

public class MainUIEvent {
    public static class DeviceConnectResultStatus{
        /**
         * The new String() initializer is replaced by the only constructor, so getConnectVersion
         * returns the passed value, null included, and never the empty default.
         */
        String version = new String();
        boolean is_success;

        public DeviceConnectResultStatus(boolean isSuccess, String temp_version) {
            this.is_success = isSuccess;
            this.version = temp_version;
        }

        public String getConnectVersion() {
            return version;
        }

        public boolean getIsConnectSuccess() {
            return is_success;
        }
    }

    /**
     * The false default is overwritten by the sole constructor; the getter returns the initiative
     * flag given when the event was posted.
     */
    public static class DeviceDisConnectResultStatus {
        boolean mbInitiative = false;

        public DeviceDisConnectResultStatus(boolean initiative) {
            this.mbInitiative = initiative;
        }

        public boolean getDeviceDisConnectResultStatus() {
            return mbInitiative;
        }
    }

    /**
     * DeviceCurEquipmentEvent, DeviceCurSysModeEvent and DeviceCurDataLinkEvent share this shape:
     * a success flag plus a name passed through unchanged, with the empty-string default always
     * replaced by the constructor.
     */
    public static class DeviceCurEquipmentEvent{
        String name = new String();
        boolean is_success;

        public DeviceCurEquipmentEvent(boolean isSuccess, String temp_name) {
            this.is_success = isSuccess;
            this.name = temp_name;
        }

        public boolean getIsSuccess() {
            return is_success;
        }

        public String getName() {
            return name;
        }
    }

    public static class DeviceCurSysModeEvent{
        String name = new String();
        boolean is_success;

        public DeviceCurSysModeEvent(boolean isSuccess, String temp_name) {
            this.is_success = isSuccess;
            this.name = temp_name;
        }

        public boolean getIsSuccess() {
            return is_success;
        }

        public String getName() {
            return name;
        }
    }

    public static class DeviceCurDataLinkEvent{
        String name = new String();
        boolean is_success;

        public DeviceCurDataLinkEvent(boolean isSuccess, String temp_name) {
            this.is_success = isSuccess;
            this.name = temp_name;
        }

        public boolean getIsSuccess() {
            return is_success;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * The state is kept as free text with no parsing or checking here, so subscribers compare the
     * raw string.
     */
    public static class GnssSolutionStateEvent{
        String state = new String();

        public GnssSolutionStateEvent(String temp_state){
            this.state = temp_state;
        }
        public String getState(){
            return state;
        }
    }
    /**
     * The expiry date is a plain string, not a parsed date, so its format is whatever the poster
     * supplies.
     */
    public static class RTKExpireDateEvent{
        String RTKExpireDate = new String();

        public RTKExpireDateEvent(String expire_date){
            this.RTKExpireDate = expire_date;
        }
        public String getRTKExpireDate(){
            return RTKExpireDate;
        }
    }
    public static class NetWorkStateEvent{
        String state = new String();

        public NetWorkStateEvent(String temp_state){
            this.state = temp_state;
        }
        public String getState(){
            return state;
        }
    }

    /**
     * Carries no data: the event's class alone is the signal, so subscribers act on its arrival.
     */
    public static class TestProviderLocationExceptionEvent {
        public TestProviderLocationExceptionEvent() {

        }
    }

    public static class OpenGpsSettingEvent {
        public OpenGpsSettingEvent() {

        }
    }

    /**
     * prompt and day are both set by the constructor, so the 0 default for day never reaches a
     * getter.
     */
    public static class RegisterPromptEvent{
        String prompt = new String();
        int day = 0;

        public RegisterPromptEvent(String temp_prompt, int temp_day){
            this.prompt = temp_prompt;
            this.day = temp_day;
        }
        public String getPrompt(){return prompt;}
        public int getDay(){return day;}
    }

    /**
     * mode starts at 10, but the only constructor replaces it, so getMode returns exactly the
     * value passed in.
     */
    public static class ResetEvent{
        int mode = 10;

        public ResetEvent(int temp_mode){
            this.mode = temp_mode;
        }

        public int getMode(){
            return mode;
        }
    }

}
