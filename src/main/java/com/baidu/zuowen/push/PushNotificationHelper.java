/*
 * Shows a push message as a status-bar notification and removes it again, using one
 * NotificationManager that is fetched on first use and kept in a static field. notify(Context,
 * PushModel) builds the notification from the app name and the message title. It attaches click
 * and swipe-away broadcasts that carry the message id, then posts the notification under that same
 * id. cancel takes either the model or the raw id, so a shown message can be removed later by its
 * id alone. The builder helpers set the shared look and the sound rule that depends on the time of
 * day.
 */
package com.baidu.zuowen.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.baidu.zuowen.R;

import java.util.Date;

public class PushNotificationHelper implements PushConstants {
    /**
     * Filled on the first notify or cancel call from whichever Context arrives first, then reused
     * for every later call.
     */
    private static NotificationManager mNotificationManager;

    /**
     * 通知栏显示信息
     * @param ctx 上下文
     * @param pushModel 消息
     */
    public static void notify(Context ctx, PushModel pushModel) {
        // A null model is ignored and nothing is posted.
        if (pushModel != null) {
            NotificationCompat.Builder builder =
                    getNotificationBuilder(ctx, ctx.getResources().getString(R.string.app_name), pushModel.title);
            // onclick, intent
            Intent contentIntent = new Intent();
            // 点击发送透传消息
            contentIntent.putExtra("push_extra_id", pushModel.id);
            // PushReceiver.onReceive matches this exact action string to handle a tap, so the two
            // strings must stay identical.
            contentIntent.setAction("push_content_action");
            // The request code comes from PushManager. With FLAG_UPDATE_CURRENT, a matching
            // PendingIntent already held by the system takes these new extras instead of keeping
            // its old ones.
            PendingIntent pContentIntent =
                    PendingIntent.getBroadcast(ctx, PushManager.getInstance()
                            .getLastestRequestCode(ctx), contentIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pContentIntent);
            // 滑动清掉通知
            Intent deleteIntent = new Intent();
            deleteIntent.putExtra("push_extra_id", pushModel.id);
            // PushReceiver.onReceive matches this action to handle a swipe-away, which saves the
            // stored messages.
            deleteIntent.setAction("push_delete_action");
            PendingIntent pDeleteIntent =
                    PendingIntent.getBroadcast(ctx, PushManager.getInstance()
                            .getLastestRequestCode(ctx), deleteIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setDeleteIntent(pDeleteIntent);
            // show notification
            notify(ctx, pushModel.id, builder.getNotification());
        }
    }

    /**
     * 根据推送消息结构体取消通知栏消息
     * @param ctx 上下文
     * @param pushModel 消息
     */
    public static void cancel(Context ctx, PushModel pushModel) {
        if (pushModel != null) {
            cancel(ctx, pushModel.id);
        }
    }
    
    /**
     * Posting under the model id means a later message with the same id replaces the earlier entry
     * instead of adding a second one. Exceptions from the system call are printed and swallowed.
     */
    public static void notify(Context ctx, int notificationId, Notification notification) {
        if (mNotificationManager == null) {
            mNotificationManager = getNotificationManager(ctx);
        }

        try {
            mNotificationManager.notify(notificationId, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消通知
     * @param ctx 上下文
     * @param id id
     */
    public static void cancel(Context ctx, int id) {
        if (mNotificationManager == null) {
            mNotificationManager = getNotificationManager(ctx);
        }

        // Unlike notify, this call does not catch exceptions.
        mNotificationManager.cancel(id);
    }

    /**
     * 获取推送通知builder
     * @param ctx context
     * @return builder
     */
    public static NotificationCompat.Builder getNotificationBuilder(Context ctx) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);

        // When the check against the window 00:00:00 to 05:59:59 returns false, all defaults are
        // applied (sound, vibration and lights). Otherwise the sound is set to null.
        if (!com.baidu.zuowen.utils.Utils.isStartSoundNotify(new Date(System.currentTimeMillis()), "00:00:00", "05:59:59")) {
            builder.setDefaults(Notification.DEFAULT_ALL);
        } else {
            builder.setSound(null);
        }

        // Tapping the notification also removes it from the status bar.
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.push_icon);
        return builder;
    }

    public static NotificationCompat.Builder getNotificationBuilder(Context ctx, String title, String text) {
        NotificationCompat.Builder builder = getNotificationBuilder(ctx);
        builder.setContentTitle(title);
        builder.setContentText(text);
        return builder;
    }

    /**
     * 获取通知管理
     * @param ctx context
     * @return 通知管理
     */
    private static NotificationManager getNotificationManager(Context ctx) {
        return (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
