/*
 * Shows an Android status-bar notification built from a NotificationInfo carried in an Intent.
 * handleNotification unpacks the info and takes the normal path: it picks an icon bitmap from a
 * local resource or an async URL download, builds a RemoteViews from the info's title, content,
 * time and tag, attaches it as the Notification's contentView, and hands it to showNotification.
 * showNotification fills in unset defaults and posts through NotificationManager. The image
 * variants (horizontal, vertical, background) follow the same show → notify → build chain and drop
 * to the normal layout when their image is missing or fails to load. All steps mutate the one
 * Notification object held by the info and cache the formatted time on it, and a stored preference
 * limits sound to once per half hour.
 */
package com.baidu.zuowen.ui.notifycation;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.baidu.commonx.base.BitmapUtils;
import com.baidu.commonx.base.bitmap.BitmapDisplayConfig;
import com.baidu.commonx.base.bitmap.callback.BitmapLoadCallBack;
import com.baidu.commonx.base.bitmap.callback.BitmapLoadFrom;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.common.utils.AppPreferenceHelper;

public class NotificationHandler {

    /**
     * The info travels as the "tag_notification" parcelable extra. A missing extra yields null and
     * nothing is shown; any intent that does carry one goes to the normal layout path.
     */
    public static void handleNotification(final Context context, final Intent intent) {
        NotificationInfo notificationInfo = intent.getParcelableExtra("tag_notification");
        if (notificationInfo == null) {
            return;
        }

        showNormalNotification(context, notificationInfo);
    }

