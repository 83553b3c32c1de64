/*
 * Holds one page of joined groups from the reply's data object, creating one group List item per
 * array element in array order.
 */
package com.baidu.zuowen.ui.user.data.mygroup;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 加入的圈子一页：页码、是否还有下一页和圈子列表。
 */
public class Data {
    private boolean has_more;
    private int page;
    private java.util.List<List> list = new ArrayList<List>();

    /**
     * has_more defaults to false and page to 0 when absent; a missing or non-array list leaves the
     * list empty, and appending means a reused object keeps earlier rows.
     */
    public void parseJson(JSONObject data) throws Exception {
        has_more = data.optBoolean("has_more");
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

    public boolean getHas_more() {
        return has_more;
    }

    public int getPage() {
        return page;
    }

    public java.util.List<List> getList() {
        return list;
    }
}
