/*
 * Shows the SDK web view's registration page and closes when the page finishes or an authorization
 * result arrives. On success it shows a toast and, if the launching intent set success_to_main,
 * broadcasts to the guide screen and opens the main screen before finishing. On failure it shows a
 * toast and finishes. Unlike the login screen it saves no session values and notifies no
 * listeners.
 */
package com.baidu.zuowen.ui.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.zuowen.R;
import com.baidu.zuowen.common.sapi.v6.util.SapiWebViewUtil;
import com.baidu.zuowen.ui.main.MainActivity;
import com.baidu.zuowen.utils.MTJUtil;

public class RegisterActivity extends Activity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout must be set first because setupViews looks up the web view by id.
        setContentView(R.layout.layout_sapi_webview_);

        setupViews();

    }

    protected void setupViews()
    {
        SapiWebView sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);
        SapiWebViewUtil.addCustomView(RegisterActivity.this, sapiWebView);
        sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback()
        {
            @Override
            public void onFinish()
            {
                finish();
            }
        });
        sapiWebView.setAuthorizationListener(new AuthorizationListener()
        {
            @Override
            public void onSuccess()
            {
                Toast.makeText(RegisterActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                try {
                    // success_to_main defaults to false; any throwable here is ignored so the
                    // activity still finishes.
                    boolean finish = getIntent().getBooleanExtra("success_to_main", false);
                    if (finish) {
                        sendBroadcast(new Intent("com.baidu.zuowen.ui.guide.GuideActivity"));
                        Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                } catch (Throwable e) {
                }
                finish();
            }

            @Override
            public void onFailed(int errorNo, String errorMsg)
            {
                Toast.makeText(RegisterActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        // Loaded only after the callbacks are set so the page cannot report before they exist.
        sapiWebView.loadRegist();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MTJUtil.MTJActivityPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MTJUtil.MTJActivityResume(this);
    }
}
