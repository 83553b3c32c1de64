// Stand-in for the outside feedback SDK (com.baidu.ufosdk): its FAQ screen, which w, x, y and z of the app drive.
package com.baidu.ufosdk.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.ufosdk.UfoSDK;

/**
 * k shows the FAQ page, p is the loading view, i_2 the "no network" view, whose click (w) loads
 * again. u takes what the loaders post: 0 the page (a String), 1 a client id was found, 4 none was.
 */
public class FeedbackFaqActivity extends Activity {
    View p;
    View i_2;
    WebView k;
    Handler u;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout title = new LinearLayout(this);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setBackgroundColor(0xFF3A8EE6);
        if (UfoSDK.currentUserIcon != null) {
            ImageView icon = new ImageView(this);
            icon.setImageBitmap(UfoSDK.currentUserIcon);
            title.addView(icon, new LinearLayout.LayoutParams(96, 96));
        }
        TextView titleText = new TextView(this);
        titleText.setText("常见问题与反馈");
        titleText.setTextColor(UfoSDK.textColor);
        titleText.setTextSize(18);
        titleText.setPadding(24, 24, 24, 24);
        title.addView(titleText);
        root.addView(title);

        FrameLayout body = new FrameLayout(this);
        k = new WebView(this);
        body.addView(k);
        p = new ProgressBar(this);
        body.addView(p, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        TextView error = new TextView(this);
        error.setText("网络不可用，点击重试");
        error.setTextColor(Color.DKGRAY);
        error.setGravity(Gravity.CENTER);
        error.setOnClickListener(new w(this));
        i_2 = error;
        body.addView(error, new FrameLayout.LayoutParams(-1, -1));
        root.addView(body, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);

        u = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    k.loadDataWithBaseURL(null, (String) msg.obj, "text/html", "utf-8", null);
                    p.setVisibility(View.GONE);
                    k.setVisibility(View.VISIBLE);
                } else if (msg.what == 4) {
                    p.setVisibility(View.GONE);
                    k.setVisibility(View.GONE);
                    i_2.setVisibility(View.VISIBLE);
                }
            }
        };

        String network = com.baidu.ufosdk.b.a.b(getApplicationContext());
        if (network.contains("UNKNOWN") || network.contains("NONE")) {
            k.setVisibility(View.GONE);
            p.setVisibility(View.GONE);
        } else {
            i_2.setVisibility(View.GONE);
            new Thread(new z(this)).start();
        }
    }
}
