/*
 * Parses one solution from its JSON object; time is kept as the server's string, not converted to
 * a number or date.
 */
package com.baidu.zuowen.ui.user.data.idea.getidea;

import org.json.JSONObject;

/**
 * 我写的一条思路：所属题目、内容、时间和点赞数。
 */
public class List {
    private String id;
    private String subjectTitle;
    private String content;
    private String time;
    private int favCount;

    /**
     * data must be non-null; absent string keys read as empty and an absent fav_count as 0.
     */
    public void parseJson(JSONObject data) throws Exception {
        id = data.optString("id");
        subjectTitle = data.optString("subject_title");
        content = data.optString("content");
        time = data.optString("time");
        favCount = data.optInt("fav_count");
    }

    public String getId() {
        return id;
    }

    public String getSubjectTitle() {
        return subjectTitle;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public int getFavCount() {
        return favCount;
    }
}
