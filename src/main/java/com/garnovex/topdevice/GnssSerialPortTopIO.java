/*
 * Serial-port data link for a GNSS receiver, selected by a "port:baud" string. Connect opens the
 * port synchronously on the caller's thread and reports the result to the ConnectListener. On
 * success it starts a ReadThread that forwards each chunk to the TopDataIOListener. The read loop
 * polls for available bytes with short sleeps, so DisConnect can stop it with an interrupt before
 * closing the streams and the port.
 */
package com.garnovex.topdevice;

import android_serialport_api.SerialPortDevice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GnssSerialPortTopIO extends TopDataIOInterface {
    SerialPortDevice temPortDevice = null;
    private InputStream     mInputStream = null;
    private OutputStream    mOutputStream = null;
    private String          mstrComPath = "";
    /**
     * Default baud rate used until SetSelectedDevice supplies one.
     */
    private int             mnBaudrate = 57600;
    ReadThread mReadThread = null;
    ConnectListener        mConnectListener = null;
    TopDataIOListener      mIOListener = null;

    /**
     * Polls available() and sleeps 20 ms when nothing is waiting, so an interrupt lands in the
     * sleep and ends the loop. rbuff is reused each read, so listeners must copy what they keep
     * before OnIOCallBack returns.
     */
    class ReadThread extends Thread {
        @Override
        public void run() {
            int rsize = 0;

            byte[] rbuff = new byte[1024];

            while (!this.isInterrupted()) {
                try {
                    if (mInputStream != null) {
                        try {
                            if (mInputStream.available() <= 0) {
                                Thread.sleep(20);
                                continue;
                            }
                        }catch (InterruptedException e)
                        {
                            break;
                        }

                        rsize = mInputStream.read(rbuff);

                        // A count of zero or -1 is treated as the port closing and reported as a
                        // drop.
                        if (rsize > 0 && rsize <= rbuff.length) {
                            if (mIOListener != null)
                                mIOListener.OnIOCallBack(rsize, rbuff);
                        }
                        else {
                            if (mConnectListener != null)
                                mConnectListener.OnDisConnectCallBack();
                            break;
                        }
                    }
                    else {
                        break;
                    }

                } catch (Exception e) {
                    // Any other error is reported as a drop and ends the loop.
                    if (mConnectListener != null)
                        mConnectListener.OnDisConnectCallBack();
                    break;
                }
            }
        }
    }

    @Override
    public long getLastReceiveTime() {
        return 0;
    }

    @Override
    public void Connect() {
        // Opens with the path and baud from SetSelectedDevice; the caller is blocked until the
        // port opens or fails.
        temPortDevice = new SerialPortDevice(mstrComPath, mnBaudrate, 0);
        boolean bresult = temPortDevice.connect();
        if (bresult) {
            mInputStream = temPortDevice.getInputStream();
            mOutputStream = temPortDevice.getOutputStream();

            // Streams are set before the thread starts, because the loop exits at once when the
            // input stream is null.
            mReadThread = new ReadThread();
            mReadThread.start();

            if (mConnectListener != null) {
                mConnectListener.OnConnectStatusCallBack(true);
            }
        }
        else
        {
            if (mConnectListener != null) {
                mConnectListener.OnConnectStatusCallBack(false);
            }
        }
    }

    @Override
    public void DisConnect() {
        // The interrupt comes first so the polling loop stops before its stream is closed.
        if (mReadThread != null) {
            mReadThread.interrupt();
            mReadThread = null;
        }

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

        if (temPortDevice != null) {
            temPortDevice.close();
            temPortDevice = null;
        }
    }

    @Override
    public void RegConnectListener(ConnectListener listener) {
        mConnectListener = listener;
    }

    @Override
    public void RegIOListener(TopDataIOListener listener) {
        mIOListener = listener;
    }

    @Override
    public void UnRegIOListener() {
        mIOListener = null;
    }

    @Override
    public String[] GetAvailableDevices() {
        return null;
    }

    @Override
    public boolean SetSelectedDevice(int commodelnumber) {
        return false;
    }

    @Override
    public boolean SetSelectedDevice(String devicename) {
        // Expects "port:baud": "ttyS1:115200" gives path /dev/ttyS1 at 115200. Both parts must be
        // non-empty, and a non-numeric baud throws NumberFormatException from Integer.valueOf.
        String []strname = devicename.split(":");

        if (strname.length != 2)
            return false;

        if (strname[0].length() <= 0 || strname[1].length() <= 0)
            return false;

        mstrComPath = "/dev/" + strname[0];
        mnBaudrate = Integer.valueOf(strname[1]);

        return true;
    }

    @Override
    public int GetSelectedDeviceItem() {
        return -1;
    }

    @Override
    public String GetSelectedDeviceName() {
        // Reports the full path, so "ttyS1:115200" comes back as "/dev/ttyS1:115200".
        return String.format("%s:%d", mstrComPath, mnBaudrate);
    }

    /**
     * Flushes after every write; returns false when not connected or when the write throws.
     */
    public boolean SendData(int size, byte[] data) {
        if (mOutputStream != null) {
            try {
                mOutputStream.write(data, 0, size);
                mOutputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        else
        {
            return false;
        }

        return true;
    }

    @Override
    public TopDataIOFactory.DataLinkerType GetDataLinkerType() {
        return TopDataIOFactory.DataLinkerType.SERIALPORT;
    }
}
