/*
 * Parses one page of ideas: the has_more flag and one List entry per element of "list", in array
 * order.
 */
package com.baidu.zuowen.ui.detail.data.idea;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of solutions (ideas) of a subject, and whether more follow.
 */
public class Data {

    /**
     * Boxed, but after parseJson it is never null, because optBoolean yields false when the key is
     * missing. It is null only before parsing.
     */
    private Boolean hasMore;
    private java.util.List<List> list = new ArrayList<List>();

    /**
     * Expects a non-null object. The entity that owns it calls this only when "data" exists.
     * Entries are appended, not replaced.
     */
    public void parseJson(JSONObject jsonObject) throws Exception {
        hasMore = jsonObject.optBoolean("has_more");
        JSONArray jsonArray = jsonObject.optJSONArray("list");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                List entity = new List();
                entity.parseJson(jsonArray.optJSONObject(i));
                list.add(entity);
            }
        }
    }

    public Boolean getHasMore() {
        return hasMore;
    }

    public java.util.List<List> getList() {
        return list;
    }
}
