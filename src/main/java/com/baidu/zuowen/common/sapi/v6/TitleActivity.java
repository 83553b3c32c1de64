/*
 * Base activity for screens with a title bar. setupViews binds the title text and the left and
 * right buttons by resource id and sends their clicks through onClick to overridable hooks that do
 * nothing by default. Subclasses call setupViews after setting a layout that contains these ids;
 * the setters check for null, so calling them earlier does nothing.
 */
package com.baidu.zuowen.common.sapi.v6;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.zuowen.R;

/**
 * 只有标题栏的视图
 *
 */
public abstract class TitleActivity extends FragmentActivity implements
        View.OnClickListener {
    protected TextView mTitle;
    protected ImageView mLeftBtn;
    protected Button mRightBtn;

    /**
     * Must run after the content view is set; if either button id is missing from the layout, the
     * setOnClickListener call throws NullPointerException.
     */
    protected void setupViews() {
        mTitle = (TextView) findViewById(R.id.title);
        mLeftBtn = (ImageView) findViewById(R.id.title_btn_left);
        mRightBtn = (Button) findViewById(R.id.title_btn_right);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
    }

    protected void onLeftBtnClick() {

    }

    protected void onRightBtnClick() {

    }

    @Override
    public void onClick(View v) {
        // Compares identity against the bound buttons; clicks from any other view that uses this
        // listener are ignored.
        if (v == mLeftBtn) {
            onLeftBtnClick();
        } else if (v == mRightBtn) {
            onRightBtnClick();
        }
    }

    public void setTitleText(String title) {
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }

    public void setBtnVisibility(final int leftVisibility, final int rightVisibility) {
        if (mLeftBtn != null) {
            mLeftBtn.setVisibility(leftVisibility);
        }
        if (mRightBtn != null) {
            mRightBtn.setVisibility(rightVisibility);
        }
    }

    public void setTitleText(int id) {
        if (mTitle != null) {
            mTitle.setText(id);
        }
    }
}
