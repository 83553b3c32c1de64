// Stand-in for the outside social share SDK (com.baidu.cloudsdk): the image loader's callback.
package com.baidu.cloudsdk.common.imgloader;

public class AsyncImageLoader {
    public interface IAsyncImageLoaderListener {
        /** On the main thread; null when the image could not be loaded. */
        void onComplete(android.graphics.Bitmap bitmap);
    }
}
