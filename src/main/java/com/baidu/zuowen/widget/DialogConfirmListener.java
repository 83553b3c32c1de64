/*
 * MyAlertDialogFragment and MyMessageDialog call it instead of dismissing themselves.
 */
package com.baidu.zuowen.widget;

/**
 * 对话框“确定”按钮的回调
 */
public interface DialogConfirmListener {
    void onConfirm();
}
