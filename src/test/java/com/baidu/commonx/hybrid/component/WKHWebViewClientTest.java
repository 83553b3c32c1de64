/*
 * Checks that each WKHWebView sends its page callbacks to the listener it was built with, and that
 * its chrome client answers JavaScript prompts. The shared events list records "name:event"
 * strings, so its order shows which view heard which callback. A "require" prompt is answered with
 * the plugin's description only for a page of the app's H5 server. A "method" prompt runs the
 * plugin, whose answer comes back as a javascript: URL loaded into the view.
 */
package com.baidu.commonx.hybrid.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.zuowen.server.ZuowenServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WKHWebViewClientTest {

    /**
     * JUnit makes a new instance for each test method, so this list starts empty in every test.
     */
    private final List<String> events = new ArrayList<String>();

    /**
     * Tags every callback with the given name, so "a:timeout" means the listener of view a heard
     * netConnectTimeout.
     */
    private WKHWebViewEvent recorder(final String name) {
        return new WKHWebViewEvent() {
            public void netOnPageFinished(WebView webView) {
                events.add(name + ":finished");
            }

            public void netConnectTimeout(WebView webView) {
                events.add(name + ":timeout");
            }

            public void netInvalid(WebView webView) {
                events.add(name + ":invalid");
            }

            public void pageLoadingError(WebView webView) {
                events.add(name + ":error");
            }
        };
    }

    @SuppressWarnings("deprecation")
    @Test
    public void eachViewHearsItsOwnPageEvents() {
        // Two views with separate listeners: if one client fed both listeners, view b's events
        // would be recorded with the wrong name.
        WKHWebView first = new WKHWebView(RuntimeEnvironment.getApplication(), "ua", recorder("a"));
        WKHWebView second = new WKHWebView(RuntimeEnvironment.getApplication(), "ua", recorder("b"));
        // The shadow returns the client the view installed on itself, so these calls reach the
        // same code a real load would.
        WebViewClient firstClient = shadowOf(first).getWebViewClient();
        WebViewClient secondClient = shadowOf(second).getWebViewClient();
        firstClient.onPageFinished(first, "u");
        // The expected list below fixes the mapping: ERROR_TIMEOUT reaches netConnectTimeout,
        // ERROR_HOST_LOOKUP reaches netInvalid and ERROR_CONNECT reaches pageLoadingError.
        firstClient.onReceivedError(first, WebViewClient.ERROR_TIMEOUT, "", "u");
        secondClient.onReceivedError(second, WebViewClient.ERROR_HOST_LOOKUP, "", "u");
        secondClient.onReceivedError(second, WebViewClient.ERROR_CONNECT, "", "u");
        assertEquals("[a:finished, a:timeout, b:invalid, b:error]", events.toString());
    }

    @Test
    public void pageRequiresAPluginFromPluginXmlAndCallsIt() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        WKHWebView webView = new WKHWebView(activity, "ua", recorder("a"));
        activity.setContentView(webView);
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        final List<String> confirmed = new ArrayList<String>();
        // One result object serves all three prompts, and each answer appends its string, so index
        // 0 holds the first prompt's answer and index 1 the second's.
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            public void onJsResultComplete(JsResult r) {
                confirmed.add(((JsPromptResult) r).getStringResult());
            }
        });
        chrome.onJsPrompt(webView, "http://other.example/page", "{\"require\":\"net\"}", "", result);
        // A null string means the prompt was answered without any text.
        assertEquals(null, confirmed.get(0)); // a page from another host gets no plugin
        String page = ZuowenServer.shared().url() + "/page"; // a page of the app's H5 server
        chrome.onJsPrompt(webView, page, "{\"require\":\"net\"}", "", result);
        assertTrue(confirmed.get(1), confirmed.get(1).contains("\"WKHPluginNet\""));
        assertTrue(confirmed.get(1), confirmed.get(1).contains("getNetWorkState"));

        // The call carries an actionId and a callback name, and its answer arrives later, so the
        // loop runs the main looper until a URL is loaded and gives up after 10 seconds.
        chrome.onJsPrompt(webView, page,
                "{\"method\":\"getNetWorkState\",\"actionId\":\"7\",\"args\":[],\"callback\":\"cb\"}", "", result);
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(webView).getLastLoadedUrl() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The callback gets the actionId and the method's result, both as quoted strings.
        assertEquals("javascript:cb(\"7\",\"true\");", shadowOf(webView).getLastLoadedUrl());
    }
}
