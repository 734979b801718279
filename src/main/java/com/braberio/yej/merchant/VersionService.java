/*
 * Downloads an APK from a given URL into a cache file and shows the progress in a notification.
 * When the download finishes, the notification changes so that tapping it opens the package
 * installer. StartService passes the URL. onStartCommand creates the file and the notification
 * once and starts updateRunnable on a worker thread. The worker posts progress updates to
 * updateHandler and ends with DOWNLOAD_COMPLETE or DOWNLOAD_FAIL; handling that message updates
 * the notification and stops the service. The file, notification and manager fields are shared
 * between the main thread and the worker.
 */
package com.braberio.yej.merchant;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.braberio.yej.merchant.utils.YFileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VersionService extends Service {
	private NotificationManager updateNotificationManager = null;
	private Notification noti = null;
	private File updateFile = null;
	/**
	 * Keeps a second start command from launching a parallel download in this instance. The
	 * service stops itself after either outcome, so a later start gets a new instance with the
	 * flag false.
	 */
	private boolean downloading = false;
	private int nid = 905;
	private String url;

	public static void StartService(Context context, String url) {
		Intent ie = new Intent(context, VersionService.class);
		ie.putExtra("url", url);
		context.startService(ie);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!downloading && intent != null) {
			downloading = true;
			// The Intent must carry extras, since getExtras is dereferenced directly.
			url = intent.getExtras().getString("url");

			//设置路径
			updateFile = YFileManager.getMerchantCacheFile(System.currentTimeMillis() + ".apk");

			if (updateFile.exists()) {
				updateFile.delete();
			}

			updateNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

			Notification.Builder nb = new Notification.Builder(this);

			// 定义Notification的各种属性
			RemoteViews contentview = new RemoteViews(getPackageName(), R.layout.notify_update);
			contentview.setTextViewText(R.id.txt_notify_title, "开始下载");
			contentview.setProgressBar(R.id.pb, 100, 1, false);
			contentview.setTextViewText(R.id.txt_notify_per, "1%");
			contentview.setTextViewText(R.id.txt_notify_per_size, "");
			nb.setContent(contentview);
			nb.setSmallIcon(R.drawable.ic_app);
			nb.setContentTitle("开始下载-标题");
			nb.setContentText("download");

			noti = nb.getNotification();

			// FLAG_ONGOING_EVENT keeps the notification from being swiped away while the download
			// runs.
			noti.flags = Notification.FLAG_ONGOING_EVENT;

			Toast.makeText(this, "开始下载...", Toast.LENGTH_SHORT).show();

			// Every update uses the same id nid, so each notify replaces this one notification
			// rather than adding another.
			updateNotificationManager.notify(nid, noti);

			// 開始新线程下载文件
			new Thread(new updateRunnable()).start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	// 用来下载apk的线程类
	class updateRunnable implements Runnable {
		public void run() {
			Message message = updateHandler.obtainMessage();
			int currentSize = 0;
			long totalSize = 0;
			int updateTotalSize = 0;
			int downloadCount = 0;

			String updateTotalSizeStr = "0k";

			try {
				URL targetUrl = new URL(url);
				final HttpURLConnection httpConnection = (HttpURLConnection) targetUrl
						.openConnection();
				httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
				if (currentSize > 0) {
					httpConnection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
				}
				httpConnection.setConnectTimeout(10000);
				httpConnection.setReadTimeout(20000);
				// getContentLength returns -1 when the length is unknown. The percentage then
				// stays 0, and formatSize(-1) gives "1k".
				updateTotalSize = httpConnection.getContentLength();
				updateTotalSizeStr = formatSize(updateTotalSize);
				// Only 404 is checked here; other error codes make getInputStream throw, which
				// also lands in the catch block.
				if (httpConnection.getResponseCode() == 404) {
					throw new Exception("fail!");
				}
				try (InputStream is = httpConnection.getInputStream();
						FileOutputStream fos = new FileOutputStream(updateFile, false)) {
					byte buffer[] = new byte[4096];
					int readsize = 0;
					int readcount = 0;
					while ((readsize = is.read(buffer)) > 0) {
						fos.write(buffer, 0, readsize);
						totalSize += readsize;
						// 为了防止频繁的通知导致应用吃紧，百分比有增加才通知一次
						final int pro = updateTotalSize > 0 ? (int) (totalSize * 100 / updateTotalSize) : 0;
						if (readcount == 0 || pro - downloadCount > 0) {
							downloadCount = pro;
							readcount++;
							final String size = String.format("(%s/%s)", formatSize(totalSize),
									updateTotalSizeStr);

							// The RemoteViews are changed on the handler's thread; pro and size
							// are final copies taken at this read.
							updateHandler.post(new Runnable() {
								public void run() {
									RemoteViews contentview = noti.contentView;
									contentview.setTextViewText(R.id.txt_notify_title, "正在下载");
									contentview.setProgressBar(R.id.pb, 100, pro, false);
									contentview.setTextViewText(R.id.txt_notify_per, pro + "%");
									contentview.setTextViewText(R.id.txt_notify_per_size, size);

									updateNotificationManager.notify(nid, noti);
								}
							});
						}
					}
					fos.flush();
				} finally {
					// Disconnects even when reading fails; the streams have already been closed by
					// try-with-resources.
					httpConnection.disconnect();
				}

				message.what = DOWNLOAD_COMPLETE;

			}
			catch (Exception ex) {
				ex.printStackTrace();
				updateHandler.sendEmptyMessage(DOWNLOAD_FAIL);
				message.what = DOWNLOAD_FAIL;
			}

			// what is DOWNLOAD_COMPLETE only if the whole body was written without an exception.
			updateHandler.sendMessage(message);
		}
	}

	private static final int DOWNLOAD_COMPLETE = 0;
	private static final int DOWNLOAD_FAIL = 1;

	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			Uri uri;
			Intent installIntent;

			switch (msg.what) {
			case DOWNLOAD_COMPLETE:

				// 点击安装PendingIntent
				uri = Uri.fromFile(updateFile);
				installIntent = new Intent(Intent.ACTION_VIEW);
				// A file Uri with the package-archive MIME type lets the tap open the installer
				// for the downloaded file.
				installIntent.setDataAndType(uri, "application/vnd.android.package-archive");

				RemoteViews contentview = noti.contentView;
				contentview.setTextViewText(R.id.txt_notify_title, "下载完成,点击安装");
				contentview.setViewVisibility(R.id.pb, View.GONE);
				contentview.setTextViewText(R.id.txt_notify_per, "100%");
				contentview.setTextViewText(R.id.txt_notify_per_size, "");

				// 设置通知点击后激活intent
				noti.contentIntent = PendingIntent.getActivity(VersionService.this, 0,
						installIntent, 0);
				// This replaces the ongoing flag, so the finished notification can be dismissed
				// and is removed when tapped.
				noti.flags = Notification.FLAG_AUTO_CANCEL;
				noti.defaults = Notification.DEFAULT_VIBRATE;

				updateNotificationManager.notify(nid, noti);

				break;
			case DOWNLOAD_FAIL:
				// 通知栏显示下载失败

				contentview = noti.contentView;
				contentview.setTextViewText(R.id.txt_notify_title, "下载失败");
				contentview.setViewVisibility(R.id.pb, View.GONE);
				contentview.setTextViewText(R.id.txt_notify_per, "");
				contentview.setTextViewText(R.id.txt_notify_per_size, "");

				updateNotificationManager.notify(nid, noti);

				break;
			default:
				break;
			}
			// Every message, including unknown ones, ends the service.
			VersionService.this.stopSelf();
		}
	};

	/**
	 * Below 1024 bytes the result is always "1k". Otherwise 1536 gives "1.50k", and 3145728 gives
	 * k = 3072, which is over 1024, so it shows "3.00M". Exactly 1048576 gives k = 1024, which
	 * prints "1024.00k".
	 */
	String formatSize(long size) {
		String s;
		if (size < 1024) {
			s = "1k";
		}
		else {
			double k = size / 1024.0;
			if (k > 1024) {
				k = size / 1048576.0;
				s = String.format("%.2fM", k);
			}
			else {
				s = String.format("%.2fk", k);
			}
		}
		return s;
	}

}
