/*
 * Starts a client-update download from the extras of the intent that started this Android service,
 * and turns download broadcasts into status-bar notifications. onCreate registers one receiver for
 * three broadcast actions. onStartCommand hands each non-null intent to startDownload, which
 * passes the stored ClientUpdateInfo to ClientUpdater. The receiver sorts each Download by what
 * its source key contains and records it in the matching field pair. For this app's own package it
 * shows progress, completion or pause notices. Notifications are keyed by the hashCode of fixed
 * strings or of the download URL.
 */
package com.baidu.zuowen.ui.notifycation;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.baidu.clientupdate.ClientUpdater;
import com.baidu.clientupdate.appinfo.ClientUpdateInfo;
import com.baidu.clientupdate.appinfo.RecommandAppInfo;
import com.baidu.clientupdate.download.Download;
import com.baidu.clientupdate.download.DownloadState;
import com.baidu.zuowen.R;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.utils.Utils;

import java.io.File;
import java.util.HashMap;

public class VersionUpdateDownloadSerice extends Service {
	/**
	 * The progress notification is posted under this string's hashCode. The string is also the key
	 * in notifications, so later progress updates reuse the same Notification object.
	 */
	private static final String NOTIFICATION_PROGRESS = "notification_progress";
	/**
	 * cancelAllNotification and sendUpdateNotification cancel the id formed by this string's
	 * hashCode.
	 */
	private static final String NOTIFICATION_PAUSE_FAIL = "notification_pause_fail";
	/**
	 * Holds the progress notification, so only the first progress broadcast builds a new
	 * Notification.
	 */
	private HashMap<String, Notification> notifications = new HashMap<String, Notification>();

	/**
	 * Checked with contains against a download's source key, but only after the appsearch and
	 * own-package checks have failed.
	 */
	private String recommandPackageName = "";
	private static final String TAG = "VersionUpdateDownloadSerice";

	private Download appsearchDownload;
	private Download clientDownload;
	private Download recommandDownload;
	/**
	 * Each id stays -1 until a status broadcast for that source arrives, and then holds
	 * download.mId.
	 */
	private long appsearchId = -1;
	private long recommandId = -1;
	private long clientId = -1;

	/**
	 * Read from the start intent's extras in startDownload.
	 */
	private ClientUpdateInfo clientInfo;
	private RecommandAppInfo recommandInfo;

	/**
	 * 通知状态　
	 * false 展示　
	 * true 隐藏
	 */
	private boolean mHideNotify;

	/**
	 * Set to this in onCreate. cancelAllNotification and sendUpdateNotification reach system
	 * services through it, so they need onCreate to have run.
	 */
	private Context mContext;

	/**
	 * The receiver filter is built from these three actions in onCreate.
	 */
	public static final String BROADCAST_CLIENTUPDATE_PROGRESS_CHANGE = "com.baidu.clientupdate.download.PROGRESS_CHANGE";
	public static final String BROADCAST_CLIENTUPDATE_STATUS_CHANGE = "com.baidu.clientupdate.download.STATUS_CHANGE";
	public static final String BROADCAST_CLIENTUPDATE_STATUS_MERGE = "com.baidu.clientupdate.download.STATUS_MERGE";

	/**
	 * 取消所有的通知栏
	 */
	public void cancelAllNotification() {
		// Clears only the two fixed ids; notices posted under a URL's hashCode stay.
		NotificationManager nm = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(NOTIFICATION_PAUSE_FAIL.hashCode());
		nm.cancel(NOTIFICATION_PROGRESS.hashCode());
	}

