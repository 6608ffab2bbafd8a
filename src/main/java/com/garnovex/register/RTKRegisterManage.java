/*
 * Registers the device with a remote server over a raw TCP socket and turns the server's text
 * replies into listener callbacks. A caller obtains the shared instance with GetInstance, fills
 * the identity fields with setRTKParameter and then calls OnlineRegister. That call queues
 * StartOnlineRegister on a pool thread, which opens the socket, starts runReceive on its own
 * thread and sends one encoded, checksummed request line. runReceive parses each reply line by its
 * fourth comma field, stores the payload in a field and reports it through the listener. Pool
 * threads and the receive thread read and write the fields and stream references without locking.
 */
package com.garnovex.register;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.garnovex.southdecodegnss.CGnssDecoderJava;
import com.garnovex.southdecodegnss._CorsData;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Locale;

public class RTKRegisterManage {
    /**
     * Marked volatile so the double-checked locking in GetInstance never hands out a partly built
     * instance.
     */
    private static volatile RTKRegisterManage codeManage;

    private RegisterCodeListener mRegisterCodeListener = null;

    private String mstrMachineID = "";
    private String mstrProductID = "";

    private Socket msocketClient = null;
    private InputStream mInputStream;
    private OutputStream mOutputStream;

    private String pid1 = "";
    private String pidWlan = "";
    private String mHid = "";

    private String CMCC_CODE = "";
    private String AUTHORIZATION_TIP;
    private String RTKExpireDate = "";

    private String RTKAppVer = "";
    private String updateInfo = "";
    private String updateMsg = "";
    /**
     * elapsedRealtime value of the last accepted OnlineRegister call; it throttles how often
     * attempts may start.
     */
    private long time = 0;

