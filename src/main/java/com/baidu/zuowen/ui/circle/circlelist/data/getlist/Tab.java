/*
 * Holds one tab entry of the list response, a category name and an integer tab value, filled by
 * Gson through the annotations or by parseJson from one element of the "tab" array.
 */
package com.baidu.zuowen.ui.circle.circlelist.data.getlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONObject;

public class Tab implements Serializable
{

	private static final long serialVersionUID = -6802420181803192195L;

	@Expose
	@SerializedName("category_name")
	private String categoryName;
	@Expose
	private Integer tab;

	/**
	 * jsonObject must not be null; a missing "category_name" becomes an empty string and a missing
	 * or non-numeric "tab" becomes 0, while before parsing both fields are null.
	 */
	public void parseJson(JSONObject jsonObject) throws Exception
	{
		categoryName = jsonObject.optString("category_name");
		tab = jsonObject.optInt("tab");
	}

	/**
	 * 
	 * @return The categoryName
	 */
	public String getCategoryName()
	{
		return categoryName;
	}

	/**
	 * 
	 * @param categoryName
	 *            The category_name
	 */
	public void setCategoryName(String categoryName)
	{
		this.categoryName = categoryName;
	}

	/**
	 * 
	 * @return The tab
	 */
	public Integer getTab()
	{
		return tab;
	}

	/**
	 * 
	 * @param tab
	 *            The tab
	 */
	public void setTab(Integer tab)
	{
		this.tab = tab;
	}

	@Override
	public String toString()
	{
		return ToStringBuilder.reflectionToString(this);
	}

	@Override
	public int hashCode()
	{
		return new HashCodeBuilder().append(categoryName).append(tab).toHashCode();
	}

	@Override
	public boolean equals(Object other)
	{
		if (other == this)
		{
			return true;
		}
		if ((other instanceof Tab) == false)
		{
			return false;
		}
		Tab rhs = ((Tab) other);
		// Both fields take part, so a parsed entry with no name ("") differs from an unparsed one
		// (null).
		return new EqualsBuilder().append(categoryName, rhs.categoryName).append(tab, rhs.tab).isEquals();
	}

}
