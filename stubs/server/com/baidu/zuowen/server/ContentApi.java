// Part of the server stand-in: start-up (base data, the device's gift of gold, place), essays and
// diaries, materials, search suggestions, subjects with their solutions (ideas), collections, gold,
// and the H5 pages of these screens.
package com.baidu.zuowen.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Routes for the app's content screens and the helpers they share; handlers read a Request, look
 * items up in the Store as JsonObjects, and either return data or throw a ZuowenServer.Reply
 * carrying a status code, a message and sometimes data.
 */
class ContentApi {
    /**
     * Size of one page for page(); page n covers items (n-1)*20 up to n*20-1.
     */
    static final int PAGE_SIZE = 20;
    /** Fav types: 7 subject, 8 essay or diary, 9 solution, 13 material; the forum's thread type is 3. */
    static final int SUBJECT = 7, COMPOSITION = 8, SOLUTION = 9, MATERIAL = 13;
    /** Gold a solution costs to read when it names no "cost" of its own. */
    static final int SOLUTION_COST = 5;
    /** Gold each new device gets once, kept by the device until a signed-in user takes it over. */
    static final int DEVICE_GIFT = 20;
    /** Gold for publishing a solution. */
    static final int PUBLISH_REWARD = 2;

    /**
     * Adds every route of this part to the server; each lambda runs per request and shares the one
     * store passed in.
     */
    static void register(ZuowenServer server) {
        Store store = server.store;
        // Merges the fields of each basedata row, except its id, into one object; a key that two
        // rows share keeps the value of the later row, since JsonObject.add replaces.
        server.route("/zuowenapi/getallbasedata", r -> {
            JsonObject data = new JsonObject();
            for (JsonObject b : store.all("basedata")) {
                for (Map.Entry<String, JsonElement> e : b.entrySet()) {
                    if (!"id".equals(e.getKey())) {
                        data.add(e.getKey(), e.getValue());
                    }
                }
            }
            data.add("stage", array(store.all("stage")));
            data.add("location", array(store.all("location")));
            return data;
        });
        // Essays only (rows with is_diary true are dropped), newest create_ts first, one page of
        // them plus "total", the count before paging.
        server.route("/zuowenapi/getfullmarks", r -> {
            List<JsonObject> essays = store.all("composition");
            essays.removeIf(c -> bool(c, "is_diary"));
            essays.sort(Comparator.comparingLong((JsonObject o) -> lng(o, "create_ts")).reversed());
            List<JsonElement> items = new ArrayList<JsonElement>(essays);
            JsonObject data = page(items, r.intParam("page", 1));
            data.addProperty("total", items.size());
            return data;
        });
        server.route("/zuowenapi/getdiaries", r -> {
            List<JsonObject> diaries = new ArrayList<JsonObject>();
            // A diary is kept only when it carries every non-empty tag the request names; with no
            // tags given all diaries pass.
            for (JsonObject c : store.where("composition", "is_diary", true)) {
                if (hasTags(c, r.values("tags"))) {
                    diaries.add(c);
                }
            }
            diaries.sort(Comparator.comparingLong((JsonObject o) -> lng(o, "create_ts")).reversed());
            List<JsonElement> items = new ArrayList<JsonElement>();
            // Each list item is a trimmed view of the diary with its fav count under type 8.
            for (JsonObject c : diaries) {
                JsonObject item = new JsonObject();
                item.addProperty("id", str(c, "id"));
                item.addProperty("title", str(c, "title"));
                item.addProperty("summary", str(c, "summary"));
                item.add("tag", tags(c));
                item.addProperty("fav_count", favCount(store, COMPOSITION, str(c, "id")));
                items.add(item);
            }
            return page(items, r.intParam("page", 1));
        });
        server.route("/zuowenapi/getcompositiondetail", r -> {
            JsonObject c = item(store, "composition", r.param("id"));
            JsonObject data = new JsonObject();
            data.addProperty("id", str(c, "id"));
            data.addProperty("content", str(c, "content"));
            // With no signed-in user r.uid() is null and isFav answers false.
            data.addProperty("is_fav", isFav(store, r.uid(), COMPOSITION, str(c, "id")));
            data.addProperty("is_diary", bool(c, "is_diary"));
            return data;
        });
        server.route("/zuowenapi/getfavstatus", r -> {
            List<JsonObject> data = new ArrayList<JsonObject>();
            // Each row names a type and an id; a type that does not parse becomes 0 through toInt.
            for (Map<String, String> e : r.rows("entities")) {
                int type = toInt(e.get("type"));
                JsonObject datum = new JsonObject();
                datum.addProperty("entity_type", type);
                datum.addProperty("entity_id", e.get("id"));
                datum.addProperty("is_fav", isFav(store, r.uid(), type, e.get("id")));
                datum.addProperty("fav_count", favCount(store, type, e.get("id")));
                data.add(datum);
            }
            return data;
        });
        server.route("/zuowenapi/fav", r -> {
            // r.user() is used where a signed-in user is needed, r.uid() where the user is
            // optional.
            long uid = r.user();
            int type = r.intParam("type", 0);
            // The type picks the table through table(); an unknown type looks in "thread", and an
            // id not found there ends with status 6.
            JsonObject item = item(store, table(type), r.param("id"));
            fav(store, uid, type, str(item, "id"));
            // The answer is a copy of the item so the fields added below never reach the stored
            // row.
            JsonObject data = item.deepCopy();
            data.addProperty("fav_count", favCount(store, type, str(item, "id")));
            data.addProperty("view_count", favCount(store, type, str(item, "id")));
            data.addProperty("update_ts", String.valueOf(now()));
            if (!data.has("tags")) {
                data.add("tags", new JsonArray());
            }
            // An item without a summary gets the first 20 characters of its content, for example a
            // 25-character text gives 20 characters and "……".
            if (!data.has("summary")) {
                data.addProperty("summary", excerpt(str(item, "content")));
            }
            if (!data.has("title") && type == SOLUTION) {
                data.addProperty("title", str(store.get("subject", str(item, "subject_id")), "title"));
            }
            // Success is sent by throwing a Reply with status 0, its message and the data.
            throw new ZuowenServer.Reply(0, "收藏成功", data);
        });
        server.route("/zuowenapi/unfav", r -> {
            long uid = r.user();
            List<Map<String, String>> rows = r.rows("fav");
            // Rows may come as "fav" or "fav_list"; when both are empty, the single type and id
            // parameters form the one row.
            rows.addAll(r.rows("fav_list"));
            if (rows.isEmpty()) {
                Map<String, String> one = new HashMap<String, String>();
                one.put("type", r.param("type"));
                one.put("id", r.param("id"));
                rows.add(one);
            }
            JsonObject data = new JsonObject();
            for (Map<String, String> row : rows) {
                int type = toInt(row.get("type"));
                // The key is built the same way fav() builds it, uid-type-id, so it removes
                // exactly that collected entry.
                store.remove("fav", uid + "-" + type + "-" + row.get("id"));
                // The same property is set for every row, so the answer holds only the last row's
                // id.
                data.addProperty("id", row.get("id"));
            }
            throw new ZuowenServer.Reply(0, "取消收藏成功", data);
        });
        server.route("/zuowenapi/getsolutionlist", r -> {
            List<JsonObject> solutions = store.where("solution", "subject_id", r.param("subject_id", ""));
            // Sorted newest first before the "hot" sort; List.sort is stable, so solutions with
            // equal fav counts stay newest first.
            solutions.sort(Comparator.comparingLong((JsonObject o) -> lng(o, "create_ts")).reversed());
            if ("hot".equals(r.param("type"))) {
                solutions.sort(Comparator.comparingInt((JsonObject o) -> favCount(store, SOLUTION, str(o, "id"))).reversed());
            }
            int start = r.intParam("start", 0);
            int limit = r.intParam("limit", PAGE_SIZE);
            JsonArray list = new JsonArray();
            for (JsonObject s : Store.page(solutions, start, limit)) {
                list.add(solution(store, s, r.uid()));
            }
            JsonObject data = new JsonObject();
            // For example 45 solutions, start 20, limit 20: 45 > 40, so has_more is true.
            data.addProperty("has_more", solutions.size() > start + limit);
            data.add("list", list);
            return data;
        });
        server.route("/zuowenapi/readsolution", r -> {
            long uid = r.user();
            JsonObject s = item(store, "solution", r.param("id"));
            // The check of gold, its deduction and the read record happen under the store's lock,
            // so two requests for the same user cannot both pass the check on the same gold.
            synchronized (store) {
                JsonObject user = store.user(uid);
                if (!unlocked(store, s, uid)) {
                    // For example gold 12 and cost 5 leaves 7 and a record of -5; with gold 3 the
                    // answer is status 1 and nothing changes.
                    int cost = cost(s);
                    if (num(user, "gold") < cost) {
                        throw new ZuowenServer.Reply(1, "金币不足");
                    }
                    user.addProperty("gold", num(user, "gold") - cost);
                    goldRecord(store, uid, -cost, "查看写作思路");
                    JsonObject read = new JsonObject();
                    // The id uid-solutionId is the key unlocked() looks up, so later reads of this
                    // solution cost nothing.
                    read.addProperty("id", uid + "-" + str(s, "id"));
                    store.add("solution_read", read);
                }
            }
            // A solution already unlocked (own, free or paid before) also ends here with status 0
            // and no charge.
            throw new ZuowenServer.Reply(0, "兑换成功");
        });
        server.route("/zuowenapi/getgoldstat", r -> {
            Long uid = r.uid();
            JsonObject s = store.get("solution", r.param("id"));
            JsonObject data = new JsonObject();
            // Without a signed-in user the gold shown is that of the device named by "did"; an
            // unknown device gives 0 through num().
            data.addProperty("gold", num(uid != null ? store.user(uid) : store.get("device", r.param("did")), "gold"));
            // With no solution of that id the default price of 5 is shown.
            data.addProperty("view_solution_cost", s == null ? SOLUTION_COST : cost(s));
            return data;
        });
        server.route("/zuowenapi/createsolution", r -> {
            long uid = r.user();
            JsonObject subject = item(store, "subject", r.param("subject_id"));
            String content = r.param("content", "").trim();
            // Content is trimmed first, so text of only spaces counts as empty and gives status 3.
            if (content.isEmpty()) {
                throw new ZuowenServer.Reply(3, "内容不能为空");
            }
            // Called before the solution is stored, with the user's id and name.
            ForumApi.profile(store, uid, r.userName());
            JsonObject s = new JsonObject();
            s.addProperty("subject_id", str(subject, "id"));
            s.addProperty("user_id", uid);
            s.addProperty("content", content);
            s.addProperty("create_ts", now());
            store.add("solution", s);
            // The reward of 2 gold and its record are added under the store's lock, like every
            // other change of a user's gold here.
            synchronized (store) {
                JsonObject user = store.user(uid);
                user.addProperty("gold", num(user, "gold") + PUBLISH_REWARD);
                goldRecord(store, uid, PUBLISH_REWARD, "发表写作思路");
            }
            // The new solution is returned as the lists show it; to its author it is unlocked, so
            // its whole text is the summary.
            throw new ZuowenServer.Reply(0, "发表成功", solution(store, s, uid));
        });
        server.route("/zuowenapi/sug", r -> {
            List<String> words = new ArrayList<String>();
            String keyword = r.param("keyword", "").trim();
            for (String table : new String[] {"composition", "material", "subject"}) {
                for (JsonObject o : store.all(table)) {
                    String title = str(o, "title");
                    // Collects at most 10 distinct titles holding the keyword, in table order
                    // essays, materials, subjects; an empty keyword gives an empty list.
                    if (!keyword.isEmpty() && title.contains(keyword) && !words.contains(title) && words.size() < 10) {
                        words.add(title);
                    }
                }
            }
            return words;
        });
        server.route("/zuowenapi/gethotmateriallist", r -> {
            String tag = r.param("tag", "");
            // opents: when the screen opened (ms); materials added later wait for the next opening
            long opents = (long) toDouble(r.param("opents", "0"));
            List<JsonObject> materials = new ArrayList<JsonObject>();
            for (JsonObject m : store.all("material")) {
                // create_ts is in seconds (see now()) and opents in milliseconds, hence the factor
                // 1000; for example create_ts 1000 passes while opents is at least 1000000.
                if ((tag.isEmpty() || tags(m).contains(new JsonPrimitive(tag)))
                        && (opents == 0 || lng(m, "create_ts") * 1000 <= opents)) {
                    materials.add(m);
                }
            }
            // Most collected first; the filtered set is then paged like the other lists.
            materials.sort(Comparator.comparingInt((JsonObject o) -> favCount(store, MATERIAL, str(o, "id"))).reversed());
            List<JsonElement> items = new ArrayList<JsonElement>();
            for (JsonObject m : materials) {
                JsonObject item = new JsonObject();
                item.addProperty("id", str(m, "id"));
                item.addProperty("title", str(m, "title"));
                item.addProperty("content", str(m, "content"));
                item.addProperty("fav_count", favCount(store, MATERIAL, str(m, "id")));
                item.add("tags", tags(m));
                items.add(item);
            }
            JsonObject data = page(items, r.intParam("page", 1));
            JsonArray mainTags = new JsonArray();
            // Every material tag is listed in main_tags, whatever tag filtered the list.
            for (JsonObject t : store.all("materialtag")) {
                JsonObject mainTag = new JsonObject();
                mainTag.addProperty("tag", str(t, "tag"));
                mainTag.addProperty("image_url", str(t, "image_url"));
                mainTags.add(mainTag);
            }
            data.add("main_tags", mainTags);
            return data;
        });
        server.route("/zuowenapi/getmaterialdetail", r -> {
            JsonObject m = item(store, "material", r.param("id"));
            JsonObject data = new JsonObject();
            data.addProperty("id", str(m, "id"));
            data.addProperty("content", str(m, "content"));
            data.addProperty("is_fav", isFav(store, r.uid(), MATERIAL, str(m, "id")));
            return data;
        });
        server.route("/zuowenapi/isdevicereceivedgift", r -> {
            if (r.param("did", "").isEmpty()) {
                throw new ZuowenServer.Reply(3, "缺少设备号");
            }
            JsonObject data = new JsonObject();
            // Under the store's lock, so two first requests for one device cannot both create it;
            // only the first ever gives the 20 gold.
            synchronized (store) {
                JsonObject device = store.get("device", r.param("did"));
                if (device == null) {
                    device = new JsonObject();
                    device.addProperty("id", r.param("did"));
                    device.addProperty("gold", DEVICE_GIFT);
                    store.add("device", device);
                }
                // Later calls return what the device holds now, 0 once its gold was moved to a
                // user.
                data.addProperty("gold", num(device, "gold"));
            }
            return data;
        });
        server.route("/zuowenapi/transfergold", r -> {
            long uid = r.user();
            // Moves all of the device's gold to the user and sets the device to 0; a second call
            // moves 0, and goldRecord keeps no record of a zero amount.
            synchronized (store) {
                JsonObject user = store.user(uid);
                JsonObject device = store.get("device", r.param("did"));
                if (device != null) {
                    user.addProperty("gold", num(user, "gold") + num(device, "gold"));
                    goldRecord(store, uid, num(device, "gold"), "新设备赠送，登录后转入");
                    device.addProperty("gold", 0);
                }
            }
            return new JsonObject();
        });
        server.route("/zuowenapi/locationat", r -> {
            double lat = toDouble(r.param("lat")), lng = toDouble(r.param("lng"));
            JsonObject best = null, bestProv = null;
            double bestDistance = Double.MAX_VALUE;
            for (JsonObject prov : store.all("location")) {
                // Cities sit in each province's "city_list"; a province without one adds no
                // cities.
                for (JsonElement e : tags(prov, "city_list")) {
                    JsonObject city = e.getAsJsonObject();
                    double d = Math.pow(toDouble(str(city, "lat")) - lat, 2) + Math.pow(toDouble(str(city, "lng")) - lng, 2);
                    // Cities without a "lat" field are never chosen, whatever their computed
                    // distance.
                    if (city.has("lat") && d < bestDistance) {
                        best = city;
                        bestProv = prov;
                        bestDistance = d;
                    }
                }
            }
            // No city with coordinates at all gives status 6.
            if (best == null) {
                throw new ZuowenServer.Reply(6, "无法确定所在地区");
            }
            JsonObject data = new JsonObject();
            data.addProperty("prov_id", str(bestProv, "location_id"));
            data.addProperty("city_id", str(best, "location_id"));
            data.addProperty("city_name", str(best, "city_name"));
            return data;
        });

        server.routePrefix("/subject/detail/", r -> {
            // the prompt and its ideas, whole where the user may read them (a tap on a read one opens its page, on a
            // locked one asks the app to unlock it), links to all ideas and to writing one (the taps that need a user
            // ask the app first where the page has none), the essays found for the prompt's word ("word", else its
            // title) and their more link, and the script the app calls: deviceBridge.expand_solution once it unlocked
            // an idea (that idea again from this page), insert_solution with an idea just published; once loaded it
            // sends the prompt's title and whether the user collected it
            JsonObject subject = item(store, "subject", r.path.substring("/subject/detail/".length()));
            // Every text from the store is escaped with html() before it goes into the page.
            StringBuilder body = new StringBuilder("<h1>" + html(str(subject, "title")) + "</h1><p>"
                    + html(str(subject, "source")) + "</p><p>" + html(str(subject, "content")) + "</p><h2>写作思路</h2><ul id=\"ideas\">");
            for (JsonObject s : store.where("solution", "subject_id", str(subject, "id"))) {
                JsonObject item = solution(store, s, r.uid());
                // Each idea's li has id "s"+id, the id that expand_solution and insert_solution in
                // the script below look for; a read idea opens its page, a locked one asks to
                // unlock it, through tapSignedIn with the user.
                body.append("<li id=\"s").append(str(s, "id")).append("\"")
                        .append(bool(item, "is_read") ? ZuowenServer.tap("goToSolutionDetail_S", str(s, "id"))
                                : ZuowenServer.tapSignedIn(r.uid(), "goToExpandIdea_S", str(s, "id"))).append(">")
                        .append(html(str(item, "nickname"))).append("：").append(html(str(item, "summary"))).append("</li>");
            }
            // The essays below match the subject's "word" when it has one, else its title.
            String word = subject.has("word") ? str(subject, "word") : str(subject, "title");
            body.append("</ul><a").append(ZuowenServer.tap("goToIdea")).append(">全部写作思路</a> <button")
                    .append(ZuowenServer.tapSignedIn(r.uid(), "goToPublishIdea")).append(">写思路</button><h2>相关范文</h2><ul>");
            for (JsonObject c : store.all("composition")) {
                // found() gives false for an empty word, so a subject with an empty word and title
                // lists no essays.
                body.append(found(c, word) ? listed("composition", c) : "");
            }
            body.append("</ul><a").append(ZuowenServer.tapMore("moreEssay_S", "/composition/list", word)).append(">更多范文</a>");
            return new ZuowenServer.Page(str(subject, "title"), body + ZuowenServer.script(
                    "expand_solution:function(id){var x=new XMLHttpRequest();x.onload=function(){document.getElementById("
                    + "'s'+id).outerHTML=x.response.getElementById('s'+id).outerHTML};x.open('GET',location.href);"
                    + "x.responseType='document';x.send()},insert_solution:function(json){var s=JSON.parse(json),"
                    + "li=document.createElement('li');li.id='s'+s.id;li.textContent=s.nickname+'：'+s.summary;"
                    + "li.onclick=function(){call('goToSolutionDetail_S',[s.id])};"
                    + "document.getElementById('ideas').appendChild(li)}", "call('dissmissLoading');call('getSubjectDetailName_S',"
                    + ZuowenServer.GSON.toJson(new String[] {str(subject, "title")}) + ");call('getSubjectDetailCollectState_B',["
                    + isFav(store, r.uid(), SUBJECT, str(subject, "id")) + "])"));
        });
        server.routePrefix("/solution/detail/", r -> {
            // the idea, its replies, and the script the app calls (deviceBridge.commentSolution) and
            // waits for (the idea's {is_fav, content} once loaded, a floor's reply button, its prompt tapped)
            JsonObject s = item(store, "solution", r.path.substring("/solution/detail/".length()));
            // The solution as shown to this user, so the content sent to the app is the whole text
            // only when unlocked.
            JsonObject item = solution(store, s, r.uid());
            JsonObject detail = new JsonObject();
            detail.add("is_fav", item.get("is_fav"));
            detail.add("content", item.get("summary"));
            // The answer is a Page with the title "写作思路" and a body: the subject's title (a tap
            // opens that subject), the author and date, the summary, the reply floors, then the
            // script.
            return new ZuowenServer.Page("写作思路", "<h1" + ZuowenServer.tap("goToSubjectDetail_S_S", str(s, "subject_id"), "")
                    + ">" + html(str(store.get("subject", str(s, "subject_id")), "title"))
                    + "</h1><p>" + html(str(item, "nickname")) + " " + html(str(item, "time")) + "</p><p>"
                    + html(str(item, "summary")) + "</p>"
                    + ForumApi.floors(store, "solution_reply", store.where("solution_reply", "solution_id", str(s, "id")))
                    + ZuowenServer.script("commentSolution:function(id,floor,content){send('/zuowenapi/commentsolution',"
                    + "{solution_id:id,parent_id:floor,content:content},function(s){if(s.code==0)location.reload();"
                    + "else alert(s.msg)})}", "call('setSolutionDetail_S',[" + ZuowenServer.GSON.toJson(detail.toString()) + "])"));
        });
        server.route("/zuowenapi/commentsolution", r -> {
            // A reply to a solution that does not exist ends with status 6 before anything is
            // added.
            JsonObject s = item(store, "solution", r.param("solution_id"));
            ForumApi.addReply(store, r, "solution_reply", "solution_id", str(s, "id"));
            throw ForumApi.done("回复成功");
        });
        // Searches essays, materials and subjects together, with links to the subject and essay
        // lists.
        server.route("/fullsearch", r -> results(store, r, "全部结果", "<a" + ZuowenServer.tapMore("moreSubject_S", "/subject/list", "")
                + ">更多题目</a> <a" + ZuowenServer.tapMore("moreEssay_S", "/composition/list", "") + ">更多范文</a>", "",
                "composition", "material", "subject"));
        // the essays, also the "more essays" list, whose filter bar calls deviceBridge.filter_result: the list again
        // with the filters type, grade and num
        server.route("/composition/list", r -> results(store, r, "范文", "", "filter_result:function("
                + "type,grade,num){var q=new URLSearchParams(location.search);q.set('type',type);q.set('grade',grade);"
                + "q.set('num',num);location.search='?'+q}", "composition"));
        server.route("/material/list", r -> results(store, r, "素材", "", "", "material"));
        server.route("/subject/list", r -> results(store, r, "题目", "", "", "subject"));
        server.route("/search/removehistory", r -> {
            // the history page's deviceBridge.remove_history: the device's searches are gone
            for (JsonObject kept : store.where("search_history", "did", r.param("did", ""))) {
                store.remove("search_history", str(kept, "id"));
            }
            throw ForumApi.done("已清除");
        });
        server.route("/search", r -> {
            // the device's searches, newest first, as the result pages kept them: a tap searches again, the
            // clear button asks the app, which then calls deviceBridge.remove_history; reloaded by the app
            List<JsonObject> kept = store.where("search_history", "did", r.param("did", ""));
            StringBuilder body = new StringBuilder("<h1>搜索历史</h1><ul>");
            // Walks the list from its end; results() removes and re-adds a word searched again,
            // which puts it last, so it is shown first here.
            for (int i = kept.size() - 1; i >= 0; i--) {
                String word = str(kept.get(i), "word");
                body.append("<li").append(ZuowenServer.tap("searchHistory_S", word)).append(">").append(html(word)).append("</li>");
            }
            // With no kept searches only the empty notice is shown, without the clear button.
            return new ZuowenServer.Page("搜索", (kept.isEmpty() ? "<h1>搜索历史</h1><p>还没有搜索记录</p>" : body
                    + "</ul><button" + ZuowenServer.tap("showRemoveHistoryDialog") + ">清除搜索历史</button>")
                    + ZuowenServer.script("remove_history:function(){send('/search/removehistory',{},function(s){"
                    + "call('reloadUrl')})}", "call('dissmissLoading')"));
        });
        // Both this page and the agreement page come from the "page" table keyed by their path.
        server.route("/coin/rule", r -> document(store, r));
        server.route("/activity/yati2015", r -> {
            StringBuilder body = new StringBuilder("<h1>中考作文押题</h1><ul>");
            // Lists the title of every subject in the store.
            for (JsonObject subject : store.all("subject")) {
                body.append("<li>").append(html(str(subject, "title"))).append("</li>");
            }
            return new ZuowenServer.Page("中考作文押题", body + "</ul>");
        });
        server.route("/util/agreement", r -> document(store, r));
    }

