/*
 * Android screen for the instrument's calibration mode: it shows live horizontal and vertical
 * angles and lets the user read and write an H and a V calibration value. Entering the mode
 * reloads stored parameters, may power on the ATR, and sends "enterCalibrationMode". Button states
 * change only when DataRecieveAnaliyse reports back through the listeners set in initData. Values
 * can be written two ways: through SettingManager, with H and V placed in
 * ControlDataSourceGlobalUtil, or as a raw hex frame sent while angle polling is paused. params
 * stays null until enterCalibration runs, and outCalibration and the btnReset path both read it.
 */
package com.garnovex.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.peldeno.serverlibray.R;
import com.peldeno.survey.Parmas;
import com.peldeno.totalstationLibrary.BaseCalculateManager;
import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.contentprovider.ContentProviderManager;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.manager.ControlCommandManager;
import com.garnovex.manager.DataRecieveAnaliyse;
import com.garnovex.manager.DeviceControl;
import com.garnovex.manager.SettingManager;
import com.garnovex.motor.Tools;
import com.garnovex.topdevice.TopDeviceManage;

import java.io.IOException;
import java.util.Objects;

public class CalibrationActivity extends CustomActivity implements
		View.OnClickListener, SurveyDataRefreshManager.IDataRecieve {
	/**
	 * Formats the raw angle values that arrive in onAngleRecieveCallBack.
	 */
	BaseCalculateManager calculate = new BaseCalculateManager();

	private EditText etHParam;

	private EditText etVParam;

	private TextView tvHA;

	private TextView tvVA;

	private Button btnGetParam, btnExit;

	private Button btnReset, btnReset1;

	private Button btnEnter0;
	private Button btnExit0;

	/**
	 * Filled from ContentProviderManager record 1 on each enterCalibration call.
	 */
	Parmas params = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.garnovex.totalStationServer.R.layout.layout_setting_calibration);
		Objects.requireNonNull(getActionBar()).setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle(getResources().getString(R.string.calibrationMode));
		
		initUI();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops angle polling and clears both listeners, so device callbacks no longer reach this
		// activity's views.
		SurveyDataRefreshManager.getInstance(getApplicationContext())
				.stopGetAngle();
		DataRecieveAnaliyse.GetInstance(getApplicationContext())
				.setOnCalibrationListener(null);
		DataRecieveAnaliyse.GetInstance(getApplicationContext())
				.setOnLaserAdjustListener(null);
	}

	// 发送命令
	private void sendCommand(String strCommand) {
		// The hex text is decoded, passed through Tools.setSum and re-encoded, so the string sent
		// is setSum's output rather than strCommand as given.
		byte[] cammand = Tools.hexStringToBytes(strCommand);
		cammand = Tools.setSum(cammand);
		String strSendCommand = Tools.bytesToHexString(cammand, cammand.length);
		TopDeviceManage.GetInstance(this, null).SendCommand(strSendCommand);
	}

	// 页面初始化
	private void initUI() {
		etHParam = (EditText) findViewById(com.garnovex.totalStationServer.R.id.etHParam);
		etVParam = (EditText) findViewById(com.garnovex.totalStationServer.R.id.etVParam);
		tvHA = (TextView) findViewById(com.garnovex.totalStationServer.R.id.tvHa);
		tvVA = (TextView) findViewById(com.garnovex.totalStationServer.R.id.tvVa);

		btnGetParam = (Button) findViewById(com.garnovex.totalStationServer.R.id.btnGetParam);
		btnExit = (Button) findViewById(com.garnovex.totalStationServer.R.id.btnExit);
		btnReset = (Button) findViewById(com.garnovex.totalStationServer.R.id.btnReset);
		btnReset1 = (Button) findViewById(com.garnovex.totalStationServer.R.id.btnReset1);
		btnGetParam.setOnClickListener(this);
		btnExit.setOnClickListener(this);
		btnReset.setOnClickListener(this);
		btnReset1.setOnClickListener(this);

		 btnEnter0 = (Button) findViewById(com.garnovex.totalStationServer.R.id.btnEnter0);
		 btnExit0 = (Button) findViewById(com.garnovex.totalStationServer.R.id.btnExit0);
		btnEnter0.setOnClickListener(this);
		btnExit0.setOnClickListener(this);

		findViewById(com.garnovex.totalStationServer.R.id.btnStopGetParam).setOnClickListener(this);
	}

	@Override
	public void onAngleRecieveCallBack(double[] angle) {
		// A null angle array leaves the last shown angles unchanged.
		if (angle == null) {
			return;
		}
		// The value is scaled by 36000 and truncated toward zero by the int cast, e.g. 0.25
		// becomes 9000, before anglePrintf formats it.
		tvHA.setText(calculate.anglePrintf((int) (angle[0] * 36000), 3, 2));
		// The vertical angle is transformed using the global VaState before the same scaling and
		// truncation.
		tvVA.setText(calculate
				.anglePrintf((int) calculate.verticalAngleTransform(
						angle[1] * 36000,
						ControlDataSourceGlobalUtil.p.VaState), 3, 2));
	}

	@Override
	public void onCoordRecieveCallBack(int state, double[] coord) {

	}

	// 页面监听和数据监听初始化
	private void initData() {
		// Device callbacks post their view updates through runOnUiThread before touching any
		// widget.
		DataRecieveAnaliyse.GetInstance(getApplicationContext())
				.setOnCalibrationListener(
						new DataRecieveAnaliyse.OnCalibrationListener() {
							@Override
							public void onCalibrationData(final int H, final int V) {

								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// These fields hold the device-reported values, which both
										// write buttons later parse.
										etHParam.setText(String.valueOf(H));
										etVParam.setText(String.valueOf(V));

									}
								});
							}

							@Override
							public void onEnterListener(boolean isEnter) {

								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// On entry, Get is swapped for Stop and btnReset and
										// btnEnter0 are disabled; outCalibration reverses all four
										// changes. The isEnter flag is not read.
										showTipInfo(getString(R.string.calibrationMode));
										findViewById(com.garnovex.totalStationServer.R.id.btnGetParam)
												.setVisibility(View.GONE);
										findViewById(com.garnovex.totalStationServer.R.id.btnStopGetParam)
												.setVisibility(View.VISIBLE);
										btnReset.setEnabled(false);
										btnEnter0.setEnabled(false);
									}
								});
							}

							@Override
							public void onWritListener(boolean isWrite) {

								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										showTipInfo(getString(R.string.calibrationWrote));

										// Re-enables the button that onClick disabled before
										// sending writeCalibrationParameter.
										btnReset.setEnabled(true);
									}
								});
							}
						});

		DataRecieveAnaliyse.GetInstance(getApplicationContext())
				.setOnLaserAdjustListener(
						new DataRecieveAnaliyse.OnLaserAdjustListener() {

							@Override
							public void onEnterListener() {

								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// Swaps btnEnter0 for btnExit0 once the laser-adjust entry
										// is reported.
										btnEnter0.setVisibility(View.GONE);
										btnExit0.setVisibility(View.VISIBLE);

									}
								});
							}

						});
	}

	// UI显示信息
	private void showTipInfo(final String msg) {
		// Always posts to the UI thread, so it can be called from device callbacks as well as from
		// the UI.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(CalibrationActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void outCalibration(){
		// ATR is powered off only when RobotMode is negative. An IOException is printed, and the
		// exit sequence continues anyway.
		if (params.RobotMode < 0) {
			try {
				new DeviceControl().powerOffAtr();
				SystemClock.sleep(200);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Clears the calibration flag before sending cancelMotorAction.
		ControlCommandManager.Instance(null).setIsCalibration(false);
		SettingManager.GetInstance(CalibrationActivity.this).SendCommd(params, "cancelMotorAction");

				findViewById(com.garnovex.totalStationServer.R.id.btnStopGetParam).setVisibility(View.GONE);
				findViewById(com.garnovex.totalStationServer.R.id.btnGetParam).setVisibility(View.VISIBLE);

				btnReset.setEnabled(true);
				btnEnter0.setEnabled(true);
				// Restarts angle polling so the live angle display resumes after leaving the mode.
				SurveyDataRefreshManager
						.getInstance(
								CalibrationActivity.this.getApplicationContext())
						.startGetAngle(
								CalibrationActivity.this.getApplicationContext());

	}

	private void enterCalibration(){
		// Reloads params on each entry, so settings changed elsewhere are picked up.
		params = ContentProviderManager.query(1);
		if (params.RobotMode < 0) {
			try {
				new DeviceControl().powerOnAtr();
				SystemClock.sleep(200);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Only sends the request; the UI switches when onEnterListener fires.
		SettingManager.GetInstance(CalibrationActivity.this).SendCommd(params, "enterCalibrationMode");
	}

	// 按钮点击事件监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.garnovex.totalStationServer.R.id.btnGetParam:
			enterCalibration();
			break;
		case com.garnovex.totalStationServer.R.id.btnStopGetParam:
			outCalibration();
			break;
		case com.garnovex.totalStationServer.R.id.btnReset:
			// Both fields must be non-empty. Text that is not an integer makes Integer.parseInt
			// throw NumberFormatException.
			if (TextUtils.isEmpty(etHParam.getText().toString())
					|| TextUtils.isEmpty(etVParam.getText().toString())) {
				showTipInfo(getString(R.string.inputParameters));
				return;
			}
			// Stays disabled until onWritListener confirms the write.
			btnReset.setEnabled(false);

			int H = Integer.parseInt(etHParam.getText().toString());
			int V = Integer.parseInt(etVParam.getText().toString());

			// H and V are handed over through these global setters, not as arguments to SendCommd.
			ControlDataSourceGlobalUtil.setCalibrationWriteX(H);
			ControlDataSourceGlobalUtil.setCalibrationWriteY(V);

			SettingManager.GetInstance(CalibrationActivity.this).SendCommd(params, "writeCalibrationParameter");

			break;
		case com.garnovex.totalStationServer.R.id.btnReset1:
			if (TextUtils.isEmpty(etHParam.getText().toString())
					|| TextUtils.isEmpty(etVParam.getText().toString())) {
				showTipInfo(getString(R.string.inputParameters));
				return;
			}
			btnReset1.setEnabled(false);

			// Angle polling is stopped and the thread sleeps 200 ms before the frame is sent, and
			// again for 200 ms after it, on the calling thread.
			SurveyDataRefreshManager
					.getInstance(getApplicationContext()).stopGetAngle();
			SystemClock.sleep(200);

			int HJ = Integer.parseInt(etHParam.getText().toString());
			int VJ = Integer.parseInt(etVParam.getText().toString());

			// Each value becomes 4 bytes; the byte order is whatever Tools.intToBytes produces.
			byte[] baH = Tools.intToBytes(HJ, 4);
			byte[] baV = Tools.intToBytes(VJ, 4);

			// The frame is a fixed header, the H bytes, the V bytes, zero padding and a fixed
			// tail; sendCommand then runs it through setSum.
			String strCommand = "55 AA d3 90 " + Tools.bytesToHexString(baH, baH.length)
					+ "" + Tools.bytesToHexString(baV, baV.length)
					+ "00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 72 18 AA 55";

			sendCommand(strCommand);

			SystemClock.sleep(200);

			// Polling restarts with this activity as context, and the button is re-enabled
			// immediately, since no device confirmation is awaited on this path.
			SurveyDataRefreshManager.getInstance(getApplicationContext())
					.startGetAngle(this);
			btnReset1.setEnabled(true);
			break;
		case com.garnovex.totalStationServer.R.id.btnEnter0:
			// Opens the laser power commissioning screen; btnExit0 has no case and falls to
			// default.
			Intent intent = new Intent(CalibrationActivity.this,
					PsLaserPowerCommissioningAct.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers this activity as the angle receiver and then starts polling on each resume;
		// onDestroy stops polling.
		SurveyDataRefreshManager.getInstance(getApplicationContext())
				.setiDataRecieve(this);
		SurveyDataRefreshManager.getInstance(getApplicationContext())
				.startGetAngle(this.getApplicationContext());
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

}
