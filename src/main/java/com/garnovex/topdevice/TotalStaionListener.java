/*
 * Abstract callbacks that pass distance data and angle data as strings to subclasses.
 */
package com.garnovex.topdevice;

public abstract class TotalStaionListener {
	public abstract void onDistanceDataReciveCallBack(String strData);
	public abstract void onAngleDataReciveCallBack(String strData);
}
