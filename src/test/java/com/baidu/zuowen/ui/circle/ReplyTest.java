package com.baidu.zuowen.ui.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.zuowen.Replies;
import com.baidu.zuowen.server.ZuowenServer;
import com.baidu.zuowen.ui.message.data.getnotice.GetNoticeEntity;
import com.baidu.zuowen.ui.message.data.getnotice.List;
import com.baidu.zuowen.ui.message.model.SysMsgModel;
import com.baidu.zuowen.ui.user.data.getreplybbs.RelyBBSEntity;
import com.baidu.zuowen.ui.user.model.MyBBSModel;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class ReplyTest {

    @Test
    public void aReplyFromTheThreadPageIsInMyRepliesAndTheAuthorsMessages() throws Exception {
        ZuowenServer server = ZuowenServer.shared();
        String author = Replies.signIn("小华");
        JsonObject thread = new JsonObject();
        thread.addProperty("user_id", author);
        thread.addProperty("title", "我的老师");
        String id = server.store.add("thread", thread).get("id").getAsString();

        Replies.signIn("小李");
        String bduss = SapiAccountManager.getInstance().getSession("bduss");
        // what the thread page does with the text the app hands it (deviceBridge.commentPost)
        assertTrue(get(server.url() + "/post/detail/" + id + "?bduss=" + bduss).contains("action=\"/naapi/reply\""));
        assertTrue(get(server.url() + "/naapi/reply?discussion_id=" + id + "&content=" + URLEncoder.encode("写得真好", "UTF-8")
                + "&bduss=" + bduss).contains("\"code\":0"));

        Replies replies = new Replies();
        MyBBSModel mine = new MyBBSModel(replies);
        RelyBBSEntity mineList = replies.next(mine, MyBBSModel.TYPE_GET_REPLYBBS, "page", "1");
        assertEquals("我的老师", mineList.getData().getList().get(0).getDiscussionTitle());
        assertEquals("写得真好", mineList.getData().getList().get(0).getContent());

        Replies.signIn("小华");
        SysMsgModel messages = new SysMsgModel(replies);
        GetNoticeEntity notices = replies.next(messages, SysMsgModel.TYPE_GET_SYSMSG, "page", "1");
        List notice = notices.getData().getList().get(0);
        assertEquals(1, notices.getData().getHasUnreadNotice().intValue());
        assertEquals("写得真好", notice.getContent());
        assertTrue(notice.getUri().contains("\"t\":2"));
        replies.next(messages, SysMsgModel.TYPE_DELETE_SYSMSG, "notice[0]", notice.getId().toString());
        notices = replies.next(messages, SysMsgModel.TYPE_GET_SYSMSG, "page", "1");
        assertTrue(notices.getData().getList().isEmpty());

        Replies.signIn("小李");
        replies.next(mine, MyBBSModel.TYPE_DELETE_REPLYBBS, "response_id_list[0]",
                mineList.getData().getList().get(0).getResponseId().toString());
        mineList = replies.next(mine, MyBBSModel.TYPE_GET_REPLYBBS, "page", "1");
        assertTrue(mineList.getData().getList().isEmpty());
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
