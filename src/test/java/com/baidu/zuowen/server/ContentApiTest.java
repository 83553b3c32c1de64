package com.baidu.zuowen.server;

import static org.junit.Assert.assertEquals;

import com.baidu.zuowen.Replies;
import com.baidu.zuowen.common.basedata.data.CommonBaseDataEntity;
import com.baidu.zuowen.common.basedata.data.Filter;
import com.baidu.zuowen.common.basedata.model.CommonBaseDataModel;
import com.baidu.zuowen.ui.detail.model.FanWenInfoModel;
import com.baidu.zuowen.ui.search.model.GetSugModel;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The rules under the app's own models: the start-up base data it keeps, and the replies it takes for failures. */
@RunWith(RobolectricTestRunner.class)
public class ContentApiTest {
    private static ZuowenServer server;
    private final Replies replies = new Replies();
    private final List<String[]> added = new ArrayList<String[]>();

    @BeforeClass
    public static void startServer() throws IOException {
        server = ZuowenServer.shared();
    }

    @After
    public void takeItemsOut() {
        for (String[] item : added) {
            server.store.remove(item[0], item[1]);
        }
    }

    @Test
    public void startUpBaseDataDropsTheWordCountsTheAppDoesNotOffer() throws Exception {
        add("basedata", "{group_id:'2601',filter:[{list:[]},{list:[]},{list:[{key:'400',name:'400字'},"
                + "{key:'600',name:'600字'},{key:'o',name:'其他'}]},{list:[{key:'y2014',name:'2014年'}]}]}");
        add("stage", "{name:'初中',grade:[{id:7,name:'初一'}]}");
        CommonBaseDataEntity base = replies.next(new CommonBaseDataModel(replies), 0);
        assertEquals("2601", base.getData().getmDefaultCircleId());
        Filter words = base.getData().getFilter().get(2);
        assertEquals(1, words.getList().size()); // the app drops 400字 and 其他
        assertEquals("600字", words.getList().get(0).getName());
        assertEquals("初一", base.getData().getStage().get(base.getData().getStage().size() - 1).getGrade().get(0).getName());
    }

    @Test
    public void failuresReachTheScreens() throws Exception {
        String essay = add("composition", "{title:'未登录',content:'正文'}");
        assertEquals("fail 2 请先登录", replies.next(new FanWenInfoModel(replies), 1, "type", "8", "id", essay));
        try {
            server.route("/zuowenapi/sug", r -> new ZuowenServer.Page("application/json", "{\"data\":[\"a\"]}".getBytes(StandardCharsets.UTF_8)));
            assertEquals("fail 1 ", replies.next(new GetSugModel(replies), 0, "keyword", "a")); // no status
            server.route("/zuowenapi/sug", r -> new ZuowenServer.Page("错误", "服务器忙"));
            assertEquals("fail 1 ", replies.next(new GetSugModel(replies), 0, "keyword", "a")); // not JSON
        } finally {
            ContentApi.register(server);
        }
    }

    /** Puts an item in the server's store (taken out again after the test); returns the id it got. */
    private String add(String table, String json) {
        String id = server.store.add(table, ZuowenServer.GSON.fromJson(json, JsonObject.class)).get("id").getAsString();
        added.add(new String[] {table, id});
        return id;
    }
}
