/*
 * Checks a server for a newer app version, downloads the first listed update file with resume
 * support, verifies its MD5 and hands the result to the system package installer. checkUpdateInfo
 * fills the static version and file fields from a JSON reply and posts a finish or failure code to
 * mHandler. The handler then shows a toast or a dialog whose download button calls DownUpdateFile,
 * which starts TaskDownFile. The task reports progress through the same handler and ends by
 * posting DOWNLOAD_FINISH with the file path or DOWNLOAD_FINISH_FAILED. Every UI method reads the
 * Context through mContext, so SetContext must run before checkUpdateInfo or any Show method,
 * because mContext starts null.
 */
package com.garnovex.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.peldeno.serverlibray.R;
import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.topdevice.FileManage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateManager {

	/**
	 * Weak, so the shared instance does not keep a screen's Context alive; SetContext replaces it,
	 * and each Show method returns early once it has been collected.
	 */
	private WeakReference<Context> mContext;
	
	/**
	 * Message codes for mHandler; each value selects one branch of handleMessage, and background
	 * code only posts these codes instead of touching dialogs directly.
	 */
	private final static int DOWNLOAD = 1;// 正在下载
	private final static int DOWNLOAD_FINISH = 2;// 下载完成
	private final static int DOWNLOAD_FINISH_FAILED = 3; // 下载失败
	private final static int CHECK_VERSION = 4; // 正在检测更新。
	private final static int CHECK_VERSION_FINISH = 5; // 检测更新完成
	private final static int CHECK_VERSION_FINISH_FAILED = 6; // 检测更新失败
	private final static int FILE_MD5_CHECK = 7; // MD5校验更新文件的合法性
	/**
	 * Set true in checkUpdateInfo before the request and false in both response callbacks;
	 * ShowRunningCheckVersionDialog draws nothing while it is false.
	 */
	private static boolean mIsRunningCheckNewestInfo = false;
	/**
	 * True from onPreExecute until onPostExecute; both download dialogs stay hidden while it is
	 * false.
	 */
	private static boolean mIsRunningDownUpdateFile = false;
	private static UpdateManager mUpdateManager;
	
	/**
	 * Refilled from the "files" array of each check reply; only element 0 is downloaded and
	 * MD5-checked, and a non-empty list is what makes a finished check offer a download.
	 */
	public static ArrayList<UpdateFileItem> s_update_files_array = new ArrayList<UpdateFileItem>();
	public static String s_newest_version = new String();
	public static String s_newest_version_description = new String();
	public static String s_install_apk_file_path = new String();
	/**
	 * While true, check results stay silent: the failure toast, the up-to-date toast and the
	 * checking spinner all return early; the cancel button of the new-version dialog sets it
	 * false.
	 */
	public static boolean s_is_can_back_check_newest_version = true;
	/**
	 * Incremented by the handler on every finished or failed check and read back through
	 * getCheckNums.
	 */
	public static int s_check_count = 0;// 检测更新次数
	
	private ProgressDialog mShowRunningDownFile;
	private ProgressDialog mShowRunningCheckVersion;
	
	private TaskDownFile mDownFile;

	// 是否取消更新
	private boolean cancelUpdate = false;
	/**
	 * Latest values from onProgressUpdate; progress is reset to 0 in onPostExecute so the next
	 * download's dialog starts at 0.00%.
	 */
	private int progress;
	private int downSize;
	private int fileSize;
	
	/**
	 * Creates the instance on the first call and returns the same object afterwards, so dialogs,
	 * context, handler and download state are shared by all callers.
	 */
	public static UpdateManager GetInstance()
	{
		if(mUpdateManager == null)
		{
			mUpdateManager = new UpdateManager();
		}
		
		return mUpdateManager;
	}
	
	/**
	 * Inner, not static, so each item is created through an UpdateManager instance, as onSuccess
	 * does implicitly.
	 */
	public class UpdateFileItem {
		public int mId;
		public String mName = new String();
		public String mMd5 = new String();
	}
	
	/**
	 * Inserts the version before the last dot: name "app.apk" with version "2.1" gives
	 * "app_2.1.apk", "a.b.apk" gives "a.b_2.1.apk", and "readme" with no dot gives "readme_2.1".
	 * The request uses the item's id as the file_id path segment. Does nothing when the list is
	 * empty.
	 */
	public void DownUpdateFile() {
		if(s_update_files_array != null && s_update_files_array.size() > 0){
			String fileName = s_update_files_array.get(0).mName;
			
			int index = fileName.lastIndexOf('.');
			if(index == -1){
				fileName += "_" + s_newest_version;
			}else{
				String className = fileName.substring(0, index);
				String classNameExtension = fileName.substring(index);
				fileName = className + "_" + s_newest_version + classNameExtension;
			}
			
			String fileId = String.valueOf(s_update_files_array.get(0).mId);
			String url = ControlDataSourceGlobalUtil.url_downfile + "/app_name/"
					+ ControlDataSourceGlobalUtil.app_name + "/file_id/" + fileId;
			
			mDownFile = new TaskDownFile();
			// The thread-pool executor lets the download start without waiting behind other
			// AsyncTasks on the default serial executor.
			mDownFile.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, fileName);
		}
	}

	/**
	 * Created without a Looper argument, so it handles messages on the thread that first calls
	 * GetInstance; background threads and HTTP callbacks post codes here so that dialogs and
	 * toasts are only touched on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 正在下载更新文件
			case DOWNLOAD:
				ShowRunningDownUpdateFile();
				break;
			// 完成文件下载，生成APK安装包
			case DOWNLOAD_FINISH:
				HideRunningDownUpdateFile();
				Bundle bundle = msg.getData();
				String apkFilePath = bundle.getString("APK_FILE_PATH");
				ShowInstallApkUI(apkFilePath);
				break;
				
			case FILE_MD5_CHECK:
				ShowRunningCheckMd5DownUpdateFile();
				break;
			// 文件下载失败
			case DOWNLOAD_FINISH_FAILED:
				HideRunningDownUpdateFile();
				ShowDownFileFailed();
				break;
			// 正在检测更新
			case CHECK_VERSION:
				ShowRunningCheckVersionDialog();
				break;
				
			case CHECK_VERSION_FINISH:
				HideRunningCheckVersionDialog();
				// A non-empty file list from the last check means the server offered a newer
				// version.
				if (s_update_files_array.size() > 0) {
					ShowNotifyNewVersionDownInfo();
				}else{
					ShowNotifyCurrentIsNewestVersion();
				}
				s_check_count++;
				break;
			// 检测更新失败
			case CHECK_VERSION_FINISH_FAILED:
				HideRunningCheckVersionDialog();
				ShowCheckVersionFailed();
				s_check_count++;
				break;
			default:
				break;

			}
		}
	};

	/**
	 * params[0] is the download URL and params[1] the file name; progress is published as (bytes
	 * so far, expected total).
	 */
	public class TaskDownFile extends AsyncTask<String, Integer, Boolean> {
		private String mFilePath;

		@Override
		protected Boolean doInBackground(String... params) {
			
			return downFileUseApi(params[0],params[1]);
		}

		/**
		 * Reuses a finished file if its MD5 already matches, otherwise downloads into
		 * "<name>.temp", resuming from its length. It then checks the byte count and MD5 and
		 * renames the file to drop ".temp". Example: the .temp holds 4000 bytes and the server
		 * answers with 6000 bytes, so the total becomes 10000 and the loop must reach exactly
		 * 10000.
		 */
		private boolean downFileUseApi(String url, String fileName) {
			InputStream inputStream = null;
			FileOutputStream outputStream = null;
			HttpURLConnection conn = null;
			
			if (s_update_files_array == null || s_update_files_array.size() <= 0) {
				return false;
			}
			
			// Keeps only the last path element, so the file always lands directly in the
			// installation folder.
			fileName = new File(fileName).getName();
			
			try {
				String path = FileManage.GetInstance().getFilePathString() + "/installation";
				File filePath = new File(path);
				
				if (!filePath.exists()) {
					// mkdir creates only this last directory level; its parent must already exist.
					filePath.mkdir();
				}
				mFilePath = path + "/" + fileName;

				String fileFullName = path + "/" + fileName;
				File saveFile = new File(fileFullName);
				// Posting FILE_MD5_CHECK switches the progress dialog to the validity-check
				// message while the hash is computed.
				if(saveFile.exists()){
					mHandler.sendEmptyMessage(FILE_MD5_CHECK);
					if(ControlDataSourceGlobalUtil.md5sum(mFilePath).compareToIgnoreCase(s_update_files_array.get(0).mMd5) == 0){
						return true;
					}else{
						// A stale or corrupt finished file is deleted so the download starts
						// fresh.
						saveFile.delete();
					}
				}
				
				// From here mFilePath names the partial file until the final rename.
				mFilePath += ".temp";
				
				// 断点续传：从已下载的临时文件长度处继续
				long startDownLen = 0;
				File saveFile2 = new File(mFilePath);
				if (saveFile2.exists()) {
					startDownLen = saveFile2.length();
				}
				
				URL httpUrl = new URL(url);
				conn = (HttpURLConnection)httpUrl.openConnection();
				// A range header is sent only when partial data exists, so a fresh download asks
				// for the whole file.
				if (startDownLen != 0) {
					conn.setRequestProperty("RANGE", String.format(" bytes=%d-", startDownLen));
				}
				conn.setReadTimeout(6000);
				conn.setConnectTimeout(3000);
				conn.setChunkedStreamingMode(0);
				conn.connect();
				
				// Length of this response body, which for a resumed request is the remaining
				// bytes; zero or an unknown length takes the else branch, which skips reading and
				// leaves the MD5 check to decide on the existing .temp data.
				long endDownLen = conn.getContentLength();
				if(endDownLen > 0){
					inputStream = conn.getInputStream();
					// Appends when resuming so the bytes already on disk are kept; otherwise any
					// old content is overwritten.
					outputStream = new FileOutputStream(mFilePath, startDownLen > 0);
					endDownLen += startDownLen;
					
					byte[] data = new byte[1024];
					
					int len = 0;
					
					while (true) {
						len = inputStream.read(data);

						// cancelUpdate is set by the dialog's cancel button; stopping here leaves
						// the partial .temp in place for the next attempt to resume, and the
						// length check below then fails.
						if (len < 0 || cancelUpdate) {
							break;
						}
						
						startDownLen += len;
						
						outputStream.write(data, 0, len);
						
						// Both counts are cast to int for the Integer progress values.
						publishProgress((int)startDownLen, (int)endDownLen);
					}
					
					outputStream.flush();
					inputStream.close();
					outputStream.close();
				}else{
					endDownLen = (int)startDownLen;
				}
				
				conn.disconnect();
				
				
				// A short read or a cancel leaves the counts unequal and reports failure without
				// hashing.
				if (startDownLen != endDownLen) {
					return false;
				}
				
				if (mHandler != null) {
					mHandler.sendEmptyMessage(FILE_MD5_CHECK);
				}
				
				// On a hash mismatch the .temp is deleted so the next attempt restarts from zero
				// instead of resuming bad bytes.
				if(ControlDataSourceGlobalUtil.md5sum(mFilePath).compareToIgnoreCase(s_update_files_array.get(0).mMd5) != 0){
					File file = new File(mFilePath);
					
					if (file.exists()) {
						file.delete();
					}
					
					return false;
				}
				
				// Cuts at the first ".temp": ".../installation/app_2.1.apk.temp" becomes
				// ".../installation/app_2.1.apk", the path later sent in DOWNLOAD_FINISH.
				int index = mFilePath.indexOf(".temp");
				if(index >= 1){
					String newPath = mFilePath.substring(0, index);
					File sourceFile = new File(mFilePath);
					File newFile = new File(newPath);
					
					sourceFile.renameTo(newFile);
					
					mFilePath = newPath;
				}

			} catch (IOException e) {
				// I/O errors become a false result and so a failure toast; any other Throwable is
				// rethrown.
				return false;
			} catch (Throwable tr){
				throw tr;
			} finally {
				// Runs on every exit, including the early returns inside the try, releasing
				// streams and the connection.
				try {
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException e) {
				}
				try {
					if (outputStream != null) {
						outputStream.close();
					}
				} catch (IOException e) {
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
			
			return true;
		}
		
		/**
		 * Same steps as downFileUseApi, but through Apache HttpClient, saving under "DownLoad" on
		 * external storage, always sending a range header (from 0 on a fresh start) and checking
		 * the byte count only when the entity reports a positive length.
		 */
		private boolean downFileUseHttpClient(String url, String fileName) {

			InputStream inputStream = null;
			FileOutputStream outputStream = null;
			
			if (s_update_files_array == null || s_update_files_array.size() <= 0) {
				return false;
			}
			
			fileName = new File(fileName).getName();
			
			try {
				String path = Environment.getExternalStorageDirectory() + "/DownLoad";
				File filePath = new File(path);
				
				if (!filePath.exists()) {
					filePath.mkdir();
				}
				mFilePath = path + "/" + fileName;

					String fileFullName = path + "/" + fileName;
					File saveFile = new File(fileFullName);
					if(saveFile.exists()){
						mHandler.sendEmptyMessage(FILE_MD5_CHECK);
						if(ControlDataSourceGlobalUtil.md5sum(mFilePath).compareToIgnoreCase(s_update_files_array.get(0).mMd5) == 0){
							return true;
						}else{
							saveFile.delete();
						}
					}
				
				mFilePath += ".temp";
				
				long startDownLen = 0;
				File saveFile2 = new File(mFilePath);
				if (saveFile2.exists()) {
					startDownLen = saveFile2.length();
				}
				
				HttpParams params = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(params, 4*1000);
				HttpConnectionParams.setSoTimeout(params, 6*1000);
				
				HttpClient client = new DefaultHttpClient(params);
				HttpGet get = new HttpGet(url);
				get.addHeader("Range", String.format(" bytes=%d-", startDownLen));  
				HttpResponse response = client.execute(get);
				
				HttpEntity entity = response.getEntity();
				long endDownLen = entity.getContentLength();
				if(endDownLen > 0){
					inputStream = entity.getContent();
					outputStream = new FileOutputStream(mFilePath, startDownLen > 0);
					endDownLen += startDownLen;
					
					byte[] data = new byte[1024];
					
					int len = 0;
					
					while (true) {
						len = inputStream.read(data);

						if (len < 0 || cancelUpdate) {
							break;
						}
						
						startDownLen += len;
						
						outputStream.write(data, 0, len);
						
						publishProgress((int)startDownLen, (int)endDownLen);
					}
					
					outputStream.flush();
					inputStream.close();
					outputStream.close();
					
					if (startDownLen != endDownLen) {
						return false;
					}
				}
				
				mHandler.sendEmptyMessage(FILE_MD5_CHECK);
				
				if(ControlDataSourceGlobalUtil.md5sum(mFilePath).compareToIgnoreCase(s_update_files_array.get(0).mMd5) != 0){
					File file = new File(mFilePath);
					
					if (file.exists()) {
						file.delete();
					}
					
					return false;
				}
				
				int index = mFilePath.indexOf(".temp");
				if(index >= 1){
					String newPath = mFilePath.substring(0, index);
					File sourceFile = new File(mFilePath);
					File newFile = new File(newPath);
					
					sourceFile.renameTo(newFile);
					
					mFilePath = newPath;
				}

			} catch (IOException e) {
				return false;
			} catch (Throwable tr){
				throw tr;
			}
			
			return true;
		}
		
		@Override
		protected void onPreExecute() {
			// The message is queued, so when the handler shares this thread it runs after the flag
			// below is set and ShowRunningDownUpdateFile finds the download marked as running.
			mHandler.sendEmptyMessage(DOWNLOAD);// 正在下载更新文件
			mIsRunningDownUpdateFile = true;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Ignores progress calls that carry no values.
			if(values[0] == null){
				return;
			}
			
			downSize = values[0];
			fileSize = values[1];
			
			// 进度以万分比保存，显示时除以100得到百分比
			progress = (int)(((double)values[0].intValue()/values[1].intValue())*10000);
			
			mHandler.sendEmptyMessage(DOWNLOAD);// 正在下载更新文件
		}

		@Override
		protected void onPostExecute(Boolean result) { // 参数，是异步任务doInBackground的返回值
			// On success the final path travels in the message bundle under "APK_FILE_PATH", which
			// the DOWNLOAD_FINISH branch reads back.
			if (result == true) {
				
				Message message = new Message();
				message.what = DOWNLOAD_FINISH;
				Bundle bundle = new Bundle();
				bundle.putString("APK_FILE_PATH", mFilePath);
				message.setData(bundle);
				
				if (mHandler != null) {
					mHandler.sendMessage(message);// 完成文件下载，生成APK安装包
				}
			}else{
				mHandler.sendEmptyMessage(DOWNLOAD_FINISH_FAILED);// 更新下载失败
			}
			
			// Clearing the cancel flag keeps a later download from stopping at its first chunk.
			cancelUpdate = false;
			mIsRunningDownUpdateFile = false;
			progress = 0;
		}
	}
	
	

	// 屏蔽返回键，防止关闭下载对话框
	private DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

		// Consumes the first back-key event so the download dialog cannot be closed with back;
		// repeated key events return false.
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				return true;
			}else{
				return false;
			}

		}
	};

	/**
	 * Dismisses and forgets the dialog so the next show builds a new one on the current context.
	 */
	public void HideRunningCheckVersionDialog() {
		if (mShowRunningCheckVersion != null) {
			mShowRunningCheckVersion.dismiss();
		}
		mShowRunningCheckVersion = null;
	}
	
	public void HideRunningDownUpdateFile() {
		if (mShowRunningDownFile != null) {
			mShowRunningDownFile.dismiss();
		}

		mShowRunningDownFile = null;
	}
	
	/**
	 * Dismisses dialogs built on the previous context, switches to the new one, then shows each
	 * progress dialog again; each Show method returns early unless its running flag is set, so
	 * only an ongoing check or download reappears.
	 */
	public void SetContext(Context context)
	{
		if (mShowRunningCheckVersion != null) {
			mShowRunningCheckVersion.dismiss();
			mShowRunningCheckVersion = null;
		}

		if (mShowRunningDownFile != null) {
			mShowRunningDownFile.dismiss();
			mShowRunningDownFile = null;
		}
		
		if(mContext != null){
			mContext.clear();
		}
		
		mContext = new WeakReference<Context>(context);
		ShowRunningCheckVersionDialog();
		ShowRunningDownUpdateFile();
	}
	
	public void ShowCheckVersionFailed() {
		Context context = mContext.get();
		if (context == null) {
			return;
		}
		
		// Failures are reported only when s_is_can_back_check_newest_version is false.
		if(isCanBackCheckNewestVersionInfo() == true){//不处于Tip状态
			return;
		}
		
		Toast.makeText(context, context.getString(R.string.setting_item_check_update_content_failed), Toast.LENGTH_SHORT).show();// 检测更新失败 
	}
	
	public void ShowDownFileFailed() {
		Context context = mContext.get();
		if (context == null) {
			return;
		}
	
		Toast.makeText(context, context.getString(R.string.setting_item_check_update_content_down_failed), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Returns silently if the context is gone or the file is missing; FLAG_ACTIVITY_NEW_TASK lets
	 * a non-Activity context start the installer.
	 */
	public void ShowInstallApkUI(String apkPath) {
		Context context = mContext.get();
		if (context == null) {
			return;
		}
		
		File apkFile = new File(apkPath);
		if (!apkFile.exists()) {
			return;
		}

		// 跳转到新版本安装
		Intent intentInstall = new Intent("android.intent.action.VIEW");
		intentInstall.setDataAndType(Uri.parse("file://" + apkFile.toString()),
				"application/vnd.android.package-archive");
			intentInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intentInstall);
		
	}

	public void ShowNotifyCurrentIsNewestVersion() {
		Context context = mContext.get();
		if (context == null) {
			return;
		}
		
		if(isCanBackCheckNewestVersionInfo() == true){//不处于Tip状态
			return;
		}
		
		// 当前已是最新版本
		Toast.makeText(context, context.getString(R.string.setting_item_check_update_is_newest), Toast.LENGTH_SHORT).show();
	}

	public void ShowNotifyNewVersionDownInfo() {
		final Context context = mContext.get();
		if (context == null) {
			return;
		}
		
		String serviceVersion = s_newest_version;
		// The server version fills the placeholder of the title string; the body shows the
		// server's description text.
		String message = String.format(context.getString(R.string.setting_item_check_update_content_success), serviceVersion);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(message);
		builder.setMessage(s_newest_version_description);
		
		builder.setPositiveButton(context.getString(R.string.setting_item_check_update_button_tip), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				// Downloading starts only when external storage is mounted; otherwise a long toast
				// is shown instead.
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) == false){
					Toast.makeText(context, context.getString(R.string.setting_item_check_update_down_file_failed_of_sd), Toast.LENGTH_LONG).show();
				}else{
					DownUpdateFile();
				}
				

			}
		});
		
		builder.setNegativeButton(context.getString(R.string.setting_item_check_update_button_cancel_tip), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Turns off the silent mode, so later check results show their toasts and spinner.
				s_is_can_back_check_newest_version = false;
			}
		});
		
		builder.create().show();

	}

	/**
	 * Reuses the download dialog, switching it to a spinner with the validity-check message; any
	 * exception while updating or showing it is ignored.
	 */
	public void ShowRunningCheckMd5DownUpdateFile(){
		Context context = mContext.get();

		if (mIsRunningDownUpdateFile == false || context == null) {//仅在下载状态时显示
			return;
		}

		if (mShowRunningDownFile == null) {
			mShowRunningDownFile = new ProgressDialog(context);
		}

		try {
			mShowRunningDownFile.setMessage(context.getString(R.string.setting_item_check_file_validity_check));
			
			mShowRunningDownFile.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			mShowRunningDownFile.show();
		} catch (Exception ex) {
		}
	}
	
	public void ShowRunningCheckVersionDialog() {
		Context context = mContext.get();

		// Both the running flag and a live context are needed, so a late CHECK_VERSION message
		// after the check ended shows nothing.
		if (mIsRunningCheckNewestInfo == false || context == null) {//仅在检测最新版本时显示
			return;
		}

		if(isCanBackCheckNewestVersionInfo() == true){//后台检测时不显示进度
			return;
		}
		
		if (mShowRunningCheckVersion == null) {
			mShowRunningCheckVersion = new ProgressDialog(context);
		}

		mShowRunningCheckVersion.setMessage(context.getString(R.string.setting_item_check_update_content));
		mShowRunningCheckVersion.setCanceledOnTouchOutside(false);
		mShowRunningCheckVersion.show();
	}

	/**
	 * Rebuilt on every DOWNLOAD message, so each chunk refreshes the percentage: progress 2500
	 * shows "25.00%", and Locale.ENGLISH keeps a dot as the decimal separator.
	 */
	public void ShowRunningDownUpdateFile() {
		Context context = mContext.get();

		if (mIsRunningDownUpdateFile == false || context == null) {//仅在下载状态时显示
			return;
		}

		if (mShowRunningDownFile == null) {
			mShowRunningDownFile = new ProgressDialog(context);
		}

		mShowRunningDownFile.setButton(context.getString(R.string.global_cancel), new DialogInterface.OnClickListener() {  
            @Override
            public void onClick(DialogInterface dialog, int which) {  
                // The download loop reads this flag once per chunk, so cancelling stops after the
                // current chunk at most.
                cancelUpdate = true;  
                dialog.dismiss();  
            }
        });

		
		try {
			mShowRunningDownFile.setOnKeyListener(keylistener);
			mShowRunningDownFile.setCancelable(false);
			mShowRunningDownFile.setCanceledOnTouchOutside(false);
			mShowRunningDownFile.setMessage(context.getString(R.string.setting_item_progress_tip) + String.format(Locale.ENGLISH,"%.2f", progress*1.0f/100) + "%");
			
			mShowRunningDownFile.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			mShowRunningDownFile.show();
		} catch (Exception ex) {
		}
	}

	/**
	 * Builds the URL from the app name and the current app version read through the context, so
	 * SetContext must have been called. The flag is set before CHECK_VERSION is posted so the
	 * spinner can appear.
	 */
	public void checkUpdateInfo() {

		String url = ControlDataSourceGlobalUtil.url_checkversion + "/app_name/"
				+ ControlDataSourceGlobalUtil.app_name + "/app_version/" + ControlDataSourceGlobalUtil.getAppVersion(mContext.get());
		
		mIsRunningCheckNewestInfo = true;
		
		mHandler.sendEmptyMessage(CHECK_VERSION);
		
		AsyncHttpClient client = new AsyncHttpClient();
		// URL encoding is turned off, so the path segments are sent exactly as concatenated.
		client.setURLEncodingEnabled(false);
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				mIsRunningCheckNewestInfo = false;
				mHandler.sendEmptyMessage(CHECK_VERSION_FINISH_FAILED); // 检测更新失败。
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Decodes the body with the platform default charset before JSON parsing.
				String data = new String(responseBody);
				try {
					JSONObject jsonObj = new JSONObject(data);
					String newestVersion = jsonObj.getString("version");
					String newestVersionDescription = jsonObj.getString("description");
					JSONArray jsonArray = jsonObj.getJSONArray("files");
					// Cleared before refilling so the list only holds files from this reply; a
					// parse error below resets version, description and list together.
					s_update_files_array.clear();
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject fileItem = jsonArray.getJSONObject(i);

							UpdateFileItem updateFileTmp = new UpdateFileItem();
							updateFileTmp.mId = fileItem.getInt("id");
							updateFileTmp.mName = fileItem.getString("name");
							updateFileTmp.mMd5 = fileItem.getString("md5");

							s_update_files_array.add(updateFileTmp);
						}
					}

					s_newest_version = newestVersion;
					s_newest_version_description = newestVersionDescription;

				} catch (Exception ex) {
					s_newest_version_description = "";
					s_newest_version = "";
					s_update_files_array.clear();
					ex.printStackTrace();
					mIsRunningCheckNewestInfo = false;
					mHandler.sendEmptyMessage(CHECK_VERSION_FINISH_FAILED); // 检测更新失败。
					return;
				}

				// The flag is cleared before posting so the handler sees the check as finished.
				mIsRunningCheckNewestInfo = false;
				mHandler.sendEmptyMessage(CHECK_VERSION_FINISH);// 检测更新完成。

			}

		});
	}

	public int getCheckNums(){
		return s_check_count;
	}
	
	public boolean isRunningCheckVersionInfo() {
		return mIsRunningCheckNewestInfo;
	}

	public boolean isRunningDownUpdateFile() {
		return mIsRunningDownUpdateFile;
	}
	
	/**
	 * True means silent mode for check results, not that a check may run.
	 */
	public boolean isCanBackCheckNewestVersionInfo(){
		return s_is_can_back_check_newest_version;
	}
	
	public void setBackCheckNewestVersionInfo(boolean bReturn){
		UpdateManager.s_is_can_back_check_newest_version = bReturn;
	}
	
	@Override
	public void finalize() {
		cancelUpdate = true;
	}
}
