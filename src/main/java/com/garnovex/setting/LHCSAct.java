/*
 * Full-screen test screen that fills the display with one color and steps through the colors on a
 * timer. A Handler message with what 1 advances the static LHCSView.flag through 0 to 5, wraps it
 * to 0, and reschedules itself after intervalTime seconds. A touch release advances the color
 * immediately. Angle polling runs while the screen is resumed, and received angles are only
 * logged.
 */
package com.garnovex.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;

public class LHCSAct extends Activity implements SurveyDataRefreshManager.IDataRecieve {

	/**
	 * 差值时间 单位秒
	 */
	double intervalTime = 1;

	LHCSView mView;
	private Message msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Interval in seconds from the launching intent, 1 when absent.
		intervalTime = getIntent().getDoubleExtra("LHCSTime", 1);

		// The title must be removed before setContentView; Android rejects requestFeature once
		// content has been added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mView = new LHCSView(this);
		setContentView(mView);

		// Sends one advance at once, so the first color shown is flag 1.
		msg = mHandler.obtainMessage(1);
		mHandler.sendMessage(msg);
	}

	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				LHCSView.flag++;
				if (LHCSView.flag >= 6) {
					LHCSView.flag = 0;
				}

				// Removing pending messages first keeps touches and resumes from starting extra
				// timer chains.
				mHandler.removeMessages(1);
				// An interval under 1 ms truncates to 0, e.g. 0.0004 s, and stops auto-advance, so
				// only touches change the color.
				if ((long) (intervalTime * 1000) > 0) {
					mHandler.sendEmptyMessageDelayed(1, (long) (intervalTime * 1000));
				}
			}
			mView.invalidate();
		}
	};

	@Override
	protected void onPause() {

		MobclickAgent.onPause(this);
		super.onPause();
		// Pausing resets the color to black and stops the timer chain.
		LHCSView.flag = 0;
		mHandler.removeMessages(1);
		SurveyDataRefreshManager.getInstance(this).stopGetAngle();
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | 0x00000800);
		mHandler.sendEmptyMessageDelayed(1, (long) (intervalTime * 1000));
		SurveyDataRefreshManager.getInstance(this).setiDataRecieve(this);
		SurveyDataRefreshManager.getInstance(this).startGetAngle(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Each touch release advances one color and restarts the timer.
			msg = mHandler.obtainMessage(1);
			mHandler.sendMessage(msg);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onAngleRecieveCallBack(double[] angle) {
		if (angle == null)
			return;

		Log.e("角度输出", angle[0] + "," + angle[1]);
	}

	@Override
	public void onCoordRecieveCallBack(int state, double[] coord) {

	}
}
