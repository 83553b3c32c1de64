/*
 * Base activity whose onCreate applies the subclass layout and then calls the optional initView
 * hook, in that order.
 */
package com.baidu.commonx.base.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 页面基类：onCreate 中先设置 getLayoutById() 给出的布局，再调用 initView() 初始化控件
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, so that lookups made in initView find their
        // views.
        setContentView(getLayoutById());
        initView();
    }

    /**
     * 页面布局的资源id
     */
    protected abstract int getLayoutById();

    /**
     * 布局设置完成后初始化控件
     */
    protected void initView() {
    }
}
