/*
 * Static UI actions and queries for hybrid pages, all reaching Android through the WebView's
 * Context. Toasts and alerts are posted to the main looper, so any thread can trigger them. The
 * window, brightness and orientation methods act directly, and only when that Context is itself an
 * Activity; otherwise they do nothing or return a default. The width and height getters share one
 * DisplayMetrics lookup, and refreshWebView calls back into the page's JavaScript.
 */
package com.baidu.commonx.hybrid.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebView;
import android.widget.Toast;

public final class WKHPluginUI {

	/**
	 * 打印提示信息
	 * 
	 * @param message
	 *            信息内容
	 * @param isShowLong
	 *            0显示短时间，1显示长时间
	 */
	public static void toast(final WebView webView, final String message, final int isShowLong) {
		// Posting to the main looper lets a caller on any thread trigger the toast, while the
		// Toast itself is built and shown on the UI thread.
		Handler handler = new Handler(Looper.getMainLooper());
		final Runnable r = new Runnable() {
			public void run() {
				// isShowLong goes straight through as the Toast duration, so 0 maps to
				// LENGTH_SHORT and 1 maps to LENGTH_LONG.
				Toast.makeText(webView.getContext(), message, isShowLong).show();
			}

		};
		handler.post(r);
	}

	/**
	 * 打印提示信息
	 * 
	 * @param message
	 *            信息内容
	 */
	public static void alert(final WebView webView, final String message, final String title) {

		Handler handler = new Handler(Looper.getMainLooper());
		final Runnable r = new Runnable() {
			public void run() {
				// 创建提示框
				AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
				builder.setTitle(title);
				builder.setMessage(message);
				// The OK button only dismisses the dialog; no result goes back to the page.
				builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				// Not cancelable, so Back or a tap outside cannot close the dialog; only OK does.
				builder.setCancelable(false);
				builder.create();
				builder.show();
			}
		};

		handler.post(r);
	}

	/**
	 * 打印提示信息
	 * 
	 * @param message
	 *            信息内容
	 */
	public static void alert(final WebView webView, final int message, final String title) {
		// Converts the number to text; e.g. 42 shows as "42".
		alert(webView, String.valueOf(message), title);
	}

	/**
	 * 打印提示信息
	 * 
	 * @param message
	 *            信息内容
	 */
	public static void alert(final WebView webView, final boolean message, final String title) {
		// Shows the literal text "true" or "false".
		alert(webView, String.valueOf(message), title);
	}

