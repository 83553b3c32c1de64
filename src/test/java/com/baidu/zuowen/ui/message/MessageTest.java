/*
 * Drives the system-message screen in Robolectric against the shared test server. Signed in, a
 * notice is seeded with me.add, shown as a row, tapped to open its target and long-pressed to
 * delete it through the confirm dialog. Signed out, the empty view's sign-in prompt is checked
 * instead. Me.servers() runs in @BeforeClass so the app finds the server when it starts, and
 * done() after each test removes the seeded items and signs out, so tests never see each other's
 * data.
 */
package com.baidu.zuowen.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.zuowen.R;
import com.baidu.zuowen.SignIn;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshListView;
import com.baidu.zuowen.ui.guide.LoginActivity;
import com.baidu.zuowen.ui.material.MaterialDetailActivity;
import com.baidu.zuowen.ui.user.Me;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** System messages: list, open the target, delete; signed out, the list asks to sign in. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    /**
     * A fresh Me for each test instance: its constructor deletes the cached profile file, and it
     * records every me.add so done() can remove them.
     */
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
    public void myMessagesListOpenTheirTargetAndDelete() throws Exception {
        // Signing in first makes the notice's uid match the user whose messages the screen loads.
        String uid = SignIn.as("收信人");
        // The uri field holds the target as JSON, and the asserts below expect it to open
        // MaterialDetailActivity with id m-hot; has_read false is what the visible new-flag icon
        // is checked against.
        String notice = me.add("notice", "{uid:" + uid + ",ts:100,nickname:'作文小助手',content:'你的素材上了热门',"
                + "has_read:false,uri:'{\"t\":13,\"d\":{\"id\":\"m-hot\"}}'}");
        final FragmentActivity screen = Robolectric.buildActivity(MessageActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listview_message)).getRefreshableView();
        // The list fills from a server reply, so this keeps idling the main looper (10 s at most)
        // until exactly the one notice is in the adapter.
        Me.until(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("你的素材上了热门", ((TextView) row.findViewById(R.id.textview_message_center_text)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgview_message_center_newFlag).getVisibility());

        // The start of the detail screen is posted, so the looper is idled before the next started
        // activity is read, and it is read from the application rather than the screen.
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MaterialDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("m-hot", open.getStringExtra("id"));

        // A long press on row 0 shows the delete confirmation as a DialogFragment tagged dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        Me.until(() -> screen.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog()
                .findViewById(R.id.dialog_confirm).performClick();
        // The adapter drops the row at once; the waits below then check that the store lost the
        // notice and that the success toast appeared.
        assertEquals(0, list.getAdapter().getCount());
        Me.until(() -> me.server.store.get("notice", notice) == null);
        Me.until(() -> "删除成功".equals(Me.toast()));
    }

    @Test
    public void signedOutTheMessagesAskToSignIn() throws Exception {
        // With no SignIn.as, the screen shows its empty view with a sign-in prompt instead of a
        // list.
        Activity screen = Robolectric.buildActivity(MessageActivity.class).setup().get();
        View empty = screen.findViewById(R.id.empty_v);
        assertEquals("点击登录你的账号", ((TextView) empty.findViewById(R.id.textview_empty_view)).getText().toString());
        empty.performClick();
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The default false makes this fail unless the login intent really carries success_to_main
        // set to true.
        assertTrue(login.getBooleanExtra("success_to_main", false));
    }
}
