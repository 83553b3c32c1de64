/*
 * Holds one page of circle topics and whether more follow. parseJson turns each element of "list"
 * into a List item. The getters hand back the parsed values.
 */
package com.baidu.zuowen.ui.circle.bbs.data.circledetail;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 圈子里一页主题和是否还有下一页。没有 discussion_list 时 parseJson 收到 null，列表为空。
 */
public class DiscussionList {
    private boolean hasMore;
    private java.util.List<List> list = new ArrayList<List>();

    /**
     * On null input it returns at once, so hasMore stays false. Items are appended to the existing
     * list, so calling this twice keeps both pages.
     */
    public void parseJson(JSONObject data) throws Exception {
        if (data == null) {
            return;
        }
        // optBoolean gives false when "has_more" is missing or not a boolean.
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

    public boolean getHasMore() {
        return hasMore;
    }

    public java.util.List<List> getList() {
        return list;
    }
}
