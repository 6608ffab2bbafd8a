/*
 * One event reporting a work mode change: an int mode paired with a success flag.
 */
package com.garnovex.glue;

public class DeviceEvent {

    public static class DeviceDataWorkModeChanged {

        boolean success;
        int workMode;

        public boolean getStatus() {
            return success;
        }

        public int getWorkMode() {
            return workMode;
        }

        /**
         * Unlike most other events here, this one is mutable. EventBus hands the same instance to
         * every subscriber, so a change made by one subscriber is seen by the rest.
         */
        public void setStatus(boolean is_success) {
            this.success = is_success;
        }

        public void setWorkMode(int iMode) {
            this.workMode = iMode;
        }

        /**
         * Takes the mode first and the flag second, the reverse of the other events. It stores
         * both through the setters.
         */
        public DeviceDataWorkModeChanged( int iMode, boolean is_success) {
            setWorkMode(iMode);
            setStatus(is_success);
        }
    }

}
