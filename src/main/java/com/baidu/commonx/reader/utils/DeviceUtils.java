package com.baidu.commonx.reader.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import com.baidu.commonx.reader.model.WKFont;

/**
 * 设备信息与尺寸换算（px与dip）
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
        return (int) (dip2px(context, dip) + 0.5f);
    }

    public static int px2dipForInt(Context context, int px) {
        return (int) (px / getMetrics(context).density + 0.5f);
    }

    public static Rect px2dip(Context context, Rect rect) {
        return new Rect(px2dipForInt(context, rect.left), px2dipForInt(context, rect.top),
                px2dipForInt(context, rect.right), px2dipForInt(context, rect.bottom));
    }

    /**
     * 文字宽度，字号与结果都以dip计
     */
    public static int getCharWidth(Context context, Typeface typeface, WKFont font, String str) {
        Paint paint = getPaint(context, typeface, font);
        return (int) Math.ceil(paint.measureText(str) / getMetrics(context).density);
    }

    /**
     * 文字高度，字号与结果都以dip计
     */
    public static int getCharHeight(Context context, Typeface typeface, WKFont font, String str) {
        Paint.FontMetrics metrics = getPaint(context, typeface, font).getFontMetrics();
        return (int) Math.ceil((metrics.descent - metrics.ascent) / getMetrics(context).density);
    }

    private static Paint getPaint(Context context, Typeface typeface, WKFont font) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        paint.setTextSize(dip2px(context, font.mSize));
        paint.setFakeBoldText(font.mBold);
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
}
