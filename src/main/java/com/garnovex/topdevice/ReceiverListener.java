/*
 * Abstract callback that hands a length and a byte buffer to subclasses.
 */
package com.garnovex.topdevice;

public abstract class ReceiverListener {
	public abstract void OnReceiverCallBack(int nLength, byte[] buffer);
}
