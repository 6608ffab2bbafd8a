/*
 * Stores device identity data (serial number, hardware id, system code, trial time, per-software
 * registration keys and PID) in EEPROM through a native library. Each value lives at a fixed
 * offset given by the final fields at the bottom of the class. The static initializer tries to
 * load the library once and records whether it succeeded. Every public getter and setter checks
 * its input length, computes an address, and then calls read or write. Those two methods catch any
 * Throwable from the native calls and return -1.
 */
package android.south;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.garnovex.sdk.SdkInterface;

public class SDKMethod implements SdkInterface{
    private static final String TAG = "EepromDeviceNative";
    private final Context mContext;

    /**
     * Set once by the static initializer and stays false if loading the library throws; read and
     * write then return -1 because the native calls fail.
     */
    private static boolean loadLib = false;
    static {
        try {
            System.loadLibrary("southsdk");
            loadLib = true;
        } catch (Throwable e) {
            loadLib = false;
        }
    }

    public SDKMethod(Context context) {
        this.mContext = context;
    }

    private native int readE2PRom(int addr, byte[] data, int length);

    private native int writeE2PRom(int addr, byte[] data, int length);

    private native int getExtGpsStatus();

    public native int setExtGpsStatus(int type);

    private native int enableNetwork(int enabled);

    private native int enableBt(int enabled);

    public int getRegCodeTime(byte[] regCode, byte[] beginRegTime, byte[] endRegTime, byte[] nowRegTime){
        return 0;
    }

    public int getSystemCode(byte[] bytCode){
        // The check only guards the caller's array: exactly 36 bytes at offset 32 are read, even
        // when the array is larger.
        if (bytCode.length < systemCodeAddressLength){
            return -1;
        }
        return read(systemCodeAddress, bytCode, systemCodeAddressLength);
    }

    public int setSystemCode(byte[] bytCode){
        if (bytCode.length < systemCodeAddressLength){
            return -1;
        }
        return write(systemCodeAddress, bytCode, systemCodeAddressLength);
    }

    @Override
    public long getSystemTrialTime(){
        return 0L;
    }

    @Override
    public int setSystemTrialTime(long lngTrialTime){
        // Stores the value as its decimal text, so 12345678 becomes eight ASCII digits, passed
        // with the fixed 8-byte field length.
        return write(trialTimeAddress, Long.toString(lngTrialTime).getBytes(), trialTimeAddressLength);
    }

    @Override
    public String getOsVersion() {
        return Build.DISPLAY;
    }

    @Override
    public int setSN(String strSN){
        // The length is checked in chars, but only the first 15 bytes of the encoded string are
        // written at offset 0.
        if (strSN.length() < snAddressLength){
            return -1;
        }
        return write(snAddress, strSN.getBytes(), snAddressLength);
    }

    @Override
    public String getSN(){
        byte[] bytTemp = new byte[snAddressLength];
        // Any positive native result counts as success; otherwise an empty string is returned
        // instead of the buffer.
        if (read(snAddress, bytTemp, snAddressLength) > 0){
            return new String(bytTemp);
        }else {
            return "";
        }
    }

    @Override
    public int setHID(String strHID){
        if (strHID.length() < hidAddressLength){
            return -1;
        }
        return write(hidAddress, strHID.getBytes(), hidAddressLength);
    }

    @Override
    public String getHID(){
        byte[] bytHID = new byte[hidAddressLength];
        // The read result is not checked, so if read throws before copying, the string holds 16
        // zero chars.
        read(hidAddress, bytHID, hidAddressLength);
        return new String(bytHID);
    }

    @Override
    public int setRegisterKey(int KeyType, String strKey){
        // Negative types and types above 0x32 are rejected, except 0x63.
        if (KeyType > 0x32 && KeyType != 0x63|| KeyType < 0){
            return -1;
        }
        int i = 0;
        // The slot is the type's index in softCode: 0x15 is index 1, giving 1*64+0x80 = 192, and
        // 0x63 is index 31, giving 31*64+128 = 2112.
        for (i = 0; i < softCode.length; i++){
            if (KeyType == softCode[i]){
                break;
            }
        }
        return write(i * softAddressLength + softAddressStart, strKey.getBytes(), strKey.length());
    }

