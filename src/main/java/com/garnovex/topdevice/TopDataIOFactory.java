/*
 * Builds a new I/O object for the chosen link type: Bluetooth, local, serial port, or a TCP socket
 * for WIFI. Only the local object receives the context.
 */
package com.garnovex.topdevice;

import android.content.Context;

public class TopDataIOFactory {
	public enum DataLinkerType {
		WIFI, BLUETOOTH, SERIALPORT, LOCAL, UNKNOWN
	}

	static TopDataIOInterface CreateDataLiner(DataLinkerType dataLinkerType,Context contextThemeWrapper) {
		switch (dataLinkerType) {
		case BLUETOOTH:
			return new BlueToothTopIO();
		case LOCAL:
			return new LocalTopIO(contextThemeWrapper);
		case SERIALPORT:
			return new SerialPortTopIO();
		case WIFI:
			return new TCPSocketTopIO();
		// UNKNOWN ends up here, so callers get null and must check for it.
		default:
			break;
		}
		return null;
	}
}
