// Part of the server stand-in: the home page (its entries and the essays and diaries picked for the
// user's region, stage and grade) and the count of the user's unread notices.
package com.baidu.zuowen.server;

import static com.baidu.zuowen.server.ContentApi.bool;
import static com.baidu.zuowen.server.ContentApi.lng;
import static com.baidu.zuowen.server.ContentApi.str;
import static com.baidu.zuowen.server.ContentApi.tags;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

class IndexApi {
    /** Essays and diaries the home page shows at most, each. */
    static final int PICKS = 3;

    static void register(ZuowenServer server) {
        Store store = server.store;
        server.route("/zuowenapi/getindexdata", r -> {
            String location = r.param("location_id", "");
            String grade = UserApi.label(store, "stage", r.param("grade_id", ""));
            JsonObject stage = store.get("stage", r.param("stage_id", ""));
            JsonArray essays = new JsonArray(), diaries = new JsonArray();
            int essayCount = 0, diaryCount = 0;
            List<JsonObject> compositions = store.all("composition");
            compositions.sort(Comparator.comparingLong((JsonObject o) -> lng(o, "create_ts")).reversed());
            for (JsonObject c : compositions) {
                if (bool(c, "is_diary")) {
                    diaryCount++;
                    if (diaries.size() < PICKS && (grade.isEmpty() || tags(c).contains(new JsonPrimitive(grade)))) {
                        diaries.add(pick(c, "日记"));
                    }
                } else {
                    essayCount++;
                    if (essays.size() < PICKS
                            && (location.isEmpty() || Arrays.asList(str(c, "location_id_list").split(",")).contains(location))
                            && (stage == null || inStage(stage, str(c, "grade_name")))) {
                        essays.add(pick(c, "满分作文 · " + str(c, "loc_name")));
                    }
                }
            }
            JsonArray entry = new JsonArray();
            entry.add(item("中考满分作文", "共" + essayCount + "篇", "", "{\"t\":10,\"d\":{\"from\":\"home\"}}"));
            entry.add(item("日记大全", "共" + diaryCount + "篇", "", "{\"t\":14,\"d\":{\"from\":\"home\"}}"));
            essays.addAll(diaries);
            JsonObject data = new JsonObject();
            data.add("entry", entry);
            data.add("list", essays);
            return data;
        });
        server.route("/zuowenapi/getunreadcount", r -> {
            int count = 0;
            for (JsonObject n : store.where("notice", "uid", r.user())) {
                count += bool(n, "has_read") ? 0 : 1;
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", count);
            return data;
        });
    }

    static boolean inStage(JsonObject stage, String gradeName) {
        for (JsonElement g : tags(stage, "grade")) {
            if (gradeName.equals(str(g.getAsJsonObject(), "name"))) {
                return true;
            }
        }
        return false;
    }

    /** An essay or diary as the home page lists it; it opens the reader (URI type 7). */
    static JsonObject pick(JsonObject c, String label) {
        JsonObject d = new JsonObject();
        d.addProperty("id", str(c, "id"));
        JsonObject uri = new JsonObject();
        uri.addProperty("t", 7);
        uri.add("d", d);
        return item(str(c, "title"), str(c, "summary"), label, uri.toString());
    }

    static JsonObject item(String title, String summary, String label, String uri) {
        JsonObject item = new JsonObject();
        item.addProperty("title", title);
        item.addProperty("summary", summary);
        item.addProperty("label", label);
        item.addProperty("uri", uri);
        return item;
    }
}
