/*
 * Loads a native library into the process through a lazily created singleton. loadLib stores the
 * caller's context, then makes up to three attempts. Each attempt first calls System.load on
 * lib<name>.so in the app data directory's lib folder, if that file exists, and falls back to
 * System.loadLibrary. LoadApkTask works off the main thread: it scans the installed APK for that
 * library under the x86, mips or armeabi folders and writes it into the data directory's files
 * folder. Every path helper reads mContext, so loadLib must have run with a valid context before
 * any of them or the task.
 */
package com.baidu.commonx.reader.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class LibLoadUtils {

	private static final int RETRY = 3;
	private Context mContext = null;
	private static LibLoadUtils mInstance = null;

	public static LibLoadUtils getInstance() {
		if (mInstance == null) {
			synchronized (LibLoadUtils.class) {
				if (mInstance == null) {
					mInstance = new LibLoadUtils();
				}
			}
		}
		return mInstance;
	}

	/**
	 * 载入lib库
	 */
	public synchronized boolean loadLib(Context context,String lib) {
		// Invalid input returns false before mContext is replaced or any load is tried.
		if (context == null || context.getApplicationInfo() == null || TextUtils.isEmpty(lib)) {
			return false;
		}
		// Replaced on every valid call, so later path lookups use the most recent caller's
		// context.
		mContext = context;
		boolean success = false;
		// Each of the RETRY attempts runs both strategies. The method returns at the first success
		// and returns false after three full failures.
		for (int i = 0; i < RETRY; i++) {
			success = loadLibrary(lib);
			if (success) {
				return success;
			}
		}
		return success;
	}
	
	private boolean loadLibrary(String lib) {
		// try to load library from the app data lib directory
		boolean success = loadSoLibrary(getLibPath(lib));
		if (!success) {
			// try load library from app's lib directory using API call.
			try {
				// Catches Throwable because a failed load raises UnsatisfiedLinkError, which is an
				// Error and not an Exception.
				System.loadLibrary(lib);
				success = true;
			} catch (Throwable e) {
			}
		}
		return success;
	}

	private boolean loadSoLibrary(String path) {
		boolean success = false;
		File f = new File(path);
		if (f.exists()) {
			try {
				System.load(path);
				success = true;
			} catch (Throwable e) {
			}
		}
		return success;
	}

	/**
	 * so库在应用数据目录lib下的路径
	 */
	private String getLibPath(String lib){
		return mContext.getApplicationInfo().dataDir + File.separator + "lib"
				+ File.separator + "lib" + lib + ".so";
	}

	/**
	 * 用于解压后缓冲文件的
	 */
	private String getUnzipLibPath(String lib){
		return mContext.getApplicationInfo().dataDir + File.separator + "files"
				+ File.separator + "lib" + lib + ".so";
	}
	
	private class LoadApkTask extends AsyncTask<Object, Object, Object>{
		
		String mLib;

		public LoadApkTask(String lib,String path) {
			this.mLib = lib;
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Runs on the worker thread and relies on mContext having been set by loadLib.
			ApplicationInfo info = mContext.getApplicationInfo();
			String apk = info.sourceDir;
			loadFromApk(apk,mLib);
			return null;
		}
	}

	/**
	 * 从APK中解压出so库
	 */
	private boolean loadFromApk(String apk,String lib) {
        boolean success = false;
        ZipInputStream zin = null;
        ArrayList<String> libsToFind = new ArrayList<String>();
        // Zip entry names use '/', which is also File.separator on Android, so these strings can
        // match entries exactly.
        libsToFind.add("lib" + File.separator + "x86" + File.separator + "lib" + lib + ".so");
        libsToFind.add("lib" + File.separator + "mips" + File.separator + "lib" + lib + ".so");
        libsToFind.add("lib" + File.separator + "armeabi" + File.separator + "lib" + lib + ".so");

        File zipFile = new File(apk);
        if(!zipFile.exists()) {
            return success;
        }
		try {
            zin = new ZipInputStream(new FileInputStream(zipFile));
            ZipEntry entry;
			byte[] thebuffer = new byte[1024];
            while( (entry = zin.getNextEntry()) != null) {
                // Reading stops at -1, which ZipInputStream returns at the end of the current
                // entry, so only that library's bytes are copied. Every match writes to the same
                // path, so the last matching ABI in the APK's entry order is the copy that
                // remains.
                if(libsToFind.contains(entry.getName())) {
                    // 在APK中找到了engine
                    try {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        int len = -1;
                        while(( len = zin.read(thebuffer) ) != -1 ){
                            baos.write(thebuffer, 0, len);
                        }
                        baos.flush();
                        String newfilename = getUnzipLibPath(lib);
						createLibFile(newfilename,baos.toByteArray());
                    } catch(Exception e) {
                    }
                }
            }
        } catch(IOException e) {

        }finally {
			if(zin!=null)
			{
				try {
					zin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
        return success;
    }

	/**
	 * 生成so库
	 */
	private void createLibFile(String newfilename,byte[] bytes) {
		// Overwrites any existing file at that path, and write failures are ignored, which can
		// leave no file or a partial one.
		FileOutputStream oStream = null;
		try {
			File file = new File(newfilename);
			oStream = new FileOutputStream(file);
			oStream.write(bytes);
		} catch (Exception e) {
		}finally{
			if (oStream != null) {
				try {
					oStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
