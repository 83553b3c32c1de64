// Test helper: SignIn.as("小明") signs in through the app's ui.guide.LoginActivity (the sign-in stand-in's page played), returns the uid; SignIn.out() logs out as Settings does.
package com.baidu.zuowen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.baidu.sapi2.SapiWebView;
import com.baidu.zuowen.common.sapi.utils.SapiInfoHelper;
import com.baidu.zuowen.common.sapi.v6.activity.SocialLoginActivity;
import com.baidu.zuowen.push.PushManager;
import com.baidu.zuowen.server.ZuowenServer;
import com.baidu.zuowen.ui.guide.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;

public final class SignIn {
    private SignIn() {
    }

    /** Opens the login screen as its callers do, signs the name in on the page it opens on top, hands the result back. */
    public static String as(String name) {
        try {
            ZuowenServer.shared(); // the login's gold transfer goes to the server
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        PushManager.getInstance().account();
        Activity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        ShadowActivity.IntentForResult social = shadowOf(login).getNextStartedActivityForResult();
        Activity page = Robolectric.buildActivity(SocialLoginActivity.class, social.intent).setup().get();
        ((SapiWebView) page.findViewById(R.id.sapi_webview)).submit(name);
        shadowOf(login).receiveResult(social.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return SapiInfoHelper.getInstance().getUid();
    }

    /** The exit button of Settings: unbinds push, ends the session. */
    public static void out() {
        PushManager.getInstance().toUnRegistPushServer();
        SapiInfoHelper.getInstance().accountLogout(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
