/*
 * A titled group of entries of this package's List type, read from the "title" and "list" keys,
 * with an operation that drops entries by name. Data uses removeElement to trim one of its filter
 * groups after parsing.
 */
package com.baidu.zuowen.common.basedata.data;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

public class Filter implements Serializable{

	private static final long serialVersionUID = -2792245204911543850L;
	private String title;
	/**
	 * The element type List shadows java.util.List in this file, so the collection type has to be
	 * written fully qualified.
	 */
	private java.util.List<List> list = new ArrayList<List>();
	
	public void parseJson(JSONObject jsonObject) throws Exception{
		title = jsonObject.optString("title");
		JSONArray arrayJsonArray = jsonObject.optJSONArray("list");
		if(arrayJsonArray != null){
			for(int i=0;i<arrayJsonArray.length(); i++){
				List listEntityList = new List();
				listEntityList.parseJson(arrayJsonArray.optJSONObject(i));
				list.add(listEntityList);
			}
		}
	}
	/**
	 * Removes every entry whose non-empty name equals a non-empty key, and does nothing for a null
	 * or empty keyList. For example, with entries [A, 400字, B, 其他] and keys [400字, 其他], 400字 is
	 * removed at index 1 and the scan restarts. 其他 is then removed at index 2 and the scan
	 * restarts again, and a full pass over [A, B] finds no match.
	 */
	public void removeElement(java.util.List<String> keyList){
	    if (keyList != null && keyList.size() > 0){
	        for (int i = 0; i < list.size(); i++){
	            List temp = list.get(i);
	            if (temp != null && !TextUtils.isEmpty(temp.getName())){
	                int keyListSize = keyList.size();
	                for (int j = 0; j < keyListSize; j++){
	                    if (!TextUtils.isEmpty(keyList.get(j))){
	                        if (keyList.get(j).equals(temp.getName())){
	                            list.remove(temp);
	                            // restart the scan from the first element after the loop increment
	                            i = -1;
	                            break;
	                        }
	                    }
	                }
                }
	        }
	    }
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public java.util.List<List> getList() {
		return list;
	}
	public void setList(java.util.List<List> list) {
		this.list = list;
	}
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(title).append(list).toHashCode();
	}
	@Override
	public boolean equals(Object other) {
		if(other == this){
			return true;
		}else if(!(other instanceof Filter)){
			return false;
		}
		Filter rhs = (Filter) other;
		return new EqualsBuilder().append(title, rhs.title).append(list, rhs.list).isEquals();
	}
	
	
}
