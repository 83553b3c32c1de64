/*
 * Watches its own height changes, reporting a large drop as the keyboard shown and a large rise as
 * the keyboard hidden.
 */
package com.baidu.zuowen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 根据高度变化判断软键盘弹出或收起的 RelativeLayout（窗口需为 adjustResize）。
 */
public class SoftKeyboardRelativeLayout extends RelativeLayout {

    public interface OnSoftKeyboardListener {
        void onKeyboardShown();

        void onKeyboardHidden();
    }

    private OnSoftKeyboardListener mListener;

    public SoftKeyboardRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSoftKeyboardListener(OnSoftKeyboardListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips the first layout, where oldh is 0, and any width change such as a rotation.
        if (mListener == null || oldh == 0 || w != oldw) {
            return;
        }
        // 高度缩小超过四分之一视为键盘弹出，恢复则视为收起
        if (oldh - h > oldh / 4) {
            // For example, 1600 to 900: a drop of 700 exceeds 1600/4 = 400.
            mListener.onKeyboardShown();
        } else if (h - oldh > h / 4) {
            // For example, 900 to 1600: the rise of 700 is checked against the new height, 1600/4
            // = 400.
            mListener.onKeyboardHidden();
        }
    }
}
