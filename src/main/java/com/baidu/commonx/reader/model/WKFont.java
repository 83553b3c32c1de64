/*
 * Mutable font description; the constructor assigns every field, so the 18-point and black
 * defaults are always overwritten.
 */
package com.baidu.commonx.reader.model;

import android.graphics.Color;

public class WKFont {
    public String mFamily;

    public int mSize = 18;

    public boolean mBold;

    public boolean mItalic;

    public int mColor = Color.BLACK;

    public WKFont(String family, int size, boolean bold, boolean italic, int color) {
        mFamily = family;
        mSize = size;
        mBold = bold;
        mItalic = italic;
        mColor = color;
    }
}
