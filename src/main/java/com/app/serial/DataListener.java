/*
 * A callback that receives a byte count and a buffer whose first nLen bytes hold newly read data.
 */
package com.app.serial;

public abstract class DataListener {
	public abstract void onData(int nLen, byte[] sReadMsg);
}
