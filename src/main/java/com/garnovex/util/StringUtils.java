/*
 * Keeps one static Context set by init so getString can resolve resources; calling getString
 * before init throws NullPointerException.
 */
package com.garnovex.util;

import android.content.Context;

public class StringUtils {
    private static Context mContext;

    public static void init(Context app)
    {
        mContext = app;
    }

    public static Context getContext()
    {
        return mContext;
    }

    public static String getString(int id)
    {
        return mContext.getString(id);
    }

}
