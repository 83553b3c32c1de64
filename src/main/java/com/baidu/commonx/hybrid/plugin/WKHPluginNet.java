/*
 * Static connectivity checks for hybrid pages, each resolving the WebView's Context and asking
 * either NetworkUtil or the system connectivity service. The active, mobile and Wi-Fi checks share
 * isNetworkActive. All three therefore count a network only when it is both connected and
 * available.
 */
package com.baidu.commonx.hybrid.plugin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import com.baidu.commonx.util.NetworkUtil;

public final class WKHPluginNet {
	
	public static boolean getNetWorkState(WebView webView) {
		// 若有网络
		return NetworkUtil.isNetworkAvailable(webView.getContext());
	}
	
	public static String getNetworkType(WebView webView) {
		// Lowercased so that pages can compare against one fixed spelling, whatever case
		// NetworkUtil returns.
		return NetworkUtil.getNetworkTypeStr(webView.getContext()).toLowerCase();
	}
	
	public static boolean isNetworkAvailable(WebView webView){
		ConnectivityManager connManager = (ConnectivityManager)webView.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();
		
		return isNetworkActive(info);
	}
	
	
	public static boolean isMobileNetAvailable(WebView webView){
		ConnectivityManager connManager = (ConnectivityManager)webView.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// getNetworkInfo returns null when the device has no network of that type, and
		// isNetworkActive treats null as unavailable.
		NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		
		return isNetworkActive(info);
	}
	
	public static boolean isWifiAvailable(WebView webView){
		ConnectivityManager connManager = (ConnectivityManager)webView.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		return isNetworkActive(info);
	}
	
	private static boolean isNetworkActive(NetworkInfo info){
		// Null-safe: a missing NetworkInfo counts as inactive.
		return (info != null && info.isConnected() && info.isAvailable());
	}
}
