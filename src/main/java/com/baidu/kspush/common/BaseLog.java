/*
 * Sets up one shared statistics tracker and sends named events through it. init configures the
 * logging library with the rule address and starts a tracker for the upload address. The tracker's
 * protocol map ties fields such as time, action, operator, versions, model and network to the
 * short keys below, and also carries the device id. sendLog builds an event map with act, name,
 * passiveSend and sdkv, merges in any caller pairs and sends it; it depends on the tracker that
 * init created.
 */
package com.baidu.kspush.common;

import android.content.Context;

import com.baidu.kspush.log.KsLog;
import com.baidu.kspush.log.KsTracker;

public class BaseLog {
    /**
     * The short keys and event names below are the field names placed into the maps this class
     * hands to the tracker.
     */
    public static final String BD_STATISTICS_ACT_SHUTDOWN = "shutdown";
    public static final String BD_STATISTICS_ACT_START = "start";
    public static final String BD_STATISTICS_ACT_UPGRADE = "upgrade";
    public static final String BD_STATISTICS_PARAM_ACT = "act";
    public static final String BD_STATISTICS_PARAM_APPID = "aid";
    public static final String BD_STATISTICS_PARAM_APP_VER = "av";
    public static final String BD_STATISTICS_PARAM_BDI_BEAR = "l";
    public static final String BD_STATISTICS_PARAM_CUID = "i";
    public static final String BD_STATISTICS_PARAM_DISPLAY = "s";
    public static final String BD_STATISTICS_PARAM_FR = "fr";
    public static final String BD_STATISTICS_PARAM_FROM = "c";
    public static final String BD_STATISTICS_PARAM_LOGINID = "paid";
    public static final String BD_STATISTICS_PARAM_MODEL = "mc";
    public static final String BD_STATISTICS_PARAM_OLD_VER = "pav";
    public static final String BD_STATISTICS_PARAM_OPERATOR = "op";
    public static final String BD_STATISTICS_PARAM_SYS_VER = "sv";
    public static final String BD_STATISTICS_PARAM_TIME = "t";
    public static final String BD_STATISTICS_PARAM_UNAME = "un";
    public static final String BD_STATISTICS_PARAM_VERSION = "v";
    public static final String EVENT_HTTP_RECEIVE_MESSAGE = "e_http_rec_msg";
    public static final String EVENT_LCS_CONNECTED = "e_lcs_connected";
    public static final String EVENT_LCS_RECEIVE_MESSAGE = "e_lcs_rec_msg";
    public static final String EVENT_LCS_REGISTER = "e_lcs_register";
    public static final String EVENT_MESSAGE_REPEAT = "e_msg_repeat";
    public static final String EVENT_SERVICE_START_MESSAGE = "e_srv_start_msg";
    /**
     * These are non-final, so init uses whatever values they hold when it runs.
     */
    public static String OPERATE_RULE_URL = "http://stats.example/rule/lcs.rule";
    public static String OPERATE_UPLOAD_URL = "http://stats.example/ctj/lcs";
    private static KsTracker tracker;

    public static void init(Context context) {
        // Setup is skipped once KsLog reports its init complete, so repeated calls do not build a
        // second tracker.
        if (!KsLog.getInitCompleted()) {
            KsLog.init(context, "ruleUrl=", OPERATE_RULE_URL, "debug", true, "isonlywifi", true);
            tracker = new KsTracker("lcs", true);
            tracker.start(KsLog.buildMap("postUrl=", OPERATE_UPLOAD_URL, "protocolParameter=", KsLog.buildMap("ht=", null, "seq=", null, "time=", BD_STATISTICS_PARAM_TIME, "eventAction=", BD_STATISTICS_PARAM_ACT, "operator=", BD_STATISTICS_PARAM_OPERATOR, "appVer=", BD_STATISTICS_PARAM_APP_VER, "sysVer=", BD_STATISTICS_PARAM_SYS_VER, "display=", null, "model=", BD_STATISTICS_PARAM_MODEL, "network=", BD_STATISTICS_PARAM_BDI_BEAR), BD_STATISTICS_PARAM_CUID, AppUtil.getCuid()));
        }
    }

    public static void sendLog(String event, Object... keyValues) {
        // passiveSend is true whenever Wi-Fi is not connected at the moment of sending.
        boolean passiveSend = !NetUtil.isWifiConnected();
        // With no extra pairs only the base map is sent. Otherwise the caller's values are turned
        // into a map in the same key-then-value order as the buildMap calls above and merged into
        // the base map.
        if (keyValues == null || keyValues.length <= 0) {
            tracker.sendEvent(KsLog.buildMap(BD_STATISTICS_PARAM_ACT, "lcs", "name", event, "passiveSend", passiveSend, "sdkv", AppUtil.getSdkVersion()));
            return;
        }
        tracker.sendEvent(KsLog.mergeMap(KsLog.buildMap(BD_STATISTICS_PARAM_ACT, "lcs", "name", event, "passiveSend", passiveSend, "sdkv", AppUtil.getSdkVersion()), KsLog.buildMap(keyValues)));
    }
}
