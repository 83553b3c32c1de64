/*
 * Disk level of the image cache. Each URL maps to a file in the configured folder, named by
 * StringUtils.md5 of the URL. Reads check the file first and otherwise defer to the base class;
 * writes and removals act on both the base class and the file.
 */
package com.baidu.zuowen.common.imageengine.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.commonx.reader.utils.StringUtils;
import com.baidu.zuowen.common.CommonSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 磁盘上的图片缓存：每个地址一个 PNG 文件，放在 CommonSettings.DEFAULT_CACHE_IMAGE_FOLDER。
 */
public class ImageDiskCache extends BaseImageCache {

    private final File mFolder = new File(CommonSettings.DEFAULT_CACHE_IMAGE_FOLDER);

    @Override
    public Bitmap getBitmap(String url) {
        File file = fileOf(url);
        if (file.exists()) {
            // decodeFile returns null for a file that exists but cannot be decoded, and that null
            // is returned as is.
            return BitmapFactory.decodeFile(file.getPath());
        }
        return super.getBitmap(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        super.putBitmap(url, bitmap);
        // A null bitmap reaches the base class but is never written; if the folder is missing and
        // cannot be created, nothing is written either.
        if (bitmap == null || (!mFolder.exists() && !mFolder.mkdirs())) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fileOf(url));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A failed write deletes the partial file, so a later read does not decode it.
            fileOf(url).delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // 写入已结束
                }
            }
        }
    }

    @Override
    public void removeCache(String url) {
        fileOf(url).delete();
        super.removeCache(url);
    }

    /** 键就是地址，所以与 removeCache 相同 */
    @Override
    public void removeSameUrlCache(String url) {
        removeCache(url);
    }

    @Override
    String getFragmentTag() {
        return getClass().getSimpleName();
    }

    private File fileOf(String url) {
        return new File(mFolder, StringUtils.md5(url));
    }
}
