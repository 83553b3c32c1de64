/*
 * Shows subject search results from the url in the launching intent inside a hybrid web view.
 * initView builds the title bar, error panel and web view, then request loads the intent url. Web
 * view callbacks and EventBus events switch the screen between the loading spinner, the error
 * panel and the page, and one event code opens SubjectDetailActivity for a subject id. The
 * activity is registered on EventBus in onResume and unregistered in onPause, so events only
 * arrive while it is in the foreground.
 */
package com.baidu.zuowen.ui.search;

import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.commonx.hybrid.component.WKHWebView;
import com.baidu.commonx.hybrid.component.WKHWebViewEvent;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.base.SlidingBackAcitivity;
import com.baidu.zuowen.net.H5RequestEntity;
import com.baidu.zuowen.ui.detail.SubjectDetailActivity;
import com.baidu.zuowen.ui.plugin.ZuowenEvent;
import com.baidu.zuowen.utils.CommonUtils;
import com.baidu.zuowen.widget.LoadingView;

import de.greenrobot.event.EventBus;

public class SearchSubjectActivity extends SlidingBackAcitivity implements WKHWebViewEvent, View.OnClickListener {

	private WKHWebView mWebView;
	private LinearLayout mLinearlayout_search_result;
	private LoadingView mLoadingView;
	private RelativeLayout mError;
	/**
	 * Request codes for request(): the first loads the intent url, the second reloads the page
	 * already in the web view.
	 */
	public static final int REQUEST_LOAD_LIST = 0;
	public static final int REQUEST_RELOAD = 1;

	@Override
	protected void initView() {
		View v = findViewById(R.id.layout_searchsubject_titlebar);
		TextView title = (TextView) v.findViewById(R.id.textview_titlebar_title);
		title.setText(R.string.more_subject);
		TextView header = (TextView) v.findViewById(R.id.textview_titlebar_more);
		header.setVisibility(View.INVISIBLE);
		// The more icon is wired to this listener, but onClick only handles back, so tapping it
		// does nothing.
		ImageView more = (ImageView) v.findViewById(R.id.imgview_titlebar_more);
		more.setOnClickListener(this);
		ImageView back = (ImageView) v.findViewById(R.id.imgview_titlebar_back);
		back.setOnClickListener(this);

		mLinearlayout_search_result = (LinearLayout) findViewById(R.id.linearlayout_searchSubject_result);
		mLoadingView = (LoadingView) findViewById(R.id.loadingview_searchSubject);
		mError = (RelativeLayout) findViewById(R.id.relativelayout_searchSubject_error);
		if (null != mError) {
			final TextView mEmptyTextView = (TextView) mError
					.findViewById(R.id.empty_view_divider_id);
			final Button mEmptyRefresh = (Button) mError
					.findViewById(R.id.empty_view_refresh_id);
			// Refresh reloads the current page and resets the error text; the settings link opens
			// the system settings screen.
			mEmptyRefresh.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mEmptyTextView.setText(CommonUtils.getErrorTipStr());
					request(REQUEST_RELOAD);
				}
			});
			final TextView mEmptySet = (TextView) mError
					.findViewById(R.id.empty_view_setting_network_id);
			mEmptySet.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					startActivity(intent);
				}
			});
		}
		// The web view uses the application context and this activity as its event listener, and
		// gets its cookies set before it is added to the container and before the first load.
		mWebView = new WKHWebView(ZuowenApplication.instance(), "zuowenbao", this);
		H5RequestEntity.setWebViewCookie(ZuowenApplication.instance(), mWebView);
		mLinearlayout_search_result.addView(mWebView);
		showLoadingView();
		request(REQUEST_LOAD_LIST);
	}

	private void request(int requestCode) {
		switch (requestCode) {
		case REQUEST_LOAD_LIST:
			// The url is reread from the intent on every load request.
			String url = "";
			try{
				url = getIntent().getStringExtra("url");
			}catch(Throwable e){
				
			}
			// finish() does not stop this method; an empty url skips loadUrl below while the
			// activity closes, and a non-empty url that CommonUtils.isUrlValid rejects keeps the
			// activity open with nothing loaded.
			if(TextUtils.isEmpty(url)){
				exit();
			}
			if(!TextUtils.isEmpty(url) && CommonUtils.isUrlValid(url)){
				mWebView.loadUrl(url);
			}
			
			break;
		case REQUEST_RELOAD:
			mWebView.reload();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected int getLayoutById() {
		return R.layout.activity_search_subject_list;
	}

	private void exit() {
		finish();
	}

	@Override
	public void netInvalid(WebView webView) {
		showError();
	}

	@Override
	public void pageLoadingError(WebView webView) {
		showError();
	}

	@Override
	public void netConnectTimeout(WebView webView) {
		showError();
	}

	@Override
	public void netOnPageFinished(WebView view) {
		hideLoadingView();
	}

	/**
	 * EventBus calls this on the main thread for each posted ZuowenEvent while registered. Codes
	 * 0, 1 and 2 drive the loading and error views, 10 opens SubjectDetailActivity with the
	 * event's subject id, and other codes are ignored.
	 */
	public void onEventMainThread(ZuowenEvent zuowenEvent) {
		switch (zuowenEvent.getEvent()) {
		case 0:
			showLoadingView();
			break;
		case 1:
			hideLoadingView();
			break;
		case 2:
			showError();
			break;
		case 10:
			Intent intent = new Intent(this,SubjectDetailActivity.class);
			intent.putExtra("subjectId", zuowenEvent.getSubjectId());
			startActivity(intent);
			break;
			
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// The web view is detached before destroy, and the field is cleared afterwards so a later
		// pass through here skips the teardown.
		if (mWebView != null) {
			mLinearlayout_search_result.removeView(mWebView);
			mWebView.destroy();
			mWebView = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);
	}

	/**
	 * The error panel and the spinner never show together: showError hides the spinner and
	 * showLoadingView hides the error panel.
	 */
	private void showError() {
		mError.setVisibility(View.VISIBLE);
		hideLoadingView();
	}

	private void hideLoadingView() {
		mLoadingView.setVisibility(View.GONE);
		mLoadingView.stopLoading();
	}

	private void showLoadingView() {
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.startLoading();
		mError.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgview_titlebar_back:
			finish();
			break;

		default:
			break;
		}
	}

}
