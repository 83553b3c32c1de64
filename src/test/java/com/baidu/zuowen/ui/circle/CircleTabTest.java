/*
 * Tests the circle tab of MainActivity against the test server's store, shared through the
 * per-test Me instance. Before each test, openTheCircleTab seeds base data naming the default
 * circle and the circle row. It removes that circle's threads, then adds 21 numbered threads.
 * start() builds MainActivity, switches to the tab and waits for the first page of rows. rows(),
 * title() and sticky() read the list through its header-wrapping adapter. The tests cover paging
 * with a sticky thread, following and unfollowing, the sign-in prompt for signed-out users, and
 * posting a thread with a picture that then heads the list.
 */
package com.baidu.zuowen.ui.circle;

import static com.baidu.zuowen.ui.user.Me.toast;
import static com.baidu.zuowen.ui.user.Me.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.baidu.kspush.server.PushServiceHost;
import com.baidu.zuowen.R;
import com.baidu.zuowen.SignIn;
import com.baidu.zuowen.common.sapi.v6.activity.LoginActivity;
import com.baidu.zuowen.ui.circle.bbs.SendBBSActivity;
import com.baidu.zuowen.ui.circle.bbs.data.circledetail.List;
import com.baidu.zuowen.ui.main.MainActivity;
import com.baidu.zuowen.ui.user.Me;
import com.baidu.zuowen.widget.PullRefreshListView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Tab 2 of the main screen: the default circle's threads, following it, writing a thread. */
@RunWith(RobolectricTestRunner.class)
public class CircleTabTest {
    /**
     * One Me per test instance; its done() is called after every test.
     */
    private final Me me = new Me();
    private String gid;
    private ActivityController<MainActivity> main;
    private PullRefreshListView list;

    @BeforeClass
    public static void servers() {
        Me.servers(); // before the app reads the server settings
    }

    @Before
    public void openTheCircleTab() throws Exception {
        // the base data names the default circle; loaded as the welcome screen loads it
        gid = CircleDetailFragment.DEFAULT_CIRCLE_ID;
        // Single-quoted keys and values are used throughout for the JSON text passed to Me.
        me.baseData("{'group_id':'" + gid + "'}");
        me.add("circle", "{'id':'" + gid + "','group_name':'作文交流圈'}");
        // Deletes any threads the store already holds for this circle, so the list holds only the
        // 21 added below (plus the sticky one where a test adds it).
        for (JsonObject t : me.server.store.where("thread", "group_id", gid)) {
            me.server.store.remove("thread", t.get("id").getAsString());
        }
        for (int i = 1; i <= 21; i++) {
            // last_response_ts falls as i rises: thread 1 gets 1499999999 and thread 21 gets
            // 1499999979, which is why 帖子1 is the first row and 帖子21 the last.
            me.add("thread", "{'group_id':'" + gid + "','user_id':7,'title':'帖子" + i + "','last_response_ts':" + (1500000000 - i) + "}");
        }
    }

    @After
    public void done() {
        me.done();
    }

    private void start() throws Exception {
        new PushServiceHost(RuntimeEnvironment.getApplication()); // the push service MainActivity binds
        // setup() creates, starts and resumes the activity; the push host above must exist first.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tab_bottom_circle).performClick();
        list = (PullRefreshListView) main.get().findViewById(R.id.listview_bbs);
        // Waits for the first page: 20 of the 21 threads.
        until(() -> rows() != null && rows().getCount() >= 20);
    }

