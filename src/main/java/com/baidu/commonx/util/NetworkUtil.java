/*
 * Answers connectivity questions from the active network, treating a missing connectivity service
 * or no active network as no network.
 */
package com.baidu.commonx.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtil {

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * 当前是否有已连接的网络
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // An active network that is still connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * 当前网络的类型名，如 "WIFI"、"MOBILE"；没有网络时为 "NONE"，不会返回null
     */
    public static String getNetworkTypeStr(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A null network info and a null type name both give NONE.
        return info == null || info.getTypeName() == null ? "NONE" : info.getTypeName();
    }
}
