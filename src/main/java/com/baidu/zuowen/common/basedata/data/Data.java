/*
 * Holds the common base data parsed from one JSON object: filter groups, diary filter groups,
 * stages, locations, a default circle id and a server timestamp. parseJson fills each list by
 * creating one element per array entry and letting that element's own parseJson read it. It also
 * saves a positive timestamp in app preferences under "ts_common_base_data", and
 * CommonBaseDataModel later reads that value back and sends it as local_data_ts. Lists are
 * appended to and never cleared, so parsing twice into one instance doubles their entries.
 */
package com.baidu.zuowen.common.basedata.data;

import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.common.utils.AppPreferenceHelper;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

public class Data implements Serializable{

	private static final long serialVersionUID = 2074120016452168953L;
	private Integer serverDataTs;
	private java.util.List<Filter> filter = new ArrayList<Filter>();
	private java.util.List<Filter> filter_diary = new ArrayList<Filter>();
	private java.util.List<Stage> stage = new ArrayList<Stage>();
	private java.util.List<Location> location = new ArrayList<Location>();
	/**
	 * Kept only while parseJson has not run, because parseJson overwrites it from "group_id" even
	 * when that key is absent.
	 */
	private String mDefaultCircleId = "2507";
    
    public void parseJson(JSONObject jsonObject) throws Exception{
        // optInt gives 0 for a missing or non-numeric value, so the stored timestamp is replaced
        // only when the server sends a value above zero; otherwise the earlier stored value stays.
        serverDataTs = jsonObject.optInt("server_data_ts");
        if(serverDataTs > 0){
			AppPreferenceHelper.getInstance(ZuowenApplication.instance()).putString("ts_common_base_data",serverDataTs.toString());           		            
        }
        mDefaultCircleId = jsonObject.optString("group_id");
        JSONArray array_filter = jsonObject.optJSONArray("filter");
        if(array_filter != null ){
            for (int i = 0; i < array_filter.length(); i++) {
                JSONObject filterJsonObject = array_filter.optJSONObject(i);
                Filter entityFilter = new Filter();
                entityFilter.parseJson(filterJsonObject);
                // Only the third filter group (index 2) has its entries named "400字" and "其他"
                // removed before it is added; groups at other positions are kept as sent.
                if (i == 2){
                    java.util.List<String> list = new ArrayList<>();
                    list.add("400字");
                    list.add("其他");
                    entityFilter.removeElement(list);
                }
                filter.add(entityFilter);
            }
        }
        // Diary filters go through the same per-element parse as the main filters but are never
        // trimmed.
        JSONArray array_filter_diary = jsonObject.optJSONArray("diary_filter");
        if(array_filter_diary != null){
        	for(int i = 0; i < array_filter_diary.length(); i++){
        		JSONObject filterJsonObject = array_filter_diary.optJSONObject(i);
        		Filter entityFilter = new Filter();
        		entityFilter.parseJson(filterJsonObject);
        		filter_diary.add(entityFilter);
        	}
        }
        
        JSONArray array_stage = jsonObject.optJSONArray("stage");
        if(array_stage != null ){
        	for(int i=0; i<array_stage.length();i++){
        		JSONObject stageJsonObject = array_stage.optJSONObject(i);
        		Stage entityStage = new Stage();
        		entityStage.parseJson(stageJsonObject);
        		stage.add(entityStage);
        	}
        }
        JSONArray array_location = jsonObject.optJSONArray("location");
        if(array_location != null){
            for(int i=0; i<array_location.length();i++){
                JSONObject locationJsonObject = array_location.optJSONObject(i);
                Location entityLocation = new Location();
                entityLocation.parseJson(locationJsonObject);
                location.add(entityLocation);
            }
        }
    }

    public String getmDefaultCircleId() {
        return mDefaultCircleId;
    }

    public void setmDefaultCircleId(String mDefaultCircleId) {
        this.mDefaultCircleId = mDefaultCircleId;
    }

    public Integer getServerDataTs() {
		return serverDataTs;
	}
	public void setServerDataTs(Integer serverDataTs) {
		this.serverDataTs = serverDataTs;
	}
	public java.util.List<Filter> getFilter(){
		return filter;
	}
	public void setFilter(java.util.List<Filter> filter){
		this.filter = filter;
	}
	public java.util.List<Filter> getFilter_diary(){
		return filter_diary;
	}
	public void setFiler_diary(java.util.List<Filter> filter_diary){
		this.filter_diary = filter_diary;
	}
	public java.util.List<Stage> getStage(){
		return stage;
	}
	public void setStage(java.util.List<Stage> stage){
		this.stage = stage;
	}
	public java.util.List<Location> getLocation(){
		return location;
	}
	public void setLocation(java.util.List<Location> location){
		this.location = location;
	}
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
	/**
	 * The circle id is left out here and in equals, so two instances that differ only in circle id
	 * are equal and hash the same.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(serverDataTs).append(filter).append(filter_diary)
				.append(stage).append(location).toHashCode();
	}
	@Override
	public boolean equals(Object other) {
		if(other == this){
			return true;
		}else if(!(other instanceof Data)){
			return false;
		}
		Data rhs = (Data) other;
		return new EqualsBuilder().append(serverDataTs, rhs.serverDataTs).append(filter, rhs.filter)
				.append(filter_diary, rhs.filter_diary).append(stage, rhs.stage).append(location, rhs.location)
				.isEquals();
	}

}
