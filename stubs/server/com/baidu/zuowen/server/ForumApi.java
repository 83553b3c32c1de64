// Part of the server stand-in: the circle paths (circles and members, threads, replies, reports, thread
// favourites, posts with pictures, my posts and replies, joined circles) and the thread page.
package com.baidu.zuowen.server;

import static com.baidu.zuowen.server.ContentApi.bool;
import static com.baidu.zuowen.server.ContentApi.favCount;
import static com.baidu.zuowen.server.ContentApi.html;
import static com.baidu.zuowen.server.ContentApi.isFav;
import static com.baidu.zuowen.server.ContentApi.item;
import static com.baidu.zuowen.server.ContentApi.lng;
import static com.baidu.zuowen.server.ContentApi.now;
import static com.baidu.zuowen.server.ContentApi.num;
import static com.baidu.zuowen.server.ContentApi.page;
import static com.baidu.zuowen.server.ContentApi.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class ForumApi {
    /** The fav type of a thread: /naapi/fav adds it, /zuowenapi/unfav's thread form (fav_list[0][type]=3) removes it. */
    static final int FAV_THREAD = 3;

    static void register(ZuowenServer server) {
        Store store = server.store;
        server.route("/naapi/getallrecgrouplist", r -> circleList(store, r));
        server.route("/naapi/joingroup", r -> join(store, r, true));
        server.route("/naapi/quitgroup", r -> join(store, r, false));
        server.route("/naapi/getmyjoinedgrouplist", r -> {
            long uid = r.param("user_id", "").isEmpty() ? r.user() : Long.parseLong(r.param("user_id"));
            List<JsonElement> items = new ArrayList<JsonElement>();
            for (JsonObject c : joined(store, uid)) {
                items.add(circleItem(store, c, uid));
            }
            return page(items, r.intParam("page", 1));
        });
        server.route("/naapi/getgroupdata", r -> groupData(store, r));
        server.route("/naapi/getdiscussiondata", r -> threadData(server, r));
        server.route("/naapi/fav", r -> {
            long uid = r.user();
            ContentApi.fav(store, uid, FAV_THREAD, str(thread(store, r.param("id")), "id"));
            throw done("收藏成功");
        });
        server.route("/naapi/report", r -> {
            JsonObject t = thread(store, r.param("entity_id"));
            if (r.param("reason", "").isEmpty()) {
                throw new ZuowenServer.Reply(3, "请选择举报理由");
            }
            JsonObject report = new JsonObject();
            report.addProperty("entity_id", str(t, "id"));
            report.addProperty("reason", r.param("reason"));
            store.add("report", report);
            throw done("举报成功");
        });
        server.route("/naapi/post", r -> post(server, r));
        server.route("/naapi/reply", r -> reply(store, r));
        server.routePrefix("/naapi/image/", r -> {
            JsonObject image = item(store, "image", r.path.substring("/naapi/image/".length()));
            return new ZuowenServer.Page("image/jpeg", Base64.getDecoder().decode(image.get("data").getAsString()));
        });
        server.route("/naapi/getmypostlist", r -> {
            long uid = r.param("user_id", "").isEmpty() ? r.user() : Long.parseLong(r.param("user_id"));
            return page(threadItems(store, postsOf(store, uid)), r.intParam("page", 1));
        });
        server.route("/naapi/getmyreplylist", r -> {
            long uid = r.user();
            List<JsonObject> replies = store.where("reply", "user_id", uid);
            replies.sort(Comparator.comparingLong((JsonObject o) -> lng(o, "create_ts")).reversed());
            List<JsonElement> items = new ArrayList<JsonElement>();
            for (JsonObject reply : replies) {
                JsonObject item = new JsonObject();
                item.addProperty("response_id", num(reply, "id"));
                item.addProperty("discussion_id", num(reply, "discussion_id"));
                JsonObject t = store.get("thread", str(reply, "discussion_id"));
                item.addProperty("discussion_title", t == null ? "" : str(t, "title"));
                item.addProperty("content", str(reply, "content"));
                item.addProperty("create_ts_show", show(lng(reply, "create_ts")));
                items.add(item);
            }
            return page(items, r.intParam("page", 1));
        });
        server.route("/naapi/deletemyposts", r -> {
            long uid = r.user();
            for (String id : r.values("discussion_id_list")) {
                JsonObject t = store.get("thread", id);
                if (t != null && lng(t, "user_id") == uid) {
                    store.remove("thread", id);
                    for (JsonObject reply : store.where("reply", "discussion_id", id)) {
                        store.remove("reply", reply.get("id").getAsString());
                    }
                }
            }
            throw done("删除成功");
        });
        server.route("/naapi/deletemyreplies", r -> {
            long uid = r.user();
            for (String id : r.values("response_id_list")) {
                JsonObject reply = store.get("reply", id);
                if (reply != null && lng(reply, "user_id") == uid) {
                    store.remove("reply", id);
                }
            }
            throw done("删除成功");
        });
        server.routePrefix("/post/detail", r -> threadPage(server, r));
    }

    /** A success reply that carries only its message (the screens show it). */
    static ZuowenServer.Reply done(String msg) {
        return new ZuowenServer.Reply(0, msg);
    }

    static String show(long ts) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(ts * 1000));
    }

    /** The user's profile row; one signed in gets the sign-in name as nickname on first sight. */
    static JsonObject profile(Store store, long uid, String name) {
        JsonObject user = store.user(uid);
        if (str(user, "nickname").isEmpty() && name != null) {
            user.addProperty("nickname", name);
        }
        return user;
    }

    static String nickname(JsonObject user) {
        String name = str(user, "nickname");
        return name.isEmpty() ? "用户" + str(user, "id") : name;
    }

    static JsonObject thread(Store store, String id) throws ZuowenServer.Reply {
        JsonObject t = store.get("thread", id);
        if (t == null) {
            throw new ZuowenServer.Reply(6, "帖子不存在或已被删除");
        }
        return t;
    }

    static List<JsonObject> postsOf(Store store, long uid) {
        List<JsonObject> posts = store.where("thread", "user_id", uid);
        posts.sort(Comparator.comparingLong((JsonObject o) -> lng(o, "create_ts")).reversed());
        return posts;
    }

    /** Flags of a thread: 1 elite, 2 has pictures, 4 a teacher answered. */
    static JsonArray flags(Store store, JsonObject t) {
        JsonArray flag = new JsonArray();
        if (bool(t, "elite")) {
            flag.add(1);
        }
        if (t.has("images") && t.getAsJsonArray("images").size() > 0) {
            flag.add(2);
        }
        for (JsonObject reply : store.where("reply", "discussion_id", str(t, "id"))) {
            if (bool(store.userToRead(lng(reply, "user_id")), "is_teacher")) {
                flag.add(4);
                break;
            }
        }
        return flag;
    }

    /** A thread as the lists show it (circle, my posts, another user's posts). */
    static JsonObject threadItem(Store store, JsonObject t) {
        JsonObject user = store.userToRead(lng(t, "user_id"));
        JsonObject circle = store.get("circle", str(t, "group_id"));
        String content = str(t, "content");
        JsonObject item = new JsonObject();
        item.addProperty("discussion_id", num(t, "id"));
        item.addProperty("title", str(t, "title"));
        item.addProperty("summary", content.length() > 60 ? content.substring(0, 60) : content);
        item.add("flag", flags(store, t));
        item.addProperty("create_ts", lng(t, "create_ts"));
        item.addProperty("create_ts_show", show(lng(t, "create_ts")));
        item.addProperty("last_response_ts", lng(t, "last_response_ts"));
        item.addProperty("last_response_ts_show", show(lng(t, "last_response_ts")));
        item.addProperty("response_count", store.where("reply", "discussion_id", str(t, "id")).size());
        item.addProperty("user_id", lng(t, "user_id"));
        item.addProperty("is_teacher", bool(user, "is_teacher"));
        item.addProperty("is_verified", bool(user, "is_verified"));
        item.addProperty("group_id", num(t, "group_id"));
        item.addProperty("group_name", circle == null ? "" : str(circle, "group_name"));
        item.addProperty("nickname", nickname(user));
        item.addProperty("avatar_image_url", str(user, "avatar_image_url"));
        return item;
    }

    static List<JsonElement> threadItems(Store store, List<JsonObject> threads) {
        List<JsonElement> items = new ArrayList<JsonElement>();
        for (JsonObject t : threads) {
            items.add(threadItem(store, t));
        }
        return items;
    }

    static List<JsonObject> joined(Store store, long uid) {
        List<JsonObject> circles = new ArrayList<JsonObject>();
        for (JsonObject m : store.where("member", "uid", uid)) {
            JsonObject c = store.get("circle", str(m, "group_id"));
            if (c != null) {
                circles.add(c);
            }
        }
        return circles;
    }

    /** A circle as the circle lists show it; uid (may be null) tells whether the user joined it. */
    static JsonObject circleItem(Store store, JsonObject c, Long uid) {
        String gid = str(c, "id");
        List<JsonObject> threads = store.where("thread", "group_id", gid);
        int fresh = 0;
        for (JsonObject t : threads) {
            fresh += lng(t, "create_ts") > now() - 24 * 3600 ? 1 : 0;
        }
        JsonObject params = new JsonObject();
        params.addProperty("stage_id", num(c, "stage_id"));
        params.addProperty("grade_id", num(c, "grade_id"));
        JsonObject item = new JsonObject();
        item.addProperty("join", uid != null && store.get("member", uid + "-" + gid) != null);
        item.addProperty("group_id", Integer.parseInt(gid));
        item.addProperty("status", num(c, "status"));
        item.addProperty("subject_type", str(c, "subject_type"));
        item.addProperty("group_name", str(c, "group_name"));
        item.addProperty("doc_list_label", str(c, "doc_list_label"));
        item.add("doc_list_params", params);
        item.addProperty("new_discussion_count", fresh);
        item.addProperty("group_avatar_image_url", str(c, "group_avatar_image_url"));
        item.addProperty("member_count", store.where("member", "group_id", gid).size());
        item.addProperty("discussion_count", threads.size());
        return item;
    }

    /** The circles by tab ("tab" and "category_name" of each circle); no tab = the first tab. */
    static Object circleList(Store store, Request r) {
        List<JsonObject> circles = store.all("circle");
        JsonArray tabs = new JsonArray();
        List<String> seen = new ArrayList<String>();
        for (JsonObject c : circles) {
            if (!seen.contains(str(c, "tab"))) {
                seen.add(str(c, "tab"));
                JsonObject tab = new JsonObject();
                tab.addProperty("category_name", str(c, "category_name"));
                tab.addProperty("tab", num(c, "tab"));
                tabs.add(tab);
            }
        }
        String tab = r.param("tab", seen.isEmpty() ? "" : seen.get(0));
        List<JsonElement> items = new ArrayList<JsonElement>();
        for (JsonObject c : store.where("circle", "tab", tab)) {
            items.add(circleItem(store, c, r.uid()));
        }
        JsonObject data = page(items, r.intParam("page", 1));
        data.add("tab", tabs);
        return data;
    }

    static Object join(Store store, Request r, boolean join) throws ZuowenServer.Reply {
        long uid = r.user();
        for (String gid : r.values("group_id_list")) {
            if (store.get("circle", gid) == null) {
                throw new ZuowenServer.Reply(3, "圈子不存在");
            }
            if (join) {
                JsonObject m = new JsonObject();
                m.addProperty("id", uid + "-" + gid);
                m.addProperty("uid", uid);
                m.addProperty("group_id", gid);
                store.add("member", m);
            } else {
                store.remove("member", uid + "-" + gid);
            }
        }
        throw done(join ? "关注成功" : "已取消关注");
    }

    /** A circle's head, its sticky threads and one page of threads (all or elite), paged by last_response_ts. */
    static Object groupData(Store store, Request r) throws ZuowenServer.Reply {
        JsonObject c = store.get("circle", r.param("group_id"));
        if (c == null) {
            throw new ZuowenServer.Reply(3, "圈子不存在");
        }
        boolean elite = "elite".equals(r.param("type"));
        String ts = r.param("ts", "");
        List<JsonObject> threads = new ArrayList<JsonObject>();
        JsonArray sticky = new JsonArray();
        for (JsonObject t : store.where("thread", "group_id", str(c, "id"))) {
            if (bool(t, "sticky")) {
                sticky.add(threadItem(store, t));
            } else if ((!elite || bool(t, "elite"))
                    && (ts.isEmpty() || lng(t, "last_response_ts") < Double.parseDouble(ts))) {
                threads.add(t);
            }
        }
        threads.sort(Comparator.comparingLong((JsonObject o) -> lng(o, "last_response_ts")).reversed());
        JsonObject discussions = page(threadItems(store, threads), 1);
        JsonObject doc = new JsonObject();
        doc.addProperty("label", str(c, "doc_list_label"));
        doc.addProperty("uri", str(c, "doc_list_uri"));
        JsonObject data = circleItem(store, c, r.uid());
        data.add("has_joined", data.remove("join"));
        data.add("stiky_discussion_list", sticky);
        data.add("doc_list", doc);
        data.add("discussion_list", discussions);
        return data;
    }

    static JsonObject threadData(ZuowenServer server, Request r) throws ZuowenServer.Reply {
        Store store = server.store;
        JsonObject t = thread(store, r.param("discussion_id"));
        String id = str(t, "id");
        JsonObject item = threadItem(store, t);
        JsonObject user = store.userToRead(lng(t, "user_id"));
        JsonArray attachments = new JsonArray();
        if (t.has("images")) {
            for (JsonElement image : t.getAsJsonArray("images")) {
                JsonObject a = new JsonObject();
                a.addProperty("url", server.url() + "/naapi/image/" + image.getAsString());
                attachments.add(a);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("discussion_id", num(t, "id"));
        data.addProperty("title", str(t, "title"));
        data.addProperty("content", str(t, "content"));
        data.add("flag", item.get("flag"));
        data.add("create_ts", item.get("create_ts"));
        data.add("create_ts_show", item.get("create_ts_show"));
        data.add("response_count", item.get("response_count"));
        data.add("author_user_id", item.get("user_id"));
        data.add("author_is_teacher", item.get("is_teacher"));
        data.add("author_is_verified", item.get("is_verified"));
        data.add("group_id", item.get("group_id"));
        data.add("group_name", item.get("group_name"));
        data.add("attachment_list", attachments);
        data.add("author_nickname", item.get("nickname"));
        data.addProperty("grade_label_desc", str(user, "grade_label"));
        data.add("author_avatar_image_url", item.get("avatar_image_url"));
        data.addProperty("fav_count", favCount(store, FAV_THREAD, id));
        data.addProperty("has_fav", isFav(store, r.uid(), FAV_THREAD, id));
        return data;
    }

    /** A new thread in a circle: group_id, title, content, and pictures as files of a multipart body. */
    static Object post(ZuowenServer server, Request r) throws ZuowenServer.Reply {
        long uid = r.user();
        if (server.store.get("circle", r.param("group_id")) == null) {
            throw new ZuowenServer.Reply(3, "圈子不存在");
        }
        if (r.param("content", "").trim().isEmpty()) {
            throw new ZuowenServer.Reply(3, "内容不能为空");
        }
        profile(server.store, uid, r.userName());
        JsonArray images = new JsonArray();
        for (Map.Entry<String, byte[]> file : r.files.entrySet()) {
            JsonObject image = new JsonObject();
            image.addProperty("data", Base64.getEncoder().encodeToString(file.getValue()));
            images.add(server.store.add("image", image).get("id").getAsString());
        }
        JsonObject t = new JsonObject();
        t.addProperty("group_id", r.param("group_id"));
        t.addProperty("user_id", uid);
        t.addProperty("title", r.param("title", ""));
        t.addProperty("content", r.param("content").trim());
        t.addProperty("create_ts", now());
        t.addProperty("last_response_ts", now());
        t.add("images", images);
        server.store.add("thread", t);
        throw new ZuowenServer.Reply(0, "发帖成功", new JsonObject());
    }

    /**
     * The signed-in user's reply (content) to an item (field: its id) kept in the table, or to one of
     * its floors (parent_id, a row of the same table; "-1" or none: the item itself).
     */
    static JsonObject addReply(Store store, Request r, String table, String field, String id) throws ZuowenServer.Reply {
        long uid = r.user();
        String content = r.param("content", "").trim();
        if (content.isEmpty()) {
            throw new ZuowenServer.Reply(3, "回复内容不能为空");
        }
        profile(store, uid, r.userName());
        JsonObject reply = new JsonObject();
        reply.addProperty(field, id);
        reply.addProperty("user_id", uid);
        reply.addProperty("content", content);
        reply.addProperty("create_ts", now());
        if (store.get(table, r.param("parent_id")) != null) {
            reply.addProperty("parent_id", r.param("parent_id"));
        }
        return store.add(table, reply);
    }

    /** A reply to a thread or one of its floors, as the thread page sends it; tells the author. */
    static Object reply(Store store, Request r) throws ZuowenServer.Reply {
        long uid = r.user();
        JsonObject t = thread(store, r.param("discussion_id"));
        JsonObject reply = addReply(store, r, "reply", "discussion_id", str(t, "id"));
        JsonObject user = store.user(uid);
        String content = str(reply, "content");
        t.addProperty("last_response_ts", now());
        if (lng(t, "user_id") != uid) {
            JsonObject d = new JsonObject();
            d.addProperty("id", num(t, "id"));
            d.addProperty("rid", num(reply, "id"));
            JsonObject uri = new JsonObject();
            uri.addProperty("t", 2);
            uri.add("d", d);
            JsonObject notice = new JsonObject();
            notice.addProperty("uid", lng(t, "user_id"));
            notice.addProperty("nickname", nickname(user));
            notice.addProperty("avatar_image_url", str(user, "avatar_image_url"));
            notice.addProperty("ts", now());
            notice.addProperty("content", content);
            notice.addProperty("sub_content", "回复了你的帖子：" + str(t, "title"));
            notice.addProperty("has_read", false);
            notice.addProperty("uri", uri.toString());
            store.add("notice", notice);
        }
        throw done("回复成功");
    }

    /**
     * The thread page /post/detail/ID (or /post/detailID): the thread, its floors, and the script the app
     * calls (deviceBridge.commentPost) and waits for (the page loaded, a picture, a user or its circle tapped,
     * a floor's reply button, the reply's result).
     */
    static Object threadPage(ZuowenServer server, Request r) throws ZuowenServer.Reply {
        Store store = server.store;
        String id = r.path.substring("/post/detail".length()).replace("/", "");
        r.params.put("discussion_id", id);
        JsonObject t = thread(store, id);
        JsonObject data = threadData(server, r);
        StringBuilder body = new StringBuilder("<p" + ZuowenServer.tap("gotoCircleDetail_S", str(t, "group_id")) + ">"
                + html(str(store.get("circle", str(t, "group_id")), "group_name")) + "</p><h1>" + html(str(t, "title")) + "</h1><p>"
                + userName(store.userToRead(lng(t, "user_id"))) + " " + str(data, "create_ts_show") + "</p><p>"
                + html(str(t, "content")) + "</p>");
        for (JsonElement a : data.getAsJsonArray("attachment_list")) {
            String url = str(a.getAsJsonObject(), "url");
            body.append("<img src=\"").append(url).append("\"").append(ZuowenServer.tap("previewImage_S", url)).append(">");
        }
        body.append("<a").append(ZuowenServer.tap("goToStartComment_S_S", "-1", str(data, "author_nickname"))).append(">回复</a>");
        List<JsonObject> replies = store.where("reply", "discussion_id", id);
        if ("1".equals(r.param("louzhu_only"))) {
            replies.removeIf(reply -> lng(reply, "user_id") != lng(t, "user_id"));
        }
        body.append(floors(store, "reply", replies)).append(ZuowenServer.script("commentPost:function(id,floor,content){"
                + "send('/naapi/reply',{discussion_id:id,parent_id:floor,content:content},function(s){"
                + "call('setReplyResult_N_S',[s.code,s.msg]);if(s.code==0)location.reload()})}", "call('dissmissLoading')"));
        return new ZuowenServer.Page(str(t, "title"), body.toString());
    }

    /** A user's name on a page: a tap opens their page. */
    static String userName(JsonObject user) {
        return "<a" + ZuowenServer.tap("gotoUserInfo_S", str(user, "id")) + ">" + html(nickname(user)) + "</a>";
    }

    /**
     * The replies of a thread or idea page as floors from 2 on, each with its reply button; a reply to a
     * floor (parent_id, a row of the table) names that floor's author ("回复 陈默：…").
     */
    static String floors(Store store, String table, List<JsonObject> replies) {
        StringBuilder body = new StringBuilder();
        int floor = 1;
        for (JsonObject reply : replies) {
            JsonObject user = store.userToRead(lng(reply, "user_id"));
            JsonObject parent = store.get(table, str(reply, "parent_id"));
            body.append("<div id=\"r").append(str(reply, "id")).append("\">").append(++floor).append("楼 ")
                    .append(userName(user)).append("：").append(parent == null ? ""
                            : "回复 " + html(nickname(store.userToRead(lng(parent, "user_id")))) + "：")
                    .append(html(str(reply, "content"))).append(" <a")
                    .append(ZuowenServer.tap("goToStartComment_S_S", str(reply, "id"), nickname(user))).append(">回复</a></div>");
        }
        return body.toString();
    }
}
