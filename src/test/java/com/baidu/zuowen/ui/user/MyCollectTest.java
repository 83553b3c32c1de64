package com.baidu.zuowen.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.zuowen.Replies;
import com.baidu.zuowen.server.Store;
import com.baidu.zuowen.server.ZuowenServer;
import com.baidu.zuowen.ui.user.data.collect.material.MaterialCollectEntity;
import com.baidu.zuowen.ui.user.data.collect.modelessay.ModelEssayEntity;
import com.baidu.zuowen.ui.user.data.collect.subject.SubjectEntity;
import com.baidu.zuowen.ui.user.data.idea.getidea.MySolutionEntity;
import com.baidu.zuowen.ui.user.model.MyCollectModel;
import com.baidu.zuowen.ui.user.model.MyIdeaModel;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyCollectTest {
    private final Replies replies = new Replies();
    private Store store;

    @Test
    public void myCollectionsByTypeUntilUncollectedAndMyIdeasUntilDeleted() throws Exception {
        store = ZuowenServer.shared().store;
        String uid = Replies.signIn("小林");
        String subject = add("subject", "{\"title\":\"我的理想\",\"source\":\"2014北京中考\"}");
        String essay = add("composition", "{\"title\":\"那一刻\",\"summary\":\"那天\",\"tags\":[\"记叙文\"]}");
        String material = add("material", "{\"title\":\"坚持\",\"content\":\"水滴石穿\",\"tags\":[\"励志\",\"坚持\"]}");
        String idea = add("solution", "{\"subject_id\":\"" + subject + "\",\"user_id\":" + uid + ",\"content\":\"写医生梦\"}");
        for (String fav : new String[] {"7-" + subject, "8-" + essay, "13-" + material}) {
            add("fav", "{\"id\":\"" + uid + "-" + fav + "\",\"uid\":" + uid + ",\"type\":" + fav.split("-")[0]
                    + ",\"item_id\":\"" + fav.split("-")[1] + "\"}");
        }
        MyCollectModel collect = new MyCollectModel(replies);
        SubjectEntity subjects = replies.next(collect, MyCollectModel.TYPE_GET_COLLECT_SUBJECT, "type", "7", "page", "1");
        assertEquals("我的理想", subjects.getData().getList().get(0).getTitle());
        assertEquals("写医生梦", subjects.getData().getList().get(0).getHotSolution());
        assertEquals(1, subjects.getData().getList().get(0).solutionCount.intValue());
        ModelEssayEntity essays = replies.next(collect, MyCollectModel.TYPE_GET_COLLECT_ESSAY,
                "user_id", uid, "type", "8", "page", "1");
        assertEquals("记叙文", essays.getData().getList().get(0).getTag().get(0));
        assertEquals(1, essays.getData().getList().get(0).getFavCount().intValue());
        MaterialCollectEntity materials = replies.next(collect, MyCollectModel.TYPE_GET_COLLECT_MATERIAL, "type", "13", "page", "1");
        assertEquals("励志  坚持  ", materials.getData().getList().get(0).tagString);

        replies.next(collect, MyCollectModel.TYPE_DELETE_COLLECT, "fav[0][type]", "13", "fav[0][id]", material);
        materials = replies.next(collect, MyCollectModel.TYPE_GET_COLLECT_MATERIAL, "type", "13", "page", "1");
        assertTrue(materials.getData().getList().isEmpty());

        MyIdeaModel ideas = new MyIdeaModel(replies);
        MySolutionEntity mine = replies.next(ideas, MyIdeaModel.TYPE_GET_IDEA, "page", "1");
        assertEquals("我的理想", mine.getData().getList().get(0).getSubjectTitle());
        replies.next(ideas, MyIdeaModel.TYPE_DELETE_IDEA, "solution_id_list[0]", idea);
        mine = replies.next(ideas, MyIdeaModel.TYPE_GET_IDEA, "page", "1");
        assertTrue(mine.getData().getList().isEmpty());
    }

    private String add(String table, String json) {
        return store.add(table, ZuowenServer.GSON.fromJson(json, JsonObject.class)).get("id").getAsString();
    }
}
