/*
 * A lazily created singleton that sets up NLog-based statistics once and then records events
 * through it. init gathers the device id, channel, cuid and a first-install flag, and registers
 * session, report, follow and upgrade listeners with NLog.init. It then starts the "wenku" event
 * tracker and the "Crash" tracker. addAct sends one event. addActBegin and addActEnd share a
 * single pending reading record, provisionalAct, which is merged while the same context and book
 * repeat, and is flushed when they change, when a session ends, or when a different target
 * resumes. getPath maintains a static navigation trail of JSON points. Every public instance
 * method runs init first if it has not run yet.
 */
package com.baidu.common.nlog;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.common.sapi.utils.SapiInfoHelper;
import com.baidu.commonx.reader.utils.DeviceUtils;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.common.utils.MarketChannelHelper;
import com.baidu.zuowen.utils.MTJUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计模块服务类
 */
public class BdStatisticsService {
    private static final String TAG = "BdStatisticsService";
    private static final String OPERATE_UPLOAD_URL = "http://stats.example/ctj/app";
    /**
     * In init, #{applicationVersion} is replaced with PackageInfo.versionName. If that lookup
     * throws, the whole OPERATE_RULE_URL_DEF string is put in its place.
     */
    private static final String OPERATE_RULE_URL = "http://stats.example/rule/app_android_#{applicationVersion}.rule";
    private static final String OPERATE_RULE_URL_DEF = "http://stats.example/rule/app.rule";

    // 发送的统计标示，android平台发送3
    public static final String ANDROID_PLATFORM = "3";
    /**
     * Short keys for the common fields that init passes to "wenku.start" and maps in
     * protocolParameter. The string values, not these names, are what travel with each record.
     */
    private static final String BD_STATISTICS_PARAM_APP_VER = "av";
    private static final String BD_STATISTICS_PARAM_BDI_BEAR = "l";
    private static final String BD_STATISTICS_PARAM_BUSINISS_ID = "bid";
    private static final String BD_STATISTICS_PARAM_IMEI = "imei";
    // 用户是否是第一次安装，0:表示不是第一次安装，1:表示是第一次安装时传该参数
    private static final String BD_STATISTICS_PARAM_IS_NEW = "is_new";
    private static final String BD_STATISTICS_PARAM_CUID = "i";
    private static final String BD_STATISTICS_PARAM_FROM = "c";
    private static final String BD_STATISTICS_PARAM_FR = "fr";
    private static final String BD_STATISTICS_PARAM_MODEL = "mc";
    private static final String BD_STATISTICS_PARAM_OPERATOR = "op";
    private static final String BD_STATISTICS_PARAM_SYS_VER = "sv";
    private static final String BD_STATISTICS_PARAM_PRODUCT_ID = "pid";

    private static final String BD_STATISTICS_PARAM_UID = "uid";

    // 会话超时间隔
    private static final int BD_STATISTICS_LAUNCH_INTERVAL = 30;
    // 每次发送日志最大长度
    private static final int BD_STATISTICS_SEND_MAX_BYTES = 100;

    /**
     * Set as the very first step of init's body, so the setup runs at most once per instance, even
     * if a later step throws.
     */
    private boolean mInited = false;

    /**
     * Created on the first getInstance call and reused for the rest of the process.
     */
    private static BdStatisticsService mInstance = null;
    private Context applicContext = null;

    /**
     * Either 1 or 0, decided in init by comparing the contents of is_newer.txt with the current
     * cuid, and then sent as is_new in wenku.start.
     */
    private static Integer is_new_install = 0;

    private static String imei = "";

    /**
     * Always "3" after init, the same value as ANDROID_PLATFORM.
     */
    private static String mFr;

    /**
     * Set to "3_" followed by the market channel id. For example, channel 1001 gives "3_1001".
     */
    private static String mFrom;

    /**
     * The cuid from MTJUtil, with null normalized to "" so it can be written to the file and
     * compared safely.
     */
    private static String mCuid;