	/**
	 * 发送Notification通知，下载完成跳转
	 * 
	 * @param url
	 * @param filePath
	 * @param fileName
	 */
	private void sendLoadNotification(String url, String filePath,
			String fileName) {
		try {

			// Removes the ongoing progress notice before the completion notice goes up.
			cancelAllNotification();
			String fileAbsPath = filePath + File.separator + fileName;
			// A null MIME type means no viewer intent can be built for the file.
			String mimeType = Utils.getMimeType(fileAbsPath);
			PendingIntent mPendingIntent;

			if (mimeType != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse("file://" + fileAbsPath),
						mimeType);
				if (fileAbsPath.endsWith("apk")) {
				}
				mPendingIntent = PendingIntent
						.getActivity(this, 0, intent, 0);
			} else {
				// Without a type, tapping sends a plain intent with no extras back to this service
				// instead of opening the file.
				Intent intent = new Intent(this, VersionUpdateDownloadSerice.class);
				mPendingIntent = PendingIntent
						.getService(this, 0, intent, 0);
			}

			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(R.drawable.push_icon,
					"春苗作文宝下载成功", System.currentTimeMillis());

			notification.setLatestEventInfo(this, "春苗作文宝下载成功", fileName,
					mPendingIntent);

			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			// When mHideNotify is true, any notice already shown under this URL's id is removed
			// instead of posted.
			if (!mHideNotify) {
				// Keying by the URL's hashCode gives each URL its own completion notice, apart
				// from the fixed progress id.
				notificationManager.notify(url.hashCode(), notification);
			} else {
				notificationManager.cancel(url.hashCode());
			}
		} catch (Exception e) {
			// Any failure while building or posting is only logged, so the receiver carries on.
			LogUtil.e(TAG, e.toString());
		}
	}

	/**
	 * 发送下载失败Notification通知
	 * 
	 * @param url
	 * @param filename
	 * @param errorCode
	 * @param failed
	 */
	private void sendFailedNotification(String url, String filename,
			int errorCode, String failed) {
		try {
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(
					android.R.drawable.stat_notify_error, "春苗家长下载失败",
					System.currentTimeMillis());
			// The title joins filename, fixed text and the reason the receiver passes in.
			notification.setLatestEventInfo(this, filename + "春苗家长下载失败"
					+ failed, filename, null);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// Tapping the notice restarts this service through onStartCommand.
			notification.contentIntent = PendingIntent.getService(this, 0,
					new Intent(this, VersionUpdateDownloadSerice.class), 0);

			if (!mHideNotify) {
				// Uses the same URL-based id as sendLoadNotification, so a failure notice for a
				// URL replaces that URL's completion notice.
				mNotificationManager.notify(url.hashCode(), notification);
			} else {
				mNotificationManager.cancel(url.hashCode());
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
		}
	}

	/**
	 * 发送更新Notification通知
	 * 
	 * @param filename
	 * @param progress
	 */
	private void sendUpdateNotification(String filename, int progress) {
		try {
			NotificationManager nm = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Removes the pause/fail id before the progress notice is shown again.
			nm.cancel(NOTIFICATION_PAUSE_FAIL.hashCode());

			Notification notification = notifications
					.get(NOTIFICATION_PROGRESS);
			if (notification == null) {
				notification = new Notification(
						android.R.drawable.stat_sys_download, mContext
								.getResources().getString(R.string.downloading)
								+ filename, System.currentTimeMillis());
			}
			notification.tickerText = mContext.getResources().getString(
					R.string.downloading)
					+ filename;
			RemoteViews view = new RemoteViews(mContext.getPackageName(),
					R.layout.download_notification);
			// The maximum is 100, so progress is read as a percent: 42 fills the bar to 42/100,
			// and tv_progress shows "42%".
			view.setProgressBar(R.id.fragment_download_toast_progress, 100,
					progress, false);
			view.setTextViewText(R.id.fragment_download_toast_title, mContext
					.getResources().getString(R.string.downloading) + filename);
			view.setTextViewText(R.id.tv_progress, progress + "%");
			view.setViewVisibility(R.id.fragment_download_toast_cancel,
					View.GONE);

			notification.contentView = view;
			// Assigning replaces any earlier flags and leaves only ongoing. The user cannot swipe
			// the notice away, and it stays until cancelAllNotification or the cancel at the start
			// of this method removes it.
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			notification.contentIntent = PendingIntent.getService(this, 0,
					new Intent(this, VersionUpdateDownloadSerice.class), 0);
			// Stored for reuse on the next progress broadcast.
			notifications.put(NOTIFICATION_PROGRESS, notification);
			nm.notify(NOTIFICATION_PROGRESS.hashCode(), notification);
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
		}
	}

	/**
	 * Returning null makes the service start-only, with no binding.
	 */
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
		mContext = this;
		// mFilter and mReceiver are field initializers and run before onCreate, so both exist
		// here.
		mFilter.addAction(BROADCAST_CLIENTUPDATE_PROGRESS_CHANGE);
		mFilter.addAction(BROADCAST_CLIENTUPDATE_STATUS_CHANGE);
		mFilter.addAction(BROADCAST_CLIENTUPDATE_STATUS_MERGE);
		registerReceiver(mReceiver, mFilter);
	}

	private IntentFilter mFilter = new IntentFilter();
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {

			try {
				// Read before the action check so every branch can use it. A broadcast without
				// this extra throws on first use, and the catch at the end swallows it.
				Download download = (Download) intent
						.getSerializableExtra("download");

				if (BROADCAST_CLIENTUPDATE_PROGRESS_CHANGE.equals(intent
						.getAction())) {
					// A missing progress extra counts as 0.
					int progress = intent.getIntExtra("progress", 0);
					LogUtil.e(TAG, "progress :" + progress);

					// Order matters: the appsearch check comes first, then this app's package,
					// then recommandPackageName. Only the own-package case updates the progress
					// notice.
					if (download.mSourceKey.contains("com.baidu.appsearch")) {
					} else if (download.mSourceKey
							.contains(getApplicationContext().getPackageName())) {
						sendUpdateNotification(download.mFileName, progress);
					} else if (download.mSourceKey
							.contains(recommandPackageName)) {
					}
				} else if (BROADCAST_CLIENTUPDATE_STATUS_CHANGE.equals(intent
						.getAction())) {

					LogUtil.d(TAG, "download: " + download.toString());
					// On FINISH the download is recorded. Only a download from this app's package
					// also gets a completion notice that opens the saved file.
					if (DownloadState.FINISH == download.getState()) {

						if (download.mSourceKey.contains("com.baidu.appsearch")) {
							appsearchDownload = download;
							appsearchId = download.mId;
						} else if (download.mSourceKey
								.contains(getApplicationContext()
										.getPackageName())) {
							clientDownload = download;
							clientId = download.mId;
							sendLoadNotification(download.mUrl,
									download.mSavedPath, download.mFileName);
						} else if (download.mSourceKey
								.contains(recommandPackageName)) {
							recommandDownload = download;
							recommandId = download.mId;
						}
					} else if (DownloadState.DOWNLOADING == download.getState()) {
						if (download.mSourceKey.contains("com.baidu.appsearch")) {
							appsearchDownload = download;
							appsearchId = download.mId;
						} else if (download.mSourceKey
								.contains(getApplicationContext()
										.getPackageName())) {
							clientDownload = download;
							clientId = download.mId;
						} else if (download.mSourceKey
								.contains(recommandPackageName)) {
							recommandDownload = download;
							recommandId = download.mId;
						}

					} else if (DownloadState.PAUSE == download.getState()) {

						if (download.mSourceKey.contains("com.baidu.appsearch")) {
							appsearchDownload = download;
							appsearchId = download.mId;
						} else if (download.mSourceKey
								.contains(getApplicationContext()
										.getPackageName())) {
							clientDownload = download;
							clientId = download.mId;
							// A paused own-package download is shown with the failure notice, with
							// "暂停下载" as the reason.
							sendFailedNotification(download.mUrl,
									download.mFileName, 0, "暂停下载");
						} else if (download.mSourceKey
								.contains(recommandPackageName)) {
							recommandDownload = download;
							recommandId = download.mId;
						}

					} else if (DownloadState.CANCEL == download.getState()) {
						// CANCEL is handled for any source key. It clears the fixed ids, posts a
						// failure notice under the URL's id and shows a toast.
						cancelAllNotification();
						sendFailedNotification(download.mUrl,
								download.mFileName, 0, "取消下载");
						LogUtil.d(TAG, "cancel download: " + download.toString());
						Toast.makeText(getApplicationContext(),
								download.mFileName + ": 已删除",
								Toast.LENGTH_LONG).show();
					}
				} else if (BROADCAST_CLIENTUPDATE_STATUS_MERGE.equals(intent
						.getAction())) {
					LogUtil.d(TAG, "download: " + download.toString());
					LogUtil.d(TAG,
							"DownloadState >>>  " + download.getState());
					// Patch-merge start and end are only logged.
					if (DownloadState.MEAGESTART == download.getState()) {
						LogUtil.d(download.mFileName + "合并patch包开始");
					} else if (DownloadState.MEAGEEND == download.getState()) {
						LogUtil.d(download.mFileName + "合并patch包结束");
					}
				}

			} catch (Throwable e) {
			}
		}
	};

	public void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			// Undoes the registration made in onCreate.
			unregisterReceiver(mReceiver);
		}
	}

	public int onStartCommand(Intent intent, int flags, int startId) {

		LogUtil.d(TAG, "ServiceDownload onStartCommand: ");
		if (intent != null) {
			startDownload(intent);
		}
		// Returns Service's default start mode.
		return super.onStartCommand(intent, flags, startId);
	}

	private void startDownload(Intent intent) {

		if (intent != null) {

			try {
				// A missing extra yields null. A wrong type throws, and the catch below ignores
				// it, leaving that field and the ones after it unchanged.
				clientInfo = (ClientUpdateInfo) intent
						.getSerializableExtra("ClientUpdateInfo");
				recommandInfo = (RecommandAppInfo) intent
						.getSerializableExtra("RecommandAppInfo");
			} catch (Throwable e) {
			}

			// Runs even if reading the extras failed, using whatever clientInfo holds at that
			// point.
			ClientUpdater.getInstance(getApplicationContext()).startDownload(
					clientInfo, null, null);
		}

	}

}
