package com.baidu.zuowen.ui.message.data.getnotice;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 消息一页：页码、是否还有下一页、未读消息数和消息列表。
 */
public class Data {
    private int page;
    private boolean hasMore;
    private Integer hasUnreadNotice;
    private java.util.List<List> list = new ArrayList<List>();

    public void parseJson(JSONObject data) throws Exception {
        page = data.optInt("page");
        hasMore = data.optBoolean("has_more");
        hasUnreadNotice = data.optInt("has_unread_notice");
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

    public Integer getHasUnreadNotice() {
        return hasUnreadNotice;
    }

    public java.util.List<List> getList() {
        return list;
    }
}
