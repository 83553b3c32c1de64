/*
 * Holds one pinned discussion entry, as built by the circledetail Data class from each element of
 * stiky_discussion_list. Its fields match the circledetail List class except that it has no
 * display string for the last-reply time and no primitive setter overloads. parseJson copies each
 * snake_case key into a primitive field with org.json defaults and appends the flag array.
 * toString, hashCode and equals cover all twelve fields.
 */
package com.baidu.zuowen.ui.circle.bbs.data.circledetail;

import java.util.ArrayList;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

public class StikyDiscussionList {

    /**
     * Primitive fields read 0, 0.0 or false before parseJson.
     */
    private int discussionId;
    private String title;
    private String summary;
    /**
     * Spelled java.util.List because the simple name List names another class in this package.
     */
    private java.util.List<Integer> flag = new ArrayList<Integer>();
    /**
     * optDouble leaves NaN here when last_response_ts is missing or not numeric.
     */
    private double lastResponseTs;
    private int responseCount;
    private int userId;
    private boolean isTeacher;
    private boolean isVerified;
    private int groupId;
    private String nickname;
    private String avatarImageUrl;

    /**
     * A null argument throws NullPointerException at the first lookup, and that exception leaves
     * Data.parseJson mid-way. Absent keys give 0, NaN, false or an empty string.
     */
    public void parseJson(JSONObject data) throws Exception {
        discussionId = data.optInt("discussion_id");
        title = data.optString("title");
        summary = data.optString("summary");
        // 标签
        JSONArray flagArray = data.optJSONArray("flag");
        // An absent or non-array flag skips the loop and leaves the list as it was.
        if (flagArray != null) {
            for (int i = 0; i < flagArray.length(); i++) {
                // A non-numeric element becomes 0, and entries accumulate across repeated calls
                // because the list is never cleared.
                flag.add(flagArray.optInt(i));
            }
        }
        lastResponseTs = data.optDouble("last_response_ts");
        responseCount = data.optInt("response_count");
        userId = data.optInt("user_id");
        isTeacher = data.optBoolean("is_teacher");
        isVerified = data.optBoolean("is_verified");
        groupId = data.optInt("group_id");
        nickname = data.optString("nickname");
        avatarImageUrl = data.optString("avatar_image_url");
    }

    /**
     * 
     * @return The discussionId
     */
    public Integer getDiscussionId() {
        // Getters box the primitive fields, so they never return null.
        return discussionId;
    }

    /**
     * 
     * @param discussionId
     *            The discussion_id
     */
    public void setDiscussionId(Integer discussionId) {
        // Unboxes its argument, so null throws NullPointerException; every wrapper setter here
        // behaves the same way.
        this.discussionId = discussionId;
    }

    /**
     * 
     * @return The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * 
     * @param title
     *            The title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 
     * @return The summary
     */
    public String getSummary() {
        return summary;
    }

    /**
     * 
     * @param summary
     *            The summary
     */
    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * 
     * @return The flag
     */
    public java.util.List<Integer> getFlag() {
        // Returns the live list, so caller edits change this object's equality and hash code.
        return flag;
    }

    /**
     * 
     * @param flag
     *            The flag
     */
    public void setFlag(java.util.List<Integer> flag) {
        // If null is stored, a later parseJson with a non-empty flag array throws
        // NullPointerException.
        this.flag = flag;
    }

    /**
     * 
     * @return The lastResponseTs
     */
    public Double getLastResponseTs() {
        // Can be NaN after parsing when the key was absent.
        return lastResponseTs;
    }

    /**
     * 
     * @param lastResponseTs
     *            The last_response_ts
     */
    public void setLastResponseTs(Double lastResponseTs) {
        this.lastResponseTs = lastResponseTs;
    }

    /**
     * 
     * @return The responseCount
     */
    public Integer getResponseCount() {
        return responseCount;
    }

    /**
     * 
     * @param responseCount
     *            The response_count
     */
    public void setResponseCount(Integer responseCount) {
        this.responseCount = responseCount;
    }

    /**
     * 
     * @return The userId
     */
    public Integer getUserId() {
        return userId;
    }

    /**
     * 
     * @param userId
     *            The user_id
     */
    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * 
     * @return The isTeacher
     */
    public Boolean getIsTeacher() {
        return isTeacher;
    }

    /**
     * 
     * @param isTeacher
     *            The is_teacher
     */
    public void setIsTeacher(Boolean isTeacher) {
        this.isTeacher = isTeacher;
    }

    /**
     * 
     * @return The isVerified
     */
    public Boolean getIsVerified() {
        return isVerified;
    }

    /**
     * 
     * @param isVerified
     *            The is_verified
     */
    public void setIsVerified(Boolean isVerified) {
        this.isVerified = isVerified;
    }

    /**
     * 
     * @return The groupId
     */
    public Integer getGroupId() {
        return groupId;
    }

    /**
     * 
     * @param groupId
     *            The group_id
     */
    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    /**
     * 
     * @return The nickname
     */
    public String getNickname() {
        return nickname;
    }

    /**
     * 
     * @param nickname
     *            The nickname
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * 
     * @return The avatarImageUrl
     */
    public String getAvatarImageUrl() {
        return avatarImageUrl;
    }

    /**
     * 
     * @param avatarImageUrl
     *            The avatar_image_url
     */
    public void setAvatarImageUrl(String avatarImageUrl) {
        this.avatarImageUrl = avatarImageUrl;
    }

    @Override
    public String toString() {
        // Lists every field by reflection, so added fields appear without editing this method.
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Hashes the same twelve fields that equals compares.
        return new HashCodeBuilder().append(discussionId).append(title)
                .append(summary).append(flag).append(lastResponseTs)
                .append(responseCount).append(userId).append(isTeacher)
                .append(isVerified).append(groupId).append(nickname)
                .append(avatarImageUrl).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Rejects null and other types, so a circledetail List with identical values is never
        // equal to this.
        if (!(other instanceof StikyDiscussionList)) {
            return false;
        }
        StikyDiscussionList rhs = ((StikyDiscussionList) other);
        // Doubles are compared by bit pattern, so two NaN lastResponseTs values count as equal;
        // the flag lists must hold equal numbers in the same order.
        return new EqualsBuilder().append(discussionId, rhs.discussionId)
                .append(title, rhs.title).append(summary, rhs.summary)
                .append(flag, rhs.flag).append(lastResponseTs, rhs.lastResponseTs)
                .append(responseCount, rhs.responseCount)
                .append(userId, rhs.userId).append(isTeacher, rhs.isTeacher)
                .append(isVerified, rhs.isVerified).append(groupId, rhs.groupId)
                .append(nickname, rhs.nickname)
                .append(avatarImageUrl, rhs.avatarImageUrl).isEquals();
    }

}
