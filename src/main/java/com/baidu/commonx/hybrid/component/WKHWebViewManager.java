package com.baidu.commonx.hybrid.component;

/**
 * Static holders; WKHWebView fills wkhWebViewChromeClient the first time one is constructed.
 */
public class WKHWebViewManager {
    /* webviewClient 全局的Webview Client配置 */
    public static WKHWebViewClient wkhWebViewClient = null;
    /* webviewChromeClient 全局的 */
    public static WKHWebChromeClient wkhWebViewChromeClient = null;
}
