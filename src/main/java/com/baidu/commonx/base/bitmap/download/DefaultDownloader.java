/*
 * Copies an image source into the caller's output stream in 4096-byte chunks and returns the
 * expiry time to keep with it, or -1 on failure or cancellation. The source is picked by prefix:
 * an absolute file path, an "assets/" path, or otherwise a URL. Between chunks it checks the
 * task's cancel flag and reports progress to the task.
 */
package com.baidu.commonx.base.bitmap.download;

import com.baidu.commonx.base.BitmapUtils;
import com.baidu.commonx.util.IOUtils;
import com.baidu.commonx.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * com.baidu.commonx.base.bitmap.download
 */
public class DefaultDownloader extends Downloader {

    @Override
    public long downloadToStream(String uri, OutputStream outputStream, BitmapUtils.BitmapLoadTask<?> task) {
        // Returns -1 without reading when the task is cancelled (its view was given another
        // image); -1 always means failure. A task without a view only downloads.
        if (task == null
                || task.isCancelled()) {
            return -1;
        }

        URLConnection urlConnection = null;
        BufferedInputStream bis = null;

        long result = -1;
        long totalSize = 0;
        long currCount = 0;

        try {
            long expiry = 0;
            final int CHUNK_SIZE = 4096;
            // A leading slash means a local file, whose expiry is now plus the default expiry.
            if (uri.startsWith("/")) {
                //文件
                FileInputStream fileInputStream = new FileInputStream(uri);
                totalSize = fileInputStream.available();
                bis = new BufferedInputStream(fileInputStream);
                expiry = System.currentTimeMillis() + getDefaultExpiry();
            } else if (uri.startsWith("assets/")) {
                //asset 内部文件
                InputStream inputStream = getContext().getAssets().open(uri.substring(7, uri.length()));
                totalSize = inputStream.available();
                bis = new BufferedInputStream(inputStream);
                // Assets are packaged with the app, so they get the largest possible expiry.
                expiry = Long.MAX_VALUE;
            } else {
                // Make internal request.
                urlConnection = new URL(uri).openConnection();
                urlConnection.setConnectTimeout(getDefaultConnectTimeout());
                urlConnection.setReadTimeout(getDefaultReadTimeout());
                bis = new BufferedInputStream(urlConnection.getInputStream());
                expiry = urlConnection.getExpiration();
                // getExpiration returns 0 when the header is absent, and that or any past time is
                // replaced by now plus the default expiry.
                if (expiry < System.currentTimeMillis()) {
                    expiry = System.currentTimeMillis() + getDefaultExpiry();
                }
                // getContentLength is -1 when the length is unknown, and that value is then passed
                // to updateProgress as the total.
                totalSize = urlConnection.getContentLength();
            }

            if (task.isCancelled()) return -1;

            byte[] buffer = new byte[CHUNK_SIZE];
            int len;
            BufferedOutputStream bos = new BufferedOutputStream(outputStream);
            while ((len = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
                currCount += len;
                if (task.isCancelled()) {
                    return -1;
                }
                task.updateProgress(totalSize, currCount);
            }
            bos.flush();
            // Only a copy that read to end of stream gets here, so the expiry becomes the result.
            result = expiry;
        } catch (Throwable e) {
            result = -1;
            LogUtil.e(e.getMessage(), e);
        } finally {
            // The caller's output stream is flushed but left open; only the input side is closed
            // here.
            IOUtils.closeQuietly(bis);
        }
        return result;
    }
}
