/*
 * Shows the account SDK's identity verification and binding page in a screen with a title bar.
 * onCreate copies the verify token, an optional return URL and an optional prompt text from the
 * intent, then calls setupViews. setupViews wires the callbacks and passes all three values to
 * loadUniteVerify. The title bar's left button and the web view's back callback share goBack,
 * which steps back through page history before closing. A successful verification only shows a
 * toast with the session's display name; no result is returned.
 */
package com.baidu.zuowen.common.sapi.v6.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiWebView;
import com.baidu.zuowen.R;
import com.baidu.zuowen.common.sapi.v6.TitleActivity;
import com.baidu.zuowen.common.sapi.v6.util.SapiWebViewUtil;

/**
 * 实名认证与绑定页面
 */
public class UniteVerifyActivity extends TitleActivity {
    public static final String EXTRA_VERIFY_TOKEN = "EXTRA_VERIFY_TOKEN";
    public static final String EXTRA_RETURN_URL = "EXTRA_RETURN_URL";
    public static final String EXTRA_AD_TEXT = "EXTRA_AD_TEXT";

    /**
     * Filled from the intent in onCreate before setupViews reads them; returnUrl and adText stay
     * null when the caller omits them.
     */
    private String verifyToken;
    private String returnUrl;
    private String adText;
    private SapiWebView sapiWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sapi_webview_with_title_bar);
        verifyToken = getIntent().getStringExtra(EXTRA_VERIFY_TOKEN);
        returnUrl = getIntent().getStringExtra(EXTRA_RETURN_URL);
        // 实名绑定需求提示文案
        adText = getIntent().getStringExtra(EXTRA_AD_TEXT);
        setupViews();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        this.setBtnVisibility(0, View.INVISIBLE);
        setTitleText(R.string.sapi_unite_verify);

        // A missing or empty verify token shows a parameter error toast and asks the activity to
        // finish.
        if (TextUtils.isEmpty(verifyToken)) {
            Toast.makeText(this, "参数错误，无法绑定", Toast.LENGTH_SHORT).show();
            finish();
        }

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
        // The success callback only shows a toast; closing the screen is left to the page's finish
        // callback or to back navigation.
        sapiWebView.setUniteVerifyCallback(new SapiWebView.UniteVerifyCallback() {
            @Override
            public void onSuccess(String verifyInfo, String redirectUrl, SapiAccount session) {
                // session.displayname is formatted with %s, so a null name appears as "null".
                Toast.makeText(UniteVerifyActivity.this, String.format("帐号%s绑定成功", session.displayname), Toast.LENGTH_SHORT).show();
            }
        });

        // 实名绑定入口
        sapiWebView.loadUniteVerify(verifyToken, returnUrl, adText);
    }

    /**
     * The left title button uses the same history-aware goBack as the page's back control.
     */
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
