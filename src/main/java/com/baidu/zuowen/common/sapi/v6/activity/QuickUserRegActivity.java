/*
 * Hosts the SDK's quick user registration page in the plain web view layout with no title bar.
 * Success and failure each show a short toast and finish. No result is set and no login listener
 * is notified, so the caller sees only the screen closing.
 */
package com.baidu.zuowen.common.sapi.v6.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.zuowen.R;
import com.baidu.zuowen.common.sapi.v6.util.SapiWebViewUtil;

public class QuickUserRegActivity extends Activity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sapi_webview);
        setupViews();
    }
    
    protected void setupViews() {
        // Kept as a local variable because neither method in this class uses the web view after
        // setup.
        SapiWebView sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);
        // 设置自定义view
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
                Toast.makeText(QuickUserRegActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                finish();
            }
            @Override
            public void onFailed(int errorNo, String errorMsg) {
                Toast.makeText(QuickUserRegActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        // Called after both callbacks are set, so the page's first actions are already handled.
        sapiWebView.loadQuickUserReg();
    }
}
