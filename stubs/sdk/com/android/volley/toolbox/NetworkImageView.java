// Stand-in for the vendor-modified Volley NetworkImageView the app was built against (the published one has
// no setImageUrl(String, ImageLoader, boolean)): an ImageView that shows the image at a URL.
package com.android.volley.toolbox;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NetworkImageView extends ImageView {

    private String mUrl;
    private int mDefaultImageId;
    private int mErrorImageId;

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultImageResId(int defaultImage) {
        mDefaultImageId = defaultImage;
    }

    public void setErrorImageResId(int errorImage) {
        mErrorImageId = errorImage;
    }

    /** 显示该地址的图片；isCache 为 false 时不读也不写缓存 */
    public void setImageUrl(String url, ImageLoader imageLoader, boolean isCache) {
        mUrl = url;
        if (TextUtils.isEmpty(url)) {
            showDefaultImage();
            return;
        }
        // Loads at once, where published Volley's NetworkImageView waits for layout to learn its
        // size.
        imageLoader.load(this, url, isCache);
    }

    String getImageUrl() {
        return mUrl;
    }

    void showDefaultImage() {
        if (mDefaultImageId != 0) {
            setImageResource(mDefaultImageId);
        } else {
            setImageBitmap(null);
        }
    }

    void showErrorImage() {
        if (mErrorImageId != 0) {
            setImageResource(mErrorImageId);
        }
    }
}