    public void RegRegisterCodeListener(RegisterCodeListener registerCodeListener) {
        mRegisterCodeListener = registerCodeListener;
    }
    /**
     * Runs only when the machine ID, product ID, hid and app version are all non-empty and more
     * than 10000 ms have passed since the last accepted call; otherwise the request is dropped
     * without notice. For example, a call at 25000 ms after one at 20000 ms is ignored, while a
     * call at 30001 ms proceeds.
     */
    public void OnlineRegister(double dLatitude, double dLongitude) {
        if (!TextUtils.isEmpty(mstrMachineID) && !TextUtils.isEmpty(mstrProductID)
                && !TextUtils.isEmpty(mHid) && !TextUtils.isEmpty(RTKAppVer)
                && SystemClock.elapsedRealtime() - time > 10000){
            // The timestamp is taken before the task is queued, so an attempt that later fails to
            // connect still blocks retries for ten seconds.
            time = SystemClock.elapsedRealtime();
            ThreadPoolManager2.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    StartOnlineRegister(dLatitude, dLongitude);
                }
            });
        }
    }
    private void StartOnlineRegister(double dLatitude, double dLongitude) {
        boolean bRes;
        try {
            // Closing first drops any earlier socket, which also nulls the old input stream so the
            // earlier receive loop stops.
            Close();
            msocketClient = new Socket();
            msocketClient.connect(RegisterUtils.getInetSocketAddress(), RegisterUtils.connectTime);
            mInputStream = msocketClient.getInputStream();
            mOutputStream = msocketClient.getOutputStream();
            bRes = true;
        } catch (Exception e) {
            // A failed connect advances the rotation counter, so the next attempt uses the next
            // server address from RegisterUtils.getInetSocketAddress.
            RegisterUtils.changeIpCount = RegisterUtils.changeIpCount + 1;
            e.printStackTrace();
            Close();
            bRes = false;
        }


        if(bRes) {
            // The receive thread is started before the request is queued, so the reply is handled
            // as soon as it arrives.
            if(msocketClient.isConnected())
                new Thread(runReceive).start();
            SendString(getOnlineRegiCode(dLatitude, dLongitude));
        }
    }

    private String getOnlineRegiCode(double dLatitude, double dLongitude) {
        // Fields are pipe-separated with longitude before latitude, each to eight decimals;
        // Locale.ENGLISH keeps the decimal point a '.' whatever the device locale.
        String strOnlineRegCode = String.format(Locale.ENGLISH, "%s|%s|%.8f|%.8f|%s|%s|%d|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|",
                mstrMachineID, RTKAppVer, dLongitude, dLatitude
                , "CMCC", mstrProductID, 0, mHid, "", RTKExpireDate, RegisterUtils.CONVENT_0000, mstrProductID, ""
                , pid1, pidWlan, "", "", "CMCC", "");

        byte[] result = new byte[1024];
        CGnssDecoderJava gnssDecoderJava = new CGnssDecoderJava();
        int[] nEncodeLen = new int[1];
        gnssDecoderJava.EncodeBase64MSG(strOnlineRegCode, strOnlineRegCode.getBytes().length, result, nEncodeLen);

        int nLen = 0;
        // The encoded length is found by scanning the 1024-byte buffer for its first zero byte.
        while (result[nLen] != 0) {
            nLen++;
        }

        strOnlineRegCode = new String(result, 0, nLen);
        strOnlineRegCode = String.format("#sic,,online.regiutf8,%s", strOnlineRegCode);


        // The checksum XORs every byte after the leading '#'. For "#ab" it is 0x61 ^ 0x62 = 0x03,
        // so "*03\r\n" is appended.
        byte checkByte = 0;
        byte[] bytes = strOnlineRegCode.getBytes();
        checkByte = bytes[1];
        for (int i = 2; i < bytes.length; i++) {
            checkByte ^= bytes[i];
        }
        strOnlineRegCode += String.format("*%02X\r\n", checkByte);

        return strOnlineRegCode;
    }


    /**
     * Double-checked locking: the lock is taken only while the instance is still null.
     */
    public static RTKRegisterManage GetInstance() {

        if (codeManage == null) {
            synchronized (RTKRegisterManage.class) {
                if (codeManage == null) {
                    codeManage = new RTKRegisterManage();
                }
            }
        }
        return codeManage;
    }

    /**
     * Does nothing if no socket was ever opened. The write runs on a pool thread, and a write
     * failure closes the connection.
     */
    private void SendString(final String strInput) {
        if (msocketClient != null) {
            final byte[] sendBuffer = strInput.getBytes();
            ThreadPoolManager2.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!msocketClient.isClosed()) {
                            mOutputStream.write(sendBuffer);
                            mOutputStream.flush();
                        }
                    } catch (final Exception e) {
                        if (RegisterUtils.showLog)
                            Log.i("Show", e.toString());
                        e.printStackTrace();
                        Close();
                    }
                }
            });
        }
    }

    /**
     * Acts only on an open socket; it closes the socket and then the streams, nulling the streams
     * so runReceive's loop condition fails.
     */
    private void Close() {
        if (msocketClient != null && !msocketClient.isClosed()) {
            try {
                msocketClient.close();
                if (mInputStream != null) {
                    mInputStream.close();
                    mInputStream = null;
                }
                if (mOutputStream != null) {
                    mOutputStream.close();
                    mOutputStream = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads replies until the stream is nulled or an IOException occurs. Each chunk is decoded as
     * GB2312 and split into lines, and each line is split into comma fields, where field 3 names
     * the reply kind and field 4 holds its payload.
     */
    Runnable runReceive = new Runnable() {
        @Override
        public void run() {
            byte[] receBuffer = new byte[1024];
            try {
                while (msocketClient.isConnected() && mInputStream != null) {
                    int nLen = mInputStream.read(receBuffer);
                    // A read of 0 bytes, end of stream (-1), or a completely full 1024-byte buffer
                    // goes to the else branch and closes the connection.
                    if (nLen > 0 && nLen < 1024) {
                        String[] m_strsArray = null;
                        String strOne = new String((receBuffer), 0, nLen, "GB2312");
                        if (RegisterUtils.showLog)
                            Log.i("Show", strOne);
                        String[] stringSplit = strOne.split("\\n");

                        for (String strSplit : stringSplit) {
                            m_strsArray = strSplit.split(",");
                            // A line with fewer than four fields ends the whole receive thread,
                            // while a line with exactly four fields is only skipped.
                            if (m_strsArray.length < 4)
                                return;
                            if (m_strsArray.length < 5)
                                continue;
                            if (m_strsArray[3].equalsIgnoreCase("OK")) {
                                // For an OK reply, the second pipe-separated part is reported as
                                // the registration code, and then the whole payload is reported as
                                // INFO_OK.
                                String[] info = m_strsArray[4].split("\\|");
                                updateInfo = m_strsArray[4];
                                if (mRegisterCodeListener != null && info.length > 1)
                                    mRegisterCodeListener.OnRegisterCodeCallBack(CodeType.REGISTRATION_CODE, info[1]);
                                if (mRegisterCodeListener != null)
                                    mRegisterCodeListener.OnRegisterCodeCallBack(CodeType.INFO_OK, updateInfo);

                            }else if (m_strsArray[3].equalsIgnoreCase("CMCC")) {
                                CGnssDecoderJava gnssDecoderJava = new CGnssDecoderJava();
                                if(TextUtils.isEmpty(m_strsArray[4]) || TextUtils.isEmpty(mHid))
                                    continue;
                                _CorsData result = new _CorsData();
                                // The payload is stored and reported only when DecryptCMCC returns
                                // 0; an empty payload or an empty hid skips the line.
                                if (gnssDecoderJava.DecryptCMCC(mstrMachineID, "", "", mHid, mstrProductID, m_strsArray[4], result) == 0) {
                                    CMCC_CODE = m_strsArray[4];

                                    if (mRegisterCodeListener != null)
                                        mRegisterCodeListener.OnRegisterCodeCallBack(CodeType.CMCC, CMCC_CODE);
                                }
                            } else if (m_strsArray[3].compareToIgnoreCase("MSG") == 0) {
                                // Non-empty pipe parts are joined, each followed by a newline; for
                                // example, "a||b" becomes "a\nb\n".
                                String[] info = m_strsArray[4].split("\\|");
                                StringBuilder stringBuilder = new StringBuilder();
                                for (String str : info) {
                                    if (!TextUtils.isEmpty(str)) {
                                        stringBuilder.append(str).append("\n");
                                    }
                                }
                                updateMsg = stringBuilder.toString();

                                if (mRegisterCodeListener != null)
                                    mRegisterCodeListener.OnRegisterCodeCallBack(CodeType.UPDATE_MSG, updateMsg);
                            }else if (m_strsArray[3].equalsIgnoreCase("AUTHORIZATION")) {
                                String[] info = m_strsArray[4].split("\\|");

                                String str = "";
                                // Only pipe parts 3 to 5 are kept, and each non-empty one ends
                                // with a newline.
                                if(info.length > 3 && !TextUtils.isEmpty(info[3]))
                                    str += info[3] + "\n";
                                if(info.length > 4 && !TextUtils.isEmpty(info[4]))
                                    str += info[4] + "\n";
                                if(info.length > 5 && !TextUtils.isEmpty(info[5]))
                                    str += info[5] + "\n";
                                AUTHORIZATION_TIP = str;
                                if (mRegisterCodeListener != null)
                                    mRegisterCodeListener.OnRegisterCodeCallBack(CodeType.ACTIVATION_TIP, str);
                            } else if (m_strsArray[3].equalsIgnoreCase("ERROR")) {
                                // ERROR shares updateInfo with OK, so getUpdateInfo returns
                                // whichever of the two replies came last.
                                updateInfo = m_strsArray[4];
                                if (mRegisterCodeListener != null)
                                    mRegisterCodeListener.OnRegisterCodeCallBack(CodeType.REGI_ERROR, updateInfo);
                            }
                        }
                    } else {
                        Close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                Close();
                // A read failure is reported as ERROR with an empty string after the connection is
                // closed.
                if (mRegisterCodeListener != null)
                    mRegisterCodeListener.OnRegisterCodeCallBack(CodeType.ERROR, "");
            }
        }
    };
    /**
     * Resets the identity fields and stored results but leaves the socket and the throttle
     * timestamp alone; OnlineRegister refuses to run until setRTKParameter fills the fields again.
     */
    public void clear() {
        mstrMachineID = "";
        mstrProductID = "";

        pid1 = "";
        pidWlan = "";
        mHid = "";
        CMCC_CODE = "";
        AUTHORIZATION_TIP = "";
        RTKExpireDate = "";
        RTKAppVer = "";
        updateInfo = "";
        updateMsg = "";
    }

    /**
     * Returns null until an AUTHORIZATION reply arrives or clear runs, because the field has no
     * initial value.
     */
    public String getAuthorizationTip() {
        return AUTHORIZATION_TIP;
    }
    public String getCMCC_CODE() {
        return CMCC_CODE;
    }
    public String getHid() {
        return mHid;
    }
    public String getMachineID() {
        return mstrMachineID;
    }
    public String getProductID() {
        return mstrProductID;
    }
    public String getRTKAppVer() {
        return RTKAppVer;
    }
    public String getRTKExpireDate() {
        return RTKExpireDate;
    }
    public String getUpdateInfo() {
        return updateInfo;
    }
    public String getUpdateMsg() {
        return updateMsg;
    }

    /**
     * Must run before OnlineRegister for its non-empty checks to pass. pidWlan is taken from
     * RegisterManage's getFunctionSN only when GetInstance(null) returns an instance.
     */
    public void setRTKParameter(String MachineID, String productids, String hid, String AppVer, String date, String strPID1) {
        if (RegisterManage.GetInstance(null) != null)
            pidWlan = RegisterManage.GetInstance(null).getFunctionSN();
        mstrMachineID = MachineID;
        mstrProductID = productids;
        mHid = hid;
        pid1 = strPID1;
        RTKExpireDate = date;
        RTKAppVer = AppVer;
    }
}
