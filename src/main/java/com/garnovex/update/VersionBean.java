/*
 * Keeps update metadata (version code, install path, download IP and version note) as strings in a
 * private SharedPreferences file, reached through one lazily created instance. Each setter writes
 * its key at once, and each getter returns an empty string when the key was never set.
 */
package com.garnovex.update;

import android.content.Context;
import android.content.SharedPreferences;

public class VersionBean {

    private static VersionBean versionBean;
    private SharedPreferences mPreference = null;

    private VersionBean(Context context){
        mPreference = context.getSharedPreferences("VersionBean", Context.MODE_PRIVATE);
    }

    /**
     * Locking on the class means concurrent first calls create one instance; later calls ignore
     * their context and reuse that instance.
     */
    public static VersionBean getInstance(Context context){
        synchronized (VersionBean.class) {
            if (versionBean == null) {
                versionBean = new VersionBean(context);
            }
            return versionBean;
        }
    }

    public void setVersionCode(String value){
        // commit() writes synchronously on the calling thread before returning.
        mPreference.edit().putString("versionCode",value).commit();
    }

    public String getVersionCode(){
        return mPreference.getString("versionCode", "");
    }

    public void setInstallPath(String value){
        mPreference.edit().putString("installPath",value).commit();
    }

    public String getInstallPath(){
        return mPreference.getString("installPath", "");
    }

    public void setDownloadIP(String value){
        mPreference.edit().putString("downloadIP",value).commit();
    }

    public String getDownloadIP(){
        return mPreference.getString("downloadIP", "");
    }

    public void setVersionNote(String value){
        mPreference.edit().putString("versionNote",value).commit();
    }

    public String getVersionNote(){
        return mPreference.getString("versionNote", "");
    }
}
