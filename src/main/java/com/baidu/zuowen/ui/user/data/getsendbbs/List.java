/*
 * Gson target for one post row, mapping snake_case keys onto fields read through getters; nothing
 * here converts values, so createTs stays in the unit the server sends.
 */
package com.baidu.zuowen.ui.user.data.getsendbbs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 我发的一个帖子。create_ts 是秒；flag 里 1 精华、2 有图、3 有附件、4 老师已答。
 */
public class List {
    @Expose
    @SerializedName("discussion_id")
    private Integer discussionId;
    @Expose
    private String title;
    @Expose
    private String summary;
    @Expose
    private String nickname;
    @Expose
    @SerializedName("avatar_image_url")
    private String avartarImageUrl;
    @Expose
    @SerializedName("user_id")
    private Integer userId;
    /**
     * Boxed, so an absent is_verified leaves null; compare with Boolean.TRUE rather than unboxing.
     */
    @Expose
    @SerializedName("is_verified")
    private Boolean isVerified;
    /**
     * Long rather than Integer, so epoch-second values of any size fit.
     */
    @Expose
    @SerializedName("create_ts")
    private Long createTs;
    @Expose
    @SerializedName("response_count")
    private Integer responseCount;
    /**
     * Holds the numeric codes as sent; an absent key keeps the initial empty list, and getFlag
     * returns this live list.
     */
    @Expose
    private java.util.List<Integer> flag = new ArrayList<Integer>();

    public Integer getDiscussionId() {
        return discussionId;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvartarImageUrl() {
        return avartarImageUrl;
    }

    public Integer getUserId() {
        return userId;
    }

    public Boolean getIsVerified() {
        return isVerified;
    }

    public Long getCreateTs() {
        return createTs;
    }

    public Integer getResponseCount() {
        return responseCount;
    }

    public java.util.List<Integer> getFlag() {
        return flag;
    }
}
