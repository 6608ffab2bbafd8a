/*
 * Shows update events to the user: a new-version prompt, download progress in one notification,
 * and the package installer once the download finishes. The constructor creates one notification
 * builder and manager, which every callback shares. onStartDownload posts the notification,
 * onDownload updates it, and onCancelDownload, a download error or a successful onDownload removes
 * it. The dialog's confirm button starts UpdateService, and the installer opens the path that
 * VersionBean holds.
 */
package com.garnovex.update;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.peldeno.serverlibray.R;

import java.io.File;

/**
 * <p>自定义更新的监听器</p>
 */
public class TotalStationUpdateListener implements UpdateHelp.UpdateListener {
    /**
     * One notification id is used by every notify and cancel call, so each progress update
     * replaces the same entry instead of adding a new one.
     */
    private static final int NOTIFY_ID = 1314;
    private final NotificationCompat.Builder builder;
    private final NotificationManager manager;
    private final Context context;
    /**
     * Bound to the main looper so onNewVersion can build the dialog on the main thread, whichever
     * thread delivers the callback.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the dialog that is showing, so a later prompt can close it first; both buttons set it
     * back to null.
     */
    private Dialog newVersionDialog;


    public TotalStationUpdateListener(Context context) {
        this.context = context;
        String name = context.getResources().getString(R.string.tserver_name);
        //创建通知管理
        String id = "channel_1";//自定义任意值
        builder = new NotificationCompat.Builder(context, id);
        builder.setSmallIcon(R.drawable.app_logo);
        builder.setContentTitle("TServer");
        builder.setContentText("0%");
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8.0 on, a notification is only shown if its builder's channel id matches a
        // registered channel, so the channel is created here under the same id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(id, name,
                    NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }

    }

    /**
     * Opens the system package installer for the downloaded file. It returns without doing
     * anything when the context is null or the file does not exist, and it only logs exceptions
     * from building the Uri or starting the activity.
     */
    private void showInstallApkUI(String apkFilePath) {
        if (context == null) {
            return;
        }
        File file = new File(apkFilePath);
        if (!file.exists()) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Starting an activity from a context that is not an Activity requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri uri;
        try {
            // Below API 24 a plain file Uri is used. From API 24 on, passing a file Uri to another
            // app fails, so a FileProvider content Uri with a temporary read grant is used
            // instead.
            if (Build.VERSION.SDK_INT < 24) {
                uri = Uri.fromFile(file);
            } else {
                uri = FileProvider.getUriForFile(context, "com.garnovex.totalStationServer.fileprovider", file);
                // 给目标应用一个临时授权
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("StringFormatInvalid")
    private void showNewVersionDialog(String version, String versionNote) {
        // Dismisses any visible prompt so repeated onNewVersion calls leave only one dialog on
        // screen.
        if (newVersionDialog != null && newVersionDialog.isShowing()) {
            //关闭
            newVersionDialog.dismiss();
            newVersionDialog = null;
        }
        // Both full-width and ASCII semicolons become line breaks, so "a;b；c" shows as three
        // lines.
        versionNote = versionNote.replace("；", "\n");
        versionNote = versionNote.replace(";", "\n");

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Removes the "." + product suffix for the title: with product "P", "2.1.5.P" shows as
        // "2.1.5".
        String dlVersion = version.replace("." + UpdateConfig.getAppProduct(), "");

        builder.setTitle(String.format(context.getString(R.string.setting_item_check_update_content_success), dlVersion));

        builder.setMessage(versionNote);
        builder.setPositiveButton(context.getString(R.string.setting_item_check_update_button_tip),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        newVersionDialog = null;
                        // The download only starts when external storage is mounted; otherwise a
                        // toast explains why it did not start.
                        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            Toast.makeText(context, context.getString(R.string.setting_item_check_update_down_file_failed_of_sd), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, R.string.setting_item_check_update_content_down_ing, Toast.LENGTH_SHORT).show();
                            UpdateService.startDownload(context);
                        }
                    }
                });

        builder.setNegativeButton(context.getString(R.string.setting_item_check_update_button_cancel_tip),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        newVersionDialog = null;
                    }
                });

        newVersionDialog = builder.create();
        newVersionDialog.show();
        // Window attributes are changed after show() so they apply to the dialog's created window:
        // full width, content height, vertically centred.
        Window window = newVersionDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams param = window.getAttributes();
            param.width = WindowManager.LayoutParams.MATCH_PARENT;
            param.height = WindowManager.LayoutParams.WRAP_CONTENT;
            param.gravity = Gravity.CENTER_VERTICAL;
            window.setAttributes(param);
        }
    }

    @Override
    public void onCancelDownload() {
        manager.cancel(NOTIFY_ID);
    }

    @Override
    public void onDownload(boolean success, long total, long cur) {

        // Long arithmetic followed by a clamp to 100; cur 1,500,000 of total 3,000,000 gives 50,
        // and the final success call (100, 100) gives 100.
        int progress = (int) (cur * 100 / total);

        if (progress > 100) {
            progress = 100;
        }
        builder.setProgress(100, progress, false);
        manager.notify(NOTIFY_ID, builder.build());
        builder.setContentText(progress + "%");

        // On success the notification is removed and the installer is opened with the path that
        // UpdateHelp stored before the transfer.
        if (success) {
            // 下载完成
            manager.cancel(NOTIFY_ID);
            showInstallApkUI(VersionBean.getInstance(context).getInstallPath());

        }

    }

    @Override
    public void onError(int errorCode) {
        //出现异常，取消下载
        if (errorCode == UpdateHelp.MSG_DOWN_ERROR) {
            manager.cancel(NOTIFY_ID);
        }
    }

    @Override
    public void onNewVersion(final boolean hasNewVersion, final String version, final String note) {
        // Only positive results reach the UI; "no new version" reports are ignored.
        if (hasNewVersion) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // 显示对话框
                    showNewVersionDialog(version, note);
                }
            });
        }
    }

    @Override
    public void onStartDownload() {
        // Shows the notification at its current state; the bar is then reset to 0 of 100 for the
        // later onDownload builds.
        manager.notify(NOTIFY_ID, builder.build());
        builder.setProgress(100, 0, false);
    }
}
