/*
 * Posts and removes one status-bar notification identified by the tag "XJ" plus an id, holding its
 * Context only through a weak reference. Callers set the context with setActivity and the icon,
 * title and text with setParam, then call showNotification. Showing again with the same tag and id
 * replaces the earlier notification, and cancelNotification removes it. When the context was never
 * set or has been collected, both methods return without doing anything.
 */
package com.garnovex.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.peldeno.serverlibray.R;

import java.lang.ref.WeakReference;

public class XJNotificationExtend {
    private final String TAG = "XJ";
    private WeakReference<Context> mContextReference;
    private int mTagid = 529;
    private String mTitle = "";
    private String mContent = "";
    /**
     * Zero is not a valid resource id, so setParam has to supply a real drawable before
     * showNotification builds the icons from it.
     */
    private int mIcon = 0;

    public void cancelNotification(){
        if(mContextReference == null || mContextReference.get() == null)
        {
            return;
        }
        NotificationManager  manager = (NotificationManager) mContextReference.get().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(TAG, mTagid);
    }

    public Context getContext(){
        if(mContextReference==null) {
            return null;
        }
        return mContextReference.get();
    }
    public void setActivity(Context activity)
    {
        if(mContextReference!=null) {
            mContextReference.clear();
        }
        mContextReference = new WeakReference<>(activity);
    }

    /**
     * cancelNotification always uses the current id, so a notification shown under the previous id
     * stays visible after the id is changed here.
     */
    public void setActivity(Context activity,int tagid)
    {
        if(mContextReference!=null) {
            mContextReference.clear();
        }
        mContextReference = new WeakReference<>(activity);
        mTagid = tagid;
    }

    public void setParam(int icon,String title,String content){
        mIcon = icon;
        mTitle = title;
        mContent = content;
    }

    public void showNotification()
    {
        if (mContextReference != null && mContextReference.get() != null) {

            NotificationManager  manager = (NotificationManager) mContextReference.get().getSystemService(Context.NOTIFICATION_SERVICE);
            // The intent targets the stored context's own class with MAIN and LAUNCHER, so tapping
            // the notification brings that component forward.
            Intent intent = new Intent(mContextReference.get(), mContextReference.get().getClass());
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Android 12 and later require a mutability flag, hence FLAG_IMMUTABLE. With request
            // code 0 and FLAG_UPDATE_CURRENT, every show reuses and updates one PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivity(mContextReference.get(), 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // Channels exist only from API 26 on. Re-creating "channel_1" on every show is
            // permitted, and the builder below must use the same channel id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                String name = mContextReference.get().getResources().getString(R.string.tserver_name);

                NotificationChannel channel = new NotificationChannel("channel_1", name, NotificationManager.IMPORTANCE_DEFAULT);
                manager.createNotificationChannel(channel);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContextReference.get(), "channel_1");

            builder.setLargeIcon(BitmapFactory.decodeResource(mContextReference.get().getResources(), mIcon))
                    .setSmallIcon(mIcon)  //设置图标
                    .setContentTitle(mTitle)  //设置标题
                    .setContentText(mContent) //消息内容
                    .setWhen(System.currentTimeMillis()) //发送时间
                    .setDefaults(0)  //设置提醒方式
                    .setAutoCancel(true)  //设置为false，点击通知栏，通知栏消息不消失；设置为true，点击通知栏，通知栏消息消失
                    .setOngoing(false)
                    .setContentIntent(pendingIntent);  //点击后的意图


            Notification notification = builder.build();

            manager.notify(TAG, mTagid, notification);
        }


    }




}
