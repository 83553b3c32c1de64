/*
 * Tests the main screen: tab switching and the two-press back exit, the home list and its entries,
 * and the unread message count. open seeds base data naming the circle tab's default circle,
 * starts a push service host for MainActivity to bind to, and builds the activity; each test seeds
 * its own data before calling it, since the screen loads on creation. startedBy runs a click,
 * drains the main looper and returns the class name of the next activity started through the
 * application. Me seeds the store and is finished after every test.
 */
package com.baidu.zuowen.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.kspush.server.PushServiceHost;
import com.baidu.zuowen.R;
import com.baidu.zuowen.SignIn;
import com.baidu.zuowen.common.CommonConstants;
import com.baidu.zuowen.common.utils.AppPreferenceHelper;
import com.baidu.zuowen.ui.circle.CircleDetailFragment;
import com.baidu.zuowen.ui.detail.FanWenActivity;
import com.baidu.zuowen.ui.fullmark.DiaryListActivity;
import com.baidu.zuowen.ui.fullmark.FullMarkEssayActivity;
import com.baidu.zuowen.ui.main.data.getindexdata.List;
import com.baidu.zuowen.ui.material.MaterialTabFragment;
import com.baidu.zuowen.ui.message.MessageActivity;
import com.baidu.zuowen.ui.user.Me;
import com.baidu.zuowen.ui.user.UserInfoFragment;
import com.baidu.zuowen.widget.MainViewPager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private final Me me = new Me();
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void servers() {
        Me.servers(); // before the app reads the server settings
    }

    @After
    public void done() {
        me.done();
    }

    private MainActivity open() throws Exception {
        me.baseData("{'group_id':'" + CircleDetailFragment.DEFAULT_CIRCLE_ID + "'}"); // names the circle tab's default circle
        new PushServiceHost(app); // the push service that MainActivity binds to
        // setup() takes the activity through create, start and resume, so its first data requests
        // are sent here.
        return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
    }

    /**
     * Returns the started class's name, throwing if the click started nothing.
     */
    private String startedBy(Runnable click) {
        click.run();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eachTabOpensAndTwoBacksExit() throws Exception {
        MainActivity main = open();
        MainViewPager pager = (MainViewPager) main.findViewById(R.id.main_viewpager);
        int[] tabs = {R.id.tab_bottom_home, R.id.tab_bottom_material, R.id.tab_bottom_circle, R.id.tab_bottom_user};
        Class<?>[] pages = {MainFragment.class, MaterialTabFragment.class, CircleDetailFragment.class, UserInfoFragment.class};
        // Going from the last tab back to the first makes every click move the pager to a
        // different page before it is checked.
        for (int i = 3; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, pager.getCurrentItem());
            assertTrue(main.findViewById(tabs[i]).isSelected());
            // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, so
            // this finds the fragment shown at page i.
            Fragment page = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_viewpager + ":" + i);
            assertTrue(pages[i].isInstance(page));
            // Checks the page was told it is the visible one, not just created.
            assertTrue(page.getUserVisibleHint());
        }

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the clock of a fresh test starts near 0
        // The first press only shows a prompt; the second, sent with no clock advance in between,
        // finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", Me.toast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void theHomeShowsWhatTheServerPicksForTheUserAndOpensItsEntries() throws Exception {
        // create_ts is in seconds; add returns the stored essay's id, which the click below must
        // pass on.
        String essay = me.add("composition", "{'title':'秋城的秋天','summary':'秋城的秋天来得早。','content':'秋城的秋天来得早。',"
                + "'location_id_list':'9902','loc_name':'秋城','grade_name':'初一','create_ts':" + System.currentTimeMillis() / 1000 + "}");
        // Seeded for another city; the expected count of three and the entries at positions 1 and
        // 2 mean neither this one nor the 初二 diary shows.
        me.add("composition", "{'title':'别处的春天','location_id_list':'9801','grade_name':'初一'}");
        me.add("composition", "{'title':'初一的日记','is_diary':true,'tags':['初一']}");
        me.add("composition", "{'title':'初二的日记','is_diary':true,'tags':['初二']}");
        me.add("stage", "{'id':'97','name':'初中','grade':[{'id':98,'name':'初一'}]}");
        AppPreferenceHelper preference = AppPreferenceHelper.getInstance(app);
        // These preferences are the city, stage and grade the home request is based on, matching
        // the seeded location and stage ids.
        preference.putString("USER_CITY", "9902");
        preference.putString("USER_STAGE", "97");
        preference.putString("USER_GRADE", "98");

        MainActivity main = open();
        final ListView list = (ListView) main.findViewById(R.id.listview_main);
        // Polls because the list fills after the server replies.
        Me.until(() -> list.getAdapter().getCount() == 3 && "秋城的秋天".equals(((List) list.getItemAtPosition(1)).title));
        assertEquals("初一的日记", ((List) list.getItemAtPosition(2)).title);
        // Idling lets the list lay out its rows so getChildAt returns the row at position 1.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(1);
        // The label joins the section name and the essay's loc_name.
        assertEquals("满分作文 · 秋城", ((TextView) row.findViewById(R.id.textview_index_label)).getText().toString());

        list.performItemClick(row, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent read = shadowOf(app).getNextStartedActivity();
        assertEquals(FanWenActivity.class.getName(), read.getComponent().getClassName());
        // The reading screen gets the essay's id in the CompositionId extra.
        assertEquals(essay, read.getStringExtra("CompositionId"));

        final LinearLayout entries = (LinearLayout) main.findViewById(R.id.linearlayout_main_entry);
        assertEquals("中考满分作文", ((TextView) entries.getChildAt(0)).getText().toString());
        assertEquals(FullMarkEssayActivity.class.getName(), startedBy(() -> entries.getChildAt(0).performClick()));
        assertEquals(DiaryListActivity.class.getName(), startedBy(() -> entries.getChildAt(1).performClick()));
        // The message button sits inside the title bar, so it is looked up there.
        final View message = main.findViewById(R.id.layout_main_titlebar).findViewById(R.id.textview_titlebar_more);
        message.performClick();
        assertEquals(MessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theUnreadCountShowsForASignedInUserAndFollowsNewMessages() throws Exception {
        // The returned uid ties the seeded notice to this signed-in user.
        String uid = SignIn.as("首页读者");
        String notice = me.add("notice", "{'uid':" + uid + ",'content':'有人回复了你','has_read':false,'ts':1}");
        MainActivity main = open();
        final TextView message = (TextView) main.findViewById(R.id.layout_main_titlebar).findViewById(R.id.textview_titlebar_more);
        Me.until(() -> "消息(1)".equals(message.getText().toString()));

        // Marks the notice read directly in the server's store; the broadcast then makes the
        // screen fetch the count again.
        me.server.store.get("notice", notice).addProperty("has_read", true);
        app.sendBroadcast(new Intent(CommonConstants.BROADCAST_RECEIVE_NEW_MESSAGE));
        // With nothing unread the label drops the count and its parentheses.
        Me.until(() -> "消息".equals(message.getText().toString()));
    }
}
