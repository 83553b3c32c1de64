/*
 * Parses one page of the hot material list: the paging fields, the main tags for the page and the
 * material entries. parseJson builds a Main_tags or List for each array element and hands it that
 * element, so any exception an element parser throws ends the page parse. The getters return the
 * stored lists themselves, so changes made through them change this object.
 */
package com.baidu.zuowen.ui.material.data.list;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

public class Data implements Serializable {

	private static final long serialVersionUID = 289995066075562043L;
	private int page;
	private boolean has_more;
	private ArrayList<Main_tags> main_tags = new ArrayList<Main_tags>();
	private ArrayList<List> list = new ArrayList<List>();

	public void parseJson(JSONObject jsonObject) throws Exception {

		// A missing has_more or page gives false or 0.
		has_more = jsonObject.optBoolean("has_more");
		page = jsonObject.optInt("page");
		// optJSONArray yields null for a missing key, so an absent main_tags or list leaves that
		// list empty instead of failing.
		JSONArray jsonArrayTags = jsonObject.optJSONArray("main_tags");
		if (jsonArrayTags != null && jsonArrayTags.length() > 0) {
			for (int i = 0; i < jsonArrayTags.length(); i++) {
				Main_tags entityList = new Main_tags();
				entityList.parseJson(jsonArrayTags.optJSONObject(i));
				main_tags.add(entityList);
			}
		}

		JSONArray jsonArray = jsonObject.optJSONArray("list");
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				List entityList = new List();
				entityList.parseJson(jsonArray.optJSONObject(i));
				list.add(entityList);
			}
		}
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setHas_more(boolean has_more) {
		this.has_more = has_more;
	}

	public ArrayList<Main_tags> getMain_tags() {
		return main_tags;
	}

	public void setMain_tags(ArrayList<Main_tags> main_tags) {
		this.main_tags = main_tags;
	}

	public ArrayList<List> getList() {
		return list;
	}

	public void setList(ArrayList<List> list) {
		this.list = list;
	}

	public Boolean getHas_more() {
		return has_more;
	}

	/**
	 * Unboxes into the primitive field, so passing null throws NullPointerException.
	 */
	public void setHas_more(Boolean has_more) {
		this.has_more = has_more;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

	/**
	 * Combines list, main_tags, page and has_more, the same fields equals compares, so equal pages
	 * hash alike.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(list).append(main_tags)
				.append(list).append(page).append(has_more).toHashCode();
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
		return new EqualsBuilder().append(list, rhs.list)
				.append(list, rhs.list).append(page, rhs.page)
				.append(main_tags, rhs.main_tags).append(has_more, rhs.has_more)
				.isEquals();
	}

}
