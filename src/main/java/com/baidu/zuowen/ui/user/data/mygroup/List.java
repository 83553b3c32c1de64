/*
 * Parses one joined group from its JSON object into an id, a name, an avatar address and two
 * counts, all exposed through getters.
 */
package com.baidu.zuowen.ui.user.data.mygroup;

import org.json.JSONObject;

/**
 * 加入的一个圈子：名称、头像、讨论数和成员数。
 */
public class List {
    /**
     * Boxed ints filled through optInt, so each is null only before parseJson runs and 0 when its
     * key is absent.
     */
    private Integer groupId;
    private String groupName;
    private String groupAvatarImageUrl;
    private Integer discussionCount;
    private Integer memberCount;

    public void parseJson(JSONObject data) throws Exception {
        groupId = data.optInt("group_id");
        groupName = data.optString("group_name");
        groupAvatarImageUrl = data.optString("group_avatar_image_url");
        discussionCount = data.optInt("discussion_count");
        memberCount = data.optInt("member_count");
    }

    public Integer getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupAvatarImageUrl() {
        return groupAvatarImageUrl;
    }

    public Integer getDiscussionCount() {
        return discussionCount;
    }

    public Integer getMemberCount() {
        return memberCount;
    }
}
