/*
 * Pull-down refresh header that shows the refresh_loading animation from its header image
 * background. The animation starts when the layout enters release-to-refresh and stops when it
 * goes back to pull-to-refresh. The constructor reads the rotate-while-pulling attribute, and
 * onPullImpl turns the pull scale into an angle. The refreshing, reset and drawable-set hooks,
 * along with release, have empty bodies.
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
 * 下拉刷新的加载布局
 */
public class PullDownLoadingLayout extends LoadingLayout {
    private AnimationDrawable mLoadingAnimationDrawable;
	static final int ROTATION_ANIMATION_DURATION = 1200;
	
	private final boolean mRotateDrawableWhilePulling;
	
	public PullDownLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);
		
		// 下拉时是否旋转图片的属性
		mRotateDrawableWhilePulling = attrs.getBoolean(R.styleable.PullToRefresh_ptrRotateDrawableWhilePulling, true);
		mHeaderImage.setBackgroundResource(R.drawable.refresh_loading);
		// Casting the background only works if refresh_loading is an animation-list. Any other
		// drawable type makes construction fail with ClassCastException.
		mLoadingAnimationDrawable =( AnimationDrawable) mHeaderImage.getBackground();
	}
	
	@Override
	public void onLoadingDrawableSet(Drawable imageDrawable) {
	}
	
	@Override
	protected void onPullImpl(float scaleOfLayout) {
		final float angle;
		if (mRotateDrawableWhilePulling) {
			// Scale 1, a full pull, gives 90 degrees, and scale 0.2 gives 18.
			angle = scaleOfLayout * 90f;
		} else {
			// Below half a pull the result is clamped to 0. Scale 0.6 gives 216 − 180 = 36, and
			// anything at or above scale 1 caps at 180.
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
        // No default drawable id is supplied, since the header image already has its background
        // set in the constructor.
        return 0;
    }
    
    public void release(){
    }
}
