// Stand-in for the outside feedback SDK (com.baidu.ufosdk): the client id and the FAQ page.
package com.baidu.ufosdk.d;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.common.util.CommonParam;
import com.baidu.ufosdk.UfoSDK;

public class a {
    /** Finds this device's client id: here it is the device id itself. */
    public static void a(Context context) {
        if (UfoSDK.clientid.length() == 0) {
            UfoSDK.clientid = CommonParam.getCUID(context);
        }
    }

    /** The FAQ page, or null without a client id. The stand-in's service has no questions yet. */
    public static String c(Context context) {
        if (UfoSDK.clientid.length() == 0) {
            return null;
        }
        return "<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                + "<h3>常见问题</h3><p>暂无常见问题。</p><p>"
                + (UfoSDK.currentUserName == null ? "" : TextUtils.htmlEncode(UfoSDK.currentUserName) + " ")
                + "ID " + UfoSDK.clientid + "</p></body></html>";
    }
}
