/*
 * Wraps the feedback SDK: init registers the application, setCurrentUserIcon hands over a bitmap,
 * and startUfo applies white text colors before opening the SDK's FAQ screen from the application
 * context.
 */
package com.baidu.zuowen.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.baidu.ufosdk.UfoSDK;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;

public class UfoUtils{
	private static void setUfoUi(Context context) {
		UfoSDK.setTextColor(context.getResources().getColor(R.color.color_ffffffff));
		UfoSDK.setFeedbackTextColor(context.getResources().getColor(R.color.color_ffffffff));
	}
	
	public static void setCurrentUserIcon(Bitmap bitmap){
		UfoSDK.setCurrentUserIcon(bitmap);
	}
	
	public static void init(ZuowenApplication application){
		UfoSDK.init(application);
	}
	
	public static void startUfo(){
		setUfoUi(ZuowenApplication.instance());
		Intent intent = UfoSDK.getStartFaqIntent(ZuowenApplication.instance());
		// NEW_TASK is required because the start comes from the application context, and the
		// screen is kept out of the recents list.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		ZuowenApplication.instance().startActivity(intent);
	}
}
