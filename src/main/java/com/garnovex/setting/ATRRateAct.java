/*
 * Drives a settings screen that writes rate and parameter values to a connected device as
 * fixed-layout hex frames, and switches the screen's mode, light and PS functions on and off.
 * onCreate powers the unit through DeviceControl and only accepts clicks two seconds later.
 * onClick builds each frame and sends it through TopDeviceManage, pausing a 200 ms polling timer
 * around most sends. The flags isEnter, isOpenLight and isOpenPS are set mostly by
 * DataRecieveAnaliyse callbacks registered in onResume, and refreshUI shows one button of each
 * open/close pair from them; onPause switches off whatever is still on and detaches the listener.
 */
package com.garnovex.setting;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovex.connectserver.ProgramConfigWrapper;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomEditText;
import com.garnovex.manager.DataRecieveAnaliyse;
import com.garnovex.manager.DeviceControl;
import com.garnovex.manager.SettingManager;
import com.garnovex.motor.Tools;
import com.garnovex.topdevice.TopDeviceManage;
import com.garnovex.totalStationServer.R;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class ATRRateAct extends CustomActivity implements View.OnClickListener {

	private final Context mContext = this;

	private CustomEditText etRateParam = null, etRateHigh = null, etRateLow = null, etRatePoint = null,
			etParam1 = null, etParam2 = null;

	private TextView tvRealTimePoint = null;

	private Button btnEnter = null, btnExit = null, btnOpenLight = null, btnCloseLight = null, btnOpenPS = null,
			btnClosePS = null;

	/**
	 * Timer and task for the real-time point query; startTask and stopTask always replace or clear
	 * both together, so at most one polling timer runs.
	 */
	private Timer mTimer = null;

	private QueryTask mQueryTask = null;

	/**
	 * True only after the device answers the enter request through onModeReturn; cleared locally
	 * on exit without waiting for a reply.
	 */
	private boolean isEnter = false;

	/**
	 * Changed only by listener callbacks, never by the click that asks for the change.
	 */
	private boolean isOpenLight = false, isOpenPS = false;
	
	/**
	 * Written from the Timer thread scheduled in onCreate and read by onClick on the UI thread.
	 */
	private boolean isPower = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_atr_rate);
		setTitle(getString(com.peldeno.serverlibray.R.string.atrRateSetting));
		
		findViews();
		
		try {
			// If powerOnAtr throws, the timer below is never scheduled, so isPower stays false and
			// every click only shows the power-on tip.
			isPower = false;
			new DeviceControl().powerOnAtr();
			new Timer().schedule(new TimerTask() {
				
				@Override
				public void run() {
					isPower = true;
				}
			}, 2000);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void findViews() {
		etRateParam = (CustomEditText) findViewById(R.id.etRateParam);
		tvRealTimePoint = (TextView) findViewById(R.id.tvRealTimePoint);
		etRateHigh = (CustomEditText) findViewById(R.id.etRateHigh);
		etRateLow = (CustomEditText) findViewById(R.id.etRateLow);
		etRatePoint = (CustomEditText) findViewById(R.id.etRatePoint);
		etParam1 = (CustomEditText) findViewById(R.id.etParam1);
		etParam2 = (CustomEditText) findViewById(R.id.etParam2);
		btnEnter = (Button) findViewById(R.id.btnEnter);
		btnExit = (Button) findViewById(R.id.btnExit);
		btnOpenLight = (Button) findViewById(R.id.btnOpenLight);
		btnCloseLight = (Button) findViewById(R.id.btnCloseLight);
		btnOpenPS = (Button) findViewById(R.id.btnOpenPS);
		btnClosePS = (Button) findViewById(R.id.btnClosePS);

		this.findViewById(R.id.btnWriteRate).setOnClickListener(this);
		this.findViewById(R.id.btnWriteOther).setOnClickListener(this);
		btnEnter.setOnClickListener(this);
		btnExit.setOnClickListener(this);
		btnOpenLight.setOnClickListener(this);
		btnCloseLight.setOnClickListener(this);
		btnOpenPS.setOnClickListener(this);
		btnClosePS.setOnClickListener(this);
	}

	private void refreshUI() {
		btnEnter.setVisibility(isEnter ? View.GONE : View.VISIBLE);
		btnExit.setVisibility(isEnter ? View.VISIBLE : View.GONE);
		btnOpenLight.setVisibility(isOpenLight ? View.GONE : View.VISIBLE);
		btnCloseLight.setVisibility(isOpenLight ? View.VISIBLE : View.GONE);
		btnOpenPS.setVisibility(isOpenPS ? View.GONE : View.VISIBLE);
		btnClosePS.setVisibility(isOpenPS ? View.VISIBLE : View.GONE);
	}

	/**
	 * Stops polling and waits 200 ms before and after the send, so no query frame goes out in that
	 * window; polling always restarts afterwards, but QueryTask sends nothing unless isEnter is
	 * true. Runs on the UI thread, so each call blocks it for about 400 ms.
	 */
	private void sendCommand(String cmd) {
		stopTask();
		SystemClock.sleep(200);
		TopDeviceManage.GetInstance(getApplicationContext(), null).SendCommand(cmd);
		SystemClock.sleep(200);
		startTask();
	}
	
	private void showTip(String strTip){
		
		Toast.makeText(this, strTip, Toast.LENGTH_SHORT).show(); 
	}

	@Override
	public void onClick(View v) {

		if(!isPower){
			ShowTipsInfo("正在上电，请稍后操作");
			return;
		}
		
		int id = v.getId();
		if (id == R.id.btnWriteRate) {

			String strRateHigh = etRateHigh.getText().toString();
			String strRateLow = etRateLow.getText().toString();
			String strRatePoint = etRatePoint.getText().toString();

			// Empty fields are rejected before parsing; text such as "12a" passes this check and
			// is caught below as a NumberFormatException.
			if (strRateHigh.isEmpty() || strRateLow.isEmpty() || strRatePoint.isEmpty()) {
				showTip(getString(com.peldeno.serverlibray.R.string.atrRateInputParam));
				return;
			}

			try {
				
				StringBuilder sb = new StringBuilder();
				// Frame layout: fixed header, two 2-byte fields for high and low, one 4-byte field
				// for the point, zero padding, then a fixed trailer; the whole byte array goes
				// through Tools.setSum before being turned back into the hex string that is sent.
				sb.append("55 AA C4 90 ");
				sb.append(Tools.bytesToHexString(Tools.intToBytes(Integer.parseInt(strRateHigh), 2), 2));
				sb.append(Tools.bytesToHexString(Tools.intToBytes(Integer.parseInt(strRateLow), 2), 2));
				sb.append(Tools.bytesToHexString(Tools.intToBytes(Integer.parseInt(strRatePoint), 4), 4));
				
				sb.append("00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 51 01 AA 55");
				
				byte []result = Tools.setSum(Tools.hexStringToBytes(sb.toString()));				
				String sendString = Tools.bytesToHexString(result, result.length);
				
				sendCommand(sendString);
			} catch (NumberFormatException nEx) {
				showTip(getString(com.peldeno.serverlibray.R.string.atrRateErrorParam));
			}

		} else if (id == R.id.btnWriteOther) {
			String strParam1 = etParam1.getText().toString();
			String strParam2 = etParam2.getText().toString();

			if (strParam1.isEmpty() || strParam2.isEmpty()) {

				showTip(getString(com.peldeno.serverlibray.R.string.atrRateInputParam));
				return;
			}

			try {
				
				StringBuilder sb = new StringBuilder();
				sb.append("55 AA C5 90 ");
				sb.append(Tools.bytesToHexString(Tools.intToBytes(Integer.parseInt(strParam1), 4), 4));
				sb.append(Tools.bytesToHexString(Tools.intToBytes(Integer.parseInt(strParam2), 4), 4));
				
				sb.append("00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 51 01 AA 55");
				
				byte []result = Tools.setSum(Tools.hexStringToBytes(sb.toString()));				
				String sendString = Tools.bytesToHexString(result, result.length);				
			
				sendCommand(sendString);
			} catch (NumberFormatException nEx) {
				showTip(getString(com.peldeno.serverlibray.R.string.atrRateErrorParam));
			}

		} else if (id == R.id.btnEnter) {

			// An open PS is closed first with the same frame as btnClosePS; the enter frame itself
			// is sent straight away, without pausing polling, and isEnter only changes once
			// onModeReturn arrives.
			if(isOpenPS){
				sendCommand("55 AA C7 90 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 57 01 AA 55");
				SystemClock.sleep(200);
			}
			TopDeviceManage.GetInstance(getApplicationContext(), null).SendCommand("55 AA C8 90 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 58 01 AA 55");

		} else if (id == R.id.btnExit) {

			// Sends the same frame as btnCloseLight before leaving the mode, so the light is
			// switched off first.
			if(isOpenLight){
				sendCommand("55 AA C3 90 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 53 01 AA 55");
				SystemClock.sleep(200);
			}
			
			stopTask();
			SystemClock.sleep(200);
			SettingManager.GetInstance(this).SendCommd(null, "Robot_atr_unlock");
			isEnter = false;
			refreshUI();

		} else if (id == R.id.btnOpenLight) {

			// Light commands need the mode to be entered first; the same guard appears in
			// btnCloseLight.
			if(!isEnter){
				showTip(getString(com.peldeno.serverlibray.R.string.atrRateModeFirst));
				return;
			}
			
			String param = etRateParam.getText().toString();

			if (param.isEmpty()) {

				showTip(getString(com.peldeno.serverlibray.R.string.atrRateInputLightParam));
				return;
			}

			try {
				
				StringBuilder sb = new StringBuilder();
				sb.append("55 AA C3 90 ");
				// A single 4-byte parameter follows the header, so the padding before the trailer
				// differs from the write-rate frame.
				sb.append(Tools.bytesToHexString(Tools.intToBytes(Integer.parseInt(param), 4), 4));
				
				sb.append("00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 51 01 AA 55");
				
				byte []result = Tools.setSum(Tools.hexStringToBytes(sb.toString()));				
				String sendString = Tools.bytesToHexString(result, result.length);				
			
				
				sendCommand(sendString);
			} catch (NumberFormatException nEx) {
				showTip(getString(com.peldeno.serverlibray.R.string.atrRateErrorParam));
			}

		} else if (id == R.id.btnCloseLight) {
		
			if(!isEnter){
				showTip(getString(com.peldeno.serverlibray.R.string.atrRateModeFirst));
				return;
			}
			
			sendCommand("55 AA C3 90 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 53 01 AA 55");

		} else if (id == R.id.btnOpenPS) {
			// Opening PS first switches off an open light and leaves the mode with the same steps
			// as btnExit, then sends the PS frame.
			if(isOpenLight){
				sendCommand("55 AA C3 90 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 53 01 AA 55");
				SystemClock.sleep(200);
			}
			if(isEnter){
				stopTask();
				SystemClock.sleep(200);
				SettingManager.GetInstance(this).SendCommd(null, "Robot_atr_unlock");
				isEnter = false;
				refreshUI();
			}
			
			sendCommand("55 AA C6 90 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 56 01 AA 55");
		} else if (id == R.id.btnClosePS) {
			sendCommand("55 AA C7 90 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 57 01 AA 55");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Teardown order: stop polling, switch off the light, close PS, then leave the mode, each
		// followed by a 200 ms wait. These sends bypass sendCommand, so polling is not restarted.
		stopTask();
		SystemClock.sleep(200);
		
		if (isOpenLight) {
			TopDeviceManage.GetInstance(getApplicationContext(), null).SendCommand("55 AA C3 90 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 53 01 AA 55");
			SystemClock.sleep(200);
		}
		if(isOpenPS){
			TopDeviceManage.GetInstance(getApplicationContext(), null).SendCommand("55 AA C7 90 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 57 01 AA 55");
			SystemClock.sleep(200);
		}
		if (isEnter) {
			// Calling stopTask a second time is harmless because it checks both references for
			// null.
			stopTask();
			SystemClock.sleep(200);
			SettingManager.GetInstance(this).SendCommd(null, "Robot_atr_unlock");
			isEnter = false;
			refreshUI();
		}

		// The listener is removed before the flags are reset, so the reset is local and no
		// callback reports these changes.
		DataRecieveAnaliyse.GetInstance(this).setOnAtrRateListener(null);
		isOpenLight = false;
		isOpenPS = false;
		refreshUI();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The callbacks post their UI work with runOnUiThread, while the flags are written before
		// posting, on whichever thread delivers the callback.
		DataRecieveAnaliyse.GetInstance(this).setOnAtrRateListener(new DataRecieveAnaliyse.OnAtrRateListener() {

			@Override
			public void onWroteOtherParam() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showTip(getString(com.peldeno.serverlibray.R.string.atrRateParamWrote));
					}
				});
			}

			@Override
			public void onWroteLightParam() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showTip(getString(com.peldeno.serverlibray.R.string.atrRateParamWrote));
					}
				});
			}

			@Override
			public void onPointCount(final int num) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						tvRealTimePoint.setText(num + "");
					}
				});
			}

			@Override
			public void onPSChanged(final boolean open) {

				// Takes the open state reported by the device, unlike onLightChanged, which only
				// inverts the current flag.
				isOpenPS = open;

				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						refreshUI();
					}
				});
			}

			@Override
			public void onModeReturn() {
				isEnter = true;

				// Polling starts here, as soon as the device confirms the mode, before the UI is
				// refreshed.
				startTask();

				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						refreshUI();
						showTip(getString(com.peldeno.serverlibray.R.string.atrRateModeSuccess));
					}
				});
			}

			@Override
			public void onLightChanged() {

				// Each callback inverts the flag, so it matches the light only while every change
				// produces exactly one callback; a missed or repeated callback leaves the
				// open/close buttons reversed.
				isOpenLight = !isOpenLight;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						refreshUI();
					}
				});

			}
		});
	}

	// Periodically queries the real-time point count while in rate mode
	private class QueryTask extends TimerTask {

		@Override
		public void run() {

			// Sends the query only while the mode is entered and the configured mode is 5;
			// otherwise the tick does nothing but the timer keeps running.
			if (isEnter) {

				if (ProgramConfigWrapper.GetInstance(ATRRateAct.this).getCurentSelectMode() == 5) {
					
					StringBuilder sb = new StringBuilder();
					sb.append("55 AA C9 90 ");
					
					sb.append("00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 ea 00 AA 55");
					
					// Built the same way as the other variable frames, through Tools.setSum,
					// before it is sent.
					byte []result = Tools.setSum(Tools.hexStringToBytes(sb.toString()));				
					String sendString = Tools.bytesToHexString(result, result.length);				
				
					TopDeviceManage.GetInstance(getApplicationContext(), null).SendCommand(sendString);
				}
			}

		}
	}

	/**
	 * A cancelled TimerTask cannot be scheduled again, so a new Timer and QueryTask are created
	 * each time. The first query runs at once, then one every 200 ms.
	 */
	private void startTask() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mQueryTask != null) {
			mQueryTask.cancel();
			mQueryTask = null;
		}
		mTimer = new Timer();
		mQueryTask = new QueryTask();
		mTimer.schedule(mQueryTask, 0, 200);
	}

	/**
	 * Clearing both references lets the next startTask build fresh instances.
	 */
	private void stopTask() {
		if (mQueryTask != null) {
			mQueryTask.cancel();
			mQueryTask = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
}
