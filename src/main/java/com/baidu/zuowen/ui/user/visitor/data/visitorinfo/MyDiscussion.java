/*
 * Holds one discussion entry: its id, title, summary, integer flag list, author's user id,
 * nickname and avatar URL, teacher and verified markers, group id and name, and creation and
 * last-response times. The fields can be filled in two ways: by parseJson from an org.json object,
 * or by Gson through the @Expose and @SerializedName annotations. equals and hashCode both cover
 * all fifteen fields, so two entries parsed from the same JSON compare equal.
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

public class MyDiscussion{

    /**
     * Each scalar is read with an opt accessor, so a missing or mistyped key gives a default (0
     * for ints, false for booleans, NaN for doubles) rather than an exception. After this call
     * none of the boxed scalar fields is null. Flags are appended to the existing list, so parsing
     * twice into one instance repeats them.
     */
    public void parseJson(JSONObject json) throws Exception {

        avatarImageUrl = json.optString("avatar_image_url");
        nickname = json.optString("nickname");
        groupName = json.optString("group_name");
        createTsShow = json.optString("create_ts_show");
        createTs = json.optDouble("create_ts");
        groupId = json.optInt("group_id");
        isVerified = json.optBoolean("is_verified");
        isTeacher = json.optBoolean("is_teacher");
        userId = json.optInt("user_id");
        responseCount = json.optInt("response_count");
        lastResponseTs = json.optDouble("last_response_ts");
        summary = json.optString("summary");
        title = json.optString("title");
        discussionId = json.optInt("discussion_id");

        // An absent or null "flag" array leaves the list untouched. An array such as [3, "x", 5]
        // adds 3, 0 and 5, because optInt turns an unreadable element into 0.
        JSONArray arr = json.optJSONArray("flag");
        if(arr!= null && arr.length()>0) {
            for(int j=0; j<arr.length();j++){
                int value = arr.optInt(j);
                flag.add(value);
            }
        }


    }

	@Expose
    @SerializedName("discussion_id")
    private Integer discussionId;
	@Expose
    private String title;
	@Expose
    private String summary;
	/**
	 * Starts as an empty list so that parseJson can add to it without a null check. After
	 * setFlag(null), a non-empty "flag" array in parseJson would throw a NullPointerException.
	 */
	@Expose
    private List<Integer> flag = new ArrayList<Integer>();
	/**
	 * Filled by parseJson with NaN when the key is missing. Double.equals treats two NaN values as
	 * equal, so such entries still compare equal in equals.
	 */
	@Expose
    @SerializedName("last_response_ts")
    private Double lastResponseTs;
	@Expose
    @SerializedName("response_count")
    private Integer responseCount;
	@Expose
    @SerializedName("user_id")
    private Integer userId;
	@Expose
    @SerializedName("is_teacher")
    private Boolean isTeacher;
	@Expose
    @SerializedName("is_verified")
    private Boolean isVerified;
	@Expose
    @SerializedName("group_id")
    private Integer groupId;
	@Expose
    @SerializedName("create_ts")
    private Double createTs;
	@Expose
    @SerializedName("create_ts_show")
    private String createTsShow;
	@Expose
    @SerializedName("group_name")
    private String groupName;
	@Expose
    private String nickname;
	@Expose
    @SerializedName("avatar_image_url")
    private String avatarImageUrl;

    /**
     * 
     * @return
     *     The discussionId
     */
    public Integer getDiscussionId() {
        return discussionId;
    }

    /**
     * 
     * @param discussionId
     *     The discussion_id
     */
    public void setDiscussionId(Integer discussionId) {
        this.discussionId = discussionId;
    }

    /**
     * 
     * @return
     *     The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * 
     * @param title
     *     The title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 
     * @return
     *     The summary
     */
    public String getSummary() {
        return summary;
    }

    /**
     * 
     * @param summary
     *     The summary
     */
    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * 
     * @return
     *     The flag
     */
    public List<Integer> getFlag() {
        // Returns the live list, not a copy. Changing it changes this object's equals and hashCode
        // results.
        return flag;
    }

    /**
     * 
     * @param flag
     *     The flag
     */
    public void setFlag(List<Integer> flag) {
        // Keeps the caller's list reference, so later changes the caller makes to that list show
        // up here.
        this.flag = flag;
    }

    /**
     * 
     * @return
     *     The lastResponseTs
     */
    public Double getLastResponseTs() {
        return lastResponseTs;
    }

    /**
     * 
     * @param lastResponseTs
     *     The last_response_ts
     */
    public void setLastResponseTs(Double lastResponseTs) {
        this.lastResponseTs = lastResponseTs;
    }

    /**
     * 
     * @return
     *     The responseCount
     */
    public Integer getResponseCount() {
        return responseCount;
    }

    /**
     * 
     * @param responseCount
     *     The response_count
     */
    public void setResponseCount(Integer responseCount) {
        this.responseCount = responseCount;
    }

    /**
     * 
     * @return
     *     The userId
     */
    public Integer getUserId() {
        return userId;
    }

    /**
     * 
     * @param userId
     *     The user_id
     */
    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * 
     * @return
     *     The isTeacher
     */
    public Boolean getIsTeacher() {
        return isTeacher;
    }

    /**
     * 
     * @param isTeacher
     *     The is_teacher
     */
    public void setIsTeacher(Boolean isTeacher) {
        this.isTeacher = isTeacher;
    }

    /**
     * 
     * @return
     *     The isVerified
     */
    public Boolean getIsVerified() {
        return isVerified;
    }

    /**
     * 
     * @param isVerified
     *     The is_verified
     */
    public void setIsVerified(Boolean isVerified) {
        this.isVerified = isVerified;
    }

    /**
     * 
     * @return
     *     The groupId
     */
    public Integer getGroupId() {
        return groupId;
    }

    /**
     * 
     * @param groupId
     *     The group_id
     */
    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    /**
     * 
     * @return
     *     The createTs
     */
    public Double getCreateTs() {
        return createTs;
    }

    /**
     * 
     * @param createTs
     *     The create_ts
     */
    public void setCreateTs(Double createTs) {
        this.createTs = createTs;
    }

    /**
     * 
     * @return
     *     The createTsShow
     */
    public String getCreateTsShow() {
        return createTsShow;
    }

    /**
     * 
     * @param createTsShow
     *     The create_ts_show
     */
    public void setCreateTsShow(String createTsShow) {
        this.createTsShow = createTsShow;
    }

    /**
     * 
     * @return
     *     The groupName
     */
    public String getGroupName() {
        return groupName;
    }

    /**
     * 
     * @param groupName
     *     The group_name
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * 
     * @return
     *     The nickname
     */
    public String getNickname() {
        return nickname;
    }

    /**
     * 
     * @param nickname
     *     The nickname
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * 
     * @return
     *     The avatarImageUrl
     */
    public String getAvatarImageUrl() {
        return avatarImageUrl;
    }

    /**
     * 
     * @param avatarImageUrl
     *     The avatar_image_url
     */
    public void setAvatarImageUrl(String avatarImageUrl) {
        this.avatarImageUrl = avatarImageUrl;
    }

    @Override
    public String toString() {
        // Builds the text by reflection, so any field added later appears automatically.
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Uses the same fields in the same order as equals. A field added to one must be added to
        // the other to keep equal objects hashing equally.
        return new HashCodeBuilder().append(discussionId).append(title).append(summary).append(flag).append(lastResponseTs).append(responseCount).append(userId).append(isTeacher).append(isVerified).append(groupId).append(createTs).append(createTsShow).append(groupName).append(nickname).append(avatarImageUrl).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Uses instanceof, so an instance of a subclass can compare equal to a plain MyDiscussion
        // with the same field values.
        if ((other instanceof MyDiscussion) == false) {
                    return false;
                }
        MyDiscussion rhs = ((MyDiscussion) other);
        // The list is compared with List.equals, so flag order matters: [1, 2] differs from [2,
        // 1].
        return new EqualsBuilder().append(discussionId, rhs.discussionId).append(title, rhs.title).append(summary, rhs.summary).append(flag, rhs.flag).append(lastResponseTs, rhs.lastResponseTs).append(responseCount, rhs.responseCount).append(userId, rhs.userId).append(isTeacher, rhs.isTeacher).append(isVerified, rhs.isVerified).append(groupId, rhs.groupId).append(createTs, rhs.createTs).append(createTsShow, rhs.createTsShow).append(groupName, rhs.groupName).append(nickname, rhs.nickname).append(avatarImageUrl, rhs.avatarImageUrl).isEquals();
    }

}
