/*
 * Shows the first-launch guide pages in a swipeable pager and sends the user on to login,
 * registration or the main screen. initView reads from the launching intent whether a device gold
 * reward applies and how much it is. It drops the last guide page when there is no reward,
 * inflates the pages into mList (which the inner adapter serves by position), and registers a
 * broadcast receiver. The start button, the stroll button and the broadcast each record in
 * preferences that the first boot is done and then close the guide. Login and register open their
 * screens with success_to_main set and leave the guide open.
 */
package com.baidu.zuowen.ui.guide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.base.SlidingBackAcitivity;
import com.baidu.zuowen.common.utils.AppPreferenceHelper;
import com.baidu.zuowen.push.PushManager;
import com.baidu.zuowen.ui.main.MainActivity;
import com.baidu.zuowen.widget.MainViewPager;
import com.baidu.zuowen.widget.ToastInfo;

import java.util.ArrayList;

public class GuideActivity extends SlidingBackAcitivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Guide page layouts in display order; the last one is skipped when no gold reward applies.
	 */
	private final int[] RESOURCE_LAYOUT = { R.layout.layout_guid_1, R.layout.layout_guid_3, R.layout.layout_guid_4 };
	private ArrayList<View> mList = new ArrayList<View>();
	private MainViewPager mViewPager;
	private ViewPagerAdapter mViewPagerAdapter;
	/**
	 * Number of pages actually shown; it starts at all layouts and initView may reduce it by one.
	 */
	private int guidChildNum = RESOURCE_LAYOUT.length;
	private ViewGroup mIndicator;
	/**
	 * initView always overwrites this default with the amount extra, which falls back to 0 when
	 * the extra is absent.
	 */
	private int goldNum = 30;
	private boolean isDeviceGold = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		findViewById(R.id.login).setOnClickListener(GuideActivity.this);
		findViewById(R.id.reg).setOnClickListener(GuideActivity.this);
		findViewById(R.id.stroll).setOnClickListener(GuideActivity.this);

		try {
			isDeviceGold = getIntent().getBooleanExtra("isDeviceGold", true);
			goldNum = getIntent().getIntExtra("amount", 0);
			// Must run before createChildGuidView; for example, with isDeviceGold false, the 3
			// layouts become 2 pages and the third layout is never inflated.
			guidChildNum = isDeviceGold ? guidChildNum : guidChildNum - 1;
		} catch (Throwable e) {
		}
		mViewPager = (MainViewPager) findViewById(R.id.guide_viewPager);
		mViewPager.setOnPageChangeListener(this);
		mViewPagerAdapter = new ViewPagerAdapter();
		mViewPager.setAdapter(mViewPagerAdapter);

		mIndicator = (ViewGroup) findViewById(R.id.indicator);

		createChildGuidView();
		// Another component can close the guide by broadcasting this action; the first-boot flag
		// is written before finishing.
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context arg0, Intent arg1) {
				setFirstBootState();
				finish();
			}
		};
		registerReceiver(mReceiver, new IntentFilter("com.baidu.zuowen.ui.guide.GuideActivity"));
	}

	@Override
	protected int getLayoutById() {
		return R.layout.activity_guide;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The guard and the reset to null keep the same receiver from being unregistered twice.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private BroadcastReceiver mReceiver;

	private void createChildGuidView() {
		for (int index = 0; index < guidChildNum; index++) {
			View view = getLayoutInflater().inflate(RESOURCE_LAYOUT[index], null);
			Button btn = (Button) view.findViewById(R.id.btn_guid_view);
			// Only the last shown page has a visible start button; every button reaches onClick
			// through the btn_guid_view case.
			btn.setVisibility(index == guidChildNum - 1 ? View.VISIBLE : View.GONE);
			// The gold wording appears only on the last page and only when a reward applies.
			btn.setText(isDeviceGold && (index == guidChildNum - 1) ? getResources().getString(R.string.guid_start_gold_text) : getResources().getString(R.string.guid_start_text));
			btn.setOnClickListener(this);
			mList.add(view);
		}
		if (mIndicator != null) {
			// Hides the last indicator dot when there is no reward, so the dots line up with the
			// page that was dropped.
			mIndicator.getChildAt(mIndicator.getChildCount() - 1).setVisibility(isDeviceGold ? View.VISIBLE : View.GONE);
		}
		if (mViewPagerAdapter != null) {
			mViewPagerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Serves the prebuilt views in mList, using each view as its own page object, which is what
	 * isViewFromObject compares.
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view from the container but keeps it in mList, so instantiateItem can
			// add it again later.
			container.removeView(mList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mList.get(position));
			return mList.get(position);
		}
	}

	private void setFirstBootState() {
		AppPreferenceHelper.getInstance(ZuowenApplication.instance()).putBoolean("first_boot_", false);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int index) {
		// Skips positions that have no dot; otherwise it focuses the selected dot and unfocuses
		// every other one.
		if (mIndicator.getChildCount() > index) {
			((ImageView) mIndicator.getChildAt(index)).setImageResource(R.drawable.page_indicator_focused);
			for (int i = 0; i < mIndicator.getChildCount(); i++) {
				if (i != index) {
					((ImageView) mIndicator.getChildAt(i)).setImageResource(R.drawable.page_indicator_unfocused);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login:
			PushManager.getInstance().account();
			Intent mIntent = new Intent(GuideActivity.this, LoginActivity.class);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			mIntent.putExtra("success_to_main", true);
			startActivity(mIntent);
			break;
		case R.id.reg:
			Intent intent = new Intent(GuideActivity.this, RegisterActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			intent.putExtra("success_to_main", true);
			startActivity(intent);
			break;
		case R.id.stroll:
		case R.id.btn_guid_view:
			// The toast shows goldNum taken from the intent; for example, amount 30 puts 30 into
			// the congratulation message.
			if (isDeviceGold) {
				ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
				toast.setView(LayoutInflater.from(ZuowenApplication.instance()), R.drawable.prompt_correct, "恭喜你，成功领取" + goldNum + "个金币");
				toast.show(0);
			}
			// Only this path and the broadcast write the first-boot flag; the login and register
			// paths leave it unchanged.
			setFirstBootState();
			Intent startIntent = new Intent(GuideActivity.this, MainActivity.class);
			startIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			startActivity(startIntent);
			finish();
			break;
		default:
			break;
		}

	}
}
