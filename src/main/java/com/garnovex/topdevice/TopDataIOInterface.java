/*
 * Defines the link contract that the serial and TCP classes here implement: pick a device,
 * register listeners, Connect and DisConnect, send bytes, and receive data through
 * TopDataIOListener callbacks.
 */
package com.garnovex.topdevice;

//base class of the data links (TCP-IP socket, serial port, etc)
public abstract class TopDataIOInterface {

    /**
     * Register before Connect, because connect results are reported only through this listener.
     */
    abstract public void RegConnectListener(ConnectListener cl);
    abstract public void Connect();
    abstract public void DisConnect();

    abstract public String GetSelectedDeviceName();
    abstract public int GetSelectedDeviceItem();
    abstract public String[] GetAvailableDevices();
    abstract public boolean SetSelectedDevice(int nItem);
    abstract public boolean SetSelectedDevice(String strDeviceName);

    abstract public TopDataIOFactory.DataLinkerType GetDataLinkerType();

    abstract public void RegIOListener(TopDataIOListener il);
    abstract public void UnRegIOListener();
    /**
     * Sends the first nLen bytes and returns true only if the write succeeded.
     */
    abstract public boolean SendData(int nLen, byte[] byteBuffer);
    //暂时用来判断是否断开内部串口
    abstract public long getLastReceiveTime();
}
