/*
 * Builds one header or footer of the pull-to-refresh view from an inflated layout of an image, a
 * main text line and a sub line, styled from the PullToRefresh attributes. The final state methods
 * pullToRefresh, releaseToRefresh, refreshing and reset each set the main text to the matching
 * label and then call the subclass hook, so text and image change together. The three labels are
 * held here and start out null. Only setPullLabel also updates the text at once; the others take
 * effect at the next state change.
 */
package com.baidu.zuowen.common.lib.pulltorefresh.internal;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.zuowen.R;
import com.baidu.zuowen.common.lib.pulltorefresh.ILoadingLayout;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshBase;

/**
 * 下拉刷新/上拉加载的头部或尾部：一张图、一行提示和一行最后更新时间。
 * 子类决定图片在各个状态下的动作。
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

    /**
     * Protected so that subclasses can animate or rotate the image inside their hooks.
     */
    protected final ImageView mHeaderImage;
    private final TextView mHeaderText;
    private final TextView mSubHeaderText;

    private CharSequence mPullLabel;
    private CharSequence mRefreshingLabel;
    private CharSequence mReleaseLabel;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection,
            TypedArray attrs) {
        super(context);
        // Inflating into this frame must come first, because the findViewById lookups below search
        // the inflated children.
        inflate(context, R.layout.pull_to_refresh_header, this);
        mHeaderImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
        mHeaderText = (TextView) findViewById(R.id.pull_to_refresh_text);
        mSubHeaderText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);

        // The background changes only when the attribute is present; otherwise the frame keeps its
        // default.
        if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderBackground)) {
            setBackgroundDrawable(attrs.getDrawable(R.styleable.PullToRefresh_ptrHeaderBackground));
        }
        // A missing color attribute yields null, which leaves the color set in the layout.
        ColorStateList textColor = attrs.getColorStateList(R.styleable.PullToRefresh_ptrHeaderTextColor);
        if (textColor != null) {
            mHeaderText.setTextColor(textColor);
        }
        ColorStateList subTextColor = attrs.getColorStateList(R.styleable.PullToRefresh_ptrHeaderSubTextColor);
        if (subTextColor != null) {
            mSubHeaderText.setTextColor(subTextColor);
        }
        // 头部和尾部可以各自指定图片，否则用通用图片，再否则用子类的默认图片
        int own = mode == PullToRefreshBase.Mode.PULL_FROM_START ? R.styleable.PullToRefresh_ptrDrawableStart
                : R.styleable.PullToRefresh_ptrDrawableEnd;
        // Any mode other than PULL_FROM_START reads the end drawable.
        Drawable drawable = attrs.getDrawable(own);
        if (drawable == null) {
            drawable = attrs.getDrawable(R.styleable.PullToRefresh_ptrDrawable);
        }
        // Zero from getDefaultDrawableResId means the subclass has no default, so the image can
        // stay empty.
        if (drawable == null && getDefaultDrawableResId() != 0) {
            drawable = context.getResources().getDrawable(getDefaultDrawableResId());
        }
        if (drawable != null) {
            // setLoadingDrawable, and reset below, run subclass hooks from this constructor before
            // subclass fields are initialized, so those hooks must not rely on them.
            setLoadingDrawable(drawable);
        }

        // 提示文字由使用者通过 getLoadingLayoutProxy 设置
        reset();
    }

    /** 拉出的高度，达到它时松手即刷新 */
    public final int getContentSize() {
        // Read from resources on every call, in pixels for the current density.
        return getResources().getDimensionPixelSize(R.dimen.ptr_header_height);
    }

    public final void onPull(float scaleOfLayout) {
        onPullImpl(scaleOfLayout);
    }

    public final void pullToRefresh() {
        // The text is set before the hook, so the subclass runs with the new label already shown.
        mHeaderText.setText(mPullLabel);
        pullToRefreshImpl();
    }

    public final void releaseToRefresh() {
        mHeaderText.setText(mReleaseLabel);
        releaseToRefreshImpl();
    }

    public final void refreshing() {
        mHeaderText.setText(mRefreshingLabel);
        refreshingImpl();
    }

    public final void reset() {
        mHeaderText.setText(mPullLabel);
        resetImpl();
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        mSubHeaderText.setText(label);
        // A null or empty label hides the line with GONE, so it takes no space.
        mSubHeaderText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void setLoadingDrawable(Drawable drawable) {
        mHeaderImage.setImageDrawable(drawable);
        onLoadingDrawableSet(drawable);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;
        // Shown at once because the pull label is the one visible while idle, after reset and
        // during pullToRefresh.
        mHeaderText.setText(pullLabel);
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        // Only stored; it appears the next time refreshing is called.
        mRefreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }

    @Override
    public void setTextTypeface(Typeface tf) {
        // Only the main line gets the typeface; the sub line keeps its own.
        mHeaderText.setTypeface(tf);
    }

    protected abstract int getDefaultDrawableResId();

    protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

    protected abstract void onPullImpl(float scaleOfLayout);

    protected abstract void pullToRefreshImpl();

    protected abstract void refreshingImpl();

    protected abstract void releaseToRefreshImpl();

    protected abstract void resetImpl();
}
