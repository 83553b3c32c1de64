/*
 * Displays the SDK's operation record page for the token passed in EXTRA_BDUSS, using the
 * title-bar layout with TitleActivity. The page's back action and the title bar's left button both
 * call goBack, which goes back through web history before finishing. The page's finish action
 * closes the screen directly.
 */
package com.baidu.zuowen.common.sapi.v6.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.baidu.sapi2.SapiWebView;
import com.baidu.zuowen.R;
import com.baidu.zuowen.common.sapi.v6.TitleActivity;
import com.baidu.zuowen.common.sapi.v6.util.SapiWebViewUtil;

public class OperationRecordActivity extends TitleActivity {

    public static final String EXTRA_BDUSS = "EXTRA_BDUSS";

    private SapiWebView sapiWebView;
    private String bduss;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_sapi_webview_with_title_bar);

        bduss = getIntent().getStringExtra(EXTRA_BDUSS);
        if (TextUtils.isEmpty(bduss)) {// 判空
            Toast.makeText(OperationRecordActivity.this, R.string.sapi_common_invalid_params, Toast.LENGTH_SHORT).show();
            finish();
        }

        setupViews();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setBtnVisibility(View.VISIBLE, View.INVISIBLE);
        setTitleText(R.string.sapi_operation_record_title);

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
        // Loaded after the callbacks are registered, so back and finish are handled from the first
        // page.
        sapiWebView.loadOperationRecord(bduss);
    }

    @Override
    protected void onLeftBtnClick() {
        super.onLeftBtnClick();
        // Shares goBack with the page's back callback, so both routes step through web history the
        // same way.
        goBack();
    }

    /**
     * Finishes only when canGoBack reports no earlier page; otherwise it goes back one page in the
     * web view.
     */
    private void goBack() {
        if (sapiWebView.canGoBack()) {
            sapiWebView.goBack();
        } else {
            finish();
        }
    }
}
