/*
 * Posts and removes the app's single ongoing status-bar notification, which shows a title and
 * artist in the notify layout and opens Home when tapped.
 */
package com.fenreren.jilisten.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.fenreren.jilisten.Home;
import com.fenreren.jilisten.R;

public class NotifyService {

	private NotificationManager notificationManager;
	private Context context;

	public NotifyService(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void notifyAction(String title,String artist) {
		Notification notification = new Notification(R.drawable.ic_launcher, "用示例工作室聆听生活", System.currentTimeMillis());
		RemoteViews rv = new RemoteViews(context.getPackageName(),R.layout.notify);
		notification.contentView = rv;
		// FLAG_NO_CLEAR keeps clear-all from dismissing the notification; it goes away through
		// cancelNotify.
		notification.flags = Notification.FLAG_NO_CLEAR;
		Intent intent = new Intent();
		intent.setClass(context, Home.class);
		// The nid extra carries the notification id 100 to Home.
		intent.putExtra("nid", 100);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, 0);
		notification.contentIntent = contentIntent;
		notification.contentView.setTextViewText(R.id.title, title);
		notification.contentView.setTextViewText(R.id.desc, artist);
		// Always id 100, so each call replaces the previous notification rather than adding one,
		// and MusicService's cancelNotify(100) on exit removes it.
		notificationManager.notify(100, notification);
	}

	public void cancelNotify(int nid) {
		notificationManager.cancel(nid);
	}
}
