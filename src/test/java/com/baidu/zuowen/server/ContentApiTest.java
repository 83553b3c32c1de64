package com.baidu.zuowen.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.zuowen.Replies;
import com.baidu.zuowen.common.basedata.data.CommonBaseDataEntity;
import com.baidu.zuowen.common.basedata.data.Filter;
import com.baidu.zuowen.common.basedata.model.CommonBaseDataModel;
import com.baidu.zuowen.commonentity.LocationEntity;
import com.baidu.zuowen.createdata.data.FullMarkCompositionEntity;
import com.baidu.zuowen.createdata.data.FullMarkEntity;
import com.baidu.zuowen.createdata.model.CreateDataModel;
import com.baidu.zuowen.ui.detail.data.collect.Collect_Entity;
import com.baidu.zuowen.ui.detail.data.deletecollect.UnCollect_Entity;
import com.baidu.zuowen.ui.detail.data.exchange.ExchangEntity;
import com.baidu.zuowen.ui.detail.data.getcoin.CoinNumEntity;
import com.baidu.zuowen.ui.detail.data.idea.IdeaEntity;
import com.baidu.zuowen.ui.detail.data.load.CompositionEntity;
import com.baidu.zuowen.ui.detail.data.publish.PublishEntity;
import com.baidu.zuowen.ui.detail.model.FanWenInfoModel;
import com.baidu.zuowen.ui.detail.model.IdeaModel;
import com.baidu.zuowen.ui.detail.model.PublishModel;
import com.baidu.zuowen.ui.detail.model.SubjectInfoModel;
import com.baidu.zuowen.ui.fullmark.FullMarkEssayModel;
import com.baidu.zuowen.ui.fullmark.data.diary.DiaryEntity;
import com.baidu.zuowen.ui.fullmark.data.favstatus.FavStatusEntity;
import com.baidu.zuowen.ui.fullmark.data.fullmark.FullMarkEssayEntity;
import com.baidu.zuowen.ui.guide.data.LocationTransEntity;
import com.baidu.zuowen.ui.guide.model.LocationModel;
import com.baidu.zuowen.ui.material.data.collect.MaterialCollect_Entity;
import com.baidu.zuowen.ui.material.data.detail.MaterialDetailEntity;
import com.baidu.zuowen.ui.material.data.list.HotMaterialEntity;
import com.baidu.zuowen.ui.material.model.MaterialModel;
import com.baidu.zuowen.ui.search.data.SugEntity;
import com.baidu.zuowen.ui.search.model.GetSugModel;
import com.baidu.zuowen.ui.user.data.idea.receivegold.ReceiveGold_Entity;
import com.baidu.zuowen.ui.user.model.UserModel;
import com.baidu.zuowen.utils.MTJUtil;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The app's own models of start-up, essays, materials, search and ideas against the server stand-in. */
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
    public void signOutAndTakeItemsOut() {
        SapiAccountManager.getInstance().logout();
        for (String[] item : added) {
            server.store.remove(item[0], item[1]);
        }
    }

    @Test
    public void startUpBaseDataGiftAndPlace() throws Exception {
        add("basedata", "{group_id:'2601',filter:[{list:[]},{list:[]},{list:[{key:'400',name:'400字'},"
                + "{key:'600',name:'600字'},{key:'o',name:'其他'}]},{list:[{key:'y2014',name:'2014年'}]}]}");
        add("stage", "{name:'初中',grade:[{id:7,name:'初一'}]}");
        add("location", "{location_id:33,prov_name:'浙江',city_list:[{city_name:'杭州',location_id:3301,lat:30.3,lng:120.2}]}");
        CommonBaseDataEntity base = replies.next(new CommonBaseDataModel(replies), 0);
        assertEquals("2601", base.getData().getmDefaultCircleId());
        Filter words = base.getData().getFilter().get(2);
        assertEquals(1, words.getList().size()); // the app drops 400字 and 其他
        assertEquals("600字", words.getList().get(0).getName());
        assertEquals("初一", base.getData().getStage().get(base.getData().getStage().size() - 1).getGrade().get(0).getName());

        if (server.store.get("device", MTJUtil.getCuid()) == null) {
            added.add(new String[] {"device", MTJUtil.getCuid()});
        }
        ReceiveGold_Entity gift = replies.next(new UserModel(replies), 2);
        long uid = Long.parseLong(Replies.signIn("起步同学"));
        int gold = gift.getData().getInt("gold");
        replies.next(new UserModel(replies), 3); // its reply is not parsed: the model reports a failure
        assertEquals(gold, server.store.user(uid).get("gold").getAsInt());

        LocationEntity.getInstance().latitude = 30.2;
        LocationEntity.getInstance().longitude = 120.1;
        LocationTransEntity place = replies.next(new LocationModel(replies), 0);
        LocationEntity.getInstance().latitude = LocationEntity.getInstance().longitude = 0;
        assertEquals("杭州", place.getData().cityName);
    }

    @Test
    public void essaysDiariesDetailAndCollect() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        add("composition", "{title:'难忘的一天',summary:'那天下了雪',content:'那天下了雪，我们堆了雪人。',year:2014,tag_wordcount:'600',create_ts:" + now + "}");
        String diaryId = add("composition", "{is_diary:true,title:'日记一则',summary:'放学路上',content:'放学路上看见一只小猫。',"
                + "tags:['记叙文','300字','三年级'],create_ts:" + now + "}");
        FullMarkEssayEntity essays = replies.next(new FullMarkEssayModel(replies), 0, "page", "1");
        assertTrue(titles(essays.getData().list).contains("难忘的一天"));
        assertFalse(titles(essays.getData().list).contains("日记一则"));
        assertTrue(replies.next(new CreateDataModel(replies), 0, "page", "1") instanceof FullMarkEntity);

        DiaryEntity diaries = replies.next(new FullMarkEssayModel(replies), 2, "page", "1", "tags[0]", "300字", "tags[1]", "三年级");
        assertEquals(diaryId, diaries.getData().getList().get(0).getId());
        assertEquals("三年级", diaries.getData().getList().get(0).getTag().get(2));
        diaries = replies.next(new FullMarkEssayModel(replies), 2, "page", "1", "tags[1]", "五年级");
        assertTrue(diaries.getData().getList().isEmpty() || !diaryId.equals(diaries.getData().getList().get(0).getId()));

        FanWenInfoModel model = new FanWenInfoModel(replies);
        CompositionEntity diary = replies.next(model, 0, "id", diaryId, "keyWordId", "");
        assertTrue(diary.getData().isDiary());
        assertEquals("放学路上看见一只小猫。", diary.getData().getContent());
        long uid = Long.parseLong(Replies.signIn("读者甲"));
        Collect_Entity fav = replies.next(model, 1, "type", "8", "id", diaryId);
        assertEquals("收藏成功", fav.getStatus().getMsg());
        assertEquals("日记一则", fav.getData().title);
        FavStatusEntity state = replies.next(model, 2, "entities[0][id]", diaryId, "entities[0][type]", "8");
        assertTrue(state.getData().get(0).getIsFav());
        assertEquals(1, state.getData().get(0).getFavCount());
        UnCollect_Entity unfav = replies.next(model, 3, "type", "8", "id", diaryId);
        assertNotNull(unfav.getData());
        assertEquals(null, server.store.get("fav", uid + "-8-" + diaryId));
    }

    @Test
    public void materialsByTagDetailAndCollect() throws Exception {
        add("materialtag", "{tag:'测试人物',image_url:''}");
        String materialId = add("material", "{title:'爱迪生与电灯',content:'爱迪生试验了上千种材料。',tags:['测试人物'],create_ts:1400000000}");
        MaterialModel model = new MaterialModel(replies);
        HotMaterialEntity hot = replies.next(model, 0, "page", "1", "tag", "测试人物", "opents", "" + System.currentTimeMillis());
        assertEquals(1, hot.getData().getList().size());
        assertEquals("爱迪生与电灯", hot.getData().getList().get(0).title);
        assertEquals("测试人物", hot.getData().getMain_tags().get(hot.getData().getMain_tags().size() - 1).tag_name);
        MaterialDetailEntity detail = replies.next(model, 1, "id", materialId, "keyWordId", "");
        assertEquals("爱迪生试验了上千种材料。", detail.getData().getContent());
        Replies.signIn("读者乙");
        MaterialCollect_Entity fav = replies.next(model, 2, "type", "13", "id", materialId);
        assertEquals("测试人物", fav.getData().tags.get(0));
        assertTrue(replies.next(model, 4, "type", "13", "id", materialId) instanceof UnCollect_Entity);
    }

    @Test
    public void searchSuggestions() throws Exception {
        add("composition", "{title:'秋天的校园',content:'秋天到了。'}");
        SugEntity sug = replies.next(new GetSugModel(replies), 0, "keyword", "秋天的");
        assertTrue(sug.getData().contains("秋天的校园"));
    }

    @Test
    public void ideasListUnlockWithGoldPublishAndLike() throws Exception {
        String subjectId = add("subject", "{title:'我的老师',content:'写一位老师。'}");
        String free = add("solution", "{subject_id:'" + subjectId + "',user_id:1,content:'写老师的一个细节。',create_ts:100,cost:0}");
        String paid = add("solution", "{subject_id:'" + subjectId + "',user_id:1,content:'用对话表现老师的性格。',create_ts:200}");
        long uid = Long.parseLong(Replies.signIn("写手丙"));
        IdeaModel ideas = new IdeaModel(replies);
        IdeaEntity list = replies.next(ideas, 0, "subject_id", subjectId, "type", "lastest", "start", "0", "limit", "20");
        assertEquals(paid, list.getData().getList().get(0).getId());
        assertFalse(list.getData().getList().get(0).getIs_read());

        SubjectInfoModel subject = new SubjectInfoModel(replies);
        CoinNumEntity coins = replies.next(subject, 4, "id", paid);
        assertEquals(5, coins.getData().getView_solution_cost().intValue());
        assertEquals("fail 1 金币不足", replies.next(subject, 3, "id", paid));
        server.store.user(uid).addProperty("gold", 7);
        ExchangEntity exchange = replies.next(subject, 3, "id", paid);
        assertEquals(0, exchange.getStatus().getCode().intValue());
        assertEquals(2, server.store.user(uid).get("gold").getAsInt());

        PublishEntity published = replies.next(new PublishModel(replies), 0, "subject_id", subjectId, "content", "先写外貌，再写一件小事，最后写自己的感受。");
        assertEquals("先写外貌，再写一件小事，最后写自己的感受。", new JSONObject(published.getData().toJSONString()).getString("summary"));
        assertEquals(4, server.store.user(uid).get("gold").getAsInt());

        assertEquals(0, ((Collect_Entity) replies.next(ideas, 1, "type", "9", "id", free)).getStatus().getCode().intValue());
        list = replies.next(ideas, 0, "subject_id", subjectId, "type", "hot", "start", "0", "limit", "20");
        assertEquals(free, list.getData().getList().get(0).getId());
        assertTrue(list.getData().getList().get(0).getIsFav());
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

    private static List<String> titles(List<FullMarkCompositionEntity> list) {
        List<String> titles = new ArrayList<String>();
        for (FullMarkCompositionEntity e : list) {
            titles.add(e.getTitle());
        }
        return titles;
    }

    /** Puts an item in the server's store (taken out again after the test); returns the id it got. */
    private String add(String table, String json) {
        String id = server.store.add(table, ZuowenServer.GSON.fromJson(json, JsonObject.class)).get("id").getAsString();
        added.add(new String[] {table, id});
        return id;
    }
}
