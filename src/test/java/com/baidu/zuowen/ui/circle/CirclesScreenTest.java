/*
 * Tests a user's page, the user's circle list and the circle browser against the test server's
 * store. shown() finds a visible TextView by its exact text, and followOf() climbs from that view
 * to its row's has_join button. next() builds whichever activity the last click started, and
 * visit() opens a user's page by id. The tests join and quit circles from the signed-in user's own
 * list and from the category browser. They check that a follow whose circle was removed still
 * reports its error after the browser is destroyed. They also check that another user's page lists
 * that user's threads and shows their circles with no follow button.
 */
package com.baidu.zuowen.ui.circle;

import static com.baidu.zuowen.ui.user.Me.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.zuowen.R;
import com.baidu.zuowen.SignIn;
import com.baidu.zuowen.ui.circle.bbs.BBSDetailActivity;
import com.baidu.zuowen.ui.circle.circlelist.CircleListActivity;
import com.baidu.zuowen.ui.user.Me;
import com.baidu.zuowen.ui.user.group.UserGroupActivity;
import com.baidu.zuowen.ui.user.visitor.VisitUserDetailActivity;
import com.baidu.zuowen.widget.PullRefreshListView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

/** A user's page, their circles, and finding, joining and quitting circles. */
@RunWith(RobolectricTestRunner.class)
public class CirclesScreenTest {
    /**
     * One Me per test instance; done() runs after each test.
     */
    private final Me me = new Me();

    @BeforeClass
    public static void servers() {
        Me.servers(); // before the app reads the server settings
    }

    @After
    public void done() {
        me.done();
    }

