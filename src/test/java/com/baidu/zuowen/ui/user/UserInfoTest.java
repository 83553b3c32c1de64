/*
 * Tests the me tab of the main screen and the profile screens it leads to, against the shared test
 * server. It covers the profile fields and gold from the server's user record, the signed-out view
 * with the device's gold, and editing nickname, region and grade. It also covers the leaderboard,
 * sharing to QQ, the feedback FAQ, and the gold record page with its rules link. meTab() registers
 * the push service host that MainActivity binds to, builds the main screen and switches to the
 * user tab. Results between screens are handed back with receiveResult, because Robolectric does
 * not return them on its own.
 */
package com.baidu.zuowen.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.cloudsdk.social.core.MediaType;
import com.baidu.cloudsdk.social.share.SocialShare;
import com.baidu.kspush.server.PushServiceHost;
import com.baidu.ufosdk.UfoSDK;
import com.baidu.ufosdk.ui.FeedbackFaqActivity;
import com.baidu.zuowen.R;
import com.baidu.zuowen.SignIn;
import com.baidu.zuowen.common.CommonWebViewActivity;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.basedata.CommonBaseDataManager;
import com.baidu.zuowen.common.basedata.data.Data;
import com.baidu.zuowen.common.utils.AppPreferenceHelper;
import com.baidu.zuowen.ui.guide.LoginActivity;
import com.baidu.zuowen.ui.main.MainActivity;
import com.baidu.zuowen.share.ShareActivity;
import com.baidu.zuowen.ui.settings.SettingsActivity;
import com.baidu.zuowen.utils.MTJUtil;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The "me" tab (tab 3 of the main screen) and the profile it leads to. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {
    private final Me me = new Me();

    @BeforeClass
    public static void servers() {
        Me.servers();
    }

    @After
    public void done() {
        me.done();
    }

    /**
     * Reads the text of a TextView found under root, which may be any ancestor of it.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void myProfileAndGoldOnTheMeTabAndMyGradeSavedOnTheServer() throws Exception {
        String uid = SignIn.as("小红帽");
        // The store's user record is a live JsonObject: properties added here are what the app is
        // served, and what the app saves shows up in it, as the grade_label assert relies on.
        JsonObject user = me.server.store.user(Long.parseLong(uid));
        user.addProperty("gold", 12);
        user.addProperty("grade_id", 8);
        user.addProperty("location_label", "北京");
        // Grade 9 is in the stage data, so the locally picked grade can be named; the server
        // record starts with grade 8.
        me.add("stage", "{grade:[{id:9,name:'初三'}]}");
        AppPreferenceHelper prefs = AppPreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
        prefs.putString("USER_GRADE", "9"); // picked on the grade screen
        prefs.putString("USER_GRADE_NAME", "初三");

        Activity main = meTab();
        // The profile views live under the tab's root view, reached from a view known to be on the
        // tab.
        final View tab = main.findViewById(R.id.layout_userinfo_myMoney).getRootView();
        Me.until(() -> "小红帽".equals(text(tab, R.id.textview_userinfo_nickname)));
        assertEquals("12个金币", text(main.findViewById(R.id.layout_userinfo_myMoney), R.id.textview_userinfo_value));
        assertEquals("北京", text(tab, R.id.textview_userinfo_location));
        // The grade shown is the local pick, 初三 (9), not the server's 8, and the next assert shows
        // that the app saved its label to the server.
        Me.until(() -> "初三".equals(text(tab, R.id.textview_userinfo_grade)));
        assertEquals("初三", user.get("grade_label").getAsString());

        // Tapping the avatar opens the detail profile.
        main.findViewById(R.id.imageview_userinfo_head).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UserDetailInfoActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signedOutTheMeTabShowsTheDevicesGoldAndSendsMyEntriesToTheLogin() throws Exception {
        // The device record is keyed by the MTJ cuid, so when signed out the gold shown is this
        // device's.
        me.add("device", "{id:'" + MTJUtil.getCuid() + "',gold:5}");
        Activity main = meTab();
        final View money = main.findViewById(R.id.layout_userinfo_myMoney);
        Me.until(() -> "5个金币".equals(text(money, R.id.textview_userinfo_value)));
        assertEquals("请登录", text(money.getRootView(), R.id.textview_userinfo_nickname));

        // Collections need an account and lead to login, while settings opens without one.
        main.findViewById(R.id.layout_userinfo_mycollect).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.imgview_userinfo_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editNicknameRegionAndGradeOnMyProfile() throws Exception {
        String uid = SignIn.as("改名前");
        JsonObject user = me.server.store.user(Long.parseLong(uid));
        me.add("location", "{prov_name:'浙江',location_id:33,city_list:[{city_name:'杭州',location_id:3301}]}");
        me.add("stage", "{id:3,name:'初中',grade:[{id:7,name:'初一'}]}");
        me.baseData("{group_id:'2507'}"); // the rest of what the app loads at its start
        // Base data holds the location and stage lists whose positions the pickers use below.
        Data base = CommonBaseDataManager.instance().getCommonData().getData();

        Activity detail = Robolectric.buildActivity(UserDetailInfoActivity.class).setup().get();
        final View name = detail.findViewById(R.id.layout_userdetail_name);
        Me.until(() -> "改名前".equals(text(name, R.id.textview_userinfo_value)));
        // The row must be fully visible with a height before it is tapped.
        assertTrue(Me.onScreen(name));
        name.performClick();
        // The name editor is started for a result, and its intent carries the current name.
        ShadowActivity.IntentForResult edit = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals("改名前", edit.intent.getStringExtra("username"));
        final Activity editor = Robolectric.buildActivity(EditUserNameActivity.class, edit.intent).setup().get();
        EditText field = (EditText) editor.findViewById(R.id.edittext_editname);
        // A blank nickname is refused with a toast and the editor stays open.
        field.setText(" ");
        editor.findViewById(R.id.textview_titlebar_more).performClick();
        assertEquals("昵称不能为空", Me.toast());
        field.setText("改名后");
        editor.findViewById(R.id.textview_titlebar_more).performClick();
        // Saving goes to the server, so the user record is checked only once the editor finishes.
        Me.until(editor::isFinishing);
        assertEquals("改名后", user.get("nickname").getAsString());
        // Hands the editor's result back to the profile by hand, after which it shows the new
        // name.
        shadowOf(detail).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals("改名后", text(name, R.id.textview_userinfo_value));

        assertTrue(Me.onScreen(detail.findViewById(R.id.layout_userdetail_location)));
        detail.findViewById(R.id.layout_userdetail_location).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        Activity provinces = Robolectric.buildActivity(SelectLocationActivity.class, pick.intent).setup().get();
        int province = 0;
        // The index of 浙江 in the base data is also its row position in the province list.
        while (!"浙江".equals(base.getLocation().get(province).getProvName())) {
            province++;
        }
        ListView list = (ListView) provinces.findViewById(R.id.listview_selectlocation);
        list.performItemClick(null, province, province);
        // Picking a province starts the city picker for a result; its first row is 杭州, the only
        // city seeded.
        ShadowActivity.IntentForResult city = shadowOf(provinces).getNextStartedActivityForResult();
        final Activity cities = Robolectric.buildActivity(SelectChildLocationActivity.class, city.intent).setup().get();
        ListView cityRows = (ListView) cities.findViewById(R.id.listview_selectlocation);
        assertTrue(Me.onScreen(cityRows.getChildAt(0)));
        // Tapping the city saves city_id and location_label on the server before the picker
        // finishes.
        cityRows.performItemClick(cityRows.getChildAt(0), 0, 0);
        Me.until(cities::isFinishing);
        assertEquals("3301", user.get("city_id").getAsString());
        assertEquals("杭州", user.get("location_label").getAsString());
        // Results go back innermost first: cities to provinces, then provinces to the profile.
        shadowOf(provinces).receiveResult(city.intent, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(provinces).getResultIntent());
        assertEquals("杭州", text(detail.findViewById(R.id.layout_userdetail_location), R.id.textview_userinfo_value));

        assertTrue(Me.onScreen(detail.findViewById(R.id.layout_userdetail_stage)));
        detail.findViewById(R.id.layout_userdetail_stage).performClick();
        ShadowActivity.IntentForResult grade = shadowOf(detail).getNextStartedActivityForResult();
        Activity grades = Robolectric.buildActivity(SelectStageActivity.class, grade.intent).setup().get();
        int stage = 0;
        // The index of 初中 in the base data is its group position in the stage list.
        while (!"初中".equals(base.getStage().get(stage).getName())) {
            stage++;
        }
        ExpandableListView stages = (ExpandableListView) grades.findViewById(R.id.expandablelistview_selectstage);
        stages.expandGroup(stage);
        // With the group expanded and those before it collapsed, flat position stage + 1 is the
        // group's first child, 初一 with id 7.
        stages.performItemClick(null, stage + 1, 0);
        // The pick is stored on the device as USER_GRADE 7 before the result goes back.
        assertEquals("7", AppPreferenceHelper.getInstance(grades).getString("USER_GRADE", ""));
        shadowOf(detail).receiveResult(grade.intent, Activity.RESULT_OK, shadowOf(grades).getResultIntent());
        assertEquals("初一", text(detail.findViewById(R.id.layout_userdetail_stage), R.id.textview_userinfo_value));
    }

    private static Activity meTab() {
        new PushServiceHost(RuntimeEnvironment.getApplication()); // the push service MainActivity binds
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_bottom_user).performClick();
        return main;
    }

    @Test
    public void theLeaderboard() throws Exception {
        Activity main = meTab();
        // The leaderboard's start is posted, so the looper is idled and the intent is read from
        // the application.
        main.findViewById(R.id.layout_userinfo_rank).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("学霸排行榜", page.getStringExtra("title"));
        // Only the URL's prefix is fixed, since a query string follows.
        assertTrue(page.getStringExtra("url").startsWith(ServerUrlConstant.LOAD_RANK_URL + "?"));
    }

    @Test
    public void shareTheAppToQQ() throws Exception {
        String uid = SignIn.as("分享者");
        Activity main = meTab();
        main.findViewById(R.id.layout_settings_share).performClick();
        Activity sheet = Robolectric.buildActivity(ShareActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Shares are counted before the tap so the new one is found by its index.
        final int before = SocialShare.getShared().size();
        sheet.findViewById(R.id.qqfriend_back).performClick();
        Me.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the icon's turn, then the share
            return SocialShare.getShared().size() > before;
        });
        JSONObject shared = SocialShare.getShared().get(before);
        assertEquals(MediaType.QQFRIEND.toString(), shared.getString("mediaType"));
        assertEquals(sheet.getString(R.string.share_title), shared.getString("title"));
        assertEquals(sheet.getString(R.string.share_content), shared.getString("content"));
        // The share carries image data, the app icon, besides the link.
        assertTrue(shared.getBoolean("hasImageData"));
        String link = shared.getString("linkUrl");
        // The link is the H5 base plus /util/share with the sharing user's id.
        assertEquals(ServerUrlConstant.SERVER_BASE_URL_H5() + "/util/share?id=" + uid, link);
        // Once the share is handed off, the sheet finishes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void feedbackOpensTheFeedbackScreenWithTheServiceFaq() throws Exception {
        // The seeded FAQ entry must appear in the page the feedback screen loads.
        me.add("faq", "{question:'怎样找回密码？',answer:'在登录页点“忘记密码”。'}");
        Activity main = meTab();
        main.findViewById(R.id.layout_userinfo_feedback).performClick();
        Intent faq = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FeedbackFaqActivity.class.getName(), faq.getComponent().getClassName());
        // Opening feedback sets the feedback SDK's text colour to white.
        assertEquals(Color.WHITE, UfoSDK.textColor);
        Activity screen = Robolectric.buildActivity(FeedbackFaqActivity.class, faq).setup().get();
        // The FAQ WebView is reached by position: the content root's second child holds it as its
        // first child.
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        WebView page = (WebView) ((ViewGroup) root.getChildAt(1)).getChildAt(0);
        // The FAQ is loaded as data with a base URL, so the wait is on that rather than on a URL
        // load.
        Me.until(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        String shown = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(shown, shown.contains("怎样找回密码？") && shown.contains("在登录页点“忘记密码”。"));
    }

    @Test
    public void myGoldRecordAndItsRules() throws Exception {
        String uid = SignIn.as("金币多");
        // The record page's header reports this gold count.
        me.server.store.user(Long.parseLong(uid)).addProperty("gold", 30);
        me.add("gold_record", "{uid:" + uid + ",amount:20,reason:'新设备赠送，登录后转入',ts:100}");
        me.add("gold_record", "{uid:" + uid + ",amount:-5,reason:'查看写作思路',ts:200}");
        me.add("page", "{id:'/coin/rule',title:'金币规则',text:'每天签到得1个金币。'}");
        Activity money = Robolectric.buildActivity(MyMoneyActivity.class).setup().get();
        // The first child of the money layout is the WebView that shows the record page.
        WebView page = (WebView) ((ViewGroup) money.findViewById(R.id.linearlayout_mymoney)).getChildAt(0);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url.startsWith(ServerUrlConstant.LOAD_MYMONEY_URL + "?"));
        String record = Me.fetch(url);
        assertTrue(record.contains("金币多 现有 30 个金币"));
        // The newer entry (ts 200) comes after the page start and before the older +20 entry (ts
        // 100), so the record lists newest first.
        int newest = record.indexOf("查看写作思路 -5");
        assertTrue(record, newest > 0 && newest < record.indexOf("新设备赠送，登录后转入 +20"));

        // the rules link: its bridge call (event 25) as the page's prompt() sends it
        Matcher link = Pattern.compile("data-call=\"([^\"]*)\"[^>]*>金币规则<").matcher(record);
        // find() must match before group(1) is read; the record is the failure message.
        assertTrue(record, link.find());
        // Earlier starts are cleared so the wait below sees only the one the prompt causes.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The data-call attribute is HTML-escaped in the page, so Html.fromHtml unescapes it
        // before it is passed as the prompt's message; the result callback does nothing.
        shadowOf(page).getWebChromeClient().onJsPrompt(page, url, Html.fromHtml(link.group(1)).toString(), "",
                new JsPromptResult(r -> { }));
        // A one-slot array lets the lambda keep the intent it found.
        Intent[] next = new Intent[1];
        Me.until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(CommonWebViewActivity.class.getName(), next[0].getComponent().getClassName());
        // The bridge opens the rules URL as is, without the query string the settings path adds.
        assertEquals(ServerUrlConstant.USER_INTEGRAL_RULES_URL, next[0].getStringExtra("url"));
        assertTrue(Me.fetch(next[0].getStringExtra("url")).contains("每天签到得1个金币。"));
    }

    @Test
    public void aNicknameIsNotSavedSignedOut() throws Exception {
        // With no SignIn, saving must be refused; the editor is started directly with an empty
        // username.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditUserNameActivity.class).putExtra("username", "");
        Activity editor = Robolectric.buildActivity(EditUserNameActivity.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.edittext_editname)).setText("无名氏");
        editor.findViewById(R.id.textview_titlebar_more).performClick();
        Me.until(() -> "请先登录".equals(Me.toast()));
        // The editor stays open, so nothing was saved.
        assertFalse(editor.isFinishing());
    }
}
