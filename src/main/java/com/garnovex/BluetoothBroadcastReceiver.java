/*
 * Turns Bluetooth discovery and adapter-state broadcasts into calls on one listener: each found
 * device, the end of discovery, and the adapter reaching on or off. The listener is a static
 * field, so the one set last by setmOnListener serves every instance of this receiver, and with
 * none set all broadcasts are ignored.
 */
package com.garnovex;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BluetoothBroadcastReceiver extends BroadcastReceiver {

	public interface OnBlueSearchListener {
		void OnBlueSearchItem(BluetoothDevice device);
		void OnBlueSearchCompleted();
		void OnBlueEnable(boolean bEnable);
	}

	private static OnBlueSearchListener mOnListener = null;

	public static void setmOnListener(OnBlueSearchListener listener) {
		mOnListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (mOnListener == null || action == null) {
			return;
		}
		if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (device != null) {
				mOnListener.OnBlueSearchItem(device);
			}
		} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
			mOnListener.OnBlueSearchCompleted();
		} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
			// Intermediate states such as turning on or turning off are not reported, and neither
			// is a broadcast missing the extra, which reads as ERROR.
			if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
				mOnListener.OnBlueEnable(state == BluetoothAdapter.STATE_ON);
			}
		}
	}
}
