/*
 * Parses one favourited model essay from its JSON object into id, title, summary, tag list,
 * favourite count and update time, with setters so fields can be changed after parsing.
 */
package com.baidu.zuowen.ui.user.data.collect.modelessay;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的一篇范文；也是本地收藏库里的一行（按 update_ts 排序）。
 */
public class ModelessayList implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String title;
    private String summary;
    private List<String> tag = new ArrayList<String>();
    /**
     * Boxed, but null only until parseJson or setFavCount runs; after parsing, a missing fav_count
     * reads as 0.
     */
    private Integer favCount;
    private int update_ts;

    /**
     * The tag array is read from the key "tag", not "tags" as for materials; its elements are
     * appended in order, so a second call repeats them. Missing strings read as empty and missing
     * numbers as 0.
     */
    public void parseJson(JSONObject data) throws Exception {
        id = data.optString("id");
        title = data.optString("title");
        summary = data.optString("summary");
        JSONArray tags = data.optJSONArray("tag");
        if (tags != null) {
            for (int i = 0; i < tags.length(); i++) {
                tag.add(tags.optString(i));
            }
        }
        favCount = data.optInt("fav_count");
        update_ts = data.optInt("update_ts");
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Returns the live list, so changes made by the caller alter this object.
     */
    public List<String> getTag() {
        return tag;
    }

    public Integer getFavCount() {
        return favCount;
    }

    public void setFavCount(int favCount) {
        this.favCount = favCount;
    }

    public void setUpdate_ts(int update_ts) {
        this.update_ts = update_ts;
    }
}
