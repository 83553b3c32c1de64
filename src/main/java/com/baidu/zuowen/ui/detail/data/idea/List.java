/*
 * Holds one idea read from a JSON object. Missing keys become "" for text, false for flags and 0
 * for counts.
 */
package com.baidu.zuowen.ui.detail.data.idea;

import org.json.JSONObject;

/**
 * One solution (idea) of the list: its author, its summary, its likes and comments, and whether
 * the user may like it, liked it and has unlocked it.
 */
public class List {

    private String id;
    /**
     * Filled from the key "avatar_image_url", despite the field's spelling.
     */
    private String avartarImageUrl;
    private String nickname;
    private String location;
    private String grade;
    private String time;
    private String summary;
    /**
     * Filled from "is_unliked". false when absent.
     */
    private boolean isUnliked;
    private boolean isFav;
    private int favCount;
    private int cmtCount;
    /**
     * Boxed, but never null after parseJson, because optBoolean falls back to false.
     */
    private Boolean is_read;

    /**
     * Needs a non-null object. Every key is optional, and a missing one takes the fallback
     * described above.
     */
    public void parseJson(JSONObject jsonObject) throws Exception {
        id = jsonObject.optString("id");
        avartarImageUrl = jsonObject.optString("avatar_image_url");
        nickname = jsonObject.optString("nickname");
        location = jsonObject.optString("location");
        grade = jsonObject.optString("grade");
        time = jsonObject.optString("time");
        summary = jsonObject.optString("summary");
        isUnliked = jsonObject.optBoolean("is_unliked");
        isFav = jsonObject.optBoolean("is_fav");
        favCount = jsonObject.optInt("fav_count");
        cmtCount = jsonObject.optInt("cmt_count");
        is_read = jsonObject.optBoolean("is_read");
    }

    public String getId() {
        return id;
    }

    public String getAvartarImageUrl() {
        return avartarImageUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getLocation() {
        return location;
    }

    public String getGrade() {
        return grade;
    }

    public String getTime() {
        return time;
    }

    public String getSummary() {
        return summary;
    }

    public boolean getIsUnliked() {
        return isUnliked;
    }

    public boolean getIsFav() {
        return isFav;
    }

    /**
     * Changes only this in-memory copy. Nothing here sends the change anywhere.
     */
    public void setIsFav(boolean isFav) {
        this.isFav = isFav;
    }

    public int getFavCount() {
        return favCount;
    }

    /**
     * Local update only. No range is checked, so any int, even a negative one, is stored.
     */
    public void setFavCount(int favCount) {
        this.favCount = favCount;
    }

    public int getCmtCount() {
        return cmtCount;
    }

    public Boolean getIs_read() {
        return is_read;
    }

    /**
     * The primitive argument is boxed into the Boolean field. Local update only.
     */
    public void setIs_read(boolean is_read) {
        this.is_read = is_read;
    }
}
