/*
 * Holds one discussion post decoded from a JSON object: its title and content, flag numbers,
 * creation time in numeric and display form, reply and favourite counts, author and group details,
 * attachments and a result_sign string. parseJson reads each field by its snake_case key through
 * org.json's opt* lookups, so absent or mistyped scalar keys give defaults instead of exceptions.
 * Each element of attachment_list goes to a new AttachmentList for its own decoding. The remaining
 * members are accessors plus toString, hashCode and equals built from every field, so instances
 * act as mutable value objects.
 */
package com.baidu.zuowen.ui.circle.bbs.data.bbsdetail;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

public class Data {

    /**
     * Boxed fields such as this one stay null until parseJson or a setter fills them; after
     * parseJson they are never null, because each opt* default is autoboxed.
     */
    private Integer discussionId;
    /**
     * Starts as an empty string instead of null, but parseJson overwrites it with what optString
     * returns, which is also an empty string when the key is absent.
     */
    private String title = "";
    private String content = "";
    /**
     * Created once per instance and only appended to by parseJson, so a second parse on the same
     * object adds to the entries of the first.
     */
    private List<Integer> flag = new ArrayList<Integer>();
    /**
     * optDouble leaves NaN here when create_ts is missing or not numeric.
     */
    private Double createTs;
    /**
     * Taken as sent; nothing in this class derives it from createTs.
     */
    private String createTsShow;
    private Integer responseCount;
    private Integer authorUserId;
    private Boolean authorIsTeacher;
    private Boolean authorIsVerified;
    private Integer groupId;
    private String groupName;
    /**
     * Filled in JSON order; like flag, it accumulates across repeated parseJson calls.
     */
    private List<AttachmentList> attachmentList = new ArrayList<AttachmentList>();
    private String authorNickname;
    private String gradeLabelDesc;
    private String authorAvatarImageUrl;
    private Integer favCount;
    private Boolean hasFav;
    private Integer unreadNoticeCount;
    private String resultSign;

