/*
 * Handles sign-in with WeChat on the account web page. It is launched with a flag and the
 * component of the login screen that opened it, and without the flag it closes at once and shows
 * nothing. On success it shows a toast and closes. On failure it shows the error number and, only
 * if the stored component is this app's LoginActivity, starts that screen again before closing.
 */
package com.baidu.zuowen.common.sapi.v6.standard.wxapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.utils.enums.SocialType;
import com.baidu.zuowen.R;
import com.baidu.zuowen.common.sapi.v6.activity.LoginActivity;
import com.baidu.zuowen.common.sapi.v6.util.SapiWebViewUtil;

/**
 * 微信登录：登录页传入 extra_load_weixin=true 和自己的组件 extra_login_component 后关闭。
 * 这里完成微信授权登录；成功即关闭，失败则重新打开那个登录页，让用户换一种方式登录。
 */
public class WXEntryActivity extends Activity {

    /**
     * Boolean extra; the WeChat page loads only when it is true, and it defaults to false.
     */
    public static final String EXTRA_LOAD_WEIXIN = "extra_load_weixin";
    /**
     * Parcelable ComponentName extra naming the login screen to return to on failure.
     */
    public static final String EXTRA_LOGIN_COMPONENT = "extra_login_component";

    /**
     * Null when the extra is missing; the equality test below then fails and nothing is restarted.
     */
    private ComponentName loginComponent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the flag check, so the field is also set on the early-exit path.
        loginComponent = getIntent().getParcelableExtra(EXTRA_LOGIN_COMPONENT);
        if (!getIntent().getBooleanExtra(EXTRA_LOAD_WEIXIN, false)) {
            finish();
            return;
        }
        setContentView(R.layout.layout_sapi_webview);
        SapiWebView sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);
        SapiWebViewUtil.addCustomView(this, sapiWebView);
        sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            @Override
            public void onFinish() {
                finish();
            }
        });
        sapiWebView.setAuthorizationListener(new AuthorizationListener() {
            @Override
            public void onSuccess() {
                Toast.makeText(WXEntryActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailed(int errorNo, String errorMsg) {
                // For example, error 302 shows "登录失败(302)".
                Toast.makeText(WXEntryActivity.this, String.format("登录失败(%d)", errorNo), Toast.LENGTH_SHORT).show();
                // Comparing with an explicit LoginActivity component means the restart only ever
                // targets that one screen.
                if (new ComponentName(WXEntryActivity.this, LoginActivity.class).equals(loginComponent)) {
                    startActivity(new Intent().setComponent(loginComponent));
                }
                finish();
            }
        });
        sapiWebView.loadSocialLogin(SocialType.WEIXIN, true);
    }
}
