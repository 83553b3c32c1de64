// Stand-in for the outside process monitor (com.baidu.android.procmo): no uninstall is watched, so start does nothing.
package com.baidu.android.procmo;

import android.content.Context;

public class ProcessMonitor {
    public ProcessMonitor(Context context, String packageMd5, String url, String extra, int flags) {
    }

    public void start() {
    }
}
