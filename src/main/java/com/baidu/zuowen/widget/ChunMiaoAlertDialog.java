/*
 * Builds a title-less dialog from the dialog_chunmiao layout through a Builder that stores
 * settings and applies them all in create. A part that is not set is hidden or left as the layout
 * has it: a zero icon id hides the icon, and a null message or null button text leaves that view
 * untouched. A body layout, when given, is inflated into the body container.
 */
package com.baidu.zuowen.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.zuowen.R;

/**
 * 应用样式的提示对话框：图标、标题、正文（一句话或一块布局）和至多两个按钮。
 * 按钮先回调监听者（可为 null），再关闭对话框。
 */
public class ChunMiaoAlertDialog extends Dialog {

    public ChunMiaoAlertDialog(Context context) {
        super(context);
        // The no-title feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_chunmiao);
    }

    /**
     * Makes a layout button visible with its text and wires it; which is the DialogInterface
     * constant passed on to the listener.
     */
    private void setButton(int id, CharSequence text, final DialogInterface.OnClickListener listener,
            final int which) {
        Button button = (Button) findViewById(id);
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(ChunMiaoAlertDialog.this, which);
                }
                dismiss();
            }
        });
    }

    /**
     * Holds settings only; each create call builds a new dialog from them, so one Builder can
     * produce several dialogs.
     */
    public static class Builder {
        private final Context mContext;
        private CharSequence mTitle;
        private int mIconId;
        /**
         * Defaults to true, so a touch outside closes the dialog unless this is turned off.
         */
        private boolean mCanceledOnTouchOutside = true;
        private CharSequence mPositiveText;
        private DialogInterface.OnClickListener mPositiveListener;
        private CharSequence mNegativeText;
        private DialogInterface.OnClickListener mNegativeListener;
        private int mBodyLayoutId;
        private String mMessage;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Resource ids are resolved at once with the Builder's context; the int overloads end in
         * the String ones.
         */
        public Builder setTitle(int titleId) {
            return setTitle(mContext.getString(titleId));
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setIcon(int iconId) {
            mIconId = iconId;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(mContext.getString(textId), listener);
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(mContext.getString(textId), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        /** 正文布局，其中的视图可在 create 之后用对话框的 findViewById 取到 */
        public Builder setBodyView(int layoutId) {
            // A zero id means no body; the id is only read in create.
            mBodyLayoutId = layoutId;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        /**
         * Steps run in a fixed order on the new dialog: the title (set even when null), then icon,
         * message, body and buttons, and last the outside-touch cancel setting.
         */
        public ChunMiaoAlertDialog create() {
            ChunMiaoAlertDialog dialog = new ChunMiaoAlertDialog(mContext);
            ((TextView) dialog.findViewById(R.id.chunmiao_title)).setText(mTitle);
            ImageView icon = (ImageView) dialog.findViewById(R.id.chunmiao_icon);
            // Zero means no icon, so the icon view is removed from the layout with GONE.
            if (mIconId != 0) {
                icon.setImageResource(mIconId);
            } else {
                icon.setVisibility(View.GONE);
            }
            if (mMessage != null) {
                TextView message = (TextView) dialog.findViewById(R.id.chunmiao_message);
                message.setText(mMessage);
                message.setVisibility(View.VISIBLE);
            }
            if (mBodyLayoutId != 0) {
                ViewGroup body = (ViewGroup) dialog.findViewById(R.id.chunmiao_body);
                // With attachToRoot set to true, the inflated views are added to chunmiao_body
                // itself.
                LayoutInflater.from(mContext).inflate(mBodyLayoutId, body, true);
            }
            // A button whose text is null is not wired and keeps its layout visibility.
            if (mPositiveText != null) {
                dialog.setButton(R.id.chunmiao_positive, mPositiveText, mPositiveListener,
                        DialogInterface.BUTTON_POSITIVE);
            }
            if (mNegativeText != null) {
                dialog.setButton(R.id.chunmiao_negative, mNegativeText, mNegativeListener,
                        DialogInterface.BUTTON_NEGATIVE);
            }
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            return dialog;
        }
    }
}
