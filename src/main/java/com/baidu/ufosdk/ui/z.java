/*
 * Takes the same steps as x but holds the activity directly: after d.a.a it posts message 1 to u
 * when UfoSDK.clientid is non-empty, else 4, then sends d.a.c's non-null result as message 0.
 */
package com.baidu.ufosdk.ui;

import com.baidu.ufosdk.UfoSDK;

final class z implements Runnable {
	final FeedbackFaqActivity a_4;
	z(FeedbackFaqActivity activity) {
		this.a_4 = activity;
	}

	@Override
	public final void run() {
		com.baidu.ufosdk.d.a.a(a_4.getApplicationContext());
		if (UfoSDK.clientid.length() != 0) {
			a_4.u.obtainMessage(1, null).sendToTarget();
		} else {
			a_4.u.obtainMessage(4,
					null).sendToTarget();
		}

		String str = com.baidu.ufosdk.d.a
				.c(a_4.getApplicationContext());
		if (str != null) {
			a_4.u.obtainMessage(0, str).sendToTarget();
		}
	}
}