    /** A page of text kept in the store (table "page", by path). */
    static ZuowenServer.Page document(Store store, Request r) throws ZuowenServer.Reply {
        // A path with no row in "page" ends with status 6.
        JsonObject page = item(store, "page", r.path);
        return new ZuowenServer.Page(str(page, "title"), "<h1>" + html(str(page, "title")) + "</h1><p>"
                + html(str(page, "text")) + "</p>");
    }

    /**
     * A search result page: the items of the tables whose title or text holds the word and that carry the
     * filters given (type, grade, num), a tap opening each; the links, the web search link (not on a list that a
     * more link opened: its screen has no web search), and the script with these functions, which tells the app
     * once loaded.
     */
    static ZuowenServer.Page results(Store store, Request r, String title, String links, String functions, String... tables) {
        String word = r.param("word", "");
        String did = r.param("did", "");
        // A search is kept only when both word and device are given; its id did-word is removed
        // first and added again, so repeating a word moves it to the newest place instead of
        // keeping two.
        if (!word.isEmpty() && !did.isEmpty()) {
            JsonObject kept = new JsonObject();
            kept.addProperty("id", did + "-" + word);
            kept.addProperty("did", did);
            kept.addProperty("word", word);
            store.remove("search_history", str(kept, "id"));
            store.add("search_history", kept);
        }
        StringBuilder body = new StringBuilder("<h1>" + html(title) + "：" + html(word) + "</h1><ul>");
        for (String table : tables) {
            for (JsonObject o : store.all(table)) {
                // found() needs a non-empty word, so a result page without a word lists no items.
                if (found(o, word) && carries(o, r.param("type", ""), r.param("grade", ""), r.param("num", ""))) {
                    body.append(listed(table, o));
                }
            }
        }
        // The "more" parameter marks a list opened from a more link; only pages without it get the
        // web search link.
        String web = r.param("more", "").isEmpty() ? " <a" + ZuowenServer.tap("openBD") + ">百度搜索“" + html(word) + "”</a>"
                : "";
        // The body ends with the links, the web link and a script that calls dissmissLoading once
        // loaded.
        return new ZuowenServer.Page(title, body + "</ul>" + links + web + ZuowenServer.script(functions, "call('dissmissLoading')"));
    }

