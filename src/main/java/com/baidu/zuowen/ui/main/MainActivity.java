/*
 * Main screen: a four-page ViewPager with a bottom tab bar, where each page is a fragment created
 * lazily by the inner adapter. initView wires the pager, adapter and bar, starts the two push
 * services and launches an update check. That check runs on a worker thread and shows any update
 * dialog back on the UI thread. Tab taps arrive through onFragmentTabClick, which logs a stats
 * event and tells the matching fragment it was selected. Back presses use a two-press timer to
 * exit, and finish() is followed by the application's own exit().
 */
package com.baidu.zuowen.ui.main;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.baidu.android.pushservice.PushManager;
import com.baidu.clientupdate.ClientUpdater;
import com.baidu.clientupdate.IClientUpdaterCallback;
import com.baidu.clientupdate.appinfo.AppSearchInfo;
import com.baidu.clientupdate.appinfo.ClientUpdateInfo;
import com.baidu.clientupdate.appinfo.RecommandAppInfo;
import com.baidu.kspush.KsPushServiceManager;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.base.MyBaseFragment;
import com.baidu.zuowen.base.MyBaseFragmentActivity;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.ui.circle.CircleDetailFragment;
import com.baidu.zuowen.ui.material.MaterialTabFragment;
import com.baidu.zuowen.ui.user.UserInfoFragment;
import com.baidu.zuowen.utils.MTJUtil;
import com.baidu.zuowen.utils.UIUtils;
import com.baidu.zuowen.utils.Utils;
import com.baidu.zuowen.widget.BottomTabIndicator;
import com.baidu.zuowen.widget.DialogCancelListener;
import com.baidu.zuowen.widget.DialogConfirmListener;
import com.baidu.zuowen.widget.MainViewPager;
import com.baidu.zuowen.widget.MyMessageDialog;
import com.baidu.zuowen.widget.ToastInfo;

import java.util.List;

import org.json.JSONObject;

