package com.baidu.zuowen.ui.material;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 无下划线、指定颜色的可点击文字，点击动作由子类实现。
 */
public abstract class NoLineClickSpan extends ClickableSpan {

    private final int mColor;

    public NoLineClickSpan(String text, int color) {
        mColor = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(mColor);
        ds.setUnderlineText(false);
    }
}
