// Stand-in for the outside feedback SDK (com.baidu.ufosdk): its settings and the entry to its FAQ and feedback screen.
package com.baidu.ufosdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.baidu.ufosdk.ui.FeedbackFaqActivity;

public class UfoSDK {
    /** This device's id at the feedback service, "" until d.a.a(Context) has found it. */
    public static String clientid = "";
    public static int textColor = 0xFFFFFFFF;
    public static Bitmap currentUserIcon;
    public static String currentUserName;

    public static void init(Context context) {
    }

    public static void setTextColor(int color) {
        textColor = color;
    }

    /** The feedback form is not part of the stand-in, so its text colour is taken and left. */
    public static void setFeedbackTextColor(int color) {
    }

    public static void setCurrentUserIcon(Bitmap icon) {
        currentUserIcon = icon;
    }

    public static void setCurrentUserName(String name) {
        currentUserName = name;
    }

    public static Intent getStartFaqIntent(Context context) {
        return new Intent(context, FeedbackFaqActivity.class);
    }
}
