/*
 * Opens a file for writing behind a buffered stream.
 */
package com.baidu.zuowen.common.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * 文件流工具
 */
public class FileIOUtil {

    /** 写文件的缓冲输出流，文件已有时从头覆盖 */
    public static BufferedOutputStream getBufferedOutputStream(File file) throws FileNotFoundException {
        // The caller must flush and close it; opening a path that cannot be written throws
        // FileNotFoundException.
        return new BufferedOutputStream(new FileOutputStream(file));
    }
}
