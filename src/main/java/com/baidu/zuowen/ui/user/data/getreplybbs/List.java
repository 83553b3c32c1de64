/*
 * Gson target for one reply row, mapping snake_case keys onto camelCase fields; content keeps its
 * own key name.
 */
package com.baidu.zuowen.ui.user.data.getreplybbs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 我的一条回帖：回帖 id、所在帖子、回帖内容和时间。
 */
public class List {
    /**
     * Boxed fields stay null when their key is absent, so callers unbox only after a null check.
     * Expose takes effect only when the Gson instance is built to exclude fields that lack it.
     */
    @Expose
    @SerializedName("response_id")
    private Integer responseId;
    @Expose
    @SerializedName("discussion_id")
    private Integer discussionId;
    @Expose
    @SerializedName("discussion_title")
    private String discussionTitle;
    @Expose
    private String content;
    @Expose
    @SerializedName("create_ts_show")
    private String createTsShow;

    public Integer getResponseId() {
        return responseId;
    }

    public Integer getDiscussionId() {
        return discussionId;
    }

    public String getDiscussionTitle() {
        return discussionTitle;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTsShow() {
        return createTsShow;
    }
}
