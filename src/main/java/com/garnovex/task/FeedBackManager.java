/*
 * Submits user feedback and attached files as one POST request and reports the result to a
 * listener. SendFeedBack sets mIsRunning and posts messages to mHandler, which shows a progress
 * dialog when the send starts and hides it before calling the listener. GetInstance returns one
 * shared instance, so the running flag outlives a screen, and SetContext can show the dialog again
 * on a new Context while a send is still in progress. SetFeedBackListener must be called before a
 * response arrives, because the handler calls get on mListenerReference without checking it for
 * null.
 */
package com.garnovex.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peldeno.serverlibray.R;
import com.garnovex.connectserver.ControlDataSourceGlobalUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class FeedBackManager{
	private Context mContext;
	
    /**
     * Held weakly so the long-lived shared manager does not keep a listener alive; if the listener
     * has been collected, it simply gets no callback.
     */
    private WeakReference<OnFeekBackManagerListener> mListenerReference;
    
    /**
     * Set just before the request is posted and cleared in both response callbacks;
     * ShowRunningSendFeedBackDialog and IsRunningSendFeedBack read it.
     */
    public boolean mIsRunning = false;
    
	public interface OnFeekBackManagerListener {
		void OnSendSuccess();
		void OnSendFailed();
	}
	
    private final static int SEND_FEEDBACK = 1;
    private ProgressDialog mShowRunningSendFeedBack;
    
    private final static int SEND_FEEDBACK_SUCCESS = 2;
    private final static int SEND_FEEDBACK_FAILED = 3;
    
    /**
     * Shows the dialog only while a send is running and a Context is set, and reuses the dialog if
     * one already exists.
     */
    public void ShowRunningSendFeedBackDialog() {
    	if(mIsRunning && mContext != null)
    	{
			if (mShowRunningSendFeedBack == null) {
				mShowRunningSendFeedBack = new ProgressDialog(mContext);
			}
			
			 mShowRunningSendFeedBack.setMessage(mContext.getString(R.string.setting_item_feedback_submit_content));
			 mShowRunningSendFeedBack.setCanceledOnTouchOutside(false);
			 mShowRunningSendFeedBack.show();
		}
    }

    public void HideRunningSendFeedBackDialog() {
        if (mShowRunningSendFeedBack != null)
        	mShowRunningSendFeedBack.dismiss();
        mShowRunningSendFeedBack = null;
    }
	
	/**
	 * Dismisses a dialog built on the old Context, then shows a new one on ctx if a send is still
	 * running.
	 */
	public void SetContext(Context ctx)
	{
        if (mShowRunningSendFeedBack != null)
        {
        	mShowRunningSendFeedBack.dismiss();
        	mShowRunningSendFeedBack = null;
        }
		mContext = ctx;
    	ShowRunningSendFeedBackDialog();
	}
	
	public void SetFeedBackListener(OnFeekBackManagerListener listener)
	{
		mListenerReference = new WeakReference<FeedBackManager.OnFeekBackManagerListener>(listener);
	}
	
	public void SendFeedBack(final ArrayList<String>listFile, String contract, String feedback) {
		String strURL = ControlDataSourceGlobalUtil.url_feedback;
		
		final AsyncHttpClient client = new AsyncHttpClient();
		client.setURLEncodingEnabled(false);
		RequestParams params = new RequestParams();
		params.put("app_feedback_des", feedback);
		params.put("app_feedback_contract", contract);
		params.put("app_name", ControlDataSourceGlobalUtil.app_name);
		params.put("app_version", ControlDataSourceGlobalUtil.getAppVersion(mContext));
		params.put("machine_id", "");
		// Each path becomes a part named after its file name; a file that cannot be opened is
		// skipped, and the other files are still sent.
		for (int nIndex = 0; nIndex < listFile.size(); nIndex++)
		{
			File handler = new File(listFile.get(nIndex));
			try {
				params.put(handler.getName(), handler);
			} catch (FileNotFoundException e) {
			}
		}
		
		mIsRunning = true;
		// Goes through the handler, so the dialog is shown on the handler's thread rather than on
		// the caller's thread.
		mHandler.sendEmptyMessage(SEND_FEEDBACK);
	
		// Timeout is in milliseconds, so 10000 gives 10 seconds.
		client.setTimeout(10000);
		client.post(strURL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Expects a JSON reply: status 1 means success; any other status sends a failure
				// message that carries the info text. A parse error or a missing key is also
				// treated as a failure.
				String string = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(string);
					int status = jsonObject.getInt("status");
					String info = jsonObject.getString("info");
					if (status == 1) {
						mHandler.sendEmptyMessage(SEND_FEEDBACK_SUCCESS);
					} else {
						Message message = new Message();
						message.what = SEND_FEEDBACK_FAILED;
						Bundle bundle = new Bundle();
						bundle.putString("info", info);
						message.setData(bundle);
						mHandler.sendMessage(message);
					}

				} catch (Exception e) {
					mHandler.sendEmptyMessage(SEND_FEEDBACK_FAILED);
				}
				mIsRunning = false;
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				mIsRunning = false;
				mHandler.sendEmptyMessage(SEND_FEEDBACK_FAILED);
			}
		});
	}
	

	/**
	 * The no-argument Handler runs on the Looper of the thread that creates the instance, so
	 * dialog and listener calls happen on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEND_FEEDBACK:
				ShowRunningSendFeedBackDialog();
				break;
			case SEND_FEEDBACK_SUCCESS:
				HideRunningSendFeedBackDialog();
				if(mListenerReference.get() != null) {
		    		mListenerReference.get().OnSendSuccess();
		    	}
				break;
			case SEND_FEEDBACK_FAILED:
				HideRunningSendFeedBackDialog();
				// The info text bundled with the failure message is not read here, so the listener
				// gets no server message.
				if(mListenerReference.get() != null) {
		    		mListenerReference.get().OnSendFailed();
		    	}
				break;
			default:
				break;
			}
		}

	};

	public boolean IsRunningSendFeedBack()
	{
		return mIsRunning;
	}
	
	private static FeedBackManager s_feedBackManager = null;
	
    /**
     * Creates the shared instance on the first call and returns the same one on every later call.
     */
    public static FeedBackManager GetInstance() {
		if (s_feedBackManager == null) {
			s_feedBackManager = new FeedBackManager();
		}
		return s_feedBackManager;
	}
}
