/*
 * Checks the my-posts screen's two tabs, my threads and my replies, against the shared test
 * server. One thread of mine, one of another user and my reply to that one are seeded. Then each
 * tab's row is read, opened in the thread screen and deleted through the confirm dialog. The
 * arrays rows, texts and opened are indexed by the tab counter i, in the order the fragment
 * manager lists the tabs.
 */
package com.baidu.zuowen.ui.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.zuowen.R;
import com.baidu.zuowen.SignIn;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshListView;
import com.baidu.zuowen.ui.circle.bbs.BBSDetailActivity;
import com.baidu.zuowen.ui.user.bbs.MyBBsActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** My posts and my replies: open, delete. */
@RunWith(RobolectricTestRunner.class)
public class MyPostsTest {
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
    public void myPostsAndRepliesOpenAndDelete() throws Exception {
        String uid = SignIn.as("发帖人");
        String mine = me.add("thread", "{user_id:" + uid + ",title:'春天来了',content:'写春天',create_ts:100}");
        String other = me.add("thread", "{user_id:1,title:'秋天的雨',content:'写秋天',create_ts:50}");
        // The reply points at the other user's thread, so opening it leads there rather than to my
        // own thread.
        String reply = me.add("reply", "{user_id:" + uid + ",discussion_id:'" + other + "',content:'写得真好',create_ts:200}");
        // Per tab: the store table and id for the delete check, and the row's expected text; a
        // reply row is shown with the 回复： prefix.
        String[][] rows = {{"thread", mine, "春天来了"}, {"reply", reply, "回复：写得真好"}};
        int[] texts = {R.id.textview_listitem_bbs_send_title, R.id.textview_listitem_bbs_reply_bbsContent};
        String[] opened = {mine, other};

        final FragmentActivity screen = Robolectric.buildActivity(MyBBsActivity.class).setup().get();
        int i = 0;
        // The loop iterates over a copy because each confirm dialog is a fragment added to this
        // same manager during the loop.
        for (Fragment tab : new ArrayList<Fragment>(screen.getSupportFragmentManager().getFragments())) {
            final ListView list = ((PullToRefreshListView) tab.getView().findViewById(R.id.listview_bbs)).getRefreshableView();
            Me.until(() -> list.getAdapter().getCount() == 2); // the header and my row
            // Row 1, since row 0 is the header.
            TextView text = (TextView) list.getAdapter().getView(1, null, list).findViewById(texts[i]);
            assertEquals(rows[i][2], text.getText().toString());
            // Position 1 skips the header at 0.
            list.performItemClick(null, 1, 0);
            Intent open = shadowOf(screen).getNextStartedActivity();
            assertEquals(BBSDetailActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(opened[i], open.getStringExtra("bbsid"));

            list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
            Me.until(() -> screen.getSupportFragmentManager().findFragmentByTag("dialog") != null);
            ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog()
                    .findViewById(R.id.dialog_confirm).performClick();
            // Only the header is left after the delete.
            assertEquals(1, list.getAdapter().getCount());
            final String[] row = rows[i];
            Me.until(() -> me.server.store.get(row[0], row[1]) == null);
            // Waiting for the dialog to go keeps the next tab from finding this one under the same
            // tag.
            Me.until(() -> screen.getSupportFragmentManager().findFragmentByTag("dialog") == null);
            i++;
        }
        // Both tabs must have been visited.
        assertEquals(2, i);
    }
}
