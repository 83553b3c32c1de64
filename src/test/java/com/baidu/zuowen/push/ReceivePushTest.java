/*
 * Runs a push from the server through to the screen it opens. It signs in and puts the launcher in
 * front. It starts the main screen with a push service host and waits until both servers hold the
 * device's registration. Then it pushes a message whose "t" is the notification text and whose "u"
 * is a nested URI naming an essay. It finds the notification, sends its tap intent, checks the two
 * activities started and finally checks that advancing the clock a day removes the notification.
 */
package com.baidu.zuowen.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.baidu.kspush.common.AppUtil;
import com.baidu.kspush.server.PushServer;
import com.baidu.kspush.server.PushServiceHost;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.zuowen.SignIn;
import com.baidu.zuowen.server.ZuowenServer;
import com.baidu.zuowen.ui.detail.FanWenActivity;
import com.baidu.zuowen.ui.main.MainActivity;
import com.baidu.zuowen.ui.user.Me;
import com.baidu.zuowen.utils.MTJUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Job 42: a push from the push server becomes a notification whose tap opens the target screen. */
@RunWith(RobolectricTestRunner.class)
public class ReceivePushTest {
    private static ZuowenServer zuowen;
    private static PushServer push;

    @BeforeClass
    public static void servers() throws Exception {
        zuowen = ZuowenServer.shared();
        push = PushServer.shared(); // before the app starts: kspush reads its address then
    }

    @Test
    public void aPushedEssayIsNotifiedAndItsTapOpensTheEssay() throws Exception {
        // This must be set before the message schedules its alarm, or the one-day advance at the
        // end would fire nothing.
        ShadowAlarmManager.setAutoSchedule(true); // alarms fire as the clock passes them
        Application app = RuntimeEnvironment.getApplication();
        PushManager.getInstance().load(app); // a new process keeps no messages in memory
        String uid = SignIn.as("推送小李");
        String bduss = SapiAccountManager.getInstance().getSession("bduss");
        // The running-task list the app reads holds only the launcher task.
        ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
        home.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(home)); // the home screen is in front
        // The host is created before MainActivity is built, so the service the activity binds to
        // already exists.
        PushServiceHost host = new PushServiceHost(app);
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        host.deliverStarts();
        // Pushing is safe only when both hold: the push server maps this device's cuid and "nznd"
        // to the session's bduss, and the app's server stores a token under "<cuid>-<uid>".
        Me.until(() -> bduss.equals(push.registration(AppUtil.getCuid(), "nznd"))
                && zuowen.store.get("pushtoken", MTJUtil.getCuid() + "-" + uid) != null);

        // "u" is a JSON string escaped twice; unescaped it is {"t":7,"d":{"id":"c42"}}, and the
        // c42 reappears below as the CompositionId extra.
        push.push("nznd", "{\"t\":\"新范文：春天来了\",\"u\":\"{\\\"t\\\":7,\\\"d\\\":{\\\"id\\\":\\\"c42\\\"}}\"}");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A one-element array lets the lambda store the match, because lambdas can capture only
        // effectively final locals.
        Notification[] shown = new Notification[1];
        Me.until(() -> {
            for (Notification n : shadowOf(manager).getAllNotifications()) {
                if ("新范文：春天来了".equals(shadowOf(n).getContentText())) {
                    shown[0] = n;
                }
            }
            return shown[0] != null;
        });

        ShadowApplication shadowApp = shadowOf(app);
        // Emptying the queue here means only intents started by the tap are counted below.
        while (shadowApp.getNextStartedActivity() != null) {
            // what MainActivity started itself
        }
        shown[0].contentIntent.send();
        List<Intent> started = new ArrayList<Intent>();
        // The loop drains every intent started so far, because the tap starts two activities and
        // they may not arrive in one pass.
        Me.until(() -> {
            for (Intent i = shadowApp.getNextStartedActivity(); i != null; i = shadowApp.getNextStartedActivity()) {
                started.add(i);
            }
            return started.size() >= 2;
        });
        // most recent first: the app's main screen in a new task, then the essay on top of it
        assertEquals(FanWenActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals("c42", started.get(0).getStringExtra("CompositionId"));
        assertEquals(MainActivity.class.getName(), started.get(1).getComponent().getClassName());

        // a day later the alarm set for the message takes its notification away
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        // contains compares with the same Notification object found earlier, so the check passes
        // only once that notification is gone.
        Me.until(() -> !shadowOf(manager).getAllNotifications().contains(shown[0]));
    }
}
