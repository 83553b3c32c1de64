/*
 * Converts packed int colors. One method turns an RGB value into an opaque Android color, and the
 * other splits any packed int into its alpha, red, green and blue bytes.
 */
package com.baidu.commonx.reader.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

public class ColorUtil {

    public static class ArgbColor {
        public int a;
        public int r;
        public int g;
        public int b;
    }

    public static int parseInt(Context context, int rgb) {
        int intColor = Color.BLACK;
        try {
            String hexColor = "";
            String temp = Integer.toHexString(rgb);
            // Integer.toHexString gives more than six digits when the alpha byte is non-zero, and
            // for any negative int. Those values skip parseColor and keep Color.BLACK.
            if (temp.length() > 6) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < 8 - temp.length(); i++) {
                    builder.append("0");
                }
                // colors with an alpha part are left as black
                hexColor = "#" + builder.toString() + temp;
            } else {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < 6 - temp.length(); i++) {
                    builder.append("0");
                }
                // A value of 0x1A2B pads to "#FF001A2B", so the result is opaque, with red 0x00,
                // green 0x1A and blue 0x2B.
                hexColor = "#" + "FF" + builder.toString() + temp;
                intColor = Color.parseColor(hexColor);
            }
        } catch (Exception e) {
            Log.d("COLOR", "parseInt error!");
        }
        return intColor;
    }

    public static ArgbColor intToArgbColor(int color) {
        ArgbColor argb = new ArgbColor();
        // The shift is arithmetic, but masking with 0xff keeps each channel in 0 to 255. For
        // 0xFF336699 this gives a 255, r 51, g 102 and b 153.
        argb.a = (color >> 24) & 0xff;
        argb.r = (color >> 16) & 0xff;
        argb.g = (color >> 8) & 0xff;
        argb.b = color & 0xff;
        return argb;
    }
}
