/*
 * Full-screen preview of one image whose address comes in the "url" extra. initValues wires up the
 * title bar and the tap handlers, then getImage asks the shared bitmap loader to display the
 * image. The loader callback switches between the loading spinner, the image and an error panel. A
 * tap on the image, the background or the back button closes the screen, and the error panel's
 * refresh button loads the same extra again.
 */
package com.baidu.zuowen.ui.circle.bbs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.commonx.base.BitmapUtils;
import com.baidu.commonx.base.bitmap.BitmapDisplayConfig;
import com.baidu.commonx.base.bitmap.callback.BitmapLoadCallBack;
import com.baidu.commonx.base.bitmap.callback.BitmapLoadFrom;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.base.SlidingBackAcitivity;
import com.baidu.zuowen.utils.CommonUtils;
import com.baidu.zuowen.widget.LoadingView;
import com.baidu.zuowen.widget.image.ScaleView;
import com.baidu.zuowen.widget.image.ScaleViewAttacher;

public class BitmapPreviewActivity extends SlidingBackAcitivity implements View.OnClickListener {
    @SuppressWarnings("unused")
    private final String TAG = BitmapPreviewActivity.class.getName();

    private ScaleView imgview;
    private static final String ACTION_LOAD_FINISH = "load_finish";
    private View mTitleBar;
    private RelativeLayout mError;
    private LoadingView mLoadingView = null;
    private static final String BDAPI_PREFFIX = "bdapi://hybrid?info=";

    @Override
    protected void initView() {
        initValues();
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_picpreview;
    }

    /**
     * Reads the extra first and finishes at once when it is null or empty. Nothing in the layout
     * is looked up or wired in that case.
     */
    public void initValues() {
        String url = "";
        // If reading the extra throws, url keeps its empty-string value, which the check below
        // treats as missing.
        try {
            url = getIntent().getStringExtra("url");
        } catch (Throwable e1) {
        }

        if (url == null || url.length() == 0) {
            exit();
            return;
        }

        mTitleBar = findViewById(R.id.layout_picpreview_titlebar);
        mTitleBar.findViewById(R.id.imgview_titlebar_back).setOnClickListener(this);
        mTitleBar.findViewById(R.id.textview_titlebar_more).setVisibility(View.GONE);
        ((TextView) mTitleBar.findViewById(R.id.textview_titlebar_title)).setText("图片预览");

        // findView
        imgview = (ScaleView) findViewById(R.id.imgview_picpreview);

        // Both tap callbacks of the scaling view go to onClick, which ignores the view and closes
        // the screen. Taps on the picture therefore act like taps on the background.
        imgview.setOnScaleTapListener(new ScaleViewAttacher.OnScaleTapListener() {

            @Override
            public void onScaleTap(View v, float scaleX, float scaleY) {
                BitmapPreviewActivity.this.onClick(v);
            }
        });

        imgview.setOnViewTapListener(new ScaleViewAttacher.OnViewTapListener() {

            @Override
            public void onViewTap(View view, float x, float y) {
                BitmapPreviewActivity.this.onClick(view);
            }
        });
        // 全屏点击事件
        findViewById(R.id.relativelayout_picpreview).setOnClickListener(this);

        // 初始化 loading bar
        mLoadingView = (LoadingView) findViewById(R.id.loadingview_picpreview);
        // 显示 error
        mError = (RelativeLayout) findViewById(R.id.relativelayout_picpreview_error);
        // When the layout has no error panel, its buttons are simply not wired, and getImage still
        // runs.
        if (mError != null) {
            final TextView mEmptyTextView = (TextView) mError.findViewById(R.id.empty_view_divider_id);
            // 显示刷新按钮
            Button mEmptyRefresh = (Button) mError.findViewById(R.id.empty_view_refresh_id);
            // 显示点到之后的操作
            mEmptyRefresh.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Sets the panel text to the current error tip. Then it re-reads the url extra
                    // instead of using a saved value and restarts the load; any failure is
                    // swallowed.
                    mEmptyTextView.setText(CommonUtils.getErrorTipStr());
                    try {
                        String path = BitmapPreviewActivity.this.getIntent().getStringExtra("url");
                        getImage(path);
                    } catch (Throwable e) {
                    }
                }
            });
            // 显示网络按钮
            TextView mEmptySet = (TextView) mError.findViewById(R.id.empty_view_setting_network_id);

            // 跳转到设置网络
            mEmptySet.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 打开设置
                    Intent intent = new Intent("android.settings.SETTINGS");
                    startActivity(intent);
                }
            });

        }

        getImage(url);
    }

    /**
     * The callback drives the views. onPreLoad shows the spinner and hides any earlier error.
     * Success puts the bitmap into imgview and hides the spinner. Failure stops the spinner and
     * shows the error panel.
     */
    private void getImage(String url) {
        // 加载图片
        BitmapUtils.instance(ZuowenApplication.instance()).display(imgview, url, new BitmapLoadCallBack<View>() {

            @Override
            public void onPreLoad(View container, String uri, BitmapDisplayConfig config) {
                showLoadingView();
            }

            @Override
            public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                    BitmapLoadFrom from) {
                // The bitmap is set here from the callback, so the picture appears only once
                // loading completes.
                imgview.setImageBitmap(bitmap);
                hideLoadingView();
            }

            @Override
            public void onLoadFailed(View container, String uri, Drawable drawable) {
                hideLoadingShowError();
            }
        });
    }

    private void exit() {
        finish();
    }

    /**
     * 隐藏loading 显示Error
     */
    private void hideLoadingShowError() {
        // The error panel becomes visible before the spinner is stopped, leaving the refresh
        // button as the way to try again.
        mError.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.stopLoading();
    }

    /**
     * 注意非线程调用
     */
    private void hideLoadingView() {
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.stopLoading();
    }

    /**
     * 注意非线程调用
     */
    private void showLoadingView() {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.startLoading();
        mError.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        exit();
    }
}
