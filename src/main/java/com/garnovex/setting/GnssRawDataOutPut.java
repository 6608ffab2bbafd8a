/*
 * Shows the raw GNSS serial stream, sends typed debug lines to the receiver, toggles saving
 * incoming data to a file, and lists network state events in a second pane. The serial listener is
 * attached in onResume and detached in onPause and in finish. Received text builds up in
 * mRecieveData and is echoed into a scroll view that follows the newest output.
 */
package com.garnovex.setting;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.peldeno.survey.SurveyPointInfoManager;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.glue.MainUIEvent;
import com.garnovex.manager.GnssSerialportManager;
import com.garnovex.topdevice.FileManage;
import com.garnovex.topdevice.ReceiverListener;
import com.garnovex.totalStationServer.R;

/*
 * GNSS 原始数据输出
 */
public class GnssRawDataOutPut extends CustomActivity implements View.OnClickListener {

	/**
	 * Accumulated serial text; it is reset to empty once it passes 10000 characters or when
	 * decoding throws.
	 */
	private String mRecieveData = "";// 接收到的数据
	private TextView tvDataOutPut = null;
	private EditText editText = null;
	private ScrollView scrollView = null;
	private ScrollView corsscrollView = null;
	private TextView tvCorsData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_setting_rawdataoutput);
		tvDataOutPut = (TextView) findViewById(R.id.RawDataOutPut);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle(getResources().getString(com.peldeno.serverlibray.R.string.RawDataOutPut));

		findViewById(R.id.buttonDebugSend).setOnClickListener(this);
		editText = (EditText) findViewById(R.id.editTextDebug);
		scrollView = (ScrollView) findViewById(com.android.BluetoothChat.R.id.scrollView);
		corsscrollView = (ScrollView) findViewById(R.id.scrollView2);
		tvCorsData = (TextView) findViewById(R.id.corsData);

		findViewById(R.id.buttonDebugSave).setVisibility(View.VISIBLE);
		findViewById(R.id.buttonDebugSave).setOnClickListener(this);
	}

	private void initReg() {

		GnssSerialportManager.getInstance(this.getApplicationContext())
				.setListener(new ReceiverListener() {

					@Override
					public void OnReceiverCallBack(int length, byte[] data) {
						try {
							// The chunk is appended before the UI post. The Runnable reads the
							// field when it runs, so it may already show later chunks.
							mRecieveData += new String(data, 0, length);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									tvDataOutPut.setText(mRecieveData);
									// The scroll is posted after setText so it uses the text
									// view's bottom after the view has been laid out again.
									scrollView.post(new Runnable() {
										@Override
										public void run() {
											scrollView.smoothScrollTo(0, tvDataOutPut.getBottom());
										}
									});
								}
							});
							Log.e("data", mRecieveData);
							// Once over 10000 characters the buffer is emptied, and the display
							// restarts from the next chunk.
							if (mRecieveData.length() > 10000) {
								mRecieveData = "";
							}
						} catch (Exception e) {
							mRecieveData = "";
							e.printStackTrace();
						}
						
					}
				});

	}

	@Override
	public void finish() {

		super.finish();

		// Unregisters here as well as in onPause.
		GnssSerialportManager.getInstance(this.getApplicationContext())
				.unRegisterListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonDebugSend:
			// A CRLF is appended to the typed text.
			GnssSerialportManager.getInstance(getApplicationContext())
					.SendData(editText.getText().toString() + "\r\n");
			break;
		case R.id.buttonDebugSave:
			// Toggling on creates a file named after the current milliseconds, e.g.
			// "1700000000000.txt"; toggling off closes it. isSave is a shared static flag.
			if (!SurveyPointInfoManager.isSave) {
				FileManage.GetInstance().Create(System.currentTimeMillis() + ".txt");
			}
			SurveyPointInfoManager.isSave = !SurveyPointInfoManager.isSave;
			((Button) this.findViewById(R.id.buttonDebugSave))
					.setText(SurveyPointInfoManager.isSave ? com.peldeno.serverlibray.R.string.stopSave
							: com.peldeno.serverlibray.R.string.saveData);

			if (!SurveyPointInfoManager.isSave)
				FileManage.GetInstance().Close();
			break;
		}
	}

	@Override
	public void onPause() {
		GnssSerialportManager.getInstance(this.getApplicationContext())
				.unRegisterListener();

		super.onPause();
	}

	@Override
	public void onResume() {

		super.onResume();
		initReg();
	}

	public void onEventMainThread(MainUIEvent.NetWorkStateEvent event) {
		final MainUIEvent.NetWorkStateEvent obj = event;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The pane is cleared once it holds more than 2000 characters, and then the new
				// state line is appended.
				if (tvCorsData.getText().toString().length() > 2000) {
					tvCorsData.setText("");
				}
				tvCorsData.append(obj.getState() + "\n");
				corsscrollView.smoothScrollBy(0, tvCorsData.getScrollY());
			}
		});

	}
}
