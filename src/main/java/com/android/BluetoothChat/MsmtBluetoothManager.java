/*
 * Owns one static BluetoothChatService and turns the Handler messages it posts into log lines and
 * app broadcasts. The first getInstance call stores the context, renames the adapter and sets its
 * discoverable timeout. start creates the service and starts listening. Static sendData forwards
 * text only while the service reports state 3.
 */
package com.android.BluetoothChat;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import android_serialport_api.SerialFileManage;

import com.garnovex.register.RegisterManage;
import com.garnovex.topdevice.TopDataIOListener;

import java.lang.reflect.Method;

@SuppressLint("NewApi")
public class MsmtBluetoothManager {
	private static MsmtBluetoothManager instance = null;
	/**
	 * Static so that the static sendData can reach the service that an instance's start created.
	 */
	private static BluetoothChatService mChatService = null;
	private static BluetoothAdapter mBluetoothAdapter = null;
	private static Context context = null;
	private String mConnectedDeviceName = null;
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Log.i("BluetoothChat", "MESSAGE_STATE_CHANGE: " + msg.arg1);
				break;
			case 2:
				byte[] readBuf = (byte[]) msg.obj;
				String readMessage = new String(readBuf, 0, msg.arg1);
				Toast.makeText(context, readMessage, Toast.LENGTH_SHORT).show();
				if (readMessage.isEmpty()) {
					return;
				}
				break;
			case 3:
				byte[] writeBuf = (byte[]) msg.obj;
				String writeMessage = new String(writeBuf);
				if (writeMessage.isEmpty()) {
					return;
				}
				break;
			case 4:
				mConnectedDeviceName = msg.getData().getString(
						"device_name");
				Log.i("BluetoothChat", "MESSAGE_DEVICE_NAME " + mConnectedDeviceName);
				break;
			// Carries text that the service's reader thread already filtered to DATA-prefixed or
			// 0x04-terminated input and stripped of line breaks.
			case 6:
				Intent dataIntent = new Intent();
				dataIntent.setAction("MSMT_DATA_ACTION");
				dataIntent.putExtra("data", (String) msg.obj);
				context.sendBroadcast(dataIntent);
				break;
			case 7:
				Intent angleIntent = new Intent();
				angleIntent.setAction("MSMT_CONTROL_ACTION");
				angleIntent.putExtra("controlType", "ts_angle");	
				context.sendBroadcast(angleIntent);
				break;
			case 8:
				Intent distanceControlIntent = new Intent();
				distanceControlIntent.setAction("MSMT_CONTROL_ACTION");
				distanceControlIntent.putExtra("controlType", "ts_distance");	
				context.sendBroadcast(distanceControlIntent);
				break;

				// 返回距离坐标信息
			case 9:
				// The array is whatever the angle callback passed in, so its length depends on the
				// survey manager.
				Intent distanceIntent = new Intent();
				distanceIntent.setAction("MESSAGE_DISTANCE_COORDINATE");
				distanceIntent.putExtra("data",(double[]) msg.obj);
				context.sendBroadcast(distanceIntent);
				break;
			}
		}
	};

	/**
	 * The context is captured only on first creation; later calls ignore their argument.
	 */
	public static MsmtBluetoothManager getInstance(Context context) {
		if (instance == null) {
			if (MsmtBluetoothManager.context == null) {
				instance = new MsmtBluetoothManager();
				MsmtBluetoothManager.context = context;
				initialize();
			}
		}
		return instance;
	}
	
	public static void sendData(String message) {
		if (mChatService == null) {
			return;
		}
		// 3: connected
		if (mChatService.getState() != 3) {
			Log.i("Show","");
			return;
		}
		if (message != null && message.length() > 0) {
			byte[] send = message.getBytes();
			mChatService.write(send.length, send);
		}
	}

	private static void initialize() {
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		String orignalstring = RegisterManage.GetInstance(null).getMachineID();
		// Requires a machine ID of at least six characters. For example, ID "XY123456" gives the
		// adapter name "S123456".
		orignalstring = orignalstring.substring(orignalstring.length() - 6);
		mBluetoothAdapter.setName("S"+orignalstring);
		SerialFileManage.GetInstance();
		applyDiscoverableTimeout();
	}
	
	private static void applyDiscoverableTimeout() {
		Method mDiscoverableTimeout = null;
		Class<?> btAdapterClass;
		try {
			btAdapterClass = Class.forName("android.bluetooth.BluetoothAdapter");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			btAdapterClass = null;
		}
		try {
			mDiscoverableTimeout = btAdapterClass.getMethod("setDiscoverableTimeout",
					int.class);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		// The method is looked up by reflection, and the timeout is 30 seconds.
		try {
			mDiscoverableTimeout.invoke(mBluetoothAdapter, 30);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void createService() {
		mChatService = new BluetoothChatService(context, mHandler);
	}

	public void start() {
		Log.e("jxt", "start blue");
		if (mChatService == null)
			createService();

		// 0: idle
		if (mChatService != null
				&& mChatService.getState() == 0) {
			mChatService.start();
		}
	}

	/**
	 * Call only after start; before it, mChatService is null.
	 */
	public void setDataListener(TopDataIOListener listener) {
		mChatService.setDataListener(listener);
	}
	
	public void stop() {
		if (mChatService != null)
			mChatService.stop();
	}
}
