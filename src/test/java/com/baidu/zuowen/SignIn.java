// Test helper: SignIn.as("小明") signs in through the app's ui.guide.LoginActivity (the sign-in stand-in's page played) and returns the uid; SignIn.out() logs out as Settings does. Start the server stand-ins before the app (Me.servers() in @BeforeClass), or the login's push binding goes nowhere.
package com.baidu.zuowen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.baidu.kspush.KsPushServiceManager;
import com.baidu.kspush.common.AppUtil;
import com.baidu.kspush.common.Config;
import com.baidu.kspush.server.PushServer;
import com.baidu.sapi2.SapiWebView;
import com.baidu.zuowen.common.sapi.utils.SapiInfoHelper;
import com.baidu.zuowen.common.sapi.v6.activity.SocialLoginActivity;
import com.baidu.zuowen.push.PushManager;
import com.baidu.zuowen.ui.guide.LoginActivity;
import com.baidu.zuowen.ui.user.Me;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

public final class SignIn {
    private SignIn() {
    }

    /** Opens the login screen as its callers do, signs the name in on the page it opens on top, hands the result back. */
    public static String as(String name) {
        PushManager.getInstance().account();
        Activity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        // LoginActivity opens the sign-in page for a result. The page is built from that same
        // intent, as the system would.
        ShadowActivity.IntentForResult social = shadowOf(login).getNextStartedActivityForResult();
        Activity page = Robolectric.buildActivity(SocialLoginActivity.class, social.intent).setup().get();
        ((SapiWebView) page.findViewById(R.id.sapi_webview)).submit(name);
        // Handing the page's result back is what lets the login screen finish the sign-in.
        shadowOf(login).receiveResult(social.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // The push server must hold the new session's bduss before the caller goes on.
        pushBoundTo(SapiInfoHelper.getInstance().getBduss());
        return SapiInfoHelper.getInstance().getUid();
    }

    /** The exit button of Settings: unbinds push, ends the session. */
    public static void out() {
        PushManager.getInstance().toUnRegistPushServer();
        SapiInfoHelper.getInstance().accountLogout(RuntimeEnvironment.getApplication());
        // After logout the registration is expected to be the empty string.
        pushBoundTo("");
    }

    /**
     * Waits (up to 10 s) until the push binding the login or logout started has reached the push server, if there is
     * one, and the push client is quiet: a reply it posts to the main looper must not reach the next test.
     */
    private static void pushBoundTo(String bduss) {
        try {
            // Without the server property there is no push server, so only quietness counts.
            // pushQuiet runs twice in the same poll: a reply posted just after the first check
            // passed is run and checked again.
            Me.until(() -> (System.getProperty(Config.SERVER_PROPERTY) == null
                    || bduss.equals(PushServer.shared().registration(AppUtil.getCuid(), "nznd"))) && pushQuiet() && pushQuiet());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the replies posted so far (which may send further requests), then tells whether no request is still out. */
    private static boolean pushQuiet() {
        shadowOf(Looper.getMainLooper()).idle();
        // A request counts as out while any thread has a KsPushServiceManager frame on its stack.
        return Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(frame -> frame.getClassName().startsWith(KsPushServiceManager.class.getName()));
    }
}
