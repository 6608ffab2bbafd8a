/*
 * Reacts to system broadcasts. When boot completes and the stored AddToAuto flag is set, it
 * launches the server app. On shutdown or reboot it logs a code and sends a fixed command through
 * the TopDeviceManage singleton.
 */
package com.garnovex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.garnovex.topdevice.TopDeviceManage;

public class AddToAutoBroadcastReceiver extends BroadcastReceiver {

	private static final String ACTION="android.intent.action.BOOT_COMPLETED";
	private SharedPreferences mPreferences = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		mPreferences = context.getSharedPreferences("TotalStationServer", Context.MODE_PRIVATE);

		if(intent.getAction().equals(ACTION)){
			// The flag defaults to false, so nothing launches at boot until AddToAuto has been
			// stored as true in these preferences.
			if(mPreferences.getBoolean("AddToAuto", false)){
				//启动应用
				Intent it = context.getPackageManager().getLaunchIntentForPackage("com.garnovex.totalStationServer");
				it.putExtra("SOUTHAUTOSTARTSERVER", true);
				context.startActivity(it);
			}
		}else {
			String rebootStr;
            // Any action other than boot, shutdown or reboot returns before the log, so the device
            // command below is sent only for those two actions.
            if(ACTION_SHUTDOWN.compareTo(intent.getAction()) == 0)
            	rebootStr = "3"; //is shut down
			else if(ACTION_REBOOT.compareTo(intent.getAction()) == 0)
				rebootStr = "4"; //is reboot
			else
				return;
            	
            Log.e("screen", rebootStr);
            
            TopDeviceManage.GetInstance(null, null).SendCommand("EF BE AD DE 02 00 00 15 00 00 00 00 53 2C 70 2C 73 0D 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 06 00 00 00 3C 89 27 65 ED DA EB FE");
        }
	}
	
	private String ACTION_SHUTDOWN = "android.intent.action.ACTION_SHUTDOWN";
	private String ACTION_REBOOT = "android.intent.action.REBOOT";

}
