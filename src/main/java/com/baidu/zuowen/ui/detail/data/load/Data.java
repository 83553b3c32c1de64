package com.baidu.zuowen.ui.detail.data.load;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An essay or diary: its id, its text, whether it is a diary and whether the user collected it.
 */
public class Data implements Serializable {

    /**
     * Fixed serialVersionUID so cached essays stay readable. Changing the fields can still break
     * old copies.
     */
    private static final long serialVersionUID = 59144238809882899L;
    private String id;
    private String content;
    private boolean isFav;
    private boolean isDiary;

    /**
     * A missing id or content becomes an empty string, and missing flags become false.
     */
    public void parseJson(JSONObject jsonObject) throws Exception {
        id = jsonObject.optString("id");
        content = jsonObject.optString("content");
        isFav = jsonObject.optBoolean("is_fav");
        isDiary = jsonObject.optBoolean("is_diary");
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean getIsFav() {
        return isFav;
    }

    public boolean isDiary() {
        return isDiary;
    }
}
