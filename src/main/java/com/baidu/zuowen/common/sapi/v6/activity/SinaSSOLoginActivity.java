/*
 * Runs the SDK's Sina single sign-on page in the plain web view layout. Social login requests from
 * the page load back into the same web view instead of opening a separate screen. Activity results
 * are passed to the web view through onAuthorizedResult. Back, finish, success and failure all
 * close the screen, and success and failure show a toast first.
 */
package com.baidu.zuowen.common.sapi.v6.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.utils.enums.SocialType;
import com.baidu.zuowen.R;
import com.baidu.zuowen.common.sapi.v6.util.SapiWebViewUtil;

/**
 * 这个页面使用普通的无Title页面基类
 *
 */
public class SinaSSOLoginActivity extends Activity {

    /**
     * A field rather than a local variable, because the social handler and onActivityResult use it
     * after setup.
     */
    private SapiWebView sapiWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sapi_webview);
        setupViews();
    }

    protected void setupViews() {
        sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);
        // 设置自定义view
        SapiWebViewUtil.addCustomView(this, sapiWebView);
        // Back closes the screen at once instead of stepping through web history as the title-bar
        // screens do.
        sapiWebView.setOnBackCallback(new SapiWebView.OnBackCallback() {
            @Override
            public void onBack() {
                finish();
            }
        });
        sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {

            @Override
            public void onFinish() {
                finish();
            }
        });
        sapiWebView.setAuthorizationListener(new AuthorizationListener() {
            @Override
            public void onSuccess() {
                Toast.makeText(SinaSSOLoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                finish();
            }
            @Override
            public void onFailed(int errorNo, String errorMsg) {
                Toast.makeText(SinaSSOLoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        sapiWebView.setSocialLoginHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The message's what field is mapped back to a SocialType and that login is loaded
                // in place in this web view.
                sapiWebView.loadSocialLogin(SocialType.getSocialType(msg.what), true);
            }
        });
        sapiWebView.loadSinaSSOLogin();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed through unfiltered. This class never calls startActivityForResult
        // itself, so it keeps no request codes of its own to check.
        sapiWebView.onAuthorizedResult(requestCode, resultCode, data);
    }
}
