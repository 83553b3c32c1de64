/*
 * Holds the result of one JSON reply. parseJson copies result_sign, unread_notice_count and
 * new_discussion_id into fields, and callers then read or replace them through the accessors.
 * Equality, hashing and the reflective toString are all based on those three fields.
 */
package com.baidu.zuowen.ui.circle.bbs.data.report;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONObject;

public class Data{
	private Integer unreadNoticeCount;
    private Integer newDiscussionId;
    private String resultSign;
    public void parseJson(JSONObject json) throws Exception {
		// optString gives an empty string for an absent result_sign, so the field is non-null
		// after parsing.
		resultSign = json.optString("result_sign");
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
		// When all three fields are null, HashCodeBuilder starts at 17 and multiplies by 37 for
		// each field, which gives 17 times 37 cubed, or 861101.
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
