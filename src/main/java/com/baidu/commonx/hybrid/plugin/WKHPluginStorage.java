/*
 * Static file helpers exposed to hybrid pages: they locate primary and secondary external storage,
 * pick the volume with more free space, create and delete paths, measure space and sizes, and read
 * or write text files. The secondary card is found by scanning the sibling directories of the
 * primary storage directory. getSDRootPath, getLargerSDCard and getAppWorkPath all build on that
 * scan. Deletion goes through delFile, which hands directories to a depth-limited recursive
 * remover. Only writeFile and readFile use the WebView, because they need its Context for
 * app-private storage; elsewhere it is passed along unused.
 */
package com.baidu.commonx.hybrid.plugin;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.webkit.WebView;

import com.baidu.commonx.util.StringUtil;
import com.baidu.commonx.util.VersionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

public class WKHPluginStorage {

	private static final String TAG = "FileDao";
	private static final String NOMEDIA = ".nomedia";
	/**
	 * Depth at which removeDirRecurion stops descending on its own and hands subdirectories to
	 * delFile instead.
	 */
	private static final int MAX_RESURSION_DEEP = 30;

	private WKHPluginStorage() {
	}

	/**
	 * SDCard是否存在
	 */
	public static boolean isSDCardAvailable(WebView webView) {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isSecondSDCardAvailable(WebView webView) {
		// Any non-empty path from the sibling scan counts as a second card.
		return !TextUtils.isEmpty(getSecondSDCardPath(webView));
	}

	@SuppressLint("NewApi")
	public static String getSDRootPath(WebView webView) {
		String rootString = Environment.getExternalStorageDirectory().getAbsolutePath();
		// With a second card, the root moves up to the common mount parent; on emulated storage it
		// moves one more level. For example, /storage/emulated/0 becomes /storage/emulated and
		// then /storage, so both cards sit under the result.
		if (isSecondSDCardAvailable(webView)) {
			rootString = Environment.getExternalStorageDirectory().getParent();
			if (VersionUtils.hasHoneycomb() && Environment.isExternalStorageEmulated()) {
				rootString = new File(rootString).getParent();
			}
		}
		return rootString;
	}

	/**
	 * 获取SDCard路径
	 */
	public static String getSDCardPath(WebView webView) {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * 获取第二SDCard路径
	 */
	public static String getSecondSDCardPath(WebView webView) {
		if (isSDCardAvailable(webView)) {
			String strExtStorage = Environment.getExternalStorageDirectory().getParent();
			if (!TextUtils.isEmpty(strExtStorage)) {
				File file = new File(strExtStorage);
				// listFiles returns null when the parent cannot be listed, for example without
				// read permission, and then no second card is reported.
				File[] files = file.listFiles();
				if (files == null) {
					return null;
				}
				for (File mountFile : files) {
					// The first match in listing order wins: a readable directory with non-zero
					// length that is not the primary path itself.
					if (mountFile.isDirectory() // 是文件夹
							&& mountFile.canRead() // 可以读取
							&& mountFile.length() > 0 // 大小不为0
							&& !mountFile.getAbsolutePath().equals(getSDCardPath(webView))) {
						return mountFile.getAbsolutePath();
					}
				}
			}
		}
		return null;
	}

	private static String getLargerSDCard(WebView webView) {
		String strSecondSDCardPath = getSecondSDCardPath(webView);
		String strSDCardPath = getSDCardPath(webView);
		if (strSDCardPath == null) {
			return null;
		} else if (strSecondSDCardPath == null) {
			return strSDCardPath;
		} else {
			long mainSDCardSpace = new File(strSDCardPath).getUsableSpace();
			long secondSDCardSpace = new File(strSecondSDCardPath).getUsableSpace();
			// Ties go to the second card; the comparison uses usable bytes for this app, not total
			// capacity.
			if (mainSDCardSpace <= secondSDCardSpace) {
				return strSecondSDCardPath;
			} else {
				return strSDCardPath;
			}
		}
	}

	/**
	 * 获取app workPath路径
	 * 
	 */
	public static String getAppWorkPath(WebView webView, String filePath) {
		// Joins the roomier volume and the relative path with the platform separator; e.g.
		// /storage/sdcard1 and "app/cache" give /storage/sdcard1/app/cache.
		return getLargerSDCard(webView) + File.separator + filePath;
	}

	public static boolean makeDir(WebView webView, String dirPath) {
		if (TextUtils.isEmpty(dirPath)) {
			return false;
		} else {
			File dir = new File(dirPath);
			// True if the directory already exists or if mkdirs creates it along with any missing
			// parents; a plain file already at the path makes both tests false.
			return isDirExist(webView, dir) || dir.mkdirs();
		}
	}

	/**
	 * 删除文件
	 */
	public static boolean delFile(WebView webView, String filePath) {
		return StringUtil.isStringParamEmpty(filePath) ? false : delFile(webView, new File(filePath));
	}

	private static boolean delFile(WebView webView, File file) {
		if (!isFileExist(webView, file)) {
			// A path that does not exist counts as deleted, so repeated deletes report success.
			return true;
		} else if (file.isDirectory()) {
			// Directories start the recursive remover at depth 0.
			return removeDirRecurion(webView, file.getAbsolutePath(), 0);
		} else {
			return file.delete();
		}
	}

	private static boolean removeDirRecurion(WebView webView, String directoryPath, int currentDeep) {
		if (StringUtil.isStringParamEmpty(directoryPath)) {
			return false;
		} else {
			boolean bResult = false;
			File directory = new File(directoryPath);
			if (!directory.exists()) {
				return true;
			} else {
				File[] files = directory.listFiles();
				if (files == null) {
					// A null listing means the path is not a listable directory, so a single
					// delete is tried.
					bResult = directory.delete();
				} else {
					for (File file : files) {
						// Past depth 30, subdirectories go to delFile, which restarts
						// removeDirRecurion at depth 0. Very deep trees are still walked, in
						// segments of up to 30 levels.
						if (file.isDirectory() && currentDeep < MAX_RESURSION_DEEP) {
							removeDirRecurion(webView, file.getAbsolutePath(), currentDeep + 1);
						} else {
							delFile(webView, file);
						}
					}
					// Results for the children are not checked; the return value reports only
					// whether this directory itself was removed, and that fails if anything inside
					// survived.
					bResult = directory.delete();
				}
			}
			return bResult;
		}
	}

	private static long getAvailableSize(WebView webView, String filePath) {
		long availableSize = 0L;

		if (!StringUtil.isStringParamEmpty(filePath)) {
			// StatFs throws IllegalArgumentException for a path it cannot stat, which leaves the
			// size at 0.
			try {
				StatFs statFs = new StatFs(filePath);
				// Casting the block count to long makes the product long arithmetic; e.g.
				// 4096-byte blocks times 1,000,000 free blocks is 4,096,000,000, which is beyond
				// int range.
				availableSize = statFs.getBlockSize() * (long) statFs.getAvailableBlocks();
			} catch (IllegalArgumentException e) {
			}
		}
		return availableSize;
	}

	/**
	 * 是否有足够的存储空间
	 */
	public static boolean hasEnoughSpace(WebView webView, String filePath, long size) {
		// Strictly greater, so exactly size free bytes is reported as not enough; an unreadable
		// path reports 0 and fails for any non-negative size.
		return getAvailableSize(webView, filePath) > size;
	}

	/**
	 * 获取文件大小
	 */
	public static long getFileSize(WebView webView, String filePath) {
		return TextUtils.isEmpty(filePath) ? 0 : getFileSize(webView, new File(filePath));
	}

	private static long getFileSize(WebView webView, File file) {
		// Missing paths and directories both report 0, so 0 does not tell them apart from an empty
		// file.
		return isFileExist(webView, file) && !file.isDirectory() ? file.length() : 0;
	}

	/**
	 * 是否是文件夹
	 */
	private static boolean isDirExist(WebView webView, File file) {
		return isFileExist(webView, file) && file.isDirectory();
	}

	private static boolean isFileExist(WebView webView, File file) {
		return file == null ? false : file.exists();
	}

	/**
	 * 判断文件是否存在
	 */
	public static boolean isFileExist(WebView webView, String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return false;
		} else {
			File file = new File(filePath);
			return file.exists();
		}
	}

	public void writeFileSdcardFile(WebView webView, String fileName, String write_str) throws IOException {
		try {
			// Opens the given path directly, not inside app storage, and replaces any existing
			// content; errors are logged and not rethrown.
			FileOutputStream fout = new FileOutputStream(fileName);
			byte[] bytes = write_str.getBytes();

			fout.write(bytes);
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String readFileSdcardFile(WebView webView, String fileName) throws IOException {
		String res = "";
		try {
			FileInputStream fin = new FileInputStream(fileName);

			// Sizes the buffer from available() and fills it with a single read call, then decodes
			// the bytes as UTF-8.
			int length = fin.available();

			byte[] buffer = new byte[length];
			fin.read(buffer);

			res = EncodingUtils.getString(buffer, "UTF-8");

			fin.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns an empty string on any failure, the same result as an empty file.
		return res;
	}

	public void writeFile(WebView webView, String fileName, String writestr) throws IOException {

		try {
			// openFileOutput with MODE_PRIVATE writes into the app's own files directory,
			// replacing any existing content; fileName must be a bare name with no path
			// separators.
			FileOutputStream fout = webView.getContext().openFileOutput(fileName, webView.getContext().MODE_PRIVATE);
			byte[] bytes = writestr.getBytes();
			fout.write(bytes);
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String readFile(WebView webView, String fileName) throws IOException {
		String res = "";
		try {
			// Reads back from the same app-private directory that writeFile uses.
			FileInputStream fin = webView.getContext().openFileInput(fileName);
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
			fin.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
}
