// Stand-in for the Umeng analytics SDK (not available from Maven Central): the app only reports
// activity resume/pause to it, and no usage data is collected or sent here, so both are no-ops.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
