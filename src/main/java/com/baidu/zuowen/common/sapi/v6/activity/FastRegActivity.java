/*
 * Shows the account web page for quick registration and hands the outcome to the caller as the
 * activity result. The success and failure listeners are registered before loadQuickUserReg starts
 * the page. Each sets a result code defined by SocialLoginActivity and then finishes.
 */
package com.baidu.zuowen.common.sapi.v6.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.zuowen.R;
import com.baidu.zuowen.common.sapi.v6.util.SapiWebViewUtil;

/**
 * 快速注册：注册成功即登录。结果与 SocialLoginActivity 相同：成功 RESULT_AUTH_SUCCESS，
 * 失败 RESULT_AUTH_FAILURE 并带 EXTRA_RESULT_CODE / EXTRA_RESULT_MSG，由登录页接着处理。
 */
public class FastRegActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sapi_webview);
        setupViews();
    }

    protected void setupViews() {
        SapiWebView sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);
        // Adds the top progress bar before the page loads, so progress is shown from the start.
        SapiWebViewUtil.addCustomView(this, sapiWebView);
        sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            @Override
            public void onFinish() {
                // The page's own close action ends the activity without setting a result, so the
                // caller gets the default cancelled result.
                finish();
            }
        });
        sapiWebView.setAuthorizationListener(new AuthorizationListener() {
            @Override
            public void onSuccess() {
                // Success carries no data intent; the caller only checks the result code.
                setResult(SocialLoginActivity.RESULT_AUTH_SUCCESS);
                finish();
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                // On failure the error number and message travel as extras, so the caller can show
                // them or act on them.
                Intent intent = new Intent();
                intent.putExtra(SocialLoginActivity.EXTRA_RESULT_CODE, errCode);
                intent.putExtra(SocialLoginActivity.EXTRA_RESULT_MSG, errMsg);
                setResult(SocialLoginActivity.RESULT_AUTH_FAILURE, intent);
                finish();
            }
        });
        sapiWebView.loadQuickUserReg();
    }
}
