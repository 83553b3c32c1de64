/*
 * Exercises materials: the main screen's tab with tags and hot materials, the list for one tag
 * with paging and tag switching, and the detail screen with collect, uncollect, cache-first
 * loading, the sign-in check and a missing material. The paging tests pull up twice before the
 * next page arrives, then check that the page was added once. rows() counts data rows without the
 * header, and texts() reads a row's text by building each view fresh from the adapter, with null
 * for header rows.
 */
package com.baidu.zuowen.ui.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.kspush.server.PushServiceHost;
import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.R;
import com.baidu.zuowen.SignIn;
import com.baidu.zuowen.common.CommonSettings;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshListView;
import com.baidu.zuowen.ui.guide.LoginActivity;
import com.baidu.zuowen.ui.main.MainActivity;
import com.baidu.zuowen.ui.material.data.detail.MaterialDetailEntity;
import com.baidu.zuowen.ui.material.data.list.Main_tags;
import com.baidu.zuowen.ui.material.model.MaterialModel;
import com.baidu.zuowen.ui.user.Me;
import com.baidu.zuowen.widget.NoScrollGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

/** Materials: the tab of the main screen, the list of one tag, reading and collecting one. */
@RunWith(RobolectricTestRunner.class)
public class MaterialTest {
    /**
     * A new instance is made for each test, and done() is called on it after every test.
     */
    private final Me me = new Me();

    @BeforeClass
    public static void servers() {
        Me.servers(); // a sign-in binds push
    }

    @Before
    public void noListCachedYet() {
        // the cache folder is fixed when the app's settings first load, so it outlives each test's app
        new File(CommonSettings.FILE_HOME_MATERIAL_DATA_CACHE).delete();
    }

    @After
    public void done() {
        me.done();
    }

    @Test
    public void tabShowsTagsAndHotMaterialsAndOpensThem() throws Exception {
        me.add("materialtag", "{tag:'测试标签甲',image_url:''}");
        String id = me.add("material", "{title:'测试素材甲',content:'测试素材甲的内容',tags:['测试标签甲'],create_ts:1}");
        // With the tagged one, 21 materials: more than one 20-row page, so the tab can load a
        // second page.
        for (int i = 0; i < 20; i++) {
            me.add("material", "{title:'热门素材" + i + "',content:'内容',tags:[],create_ts:1}");
        }
        new PushServiceHost(RuntimeEnvironment.getApplication()); // the push service MainActivity binds
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        main.findViewById(R.id.tab_bottom_material).performClick();
        // Keeps the last MaterialTabFragment found; if there is none, tab stays null and the next
        // line throws.
        Fragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            tab = f instanceof MaterialTabFragment ? f : tab;
        }
        final ListView list = ((PullToRefreshListView) tab.getView().findViewById(R.id.listview_materialtab)).getRefreshableView();
        Me.until(() -> texts(list.getAdapter(), list, R.id.textview_materiallist_title).contains("测试素材甲"));
        ((MaterialTabFragment) tab).pullUpToLoadMore(); // the last row shows and, before the next page comes, the list is pulled up
        ((MaterialTabFragment) tab).pullUpToLoadMore();
        // More than 20 data rows means the second page has arrived.
        Me.until(() -> rows(list) > 20);
        // The pause and idle give a duplicate second-page load time to land before duplicates are
        // counted.
        Thread.sleep(500);
        idle(100);
        List<String> titles = texts(list.getAdapter(), list, R.id.textview_materiallist_title);
        // Header rows give null titles, which would otherwise count as duplicates of each other.
        titles.removeIf(Objects::isNull);
        assertEquals(titles.size(), new HashSet<String>(titles).size()); // that page once
        NoScrollGridView grid = (NoScrollGridView) tab.getView().findViewById(R.id.gridView_materialtab);
        List<String> tags = texts(grid.getAdapter(), grid, R.id.textview_gv_title);
        int index = tags.indexOf("测试标签甲");
        assertTrue(tags.toString(), index >= 0);

