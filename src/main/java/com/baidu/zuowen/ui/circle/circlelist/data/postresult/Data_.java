/*
 * Stands for the nested "data" object of a post result; it declares no fields, so parseJson reads
 * nothing.
 */
package com.baidu.zuowen.ui.circle.circlelist.data.postresult;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONObject;

public class Data_ {

	public void parseJson(JSONObject obj) throws Exception {
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
}
