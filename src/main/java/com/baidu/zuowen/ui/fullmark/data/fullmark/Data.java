/*
 * Parses one page of full-mark essays into page, has_more, total and one FullMarkCompositionEntity
 * per element of "list".
 */
package com.baidu.zuowen.ui.fullmark.data.fullmark;

import com.baidu.zuowen.createdata.data.FullMarkCompositionEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of full-mark essays: page number, whether more pages follow, the total count and the
 * essays.
 */
public class Data {

    /**
     * Missing keys read as 0 or false.
     */
    private int page;
    private boolean hasMore;
    /**
     * The server's total for all pages, not this page's size. For example, total 45 can come with
     * a list of 20 essays on page 1.
     */
    private int total;
    /**
     * Public and mutable, so callers can change it directly as well as through getList, which
     * returns this same list.
     */
    public java.util.List<FullMarkCompositionEntity> list = new ArrayList<FullMarkCompositionEntity>();

    /**
     * Needs a non-null object. Essays are appended, so parsing twice doubles the list.
     */
    public void parseJson(JSONObject jsonObject) throws Exception {
        page = jsonObject.optInt("page");
        hasMore = jsonObject.optBoolean("has_more");
        total = jsonObject.optInt("total");
        JSONArray jsonArray = jsonObject.optJSONArray("list");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                FullMarkCompositionEntity entity = new FullMarkCompositionEntity();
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

    public int getTotal() {
        return total;
    }

    public java.util.List<FullMarkCompositionEntity> getList() {
        return list;
    }
}
