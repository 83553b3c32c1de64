// Stand-in for the outside statistics SDK (com.baidu.mobstat): nothing is counted or sent.
package com.baidu.mobstat;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * All bodies are empty, so nothing is recorded or sent, unlike the statistics SDK, which reports
 * usage.
 */
public class StatService {
    public static void setDebugOn(boolean debug) {
    }

    public static void setAppChannel(String channel) {
    }

    public static void setLogSenderDelayed(int delay) {
    }

    public static void onEvent(Context context, String eventId, String label, int count) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Fragment fragment) {
    }

    public static void onPause(Fragment fragment) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }
}
