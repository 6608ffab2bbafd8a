/*
 * Reads and writes fixed device fields in EEPROM through com.peldeno.sdk.SDKMethod, with each
 * field at a fixed address and byte length given by the constants. Getters allocate a buffer of
 * the field length, call read and decode the bytes to a String, while setters reject input shorter
 * than the field and call write. Both read and write build a new SDKMethod on each call and turn
 * any Throwable into -1. Register keys sit in 64-byte slots chosen by looking the code up in
 * softCode.
 */
package com.garnovex.sdk;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.peldeno.sdk.SDKMethod;

public class RegisterSdkClass_B400  implements SdkInterface {
    final static int CIT_CODE = 0;
    final static byte[] magicNumber = new byte[] {(byte)0xDE,(byte)0xAD,(byte)0xBE,(byte)0xAF,
                                                 (byte)0xDE,(byte)0xAD,(byte)0xBE,(byte)0xAF};
    private final Context mContext;

    public RegisterSdkClass_B400(Context context) {
        mContext = context;
    }

    public int getRegCodeTime(byte[] regCode,byte[] pidcode,byte[] time1,byte[] time2) {
        int ret=0;
        Log.e("registerMerhod.getRegCodeTime","ret="+ret);
        return ret;
    }


    /**
     * EEPROM layout as address and byte-length pairs; for example the system code covers 0x0020 to
     * 0x0043 (36 bytes), ending before the trial time at 0x0048. Key slots are 64 bytes apart from
     * softAddressStart, and getRegisterKey reads the first softCodeLength (36) bytes of a slot.
     */
    public final int snAddress = 0x0000;
    public final int snAddressLength = 15;
    public final int hidAddress = 0x0010;
    public final int hidAddressLength = 16;
    public final int systemCodeAddress = 0x0020;
    public final int systemCodeAddressLength = 36;
    public final int trialTimeAddress = 0x0048;
    public final int trialTimeAddressLength = 8;
    public final int imeiAddress = 0x0060;
    public final int imeiAddressLength = 25;
    public final int pidAddress = 0x1000;
    public final int pidAddressLength = 16;
    public final int softAddressStart = 0x080;
    public final int softAddressLength = 64;
    public final int softCodeLength = 36;

    /**
     * Returns "" when read reports zero or a negative code; otherwise all 15 bytes are decoded
     * with the platform charset, so trailing zero bytes stay in the string.
     */
    public String getSN(){
        byte[] sn=new byte[snAddressLength];
        int ret=read(snAddress,sn,snAddressLength);
        if(ret>0) {
            return new String(sn);
        }
        else
            return "";
    }

    /**
     * The length check counts characters, not encoded bytes, and write is always called with
     * length 15, so longer input is cut at 15 bytes.
     */
    public int setSN(String sInSn){
        if(sInSn.length()<snAddressLength)
            return -1;
        byte[] sn = sInSn.getBytes();
        int ret=write(snAddress,sn,snAddressLength);
        return ret;
    }

    /**
     * The read result is ignored, so a failed read still gives a 16-character string made from
     * whatever the buffer holds.
     */
    public String getHID(){
        byte[] hid = new byte[hidAddressLength];
        read(hidAddress, hid, hidAddressLength);
        return new String(hid);
    }

    public int setHID(String sInHid){
        if(sInHid.length()<hidAddressLength)
            return -1;
        return write(hidAddress, sInHid.getBytes(), hidAddressLength);
    }

    /**
     * The PID lies apart from the other fields at 0x1000 and is upper-cased after decoding.
     */
    public String getPID(){
        byte[] pid = new byte[pidAddressLength];
        read(pidAddress, pid, pidAddressLength);
        return new String(pid).toUpperCase();
    }

    public int getSystemCode(byte[] sysCode){
        if(sysCode.length < systemCodeAddressLength)
            return -1;
        return read(systemCodeAddress,sysCode,systemCodeAddressLength);
    }

