/*
 * Worker that w starts when clientid is set; it sends d.a.c's non-null result to u as message 0.
 */
package com.baidu.ufosdk.ui;

final class y implements Runnable {
	final w a_4;
	
	y(w listener) {
		a_4 = listener;
	}
	
	@Override
	public final void run() {
		String str = com.baidu.ufosdk.d.a
				.c(a_4.a_4.getApplicationContext());
		if (str != null) {
			a_4.a_4.u.obtainMessage(0, str).sendToTarget();
		}
	}
}
