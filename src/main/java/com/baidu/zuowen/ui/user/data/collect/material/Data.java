/*
 * Holds one page of favourited materials parsed from the reply's data object, turning each list
 * element into a MaterialList appended in array order.
 */
package com.baidu.zuowen.ui.user.data.collect.material;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的素材一页：页码、是否还有下一页和素材列表。
 */
public class Data implements Serializable {
    private static final long serialVersionUID = 1L;
    private Boolean hasMore;
    private int page;
    private List<MaterialList> list = new ArrayList<MaterialList>();

    /**
     * A missing has_more reads as false and a missing page as 0; a missing or non-array list
     * leaves the list empty. Each element must be a JSON object, and items are appended, so
     * parsing twice doubles the list.
     */
    public void parseJson(JSONObject data) throws Exception {
        hasMore = data.optBoolean("has_more");
        page = data.optInt("page");
        JSONArray array = data.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                MaterialList item = new MaterialList();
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

    public List<MaterialList> getList() {
        return list;
    }
}
