/*
 * Click handler on the FAQ screen: unless e.h.a() returns true, it shows p and k and hides i_2.
 * When the string from b.a.b contains neither "UNKNOWN" nor "NONE", it starts x if UfoSDK.clientid
 * is empty; otherwise it reloads k with null data, posts message 1 to u and starts y. In the other
 * case it shows only i_2, and any exception is only printed.
 */
package com.baidu.ufosdk.ui;

import android.view.View;

import com.baidu.ufosdk.UfoSDK;

final class w implements View.OnClickListener {
	final FeedbackFaqActivity a_4;
	w(FeedbackFaqActivity activity) {
		this.a_4 = activity;
	}

	@Override
	public final void onClick(View v) {
		if (com.baidu.ufosdk.e.h.a())
			return;

		try {
			a_4.p.setVisibility(0);
			a_4.i_2.setVisibility(8);
			a_4.k.setVisibility(0);
			
			if (!(com.baidu.ufosdk.b.a.b(a_4.getApplicationContext()).contains("UNKNOWN"))
					&& !(com.baidu.ufosdk.b.a.b(a_4.getApplicationContext())
							.contains("NONE"))) {
				Thread clientIdThread = null;
				// 判断clientID是否为空
				if (UfoSDK.clientid.length() == 0) {
					clientIdThread = new Thread(new x(this));
					clientIdThread.start();
				} else if (UfoSDK.clientid.length() != 0) {
					a_4.k.loadDataWithBaseURL(null, null,
							"text/html", "utf-8", null);
					a_4.i_2.setVisibility(8);
					a_4.k.setVisibility(0);
					a_4.u.obtainMessage(1, null).sendToTarget();
					new Thread(new y(this)).start();
				}
			} else {
				a_4.k.setVisibility(8);
				a_4.p.setVisibility(8);
				a_4.i_2.setVisibility(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
