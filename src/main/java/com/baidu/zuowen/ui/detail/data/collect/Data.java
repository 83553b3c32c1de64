/*
 * Holds one item parsed from a JSON object, with public fields for its text and metadata.
 * Identity, hashing and equality depend on id alone.
 */
package com.baidu.zuowen.ui.detail.data.collect;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONObject;

public class Data {
	public String id;
	public String category;
	public String title;
	public String guide;
	public String source;
	public int view_count;
	public String status;
	public String create_ts;
	public String update_ts;
	public String summary;
	/**
	 * parseJson never sets this; it stays 0 until setCoinNum is called.
	 */
	private int coinNum;// 需要的星币数

	public int getCoinNum() {
		return coinNum;
	}

	/**
	 * optString and optInt give "" or 0 for missing keys, so absent fields do not throw.
	 */
	public void parseJson(JSONObject obj) throws Exception {
		id = obj.optString("id");
		category = obj.optString("category");
		title = obj.optString("title");
		guide = obj.optString("guide");
		source = obj.optString("source");
		view_count = obj.optInt("view_count");
		status = obj.optString("status");
		create_ts = obj.optString("create_ts");
		update_ts = obj.optString("update_ts");
		summary = obj.optString("summary");
	}

	public void setCoinNum(int coinNum) {
		this.coinNum = coinNum;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

	@Override
	public int hashCode() {
		// Only id is hashed, matching equals, so items with the same id collide even when other
		// fields differ.
		return new HashCodeBuilder().append(id).toHashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof Data)) {
			return false;
		}
		Data rhs = (Data) o;
		return new EqualsBuilder().append(id, rhs.id).isEquals();
	}

}
