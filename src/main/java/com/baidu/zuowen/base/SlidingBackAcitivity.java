/*
 * Lets the user close the screen by dragging from the left edge. dispatchTouchEvent sees each
 * touch before the views do and arms a slide only when the press starts inside the edge strip.
 * Once the drag passes the touch slop, it cancels the gesture the page was receiving and moves the
 * content view with the finger. On release past a third of the content width it finishes the
 * activity; otherwise it animates the content back.
 */
package com.baidu.zuowen.base;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 可从屏幕左边缘向右滑动关闭的页面：手指从左边缘拖动时页面跟随右移，
 * 松手时超过三分之一屏宽即关闭，否则弹回。子类照常实现 getLayoutById 和 initView。
 */
public abstract class SlidingBackAcitivity extends MyBaseFragmentActivity {

    /** 左边缘可起滑的宽度（dp） */
    private static final int EDGE_SIZE_DP = 24;

    private float mDownX;
    private boolean mFromEdge;
    private boolean mSliding;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = findViewById(android.R.id.content);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getRawX();
                // The strip width in pixels is dp times density; for example, 24 dp at density 3
                // gives 72 px.
                mFromEdge = mDownX < EDGE_SIZE_DP * getResources().getDisplayMetrics().density;
                mSliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - mDownX;
                if (mFromEdge && !mSliding && dx > ViewConfiguration.get(this).getScaledTouchSlop()) {
                    mSliding = true;
                    // 交给页面的手势到此为止
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSliding) {
                    // Dragging left of the start point clamps at 0, so the content never moves
                    // left.
                    content.setTranslationX(Math.max(0, dx));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSliding) {
                    mSliding = false;
                    // Example: at width 1080, a release beyond 360 px closes the screen;
                    // ACTION_CANCEL is handled like lifting the finger.
                    if (content.getTranslationX() > content.getWidth() / 3f) {
                        finish();
                    } else {
                        content.animate().translationX(0).setDuration(200);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