    @Override
    public String getRegisterKey(int KeyType){
        if (KeyType > 0x32 && KeyType != 0x63 || KeyType < 0){
            // Rejected types get a fixed placeholder string instead of an error code.
            return "000000000000000000000000000000000000";
        }
        int i = 0;
        for (i = 0; i < softCode.length; i++){
            if (KeyType == softCode[i]){
                break;
            }
        }
        int intStart = 0;
        // Index 0 (type 0x00) is read from the system code field at offset 32, not from its slot,
        // so it returns the same 36 bytes as getSystemCode.
        if (i == 0){
            intStart = systemCodeAddress;
        }else {
            intStart = softAddressStart + i * softAddressLength;
        }
        // Reads 36 bytes, the stored code length, not the whole 64-byte slot.
        byte[] bytTemp = new byte[softCodeLength];
        read(intStart, bytTemp, softCodeLength);
        return new String(bytTemp);
    }

    @Override
    public String getPID(){
        int ret;
        byte[] bytTemp = new byte[pidAddressLength];
        ret = read(pidAddress, bytTemp, pidAddressLength);
        // Only a native result of exactly 1 counts as success here, unlike getSN; the 16 bytes are
        // then upper-cased.
        if (ret != 1){
            return "";
        }else {
            Log.e("EepromDeviceNative", "PID ret = " + 0 + "\n");
            String strPID = new String(bytTemp, 0, pidAddressLength).toUpperCase();
            return strPID;
        }
    }

    public boolean getloadLibrary() {
        return loadLib;
    }

    /**
     * Any Throwable from the native call, including a missing library, becomes -1.
     */
    private int write(int addr, byte[] data, int length){
        try {
            return writeE2PRom(addr, data, length);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int read(int addr, byte[] data, int length){
        int i = -1;
        // The native layer fills a 128-byte staging buffer, and then length bytes are copied to
        // the caller. If length is above 128 or data is shorter than length, arraycopy throws and
        // read returns -1.
        byte[] buffer = new byte[128];

        try {
            i = readE2PRom(addr, buffer, length);
            System.arraycopy(buffer, 0, data, 0, length);
            Log.e(TAG, "addr = " + addr + "  ret = " + i);
        } catch (Throwable e) {
            e.printStackTrace();
            return -1;
        }

        return i;
    }

    /**
     * EEPROM map: serial 0..14, hardware id 16..31, system code 32..67, trial time 72..79, IMEI
     * 96..120, 64-byte key slots from 0x80, and PID at 0x1000.
     */
    public final int snAddress = 0; // 序列号
    public final int snAddressLength = 15;
    public final int hidAddress = 16; // 硬件id
    public final int hidAddressLength = 16;
    public final int systemCodeAddress = 32; // 系统注册码
    public final int systemCodeAddressLength = 36;
    public final int trialTimeAddress = 72; // 试用时间
    public final int trialTimeAddressLength = 8;
    public final int imeiAddress = 96; // imei号
    public final int imeiAddressLength = 25;
    public final int pidAddress = 0x1000;
    public final int pidAddressLength = 16;  // pid号
    public final int softAddressStart = 0x80;  // 软件注册码
    public final int softAddressLength = 64;
    public final int softCodeLength = 0x24; // 软件注册码长度
    public final int softReadLength = 128;
    /**
     * There are 32 key types, and a type's position in this array selects its 64-byte slot.
     */
    public final int[] softCode = {0x00, 0x15, 0x16, 0x17, 0x18, 0x19, 0x1A, 0x1B, 0x1C, 0x1D,
            0x1E, 0x1F, 0x20, 0x21, 0x22, 0x23, 0x24, 0x25, 0x26, 0x27,
            0x28, 0x29, 0x2A, 0x2B, 0x2C, 0x2D, 0x2E, 0x2F, 0x30, 0x31, 0x32, 0x63};
    /**
     * An 8-byte pattern placed at 0x50, between the trial time and IMEI fields; its length is
     * taken from the array.
     */
    static final byte[] magicNumber = {(byte) 0xDE, (byte) 0xAD, (byte) 0xBE, (byte) 0xAF, (byte) 0xDE, (byte) 0xAD, (byte) 0xBE, (byte) 0xAF};
    public final int magicNumbeAddress = 0x50;
    public final int magicNumbeLength = magicNumber.length;
    static final int CIT_CODE = 0;
}
