/*
 * Read-only holder that LayoutEngineInterface.drawRect passes to the native renderer, pairing the
 * target canvas with the left and top offsets of the drawing origin.
 */
package com.baidu.bdreader.model;

import android.graphics.Canvas;

/**
 * 绘制上下文：画布及绘制原点（dip），由排版库交回给绘制回调
 */
public class WKGContext {
    private Canvas mCanvas;
    private int mLeftOffset;
    private int mTopOffset;

    public WKGContext(Canvas canvas, int leftOffset, int topOffset) {
        mCanvas = canvas;
        mLeftOffset = leftOffset;
        mTopOffset = topOffset;
    }

    public Canvas getCanvas() {
        return mCanvas;
    }

    public int getLeftOffset() {
        return mLeftOffset;
    }

    public int getTopOffset() {
        return mTopOffset;
    }
}
