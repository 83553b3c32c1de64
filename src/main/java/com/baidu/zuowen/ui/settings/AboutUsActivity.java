/*
 * Shows the about screen: a title bar whose back button closes the activity, the app's version
 * name, and a grey user-agreement link. Tapping the link builds a small JSON message and hands it
 * to URICenterManager, which opens the agreement page.
 */
package com.baidu.zuowen.ui.settings;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.baidu.zuowen.R;
import com.baidu.zuowen.base.SlidingBackAcitivity;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.commonx.reader.utils.DeviceUtils;
import com.baidu.zuowen.push.uricenter.URICenterManager;
import com.google.gson.JsonObject;

public class AboutUsActivity extends SlidingBackAcitivity implements
		View.OnClickListener {

	@Override
	protected void initView() {
		View view = findViewById(R.id.layout_aboutus_titlebar);
		view.findViewById(R.id.imgview_titlebar_back).setOnClickListener(this);
		// INVISIBLE rather than GONE keeps the button's space in the title bar layout.
		view.findViewById(R.id.textview_titlebar_more).setVisibility(View.INVISIBLE);
		TextView textview = (TextView) view
				.findViewById(R.id.textview_titlebar_title);
		textview.setText("关于我们");

		TextView version = (TextView) findViewById(R.id.textview_aboutus_version);
		version.setBackgroundResource(android.R.color.transparent);
		version.setText(DeviceUtils.getAppVersionName(this));

		TextView link = (TextView) findViewById(R.id.textview_aboutus_link);
		SpannableString sp = new SpannableString("用户协议");
		// 0xff777777 is an opaque grey in ARGB form (alpha ff, each colour channel 77), applied
		// across the whole label.
		sp.setSpan(new ForegroundColorSpan(0xff777777), 0, sp.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		link.setText(sp);
		link.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // The message has t set to 1 and d holding the url and title as a nested JSON
                // string, e.g. {"t":1,"d":"{\"url\":...,\"title\":\"...\"}"}, because d is added
                // as a string and not as an object.
                JsonObject json = new JsonObject();
                json.addProperty("t", 1);
                JsonObject jsonUrl = new JsonObject();
                jsonUrl.addProperty("url", ServerUrlConstant.USER_AGREENMENT_URL);
                jsonUrl.addProperty("title", "用户协议");
                json.addProperty("d", jsonUrl.toString());
                URICenterManager.instance().jumpToDestination(
                        json.toString());

			}
		});
	}

	@Override
	protected int getLayoutById() {
		return R.layout.activity_aboutus;
	}

	@Override
	public void onClick(View v) {
		// Only the title bar back button is registered with this listener, so every click here
		// finishes the screen.
		finish();
	}

}
