/*
 * Global UI-related events: a text error from test location reading, and a request to hide a
 * loading dialog identified by an int.
 */
package com.garnovex.glue;

public class GlobalEvent {
    public static class TestProviderLocationExceptionEvent {

        String errorInfo;

        public TestProviderLocationExceptionEvent(String errorInfo) {
            this.errorInfo = errorInfo;
        }

        public String getErrorInfo() {
            return errorInfo;
        }

    }

    public static class TimeOutHideLoadingDialog {

        /**
         * unique lets a subscriber match the request to one particular dialog. millsTime is
         * carried as given and not interpreted here.
         */
        int unique;
        int millsTime;

        public TimeOutHideLoadingDialog(int unique, int millsTime) {
            this.unique = unique;
            this.millsTime = millsTime;
        }

        public int getMillsTime() {
            return millsTime;
        }

        public int getUnique() {
            return unique;
        }
    }
}
