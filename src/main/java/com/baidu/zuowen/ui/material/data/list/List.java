/*
 * One entry of the material list page, parsed from JSON, with its tags also joined into tagString
 * using two spaces after each tag.
 */
package com.baidu.zuowen.ui.material.data.list;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class List  implements Serializable {
    
	public static String Separator = "  ";
	private static final long serialVersionUID = -117772290289722760L;
	public String id;
	public String content;
	public int fav_count;
	public String title;
	public  ArrayList<String> tags = new ArrayList<String>();
	public  String tagString = "";

	public void parseJson(JSONObject jsonObject) throws Exception {
		// getString and getInt throw when a key is missing or has the wrong type, so every entry
		// needs id, content, fav_count, title and a tags array.
		id = jsonObject.getString("id");
		content = jsonObject.getString("content");
		fav_count = jsonObject.getInt("fav_count");
		title = jsonObject.getString("title");
	
		JSONArray jsonArrayList = jsonObject.getJSONArray("tags");
		for (int i = 0; i < jsonArrayList.length(); i++) {
			String str =jsonArrayList.optString(i) ;
			tags.add(str);
			tagString+=(str+ Separator);
		}
	}

}
