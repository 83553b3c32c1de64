// Test helper for the app's screens: the server stand-in with the items a test puts in (taken out again by
// done()), the start-up base data, waiting for replies, the text of the latest toast, whether a row is on screen.
package com.baidu.zuowen.ui.user;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.kspush.server.PushServer;
import com.baidu.zuowen.R;
import com.baidu.zuowen.Replies;
import com.baidu.zuowen.SignIn;
import com.baidu.zuowen.common.CommonSettings;
import com.baidu.zuowen.common.basedata.CommonBaseDataManager;
import com.baidu.zuowen.server.ZuowenServer;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class Me {
    public final ZuowenServer server;
    private final List<String[]> added = new ArrayList<String[]>();

    public Me() {
        server = servers();
        // a fresh install has no cached profile (the cache folder is fixed once per JVM)
        new File(CommonSettings.FILE_USERINFO_BASE_CACHE).delete();
    }

    /** Starts the server stand-ins, which the app must find when it starts (call it from @BeforeClass). */
    public static ZuowenServer servers() {
        try {
            PushServer.shared();
            return ZuowenServer.shared();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Puts an item in (JSON, single quotes allowed); returns its id. */
    public String add(String table, String json) {
        String id = server.store.add(table, ZuowenServer.GSON.fromJson(json, JsonObject.class)).get("id").getAsString();
        added.add(new String[] {table, id});
        return id;
    }

    /** Puts a base data item in and loads the base data as the welcome screen does (none cached before). */
    public void baseData(String json) throws Exception {
        add("basedata", json);
        new File(CommonSettings.FILE_COMMON_DATA_ENTITY).delete();
        Replies loaded = new Replies();
        CommonBaseDataManager.instance().init(loaded);
        until(() -> !loaded.got.isEmpty());
    }

    /** Takes the items out and signs out. */
    public void done() {
        for (String[] item : added) {
            server.store.remove(item[0], item[1]);
        }
        SignIn.out();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void until(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** From now on a background task (a model's cache read) ends before its caller goes on. */
    public static void backgroundTasksEndFirst() {
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            Thread task = new Thread(r);
            task.start();
            try {
                task.join();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
    }

    /** The page at the URL, as the app's WebView would get it. */
    public static String fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Sends the request a page's script sends (send() of the stand-in's pages: the params with the page's
     * bduss and did) and returns the reply's status.
     */
    public JsonObject send(String page, String path, String... params) throws IOException {
        Uri from = Uri.parse(page);
        StringBuilder url = new StringBuilder(server.url() + path + "?bduss=" + encode(from.getQueryParameter("bduss"))
                + "&did=" + encode(from.getQueryParameter("did")));
        for (int i = 0; i < params.length; i += 2) {
            url.append('&').append(params[i]).append('=').append(encode(params[i + 1]));
        }
        return ZuowenServer.GSON.fromJson(fetch(url.toString()), JsonObject.class).getAsJsonObject("status");
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    /** Whether the view (a row a finger taps) lies whole on the screen, with a height. */
    public static boolean onScreen(View view) {
        Rect shown = new Rect();
        return view.isShown() && view.getHeight() > 0 && view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight();
    }

    /** The text of the latest toast, plain or with the app's toast view. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        View view = toast == null ? null : toast.getView();
        TextView text = view == null ? null : (TextView) view.findViewById(R.id.layout_toast_content);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
