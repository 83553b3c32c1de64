/*
 * Holds one page of the circle list response: tab entries, group entries and paging numbers,
 * filled by Gson through the annotations or by parseJson from an org.json object. parseJson hands
 * each element of the "tab" and "list" arrays to a new Tab or List, lets that object read its own
 * keys, and appends it here. The package's List class shadows java.util.List, so the collection
 * types are written fully qualified.
 */
package com.baidu.zuowen.ui.circle.circlelist.data.getlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

public class Data implements Serializable
{

	private static final long serialVersionUID = -3389685646474185484L;

	/**
	 * Null until parseJson or the setter runs; parseJson stores false when "has_more" is absent.
	 */
	@Expose
	@SerializedName("has_more")
	private Boolean has_more;

	public Boolean getHas_more()
	{
		return has_more;
	}

	public void setHas_more(Boolean has_more)
	{
		this.has_more = has_more;
	}

	/**
	 * Both lists start empty rather than null, so parseJson can append without a check.
	 */
	@Expose
	private java.util.List<com.baidu.zuowen.ui.circle.circlelist.data.getlist.Tab> tab = new ArrayList<com.baidu.zuowen.ui.circle.circlelist.data.getlist.Tab>();
	@Expose
	private java.util.List<com.baidu.zuowen.ui.circle.circlelist.data.getlist.List> list = new ArrayList<com.baidu.zuowen.ui.circle.circlelist.data.getlist.List>();
	/**
	 * These Integer fields stay null until set; parseJson stores 0 for a missing or non-numeric
	 * value, so after parsing 0 and absent look alike.
	 */
	@Expose
	private Integer page;
	@Expose
	@SerializedName("page_size")
	private Integer pageSize;
	@Expose
	private Integer total;
	@Expose
	@SerializedName("unread_notice_count")
	private Integer unreadNoticeCount;
	@Expose
	@SerializedName("result_sign")
	private String resultSign;

	/**
	 * Appends rather than replaces: two calls on one instance with responses of 3 groups each
	 * leave 6 entries in list. jsonObject must not be null.
	 */
	public void parseJson(JSONObject jsonObject) throws Exception
	{
		JSONArray jsonArray = jsonObject.optJSONArray("tab");
		// A missing key, a non-array value and an empty array all skip the loop and leave tab
		// unchanged.
		if (jsonArray != null && jsonArray.length() > 0)
		{
			for (int i = 0; i < jsonArray.length(); i++)
			{
				// Passed on as is, so each array element is expected to be a JSON object.
				JSONObject tabJSON = jsonArray.optJSONObject(i);
				Tab tabEntity = new Tab();
				tabEntity.parseJson(tabJSON);
				tab.add(tabEntity);
			}
		}

		JSONArray jsonArrayList = jsonObject.optJSONArray("list");
		if (jsonArrayList != null && jsonArrayList.length() > 0)
		{
			for (int i = 0; i < jsonArrayList.length(); i++)
			{
				List entity = new List();
				JSONObject listJson = jsonArrayList.optJSONObject(i);

				entity.parseJson(listJson);

				list.add(entity);
			}
		}

		// optInt coerces "page": "2" to 2, while "two" or no key gives 0.
		page = jsonObject.optInt("page");
		pageSize = jsonObject.optInt("page_size");
		total = jsonObject.optInt("total");
		unreadNoticeCount = jsonObject.optInt("unread_notice_count");
		// Empty string, not null, when the key is missing.
		resultSign = jsonObject.optString("result_sign");
		has_more = jsonObject.optBoolean("has_more");
	}

	/**
	 * 
	 * @return The tab
	 */
	public java.util.List<com.baidu.zuowen.ui.circle.circlelist.data.getlist.Tab> getTab()
	{
		return tab;
	}

	/**
	 * 
	 * @param tab
	 *            The tab
	 */
	public void setTab(java.util.List<com.baidu.zuowen.ui.circle.circlelist.data.getlist.Tab> tab)
	{
		this.tab = tab;
	}

	/**
	 * 
	 * @return The list
	 */
	public java.util.List<com.baidu.zuowen.ui.circle.circlelist.data.getlist.List> getList()
	{
		return list;
	}

	/**
	 * 
	 * @param list
	 *            The list
	 */
	public void setList(java.util.List<com.baidu.zuowen.ui.circle.circlelist.data.getlist.List> list)
	{
		this.list = list;
	}

	/**
	 * 
	 * @return The page
	 */
	public Integer getPage()
	{
		return page;
	}

	/**
	 * 
	 * @param page
	 *            The page
	 */
	public void setPage(Integer page)
	{
		this.page = page;
	}

	/**
	 * 
	 * @return The pageSize
	 */
	public Integer getPageSize()
	{
		return pageSize;
	}

	/**
	 * 
	 * @param pageSize
	 *            The page_size
	 */
	public void setPageSize(Integer pageSize)
	{
		this.pageSize = pageSize;
	}

	/**
	 * 
	 * @return The total
	 */
	public Integer getTotal()
	{
		return total;
	}

	/**
	 * 
	 * @param total
	 *            The total
	 */
	public void setTotal(Integer total)
	{
		this.total = total;
	}

	/**
	 * 
	 * @return The unreadNoticeCount
	 */
	public Integer getUnreadNoticeCount()
	{
		return unreadNoticeCount;
	}

	/**
	 * 
	 * @param unreadNoticeCount
	 *            The unread_notice_count
	 */
	public void setUnreadNoticeCount(Integer unreadNoticeCount)
	{
		this.unreadNoticeCount = unreadNoticeCount;
	}

	/**
	 * 
	 * @return The resultSign
	 */
	public String getResultSign()
	{
		return resultSign;
	}

	/**
	 * 
	 * @param resultSign
	 *            The result_sign
	 */
	public void setResultSign(String resultSign)
	{
		this.resultSign = resultSign;
	}

	@Override
	public String toString()
	{
		return ToStringBuilder.reflectionToString(this);
	}

	@Override
	public int hashCode()
	{
		// Uses all eight fields in the same order equals compares them, so list contents, and each
		// append, change the hash.
		return new HashCodeBuilder().append(tab).append(list).append(page).append(pageSize).append(total).append(unreadNoticeCount).append(resultSign).append(has_more).toHashCode();
	}

	@Override
	public boolean equals(Object other)
	{
		if (other == this)
		{
			return true;
		}
		if ((other instanceof Data) == false)
		{
			return false;
		}
		Data rhs = ((Data) other);
		// Lists are compared entry by entry in order through each element's equals.
		return new EqualsBuilder().append(tab, rhs.tab).append(list, rhs.list).append(page, rhs.page).append(pageSize, rhs.pageSize).append(total, rhs.total).append(unreadNoticeCount, rhs.unreadNoticeCount).append(resultSign, rhs.resultSign).append(has_more, rhs.has_more).isEquals();
	}

}
