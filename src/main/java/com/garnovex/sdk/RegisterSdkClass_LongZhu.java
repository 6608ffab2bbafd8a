/*
 * Serves device fields from a 256-byte NVRAM image held by the "ZNHService" system service. read
 * fetches the whole image and copies out a slice. write fetches the image, patches a slice, waits
 * and stores the whole image back. Private byte-array helpers check buffer lengths and the public
 * String methods wrap them, and getPid also writes an IMEI record when its marker is missing.
 * setSN, setHID and the trial-time and register-key methods return fixed values (0 or null) and
 * touch no storage.
 */
package com.garnovex.sdk;

import android.content.Context;
import android.os.Build;
import android.os.IZNHService;
import android.os.ServiceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

public class RegisterSdkClass_LongZhu implements SdkInterface {

    private final Context mContext;

    public RegisterSdkClass_LongZhu(Context context) {
        mContext = context;
    }

    private int getRegCodeTime(byte[] regCode,byte[] pidcode,byte[] time1,byte[] time2) {
        int ret=0;
        return ret;
    }


    /**
     * The same layout as the EEPROM class; every field lies inside the 256-byte image, and the
     * highest one ends at 0x60+25 = 121.
     */
    private final int snAddress = 0x0000;
    private final int hidAddress = 0x0010;
    private final int systemCodeAddress = 0x0020;
    private final int trialTimeAddress = 0x0048;

    private final int snAddressLength = 15;
    private final int systemCodeAddressLength = 36;
    private final int hidAddressLength = 16;
    private final int trialTimeAddressLength = 8;

    private final int imeiAddress = 0x0060;
    private final int imeiAddressLength   = 25;

    /**
     * The private byte-array accessors return -1 for buffers shorter than the field, and otherwise
     * pass on read or write's result: the number of bytes copied, or -1.
     */
    private int getSN(byte[] sn){
        if(sn.length < snAddressLength)
            return -1;
        return read(snAddress, sn, snAddressLength);
    }

    private int setSN(byte[] sn){
        if(sn.length < snAddressLength)
            return -1;
        return write(snAddress, sn, snAddressLength);
    }

    private int getHid(byte[] hid){
        if(hid.length < hidAddressLength)
            return -1;
        return read(hidAddress, hid, hidAddressLength);
    }

    private int setHid(byte[] hid){
        if(hid.length < hidAddressLength)
            return -1;
        return write(hidAddress, hid, hidAddressLength);
    }

    private int getSystemCode(byte[] sysCode){
        if(sysCode.length < systemCodeAddressLength)
            return -1;
        return read(systemCodeAddress,sysCode,systemCodeAddressLength);
    }

    private int setSystemCode(byte[] sysCode){
        if(sysCode.length < systemCodeAddressLength)
            return -1;
        return write(systemCodeAddress,sysCode,systemCodeAddressLength);
    }

    private int getTrialTime(byte[] trialTime){
        int ret = 0;
        return ret;
    }

    private int setTrialTime(byte[] trialTime){
        if(trialTime.length < trialTimeAddressLength)
            return -1;
        return write(trialTimeAddress,trialTime,trialTimeAddressLength);
    }

    /**
     * Reads the 25-byte record at 0x60, ignoring the read result. When the marker is missing,
     * which includes a still-zero area, the record is rebuilt from the telephony device id. A
     * 15-digit id plus "00" puts the marker at bytes 17..21, and only the first 25 of the 27
     * characters are written. The PID returned is always the first 16 bytes of the record as read
     * before any such write.
     */
    private int getPid(byte[] pid){
        byte[] imeiJustRead = new byte[imeiAddressLength];
        read(imeiAddress,imeiJustRead,imeiAddressLength);
        // the stored IMEI record is marked with "*#06#" after the device id
        if((imeiJustRead[17]!='*')||
                (imeiJustRead[18]!='#')||
                (imeiJustRead[19]!='0')||
                (imeiJustRead[20]!='6')||
                (imeiJustRead[21]!='#'))
        {
            TelephonyManager manage=(TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String imei= manage.getDeviceId()+ "00*#06#*****";
            Log.e("registerMerhod", "imei"+imei);
            byte[] ddd=imei.getBytes();
            write(imeiAddress, ddd,imeiAddressLength);
        }
        return getSubBytes(imeiJustRead, pid, 0, 16);
    }

    public String getOsVersion(){
        return Build.DISPLAY;
    }



    /**
     * Copies src[0..length) into dig starting at start and returns length; an index past either
     * array throws, and read and write catch that and return -1.
     */
    private int setSubBytes(byte[]dig ,byte[] src ,int start,int length){
        int  i;
        for(i=0;i<length;i++){
            dig[i+start]=src[i];
        }
        return i;
    }

    private int getSubBytes(byte[]src ,byte[] dig ,int start,int length){
        int  i;
        for(i=0;i<length;i++){
            dig[i]=src[i+start];
        }
        return i;
    }

    /**
     * Read-modify-write of the whole 256-byte image, with a 200 ms pause that blocks the calling
     * thread between fetch and store. The return value is the number of bytes patched, not a
     * status from WriteNvram.
     */
    private int write(int address, byte[] data, int dataLength) {
        int ret=0;
        try {
            IZNHService zhks= IZNHService.Stub.asInterface(ServiceManager.getService("ZNHService"));
            byte[] ddd=new byte[256];
            zhks.ReadNvram(ddd,256);
            ret=setSubBytes( ddd,data,address,dataLength);
            Thread.sleep(200);
            zhks.WriteNvram(ddd ,ddd.length);
        }
        catch (Throwable e) {
            e.printStackTrace();
            return -1;
        }
        return ret;
    }

    /**
     * The service is looked up and the full image read on every call, even for one field. Address
     * plus length must stay within 256 bytes: 0x60+25 passes, and anything past the end throws and
     * returns -1.
     */
    private int read(int address, byte[] databuff, int bufflength) {
        int ret=0;
        try {
            IZNHService zhks= IZNHService.Stub.asInterface(ServiceManager.getService("ZNHService"));
            byte[] ddd=new byte[256];
            zhks.ReadNvram(ddd,256);
            ret=getSubBytes(ddd,databuff,address,bufflength);
        }
        catch (Throwable e) {
            e.printStackTrace();
            return -1;
        }
        return ret;
    }

    /**
     * Returns "" only when the helper returns -1; a successful read returns 15.
     */
    public String getSN(){
        byte[] sn=new byte[snAddressLength];
        if(getSN(sn)>0)
            return new String(sn);
        else
            return "";
    }

    public int setSN(String sInSn){
        return 0;
    }

    public String getHID(){
        byte[] hid = new byte[hidAddressLength];
        if(getHid(hid)<0)
            return "";
        return new String(hid, 0, hidAddressLength);
    }

    public int setHID(String sInHid){
        return 0;
    }

    /**
     * The buffer has 25 bytes, but getPid fills only 16 and only those become the string.
     */
    public String getPID(){
        byte[] pid = new byte[imeiAddressLength];
        if(getPid(pid)<0)
            return "";
        return new String(pid, 0, 16);
    }

    @Override
    public int setSystemTrialTime(long time) {

        return 0;
    }

    @Override
    public long getSystemTrialTime() {

        return 0;
    }

    @Override
    public String getRegisterKey(int citcode) {

        return null;
    }

    @Override
    public int setRegisterKey(int citcode, String keyword) {
        return 0;
    }
}
