/*
 * Exercises the thread detail screen against the test server. Before each test a circle is added,
 * with a thread by user 7 in it. Each test opens BBSDetailActivity with that thread's id as
 * "bbsid". The page's JavaScript bridge is driven by calling ZuowenPlugin's static methods
 * directly with null where the page would be, since the shadow WebView runs no script. Outcomes
 * are read from the last loaded URL, the fetched page text, rows in me.server.store and the latest
 * toast.
 */
package com.baidu.zuowen.ui.circle;

import static com.baidu.zuowen.ui.user.Me.toast;
import static com.baidu.zuowen.ui.user.Me.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;
import com.baidu.zuowen.R;
import com.baidu.zuowen.SignIn;
import com.baidu.zuowen.common.CommonWebViewActivity;
import com.baidu.zuowen.common.sapi.v6.activity.LoginActivity;
import com.baidu.zuowen.ui.circle.bbs.BBSDetailActivity;
import com.baidu.zuowen.ui.circle.bbs.BBSDetailFragment;
import com.baidu.zuowen.ui.circle.bbs.BitmapPreviewActivity;
import com.baidu.zuowen.ui.circle.bbs.ReportActivity;
import com.baidu.zuowen.server.ZuowenServer;
import com.baidu.zuowen.ui.plugin.ZuowenPlugin;
import com.baidu.zuowen.ui.user.Me;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.Base64;

/** The thread page: only the author's floors, a reply, collect, report, and the sign-in it asks for. */
@RunWith(RobolectricTestRunner.class)
public class ThreadScreenTest {
    /**
     * A new instance is made for each test, and done() is called on it after every test.
     */
    private final Me me = new Me();
    /**
     * Holds the thread added in aThread; most tests open it.
     */
    private String id;
    /**
     * The latest opened screen; open() replaces it, so page() and menu() act on whichever screen
     * was opened last.
     */
    private BBSDetailActivity thread;

    @BeforeClass
    public static void servers() {
        Me.servers(); // before the app reads the server settings
    }

    @Before
    public void aThread() {
        String circle = me.add("circle", "{'group_name':'作文交流圈'}");
        // The circle's id becomes the thread's group_id, which the last part of the reply test
        // reads back to build the circle link.
        id = me.add("thread", "{'group_id':'" + circle + "','user_id':7,'title':'我的老师','content':'老师很好'}");
    }

    @After
    public void done() {
        me.done();
    }

