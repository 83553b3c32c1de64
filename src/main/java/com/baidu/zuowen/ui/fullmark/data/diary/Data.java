/*
 * Parses one page of diaries into a page number, a has_more flag and one DiaryList per element of
 * "list", in order.
 */
package com.baidu.zuowen.ui.fullmark.data.diary;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of diaries: page number, whether more pages follow, and the diaries.
 */
public class Data {

    /**
     * Taken as sent. A reply without "page" reads as 0.
     */
    private int page;
    private boolean hasMore;
    private java.util.List<DiaryList> list = new ArrayList<DiaryList>();

    /**
     * Requires a non-null object. A missing "page" gives 0 and a missing "has_more" gives false.
     * Entries are appended to the existing list.
     */
    public void parseJson(JSONObject jsonObject) throws Exception {
        page = jsonObject.optInt("page");
        hasMore = jsonObject.optBoolean("has_more");
        JSONArray jsonArray = jsonObject.optJSONArray("list");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                DiaryList entity = new DiaryList();
                entity.parseJson(jsonArray.optJSONObject(i));
                list.add(entity);
            }
        }
    }

    public int getPage() {
        return page;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public java.util.List<DiaryList> getList() {
        return list;
    }
}
