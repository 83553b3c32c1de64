/*
 * Checks two rules under the app's models, using Me to script server data and Replies to turn
 * callback results into text. Base data loaded at start keeps the circle id and stages, and drops
 * the word counts the app does not offer. A reply without a status, or one that is not JSON,
 * reaches the model as a failure. me.done() runs after each test.
 */
package com.baidu.zuowen.server;

import static org.junit.Assert.assertEquals;

import com.baidu.zuowen.Replies;
import com.baidu.zuowen.common.basedata.CommonBaseDataManager;
import com.baidu.zuowen.common.basedata.data.CommonBaseDataEntity;
import com.baidu.zuowen.common.basedata.data.Filter;
import com.baidu.zuowen.ui.search.model.GetSugModel;
import com.baidu.zuowen.ui.user.Me;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** The rules under the app's own models: the start-up base data it keeps, and the replies it takes for failures. */
@RunWith(RobolectricTestRunner.class)
public class ContentApiTest {
    /**
     * A new Me per test; its server field is the one whose routes the failure test overrides.
     */
    private final Me me = new Me();
    private final Replies replies = new Replies();

    @BeforeClass
    public static void servers() {
        Me.servers();
    }

    @After
    public void done() {
        me.done();
    }

    @Test
    public void startUpBaseDataDropsTheWordCountsTheAppDoesNotOffer() throws Exception {
        me.add("stage", "{name:'初中',grade:[{id:7,name:'初一'}]}");
        // The filter at index 2 holds the word counts, and of the three given only 600字 is kept.
        me.baseData("{group_id:'2601',filter:[{list:[]},{list:[]},{list:[{key:'400',name:'400字'},"
                + "{key:'600',name:'600字'},{key:'o',name:'其他'}]},{list:[{key:'y2014',name:'2014年'}]}]}");
        CommonBaseDataEntity base = CommonBaseDataManager.instance().getCommonData();
        assertEquals("2601", base.getData().getmDefaultCircleId());
        Filter words = base.getData().getFilter().get(2);
        assertEquals(1, words.getList().size()); // the app drops 400字 and 其他
        assertEquals("600字", words.getList().get(0).getName());
        // The last stage is expected to be the one added above, with its single grade 初一.
        assertEquals("初一", base.getData().getStage().get(base.getData().getStage().size() - 1).getGrade().get(0).getName());
    }

    @Test
    public void failuresReachTheScreens() throws Exception {
        try {
            me.server.route("/zuowenapi/sug", r -> new ZuowenServer.Page("application/json", "{\"data\":[\"a\"]}".getBytes(StandardCharsets.UTF_8)));
            // "fail 1 " with nothing after it is the text Replies gives for task 1 failing here.
            assertEquals("fail 1 ", replies.next(new GetSugModel(replies), 0, "keyword", "a")); // no status
            me.server.route("/zuowenapi/sug", r -> new ZuowenServer.Page("错误", "服务器忙"));
            assertEquals("fail 1 ", replies.next(new GetSugModel(replies), 0, "keyword", "a")); // not JSON
        } finally {
            // Re-registers the API routes so the overridden sug route cannot leak into later
            // tests.
            ContentApi.register(me.server);
        }
    }
}
