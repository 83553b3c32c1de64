package com.baidu.zuowen.ui.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.zuowen.Replies;
import com.baidu.zuowen.server.ZuowenServer;
import com.baidu.zuowen.ui.circle.circlelist.data.getlist.ItemCircleListEntity;
import com.baidu.zuowen.ui.circle.circlelist.data.getlist.Tab;
import com.baidu.zuowen.ui.circle.circlelist.data.removeadd.Result_Entity;
import com.baidu.zuowen.ui.circle.circlelist.model.CircleListModel;
import com.baidu.zuowen.ui.user.data.delete.DELETE_Entity;
import com.baidu.zuowen.ui.user.data.mygroup.MYGROUPEntity;
import com.baidu.zuowen.ui.user.visitor.model.MyGroupModel;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CircleTest {

    @Test
    public void aJoinedCircleIsInMyCirclesUntilQuit() throws Exception {
        JsonObject circle = new JsonObject();
        circle.addProperty("group_name", "童话圈");
        circle.addProperty("tab", 90);
        circle.addProperty("category_name", "童话");
        String id = ZuowenServer.shared().store.add("circle", circle).get("id").getAsString();
        Replies replies = new Replies();
        CircleListModel circles = new CircleListModel(replies);
        MyGroupModel mine = new MyGroupModel(replies);

        assertEquals("fail 2 请先登录", replies.next(circles, CircleListModel.TASK_TYPE_JOIN_CIRCLE, "group_id_list[0]", id));
        String uid = Replies.signIn("小明");
        Result_Entity joined = replies.next(circles, CircleListModel.TASK_TYPE_JOIN_CIRCLE, "group_id_list[0]", id);
        assertEquals("关注成功", joined.getStatus().getMsg());

        ItemCircleListEntity list = replies.next(circles, CircleListModel.TASK_TYPE_GET_CIRCLELIST, "tab", "90", "page", "1");
        boolean tabShown = false;
        for (Tab tab : list.getData().getTab()) {
            tabShown |= tab.getTab() == 90 && "童话".equals(tab.getCategoryName());
        }
        assertTrue(tabShown);
        assertEquals(1, list.getData().getList().size());
        assertTrue(list.getData().getList().get(0).getHasJoin());
        assertEquals(1, list.getData().getList().get(0).getMemberCount().intValue());

        MYGROUPEntity groups = replies.next(mine, MyGroupModel.TYPE_GET_GGROUPLIST, "user_id", uid, "page", "1");
        assertEquals("童话圈", groups.getData().getList().get(0).getGroupName());
        DELETE_Entity quit = replies.next(mine, MyGroupModel.TYPE_REMOVE_GROUP, "group_id_list[0]", id);
        assertEquals("已取消关注", quit.getStatus().getMsg());
        groups = replies.next(mine, MyGroupModel.TYPE_GET_GGROUPLIST, "user_id", uid, "page", "1");
        assertTrue(groups.getData().getList().isEmpty());
        assertFalse(groups.getData().getHas_more());
    }
}
