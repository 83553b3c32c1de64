/*
 * Public reader widget. Load, CSS and zoom calls are passed straight to the inner ReaderTextView,
 * which reads the layout callback stored here. Engine events forwarded from the text view are
 * decoded here. Those of type image add an ImageView to the root layout, placed with margins given
 * in dp and converted to pixels. Each image is added once per position and data string, tracked in
 * mViewHashMap, which is cleared together with the root's views on detach.
 */
package com.baidu.commonx.reader;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.commonx.reader.model.LayoutFields;
import com.baidu.commonx.reader.utils.DeviceUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * 布局类
 */
public class ReaderView extends BaseReaderView {

    // 回调
    private ILayoutCallBack mILayoutCallBack;
    // 加载完成后动态加载的图片View集合
    private HashMap<String, View> mViewHashMap = new HashMap<String, View>();

    /**
     * @param context
     */
    public ReaderView(Context context) {
        super(context);
        init();
    }

    /**
     * @param context
     * @param attrs
     */
    public ReaderView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    public ReaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * mReaderTextView is already set because the base constructor inflated the layout. The text
     * view needs this link before any open call so it can reach the callback and forward events.
     */
    private void init() {
        mReaderTextView.setPatent(this);
    }


    /**
     * 加载文本内容
     *
     * @param file
     */
    public void openFile(final File file) {
        mReaderTextView.openFile(file);
    }

    /**
     * @param path
     */
    public void openFile(final String path) {
        mReaderTextView.openFile(path);
    }

    /**
     * @param path
     */
    public void openAssetsFile(final String path) {
        mReaderTextView.openAssetsFile(path);
    }

    /**
     * 加载文本内容
     *
     * @param txt
     */
    public void open(final String txt) {
        mReaderTextView.open(txt);
    }

    /**
     * 设置回调
     * @param iLayoutCallBack
     */
    public void setILayoutCallBack(ILayoutCallBack iLayoutCallBack) {
        mILayoutCallBack = iLayoutCallBack;
    }

    /**
     * Read by ReaderTextView's load task and event handler; it may return null, and both callers
     * check for that.
     */
    protected ILayoutCallBack getILayoutCallBack() {
        return mILayoutCallBack;
    }

    /**
     * 设置字体大小
     *
     * @param zoom 1为正常
     */
    public void setZoom(float zoom) {
        mReaderTextView.setZoom(zoom);
    }

    /**
     * 设置Css文件内容
     */
    public void setCssFile(final File file) {
        mReaderTextView.setCssFile(file);
    }

    /**
     * 设置Css文件内容
     */
    public void setCssFile(final String path) {
        mReaderTextView.setCssFile(path);
    }

    /**
     * 设置Css文件内容
     */
    public void setCssAssetsFile(final String path) {
        mReaderTextView.setCssAssetsFile(path);
    }

    /**
     * 设置Css文件内容
     */
    public void setCss(final String css) {
        mReaderTextView.setCss(css);
    }

    /**
     * 销毁
     */
    @Override
    protected void onDetachedFromWindow() {
        // Drops the image records and the root's child views together, so after reattaching the
        // same images can be added again.
        mViewHashMap.clear();
        // The map is nulled after detach and created again when the view is attached.
        mViewHashMap = null;
        mRootView.removeAllViews();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mViewHashMap == null) {
            mViewHashMap = new HashMap<String, View>();
        }
    }

    /**
     * 事件捕捉
     *
     * @param data
     */
    protected void onEvent(int eventType, Object data) {
        // Missing keys keep their defaults: an empty type and data string, and 0 for coordinates
        // and sizes. For example, x 10, y 20, width 100 and height 50 give Rect(10, 20, 110, 70)
        // in dp; without a width, right stays 0.
        Hashtable<Object, Object> params = (Hashtable<Object, Object>) data;

        String type = "";
        if (params.containsKey(LayoutFields.type)) {
            type = (String) params.get(LayoutFields.type);
        }

        int left = 0;
        if (params.containsKey(LayoutFields.x)) {
            left = (Integer) params.get(LayoutFields.x);
        }

        int top = 0;
        if (params.containsKey(LayoutFields.y)) {
            top = (Integer) params.get(LayoutFields.y);
        }

        int right = 0;
        if (params.containsKey(LayoutFields.width)) {
            right = left + (Integer) params.get(LayoutFields.width);
        }

        int bottom = 0;
        if (params.containsKey(LayoutFields.height)) {
            bottom = top + (Integer) params.get(LayoutFields.height);
        }

        Rect rect = new Rect(left, top, right, bottom);

        int imageType = 0;
        if (params.containsKey(LayoutFields.imageType)) {
            imageType = (Integer) params.get(LayoutFields.imageType);
        }

        String dataString = "";
        if (params.containsKey(LayoutFields.data)) {
            dataString = (String) params.get(LayoutFields.data);
        }

        // Only image events act; every other type is ignored.
        if (type.equals("image")) {
            addImageView(imageType, rect, dataString);
        }
    }

    /**
     * 加载图片
     *
     * @param imageType
     * @param rect
     * @param dataString
     */
    private void addImageView(int imageType, Rect rect, String dataString) {
        // The numbers are joined with no separator, so Rect(10, 20, 110, 70) with data a.png gives
        // 102011070_a.png. A repeated event with the same key adds nothing.
        String key = String.format("%s%s%s%s_%s", rect.left, rect.top, rect.right, rect.bottom, dataString);

        if (!mViewHashMap.containsKey(key)) {
            // The Rect sides are dp from the engine. They are converted to pixels for the size and
            // margins so the image sits at its offset inside the root layout.
            int width = DeviceUtils.dip2pxforInt(this.getContext(),rect.right - rect.left);
            int height = DeviceUtils.dip2pxforInt(this.getContext(),rect.bottom - rect.top);

            ImageView imageView = new ImageView(this.getContext());

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.topMargin = DeviceUtils.dip2pxforInt(this.getContext(),rect.top);
            params.leftMargin = DeviceUtils.dip2pxforInt(this.getContext(),rect.left);
            imageView.setLayoutParams(params);

            mRootView.addView(imageView);
            mViewHashMap.put(key, imageView);

            // The view is added even when no callback is set; filling it from dataString is left
            // to the callback.
            if (mILayoutCallBack != null) {
                mILayoutCallBack.onLoadImage(imageView, dataString);
            }
        }
    }

}
