/*
 * Title-less dialog from dialog_loading that a touch outside does not close; setText replaces its
 * single line.
 */
package com.baidu.zuowen.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.baidu.zuowen.R;

/**
 * 转圈加一行文字的等待对话框。
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // Must precede setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
    }

    public void setText(String text) {
        ((TextView) findViewById(R.id.loading_dialog_text)).setText(text);
    }
}
