/*
 * Adds a thin horizontal progress bar along the top of an account web view and drives it from the
 * page-load progress.
 */
package com.baidu.zuowen.common.sapi.v6.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.baidu.sapi2.SapiWebView;

/**
 * 账号页面的公共装饰
 */
public class SapiWebViewUtil {

    /**
     * 在账号网页顶部加一条加载进度条，页面加载完后隐藏。
     */
    public static void addCustomView(Activity activity, SapiWebView webView) {
        final ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // 3 dp is converted to pixels and truncated, so a density of 1.5 gives 4.5, stored as 4.
        int height = (int) (3 * activity.getResources().getDisplayMetrics().density);
        // AbsoluteLayout parameters with x 0 and y 0 pin the full-width bar to the top-left of the
        // web view.
        webView.addView(progressBar, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0));
        // setWebChromeClient replaces any client set earlier, so the progress updates last only
        // while this remains the client.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Any value below 100 shows the bar; 100 hides it with GONE.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
    }
}
