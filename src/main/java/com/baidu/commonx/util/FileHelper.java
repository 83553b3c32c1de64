/*
 * Static helpers that read text from files and Android assets, write text to files, and extract
 * zip archives. The read methods log failures through LogUtil and return the empty string instead
 * of throwing. The write and unzip methods report success as a boolean. Missing parent directories
 * are created on demand, and unzipFile deletes its source archive when it finishes. Byte and
 * string conversions use the platform default charset.
 */
package com.baidu.commonx.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileHelper {

    private static final String TAG = "FileHelper";

    /**
     * No instances are made; every public member is static.
     */
    private FileHelper() {
    }

    /**
     * Reads the whole file with one read call into a buffer sized by file.length() and decodes it
     * with the default charset. A null file, a missing file or a read error yields the empty
     * string, and the finally block closes any opened stream.
     */
    public static String readFileContent(File file) {
        String content = "";
        if (file == null) {
            LogUtil.w(TAG, "readText, file is null, return");
            return content;
        }

        BufferedInputStream reader = null;
        try {
            reader = new BufferedInputStream(new FileInputStream(file));
            int length = (int) file.length();
            byte[] buffer = new byte[length];
            reader.read(buffer, 0, buffer.length);
            content = new String(buffer);
        } catch (FileNotFoundException fnfe) {
            LogUtil.e(TAG, fnfe.getMessage(), fnfe);
        } catch (IOException ioe) {
            LogUtil.e(TAG, ioe.getMessage(), ioe);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, e.getMessage(), e);
                }
            }
        }

        return content;
    }

    /**
     * A null path makes new File throw NullPointerException before the File overload's null check
     * is reached.
     */
    public static String readFileContent(String filePath) {
        File file = new File(filePath);
        return readFileContent(file);
    }

    /**
     * Writes the default-charset bytes of content to path. With toOverride, an existing file is
     * deleted first; otherwise the bytes are appended, so writing "b" to a file holding "a" leaves
     * "ab". Empty content or an empty path returns false without touching the disk.
     */
    public static boolean writeContentToFile(String content, String path, boolean toOverride) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(path)) {
            LogUtil.w(TAG, "writeContentToFile content or filePath is null, return false");
            return false;
        }
        BufferedOutputStream writer = null;
        File file = new File(path);
        try {
            if (!IOUtils.isFileExist(file)) {
                // A bare name such as "a.txt" has no parent, so a new file given that way is
                // refused with false.
                if (file.getParentFile() == null) {
                    LogUtil.w("write, file.getParentFile() == null, return false");
                    return false;
                }
                file.getParentFile().mkdirs();
            }

            if (toOverride && IOUtils.isFileExist(file)) {
                IOUtils.delFile(file);
            }
            // Append mode is what makes toOverride false add to existing content; after the delete
            // above it simply starts a fresh file.
            writer = new BufferedOutputStream(new FileOutputStream(file, true));
            writer.write(content.getBytes());
            writer.flush();
            return true;
        } catch (IOException ioe) {
            LogUtil.e(TAG, ioe.getMessage(), ioe);
            return false;
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                // a failed close counts as a failed write
                return false;
            }
        }
    }

    /**
     * Copies each entry of zipFile into the single file descFile, deleting and recreating it
     * before every entry, so descFile holds the last entry's bytes when the loop ends;
     * IOExceptions are logged.
     */
    private void extractZipFile(String descFile, File zipFile) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
            for (Enumeration<?> entries = zip.entries(); entries.hasMoreElements();) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String zipEntryName = entry.getName();
                File file = new File(descFile);
                if (file.exists()) {
                    file.delete();
                }

                file.createNewFile();

                BufferedOutputStream bos = null;
                FileOutputStream fos = null;
                InputStream in = null;
                fos = new FileOutputStream(file);
                bos = new BufferedOutputStream(fos, 1024);
                in = zip.getInputStream(entry);
                byte[] buffer = new byte[1024];
                int len;
                // read returns -1 at the end of the entry, which ends the copy.
                while ((len = in.read(buffer)) >= 0)
                    bos.write(buffer, 0, len);
                in.close();
                bos.close();
                fos.close();
            }
            zip.close();
        } catch (IOException ioe) {
            LogUtil.e(TAG, ioe.getMessage(), ioe);
        }

    }

    /**
     * 解压路径下的zip包到特定的文件路径下, 返回操作结果
     */
    @SuppressWarnings("rawtypes")
    public static boolean unzipFile(File zipFile, String targetPath) {
        // A null or missing archive returns false before any directory is created or the archive
        // is deleted.
        if (null == zipFile || !zipFile.exists()) {
            return false;
        }
        // 如果解压路径不存在则先创建该文件夹
        File dir = new File(targetPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        boolean isUnzipOK = false;
        ZipFile zip = null;
        // One 256 KB buffer is reused for every file entry.
        byte[] buffer = new byte[256 * 1024];

        try {
            zip = new ZipFile(zipFile);
            // Every entry's resolved path must start with this prefix; the trailing separator
            // keeps a sibling such as /data/outX from matching /data/out.
            String targetDirPath = dir.getCanonicalPath() + File.separator;
            Enumeration entries = zip.entries();
            if (null != entries) {
                while (entries.hasMoreElements()) {
                    ZipEntry zipEntry = (ZipEntry) entries.nextElement();
                    InputStream in = null;
                    OutputStream out = null;
                    in = zip.getInputStream(zipEntry);
                    // Entry names may contain ".." segments, e.g. "../x.txt" under /data/out
                    // resolves to /data/x.txt and fails the prefix test below.
                    String outFilePath = targetPath + File.separator + zipEntry.getName();
                    // skip entries that would land outside the target directory
                    if (!new File(outFilePath).getCanonicalPath().startsWith(targetDirPath)) {
                        // The entry stream opened above is closed before the entry is skipped.
                        in.close();
                        continue;
                    }
                    // Directory entries only create folders and never count toward success.
                    if (zipEntry.isDirectory()) {
                        // 递归创建文件夹
                        File contentDir = new File(outFilePath);
                        if (!contentDir.exists()) {
                            contentDir.mkdirs();
                        }
                        continue;
                    } else {
                        // 新建文件, 已存在则先删除
                        File tempFile = new File(outFilePath);
                        // Parent directories are created first, since a file entry may be listed
                        // before its folder.
                        File parentDir = tempFile.getParentFile();
                        if (parentDir != null && !parentDir.exists()) {
                            parentDir.mkdirs();
                        }
                        if (!tempFile.exists()) {
                            tempFile.createNewFile();
                        } else {
                            tempFile.delete();
                            tempFile.createNewFile();
                        }
                        out = new FileOutputStream(tempFile);
                        int realLength;
                        // Copies until read returns -1 at the end of the entry.
                        while ((realLength = in.read(buffer)) > 0) {
                            out.write(buffer, 0, realLength);
                        }
                        out.flush();
                        in.close();
                        out.close();
                        // Success becomes true once any file entry is written, so an archive with
                        // only directories or only skipped entries returns false.
                        isUnzipOK = true;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including an unreadable archive, is logged and turns the result false
            // even after earlier entries succeeded.
            LogUtil.e(TAG, e.getMessage(), e);
            isUnzipOK = false;
        } finally {
            // The ZipFile is closed before the archive file is deleted below, whether extraction
            // succeeded or not.
            if (null != zip) {
                try {
                    zip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // 删除本地zip包
        zipFile.delete();
        return isUnzipOK;
    }

    /**
     * Reads an asset through AssetManager into a buffer sized by available() and decodes it with
     * the default charset. A null context, a missing asset or any exception returns the empty
     * string.
     */
    public static String readAssetsFile(Context context, String filePath) {
        String content = "";
        if (context == null) {
            LogUtil.w(TAG, "readAssetsFile, context is null, return");
            return content;
        }

        InputStream in = null;
        try {
            AssetManager am = context.getAssets();
            in = am.open(filePath);
            int length = in.available(); // 获取文件的字节数
            byte[] buffer = new byte[length]; // 创建byte数组
            in.read(buffer); // 将文件中的数据读到byte数组中
            content = new String(buffer);

        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        } finally {
            // Closes the asset stream on both the success and the failure paths; a failed close is
            // only logged.
            try {
                if (in != null) {
                    in.close();
                }

            } catch (IOException ioe) {
                LogUtil.e(TAG, ioe.getMessage(), ioe);
            }
        }
        return content;
    }
}
