/*
 * All public entry points synchronize on the class and share sOptions, which init fills with both
 * settings and listeners, along with the session timestamps. Records from cmd go to a per-name
 * Tracker. The Tracker merges standard device fields, the fields given at start and the fields of
 * the call, then appends the encoded line to a private file and uploads that file on one daemon
 * worker thread. init must run first: follow returns early without it, and Tracker.send reads
 * device details through sContext.
 */
package com.baidu.common.nlog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.baidu.commonx.util.IOUtils;
import com.baidu.commonx.util.LogUtil;
import com.baidu.commonx.util.NetworkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 统计日志。
 * <p/>
 * 会话：follow 在页面的 onResume/onPause 中调用（按调用栈中的方法名区分），恢复时距上次暂停超过
 * sessionTimeout 秒则结束旧会话、开始新会话；exit 结束会话。事件 onCreateSession、onDestorySession、
 * onFollow、onReport、onUpgrade 交给 init 中注册的监听。
 * <p/>
 * 统计器：cmd("名字.start", "postUrl=", 地址, "protocolParameter=", 字段改名表, 公共字段...) 设置，
 * cmd("名字.send", 类型, 字段...) 记一条。每条记录先存入文件；data 中没有 passiveSend 的记录到来时，
 * 把积存的记录一起 POST 到 postUrl，请求体每行一条 "k=v&k=v"。系统属性 zuowen.server 设置时，
 * postUrl 的协议和主机换成它（本机的服务）。
 */
public class NLog {

    /**
     * Listeners are stored in sOptions under the event name, e.g. init(ctx, "onReport=",
     * listener), and fire looks them up by that same name.
     */
    public interface EventListener {
        void onHandler(Map<String, Object> entity);
    }

    /**
     * 指向本机服务的系统属性，如 http://127.0.0.1:8080
     */
    public static final String SERVER_PROPERTY = "zuowen.server";

