/*
 * Holds the settings that decide how text is laid out: engine type and version, screen size, font,
 * text color, spacing ratios, file count and a screen-ad flag. The fields are set only by the five
 * constructors, and no setters exist, so a style is fixed once it is built. Equality and hashing
 * both go through hashString, which formats all twelve fields and takes their MD5. This makes two
 * styles with identical settings interchangeable as map keys, while a difference in any one field
 * makes them unequal.
 */
package com.baidu.commonx.reader.model;

import android.graphics.Color;

import com.baidu.commonx.reader.utils.StringUtils;

public class WKLayoutStyle {

    /**
     * 版式引擎的种类
     */
    private String mLayoutEngineType;

    /**
     * 版式引擎的版本
     */
    private String mLayoutEngineVersion;

    /**
     * 屏幕的宽度
     */
    private int mScreenWidth;

    /**
     * 屏幕的可用高度
     */
    private int mScreenHeight;

    /**
     * 字体大小比例
     */
    private float mFontSizePercent = 1.0f;

    /**
     * 字体行间距比例
     */
    private float mLineHeightPercent = 1.0f;

    /**
     * 字体段落高度比例
     */
    private float mParagraphHeightPercent = 1.0f;

    /**
     * 字间距比例
     */
    private float mKerningPercent = 1.0f;

    /**
     * 字体名称
     */
    private String mFontFamily;

    /**
     * 字体颜色
     */
    private int mTextColor = Color.WHITE;

    /**
     * 分段文件数量，默认-1
     */
    private int mFileCount = -1;

    /**
     * Read only by getScreenAD and hashString, so it matters for equality even though toString
     * does not print it.
     */
    private boolean mScreenAD = false;

    public String getLayoutEngineType() {
        return mLayoutEngineType;
    }

    public String getLayoutEngineVersion() {
        return mLayoutEngineVersion;
    }

