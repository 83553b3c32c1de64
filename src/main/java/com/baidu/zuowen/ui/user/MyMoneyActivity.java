/*
 * Shows the user's gold-coin page by loading a server URL into a WKHWebView that is added to the
 * layout at runtime, and switches between a loading indicator, an error panel and the page.
 * initView builds the title bar, creates the web view, sets its cookie and then calls request,
 * which shows the loading view before loading the GET URL. Load state arrives by two paths: the
 * WKHWebViewEvent callbacks from the web view, and ZuowenEvent posts on the EventBus, which the
 * activity receives only between onResume and onPause.
 */
package com.baidu.zuowen.ui.user;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.commonx.hybrid.component.WKHWebView;
import com.baidu.commonx.hybrid.component.WKHWebViewEvent;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.base.SlidingBackAcitivity;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.net.H5RequestEntity;
import com.baidu.zuowen.push.uricenter.URICenterManager;
import com.baidu.zuowen.ui.plugin.ZuowenEvent;
import com.baidu.zuowen.utils.MTJUtil;
import com.baidu.zuowen.widget.LoadingView;

import de.greenrobot.event.EventBus;

public class MyMoneyActivity extends SlidingBackAcitivity implements WKHWebViewEvent,View.OnClickListener{

	private LoadingView mLoadingView;
	private RelativeLayout mError;
	private LinearLayout mLayout;
	
	private WKHWebView mWebView;
	@Override
	protected void initView() {
		
		View titlebar = findViewById(R.id.layout_mymoney_titlebar);
		titlebar.findViewById(R.id.textview_titlebar_more).setVisibility(View.INVISIBLE);
		TextView title = (TextView)titlebar.findViewById(R.id.textview_titlebar_title);
		title.setText("我的金币");
		titlebar.findViewById(R.id.imgview_titlebar_back).setOnClickListener(this);
		
		mLayout = (LinearLayout)findViewById(R.id.linearlayout_mymoney);
		mLoadingView = (LoadingView)findViewById(R.id.loadingview_search);
		mError = (RelativeLayout)findViewById(R.id.relativelayout_search_error);
		// The web view is built with the application context rather than the activity, and this
		// activity is passed in as its WKHWebViewEvent listener.
		mWebView = new WKHWebView(ZuowenApplication.instance(), "zuowenbao", this);
		// The cookie is set before request() runs below, so the first page load already carries
		// it.
		H5RequestEntity.setWebViewCookie(ZuowenApplication.instance(), mWebView);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mLayout.addView(mWebView, mLayoutParams);
		request();
	
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering here and registering in onResume keeps the bus registration balanced, so
		// events are handled only while the page is in front.
		EventBus.getDefault().unregister(this);
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);
	};
	
	/**
	 * EventBus delivers this on the main thread. Codes 0, 1 and 2 drive the loading and error
	 * views, code 25 logs a click and opens the event's URI, and any other code is ignored.
	 */
	public void onEventMainThread(ZuowenEvent event) {
		switch(event.getEvent()) {
			case 0:
				// 加载中
				showLoadingView();
				break;
			case 1:
			{
				// 加载完成
				hideLoadingView();
			}
				break;
		case 2:
		{
			// 加载失败
			showError();
		}
			break;
		case 25:
			MTJUtil.MTJClick("my_center_gold_rule_v1");
			URICenterManager.instance().jumpToDestination(event.getCommonUri());
			break;
		} 
	}


	@Override
	public void onClick(View v) {
		finish();
	}

	private void request() {
			// showLoadingView also hides the error panel, so a new request clears an earlier
			// failure.
			showLoadingView();
			H5RequestEntity request = new H5RequestEntity(ServerUrlConstant.LOAD_MYMONEY_URL);
			String url = request.getGETUrl();
			mWebView.loadUrl(url);
	}
	
	@Override
	protected int getLayoutById() {
		return R.layout.activity_mymoney;
	}
	
	/**
	 * 显示错误页面
	 */
	private void showError() {
		// The web view stays in the layout, and the error panel is shown alongside it.
		mError.setVisibility(View.VISIBLE);
		hideLoadingView();
	};
	
	private void hideLoadingView() {
		mLoadingView.setVisibility(View.GONE);
		mLoadingView.stopLoading();
	};
	
	private void showLoadingView() {
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.startLoading();
		mError.setVisibility(View.GONE);
	};

	/**
	 * A missing network, a page error and a timeout all end in showError; only a finished page
	 * hides the loading view without showing the error.
	 */
	@Override
	public void netInvalid(WebView webview) {
		showError();
	}

	@Override
	public void pageLoadingError(WebView webview) {
		showError();
	}

	@Override
	public void netConnectTimeout(WebView webview) {
		showError();
	}

	@Override
	public void netOnPageFinished(WebView webview) {
		hideLoadingView();
	}

	

}
