/*
 * Serves a WebView's storage-quota and prompt callbacks, using JavaScript prompt() as a bridge
 * from page script to native code. onJsPrompt checks the page URL against the application's
 * trusted filter, then parses the prompt text as JSON. A permission node makes injectJSCode look
 * up each named permission in the plugin manager's script map and return its inject code. Any
 * other request goes to a background task that calls the plugin protocols and loads the result
 * back into the page as a callback call.
 */
package com.baidu.commonx.hybrid.component;

import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.baidu.commonx.base.threadpool.TaskExecutor;
import com.baidu.commonx.hybrid.bridge.WKHProData;
import com.baidu.commonx.hybrid.plugin.WKHPluginManager;
import com.baidu.commonx.hybrid.tools.WKHConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebChromeClient的拓展，用来处理H5页面的prompt调用、存储配额，进度变化等
 * 
 */
public final class WKHWebChromeClient extends WebChromeClient {

    // 存储请求JSSDK标示符
    private List<String> permissionList = new ArrayList<String>();

    // 缓存空间不足时将配额设为所需空间的两倍
    @Override
    public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota,
            WebStorage.QuotaUpdater quotaUpdater) {
        // With spaceNeeded of 5 MB the new quota becomes 10 MB.
        quotaUpdater.updateQuota(spaceNeeded * 2);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota,
            long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // Uses the estimated size rather than the current quota, so an estimate of 1 MB gives 2
        // MB.
        quotaUpdater.updateQuota(estimatedDatabaseSize * 2);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsPrompt(final WebView view, String url, String message, String defaultValue,
            JsPromptResult result) {
        // 只有应用信任的页面才能申请权限、调用本地方法
        if (WKHWebViewManager.trustedUrlFilter == null || !WKHWebViewManager.trustedUrlFilter.accept(url)) {
            result.confirm();
            return true;
        }
        try {
            JSONObject request = new JSONObject(message);

            // An absent or empty permission node selects the method-call branch below.
            String list = request.optString(WKHConstants.PERMISION_JSON_NODE, "");
            if (!TextUtils.isEmpty(list)) {
                // For "a,b" this yields two entries; parts are not trimmed, so "a, b" keeps the
                // space in " b".
                String[] pList = list.split(",");
                if (pList != null && pList.length > 0) {
                    for (String permission : pList) {
                        // Entries pile up in the shared instance list until injectJSCode clears
                        // it.
                        permissionList.add(permission);
                    }
                    // The page receives a JSON object mapping inject class names to code as the
                    // prompt's return value.
                    result.confirm(injectJSCode(view, permissionList));
                }
            } else {// 执行方法
                // Parsed again into a final local so the background task can capture it.
                final JSONObject JSONRequest = new JSONObject(message);
                // 在后台线程中执行client&protocol调用

                TaskExecutor.executeTask(new Runnable() {
                    @Override
                    public void run() {
                        // Missing nodes become empty strings; a missing args node leaves argsArray
                        // null.
                        String callbackFun = JSONRequest.optString(
                                WKHConstants.FUNCTION_JSON_NODE_CALLBACK, "");
                        String method = JSONRequest.optString(
                                WKHConstants.FUNCTION_JSON_NODE_METHOD, "");
                        String actionId = JSONRequest.optString(
                                WKHConstants.FUNCTION_JSON_NODE_ACTIONID, "");
                        JSONArray argsArray = JSONRequest
                                .optJSONArray(WKHConstants.FUNCTION_JSON_NODE_ARGS);

                        // JS TO Native接口，并且由插件执行成功后返回的值
                        final String result = WKHPluginManager.getInstance().getWKHProtocols()
                                .callNativeFun(view, method, argsArray);

                        // 执行方法后向js回调给予方法执行结果
                        final String callback = "javascript:" + callbackFun + "("
                                + toJsString(actionId) + "," + toJsString(result) + ");";
                        // loadUrl must run on the WebView's UI thread, so the script is posted
                        // through view.post instead of being called from the worker.
                        if (callback != null) {
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    view.loadUrl(callback);
                                }
                            });
                        }
                    }
                });

            }
        } catch (Exception e) {
            // Malformed JSON is only logged; control still reaches the empty confirm below.
            e.printStackTrace();
        }
        // The method-call branch confirms right away, before the task finishes, so its result
        // reaches the page only through the callback.
        result.confirm();
        return true;
    }

    /*
     * 将文本转为js字符串字面量
     */
    private static String toJsString(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    /*
     * 通过注册的权限到wkhpluginmanager中查询scriptMap对应的注入信息
     */
    private String injectJSCode(WebView view, List<String> permissionList) {
        // An empty list or missing script map still returns "{}".
        JSONObject object = new JSONObject();
        if (permissionList != null && permissionList.size() > 0
                && WKHPluginManager.getInstance().getScriptMap() != null) {
            try {
                for (int i = 0; i < permissionList.size(); i++) {
                    WKHProData proData = WKHPluginManager.getInstance().getScriptMap()
                            .get(permissionList.get(i));
                    // Unknown permissions are skipped; a later entry with the same inject class
                    // overwrites the earlier one.
                    if (proData != null) {
                        object.put(proData.getInjectJSClass(), proData.getInjectJSCode());
                    }
                }
            } catch (JSONException e) {
                // A JSONException stops the loop part-way, yet the list is still cleared.
                e.printStackTrace();
            }
            // 清空已处理的权限
            permissionList.clear();
        }
        return object.toString();
    }

}
