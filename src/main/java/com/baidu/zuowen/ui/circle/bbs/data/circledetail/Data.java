/*
 * Holds the decoded fields of one group: status, id, name, avatar URL, member and discussion
 * counts, a joined flag, a list of pinned discussions, and nested DocList and DiscussionList
 * objects. parseJson fills the scalars first, then builds one StikyDiscussionList per element of
 * stiky_discussion_list, then creates a fresh DocList and DiscussionList and hands each its
 * sub-object. Fields are primitives, so getters box them and setters unbox their arguments.
 * toString, hashCode and equals cover all eleven fields.
 */
package com.baidu.zuowen.ui.circle.bbs.data.circledetail;

import java.util.ArrayList;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

public class Data {

    /**
     * Primitive fields read 0 or false before parseJson, so their getters never return null.
     */
    private int status;
    private int groupId;
    private String groupName;
    private String groupAvatarImageUrl;
    private int memberCount;
    private int discussionCount;
    /**
     * Null until parseJson or setDocList; each parseJson call replaces it with a new instance.
     */
    private DocList docList;
    /**
     * Spelled java.util.List because in this package the simple name List resolves to the
     * package's own List class.
     */
    private java.util.List<StikyDiscussionList> stikyDiscussionList = new ArrayList<StikyDiscussionList>();
    private boolean hasJoined;
    private DiscussionList discussionList;
    private String resultSign;

    /**
     * A null argument throws NullPointerException at the first lookup; absent scalar keys give 0,
     * false or an empty string.
     */
    public void parseJson(JSONObject data) throws Exception {
        this.status = data.optInt("status");
        this.groupId = data.optInt("group_id");
        this.groupName = data.optString("group_name");
        this.groupAvatarImageUrl = data.optString("group_avatar_image_url");
        this.memberCount = data.optInt("member_count");
        this.discussionCount = data.optInt("discussion_count");
        this.resultSign = data.optString("result_sign");
        this.hasJoined = data.optBoolean("has_joined");
        // 置顶主题
        JSONArray stickyDiscussion = data.optJSONArray("stiky_discussion_list");
        // When the key is absent or not an array the pinned list is left as is; otherwise new
        // entries are appended, so repeated calls accumulate.
        if (stickyDiscussion != null) {
            for (int i = 0; i < stickyDiscussion.length(); i++) {
                // A non-object element yields null here, and StikyDiscussionList.parseJson then
                // throws NullPointerException on it, ending this parse with the pinned list partly
                // filled and docList and discussionList not yet replaced.
                JSONObject discussion = stickyDiscussion.optJSONObject(i);
                StikyDiscussionList stikyDiscussionListPojo = new StikyDiscussionList();
                stikyDiscussionListPojo.parseJson(discussion);
                stikyDiscussionList.add(stikyDiscussionListPojo);
            }
        }
        // Replaced on every call, unlike the pinned list; the argument is null when doc_list is
        // absent or not an object.
        docList = new DocList();
        docList.parseJson(data.optJSONObject("doc_list"));
        // 圈子主题
        discussionList = new DiscussionList();
        // Same replacement rule as docList, with discussion_list as its source.
        discussionList.parseJson(data.optJSONObject("discussion_list"));
    }

    /**
     * 
     * @return The status
     */
    public Integer getStatus() {
        // Boxes the primitive field, so the result is never null.
        return status;
    }

    /**
     * 
     * @param status
     *            The status
     */
    public void setStatus(Integer status) {
        // Auto-unboxing makes a null argument throw NullPointerException; the same holds for every
        // Integer and Boolean setter in this class.
        this.status = status;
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
     * @return The groupAvatarImageUrl
     */
    public String getGroupAvatarImageUrl() {
        return groupAvatarImageUrl;
    }

    /**
     * 
     * @param groupAvatarImageUrl
     *            The group_avatar_image_url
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
     * @param memberCount
     *            The member_count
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
     * @param discussionCount
     *            The discussion_count
     */
    public void setDiscussionCount(Integer discussionCount) {
        this.discussionCount = discussionCount;
    }

    /**
     * 
     * @return The docList
     */
    public DocList getDocList() {
        return docList;
    }

    /**
     * 
     * @param docList
     *            The doc_list
     */
    public void setDocList(DocList docList) {
        this.docList = docList;
    }

    /**
     * 
     * @return The stikyDiscussionList
     */
    public java.util.List<StikyDiscussionList> getStikyDiscussionList() {
        // Returns the live list, so caller edits change this object's equality and hash code.
        return stikyDiscussionList;
    }

    /**
     * 
     * @param stikyDiscussionList
     *            The stiky_discussion_list
     */
    public void setStikyDiscussionList(
            java.util.List<StikyDiscussionList> stikyDiscussionList) {
        this.stikyDiscussionList = stikyDiscussionList;
    }

    /**
     * 
     * @return The hasJoined
     */
    public Boolean getHasJoined() {
        return hasJoined;
    }

    /**
     * 
     * @param hasJoined
     *            The has_joined
     */
    public void setHasJoined(Boolean hasJoined) {
        this.hasJoined = hasJoined;
    }

    /**
     * 
     * @return The discussionList
     */
    public DiscussionList getDiscussionList() {
        return discussionList;
    }

    /**
     * 
     * @param discussionList
     *            The discussion_list
     */
    public void setDiscussionList(DiscussionList discussionList) {
        this.discussionList = discussionList;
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
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Uses the same eleven fields as equals; the nested DocList and DiscussionList contribute
        // through their own hashCode.
        return new HashCodeBuilder().append(status).append(groupId)
                .append(groupName).append(groupAvatarImageUrl)
                .append(memberCount).append(discussionCount).append(docList)
                .append(stikyDiscussionList).append(hasJoined)
                .append(discussionList).append(resultSign).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Rejects null and any other type, including the bbsdetail Data class.
        if (!(other instanceof Data)) {
            return false;
        }
        Data rhs = ((Data) other);
        // Nested objects are compared with their own equals, and the pinned list matches only with
        // equal entries in the same order.
        return new EqualsBuilder().append(status, rhs.status)
                .append(groupId, rhs.groupId).append(groupName, rhs.groupName)
                .append(groupAvatarImageUrl, rhs.groupAvatarImageUrl)
                .append(memberCount, rhs.memberCount)
                .append(discussionCount, rhs.discussionCount)
                .append(docList, rhs.docList)
                .append(stikyDiscussionList, rhs.stikyDiscussionList)
                .append(hasJoined, rhs.hasJoined)
                .append(discussionList, rhs.discussionList)
                .append(resultSign, rhs.resultSign).isEquals();
    }

}
