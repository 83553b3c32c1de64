/*
 * Helpers for files on external storage. They check whether storage is mounted or writable,
 * measure free space, create folders and files, write a string to a file, delete files and
 * directory trees, and copy an asset folder out to a path. Most file operations first call
 * isSDCardAvailable and return false or null when it fails; isAvailableSpace and makeRootDirectory
 * skip that check. copyFileFromAssets chains makeRootDirectory, isSDCardWritable and IOUtils'
 * space check before streaming each asset.
 */
package com.baidu.zuowen.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.baidu.commonx.util.IOUtils;
import com.baidu.zuowen.common.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * SDCard的操作辅助类
 *
 */
public class SDCardUtils {
    private static final String TAG = SDCardUtils.class.getSimpleName();
    public static final int READ_DATA_ERROR = 101010;

    /**
     * Returns null when storage is unavailable. Otherwise it creates any missing parent folders,
     * deletes an existing file of the same name and creates an empty one. An IOException from
     * createNewFile propagates to the caller.
     */
    public static File createNewSdFile(String sPath, String fileName)
            throws IOException {
		File f = null;
		
		if (!isSDCardAvailable()) {
			return f;
		}

		File fp = new File(sPath);
		if (!fp.exists()) {
			fp.mkdirs();
		}

		f = new File(sPath, fileName);
		if (f.exists()) {
			f.delete();
		}
		f.createNewFile();
		return f;
	}

