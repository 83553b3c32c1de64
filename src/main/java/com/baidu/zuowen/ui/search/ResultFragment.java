/*
 * Base for the search result pages, providing no-op keyword, refresh, page-event and web view
 * callbacks that subclasses override.
 */
package com.baidu.zuowen.ui.search;

import android.webkit.WebView;

import com.baidu.commonx.hybrid.component.WKHWebViewEvent;
import com.baidu.zuowen.base.MyBaseFragment;
import com.baidu.zuowen.ui.plugin.ZuowenEvent;

public class ResultFragment extends MyBaseFragment implements WKHWebViewEvent{
	/**
	 * Starts true so the first notifyRefresh loads; subclasses reset it in setKeyWord.
	 */
	protected boolean isNeedRefresh = true;

	public void setKeyWord(String keyword) {
	}

	public void notifyRefresh() {
	}
	public void onEventMainThread(ZuowenEvent event) {
	}
	@Override
	public void netInvalid(WebView webView) {
	}

	@Override
	public void pageLoadingError(WebView webView) {
	}

	@Override
	public void netConnectTimeout(WebView webView) {
	}

	@Override
	public void netOnPageFinished(WebView webView) {
	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void initViews() {
	}


}
