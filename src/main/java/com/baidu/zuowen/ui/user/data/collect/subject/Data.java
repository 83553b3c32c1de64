/*
 * Holds one page of favourited subjects from the reply's data object, making one subject List item
 * per array element in order; unlike the material and essay pages it is not Serializable.
 */
package com.baidu.zuowen.ui.user.data.collect.subject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 收藏的题目一页：页码、是否还有下一页和题目列表。
 */
public class Data {
    private Boolean hasMore;
    private int page;
    /**
     * Fully qualified because this package's own List class shadows java.util.List.
     */
    private java.util.List<List> list = new ArrayList<List>();

    public void parseJson(JSONObject data) throws Exception {
        hasMore = data.optBoolean("has_more");
        page = data.optInt("page");
        JSONArray array = data.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                List item = new List();
                item.parseJson(array.optJSONObject(i));
                list.add(item);
            }
        }
    }

    public Boolean getHasMore() {
        return hasMore;
    }

    public int getPage() {
        return page;
    }

    public java.util.List<List> getList() {
        return list;
    }
}
