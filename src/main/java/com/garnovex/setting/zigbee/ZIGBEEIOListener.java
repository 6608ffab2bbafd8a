/*
 * Callback base class with empty defaults, so listeners override only the events they need.
 */
package com.garnovex.setting.zigbee;

public class ZIGBEEIOListener {

    public void moduleConnectChangeListener(boolean isConnect){}

    public void serialConnectChangeListener(boolean isConnect){}
}
