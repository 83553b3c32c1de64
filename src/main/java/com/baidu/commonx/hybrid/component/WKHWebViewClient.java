/*
 * Forwards WebView load outcomes to a WKHWebViewEvent, sorting load errors into timeout, invalid
 * address and all other errors.
 */
package com.baidu.commonx.hybrid.component;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 把页面加载结果交给 WKHWebViewEvent：加载完成、连接超时、地址无效（域名解析失败、地址错误、
 * 协议不支持）和其他加载错误
 */
public class WKHWebViewClient extends WebViewClient {

    /**
     * May be null; then only the default WebViewClient behaviour runs.
     */
    WKHWebViewEvent wEvent;

    public WKHWebViewClient(WKHWebViewEvent event) {
        this.wEvent = event;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (wEvent != null) {
            wEvent.netOnPageFinished(view);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (wEvent == null) {
            return;
        }
        // errorCode is compared against the WebViewClient ERROR_ constants.
        switch (errorCode) {
            case ERROR_TIMEOUT:
                wEvent.netConnectTimeout(view);
                break;
            case ERROR_HOST_LOOKUP:
            case ERROR_BAD_URL:
            case ERROR_UNSUPPORTED_SCHEME:
                wEvent.netInvalid(view);
                break;
            // Any other code, such as a failed connect or an I/O error, goes to pageLoadingError.
            default:
                wEvent.pageLoadingError(view);
                break;
        }
    }
}
