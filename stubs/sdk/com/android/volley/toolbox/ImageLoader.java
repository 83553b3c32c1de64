// Stand-in for the vendor-modified Volley ImageLoader the app was built against (the published Volley's
// ImageCache has no removeCache/removeSameUrlCache): fetches images through the RequestQueue into the app's cache.
package com.android.volley.toolbox;

import android.graphics.Bitmap;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ImageLoader {

    /** 图片缓存，以图片地址为键 */
    public interface ImageCache {
        Bitmap getBitmap(String url);

        void putBitmap(String url, Bitmap bitmap);

        void removeCache(String url);

        /** 去掉键以该地址结尾的所有缓存 */
        void removeSameUrlCache(String url);
    }

    private final RequestQueue mQueue;
    private final ImageCache mCache;

    public ImageLoader(RequestQueue queue, ImageCache cache) {
        mQueue = queue;
        mCache = cache;
    }

    public void removeSameUrlCache(String url) {
        mCache.removeSameUrlCache(url);
    }

    /** 给视图取图：用缓存时先查缓存，否则经请求队列下载，结果在主线程交给视图 */
    void load(final NetworkImageView view, final String url, final boolean useCache) {
        // The cache is keyed by the bare url, and nothing checks for the main thread. The
        // published Volley ImageLoader instead prefixes the cache key with the requested width,
        // height and scale type, and throws when called off the main thread.
        Bitmap cached = useCache ? mCache.getBitmap(url) : null;
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        view.showDefaultImage();
        mQueue.add(new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                if (useCache) {
                    mCache.putBitmap(url, bitmap);
                }
                if (url.equals(view.getImageUrl())) {
                    view.setImageBitmap(bitmap);
                }
            }
        }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (url.equals(view.getImageUrl())) {
                    view.showErrorImage();
                }
            }
        }));
    }
}
