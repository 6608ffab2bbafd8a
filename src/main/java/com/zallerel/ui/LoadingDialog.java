/*
 * Builds a loading dialog that shows an animated image and an optional message line, and cannot be
 * closed by BACK, by touching outside, or by cancel. createDialog inflates the content view,
 * starts the image animation, sets up the window and key handling, and returns the finished
 * dialog. setMessage changes the text afterwards and hides the line when the text is empty.
 */
package com.zallerel.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

public class LoadingDialog extends Dialog {
	/**
	 * Holds the dialog while createDialog builds it. It is cleared before createDialog returns.
	 */
	private static LoadingDialog instance;
	// consumes the first BACK press
	private static OnKeyListener keyListener = new OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Returning true for both the down and up events with repeat count 0 means the
			// dialog's own BACK handling never runs.
			return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
		}
	};

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 创建实例
	 */
	public static LoadingDialog createDialog(Context context, String message) {
		instance = new LoadingDialog(context, R.style.CustomProgressDialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.custom_progress_dialog_content, null);
		((ImageView) v.findViewById(R.id.imageViewProgreeDialogLoading)).startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_animation));
		TextView tvMsg = ((TextView) v.findViewById(R.id.textViewProgressDialogMsg));
		// A null or empty message hides the text line. setText still runs with the same value.
		if (message == null || message.length() == 0) {
			tvMsg.setVisibility(View.GONE);
		} else {
			tvMsg.setVisibility(View.VISIBLE);
		}
		tvMsg.setText(message);
		instance.setContentView(v);
		// The gravity is written straight into the window's layout attributes, which centres the
		// dialog on screen.
		instance.getWindow().getAttributes().gravity = Gravity.CENTER;
		instance.setCancelable(false);
		instance.setCanceledOnTouchOutside(false);
		instance.setOnKeyListener(keyListener);
		// The static field is read into a local and cleared, so no static reference to the dialog
		// or its context remains once this returns.
		LoadingDialog dialog = instance;
		instance = null;
		return dialog;
	}

	public void setMessage(String msg) {
		// The text view is found through this dialog. A null msg
		// leaves the text unchanged.
		TextView tvMsg = (TextView) findViewById(R.id.textViewProgressDialogMsg);
		if(tvMsg != null && msg != null){
			tvMsg.setVisibility(msg.length() == 0 ? View.GONE : View.VISIBLE);
			tvMsg.setText(msg);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if(instance == null){
			return;
		}
	
	}
}
