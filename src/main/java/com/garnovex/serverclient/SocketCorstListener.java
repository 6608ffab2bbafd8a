/*
 * Receives every connection status that CorsClientManage passes on after handling it.
 */
package com.garnovex.serverclient;

public abstract class SocketCorstListener 
{
	public abstract void OnCorstStatusCallBack(NetworkState netWorkState);
}
