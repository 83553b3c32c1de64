/*
 * Holds one page of favourited model essays from the reply's data object, turning each list
 * element into a ModelessayList in array order.
 */
package com.baidu.zuowen.ui.user.data.collect.modelessay;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的范文一页：页码、是否还有下一页和范文列表。
 */
public class Data implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Primitive, so it reads false both when has_more is absent and before parseJson runs.
     */
    private boolean hasMore;
    private int page;
    private List<ModelessayList> list = new ArrayList<ModelessayList>();

    /**
     * page defaults to 0 when absent; a missing or non-array list leaves the list empty, and items
     * are appended, so a reused object accumulates rows from every call.
     */
    public void parseJson(JSONObject data) throws Exception {
        hasMore = data.optBoolean("has_more");
        page = data.optInt("page");
        JSONArray array = data.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                ModelessayList item = new ModelessayList();
                item.parseJson(array.optJSONObject(i));
                list.add(item);
            }
        }
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public int getPage() {
        return page;
    }

    public List<ModelessayList> getList() {
        return list;
    }
}
