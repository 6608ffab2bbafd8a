/*
 * Builds an online registration line for CMCC correction data, sends it to a server and keeps the
 * CMCC decode result. sendCMCCStatue queues StartOnlineRegister on ThreadPoolManager2 whenever the
 * status value changes. StartOnlineRegister opens a socket to RegisterUtils' address, builds the
 * line with getOnlineRegiCode and writes it once through SendString, which then closes the socket.
 * decodeRtkCMCC, clearData and the accessors keep the decoded _CorsData and the useCMCC flag on
 * the one shared instance.
 */
package com.garnovex.register;

import android.text.TextUtils;

import com.garnovex.southdecodegnss.CGnssDecoderJava;
import com.garnovex.southdecodegnss._CorsData;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Locale;

public class RtkCMCCCodeManage {
    /**
     * Volatile so that the double-checked lock in GetInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile RtkCMCCCodeManage codeManage = null;

    private RegisterCodeListener mRegisterCodeListener = null;

    private Socket msocketClient = null;
    private OutputStream mOutputStream;

    private RtkCMCCCodeManage() {

    }

    public static RtkCMCCCodeManage GetInstance() {
        if (codeManage == null) {
            synchronized (RtkCMCCCodeManage.class) {
                if (codeManage == null) {
                    codeManage = new RtkCMCCCodeManage();
                }
            }
        }
        return codeManage;
    }

    /**
     * Returns quietly if no socket was ever created. Otherwise it writes the bytes in the platform
     * default charset, flushes and closes, so each connection carries one message. Any exception
     * is printed and swallowed.
     */
    private void SendString(String svalue) {
        if (msocketClient == null)
            return;

        byte[] sendBufInput = svalue.getBytes();

        try {
            if (!msocketClient.isClosed()) {
                mOutputStream.write(sendBufInput);
                mOutputStream.flush();
                close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void StartOnlineRegister(String sCorsRtcm) {
        boolean buIsConnect = false;
        try {
            // If the connect fails within RegisterUtils.connectTime, buIsConnect stays false,
            // RegisterUtils.changeIpCount is incremented and nothing is sent. The field still
            // holds the unconnected socket.
            msocketClient = new Socket();
            msocketClient.connect(RegisterUtils.getInetSocketAddress(), RegisterUtils.connectTime);
            buIsConnect = true;
            mOutputStream = msocketClient.getOutputStream();
        } catch (Exception e) {
            RegisterUtils.changeIpCount++;
            e.printStackTrace();
        }

        if (buIsConnect) {
            String sSendString = getOnlineRegiCode(sCorsRtcm);
            SendString(sSendString);

        }
    }

    private void close() {
        if (msocketClient != null) {
            if (!msocketClient.isClosed()) {
                try {
                    msocketClient.close();
                    if (mOutputStream != null) {
                        mOutputStream.close();
                        mOutputStream = null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Appends '|' to the code and Base64-encodes the result natively, then frames it as
     * "#sic,,online.CMCC,<base64>*HH" followed by CR LF.
     */
    private String getOnlineRegiCode(String sCode) {
        String sInputString = String.format(Locale.ENGLISH, "%s", sCode);
        sInputString += '|';
        int[] iOutputLength = new int[1];
        byte[] bOutputValue = new byte[1024];
        CGnssDecoderJava cGnssDecoderJava = new CGnssDecoderJava();
        byte[] bInputValue = sInputString.getBytes();
        cGnssDecoderJava.EncodeBase64MSG(sInputString, bInputValue.length, bOutputValue, iOutputLength);
        // The length of the encoded text is found by scanning for the first zero byte, so the
        // encoder's output must be zero-terminated within the 1024-byte buffer.
        int i = 0;
        for (i = 0; ; i++) {
            if (bOutputValue[i] == 0)
                break;
        }

        String sValue = String.format("#sic,,online.CMCC,%s", new String(bOutputValue, 0, i));

        bInputValue = sValue.getBytes();
        // HH is the XOR of every byte after the leading '#', printed as two uppercase hex digits.
        // For "#AB" it is 0x41 ^ 0x42 = 0x03, which gives "*03".
        byte bCheck;
        bCheck = bInputValue[1];
        for (i = 2; i < bInputValue.length; i++)
            bCheck ^= bInputValue[i];

        sValue += String.format("*%02X\r\n", bCheck);

        return sValue;
    }


    public void RegRegisterCodeListener(RegisterCodeListener listener) {
        this.mRegisterCodeListener = listener;
    }

    private _CorsData m_CorsData = new _CorsData();

    private boolean useCMCC = false;

    public boolean isUseCMCC() {
        return useCMCC;
    }

    public void setUseCMCC(boolean useCMCC) {
        this.useCMCC = useCMCC;
    }

    public _CorsData getM_CorsData() {
        return m_CorsData;
    }

    public void setM_CorsData(_CorsData m_CorsData) {
        this.m_CorsData = m_CorsData;
    }

    /**
     * Returns to the state of a fresh instance: the flag off and an empty _CorsData.
     */
    public void clearData() {
        useCMCC = false;
        m_CorsData = new _CorsData();

    }

    @Deprecated
    public int decodeRtkCMCC(String sCode, String sPassword, String sPlatformTag, String sFactoryTag) {
        // Returns 1 without decoding if the factory tag or the password is empty. Any other return
        // value comes from DecryptCMCC, and only 0 stores the decoded data and turns useCMCC on.
        if (TextUtils.isEmpty(sFactoryTag) || TextUtils.isEmpty(sPassword)) {
            return 1;
        }
        CGnssDecoderJava cGnssDecoderJava = new CGnssDecoderJava();
        _CorsData corsData = new _CorsData();
        int nRet = cGnssDecoderJava.DecryptCMCC(sCode, "", "", sPlatformTag, sPassword, sFactoryTag, corsData);
        if (nRet == 0) {
            this.setUseCMCC(true);
            this.setM_CorsData(corsData);
        }

        return nRet;
    }

    private int mStatue = 0;

    /**
     * Only a change of status starts a registration. mStatue starts at 0, so a first call with 0
     * does nothing, and repeated equal values are dropped. The socket work runs on a pool task,
     * not on the caller's thread.
     */
    public void sendCMCCStatue(final String code, final int statue) {
        if (mStatue != statue) {
            mStatue = statue;

        } else {
            return;
        }

        ThreadPoolManager2.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                StartOnlineRegister(code);
            }
        });
    }


}
