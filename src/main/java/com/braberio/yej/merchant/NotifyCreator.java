/*
 * Builds and posts status-bar notifications, one static method per push event kind, all called
 * from PushService's message parsing. Each method gets the NotificationManager service and builds
 * an auto-cancelling notification that plays the default sound. Tapping it opens the screen tied
 * to that event, and it is posted under a fixed id. Because every kind has its own id (99 to 104),
 * different kinds can show side by side, while a repeat of the same kind replaces the earlier one.
 */
package com.braberio.yej.merchant;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.braberio.yej.merchant.ui.createorder.VisitTaskActivity;
import com.braberio.yej.merchant.ui.history.HistoryActivity;
import com.braberio.yej.merchant.ui.msg.MsgSysListActivity;
import com.braberio.yej.merchant.ui.receive.ReceiveListActivity;
import com.braberio.yej.merchant.ui.user.CancelHistroyActivity;

public class NotifyCreator {

	/**
	 * The text comes from the caller. It is posted under id 99, so a newer general message
	 * replaces the one already shown.
	 */
	public static void MsgNotify(Context context,String content) {
		// FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take the new intent's
		// extras instead of creating a second one.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(),
				PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification.Builder nb = new Notification.Builder(context);

		nb.setAutoCancel(true).setTicker("来自优e家的新消息")
				.setSmallIcon(R.drawable.ic_app)
				.setContentIntent(contentIntent).setContentTitle("优e家提醒您")
				.setContentText(content);

		// Only sound is requested as a default, with no vibration or lights.
		nb.setDefaults(Notification.DEFAULT_SOUND);
		Notification noti = nb.getNotification();
		manager.notify(99, noti);
	}

	/**
	 * Id 100 is shared with CancelSystemNotify, which removes exactly this notification.
	 */
	public static void SystemNotify(Context context,String content){
		Intent notificationIntent = new Intent(context, MsgSysListActivity.class);
		// NEW_TASK lets the list screen start in its own task when launched from the notification
		// rather than from an existing activity.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder nb = new Notification.Builder(context);
		nb.setAutoCancel(true).setTicker("来自优e家的新消息")
				.setSmallIcon(R.drawable.ic_app)
				.setContentIntent(contentIntent).setContentTitle("优e家提醒您")
				.setContentText(content);

		nb.setDefaults(Notification.DEFAULT_SOUND);
		Notification noti = nb.getNotification();
		manager.notify(100,noti);
	}
	
	/**
	 * Clears only the notification posted by SystemNotify; notifications under the other ids stay.
	 */
	public static void CancelSystemNotify(Context context){
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(100);
	}
	
	/**
	 * The text is fixed and the caller passes no content; the notification is posted under id 101.
	 */
	public static void ReceiveNotify(Context context) {
		Intent notificationIntent = new Intent(context, ReceiveListActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder nb = new Notification.Builder(context);
		nb.setAutoCancel(true).setTicker("来自优e家的新消息")
				.setSmallIcon(R.drawable.ic_app)
				.setContentIntent(contentIntent).setContentTitle("优e家提醒您")
				.setContentText("有新的交付事件需要立即处理");
		nb.setDefaults(Notification.DEFAULT_SOUND);
		Notification noti = nb.getNotification();
		manager.notify(101, noti);
		
	}
	
	/**
	 * Tapping opens the history screen; the notification is posted under id 102.
	 */
	public static void HandOKNotify(Context context) {
		Intent notificationIntent = new Intent(context, HistoryActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder nb = new Notification.Builder(context);
		nb.setAutoCancel(true).setTicker("来自优e家的新消息")
				.setSmallIcon(R.drawable.ic_app)
				.setContentIntent(contentIntent).setContentTitle("优e家提醒您")
				.setContentText("对方已经完成了交付处理");
		nb.setDefaults(Notification.DEFAULT_SOUND);
		Notification noti = nb.getNotification();
		manager.notify(102, noti);
		
	}
	
	/**
	 * Uses id 103, so repeated requests keep a single notification rather than stacking.
	 */
	public static void CustomNotify(Context context){
		Intent notificationIntent = new Intent(context, VisitTaskActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder nb = new Notification.Builder(context);
		nb.setAutoCancel(true).setTicker("来自优e家的新消息")
				.setSmallIcon(R.drawable.ic_app)
				.setContentIntent(contentIntent).setContentTitle("优e家提醒您")
				.setContentText("有顾客需要上门收衣");
		nb.setDefaults(Notification.DEFAULT_SOUND);
		Notification noti = nb.getNotification();
		manager.notify(103, noti);
	}
	
	/**
	 * Uses id 104. PushService calls this for custom messages with two underscores, whether or not
	 * a cancellation record was stored.
	 */
	public static void HandCancelNotify(Context context){
		Intent notificationIntent = new Intent(context, CancelHistroyActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder nb = new Notification.Builder(context);
		nb.setAutoCancel(true).setTicker("来自优e家的新消息")
				.setSmallIcon(R.drawable.ic_app)
				.setContentIntent(contentIntent).setContentTitle("优e家提醒您")
				.setContentText("有顾客取消了收衣请求");
		nb.setDefaults(Notification.DEFAULT_SOUND);
		Notification noti = nb.getNotification();
		manager.notify(104, noti);
	}
	
}