    /** The shown view whose text is name, or null. */
    private static View shown(Activity activity, String name) {
        // findViewsWithText matches substrings, ignoring case, so the loop below keeps only shown
        // views whose full text equals name.
        ArrayList<View> found = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // The cast assumes every match is a TextView; isShown() skips views in hidden rows or
            // tabs.
            if (view.isShown() && name.equals(((TextView) view).getText().toString())) {
                return view;
            }
        }
        // null means no shown view has exactly that text, which callers use to wait for a row to
        // appear or vanish.
        return null;
    }

    /** The follow button of the circle's row. */
    private static View followOf(Activity activity, String circle) {
        // Goes two parents up from the circle's name view to its row, then down to has_join; this
        // throws if the name is not shown.
        return ((View) shown(activity, circle).getParent().getParent()).findViewById(R.id.has_join);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Consumes the next started intent and fails unless it targets type before building the
        // activity from it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Activity visit(String uid) {
        return Robolectric.buildActivity(VisitUserDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                VisitUserDetailActivity.class).putExtra("user_id", uid)).setup().get();
    }

    @Test
    public void fromMyCirclesIJoinAnotherAndQuitOne() throws Exception {
        String uid = SignIn.as("圈主");
        // Both circles sit in tab 77 under the same category, so one category click lists them
        // together.
        String poems = me.add("circle", "{'group_name':'诗歌圈','tab':77,'category_name':'文学'}");
        String novels = me.add("circle", "{'group_name':'小说圈','tab':77,'category_name':'文学'}");
        // Only the poems circle has a membership row, so it alone appears under 我的圈子 at first.
        me.add("member", "{'id':'" + uid + "-" + poems + "','uid':" + uid + ",'group_id':'" + poems + "'}");
        Activity page = visit(uid);
        // The first image view turning visible marks that the page has loaded.
        until(() -> page.findViewById(R.id.imgview_otherUserInfo_first).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.relativelayout_otherUserInfo_groupfav).performClick();
        Activity mine = next(page, UserGroupActivity.class);
        assertEquals("我的圈子", ((TextView) mine.findViewById(R.id.textview_titlebar_title)).getText().toString());
        TextView add = (TextView) mine.findViewById(R.id.textview_titlebar_more); // 添加 drawn at its own proportions
        // Drawing through a canvas gives the drawable its bounds, which the ratio check reads.
        add.draw(new Canvas(Bitmap.createBitmap(add.getWidth(), add.getHeight(), Bitmap.Config.ARGB_8888)));
        // The title-bar word may be a background or a left compound drawable; whichever is set is
        // checked.
        Drawable word = add.getBackground() != null ? add.getBackground() : add.getCompoundDrawables()[0];
        // Cross-multiplied to avoid division: intrinsic 60×30 drawn at 40×20 gives 60·20 = 30·40 =
        // 1200, so the shape keeps its proportions.
        assertEquals(word.getIntrinsicWidth() * word.getBounds().height(), word.getIntrinsicHeight() * word.getBounds().width());
        until(() -> shown(mine, "诗歌圈") != null);

        mine.findViewById(R.id.textview_titlebar_more).performClick();
        // Advances the looper 700 ms so the delayed start of the circle list can happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        Activity circles = next(mine, CircleListActivity.class);
        until(() -> shown(circles, "文学") != null);
        // Picking the category loads the circles of that tab.
        shown(circles, "文学").performClick();
        until(() -> shown(circles, "小说圈") != null);
        assertEquals("关注", ((TextView) followOf(circles, "小说圈")).getText().toString());
        followOf(circles, "小说圈").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // A follow writes a "uid-circleId" membership row.
        until(() -> me.server.store.get("member", uid + "-" + novels) != null);
        me.server.store.remove("member", uid + "-" + novels);

        // mine is still alive behind the browser, so its row for the poems circle can be clicked
        // directly.
        followOf(mine, "诗歌圈").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Quitting needs the confirm dialog before the membership row is deleted.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        until(() -> me.server.store.get("member", uid + "-" + poems) == null);
        until(() -> "已取消关注".equals(Me.toast()));
        until(() -> shown(mine, "诗歌圈") == null);
        // With the poems circle gone the list is empty, yet the error layout stays hidden.
        assertEquals(View.GONE, mine.findViewById(R.id.relativelayout_mygroup_error).getVisibility());
    }

    @Test
    public void aFollowThatFailsAfterTheCirclesAreClosedShowsItsError() throws Exception {
        SignIn.as("过客");
        String gone = me.add("circle", "{'group_name':'散文圈','tab':78,'category_name':'散文'}");
        ActivityController<CircleListActivity> list = Robolectric.buildActivity(CircleListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CircleListActivity.class)).setup();
        Activity circles = list.get();
        until(() -> shown(circles, "散文") != null);
        shown(circles, "散文").performClick();
        until(() -> shown(circles, "散文圈") != null);
        // Removing the circle after its row is shown makes the follow request fail on the server.
        me.server.store.remove("circle", gone);
        followOf(circles, "散文圈").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Destroying the activity before the reply arrives checks that the error toast still
        // shows.
        list.pause().stop().destroy(); // the user leaves before the answer
        until(() -> "圈子不存在".equals(Me.toast()));
    }

    @Test
    public void anotherUsersPageShowsTheirThreadsAndCircles() throws Exception {
        // The store assigns the circle id, which is then used to build the membership key
        // "4242-id".
        String circle = me.add("circle", "{'group_name':'童谣圈'}");
        me.add("user", "{'id':'4242','nickname':'小作者','grade_label':'三年级'}");
        me.add("member", "{'id':'4242-" + circle + "','uid':4242,'group_id':'" + circle + "'}");
        String thread = me.add("thread", "{'group_id':'" + circle + "','user_id':4242,'title':'春天来了','create_ts':1500000000}");
        Activity page = visit("4242");
        until(() -> shown(page, "春天来了") != null);
        assertEquals("小作者", ((TextView) page.findViewById(R.id.textview_titlebar_title)).getText().toString());
        // The grade label is shown with three leading spaces.
        assertEquals("   三年级", ((TextView) page.findViewById(R.id.textview_otherUserInfo_location_grade)).getText().toString());
        // One thread by this user, so the thread count reads "1".
        assertEquals("1", ((TextView) page.findViewById(R.id.textview_otherUserInfo_bbsNum)).getText().toString());
        ListView list = ((PullRefreshListView) page.findViewById(R.id.listview_otherUserInfo)).getRefreshableView();
        // Position 1, not 0, is the one thread, so something sits ahead of it in the list.
        list.performItemClick(null, 1, 1);
        Intent read = shadowOf(page).getNextStartedActivity();
        assertEquals(BBSDetailActivity.class.getName(), read.getComponent().getClassName());
        // The thread's id is passed as "bbsid".
        assertEquals(thread, read.getStringExtra("bbsid"));

        page.findViewById(R.id.relativelayout_otherUserInfo_groupfav).performClick();
        Activity theirs = next(page, UserGroupActivity.class);
        assertEquals("ta的圈子", ((TextView) theirs.findViewById(R.id.textview_titlebar_title)).getText().toString());
        until(() -> shown(theirs, "童谣圈") != null);
        // On another user's circles the follow button is gone.
        assertEquals(View.GONE, followOf(theirs, "童谣圈").getVisibility());
    }
}
