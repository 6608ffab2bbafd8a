package com.garnovex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Keeps the last ACTION_BATTERY_CHANGED values: the charge in percent and the power source
 * (BatteryManager.EXTRA_PLUGGED, 0 when running on the battery).
 */
public class BatteryChangedReceiver extends BroadcastReceiver {

	private volatile int mPercent = 0;
	private volatile int mSource = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction()))
			return;

		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		if (scale > 0)
			mPercent = level * 100 / scale;
		mSource = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
	}

	public int getPercent() {
		return mPercent;
	}

	public int getSource() {
		return mSource;
	}
}
