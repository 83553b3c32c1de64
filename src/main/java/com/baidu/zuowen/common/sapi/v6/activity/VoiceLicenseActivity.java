/*
 * Shows a fixed usage and privacy agreement page for voice login in the account SDK's web view,
 * under a title bar. setupViews wires the back and finish callbacks and then loads
 * VOICE_AGREEMENT_URL. The title bar's left button and the web view's back callback share goBack,
 * which steps back through page history before closing the screen.
 */
package com.baidu.zuowen.common.sapi.v6.activity;

import android.os.Bundle;
import android.view.View;

import com.baidu.sapi2.SapiWebView;
import com.baidu.zuowen.R;
import com.baidu.zuowen.common.sapi.v6.TitleActivity;
import com.baidu.zuowen.common.sapi.v6.util.SapiWebViewUtil;

/**
 * 添加声纹登录使用和隐私协议页面
 *
 */
public class VoiceLicenseActivity extends TitleActivity {
    /**
     * Loaded as is each time the screen opens; no parameters are added to it.
     */
    private static final String VOICE_AGREEMENT_URL="http://wappass.baidu.com/static/appsapi/html/agreement_voice.html";

    private SapiWebView sapiWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sapi_webview_with_title_bar);
        setupViews();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setBtnVisibility(0, View.INVISIBLE);
        setTitleText(R.string.sapi_voice_pwd_license_title_text);

        sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);

        SapiWebViewUtil.addCustomView(this, sapiWebView);

        // 如果WebView有历史记录，则后退WebView，否则finish当前页面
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

        // Loading starts only after the callbacks are set, so back and finish requests from the
        // page are handled from the start.
        sapiWebView.loadUrl(VOICE_AGREEMENT_URL);
    }

    @Override
    protected void onLeftBtnClick() {
        super.onLeftBtnClick();
        goBack();
    }

    /**
     * 如果WebView有历史记录，则后退WebView，否则finish当前页面
     */
    private void goBack() {
        if (sapiWebView.canGoBack()) {
            sapiWebView.goBack();
        } else {
            finish();
        }
    }

}
