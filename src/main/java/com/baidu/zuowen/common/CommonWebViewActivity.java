/*
 * Shows a web page, passed in by Intent, inside an embedded web view with a loading indicator and
 * an error panel. initView builds the web view, sets its cookie and starts loadUrl. After that,
 * the two overlays are driven from two sources: the WKHWebViewEvent callbacks from the web view
 * and ZuowenEvent messages from EventBus. EventBus delivery is only active between onResume and
 * onPause.
 */
package com.baidu.zuowen.common;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.commonx.hybrid.component.WKHWebView;
import com.baidu.commonx.hybrid.component.WKHWebViewEvent;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.base.SlidingBackAcitivity;
import com.baidu.commonx.util.NetworkUtil;
import com.baidu.zuowen.net.H5RequestEntity;
import com.baidu.zuowen.ui.plugin.ZuowenEvent;
import com.baidu.zuowen.widget.LoadingView;
import com.baidu.zuowen.widget.ToastInfo;

import de.greenrobot.event.EventBus;

public class CommonWebViewActivity extends SlidingBackAcitivity implements WKHWebViewEvent {
    private LinearLayout mLinearlayout_pushmsg_result;
    private WKHWebView mWebView;
    private LoadingView mLoadingView = null;
    private RelativeLayout mError;

    @Override
    protected int getLayoutById() {
        return R.layout.activity_pushmesg;
    }

    @Override
    protected void initView() {
        mLinearlayout_pushmsg_result = (LinearLayout) findViewById(R.id.linearlayout_pushmsg_result);
        // Built with the application context rather than the activity. The cookie is set right
        // after, before loadUrl runs at the end of initView.
        mWebView = new WKHWebView(ZuowenApplication.instance(), "zuowenbao", this);
        H5RequestEntity.setWebViewCookie(ZuowenApplication.instance(), mWebView);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mLinearlayout_pushmsg_result.addView(mWebView, layoutParams);
        mLoadingView = (LoadingView) findViewById(R.id.loadingview_pushmsg);
        mError = (RelativeLayout) findViewById(R.id.relativelayout_pushmsg);
        ((TextView) findViewById(R.id.textview_titlebar_title)).setText("浏览");
        findViewById(R.id.textview_titlebar_more).setVisibility(View.INVISIBLE);
        findViewById(R.id.imgview_titlebar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadUrl();
    }

    /**
     * EventBus calls this on the main thread because of its onEventMainThread name, so the view
     * changes here need no thread hand-off. Event codes other than the three below are ignored.
     */
    public void onEventMainThread(final ZuowenEvent event) {
        switch (event.getEvent()) {
        // 重新加载
        case ZuowenEvent.EVENT_SEARCH_SHOWLOADIND:
            showLoadingView();
            break;
        // 加载完成
        case ZuowenEvent.EVENT_SEARCH_DISSMISS_LOADING:
            hideLoadingView();
            break;
        // 加载出错
        case ZuowenEvent.EVENT_SEARCH_SHOW_ERROR:
            showError();
            break;
        default:
            break;
        }
    }

    private void showError() {
        mError.setVisibility(View.VISIBLE);
        hideLoadingView();
    }

    private void hideLoadingView() {
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.stopLoading();
    }

    /**
     * Hiding the error panel here means a reload that starts after a failure clears the old error.
     */
    private void showLoadingView() {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.startLoading();
        mError.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the register call in onResume, so events posted while the activity is in the
        // background are not delivered to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    /**
     * Shows the loading view first, then either loads the page or finishes. Without a network it
     * shows a toast and closes; with one, an absent or empty url extra also closes the activity. A
     * missing title extra falls back to "预览", replacing the "浏览" set in initView.
     */
    private void loadUrl() {
        showLoadingView();
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            try {
                Intent intent = getIntent();
                String url = intent.getStringExtra(CommonConstants.KEY_INTENT_EXTRA_URL);
                String title = intent.getStringExtra(CommonConstants.KEY_INTENT_EXTRA_TITLE);
                ((TextView) findViewById(R.id.textview_titlebar_title)).setText(title == null ? "预览" : title);
                if (url != null && url.length() > 0) {
                    mWebView.loadUrl(url);
                } else {
                    finish();
                }
            } catch (Throwable e) {
            }
        } else {
            ToastInfo toast = ToastInfo.getInstance(getApplicationContext());
            toast.setText("网络出错");
            toast.show(Toast.LENGTH_SHORT);
            finish();
        }
    }

    /**
     * Same visible result as showError: the error panel is shown and the loading view is hidden
     * and stopped.
     */
    private void hideLoadingShowError() {
        mError.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.stopLoading();
    }

    @Override
    public void netInvalid(WebView webview) {
        hideLoadingShowError();
    }

    @Override
    public void pageLoadingError(WebView webView) {
        hideLoadingShowError();
    }

    @Override
    public void netConnectTimeout(WebView web) {
        hideLoadingShowError();
    }

    /**
     * A finished page is the only callback that hides the loading view without showing the error
     * panel.
     */
    @Override
    public void netOnPageFinished(WebView webview) {
        hideLoadingView();
    }
}
