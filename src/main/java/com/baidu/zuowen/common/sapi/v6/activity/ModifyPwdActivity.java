/*
 * Shows the SDK's change-password page for the session token passed in EXTRA_BDUSS, inside the
 * title-bar layout used with TitleActivity. The page's back action and the title bar's left button
 * both go through goBack, which steps back in web history before it closes the screen. A
 * successful change shows a prompt, logs the account out through SapiAccountManager and closes the
 * screen.
 */
package com.baidu.zuowen.common.sapi.v6.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;
import com.baidu.zuowen.R;
import com.baidu.zuowen.common.sapi.v6.TitleActivity;
import com.baidu.zuowen.common.sapi.v6.util.SapiWebViewUtil;

/**
 * 修改密码
 * 
 * 此页面有自定义的标题栏, 使用带有标题栏的页面bean而且显示标题栏
 * 
 * 
 */
public class ModifyPwdActivity extends TitleActivity {

    public static final String EXTRA_BDUSS = "EXTRA_BDUSS";

    private SapiWebView sapiWebView;
    private String bduss;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_sapi_webview_with_title_bar);

        bduss = getIntent().getStringExtra(EXTRA_BDUSS);
        if (TextUtils.isEmpty(bduss)) {// 判空
            Toast.makeText(ModifyPwdActivity.this, R.string.sapi_common_invalid_params, Toast.LENGTH_SHORT).show();
            finish();
        }

        setupViews();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setBtnVisibility(View.VISIBLE, View.INVISIBLE);
        setTitleText(R.string.sapi_modify_password_title);

        sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);
        // 设置自定义view
        SapiWebViewUtil.addCustomView(this, sapiWebView);
        // 设置返回按钮点击监听器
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
        sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {

            @Override
            public void onFinish() {
                finish();
            }
        });
        // The current session is logged out after the change, so the user has to sign in again
        // with the new password.
        sapiWebView.setChangePwdCallback(new SapiWebView.ChangePwdCallback() {

            @Override
            public void onSuccess() {
                Toast.makeText(ModifyPwdActivity.this, "密码修改成功，请重新登录", Toast.LENGTH_SHORT).show();
                SapiAccountManager.getInstance().logout();
                finish();
            }
        });
        sapiWebView.loadModifyPwd(bduss);
    }

    @Override
    protected void onLeftBtnClick() {
        super.onLeftBtnClick();
        // Routed through goBack, so the title button behaves the same as the page's own back
        // action.
        goBack();
    }

    /**
     * Goes back through the web view's history first and closes the screen only when nothing is
     * left. For example, after two page steps the first two presses go back and the third one
     * finishes.
     */
    private void goBack() {
        if (sapiWebView.canGoBack()) {
            sapiWebView.goBack();
        } else {
            finish();
        }
    }
}
