/*
 * Turns a JSON reply into three fields, result_sign, unread_notice_count and new_discussion_id,
 * through parseJson, then exposes them through getters and setters. equals and hashCode share
 * exactly those fields, so equal objects hash alike, and toString prints them by reflection.
 */
package com.baidu.zuowen.ui.circle.bbs.data.sendbbs;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONObject;

public class Data{
    private Integer unreadNoticeCount;
    private Integer newDiscussionId;
    private String resultSign;
    public void parseJson(JSONObject json) throws Exception {
		resultSign = json.optString("result_sign");
		// optInt maps an absent or non-numeric value to 0, so a reply without new_discussion_id
		// yields 0 rather than null.
		unreadNoticeCount = json.optInt("unread_notice_count");
		newDiscussionId = json.optInt("new_discussion_id");
    }
	public Integer getUnreadNoticeCount() {
		return unreadNoticeCount;
	}
	public void setUnreadNoticeCount(Integer unreadNoticeCount) {
		this.unreadNoticeCount = unreadNoticeCount;
	}
	public Integer getNewDiscussionId() {
		return newDiscussionId;
	}
	public void setNewDiscussionId(Integer newDiscussionId) {
		this.newDiscussionId = newDiscussionId;
	}
	public String getResultSign() {
		return resultSign;
	}
	public void setResultSign(String resultSign) {
		this.resultSign = resultSign;
	}
	
	@Override
    public String toString() {
	    return ToStringBuilder.reflectionToString(this);
    }
	
	@Override
    public int hashCode() {
		return new HashCodeBuilder()
				.append(unreadNoticeCount)
				.append(newDiscussionId)
				.append(resultSign)
				.toHashCode();
    }
	
	@Override
    public boolean equals(Object obj) {
		if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        // This uses instanceof rather than a class comparison, so a subclass instance with the
        // same three values compares equal.
        if (!(obj instanceof Data)) {
            return false;
        }
        Data other = (Data)obj;
		return new EqualsBuilder()
				.append(unreadNoticeCount, other.unreadNoticeCount)
				.append(newDiscussionId, other.newDiscussionId)
				.append(resultSign, other.resultSign)
				.isEquals();
    }

}
