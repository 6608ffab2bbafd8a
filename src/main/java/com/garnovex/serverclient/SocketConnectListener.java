/*
 * Callbacks for connection status changes and for each chunk of received bytes.
 */
package com.garnovex.serverclient;

public abstract class SocketConnectListener {
	/*设置当前连接状态回调函数*/
	public abstract void OnConnectStatusCallBack(NetworkState netWorkState);
	public abstract void OnReceiverCallBack(int nLenth, byte[] btData);
}
