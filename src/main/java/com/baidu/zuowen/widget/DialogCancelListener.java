/*
 * Called by MyAlertDialogFragment and MyMessageDialog in place of dismissing.
 */
package com.baidu.zuowen.widget;

/**
 * 对话框“取消”按钮的回调
 */
public interface DialogCancelListener {
    void onCancel();
}
