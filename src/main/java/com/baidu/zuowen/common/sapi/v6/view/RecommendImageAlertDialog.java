package com.baidu.zuowen.common.sapi.v6.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.zuowen.R;

/**
 * 离开推荐头像页前询问是否保存所选头像；记下按了哪个按钮后关闭，由关闭监听者读取。
 */
public class RecommendImageAlertDialog extends Dialog implements View.OnClickListener {

    private boolean mConfirm;
    private boolean mCancel;

    public RecommendImageAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        ((ImageView) findViewById(R.id.dialog_icon)).setImageResource(R.drawable.prompt_warn);
        ((TextView) findViewById(R.id.dialog_message)).setText(R.string.sapi_recommend_image_save_tip);
        findViewById(R.id.dialog_confirm).setOnClickListener(this);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
    }

    public boolean isConfirm() {
        return mConfirm;
    }

    public boolean isCancel() {
        return mCancel;
    }

    @Override
    public void onClick(View v) {
        mConfirm = v.getId() == R.id.dialog_confirm;
        mCancel = v.getId() == R.id.dialog_cancel;
        dismiss();
    }
}
