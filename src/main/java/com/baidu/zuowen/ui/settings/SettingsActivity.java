/*
 * Runs the settings screen. It labels the shared row layouts (rate app, version check, about, coin
 * rules), wires them and the login/logout button to onClick, and resets the button text from the
 * login state on each resume. A version check shows a loading overlay and starts an update check
 * whose result comes back as a broadcast on a fixed action. The receiver that register sets up
 * from initView then shows an update dialog or a toast and hides the overlay, and onDestroy
 * unregisters it. Push and offline-environment toggles are wired, but both of their rows are
 * hidden.
 */
package com.baidu.zuowen.ui.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.clientupdate.appinfo.ClientUpdateInfo;
import com.baidu.clientupdate.appinfo.RecommandAppInfo;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.base.SlidingBackAcitivity;
import com.baidu.zuowen.common.CommonSettings;
import com.baidu.zuowen.common.CommonWebViewActivity;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.sapi.utils.SapiInfoHelper;
import com.baidu.zuowen.common.utils.AppPreferenceHelper;
import com.baidu.commonx.reader.utils.DeviceUtils;
import com.baidu.zuowen.net.H5RequestEntity;
import com.baidu.zuowen.push.PushManager;
import com.baidu.zuowen.ui.guide.LoginActivity;
import com.baidu.zuowen.ui.notifycation.VersionUpdateDownloadSerice;
import com.baidu.zuowen.utils.MTJUtil;
import com.baidu.zuowen.utils.UIUtils;
import com.baidu.zuowen.widget.DialogCancelListener;
import com.baidu.zuowen.widget.DialogConfirmListener;
import com.baidu.zuowen.widget.LoadingView;
import com.baidu.zuowen.widget.MyAlertDialogFragment;
import com.baidu.zuowen.widget.ToastInfo;

