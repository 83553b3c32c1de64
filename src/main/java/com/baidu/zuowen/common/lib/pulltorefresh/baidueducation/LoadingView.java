/*
 * Pull-to-refresh loading view whose header image shows the refresh_loading frame animation as its
 * background. The release-to-refresh hook starts the animation and the pull-to-refresh hook stops
 * it, so the animation runs only while releasing would trigger a refresh. The rotate-while-pulling
 * attribute is read and onPullImpl derives an angle from the pull scale. The other LoadingLayout
 * hooks have empty bodies.
 */
package com.baidu.zuowen.common.lib.pulltorefresh.baidueducation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

import com.baidu.zuowen.R;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshBase;
import com.baidu.zuowen.common.lib.pulltorefresh.internal.LoadingLayout;

/**
 * Loading view for the typical use case.
 */
public class LoadingView extends LoadingLayout {
    private AnimationDrawable mLoadingAnimationDrawable;
	static final int ROTATION_ANIMATION_DURATION = 1200;
	
	private final boolean mRotateDrawableWhilePulling;
	
	public LoadingView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);
		
		// 下拉时是否旋转图片的属性
		mRotateDrawableWhilePulling = attrs.getBoolean(R.styleable.PullToRefresh_ptrRotateDrawableWhilePulling, true);
		mHeaderImage.setBackgroundResource(R.drawable.refresh_loading);
		// The cast requires refresh_loading to be an animation-list drawable; if it is not, the
		// constructor throws ClassCastException.
		mLoadingAnimationDrawable =( AnimationDrawable) mHeaderImage.getBackground();
	}
	
	@Override
	public void onLoadingDrawableSet(Drawable imageDrawable) {
	}
	
	@Override
	protected void onPullImpl(float scaleOfLayout) {
		final float angle;
		if (mRotateDrawableWhilePulling) {
			// With rotation on, a half pull (scale 0.5) gives 0.5 × 90 = 45 degrees.
			angle = scaleOfLayout * 90f;
		} else {
			// The angle is clamped to 0 through 180. Scale 0.5 or less gives 0, scale 0.75 gives
			// 270 − 180 = 90, and scale 1 gives 180.
			angle = Math.max(0f, Math.min(180f, scaleOfLayout * 360f - 180f));
		}	
	}

	@Override
	protected void refreshingImpl() {  
	}

	@Override
	protected void resetImpl() {
	}

	private void resetImageRotation() {
	}
	@Override
    protected void pullToRefreshImpl() {
        // 显示图片
	    mLoadingAnimationDrawable.stop();
    }
    @Override
    protected void releaseToRefreshImpl() {
        // 动画显示
        mLoadingAnimationDrawable.start();
    }
    @Override
    protected int getDefaultDrawableResId() {
        // Returns 0 instead of a drawable id, because the header image comes from the background
        // set in the constructor.
        return 0;
    }
}
