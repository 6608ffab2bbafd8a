/*
 * Abstract callback that passes a length and byte array to subclasses.
 */
package com.garnovex.topdevice;

public abstract class TopDataIOListener {
	public abstract void OnIOCallBack(int nLen,byte[] data);
}
