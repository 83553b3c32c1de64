/*
 * Scroller whose startScroll ignores the caller's duration and always uses its own, 250 ms unless
 * setmDuration changes it.
 */
package com.baidu.zuowen.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 翻页用固定时长滚动的 Scroller，由 NewTopTabIndicator 换进 ViewPager。
 */
public class FixedSpeedScroller extends Scroller {

    private int mDuration = 250;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setmDuration(int duration) {
        mDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Only startScroll is overridden, and the duration passed to it is dropped.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
