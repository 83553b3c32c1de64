/*
 * Holds one tag shown on the list page, reading its image URL from image_url and its name from
 * tag; getString throws if either key is missing.
 */
package com.baidu.zuowen.ui.material.data.list;

import java.io.Serializable;

import org.json.JSONObject;

public class Main_tags implements Serializable{
    
	private static final long serialVersionUID = -8876953967507810921L;
	public String tag_url;
	public String tag_name;
	
	public void parseJson(JSONObject jsonObject) throws Exception {
		tag_url = jsonObject.getString("image_url");
		tag_name = jsonObject.getString("tag");
	
	}

}
