/*
 * Parses one favourited material from its JSON object, copying its tags both into a list and into
 * a single joined string, with setters so some fields can be changed after parsing.
 */
package com.baidu.zuowen.ui.user.data.collect.material;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 收藏的一条素材；也是本地收藏库里的一行（按 update_ts 排序）。tagString 是各标签后面接上分隔符连起来的文字。
 */
public class MaterialList implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id;
    private String title;
    public String content;
    public int favCount;
    public ArrayList<String> tags = new ArrayList<String>();
    /**
     * Each tag is followed by the separator, so the string ends with one: tags ["a","b"] give
     * "a"+sep+"b"+sep, and no tags give the empty string.
     */
    public String tagString = "";
    private int update_ts;

    /**
     * Absent string keys read as empty strings and absent numbers as 0. tags and tagString are
     * appended to, not reset, so calling this twice on one object repeats every tag in both.
     */
    public void parseJson(JSONObject data) throws Exception {
        id = data.optString("id");
        title = data.optString("title");
        content = data.optString("content");
        favCount = data.optInt("fav_count");
        JSONArray array = data.optJSONArray("tags");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                tags.add(array.optString(i));
                tagString += array.optString(i) + com.baidu.zuowen.ui.material.data.list.List.Separator;
            }
        }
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

    public void setFavCount(int favCount) {
        this.favCount = favCount;
    }

    public void setUpdate_ts(int update_ts) {
        this.update_ts = update_ts;
    }
}