    /**
     * A null argument throws NullPointerException at the first lookup. Missing scalars fall back
     * to 0 for ints, NaN for the double, false for booleans and an empty string for strings.
     */
    public void parseJson(JSONObject data) throws Exception {
        this.discussionId = data.optInt("discussion_id");
        this.title = data.optString("title");
        this.content = data.optString("content");
        // optJSONArray gives null when flag is absent or not an array; the loop is then skipped
        // and flag keeps its current contents.
        JSONArray flagArray = data.optJSONArray("flag");
        if (flagArray != null) {
            for (int i = 0; i < flagArray.length(); i++) {
                // optInt(i) turns a non-numeric element into 0 instead of skipping it, so the list
                // grows by exactly the array length: [3, "x", 5] appends 3, 0 and 5.
                flag.add(flagArray.optInt(i));
            }
        }
        this.createTs = data.optDouble("create_ts");
        this.createTsShow = data.optString("create_ts_show");
        this.responseCount = data.optInt("response_count");
        this.authorUserId = data.optInt("author_user_id");
        this.authorIsTeacher = data.optBoolean("author_is_teacher");
        this.authorIsVerified = data.optBoolean("author_is_verified");
        this.groupId = data.optInt("group_id");
        this.groupName = data.optString("group_name");
        JSONArray attachmentLists = data.optJSONArray("attachment_list");
        if (attachmentLists != null) {
            for (int i = 0; i < attachmentLists.length(); i++) {
                // optJSONObject returns null for an element that is not an object, and that null
                // is passed on to AttachmentList.parseJson unchanged.
                JSONObject attachment = attachmentLists.optJSONObject(i);
                AttachmentList attachList = new AttachmentList();
                attachList.parseJson(attachment);
                // Appended after any attachments already present, which keeps the JSON order.
                this.attachmentList.add(attachList);
            }
        }
        this.authorNickname = data.optString("author_nickname");
        this.gradeLabelDesc = data.optString("grade_label_desc");
        this.authorAvatarImageUrl = data.optString("author_avatar_image_url");
        this.favCount = data.optInt("fav_count");
        this.hasFav = data.optBoolean("has_fav");
        this.unreadNoticeCount = data.optInt("unread_notice_count");
        this.resultSign = data.optString("result_sign");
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
     * @return The content
     */
    public String getContent() {
        return content;
    }

    /**
     * 
     * @param content
     *            The content
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 
     * @return The flag
     */
    public List<Integer> getFlag() {
        // Returns the field itself, not a copy, so changes made through it alter this object and
        // its hashCode.
        return flag;
    }

    /**
     * 
     * @param flag
     *            The flag
     */
    public void setFlag(List<Integer> flag) {
        // Replaces the list that later parseJson calls append to; if null is stored, a later parse
        // whose flag array is non-empty throws NullPointerException at flag.add.
        this.flag = flag;
    }

    /**
     * 
     * @return The createTs
     */
    public Double getCreateTs() {
        return createTs;
    }

    /**
     * 
     * @param createTs
     *            The create_ts
     */
    public void setCreateTs(Double createTs) {
        this.createTs = createTs;
    }

    /**
     * 
     * @return The createTsShow
     */
    public String getCreateTsShow() {
        return createTsShow;
    }

    /**
     * 
     * @param createTsShow
     *            The create_ts_show
     */
    public void setCreateTsShow(String createTsShow) {
        this.createTsShow = createTsShow;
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
     * @return The authorUserId
     */
    public Integer getAuthorUserId() {
        return authorUserId;
    }

    /**
     * 
     * @param authorUserId
     *            The author_user_id
     */
    public void setAuthorUserId(Integer authorUserId) {
        this.authorUserId = authorUserId;
    }

    /**
     * 
     * @return The authorIsTeacher
     */
    public Boolean getAuthorIsTeacher() {
        return authorIsTeacher;
    }

    /**
     * 
     * @param authorIsTeacher
     *            The author_is_teacher
     */
    public void setAuthorIsTeacher(Boolean authorIsTeacher) {
        this.authorIsTeacher = authorIsTeacher;
    }

    /**
     * 
     * @return The authorIsVerified
     */
    public Boolean getAuthorIsVerified() {
        return authorIsVerified;
    }

    /**
     * 
     * @param authorIsVerified
     *            The author_is_verified
     */
    public void setAuthorIsVerified(Boolean authorIsVerified) {
        this.authorIsVerified = authorIsVerified;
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
     * @return The groupName
     */
    public String getGroupName() {
        return groupName;
    }

    /**
     * 
     * @param groupName
     *            The group_name
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * 
     * @return The attachmentList
     */
    public List<AttachmentList> getAttachmentList() {
        // Returns the live list, so edits through it change equals and hashCode results for this
        // object.
        return attachmentList;
    }

    /**
     * 
     * @param attachmentList
     *            The attachment_list
     */
    public void setAttachmentList(List<AttachmentList> attachmentList) {
        // If null is stored, a later parse with a non-empty attachment_list throws
        // NullPointerException when it appends.
        this.attachmentList = attachmentList;
    }

    /**
     * 
     * @return The authorNickname
     */
    public String getAuthorNickname() {
        return authorNickname;
    }

    /**
     * 
     * @param authorNickname
     *            The author_nickname
     */
    public void setAuthorNickname(String authorNickname) {
        this.authorNickname = authorNickname;
    }

    /**
     * 
     * @return The gradeLabelDesc
     */
    public String getGradeLabelDesc() {
        return gradeLabelDesc;
    }

    /**
     * 
     * @param gradeLabelDesc
     *            The grade_label_desc
     */
    public void setGradeLabelDesc(String gradeLabelDesc) {
        this.gradeLabelDesc = gradeLabelDesc;
    }

    /**
     * 
     * @return The authorAvatarImageUrl
     */
    public String getAuthorAvatarImageUrl() {
        return authorAvatarImageUrl;
    }

    /**
     * 
     * @param authorAvatarImageUrl
     *            The author_avatar_image_url
     */
    public void setAuthorAvatarImageUrl(String authorAvatarImageUrl) {
        this.authorAvatarImageUrl = authorAvatarImageUrl;
    }

    /**
     * 
     * @return The favCount
     */
    public Integer getFavCount() {
        return favCount;
    }

    /**
     * 
     * @param favCount
     *            The fav_count
     */
    public void setFavCount(Integer favCount) {
        this.favCount = favCount;
    }

    /**
     * 
     * @return The hasFav
     */
    public Boolean getHasFav() {
        return hasFav;
    }

    /**
     * 
     * @param hasFav
     *            The has_fav
     */
    public void setHasFav(Boolean hasFav) {
        this.hasFav = hasFav;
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
     * @param unreadNoticeCount
     *            The unread_notice_count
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
     * @param resultSign
     *            The result_sign
     */
    public void setResultSign(String resultSign) {
        this.resultSign = resultSign;
    }

    @Override
    public String toString() {
        // Lists every field by reflection, nested lists through their elements' own toString, so
        // added fields show up without editing this method.
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Hashes the same twenty fields that equals compares, which keeps hash codes equal for
        // equal objects; a field added to one method has to be added to the other. HashCodeBuilder
        // accepts null fields.
        return new HashCodeBuilder().append(discussionId).append(title)
                .append(content).append(flag).append(createTs)
                .append(createTsShow).append(responseCount).append(authorUserId)
                .append(authorIsTeacher).append(authorIsVerified)
                .append(groupId).append(groupName).append(attachmentList)
                .append(authorNickname).append(gradeLabelDesc)
                .append(authorAvatarImageUrl).append(favCount).append(hasFav)
                .append(unreadNoticeCount).append(resultSign).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        // Identity short-cut that skips the field-by-field comparison.
        if (other == this) {
            return true;
        }
        // instanceof also rejects null and every other type, including the circledetail Data class
        // of the same simple name.
        if (!(other instanceof Data)) {
            return false;
        }
        Data rhs = ((Data) other);
        // Each field is compared with null-aware equals; lists match only with equal elements in
        // the same order, and Double.equals treats two NaN createTs values as equal.
        return new EqualsBuilder().append(discussionId, rhs.discussionId)
                .append(title, rhs.title).append(content, rhs.content)
                .append(flag, rhs.flag).append(createTs, rhs.createTs)
                .append(createTsShow, rhs.createTsShow)
                .append(responseCount, rhs.responseCount)
                .append(authorUserId, rhs.authorUserId)
                .append(authorIsTeacher, rhs.authorIsTeacher)
                .append(authorIsVerified, rhs.authorIsVerified)
                .append(groupId, rhs.groupId).append(groupName, rhs.groupName)
                .append(attachmentList, rhs.attachmentList)
                .append(authorNickname, rhs.authorNickname)
                .append(gradeLabelDesc, rhs.gradeLabelDesc)
                .append(authorAvatarImageUrl, rhs.authorAvatarImageUrl)
                .append(favCount, rhs.favCount).append(hasFav, rhs.hasFav)
                .append(unreadNoticeCount, rhs.unreadNoticeCount)
                .append(resultSign, rhs.resultSign).isEquals();
    }

}
