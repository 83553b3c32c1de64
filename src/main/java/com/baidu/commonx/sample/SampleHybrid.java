/*
 * Hosts a WKHWebView in an Activity and loads one fixed page into it. The view is built in code
 * and added to a RelativeLayout that is injected from the layout, filling it in both directions.
 * An event listener logs network failures, timeouts, loading errors and page completion. On
 * destroy, the layout's children are removed before the web view is destroyed.
 */
package com.baidu.commonx.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.baidu.commonx.R;
import com.baidu.commonx.base.ViewUtils;
import com.baidu.commonx.base.view.annotation.ContentView;
import com.baidu.commonx.base.view.annotation.ViewInject;
import com.baidu.commonx.hybrid.component.WKHWebView;
import com.baidu.commonx.hybrid.component.WKHWebViewEvent;
import com.baidu.commonx.util.LogUtil;

/**
 * 测试 Hybrid 库的时候，参考这里
 * 
 */
@ContentView(R.layout.test_hybrid)
public class SampleHybrid extends Activity {
    @ViewInject(R.id.webViewLayout)
    RelativeLayout webViewLayout;
    
    /**
     * Stays null until onCreate builds it; onDestroy checks for that case.
     */
    WKHWebView mWebView = null;
    String url = "http://sample-host.example/demo/test.html";
    
    /**
     * Passed to the web view's constructor; each callback only writes a log line.
     */
    private WKHWebViewEvent event = new WKHWebViewEvent() {
        
        @Override
        public void netInvalid(WebView webView) {
            LogUtil.d("Demo netInvalid");
        }
        
        @Override
        public void pageLoadingError(WebView webView) {
            LogUtil.d("Demo pageLoadingError");
        }
        
        @Override
        public void netConnectTimeout(WebView webView) {
            LogUtil.d("Demo netConnectTimeout");
        }
        
        @Override
        public void netOnPageFinished(WebView webView) {
            LogUtil.d("Demo netOnPageFinished");
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        
        // Built after injection so that webViewLayout is set by the time the view is added to it.
        mWebView = new WKHWebView(SampleHybrid.this, "YUEDU", event);
        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(webViewParams);
        webViewLayout.addView(mWebView);

        // Loading starts only after the view is attached and sized.
        mWebView.loadUrl(url);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    public void onDestroy() {
        if (webViewLayout != null) {
            // Detaches the web view from the layout before destroy is called on it.
            webViewLayout.removeAllViews();
        }
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
