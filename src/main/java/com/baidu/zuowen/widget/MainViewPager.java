/*
 * ViewPager whose touch handling can be switched off by a flag; page changes through
 * setCurrentItem still work.
 */
package com.baidu.zuowen.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以关掉手势滑动的 ViewPager，关掉后只能由代码或标签切页。
 */
public class MainViewPager extends ViewPager {

    private boolean mNoScroll = false;

    public MainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        mNoScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With the flag set, super is skipped, so the pager neither takes touches from its
        // children nor drags.
        return !mNoScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !mNoScroll && super.onTouchEvent(ev);
    }
}
