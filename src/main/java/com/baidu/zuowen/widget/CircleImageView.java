/*
 * Clips its image to the largest circle centred in the view, and can outline that circle in a
 * chosen colour.
 */
package com.baidu.zuowen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 把图片裁成圆形显示的 ImageView（头像）。
 */
public class CircleImageView extends ImageView {

    private final Path mClip = new Path();

    /** 圆形外的描边，透明色（0）时不画 */
    private final Paint mBorder = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorder.setColor(0);
        mBorder.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mClip.reset();
        // The radius is half the shorter side: a 100 by 80 view gets a circle of radius 40 centred
        // at (50, 40).
        mClip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        // Restoring before drawing the border keeps the outline outside the clip.
        canvas.restore();
        if (mBorder.getColor() != 0) {
            canvas.drawPath(mClip, mBorder);
        }
    }

    public void setBorderColor(int color) {
        mBorder.setColor(color);
        invalidate();
    }
}
