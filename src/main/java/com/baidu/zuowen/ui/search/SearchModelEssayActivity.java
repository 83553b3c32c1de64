/*
 * Shows model essay search results from a url in the launching intent inside a hybrid web view,
 * with a filter bar that narrows them. initView builds the title bar, filter bar, error panel and
 * web view, then loads the intent url. Web view callbacks and EventBus events switch the screen
 * between the loading spinner, the error panel and the page. Filter choices are kept in three
 * fields and handed to the loaded page as a script call instead of loading a new url. The activity
 * is registered on EventBus in onResume and unregistered in onPause, so events only arrive while
 * it is in the foreground.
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
import com.baidu.zuowen.ui.detail.FanWenActivity;
import com.baidu.zuowen.ui.plugin.ZuowenEvent;
import com.baidu.zuowen.utils.CommonUtils;
import com.baidu.zuowen.utils.MTJUtil;
import com.baidu.zuowen.widget.ChoseFilterView;
import com.baidu.zuowen.widget.LoadingView;

import de.greenrobot.event.EventBus;

/**
 * Serves as the web view's event listener, the filter bar's selection callback and the title bar's
 * click listener.
 */
public class SearchModelEssayActivity extends SlidingBackAcitivity implements WKHWebViewEvent,ISelectCallBack,
		View.OnClickListener {

	private WKHWebView mWebView;
	private LinearLayout mLinearlayout_search_result;
	private LoadingView mLoadingView;
	private RelativeLayout mError;
	/**
	 * Request codes for request(): the first loads the given url, the second reloads whatever page
	 * the web view already holds and ignores the url.
	 */
	public static final int REQUEST_LOAD_LIST = 0;
	public static final int REQUEST_RELOAD = 1;
	private ChoseFilterView mFilterView;
	/**
	 * Last selected key of each filter; they start empty, so a filter not yet chosen reaches the
	 * page script as ''.
	 */
	private String mFilterResult_type = "";
	private String mFilterResult_grade = "";
	private String mFilterResult_Num = "";
	private ImageView mImageView_back, mImageView_more;

	@Override
	protected void initView() {
		View v = findViewById(R.id.layout_searchessay_titlebar);
		TextView title = (TextView) v.findViewById(R.id.textview_titlebar_title);
		title.setText(R.string.more_essay);
		TextView header = (TextView) v.findViewById(R.id.textview_titlebar_more);
		header.setVisibility(View.INVISIBLE);
		mImageView_back = (ImageView) v.findViewById(R.id.imgview_titlebar_back);
		mImageView_more = (ImageView) v.findViewById(R.id.imgview_titlebar_more);
		mImageView_back.setOnClickListener(this);
		mImageView_more.setOnClickListener(this);
		// The more icon gets a listener and an image but starts hidden; its click would only
		// finish the activity, as back does.
		mImageView_more.setVisibility(View.GONE);
		mImageView_more.setImageResource(R.drawable.btn_search);

		mLinearlayout_search_result = (LinearLayout) findViewById(R.id.linearlayout_searchModelEssay_result);
		mLoadingView = (LoadingView) findViewById(R.id.loadingview_searchModelEssay_listview);
		mError = (RelativeLayout) findViewById(R.id.relativelayout_searchModelEssay_listview_error);
		
		mFilterView = (ChoseFilterView)findViewById(R.id.layout_searchessay_filter);
		// The filter bar reports each choice back through selectCallBack on this activity.
		mFilterView.setData(0, 2, 3, 4, this);
		
		try{
			// Defaults to true, so the filter bar is shown unless the caller passes false; a
			// failure reading the extra leaves it visible.
			final boolean isNeedFilter = getIntent().getBooleanExtra("isNeedFilter", true);
			mFilterView.setVisibility(isNeedFilter?View.VISIBLE:View.GONE);
		}catch(Throwable e){
			
		}

		if (null != mError) {
			final TextView mEmptyTextView = (TextView) mError
					.findViewById(R.id.empty_view_divider_id);
			final Button mEmptyRefresh = (Button) mError
					.findViewById(R.id.empty_view_refresh_id);
			// Refresh reloads the page already in the web view rather than rereading the intent
			// url.
			mEmptyRefresh.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mEmptyTextView.setText(CommonUtils.getErrorTipStr());
					request(REQUEST_RELOAD,"");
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
		// gets its cookies set before it is added to the result container and before any url is
		// loaded.
		mWebView = new WKHWebView(ZuowenApplication.instance(), "zuowenbao", SearchModelEssayActivity.this);
		H5RequestEntity.setWebViewCookie(ZuowenApplication.instance(), mWebView);
		mLinearlayout_search_result.addView(mWebView);
		// The spinner starts before the request; netOnPageFinished or one of the error callbacks
		// hides it again.
		showLoadingView();
		String url = "";
		try{
			url = getIntent().getStringExtra("url");
		}catch(Throwable e){
			exit();
		}
		request(REQUEST_LOAD_LIST,url);
	}

	/**
	 * finish() does not return from this method, so an empty url still reaches loadValidUrl, which
	 * ignores it, and nothing loads while the activity closes.
	 */
	private void request(int requestCode,String url) {
		switch (requestCode) {
		case REQUEST_LOAD_LIST:
			if(TextUtils.isEmpty(url)){
				exit();
			}
			loadValidUrl(url);
			break;
		case REQUEST_RELOAD:
			mWebView.reload();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void selectCallBack(int mCurrentFilterType) {
		if(null == mFilterView)return;
		boolean isRefresh = false;
		if(2 == mCurrentFilterType){
			mFilterResult_type = mFilterView.getSelectKeyValue(2);
			isRefresh = true;
			MTJUtil.MTJClick("search_article_type_v1");
		}else if(3 == mCurrentFilterType){
			mFilterResult_grade = mFilterView.getSelectKeyValue(3);
			isRefresh = true;
			MTJUtil.MTJClick("search_article_age_v1");
		}else if(4 == mCurrentFilterType){
			mFilterResult_Num = mFilterView.getSelectKeyValue(4);
			isRefresh = true;
			MTJUtil.MTJClick("search_article_length_v1");
		}
		// The page filters itself through this script call; for example a type key x with no grade
		// or length chosen yields javascript:deviceBridge.filter_result('x' , '' , '').
		if(isRefresh){
			// Hand the current filter selection to the page script
			String url = "javascript:deviceBridge.filter_result('"+mFilterResult_type+"' , '"+mFilterResult_grade+"' , '"+mFilterResult_Num+"')";
			mWebView.loadUrl(url);
		}
	}

	/**
	 * Loads only when the web view exists and CommonUtils.isUrlValid accepts the url; otherwise
	 * the call does nothing.
	 */
	private void loadValidUrl(String url){
		if (mWebView != null && !TextUtils.isEmpty(url) && CommonUtils.isUrlValid(url)) {
			mWebView.loadUrl(url);
		}
	}
	
	@Override
	protected int getLayoutById() {
		return R.layout.activity_search_modelessay_list;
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
	 * EventBus calls this on the main thread for each posted ZuowenEvent while the activity is
	 * registered. Codes 0, 1 and 2 drive the loading and error views, 4 loads the event's url
	 * through the same path as the intent url, 9 opens FanWenActivity with the event's composition
	 * and keyword ids, and other codes are ignored.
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
		case 4:
			if(null != zuowenEvent && !TextUtils.isEmpty(zuowenEvent.getUrl())){
				request(REQUEST_LOAD_LIST, zuowenEvent.getUrl());
			}
			break;
		case 9:
			Intent intent = new Intent(this,FanWenActivity.class);
			intent.putExtra("CompositionId", zuowenEvent.getmCompositionId());
			intent.putExtra("keyWordId", zuowenEvent.getKeyWordId());
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// The web view is detached from its container before destroy so it is no longer in the
		// layout when freed.
		if (mWebView != null) {
			mLinearlayout_search_result.removeView(mWebView);
			mWebView.destroy();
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
		case R.id.imgview_titlebar_more:
			finish();
			break;
		}
	}

}
