/*
 * A ViewFlipper that reports each move forward or back to an optional listener, giving the child
 * index before and after the move. showNext and showPrevious read the displayed child, let the
 * flipper move, read the displayed child again, and then call onChange.
 */
package com.baidu.zuowen.ui.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class GuideViewFlipper extends ViewFlipper {

    private OnViewChangeListener mOnViewChangeListener;

    public interface OnViewChangeListener {
        /**
         * Both values are displayed-child indices; when the flipper wraps, for example showNext on
         * the last of three children, they are 2 and 0.
         */
        public void onChange(int moveFrom, int moveTo);
    }

    public GuideViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideViewFlipper(Context context) {
        super(context);
    }

    public void setOnViewChangeListener(OnViewChangeListener onViewChangeListener) {
        this.mOnViewChangeListener = onViewChangeListener;
    }

    @Override
    public void showNext() {
        int moveFrom = getDisplayedChild();
        super.showNext();
        int moveTo = getDisplayedChild();
        // Without a listener the flipper still moves and nothing is reported.
        if (null != mOnViewChangeListener) {
            mOnViewChangeListener.onChange(moveFrom, moveTo);
        }
    }

    @Override
    public void showPrevious() {
        int moveFrom = getDisplayedChild();
        super.showPrevious();
        int moveTo = getDisplayedChild();
        if (null != mOnViewChangeListener) {
            mOnViewChangeListener.onChange(moveFrom, moveTo);
        }
    }

}
