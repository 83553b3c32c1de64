/*
 * Holds one diary read from JSON. The tags are kept as strings in array order. Missing text keys
 * become "" and the fav count becomes 0.
 */
package com.baidu.zuowen.ui.fullmark.data.diary;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One diary of the list: id, title, summary, up to three tags (type, length, grade) and how many
 * users collected it.
 */
public class DiaryList {

    private String id;
    private String title;
    private String summary;
    /**
     * Starts empty and stays empty when "tag" is missing or not an array. The code puts no cap on
     * the number of tags.
     */
    private java.util.List<String> tag = new ArrayList<String>();
    /**
     * Boxed, but never null after parseJson, since optInt falls back to 0.
     */
    private Integer favCount;

    /**
     * Needs a non-null object. Calling it twice appends the second tag array after the first.
     */
    public void parseJson(JSONObject jsonObject) throws Exception {
        id = jsonObject.optString("id");
        title = jsonObject.optString("title");
        summary = jsonObject.optString("summary");
        JSONArray jsonArray = jsonObject.optJSONArray("tag");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // optString turns each element into text, so a number tag such as 800 is stored as
                // "800".
                tag.add(jsonArray.optString(i));
            }
        }
        favCount = jsonObject.optInt("fav_count");
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public java.util.List<String> getTag() {
        return tag;
    }

    public Integer getFavCount() {
        return favCount;
    }
}
