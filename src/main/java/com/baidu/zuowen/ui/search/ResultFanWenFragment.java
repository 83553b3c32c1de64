/*
 * Shows essay-only search results in a hybrid web view and maps events from that page to
 * navigation, feedback and clipboard actions. Unlike ResultAllFragment, initViews only builds the
 * views and does not load anything, so the page stays empty until notifyRefresh runs after
 * setKeyWord. request loads the composition search URL with the keyword and shows the loading
 * view. Page events 1 and 2, or the web view failure callbacks, then hide that view or show the
 * error panel.
 */
package com.baidu.zuowen.ui.search;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.common.nlog.BdStatisticsService;
import com.baidu.commonx.hybrid.component.WKHWebView;
import com.baidu.commonx.hybrid.component.WKHWebViewEvent;
import com.baidu.ufosdk.UfoSDK;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.net.H5RequestEntity;
import com.baidu.zuowen.ui.detail.FanWenActivity;
import com.baidu.zuowen.ui.detail.SubjectDetailActivity;
import com.baidu.zuowen.ui.plugin.ZuowenEvent;
import com.baidu.zuowen.utils.CommonUtils;
import com.baidu.zuowen.utils.MTJUtil;
import com.baidu.zuowen.utils.UfoUtils;
import com.baidu.zuowen.widget.LoadingView;
import com.baidu.zuowen.widget.ToastInfo;

public class ResultFanWenFragment extends ResultFragment implements WKHWebViewEvent{
	private WKHWebView mWebView;
	private LoadingView mLoadingView;
	private RelativeLayout mError;
	private String mKeyWord = "";
	private LinearLayout mLinearlayout_search_result;
	/**
	 * Saved in onCreateView for the toast shown after copying text in event 24.
	 */
	private LayoutInflater mInflater;
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_search_all;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	protected void initViews() {
		initValues();
	}