    /**
     * The icon bitmap is chosen in order: mIconId, then mIconUrl, then none. With a resource id
     * the notification is posted before this method returns. With a URL it is posted later, from
     * the loader's callback. For example, mIconId 0 and an empty mIconUrl reach the last branch,
     * and the view then falls back to the Notification's own icon.
     */
    private static void showNormalNotification(final Context context, final NotificationInfo notificationInfo) {
        // 如果icon资源存在,先拿本地资源
        if (notificationInfo.mIconId != 0) {
            BitmapDrawable bpd = null;
            try {
                // The cast fails for drawables that are not bitmaps, and getDrawable fails for an
                // unknown id. Both are caught, leaving bpd null, so the notification is still
                // posted without a custom bitmap.
                bpd = (BitmapDrawable) context.getResources().getDrawable(notificationInfo.mIconId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (bpd == null) {
                notifyNormalNotification(context, notificationInfo, null);
            } else {
                notifyNormalNotification(context, notificationInfo, bpd.getBitmap());
            }
        } else if (!TextUtils.isEmpty(notificationInfo.mIconUrl)) {
            // icon资源不存在,则下载url,下载成功后进行display
            BitmapUtils.instance(ZuowenApplication.instance()).display(null,
                    notificationInfo.mIconUrl, new BitmapLoadCallBack<View>() {

                        @Override
                        public void onLoadCompleted(View container, String uri, Bitmap bitmap,
                                                    BitmapDisplayConfig config, BitmapLoadFrom from) {
                            // Both callbacks post the notification, so a failed download still
                            // shows it, only without the remote icon.
                            notifyNormalNotification(context, notificationInfo, bitmap);
                        }

                        @Override
                        public void onLoadFailed(View container, String uri, Drawable drawable) {
                            notifyNormalNotification(context, notificationInfo, null);
                        }

                    });
        } else {
            // 都不存在直接显示
            notifyNormalNotification(context, notificationInfo, null);
        }
    }

    /**
     * Builds the collapsed view and posts it; a null info does nothing. getNormalContentView never
     * returns null, so the null check on its result does not change the outcome here.
     */
    private static void notifyNormalNotification(final Context context, final NotificationInfo notificationInfo,
                                                 final Bitmap iconBmp) {
        if (notificationInfo != null) {
            RemoteViews contentView = getNormalContentView(context, notificationInfo, iconBmp);
            if (contentView != null) {
                // This replaces any contentView already set on the shared Notification object that
                // travels with the info.
                notificationInfo.mNotification.contentView = contentView;

                showNotification(context, notificationInfo);
            }
        }
    }

    /**
     * The title is set even when null, while the description is set only when non-empty, so the
     * layout's own text stays otherwise. mTimeString is computed only when empty and is then
     * stored on the info, so later builds for the same info reuse it.
     */
    private static RemoteViews getNormalContentView(final Context context,
                                                    final NotificationInfo notificationInfo,
                                                    final Bitmap iconBmp) {
        RemoteViews remoteView = new RemoteViews(context.getPackageName(),
                NotificationUIType.NORMAL.getmLayoutId());

        // 标题
        remoteView.setTextViewText(R.id.general_notifition_normal_title, notificationInfo.mTitle);
        // 内容
        if (!TextUtils.isEmpty(notificationInfo.mContentText)) {
            remoteView.setTextViewText(R.id.general_notifition_normal_desc, notificationInfo.mContentText);
        }
        // 时间
        if (TextUtils.isEmpty(notificationInfo.mTimeString)) {
            // when
            if (notificationInfo.mNotification.when > 0) {
                notificationInfo.mTimeString = NotificationUtils
                        .formatTime(notificationInfo.mNotification.when);
            } else {
                notificationInfo.mTimeString = NotificationUtils.formatTime(System.currentTimeMillis());
            }
        }
        remoteView.setTextViewText(R.id.general_notifition_normal_time, notificationInfo.mTimeString);
        // TAG
        if (getNotificationTag(notificationInfo.mTag) != 0) {
            remoteView.setInt(R.id.general_notifition_normal_tag, "setVisibility", View.VISIBLE);
            remoteView.setImageViewResource(R.id.general_notifition_normal_tag,
                    getNotificationTag(notificationInfo.mTag));
        } else {
            remoteView.setInt(R.id.general_notifition_normal_tag, "setVisibility", View.GONE);
        }
        // icon, 使用notification原本icon
        if (iconBmp != null) {
            remoteView.setImageViewBitmap(R.id.general_notifition_normal_icon, iconBmp);
        } else if (notificationInfo.mNotification.icon == 0) {
            remoteView.setImageViewResource(R.id.general_notifition_normal_icon, R.drawable.ic_launcher);
        } else {
            remoteView.setImageViewResource(R.id.general_notifition_normal_icon, notificationInfo.mNotification.icon);
        }

        return remoteView;
    }

    /**
     * This variant needs mIconUrl. An empty URL or a failed load degrades to the normal layout
     * with no bitmap, rather than the horizontal one.
     */
    private static void showNormalImgHorizontalNotification(final Context context,
                                                            final NotificationInfo notificationInfo) {
        if (!TextUtils.isEmpty(notificationInfo.mIconUrl)) {
            BitmapUtils.instance(ZuowenApplication.instance()).display(null,
                    notificationInfo.mIconUrl, new BitmapLoadCallBack<View>() {

                        @Override
                        public void onLoadCompleted(View container, String uri, Bitmap bitmap,
                                                    BitmapDisplayConfig config, BitmapLoadFrom from) {
                            notifyNormalNotificationImgHorizontal(context, notificationInfo, bitmap);
                        }

                        @Override
                        public void onLoadFailed(View container, String uri, Drawable drawable) {
                            notifyNormalNotification(context, notificationInfo, null);
                        }
                    });
        } else {
            notifyNormalNotification(context, notificationInfo, null);
        }
    }

    /**
     * Same flow as notifyNormalNotification, but uses the horizontal image layout for the
     * collapsed view.
     */
    private static void notifyNormalNotificationImgHorizontal(final Context context,
                                                              final NotificationInfo notificationInfo,
                                                              final Bitmap iconBmp) {
        if (notificationInfo != null) {
            RemoteViews contentView = getNormalContentViewImgHorizontal(context,
                    notificationInfo, iconBmp);
            if (contentView != null) {
                notificationInfo.mNotification.contentView = contentView;

                showNotification(context, notificationInfo);
            }
        }
    }

    /**
     * Mirrors getNormalContentView step for step, including caching mTimeString and choosing the
     * icon, but with the horizontal layout's view ids. A change to one builder usually has to be
     * repeated in the others.
     */
    private static RemoteViews getNormalContentViewImgHorizontal(final Context context,
                                                                 final NotificationInfo notificationInfo,
                                                                 final Bitmap iconBmp) {
        RemoteViews remoteView = new RemoteViews(context.getPackageName(),
                NotificationUIType.NORMAL_IMG_HORIZONTAL.getmLayoutId());

        // 标题
        remoteView.setTextViewText(R.id.general_notifition_normal_img_horizontal_title,
                notificationInfo.mTitle);
        // 内容
        if (!TextUtils.isEmpty(notificationInfo.mContentText)) {
            remoteView.setTextViewText(R.id.general_notifition_normal_img_horizontal_desc,
                    notificationInfo.mContentText);
        }
        // 时间
        if (TextUtils.isEmpty(notificationInfo.mTimeString)) {
            // when
            if (notificationInfo.mNotification.when > 0) {
                notificationInfo.mTimeString = NotificationUtils
                        .formatTime(notificationInfo.mNotification.when);
            } else {
                notificationInfo.mTimeString = NotificationUtils.formatTime(System.currentTimeMillis());
            }
        }
        remoteView.setTextViewText(R.id.general_notifition_normal_img_horizontal_time,
                notificationInfo.mTimeString);
        // TAG
        if (getNotificationTag(notificationInfo.mTag) != 0) {
            remoteView.setInt(R.id.general_notifition_normal_img_horizontal_tag, "setVisibility", View.VISIBLE);
            remoteView.setImageViewResource(R.id.general_notifition_normal_img_horizontal_tag,
                    getNotificationTag(notificationInfo.mTag));
        } else {
            remoteView.setInt(R.id.general_notifition_normal_img_horizontal_tag, "setVisibility", View.GONE);
        }

        // icon, 使用notification原本icon
        if (iconBmp != null) {
            remoteView.setImageViewBitmap(R.id.general_notifition_normal_img_horizontal_icon, iconBmp);
        } else if (notificationInfo.mNotification.icon == 0) {
            remoteView.setImageViewResource(R.id.general_notifition_normal_img_horizontal_icon,
                    R.drawable.ic_launcher);
        } else {
            remoteView.setImageViewResource(R.id.general_notifition_normal_img_horizontal_icon,
                    notificationInfo.mNotification.icon);
        }

        return remoteView;
    }

    /**
     * Downloads mBgUrl as a large image. Success builds an expanded view; an empty URL or a failed
     * load shows the normal layout with no bitmap.
     */
    private static void showCustomImgBgNotification(final Context context,
                                                    final NotificationInfo notificationInfo) {

        if (!TextUtils.isEmpty(notificationInfo.mBgUrl)) {
            // 大图
            BitmapUtils.instance(ZuowenApplication.instance()).display(null,
                    notificationInfo.mBgUrl, new BitmapLoadCallBack<View>() {
                        @Override
                        public void onLoadCompleted(View container, String uri, Bitmap bitmap,
                                                    BitmapDisplayConfig config, BitmapLoadFrom from) {
                            notifyCustomImgBgNotification(context, notificationInfo, bitmap);
                        }

                        @Override
                        public void onLoadFailed(View container, String uri, Drawable drawable) {
                            notifyNormalNotification(context, notificationInfo, null);
                        }
                    });
        } else {
            notifyNormalNotification(context, notificationInfo, null);
        }

    }

    /**
     * A loaded bitmap becomes the icon of the horizontal collapsed layout and, from API 16, the
     * background of the expanded view. A null bitmap gives only the normal collapsed view with no
     * expanded view.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void notifyCustomImgBgNotification(final Context context,
                                                      final NotificationInfo notificationInfo,
                                                      final Bitmap bgBmp) {
        if (notificationInfo != null) {
            RemoteViews contentView = null;
            if (bgBmp == null) {
                // 图片显示失败降级为普通通知
                contentView = getNormalContentView(context, notificationInfo, null);
            } else {
                contentView = getNormalContentViewImgHorizontal(context,
                        notificationInfo, bgBmp);
            }
            if (contentView != null) {
                notificationInfo.mNotification.contentView = contentView;
                // jb以上设置bigContentView
                if (bgBmp != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    RemoteViews bigContentView = getCustomImgBgContentView(context,
                            notificationInfo, bgBmp);
                    if (bigContentView != null) {
                        notificationInfo.mNotification.bigContentView = bigContentView;
                    }
                }

                showNotification(context, notificationInfo);
            }
        }
    }

    /**
     * Returns null when there is no bitmap. The title view shows mContentText, not mTitle, and the
     * layout has no description field. The time and tag follow the same caching and hiding rules
     * as the other builders.
     */
    private static RemoteViews getCustomImgBgContentView(final Context context,
                                                         final NotificationInfo notificationInfo,
                                                         final Bitmap bgBmp) {

        RemoteViews remoteView = null;
        if (bgBmp == null) {
            return remoteView;
        }

        remoteView = new RemoteViews(context.getPackageName(),
                NotificationUIType.CUSTOM_IMG_BG
                        .getmLayoutId());
        // 标题
        remoteView.setTextViewText(R.id.general_notifition_custom_img_bg_title,
                notificationInfo.mContentText);
        // 时间
        if (TextUtils.isEmpty(notificationInfo.mTimeString)) {
            // when
            if (notificationInfo.mNotification.when > 0) {
                notificationInfo.mTimeString = NotificationUtils
                        .formatTime(notificationInfo.mNotification.when);
            } else {
                notificationInfo.mTimeString = NotificationUtils
                        .formatTime(System.currentTimeMillis());
            }
        }
        remoteView.setTextViewText(R.id.general_notifition_custom_img_bg_time,
                notificationInfo.mTimeString);
        // TAG
        if (getNotificationTag(notificationInfo.mTag) != 0) {
            remoteView.setInt(R.id.general_notifition_custom_img_bg_tag, "setVisibility", View.VISIBLE);
            remoteView.setImageViewResource(R.id.general_notifition_custom_img_bg_tag,
                    getNotificationTag(notificationInfo.mTag));
        } else {
            remoteView.setInt(R.id.general_notifition_custom_img_bg_tag, "setVisibility", View.GONE);
        }


        if (bgBmp != null) {
            remoteView.setImageViewBitmap(R.id.general_notifition_custom_img_bg_background, bgBmp);
        }

        return remoteView;
    }

    /**
     * Vertical image variant. It loads mIconUrl and, on an empty URL or a failed load, falls back
     * to the normal layout without a bitmap.
     */
    private static void showNormalImgVerticalNotification(final Context context,
                                                          final NotificationInfo notificationInfo) {
        if (!TextUtils.isEmpty(notificationInfo.mIconUrl)) {
            BitmapUtils.instance(ZuowenApplication.instance()).display(null,
                    notificationInfo.mIconUrl, new BitmapLoadCallBack<View>() {
                        @Override
                        public void onLoadCompleted(View container, String uri, Bitmap bitmap,
                                                    BitmapDisplayConfig config, BitmapLoadFrom from) {
                            notifyNormalNotificationImgVertical(context, notificationInfo,
                                    bitmap);
                        }

                        @Override
                        public void onLoadFailed(View container, String uri, Drawable drawable) {
                            notifyNormalNotification(context, notificationInfo, null);
                        }
                    });
        } else {
            notifyNormalNotification(context, notificationInfo, null);
        }
    }

    /**
     * Same flow as notifyNormalNotification, using the vertical image layout as the collapsed
     * view.
     */
    private static void notifyNormalNotificationImgVertical(final Context context,
                                                            final NotificationInfo notificationInfo,
                                                            final Bitmap iconBmp) {
        if (notificationInfo != null) {
            RemoteViews contentView = getNormalContentViewImgVertical(context,
                    notificationInfo, iconBmp);
            if (contentView != null) {
                notificationInfo.mNotification.contentView = contentView;

                showNotification(context, notificationInfo);
            }
        }
    }

    /**
     * Mirrors getNormalContentView with the vertical layout's view ids. The title, description,
     * cached time, tag visibility and icon order are the same.
     */
    private static RemoteViews getNormalContentViewImgVertical(final Context context,
                                                               final NotificationInfo notificationInfo,
                                                               final Bitmap iconBmp) {
        RemoteViews remoteView = new RemoteViews(context.getPackageName(),
                NotificationUIType.NORMAL_IMG_VERTICAL.getmLayoutId());

        // 标题
        remoteView.setTextViewText(R.id.general_notifition_normal_img_vertical_title,
                notificationInfo.mTitle);
        // 内容
        if (!TextUtils.isEmpty(notificationInfo.mContentText)) {
            remoteView.setTextViewText(R.id.general_notifition_normal_img_vertical_desc,
                    notificationInfo.mContentText);
        }
        // 时间
        if (TextUtils.isEmpty(notificationInfo.mTimeString)) {
            // when
            if (notificationInfo.mNotification.when > 0) {
                notificationInfo.mTimeString = NotificationUtils
                        .formatTime(notificationInfo.mNotification.when);
            } else {
                notificationInfo.mTimeString = NotificationUtils.formatTime(System.currentTimeMillis());
            }
        }
        remoteView.setTextViewText(R.id.general_notifition_normal_img_vertical_time,
                notificationInfo.mTimeString);
        // TAG
        if (getNotificationTag(notificationInfo.mTag) != 0) {
            remoteView.setInt(R.id.general_notifition_normal_img_vertical_tag, "setVisibility", View.VISIBLE);
            remoteView.setImageViewResource(R.id.general_notifition_normal_img_vertical_tag,
                    getNotificationTag(notificationInfo.mTag));
        } else {
            remoteView.setInt(R.id.general_notifition_normal_img_vertical_tag, "setVisibility", View.GONE);
        }
        // icon, 使用notification原本icon
        if (iconBmp != null) {
            remoteView.setImageViewBitmap(R.id.general_notifition_normal_img_vertical_icon, iconBmp);
        } else if (notificationInfo.mNotification.icon == 0) {
            remoteView.setImageViewResource(R.id.general_notifition_normal_img_vertical_icon,
                    R.drawable.ic_launcher);
        } else {
            remoteView.setImageViewResource(R.id.general_notifition_normal_img_vertical_icon,
                    notificationInfo.mNotification.icon);
        }

        return remoteView;
    }

    /**
     * Fills in only the fields left at zero or empty, so values the sender set are kept, then
     * posts the notification under mId.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void showNotification(final Context context, final NotificationInfo notificationInfo) {
        if (notificationInfo == null || notificationInfo.mNotification == null) {
            return;
        }
        Notification notification = notificationInfo.mNotification;

        // The status bar needs a small icon, so zero falls back to the launcher icon.
        if (notification.icon == 0) {
            notification.icon = R.drawable.ic_launcher;
        }

        // The ticker defaults to the title only when a title exists and no ticker was given.
        if (!TextUtils.isEmpty(notificationInfo.mTitle)
                && TextUtils.isEmpty(notification.tickerText)) {
            notification.tickerText = notificationInfo.mTitle;
        }

        if (notification.when == 0) {
            notification.when = System.currentTimeMillis();
        }

        // Auto-cancel is added only when flags is exactly 0. Any flag set by the sender leaves
        // auto-cancel off.
        if (notification.flags == 0) {
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        }

        // Sound is considered only when the sender left defaults at 0. The last sound time is
        // stored in milliseconds as a string, and the default "0" means the first notification
        // plays sound. Example: sound at time T, a new notification at T+10 min stays silent, and
        // one at T+31 min plays and stores the new time.
        if (notification.defaults == 0) {
            String time = AppPreferenceHelper.getInstance(context).getString(
                    "notification_sound_time", "0");
            long lastTime = Long.parseLong(time);
            long currentTime = System.currentTimeMillis();
            // 如果上次有声音是在半个小时以内则不在有声音
            if (currentTime > lastTime + 30 * 60 * 1000) {
                AppPreferenceHelper.getInstance(context).putString(
                        "notification_sound_time", "" + currentTime);
                notification.defaults = Notification.DEFAULT_SOUND;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The priority field exists only from API 16. PRIORITY_MAX asks the system to rank
            // this notification above lower-priority ones.
            notification.priority = Notification.PRIORITY_MAX;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        // mId is the notification id. Posting again with the same id, including the default 0,
        // replaces the earlier notification instead of adding a new one.
        notificationManager.notify(notificationInfo.mId, notification);
    }

    /**
     * Maps a tag string to a drawable id, where 0 means no tag image; it returns 0 for any input.
     */
    private static int getNotificationTag(String tag) {
        return 0;
    }

}
