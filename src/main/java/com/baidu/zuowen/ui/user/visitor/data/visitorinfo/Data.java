/*
 * Holds one visitor profile reply: the user's identity and labels, some counts, and two nested
 * lists of joined groups and discussions. parseJson fills it from an org.json object, reading each
 * key with opt accessors. The Gson annotations give the key names for Gson mapping. equals and
 * hashCode cover the same fourteen fields, so objects that are equal also hash alike.
 */
package com.baidu.zuowen.ui.user.visitor.data.visitorinfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

public class Data {

    /**
     * Has no SerializedName, so Gson uses the field name has_more as the key; parseJson reads the
     * same key.
     */
    @Expose
    private Boolean has_more;

    /**
     * Kept as a string even though it holds a count. The JSON key my_discussion_count differs from
     * the field name, both here and in parseJson.
     */
    @Expose
    @SerializedName("my_discussion_count")
    private String discussion_count;

    @Expose
    @SerializedName("user_id")
    private Integer userId;
    @Expose
    private String nickname;
    @Expose
    @SerializedName("avatar_image_url")
    private String avatarImageUrl;
    @Expose
    @SerializedName("is_teacher")
    private Boolean isTeacher;
    @Expose
    @SerializedName("is_verified")
    private Boolean isVerified;
    @Expose
    @SerializedName("location_label")
    private String locationLabel;
    @Expose
    @SerializedName("grade_label")
    private String gradeLabel;
    @Expose
    private String view;
    /**
     * Starts as an empty list rather than null, so parseJson can append without a null check.
     * Callers get an empty list when the key is absent, unless a setter has replaced it.
     */
    @Expose
    @SerializedName("joined_groups")
    private List<JoinedGroup> joinedGroups = new ArrayList<JoinedGroup>();
    @Expose
    @SerializedName("my_discussions")
    private List<MyDiscussion> myDiscussions = new ArrayList<MyDiscussion>();
    @Expose
    @SerializedName("unread_notice_count")
    private Integer unreadNoticeCount;
    @Expose
    @SerializedName("result_sign")
    private String resultSign;

    /**
     * Missing keys do not throw: optBoolean gives false, optString the empty string and optInt 0.
     * After a parse the boxed fields are therefore non-null, and a reply without user_id yields
     * userId 0. The throws clause is there because JoinedGroup.parseJson declares Exception.
     */
    public void parseJson(JSONObject obj) throws Exception {

        has_more = obj.optBoolean("has_more");
        discussion_count = obj.optString("my_discussion_count");
        resultSign = obj.optString("result_sign");
        // optInt also converts numeric strings, so "3" becomes 3, and a value that is not a number
        // becomes 0.
        unreadNoticeCount = obj.optInt("unread_notice_count");
        view = obj.optString("view");

        // Entries are appended to the existing list rather than replacing it, so parsing twice
        // into one object doubles the groups. An element that is not a JSON object gives null from
        // optJSONObject. JoinedGroup.parseJson then throws on it, ending this parse before the
        // later fields are read.
        JSONArray jsonArray_joinGroup = obj.optJSONArray("joined_groups");
        if (jsonArray_joinGroup != null) {
            for (int i = 0; i < jsonArray_joinGroup.length(); i++) {
                JoinedGroup entityGroup = new JoinedGroup();
                entityGroup.parseJson(jsonArray_joinGroup.optJSONObject(i));
                joinedGroups.add(entityGroup);

            }
        }
        // Appended in reply order, in the same way as the group list.
        JSONArray jsonArray_mydisscussion = obj.optJSONArray("my_discussions");
        if (jsonArray_mydisscussion != null) {
            for (int i = 0; i < jsonArray_mydisscussion.length(); i++) {
                MyDiscussion mydisscussion = new MyDiscussion();
                mydisscussion.parseJson(jsonArray_mydisscussion.optJSONObject(i));
                myDiscussions.add(mydisscussion);
            }
        }

        // The identity fields are read last, so if a nested list parse throws, they keep their
        // previous values.
        gradeLabel = obj.optString("grade_label");

        locationLabel = obj.optString("location_label");

        // optBoolean also accepts the strings "true" and "false" in any case; any other value
        // gives false.
        isVerified = obj.optBoolean("is_verified");

        isTeacher = obj.optBoolean("is_teacher");

        avatarImageUrl = obj.optString("avatar_image_url");

        nickname = obj.optString("nickname");

        userId = obj.optInt("user_id");

    }

