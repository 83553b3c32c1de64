package com.baidu.zuowen.ui.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.zuowen.Replies;
import com.baidu.zuowen.push.PushRequestEntity;
import com.baidu.zuowen.push.PushRequestManager;
import com.baidu.zuowen.server.Store;
import com.baidu.zuowen.server.ZuowenServer;
import com.baidu.zuowen.ui.user.data.userinfo.getinfo.MyUserInfoEntity;
import com.baidu.zuowen.ui.user.data.userinfo.updateinfo.SaveMyInfoEntity;
import com.baidu.zuowen.ui.user.model.UserModel;
import com.baidu.zuowen.ui.user.visitor.VisitorInfoModel;
import com.baidu.zuowen.ui.user.visitor.data.visitorinfo.VisitUserInfoEntity;
import com.baidu.zuowen.utils.MTJUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    private final Replies replies = new Replies();

    @Test
    public void aSavedGradeIsInMyInfoAndMyPageShowsMyThreads() throws Exception {
        Store store = ZuowenServer.shared().store;
        UserModel user = new UserModel(replies);
        assertEquals("fail 2 请先登录", replies.next(user, UserModel.TYPE_GET_USERINFO));

        String uid = Replies.signIn("小王");
        JsonObject stage = store.add("stage", ZuowenServer.GSON.fromJson("{\"grade\":[{\"id\":8,\"name\":\"初二\"}]}", JsonObject.class));
        SaveMyInfoEntity saved = replies.next(user, UserModel.TYPE_SAVE_USERINFO, "grade_id", "8");
        store.remove("stage", stage.get("id").getAsString());
        assertEquals("保存成功", saved.getStatus().getMsg());
        MyUserInfoEntity info = replies.next(user, UserModel.TYPE_GET_USERINFO);
        assertEquals("小王", info.getData().getNickname());
        assertEquals(8, info.getData().getGradeId().intValue());
        assertEquals("初二", info.getData().getGradeLabel());

        JsonObject thread = new JsonObject();
        thread.addProperty("user_id", uid);
        thread.addProperty("title", "秋天的雨");
        store.add("thread", thread);
        VisitUserInfoEntity page = replies.next(new VisitorInfoModel(replies), VisitorInfoModel.TYPE_GET_VISITORINFO, "user_id", uid);
        assertEquals("1", page.getData().getDiscussion_count());
        assertEquals("秋天的雨", page.getData().getMyDiscussions().get(0).getTitle());
    }

    @Test
    public void pushBindingKeepsTheTokenAndActionPerDeviceAndUser() throws Exception {
        Store store = ZuowenServer.shared().store;
        String uid = Replies.signIn("小明");
        new PushRequestManager().request(PushRequestEntity.PushOperation.AUT, "token-1",
                SapiAccountManager.getInstance().getSession("bduss"), PushRequestManager.ACTION_SIGIN);
        String device = MTJUtil.getCuid() + "-" + uid;
        for (long end = System.currentTimeMillis() + 10000; store.get("pushtoken", device) == null
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        JsonObject binding = store.get("pushtoken", device);
        assertEquals("signin", binding.get("action").getAsString());
        assertEquals("token-1", binding.get("token").getAsString());
    }
}
