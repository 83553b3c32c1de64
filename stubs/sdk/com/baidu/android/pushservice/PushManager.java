// Stand-in for the outside cloud push SDK (com.baidu.android.pushservice): the app's messages come through its own KsPush, so starting does nothing.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
    public static void startWork(Context context, int loginType, String apiKey) {
    }
}
