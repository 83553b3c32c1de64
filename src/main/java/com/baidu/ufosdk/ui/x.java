/*
 * Worker that w starts when clientid is empty: after d.a.a it posts message 1 to u if clientid is
 * now set, else 4, then sends d.a.c's non-null result as message 0.
 */
package com.baidu.ufosdk.ui;

import com.baidu.ufosdk.UfoSDK;

final class x implements Runnable {
	final w a_4;
	x(w listener) {
		a_4 = listener;
	}
	
	@Override
	public final void run() {
		com.baidu.ufosdk.d.a.a(a_4.a_4.getApplicationContext());
		if (UfoSDK.clientid.length() != 0) {
			a_4.a_4.u.obtainMessage(1, null).sendToTarget();
		} else
			a_4.a_4.u.obtainMessage(4, null).sendToTarget();

		String result = com.baidu.ufosdk.d.a.c(a_4.a_4
				.getApplicationContext());

		if (result != null)
			a_4.a_4.u.obtainMessage(0, result).sendToTarget();
	}
}
