/*
 * Checks the rules under push messages. URICenterManager maps each message's JSON "t" to an
 * activity and its extras, and starts nothing for unknown types, incomplete data or text that is
 * not JSON. The saved push_switch decides whether PushReceiver posts a notification. Signing out
 * writes a pushtoken entry for the device, with action signon, to the content server's store.
 */
package com.baidu.zuowen.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.baidu.zuowen.SignIn;
import com.baidu.zuowen.common.CommonWebViewActivity;
import com.baidu.zuowen.common.utils.AppPreferenceHelper;
import com.baidu.zuowen.push.uricenter.URICenterManager;
import com.baidu.zuowen.server.ZuowenServer;
import com.baidu.zuowen.ui.circle.bbs.BBSDetailActivity;
import com.baidu.zuowen.ui.detail.FanWenActivity;
import com.baidu.zuowen.ui.detail.SolutionDetailActivity;
import com.baidu.zuowen.ui.detail.SubjectDetailActivity;
import com.baidu.zuowen.ui.fullmark.DiaryListActivity;
import com.baidu.zuowen.ui.fullmark.FullMarkEssayActivity;
import com.baidu.zuowen.ui.material.MaterialDetailActivity;
import com.baidu.zuowen.ui.search.SearchActivity;
import com.baidu.zuowen.ui.user.Me;
import com.baidu.zuowen.ui.user.MyMoneyActivity;
import com.baidu.zuowen.utils.MTJUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** The rules a push rests on: the target of each "t", the push switch, binding and unbinding the device. */
@RunWith(RobolectricTestRunner.class)
public class PushRulesTest {
    /**
     * Kept from Me.servers() so the sign-out test can clear and read the server's stored push
     * tokens.
     */
    private static ZuowenServer zuowen;

    @BeforeClass
    public static void servers() {
        zuowen = Me.servers();
    }

    @Test
    public void eachTargetTypeOpensItsScreenAndOthersOpenNothing() {
        String page = System.getProperty("zuowen.server") + "/util/agreement";
        // Each row holds the message, the expected activity (null for none), an extra key and its
        // expected value as text. Type 8 carries d as a JSON string inside the message. The null
        // rows cover type 0, type 5, type 7 without an id, a message without d, and plain text.
        Object[][] targets = {
                {"{\"t\":1,\"d\":{\"url\":\"" + page + "\",\"title\":\"用户协议\"}}", CommonWebViewActivity.class, "url", page},
                {"{\"t\":2,\"d\":{\"id\":5,\"rid\":6}}", BBSDetailActivity.class, "bbsid", "5"},
                {"{\"t\":7,\"d\":{\"id\":\"c7\"}}", FanWenActivity.class, "CompositionId", "c7"},
                {"{\"t\":8,\"d\":\"{\\\"k\\\":\\\"春天\\\"}\"}", SearchActivity.class, "keyword", "春天"},
                {"{\"t\":9,\"d\":{\"id\":\"s9\"}}", SubjectDetailActivity.class, "subjectId", "s9"},
                {"{\"t\":10,\"d\":{}}", FullMarkEssayActivity.class, null, null},
                {"{\"t\":11,\"d\":{\"id\":\"o11\",\"floor\":3}}", SolutionDetailActivity.class, "solutionId", "o11"},
                {"{\"t\":12,\"d\":{}}", MyMoneyActivity.class, null, null},
                {"{\"t\":13,\"d\":{\"id\":\"m13\"}}", MaterialDetailActivity.class, "id", "m13"},
                {"{\"t\":14,\"d\":{}}", DiaryListActivity.class, null, null},
                {"{\"t\":0,\"d\":{}}", null, null, null},
                {"{\"t\":5,\"d\":{}}", null, null, null},
                {"{\"t\":7,\"d\":{}}", null, null, null},
                {"{\"t\":10}", null, null, null},
                {"不是JSON", null, null, null},
        };
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Object[] target : targets) {
            URICenterManager.instance().jumpToDestination((String) target[0]);
            // Idling ensures a jump posted to the main thread has happened before the started
            // intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so each row sees only what its
            // own message started.
            Intent started = app.getNextStartedActivity();
            if (target[1] == null) {
                assertNull((String) target[0], started);
            } else {
                assertEquals(((Class<?>) target[1]).getName(), started.getComponent().getClassName());
                if (target[2] != null) {
                    // String.valueOf lets a numeric extra, such as bbsid 5, compare with the
                    // expected text.
                    assertEquals(target[3], String.valueOf(started.getExtras().get((String) target[2])));
                }
            }
        }
    }

    @Test
    public void withThePushSwitchOffAMessageIsNotShown() {
        Application app = RuntimeEnvironment.getApplication();
        PushManager.getInstance().load(app);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppPreferenceHelper.getInstance(app).putBoolean("push_switch", false);
        new PushReceiver().onMessage(app, "{\"t\":\"关了开关的消息\",\"u\":\"{\\\"t\\\":12,\\\"d\\\":{}}\"}");
        // No notification is posted while push_switch is false, and flipping it back below takes
        // effect without reloading, so the switch is read per message.
        assertEquals(0, shadowOf(manager).size());

        AppPreferenceHelper.getInstance(app).putBoolean("push_switch", true);
        new PushReceiver().onMessage(app, "{\"t\":\"开着开关的消息\",\"u\":\"{\\\"t\\\":12,\\\"d\\\":{}}\"}");
        // Index 0 is the second message's notification, since the first posted none; the outer t
        // becomes the content text.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("开着开关的消息", shadowOf(shown).getContentText());
    }

    @Test
    public void signingOutUnbindsTheDeviceFromTheAccount() throws Exception {
        String did = MTJUtil.getCuid();
        SignIn.as("解绑小周");
        // Removing the device's entry first means the entry found afterwards can only have come
        // from the sign-out.
        zuowen.store.remove("pushtoken", did + "-");
        SignIn.out(); // as the sign-out in the settings
        // The binding completes asynchronously, so the store is polled until the entry reappears.
        Me.until(() -> zuowen.store.get("pushtoken", did + "-") != null);
        assertEquals("signon", zuowen.store.get("pushtoken", did + "-").get("action").getAsString());
    }
}
