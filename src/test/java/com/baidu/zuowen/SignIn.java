// Test helper: SignIn.as("小明") signs in through the app's ui.guide.LoginActivity (the sign-in stand-in's page played) and returns the uid; SignIn.out() logs out as Settings does. Start ZuowenServer.shared() and PushServer.shared() before the app (@BeforeClass), or the login's push binding goes nowhere.
package com.baidu.zuowen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.baidu.kspush.common.AppUtil;
import com.baidu.kspush.common.Config;
import com.baidu.kspush.server.PushServer;
import com.baidu.sapi2.SapiWebView;
import com.baidu.zuowen.common.sapi.utils.SapiInfoHelper;
import com.baidu.zuowen.common.sapi.v6.activity.SocialLoginActivity;
import com.baidu.zuowen.push.PushManager;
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
        PushManager.getInstance().account();
        Activity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        ShadowActivity.IntentForResult social = shadowOf(login).getNextStartedActivityForResult();
        Activity page = Robolectric.buildActivity(SocialLoginActivity.class, social.intent).setup().get();
        ((SapiWebView) page.findViewById(R.id.sapi_webview)).submit(name);
        shadowOf(login).receiveResult(social.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        pushBoundTo(SapiInfoHelper.getInstance().getBduss());
        return SapiInfoHelper.getInstance().getUid();
    }

    /** The exit button of Settings: unbinds push, ends the session. */
    public static void out() {
        PushManager.getInstance().toUnRegistPushServer();
        SapiInfoHelper.getInstance().accountLogout(RuntimeEnvironment.getApplication());
        pushBoundTo("");
    }

    /** Waits (up to 10 s) until the push binding the login or logout started has reached the push server, if there is one. */
    private static void pushBoundTo(String bduss) {
        try {
            for (long end = System.currentTimeMillis() + 10000; System.getProperty(Config.SERVER_PROPERTY) != null
                    && !bduss.equals(PushServer.shared().registration(
                    AppUtil.getCuid(), "nznd")) && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
