/*
 * Shows an icon and a message from the dialog_message layout in a title-less DialogFragment. The
 * message and icon travel in the arguments bundle, so they come back after recreation. Listeners
 * and custom button texts live only in fields and are set on the instance that newInstance
 * returns.
 */
package com.baidu.zuowen.widget;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.zuowen.R;

/**
 * 图标加一句话的确认对话框。监听者在 newInstance 时给入，由它们自己关闭对话框；
 * 对话框被系统重建后监听者不再存在，此时按钮只关闭对话框。
 */
public class MyAlertDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Bundle keys for the arguments that onCreateView reads back.
     */
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_ICON = "icon";

    private DialogCancelListener mCancelListener;
    private DialogConfirmListener mConfirmListener;
    private String mConfirmText;
    private String mCancelText;

    /**
     * Create through this method so the arguments are set; either listener may be null.
     */
    public static MyAlertDialogFragment newInstance(String message, int iconResId,
            DialogCancelListener cancelListener, DialogConfirmListener confirmListener) {
        MyAlertDialogFragment fragment = new MyAlertDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        args.putInt(ARG_ICON, iconResId);
        fragment.setArguments(args);
        fragment.mCancelListener = cancelListener;
        fragment.mConfirmListener = confirmListener;
        return fragment;
    }

    /** 换掉两个按钮上的字，在 show 之前调用 */
    public void setButtonText(String confirmText, String cancelText) {
        mConfirmText = confirmText;
        mCancelText = cancelText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, hence onCreate.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_message, container, false);
        ((ImageView) view.findViewById(R.id.dialog_icon)).setImageResource(getArguments().getInt(ARG_ICON));
        ((TextView) view.findViewById(R.id.dialog_message)).setText(getArguments().getString(ARG_MESSAGE));
        Button confirm = (Button) view.findViewById(R.id.dialog_confirm);
        Button cancel = (Button) view.findViewById(R.id.dialog_cancel);
        if (mConfirmText != null) {
            confirm.setText(mConfirmText);
        }
        if (mCancelText != null) {
            cancel.setText(mCancelText);
        }
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
        return view;
    }

    /**
     * A button with a listener hands control to it and does not dismiss. Any other click
     * dismisses, allowing state loss, so it still works after the state has been saved.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_confirm && mConfirmListener != null) {
            mConfirmListener.onConfirm();
        } else if (v.getId() == R.id.dialog_cancel && mCancelListener != null) {
            mCancelListener.onCancel();
        } else {
            dismissAllowingStateLoss();
        }
    }
}
