/*
 * Holds the process-wide Application and SDK version, and wraps native routines from the ks_push
 * library that supply the device id and request signatures. init must run before getCuid or
 * isMainProcess, since both use the stored Application. isMainProcess accepts either the package's
 * own process or its ":ks_service_v1" process.
 */
package com.baidu.kspush.common;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

public class AppUtil {
    static {
        try {
            System.loadLibrary("ks_push");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    private static Application application;
    /**
     * Stays -1 until setCurrentSdkVersion is called.
     */
    private static int sdkVersion = -1;

    public static Application getApplication() {
        return application;
    }

    private static native String getConnSign(String text);

    public static String getCuid() {
        return getCuidNDK(application);
    }


    private static native String getCuidNDK(Context context);

    public static String getHttpSignature(String text) {
        return getConnSign(text);
    }

    /**
     * Signs the plain concatenation of cuid and timestamp with no separator, e.g. "abc" and "123"
     * sign "abc123".
     */
    public static String getSignature(String cuid, String timestamp) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(cuid);
        stringBuilder.append(timestamp);
        return getConnSign(stringBuilder.toString());
    }

    public static void init(Application application) {
        // The first call wins; later calls with another Application are ignored.
        if (AppUtil.application == null) {
            AppUtil.application = application;
        }
    }

    public static boolean isMainProcess() {
        // Stays empty when no running process has this pid, which then fails both name comparisons
        // below.
        String runningAppProcessName = "";
        int myPid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) application.getSystemService("activity");
        if (activityManager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : activityManager.getRunningAppProcesses()) {
                if (runningAppProcessInfo.pid == myPid) {
                    runningAppProcessName = runningAppProcessInfo.processName;
                    break;
                }
            }
        }
        String packageName = application.getPackageName();
        if (!runningAppProcessName.equals(packageName)) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(packageName);
            stringBuilder.append(":ks_service_v1");
            if (!runningAppProcessName.equals(stringBuilder.toString())) {
                return false;
            }
        }
        return true;
    }

    static int getSdkVersion() {
        return sdkVersion;
    }

    public static void setCurrentSdkVersion(int version) {
        sdkVersion = version;
    }
}
