/*
 * Holds one material item read from a JSON object, with its tag list, and treats two items as the
 * same item when their ids match. parseJson fills the public fields, which callers then read
 * directly.
 */
package com.baidu.zuowen.ui.material.data.collect;

import java.util.ArrayList;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

public class Data {

	private int coinNum;

	/**
	 * Hashes only id, matching equals, so two items with the same id collide and can stand in for
	 * each other as keys in sets and maps.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(id).toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof Data)) {
			return false;
		}
		Data rhs = (Data) obj;
		return new EqualsBuilder().append(id, rhs.id).isEquals();
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

	public static String Separator = "  ";

	public String id;
	public String category;
	public String title;
	public String guide;
	public String source;
	public int view_count;
	public String status;
	public String create_ts;
	public String update_ts;
	public String content;
	public int fav_count;
	public  ArrayList<String> tags = new ArrayList<String>();
	public  String tagString = "";

	public int getCoinNum() {
		return coinNum;
	}

	public void parseJson(JSONObject jsonObject) throws Exception {
		id = jsonObject.optString("id");
		category = jsonObject.optString("category");

		title = jsonObject.optString("title");
		guide = jsonObject.optString("guide");
		source = jsonObject.optString("source");
		view_count = jsonObject.optInt("view_count");
		status = jsonObject.optString("status");

		create_ts = jsonObject.optString("create_ts");
		update_ts = jsonObject.optString("update_ts");
		content = jsonObject.optString("content");
		fav_count = jsonObject.optInt("fav_count");
		
		// getJSONArray throws when "tags" is missing or not an array, which fails the whole parse.
		// The other fields fall back to "" or 0 through optString and optInt.
		JSONArray jsonArrayList = jsonObject.getJSONArray("tags");
		for (int i = 0; i < jsonArrayList.length(); i++) {
			String str =jsonArrayList.optString(i) ;
			tags.add(str);
			// Each tag is followed by the separator, so tags a and b give "a  b  ", trailing
			// separator included. Nothing resets tags or tagString, so a second call keeps adding
			// to them.
			tagString+=(str+ Separator);
		}
	}

}
