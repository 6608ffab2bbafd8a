/*
 * Singleton wrapper around a ZIGBEESerialPortIO that opens a serial device named as
 * "port:baudRate" and sends commands written as space-separated hex text. setTopDataIOListener and
 * setConnectListener must be called before setSerialPortIO, because the listeners are registered
 * only when that method builds a new port object. setSerialPortIO must also run before connect or
 * sendCommand. Sending turns the text into raw bytes through hexCommandToByte and writes them to
 * the port.
 */
package com.garnovex.setting.zigbee;

import android.content.Context;
import android.util.Log;

import com.garnovex.topdevice.ConnectListener;
import com.garnovex.topdevice.FileManage;
import com.garnovex.topdevice.ZIGBEEDeviceIOListener;

public class ZIGBEEManager {
	private static ZIGBEEManager mTopDevice = null;
	private ZIGBEESerialPortIO serialPortIO = null;
	private ZIGBEEDeviceIOListener topDataIOListener = null;
	private ConnectListener connectListener = null;
	private static Context mContext = null;
	private String port = "/dev/ttyS0";
	private int baudRate = 115200;

	/**
	 * Creates the one shared instance lazily, on the first call.
	 */
	public static ZIGBEEManager getInstance() {
		if (mTopDevice == null)
			mTopDevice = new ZIGBEEManager();
		return mTopDevice;
	}

	public void connect() {
		if (serialPortIO.SetSelectedDevice(port + ":" + baudRate)) {
			serialPortIO.Connect();
		}
	}

	/**
	 * Port and baud rate are stored only when the device is accepted. A later connect() therefore
	 * reuses the last accepted pair, which defaults to /dev/ttyS0 at 115200.
	 */
	public void connect(String port, int baudRate) {
		if (port == null) {
			return;
		}
		if (serialPortIO.SetSelectedDevice(port + ":" + baudRate)) {
			this.port = port;
			this.baudRate = baudRate;
			serialPortIO.Connect();
		}
	}

	public void disConnect() {
		if (serialPortIO != null) {
			serialPortIO.DisConnect();

		}
	}

	/**
	 * The input is ASCII text of space-separated two-digit hex bytes, e.g. "AA 01 FF\r\n" gives
	 * {0xAA, 0x01, 0xFF}. An empty array gives null.
	 */
	public byte[] hexCommandToByte(byte[] data) {

		if (data == null || data.length == 0) {
			return null;
		}

		// strip trailing line feeds, carriage returns and spaces
		int i = data.length - 1;
		while (true) {
			if (data[i] != 0x0a && data[i] != 0x0d && data[i] != 0x20)
				break;
			i--;
			// The length check runs only after a trailing character was removed, and trimming down
			// to nothing yields null.
			if (i + 1 < 1)
				return null;
		}

		String revData = new String(data, 0, i + 1);
		String[] revDataA = revData.split(" ");

		int len = revDataA.length;
		byte[] revDataByte = new byte[len];
		for (int j = 0; j < len; j++) {
			// Each token must be exactly two characters. A double space produces an empty token
			// and "A 01" produces a one-character token, and either one returns null.
			if (revDataA[j].length() != 2)
				return null;

			try {
				// Values above 7F wrap on the cast: "FF" parses to 255 and is stored as -1.
				byte value = (byte) Integer.parseInt(revDataA[j], 16);
				revDataByte[j] = value;
			} catch (Exception e) {
				return null;
			}

		}
		return revDataByte;
	}

	public boolean sendCommand(String command) {

		if (command.isEmpty()) {
			return false;
		}
		Log.e("ZIGBEE发送", command);

		// The command text is logged before conversion, so commands that hexCommandToByte rejects
		// still appear in the log.
		FileManage.saveLog("ZIGBEE发送的", command, "zigbee.txt", false);
		byte[] commandTmp = command.getBytes();

		commandTmp = hexCommandToByte(commandTmp);
		if (commandTmp == null) {
			return false;
		}
		serialPortIO.SendData(commandTmp.length, commandTmp);
		return true;
	}

	public void setConnectListener(ConnectListener connectListener) {
		this.connectListener = connectListener;
	}

	/**
	 * Any previous port object is disconnected and replaced, and the new one receives whichever
	 * listeners are set at this moment.
	 */
	public void setSerialPortIO() {
		if (serialPortIO != null) {
			serialPortIO.DisConnect();
			serialPortIO = null;
		}

		serialPortIO = new ZIGBEESerialPortIO();
		serialPortIO.RegIOListener(this.topDataIOListener);
		serialPortIO.RegConnectListener(this.connectListener);

	}

	public void setTopDataIOListener(
			ZIGBEEDeviceIOListener topDataIOListener) {
		this.topDataIOListener = topDataIOListener;
	}

}
