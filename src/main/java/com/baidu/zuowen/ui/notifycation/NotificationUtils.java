/*
 * Holds push type names, a parse-result callback interface and small helpers. formatTime produces
 * the "HH:mm" strings that NotificationHandler shows as the notification time.
 */
package com.baidu.zuowen.ui.notifycation;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.zuowen.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationUtils {
    private static final String TAG = "NotificationUtils";

    public static final String TYPE_DOWNLOAD = "download";
    public static final String TYPE_PUSH_DETAIL = "push_detail";
    public static final String TYPE_PUSH_SYSMSG = "push_sysmsg";

    public static void parsePushJson(final Context context, JSONObject jsonObj, final ParseFinishCallback mCallback)
            throws JSONException, ClassNotFoundException {
    }

    /**
     * Returns 0 for a null or empty id. Any other id, whatever its value, gets the same push_icon
     * drawable.
     */
    private static int getIconRes(final String id) {
        if (TextUtils.isEmpty(id)) {
            return 0;
        }
        return R.drawable.push_icon;
    }

    /**
     * A new formatter is created on each call and uses the default locale and time zone. Only hour
     * and minute are kept, so 14:05 today and 14:05 yesterday both give "14:05". Any exception is
     * printed and returns "".
     */
    public static String formatTime(final long ms) {
        String formatted = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");

            Date date = new Date(ms);
            formatted = format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatted;
    }

    /**
     * Receives the outcome of parsing a push message: onSuccess carries the built
     * NotificationInfo, and onFail carries nothing.
     */
    public interface ParseFinishCallback {
        public void onSuccess(final NotificationInfo notificationInfo);

        public void onFail();
    }

}
