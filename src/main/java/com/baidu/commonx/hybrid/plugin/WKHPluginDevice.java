/*
 * Static read-only queries that hand device and app facts to hybrid web pages, from telephony and
 * Wi-Fi identifiers to build properties and the installed package version. Most use the WebView
 * only to reach its Context, and the build-property getters ignore it entirely. The only shared
 * state is the cached CPU family, which getCpuType fills lazily.
 */
package com.baidu.commonx.hybrid.plugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

public final class WKHPluginDevice {
	
	public static final int CPU_TYPE_UNDEFIND = 0;
	public static final int CPU_TYPE_ARM = 1;
	public static final int CPU_TYPE_X86 = 2;
	public static final int CPU_TYPE_MIPS = 3;
	/**
	 * Cached result of getCpuType; it stays CPU_TYPE_UNDEFIND until an ABI matches, so an
	 * unmatched ABI is examined again on every call.
	 */
	private static int sCPUType = CPU_TYPE_UNDEFIND;
	
	
	/**
	 * 返回设备信息
	 * 
	 */
	public static String getDeviceId(WebView webView) {
		// Starts empty, so a missing Context or telephony service yields an empty string rather
		// than null.
		String imeiNum = "";
		Context context = webView.getContext();
		if(context != null){
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) 
				imeiNum = tm.getDeviceId();
		}
		return imeiNum;
	}

	public static int getOsSdk(WebView webView) {
		return Build.VERSION.SDK_INT;
	}

	// 手机型号
	public static String getDeviceType(WebView webView) {
		return android.os.Build.MODEL;
	}

	public static String getSystemVersion(WebView webView) {
		return android.os.Build.VERSION.RELEASE;
	}
	
	public static String getAppVersionName(WebView webView){
		PackageInfo packageInfo = getPackageInfo(webView.getContext());
		// Null when the package lookup fails, so callers must accept a missing version.
		return packageInfo != null ? packageInfo.versionName : null;
	}
	
		
	public static String getWifiMacAddress(WebView webView) {
		String wifiMac = "";
		// Any exception from the Wi-Fi service is logged and swallowed, which leaves the empty
		// default.
		try {
			Context context = webView.getContext();
			if (context != null) {
				WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				if (wm != null && wm.getConnectionInfo() != null)
					wifiMac = wm.getConnectionInfo().getMacAddress();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return wifiMac;
	}
	
	
	public static int getCpuType(WebView webView){
		if(sCPUType==CPU_TYPE_UNDEFIND){
			String cpuType = Build.CPU_ABI;
			// Substrings are tested in the order arm, x86, mips; e.g. "armeabi-v7a" maps to
			// CPU_TYPE_ARM and "x86_64" maps to CPU_TYPE_X86.
			if(cpuType.indexOf("arm")>=0){
				sCPUType = CPU_TYPE_ARM;
			}else if(cpuType.indexOf("x86")>=0){
				sCPUType = CPU_TYPE_X86;
			}else if(cpuType.indexOf("mips")>=0){
				sCPUType = CPU_TYPE_MIPS;
			}
		}
		return sCPUType;
	}
	
	private static PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;
 
		try {
			PackageManager pm = context.getPackageManager();
			// Flags 0 requests only the basic package fields, which is enough for versionName.
			pi = pm.getPackageInfo(context.getPackageName(), 0);
			
			return pi;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
 
		return pi;
	}
	
}
