/*
 * Plain Dialog that shows an icon, a message and two buttons from dialog_message with the given
 * theme. Each button calls its listener if one is given; otherwise it closes the dialog.
 */
package com.baidu.zuowen.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.zuowen.R;

/**
 * 图标加一句话的确认对话框（普通 Dialog 版），监听者自己关闭对话框。
 */
public class MyMessageDialog extends Dialog implements View.OnClickListener {

    private final DialogConfirmListener mConfirmListener;
    private final DialogCancelListener mCancelListener;

    public MyMessageDialog(Context context, int theme, DialogConfirmListener confirmListener,
            DialogCancelListener cancelListener) {
        super(context, theme);
        mConfirmListener = confirmListener;
        mCancelListener = cancelListener;
        setContentView(R.layout.dialog_message);
        findViewById(R.id.dialog_confirm).setOnClickListener(this);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
    }

    /**
     * Fills the icon and the text, which the constructor leaves as the layout has them.
     */
    public void setViewText(int iconResId, String message) {
        ((ImageView) findViewById(R.id.dialog_icon)).setImageResource(iconResId);
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
    }

    /**
     * For example, cancel with a null cancel listener falls to the else branch and dismisses.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_confirm && mConfirmListener != null) {
            mConfirmListener.onConfirm();
        } else if (v.getId() == R.id.dialog_cancel && mCancelListener != null) {
            mCancelListener.onCancel();
        } else {
            dismiss();
        }
    }
}