public class SettingsActivity extends SlidingBackAcitivity implements
		View.OnClickListener {

	/**
	 * Overlay shown by showLoading while a version check runs and hidden by hideLoading when the
	 * result broadcast arrives.
	 */
	private LoadingView mLoadingView;
	/**
	 * Set by toSwitchPush; both dialog listeners dismiss this same instance, so they rely on
	 * toSwitchPush having run first.
	 */
	private MyAlertDialogFragment mNewFragment;
	/**
	 * Only this icon sends clicks to the imgview_userinfo_more case in onClick, because the other
	 * rows' icons of that id are not given this listener.
	 */
	private ImageView mPushSwitch;
	/**
	 * Kept so onDestroy can unregister it; it stays null only if register never ran.
	 */
	private BroadcastReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	@Override
	protected int getLayoutById() {
		return R.layout.activity_settings;
	}

	@Override
	public void initView() {
		View titlebarView = findViewById(R.id.layout_settings_titlebar);
		titlebarView.findViewById(R.id.imgview_titlebar_back).setOnClickListener(this);
		titlebarView.findViewById(R.id.textview_titlebar_more).setVisibility(View.INVISIBLE);
		TextView title = (TextView) titlebarView
				.findViewById(R.id.textview_titlebar_title);
		title.setText("设置");

		Button btn = (Button) findViewById(R.id.btn_settings_exit);
		btn.setOnClickListener(this);
		// onResume repeats this check, so the label also updates after returning from
		// LoginActivity.
		btn.setText(SapiInfoHelper.getInstance().isLogin() ? "退出登录" : "登录");

		View mRemark = findViewById(R.id.layout_settings_remark);
		mRemark.setOnClickListener(this);
		TextView tag = (TextView) mRemark.findViewById(R.id.textview_userinfo_tag);
		tag.setText("给我们评分");
		mRemark.findViewById(R.id.textview_userinfo_value).setVisibility(View.GONE);

		View mCheckVersion = findViewById(R.id.layout_settings_update);
		mCheckVersion.setOnClickListener(this);
		TextView check = (TextView) mCheckVersion
				.findViewById(R.id.textview_userinfo_tag);
		check.setText("检测新版本");
		TextView version = (TextView) mCheckVersion
				.findViewById(R.id.textview_userinfo_value);
		version.setBackgroundResource(android.R.color.transparent);

		version.setText(DeviceUtils.getAppVersionName(this));
		mCheckVersion.findViewById(R.id.imgview_userinfo_more).setVisibility(View.GONE);

		View mAboutUs = findViewById(R.id.layout_settings_aboutus);
		mAboutUs.setOnClickListener(this);
		TextView about = (TextView) mAboutUs.findViewById(R.id.textview_userinfo_tag);
		about.setText("关于作文宝");
		mAboutUs.findViewById(R.id.textview_userinfo_value).setVisibility(View.GONE);

		View mAboutPush = findViewById(R.id.layout_settings_push);
		// Taps on the push row itself do nothing; only the switch icon responds, and the whole row
		// is hidden a few lines below.
		mAboutPush.setClickable(false);
		TextView pushMc = (TextView) mAboutPush.findViewById(R.id.textview_userinfo_tag);
		pushMc.setText("是否接受推送消息");
		mAboutPush.findViewById(R.id.textview_userinfo_value).setVisibility(View.INVISIBLE);

		final AppPreferenceHelper instance = AppPreferenceHelper.getInstance(ZuowenApplication.instance());
		instance.getBoolean("push_switch", true);
		mPushSwitch = (ImageView) mAboutPush.findViewById(R.id.imgview_userinfo_more);
		mPushSwitch.setOnClickListener(this);
		mAboutPush.setVisibility(View.GONE);
		findViewById(R.id.imageview_settings_push).setVisibility(View.GONE);

		View mIntegralRule = findViewById(R.id.layout_settings_integralRule);
		mIntegralRule.setOnClickListener(this);
		TextView integralRule = (TextView) mIntegralRule
				.findViewById(R.id.textview_userinfo_tag);
		integralRule.setText("作文宝金币规则");
		mIntegralRule.findViewById(R.id.textview_userinfo_value).setVisibility(View.GONE);

		mLoadingView = (LoadingView) findViewById(R.id.loadingview_settings);

		// Registered once per view setup, matching the single unregister in onDestroy.
		register();

		// 线上、线下切换
		View aboutDebug = findViewById(R.id.layout_settings_offline);
		final ImageView debugImageView = (ImageView) aboutDebug
				.findViewById(R.id.imgview_userinfo_more);
		TextView aboutDebugTextView = (TextView) aboutDebug
				.findViewById(R.id.textview_userinfo_tag);
		aboutDebugTextView.setText("开启线下环境");
		aboutDebug.findViewById(R.id.textview_userinfo_value).setVisibility(
				View.INVISIBLE);

		// Sets the switch icon from the stored debug_switch flag and hides the offline row.
		refreshOffLine();

		debugImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips debug_switch, refreshes the icon, logs the account out, shows a short
				// toast, and exits the application after a 1000 ms delay posted on the icon.
				boolean debuge = instance.getBoolean(
						"debug_switch", false);
				instance.putBoolean("debug_switch", !debuge);
				refreshOffLine();

				SapiInfoHelper.getInstance().accountLogout(getApplicationContext());

				ToastInfo toastInfo = ToastInfo.getInstance(SettingsActivity.this);
				toastInfo.setView(getLayoutInflater(),
						R.drawable.prompt_warn, "切换成功");
				toastInfo.show(Toast.LENGTH_SHORT);
				debugImageView.postDelayed(new Runnable() {

					@Override
					public void run() {
						ZuowenApplication.instance().exit();
					}
				}, 1000);

			}
		});
	}

	private void refreshOffLine() {
		View aboutDebug = findViewById(R.id.layout_settings_offline);
		ImageView debugImageView = (ImageView) aboutDebug
				.findViewById(R.id.imgview_userinfo_more);
		// debug_switch defaults to false, so the icon shows closed until the flag is first
		// written.
		boolean debuge = AppPreferenceHelper.getInstance(
				ZuowenApplication.instance()).getBoolean(
				"debug_switch", false);
		if (debuge) {
			debugImageView.setImageResource(R.drawable.open);
		} else {
			debugImageView.setImageResource(R.drawable.close);
		}
		// The row is hidden on every refresh, including right after a toggle.
		aboutDebug.setVisibility(View.GONE);
	}

	public void register() {
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A null or empty action becomes "", so the equals call below cannot throw.
				String action = TextUtils.isEmpty(intent.getAction()) ? ""
						: intent.getAction();
				if (action.equals("com.baidu.zuowen.action.settings.VERSION_UPDATE")) {
					Intent mIntent;
					try {
						ClientUpdateInfo mClientUpdateInfo = (ClientUpdateInfo) intent
								.getSerializableExtra("ClientUpdateInfo");
						RecommandAppInfo mRecommandAppInfo = (RecommandAppInfo) intent
								.getSerializableExtra("RecommandAppInfo");
						mIntent = new Intent(context,
								VersionUpdateDownloadSerice.class);

						// Any status other than "0" opens the update dialog; a missing info object
						// or status "0" shows the no-new-version toast instead, prefixed with the
						// error extra when CommonSettings.DEBUG is set.
						if (mClientUpdateInfo != null
								&& !mClientUpdateInfo.mStatus.equals("0")) {
							UIUtils.showUpdateDialog(SettingsActivity.this,
									mClientUpdateInfo, mRecommandAppInfo);
						} else {
							ToastInfo toastInfo = ToastInfo
									.getInstance(SettingsActivity.this);
							String info = ZuowenApplication.instance()
									.getResources()
									.getString(R.string.no_new_version);
							if (CommonSettings.DEBUG) {
								info = intent.getStringExtra("error") + " "
										+ info;
							}
							toastInfo.setView(getLayoutInflater(),
									R.drawable.prompt_warn, info);
							toastInfo.show(Toast.LENGTH_SHORT);
						}

					} catch (Throwable e) {
					}
					// This sits outside the try, and the catch swallows every Throwable, so the
					// overlay is hidden for each matching broadcast even if handling failed.
					hideLoading();
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.baidu.zuowen.action.settings.VERSION_UPDATE");
		// From API 33 the receiver is registered as not exported, so other apps cannot deliver
		// this action to it; older versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, intentFilter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (SapiInfoHelper.getInstance().isLogin()) {
			((Button) findViewById(R.id.btn_settings_exit)).setText("退出登录");
		} else {
			((Button) findViewById(R.id.btn_settings_exit)).setText("登录");
		}
	}

	/**
	 * 切换推送的状态
	 */
	public void toSwitchPush() {
		// Asks before turning push off: confirm dismisses and calls setPushSwitchState(false),
		// cancel only dismisses.
		mNewFragment = MyAlertDialogFragment.newInstance("确定不再接收推送消息吗？",
				R.drawable.prompt_warn, cancelListener, confirmListener);

		mNewFragment.show(getSupportFragmentManager(), "dialog");

	}

	private DialogCancelListener cancelListener = new DialogCancelListener() {

		@Override
		public void onCancel() {
			mNewFragment.dismiss();
		}
	};

	private DialogConfirmListener confirmListener = new DialogConfirmListener() {

		@Override
		public void onConfirm() {
			mNewFragment.dismiss();
			setPushSwitchState(false);
		}
	};

	/**
	 * Registers with or unregisters from the push server, swaps the icon, then stores the choice
	 * under push_switch, which the icon toggle in onClick reads back.
	 */
	private void setPushSwitchState(boolean isOn) {
		if (isOn) {
			PushManager.getInstance().toRegistPushServer();
			mPushSwitch.setImageResource(R.drawable.open);
		} else {
			PushManager.getInstance().toUnRegistPushServer();
			mPushSwitch.setImageResource(R.drawable.close);
		}
		AppPreferenceHelper.getInstance(ZuowenApplication.instance())
				.putBoolean("push_switch", isOn);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgview_titlebar_back:
			exit();
			break;
		case R.id.layout_settings_aboutus: {
			Intent intent = new Intent(this, AboutUsActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.layout_settings_update: {
			checkVersion();
			break;
		}
		case R.id.layout_settings_integralRule: {
			MTJUtil.MTJClick("my_center_gold_rule_v1");
			Intent intent = new Intent(this, CommonWebViewActivity.class);
			// The coin-rules address is passed through H5RequestEntity.getGETUrl and handed to
			// CommonWebViewActivity as the url extra, together with a fixed title.
			H5RequestEntity requestEntity = new H5RequestEntity(
					ServerUrlConstant.USER_INTEGRAL_RULES_URL);
			String url = requestEntity.getGETUrl();
			intent.putExtra("url", url);
			intent.putExtra("title", "作文宝金币规则");
			startActivity(intent);
			break;
		}
		case R.id.layout_settings_remark: {
			MTJUtil.MTJClick("settings_grade_click_v3");

			try {
				// The market scheme opens this package's store page in a new task; if no app
				// handles it, startActivity throws ActivityNotFoundException, which the catch only
				// logs.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Throwable e) {
				com.baidu.commonx.util.LogUtil.e("未找到市场应用");
			}
			break;
		}
		case R.id.btn_settings_exit: {
			// Logged in: unregisters push, logs the account out, relabels the button and shows a
			// toast. Logged out: calls PushManager.account and opens LoginActivity, and onResume
			// fixes the label on return.
			if (SapiInfoHelper.getInstance().isLogin()) {
				PushManager.getInstance().toUnRegistPushServer();
				SapiInfoHelper.getInstance().accountLogout(getApplicationContext());
				((Button) v).setText("登录");
				ToastInfo toastInfo = ToastInfo.getInstance(this);
				toastInfo.setView(getLayoutInflater(), R.drawable.prompt_warn,
						"退出当前账号成功");
				toastInfo.show(Toast.LENGTH_SHORT);
				MTJUtil.MTJClick("my_center_logout_v1");

			} else {
				PushManager.getInstance().account();
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		}
		case R.id.imgview_userinfo_more: {
			// push_switch defaults to true, so with no stored value a tap asks to turn push off;
			// when the flag is off, a tap turns push on with no dialog.
			boolean isOn = AppPreferenceHelper.getInstance(
					ZuowenApplication.instance()).getBoolean("push_switch",
					true);
			if (isOn) {
				toSwitchPush();
			} else {
				setPushSwitchState(true);
			}
			break;
		}
		default:
			break;
		}

	}

	private void checkVersion() {
		// The overlay goes up first; the result comes back as the VERSION_UPDATE broadcast handled
		// by the receiver from register, which takes it down again.
		showLoading();
		UIUtils.checkUpdateByLC(getApplicationContext(), false,
				"com.baidu.zuowen.action.settings.VERSION_UPDATE");
	}

	/**
	 * 显示加载框
	 */
	public void showLoading() {
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.startLoading();
		// Text and background are set on every call, so the overlay looks the same on each check.
		mLoadingView.setLoadingText(getResources().getString(R.string.updating));
		mLoadingView.setBgColor(getResources().getColor(R.color.color_3f000000));
	}

	private void hideLoading() {
		mLoadingView.stopLoading();
		mLoadingView.setVisibility(View.GONE);
	}

	public void exit() {
		// Reached from the title bar back button through onClick; it only finishes the activity.
		finish();
	}
}
