/*
 * Gives a tapped view a grow-then-shrink pulse, and optionally runs a task once the whole pulse is
 * over.
 */
package com.baidu.zuowen.utils;

import android.view.View;

/**
 * 点击动效
 */
public class AnimationUtils {

    /**
     * 被点的视图放大再缩回，共 duration 毫秒，结束后执行 afterAnimation。
     */
    public static void clickBoom(final View view, int duration, Runnable afterAnimation) {
        // Integer division: a duration of 301 gives 150 ms halves, so the task runs 1 ms after the
        // shrink ends.
        final int half = duration / 2;
        view.animate().scaleX(1.2f).scaleY(1.2f).setDuration(half);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.animate().scaleX(1f).scaleY(1f).setDuration(half);
            }
        }, half);
        if (afterAnimation != null) {
            view.postDelayed(afterAnimation, duration);
        }
    }
}
