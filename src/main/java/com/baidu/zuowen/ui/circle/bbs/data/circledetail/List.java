/*
 * Holds one discussion summary: title, summary, flag numbers, last-reply time in numeric and
 * display form, reply count, group id, and the poster's id, nickname, avatar URL and teacher and
 * verified marks. parseJson copies each snake_case key into a primitive field, taking org.json
 * defaults for absent keys, and appends the flag array. Several setters come in two overloads, one
 * taking a primitive and one a wrapper, that write the same field. toString, hashCode and equals
 * cover all thirteen fields.
 */
package com.baidu.zuowen.ui.circle.bbs.data.circledetail;

import java.util.ArrayList;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

public class List {

    /**
     * Primitive fields read 0, 0.0 or false before parseJson.
     */
    private int discussionId;
    /**
     * Null until parseJson runs, after which optString keeps it non-null.
     */
    private String title;
    private String summary;
    /**
     * Spelled java.util.List because this class itself takes the simple name List in this package.
     */
    private java.util.List<Integer> flag = new ArrayList<Integer>();
    /**
     * optDouble leaves NaN here when last_response_ts is missing or not numeric.
     */
    private double lastResponseTs;
    /**
     * Taken as sent; nothing here derives it from lastResponseTs.
     */
    private String lastResponseTsShow;
    private int responseCount;
    private int userId;
    private boolean isTeacher;
    private boolean isVerified;
    private int groupId;
    private String nickname;
    private String avatarImageUrl;

    /**
     * A null argument throws NullPointerException at the first lookup; otherwise nothing in the
     * body throws while flag is non-null, and absent keys give 0, NaN, false or an empty string.
     */
    public void parseJson(JSONObject data) throws Exception {
        discussionId = data.optInt("discussion_id");
        title = data.optString("title");
        summary = data.optString("summary");
        lastResponseTsShow = data.optString("last_response_ts_show");
        lastResponseTs = data.optDouble("last_response_ts");
        responseCount = data.optInt("response_count");
        userId = data.optInt("user_id");
        isTeacher = data.optBoolean("is_teacher");
        isVerified = data.optBoolean("is_verified");
        groupId = data.optInt("group_id");
        nickname = data.optString("nickname");
        avatarImageUrl = data.optString("avatar_image_url");
        // 标签
        JSONArray flagArray = data.optJSONArray("flag");
        // An absent or non-array flag skips the loop; otherwise every element is appended, a
        // non-numeric one as 0, so [1, "a"] appends 1 and 0 to any earlier entries.
        if (flagArray != null) {
            for (int i = 0; i < flagArray.length(); i++) {
                flag.add(flagArray.optInt(i));
            }
        }
    }

    /**
     * 主题时间展示
     * 
     * @return
     */
    public String getLastResponseTsShow() {
        return lastResponseTsShow;
    }

    public void setLastResponseTsShow(String lastResponseTsShow) {
        this.lastResponseTsShow = lastResponseTsShow;
    }

    /**
     * Primitive overload: an int argument binds here and an Integer argument binds to the wrapper
     * overload below, and both write the same field.
     */
    public void setDiscussionId(int discussionId) {
        this.discussionId = discussionId;
    }

    public void setResponseCount(int responseCount) {
        this.responseCount = responseCount;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Writes the same field as setIsTeacher, but its primitive parameter cannot be null.
     */
    public void setTeacher(boolean isTeacher) {
        this.isTeacher = isTeacher;
    }

    /**
     * Writes the same field as setIsVerified, with a primitive parameter that cannot be null.
     */
    public void setVerified(boolean isVerified) {
        this.isVerified = isVerified;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * Primitive counterpart of the Double overload below; both store into lastResponseTs.
     */
    public void setLastResponseTs(double lastResponseTs) {
        this.lastResponseTs = lastResponseTs;
    }

    /**
     * 
     * @return The discussionId
     */
    public Integer getDiscussionId() {
        return discussionId;
    }

    /**
     * 
     * @param discussionId
     *            The discussion_id
     */
    public void setDiscussionId(Integer discussionId) {
        // Unboxes its argument, so null throws NullPointerException; the other wrapper setters
        // behave the same way.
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
        // Boxes the primitive, so the result is never null but can be NaN after parsing.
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
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Hashes the same thirteen fields that equals compares, lastResponseTsShow included.
        return new HashCodeBuilder().append(discussionId).append(title)
                .append(summary).append(flag).append(lastResponseTs)
                .append(responseCount).append(userId).append(isTeacher)
                .append(isVerified).append(groupId).append(nickname)
                .append(avatarImageUrl).append(lastResponseTsShow).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Rejects null and other types, so a StikyDiscussionList holding identical values is never
        // equal to a List.
        if (!(other instanceof List)) {
            return false;
        }
        List rhs = ((List) other);
        // EqualsBuilder compares doubles by their bit patterns, so two NaN lastResponseTs values
        // count as equal while 0.0 and -0.0 do not.
        return new EqualsBuilder().append(discussionId, rhs.discussionId)
                .append(title, rhs.title).append(summary, rhs.summary)
                .append(flag, rhs.flag).append(lastResponseTs, rhs.lastResponseTs)
                .append(responseCount, rhs.responseCount)
                .append(userId, rhs.userId).append(isTeacher, rhs.isTeacher)
                .append(isVerified, rhs.isVerified).append(groupId, rhs.groupId)
                .append(nickname, rhs.nickname)
                .append(avatarImageUrl, rhs.avatarImageUrl)
                .append(lastResponseTsShow, rhs.lastResponseTsShow).isEquals();
    }

}
