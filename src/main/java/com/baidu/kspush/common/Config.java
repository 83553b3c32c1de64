/*
 * Resolves the long-connection and HTTP server addresses once, in init, and serves them through
 * getters, alongside tunable timing values. Addresses are read from the lcs/lcs.properties asset.
 * They fall back to the built-in defaults when a key is empty or loading fails, and are finally
 * replaced by the kspush.server system property when it is set. Both getters return null until
 * init has run.
 */
package com.baidu.kspush.common;

import android.app.Application;
import android.text.TextUtils;

import java.util.Properties;

public class Config {

    private static CommonLog log = CommonLog.getLog("Config");
    private static String httpHost;
    private static String lcsHost;
    /**
     * 最小checkAlive间隔
     */
    public static long sMinCheckAliveInterval = 60000;
    public static long sNetworkChangeDelay = 5000;
    public static long sMaxCheckAliveInterval = 300000;
    public static long sMinPullInterval = 1000;
    public static long sMinPingInterval = 60000;
    public static String sLcsHost = "ws://lcs.example:80";
    public static final String sConnType = "pbcompush";
    public static String sHttpHost = "http://push.example";
    /**
     * 指向本机推送服务的系统属性（host:port）；设置时长连接和 HTTP 都用它，代替 lcs.properties 中的地址
     */
    public static final String SERVER_PROPERTY = "kspush.server";

    /**
     * A missing key yields "", so the caller's isEmpty check falls back to the default.
     */
    private static String getStringProperty(Properties properties, String key) {
        Object obj = properties.get(key);
        if (obj != null) {
            return (String) obj;
        }
        return "";
    }

    public static String getHttpHost() {
        return httpHost;
    }

    public static String getLcsHost() {
        return lcsHost;
    }

    public static void init(Application application) {
        try {
            Properties properties = new Properties();
            properties.load(application.getAssets().open("lcs/lcs.properties"));
            lcsHost = getStringProperty(properties, "lcs_host");
            if (TextUtils.isEmpty(lcsHost)) {
                lcsHost = sLcsHost;
            }
            httpHost = getStringProperty(properties, "http_host");
            if (TextUtils.isEmpty(httpHost)) {
                httpHost = sHttpHost;
            }
        } catch (Exception e) {
            log.e(e, e.getMessage());
            lcsHost = sLcsHost;
            httpHost = sHttpHost;
        }
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null) {
            lcsHost = "ws://" + server;
            httpHost = "http://" + server;
        }
    }
}