    /**
     * Read only when init sends wenku.start, so a value assigned after init has run does not
     * change that start call.
     */
    public static int enter_type = 1;

    public static BdStatisticsService getInstance() {
        if (mInstance == null) {
            mInstance = new BdStatisticsService();
        }
        return mInstance;
    }

    /**
     * Identical in body to onPause. Both pass the activity to NLog.follow, which triggers the
     * onFollow listener registered in init.
     */
    public void onResume(Activity activity) {
        if (!mInited) {
            init(activity);
        }
        NLog.follow(activity);
    }

    public void onPause(Activity activity) {
        if (!mInited) {
            init(activity);
        }
        NLog.follow(activity);
    }

    /**
     * Does nothing before init, so there is no NLog session to close unless init has already run.
     */
    public void onExit() {
        if (mInited) {
            NLog.exit();
        }
    }

    /**
     * A null context falls back to the application's context. addAct and the begin/end methods
     * rely on this when they call init(null).
     */
    public void init(Context context) {
        if (!mInited) {
            mInited = true;
            if (context == null) {
                context = ZuowenApplication.instance()
                        .getApplicationContext();
            }
            // Kept for the package-manager lookup of the version name later in this method.
            applicContext = context.getApplicationContext();
            imei = DeviceUtils.getDeviceId(context);
            int width = DeviceUtils.getScreenHeightPx(context);
            int height = DeviceUtils.getScreenHeightPx(context);
            String app_ver = DeviceUtils.getAppVersionName(context);

            MarketChannelHelper helper = MarketChannelHelper
                    .getInstance(context);
            ArrayList<String> lsUserAgent = new ArrayList<String>();
            lsUserAgent.add("bd");
            lsUserAgent.add(String.valueOf(width));
            lsUserAgent.add(String.valueOf(height));
            String sysVersion = "";
            sysVersion = Build.MODEL;
            if (!TextUtils.isEmpty(sysVersion)) {
                sysVersion = sysVersion.replace(" ", "");
                sysVersion = sysVersion.replace("&", "");
                lsUserAgent.add(sysVersion);
            }

            if (!TextUtils.isEmpty(app_ver)) {
                lsUserAgent.add(app_ver);
            }
            sysVersion = "";
            sysVersion = Build.VERSION.RELEASE;
            if (!TextUtils.isEmpty(sysVersion)) {
                lsUserAgent.add(sysVersion);
            }
            mFr = "3";
            mFrom = "3" + "_" + helper.getChannelID();
            mCuid = MTJUtil.getCuid();
            // Without this, a null cuid would make both the equals check below and fw.write fail.
            if (mCuid == null || mCuid.equals("")) {
                mCuid = "";
            }
            // The file is created if it is missing, so on a first run the read yields an empty
            // string. A read error is logged and leaves isNewerStr as "".
            String isNewerStr = "";
            File isNewerFile = new File(context.getFilesDir(),
                    "is_newer.txt");
            try {
                if (!isNewerFile.exists()) {
                    isNewerFile.createNewFile();
                }
                FileInputStream fin = new FileInputStream(isNewerFile);
                int length = fin.available();
                byte[] buffer = new byte[length];
                fin.read(buffer);
                fin.close();
                isNewerStr = new String(buffer);
            } catch (FileNotFoundException e) {
                LogUtil.e(TAG, e.getMessage(), e);
            } catch (IOException e) {
                LogUtil.e(TAG, e.getMessage(), e);
            }

            // Example: the file holds "abc" and the cuid is "abc", so the install is marked old
            // (0). If the file is empty or holds "xyz" while the cuid is "abc", "abc" is written
            // to the file and the install is marked new (1). A different cuid therefore counts as
            // a new install.
            if (isNewerFile.exists() && isNewerStr.equals(mCuid)) {
                is_new_install = 0;
            } else {
                try {
                    FileWriter fw = new FileWriter(isNewerFile);
                    fw.write(mCuid);
                    fw.flush();
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                is_new_install = 1;
            }
            Display display = ((WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);

            // NLog is configured only when it reports that it has not finished initializing, so
            // the listeners and start commands are registered at most once per NLog setup.
            if (!NLog.getInitCompleted()) {
                String ruleUrl = OPERATE_RULE_URL_DEF;

                try {
                    PackageManager packageManager = applicContext
                            .getPackageManager();

                    PackageInfo packageInfo = packageManager.getPackageInfo(
                            applicContext.getPackageName(), 0);
                    ruleUrl = packageInfo.versionName;
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                // Options are alternating "name=" keys and values. The five listeners below are
                // wired to NLog's lifecycle callbacks, and two of them read and clear
                // provisionalAct.
                NLog.init(
                        context,
                        "autoSend=",
                        false,
                        "ruleUrl=",
                        OPERATE_RULE_URL.replace("#{applicationVersion}",
                                ruleUrl),
                        "ruleExpires=",
                        5,
                        "sessionTimeout=",
                        BD_STATISTICS_LAUNCH_INTERVAL,
                        "sendMaxLength=",
                        BD_STATISTICS_SEND_MAX_BYTES,
                        "childPackages=",
                        "cn.wps.moffice_eng,com.alipay.android.app",
                        "onCreateSession=",
                        new NLog.EventListener() {

                            // Each new session sends an "appview" record with act_id 2001,
                            // ACT_ID_START. onReport below leaves this id without the passiveSend
                            // flag.
                            @Override
                            public void onHandler(Map<String, Object> entity) {
                                NLog.cmd(
                                        "wenku.send",
                                        "appview",
                                        BdStatisticsConstants.BD_STATISTICS_PARAM_ACT_ID,
                                        BdStatisticsConstants.ACT_ID_START);
                            }

                        }, "onDestorySession=", new NLog.EventListener() {

                            // The pending read record is flushed first, so it is sent before the
                            // shutdown timing record. syncSave is requested for the shutdown
                            // record. A missing or non-numeric duration becomes 0 through
                            // safeInteger.
                            @Override
                            public void onHandler(Map<String, Object> entity) {
                                if (provisionalAct != null) {
                                    addAct(provisionalAct.act,
                                            provisionalAct.args);
                                    provisionalAct = null;
                                }

                                NLog.cmd(
                                        "wenku.send",
                                        "timing",
                                        "syncSave=",
                                        true,
                                        "time=",
                                        entity.get("time"),
                                        BdStatisticsConstants.BD_STATISTICS_PARAM_ACT,
                                        BdStatisticsConstants.BD_STATISTICS_ACT_SHUTDOWN,
                                        BdStatisticsConstants.BD_STATISTICS_PARAM_ACT_ID,
                                        BdStatisticsConstants.ACT_ID_EXIT,
                                        BdStatisticsConstants.BD_STATISTICS_ACT_DURATION,
                                        NLog.safeInteger(
                                                entity.get("duration"), 0));

                            }

                        }, "onReport=", new NLog.EventListener() {

                            // Runs for each outgoing record. The act_id value must be an Integer,
                            // because the cast assumes it. Every record whose id is not 2001 gets
                            // passiveSend=true, and every record gets the logged-in uid from
                            // SapiInfoHelper.
                            @Override
                            public void onHandler(Map<String, Object> entity) {
                                Map<String, Object> data = (Map<String, Object>) entity
                                        .get("data");
                                if (data.containsKey(
                                        BdStatisticsConstants.BD_STATISTICS_PARAM_ACT_ID)) {
                                    if (BdStatisticsConstants.ACT_ID_START != ((Integer) data
                                            .get(BdStatisticsConstants.BD_STATISTICS_PARAM_ACT_ID))
                                            .intValue()) {
                                        data.put("passiveSend", true);
                                    }
                                }
                                data.put("uid", SapiInfoHelper
                                        .getInstance(
                                                ZuowenApplication.instance()
                                                        .getApplicationContext())
                                        .getUid());
                            }
                        },
                        "onFollow=",
                        new NLog.EventListener() {

                            // The pending record is flushed only when an onResume comes from an
                            // object other than the one it was recorded with. A resume of the same
                            // activity keeps it pending, so reading can continue and be merged.
                            @Override
                            public void onHandler(Map<String, Object> entity) {
                                if (provisionalAct != null
                                        && "onResume".equals(entity
                                        .get("method"))
                                        && provisionalAct.context != entity
                                        .get("target")) {
                                    addAct(provisionalAct.act,
                                            provisionalAct.args);
                                    provisionalAct = null;
                                }
                            }
                        },
                        "onUpgrade=",
                        new NLog.EventListener() {

                            // Sends an "upgrade" event with act_id 2003, carrying the previous
                            // version from the entity under the "pav" key.
                            @Override
                            public void onHandler(Map<String, Object> entity) {
                                NLog.cmd(
                                        "wenku.send",
                                        "event",
                                        BdStatisticsConstants.BD_STATISTICS_PARAM_ACT,
                                        BdStatisticsConstants.BD_STATISTICS_ACT_UPGRADE,
                                        BdStatisticsConstants.BD_STATISTICS_PARAM_ACT_ID,
                                        BdStatisticsConstants.ACT_ID_UPGRADE,
                                        BdStatisticsConstants.BD_STATISTICS_PARAM_OLD_VER,
                                        entity.get("oldVersion"));

                            }

                        });

                // protocolParameter maps NLog's field names to the short keys used here. The
                // remaining pairs are fixed fields attached to the tracker: imei, is_new, channel,
                // fr, cuid, pid 1, bid 10 and enter_type.
                NLog.cmd(
                        "wenku.start",
                        "postUrl=",
                        OPERATE_UPLOAD_URL,
                        "protocolParameter=",
                        NLog.buildMap(
                                "ht=",
                                null,
                                "act=",
                                null,
                                "seq=",
                                null,
                                "ts=",
                                null,
                                "eventAction=",
                                BdStatisticsConstants.BD_STATISTICS_PARAM_ACT_ID,
                                "display=",
                                null,
                                "operator=",
                                BdStatisticsService.BD_STATISTICS_PARAM_OPERATOR,
                                "time=",
                                BdStatisticsConstants.BD_STATISTICS_PARAM_TIME,
                                "appVer=",
                                BdStatisticsService.BD_STATISTICS_PARAM_APP_VER,
                                "sysVer=",
                                BdStatisticsService.BD_STATISTICS_PARAM_SYS_VER,
                                "model=",
                                BdStatisticsService.BD_STATISTICS_PARAM_MODEL,
                                "network=",
                                BdStatisticsService.BD_STATISTICS_PARAM_BDI_BEAR),
                        BdStatisticsService.BD_STATISTICS_PARAM_IMEI, imei,
                        BdStatisticsService.BD_STATISTICS_PARAM_IS_NEW,
                        is_new_install,
                        BdStatisticsService.BD_STATISTICS_PARAM_FROM, mFrom,
                        BdStatisticsService.BD_STATISTICS_PARAM_FR, mFr,
                        BdStatisticsService.BD_STATISTICS_PARAM_CUID, mCuid,
                        BdStatisticsService.BD_STATISTICS_PARAM_PRODUCT_ID, 1,
                        BdStatisticsService.BD_STATISTICS_PARAM_BUSINISS_ID, 10,
                        BdStatisticsConstants.BD_STATISTICS_PARAM_ENTER_TYPE,
                        enter_type);

                // The crash tracker uses the same upload URL and field-name mapping as
                // wenku.start, but without the fixed device and channel fields.
                NLog.cmd(
                        "Crash.start",
                        "postUrl=",
                        OPERATE_UPLOAD_URL,
                        "protocolParameter=",
                        NLog.buildMap(
                                "ht=",
                                null,
                                "act=",
                                null,
                                "seq=",
                                null,
                                "ts=",
                                null,
                                "eventAction=",
                                BdStatisticsConstants.BD_STATISTICS_PARAM_ACT_ID,
                                "display=",
                                null,
                                "operator=",
                                BdStatisticsService.BD_STATISTICS_PARAM_OPERATOR,
                                "time=",
                                BdStatisticsConstants.BD_STATISTICS_PARAM_TIME,
                                "appVer=",
                                BdStatisticsService.BD_STATISTICS_PARAM_APP_VER,
                                "sysVer=",
                                BdStatisticsService.BD_STATISTICS_PARAM_SYS_VER,
                                "model=",
                                BdStatisticsService.BD_STATISTICS_PARAM_MODEL,
                                "network=",
                                BdStatisticsService.BD_STATISTICS_PARAM_BDI_BEAR));
            }
        }
    }

    /**
     * args are alternating keys and values, turned into a map and merged with the act entry before
     * being sent as an "event" record to the wenku tracker.
     */
    public void addAct(String act, Object... args) {
        if (!mInited) {
            init(null);
        }
        NLog.cmd("wenku.send", "event", NLog.mergeMap(NLog.buildMap(args),
                NLog.buildMap(BdStatisticsConstants.BD_STATISTICS_PARAM_ACT,
                        act)));
    }

    /**
     * A navigation trail that getPath(Object...) truncates and appends to. After the first call,
     * pathEnd refers to this same list, not a copy.
     */
    public static ArrayList<JSONObject> path = new ArrayList<JSONObject>();

    public static ArrayList<JSONObject> pathEnd = new ArrayList<JSONObject>();

    /**
     * If a record is pending for the same context and book, nothing is sent and the pending record
     * is left untouched. If a record is pending for a different pair, it is flushed and then this
     * act is sent. With nothing pending, this act is sent at once.
     */
    public void addActBegin(Object context, Object book, String act,
            Object... args) {
        if (!mInited) {
            init(null);
        }
        if (provisionalAct != null) {
            if (book != provisionalAct.book || context != provisionalAct.context) {
                addAct(provisionalAct.act, provisionalAct.args);
                provisionalAct = null;
                addAct(act, args);
            }
        } else {
            addAct(act, args);
        }
    }

    /**
     * An end event is never sent immediately. It becomes or updates the single pending record,
     * which is sent later by addActBegin, by a later addActEnd for another context or book, or by
     * the session-end and onFollow listeners.
     */
    public void addActEnd(Object context, Object book, String act,
            Object... args) {
        if (!mInited) {
            init(null);
        }
        if (provisionalAct != null) {
            if (book == provisionalAct.book && context == provisionalAct.context) {
                // 合并上一次暂存记录的时长与阅读页数
                Object duration = 0;
                Object pageRead = 0;
                // Keys may end with ':' or '=', which are stripped before comparing. Only the last
                // duration and page_read values found are used, and absent ones stay 0.
                for (int i = 0; i + 1 < provisionalAct.args.length; i += 2) {
                    String key = ((String) provisionalAct.args[i]).replaceFirst(
                            "[:=]$", "");
                    if (key.equals(BdStatisticsConstants.BD_STATISTICS_ACT_DURATION)) {
                        duration = provisionalAct.args[i + 1];
                    } else if (key.equals(BdStatisticsConstants.BD_STATISTICS_ACT_PAGE_READ)) {
                        pageRead = provisionalAct.args[i + 1];
                    }
                }
                // params is the caller's args array itself, so the merged totals are written back
                // into it and then stored as the pending args. Keys not present in the new args
                // are dropped from the pending record.
                Object[] params = args;
                for (int i = 0; i + 1 < params.length; i += 2) {
                    String key = ((String) params[i]).replaceFirst("[:=]$", "");
                    if (key.equals(BdStatisticsConstants.BD_STATISTICS_ACT_DURATION)) {
                        params[i + 1] = NLog.safeInteger(params[i + 1], 0)
                                + NLog.safeInteger(duration, 0);
                    } else if (key.equals(BdStatisticsConstants.BD_STATISTICS_ACT_PAGE_READ)) {
                        // Example: pending duration 30 and page_read 3, new duration 20 and
                        // page_read 2. The result is duration 50 and page_read
                        // max(2,1)+max(0,3-1)=4. A new page_read of 0 counts as 1.
                        params[i + 1] = Math.max(NLog.safeInteger(params[i + 1], 0), 1)
                                + Math.max(0,
                                NLog.safeInteger(pageRead, 0) - 1);
                    }
                }
                provisionalAct.args = args;
            } else {
                // The context or book changed, so the old record is sent as it stands and the new
                // one is held in its place.
                addAct(provisionalAct.act, provisionalAct.args);
                provisionalAct = new ProvisionalAct(context, book, act, args);
            }
        } else {
            provisionalAct = new ProvisionalAct(context, book, act, args);
        }
    }

    /**
     * At most one record is pending. It is shared by addActBegin, addActEnd and the session-end
     * and onFollow listeners set up in init.
     */
    private ProvisionalAct provisionalAct = null;

    /**
     * Holds one pending end event. context and book are compared by reference (==), not with
     * equals.
     */
    private class ProvisionalAct {
        public Object context;
        public Object book;
        public String act;
        public Object[] args;

        ProvisionalAct(Object context, Object book, String act, Object[] args) {
            this.context = context;
            this.book = book;
            this.act = act;
            this.args = args;
        }
    }

    /**
     * Builds one JSON point from the key/value args. firstKey is the first key in the map's
     * iteration order. The trail is searched from the end for a point whose first name equals that
     * key. That point and every point after it are removed, and then the new point is appended.
     * Example: with [A, B, C] and a new B, the result is [A, B']. With no match, the point is
     * simply appended.
     */
    public static void getPath(Object... args) {
        try {
            int i = 0;
            int index = -1;
            String firstKey = "";
            Map<String, Object> map = NLog.buildMap(args);
            Iterator<Map.Entry<String, Object>> iterator = map.entrySet()
                    .iterator();
            JSONObject jsonObject = new JSONObject();

            for (i = 0; i < map.size(); i++) {
                Map.Entry<String, Object> entry = iterator.next();
                jsonObject.put(String.format("%s", entry.getKey()),
                        entry.getValue());
                if (firstKey == "") {
                    firstKey = String.format("%s", entry.getKey());
                }
            }

            if (path.size() != 0) {
                // 从后往前找到首个键相同的路径点，截断其后的路径
                for (int m = path.size() - 1; m >= 0; m--) {
                    JSONObject jObj = path.get(m);
                    JSONArray ja = jObj.names();
                    if (ja != null && ja.length() > 0) {
                        if (firstKey.equals(ja.get(0).toString())) {
                            index = m;
                            break;
                        }
                    }
                }

                // Removing at index repeatedly shifts the later points down until the list size
                // equals index. With index -1 (no match), the loop does not run.
                while (index >= 0 && path.size() > index && path.get(index) != null) {
                    path.remove(index);
                }
                path.add(jsonObject);
            } else {
                path.add(jsonObject);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Makes pathEnd share the same list as path, even when a JSONException cut the update
        // short.
        pathEnd = path;

    }

    /**
     * The returned array is new, but it holds the same JSONObject instances that are stored in the
     * trail.
     */
    public static JSONArray getPath() {
        JSONArray json = new JSONArray();
        for (int i = 0; i < pathEnd.size(); i++) {
            json.put(pathEnd.get(i));
        }
        return json;
    }

    /**
     * Null, empty or "-1" ids are reported as "0", and any other value is returned unchanged.
     */
    public static String getBookId(String bookID) {
        if (TextUtils.isEmpty(bookID) || "-1".equals(bookID)) {
            bookID = "0";
        }
        return bookID;
    }

    /**
     * Null or empty names become a single space, and other names are returned unchanged.
     */
    public static String getBookName(String bookName) {
        if (TextUtils.isEmpty(bookName)) {
            bookName = " ";
        }
        return bookName;
    }
}