	private void initValues(){
		mLoadingView = (LoadingView) findViewById(R.id.loadingview_search_all);
		mError = (RelativeLayout) findViewById(R.id.relativelayout_search_errorall);
		mError.setVisibility(View.GONE);
		if (mError != null) {
			TextView mEmptyTextView = (TextView) mError
					.findViewById(R.id.empty_view_divider_id);
			Button mEmptyRefresh = (Button) mError
					.findViewById(R.id.empty_view_refresh_id);
			// Retry updates the tip text and reloads the stored keyword with the same URL as a
			// normal search.
			mEmptyRefresh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mEmptyTextView.setText(CommonUtils.getErrorTipStr());
					request();
				}
			});

			TextView mEmptySet = (TextView) mError
					.findViewById(R.id.empty_view_setting_network_id);
			// Sends the user to system settings; reloading still requires the retry button.
			mEmptySet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							Settings.ACTION_SETTINGS);
					startActivity(intent);
				}
			});
		}
		// The application context and this fragment as listener route network failures to the
		// callbacks at the end of the class.
		mWebView = new WKHWebView(ZuowenApplication.instance(),
				"zuowenbao", this);
		// The cookie is applied before the view is attached or loaded, so the first request
		// already carries it.
		H5RequestEntity.setWebViewCookie(ZuowenApplication.instance(), mWebView);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mLinearlayout_search_result = (LinearLayout) findViewById(R.id.linearlayout_search_resultAll);
		// No request here: the first load depends on notifyRefresh, which only loads while
		// isNeedRefresh is true.
		mLinearlayout_search_result.addView(mWebView,mLayoutParams);
	}

	@Override
	public void setKeyWord(String keyword) {
		// A tab click statistic is sent on every call, whether or not the keyword changed.
		MTJUtil.MTJClick("search_tab_compositionclick_v6");
		// A null keyword always forces a refresh and is then stored in mKeyWord.
		if(keyword != null && keyword.equals(mKeyWord)){
			isNeedRefresh = false;
		}else{
			isNeedRefresh = true;
		}
		mKeyWord = keyword;
	}
	@Override
	public void notifyRefresh() {
		// isNeedRefresh stays set after loading, so further notifyRefresh calls reload until an
		// equal keyword arrives through setKeyWord.
		if(isNeedRefresh){
			request();
		}
	}
	
	private void request(){
		// The loading view appears even if mWebView is null, in which case nothing is loaded.
		showLoadingView();
		if (mWebView != null) {
			// The keyword is passed as the "word" query parameter of the composition search URL,
			// and a search statistic is recorded per load.
			H5RequestEntity request = new H5RequestEntity(ServerUrlConstant.SEARCH_KEYWORD_COMPOSITION_URL);
			request.putParam("word", mKeyWord);
			String url = request.getGETUrl();
			mWebView.loadUrl(url);
			BdStatisticsService.getPath("search", "search");
	        BdStatisticsService.getInstance().addAct("search", "act_id", 2104);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onEventMainThread(ZuowenEvent event) {
		// Event codes are sent by the hosted page. Navigation cases check getActivity because the
		// fragment may be detached, and codes not listed here, including 37, are ignored.
		switch (event.getEvent()) {
		case 1: // page loaded
			hideLoadingView();
			break;
		case 2: // page failed
			hideLoadingShowError();
			break;
		case 3: // more subjects
			if(getActivity() != null){
				Intent intent = new Intent(getActivity(), SearchSubjectActivity.class);
				intent.putExtra("url", event.getUrl());
				startActivity(intent);
				MTJUtil.MTJClick("search_more_title_v1");
			}
			break;
		case 4: // more essays
			if(getActivity() != null){
				Intent intent = new Intent(getActivity(), SearchModelEssayActivity.class);
				intent.putExtra("url", event.getUrl());
				startActivity(intent);
				MTJUtil.MTJClick("search_more_article_v1");
			}
			break;
		case 9: // essay item clicked
			if(getActivity() != null){
				Intent intent = new Intent(getActivity(), FanWenActivity.class);
				intent.putExtra("CompositionId", event.getmCompositionId());
				intent.putExtra("keyWordId", event.getKeyWordId());
				startActivity(intent);
				MTJUtil.MTJClick("search_article_v1");
			}
			break;
		case 10: // subject item clicked
			if(getActivity() != null){
				Intent intent = new Intent(getActivity(), SubjectDetailActivity.class);
				intent.putExtra("subjectId", event.getSubjectId());
				intent.putExtra("keyWordId", event.getKeyWordId());
				startActivity(intent);
				MTJUtil.MTJClick("search_title_v1");
			}
			break;
		case 14: // feedback
			UfoSDK.setTextColor(Color.WHITE);
			UfoUtils.startUfo();
			MTJUtil.MTJClick("search_feedback_v1");
			break;
		case 24: // copy QQ group number
			// The text supplied by the page goes onto the clipboard, and then a short success
			// toast is shown.
			String qqGroup = event.getTempValueString();
			ClipboardManager cmb = (ClipboardManager) ZuowenApplication.instance().getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData textCd = ClipData.newPlainText("", qqGroup);
			cmb.setPrimaryClip(textCd); 
			ToastInfo.getInstance(ZuowenApplication.instance())
					.setView(mInflater, R.drawable.prompt_correct,"复制成功，快去加群吧");
			ToastInfo.getInstance(ZuowenApplication.instance()).show(Toast.LENGTH_SHORT);
			break;
		default:
			break;
		}
	}

	private void hideLoadingShowError() {
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.GONE);
		}
		if (mError != null) {
			mError.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Stops the animation in addition to hiding the loading view; the error path only hides it.
	 */
	private void hideLoadingView() {
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.GONE);
			mLoadingView.stopLoading();
		}
	}

	/**
	 * Clearing the error panel here is what removes a previous failure once retry starts a new
	 * load.
	 */
	private void showLoadingView() {
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.startLoading();
		}
		if (mError != null) {
			mError.setVisibility(View.GONE);
		}
	}
	/**
	 * Loss of network, page errors and timeouts all lead to the same error panel.
	 */
	@Override
	public void netInvalid(WebView webView) {
		hideLoadingShowError();
	}

	@Override
	public void pageLoadingError(WebView webView) {
		hideLoadingShowError();		
	}

	@Override
	public void netConnectTimeout(WebView webView) {
		hideLoadingShowError();
		
	}
	/**
	 * Success is signalled by page event 1 instead of this callback.
	 */
	@Override
	public void netOnPageFinished(WebView webView) {
	}
}
