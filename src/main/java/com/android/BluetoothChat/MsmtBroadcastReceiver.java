/*
 * Relays the "rawData" extra of "action_msmt_send" broadcasts to MsmtBluetoothManager.sendData,
 * which drops it unless the Bluetooth link is connected.
 */
package com.android.BluetoothChat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MsmtBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.e("gnss", String.valueOf(action));
		if("action_msmt_send".equals(action)) {
			String data = intent.getStringExtra("rawData");
			if (data != null) {
				MsmtBluetoothManager.sendData(data);
			}
		}
	}
}
