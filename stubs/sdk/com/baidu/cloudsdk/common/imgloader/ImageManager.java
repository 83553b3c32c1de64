// Stand-in for the outside social share SDK (com.baidu.cloudsdk): its image loader, which loads for real.
package com.baidu.cloudsdk.common.imgloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image from a file path, a file:, content: or android.resource: URI, or over http(s)
 * into a cache file (getCachedFilePath), decodes it down to at most maxNumOfPixels pixels and keeps
 * the last maxMemCacheSize images in memory. clean() drops the instance with its memory cache.
 */
public class ImageManager {
    private static ImageManager instance;
    private static File cacheDir;
    private static final ExecutorService worker = Executors.newFixedThreadPool(2);

    private int maxNumOfPixels = 1024 * 1024;
    private LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(20);

    private ImageManager() {
    }

    public static synchronized ImageManager getInstance() {
        if (instance == null) {
            instance = new ImageManager();
        }
        return instance;
    }

    public static synchronized void clean() {
        instance = null;
    }

    public void setMaxNumOfPixels(int maxNumOfPixels) {
        this.maxNumOfPixels = maxNumOfPixels;
    }

    public void setMaxMemCacheSize(int size) {
        memory = new LruCache<String, Bitmap>(size);
    }

    /** Where an http(s) image is kept once fetched. */
    public String getCachedFilePath(Uri uri) {
        File dir = cacheDir != null ? cacheDir : new File(System.getProperty("java.io.tmpdir"), "imgloader");
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(String.valueOf(uri).getBytes(StandardCharsets.UTF_8));
            return new File(dir, String.format("%032x", new BigInteger(1, md5))).getAbsolutePath();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void loadImage(final Context context, final Uri uri, final AsyncImageLoader.IAsyncImageLoaderListener listener) {
        synchronized (ImageManager.class) {
            if (cacheDir == null) {
                cacheDir = new File(context.getApplicationContext().getCacheDir(), "imgloader");
            }
        }
        final LruCache<String, Bitmap> cache = memory;
        final int pixels = maxNumOfPixels;
        final Handler main = new Handler(Looper.getMainLooper());
        worker.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = uri == null ? null : cache.get(uri.toString());
                if (bitmap == null && uri != null) {
                    try {
                        bitmap = decode(context, uri, pixels);
                    } catch (IOException | RuntimeException e) {
                        bitmap = null;
                    }
                    if (bitmap != null) {
                        cache.put(uri.toString(), bitmap);
                    }
                }
                final Bitmap result = bitmap;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(result);
                    }
                });
            }
        });
    }

    private Bitmap decode(Context context, Uri uri, int pixels) throws IOException {
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            File file = new File(getCachedFilePath(uri));
            if (!file.exists()) {
                download(uri, file);
            }
            uri = Uri.fromFile(file);
            scheme = "file";
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeStream(context, uri, scheme, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while ((long) options.outWidth * options.outHeight
                / ((long) options.inSampleSize * options.inSampleSize) > pixels) {
            options.inSampleSize *= 2;
        }
        return decodeStream(context, uri, scheme, options);
    }

    private static Bitmap decodeStream(Context context, Uri uri, String scheme, BitmapFactory.Options options)
            throws IOException {
        if (scheme == null || "file".equals(scheme)) {
            return BitmapFactory.decodeFile(uri.getPath(), options);
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private static void download(Uri uri, File file) throws IOException {
        file.getParentFile().mkdirs();
        File part = new File(file.getPath() + ".part");
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        if (!part.renameTo(file)) {
            throw new IOException("cannot keep " + file);
        }
    }
}
