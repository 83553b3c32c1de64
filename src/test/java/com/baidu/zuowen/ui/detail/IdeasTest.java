/*
 * Tests the prompt, idea and solution screens against the test server's store held by a per-test
 * Me. Each test seeds the store with me.add, signs in with SignIn.as where needed, and builds the
 * screen with Robolectric. Pages load in web views; the tests read the loaded URL, fetch its text
 * with Me.fetch, and check the calls the page would make. They then fire those calls directly
 * through ZuowenPlugin. Results of started activities are fed back with receiveResult, and the
 * store is checked for the rows each action should add or remove. The helpers at the end find the
 * web view, the idea lists and their rows, the like icon, and the next activity started for a
 * result.
 */
package com.baidu.zuowen.ui.detail;

import static com.baidu.zuowen.ui.user.Me.toast;
import static com.baidu.zuowen.ui.user.Me.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.zuowen.R;
import com.baidu.zuowen.SignIn;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshListView;
import com.baidu.zuowen.ui.detail.data.idea.List;
import com.baidu.zuowen.server.ZuowenServer;
import com.baidu.zuowen.ui.guide.LoginActivity;
import com.baidu.zuowen.ui.plugin.ZuowenPlugin;
import com.baidu.zuowen.ui.search.SearchModelEssayActivity;
import com.baidu.zuowen.ui.user.Me;
import com.baidu.zuowen.ui.user.MyIdeaActivity;
import com.baidu.zuowen.widget.MyAlertDialogFragment;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Writing prompts and ideas: each job from its screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IdeasTest {
    /**
     * A fresh Me per test; its done() runs after each test.
     */
    private final Me me = new Me();

    @BeforeClass
    public static void servers() {
        // Runs once per class, before any screen is built.
        Me.servers();
    }

    @After
    public void done() {
        me.done();
    }

    @Test
    public void studyAPromptAndCollectIt() throws Exception {
        // 10 characters repeated 40 times gives a 400-character title.
        String title = "那一次，我真的长大了".repeat(40); // too long for the bar (tests measure a pixel a character)
        // The store returns the new row's id, which screens and keys below are built from.
        String subject = me.add("subject", "{title:'" + title + "'}");
        String uid = SignIn.as("学生甲");
        // subjectDetail passes an empty keyWordId with the subject id.
        SubjectDetailActivity screen = subjectDetail(subject);
        WebView page = page(screen, R.id.linearlayout_subjectdetail_result);
        String url = shadowOf(page).getLastLoadedUrl();
        // The prompt page is loaded from the detail URL plus "/" and the subject id, followed by a
        // query string.
        assertTrue(url, url.startsWith(ServerUrlConstant.LOAD_SUBJECT_DETAIL_URL + "/" + subject + "?"));

        // what the page sends once loaded, fired as it would
        assertTrue(Me.fetch(url).contains("call('getSubjectDetailName_S',[\"" + title + "\"]);call('getSubjectDetailCollectState_B',[false])"));
        // Called directly as the page's bridge would, so the title bar and collect button are set
        // without a running browser.
        ZuowenPlugin.getSubjectDetailName(page, title);
        ZuowenPlugin.getSubjectDetailCollectState(page, false);
        assertEquals(title, text(screen, R.id.textview_titlebar_title));
        final TextView collect = (TextView) screen.findViewById(R.id.textview_titlebar_more);
        TextView shown = (TextView) screen.findViewById(R.id.textview_titlebar_title); // one line, cut with …, left of 收藏
        // Idling lets layout happen, so getLayout() and window positions below are valid.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TextUtils.TruncateAt.END, shown.getEllipsize());
        assertEquals(1, shown.getLayout().getLineCount());
        int[] at = new int[2], collectAt = new int[2];
        shown.getLocationInWindow(at);
        collect.getLocationInWindow(collectAt);
        // The title's right edge must not pass the collect button's left edge.
        assertTrue(at[0] + shown.getWidth() <= collectAt[0]);
        collect.performClick();
        until(() -> "已收藏".equals(collect.getText().toString()));
        // Prompt favourites are keyed "uid-7-subjectId".
        assertNotNull(me.server.store.get("fav", uid + "-7-" + subject));
        // After collecting, the page as fetched again reports true for the collect state.
        assertTrue(Me.fetch(url).contains("call('getSubjectDetailCollectState_B',[true])"));
        collect.performClick();
        until(() -> "收藏".equals(collect.getText().toString()));
        // A second click removes the favourite row again.
        assertNull(me.server.store.get("fav", uid + "-7-" + subject));
        assertEquals(1, shadowOf(screen).getResultCode()); // my collected prompts drop the row
    }

    @Test
    public void aPromptLeadsToItsEssays() throws Exception {
        String subject = me.add("subject", "{title:'以“坚持”为话题',word:'坚持'}");
        String essay = me.add("composition", "{title:'坚持的力量',content:'水滴石穿。'}");
        SubjectDetailActivity screen = subjectDetail(subject);
        WebView page = page(screen, R.id.linearlayout_subjectdetail_result);
        String url = shadowOf(page).getLastLoadedUrl();
        // Essays are found by the prompt's word, so the essay needs no link to the subject.
        String shown = Me.fetch(url); // the essays found for the prompt's word, and their more link
        // Inside onclick attributes the quotes come out HTML-escaped as &quot;.
        assertTrue(shown.contains("call('goToFanwenDetail_S_S',[&quot;" + essay + "&quot;,&quot;&quot;])\">坚持的力量"));
        assertTrue(shown.contains("more('moreEssay_S',[&quot;/composition/list&quot;,&quot;坚持&quot;])\">更多范文"));
        ZuowenPlugin.goToFanwenDetail(page, essay, "");
        // Opening an essay passes its id as "CompositionId".
        assertEquals(essay, shadowOf(screen).getNextStartedActivity().getStringExtra("CompositionId"));
        // Rebuilds the more link as the page does: the search URL with the loaded page's query
        // plus word=坚持.
        String more = ServerUrlConstant.SEARCH_KEYWORD_COMPOSITION_URL + "?" + Uri.parse(url).buildUpon()
                .appendQueryParameter("word", "坚持").build().getEncodedQuery(); // what more() sends
        ZuowenPlugin.moreEssay(page, more);
        Intent list = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchModelEssayActivity.class.getName(), list.getComponent().getClassName());
        // The search screen gets the built URL, and fetching it lists the essay.
        assertTrue(Me.fetch(list.getStringExtra("url")).contains("坚持的力量"));
    }

    @Test
    public void unlockASolutionWithGoldOrWriteOneWithoutIt() throws Exception {
        String subject = me.add("subject", "{title:'我的老师'}");
        String whole = "用对话表现老师的性格，再写一件小事，最后写自己的感受。";
        // The first solution's full text is what unlocking must reveal; before that the page may
        // show only a part.
        String first = me.add("solution", "{subject_id:'" + subject + "',user_id:1,content:'" + whole + "',create_ts:100}");
        String second = me.add("solution", "{subject_id:'" + subject + "',user_id:1,content:'写老师批改作业的夜晚。',create_ts:200}");
        // The store returns the user's live JsonObject, so setting gold here changes what the
        // server charges against and what the checks below read.
        final JsonObject user = me.server.store.user(Long.parseLong(SignIn.as("学生乙")));
        user.addProperty("gold", 7);
        SubjectDetailActivity screen = subjectDetail(subject);
        final WebView page = page(screen, R.id.linearlayout_subjectdetail_result);
        String url = shadowOf(page).getLastLoadedUrl();
        String shown = Me.fetch(url); // locked: a part, and a tap that asks the app to unlock it
        assertTrue(shown.contains("<li id=\"s" + first + "\" onclick=\"call('goToExpandIdea_S',[&quot;" + first + "&quot;])\">"));
        // While locked, the full text is absent from the page.
        assertFalse(shown.contains(whole));
        assertTrue(shown.contains("expand_solution:function(id){")); // what the app calls once unlocked

        ZuowenPlugin.goToExpandIdea(page, first);
        // The unlock tap opens an AlertActivity for a result; the test waits for that intent.
        ShadowActivity.IntentForResult confirm = nextForResult(screen);
        AlertActivity alert = Robolectric.buildActivity(AlertActivity.class, confirm.intent).setup().get();
        // The cost is 5 and the user holds 7.
        assertEquals("查看这条思路需要5金币", text(alert, R.id.textview_alert_content_tip1));
        assertEquals("你现在有7金币", text(alert, R.id.textview_alert_content_tip2));
        alert.findViewById(R.id.btn_alert_exchange).performClick();
        // Hands the alert's result code back to the prompt screen, as the system would on return.
        shadowOf(screen).receiveResult(confirm.intent, shadowOf(alert).getResultCode(), null);
        // On success the screen calls the page's expand_solution with the solution id by loading a
        // javascript: URL.
        until(() -> ("javascript:deviceBridge.expand_solution('" + first + "')").equals(shadowOf(page).getLastLoadedUrl()));
        // 7 - 5 leaves 2.
        assertEquals(2, user.get("gold").getAsInt());
        assertTrue(Me.fetch(url).contains("<li id=\"s" + first + "\" onclick=\"call('goToSolutionDetail_S',[&quot;" + first
                + "&quot;])\">：" + whole + "</li>")); // the idea as it then shows, a tap opens its page
        ZuowenPlugin.goToSolutionDetail(page, first);
        assertEquals(first, shadowOf(screen).getNextStartedActivityForResult().intent.getStringExtra("solutionId"));
        // The charge also shows in the gold record as an amount of -5.
        assertTrue(me.server.store.where("gold_record", "uid", user.get("id").getAsString()).stream()
                .anyMatch(kept -> kept.get("amount").getAsInt() == -5)); // in the gold record

        ZuowenPlugin.goToExpandIdea(page, second);
        confirm = nextForResult(screen);
        // Feeds RESULT_EXCHANGE straight back without showing the alert; with 2 gold against a
        // cost of 5 the screen starts the no-coin alert instead.
        shadowOf(screen).receiveResult(confirm.intent, AlertActivity.RESULT_EXCHANGE, null);
        ShadowActivity.IntentForResult noCoin = nextForResult(screen);
        assertEquals(AlertActivity.TYPE_TIP_NOCOIN, noCoin.intent.getIntExtra("tipType", -1));
        // No gold is taken when the user cannot pay.
        assertEquals(2, user.get("gold").getAsInt());
        alert = Robolectric.buildActivity(AlertActivity.class, noCoin.intent).setup().get();
        alert.findViewById(R.id.btn_nocoin_sendIdea).performClick();
        // Choosing to send an idea from the no-coin alert opens the writing screen for this
        // prompt, flagged isNoCoin.
        shadowOf(screen).receiveResult(noCoin.intent, shadowOf(alert).getResultCode(), null);
        Intent write = shadowOf(screen).getNextStartedActivity();
        assertEquals(WriteIdeaActivity.class.getName(), write.getComponent().getClassName());
        assertEquals(subject, write.getStringExtra("subject_id"));
        assertTrue(write.getBooleanExtra("isNoCoin", false));

        // the confirm's link to the gold rules
        me.add("page", "{id:'/coin/rule',title:'金币规则',text:'好的思路被收藏得金币。'}");
        // Reuses the second confirm intent to show the alert again, only to follow its link to the
        // rules.
        AlertActivity howTo = Robolectric.buildActivity(AlertActivity.class, confirm.intent).setup().get();
        howTo.findViewById(R.id.textview_alert_toguid).performClick();
        String rules = shadowOf(howTo).getNextStartedActivity().getStringExtra("url");
        assertTrue(rules.startsWith(ServerUrlConstant.USER_INTEGRAL_RULES_URL + "?"));
        assertTrue(Me.fetch(rules).contains("好的思路被收藏得金币。"));
    }

    @Test
    public void browseHotAndNewIdeasAndLikeOne() throws Exception {
        String subject = me.add("subject", "{title:'我的老师'}");
        me.add("user", "{id:'901',nickname:'王同学'}");
        // Both ideas are free (cost 0), so they are listed without unlocking.
        String liked = me.add("solution", "{subject_id:'" + subject + "',user_id:901,content:'写老师的一个细节。',create_ts:100,cost:0}");
        String newest = me.add("solution", "{subject_id:'" + subject + "',user_id:901,content:'用对话表现老师。',create_ts:200,cost:0}");
        // Another user's favourite on the older idea makes it first in the hot list, while the
        // newer idea (create_ts 200) leads the latest list.
        me.add("fav", "{id:'902-9-" + liked + "',uid:902,type:9,item_id:'" + liked + "'}");
        String uid = SignIn.as("学生丙");
        SubjectDetailActivity subjectScreen = subjectDetail(subject);
        WebView page = page(subjectScreen, R.id.linearlayout_subjectdetail_result);
        assertTrue(Me.fetch(shadowOf(page).getLastLoadedUrl()).contains("call('goToIdea',[])\">全部写作思路"));
        ZuowenPlugin.goToIdea(page);
        IdeaActivity screen = Robolectric.buildActivity(IdeaActivity.class,
                shadowOf(subjectScreen).getNextStartedActivity()).setup().get();
        final ListView hot = list(screen, IdeaHotFragment.class);
        final ListView latest = list(screen, IdeaNewFragment.class);
        // Each tab's list shows both ideas.
        until(() -> hot.getAdapter().getCount() == 2 && latest.getAdapter().getCount() == 2);
        assertEquals(liked, idea(hot, 0).getId());
        assertEquals(newest, idea(latest, 0).getId());
        View strip = screen.findViewById(R.id.topTabIndicator_idealist); // the list shown has its tab marked
        int[] tabs = {R.id.tab_1, R.id.tab_2};
        // For each tab in turn, clicking it must select the same pager page and mark only that
        // tab.
        for (int shown = 0; shown < 2; shown++) {
            strip.findViewById(tabs[shown]).performClick();
            assertEquals(shown, ((ViewPager) screen.findViewById(R.id.viewPager_mybbs)).getCurrentItem());
            for (int tab = 0; tab < 2; tab++) { // the other tab takes the strip's blue, the marked one stands out
                // Reads each tab's fill colour to compare it with the strip's background colour.
                int fill = ((GradientDrawable) strip.findViewById(tabs[tab]).getBackground()).getColor().getDefaultColor();
                // The fill equals the strip colour exactly when the tab is not the shown one.
                assertEquals(tab != shown, fill == ((ColorDrawable) strip.getBackground()).getColor());
            }
        }
        // Hot row 1 is the newer idea, with no favourites yet.
        View row = hot.getAdapter().getView(1, null, hot);
        assertEquals("王同学", ((TextView) row.findViewById(R.id.nickname)).getText().toString());
        // The icon before liking, kept for comparison.
        Bitmap notLiked = likeIcon(row);

        row.findViewById(R.id.goodcount).performClick();
        until(() -> idea(hot, 1).getIsFav());
        // Idea favourites are keyed "uid-9-solutionId".
        assertNotNull(me.server.store.get("fav", uid + "-9-" + newest));
        // The row's count goes from 0 to 1.
        assertEquals(1, idea(hot, 1).getFavCount());
        // A freshly built row shows a different icon once liked.
        assertFalse(notLiked.sameAs(likeIcon(hot.getAdapter().getView(1, null, hot)))); // liked shows apart
        // The latest list, which holds the same idea at row 0, also shows it liked.
        until(() -> idea(latest, 0).getIsFav());

        row.findViewById(R.id.ideacontent).performClick();
        Intent read = shadowOf(screen).getNextStartedActivity();
        assertEquals(SolutionDetailActivity.class.getName(), read.getComponent().getClassName());
        // Tapping the content opens the detail with the idea's id as "solutionId".
        assertEquals(newest, read.getStringExtra("solutionId"));
    }

    @Test
    public void readAnIdeaAndReplyToIt() throws Exception {
        String subject = me.add("subject", "{title:'我的老师'}");
        String solution = me.add("solution", "{subject_id:'" + subject + "',user_id:1,content:'先写外貌，再写一件小事，最后写感受。',cost:0}");
        SignIn.as("学生丁");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SolutionDetailActivity.class)
                .putExtra("solutionId", solution).putExtra("isFromSubject", false);
        SolutionDetailActivity screen = Robolectric.buildActivity(SolutionDetailActivity.class, intent).setup().get();
        // 分享 lies at the right, not over the back arrow
        assertTrue(screen.findViewById(R.id.textview_titlebar_more).getLeft() >= screen.findViewById(R.id.imgview_titlebar_back).getRight());
        WebView page = page(screen, R.id.linearlayout_solutiondetail);
        String url = shadowOf(page).getLastLoadedUrl();
        // The detail page is loaded from the detail URL plus "/" and the solution id, followed by
        // a query.
        assertTrue(url, url.startsWith(ServerUrlConstant.LOAD_SOLUTIONDETAIL_URL + "/" + solution + "?"));

        String script = Me.fetch(url); // the page: what it sends once loaded, what the app calls on it
        String detail = "{\"is_fav\":false,\"content\":\"先写外貌，再写一件小事，最后写感受。\"}";
        // GSON writes a one-element String array, so the detail JSON appears escaped inside a JSON
        // array argument.
        assertTrue(script.contains("call('setSolutionDetail_S'," + ZuowenServer.GSON.toJson(new String[] {detail}) + ")"));
        // Comments are sent by the page itself to this path, not by the app.
        assertTrue(script.contains("commentSolution:function(id,floor,content){send('/zuowenapi/commentsolution',"));
        ZuowenPlugin.setSolutionDetail(page, detail);
        // The heading's tap opens the prompt with an empty second argument.
        assertTrue(script.contains("<h1 onclick=\"call('goToSubjectDetail_S_S',[&quot;" + subject + "&quot;,&quot;&quot;])\">我的老师"));
        ZuowenPlugin.goToSubjectDetail(page, subject, "");
        assertEquals(subject, shadowOf(screen).getNextStartedActivity().getStringExtra("subjectId"));
        EditText comment = (EditText) screen.findViewById(R.id.editext_solutiondetail_comment);
        // A one-character comment is refused with a toast, and the page URL stays as loaded.
        comment.setText("好");
        screen.findViewById(R.id.textview_solutiondetail_comment).performClick();
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertEquals("您输入的内容也太少了吧", toast());
        comment.setText("学到了，谢谢");
        screen.findViewById(R.id.textview_solutiondetail_comment).performClick();
        // A valid comment is passed to the page's commentSolution with parent "-1" and the text,
        // space-padded commas included.
        assertEquals("javascript:deviceBridge.commentSolution('" + solution + "' , '-1' , '学到了，谢谢')",
                shadowOf(page).getLastLoadedUrl());
        // Me.send posts what the page would send, and the server's reply message is checked.
        assertEquals("回复成功", me.send(url, "/zuowenapi/commentsolution", "solution_id", solution, "parent_id", "-1",
                "content", "学到了，谢谢").get("msg").getAsString()); // sent by the page, which then loads again
        // The page, fetched again, shows the commenter's name and text.
        assertTrue(Me.fetch(url).contains("\">学生丁</a>：学到了，谢谢"));
    }

    @Test
    public void writeAndPublishAnIdea() throws Exception {
        final String subject = me.add("subject", "{title:'我的老师'}");
        SignIn.as("学生戊");
        SubjectDetailActivity subjectScreen = subjectDetail(subject);
        WebView page = page(subjectScreen, R.id.linearlayout_subjectdetail_result);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(Me.fetch(url).contains("call('goToPublishIdea',[])\">写思路"));
        ZuowenPlugin.goToPublishIdea(page);
        // The publish tap starts the writing screen for a result, so the subject screen can insert
        // the new idea on return.
        ShadowActivity.IntentForResult start = nextForResult(subjectScreen);
        WriteIdeaActivity screen = Robolectric.buildActivity(WriteIdeaActivity.class, start.intent).setup().get();
        EditText content = (EditText) screen.findViewById(R.id.edittext_write_idea_content);
        View publish = screen.findViewById(R.id.layout_write_idea_titlebar).findViewById(R.id.textview_titlebar_more);

        content.setText("写老师。");
        publish.performClick();
        // Too-short content is refused with this toast, and no solution row is saved.
        assertEquals(screen.getString(R.string.idea_mustmore_tewenty), toast());
        assertTrue(me.server.store.where("solution", "subject_id", subject).isEmpty());

        final String text = "先写老师的外貌，再写一件小事，最后写自己的感受和变化。";
        content.setText(text);
        publish.performClick();
        // A valid idea is saved and the screen finishes.
        until(screen::isFinishing);
        JsonObject saved = me.server.store.where("solution", "subject_id", subject).get(0);
        String id = saved.get("id").getAsString();
        assertEquals(text, saved.get("content").getAsString());
        assertEquals(WriteIdeaActivity.RESULT_REFRESH_AFTER_SEND_SOLUTION, shadowOf(screen).getResultCode());
        // Feeds the result code and intent back to the subject screen, which then calls the page's
        // insert_solution.
        shadowOf(subjectScreen).receiveResult(start.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:deviceBridge.insert_solution('"));
        // The result intent carries the new idea as JSON, with id, nickname and summary, for
        // insert_solution to show.
        String json = shadowOf(screen).getResultIntent().getStringExtra("data"); // what the page's function shows
        assertTrue(json.contains("\"id\":\"" + id + "\"") && json.contains("\"nickname\":\"学生戊\"")
                && json.contains("\"summary\":\"" + text + "\""));
        String shown = Me.fetch(url);
        me.server.store.remove("solution", id);
        // insert_solution builds the list item from that JSON, so the shown entry matches what a
        // fresh load lists.
        assertTrue(shown.contains("insert_solution:function(json){var s=JSON.parse(json),li=document.createElement('li');"
                + "li.id='s'+s.id;li.textContent=s.nickname+'：'+s.summary;li.onclick=function(){call('goToSolutionDetail_S',[s.id])};"));
        assertTrue(shown.contains("[&quot;" + id + "&quot;])\">学生戊：" + text + "</li>")); // as the page, loaded again, lists it
    }

    @Test
    public void reviewAndDeleteMyIdeas() throws Exception {
        String subject = me.add("subject", "{title:'我的老师'}");
        String uid = SignIn.as("学生己");
        // Two ideas by this user and one by another; only the first two belong in the list.
        me.add("solution", "{subject_id:'" + subject + "',user_id:" + uid + ",content:'写老师的一个细节。',create_ts:100}");
        String newest = me.add("solution", "{subject_id:'" + subject + "',user_id:" + uid + ",content:'用对话表现老师。',create_ts:200}");
        String others = me.add("solution", "{subject_id:'" + subject + "',user_id:1,content:'别人的思路。',create_ts:300}");
        MyIdeaActivity screen = Robolectric.buildActivity(MyIdeaActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyIdeaActivity.class)).setup().get();
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listview_myidea)).getRefreshableView();
        // Only the signed-in user's ideas are listed.
        until(() -> list.getAdapter().getCount() == 2);
        // Row 0 is the newer idea (create_ts 200).
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("我的老师", ((TextView) row.findViewById(R.id.textview_listitem_myidea_subject)).getText().toString());
        assertEquals("用对话表现老师。", ((TextView) row.findViewById(R.id.textview_listitem_myidea_content)).getText().toString());

        // A long press asks for confirmation in a dialog fragment tagged "dialog".
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        // Idling commits the dialog fragment so it can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        MyAlertDialogFragment dialog = (MyAlertDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog");
        dialog.getView().findViewById(R.id.dialog_confirm).performClick();
        // After confirming, the row leaves the list and the idea leaves the store, while the other
        // user's idea stays.
        until(() -> list.getAdapter().getCount() == 1);
        assertNull(me.server.store.get("solution", newest));
        assertNotNull(me.server.store.get("solution", others));
    }

    @Test
    public void openTheExamTipsPage() throws Exception {
        ChargeDetailActivity screen = Robolectric.buildActivity(ChargeDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChargeDetailActivity.class)).setup().get();
        // The title is fixed by the screen, not loaded.
        assertEquals("2015年中考作文绝密押题", text(screen, R.id.textview_titlebar_title));
        String url = shadowOf(page(screen, R.id.linearlayout_pushmsg_result)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(ServerUrlConstant.LOAD_CHARGEDETAIL_URL + "?"));
    }

    @Test
    public void signedOutOrRefusedTheScreensSaySo() throws Exception {
        String subject = me.add("subject", "{title:'我的老师'}");
        String locked = me.add("solution", "{subject_id:'" + subject + "',user_id:1,content:'写老师批改作业的夜晚。'}");
        SubjectDetailActivity subjectScreen = subjectDetail(subject);
        WebView page = page(subjectScreen, R.id.linearlayout_subjectdetail_result);
        // Sets the collect state so the title-bar button is in place before it is clicked while
        // signed out.
        ZuowenPlugin.getSubjectDetailCollectState(page, false);
        subjectScreen.findViewById(R.id.textview_titlebar_more).performClick();
        // Collecting while signed out opens the sign-in screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(subjectScreen).getNextStartedActivity().getComponent().getClassName());
        String shown = Me.fetch(shadowOf(page).getLastLoadedUrl()); // no user: the taps that need one ask the app first
        // With no user, the unlock and publish taps call signedIn first.
        assertTrue(shown.contains("signedIn('goToExpandIdea_S',[&quot;" + locked + "&quot;])") && shown.contains("signedIn('goToPublishIdea',[])"));
        // isUserLogin answers "0" while signed out and, once the looper runs, opens sign-in.
        assertEquals("0", ZuowenPlugin.isUserLogin(page));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(subjectScreen).getNextStartedActivity().getComponent().getClassName());

        SignIn.as("学生庚");
        me.server.store.remove("subject", subject); // gone while the user writes
        // The writing screen gets the removed subject's id, so the send fails on the server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WriteIdeaActivity.class).putExtra("subject_id", subject);
        WriteIdeaActivity screen = Robolectric.buildActivity(WriteIdeaActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.edittext_write_idea_content)).setText("先写老师的外貌，再写一件小事，最后写自己的感受。");
        screen.findViewById(R.id.layout_write_idea_titlebar).findViewById(R.id.textview_titlebar_more).performClick();
        // The server's error message is shown as a toast, and the screen stays open.
        until(() -> "内容不存在或已删除".equals(toast()));
        assertFalse(screen.isFinishing());
    }

    private SubjectDetailActivity subjectDetail(String subjectId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectDetailActivity.class)
                .putExtra("subjectId", subjectId).putExtra("keyWordId", "");
        return Robolectric.buildActivity(SubjectDetailActivity.class, intent).setup().get();
    }

    /** The screen's web view, which it puts into the given container. */
    private static WebView page(Activity screen, int containerId) {
        // Assumes the web view is the container's first child, as each screen used here adds it.
        return (WebView) ((ViewGroup) screen.findViewById(containerId)).getChildAt(0);
    }

    private static ListView list(IdeaActivity screen, Class<?> tab) {
        // Only fragments currently held by the manager are searched; no match means the tab was
        // never built.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                // Each tab's fragment holds its list under listview_collect, inside a
                // pull-to-refresh wrapper.
                return ((PullToRefreshListView) f.getView().findViewById(R.id.listview_collect)).getRefreshableView();
            }
        }
        throw new AssertionError(tab + " not shown");
    }

    private static List idea(ListView list, int position) {
        Adapter adapter = list.getAdapter();
        // The adapter's items are idea.List rows, so getItem is cast to that type.
        return (List) adapter.getItem(position);
    }

    /** The like icon beside the row's count, which shows its word 赞 (more than one colour). */
    private static Bitmap likeIcon(View row) {
        // The icon is the left compound drawable of the count view, which must be a
        // BitmapDrawable.
        Bitmap icon = ((BitmapDrawable) ((TextView) row.findViewById(R.id.goodcount)).getCompoundDrawables()[0]).getBitmap();
        int[] pixels = new int[icon.getWidth() * icon.getHeight()];
        icon.getPixels(pixels, 0, icon.getWidth(), 0, 0, icon.getWidth(), icon.getHeight());
        // More than one distinct pixel value rules out a blank, single-colour icon.
        assertTrue(java.util.Arrays.stream(pixels).distinct().count() > 1);
        return icon;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static ShadowActivity.IntentForResult nextForResult(final Activity screen) throws Exception {
        final ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // Waits until a start for result is recorded; the method consumes and returns it.
        until(() -> (next[0] = shadowOf(screen).getNextStartedActivityForResult()) != null);
        return next[0];
    }
}
