/*
 * A lazily created singleton that asks an HTTP server whether an account has access on a device,
 * or binds the account to it. Each request builds a GET URL from the base address, a path, the
 * user name, mstrPsw as signature and the device name, so set those first. AsyncHttpClient runs
 * the request asynchronously. onSuccess parses the JSON reply and posts a status code to mHandler,
 * which passes the same code to the listener on the handler's thread, so set the listener before
 * any reply arrives. Failed HTTP requests post nothing.
 */
package com.garnovex.network;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class SynServerAccountManager 
{
	public interface onSynServerFinishListener 
	{
		void onCallBackSynServerStatue(int synStatue);
	} 
	
	/**
	 * Each constant serves both as a Message.what value and as the code given to the listener.
	 * 30001 equals the server status value that AccountBindingDevice maps to a permission failure.
	 */
	public static final int ACCOUNT_IN_ACCESS = 0; 
    public static final int ACCOUNT_OUT_ACCESS = 1; 
    public static final int ACCOUNT_GET_ACCESS_SUCCESS = 2; 
    public static final int ACCOUNT_GET_ACCESS_FAILE = 3; 
    public static final int ACCOUNT_GET_ACCESS_FAILE_PERMISSION = 30001; 
    private String mstrIP = "http://203.0.113.10";
    private String mstrCheckAuthMachine = "/index.php?s=/rtkonline/index/apiCheckAuthMachine";
    private String mstrBindingDevice = "/index.php?s=/rtkonline/index/apiAccessAuthMachine";
    private String mstrDeviceName = null;
    private String mstrUser = null;
    private String mstrPsw = null;

	static private AsyncHttpClient mHttpClient = null;
	static private SynServerAccountManager mSynServerAccountManager = null;
	/**
	 * The first call creates the instance and the shared AsyncHttpClient. Later calls return the
	 * same object, so the account, device name and listener are shared by all callers.
	 */
	public static  SynServerAccountManager GetInstance()
	{
		if (mSynServerAccountManager == null)
		{
			mSynServerAccountManager = new SynServerAccountManager();
			mHttpClient = new AsyncHttpClient();
		}
		
		return mSynServerAccountManager;
	}
	public void SetDeviceName(String strName)
	{
		mstrDeviceName = strName;
	}
	
	public void setAccountName(String strName, String strPsw)
	{
		mstrUser = strName;
		mstrPsw = strPsw;
	}
    public String getAccountName()
    {
		return mstrUser;
	}
    //监听
    private onSynServerFinishListener mFinishListener = null; 
    public void setSynServerFinishListener(onSynServerFinishListener listener) 
    {
		mFinishListener = listener;
	}
    //handler 状态更新
    private Handler mHandler = new Handler()
    {
    	public void handleMessage(Message msg)
    	{
    		switch (msg.what)
			{
			case SynServerAccountManager.ACCOUNT_IN_ACCESS:
				mFinishListener.onCallBackSynServerStatue(SynServerAccountManager.ACCOUNT_IN_ACCESS);
				break;
			case SynServerAccountManager.ACCOUNT_OUT_ACCESS:
				mFinishListener.onCallBackSynServerStatue(SynServerAccountManager.ACCOUNT_OUT_ACCESS);
				break;
			case SynServerAccountManager.ACCOUNT_GET_ACCESS_SUCCESS:
				mFinishListener.onCallBackSynServerStatue(SynServerAccountManager.ACCOUNT_GET_ACCESS_SUCCESS);
				break;
			case SynServerAccountManager.ACCOUNT_GET_ACCESS_FAILE:
				mFinishListener.onCallBackSynServerStatue(SynServerAccountManager.ACCOUNT_GET_ACCESS_FAILE);
				break;
			case SynServerAccountManager.ACCOUNT_GET_ACCESS_FAILE_PERMISSION:
				mFinishListener.onCallBackSynServerStatue(SynServerAccountManager.ACCOUNT_GET_ACCESS_FAILE_PERMISSION);
				break;
				
			default:
				break;
			}
    	}
    };
	/**
	 * Maps the reply's status field: 0 gives GET_ACCESS_SUCCESS, 30001 gives
	 * GET_ACCESS_FAILE_PERMISSION, and any other value gives GET_ACCESS_FAILE. For example,
	 * {"status":30001,"info":"x"} gives code 30001.
	 */
	public void AccountBindingDevice()
	{	 
		// Values are concatenated without URL encoding. An unset field becomes the text "null" in
		// the path.
		String strURL = mstrIP + mstrBindingDevice + "/user_name/" + mstrUser + "/signature/" + mstrPsw + "/rtk_identify_code/" + mstrDeviceName;

		mHttpClient.get(strURL, new AsyncHttpResponseHandler() 
		{

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				Log.i("Show",result);
				
				try 
				{
					JSONObject UserObj = new JSONObject(result);
					int status = UserObj.getInt("status");
					// getString throws if "info" is missing. The catch then sends GET_ACCESS_FAILE
					// even when status is 0.
					String info = UserObj.getString("info");
					Log.i("Show",info);
					if(status == 0)
					{
						mHandler.sendEmptyMessage(SynServerAccountManager.ACCOUNT_GET_ACCESS_SUCCESS);
					}
					else if (status == 30001) 
					{
						mHandler.sendEmptyMessage(SynServerAccountManager.ACCOUNT_GET_ACCESS_FAILE_PERMISSION);
					}
					else
					{
						mHandler.sendEmptyMessage(SynServerAccountManager.ACCOUNT_GET_ACCESS_FAILE);
					}
					 
				} 
				catch (Exception e) 
				{
					mHandler.sendEmptyMessage(SynServerAccountManager.ACCOUNT_GET_ACCESS_FAILE);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {

			}});
	}
	/*
	 * 获取权限信息
	 */
	public void getUserAccountsRight()
	{	
		// Same URL layout as binding, with the check path. Status 0 leads to the "access" boolean:
		// true posts IN_ACCESS and false posts OUT_ACCESS.
		String strURL = mstrIP + mstrCheckAuthMachine + "/user_name/" + mstrUser + "/signature/" + mstrPsw + "/rtk_identify_code/" + mstrDeviceName;
		
		mHttpClient.get(strURL, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				Log.i("Show",result);
				
				try {
					JSONObject UserObj = new JSONObject(result);
					int status = UserObj.getInt("status");
					//0表示成功
					if(status == 0)
					{
						boolean strAccess = UserObj.getBoolean("access");
						if (strAccess) 
						{
							mHandler.sendEmptyMessage(SynServerAccountManager.ACCOUNT_IN_ACCESS);
						}
						else 
						{
							mHandler.sendEmptyMessage(SynServerAccountManager.ACCOUNT_OUT_ACCESS);
						}

					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {

			}});
	}
}
