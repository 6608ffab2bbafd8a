/*
 * Runs update package downloads in an Android started service: startDownload sends an intent
 * carrying a marker extra, and onStartCommand passes it to the UpdateHelp built in onCreate.
 */
package com.garnovex.update;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class UpdateService extends Service {

    public static final String UPDATE_DOWNLOAD = "updateDownload";
    private UpdateHelp updateHelp;

    /**
     * The extra's value equals its own key, which is the string onStartCommand compares against.
     */
    public static void startDownload(Context context){
        Intent intent = new Intent(context, UpdateService.class);
        intent.putExtra(UPDATE_DOWNLOAD, UPDATE_DOWNLOAD);
        context.startService(intent);
    }

    public UpdateService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        updateHelp = new UpdateHelp(this);
        updateHelp.setUpdateListener(new TotalStationUpdateListener(this));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent starts no download and only returns the default start mode.
        if(intent == null){
            return super.onStartCommand(intent, flags, startId);
        }
        if(UPDATE_DOWNLOAD.equals(intent.getStringExtra(UPDATE_DOWNLOAD))){
            updateHelp.startDlPkg();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
