/*
 * Holds one group from the profile's joined_groups array: its id, name, subject, status, counts
 * and avatar address, plus an optional nested DocListParams with its label. parseJson reads each
 * key from an org.json object with opt accessors, so missing keys give 0 or the empty string
 * rather than an error. equals and hashCode cover the same ten fields, and the nested
 * DocListParams is compared through its equals method.
 */
package com.baidu.zuowen.ui.user.visitor.data.visitorinfo;

import com.baidu.zuowen.ui.circle.circlelist.data.getlist.DocListParams;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONObject;

public class JoinedGroup {

    private Integer discussionCount;
    private Integer memberCount;
    private String groupAvatarImageUrl;
    private Integer newDiscussionCount;
    private DocListParams docListParams;
    private String docListLabel;
    private String groupName;
    private String subjectType;
    private Integer status;
    private Integer groupId;

    /**
     * obj must not be null, because the first optInt would then throw a NullPointerException. For
     * example, {"group_name":"A"} yields discussionCount 0, memberCount 0, groupName "A",
     * subjectType "" and no docListParams.
     */
    public void parseJson(JSONObject obj) throws Exception {
        discussionCount = obj.optInt("discussion_count");
        memberCount = obj.optInt("member_count");
        groupAvatarImageUrl = obj.optString("group_avatar_image_url");
        newDiscussionCount = obj.optInt("new_discussion_count");
        docListLabel = obj.optString("doc_list_label");
        groupName = obj.optString("group_name");
        subjectType = obj.optString("subject_type");
        // docListParams is set only when doc_list_params is a JSON object. Otherwise it keeps its
        // current value, which is null on a fresh object, so readers must check for null.
        JSONObject objDoclist = obj.optJSONObject("doc_list_params");
        if (objDoclist != null) {
            docListParams = new DocListParams();
            docListParams.parseJson(objDoclist);
        }
        // These are read after the nested parse, so if DocListParams.parseJson throws, status and
        // groupId keep their old values.
        status = obj.optInt("status");
        groupId = obj.optInt("group_id");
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
     * @param groupId The group_id
     */
    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    /**
     * 
     * @return The status
     */
    public Integer getStatus() {
        return status;
    }

    /**
     * 
     * @param status The status
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * 
     * @return The subjectType
     */
    public String getSubjectType() {
        return subjectType;
    }

    /**
     * 
     * @param subjectType The subject_type
     */
    public void setSubjectType(String subjectType) {
        this.subjectType = subjectType;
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
     * @param groupName The group_name
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * 
     * @return The docListLabel
     */
    public String getDocListLabel() {
        return docListLabel;
    }

    /**
     * 
     * @param docListLabel The doc_list_label
     */
    public void setDocListLabel(String docListLabel) {
        this.docListLabel = docListLabel;
    }

    /**
     * 
     * @return The docListParams
     */
    public DocListParams getDocListParams() {
        return docListParams;
    }

    /**
     * 
     * @param docListParams The doc_list_params
     */
    public void setDocListParams(DocListParams docListParams) {
        this.docListParams = docListParams;
    }

    /**
     * 
     * @return The newDiscussionCount
     */
    public Integer getNewDiscussionCount() {
        return newDiscussionCount;
    }

    /**
     * 
     * @param newDiscussionCount The new_discussion_count
     */
    public void setNewDiscussionCount(Integer newDiscussionCount) {
        this.newDiscussionCount = newDiscussionCount;
    }

    /**
     * 
     * @return The groupAvatarImageUrl
     */
    public String getGroupAvatarImageUrl() {
        return groupAvatarImageUrl;
    }

    /**
     * 
     * @param groupAvatarImageUrl The group_avatar_image_url
     */
    public void setGroupAvatarImageUrl(String groupAvatarImageUrl) {
        this.groupAvatarImageUrl = groupAvatarImageUrl;
    }

    /**
     * 
     * @return The memberCount
     */
    public Integer getMemberCount() {
        return memberCount;
    }

    /**
     * 
     * @param memberCount The member_count
     */
    public void setMemberCount(Integer memberCount) {
        this.memberCount = memberCount;
    }

    /**
     * 
     * @return The discussionCount
     */
    public Integer getDiscussionCount() {
        return discussionCount;
    }

    /**
     * 
     * @param discussionCount The discussion_count
     */
    public void setDiscussionCount(Integer discussionCount) {
        this.discussionCount = discussionCount;
    }

    @Override
    public String toString() {
        // Reflection lists every field, including the nested DocListParams as rendered by its own
        // toString.
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Uses the same ten fields as equals, in the same order, so equal groups hash alike; null
        // fields are accepted.
        return new HashCodeBuilder().append(groupId).append(status).append(subjectType)
                .append(groupName).append(docListLabel).append(docListParams)
                .append(newDiscussionCount).append(groupAvatarImageUrl).append(memberCount)
                .append(discussionCount).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // A null other fails instanceof, so equals(null) returns false.
        if ((other instanceof JoinedGroup) == false) {
            return false;
        }
        JoinedGroup rhs = ((JoinedGroup) other);
        // Boxed numbers are compared by value through equals, so two groups with groupId 7 match
        // even when they hold separate Integer objects.
        return new EqualsBuilder().append(groupId, rhs.groupId).append(status, rhs.status)
                .append(subjectType, rhs.subjectType).append(groupName, rhs.groupName)
                .append(docListLabel, rhs.docListLabel).append(docListParams, rhs.docListParams)
                .append(newDiscussionCount, rhs.newDiscussionCount)
                .append(groupAvatarImageUrl, rhs.groupAvatarImageUrl)
                .append(memberCount, rhs.memberCount).append(discussionCount, rhs.discussionCount)
                .isEquals();
    }

}
