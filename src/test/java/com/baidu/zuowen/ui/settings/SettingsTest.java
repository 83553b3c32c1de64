/*
 * Exercises the settings screen and the screens it starts, against the shared test server: push
 * off and on, about and the user agreement, the gold rules page, and the update check. The update
 * runs from "already latest", through a found release, to a download by the update service whose
 * finished file is offered to the installer through a notification. Pages and releases are seeded
 * with me.add and removed by done(). Web pages are checked by fetching the URL from the started
 * intent with Me.fetch.
 */
package com.baidu.zuowen.ui.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.baidu.zuowen.R;
import com.baidu.zuowen.SignIn;
import com.baidu.zuowen.common.CommonWebViewActivity;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.utils.AppPreferenceHelper;
import com.baidu.zuowen.ui.notifycation.VersionUpdateDownloadSerice;
import com.baidu.zuowen.ui.user.Me;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

/** Settings: push off and on, about and the user agreement, gold rules; the update check and download (log out: AccountTest). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Me me = new Me();

    @BeforeClass
    public static void servers() {
        Me.servers();
    }

    @After
    public void done() {
        me.done();
    }

    @Test
    public void pushOffAndOnAboutAndTheAgreementGoldRules() throws Exception {
        // Signs in first, so the push and page steps run as this user.
        SignIn.as("设置者");
        final FragmentActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AppPreferenceHelper prefs = AppPreferenceHelper.getInstance(settings);
        // Turning push off goes through a confirm dialog, and push_switch becomes false only after
        // the confirm.
        settings.findViewById(R.id.layout_settings_push).findViewById(R.id.imgview_userinfo_more).performClick();
        Me.until(() -> settings.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog()
                .findViewById(R.id.dialog_confirm).performClick();
        // The default true makes this fail unless false was actually written.
        assertFalse(prefs.getBoolean("push_switch", true));
        // Turning push back on needs no dialog: one tap sets it, and the default false makes the
        // assert fail if nothing was written.
        settings.findViewById(R.id.layout_settings_push).findViewById(R.id.imgview_userinfo_more).performClick();
        assertTrue(prefs.getBoolean("push_switch", false));

        // The agreement page must be in the store before its URL is fetched; its id is the page
        // path.
        me.add("page", "{id:'/util/agreement',title:'用户协议',text:'请文明使用。'}");
        // onScreen requires the row to be fully visible with a height, as a finger would need,
        // before it is tapped.
        assertTrue(Me.onScreen(settings.findViewById(R.id.layout_settings_aboutus)));
        settings.findViewById(R.id.layout_settings_aboutus).performClick();
        // The about screen is built from the intent that settings started, since Robolectric does
        // not start activities by itself.
        Activity about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.textview_aboutus_version)).getText().toString());
        about.findViewById(R.id.textview_aboutus_link).performClick();
        // The link's start is posted, so the looper is idled first, and the started activity is
        // read from the application, not from the about screen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent agreement = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("用户协议", agreement.getStringExtra("title"));
        // The fetched page is what the WebView would get, with the page title as an h1 heading.
        assertTrue(Me.fetch(agreement.getStringExtra("url")).contains("<h1>用户协议</h1>"));

        me.add("page", "{id:'/coin/rule',title:'金币规则',text:'邀请同学得3个金币。'}");
        assertTrue(Me.onScreen(settings.findViewById(R.id.layout_settings_integralRule)));
        settings.findViewById(R.id.layout_settings_integralRule).performClick();
        Intent rules = shadowOf(settings).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), rules.getComponent().getClassName());
        // The rules URL is the base constant plus a query string, so only its prefix is fixed.
        assertTrue(rules.getStringExtra("url").startsWith(ServerUrlConstant.USER_INTEGRAL_RULES_URL + "?"));
        assertTrue(Me.fetch(rules.getStringExtra("url")).contains("邀请同学得3个金币。"));
    }

    @Test
    public void noUpdateThenAnUpdateFoundDownloadedAndHandedToTheInstaller() throws Exception {
        // No release is seeded yet, so the check reports the installed version as the latest.
        final Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.layout_settings_update).performClick();
        Me.until(() -> "已是最新版本".equals(Me.toast()));

        // These bytes are written as the release's data; the last assert compares the downloaded
        // file to them byte for byte.
        byte[] apk = "PK-new-version".getBytes(StandardCharsets.UTF_8);
        // The APK travels Base64-encoded in data; force '0' leaves the dialog declinable, unlike
        // the forced release below.
        me.add("release", "{package:'com.baidu.zuowen',versioncode:2,versionname:'1.1',changelog:'修正了一些问题',force:'0',data:'"
                + Base64.getEncoder().encodeToString(apk) + "'}");
        settings.findViewById(R.id.layout_settings_update).performClick();
        // The update prompt is a plain Dialog, not a DialogFragment, so it is found through
        // ShadowDialog.
        Me.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("修正了一些问题", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.chunmiao_positive).performClick();
        // Confirming starts the download service; its intent is read back so the service can be
        // run by hand.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(VersionUpdateDownloadSerice.class.getName(), start.getComponent().getClassName());

        // Robolectric does not run started services, so the service is built with that intent and
        // given one start command (flags 0, start id 1).
        Robolectric.buildService(VersionUpdateDownloadSerice.class, start).create().startCommand(0, 1);
        final NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The download ends in the background, and the wait ends once a notification's content
        // intent views the file.
        Me.until(() -> installer(notifications) != null);
        Intent install = installer(notifications);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer intent's data is a file path, and that file must hold exactly the seeded
        // bytes.
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void aForcedUpdateCannotBeDeclined() throws Exception {
        // force '1' with empty data: the dialog is only inspected, never confirmed, so no download
        // runs.
        me.add("release", "{package:'com.baidu.zuowen',versioncode:3,versionname:'2.0',changelog:'必须升级',force:'1',data:''}");
        Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.layout_settings_update).performClick();
        Me.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // A forced update hides the decline button and makes the dialog uncancelable, so back and
        // outside taps cannot close it.
        assertEquals(View.GONE, dialog.findViewById(R.id.chunmiao_negative).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    /** What tapping the "downloaded" notification hands on: the installer's view of the file. */
    private static Intent installer(NotificationManager manager) {
        // Returns the first posted notification whose pending intent carries ACTION_VIEW;
        // notifications without a content intent or with another action are skipped, and null,
        // which until() keeps polling on, means none is posted yet.
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (n.contentIntent != null) {
                Intent intent = shadowOf(n.contentIntent).getSavedIntent();
                if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                    return intent;
                }
            }
        }
        return null;
    }
}
