/*
 * Shows an image through three matrices. A base matrix fits the drawable centred into the view,
 * and a supplementary matrix gathers pinch and drag. The draw matrix, base followed by
 * supplementary, is set on the ImageView by apply after every change. Every touch goes to both a
 * scale detector and a gesture detector and is consumed. Taps are judged against the image
 * rectangle mapped through the draw matrix.
 */
package com.baidu.zuowen.widget.image;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 给 ImageView 加上双指缩放、拖动和点击：图片先居中适配显示，缩放范围为 1 到 3 倍；
 * 点在图片上回调 OnScaleTapListener（坐标为图片内的比例），点在空白处回调 OnViewTapListener。
 */
public class ScaleViewAttacher implements View.OnTouchListener {

    public interface OnScaleTapListener {
        void onScaleTap(View view, float x, float y);
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    /**
     * The limit applies to the supplementary scale, so 3 means three times the fitted size.
     */
    private static final float MAX_SCALE = 3f;

    private final ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    private OnScaleTapListener mScaleTapListener;
    private OnViewTapListener mViewTapListener;

    public ScaleViewAttacher(ImageView imageView) {
        mImageView = imageView;
        // MATRIX scale type is needed for setImageMatrix to take effect; this touch listener
        // replaces any the view had.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float scale = getScale();
                        float factor = detector.getScaleFactor();
                        // Clamped product: at a scale of 2.5 with factor 1.5, the target 3.75
                        // becomes 3, so the matrix is scaled by 3/2.5 = 1.2 about the fingers'
                        // focus.
                        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                        mSuppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                        apply();
                        return true;
                    }
                });
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Dragging is ignored while a pinch is in progress. The distances are old minus
                // new position, hence the minus signs that make the image follow the finger.
                if (!mScaleDetector.isInProgress()) {
                    mSuppMatrix.postTranslate(-dx, -dy);
                    apply();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                if (rect != null && rect.contains(e.getX(), e.getY())) {
                    if (mScaleTapListener != null) {
                        // Coordinates are fractions of the shown image: with left 100, width 400
                        // and a tap at x 300, x is 0.5.
                        mScaleTapListener.onScaleTap(mImageView, (e.getX() - rect.left) / rect.width(),
                                (e.getY() - rect.top) / rect.height());
                    }
                } else if (mViewTapListener != null) {
                    mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    public void setOnScaleTapListener(OnScaleTapListener listener) {
        mScaleTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    /** 图片或视图尺寸变了：重新居中适配，缩放归一 */
    public void update() {
        Drawable d = mImageView.getDrawable();
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        // Without a drawable that has a width, or without a laid-out view, the base stays
        // identity.
        if (d != null && d.getIntrinsicWidth() > 0 && mImageView.getWidth() > 0) {
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, mImageView.getWidth(), mImageView.getHeight()), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Returning true keeps the down event and the rest of each gesture coming.
        return true;
    }

    /**
     * Reads the x scale of the supplementary matrix alone. This holds because both axes are always
     * scaled together and nothing rotates.
     */
    private float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        // Intrinsic bounds mapped into view coordinates, valid as of the last apply.
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mDrawMatrix.mapRect(rect);
        return rect;
    }

    private void apply() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mImageView.setImageMatrix(mDrawMatrix);
    }
}