        grid.performItemClick(grid.getAdapter().getView(index, null, grid), index, index);
        Intent byTag = shadowOf(main).getNextStartedActivity();
        assertEquals(MaterialListActivity.class.getName(), byTag.getComponent().getClassName());
        // The tap passes the tag's index and the whole tag list.
        assertEquals(index, byTag.getIntExtra("material_tag_index", -1));
        assertEquals("测试标签甲", ((ArrayList<Main_tags>) byTag.getSerializableExtra("material_tag")).get(index).tag_name);

        // texts() keeps the header as null, so this index is the adapter position of the row.
        int row = texts(list.getAdapter(), list, R.id.textview_materiallist_title).indexOf("测试素材甲");
        list.getAdapter().getView(row, null, list).performClick();
        Intent read = shadowOf(main).getNextStartedActivity();
        assertEquals(MaterialDetailActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(id, read.getStringExtra("id"));
    }

    @Test
    public void listOfATagPagesOnAndSwitchesTag() throws Exception {
        for (int i = 0; i < 21; i++) {
            me.add("material", "{title:'分页素材" + i + "',content:'内容',tags:['测试分页'],create_ts:1}");
        }
        // One material of a second tag, for the switch at the end of the test.
        me.add("material", "{title:'换标签素材',content:'内容',tags:['测试换标签'],create_ts:1}");
        ArrayList<Main_tags> tags = new ArrayList<Main_tags>();
        for (String name : new String[] {"测试分页", "测试换标签"}) {
            Main_tags tag = new Main_tags();
            tag.tag_name = name;
            tags.add(tag);
        }
        // The list screen is started directly with both tags and index 0, so it shows 测试分页 first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaterialListActivity.class)
                .putExtra("material_tag_index", 0).putExtra("material_tag", tags);
        final MaterialListActivity activity = Robolectric.buildActivity(MaterialListActivity.class, intent).setup().get();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listview_listmaterial)).getRefreshableView();
        // The first page is 20 of the tag's 21 materials.
        Me.until(() -> rows(list) == 20);

        activity.pullUpToLoadMore(); // the last row shows and, before the next page comes, the list is pulled up
        activity.pullUpToLoadMore();
        Me.until(() -> rows(list) == 21);
        Thread.sleep(500);
        idle(100);
        assertEquals(21, rows(list)); // that page once
        // Position 0 is the header, so position 21 is the 21st data row, the one from the second
        // page.
        assertEquals("分页素材20", texts(list.getAdapter(), list, R.id.textview_materiallist_title).get(21));
        // A third pull with no page left only toasts.
        pullUp(activity.findViewById(R.id.listview_listmaterial), list);
        assertEquals("已经是最后一页了", Me.toast());

        activity.findViewById(R.id.textview_titlebar_title).performClick();
        idle(400);
        ListView tagList = (ListView) activity.findViewById(R.id.listview_listmaterial_tag);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_popwindow).getVisibility());
        // Position 1 is 测试换标签.
        tagList.performItemClick(tagList.getAdapter().getView(1, null, tagList), 1, 1);
        idle(800);
        Me.until(() -> rows(list) == 1);
        assertEquals("测试换标签", ((TextView) activity.findViewById(R.id.textview_titlebar_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_popwindow).getVisibility());
    }

    @Test
    public void readAMaterialCollectAndUncollectIt() throws Exception {
        // The sign-in's uid forms the fav key "<uid>-13-<id>" checked below.
        long uid = Long.parseLong(SignIn.as("素材读者"));
        String id = me.add("material", "{title:'测试收藏素材',content:'测试收藏素材的正文',tags:['人物'],create_ts:1}");
        final MaterialDetailActivity activity = Robolectric.buildActivity(MaterialDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MaterialDetailActivity.class).putExtra("id", id)).setup().get();
        final TextView collect = (TextView) activity.findViewById(R.id.textview_titlebar_more);
        Me.until(() -> "收藏".contentEquals(collect.getText()));
        assertEquals(View.GONE, activity.findViewById(R.id.loadingview_materialdetail).getVisibility());

        collect.performClick();
        Me.until(() -> "已收藏".contentEquals(collect.getText()));
        assertEquals("收藏成功", Me.toast());
        assertNotNull(me.server.store.get("fav", uid + "-13-" + id));

        // Uncollecting goes through the title bar's image view rather than the text, and sets
        // result code 1.
        activity.findViewById(R.id.imgview_titlebar_more).performClick();
        Me.until(() -> "收藏".contentEquals(collect.getText()));
        assertEquals("取消收藏成功", Me.toast());
        assertNull(me.server.store.get("fav", uid + "-13-" + id));
        assertEquals(1, shadowOf(activity).getResultCode());
    }

    @Test
    public void aMaterialReadBeforeComesFromTheCacheFirst() throws Exception {
        String id = me.add("material", "{title:'坚持',content:'第一稿',tags:[]}");
        List<String> first = read(id);
        Me.until(() -> first.size() == 1);
        me.server.store.get("material", id).addProperty("content", "第二稿");
        Me.backgroundTasksEndFirst(); // the cache is read before the request goes out
        List<String> again = read(id);
        Me.until(() -> again.size() == 2);
        assertEquals(Arrays.asList("第一稿", "第二稿"), again);
    }

    /** The contents a material's detail request hands its screen. */
    private static List<String> read(String id) {
        final List<String> contents = new ArrayList<String>();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        new MaterialModel(new IBaseCallback() {
            public void onFail(int taskType, int code, Object obj) {
            }

            public void onSuccess(int taskType, Object obj) {
                contents.add(((MaterialDetailEntity) obj).getData().getContent());
            }
        }).getDataFromServerByType(MaterialModel.TYPE_GET_DETAIL, params);
        return contents;
    }

    @Test
    public void collectingNeedsSignInAndAMissingMaterialShowsWhy() throws Exception {
        String id = me.add("material", "{title:'未登录素材',content:'正文',tags:[],create_ts:1}");
        MaterialDetailActivity activity = Robolectric.buildActivity(MaterialDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MaterialDetailActivity.class).putExtra("id", id)).setup().get();
        final TextView collect = (TextView) activity.findViewById(R.id.textview_titlebar_more);
        Me.until(() -> "收藏".contentEquals(collect.getText()));
        // Signed out, a collect tap starts the login screen.
        collect.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The server has no material with this id.
        final MaterialDetailActivity missing = Robolectric.buildActivity(MaterialDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MaterialDetailActivity.class).putExtra("id", "no-such")).setup().get();
        Me.until(() -> missing.findViewById(R.id.relativelayout_materialdetail_error).getVisibility() == View.VISIBLE);
        assertEquals("内容不存在或已删除", Me.toast());
        assertEquals(View.GONE, missing.findViewById(R.id.imgview_titlebar_more).getVisibility());
    }

    /** The data rows of a pull list (its first row is a header). */
    private static int rows(ListView list) {
        // A list without an adapter counts as 0 rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** The text of one view of each row, as the adapter binds it (null for header rows). */
    public static List<String> texts(Adapter adapter, android.view.ViewGroup parent, int textId) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // A row without the text view, such as the header, yields null.
            TextView text = (TextView) adapter.getView(i, null, parent).findViewById(textId);
            texts.add(text == null ? null : text.getText().toString());
        }
        return texts;
    }

    /** Scrolls the list to its end and pulls it up, as a finger does. */
    private static void pullUp(View pull, ListView list) {
        // The list must be at its last row for the drag to count as a pull-up.
        list.setSelection(list.getCount() - 1);
        idle(100);
        long t = SystemClock.uptimeMillis();
        // Down at y 400, four moves of 75 px each (325, 250, 175, 100) and up at 100: a 300 px
        // drag upward over 50 ms.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
        for (int i = 1; i <= 4; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, 400 - 75 * i, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 100, 0));
        idle(100);
    }

    static void idle(long ms) {
        // Advances the main looper's clock by ms and runs the tasks that come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
