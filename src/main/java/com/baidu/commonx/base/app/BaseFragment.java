/*
 * Base fragment that inflates the subclass layout in onCreateView, keeps its root view, and then
 * lets the subclass set up views through a local findViewById.
 */
package com.baidu.commonx.base.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类：onCreateView 中加载 getLayoutId() 给出的布局并保留根View，再调用 initViews()
 */
public abstract class BaseFragment extends Fragment {

    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself. mRootView is assigned before initViews, so findViewById already
        // works inside initViews.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        initViews();
        return mRootView;
    }

    /**
     * 在根View中查找控件，布局加载前返回null
     */
    protected View findViewById(int id) {
        return mRootView == null ? null : mRootView.findViewById(id);
    }

    /**
     * Fragment布局的资源id
     */
    protected abstract int getLayoutId();

    /**
     * 布局加载完成后初始化控件
     */
    protected abstract void initViews();
}