    public int setSystemCode(byte[] sysCode){
        if(sysCode.length < systemCodeAddressLength)
            return -1;
        return write(systemCodeAddress,sysCode,systemCodeAddressLength);
    }

    public long getSystemTrialTime(){
        long nTime = 0;
        return nTime;
    }

    /**
     * The time is stored as decimal ASCII text, not binary: 12345678 becomes eight digit bytes
     * that fill the field exactly, and write is called with length 8 whatever the text length.
     */
    public int setSystemTrialTime(long nTime){
        byte[] trialTime = Long.toString(nTime).getBytes();
        return write(trialTimeAddress,trialTime,trialTimeAddressLength);
    }

    public String getOsVersion(){
        return Build.DISPLAY;
    }

    /**
     * Only 0 and 1 reach the SDK; any other status skips the call and returns 0.
     */
    public int setExtGpsStatus(int nStatus){
        int ret = 0;
        SDKMethod sdkMethod = new SDKMethod(mContext);
        if(nStatus == 1){
            ret = sdkMethod.setExtGpsStatus(1);

        }else if(nStatus == 0){
            ret = sdkMethod.setExtGpsStatus(0);
        }

        return ret;
    }

    /**
     * A code's index here selects its register-key slot: 21..50 are indexes 1..30, 99 is index 31
     * and 0 is index 0.
     */
    public final int[] softCode = {
            0,21,22,23,24,25,26,27,28,29,30,31,32,33,34,35,36,37,38,39,40,41,42,43,44,45,46,47,48,49,50,99,
    };
    public final int magicNumbeAddress = 0x0050;
    public final int magicNumbeLength = 8;
    /**
     * Returns the SDK's own result, or -1 when the SDK throws anything, errors included.
     */
    private int write(int address, byte[] data, int dataLength) {
        int ret=0;
        SDKMethod sdkMethod = new SDKMethod(mContext);
        try {
            ret = sdkMethod.writeE2PRom(address, data, dataLength);
        }
        catch (Throwable e) {
            e.printStackTrace();
            return -1;
        }
        return ret;
    }

    public int read(int address, byte[] data, int dataLength) {
        int ret=0;
        SDKMethod sdkMethod = new SDKMethod(mContext);
        try {
            ret = sdkMethod .readE2PRom(address, data, dataLength);
        }
        catch (Throwable e) {
            e.printStackTrace();
            return -1;
        }
        return ret;
    }

    /**
     * Codes outside 0..50 other than 99 get 36 '0' characters. Other codes map through softCode to
     * address k*64+0x080, so 22 gives index 2 and address 0x100, and 99 gives index 31 and 0x840,
     * while 0 reads the system code area at 0x020. Codes 1..20 pass the range check but match no
     * entry, so the loop ends with k=32 and the address is 0x880.
     */
    @Override
    public String getRegisterKey(int citcode) {
        if ((citcode > 50 && citcode != 99) || citcode < 0)
            return "000000000000000000000000000000000000";
        int k;
        for (k=0; k < 32; k++)
            if (citcode == softCode[k])
                break;
        if (k!=0)
            k=k*64+0x080;
        else
            k=0x020; // CIT
        // The read status is ignored, so the result is always 36 characters long.
        byte[] keyowrd = new byte[softCodeLength];
        read(k, keyowrd, softCodeLength);
        return new String (keyowrd);
    }

    /**
     * Uses the same range check and lookup as getRegisterKey but has no branch for index 0, so
     * code 0 writes at 0x080. The length passed is the keyword's character count, so a
     * 36-character key for code 22 goes to 0x100.
     */
    @Override
    public int setRegisterKey(int citcode, String keyword) {
        if ((citcode > 50 && citcode != 99) || citcode < 0)
            return -1;
        int k;
        for (k=0; k < 32; k++)
            if (citcode == softCode[k])
                break;
        return write(k*64+0x080, keyword.getBytes(),keyword.length());

    }

}
