/*
 * Small stateless helpers over Android services: manifest meta-data lookup, the install channel
 * kept in preferences on first use, the name of the current process, MIME type by file extension,
 * connection type, and a check whether a clock time lies in a daily window.
 */
package com.baidu.zuowen.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.baidu.zuowen.common.PreferenceKeys;
import com.baidu.zuowen.common.utils.AppPreferenceHelper;
import com.baidu.zuowen.common.utils.MarketChannelHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 杂项工具：清单元数据、渠道号、进程名、文件类型、网络类型、免打扰时段。
 */
public class Utils {

    /** 清单里 application 下 meta-data 的值，没有时为 null */
    public static String getMetaValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // String.valueOf turns non-text meta-data, such as an integer 5, into "5"; a missing
            // bundle or key gives null.
            return metaData != null && metaData.get(key) != null ? String.valueOf(metaData.get(key)) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** 首次安装时的渠道号：第一次取当前渠道并记下，以后不变 */
    public static String getTnConfig(Context context) {
        AppPreferenceHelper preference = AppPreferenceHelper.getInstance(context);
        String tn = preference.getString(PreferenceKeys.KEY_TN_CONFIG_VALUE, "");
        // An empty current channel is also stored as empty, so the lookup repeats on later calls
        // until it yields a value.
        if (TextUtils.isEmpty(tn)) {
            tn = gerCurrentTnConfig(context);
            preference.putString(PreferenceKeys.KEY_TN_CONFIG_VALUE, tn);
        }
        return tn;
    }

    /** 当前安装包的渠道号（assets/channel） */
    public static String gerCurrentTnConfig(Context context) {
        return MarketChannelHelper.getInstance(context.getApplicationContext()).getChannelID();
    }

    public static String getCurrentProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                // Matches this process by pid; the result is null when the system returns no list
                // or no entry matches.
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /** 按扩展名取文件的 MIME 类型，如 apk 为 application/vnd.android.package-archive */
    public static String getMimeType(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        if ("apk".equalsIgnoreCase(extension)) {
            return "application/vnd.android.package-archive";
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
        return type != null ? type : "*/*";
    }

    /** 网络类型：0 无网络，1 Wi-Fi，2 其他（移动网络等） */
    public static int getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any connected network other than Wi-Fi, such as mobile, maps to 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    /**
     * now 的时刻（时:分:秒）是否落在 from 到 to 之间（含两端，格式 HH:mm:ss）；
     * 调用方在此时段内不响提示音。
     */
    public static boolean isStartSoundNotify(Date now, String from, String to) {
        String time = new SimpleDateFormat("HH:mm:ss", Locale.US).format(now);
        // Plain string comparison works because HH:mm:ss is fixed width and zero padded, so
        // 08:30:00 sorts before 22:00:00. The values from and to must use the same padded form,
        // and from must not be later than to for any time to match.
        return time.compareTo(from) >= 0 && time.compareTo(to) <= 0;
    }
}
