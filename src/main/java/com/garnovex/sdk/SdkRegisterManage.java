/*
 * Picks a storage backend from Build.DISPLAY when constructed, then forwards calls to it.
 * getSdkType maps a four-character model code taken near the end of the display string to type 1,
 * 2 or 3, or -1 when unknown, and the constructor maps that type to an implementation. The
 * forwarding methods fall back to fixed values when no backend is set. getOsVersion and the
 * trial-time methods answer by themselves without the backend.
 */
package com.garnovex.sdk;

import android.content.Context;
import android.os.Build;
import android.south.SDKMethod;

public class SdkRegisterManage {
    SdkInterface mSdkInterface = null;

    /**
     * Example: "XYZM72201" has 9 characters, substring(3, 7) is "M722", so the type is 3. For
     * "XM55100" the slice is "M551", giving 2, but the last six characters then match M55100 and
     * change it to 3.
     */
    static public int getSdkType() {
        String sSystemCode = Build.DISPLAY;
        // A 6-character string would also fit the slice, but it still returns -1.
        if (sSystemCode.length() <= 6) return -1;
        // Takes the four characters that end two before the end of the string, skipping the final
        // two.
        String deviceType = sSystemCode.substring(sSystemCode.length() - 6, sSystemCode.length() - 2);
        int sdkType = -1;
        switch (deviceType) {
            case "M722":
                sdkType = 3;
                break;
            case "M764":
                sdkType = 3;
                break;
            case "MPH4":
                sdkType = 1;
                break;
            case "MQH4":
                sdkType = 1;
                break;

            case "MCP2":
                sdkType = 2;
                break;
            case "MPH3":
                sdkType = 2;
                break;
            case "MH51":
                sdkType = 2;
                break;
            case "MQH3":
                sdkType = 2;
                break;
            case "CT50":
                sdkType = 2;
                break;
            case "M551":
                sdkType = 2;
                break;
            case "MQH5":
                sdkType = 2;
                break;
            case "MX55":
                sdkType = 2;
                break;
            case "MN80":
                sdkType = 2;
                break;
        }

        // Checked after the switch, so a string ending in M55100 in any letter case becomes type
        // 3, replacing the 2 that M551 gave.
        String systemType = sSystemCode.substring(sSystemCode.length()-6, sSystemCode.length());
        if(systemType.equalsIgnoreCase("M55100"))
            sdkType = 3;

        return sdkType ;
    }

    /**
     * 1 uses RegisterSdkClass_B400, 3 uses RegisterSdkClass_LongZhu. 2 and any unknown type use
     * android.south.SDKMethod, which is not the com.peldeno.sdk.SDKMethod used by B400.
     */
    public SdkRegisterManage(Context context) {
        switch (getSdkType()) {
            case 1:
                mSdkInterface = new RegisterSdkClass_B400(context);
                break;
            case 2:
                mSdkInterface = new SDKMethod(context);
                break;
            case 3:
                mSdkInterface = new RegisterSdkClass_LongZhu(context);
                break;
            default:
                mSdkInterface = new SDKMethod(context);
                break;
        }
    }

    /**
     * The fallbacks when no backend is set differ by method: null for the String getters, -1 for
     * setSN and setRegisterKey, and 0 for setHID.
     */
    public String getSN() {
        return mSdkInterface != null ? mSdkInterface.getSN() : null;
    }

    public int setSN(String sInSn) {
        return mSdkInterface != null ? mSdkInterface.setSN(sInSn) : -1;
    }

    public String getHID() {
        return mSdkInterface != null ? mSdkInterface.getHID() : null;
    }

    public int setHID(String sInHid) {
        return mSdkInterface != null ? mSdkInterface.setHID(sInHid) : 0;
    }

    public String getPID() {
        return mSdkInterface != null ? mSdkInterface.getPID() : null;
    }

    public String getRegisterKey(int citcode) {
        return mSdkInterface != null ? mSdkInterface.getRegisterKey(citcode):null;
    }

    public int setRegisterKey(int citcode, String keyword) {
        return mSdkInterface != null ? mSdkInterface.setRegisterKey(citcode, keyword) : -1;
    }

    /**
     * Returns null even when a backend is set; the two trial-time methods below likewise return 0
     * without calling the backend.
     */
    public String getOsVersion() {
        return null;
    }

    public int setSystemTrialTime(long nTime) {
        return 0;
    }

    public long getSystemTrialTime() {
        return  0;
    }
}
