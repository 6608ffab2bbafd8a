/*
 * Callback contract that reports a mount point string.
 */
package com.garnovex.network;

public abstract class SocketCorstListener 
{
	//状态回调函数 
	public abstract void OnCorstStatusCallBack(String strMountPoint);
}
