/*
 * Opens the SDK's login page prefilled with a username passed in EXTRA_USERNAME, using a
 * SapiWebView created in code rather than taken from a layout. Success sets RESULT_OK before
 * finishing. A caller using startActivityForResult can therefore tell it apart from failure or a
 * page-driven close, which leave the default canceled result.
 */
package com.baidu.zuowen.common.sapi.v6.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.zuowen.common.sapi.v6.util.SapiWebViewUtil;

public class LoginWithUsernameActivity extends Activity {

    public static final String EXTRA_USERNAME = "EXTRA_USERNAME";

    private SapiWebView sapiWebView;
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sapiWebView = new SapiWebView(this);
        setContentView(sapiWebView);
        // May be null if the extra is missing; it is passed unchanged to loadLoginWithUserName.
        userName = getIntent().getStringExtra(EXTRA_USERNAME);
        setupViews();
    }

    protected void setupViews() {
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
                setResult(RESULT_OK);
                Toast.makeText(LoginWithUsernameActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailed(int errorNo, String errorMsg) {
                // Only the error number is shown; errorMsg is not displayed.
                Toast.makeText(LoginWithUsernameActivity.this, String.format("登录失败(%d)", errorNo),
                        Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        sapiWebView.loadLoginWithUserName(userName);
    }
}
