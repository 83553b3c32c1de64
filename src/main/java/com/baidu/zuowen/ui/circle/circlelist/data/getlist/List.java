/*
 * Describes one group entry of the circle list: ids, counts, name, label, avatar url, a join flag
 * and a nested DocListParams. parseJson copies each key with org.json opt calls and builds the
 * nested params itself, so after parsing docListParams is never null. equals and hashCode cover
 * every field except hasJoin.
 */
package com.baidu.zuowen.ui.circle.circlelist.data.getlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONObject;

public class List implements Serializable
{

	private static final long serialVersionUID = 1530308749447831249L;

	/**
	 * Starts false rather than null, unlike the other fields, so getHasJoin returns false even
	 * before parseJson; parseJson also gives false when "join" is absent.
	 */
	@Expose
	@SerializedName("join")
	private Boolean hasJoin = false;

	public Boolean getHasJoin()
	{
		return hasJoin;
	}

	public void setHasJoin(Boolean hasJoin)
	{
		this.hasJoin = hasJoin;
	}

	/**
	 * The Integer fields stay null until parseJson or a setter runs; parseJson stores 0 for a
	 * missing or non-numeric value, e.g. "member_count": "15" becomes 15 and "member_count": null
	 * becomes 0.
	 */
	@Expose
	@SerializedName("group_id")
	private Integer groupId;
	@Expose
	private Integer status;
	@Expose
	@SerializedName("group_name")
	private String groupName;
	@Expose
	@SerializedName("doc_list_label")
	private String docListLabel;
	/**
	 * Non-null after parseJson: a fresh DocListParams is made even when the key is absent, its ids
	 * then staying null.
	 */
	@Expose
	@SerializedName("doc_list_params")
	private DocListParams docListParams;
	@Expose
	@SerializedName("new_discussion_count")
	private Integer newDiscussionCount;
	@Expose
	@SerializedName("group_avatar_image_url")
	private String groupAvatarImageUrl;
	@Expose
	@SerializedName("member_count")
	private Integer memberCount;
	@Expose
	@SerializedName("discussion_count")
	private Integer discussionCount;

	/**
	 * jsonObject must not be null. String keys that are missing become empty strings instead of
	 * null.
	 */
	public void parseJson(JSONObject jsonObject) throws Exception
	{
		groupId = jsonObject.optInt("group_id");
		status = jsonObject.optInt("status");
		groupName = jsonObject.optString("group_name");
		docListLabel = jsonObject.optString("doc_list_label");
		newDiscussionCount = jsonObject.optInt("new_discussion_count");

		// Replaces any earlier params object on each call, so a second parse never keeps ids from
		// the first.
		docListParams = new DocListParams();
		// Null when the key is absent or not an object; the params are then left empty.
		JSONObject doc = jsonObject.optJSONObject("doc_list_params");
		if (doc != null)
		{
			docListParams.parseJson(doc);
		}

		groupAvatarImageUrl = jsonObject.optString("group_avatar_image_url");
		memberCount = jsonObject.optInt("member_count");
		discussionCount = jsonObject.optInt("discussion_count");

		// optBoolean also accepts the strings "true" and "false", ignoring case.
		hasJoin = jsonObject.optBoolean("join");
	}

	/**
	 * 
	 * @return The groupId
	 */
	public Integer getGroupId()
	{
		return groupId;
	}

	/**
	 * 
	 * @param groupId
	 *            The group_id
	 */
	public void setGroupId(Integer groupId)
	{
		this.groupId = groupId;
	}

	/**
	 * 
	 * @return The status
	 */
	public Integer getStatus()
	{
		return status;
	}

	/**
	 * 
	 * @param status
	 *            The status
	 */
	public void setStatus(Integer status)
	{
		this.status = status;
	}

	/**
	 * 
	 * @return The groupName
	 */
	public String getGroupName()
	{
		return groupName;
	}

	/**
	 * 
	 * @param groupName
	 *            The group_name
	 */
	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}

	/**
	 * 
	 * @return The docListLabel
	 */
	public String getDocListLabel()
	{
		return docListLabel;
	}

	/**
	 * 
	 * @param docListLabel
	 *            The doc_list_label
	 */
	public void setDocListLabel(String docListLabel)
	{
		this.docListLabel = docListLabel;
	}

	/**
	 * 
	 * @return The docListParams
	 */
	public DocListParams getDocListParams()
	{
		return docListParams;
	}

	/**
	 * 
	 * @param docListParams
	 *            The doc_list_params
	 */
	public void setDocListParams(DocListParams docListParams)
	{
		this.docListParams = docListParams;
	}

	/**
	 * 
	 * @return The newDiscussionCount
	 */
	public Integer getNewDiscussionCount()
	{
		return newDiscussionCount;
	}

	/**
	 * 
	 * @param newDiscussionCount
	 *            The new_discussion_count
	 */
	public void setNewDiscussionCount(Integer newDiscussionCount)
	{
		this.newDiscussionCount = newDiscussionCount;
	}

	/**
	 * 
	 * @return The groupAvatarImageUrl
	 */
	public String getGroupAvatarImageUrl()
	{
		return groupAvatarImageUrl;
	}

	/**
	 * 
	 * @param groupAvatarImageUrl
	 *            The group_avatar_image_url
	 */
	public void setGroupAvatarImageUrl(String groupAvatarImageUrl)
	{
		this.groupAvatarImageUrl = groupAvatarImageUrl;
	}

	/**
	 * 
	 * @return The memberCount
	 */
	public Integer getMemberCount()
	{
		return memberCount;
	}

	/**
	 * 
	 * @param memberCount
	 *            The member_count
	 */
	public void setMemberCount(Integer memberCount)
	{
		this.memberCount = memberCount;
	}

	/**
	 * 
	 * @return The discussionCount
	 */
	public Integer getDiscussionCount()
	{
		return discussionCount;
	}

	/**
	 * 
	 * @param discussionCount
	 *            The discussion_count
	 */
	public void setDiscussionCount(Integer discussionCount)
	{
		this.discussionCount = discussionCount;
	}

	@Override
	public String toString()
	{
		return ToStringBuilder.reflectionToString(this);
	}

	@Override
	public int hashCode()
	{
		// Leaves out hasJoin, so two entries differing only in the join flag share a hash;
		// docListParams contributes through its own hashCode.
		return new HashCodeBuilder().append(groupId).append(status).append(groupName).append(docListLabel).append(docListParams).append(newDiscussionCount).append(groupAvatarImageUrl).append(memberCount).append(discussionCount).toHashCode();
	}

	@Override
	public boolean equals(Object other)
	{
		if (other == this)
		{
			return true;
		}
		if ((other instanceof List) == false)
		{
			return false;
		}
		List rhs = ((List) other);
		// Same field set as hashCode: hasJoin is not compared, and docListParams goes through
		// DocListParams.equals, where unparsed null ids and parsed 0 ids differ.
		return new EqualsBuilder().append(groupId, rhs.groupId).append(status, rhs.status).append(groupName, rhs.groupName).append(docListLabel, rhs.docListLabel).append(docListParams, rhs.docListParams).append(newDiscussionCount, rhs.newDiscussionCount).append(groupAvatarImageUrl, rhs.groupAvatarImageUrl).append(memberCount, rhs.memberCount).append(discussionCount, rhs.discussionCount).isEquals();
	}

}
