/*
 * Opens the forgot-password web page under a title bar and routes both the page's back action and
 * the title bar's left button through goBack. goBack steps back through the web view's history and
 * closes the activity only when there is no earlier page.
 */
package com.baidu.zuowen.common.sapi.v6.activity;

import android.os.Bundle;
import android.view.View;

import com.baidu.sapi2.SapiWebView;
import com.baidu.zuowen.R;
import com.baidu.zuowen.common.sapi.v6.TitleActivity;
import com.baidu.zuowen.common.sapi.v6.util.SapiWebViewUtil;

/**
 * 找回密码网页，开在登录页之上；返回先退网页历史，没有历史时关闭。
 */
public class ForgetPwdActivity extends TitleActivity {

    /**
     * Set in setupViews and used later by goBack, so setupViews must run before any back action.
     */
    private SapiWebView sapiWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupViews, which looks up the web view with findViewById.
        setContentView(R.layout.layout_sapi_webview_with_title_bar);
        setupViews();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setBtnVisibility(View.VISIBLE, View.INVISIBLE);
        setTitleText(R.string.sapi_forget_pwd_title);

        sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);
        SapiWebViewUtil.addCustomView(this, sapiWebView);
        // Hooking the page's back callback makes in-page back behave the same as the title bar
        // button.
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
        sapiWebView.loadForgetPwd();
    }

    @Override
    protected void onLeftBtnClick() {
        // The base handling runs first, then history navigation.
        super.onLeftBtnClick();
        goBack();
    }

    private void goBack() {
        if (sapiWebView.canGoBack()) {
            sapiWebView.goBack();
        } else {
            finish();
        }
    }
}
