/*
 * Shows the account SDK's bind page in a screen with a title bar, so a user can bind an account
 * with a token the caller supplies. onCreate reads EXTRA_BIND_TOKEN and EXTRA_RETURN_URL from the
 * intent and then calls setupViews, which relies on both fields being set. The title bar's left
 * button and the web view's back callback share goBack, so both walk the page history before
 * closing. A successful bind only shows a toast with the account's display name; no result goes
 * back to the caller.
 */
package com.baidu.zuowen.common.sapi.v6.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiWebView;
import com.baidu.zuowen.R;
import com.baidu.zuowen.common.sapi.v6.TitleActivity;
import com.baidu.zuowen.common.sapi.v6.util.SapiWebViewUtil;

/**
 * 超级登陆帐号绑定页面
 */
public class UniteBindActivity extends TitleActivity {
    public static final String EXTRA_BIND_TOKEN = "EXTRA_BIND_TOKEN";
    public static final String EXTRA_RETURN_URL = "EXTRA_RETURN_URL";

    /**
     * Copied from the intent in onCreate before setupViews runs; returnUrl is null when the caller
     * leaves it out.
     */
    private String bindToken;
    private String returnUrl;
    private SapiWebView sapiWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sapi_webview_with_title_bar);
        bindToken = getIntent().getStringExtra(EXTRA_BIND_TOKEN);
        returnUrl = getIntent().getStringExtra(EXTRA_RETURN_URL);
        setupViews();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        this.setBtnVisibility(0, View.INVISIBLE);
        setTitleText(R.string.sapi_unite_bind);
        // A missing or empty bind token shows a parameter error toast and asks the activity to
        // finish.
        if (TextUtils.isEmpty(bindToken)) {
            Toast.makeText(this, "参数错误，无法绑定", Toast.LENGTH_SHORT).show();
            finish();
        }
        sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);
        SapiWebViewUtil.addCustomView(this, sapiWebView);
        // 如果WebView有历史记录，则后退WebView，否则finish当前页面
        sapiWebView.setOnBackCallback(new SapiWebView.OnBackCallback() {
            @Override
            public void onBack() {
                goBack();
            }
        });
        sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            @Override
            public void onFinish() {
                finish();
            }
        });
        // session.displayname is formatted with %s, so a null name would print as "null" in the
        // toast.
        sapiWebView.setUniteBindCallback(new SapiWebView.UniteBindCallback() {
            @Override
            public void onSuccess(String bindInfo, String redirectUrl, SapiAccount session) {
                Toast.makeText(UniteBindActivity.this, String.format("帐号%s绑定成功", session.displayname), Toast.LENGTH_SHORT).show();
            }
        });
        
        // 加载绑定页面
        sapiWebView.loadUniteBind(bindToken, returnUrl);
    }

    /**
     * The left title button goes through the same history-aware goBack as the page's back control.
     */
    @Override
    protected void onLeftBtnClick() {
        super.onLeftBtnClick();
        goBack();
    }

    /**
     * 如果WebView有历史记录，则后退WebView，否则finish当前页面
     */
    private void goBack() {
        if (sapiWebView.canGoBack()) {
            sapiWebView.goBack();
        } else {
            finish();
        }
    }

}
