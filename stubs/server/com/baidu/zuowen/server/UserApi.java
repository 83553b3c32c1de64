// Part of the server stand-in: the user centre paths (profile, another user's page, my collections, my
// ideas, messages), the push binding, the user centre's pages, and the feedback SDK's client id and FAQ.
package com.baidu.zuowen.server;

import static com.baidu.zuowen.server.ContentApi.SOLUTION;
import static com.baidu.zuowen.server.ContentApi.SUBJECT;
import static com.baidu.zuowen.server.ContentApi.bool;
import static com.baidu.zuowen.server.ContentApi.favCount;
import static com.baidu.zuowen.server.ContentApi.html;
import static com.baidu.zuowen.server.ContentApi.lng;
import static com.baidu.zuowen.server.ContentApi.num;
import static com.baidu.zuowen.server.ContentApi.page;
import static com.baidu.zuowen.server.ContentApi.str;
import static com.baidu.zuowen.server.ForumApi.done;
import static com.baidu.zuowen.server.ForumApi.nickname;
import static com.baidu.zuowen.server.ForumApi.profile;
import static com.baidu.zuowen.server.ForumApi.show;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class UserApi {
    /** The profile fields /zuowenapi/savemyinfo takes. */
    static final String[] PROFILE = {"nickname", "grade_id", "prov_id", "city_id"};

    static void register(ZuowenServer server) {
        Store store = server.store;
        server.route("/zuowenapi/getmyinfo", r -> {
            JsonObject user = profile(store, r.user(), r.userName());
            JsonObject data = new JsonObject();
            data.addProperty("user_id", lng(user, "id"));
            data.addProperty("nickname", nickname(user));
            for (String field : new String[] {"avatar_image_url", "location_label", "grade_label", "email", "mobile"}) {
                data.addProperty(field, str(user, field));
            }
            for (String field : new String[] {"prov_id", "city_id", "grade_id", "stage_id", "gold"}) {
                data.addProperty(field, num(user, field));
            }
            return data;
        });
        server.route("/zuowenapi/savemyinfo", r -> {
            JsonObject user = profile(store, r.user(), r.userName());
            for (String field : PROFILE) {
                if (!r.param(field, "").isEmpty()) {
                    user.addProperty(field, r.param(field));
                }
            }
            if (!r.param("grade_id", "").isEmpty()) {
                user.addProperty("grade_label", label(store, "stage", r.param("grade_id")));
            }
            if (!r.param("city_id", "").isEmpty()) {
                user.addProperty("location_label", label(store, "location", r.param("city_id")));
            }
            throw done("保存成功");
        });
        server.route("/naapi/getmyinfo", r -> visitor(store, r));
        server.route("/zuowenapi/getmyfavlist", r -> favList(store, r));
        server.route("/zuowenapi/getmysolutionlist", r -> {
            List<JsonObject> solutions = store.where("solution", "user_id", r.user());
            solutions.sort(Comparator.comparingLong((JsonObject o) -> lng(o, "create_ts")).reversed());
            List<JsonElement> items = new ArrayList<JsonElement>();
            for (JsonObject s : solutions) {
                JsonObject subject = store.get("subject", str(s, "subject_id"));
                JsonObject item = new JsonObject();
                item.addProperty("id", str(s, "id"));
                item.addProperty("subject_title", subject == null ? "" : str(subject, "title"));
                item.addProperty("content", str(s, "content"));
                item.addProperty("time", show(lng(s, "create_ts")));
                item.addProperty("fav_count", favCount(store, SOLUTION, str(s, "id")));
                items.add(item);
            }
            return page(items, r.intParam("page", 1));
        });
        server.route("/zuowenapi/deletesolution", r -> {
            long uid = r.user();
            for (String id : r.values("solution_id_list")) {
                JsonObject s = store.get("solution", id);
                if (s != null && lng(s, "user_id") == uid) {
                    store.remove("solution", id);
                }
            }
            throw done("删除成功");
        });
        server.route("/zuowenapi/getnoticelist", r -> {
            List<JsonObject> notices = store.where("notice", "uid", r.user());
            notices.sort(Comparator.comparingLong((JsonObject o) -> lng(o, "ts")).reversed());
            List<JsonElement> items = new ArrayList<JsonElement>();
            int unread = 0;
            for (JsonObject n : notices) {
                JsonObject item = n.deepCopy();
                item.addProperty("id", num(n, "id"));
                item.addProperty("time", show(lng(n, "ts")));
                items.add(item);
                unread += bool(n, "has_read") ? 0 : 1;
            }
            JsonObject data = page(items, r.intParam("page", 1));
            data.addProperty("has_unread_notice", unread);
            for (JsonElement shown : data.getAsJsonArray("list")) {
                store.get("notice", str(shown.getAsJsonObject(), "id")).addProperty("has_read", true);
            }
            return data;
        });
        server.route("/zuowenapi/deletenotice", r -> {
            long uid = r.user();
            for (String id : r.values("notice")) {
                JsonObject n = store.get("notice", id);
                if (n != null && lng(n, "uid") == uid) {
                    store.remove("notice", id);
                }
            }
            throw done("删除成功");
        });
        server.route("/zuowenapi/regtoken", r -> {
            if (r.param("did", "").isEmpty()) {
                throw new ZuowenServer.Reply(3, "缺少设备号");
            }
            // the device's binding, for the user signed in on it (or none)
            JsonObject binding = new JsonObject();
            binding.addProperty("id", r.param("did") + "-" + (r.uid() == null ? "" : r.uid()));
            binding.addProperty("action", r.param("action", ""));
            store.add("pushtoken", binding);
            return new JsonObject();
        });
        server.route("/coin/record", r -> {
            if (r.uid() == null) {
                return new ZuowenServer.Page("金币记录", "<h1>金币记录</h1><p>请先登录</p>");
            }
            JsonObject user = profile(store, r.uid(), r.userName());
            // the user's gold changes, newest first (the later kept first within a second)
            List<JsonObject> records = store.where("gold_record", "uid", r.uid());
            Collections.reverse(records);
            records.sort(Comparator.comparingLong((JsonObject o) -> lng(o, "ts")).reversed());
            StringBuilder body = new StringBuilder("<h1>金币记录</h1><p>" + html(nickname(user)) + " 现有 "
                    + num(user, "gold") + " 个金币</p><ul>");
            for (JsonObject record : records) {
                body.append("<li>").append(show(lng(record, "ts"))).append(" ").append(html(str(record, "reason")))
                        .append(" ").append(num(record, "amount") > 0 ? "+" : "").append(num(record, "amount")).append("</li>");
            }
            // the link to the rules sends the app's event 25 (goToCommonWebView) through the WKH bridge
            String rules = "{\"t\":1,\"d\":{\"url\":\"" + server.url() + "/coin/rule\",\"title\":\"金币规则\"}}";
            JsonObject call = new JsonObject();
            call.addProperty("method", "goToCommonWebView_S");
            call.addProperty("actionId", "1");
            call.add("args", ZuowenServer.GSON.toJsonTree(new String[] {rules}));
            call.addProperty("callback", "");
            return new ZuowenServer.Page("金币记录", body.append(records.isEmpty() ? "<li>还没有金币记录</li>" : "")
                    .append("</ul><p><a href=\"#\" data-call=\"").append(html(call.toString()))
                    .append("\" onclick=\"prompt(this.getAttribute('data-call'));return false\">金币规则</a></p>").toString());
        });
        server.route("/util/xueba_rank", r -> {
            List<JsonObject> users = store.all("user");
            users.sort(Comparator.comparingInt((JsonObject o) -> num(o, "gold")).reversed());
            StringBuilder body = new StringBuilder("<h1>学霸排行榜</h1><ol>");
            for (JsonObject user : users.subList(0, Math.min(20, users.size()))) {
                body.append("<li>").append(html(nickname(user))).append(" ").append(num(user, "gold")).append("金币</li>");
            }
            return new ZuowenServer.Page("学霸排行榜", body + "</ol>");
        });
        server.route("/util/share", r -> {
            JsonObject user = store.get("user", r.param("id"));
            return new ZuowenServer.Page("作文", "<h1>" + (user == null ? "" : html(nickname(user)) + "邀请你")
                    + "一起写作文</h1><p>范文、素材、写作思路和作文圈子，都在这里。</p>");
        });
        // the feedback SDK's service: a device's client id (table "feedback_client", by device id), and
        // the FAQ page for a client id, from table "faq" (question, answer)
        server.route("/ufosdk/clientid", r -> {
            synchronized (store) {
                List<JsonObject> known = store.where("feedback_client", "cuid", r.param("cuid"));
                JsonObject client = new JsonObject();
                client.addProperty("cuid", r.param("cuid"));
                JsonObject data = new JsonObject();
                data.addProperty("clientid", str(known.isEmpty() ? store.add("feedback_client", client) : known.get(0), "id"));
                return data;
            }
        });
        server.route("/ufosdk/faq", r -> {
            StringBuilder body = new StringBuilder("<h3>常见问题</h3>");
            for (JsonObject faq : store.all("faq")) {
                body.append("<p><b>").append(html(str(faq, "question"))).append("</b><br>").append(html(str(faq, "answer"))).append("</p>");
            }
            return new ZuowenServer.Page("常见问题", body.append(store.all("faq").isEmpty() ? "<p>暂无常见问题。</p>" : "")
                    .append("<p>").append(html(r.param("username", ""))).append(" ID ").append(html(r.param("clientid", ""))).append("</p>").toString());
        });
    }

    /** The name of a grade (in the base data's stages) or city (in its locations) by id; "" if not found. */
    static String label(Store store, String table, String id) {
        for (JsonObject row : store.all(table)) {
            for (String list : new String[] {"grade", "city_list"}) {
                if (row.has(list)) {
                    for (JsonElement e : row.getAsJsonArray(list)) {
                        JsonObject o = e.getAsJsonObject();
                        if (id.equals(str(o, "id")) || id.equals(str(o, "location_id"))) {
                            return o.has("name") ? str(o, "name") : str(o, "city_name");
                        }
                    }
                }
            }
        }
        return "";
    }

    /** The user's collections of one type (7 subject, 8 essay or diary, 13 material), newest first. */
    static Object favList(Store store, Request r) throws ZuowenServer.Reply {
        long uid = r.user();
        int type = r.intParam("type", 0);
        List<JsonObject> favs = new ArrayList<JsonObject>();
        for (JsonObject fav : store.where("fav", "uid", uid)) {
            if (num(fav, "type") == type) {
                favs.add(fav);
            }
        }
        favs.sort(Comparator.comparingLong((JsonObject o) -> lng(o, "time")).reversed());
        String table = ContentApi.table(type);
        List<JsonElement> items = new ArrayList<JsonElement>();
        for (JsonObject fav : favs) {
            JsonObject row = store.get(table, str(fav, "item_id"));
            if (row == null) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", str(row, "id"));
            item.addProperty("title", str(row, "title"));
            if (type == SUBJECT) {
                List<JsonObject> solutions = store.where("solution", "subject_id", str(row, "id"));
                item.addProperty("source", str(row, "source"));
                item.addProperty("hot_solution", solutions.isEmpty() ? "" : str(solutions.get(0), "content"));
                item.addProperty("solution_count", solutions.size());
            } else {
                item.addProperty("summary", str(row, "summary"));
                item.addProperty("content", str(row, "content"));
                item.add(type == ContentApi.COMPOSITION ? "tag" : "tags", row.has("tags") ? row.get("tags") : new JsonArray());
                item.addProperty("fav_count", favCount(store, type, str(row, "id")));
                item.addProperty("update_ts", lng(fav, "time"));
            }
            items.add(item);
        }
        return page(items, r.intParam("page", 1));
    }

    /** Another user's page: profile, joined circles and the first page of their threads. */
    static Object visitor(Store store, Request r) throws ZuowenServer.Reply {
        long uid = r.param("user_id", "").isEmpty() ? r.user() : Long.parseLong(r.param("user_id"));
        JsonObject user = store.userToRead(uid);
        List<JsonObject> posts = ForumApi.postsOf(store, uid);
        JsonObject data = new JsonObject();
        data.addProperty("user_id", uid);
        data.addProperty("nickname", nickname(user));
        data.addProperty("avatar_image_url", str(user, "avatar_image_url"));
        data.addProperty("is_teacher", bool(user, "is_teacher"));
        data.addProperty("is_verified", bool(user, "is_verified"));
        data.addProperty("location_label", str(user, "location_label"));
        data.addProperty("grade_label", str(user, "grade_label"));
        data.addProperty("my_discussion_count", String.valueOf(posts.size()));
        JsonArray groups = new JsonArray();
        for (JsonObject c : ForumApi.joined(store, uid)) {
            groups.add(ForumApi.circleItem(store, c, uid));
        }
        data.add("joined_groups", groups);
        JsonObject first = page(ForumApi.threadItems(store, posts), 1);
        data.add("has_more", first.get("has_more"));
        data.add("my_discussions", first.get("list"));
        return data;
    }
}