    /** Whether the item's title or text holds the word. */
    static boolean found(JsonObject o, String word) {
        // An empty word never matches; otherwise a plain substring test on title or content.
        return !word.isEmpty() && (str(o, "title").contains(word) || str(o, "content").contains(word));
    }

    /** An item of a list on a page: its title and the start of its text; a tap opens it in the app. */
    static String listed(String table, JsonObject o) {
        // Essays and subjects get their own tap names; any other table, materials here, uses the
        // material one.
        String open = "composition".equals(table) ? "goToFanwenDetail_S_S" : "subject".equals(table) ? "goToSubjectDetail_S_S"
                : "openMaterialDetail_S_S";
        // Each item is a tap with the item's id and an empty second argument, its escaped title
        // and the first 20 characters of its content.
        return "<li" + ZuowenServer.tap(open, str(o, "id"), "") + ">" + html(str(o, "title")) + "："
                + html(excerpt(str(o, "content"))) + "</li>";
    }

    /**
     * Whether the essay carries each filter value ("": any) as the app's filters name them: a tag (the type,
     * a diary's grade), its grade_name or its tag_wordcount.
     */
    static boolean carries(JsonObject c, String... values) {
        for (String value : values) {
            // A value passes when it is one of the tags, the grade_name or the tag_wordcount; for
            // example "初二" passes for an essay tagged with it even when its grade_name differs.
            if (!value.isEmpty() && !tags(c).contains(new JsonPrimitive(value)) && !value.equals(str(c, "grade_name"))
                    && !value.equals(str(c, "tag_wordcount"))) {
                return false;
            }
        }
        return true;
    }