    public String getFontFamily() {
        return mFontFamily;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    /**
     * The shorter constructors fill in the same defaults: engine bdlayout, version 1.0, every
     * ratio 1.0, white text, mFileCount -1 and no screen ad. Only the last constructor takes
     * engine type and version from the caller.
     */
    public WKLayoutStyle(int width, int height) {
        mLayoutEngineType = "bdlayout";
        mLayoutEngineVersion = "1.0";
        mScreenWidth = width;
        mScreenHeight = height;
        mFontFamily = "FZLTH";
        mFontSizePercent = 1.0f;
        mLineHeightPercent = 1.0f;
        mParagraphHeightPercent = 1.0f;
        mKerningPercent = 1.0f;
        mTextColor = Color.WHITE;
        mFileCount = -1;
        mScreenAD = false;
    }

    public WKLayoutStyle(int width, int height, float mFontSizePercent) {
        mLayoutEngineType = "bdlayout";
        mLayoutEngineVersion = "1.0";
        mScreenWidth = width;
        mScreenHeight = height;
        mFontFamily = "FZLTH";
        this.mFontSizePercent = mFontSizePercent;
        mLineHeightPercent = 1.0f;
        mParagraphHeightPercent = 1.0f;
        mKerningPercent = 1.0f;
        mTextColor = Color.WHITE;
        mFileCount = -1;
        mScreenAD = false;
    }

    /**
     * The parameters come in a different order from the fields: line height, paragraph and kerning
     * ratios come before the font family, and the font size ratio follows the family. Positional
     * float arguments must follow this order. The parameters shadow the fields, so the this.
     * prefix is what makes the assignments reach the fields.
     */
    public WKLayoutStyle(int width, int height, float mLineHeightPercent, float mParagraphHeightPercent,
                         float mKerningPercent, String mFontFamily, float mFontSizePercent, int mTextColor, int fileCount, boolean screenAD) {
        mLayoutEngineType = "bdlayout";
        mLayoutEngineVersion = "1.0";
        mScreenWidth = width;
        mScreenHeight = height;
        this.mFontFamily = mFontFamily;
        this.mFontSizePercent = mFontSizePercent;
        this.mLineHeightPercent = mLineHeightPercent;
        this.mParagraphHeightPercent = mParagraphHeightPercent;
        this.mKerningPercent = mKerningPercent;
        this.mTextColor = mTextColor;
        this.mFileCount = fileCount;
        this.mScreenAD = screenAD;
    }

    public WKLayoutStyle(int width, int height, String mFontFamily, float mFontSizePercent, int mTextColor) {
        mLayoutEngineType = "bdlayout";
        mLayoutEngineVersion = "1.0";
        mScreenWidth = width;
        mScreenHeight = height;
        this.mLineHeightPercent = 1.0f;
        this.mParagraphHeightPercent = 1.0f;
        this.mKerningPercent = 1.0f;
        this.mFontFamily = mFontFamily;
        this.mFontSizePercent = mFontSizePercent;
        this.mTextColor = mTextColor;
        this.mFileCount = -1;
        this.mScreenAD = false;
    }

    public WKLayoutStyle(String engineType, String engineVersion, int width, int height,
                         float lineHeightPercent, float paragraphHeightPercent, float kerningPercent,
                         String fontFamily, float fontSizePercent, int fontColor,
                         int fileCount, boolean screenAD) {
        mLayoutEngineType = engineType;
        mLayoutEngineVersion = engineVersion;
        mScreenWidth = width;
        mScreenHeight = height;
        mFontFamily = fontFamily;
        mFontSizePercent = fontSizePercent;
        mLineHeightPercent = lineHeightPercent;
        mParagraphHeightPercent = paragraphHeightPercent;
        mKerningPercent = kerningPercent;
        mTextColor = fontColor;
        mFileCount = fileCount;
        mScreenAD = screenAD;
    }

    public float getFontSizePercent() {
        return mFontSizePercent;
    }

    public float getLineHeightPercent() {
        return mLineHeightPercent;
    }

    public float getParagraphHeightPercent() {
        return mParagraphHeightPercent;
    }

    public float getKerningPercent() {
        return mKerningPercent;
    }

    public int getTextColor() {
        return mTextColor;
    }

    /**
     * @return 分段文件数量
     */
    public int getFileCount() {
        return mFileCount;
    }

    public boolean getScreenAD() {
        return mScreenAD;
    }

    @Override
    public boolean equals(Object object) {
        // Compares the MD5 strings rather than the fields. Floats therefore compare by their
        // formatted text, for example 1.0f gives "1.0".
        return object != null
                && object instanceof WKLayoutStyle
                && hashString().equals(((WKLayoutStyle) object).hashString());
    }

    @Override
    public int hashCode() {
        // Derived from the same string as equals, which keeps the hashCode contract. Each call
        // formats and hashes again, because nothing is cached.
        return hashString().hashCode();
    }

    /**
     * For new WKLayoutStyle(1080, 1920) the joined text is
     * "bdlayout,1.0,1080,1920,1.0,1.0,1.0,FZLTH,1.0,-1,-1,false". Color.WHITE is -1 as an int, and
     * a null family would print as "null". StringUtils.md5 turns that text into 32 lowercase hex
     * digits.
     */
    public String hashString() {
        return StringUtils.md5(String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s",
                mLayoutEngineType,
                mLayoutEngineVersion,
                mScreenWidth,
                mScreenHeight,
                mLineHeightPercent,
                mParagraphHeightPercent,
                mKerningPercent,
                mFontFamily,
                mFontSizePercent,
                mTextColor,
                mFileCount,
                mScreenAD));
    }

    @Override
    public String toString() {
        // Leaves out engine type and version, file count and the screen-ad flag, so two styles
        // that print alike can still be unequal.
        return String.format("{ mScreenWidth: %s, mScreenHeight: %s, mLineHeightPercent: %s, " +
                        "mParagraphHeightPercent: %s, mKerningPercent: %s, " +
                        "mFontFamily: %s, mFontSizePercent: %s, mTextColor: %s }",
                mScreenWidth,
                mScreenHeight,
                mLineHeightPercent,
                mParagraphHeightPercent,
                mKerningPercent,
                mFontFamily,
                mFontSizePercent,
                mTextColor);
    }
}
