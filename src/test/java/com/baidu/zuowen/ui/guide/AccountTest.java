/*
 * Drives the account flows end to end against shared servers: the guide's login, the circle
 * screens' login, a cancelled or failed social page, registration, and logging out from the
 * settings. Each test builds real activities with Robolectric, follows the intents they start, and
 * then checks the session helpers, the latest toast and the server's store. Push registration and
 * the gold transfer arrive in the background, so those checks poll with Me.until instead of
 * asserting at once. The session is signed out after every test, so each one starts logged out
 * whatever the previous one did.
 */
package com.baidu.zuowen.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.baidu.kspush.common.AppUtil;
import com.baidu.kspush.server.PushServer;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;
import com.baidu.zuowen.R;
import com.baidu.zuowen.SignIn;
import com.baidu.zuowen.common.sapi.utils.SapiInfoHelper;
import com.baidu.zuowen.common.sapi.v6.activity.SocialLoginActivity;
import com.baidu.zuowen.common.utils.AppPreferenceHelper;
import com.baidu.zuowen.push.PushManager;
import com.baidu.zuowen.server.ZuowenServer;
import com.baidu.zuowen.ui.main.MainActivity;
import com.baidu.zuowen.ui.settings.SettingsActivity;
import com.baidu.zuowen.ui.user.Me;
import com.baidu.zuowen.utils.MTJUtil;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4 to 6: log in (either login screen), register, log out from the settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Fetched once per class and kept static so every test seeds and reads the same store of
     * devices and users.
     */
    private static ZuowenServer zuowen;
    private static PushServer push;

    @BeforeClass
    public static void servers() throws Exception {
        zuowen = ZuowenServer.shared();
        push = PushServer.shared();
    }

    /**
     * Runs after every test, passing or failing, so a session left by one test cannot carry into
     * the next.
     */
    @After
    public void signOut() {
        SignIn.out(); // also waits for the push client's replies
    }

    @Test
    public void theGuideLoginSignsInBindsPushMovesTheDeviceGoldAndOpensTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Removing before adding leaves a single record for this device even if an earlier test
        // stored one, so the gold checked later is exactly the 20 set here.
        zuowen.store.remove("device", MTJUtil.getCuid());
        JsonObject device = new JsonObject();
        device.addProperty("id", MTJUtil.getCuid());
        device.addProperty("gold", 20);
        zuowen.store.add("device", device);

        // setup() runs create, start and resume, so the guide's buttons exist and respond to
        // clicks.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, new Intent(app, GuideActivity.class)).setup().get();
        guide.findViewById(R.id.login).performClick();
        // The login screen is built from the very intent the guide started, so whatever extras the
        // guide put on it reach the activity.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(guide).getNextStartedActivity()).setup().get();
        // Starting the login screen opens the social login page for a result; the test builds that
        // page from the captured intent and submits its web form.
        ShadowActivity.IntentForResult qq = shadowOf(login).getNextStartedActivityForResult();
        Activity page = Robolectric.buildActivity(SocialLoginActivity.class, qq.intent).setup().get();
        assertTrue(((SapiWebView) page.findViewById(R.id.sapi_webview)).submit("登录小红"));
        // Hands the page's result code and data back to the login screen as if the page had
        // finished, which is where the sign-in is completed.
        shadowOf(login).receiveResult(qq.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // Runs the main looper's queued tasks so posted work, such as the toast and the start of
        // the main screen, happens before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        String uid = SapiAccountManager.getInstance().getSession("uid");
        String bduss = SapiInfoHelper.getInstance().getBduss();
        assertTrue(SapiInfoHelper.getInstance().isLogin());
        assertEquals(uid, SapiInfoHelper.getInstance().getUid());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // The flag reads true when absent, so false here means the login path wrote it.
        assertFalse(AppPreferenceHelper.getInstance(app).getBoolean("first_boot_", true));
        // the push account and the gold transfer (known to the server by the bduss on the request)
        Me.until(() -> bduss.equals(push.registration(AppUtil.getCuid(), "nznd"))
                && zuowen.store.user(Long.parseLong(uid)).has("gold")
                && zuowen.store.user(Long.parseLong(uid)).get("gold").getAsInt() == 20);
    }

    @Test
    public void eitherLoginScreenReachesTheListenersOfBoth() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous listener set a flag the test body can read, since
        // captured locals must be effectively final.
        boolean[] heard = new boolean[1];
        com.baidu.zuowen.common.sapi.v6.activity.LoginActivity.ILoginListener thread =
                new com.baidu.zuowen.common.sapi.v6.activity.LoginActivity.ILoginListener() {
            @Override
            public void onLoginSuccess() {
                heard[0] = true;
            }

            @Override
            public void onLoginFailed() {
            }
        };
        // The listener is registered on the circle login class, yet the sign-in below goes through
        // SignIn.as, so the assert checks that this listener hears that login too.
        com.baidu.zuowen.common.sapi.v6.activity.LoginActivity.addListener(thread);
        try {
            SignIn.as("听众甲");
            assertTrue(heard[0]);
        } finally {
            // Removing in finally keeps the static listener out of later tests even when the
            // assert fails.
            com.baidu.zuowen.common.sapi.v6.activity.LoginActivity.removeListener(thread);
        }
        SignIn.out();

        // the circle screens' login: PushManager (registered on the guide login) binds the new account
        PushManager.getInstance().account();
        // The circle login class shares the simple name LoginActivity with this package's screen,
        // so it is written fully qualified.
        Activity circle = Robolectric.buildActivity(com.baidu.zuowen.common.sapi.v6.activity.LoginActivity.class,
                new Intent(app, com.baidu.zuowen.common.sapi.v6.activity.LoginActivity.class)).setup().get();
        ((SapiWebView) circle.findViewById(R.id.sapi_webview)).submit("圈子乙");
        // Read right after submit and held for the poll below, which waits until the push server
        // has registered this same bduss.
        String bduss = SapiAccountManager.getInstance().getSession("bduss");
        assertEquals(SapiAccountManager.getInstance().getSession("uid"), SapiInfoHelper.getInstance().getUid());
        assertTrue(circle.isFinishing());
        Me.until(() -> bduss.equals(push.registration(AppUtil.getCuid(), "nznd")));
    }

    @Test
    public void aCancelledSocialPageKeepsTheLoginOpenAndAFailedOneClosesIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Building the login screen on its own still opens the social page, so a result can be fed
        // back without the guide.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        ShadowActivity.IntentForResult qq = shadowOf(login).getNextStartedActivityForResult();
        // A cancel with no data must neither close the screen nor sign anyone in.
        shadowOf(login).receiveResult(qq.intent, Activity.RESULT_CANCELED, null);
        assertFalse(login.isFinishing());
        assertFalse(SapiInfoHelper.getInstance().isLogin());

        // A failure carries its error code in an extra, and the toast shows that code in
        // parentheses: code 7 gives 登录失败(7).
        Intent failed = new Intent().putExtra(SocialLoginActivity.EXTRA_RESULT_CODE, 7);
        shadowOf(login).receiveResult(qq.intent, SocialLoginActivity.RESULT_AUTH_FAILURE, failed);
        assertEquals("登录失败(7)", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
    }

    @Test
    public void theGuideRegistrationSignsTheNewUserInAndOpensTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, new Intent(app, GuideActivity.class)).setup().get();
        guide.findViewById(R.id.reg).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(guide).getNextStartedActivity())
                .setup().get();
        // Nothing idles the looper before the checks below, so the sign-in, the toast and the
        // start of the main screen are expected to happen within the submit call itself.
        assertTrue(((SapiWebView) register.findViewById(R.id.sapi_webview)).submit("新同学"));
        assertTrue(SapiInfoHelper.getInstance().isLogin());
        assertEquals("新同学", SapiAccountManager.getInstance().getSession().displayname);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertTrue(register.isFinishing());
    }

    @Test
    public void theSettingsExitButtonLogsOutAndUnbindsPushThenOffersTheLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Starts signed in so the exit button has a session to end.
        SignIn.as("退出同学");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class))
                .setup().get();
        Button exit = (Button) settings.findViewById(R.id.btn_settings_exit);
        exit.performClick();
        assertFalse(SapiInfoHelper.getInstance().isLogin());
        // After logout the bduss reads as an empty string rather than null.
        assertEquals("", SapiInfoHelper.getInstance().getBduss());
        // The same button is relabelled to offer the login once the user has left.
        assertEquals("登录", exit.getText().toString());
        Me.until(() -> "".equals(push.registration(AppUtil.getCuid(), "nznd")));

        // A second click on the relabelled button opens this package's login screen instead of
        // logging out again.
        exit.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
