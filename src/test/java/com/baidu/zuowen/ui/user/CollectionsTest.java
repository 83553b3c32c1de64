/*
 * Tests the my-collections screen's three tabs against the shared test server. For each item type
 * a favourite is seeded, its row shown, tapped to open the matching detail screen and long-pressed
 * to delete it. The second test fills the device caches online, then turns the network off and
 * checks that the cached essay and a locally kept material still show and open, while deleting is
 * not offered. The helpers take the fragment manager's list as tab order.
 */
package com.baidu.zuowen.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.zuowen.R;
import com.baidu.zuowen.SignIn;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshListView;
import com.baidu.zuowen.ui.detail.FanWenActivity;
import com.baidu.zuowen.ui.detail.SubjectDetailActivity;
import com.baidu.zuowen.ui.material.MaterialDataManager;
import com.baidu.zuowen.ui.material.MaterialDetailActivity;
import com.baidu.zuowen.ui.user.collect.MyCollectActivity;
import com.baidu.zuowen.ui.user.data.collect.material.MaterialList;
import com.baidu.zuowen.utils.DiskCacheUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My collections (essays, materials, prompts): open, delete, read offline. */
@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {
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
     * The favourite's id joins uid, type and item with dashes, e.g. uid 5, type 13, item m1 gives
     * 5-13-m1; the delete check rebuilds that same id to look it up in the store.
     */
    private String fav(String uid, int type, String item) {
        return me.add("fav", "{id:'" + uid + "-" + type + "-" + item + "',uid:" + uid + ",type:" + type + ",item_id:'" + item + "'}");
    }

    /** The lists of the three tabs, in tab order (essays, materials, prompts). */
    private static ListView[] lists(FragmentActivity screen) {
        // Sized for three tabs, filled in the order the fragment manager lists its fragments.
        ListView[] lists = new ListView[3];
        int i = 0;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            lists[i++] = ((PullToRefreshListView) f.getView().findViewById(R.id.listview_collect)).getRefreshableView();
        }
        return lists;
    }

    private static String title(ListView list, int id) {
        // Reads the given text view of row 0, built straight from the adapter without a layout
        // pass.
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void myCollectionsOfEachTypeOpenAndDelete() throws Exception {
        String uid = SignIn.as("收藏家");
        String[] items = {me.add("composition", "{title:'那一刻',summary:'那天下雨',tags:['记叙文']}"),
                me.add("material", "{title:'坚持',content:'水滴石穿',tags:['励志']}"),
                me.add("subject", "{title:'我的理想',source:'2014北京中考'}")};
        // Parallel arrays indexed by tab: 0 essays with type 8, 1 materials with 13, 2 prompts
        // with 7, each paired with its detail screen, intent extra key and title view.
        int[] types = {8, 13, 7};
        Class<?>[] details = {FanWenActivity.class, MaterialDetailActivity.class, SubjectDetailActivity.class};
        String[] keys = {"CompositionId", "id", "subjectId"};
        int[] titles = {R.id.textview_essay_title, R.id.textview_materiallist_title, R.id.textview_subject_title};
        for (int i = 0; i < 3; i++) {
            fav(uid, types[i], items[i]);
        }

        final FragmentActivity screen = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        final ListView[] lists = lists(screen);
        for (int i = 0; i < 3; i++) {
            final ListView list = lists[i];
            // Each tab loads on its own, so each list is waited on for its single row.
            Me.until(() -> list.getAdapter().getCount() == 1);
            assertEquals(i == 0 ? "那一刻" : i == 1 ? "坚持" : "我的理想", title(list, titles[i]));
            list.performItemClick(null, 0, 0);
            // Here the detail start is read from the screen itself, with no looper idle before it.
            Intent open = shadowOf(screen).getNextStartedActivity();
            assertEquals(details[i].getName(), open.getComponent().getClassName());
            assertEquals(items[i], open.getStringExtra(keys[i]));

            list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
            Me.until(() -> screen.getSupportFragmentManager().findFragmentByTag("dialog") != null);
            DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog");
            dialog.getDialog().findViewById(R.id.dialog_confirm).performClick();
            assertEquals(0, list.getAdapter().getCount());
            // The same id that fav() built, so the wait checks that this favourite left the store.
            final String favId = uid + "-" + types[i] + "-" + items[i];
            Me.until(() -> me.server.store.get("fav", favId) == null);
            // Waiting for the dialog to go keeps the next tab's lookup of the dialog tag from
            // finding this one.
            Me.until(() -> screen.getSupportFragmentManager().findFragmentByTag("dialog") == null);
        }
    }

    @Test
    public void essaysShownBeforeAndMaterialsCollectedHereReadOffline() throws Exception {
        String uid = SignIn.as("离线读者");
        String essay = me.add("composition", "{title:'雨中的路',summary:'路很长',tags:['记叙文']}");
        fav(uid, 8, essay);
        // Only the essays tab (index 0) is needed online, to write its cache.
        final ListView online = lists(Robolectric.buildActivity(MyCollectActivity.class).setup().get())[0];
        Me.until(() -> online.getAdapter().getCount() == 1);
        Me.until(() -> DiskCacheUtil.readCollectCompositionListCache() != null); // the list kept on the device
        online.getAdapter().getView(0, null, online); // the row shown keeps a copy on the device
        MaterialList material = new MaterialList();
        // The material is parsed and kept on the device directly; the server store never holds it.
        material.parseJson(new JSONObject("{id:'m-offline',title:'滴水穿石',content:'坚持的力量',update_ts:1}"));
        MaterialDataManager.addMaterialList(material); // what collecting a material on its page keeps

        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see the device as offline.
        shadowOf(network).setActiveNetworkInfo(null);
        FragmentActivity screen = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        ListView[] lists = lists(screen);
        // Nothing is fetched offline, so the rows are checked at once, with no wait.
        assertTrue(contains(lists[0], R.id.textview_essay_title, "雨中的路"));
        assertTrue(contains(lists[1], R.id.textview_materiallist_title, "滴水穿石"));
        lists[0].performItemClick(null, 0, 0);
        assertEquals(FanWenActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        lists[0].getOnItemLongClickListener().onItemLongClick(lists[0], null, 0, 0); // no deleting offline
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After idling, no fragment carries the dialog tag, so the offline long press offered no
        // delete.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    private static boolean contains(ListView list, int id, String text) {
        // Builds every row from the adapter and looks for an exact text match in the given view.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString())) {
                return true;
            }
        }
        return false;
    }
}
