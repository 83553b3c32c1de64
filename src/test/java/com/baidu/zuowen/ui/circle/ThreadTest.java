package com.baidu.zuowen.ui.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.baidu.zuowen.Replies;
import com.baidu.zuowen.server.Store;
import com.baidu.zuowen.server.ZuowenServer;
import com.baidu.zuowen.ui.circle.bbs.data.bbsdetail.BBSDetailEntity;
import com.baidu.zuowen.ui.circle.bbs.data.circledetail.CircleDetailEntity;
import com.baidu.zuowen.ui.circle.bbs.data.circledetail.DiscussionList;
import com.baidu.zuowen.ui.circle.bbs.data.collect.CollectEntity;
import com.baidu.zuowen.ui.circle.bbs.data.report.ReportEntity;
import com.baidu.zuowen.ui.circle.bbs.data.sendbbs.SENDBBSEntity;
import com.baidu.zuowen.ui.circle.bbs.model.BBSDetailModel;
import com.baidu.zuowen.ui.circle.bbs.model.CircleDetailModel;
import com.baidu.zuowen.ui.circle.bbs.model.CollectModel;
import com.baidu.zuowen.ui.circle.bbs.model.SendBBSModel;
import com.baidu.zuowen.ui.user.data.getsendbbs.SendBBSEntity;
import com.baidu.zuowen.ui.user.model.MyBBSModel;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ThreadTest {
    private final Replies replies = new Replies();

    @Test
    public void aPostedThreadShowsInItsCircleAndMyPostsUntilDeleted() throws Exception {
        Store store = ZuowenServer.shared().store;
        String group = circle(store);
        SendBBSModel send = new SendBBSModel(replies);
        assertEquals("fail 2 请先登录", replies.next(send, 0, "group_id", group, "content", "放风筝"));

        String uid = Replies.signIn("小刚");
        HashMap<String, Bitmap> pictures = new HashMap<String, Bitmap>();
        pictures.put("pic0", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        send.putBitmapInTask(pictures);
        SENDBBSEntity sent = replies.next(send, 0, "group_id", group, "title", "周末", "content", "今天去公园放风筝。");
        String id = sent.getData().getNewDiscussionId().toString();

        CircleDetailModel circle = new CircleDetailModel(replies);
        CircleDetailEntity page = replies.next(circle, CircleDetailModel.TYPE_GET_LIST_ALL, "group_id", group, "type", "all", "ts", "");
        assertEquals(id, page.getData().getDiscussionList().getList().get(0).getDiscussionId().toString());
        assertTrue(page.getData().getDiscussionList().getList().get(0).getFlag().contains(2));

        BBSDetailModel detail = new BBSDetailModel(replies);
        CollectModel collect = new CollectModel(replies);
        CollectEntity collected = replies.next(collect, CollectModel.TYPE_COLLECT_BBS, "type", "2", "id", id);
        assertEquals("收藏成功", collected.getStatus().getMsg());
        BBSDetailEntity thread = replies.next(detail, BBSDetailModel.TYPE_GET_POSTDETAIL, "discussion_id", id);
        assertEquals("今天去公园放风筝。", thread.getData().getContent());
        assertEquals(1, thread.getData().getAttachmentList().size());
        assertTrue(thread.getData().getHasFav());
        assertEquals(1, thread.getData().getFavCount().intValue());
        replies.next(collect, CollectModel.TYPE_REMOVE_COLLECT, "fav_list[0][type]", "3", "fav_list[0][id]", id);
        thread = replies.next(detail, BBSDetailModel.TYPE_GET_POSTDETAIL, "discussion_id", id);
        assertFalse(thread.getData().getHasFav());

        ReportEntity report = replies.next(detail, BBSDetailModel.TYPE_REPORT_POST, "type_id", "1", "entity_id", id, "reason", "广告");
        assertEquals("举报成功", report.getStatus().getMsg());
        assertEquals("广告", store.where("report", "entity_id", id).get(0).get("reason").getAsString());

        MyBBSModel mine = new MyBBSModel(replies);
        SendBBSEntity posts = replies.next(mine, MyBBSModel.TYPE_GET_SENDBBS, "user_id", uid, "page", "1");
        assertEquals(id, posts.getData().getList().get(0).getDiscussionId().toString());
        replies.next(mine, MyBBSModel.TYPE_DELETE_SENDBBS, "discussion_id_list[0]", id);
        assertEquals("fail 6 帖子不存在或已被删除", replies.next(detail, BBSDetailModel.TYPE_GET_POSTDETAIL, "discussion_id", id));
        posts = replies.next(mine, MyBBSModel.TYPE_GET_SENDBBS, "user_id", uid, "page", "1");
        assertTrue(posts.getData().getList().isEmpty());
    }

    @Test
    public void aCirclePagesByTheLastRowsReplyTimeAndFiltersElite() throws Exception {
        Store store = ZuowenServer.shared().store;
        String group = circle(store);
        for (int i = 0; i < 21; i++) {
            JsonObject t = new JsonObject();
            t.addProperty("group_id", group);
            t.addProperty("user_id", 3001);
            t.addProperty("title", "帖子" + i);
            t.addProperty("last_response_ts", 1420000000 + i);
            t.addProperty("elite", i % 10 == 0);
            store.add("thread", t);
        }
        CircleDetailModel circle = new CircleDetailModel(replies);
        DiscussionList first = replies.<CircleDetailEntity>next(circle, CircleDetailModel.TYPE_GET_LIST_ALL,
                "group_id", group, "type", "all", "ts", "").getData().getDiscussionList();
        assertEquals(20, first.getList().size());
        assertEquals("帖子20", first.getList().get(0).getTitle());
        assertTrue(first.getHasMore());
        DiscussionList second = replies.<CircleDetailEntity>next(circle, CircleDetailModel.TYPE_GET_LIST_ALL, "group_id", group,
                "type", "all", "ts", first.getList().get(19).getLastResponseTs() + "").getData().getDiscussionList();
        assertEquals(1, second.getList().size());
        assertEquals("帖子0", second.getList().get(0).getTitle());
        assertFalse(second.getHasMore());
        DiscussionList elite = replies.<CircleDetailEntity>next(circle, CircleDetailModel.TYPE_GET_LIST_BEST,
                "group_id", group, "type", "elite", "ts", "").getData().getDiscussionList();
        assertEquals(3, elite.getList().size());
        assertTrue(elite.getList().get(0).getFlag().contains(1));
    }

    private static String circle(Store store) {
        JsonObject circle = new JsonObject();
        circle.addProperty("group_name", "写景圈");
        return store.add("circle", circle).get("id").getAsString();
    }
}
