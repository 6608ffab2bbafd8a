/*
 * Posts and cancels one status-bar notification under a fixed tag and id. setInfo stores the icon,
 * title and text, and setContext stores a weak reference to the context. show and cancel2 do
 * nothing when no context was set or the context has been collected. Because the tag and id never
 * change, each show replaces the notification posted before it.
 */
package com.zallerel.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

public class NotificationHelper {
	private final String tag = "XJ";
	private int icon;
	private int notificationId = 529;
	private String title = "";
	private String text = "";
	private WeakReference<Context> contextRef;

	public void show() {
		if (contextRef == null || contextRef.get() == null) {
			return;
		}
		NotificationManager manager = (NotificationManager) contextRef.get().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification.icon = icon;
		notification.when = System.currentTimeMillis();
		// Flags combine ongoing, auto-cancel on tap and the lights request.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		// The intent targets the context's own class as a launcher entry, so tapping it opens that
		// class.
		Intent intent = new Intent(contextRef.get(), contextRef.get().getClass());
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates it on every
		// show.
		PendingIntent pendingIntent = PendingIntent.getActivity(contextRef.get(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(contextRef.get(), title, text, pendingIntent);
		manager.notify(tag, notificationId, notification);
	}

	public void setInfo(int iconResId, String ticker, String message) {
		this.icon = iconResId;
		this.title = ticker;
		this.text = message;
	}

	public void setContext(Context context) {
		if (contextRef != null) {
			// Clearing the old reference first means a replaced context is no longer reachable
			// through this helper.
			contextRef.clear();
		}
		this.contextRef = new WeakReference<Context>(context);
	}

	public void cancel2() {
		if(contextRef != null && contextRef.get()!=null){
		((NotificationManager) contextRef.get().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(tag, notificationId);
		}
	}
}