	public static DisplayMetrics getDisplayMetrics(WebView webView) {
		DisplayMetrics dm = new DisplayMetrics();
		try {
			WindowManager wm = (WindowManager) webView.getContext().getSystemService(Context.WINDOW_SERVICE);
			// On any failure the fresh DisplayMetrics is returned with its fields unset, so width
			// and height read as 0.
			wm.getDefaultDisplay().getMetrics(dm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dm;
	}

	/**
	 * 获取物理宽度，单位pixels
	 * 
	 * @return 物理宽度
	 */
	public static int getScreenWidthPx(WebView webView) {
		return getDisplayMetrics(webView).widthPixels;
	}

	/**
	 * 获取物理高度，单位pixels
	 * 
	 * @return 物理高度
	 */
	public static int getScreenHeightPx(WebView webView) {
		return getDisplayMetrics(webView).heightPixels;
	}

	/**
	 * 设置屏幕背光亮度
	 * 
	 * @param brightness
	 */
	public static void setScreenBrightness(WebView webView, float brightness) {
		Activity activity = null;
		if (webView.getContext() instanceof Activity) {
			activity = ((Activity) webView.getContext());
		}
		if (activity != null) {
			Window window = activity.getWindow();
			LayoutParams lp = window.getAttributes();
			// Window brightness runs from 0 to 1 and applies to this window only; a negative value
			// hands control back to the system setting.
			lp.screenBrightness = brightness;
			window.setAttributes(lp);
		}
	}

	/**
	 * 判断是否开启了自动亮度调节
	 * 
	 * @return 判断是否开启了自动亮度调节
	 */
	public static boolean isAutoBrightness(WebView webView) {
		boolean autoBrightness = false;
		Activity activity = null;
		if (webView.getContext() instanceof Activity) {
			activity = ((Activity) webView.getContext());
		}
		try {
			if (activity == null) {
				// Without an Activity the answer defaults to false, the same as manual mode or a
				// missing setting.
				return false;
			}
			ContentResolver contentResolver = activity.getContentResolver();
			if (contentResolver == null) {
				return false;
			}
			// Compares the system brightness mode with the automatic constant; a missing setting
			// throws SettingNotFoundException, which leaves the result false.
			autoBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;

		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
		return autoBrightness;
	}

	/**
	 * 获取屏幕方向
	 * 
	 * @return orientation 1为竖屏 2为横屏
	 */
	public static int getScreenOrientation(WebView webView) {
		Activity activity = null;
		if (webView.getContext() instanceof Activity) {
			activity = ((Activity) webView.getContext());
		}
		if (activity != null) {
			// Configuration values are 1 for portrait, 2 for landscape and 0 for undefined.
			return activity.getResources().getConfiguration().orientation;
		} else {
			// -1 marks that no Activity was available to ask.
			return -1;
		}
	}

	/**
	 * 强制设置屏幕方向，并非重力感应出来的
	 * 
	 * @param orientation
	 */
	public static void setRequestedOrientation(WebView webView, int orientation) {
		Activity activity = null;
		if (webView.getContext() instanceof Activity) {
			activity = ((Activity) webView.getContext());
		}
		if (activity != null) {
			// Replaces the sensor-driven orientation with the given ActivityInfo orientation
			// constant.
			activity.setRequestedOrientation(orientation);
		}
	}

	/**
	 * 设置屏幕永亮
	 * 
	 * @param isLock
	 */
	public static void setScreenAutoLock(WebView webView, boolean isLock) {
		Activity activity = null;
		if (webView.getContext() instanceof Activity) {
			activity = ((Activity) webView.getContext());
		}
		if (activity != null) {
			Window window = activity.getWindow();
			// setFlags(values, mask) changes only the keep-screen-on bit: isLock true clears it so
			// the screen can lock normally, and false sets it so the screen stays on.
			if (isLock) {
				window.setFlags(0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			} else {
				window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}
	}

	public static boolean getScreenAutoLock(WebView webView) {
		boolean flag = false;
		Activity activity = null;
		if (webView.getContext() instanceof Activity) {
			activity = ((Activity) webView.getContext());
		}
		if (activity != null) {
			Window window = activity.getWindow();
			LayoutParams attrs = window.getAttributes();
			// True means the keep-screen-on bit is set, which setScreenAutoLock does when isLock
			// is false.
			flag = (attrs.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
		}
		return flag;
	}

	public static boolean getIsFullScreen(WebView webView) {
		boolean flag = false;
		Activity activity = null;
		if (webView.getContext() instanceof Activity) {
			activity = ((Activity) webView.getContext());
		}
		if (activity != null) {
			LayoutParams lp = activity.getWindow().getAttributes();
			flag = (lp.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
		}
		return flag;
	}

	public static void setFullScreen(WebView webView, boolean isFullScreen) {
		Activity activity = null;
		if (webView.getContext() instanceof Activity) {
			activity = ((Activity) webView.getContext());
		}
		if (activity != null) {
			if (isFullScreen) {
				LayoutParams lp = activity.getWindow().getAttributes();
				// The flag change takes effect only once setAttributes hands the modified
				// parameters back to the window.
				lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				activity.getWindow().setAttributes(lp);
			} else {
				LayoutParams lp = activity.getWindow().getAttributes();
				// Clears only the fullscreen bit and keeps the other window flags.
				lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
				activity.getWindow().setAttributes(lp);
			}
		}
	}

	public static void refreshWebView(WebView webView) {
		if (webView == null) {
			return;
		}
		// The javascript: URL calls the page's window.WebViewfocusIn only if it is defined, so
		// pages without that hook are unaffected.
		String refreshJSCode = "javascript:window.WebViewfocusIn && window.WebViewfocusIn();";
		webView.loadUrl(refreshJSCode);
	}
}
