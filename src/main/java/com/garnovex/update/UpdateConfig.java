package com.garnovex.update;

import android.content.Context;

import com.garnovex.connectserver.ControlDataSourceGlobalUtil;

public class UpdateConfig {

    public static String getAppVersion(Context context) {
        return ControlDataSourceGlobalUtil.getAppVersion(context);
    }

    public static String getAppProduct() {
        // getAppVersionName fills registerName on first use
        ControlDataSourceGlobalUtil.getAppVersionName(null);
        return ControlDataSourceGlobalUtil.registerName;
    }
}
