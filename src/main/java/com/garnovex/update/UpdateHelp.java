/*
 * Checks an online registration service for a newer build and downloads the update package over
 * FTP, reporting each stage through UpdateListener. queryNewVersion sends a registration request.
 * The reply arrives in registerCodeListener, which clears isChecking and hands the text to
 * checkNewVersion. checkNewVersion stores the version code, download host and notes in the shared
 * VersionBean. startDlPkg later reads those values to open an FTP client, list a folder derived
 * from the version code and stream the first file into the temp directory, working on an IO thread
 * and reporting on the main thread. isChecking and isDownloading keep a check and a download from
 * overlapping, and cancelDownload sets isCancel so the final result is reported as a cancellation.
 */
package com.garnovex.update;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.connectserver.ProgramConfigWrapper;
import com.garnovex.register.CodeType;
import com.garnovex.register.OnlineRegisterCode;
import com.garnovex.register.RegisterCodeListener;
import com.garnovex.register.RegisterManage;
import com.garnovex.topdevice.FileManage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UpdateHelp {
    /**
     * Of these codes, this class only ever sends MSG_DOWN_ERROR to the listener.
     */
    public static final int MSG_UNKNOWN_ERROR = 0X01;// 未知错误
    public static final int MSG_SERVER_ERROR = 0X2;// 服务器端响应异常
    public static final int MSG_NETWORK_ERROR = 0X3;// 网络异常，可能是设备未联网
    public static final int MSG_NET_TIME_OUT = 0X4;// 网络超时
    public static final int MSG_UNKNOW_ERROR = 0X5;// 无法获取，请检查网络
    public static final int MSG_DOWN_ERROR = 0X6;// 下载失败，请重新下载
    private static final String TAG = "updater";
    private Context context;
    private OnlineRegisterCode onlineRegisterCode;
    /**
     * Kept in a field so cancelDownload can disconnect the client that the running download is
     * using.
     */
    private FTPClient ftpClient = null;
    private UpdateListener updateListener;
    private VersionBean versionBean;
    private boolean isChecking = false;
    private boolean isDownloading = false;
    private boolean isCancel = false;
    /**
     * Clears isChecking for every reply, including failures, so a failed check does not block
     * later queries. Only COMPLETE replies are parsed for version data.
     */
    private RegisterCodeListener registerCodeListener = new RegisterCodeListener() {
        @Override
        public void OnRegisterCodeCallBack(CodeType codeType, String s) {
            isChecking = false;
            Log.e("receive msg", s);
            if (codeType == CodeType.COMPLETE) {
                // 检查新版本
                checkNewVersion(s);
            }

        }
    };
    /**
     * Records whether the current query already sent a result to the listener, which suppresses
     * the fallback "no new version" report at the end of checkNewVersion. queryNewVersion resets
     * it.
     */
    private boolean hasChange = false;

    public UpdateHelp(Context context) {
        this.context = context;
        versionBean = VersionBean.getInstance(context);
        // Set to 2 when ControlDataSourceGlobalUtil.isForeign() is true, otherwise 1, and passed
        // unchanged to OnlineRegisterCode.
        int nMarket = 1;
        if (ControlDataSourceGlobalUtil.isForeign()) {
            nMarket = 2;
        }
        onlineRegisterCode = new OnlineRegisterCode(context, nMarket);
        onlineRegisterCode.RegRegisterCodeListener(registerCodeListener);
    }

    /**
     * Parses a comma-separated reply whose fifth field is a pipe-separated download record.
     * Prefixes are matched on an uppercased copy, so letter case in the reply does not matter.
     */
    private void checkNewVersion(String data) {
        // signalCode,sequenceNO,submitCode,userName,downLoadInfo,sysInfo,downIP,sn,machineID
        String[] items;
        // Both ERROR and OK replies can carry version data. Each missing or empty field below ends
        // the check with a "no new version" report.
        if (data.toUpperCase().startsWith("@SIC,,ONLINE.REGI,ERROR") || data.toUpperCase().startsWith("@SIC,,ONLINE.REGI,OK")) {
            //更新版本
            items = data.split(",");
            if (items.length < 5) {
                if (updateListener != null) {
                    updateListener.onNewVersion(false, null, null);
                }
                return;
            }
            //downLoadInfo
            if (TextUtils.isEmpty(items[4])) {
                if (updateListener != null) {
                    updateListener.onNewVersion(false, null, null);
                }
                return;
            }
            // For example, the field "t|p|2.1.5.P|d1|d2|host" yields version "2.1.5.P" at index 2
            // and download host "host" at index 5.
            String[] downInfoStr = items[4].split("\\|");//0:RegisterCodeType 1:ProductID 2:Version 3:SysValidDate 4:AppValidDate 5:DownLoadIP
            if (downInfoStr.length < 6) {
                if (updateListener != null) {
                    updateListener.onNewVersion(false, null, null);
                }
                return;
            }
            if (TextUtils.isEmpty(downInfoStr[2])) {
                if (updateListener != null) {
                    updateListener.onNewVersion(false, null, null);
                }
                return;
            }
            // A version equal to the installed one, compared case-insensitively, counts as no
            // update. hasChange is set so the fallback at the end does not report a second time.
            if (downInfoStr[2].equalsIgnoreCase(getCurrentVersion())) {
                if (updateListener != null) {
                    updateListener.onNewVersion(false, null, null);
                }
                hasChange = true;
                return;
            }
            // A newer version is only announced when a host is given. Without a host, control
            // reaches the fallback at the end, which reports no update.
            if (!TextUtils.isEmpty(downInfoStr[5])) {
                versionBean.setVersionCode(downInfoStr[2]);
                versionBean.setDownloadIP(downInfoStr[5]);
                if (updateListener != null) {
                    updateListener.onNewVersion(true, versionBean.getVersionCode(), versionBean.getVersionNote());
                }
                hasChange = true;
                return;
            }
        } else if (data.toUpperCase().startsWith("@SIC,,ONLINE.REGI,MSG")) {
            items = data.split(",");
            // signalCode,sequenceNO,submitCode,userName,downLoadInfo,sysInfo,downIP,sn,machineID
            String notice = "";
            // Each pipe piece is trimmed and prefixed with "\r": "fix a| fix b" becomes "\rfix
            // a\rfix b". With fewer than five fields the note becomes empty.
            if (items.length > 4) {
                String[] downs = items[4].split("\\|");
                if (downs.length > 0) {
                    StringBuilder builder = new StringBuilder();
                    for (String s : downs) {
                        builder.append("\r");
                        builder.append(s.trim());
                    }
                    notice = builder.toString();
                }
            }
            versionBean.setVersionNote(notice);
            if (updateListener != null) {
                updateListener.onNewVersion(true, versionBean.getVersionCode(), versionBean.getVersionNote());
            }
            hasChange = true;
            return;
        }
        // Covers replies that match no known prefix, and OK/ERROR replies with an empty host.
        if (updateListener != null && !hasChange) {
            updateListener.onNewVersion(false, null, null);
        }
    }


    /**
     * 创建ftp客户端
     *
     * @return Observable<FTPClient>
     */
    private Observable<FTPClient> createFtpClient() {
        // Nothing runs until the Observable is subscribed, and the work then runs on the
        // subscribing scheduler. It emits one configured client, or an error when login fails or
        // any step throws.
        return Observable.create(new Observable.OnSubscribe<FTPClient>() {
            @Override
            public void call(Subscriber<? super FTPClient> subscriber) {
                try {
                    ftpClient = new FTPClient();
                    ftpClient.connect(versionBean.getDownloadIP(), 21);
                    if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
                        ftpClient.disconnect();
                    }
                    String userName = "anonymous";
                    // The password is built from the machine id and the version code received by
                    // checkNewVersion, so a check must have completed before a download.
                    String passWord = RegisterManage.GetInstance(context).getMachineID()
                            + "." + versionBean.getVersionCode();
                    ftpClient.login(userName, passWord);
                    if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
                        ftpClient.disconnect();
                        subscriber.onError(new IOException("FTP login failed"));
                    } else {
                        // Tries to switch the server to UTF-8; if the server rejects OPTS UTF8,
                        // GBK is used for the control connection instead.
                        String SYSTEM_ENCODING = (FTPReply.isPositiveCompletion(ftpClient
                                .sendCommand("OPTS UTF8", "ON")) ? "UTF-8" : "GBK");
                        ftpClient.setControlEncoding(SYSTEM_ENCODING);
                        FTPClientConfig ftpClientConfig = new FTPClientConfig(ftpClient
                                .getSystemType().split(" ")[0]);
                        ftpClientConfig.setServerLanguageCode("zh");
                        ftpClient.configure(ftpClientConfig);
                        // Passive mode and binary type are set so the package bytes arrive without
                        // ASCII line-ending translation.
                        ftpClient.enterLocalPassiveMode();
                        ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
                        subscriber.onNext(ftpClient);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "call: " + e.getMessage());
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * 取消下载
     */
    public void cancelDownload() {
        // Disconnecting makes the blocking read in startDlPkg throw. That error is logged, the map
        // returns false, and because isCancel is set, onNext reports onCancelDownload instead of
        // an error.
        try {
            if (ftpClient != null) {
                ftpClient.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        isCancel = true;
    }

    /**
     * 检查版本信息
     */
    public void queryNewVersion() {
        // Requests are ignored while a check or a download is running.
        if (isChecking || isDownloading) {
            return;
        }
        isChecking = true;
        // Resets hasChange so the reply to this request can report a result again.
        hasChange = false;
        String productID = "0099";
        String sysVersion = getCurrentVersion();
        double longitude = ProgramConfigWrapper.GetInstance(null).getLastLongitude();
        double latitude = ProgramConfigWrapper.GetInstance(null).getLastLatitude();
        String countryCode = "";
        String appVersion = "";
        onlineRegisterCode.OnlineRegister(productID, sysVersion, latitude, longitude, countryCode, appVersion);
    }

    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }


    /**
     * 下载升级包
     */
    public void startDlPkg() {
        // Refused while a check or download is running; isDownloading is only set once the
        // subscription starts.
        if (isDownloading || isChecking) {
            return;
        }
        // The transfer runs inside map on an IO thread and returns true only after the whole file
        // has been copied. The result is delivered on the main thread.
        createFtpClient().map(new Func1<FTPClient, Boolean>() {
            @Override
            public Boolean call(FTPClient ftpClient) {
                FTPFile[] ftpFiles;
                // With product "P" and version "2.1.5.P", getLatestSysDate returns "5", so the
                // folder is "/updates/P/5/".
                String syncDir = "/updates/" + UpdateConfig.getAppProduct() + "/" + getLatestSysDate() + "/";
                try {
                    ftpFiles = ftpClient.listFiles(syncDir);
                    if (ftpFiles.length == 0 && updateListener != null) {
                        updateListener.onError(MSG_DOWN_ERROR);
                        return false;
                    }
                    // Only the first listed entry is downloaded, and its listed size is the total
                    // used for progress.
                    long fileTotalSize = ftpFiles[0].getSize();
                    long current = 0L;
                    String downLoadFilePath = FileManage.GetInstance().GetTempDirectory() + "/" + ftpFiles[0].getName();
                    File file = new File(downLoadFilePath);
                    // The install path is stored before the transfer so the listener can open the
                    // file on the success callback.
                    versionBean.setInstallPath(downLoadFilePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    int step = 0; // 步进
                    InputStream in = null;
                    FileOutputStream outputStream = null;
                    try {
                        in = ftpClient.retrieveFileStream(syncDir + ftpFiles[0].getName());
                        outputStream = new FileOutputStream(FileManage.GetInstance().GetTempDirectory()
                                + "/" + ftpFiles[0].getName(), false);
                        // A 3 MiB buffer is used. Progress is sent every 20 reads, not every fixed
                        // number of bytes, because a read can return fewer bytes than the buffer
                        // holds, and it is skipped once the download is cancelled.
                        byte[] bytes = new byte[1024 * 1024 * 3];
                        int read;
                        while ((read = in.read(bytes)) != -1) {
                            outputStream.write(bytes, 0, read);
                            current += read;
                            step++;
                            if (step == 20) {
                                step = 0;
                                if (!isCancel && updateListener != null) {
                                    updateListener.onDownload(false, fileTotalSize, current);
                                }
                            }
                        }
                        outputStream.flush();
                        // True is returned only after a complete copy and flush; the finally
                        // blocks still close the streams and the connection.
                        return true;
                    } catch (IOException e) {
                        Log.e(TAG, e.toString());
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Failures outside the stream copy, such as listing errors, report a download
                    // error straight from the IO thread and return false.
                    Log.e(TAG, "call: " + e.getMessage());
                    if (updateListener != null) {
                        updateListener.onError(MSG_DOWN_ERROR);
                    }
                    return false;
                } finally {
                    // Logs out and disconnects on every path where the connection is still open.
                    if (ftpClient.isConnected()) {
                        try {
                            ftpClient.logout();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            ftpClient.disconnect();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return false;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onStart() {
                        isCancel = false;
                        isDownloading = true;
                        if (updateListener != null) {
                            updateListener.onStartDownload();
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Receives errors emitted by createFtpClient, such as a rejected login or
                        // a failed connection.
                        Log.e(TAG, "onError" + e.toString());
                        isDownloading = false;
                        if (updateListener != null) {
                            updateListener.onError(MSG_DOWN_ERROR);
                        }
                    }

                    @Override
                    public void onNext(Boolean integer) {
                        // onCompleted does nothing, so isDownloading is cleared here. A completed,
                        // uncancelled copy reports success as (100, 100); a cancellation reports
                        // onCancelDownload; anything else reports a download error.
                        isDownloading = false;
                        if (integer && !isCancel) {
                            if (updateListener != null) {
                                updateListener.onDownload(true, 100, 100);
                            }
                        } else if (isCancel && updateListener != null) {
                            updateListener.onCancelDownload();
                        } else if (updateListener != null) {
                            updateListener.onError(MSG_DOWN_ERROR);
                        }
                    }
                });

    }

    /**
     * 获取当前版本
     */
    private String getCurrentVersion() {
        // Builds the same "version.product" form that checkNewVersion compares against the
        // server's version.
        return UpdateConfig.getAppVersion(context) + "." + UpdateConfig.getAppProduct();
    }

    /**
     * 最新升级包最后生成日期
     */
    private String getLatestSysDate() {
        String version = versionBean.getVersionCode();
        String[] vers = version.split("\\.");
        String date = "";
        // Returns the third dot-separated part only when there are at least four parts: "2.1.5.P"
        // gives "5", while "2.1.5" gives "".
        if (vers.length > 3) {
            date = vers[2];
        }
        return date;
    }

    /**
     * Progress calls to onDownload and the errors raised inside the transfer run on the IO thread.
     * onStartDownload runs on the thread that called startDlPkg, and the final download result
     * runs on the main thread.
     */
    public interface UpdateListener {
        /**
         * 查询最新版本的时回调
         */
        void onNewVersion(boolean hasNewVersion, String version, String note);

        /**
         * 下载完毕的时回调
         */
        void onDownload(boolean success, long total, long cur);

        /**
         * 出现异常的时候回调
         */
        void onError(int errorCode);

        /**
         * 取消下载
         */
        void onCancelDownload();

        /**
         * Called once for each startDlPkg subscription, before the connection is made.
         */
        void onStartDownload();
    }
}
