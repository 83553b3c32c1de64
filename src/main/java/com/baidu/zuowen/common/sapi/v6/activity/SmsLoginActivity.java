/*
 * Hosts the account SDK's web view for SMS login and closes itself once the page reports an
 * outcome. onCreate inflates the web view layout and then calls setupViews. setupViews looks up
 * the view, lets SapiWebViewUtil add its custom views and wires both callbacks. Only then does it
 * start loading, so every callback is in place before the page can answer.
 */
package com.baidu.zuowen.common.sapi.v6.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.zuowen.R;
import com.baidu.zuowen.common.sapi.v6.util.SapiWebViewUtil;

/**
 * 短信登录
 */
public class SmsLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sapi_webview);

        setupViews();
    }

    protected void setupViews() {
        SapiWebView sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);
        SapiWebViewUtil.addCustomView(this, sapiWebView);
        // The page's own finish action ends the activity directly, with no toast and no result.
        sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            @Override
            public void onFinish() {
                SmsLoginActivity.this.finish();
            }
        });
        // Success and failure both show a short toast and finish. The error number and message are
        // dropped and no result is set, so the caller cannot tell the two apart.
        sapiWebView.setAuthorizationListener(new AuthorizationListener() {
            @Override
            public void onSuccess() {
                Toast.makeText(SmsLoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                SmsLoginActivity.this.finish();
            }

            @Override
            public void onFailed(int errorNo, String errorMsg) {
                Toast.makeText(SmsLoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                SmsLoginActivity.this.finish();
            }
        });
        // 1 表示短信登录
        sapiWebView.loadLogin(1);
    }
}
