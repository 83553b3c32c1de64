/*
 * Static helpers that fetch the ConnectivityManager of AppUtil.getApplication() on every call,
 * caching nothing. They report whether a network is connected, whether it is Wi-Fi, a coarse
 * network class label, and the system's default HTTP proxy.
 */
package com.baidu.kspush.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ProxyInfo;
import android.telephony.TelephonyManager;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * 网络状态（用 AppUtil.getApplication() 的 ConnectivityManager）。
 */
public class NetUtil {

    private static ConnectivityManager manager() {
        return (ConnectivityManager) AppUtil.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static NetworkInfo activeNetwork() {
        return manager().getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = activeNetwork();
        // getActiveNetworkInfo returns null when there is no default network, which counts as not
        // connected.
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** 当前网络的类别：WIFI、2G、3G、4G、5G，无网络时为 NONE */
    public static String getMobileNetworkClass() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Mobile subtypes are grouped: the five listed older types map to 2G, LTE to 4G and NR to
        // 5G. Every other subtype, including unknown ones and non-Wi-Fi transports such as
        // Ethernet, falls through to 3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "3G";
        }
    }

    /** 系统设置的 HTTP 代理，没有时为 null */
    public static Proxy getProxy() {
        ProxyInfo proxy = manager().getDefaultProxy();
        // A ProxyInfo without a host, such as one carrying only a PAC URL, is treated as no proxy.
        if (proxy == null || proxy.getHost() == null) {
            return null;
        }
        // createUnresolved leaves the host name to be resolved when the proxy is used, so no DNS
        // lookup happens here.
        return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(proxy.getHost(), proxy.getPort()));
    }
}
