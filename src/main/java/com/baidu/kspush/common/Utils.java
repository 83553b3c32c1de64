/*
 * Records when the last keep-alive check ran in the "kspush" preferences and derives the wait
 * before the next one. The preferences handle is created on first use and kept.
 */
package com.baidu.kspush.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

public class Utils {
    private static SharedPreferences prefs;

    public static long getDelayInterval(Context context) {
        long currentTimeMillis = System.currentTimeMillis();
        if (prefs == null) {
            prefs = context.getSharedPreferences("kspush", 0);
        }
        long sinceLastCheck = currentTimeMillis - prefs.getLong(Constants.KEY_LAST_CHECKALIVE_TIME, 0);
        long minInterval = Config.sMinCheckAliveInterval;
        // Example with the 60000 ms minimum: 20000 ms since the last check gives 40000. More than
        // 60000, no record yet (stored 0), or a clock moved backwards gives 1.
        if (sinceLastCheck > minInterval || sinceLastCheck <= 0) {
            return 1;
        }
        return minInterval - sinceLastCheck;
    }

    public static boolean isExternalStorageReady() {
        return "mounted".equals(Environment.getExternalStorageState());
    }

    public static void saveLastCheckAliveTime(Context context) {
        long currentTimeMillis = System.currentTimeMillis();
        if (prefs == null) {
            prefs = context.getSharedPreferences("kspush", 0);
        }
        prefs.edit().putLong(Constants.KEY_LAST_CHECKALIVE_TIME, currentTimeMillis).commit();
    }
}
