/*
 * Reads device facts and converts sizes between pixels and dip. Each conversion multiplies or
 * divides by the current display density, and the int variants round to the nearest whole number.
 * Text measurements build a Paint from a WKFont sized in dip, then convert the pixel result back
 * up to whole dip. Device id and MAC address fall back to empty strings when the system withholds
 * them.
 */
package com.baidu.commonx.reader.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.baidu.commonx.reader.model.WKFont;

/**
 * 设备信息与尺寸换算（px与dip）；也给出请求的通用参数（did、ov、av、sw、sh、dpi、mac）
 */
public class DeviceUtils {

    private static DisplayMetrics getMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenHeightPx(Context context) {
        return getMetrics(context).heightPixels;
    }

    public static int getScreenWidthDp(Context context) {
        return px2dipForInt(context, getMetrics(context).widthPixels);
    }

    public static int getScreenHeightDp(Context context) {
        return px2dipForInt(context, getMetrics(context).heightPixels);
    }

    public static float dip2px(Context context, float dip) {
        return dip * getMetrics(context).density;
    }

    public static int dip2pxforInt(Context context, int dip) {
        // Adds 0.5 before truncating, which rounds to nearest: 3 dip at density 1.5 gives 4.5 +
        // 0.5, so 5.
        return (int) (dip2px(context, dip) + 0.5f);
    }

    public static int px2dipForInt(Context context, int px) {
        // 100 px at density 3 gives 33.33 + 0.5, truncated to 33.
        return (int) (px / getMetrics(context).density + 0.5f);
    }

    /**
     * Each edge is rounded on its own, so the resulting width can differ by one from the rounded
     * pixel width.
     */
    public static Rect px2dip(Context context, Rect rect) {
        return new Rect(px2dipForInt(context, rect.left), px2dipForInt(context, rect.top),
                px2dipForInt(context, rect.right), px2dipForInt(context, rect.bottom));
    }

    /**
     * 文字宽度，字号与结果都以dip计
     */
    public static int getCharWidth(Context context, Typeface typeface, WKFont font, String str) {
        Paint paint = getPaint(context, typeface, font);
        // Rounds up so text is never given too little room: 31 px at density 2 is 15.5, giving 16
        // dip.
        return (int) Math.ceil(paint.measureText(str) / getMetrics(context).density);
    }

    /**
     * 文字高度，字号与结果都以dip计
     */
    public static int getCharHeight(Context context, Typeface typeface, WKFont font, String str) {
        Paint.FontMetrics metrics = getPaint(context, typeface, font).getFontMetrics();
        // ascent is negative, so descent minus ascent is the full line height: ascent -20 and
        // descent 5 give 25 px.
        return (int) Math.ceil((metrics.descent - metrics.ascent) / getMetrics(context).density);
    }

    private static Paint getPaint(Context context, Typeface typeface, WKFont font) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        // The size is converted to px here, which is why the measurements above divide by density
        // to return dip.
        paint.setTextSize(dip2px(context, font.mSize));
        paint.setFakeBoldText(font.mBold);
        // Bold and italic are drawn synthetically: fake bold, and a -0.35 skew that leans the
        // glyphs to the right.
        paint.setTextSkewX(font.mItalic ? -0.35f : 0f);
        return paint;
    }

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /** 设备号（IMEI）；系统不给时用 ANDROID_ID */
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm.getDeviceId();
            // A null IMEI or a SecurityException falls through to ANDROID_ID.
            if (id != null) {
                return id;
            }
        } catch (SecurityException e) {
            // 新系统不再向普通应用提供 IMEI
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Never returns null: gives an empty string when ANDROID_ID is also missing.
        return androidId != null ? androidId : "";
    }

    public static String getWifiMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A missing connection info or a missing MAC address both give an empty string.
        String mac = wifi.getConnectionInfo() != null ? wifi.getConnectionInfo().getMacAddress() : null;
        return mac != null ? mac : "";
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getScreenWidthPx(Context context) {
        return getMetrics(context).widthPixels;
    }

    /** 屏幕密度（每 dp 的像素数） */
    public static float getScreenScal(Context context) {
        return getMetrics(context).density;
    }
}
