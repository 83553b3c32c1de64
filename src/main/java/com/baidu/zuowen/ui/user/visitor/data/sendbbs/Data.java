/*
 * Holds one page of another user's posts from the reply's data object, using the MyDiscussion type
 * from the visitor-info package for each row in array order.
 */
package com.baidu.zuowen.ui.user.visitor.data.sendbbs;

import com.baidu.zuowen.ui.user.visitor.data.visitorinfo.MyDiscussion;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 别人发的帖子一页：页码、是否还有下一页和帖子列表。
 */
public class Data {
    private boolean has_more;
    private int page;
    private List<MyDiscussion> list = new ArrayList<MyDiscussion>();

    /**
     * has_more defaults to false and page to 0 when absent; a missing or non-array list leaves the
     * list empty, and items are appended, so a reused object keeps earlier rows.
     */
    public void parseJson(JSONObject data) throws Exception {
        has_more = data.optBoolean("has_more");
        page = data.optInt("page");
        JSONArray array = data.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                MyDiscussion item = new MyDiscussion();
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

    public List<MyDiscussion> getList() {
        return list;
    }
}
