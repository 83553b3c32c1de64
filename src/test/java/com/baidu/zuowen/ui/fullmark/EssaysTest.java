/*
 * Exercises essay screens, most of them opened through URICenterManager so the intent the app
 * builds is the one used. It covers the full-mark list and its year filter, the diary list and its
 * grade filter, and reading an essay with sign-in, collect and uncollect. It also covers
 * cache-first detail loading, an essay that no longer exists, and CreateDataActivity filling the
 * offline essay database from two server pages. List rows are read by building fresh row views
 * from the adapter. The reader's text is caught by drawing its view on a Canvas that records
 * drawText calls.
 */
package com.baidu.zuowen.ui.fullmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.zuowen.IBaseCallback;
import com.baidu.sapi2.SapiWebView;
import com.baidu.zuowen.R;
import com.baidu.zuowen.common.basedata.CompositionDataManager;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshListView;
import com.baidu.zuowen.createdata.CreateDataActivity;
import com.baidu.zuowen.createdata.data.FullMarkCompositionEntity;
import com.baidu.zuowen.push.uricenter.URICenterManager;
import com.baidu.zuowen.ui.detail.FanWenActivity;
import com.baidu.zuowen.ui.detail.data.load.CompositionEntity;
import com.baidu.zuowen.ui.detail.model.FanWenInfoModel;
import com.baidu.zuowen.ui.guide.LoginActivity;
import com.baidu.zuowen.ui.search.SearchActivity;
import com.baidu.zuowen.ui.user.Me;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Full-mark essays, diaries, reading an essay with collect, and the offline essay database (jobs 8, 9, 10, 44). */
@RunWith(RobolectricTestRunner.class)
public class EssaysTest {
    /**
     * Two lines joined by \n. The reader draws them without the newline, which the comparisons
     * strip, and the JSON literal needs it escaped as \\n.
     */
    private static final String ESSAY = "清晨的操场上，我们一圈又一圈地跑着。\n汗水湿透了衣衫，我却第一次跑完了全程。";
    private final Me me = new Me();

    @BeforeClass
    public static void servers() {
        Me.servers();
    }

    @Before
    public void setUp() throws Exception {
        // a device with a mounted SD card and free space, where the offline essay database is unpacked
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The root path reports 100000 blocks in total, free and available, so the space check
        // passes.
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
    }

    @After
    public void done() {
        me.done();
    }

