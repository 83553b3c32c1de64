/*
 * ImageView that hands touch, zoom and pan to a ScaleViewAttacher, and resets to the fitted image
 * when the bitmap or its size changes.
 */
package com.baidu.zuowen.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动和点击的图片视图（看大图用）。
 */
public class ScaleView extends ImageView {

    private final ScaleViewAttacher mAttacher;

    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAttacher = new ScaleViewAttacher(this);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // super runs first, so update sees the new drawable.
        super.setImageBitmap(bm);
        mAttacher.update();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size needs a new fit; zoom and pan are reset as well.
        mAttacher.update();
    }

    public void setOnScaleTapListener(ScaleViewAttacher.OnScaleTapListener listener) {
        mAttacher.setOnScaleTapListener(listener);
    }

    public void setOnViewTapListener(ScaleViewAttacher.OnViewTapListener listener) {
        mAttacher.setOnViewTapListener(listener);
    }
}
