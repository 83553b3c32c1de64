package com.baidu.zuowen.ui.detail.data.solution;

import org.json.JSONObject;

/**
 * What the solution page tells the app once it has loaded: whether the user collected the
 * solution, and its text.
 */
public class SolutionEntity {

    private boolean isFav;
    private String content;

    /**
     * There is no status wrapper here, since the fields sit at the top level. Missing content
     * becomes empty and a missing is_fav becomes false.
     */
    public void parseJson(String json) throws Exception {
        JSONObject jsonObject = new JSONObject(json);
        isFav = jsonObject.optBoolean("is_fav");
        content = jsonObject.optString("content");
    }

    public boolean getIsFav() {
        return isFav;
    }

    public String getContent() {
        return content;
    }
}