    @Test
    public void fullMarkEssaysFilteredByYearAndOpened() throws Exception {
        // The filter choices must exist before the list opens, or its filter popup would have
        // nothing to pick.
        startUpBaseData();
        // A fav row for item 103 gives that essay the "1人收藏" count checked below.
        me.add("fav", "{id:'7-8-103',uid:7,type:8,item_id:'103'}");
        FullMarkEssayActivity list = open(FullMarkEssayActivity.class, "{\"t\":10,\"d\":{\"from\":\"push\"}}");
        final ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listview_collect)).getRefreshableView();
        // Four adapter rows for three essays: position 0 is a header, so the first essay is
        // row(rows, 1).
        Me.until(() -> rows.getAdapter().getCount() == 4);
        assertEquals("共有3篇满分作文", text(list, R.id.textview_fullmark_collectNum));

        list.findViewById(R.id.textview_select_title1).performClick();
        // The year list is 全部年份, 2014年, 2013年 at positions 0, 1, 2.
        pick(2); // 2013年
        // A count of 2 is the header plus the one 2013 essay.
        Me.until(() -> rows.getAdapter().getCount() == 2
                && "1人收藏".equals(text(row(rows, 1), R.id.textview_essay_collectNum)));
        assertEquals("共有1篇满分作文", text(list, R.id.textview_fullmark_collectNum));
        View row = row(rows, 1);
        assertEquals("家乡的西湖", text(row, R.id.textview_essay_title));
        assertEquals("2013年 杭州 598", text(row, R.id.textview_essay_year) + " "
                + text(row, R.id.textview_essay_location) + " " + text(row, R.id.textview_essay_length));

        row.performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The row's item id is passed on as the CompositionId extra.
        assertEquals("103", intent.getStringExtra("CompositionId"));
        final FanWenActivity essay = Robolectric.buildActivity(FanWenActivity.class, intent).setup().get();
        // Both parts must hold, so the title bar and the essay body have both loaded.
        Me.until(() -> "收藏".equals(text(essay, R.id.textview_titlebar_more)) && drawnText(essay).startsWith("西湖像一面镜子"));
        assertEquals("范文详情", text(essay, R.id.textview_titlebar_title));
    }

    @Test
    public void diariesFilteredByGradeAndOpened() throws Exception {
        startUpBaseData();
        // Three diaries with falling create_ts; d3 has no tags and sits at position 2.
        me.add("composition", "{id:'d1',is_diary:true,title:'我的小猫',summary:'小猫爱晒太阳',content:'我家的小猫最爱晒太阳。',"
                + "tags:['记叙文','200字','五年级'],create_ts:2000000001}");
        me.add("composition", "{id:'d2',is_diary:true,title:'秋天的树叶',summary:'树叶黄了',content:'秋天到了，树叶黄了。',"
                + "tags:['写景','300字','三年级'],create_ts:2000000000}");
        me.add("composition", "{id:'d3',is_diary:true,title:'无题',summary:'无题',content:'无题',tags:[],create_ts:1999999999}");
        DiaryListActivity list = open(DiaryListActivity.class, "{\"t\":14,\"d\":{\"from\":\"push\"}}");
        final ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listview_collect)).getRefreshableView();
        // Unlike the full-mark list, this count equals the diaries, with the first one at position
        // 0.
        Me.until(() -> rows.getAdapter().getCount() == 3);
        // Passing row 0's view as convertView checks that a recycled row hides the type view for a
        // diary without tags.
        View untagged = rows.getAdapter().getView(2, row(rows, 0), rows); // a row's view used again for a diary without tags
        assertEquals(View.GONE, untagged.findViewById(R.id.textview_essay_type).getVisibility());

        list.findViewById(R.id.textview_select_title1).performClick();
        // The grade list is 全部年级 then 五年级, at positions 0 and 1.
        pick(1); // 五年级
        Me.until(() -> rows.getAdapter().getCount() == 1);
        View row = row(rows, 0);
        // The diary's three tags are spread over the type, length and grade views.
        assertEquals("我的小猫 小猫爱晒太阳 记叙文 200字 五年级 0人收藏", text(row, R.id.textview_essay_title) + " "
                + text(row, R.id.textview_essay_text) + " " + text(row, R.id.textview_essay_type) + " "
                + text(row, R.id.textview_essay_length) + " " + text(row, R.id.textview_essay_grade) + " "
                + text(row, R.id.textview_essay_collectNum));

        list.findViewById(R.id.imgview_titlebar_more).performClick(); // the title bar's search icon
        assertEquals(SearchActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        row.performClick();
        final FanWenActivity diary = Robolectric.buildActivity(FanWenActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        Me.until(() -> "我家的小猫最爱晒太阳。".equals(drawnText(diary)));
        assertEquals("日记详情", text(diary, R.id.textview_titlebar_title));
    }

    @Test
    public void readAnEssaySignInCollectAndUncollect() throws Exception {
        me.add("composition", "{id:'e1',title:'跑步',content:'" + ESSAY.replace("\n", "\\n") + "'}");
        final FanWenActivity essay = open(FanWenActivity.class, "{\"t\":7,\"d\":{\"id\":\"e1\"}}");
        Me.until(() -> ESSAY.replace("\n", "").equals(drawnText(essay)));
        assertEquals("收藏", text(essay, R.id.textview_titlebar_more));

        // signed out: collecting leads to the sign-in page
        essay.findViewById(R.id.imgview_titlebar_more).performClick();
        Intent login = shadowOf(essay).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((SapiWebView) page.findViewById(R.id.sapi_webview)).submit("小红");
        // The fav key is "<uid>-8-<essay id>" for the session's uid.
        String fav = SapiAccountManager.getInstance().getSession("uid") + "-8-e1";
        // Signing in alone collects nothing.
        assertNull(me.server.store.get("fav", fav));

        // The same icon, tapped again now that the user is signed in, collects.
        essay.findViewById(R.id.imgview_titlebar_more).performClick();
        Me.until(() -> "已收藏".equals(text(essay, R.id.textview_titlebar_more)));
        assertNotNull(me.server.store.get("fav", fav));
        assertEquals("收藏成功", Me.toast());

        // Uncollecting goes through the title bar's text view and sets result code 1.
        essay.findViewById(R.id.textview_titlebar_more).performClick();
        Me.until(() -> "收藏".equals(text(essay, R.id.textview_titlebar_more)));
        assertNull(me.server.store.get("fav", fav));
        assertEquals(1, shadowOf(essay).getResultCode());
    }

    @Test
    public void anEssayReadBeforeComesFromTheCacheFirst() throws Exception {
        // After the first read the server copy is changed. The second read yields the cached first
        // draft, then the fresh second draft, in that order.
        String id = me.add("composition", "{title:'跑步',content:'第一稿'}");
        List<String> first = read(id);
        Me.until(() -> first.size() == 1);
        me.server.store.get("composition", id).addProperty("content", "第二稿");
        Me.backgroundTasksEndFirst(); // the cache is read before the request goes out
        List<String> again = read(id);
        Me.until(() -> again.size() == 2);
        assertEquals(Arrays.asList("第一稿", "第二稿"), again);
    }

    /** The contents an essay's detail request hands its screen. */
    private static List<String> read(String id) {
        // The list is returned at once and filled later by the callback; failures add nothing.
        final List<String> contents = new ArrayList<String>();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        new FanWenInfoModel(new IBaseCallback() {
            public void onFail(int taskType, int code, Object obj) {
            }

            public void onSuccess(int taskType, Object obj) {
                contents.add(((CompositionEntity) obj).getData().getContent());
            }
        }).getDataFromServerByType(FanWenInfoModel.TYPE_GET_DETAIL, params);
        return contents;
    }

    @Test
    public void anEssayThatIsGoneShowsTheServersMessage() throws Exception {
        // The server has no essay with this id.
        final FanWenActivity essay = open(FanWenActivity.class, "{\"t\":7,\"d\":{\"id\":\"no-such-essay\"}}");
        Me.until(() -> essay.findViewById(R.id.relativelayout_fanwen_error).getVisibility() == View.VISIBLE);
        assertEquals("内容不存在或已删除", Me.toast());
        assertEquals(View.GONE, essay.findViewById(R.id.imgview_titlebar_more).getVisibility());
    }

    @Test
    public void rebuildsTheOfflineEssayDatabase() throws Exception {
        // i runs from 10 to 30, so 21 essays, all with location 99, year 2015 and 800 words.
        for (int i = 10; i < 31; i++) { // two pages of the server's list
            me.add("composition", "{id:'fm" + i + "',title:'第" + i + "篇',location_id_list:'99',year:2015,tag_wordcount:'800',"
                    + "content:'正文" + i + "'}");
        }
        final CreateDataActivity tool = Robolectric.buildActivity(CreateDataActivity.class).setup().get();
        // The tool starts its work on setup, and the check passes only when the loading view is
        // gone.
        Me.until(() -> tool.findViewById(R.id.loadingview_createdata).getVisibility() == View.GONE);
        assertEquals(View.GONE, tool.findViewById(R.id.relativelayout_createdata).getVisibility());

        // The year is queried by its key "y2015", in the same form as the filter keys.
        assertEquals(21, CompositionDataManager.queryCompositionEntityCount("99", "y2015", "800"));
        FullMarkCompositionEntity first = CompositionDataManager.queryCompositionEntity("99", "y2015", "800", 1, 10).get(0);
        // The first entry is fm10, the first essay added.
        assertEquals("第10篇 正文10", first.getTitle() + " " + first.getContent());
    }

    /** The base data the app fetches at start-up (WelcomeActivity): the filters the filter bars offer. */
    private void startUpBaseData() throws Exception {
        // Full-mark filters hold four groups, the third word counts and the fourth years. Diary
        // filters hold grades then word counts. pick() positions index these lists.
        me.baseData("{filter:[{list:[]},{list:[]},{list:[{key:'',name:'全部字数'},{key:'600',name:'600字'}]},"
                + "{list:[{key:'',name:'全部年份'},{key:'y2014',name:'2014年'},{key:'y2013',name:'2013年'}]}],"
                + "diary_filter:[{list:[{key:'',name:'全部年级'},{key:'五年级',name:'五年级'}]},"
                + "{list:[{key:'',name:'全部字数'},{key:'200字',name:'200字'}]}]}");
    }

    /** The screen a push message opens, started with the intent the app builds. */
    private static <T extends Activity> T open(Class<T> type, String uri) {
        // The destination activity is started from work on the main looper, so the looper is run
        // before the queued intent is read. The class check catches a URI that leads elsewhere.
        URICenterManager.instance().jumpToDestination(uri);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps a choice in the filter bar's open popup. */
    private static void pick(int position) {
        // The newest popup is the filter popup opened just before the pick.
        ListView choices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listview_popwindow_firstlevel);
        choices.performItemClick(choices.getAdapter().getView(position, null, choices), position, position);
    }

    private static View row(ListView rows, int position) {
        // A null convertView gives a fresh view bound to the adapter's current data.
        return rows.getAdapter().getView(position, null, rows);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text the reader draws of the essay. */
    private static String drawnText(Activity activity) {
        final StringBuilder drawn = new StringBuilder();
        // Only strings drawn through this drawText overload are recorded.
        activity.findViewById(R.id.readerview).draw(new Canvas() {
            @Override
            public void drawText(String s, float x, float y, Paint paint) {
                drawn.append(s);
            }
        });
        return drawn.toString();
    }
}
