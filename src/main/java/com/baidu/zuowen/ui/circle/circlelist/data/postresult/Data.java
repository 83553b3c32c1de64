/*
 * Holds a post-result payload made of an unread notice count, a result sign string and a nested
 * Data_ object. It is filled either by Gson through the @Expose and @SerializedName annotations or
 * by hand through parseJson, which reads org.json fields and hands the nested object to
 * Data_.parseJson. equals and hashCode use the same three fields, so equal objects hash alike.
 */
package com.baidu.zuowen.ui.circle.circlelist.data.postresult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONObject;

public class Data {

	@Expose
	private Data_ data;
	/**
	 * 未读的消息数
	 */
	@SerializedName("unread_notice_count")
	@Expose
	private Integer unreadNoticeCount;
	/**
	 * 用于校验返回数据是完整性
	 */
	@Expose
	@SerializedName("result_sign")
	private String resultSign;

	public void parseJson(JSONObject obj) throws Exception {
		// optString gives an empty string instead of throwing when "result_sign" is absent.
		resultSign = obj.optString("result_sign");
		// optInt falls back to 0, so after parseJson this field is never null even when the key is
		// missing.
		unreadNoticeCount = obj.optInt("unread_notice_count");
		// A new Data_ is created on every call, so getData is non-null after parseJson whatever
		// the input holds.
		data = new Data_();
		// optJSONObject yields null when "data" is missing or not an object; that null is passed
		// straight on.
		data.parseJson(obj.optJSONObject("data"));
	}

	/**
	 * @return The data
	 */
	public Data_ getData() {
		return data;
	}

	/**
	 * @param data
	 *            The data
	 */
	public void setData(Data_ data) {
		this.data = data;
	}

	/**
	 * 未读的消息数
	 *
	 * @return The unreadNoticeCount
	 */
	public Integer getUnreadNoticeCount() {
		return unreadNoticeCount;
	}

	/**
	 * 未读的消息数
	 *
	 * @param unreadNoticeCount
	 *            The unread_notice_count
	 */
	public void setUnreadNoticeCount(Integer unreadNoticeCount) {
		this.unreadNoticeCount = unreadNoticeCount;
	}

	/**
	 * 用于校验返回数据是完整性
	 *
	 * @return The resultSign
	 */
	public String getResultSign() {
		return resultSign;
	}

	/**
	 * 用于校验返回数据是完整性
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
		return new HashCodeBuilder().append(data).append(unreadNoticeCount).append(resultSign).toHashCode();
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		// instanceof is false for null, so equals(null) returns false here.
		if ((other instanceof Data) == false) {
			return false;
		}
		Data rhs = ((Data) other);
		return new EqualsBuilder().append(data, rhs.data).append(unreadNoticeCount, rhs.unreadNoticeCount)
				.append(resultSign, rhs.resultSign).isEquals();
	}

}
