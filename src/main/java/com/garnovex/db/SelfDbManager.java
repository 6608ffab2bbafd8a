package com.garnovex.db;

import android.content.Context;

import com.garnovex.contentprovider.ContentProviderHelper;

/**
 * Opens the app's own database (tserver_parmas.db, the one behind ParmasProvider) once, so it is
 * created or upgraded when the application starts.
 */
public class SelfDbManager {
    private static SelfDbManager instance;
    private final ContentProviderHelper helper;

    private SelfDbManager(Context context) {
        helper = new ContentProviderHelper(context);
        helper.getWritableDatabase();
    }

    public synchronized static SelfDbManager getInstance(Context context) {
        if (instance == null) {
            instance = new SelfDbManager(context.getApplicationContext());
        }
        return instance;
    }
}
