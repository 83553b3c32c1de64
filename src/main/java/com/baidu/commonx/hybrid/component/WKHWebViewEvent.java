package com.baidu.commonx.hybrid.component;

import android.webkit.WebView;

/**
 * webview不支持的事件向UI层传递
 * 
 */
public interface WKHWebViewEvent {
    /**
     * 此时webview网页面元素已经加载完成
     * 
     * @param webView
     */
    void netOnPageFinished(WebView webView);

    /**
     * 网络连接超时
     * 
     * @param webView
     */
    void netConnectTimeout(final WebView webView);

    /**
     * 网络链接地址无效
     * 
     * @param webView
     */
    void netInvalid(final WebView webView);

    /**
     * 页面加载错误
     * 
     * @param webView
     */
    void pageLoadingError(final WebView webView);
}
