/*
 * Holds one page of my solutions from the reply's data object, creating one solution List item per
 * array element in array order.
 */
package com.baidu.zuowen.ui.user.data.idea.getidea;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 我写的思路一页：页码、是否还有下一页和思路列表。
 */
public class Data {
    private int page;
    private boolean hasMore;
    /**
     * Fully qualified because this package's List class shadows java.util.List; parseJson appends,
     * so reusing an object keeps earlier items.
     */
    private java.util.List<List> list = new ArrayList<List>();

    public void parseJson(JSONObject data) throws Exception {
        page = data.optInt("page");
        hasMore = data.optBoolean("has_more");
        JSONArray array = data.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                List item = new List();
                item.parseJson(array.optJSONObject(i));
                list.add(item);
            }
        }
    }

    public int getPage() {
        return page;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public java.util.List<List> getList() {
        return list;
    }
}
