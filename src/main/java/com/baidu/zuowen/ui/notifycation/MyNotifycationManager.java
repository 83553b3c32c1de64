/*
 * Shows local notifications from a NotificationInfo or from push JSON. Each notification gets an
 * ID from a two-entry table, and the index is stored in preferences, so successive notifications
 * alternate IDs. The info is placed in an Intent extra under TAG_NOTIFICATION and handed to
 * NotificationHandler with the application context. The JSON path parses through NotificationUtils
 * and shows the result only on success.
 */
package com.baidu.zuowen.ui.notifycation;

import android.content.Context;
import android.content.Intent;

import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.common.utils.AppPreferenceHelper;

import org.json.JSONObject;

public class MyNotifycationManager {

	public static final String TAG_NOTIFICATION = "tag_notification";

	private static int[] ID_NOTIFICATION = { 4169875, 4169876 };

	// Cycles through ID_NOTIFICATION, remembering the last used index in preferences
	private static int generateNotificationId(Context context) {

		String id = AppPreferenceHelper.getInstance(context).getString("notification_id_index", "0");

		// Example: with the default "0", the index becomes 1 and the second ID is used. Stored "1"
		// gives 2, which is out of range, so the index resets to 0. A non-numeric stored value
		// makes parseInt throw NumberFormatException.
		int newId = Integer.parseInt(id) + 1;
		if (ID_NOTIFICATION.length <= 0 || newId < 0 || newId >= ID_NOTIFICATION.length) {
			newId = 0;
		}

		AppPreferenceHelper.getInstance(context).putString("notification_id_index", "" + newId);
		return ID_NOTIFICATION[newId];
	}

	public static void showNotification(final Context context, NotificationInfo notificationInfo) {
		if (notificationInfo != null) {

			// Overwrites any ID the caller set. The caller's context is used only for the
			// preference lookup.
			notificationInfo.mId = generateNotificationId(context);

			Intent msg = new Intent();
			msg.putExtra(TAG_NOTIFICATION, notificationInfo);

			NotificationHandler.handleNotification(ZuowenApplication.instance().getApplicationContext(), msg);
		}
	}

	public static void showNotificationWithJson(final Context context, JSONObject data) {

		try {
			// A parse failure reaches onFail, which does nothing. Exceptions thrown here are only
			// printed.
			NotificationUtils.parsePushJson(context, data, new NotificationUtils.ParseFinishCallback() {
				@Override
				public void onSuccess(NotificationInfo notificationInfo) {
					if (notificationInfo != null) {
						showNotification(context, notificationInfo);
					}
				}

				@Override
				public void onFail() {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
