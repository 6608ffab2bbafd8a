/*
 * Callback type that receives incoming device data as a String.
 */
package com.garnovex.topdevice;

public abstract class ZIGBEEDeviceIOListener {
    abstract public void OnIOCallBack(String data);
}