    /** One solution as the lists show it, for the user asking (may be null). */
    static JsonObject solution(Store store, JsonObject s, Long uid) {
        // The author is looked up by the solution's user_id; a missing author gives empty strings
        // through str().
        JsonObject author = store.get("user", str(s, "user_id"));
        JsonObject item = new JsonObject();
        item.addProperty("id", str(s, "id"));
        item.addProperty("avatar_image_url", str(author, "avatar_image_url"));
        item.addProperty("nickname", str(author, "nickname"));
        item.addProperty("location", str(author, "location_label"));
        item.addProperty("grade", str(author, "grade_label"));
        // create_ts is in seconds, hence times 1000 for Date; the day is formatted in yyyy-MM-dd.
        item.addProperty("time", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(lng(s, "create_ts") * 1000)));
        // the whole text only where the user may read it, as on the solution page
        item.addProperty("summary", unlocked(store, s, uid) ? str(s, "content") : excerpt(str(s, "content")));
        // True only for the signed-in user's own solutions.
        item.addProperty("is_unliked", uid != null && str(s, "user_id").equals(uid.toString()));
        item.addProperty("is_fav", isFav(store, uid, SOLUTION, str(s, "id")));
        item.addProperty("fav_count", favCount(store, SOLUTION, str(s, "id")));
        // The reply count is the number of solution_reply rows naming this solution.
        item.addProperty("cmt_count", store.where("solution_reply", "solution_id", str(s, "id")).size());
        item.addProperty("is_read", unlocked(store, s, uid));
        return item;
    }

    /** Whether the user may read the solution: their own, paid for, or free. */
    static boolean unlocked(Store store, JsonObject s, Long uid) {
        // && binds tighter than ||, so a free solution (cost 0) is open to anyone, even with no
        // user; otherwise the user must be its author or have a solution_read row uid-solutionId.
        return cost(s) == 0 || uid != null && (str(s, "user_id").equals(uid.toString())
                || store.get("solution_read", uid + "-" + str(s, "id")) != null);
    }

    static int cost(JsonObject s) {
        // A solution without its own "cost" costs 5; a "cost" of 0 makes it free.
        return s.has("cost") ? num(s, "cost") : SOLUTION_COST;
    }

    static String table(int type) {
        // Maps the fav types to their tables; every other number, the forum's 3 among them, maps
        // to "thread".
        return type == SUBJECT ? "subject" : type == COMPOSITION ? "composition" : type == SOLUTION ? "solution"
                : type == MATERIAL ? "material" : "thread";
    }

    /** The item of the table with that id; status 6 (deleted) where there is none. */
    static JsonObject item(Store store, String table, String id) throws ZuowenServer.Reply {
        // A missing id, including "" from an absent parameter, returns no row and so ends in
        // status 6 where the store has no row with that id.
        JsonObject item = store.get(table, id);
        if (item == null) {
            throw new ZuowenServer.Reply(6, "内容不存在或已删除");
        }
        return item;
    }

    /** The user collects the item of that type (a thread's type is ForumApi.FAV_THREAD). */
    static void fav(Store store, long uid, int type, String id) {
        JsonObject fav = new JsonObject();
        // The id uid-type-itemId is the one isFav and unfav look up, so a user has at most one fav
        // key per item and type.
        fav.addProperty("id", uid + "-" + type + "-" + id);
        fav.addProperty("uid", uid);
        fav.addProperty("type", type);
        fav.addProperty("item_id", id);
        fav.addProperty("time", now());
        store.add("fav", fav);
    }

    static boolean isFav(Store store, Long uid, int type, String id) {
        // With no user the answer is false without touching the store.
        return uid != null && store.get("fav", uid + "-" + type + "-" + id) != null;
    }

    static int favCount(Store store, int type, String id) {
        int count = 0;
        // Only favs of this item id whose type also matches are counted; the same id under another
        // type is not.
        for (JsonObject fav : store.where("fav", "item_id", id)) {
            count += num(fav, "type") == type ? 1 : 0;
        }
        return count;
    }

    static boolean hasTags(JsonObject o, List<String> wanted) {
        for (String tag : wanted) {
            // Every non-empty wanted tag must be among the item's tags; an empty list of wanted
            // tags always passes.
            if (!tag.isEmpty() && !tags(o).contains(new JsonPrimitive(tag))) {
                return false;
            }
        }
        return true;
    }

    static JsonArray tags(JsonObject o) {
        return tags(o, "tags");
    }

    static JsonArray tags(JsonObject o, String field) {
        // A missing field gives a new empty array, so callers can test or add to it without a null
        // check.
        return o.has(field) ? o.getAsJsonArray(field) : new JsonArray();
    }

    /** One page (from 1) of a list: {page, has_more, list}. */
    static JsonObject page(List<JsonElement> items, int page) {
        // Page numbers below 1 become 1; for page 2 the list holds items 20 to 39, and has_more is
        // true only when there are more than 40.
        page = Math.max(1, page);
        JsonObject data = new JsonObject();
        data.addProperty("page", page);
        data.addProperty("has_more", items.size() > page * PAGE_SIZE);
        data.add("list", array(Store.page(items, (page - 1) * PAGE_SIZE, PAGE_SIZE)));
        return data;
    }

    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray array = new JsonArray();
        for (JsonElement e : items) {
            array.add(e);
        }
        return array;
    }

    static String excerpt(String text) {
        // Cuts after 20 UTF-16 chars and adds "……"; texts of 20 or fewer come back unchanged.
        return text.length() > 20 ? text.substring(0, 20) + "……" : text;
    }

    static long now() {
        // Seconds, not milliseconds; every create_ts, update_ts and ts written here uses this
        // unit.
        return System.currentTimeMillis() / 1000;
    }

    /** Keeps a change of the user's gold (table "gold_record": uid, amount, reason, ts), listed on /coin/record. */
    static void goldRecord(Store store, long uid, int amount, String reason) {
        // A zero change is not kept, so an empty gold transfer leaves no record.
        if (amount != 0) {
            JsonObject record = new JsonObject();
            record.addProperty("uid", uid);
            record.addProperty("amount", amount);
            record.addProperty("reason", reason);
            record.addProperty("ts", now());
            store.add("gold_record", record);
        }
    }

    static String str(JsonObject o, String field) {
        // A null object, a missing field or a JSON null all give ""; Gson's getAsString on an
        // array or object throws.
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static long lng(JsonObject o, String field) {
        String s = str(o, field);
        // An empty value gives 0; a value that is not a whole number throws NumberFormatException.
        return s.isEmpty() ? 0 : Long.parseLong(s);
    }

    static int num(JsonObject o, String field) {
        // Narrows the long to int, so values beyond the int range wrap.
        return (int) lng(o, field);
    }

    static boolean bool(JsonObject o, String field) {
        JsonElement e = o.get(field);
        // Missing or null fields count as false.
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static int toInt(String s) {
        try {
            // A null string (trim throws) or one that does not parse both give 0, as both throw
            // RuntimeExceptions.
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static double toDouble(String s) {
        try {
            // As toInt: null, empty or malformed text gives 0.
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String html(String s) {
        // "&" is replaced first so the entities added after it are not escaped again; for example
        // "a<b" gives "a&lt;b".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
