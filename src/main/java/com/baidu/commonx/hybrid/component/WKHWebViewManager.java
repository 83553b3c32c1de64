/*
 * Holds application-wide static WebView settings: the shared client instances and the URL filter
 * that WKHWebChromeClient checks before honoring any prompt.
 */
package com.baidu.commonx.hybrid.component;

public class WKHWebViewManager {
    /* webviewClient 全局的Webview Client配置 */
    public static WKHWebViewClient wkhWebViewClient = null;
    /* webviewChromeClient 全局的 */
    public static WKHWebChromeClient wkhWebViewChromeClient = null;
    /* 可以经prompt申请权限、调用本地方法的页面，由应用给出；未给出时不接受任何页面 */
    public static UrlFilter trustedUrlFilter = null;

    public interface UrlFilter {
        boolean accept(String url);
    }
}
