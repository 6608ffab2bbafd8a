/*
 * Talks to a radio module over a serial port and implements the TopDataIOInterface link contract
 * for it. Connect opens the port, takes its streams and starts a ReadThread that polls the input
 * and passes each chunk to the registered TopDataIOListener; DisConnect stops the thread and
 * closes the streams and the port. Radio settings are text commands such as "CHANNEL 3\r\n". They
 * pass through TopDeviceManage.HexCommandtoByte and then SendData, and nothing is sent if that
 * conversion returns null. Connection results and read failures go to the registered
 * ConnectListener, so a listener registered after Connect misses the connect result.
 */
package com.garnovex.manager;

import android_serialport_api.SerialPortDevice;

import com.garnovex.topdevice.ConnectListener;
import com.garnovex.topdevice.TopDataIOFactory;
import com.garnovex.topdevice.TopDataIOInterface;
import com.garnovex.topdevice.TopDataIOListener;
import com.garnovex.topdevice.TopDeviceManage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class RadioSerialPortTopIO extends TopDataIOInterface {

    /**
     * Single shared instance; the command methods send through this static field rather than
     * through this.
     */
    private static volatile RadioSerialPortTopIO radio = null;
    SerialPortDevice temPortDevice = null;
    private InputStream mInputStream = null;
    private OutputStream mOutputStream = null;
    /**
     * Default port and baud rate used by the no-argument Connect and reported by
     * GetSelectedDeviceName; SetSelectedDevice replaces them.
     */
    private String mstrComPath = "/dev/ttyMT2";
    private int mnBaudrate = 19200;
    ReadThread mReadThread = null;
    ConnectListener mConnectListener = null;
    private int mnUhfCurChannel = 1; // 当前通道
    private String mstrUhfPower = "";   // 发射功率
    private int mnUhfBaudrateAir = 0;   // 电台串口的波特率
    private String mstrCurUhfProtocol = ""; // 当前协议
    TopDataIOListener mIOListener = null;

    public static RadioSerialPortTopIO getInstance() {

        if (radio == null) {

            synchronized (RadioSerialPortTopIO.class) {

                if (radio == null) {

                    radio = new RadioSerialPortTopIO();
                }


            }
        }

        return radio;
    }

    /**
     * Sends the queries CHANNEL, PWR, BAUD and PRT in that order; a null conversion stops the
     * sequence, so the later queries are not sent.
     */
    public void ApplyUhfInfo() {

        String strCommand = "CHANNEL\r\n";
        byte[] buf = TopDeviceManage.GetInstance(null, null).HexCommandtoByte(strCommand.getBytes());
        if (buf == null)
            return;
        radio.SendData(buf.length, buf);

        strCommand = "PWR\r\n";
        buf = TopDeviceManage.GetInstance(null, null).HexCommandtoByte(strCommand.getBytes());
        if (buf == null)
            return;
        radio.SendData(buf.length, buf);

        strCommand = "BAUD\r\n";
        buf = TopDeviceManage.GetInstance(null, null).HexCommandtoByte(strCommand.getBytes());
        if (buf == null)
            return;
        radio.SendData(buf.length, buf);

        strCommand = "PRT\r\n";
        buf = TopDeviceManage.GetInstance(null, null).HexCommandtoByte(strCommand.getBytes());
        if (buf == null)
            return;
        radio.SendData(buf.length, buf);
    }

    /**
     * Opens the port from mstrComPath and mnBaudrate. The streams are taken before the read thread
     * starts, because ReadThread returns as soon as it sees a null input stream.
     */
    @Override
    public void Connect() {

        temPortDevice = new SerialPortDevice(mstrComPath, mnBaudrate, 0);

        if (temPortDevice.connect()) {

            mInputStream = temPortDevice.getInputStream();
            mOutputStream = temPortDevice.getOutputStream();

            mReadThread = new ReadThread();

            mReadThread.start();

            if (mConnectListener != null)
                mConnectListener.OnConnectStatusCallBack(true);
        } else {
            if (mConnectListener != null)
                mConnectListener.OnConnectStatusCallBack(false);
        }

    }

    /**
     * Same as Connect but with an explicit port and baud rate; these are not stored, so
     * GetSelectedDeviceName keeps reporting mstrComPath and mnBaudrate.
     */
    public void Connect(String comPath, int baudrate) {

        temPortDevice = new SerialPortDevice(comPath, baudrate, 0);

        if (temPortDevice.connect()) {

            mInputStream = temPortDevice.getInputStream();
            mOutputStream = temPortDevice.getOutputStream();

            mReadThread = new ReadThread();

            mReadThread.start();

            if (mConnectListener != null)
                mConnectListener.OnConnectStatusCallBack(true);
        } else {
            if (mConnectListener != null)
                mConnectListener.OnConnectStatusCallBack(false);
        }

    }

    /**
     * Interrupts the read thread, then closes the streams and the port. The nulled streams make a
     * later SendData return false and make a ReadThread that is still running return on its next
     * loop.
     */
    @Override
    public void DisConnect() {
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
        }
    }

    /**
     * No device list is kept for this link: null, -1 and 0 are fixed answers, so callers must
     * handle a null array.
     */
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

    @Override
    public String GetSelectedDeviceName() {
        // With the defaults this gives "/dev/ttyMT2:19200", which includes the /dev/ prefix that
        // SetSelectedDevice adds.
        return String.format("%s:%d", mstrComPath, mnBaudrate);
    }

    @Override
    public long getLastReceiveTime() {
        return 0;
    }

    @Override
    public void RegConnectListener(ConnectListener cListener) {
        mConnectListener = cListener;
    }

    @Override
    public void RegIOListener(TopDataIOListener ioListener) {
        mIOListener = ioListener;
    }

    /**
     * Writes the first nLength bytes of pData and flushes; returns false when not connected or
     * when the write fails.
     */
    @Override
    public boolean SendData(int nLength, byte[] pData) {
        if (mOutputStream != null) {

            try {
                mOutputStream.write(pData, 0, nLength);
                mOutputStream.flush();

            } catch (IOException e) {

                e.printStackTrace();

                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    @Override
    public boolean SetSelectedDevice(int nIndex) {

        return false;
    }

    /**
     * Parses "name:baud": for "ttyMT2:19200" the path becomes "/dev/ttyMT2" and the rate 19200.
     * Anything other than two non-empty parts returns false, and a non-numeric rate throws
     * NumberFormatException. The new values take effect at the next no-argument Connect.
     */
    @Override
    public boolean SetSelectedDevice(String strDevice) { // ttyMT2:19200

        String DeviceName[] = strDevice.split(":");

        if (DeviceName.length == 2 && DeviceName[0].length() != 0 && DeviceName[1].length() != 0) {

            mstrComPath = "/dev/" + DeviceName[0];
            mnBaudrate = Integer.valueOf(DeviceName[1]);

        } else {
            return false;
        }

        return true;
    }

    /**
     * For 9600 the command is "BAUD 9600\r\n"; Locale.ENGLISH keeps the digits ASCII whatever the
     * device locale.
     */
    public void SetUhfBaudrateAir(int nBaudrate) {
        String strCommand = "";
        strCommand += String.format(Locale.ENGLISH, "BAUD %d\r\n", nBaudrate);

        byte[] buf = TopDeviceManage.GetInstance(null, null).HexCommandtoByte(strCommand.getBytes());
        if (buf == null)
            return;

        radio.SendData(buf.length, buf);
    }

    /**
     * For nIndex 3 the command text is "CHANNEL 3\r\n".
     */
    public void SetUhfCurChannel(int nIndex) {

        String strCommand = String.format(Locale.ENGLISH, "%s%d\r\n", "CHANNEL ", nIndex);

        byte[] buf = TopDeviceManage.GetInstance(null, null).HexCommandtoByte(strCommand.getBytes());
        if (buf == null)
            return;

        radio.SendData(buf.length, buf);
    }

    /**
     * The protocol string is inserted unchanged after "PRT "; SetUhfPower builds its "PWR "
     * command the same way.
     */
    public void SetUhfCurProtocol(String strProtocol) {
        String strCommand = "";
        strCommand += String.format("PRT %s\r\n", strProtocol);

        byte[] buf = TopDeviceManage.GetInstance(null, null).HexCommandtoByte(strCommand.getBytes());
        if (buf == null)
            return;

        radio.SendData(buf.length, buf);
    }

    public void SetUhfPower(String strUhfPower) {
        String strCommand = "";
        strCommand += String.format("PWR %s\r\n", strUhfPower);

        byte[] buf = TopDeviceManage.GetInstance(null, null).HexCommandtoByte(strCommand.getBytes());
        if (buf == null)
            return;

        radio.SendData(buf.length, buf);
    }

    @Override
    public void UnRegIOListener() {
        mIOListener = null;
    }

    /**
     * Each chunk reaches the listener in the same 1024-byte buffer, which the next read
     * overwrites, so listeners must use or copy the first size bytes before returning.
     */
    class ReadThread extends Thread {
        @Override
        public void run() {
            byte[] buffer = new byte[1024];
            while (!isInterrupted()) {
                int size;
                try {
                    // A null stream means DisConnect has run, so the thread ends without a
                    // disconnect callback.
                    if (mInputStream == null)
                        return;
                    try {
                        // Polls every 200 ms instead of blocking in read. An I/O error from this
                        // check is treated as a disconnect.
                        if (mInputStream.available() <= 0) {
                            Thread.sleep(200);
                            continue;
                        }
                    } catch (InterruptedException e) {
                        break;
                    }

                    // A read of 0 bytes, or -1 at end of stream, counts as a lost connection: the
                    // listener is notified and the thread ends.
                    size = mInputStream.read(buffer);
                    if (size > 0 && size <= buffer.length) {
                        if (mIOListener != null) {
                            mIOListener.OnIOCallBack(size, buffer);
                        }
                    } else {
                        if (mConnectListener != null)
                            mConnectListener.OnDisConnectCallBack();
                        return;
                    }
                } catch (IOException e) {
                    if (mConnectListener != null)
                        mConnectListener.OnDisConnectCallBack();
                    break;
                }
            }
        }
    }


}
