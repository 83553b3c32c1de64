/*
 * Links four tab views to a MainViewPager in both directions. A tab click switches pages without
 * animation and reports the index to the callback, and any page change, whether swiped or set in
 * code, marks the matching tab selected. Clicks do nothing until setViewPager has been called.
 */
package com.baidu.zuowen.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.zuowen.R;
import com.baidu.zuowen.ui.main.IFragmentItemSelectCallBack;

/**
 * 主页面底部的四个标签（首页、素材、圈子、我的）：点击切换 ViewPager 的页并通知回调，
 * 当前页的标签为选中状态。
 */
public class BottomTabIndicator extends LinearLayout implements View.OnClickListener {

    /**
     * Order matters: tab i stands for page i.
     */
    private static final int[] TAB_IDS = { R.id.tab_bottom_home, R.id.tab_bottom_material,
            R.id.tab_bottom_circle, R.id.tab_bottom_user };

    private MainViewPager mViewPager;
    private IFragmentItemSelectCallBack mCallBack;

    public BottomTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_bottom_tab_indicator, this);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setViewPager(MainViewPager viewPager, IFragmentItemSelectCallBack callBack) {
        mViewPager = viewPager;
        mCallBack = callBack;
        // ViewPager keeps only one such listener, so this replaces any listener set before.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == position);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            // Selection is set here as well, since clicking the tab already shown changes no page;
            // the callback fires on every click, including that one.
            if (TAB_IDS[i] == v.getId() && mViewPager != null) {
                mViewPager.setCurrentItem(i, false);
                selectTab(i);
                if (mCallBack != null) {
                    mCallBack.onFragmentTabClick(i);
                }
            }
        }
    }
}
