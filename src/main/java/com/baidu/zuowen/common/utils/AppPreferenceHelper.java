/*
 * Wraps one private SharedPreferences file with typed getters and setters. Each setter writes a
 * single key and commits it straight away. getInstance builds a new wrapper on every call, always
 * over the application context.
 */
package com.baidu.zuowen.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用唯一的偏好设置文件，每次写入立即提交。
 */
public class AppPreferenceHelper {

    /**
     * Every instance reads and writes this single file name.
     */
    private static final String PREFERENCE_NAME = "zuowen_preference";

    private final SharedPreferences mPreferences;

    private AppPreferenceHelper(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 系统已缓存打开的偏好文件，这里每次只包一层，总是落在当前应用的文件上。
     */
    public static AppPreferenceHelper getInstance(Context context) {
        // The application context avoids holding on to an activity and gives all callers the same
        // file.
        return new AppPreferenceHelper(context.getApplicationContext());
    }

    public boolean getBoolean(String key, boolean defValue) {
        // If the key holds a value of another type, SharedPreferences throws ClassCastException
        // instead of returning the default.
        return mPreferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // commit writes synchronously on the calling thread, and its boolean result is not
        // returned.
        mPreferences.edit().putBoolean(key, value).commit();
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).commit();
    }

    public void putLong(String key, long value) {
        mPreferences.edit().putLong(key, value).commit();
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).commit();
    }

    public void removeKey(String key) {
        // Removing a key that is absent changes nothing.
        mPreferences.edit().remove(key).commit();
    }
}