    private static Context sContext;
    private static boolean sInitCompleted = false;
    private static final Map<String, Object> sOptions = new HashMap<String, Object>();
    private static final Map<String, Tracker> sTrackers = new HashMap<String, Tracker>();
    /**
     * 记录的保存和发送按先后在这一个后台线程中进行
     */
    private static final ExecutorService sWorker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "NLog");
            // As a daemon thread, the worker does not keep the process alive.
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * A session start of zero means no session is open. sLastPause holds the time of the latest
     * onPause.
     */
    private static long sSessionStart = 0;
    private static long sLastPause = 0;

    public static synchronized boolean getInitCompleted() {
        return sInitCompleted;
    }

    /**
     * @param params 成对的设置名和值，如 "sessionTimeout=", 30, "onReport=", listener
     */
    public static synchronized void init(Context context, Object... params) {
        // Only the application context is kept, not the component that called init.
        sContext = context.getApplicationContext();
        // Options accumulate: a second init overrides the keys it repeats and keeps the others.
        sOptions.putAll(buildMap(params));
        sInitCompleted = true;
        SharedPreferences preferences = sContext.getSharedPreferences("nlog", Context.MODE_PRIVATE);
        String version = getAppVersion();
        String oldVersion = preferences.getString("appVersion", null);
        // The stored version is always overwritten. onUpgrade therefore fires once per version
        // change and never on the first run, when oldVersion is null.
        preferences.edit().putString("appVersion", version).commit();
        if (oldVersion != null && !oldVersion.equals(version)) {
            fire("onUpgrade", buildMap("oldVersion=", oldVersion));
        }
    }

    /**
     * 在页面的 onResume 或 onPause 中调用
     */
    public static synchronized void follow(Object target) {
        if (!sInitCompleted) {
            return;
        }
        String method = null;
        // Walks the current call stack and takes the nearest onResume or onPause frame. A helper
        // called from onPause therefore counts as a pause, and a call from any other method is
        // ignored.
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            if ("onResume".equals(element.getMethodName()) || "onPause".equals(element.getMethodName())) {
                method = element.getMethodName();
                break;
            }
        }
        if (method == null) {
            return;
        }
        long now = System.currentTimeMillis();
        if ("onResume".equals(method)) {
            // The timeout defaults to 30 seconds. With that default, a resume 31 s after the last
            // pause ends the old session with the pause time as its end. destroySession then
            // resets the start to zero, so the block below opens a new session.
            if (sSessionStart != 0 && now - sLastPause > safeInteger(sOptions.get("sessionTimeout"), 30) * 1000L) {
                destroySession(sLastPause);
            }
            // Also covers the very first resume and a resume after exit.
            if (sSessionStart == 0) {
                sSessionStart = now;
                fire("onCreateSession", buildMap("time=", now));
            }
        } else {
            // A pause never ends a session; it only records the time the next resume checks.
            sLastPause = now;
        }
        // Fires for both resume and pause, after any session events.
        fire("onFollow", buildMap("method=", method, "target=", target));
    }

    /**
     * 退出应用时结束会话
     */
    public static synchronized void exit() {
        if (sSessionStart != 0) {
            destroySession(System.currentTimeMillis());
        }
    }

    private static void destroySession(long end) {
        // Duration runs to the given end time. After a timeout that end is the last pause, not the
        // resume that detected it.
        long start = sSessionStart;
        sSessionStart = 0;
        fire("onDestorySession", buildMap("time=", end, "duration=", end - start));
    }

    /**
     * @param command "统计器名.start" 或 "统计器名.send"
     */
    public static synchronized void cmd(String command, Object... args) {
        // A command without a dot makes lastIndexOf return -1, and substring then throws.
        int dot = command.lastIndexOf('.');
        String name = command.substring(0, dot);
        Tracker tracker = sTrackers.get(name);
        // Trackers are created lazily and kept. A send before any start has no postUrl, so its
        // records are saved but never uploaded.
        if (tracker == null) {
            tracker = new Tracker(name);
            sTrackers.put(name, tracker);
        }
        if (command.endsWith(".start")) {
            tracker.start(buildMap(args));
        } else if (command.endsWith(".send") && args.length > 0) {
            // The first argument is the hit type and the rest are field pairs. A send with no
            // arguments is ignored, as is any command ending in neither .start nor .send.
            Object[] fields = new Object[args.length - 1];
            System.arraycopy(args, 1, fields, 0, fields.length);
            tracker.send(String.valueOf(args[0]), buildMap(fields));
        }
    }

    /**
     * Numbers are truncated with intValue. Anything else is parsed from its trimmed string, e.g. "
     * 45 " gives 45, while null becomes "null" and yields the default.
     */
    public static int safeInteger(Object value, int defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * 由成对的键和值建表，键尾的 ":" 或 "=" 去掉；参数中的 Map 整个并入
     */
    public static Map<String, Object> buildMap(Object... args) {
        // LinkedHashMap keeps the argument order, which fixes the field order of each encoded
        // line.
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < args.length; i++) {
            // A Map argument is merged at its position, so later pairs override its keys.
            if (args[i] instanceof Map) {
                map.putAll((Map<String, Object>) args[i]);
            } else if (i + 1 < args.length) {
                // Only one trailing ':' or '=' is removed, and a last key with no value is
                // dropped. For example, buildMap("a=", 1, "b:", 2, "c") gives {a=1, b=2}.
                map.put(String.valueOf(args[i]).replaceFirst("[:=]$", ""), args[++i]);
            }
        }
        return map;
    }

    public static Map<String, Object> mergeMap(Map<String, Object> first, Map<String, Object> second) {
        // Entries of second win on duplicate keys, and neither input map is modified.
        Map<String, Object> map = new LinkedHashMap<String, Object>(first);
        map.putAll(second);
        return map;
    }

    private static void fire(String event, Map<String, Object> entity) {
        // A missing value or a value that is not an EventListener is ignored.
        Object listener = sOptions.get(event);
        if (listener instanceof EventListener) {
            ((EventListener) listener).onHandler(entity);
        }
    }

    private static String getAppVersion() {
        try {
            return sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any lookup failure gives an empty version instead of an exception.
            return "";
        }
    }

    private static class Tracker {
        private final String name;
        private final Map<String, Object> fields = new LinkedHashMap<String, Object>();
        /**
         * Maps standard field names to the names that are sent. A key mapped to null drops that
         * field.
         */
        private Map<String, Object> protocol = new HashMap<String, Object>();
        private String postUrl;
        /**
         * Counts sends per tracker since the process started; the first send gets 1.
         */
        private int seq = 0;

        Tracker(String name) {
            this.name = name;
        }

        void start(Map<String, Object> options) {
            // Removing postUrl and protocolParameter keeps them out of the common fields. buildMap
            // returned a fresh map, so the caller's arguments are untouched.
            String url = (String) options.remove("postUrl");
            String server = System.getProperty(SERVER_PROPERTY);
            // Only the scheme and host part before the first path slash is replaced; the path and
            // query stay.
            postUrl = url == null || server == null ? url : url.replaceFirst("^[a-zA-Z]+://[^/]+", server);
            Object protocolParameter = options.remove("protocolParameter");
            if (protocolParameter instanceof Map) {
                protocol = (Map<String, Object>) protocolParameter;
            }
            // The remaining options are added to every record. A later start overwrites the keys
            // it repeats and keeps the others.
            fields.putAll(options);
        }

        void send(String hitType, Map<String, Object> params) {
            long now = System.currentTimeMillis();
            Map<String, Object> standard = buildMap("ht=", hitType, "seq=", ++seq, "ts=", now, "time=", now,
                    "appVer=", getAppVersion(), "sysVer=", Build.VERSION.RELEASE, "model=", Build.MODEL,
                    "network=", NetworkUtil.getNetworkTypeStr(sContext), "operator=",
                    ((TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName());
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            for (Map.Entry<String, Object> entry : standard.entrySet()) {
                // Renaming applies only to standard fields. fields and params are added afterwards
                // under their own names, so they override a standard field that has the same final
                // name.
                String key = protocol.containsKey(entry.getKey()) ? (String) protocol.get(entry.getKey()) : entry.getKey();
                if (key != null) {
                    data.put(key, entry.getValue());
                }
            }
            data.putAll(fields);
            data.putAll(params);
            // The listener gets the live map before passiveSend and syncSave are removed, so any
            // change it makes ends up in the saved line.
            fire("onReport", buildMap("data=", data));
            // Flags count only when they equal Boolean.TRUE, so the string "true" does not set
            // them.
            final boolean passive = Boolean.TRUE.equals(data.remove("passiveSend"));
            boolean syncSave = Boolean.TRUE.equals(data.remove("syncSave"));
            final String line = encode(data);
            if (syncSave) {
                // Saves on the caller's thread. The save waits for any upload by this tracker that
                // is in progress, because both take the tracker's lock.
                save(line);
            }
            // postUrl is captured now, so a later start does not redirect this upload.
            final String url = postUrl;
            sWorker.execute(new Runnable() {
                @Override
                public void run() {
                    if (!syncSave) {
                        save(line);
                    }
                    // Passive records only accumulate. They go out with the next non-passive send,
                    // whose upload posts the whole file.
                    if (!passive && url != null) {
                        upload(url);
                    }
                }
            });
        }

        private File getStore() {
            // One file per tracker name in the private files directory. Lines stay there until an
            // upload succeeds.
            return new File(sContext.getFilesDir(), "nlog_" + name + ".log");
        }

        /**
         * save and upload both lock the tracker, so no line is appended while the file is being
         * read and deleted.
         */
        private synchronized void save(String line) {
            OutputStream out = null;
            try {
                out = new FileOutputStream(getStore(), true);
                out.write((line + "\n").getBytes("UTF-8"));
            } catch (Exception e) {
                LogUtil.e("NLog", e.getMessage(), e);
            } finally {
                IOUtils.closeQuietly(out);
            }
        }

        /**
         * 把积存的记录全部发出，成功后清空
         */
        private synchronized void upload(String url) {
            File store = getStore();
            HttpURLConnection conn = null;
            try {
                RandomAccessFile file = new RandomAccessFile(store, "r");
                // The whole file is read into memory. A missing file throws here, is logged, and
                // no request is made.
                byte[] body = new byte[(int) file.length()];
                file.readFully(body);
                file.close();
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15 * 1000);
                conn.setReadTimeout(15 * 1000);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
                // Fixed-length streaming sends a Content-Length header for exactly the bytes read.
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
                // Only a 2xx status deletes the store. On any other status or an exception the
                // lines stay and are sent again with the next upload.
                if (conn.getResponseCode() / 100 == 2) {
                    store.delete();
                }
            } catch (Exception e) {
                LogUtil.e("NLog", e.getMessage(), e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        private static String encode(Map<String, Object> data) {
            StringBuilder sb = new StringBuilder();
            try {
                for (Map.Entry<String, Object> entry : data.entrySet()) {
                    // Keys and values are URL-encoded as UTF-8 and joined with '&', e.g.
                    // {ht=click, seq=2} gives "ht=click&seq=2". A null value is written as "null".
                    sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this branch is not reached in
                // practice.
                throw new IllegalStateException(e);
            }
            return sb.toString();
        }
    }
}
