package com.baidu.zuowen.ui.material.data.detail;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A material: its id, its text and whether the user collected it.
 */
public class Data implements Serializable {

    private static final long serialVersionUID = 60775192035331828L;
    private String id;
    private String content;
    private boolean isFav;

    public void parseJson(JSONObject jsonObject) throws Exception {
        id = jsonObject.optString("id");
        content = jsonObject.optString("content");
        isFav = jsonObject.optBoolean("is_fav");
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public boolean getIsFav() {
        return isFav;
    }
}
