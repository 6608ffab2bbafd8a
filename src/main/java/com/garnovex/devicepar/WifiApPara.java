/*
 * Holds one Wi-Fi access point's SSID, signal value and encryption flag.
 */
package com.garnovex.devicepar;

public class WifiApPara {
    public String strSSID = "";
    public int nSignal = 0;
    public boolean bEncryption = false;
}