    private ListAdapter rows() {
        // When the list has header views, the ListView wraps its adapter in a
        // HeaderViewListAdapter; unwrapping it keeps row counts and positions free of headers.
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private String title(int row) {
        // Rows are circledetail.List items, the model the list's adapter holds.
        return ((List) rows().getItem(row)).getTitle();
    }

    /** The title of the sticky thread the list's header shows ("" for none). */
    private String sticky() {
        // The cast holds only while headers are present, which the sticky thread guarantees in the
        // test that calls this.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getRefreshableView().getAdapter();
        for (int i = 0; i < adapter.getHeadersCount(); i++) {
            // Inflates each header and takes the first that contains the sticky title view; other
            // headers lack it and are skipped.
            TextView title = (TextView) adapter.getView(i, null, list).findViewById(R.id.textview_stickbbs_value);
            if (title != null) {
                return title.getText().toString();
            }
        }
        return "";
    }

    @Test
    public void theTabPagesOnAndFollowsAndUnfollowsTheCircle() throws Exception {
        String uid = SignIn.as("圈友甲");
        // The sticky thread has no last_response_ts and shows in the header, not among the rows:
        // 22 threads give 20 rows, then 21 after paging.
        me.add("thread", "{'group_id':'" + gid + "','user_id':7,'title':'圈规','sticky':true}");
        start();
        assertEquals(20, rows().getCount());
        assertEquals("帖子1", title(0));
        assertEquals("圈规", sticky());
        // Calls the pull-up handler directly to fetch the second page, which holds only 帖子21.
        list.onPullUpToRefresh(list);
        until(() -> rows().getCount() == 21);
        assertEquals("帖子21", title(20));
        assertEquals("圈规", sticky()); // still on top after paging
        assertNull(me.server.store.get("user", "7")); // reading made no user row (none on the leaderboard)

        Button follow = (Button) main.get().findViewById(R.id.btn_bbslist_attention);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        // Advances the looper 300 ms so delayed work from the click can run before the store is
        // polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Membership rows are keyed "uid-gid".
        until(() -> me.server.store.get("member", uid + "-" + gid) != null);
        until(() -> "已关注".equals(((Button) main.get().findViewById(R.id.btn_bbslist_attention)).getText().toString()));
        assertEquals("关注成功", toast());

        main.get().findViewById(R.id.btn_bbslist_attention).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Unfollowing waits on a confirm dialog, so the membership row goes only after
        // dialog_confirm is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        until(() -> me.server.store.get("member", uid + "-" + gid) == null);
        until(() -> "关注".equals(((Button) main.get().findViewById(R.id.btn_bbslist_attention)).getText().toString()));
    }

    @Test
    public void followingAndWritingAskForASignIn() throws Exception {
        start();
        // No SignIn here, so the follow click opens LoginActivity instead of sending anything.
        main.get().findViewById(R.id.btn_bbslist_attention).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(LoginActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        // Writing a thread also goes to LoginActivity while signed out.
        main.get().findViewById(R.id.textView_bbslist_writebbs).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewThreadNeedsATitleAndShowsInTheCircle() throws Exception {
        SignIn.as("圈友乙");
        start();
        main.get().findViewById(R.id.textView_bbslist_writebbs).performClick();
        Intent write = shadowOf(main.get()).getNextStartedActivity();
        // The write intent carries the current circle's id.
        assertEquals(gid, write.getStringExtra("circle_id"));
        // Pausing here lets the later resume() make the tab refresh its list.
        main.pause();
        SendBBSActivity send = Robolectric.buildActivity(SendBBSActivity.class, write).setup().get();
        ((EditText) send.findViewById(R.id.edittext_sendbbs_content)).setText("今天去公园放风筝。");
        send.findViewById(R.id.textview_titlebar_more).performClick();
        // An empty title is refused with this toast before anything is sent.
        assertEquals("标题不能为空", toast());

        ((EditText) send.findViewById(R.id.edittext_sendbbs_title)).setText("周末");
        // A real 8×8 PNG on disk, so the picker result points at a decodable image.
        File picture = File.createTempFile("kite", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        send.findViewById(R.id.textview_sendbbs_addpic).performClick();
        // The add-picture click starts a picker for a result; its intent is answered below with
        // the file's URI.
        Intent pick = shadowOf(send).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(send).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        send.findViewById(R.id.textview_titlebar_more).performClick();
        // The activity finishes once the post succeeds.
        until(send::isFinishing);
        assertEquals("发帖成功", toast());
        JsonObject posted = me.server.store.where("thread", "title", "周末").get(0);
        // Exactly one image is stored with the new thread.
        assertEquals(1, posted.getAsJsonArray("images").size());

        main.resume();
        // After resuming, the newly posted thread becomes row 0.
        until(() -> "周末".equals(title(0)));
    }
}
