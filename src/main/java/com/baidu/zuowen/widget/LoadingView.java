/*
 * Inflates layout_loading_view into itself. It exposes start and stop for the image's frame
 * animation, plus setters for the text and the background; it never changes its own visibility.
 */
package com.baidu.zuowen.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.zuowen.R;

/**
 * 盖在页面上的加载中视图：动画图片、可选的文字和背景色。
 */
public class LoadingView extends RelativeLayout {

    private final AnimationDrawable mAnimation;
    private final TextView mLoadingText;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_loading_view, this);
        ImageView image = (ImageView) findViewById(R.id.loading_image);
        // The image's background must be an AnimationDrawable, or this cast throws.
        mAnimation = (AnimationDrawable) image.getBackground();
        mLoadingText = (TextView) findViewById(R.id.loading_text);
        // 加载时挡住下面的页面
        setClickable(true);
    }

    public void startLoading() {
        mAnimation.start();
    }

    public void stopLoading() {
        mAnimation.stop();
    }

    /**
     * Setting the text also makes it visible.
     */
    public void setLoadingText(String text) {
        mLoadingText.setText(text);
        mLoadingText.setVisibility(View.VISIBLE);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE.
     */
    public void setLoadingTextVisable(int visibility) {
        mLoadingText.setVisibility(visibility);
    }

    public void setBgColor(int color) {
        setBackgroundColor(color);
    }
}
