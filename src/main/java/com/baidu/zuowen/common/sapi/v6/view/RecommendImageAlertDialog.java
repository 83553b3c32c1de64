/*
 * Asks, before the recommended-avatar page is left, whether to save the chosen image. A click
 * records which button was pressed in two flags and then dismisses, so a dismiss listener reads
 * the answer through isConfirm and isCancel.
 */
package com.baidu.zuowen.common.sapi.v6.view;

import android.content.Context;
import android.view.View;

import com.baidu.zuowen.R;
import com.baidu.zuowen.widget.MyMessageDialog;

/**
 * 离开推荐头像页前询问是否保存所选头像；记下按了哪个按钮后关闭，由关闭监听者读取。
 */
public class RecommendImageAlertDialog extends MyMessageDialog {

    private boolean mConfirm;
    private boolean mCancel;

    public RecommendImageAlertDialog(Context context) {
        super(context, R.style.mydialog, null, null);
        setViewText(R.drawable.prompt_warn, context.getString(R.string.sapi_recommend_image_save_tip));
    }

    public boolean isConfirm() {
        return mConfirm;
    }

    public boolean isCancel() {
        return mCancel;
    }

    @Override
    public void onClick(View v) {
        // Both flags are recomputed on every click; a view that is neither button leaves both
        // false.
        mConfirm = v.getId() == R.id.dialog_confirm;
        mCancel = v.getId() == R.id.dialog_cancel;
        // The flags are set before dismiss, so any dismiss listener already sees them.
        dismiss();
    }
}
