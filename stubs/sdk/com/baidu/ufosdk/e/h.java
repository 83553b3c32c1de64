// Stand-in for the outside feedback SDK (com.baidu.ufosdk): the guard against a double click.
package com.baidu.ufosdk.e;

import android.os.SystemClock;

public class h {
    private static long last;

    /** True when a click came within a second of the last one let through. */
    public static synchronized boolean a() {
        long now = SystemClock.uptimeMillis();
        if (last != 0 && now - last < 1000) {
            return true;
        }
        last = now;
        return false;
    }
}
