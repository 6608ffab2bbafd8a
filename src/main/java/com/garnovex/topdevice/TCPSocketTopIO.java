/*
 * Talks to a device over TCP and discovers devices over UDP. Each instance starts a thread
 * listening on UDP port 52158, and mReceiverListener stores parsed replies in a static map shared
 * by all instances; StartFinding clears the map and broadcasts a query, and AddNetworkDevice adds
 * "ip:port" entries by hand. Selecting by index or by key copies a map value into mstrAddressIP,
 * which Connect splits into host and port on a background thread. On success that thread starts a
 * ReadThread that forwards raw chunks to the listener. The reader holds the static mLock for its
 * whole life, so a later Connect waits until the previous reader has ended.
 */
package com.garnovex.topdevice;

import com.garnovex.glue.NetConfigWifiNotify;
import com.garnovex.network.UdpHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class TCPSocketTopIO extends TopDataIOInterface {

    /**
     * Static, so connect threads and readers of every instance take turns on it.
     */
    private static final Object mLock = new Object();
    /**
     * Single calls are synchronized on the map, but iteration must hold the map's monitor, as the
     * methods below do. Index-based selection relies on HashMap iteration order staying the same
     * between GetAvailableDevices and SetSelectedDevice(int); any put or clear in between can
     * change it.
     */
    static Map<String, String> mDevices = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * Used only when mstrAddressIP has no ":port" part.
     */
    int mnPort = 65432;
    String mstrAddressIP = null;

    Socket msocketClient = null;
    private InputStream mInputStream = null;
    private OutputStream mOutputStream = null;
    ReadThread mReadThread = null;

    ReceiverListener mReceiverListener = new ReceiverListener() {
        @Override
        public void OnReceiverCallBack(int length, byte[] byteData) {
            // Scans back to the last '*' and keeps only the text before it; with no '*' the end
            // reaches 0, the string is empty, and the reply is ignored.
            int end = length;
            while (end > 0) {
                if (byteData[--end] == '*') {
                    break;
                }
            }

            String s = new String(byteData, 0, end);
            String data[] = s.split(",");
            // Needs at least 18 comma-separated fields with a non-empty 18th; the third field
            // becomes the key shown in the device list and the 18th becomes the value Connect
            // later parses. A repeated key overwrites the earlier value.
            if (data.length >=18 && data[17].length() != 0) {
                mDevices.put(data[2], data[17]);
                NetConfigWifiNotify.eventScanDevice(true, data[2]);
            }
        }
    };

    /**
     * Each instance owns its own UDP helper bound to this listener.
     */
    UdpHelper mUdpHelper = new UdpHelper(mReceiverListener);

    ConnectListener mConnectListener = null;
    TopDataIOListener mIOListener = null;

    TCPSocketTopIO() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on its own thread, so construction returns without waiting for the
                // listener.
                mUdpHelper.StartListen(52158);
            }
        }).start();
    }

    public static boolean AddNetworkDevice(String strIP) {
        String data[] = strIP.split(":");
        if (data.length != 2 || data[1].length() < 1) {
            return false;
        }
        int nPort = Integer.valueOf(data[1]);
        if (nPort >= 65535) {
            return false;
        }
        data = data[0].split("\\.");
        if (data.length != 4) {
            return false;
        }

        if (data[0].length() < 1 || data[1].length() < 1
                || data[2].length() < 1 || data[3].length() < 1) {
            return false;
        }

        mDevices.put(strIP, strIP);

        return true;
    }

    public static boolean StartFinding() {

        // The clear and the broadcast run on a background thread; replies then arrive through
        // mReceiverListener.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mDevices.clear();
                UdpHelper.SendMessage(52157, "#SIC,,SET,NETWORK.BROADCAST\r\n");
            }
        }).start();

        try {
            // Gives replies 400 ms to start arriving before the caller reads the device list; the
            // result is true even if none arrive.
            Thread.sleep(400);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public void Connect() {

        // Without a selection nothing happens and no status callback is made.
        if (mstrAddressIP == null) {
            return;
        }

        // Runs on a new thread because the socket connect can block for up to 10000 ms.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (mLock) {
                    int nPort = mnPort;
                    String ip = mstrAddressIP;
                    // "host:port" overrides mnPort; a value with a colon but no usable port
                    // reports failure.
                    if (mstrAddressIP.indexOf(':') > 0) {
                        String str[] = mstrAddressIP.split(":");
                        if (str.length == 2 && str[1].length() >= 1) {
                            ip = str[0];
                            nPort = Integer.valueOf(str[1]);
                        } else {
                            if (mConnectListener != null) {
                                mConnectListener.OnConnectStatusCallBack(false);
                            }
                            return;
                        }
                    }

                    try {
                        msocketClient = new Socket();
                        InetSocketAddress socketAddress = new InetSocketAddress(ip, nPort);
                        msocketClient.connect(socketAddress, 10000);
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                        try {
                            // Every failure path closes and nulls the socket before reporting
                            // false, so SendData and DisConnect see no half-open connection.
                            msocketClient.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        msocketClient = null;
                        if (mConnectListener != null) {
                            mConnectListener.OnConnectStatusCallBack(false);
                        }
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        try {
                            msocketClient.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        msocketClient = null;
                        if (mConnectListener != null) {
                            mConnectListener.OnConnectStatusCallBack(false);
                        }
                        return;
                    }

                    try {
                        mInputStream = msocketClient.getInputStream();
                        mOutputStream = msocketClient.getOutputStream();
                        // The reader starts while this thread still holds mLock, so its
                        // synchronized loop waits until this thread reports success and leaves the
                        // block.
                        mReadThread = new ReadThread();
                        mReadThread.start();
                    } catch (IOException e) {
                        try {
                            msocketClient.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        msocketClient = null;

                        e.printStackTrace();

                        if (mConnectListener != null) {
                            mConnectListener.OnConnectStatusCallBack(false);
                        }

                        return;
                    }

                    if (mConnectListener != null) {
                        mConnectListener.OnConnectStatusCallBack(true);
                    }
                }
            }
        }).start();
    }

    @Override
    public void DisConnect() {

        // Clearing the listener first means the disconnect callback the reader makes after the
        // socket closes reaches no one, so a requested disconnect is not reported as a lost link.
        mConnectListener = null;

        if (mReadThread != null) {
            mReadThread.interrupt();
            mReadThread = null;
        }

        try {
            if (msocketClient != null) {
                // Closing the socket closes its streams and unblocks a reader waiting in read().
                msocketClient.close();
                msocketClient = null;
                mOutputStream = null;
                mInputStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String GetSelectedDeviceName() {
        return mstrAddressIP;
    }

    @Override
    public String[] GetAvailableDevices() {

        // Keys come out in the map's iteration order, which is the index that
        // SetSelectedDevice(int) and GetSelectedDeviceItem use.
        synchronized (mDevices) {
            String strIPList[] = new String[mDevices.size()];
            int index = 0;
            Set<String> keySet = mDevices.keySet();
            Iterator<String> it = keySet.iterator();
            while (it.hasNext()) {
                strIPList[index++] = it.next();
            }

            return strIPList;
        }
    }

    @Override
    public void RegConnectListener(ConnectListener cl) {
        mConnectListener = cl;
    }

    @Override
    public void RegIOListener(TopDataIOListener il) {
        mIOListener = il;
    }

    @Override
    public void UnRegIOListener() {
        mIOListener = null;
    }

    @Override
    public int GetSelectedDeviceItem() {
        synchronized (mDevices) {
            Set<String> keySet = mDevices.keySet();
            int index = 0;
            Iterator<String> it = keySet.iterator();
            while (it.hasNext()) {
                String ip = it.next();
                if (mstrAddressIP != null) {
                    // Compares map values, not keys, ignoring case; returns -1 when nothing is
                    // selected or the selection is no longer in the map.
                    if (mstrAddressIP.compareToIgnoreCase(mDevices.get(ip)) == 0) {
                        return index;
                    }
                }
                index++;
            }
        }

        return -1;
    }

    @Override
    public boolean SendData(int nLen, byte[] byteBuffer) {
        // Writes straight to the socket stream without a flush; returns false when not connected
        // or when the write throws.
        if (mOutputStream == null) {
            return false;
        }

        try {
            mOutputStream.write(byteBuffer, 0, nLen);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public boolean SetSelectedDevice(int nItem) {

        synchronized (mDevices) {
            Set<String> keySet = mDevices.keySet();
            int index = 0;
            Iterator<String> it = keySet.iterator();
            // Cleared first, so a negative or out-of-range index leaves no selection and returns
            // false.
            mstrAddressIP = null;
            while (it.hasNext()) {
                String ip = it.next();

                if (nItem == index++) {
                    mstrAddressIP = mDevices.get(ip);
                    break;
                }
            }
        }

        return mstrAddressIP != null;
    }

    /*
    SetSelectedDevice(String strDeviceName):
    strDeviceName的格式为:ip:port, 如 "192.168.1.110:65432"
     */
    @Override
    public boolean SetSelectedDevice(String strDeviceName) {
        // With an empty map the string is added as a manual entry and then found under its own
        // key. With discovered entries the key must be the discovered key, not the address, or the
        // selection becomes null.
        if (mDevices.size() <= 0) {
            AddNetworkDevice(strDeviceName);
        }
        mstrAddressIP = mDevices.get(strDeviceName);
        return mstrAddressIP != null;
    }

    @Override
    public TopDataIOFactory.DataLinkerType GetDataLinkerType() {
        // Reported as WIFI, although the link itself is a plain TCP socket.
        return TopDataIOFactory.DataLinkerType.WIFI;
    }

    @Override
    public long getLastReceiveTime() {
        // wifi的话，这里先设置为0
        return 0;
    }

    class ReadThread extends Thread {
        @Override
        public void run() {
            // Reused for every read, so the listener receives an array that the next read
            // overwrites.
            byte[] databuffer = new byte[1024];
            synchronized (mLock) {
                while (!isInterrupted()) {
                    try {

                        // Reached when DisConnect has cleared the stream; the loop ends without a
                        // disconnect callback.
                        if (mInputStream == null) {
                            break;
                        }

                        // Blocks until data, end of stream or a closed socket; interrupt alone
                        // does not wake it.
                        int nReadLen = mInputStream.read(databuffer);
                        if (nReadLen > 0 && nReadLen <= databuffer.length) {
                            if (mIOListener != null) {
                                mIOListener.OnIOCallBack(nReadLen, databuffer);
                            }

                        } else {
                            // -1 means the peer closed the connection, which is reported as a
                            // disconnect and ends the reader.
                            if (mConnectListener != null) {
                                mConnectListener.OnDisConnectCallBack();
                            }
                            return;
                        }
                    } catch (IOException e) {
                        // Also the path taken when DisConnect closes the socket under a blocked
                        // read, though by then DisConnect has already cleared the listener.
                        if (mConnectListener != null) {
                            mConnectListener.OnDisConnectCallBack();
                        }
                        return;
                    }
                }
            }
        }
    }
}
