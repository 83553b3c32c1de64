/*
 * Runs a third-party social login inside the account SDK's web view and hands the outcome back
 * through the activity result. The caller puts a SocialType in the intent under EXTRA_SOCIAL_TYPE.
 * onCreate reads it, and setupViews installs the back, finish and authorization callbacks before
 * calling loadSocialLogin with that type. Success returns RESULT_AUTH_SUCCESS with no data, and
 * failure returns RESULT_AUTH_FAILURE with the SDK's error code and message as extras. Back at the
 * first page, or a tap outside the web view, finishes with no result set.
 */
package com.baidu.zuowen.common.sapi.v6.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.utils.enums.SocialType;
import com.baidu.zuowen.R;
import com.baidu.zuowen.common.sapi.v6.util.SapiWebViewUtil;

/**
 * 社会化登录
 *
 * 这里使用WebView的回退键代替返回功能，点击其他地方即可完成返回
 */
public class SocialLoginActivity extends Activity {

    /**
     * Intent extra keys shared with callers: the first is read here, and the other two are written
     * into the failure result.
     */
    public static final String EXTRA_SOCIAL_TYPE = "social_type";
    public static final String EXTRA_RESULT_CODE = "result_code";
    public static final String EXTRA_RESULT_MSG = "result_msg";

    /**
     * Custom result codes for the caller's onActivityResult; they are not RESULT_OK or
     * RESULT_CANCELED, so a caller must compare against these constants.
     */
    public static final int RESULT_AUTH_SUCCESS = 1001;
    public static final int RESULT_AUTH_FAILURE = 1002;

    private SocialType socialType;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout holds the web view plus a surrounding view, sapi_webview_other, whose click
        // closes the screen.
        setContentView(R.layout.layout_sapi_webview_2);
        // 点击其他地方即可完成返回功能
        findViewById(R.id.sapi_webview_other).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        // The extra must be a Serializable SocialType: a missing extra gives null, and any other
        // type makes the cast throw ClassCastException.
        socialType = (SocialType) getIntent().getSerializableExtra(EXTRA_SOCIAL_TYPE);
        if (socialType == null) {
            finish();
        }
        setupViews();
    }

    protected void setupViews() {
        final SapiWebView sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);
        SapiWebViewUtil.addCustomView(this, sapiWebView);

        // 如果WebView有历史记录，则后退WebView，否则finish当前页面
        sapiWebView.setOnBackCallback(new SapiWebView.OnBackCallback() {
            @Override
            public void onBack() {
                if (sapiWebView.canGoBack()) {
                    sapiWebView.goBack();
                } else {
                    finish();
                }
            }
        });
        sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            @Override
            public void onFinish() {
                SocialLoginActivity.this.finish();
            }
        });
        sapiWebView.setAuthorizationListener(new AuthorizationListener() {
            @Override
            public void onSuccess() {
                // setResult has to run before finish for the code to reach the caller.
                setResult(RESULT_AUTH_SUCCESS);
                finish();
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                // Failure details travel as extras: EXTRA_RESULT_CODE holds the int code and
                // EXTRA_RESULT_MSG the SDK's message string.
                Intent intent = new Intent();
                intent.putExtra(EXTRA_RESULT_CODE, errCode);
                intent.putExtra(EXTRA_RESULT_MSG, errMsg);
                setResult(RESULT_AUTH_FAILURE, intent);
                finish();
            }
        });
        // socialType 表示要登录的社交登录类型
        sapiWebView.loadSocialLogin(socialType, true);
    }

}
