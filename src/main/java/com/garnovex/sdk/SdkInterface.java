/*
 * Common contract for device registration storage: serial, HID and PID strings, a trial time, a
 * register key per code, and the OS version, with int status returns from the setters.
 */
package com.garnovex.sdk;

public interface SdkInterface {
    public String getSN();
    public int setSN(String sInSn);
    public String getHID();
    public int setHID(String sInHid);
    public String getPID();

    public long getSystemTrialTime();
    public int setSystemTrialTime(long nTime);


    public String getRegisterKey(int citcode);
    public int setRegisterKey(int citcode,String keyword);
    public String getOsVersion();
}