    /**
     * setup() takes the activity to resumed, and the wait below passes only once the loading view
     * is GONE.
     */
    private void open(String bbsid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BBSDetailActivity.class).putExtra("bbsid", bbsid);
        thread = Robolectric.buildActivity(BBSDetailActivity.class, intent).setup().get();
        ZuowenPlugin.dissmissLoading(null); // the page has loaded
        until(() -> thread.findViewById(R.id.loadingview_postdetail).getVisibility() == View.GONE);
    }

    private String page() {
        // The WebView is the layout's first child. Its last loaded URL is either the page address
        // or a javascript: call, whichever came last, as the reply assertions rely on.
        WebView web = (WebView) ((LinearLayout) thread.findViewById(R.id.linearlayout_bbsdetail)).getChildAt(0);
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * Opens the title bar's "more" popup, then taps the item inside the newest popup window; item
     * must be an id within that popup.
     */
    private void menu(int item) {
        thread.findViewById(R.id.layout_postdetail_titlebar).findViewById(R.id.imgview_titlebar_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    @Test
    public void theThreadsFragmentLoadsItsPage() throws Exception {
        // A plain FragmentActivity hosts the fragment to show that the fragment loads the page on
        // its own, without BBSDetailActivity.
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        BBSDetailFragment fragment = new BBSDetailFragment();
        Bundle args = new Bundle();
        args.putString("bbsid", id);
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // Runs the commit now, so the fragment's view exists before findViewById looks for the web
        // layout.
        host.getSupportFragmentManager().executePendingTransactions();
        WebView web = (WebView) ((LinearLayout) host.findViewById(R.id.linearlayout_bbsdetail)).getChildAt(0);
        until(() -> shadowOf(web).getLastLoadedUrl() != null && shadowOf(web).getLastLoadedUrl().contains(id));
    }

    @Test
    public void aThreadShowsOnlyItsAuthorAndTakesAReply() throws Exception {
        SignIn.as("读者");
        open(id);
        String all = page();
        // The page address is the server's /post/detail/<id> followed by a query string.
        assertTrue(all.startsWith(me.server.url() + "/post/detail/" + id + "?"));
        menu(R.id.textview_popwindow_onlyAuthor);
        assertTrue(page().contains("louzhu_only=1"));
        String script = Me.fetch(page()); // what it calls and what it sends once loaded
        // The served script posts replies to /naapi/reply with the thread as discussion_id and the
        // floor as parent_id.
        assertTrue(script.contains("commentPost:function(id,floor,content){send('/naapi/reply',{discussion_id:id,parent_id:floor,"));
        assertTrue(script.contains("onload=function(){call('dissmissLoading')}"));

        ZuowenPlugin.goToStartComment(null, "-1", "老师"); // the page's reply button on the first floor
        EditText box = (EditText) thread.findViewById(R.id.editext_postdetail_comment);
        // Floor "-1" addresses the thread's first floor, so the hint names the thread's author.
        assertEquals("回复:楼主", box.getHint().toString());
        box.setText("好");
        thread.findViewById(R.id.textview_postdetail_comment).performClick();
        // A one-character reply is refused with this toast before anything is sent.
        assertEquals("您输入的内容也太少了吧", toast());
        box.setText("写得真好");
        thread.findViewById(R.id.textview_postdetail_comment).performClick();
        // The reply leaves the app as a javascript: URL that calls deviceBridge.commentPost with
        // thread id, floor and text.
        assertEquals("javascript:deviceBridge.commentPost('" + id + "' , '-1' , '写得真好')", page());
        // The test posts the same fields itself, then hands the server's code and msg back through
        // setReplyResult, as the page would.
        JsonObject status = me.send(all, "/naapi/reply", "discussion_id", id, "parent_id", "-1", "content", "写得真好");
        ZuowenPlugin.setReplyResult(null, status.get("code").getAsInt(), status.get("msg").getAsString()); // its answer
        assertEquals("回复成功", toast());
        // A successful reply empties the input box.
        assertEquals("", box.getText().toString());
        JsonObject reply = me.server.store.where("reply", "discussion_id", id).get(0);
        assertEquals("写得真好", reply.get("content").getAsString());

        String floor = reply.get("id").getAsString(); // the reply button of that floor
        ZuowenPlugin.goToStartComment(null, floor, "读者");
        assertEquals("回复:读者", box.getHint().toString());
        box.setText("同意楼上");
        thread.findViewById(R.id.textview_postdetail_comment).performClick();
        assertEquals("javascript:deviceBridge.commentPost('" + id + "' , '" + floor + "' , '同意楼上')", page());
        me.send(all, "/naapi/reply", "discussion_id", id, "parent_id", floor, "content", "同意楼上");
        // Floor 1 is the thread, the first reply is floor 2, and this reply to it is floor 3.
        assertTrue(Me.fetch(all).contains("3楼 <a onclick=\"call('gotoUserInfo_S',[&quot;" + reply.get("user_id").getAsString()
                + "&quot;])\">读者</a>：回复 读者：同意楼上")); // a tap on the name opens the user's page

        String circle = me.server.store.get("thread", id).get("group_id").getAsString(); // a tap on its circle leads back there
        assertTrue(script.contains("<p onclick=\"call('gotoCircleDetail_S',[&quot;" + circle + "&quot;])\">作文交流圈</p>"));
        ZuowenPlugin.gotoCircleDetail(null, circle);
        // Going to the circle finishes the thread screen.
        assertTrue(thread.isFinishing());
    }

    @Test
    public void aThreadsPictureOpensFullScreenAndItsLinkInAWebPage() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8×8 PNG is stored Base64-encoded as an image row, and its id is appended to the
        // thread's images array.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String image = me.add("image", "{'data':'" + Base64.getEncoder().encodeToString(png.toByteArray()) + "'}");
        me.server.store.get("thread", id).add("images", ZuowenServer.GSON.toJsonTree(new String[] {image}));
        open(id);
        String picture = me.server.url() + "/naapi/image/" + image;
        // The page shows the picture from /naapi/image/<id> with a previewImage_S call bound to
        // its tap.
        assertTrue(Me.fetch(page()).contains("<img src=\"" + picture + "\" onclick=\"call('previewImage_S',[&quot;" + picture));
        ZuowenPlugin.previewImage(null, picture); // a tap on the page's picture
        Intent intent = shadowOf(thread).getNextStartedActivity();
        BitmapPreviewActivity preview = Robolectric.buildActivity(BitmapPreviewActivity.class, intent).setup().get();
        until(() -> ((ImageView) preview.findViewById(R.id.imgview_picpreview)).getDrawable() != null);
        // A tap on the preview's layout closes it.
        preview.findViewById(R.id.relativelayout_picpreview).performClick();
        assertTrue(preview.isFinishing());

        ZuowenPlugin.openBBSLink(null, "http://example.com/a"); // a tap on a link in the thread
        // The main looper is run first, so the link's started activity is queued before the
        // application's queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://example.com/a", intent.getStringExtra("url"));
    }

    @Test
    public void aThreadIsCollectedUncollectedAndReported() throws Exception {
        String uid = SignIn.as("收藏者");
        open(id);
        thread.findViewById(R.id.linearlayout_postdetail_collect).performClick();
        // The fav row's key is "<uid>-3-<thread id>", and the same key vanishes on uncollect
        // below.
        until(() -> me.server.store.get("fav", uid + "-3-" + id) != null);
        until(() -> "收藏成功".equals(toast()));
        open(id); // read again later: it shows collected, a tap uncollects
        thread.findViewById(R.id.linearlayout_postdetail_collect).performClick();
        until(() -> me.server.store.get("fav", uid + "-3-" + id) == null);

        menu(R.id.textview_popwindow_report);
        Intent intent = shadowOf(thread).getNextStartedActivity();
        assertEquals(id, intent.getStringExtra("bbsid"));
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        report.findViewById(R.id.gongji_report).performClick();
        report.findViewById(R.id.btn_report_submit).performClick();
        until(report::isFinishing);
        assertEquals("举报成功", toast());
        // The option tapped above is stored as reason "3".
        assertEquals("3", me.server.store.where("report", "entity_id", id).get(0).get("reason").getAsString());
    }

    @Test
    public void aSignInFromTheThreadReloadsItAndAGoneThreadSaysSo() throws Exception {
        open(id);
        // Signed out, the bduss parameter is empty, whether it sits in the middle or at the end of
        // the query.
        assertTrue(page().contains("bduss=&") || page().endsWith("bduss="));
        thread.findViewById(R.id.linearlayout_postdetail_collect).performClick();
        Intent intent = shadowOf(thread).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((SapiWebView) login.findViewById(R.id.sapi_webview)).submit("新来的");
        assertTrue(page().contains("bduss=" + SapiAccountManager.getInstance().getSession("bduss")));

        // No thread has this id, so the screen toasts and hides its bottom bar.
        open("999999");
        until(() -> "帖子不存在或已被删除".equals(toast()));
        assertEquals(View.GONE, thread.findViewById(R.id.linearlayout_postdetail_bottombar).getVisibility());
    }
}
