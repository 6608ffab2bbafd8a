/*
 * Callback contract for connection status changes and received bytes.
 */
package com.garnovex.network;

public abstract class SocketConnectListener 
{
	public abstract void OnConnectStatusCallBack(NetworkState ntrip);
	public abstract void OnReceiverCallBack(int nCount, byte[] szTxd);
}
