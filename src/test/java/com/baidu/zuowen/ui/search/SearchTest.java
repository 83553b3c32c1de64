package com.baidu.zuowen.ui.search;

import static com.baidu.zuowen.ui.material.MaterialTest.texts;
import static com.baidu.zuowen.ui.user.Me.fetch;
import static com.baidu.zuowen.ui.user.Me.toast;
import static com.baidu.zuowen.ui.user.Me.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.zuowen.R;
import com.baidu.zuowen.common.CommonWebViewActivity;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.ui.detail.FanWenActivity;
import com.baidu.zuowen.ui.detail.SubjectDetailActivity;
import com.baidu.zuowen.ui.fullmark.FullMarkEssayActivity;
import com.baidu.zuowen.ui.material.MaterialDetailActivity;
import com.baidu.zuowen.ui.plugin.ZuowenPlugin;
import com.baidu.zuowen.ui.user.Me;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Search: suggestions and history, the H5 result pages and the native screens their bridge events
 * open (fired through the WKH bridge as the page's prompt() would), web search.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Per-test helper: building it deletes the cached profile, and done() takes out every item
     * add() put in and signs out.
     */
    private final Me me = new Me();
    /** Screens still open: closed after each test, so that none stays on the event bus. */
    private final List<ActivityController<?>> open = new ArrayList<ActivityController<?>>();

    @BeforeClass
    public static void servers() {
        Me.servers();
    }

    @After
    public void done() {
        // Screens that back() already destroyed were taken out of open, so each screen left here
        // is destroyed exactly once.
        for (ActivityController<?> screen : open) {
            screen.pause().stop().destroy();
        }
        // Runs after the screens are gone, so the items this test added are removed from the store
        // before the next test starts.
        me.done();
    }

    @Test
    public void suggestionsWhileTypingAndHistoryKept() throws Exception {
        // The title begins with the word typed below, so the suggestion list offers it as its one
        // row.
        me.add("material", "{title:'测试搜索春雨',content:'春雨贵如油',tags:[],create_ts:1}");
        Activity essays = start(Robolectric.buildActivity(FullMarkEssayActivity.class)); // the search icon of the essay list's title bar
        ImageView icon = (ImageView) essays.findViewById(R.id.imgview_titlebar_more);
        assertTrue(Me.onScreen(icon) && icon.getDrawable() != null);
        icon.performClick();
        // The search screen is built from the intent the icon click started, so it gets whatever
        // extras the essay list put in.
        SearchActivity search = (SearchActivity) start(Robolectric.buildActivity(SearchActivity.class, shadowOf(essays).getNextStartedActivity()));
        // The history page is the container's second child (index 1); the tab pager's result pages
        // hold their own WebViews.
        WebView history = (WebView) ((ViewGroup) search.findViewById(R.id.linearlayout_search_result)).getChildAt(1);
        assertTrue(loaded(history).startsWith(ServerUrlConstant.LOAD_SEARCH_HISTORY_URL + "?"));

        ((EditText) search.findViewById(R.id.editText_search_keyword)).setText("测试搜索");
        final ListView sug = (ListView) search.findViewById(R.id.listview_search_suggest);
        until(() -> sug.getAdapter().getCount() > 0);
        assertEquals("[测试搜索春雨]", texts(sug.getAdapter(), sug, R.id.textview_suggest_history_title).toString());
        assertEquals(View.VISIBLE, sug.getVisibility());

        // Tapping row 0 searches for that row's title, so tab 0 loads with word=测试搜索春雨.
        sug.performItemClick(sug.getAdapter().getView(0, null, sug), 0, 0);
        WebView all = resultPage(search, 0);
        assertEquals("测试搜索春雨", Uri.parse(loaded(all)).getQueryParameter("word"));
        fetch(loaded(all)); // the page the result tab shows

        search.findViewById(R.id.imageview_search_close).performClick(); // back to the history page
        assertEquals(View.GONE, search.findViewById(R.id.linearlayout_search_resulttab).getVisibility());
        // Kept because the later bridge answers load javascript: URLs; send() needs this page's
        // bduss and did query values.
        String historyPage = loaded(history);
        assertTrue(historyPage.startsWith(ServerUrlConstant.LOAD_SEARCH_HISTORY_URL + "?"));
        String script = fetch(historyPage);
        // The onclick attributes are HTML-escaped, hence &quot; around the JSON string argument.
        assertTrue(script.contains("call('searchHistory_S',[&quot;测试搜索春雨&quot;])\">测试搜索春雨</li>"));
        assertTrue(script.contains("remove_history:function(){send('/search/removehistory',{},function(s){call('reloadUrl')})}"));

        // With one argument, page() sends the method as searchHistory_S.
        page(history, "searchHistory", "测试搜索春雨"); // a word of the history page tapped
        until(() -> "测试搜索春雨".equals(((TextView) search.findViewById(R.id.editText_search_keyword)).getText().toString()));
        assertEquals(View.VISIBLE, search.findViewById(R.id.linearlayout_search_resulttab).getVisibility());

        page(history, "showRemoveHistoryDialog");
        until(() -> search.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        search.getSupportFragmentManager().findFragmentByTag("dialog").getView().findViewById(R.id.dialog_confirm).performClick();
        // The confirm button answers with a javascript: load, which loaded() does not record, so
        // pages still maps history to the real history page.
        assertEquals("javascript:deviceBridge.remove_history()", loaded(history));
        // The WebView runs no script here, so the test sends the page's removal request itself and
        // then makes the reload call the callback would make.
        me.send(historyPage, "/search/removehistory"); // what the page's function sends; then it asks for a reload
        ZuowenPlugin.reloadUrl(history);
        assertTrue(loaded(history).startsWith(ServerUrlConstant.LOAD_SEARCH_HISTORY_URL + "?"));
        assertTrue(fetch(loaded(history)).contains("还没有搜索记录"));
    }

    @Test
    public void resultPagesOpenEachKindAndMore() throws Exception {
        String material = me.add("material", "{title:'关于坚持的名言',content:'锲而不舍，金石可镂。',tags:[]}");
        String essay = me.add("composition", "{title:'坚持的力量',content:'水滴石穿。',tags:['议论文'],grade_name:'高三',tag_wordcount:'800'}");
        String subject = me.add("subject", "{title:'以坚持为话题',content:'写一篇文章。'}");
        // The controller is kept so that over() and back() can pause and resume the search screen
        // around the screens opened on top.
        ActivityController<SearchActivity> controller = controller("坚持"); // as a push of type 8 opens it
        SearchActivity search = controller.get();
        WebView all = resultPage(search, 0);
        assertTrue(loaded(all).startsWith(ServerUrlConstant.SEARCH_KEYWORD_LOAD_URL + "?"));
        assertEquals("坚持", Uri.parse(loaded(all)).getQueryParameter("word"));

        String url = loaded(all);
        String listed = fetch(url); // each item opens its screen, the lists of more open theirs
        assertTrue(listed.contains("call('openMaterialDetail_S_S',[&quot;" + material + "&quot;,&quot;&quot;])\">关于坚持的名言"));
        assertTrue(listed.contains("call('goToFanwenDetail_S_S',[&quot;" + essay + "&quot;,&quot;&quot;])\">坚持的力量"));
        assertTrue(listed.contains("call('goToSubjectDetail_S_S',[&quot;" + subject + "&quot;,&quot;&quot;])\">以坚持为话题"));
        assertTrue(listed.contains("more('moreSubject_S',[&quot;/subject/list&quot;,&quot;&quot;])\">更多题目"));
        assertTrue(listed.contains("more('moreEssay_S',[&quot;/composition/list&quot;,&quot;&quot;])\">更多范文"));
        // Two string arguments make the method openMaterialDetail_S_S, which matches the call in
        // the listed page.
        Intent next = fire(search, all, "openMaterialDetail", material, "");
        assertEquals(MaterialDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(material, next.getStringExtra("id"));
        next = fire(search, all, "goToFanwenDetail", essay, "");
        assertEquals(FanWenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(essay, next.getStringExtra("CompositionId"));
        next = fire(search, all, "goToSubjectDetail", subject, "");
        assertEquals(SubjectDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(subject, next.getStringExtra("subjectId"));

        // what more() sends: the list's URL with the page's query, marked as a more list
        String more = url.replace(ServerUrlConstant.SEARCH_KEYWORD_LOAD_URL, ServerUrlConstant.SEARCH_KEYWORD_SUBJECT_URL) + "&more=1";
        // For example, SEARCH_KEYWORD_LOAD_URL?word=…&bduss=… becomes
        // SEARCH_KEYWORD_SUBJECT_URL?word=…&bduss=…&more=1.
        next = fire(search, all, "moreSubject", more);
        assertEquals(SearchSubjectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(more, next.getStringExtra("url"));
        // getNextStartedActivity() pops the intent it returns, so a second null shows that the
        // call started only one screen.
        assertNull(shadowOf(search).getNextStartedActivity()); // opened once
        // over() pauses the search screen and records this screen as top for back().
        Activity subjects = over(controller, Robolectric.buildActivity(SearchSubjectActivity.class, next));
        assertEquals(more, loaded(web(subjects, R.id.linearlayout_searchSubject_result))); // the list the server serves
        assertTrue(fetch(more).contains("call('goToSubjectDetail_S_S',[&quot;" + subject + "&quot;,&quot;&quot;])"));
        assertFalse(fetch(more).contains("openBD")); // its screen has no web search
        next = fire(subjects, web(subjects, R.id.linearlayout_searchSubject_result), "goToSubjectDetail", subject, "");
        assertEquals(subject, next.getStringExtra("subjectId"));
        back(controller);

        // Four filter lists for the filter bar; only the first has choices, with 全部类型 at index 0
        // and 议论文 at index 1.
        me.baseData("{filter:[{list:[{key:'',name:'全部类型'},{key:'议论文',name:'议论文'}]},{list:[]},{list:[]},{list:[]}],"
                + "diary_filter:[{list:[]}]}"); // the filters of the essay list's filter bar
        me.add("composition", "{title:'坚持跑步',content:'每天跑一圈。',tags:['记叙文'],grade_name:'初三',tag_wordcount:'600'}");
        // The word is 坚持, URL-encoded as UTF-8.
        String moreEssays = ServerUrlConstant.SEARCH_KEYWORD_COMPOSITION_URL + "?word=%E5%9D%9A%E6%8C%81&more=1";
        next = fire(search, all, "moreEssay", moreEssays);
        assertEquals(SearchModelEssayActivity.class.getName(), next.getComponent().getClassName());
        Activity essays = over(controller, Robolectric.buildActivity(SearchModelEssayActivity.class, next));
        WebView essayList = web(essays, R.id.linearlayout_searchModelEssay_result);
        assertTrue(loaded(essayList).startsWith(moreEssays));
        listed = fetch(loaded(essayList));
        assertTrue(listed.contains("坚持的力量") && listed.contains("坚持跑步"));
        assertTrue(listed.contains("filter_result:function(type,grade,num){") && !listed.contains("openBD"));
        // The tap opens a popup window; the application's shadow keeps the latest one, so its list
        // can be read back.
        essays.findViewById(R.id.textview_select_title1).performClick(); // the type filter: 议论文
        ListView choices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listview_popwindow_firstlevel);
        // Position 1 picks 议论文, because position 0 is 全部类型 in the base data above.
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        // The filter is handed to the page's function as three arguments: type, then grade and
        // word count, both empty here.
        assertEquals("javascript:deviceBridge.filter_result('议论文' , '' , '')", loaded(essayList));
        // The page's function would load this URL, so the test fetches it with the type encoded
        // and the other two empty.
        listed = fetch(moreEssays + "&type=" + Uri.encode("议论文") + "&grade=&num="); // the list the function loads
        assertTrue(listed.contains("坚持的力量") && !listed.contains("坚持跑步"));
        assertTrue(listed.contains("call('goToFanwenDetail_S_S',[&quot;" + essay + "&quot;,&quot;&quot;])"));
        next = fire(essays, essayList, "goToFanwenDetail", essay, "");
        assertEquals(FanWenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(essay, next.getStringExtra("CompositionId"));
        back(controller);

        // Tabs 1 to 3 carry their index as a view tag; paths[0] stays null because tab 0 was
        // checked against SEARCH_KEYWORD_LOAD_URL above.
        ViewGroup tabs = (ViewGroup) search.findViewById(R.id.linearLayout_newtabindicator_bar);
        String[] paths = {null, ServerUrlConstant.SEARCH_KEYWORD_MATERIAL_URL, ServerUrlConstant.SEARCH_KEYWORD_SUBJECT_URL,
                ServerUrlConstant.SEARCH_KEYWORD_COMPOSITION_URL};
        for (int tab = 1; tab < 4; tab++) {
            tabs.findViewWithTag(tab).performClick();
            WebView result = resultPage(search, tab);
            assertTrue(loaded(result).startsWith(paths[tab] + "?"));
            assertEquals("坚持", Uri.parse(loaded(result)).getQueryParameter("word"));
            String shown = fetch(loaded(result));
            assertTrue(shown.contains("onload=function(){call('dissmissLoading')}")); // loaded: no loading square
            assertTrue(shown.contains("call('openBD',[])")); // the search screen's tabs keep the web search
            // The loading view lives in the fragment's layout, two parents above the WebView, and
            // stays visible until the page makes the dissmissLoading call.
            View loading = ((View) result.getParent().getParent()).findViewById(R.id.loadingview_search_all);
            assertEquals(View.VISIBLE, loading.getVisibility());
            page(result, "dissmissLoading");
            until(() -> loading.getVisibility() == View.GONE);
        }
        next = fire(search, resultPage(search, 3), "openMaterialDetail", "302", ""); // not a link of the essay tab
        // fire() gives up after 2 s and returns null rather than throwing, which is what lets this
        // case be checked.
        assertNull(next);
    }

    @Test
    public void webSearchOnBaidu() throws Exception {
        SearchActivity search = open("春天");
        WebView all = resultPage(search, 0);
        assertTrue(fetch(loaded(all)).contains("call('openBD',[])\">百度搜索“春天”</a>")); // the results' web search link
        Intent next = fire(search, all, "openBD");
        assertEquals(CommonWebViewActivity.class.getName(), next.getComponent().getClassName());
        // The word 春天 is URL-encoded as UTF-8 into the m.baidu.com search URL.
        assertEquals("https://m.baidu.com/s?word=%E6%98%A5%E5%A4%A9", next.getStringExtra("url"));

        Activity web = start(Robolectric.buildActivity(CommonWebViewActivity.class, next));
        assertEquals("百度搜索", ((TextView) web.findViewById(R.id.textview_titlebar_title)).getText().toString());
        assertEquals("https://m.baidu.com/s?word=%E6%98%A5%E5%A4%A9", loaded(web(web, R.id.linearlayout_pushmsg_result)));
    }

    @Test
    public void anEmptyKeywordAndNoNetworkAreTold() throws Exception {
        // A null keyword puts no keyword extra in the intent, so the edit box starts empty.
        SearchActivity search = open(null);
        search.findViewById(R.id.textview_search_gosearch).performClick();
        assertEquals("请输入搜索的关键字", toast());
        assertEquals(View.GONE, search.findViewById(R.id.linearlayout_search_resulttab).getVisibility());

        ShadowConnectivityManager network = shadowOf(RuntimeEnvironment.getApplication().getSystemService(
                android.net.ConnectivityManager.class));
        // With no active network info, the device reads as offline when the web screen checks it
        // on start.
        network.setActiveNetworkInfo(null);
        Activity web = start(Robolectric.buildActivity(CommonWebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity.class)
                        .putExtra("url", ServerUrlConstant.USER_INTEGRAL_RULES_URL)));
        // The web screen finishes itself during setup instead of loading the URL.
        assertTrue(web.isFinishing());
        assertEquals("网络出错", toast());
    }

    /**
     * The controller still goes into open, so done() closes this screen even though only the
     * activity is returned.
     */
    private SearchActivity open(String keyword) {
        return controller(keyword).get();
    }

    /**
     * Steps through the lifecycle by hand, rather than with setup(), so that the gc call can run
     * between create() and start().
     */
    private ActivityController<SearchActivity> controller(String keyword) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        if (keyword != null) {
            intent.putExtra("keyword", keyword);
        }
        ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class, intent);
        open.add(search);
        search.create();
        System.gc(); // the pager adds the tab the word was handed to only at its first layout
        search.start().postCreate(null).resume().visible();
        return search;
    }

    /**
     * setup() runs create, start, postCreate, resume and visible in turn; recording the screen
     * first makes done() close it.
     */
    private Activity start(ActivityController<?> screen) {
        open.add(screen);
        return screen.setup().get();
    }

    /**
     * Holds a single screen: an over() without a back() in between replaces it, and the older
     * screen is then only closed by done().
     */
    private ActivityController<?> top;

    /** Opens a screen over the search (which pauses, as under another screen). */
    private Activity over(ActivityController<SearchActivity> search, ActivityController<?> screen) {
        // Pausing first keeps the search screen's lifecycle as it would be under another screen.
        search.pause();
        top = screen;
        return start(screen);
    }

    /** Back from the screen over the search. */
    private void back(ActivityController<SearchActivity> search) {
        // Removed from open so that done() does not destroy it a second time.
        open.remove(top);
        top.pause().stop().destroy();
        search.resume();
    }

    /** The WebView of result tab n, once it has loaded something. */
    private static WebView resultPage(SearchActivity search, int n) throws Exception {
        // A one-element array, because the lambda cannot assign a local variable.
        final ResultFragment[] fragment = new ResultFragment[1];
        until(() -> {
            // FragmentPagerAdapter tags page n's fragment as android:switcher:<pager id>:<n>, so
            // tab n is found by this tag.
            fragment[0] = (ResultFragment) search.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager_search + ":" + n);
            // Both the view and a loaded URL are required, since the fragment can exist before its
            // view is made or its page requested.
            return fragment[0] != null && fragment[0].getView() != null
                    && loaded(web(fragment[0].getView(), R.id.linearlayout_search_resultAll)) != null;
        });
        return web(fragment[0].getView(), R.id.linearlayout_search_resultAll);
    }

    private static WebView web(Activity activity, int container) {
        return web(activity.getWindow().getDecorView(), container);
    }

    private static WebView web(View root, int container) {
        // The WebView is the container's first child.
        return (WebView) ((ViewGroup) root.findViewById(container)).getChildAt(0);
    }

    /** Each web view's page: a prompt carries it, and a javascript: load (the app's or a call's answer) opens no page. */
    private static final Map<WebView, String> pages = new HashMap<WebView, String>();

    /**
     * Returns the last URL, javascript: ones included, and records only real pages, so pages keeps
     * the page the WebView shows. The map is static and keyed by WebView instance.
     */
    private static String loaded(WebView web) {
        String url = shadowOf(web).getLastLoadedUrl();
        if (url != null && !url.startsWith("javascript:")) {
            pages.put(web, url);
        }
        return url;
    }

    /** The page calls a bridge method (method name with its argument kinds, as the injected script sends it). */
    private static void page(WebView web, String method, String... args) throws Exception {
        // Appends one _S per argument: goToSubjectDetail with two arguments becomes
        // goToSubjectDetail_S_S.
        StringBuilder sign = new StringBuilder(method);
        for (int i = 0; i < args.length; i++) {
            sign.append("_S");
        }
        // Called first so pages holds this WebView's current page even if no test has read it yet.
        loaded(web);
        // For example
        // {"method":"searchHistory_S","actionId":"1","args":["测试搜索春雨"],"callback":"zuowen.done"}.
        JSONObject call = new JSONObject().put("method", sign.toString()).put("actionId", "1")
                .put("args", new JSONArray(args)).put("callback", "zuowen.done");
        // The prompt carries the last real page URL as its origin, and the result handed in
        // ignores whatever is confirmed.
        shadowOf(web).getWebChromeClient().onJsPrompt(web, pages.get(web), call.toString(), "", new JsPromptResult(r -> { }));
    }

    /** The page calls a bridge method; returns the screen then started (null if none). */
    private static Intent fire(Activity from, WebView web, String method, String... args) throws Exception {
        page(web, method, args);
        // A 2 s limit, shorter than until()'s 10 s, after which null is returned instead of an
        // error.
        long end = System.currentTimeMillis() + 2000;
        Intent next;
        // getNextStartedActivity() consumes the intent, so each started screen is returned only
        // once.
        while ((next = shadowOf(from).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return next;
    }
}
