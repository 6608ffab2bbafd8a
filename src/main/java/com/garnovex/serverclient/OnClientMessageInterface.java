/*
 * Callback that reports the current connection state as a string.
 */
package com.garnovex.serverclient;

public interface OnClientMessageInterface {
	/*设置当前连接状态回调函数*/
	void OnNetworkStatue(String strState);
}
