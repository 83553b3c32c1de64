/*
 * Two-tab header that switches a MainViewPager between pages 0 and 1 and restyles the tabs to
 * match. The layout is inflated in the constructor and both tabs share this view's click handler.
 * A click sets the pager's item, then refreshTab reads the current item back and swaps backgrounds
 * and text colors. setViewPager must run before any click or refreshTab call, because both use the
 * pager directly.
 */
package com.baidu.zuowen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.zuowen.R;

public class TopTabIndicator extends FrameLayout implements View.OnClickListener {

    private MainViewPager mViewPager;

    private TextView mPageTab1;
    private TextView mPageTab2;

    /**
     * The only constructor takes attributes, so the view is meant to be inflated from XML.
     */
    public TopTabIndicator(Context context,
                           AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context) {
        View.inflate(context, R.layout.top_tab_indicator_layout, this);

        mPageTab1 = (TextView) findViewById(R.id.tab_1);
        mPageTab2 = (TextView) findViewById(R.id.tab_2);

        mPageTab1.setOnClickListener(this);
        mPageTab2.setOnClickListener(this);
    }

    public void setCommonData(String title1, String title2) {
        mPageTab1.setText(title1);
        mPageTab2.setText(title2);
    }

    public void setViewPager(MainViewPager vp) {
        // A null pager is ignored and the previous one is kept.
        if (vp != null) {
            mViewPager = vp;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_1:
                // Passes false as the second argument, the same for both tabs.
                mViewPager.setCurrentItem(0, false);
                break;

            case R.id.tab_2:
                mViewPager.setCurrentItem(1, false);
                break;

            default:
                break;
        }
        // Runs even for unknown ids and restyles from the pager's actual page, not from the
        // clicked tab.
        refreshTab();
    }

    /**
     * Page 0 gives the left tab the pressed background and the selected text color, and page 1
     * does the same for the right tab. The other tab gets its normal background and the unselected
     * color. Any other page leaves both tabs unchanged.
     */
    public void refreshTab() {
        int position = mViewPager.getCurrentItem();
        switch (position) {
            case 0:
                mPageTab1.setBackgroundResource(R.drawable.corners_bg_left_pressed);
                mPageTab2.setTextColor(getResources().getColor(R.color.color_ffedf7ff));
                mPageTab1.setTextColor(getResources().getColor(R.color.color_ff3ba5ff));
                mPageTab2.setBackgroundResource(R.drawable.corners_bg_right_normal);
                break;
            case 1:
                mPageTab2.setTextColor(getResources().getColor(R.color.color_ff3ba5ff));
                mPageTab2.setBackgroundResource(R.drawable.corners_bg_right_pressed);
                mPageTab1.setBackgroundResource(R.drawable.corners_bg_left_normal);

                mPageTab1.setTextColor(getResources().getColor(R.color.color_ffedf7ff));
                break;
            default:
                break;
        }

    }

}