	/**
	 * Writes txt to path/filename and replaces earlier content, because FileWriter opens without
	 * append. Any exception, including a null txt or an I/O failure, is printed and gives false.
	 */
	public static boolean saveStringToFile(String path, String filename,
			String txt) {
		boolean result = false;
		try {
			File f = new File(path, filename);

			if (!isSDCardAvailable()) {
				return false;
			}

			File fp = new File(path);
			if (!fp.exists()) {
				fp.mkdirs();
			}

			f.createNewFile();
			// path + "/" + filename names the same file as f above.
			FileWriter fw = new FileWriter(path + "/" + filename);
			fw.write(txt);
			fw.close();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/*
		删除文件，路径为空或SD卡不可用时返回false
	*/
	public static boolean deleteFile(String path) {
		if(TextUtils.isEmpty(path) || !isSDCardAvailable()){
			return false;
		}
		File file = new File(path);
		// Returns true whenever the path is non-empty and storage is available, whether or not the
		// file existed or the delete worked; the delete result is only logged.
		if(file != null && file.exists()){
			boolean ret = file.delete();
			LogUtil.d(TAG, "deletefile path:"+path+ " ret:"+ret);
		}
		return true;
	}
	
	/**
	 * 递归删除目录中的文件，最后删除目录。
	 */
	public static boolean deleteDir(String path) {
		if(TextUtils.isEmpty(path) || !isSDCardAvailable()){
			return false;
		}
		LogUtil.d(TAG, "deleteDir path:"+path);
		boolean result = false;
		try {
			File root = new File(path);
			// A path that is a plain file or does not exist is left untouched, and the method
			// still returns true.
			if(root.isDirectory()){
				File[] directoryList = root.listFiles();
				for (File file : directoryList) {
					if (file != null && file.exists()) {
						if (file.isFile()) {
							// 删除文件
							file.delete();
						}
						// Children go first because File.delete removes only empty directories;
						// root.delete runs last for the same reason.
						if (file.isDirectory()) {
							// 递归删除目录中的内容。
							deleteDir(file.getAbsolutePath());
						}
					}
				}
				root.delete();
			}
		} catch (Exception ex) {
			LogUtil.d(TAG, ex.toString());
		}
		// True is returned even when a delete failed or an exception was caught and logged.
		result = true;
		return result;
	}

    /**
     * 获得剩余的空间
     *
     * @return 剩余字节数，SD卡不可用时为0
     */
    public static long getAvailableStorage() {
        long availableSpare = 0;
        if (isSDCardAvailable()) {
            try {
                File sdcardDir = Environment.getExternalStorageDirectory();
                StatFs sf = new StatFs(sdcardDir.toString());
                long count = sf.getAvailableBlocks();
                long size = sf.getBlockSize();
                // Free blocks times block size, e.g. 1,000 blocks of 4,096 bytes give 4,096,000
                // bytes; the long operands keep the product from overflowing int.
                availableSpare = count * size;
            } catch (RuntimeException ex) {
                // A RuntimeException from StatFs yields 0, the same value as unavailable storage.
                return availableSpare;
            }
        }

        return availableSpare;
    }

    /**
     * 判断给定的空间是否足够
     *
     * @param spaceSize
     * @return 空间足够返回true
     */
    public static boolean isAvailableSpace(long spaceSize) {
        boolean available = false;
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // The comparison is strict, so a request exactly equal to the free bytes counts as not
        // enough; for example, 4,096,000 against 1,000 blocks of 4,096 bytes gives false.
        if (spaceSize < availableBlocks * blockSize) {
            available = true;
        } else {
            available = false;
        }

        return available;
    }

    /**
     * 判断sdcard是否可用
     *
     * @return 可用返回true
     */
    public static boolean isSDCardAvailable() {
        // Mounted storage is accepted at once. Otherwise the method tries to create and then
        // delete a probe file named after the current millisecond time (e.g. "1000.test"), and
        // availability is whether createNewFile returned true.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            return true;
        else {
            boolean available = false;
            try {
                // Get current time
                Date dt = new Date();
                long now = dt.getTime();

                // Construct filename
                String storageLocation = Environment.getExternalStorageDirectory().getPath();
                String filename = now + ".test";

                // Check if we can create a file
                File f = new File(storageLocation, filename);
				available = f.createNewFile();
                f.delete();
            } catch (Exception ex) {
                available = false;
            }
            return available;
        }
    }

    /**
     * 是否可写，因为在某些情况下，虽然可以读，但是不能写（比如在只读状态），所以有时候需要判断可写。
     *
     * @return 可写返回true
     */
    public static boolean isSDCardWritable() {
        String state = Environment.getExternalStorageState();
        // A read-only mount returns false without running the probe-file check.
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            return false;
        } else {
            return isSDCardAvailable();
        }

    }

    /**
     * 创建SD目录
     *
     * @param path
     * @return 目录存在或创建成功返回true
     */
    public static boolean createFolder(String path) {
        boolean b = false;
        if (!isSDCardAvailable()) {
            return b;
        }
        File docs = new File(path);
        if (!docs.exists()) {
            // A new path returns the result of mkdirs; an existing path returns true, even if it
            // is a file.
            return docs.mkdirs();
        }
        b = true;
        return b;
    }

    /**
     * 逐级创建路径中的文件夹
     * @param filePath 要创建的路径
     */
    public static void makeRootDirectory(String filePath) {
        File file = null;
        // Splitting "/a/b" gives "", "a", "b", so the loop builds "", "/a", "/a/b" and creates
        // each missing level with mkdir, parents before children.
        String[] path = filePath.split("/");
        String pathFile = null;
        for (int i = 0; i < path.length; i++) {
            if (pathFile == null) {
                pathFile = path[i];
            } else {
                pathFile = pathFile + "/" + path[i];
            }
            file = new File(pathFile);
            if (!file.exists()) {
                file.mkdir(); // 创建文件夹
            }
        }
    }

    /**
     * 把assets目录下的文件拷贝到目标路径
     * @param context  上下文
     * @param assets_start_path 源文件在assets的路径
     * @param desFilePath 拷贝到的目标路径
     * @return 拷贝完成返回true
     */
    public static boolean copyFileFromAssets(Context context, String assets_start_path, String desFilePath) {
        boolean succ = false;
        if (context == null) {
            return succ;
        }
        try {
            AssetManager assetManager = context.getAssets();
            // Only the entries directly under the asset folder are listed, and each is opened as a
            // single file; subfolders are not walked.
            String[] files = assetManager.list(assets_start_path);
            makeRootDirectory(desFilePath);

            // Both this class's writability check and IOUtils' own availability check must pass,
            // otherwise nothing is copied and false is returned.
            if (isSDCardWritable() && IOUtils.isSDCardAvailable()) {
                for (int i = 0; i < files.length; ++i) {
                    InputStream input = assetManager.open(assets_start_path + "/" + files[i]);
                    try {
                    // available() stands in for the file size in the space check. An asset that
                    // fails the check is skipped without copying.
                    int len = input.available(); // 获取文件的大小
                    if (IOUtils.hasEnoughSpace(desFilePath, len)) {
                        // A 200 KB buffer is allocated for each asset that passes the space check.
                        byte[] buffer = new byte[200 * 1024];
                        FileOutputStream output = new FileOutputStream(desFilePath + "/" + files[i]);
                        try {
                        while (true) {
                            // read returns -1 at end of stream. A zero-length read falls back to a
                            // single-byte read, so the loop either makes progress or finds the
                            // end.
                            int n = input.read(buffer);
                            if (n != -1) {
                                if (n != 0) {
                                    output.write(buffer, 0, n);
                                } else {
                                    int b = input.read();
                                    if (b >= 0) {
                                        output.write(b);
                                    } else {
                                        break;
                                    }
                                }
                            } else {
                                break;
                            }
                        }
                        // Both input and output are closed in finally blocks, also on an exception.
                        } finally {
                            output.close();
                        }
                    }
                    } finally {
                        input.close();
                    }
                }
                // Reached only when every listed asset was handled without an exception; assets
                // skipped for lack of space still count as success.
                succ = true;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return succ;
    }
}
