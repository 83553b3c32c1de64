/*
 * Static helpers that read a whole file stream into a string and save a bitmap as a JPEG file.
 * Neither throws: each logs a warning instead, and the reader returns an empty string while the
 * writer returns false. The reader closes any non-null stream it is given, so callers must not
 * reuse that stream afterwards.
 */
package com.baidu.zuowen.common.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.baidu.zuowen.utils.MyLogUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class StreamExtUtil {
    private StreamExtUtil() {

    }

    private static final String TAG = "StreamUtil";

    private static final String DEFUALT_ENCODING = "UTF-8";
    /**
     * Bytes read per call, which is 1024, so a 2500-byte file takes three reads of 1024, 1024 and
     * 452 bytes.
     */
    private static final int BUFFER_SIZE = 1 * 1024;
    /**
     * Highest JPEG quality, passed to Bitmap.compress.
     */
    private static final int DEFUALT_PICTURE_QUALITY = 100;
    

    /**
     * InputStream转换成String 注意，请确认好 inputStream 文件流是否是 UTF-8格式，否则会出现乱码现象。
     * 如果不是 UTF-8格式，请使用 {@link #stream2String(FileInputStream fileInputStream,String encoding)}
     * 
     * @param inputStream
     * @return String
     */
    public static String stream2String(FileInputStream inputStream) {
        return stream2String(inputStream, DEFUALT_ENCODING);
    }

    /**
     * InputStream转换成String
     * 
     * @param fileInputStream
     * @param encoding
     * @return String
     */
    public static String stream2String(FileInputStream fileInputStream,
            String encoding) {
        // Stays empty for null, empty, unreadable or undecodable input.
        String result = "";

        if (fileInputStream == null) {
            MyLogUtil.w(TAG,
                    "stream2String fileInputStream is invalidate, return empty string");
            return result;
        }

        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buf = new byte[BUFFER_SIZE];
        int length = 0;
        try {
            // read returns -1 only at end of stream, and each pass appends only the bytes actually
            // read, not the whole buffer.
            while ((length = fileInputStream.read(buf)) != -1) {
                data.write(buf, 0, length);
            }
            // decode once so multi-byte characters split across reads stay intact
            if (data.size() > 0) {
                result = new String(data.toByteArray(), encoding);
            }
        } catch (UnsupportedEncodingException e) {
            MyLogUtil.w(TAG,
                    "stream2String, UnsupportedEncodingException encoding:"
                            + encoding);
        } catch (IOException e) {
            MyLogUtil.w(TAG, "stream2String IOException");
        } finally {
            try {
                if (fileInputStream != null) {
                    // Closes the caller's stream on every path, including errors.
                    fileInputStream.close();
                }
            } catch (IOException e) {
                MyLogUtil.w(TAG, "stream2String, close IOException");
            }
        }

        return result;
    }

    /**
     * 将一个Bitmap以JPEG格式保存到本地
     * 
     * @param filePath
     *            要写入的文件应该包含在的文件夹路径
     * @param fileName
     *            要写入的文件名
     * @param override
     *            是否强制覆盖当前文件夹中的文件
     */
    public static boolean writeBitmapToFile(Bitmap bitmap, String filePath,
            String fileName, boolean override) {
        boolean isSuccess = false;

        if (bitmap == null || TextUtils.isEmpty(filePath)
                || TextUtils.isEmpty(fileName)) {
            MyLogUtil
                    .w(TAG,
                            "writeBitmapToFile, bitmap or filePath is null, return false");
            return isSuccess;
        }

        // Creates any missing parent folders; the mkdirs result is not checked, so a failure only
        // shows up later as a write error.
        File folder = new File(filePath);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        File picFile = new File(filePath, fileName);
        // Without override, an existing file is not deleted first; what the write then does to it
        // depends on FileIOUtil.getBufferedOutputStream.
        if (override && picFile.exists()) {
            picFile.delete();
        }

        BufferedOutputStream bos = null;
        try {
            bos = FileIOUtil.getBufferedOutputStream(picFile);
            // Encodes the bitmap as JPEG straight into the buffered file stream; the boolean that
            // compress returns is ignored.
            bitmap.compress(Bitmap.CompressFormat.JPEG, DEFUALT_PICTURE_QUALITY, bos);
            bos.flush();
            // Set only when compress and flush finish without throwing, so any exception leaves
            // the result false.
            isSuccess = true;
        } catch (Exception e) {
            MyLogUtil.w(TAG, "writeBitmapToFile, error");
        } finally {
            if (bos != null) {
                try {
                    // A failed close is logged but does not change the returned result.
                    bos.close();
                } catch (Exception e) {
                    MyLogUtil.w(TAG, "writeBitmapToFile, close bos error");
                }
            }
        }

        return isSuccess;
    }

}
