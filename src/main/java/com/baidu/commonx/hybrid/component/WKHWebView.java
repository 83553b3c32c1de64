/*
 * Sets up a WebView for hybrid pages: every constructor runs init, which starts the plugin
 * framework, installs a per-instance client carrying the caller's event listener, reuses one
 * chrome client across instances and applies settings. Touch handling swallows a press that comes
 * within 300 ms of the previous press, unless double touch is allowed. Static helpers write
 * cookies for a fixed domain through the platform cookie manager. destroy detaches both clients
 * and clears a static field of android.webkit.BrowserFrame, looked up once by reflection when the
 * class loads, before the normal teardown.
 */
package com.baidu.commonx.hybrid.component;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.baidu.commonx.hybrid.plugin.WKHPluginManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WKHWebView extends WebView {

    boolean isAccessDoubleTouch; // 为true时不拦截双击，直接交给系统处理
    /**
     * Updated on every press, swallowed or not, so in a quick series each press is measured from
     * the one before; presses at 0, 200 and 400 ms let only the first through.
     */
    long touchLastTime; // 记录最后一次点击的时间
    /**
     * Null when the reflective lookup fails, and destroy then skips the clear.
     */
    private static Field sConfigCallback;

    private void init(Context context, String userAgent, WKHWebViewEvent event) {
        isAccessDoubleTouch = false;
        touchLastTime = 0;

        WKHPluginManager.getInstance().initWKHFramework(context);

        // A static shared by all instances, created only by the first view built and reused by the
        // rest.
        if (WKHWebViewManager.wkhWebViewChromeClient == null) {
            WKHWebViewManager.wkhWebViewChromeClient = new WKHWebChromeClient();
        }

        /* 设置webview加载client，每个webview各自一个，页面事件只交给它自己的event */
        setWebViewClient(new WKHWebViewClient(event));

        /* js的prompt调用需要设置web chrome client */
        setWebChromeClient(WKHWebViewManager.wkhWebViewChromeClient);

        setVerticalScrollBarEnabled(false);
        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // 初始化禁用双击选择模式
        setAccessDoubleTouch(false);
        requestFocus();
        requestFocusFromTouch();

        // android 3.0 及以上使用软件渲染层
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        WebSettings webSettings = getSettings();
        initWebSetting(context, webSettings, userAgent);
    }

    /**
     * Writes the same value under the bare host and under a dot-prefixed host, then syncs;
     * createInstance comes first because CookieSyncManager.getInstance throws if no instance
     * exists yet.
     */
    private static void setCookie(Context context, String url, String value) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(url, value);
        cookieManager.setCookie("." + url, value);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 设置下Cookies
     * 
     * @param keyHashMap cookie的键值对
     */
    public static void initCookie(Context context, HashMap<String, String> keyHashMap) {
        // Every pair goes to this fixed domain; a null or empty map writes nothing, and an entry
        // uid to 7 becomes the cookie uid=7.
        String domain = "portal.example";
        if (keyHashMap != null && keyHashMap.size() > 0) {
            Set<String> setKey = keyHashMap.keySet();
            Iterator<String> iterator = setKey.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = keyHashMap.get(key);
                setCookie(context, domain, key + "=" + value);
            }
        }
    }

    /*********************** 构造函数支持 ****************************************/
    public WKHWebView(Context context) {
        super(context);
        // The event passes on as null to the page client, and the empty user agent leaves the
        // default agent string unchanged.
        init(context, "", null);
    }

    public WKHWebView(Context context, String userAgent, WKHWebViewEvent event) {
        super(context);
        init(context, userAgent, event);
    }

    public WKHWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, "", null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isAccessDoubleTouch) {
            return super.onTouchEvent(event);
        }
        /*
         * 取消系统的双击选择模式：
         * 两次按下间隔小于300毫秒时拦截第二次按下
         */
        boolean ret = false;
        // A NullPointerException from the WebView's own handling leaves ret false, so the event is
        // reported as not consumed.
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    ret = super.onTouchEvent(event);
                    break;
                case MotionEvent.ACTION_DOWN:
                    long currTime = System.currentTimeMillis();
                    // Measured from the previous press; with presses at 0 and 250 ms the second
                    // returns true and never reaches the WebView.
                    if (currTime - touchLastTime < 300L) {
                        touchLastTime = currTime;
                        ret = true;// 如果小于设定时间返回true，否则继续
                    } else {
                        touchLastTime = currTime;
                        ret = super.onTouchEvent(event);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                default:
                    ret = super.onTouchEvent(event);
                    break;
            }
        } catch (NullPointerException e) {
            // 忽略WebView内部处理触摸事件时的空指针异常
        }
        return ret;
    }

    // 单击双击的设置
    public void setAccessDoubleTouch(boolean isAccess) {
        isAccessDoubleTouch = isAccess;
    }

    /*********************************** 设置WebSetting ****************************************/
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSetting(Context context, WebSettings webSettings, String userAgent) {
        webSettings.setJavaScriptEnabled(true);// 支持JS
        webSettings.setAllowFileAccess(true);// 允许访问文件
        webSettings.setBuiltInZoomControls(false);// 不显示放大缩小按钮

        // android 3.0 及以上允许访问content provider中的内容
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            webSettings.setAllowContentAccess(true);
        }

        // 开启html5的应用缓存，并指定缓存目录
        webSettings.setAppCacheEnabled(true);
        // getDir creates the directory when it is missing, so both the cache path and the database
        // path exist before they are handed to the settings.
        String appCacheDir = context.getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCacheDir);

        // localstorage存储引擎支持
        webSettings.setDomStorageEnabled(true);

        // 开启数据库存储并指定数据库目录
        webSettings.setDatabaseEnabled(true);
        String dbPath = context.getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(dbPath);

        // 载入的页面以概览模式自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);// 不支持缩放
        // 使用宽视口
        webSettings.setUseWideViewPort(true);

        // 设置浏览器userAgent，有自定义内容时追加在默认UA之后
        if (TextUtils.isEmpty(userAgent)) {
            // With extra text such as MyApp, the result is the default agent, a space, then MyApp;
            // without it the default string is set back unchanged.
            webSettings.setUserAgentString(webSettings.getUserAgentString());
        } else {
            webSettings.setUserAgentString(webSettings.getUserAgentString() + " " + userAgent);
        }

    }

    /*********************************** 处理用户销毁WebView ****************************************/
    @Override
    public void destroy() {
        // Loading stops and both clients are detached first, so page events no longer reach the
        // listener or the shared chrome client during teardown.
        stopLoading();
        setWebViewClient(null);
        setWebChromeClient(null);
        removeAllViews();
        try {
            if (sConfigCallback != null) {
                // Sets a static field, hence the null target; a failure is rethrown as
                // RuntimeException, and super.destroy is then not reached.
                sConfigCallback.set(null, null);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        super.destroy();
    }

    static {
        try {
            // The class or the field may not exist on a given platform release; the exception is
            // then ignored and sConfigCallback stays null.
            sConfigCallback = Class.forName("android.webkit.BrowserFrame").getDeclaredField(
                    "sConfigCallback");
            sConfigCallback.setAccessible(true);
        } catch (Exception e) {
            // 没有在framework中找到对应的字段
        }
    }

}