    public Boolean getHas_more() {
        return has_more;
    }

    public void setHas_more(Boolean has_more) {
        this.has_more = has_more;
    }

    public String getDiscussion_count() {
        return discussion_count;
    }

    public void setDiscussion_count(String discussion_count) {
        this.discussion_count = discussion_count;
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
     * @param userId The user_id
     */
    public void setUserId(Integer userId) {
        this.userId = userId;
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
     * @param nickname The nickname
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
     * @param avatarImageUrl The avatar_image_url
     */
    public void setAvatarImageUrl(String avatarImageUrl) {
        this.avatarImageUrl = avatarImageUrl;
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
     * @param isTeacher The is_teacher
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
     * @param isVerified The is_verified
     */
    public void setIsVerified(Boolean isVerified) {
        this.isVerified = isVerified;
    }

    /**
     * 
     * @return The locationLabel
     */
    public String getLocationLabel() {
        return locationLabel;
    }

    /**
     * 
     * @param locationLabel The location_label
     */
    public void setLocationLabel(String locationLabel) {
        this.locationLabel = locationLabel;
    }

    /**
     * 
     * @return The gradeLabel
     */
    public String getGradeLabel() {
        return gradeLabel;
    }

    /**
     * 
     * @param gradeLabel The grade_label
     */
    public void setGradeLabel(String gradeLabel) {
        this.gradeLabel = gradeLabel;
    }

    /**
     * 
     * @return The view
     */
    public String getView() {
        return view;
    }

    /**
     * 
     * @param view The view
     */
    public void setView(String view) {
        this.view = view;
    }

    /**
     * 
     * @return The joinedGroups
     */
    public List<JoinedGroup> getJoinedGroups() {
        return joinedGroups;
    }

    /**
     * 
     * @param joinedGroups The joined_groups
     */
    public void setJoinedGroups(List<JoinedGroup> joinedGroups) {
        // Replaces the list itself, and a later parseJson appends to whatever list is set here. If
        // the reply has joined_groups, a null list makes that append throw.
        this.joinedGroups = joinedGroups;
    }

    /**
     * 
     * @return The myDiscussions
     */
    public List<MyDiscussion> getMyDiscussions() {
        return myDiscussions;
    }

    /**
     * 
     * @param myDiscussions The my_discussions
     */
    public void setMyDiscussions(List<MyDiscussion> myDiscussions) {
        this.myDiscussions = myDiscussions;
    }

    /**
     * 
     * @return The unreadNoticeCount
     */
    public Integer getUnreadNoticeCount() {
        return unreadNoticeCount;
    }

    /**
     * 
     * @param unreadNoticeCount The unread_notice_count
     */
    public void setUnreadNoticeCount(Integer unreadNoticeCount) {
        this.unreadNoticeCount = unreadNoticeCount;
    }

    /**
     * 
     * @return The resultSign
     */
    public String getResultSign() {
        return resultSign;
    }

    /**
     * 
     * @param resultSign The result_sign
     */
    public void setResultSign(String resultSign) {
        this.resultSign = resultSign;
    }

    @Override
    public String toString() {
        // Built by reflection over the declared fields, so the output includes both lists and any
        // field added later.
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(userId).append(nickname).append(avatarImageUrl)
                .append(isTeacher).append(isVerified).append(locationLabel).append(gradeLabel)
                .append(view).append(joinedGroups).append(myDiscussions).append(unreadNoticeCount)
                .append(resultSign).append(discussion_count).append(has_more).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // A null other fails instanceof, so equals(null) returns false.
        if ((other instanceof Data) == false) {
            return false;
        }
        Data rhs = ((Data) other);
        // Lists are compared with List.equals, which checks the elements pair by pair and in
        // order, using JoinedGroup.equals for the group list.
        return new EqualsBuilder().append(userId, rhs.userId).append(nickname, rhs.nickname)
                .append(avatarImageUrl, rhs.avatarImageUrl).append(isTeacher, rhs.isTeacher)
                .append(isVerified, rhs.isVerified).append(locationLabel, rhs.locationLabel)
                .append(gradeLabel, rhs.gradeLabel).append(view, rhs.view)
                .append(joinedGroups, rhs.joinedGroups).append(myDiscussions, rhs.myDiscussions)
                .append(unreadNoticeCount, rhs.unreadNoticeCount)
                .append(resultSign, rhs.resultSign).append(discussion_count, rhs.discussion_count)
                .append(has_more, rhs.has_more).isEquals();
    }

}
