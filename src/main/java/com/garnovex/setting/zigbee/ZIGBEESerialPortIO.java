/*
 * Talks to a serial-port device at a set path and baud rate, which default to /dev/ttyS0 at
 * 115200. Connect opens the port, keeps its streams and starts a ReadThread. SendData writes raw
 * bytes, and DisConnect stops the thread and closes everything. The reader turns incoming bytes
 * into uppercase hex text and keeps it in a buffer. It cuts frames out of that buffer at known hex
 * markers and hands them to the registered ZIGBEEDeviceIOListener, while the ConnectListener hears
 * connect results and read failures.
 */
package com.garnovex.setting.zigbee;

import android.annotation.SuppressLint;
import android.util.Log;

import android_serialport_api.SerialPortDevice;

import com.garnovex.motor.Tools;
import com.garnovex.topdevice.ConnectListener;
import com.garnovex.topdevice.TopDataIOFactory;
import com.garnovex.topdevice.TopDataIOInterface;
import com.garnovex.topdevice.TopDataIOListener;
import com.garnovex.topdevice.ZIGBEEDeviceIOListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class ZIGBEESerialPortIO extends TopDataIOInterface {
    /**
     * Opened in Connect and closed in DisConnect; ReadThread reads straight from this device's
     * input stream, not from mInputStream.
     */
    private SerialPortDevice device;
    private InputStream mInputStream = null;
    private OutputStream mOutputStream = null;
    /**
     * Both listeners are set from the caller's thread and read by ReadThread when it reports data
     * or a lost link.
     */
    ConnectListener mConnectListener = null;
    ZIGBEEDeviceIOListener mIOListener = null;
    /**
     * Port settings used by the next Connect; SetSelectedDevice replaces them and
     * GetSelectedDeviceName prints them back.
     */
    private String mStrComPath = "/dev/ttyS0";
    private int mBaudRate = 115200;

    private ReadThread readThread;

    @Override
    public void Connect() {
        // A new device object is built on each call, so settings changed since the last connection
        // take effect here.
        device = new SerialPortDevice(mStrComPath, mBaudRate, 0);
        // Streams are kept and the reader started only when the port opens; either way the connect
        // listener gets the outcome as true or false.
        if (device.connect()) {
            mInputStream = device.getInputStream();
            mOutputStream = device.getOutputStream();
            readThread = new ReadThread();
            readThread.start();
            if (mConnectListener != null) {
                mConnectListener.OnConnectStatusCallBack(true);
            }
        } else {
            if (mConnectListener != null) {
                mConnectListener.OnConnectStatusCallBack(false);
            }
        }
    }

    @Override
    public void DisConnect() {
        // The read loop checks isInterrupted on each pass, and an interrupt during its 20 ms sleep
        // throws, which also sends OnDisConnectCallBack.
        if (readThread != null) {
            readThread.interrupt();
            readThread = null;
        }
        // Streams close before the device; an IOException from the input stream skips closing the
        // output stream, but the device is still closed below.
        try {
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
        if(device != null) {
            device.close();
        }
    }

    @Override
    public String[] GetAvailableDevices() {
        return null;
    }

    @Override
    public TopDataIOFactory.DataLinkerType GetDataLinkerType() {
        return TopDataIOFactory.DataLinkerType.SERIALPORT;
    }

    @Override
    public int GetSelectedDeviceItem() {
        return -1;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public String GetSelectedDeviceName() {
        // Same path:baud form that SetSelectedDevice parses, e.g. /dev/ttyS0:115200.
        return String.format("%s:%d", mStrComPath, mBaudRate);
    }

    @Override
    public void RegConnectListener(ConnectListener connectListener) {
        mConnectListener = connectListener;
    }

    @Override
    public void RegIOListener(TopDataIOListener ioListener) {

    }

    /**
     * Only this overload stores a listener; ReadThread hands it each complete frame as a hex
     * string.
     */
    public void RegIOListener(ZIGBEEDeviceIOListener ioListener) {
        if (mIOListener != null) {
            mIOListener = null;
        }
        mIOListener = ioListener;
    }

    @Override
    public boolean SendData(int i, byte[] bytes) {
        if (mOutputStream != null) {
            try {
                mOutputStream.write(bytes, 0, i);
                mOutputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean SetSelectedDevice(int i) {
        return false;
    }

    @Override
    public boolean SetSelectedDevice(String str) {
        // Expects exactly one colon with text on both sides: "/dev/ttyS1:9600" gives path
        // /dev/ttyS1 and baud 9600, while "COM1", ":9600" or "a:b:c" return false. The path is
        // stored before the baud is parsed, so "/dev/ttyS1:fast" returns false but leaves the path
        // changed.
        String [] strSplit = str.split(":");
        if(strSplit.length != 2 || strSplit[0].length() <= 0 || strSplit[1].length() <= 0)
            return false;

        try {
            mStrComPath = strSplit[0];
            mBaudRate = Integer.parseInt(strSplit[1]);
            return true;
        } catch (NumberFormatException e)

        {
            return false;
        }
    }

    @Override
    public void UnRegIOListener() {
        mIOListener = null;
    }

    @Override
    public long getLastReceiveTime() {
        return 0;
    }

    /**
     * Runs until it is interrupted or hits any failure. strReceive holds received hex text that
     * has not yet formed a complete frame, and it lives only as long as this thread.
     */
    class ReadThread extends Thread {
        private String strReceive = "";

        public void run() {
            while(!isInterrupted()) {
                int re;
                try
                { //先读取数据
                    // A null stream is logged and then ends the loop without a disconnect
                    // callback.
                    if (device.getInputStream() != null) {
                        re = device.getInputStream().available();//获取数据长度
                        // With nothing available the thread sleeps 20 ms and polls again rather
                        // than blocking in read.
                        if (re > 0) {//判断是否存在数据
                            byte[] buffer = new byte[1024];
                            int num = device.getInputStream().read(buffer);//读取数据并且返回长度
                            if (num > 0 && num <= buffer.length) {
                                StringBuilder strToRes = new StringBuilder();
                                for (int i = 0; i < num; i++) {
                                    strToRes.append(Tools.byteToHexString(buffer[i]).toUpperCase(Locale.ROOT));
                                }
                                Log.e("zigbee串口通讯", "单次接收到的" + strToRes);
                                strReceive += strToRes.toString();
                                Log.e("zigbee串口通讯", "缓冲区的" + strReceive);
                                //对获取到的数据进行判断是否有完整的数据包
                                String[] strSplit = strReceive.split("ABBCCD|4445564943452C");
                                strReceive = strReceive.substring(strSplit[0].length());
                                for (int i = 1; i < strSplit.length; ++i) {
                                    String strTo = "";
                                    String strSplitItem = strSplit[i];
                                    // A piece that ends in the tail marker is complete wherever it
                                    // sits, and it is rebuilt with the second header even if it
                                    // followed the first. A piece without the tail counts as
                                    // complete only when another header follows it, so the last
                                    // such piece is left in the buffer.
                                    if (strSplitItem.endsWith("2C5441494C")) {
                                        strTo =  "4445564943452C" + strSplitItem;
                                    }else if (i != strSplit.length - 1) {
                                        strTo = "ABBCCD" + strSplitItem;
                                    }
                                    if (strTo.compareTo("") == 0) {
                                        continue;
                                    }
                                    // Frames are removed from the buffer only when a listener is
                                    // registered; with none, they stay buffered.
                                    if (mIOListener != null) {
                                        Log.e("zigbee串口通讯", "抛出去解析的" + strTo);
                                        strReceive = strReceive.replace(strTo, "");
                                        mIOListener.OnIOCallBack(strTo);//数据传递
                                    }
                                }
                                Log.e("zigbee串口通讯", "缓冲区剩下的" + strReceive);
                                // Data was handled, so skip the break below and read again.
                                continue;
                            } else {
                                // A read count of 0 or less is taken as a lost link: it is
                                // reported and the loop ends at the break.
                                if (mConnectListener != null) {
                                    mConnectListener.OnDisConnectCallBack();
                                }
                            }
                        }else {
                            Thread.sleep(20);
                            continue;
                        }
                    }else{
                        Log.e("zigbee串口通讯", "getInputStream为空");
                    }
                }
                catch (Exception e) {
                    // Any exception, including the interrupt from DisConnect during the sleep,
                    // reports a disconnect and ends the thread.
                    Log.e("zigbee串口通讯", "抛出异常" + e.getMessage());
                    if (mConnectListener != null) {
                        mConnectListener.OnDisConnectCallBack();
                    }
                }
                // Every path that does not continue ends the thread; reading resumes only after a
                // new Connect.
                break;
            }
        }
    }

}
