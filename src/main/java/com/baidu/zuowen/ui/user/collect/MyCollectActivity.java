/*
 * Hosts the three collection tabs in a view pager driven by a top tab indicator, under a title bar
 * with a back button. initView builds the pager's adapter from the application context and the
 * support fragment manager, then hands the pager, titles and two color resources to the indicator.
 * The back button finishes the activity through exit().
 */
package com.baidu.zuowen.ui.user.collect;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.base.SlidingBackAcitivity;
import com.baidu.zuowen.ui.main.IFragmentItemSelectCallBack;
import com.baidu.zuowen.widget.MainViewPager;
import com.baidu.zuowen.widget.NewTopTabIndicator;

public class MyCollectActivity extends SlidingBackAcitivity implements View.OnClickListener, IFragmentItemSelectCallBack{

	private MainViewPager mViewpager;
	private AdapterFragmentForCollect adapter;

	private NewTopTabIndicator mMyTopTabIndicator;
	/**
	 * Its length also sets the pager's offscreen page limit.
	 */
	private final static String[] TITLE = { "范文", "素材", "题目" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutById() {
		return R.layout.activity_mycollect;
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	@Override
	public void initView() {
		View titlebar = findViewById(R.id.layout_mycollect_titlebar);
		/* 左上角返回 */
		titlebar.findViewById(R.id.imgview_titlebar_back).setOnClickListener(this);
		titlebar.findViewById(R.id.textview_titlebar_more).setVisibility(View.GONE);
		((TextView)titlebar.findViewById(R.id.textview_titlebar_title)).setText("我的收藏");


		mViewpager = (MainViewPager)findViewById(R.id.viewPager_mycollect);
		FragmentManager fm = getSupportFragmentManager();
		// The adapter gets the application context rather than this activity.
		adapter = new AdapterFragmentForCollect(ZuowenApplication.instance().getApplicationContext(), fm);
		mViewpager.setAdapter(adapter);
		// A limit of 3, the number of tabs, leaves room for every other tab on either side of the
		// current one.
		mViewpager.setOffscreenPageLimit(TITLE.length);
		mMyTopTabIndicator = (NewTopTabIndicator) findViewById(R.id.topTabIndicator_collectlist);
		mMyTopTabIndicator.setIFragmentItemSelectCallBack(this);
		// The two color resources are passed together with the pager and titles.
		mMyTopTabIndicator.setCommonData2(mViewpager, TITLE, R.color.color_ff23ca52, R.color.color_ff888888);
		mMyTopTabIndicator.setSmothScroll(true);

	}

	/**
	 * Tab clicks need no extra handling here.
	 */
	@Override
	public void onFragmentTabClick(int position) {
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			// The back button is the only view wired to this listener in initView.
			case R.id.imgview_titlebar_back://左上角的返回键
				exit();
				break;
			default:
				break;
		}
	}

	public void exit(){
		MyCollectActivity.this.finish();
	}

}
