/*
 * Shows the "我的帖子" screen: a title bar whose back icon finishes the activity, and a view pager
 * whose pages come from AdapterFragmentForBBS, driven by a two-tab indicator labelled "发帖" and
 * "回帖". initView builds the pager before handing it to the indicator, and the indicator reports
 * tab clicks back through onFragmentTabClick.
 */
package com.baidu.zuowen.ui.user.bbs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.baidu.commonx.util.LogUtil;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.base.SlidingBackAcitivity;
import com.baidu.zuowen.ui.main.IFragmentItemSelectCallBack;
import com.baidu.zuowen.utils.MTJUtil;
import com.baidu.zuowen.widget.MainViewPager;
import com.baidu.zuowen.widget.NewTopTabIndicator;

public class MyBBsActivity extends SlidingBackAcitivity implements View.OnClickListener, IFragmentItemSelectCallBack{

	private AdapterFragmentForBBS  adapter;
	private MainViewPager mViewpager;
	private NewTopTabIndicator mMyTopTabIndicator;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	@Override
	protected int getLayoutById() {
		return R.layout.activity_mybbs;
	}

	@Override
	public View onCreateView(String name,Context context,AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}
	
	@Override
	public void initView() {
		View mTitleBar = findViewById(R.id.layout_mybbs_titlebar);
		((TextView)mTitleBar.findViewById(R.id.textview_titlebar_title))
				.setText("我的帖子");
		mTitleBar.findViewById(R.id.imgview_titlebar_back)
				.setOnClickListener(this);
        // The title bar's "more" item is hidden on this screen.
        mTitleBar.findViewById(R.id.textview_titlebar_more).setVisibility(View.GONE);
        mViewpager = (MainViewPager) findViewById(R.id.viewPager_mybbs);
		FragmentManager fm = getSupportFragmentManager();
		adapter = new AdapterFragmentForBBS(
				ZuowenApplication.instance().getApplicationContext(), fm);
		mViewpager.setAdapter(adapter);

		mMyTopTabIndicator = (NewTopTabIndicator) findViewById(R.id.topTabIndicator_mybbs);
		mMyTopTabIndicator
				.setCommonData2(
						mViewpager,
						new String[] { "发帖", "回帖"},
						R.color.color_ff23ca52, R.color.color_ff888888);
		mMyTopTabIndicator.setSmothScroll(true);
		// Tab clicks come back to onFragmentTabClick.
		mMyTopTabIndicator.setIFragmentItemSelectCallBack(this);
	}
	
	@Override
	public void onFragmentTabClick(int position) {
		// Position 0 only writes a debug log and position 1 records a statistics click event; any
		// other position does nothing.
		if(position==0){
			LogUtil.d("我的发帖");
		}else if(position==1){
			MTJUtil.MTJClick("mycenter_mybbs_reply_click_v6");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgview_titlebar_back:
			// The back icon closes the activity.
			exit();
			break;

		default:
			break;
		}
	}

	public void exit() {
		finish();
	}

}