public class MainActivity extends MyBaseFragmentActivity implements
		IFragmentItemSelectCallBack {
	/**
	 * These indices serve both as adapter page positions and as the values passed to
	 * onFragmentTabClick.
	 */
	public static final int HOME_POSITION = 0;
	public static final int MATERAIL_POSITION = 1;
	public static final int CIRCLE_POSITION = 2;
	public static final int USER_POSITION = 3;

	/**
	 * The adapter reports this count, and getItem has a case for each index from 0 to 3.
	 */
	private static final int PAGE_SIZE = 4;

	private MainFragment mHomePageFragment;
	private UserInfoFragment mUserInfoFragment;
	private CircleDetailFragment mCircleDetailFragment;
	private MaterialTabFragment mMaterialTabFragment;
	private ViewPagerAdapter mViewPagerAdapter;
	public BottomTabIndicator mBottomBar;
	private MainViewPager mViewpager;
	private MyMessageDialog mMessageDialog;
	/**
	 * Time of the last back press. Starting at 0 means the first press is always far more than
	 * 2000 ms after it, so the first press only shows the tip.
	 */
	private long mInterval = 0L;

	private final long mDiffTime = 2000L;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initView() {
		mViewpager = (MainViewPager) findViewById(R.id.main_viewpager);
		mViewpager.setNoScroll(true);
		// A limit of 3 keeps the three non-current pages alive, so with four pages no tab fragment
		// is torn down when switching tabs.
		mViewpager.setOffscreenPageLimit(3);
		mViewPagerAdapter = new ViewPagerAdapter(this,
				getSupportFragmentManager());
		mViewpager.setAdapter(mViewPagerAdapter);
		mViewpager.setCurrentItem(0, false);
		mBottomBar = (BottomTabIndicator) findViewById(R.id.main_bottom_bar);
		// The activity is passed as the IFragmentItemSelectCallBack that receives tab clicks.
		mBottomBar.setViewPager(mViewpager, this);
		// The push API key is read from the manifest meta-data entry "api_key".
		PushManager.startWork(getApplicationContext(),
				0,
				Utils.getMetaValue(this, "api_key"));

		KsPushServiceManager.startWork();
		checkUpdateByLc();

	}

	// 检测lc更新
	public void checkUpdateByLc() {

		// Uses the application context, which the worker thread also uses to read the channel
		// config.
		final Context context = getApplicationContext();
		final ClientUpdater lcUpdater = ClientUpdater.getInstance(context);
		IClientUpdaterCallback lcCallBack = new IClientUpdaterCallback() {

			@Override
			public void onFetched(JSONObject result) {
				LogUtil.e("UIUtil",
						"checkUpdateByLC onFetched : " + result.toString());
			}

			@Override
			public void onCompleted(ClientUpdateInfo ospInfo,
					RecommandAppInfo recommandAppInfo,
					AppSearchInfo appSearchInfo) {
				// A null update info ends the flow with no dialog. Errors and exceptions reported
				// by the updater are ignored by the empty handlers below.
				if (ospInfo == null) {
					return;
				}
				try {
					LogUtil.e(
							"UIUtil",
							"checkUpdateByLC onCompleted : recommandInfo = "
									+ (recommandAppInfo == null ? ""
											: recommandAppInfo.toString())
									+ "   searchInfo="
									+ (appSearchInfo == null ? ""
											: appSearchInfo.toString()));
					// Any exception while logging or posting is caught and logged, so it never
					// reaches the updater.
					updateClient(ospInfo, recommandAppInfo);
				} catch (Exception e) {
					LogUtil.e("UIUtil", e.toString());
				}
			}

			@Override
			public void onError(JSONObject error) {
			}

			@Override
			public void onException(JSONObject error) {
			}
		};
		// Configuration and checkUpdate run on a new thread, and the callback may fire off the UI
		// thread. That is why updateClient posts its work with runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				lcUpdater.setOsName("zuowen");
				lcUpdater.setTypeId("0");
				lcUpdater.setFrom(Utils.getTnConfig(context));
				lcUpdater.setCfrom(Utils.gerCurrentTnConfig(context));
				lcUpdater.checkUpdate(lcCallBack);
			}
		}).start();

	}

	private void updateClient(final ClientUpdateInfo updateInfo,
			final RecommandAppInfo recommandInfo) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (updateInfo != null) {
					// A status of "0" shows nothing; any other value opens the update dialog.
					if (updateInfo.mStatus.equals("0")) {
						return;
					}
					UIUtils.showUpdateDialog(MainActivity.this, updateInfo,
							recommandInfo);
				}
			}
		});
	}

	@Override
	protected int getLayoutById() {
		return R.layout.activity_main;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only back is consumed; other keys go to the default handling. For back, a
		// second press within mDiffTime (2000 ms) of the first exits, otherwise a tip is shown and
		// the timer restarts.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 两次返回间隔小于mDiffTime时退出，否则提示
			if (System.currentTimeMillis() - mInterval < mDiffTime) {
				exit();
			} else {
				ToastInfo toast = ToastInfo.getInstance(ZuowenApplication
						.instance());
				toast.setView(LayoutInflater.from(ZuowenApplication.instance()),
						R.drawable.prompt_warn, R.string.app_exit_tip);
				toast.setDefaultGravity();
				toast.show(0);
				// The timer is reset only when the tip is shown. Example: a press at 10000 ms sets
				// mInterval, a press at 11500 ms is 1500 < 2000 and exits, and a press at 12500 ms
				// instead shows the tip again.
				mInterval = System.currentTimeMillis();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * True only when the pager exists and the first page is showing.
	 */
	public boolean isCanExit() {
		if (mViewpager != null) {

			int currItem = mViewpager.getCurrentItem();

			if (currItem == 0) {
				return true;
			}
		}
		return false;
	}

	public void toExit() {
		try {

			// Confirming the dialog dismisses it and calls exit(); cancelling only dismisses it.
			// Any Throwable while building or showing the dialog is printed and swallowed.
			mMessageDialog = new MyMessageDialog(this, R.style.mydialog,
					confirmListener, cancelListener);
			mMessageDialog.setViewText(R.drawable.prompt_warn, "你真的要退出吗?");
			mMessageDialog.show();

		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Both listeners read mMessageDialog when they fire, so they act on the most recent dialog
	 * created by toExit.
	 */
	private DialogCancelListener cancelListener = new DialogCancelListener() {

		@Override
		public void onCancel() {
			if (mMessageDialog != null) {
				mMessageDialog.dismiss();
			}

		}
	};

	private DialogConfirmListener confirmListener = new DialogConfirmListener() {

		@Override
		public void onConfirm() {
			if (mMessageDialog != null) {
				mMessageDialog.dismiss();
			}
			exit();

		}
	};

	private void exit() {

		// Finishes this activity first, then asks the application to exit.
		finish();
		ZuowenApplication.instance().exit();

	}

	@Override
	public void onFragmentTabClick(int position) {
		// Logs one stats event per tab; other positions log nothing but still reach the lookup
		// below.
		if (position == USER_POSITION) {
			MTJUtil.MTJClick("home_profile_v1");
		} else if (position == CIRCLE_POSITION) {
			MTJUtil.MTJClick("home_circle_v5");
		} else if (position == HOME_POSITION) {
			MTJUtil.MTJClick("home_index_v5");
		} else if (position == MATERAIL_POSITION) {
			MTJUtil.MTJClick("home_material_v6");
		}

		List<Fragment> fragment = getSupportFragmentManager().getFragments();
		// getFragments can return null. The check also returns early when fewer fragments are
		// attached than the position; for example, position 3 with only 2 attached fragments
		// notifies no one.
		if (fragment == null || position >= fragment.size()) {
			return;
		}
		// Matching is by fragment type, not list index, so the first fragment of the tab's type
		// gets fragmentSelect. The circle tab stops the loop without notifying its fragment.
		for (int index = 0; index < fragment.size(); index++) {
			Fragment childFragment = fragment.get(index);
			if (childFragment instanceof MainFragment && position == HOME_POSITION) {
				MainFragment homeFragment = (MainFragment) childFragment;
				homeFragment.fragmentSelect();
				break;
			} else if (childFragment instanceof CircleDetailFragment
					&& position == CIRCLE_POSITION) {
				CircleDetailFragment circleDetailFragment = (CircleDetailFragment) childFragment;
				break;
			} else if (childFragment instanceof UserInfoFragment
					&& position == USER_POSITION) {
				UserInfoFragment userFLayoutragment = (UserInfoFragment) childFragment;
				userFLayoutragment.fragmentSelect();
				break;
			} else if (childFragment instanceof MaterialTabFragment && position == MATERAIL_POSITION) {
				MaterialTabFragment materialTabFragment = (MaterialTabFragment) childFragment;
				materialTabFragment.fragmentSelect();
				break;
			}

		}
	}

	private class ViewPagerAdapter extends FragmentPagerAdapter {
		public ViewPagerAdapter(Context context, FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			return super.instantiateItem(container, position);
		}

		@Override
		public Fragment getItem(int position) {
			// Each fragment is created once and cached in an activity field; any out-of-range
			// position returns the home fragment.
			switch (position) {
			case HOME_POSITION:
				if (mHomePageFragment == null) {
					mHomePageFragment = new MainFragment();
				}
				return mHomePageFragment;
			case MATERAIL_POSITION:
				if (mMaterialTabFragment == null) {
					mMaterialTabFragment = new MaterialTabFragment();
				}
				return mMaterialTabFragment;
			case CIRCLE_POSITION:
				if (mCircleDetailFragment == null) {
					mCircleDetailFragment = new CircleDetailFragment();
				}
				return mCircleDetailFragment;

			case USER_POSITION:
				if (mUserInfoFragment == null) {
					mUserInfoFragment = new UserInfoFragment();
				}
				return mUserInfoFragment;
			default:
				if (mHomePageFragment == null) {
					mHomePageFragment = new MainFragment();
				}
				return mHomePageFragment;
			}
		}

		@Override
		public int getCount() {
			return PAGE_SIZE;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Calling getItem here creates the fragment if it does not yet exist; the title is
			// just its simple class name.
			Fragment fragment = getItem(position);

			return fragment.getClass().getSimpleName();
		}

	}

}
