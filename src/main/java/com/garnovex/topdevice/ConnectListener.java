/*
 * Callback contract a data link uses to report connect results and unexpected drops.
 */
package com.garnovex.topdevice;

public abstract class ConnectListener {
    public enum CommanderStatus {
        FAIL,
        STATE,
        SUCCESS,
    }
    public abstract void OnConnectStatusCallBack(boolean isConnected);   //是否连接成功
    public abstract void OnDisConnectCallBack();   //意外断开
}
