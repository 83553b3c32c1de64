/*
 * Describes one province parsed from JSON: its name, id, tag, its cities and three flags.
 * parseJson reads every field through the org.json opt accessors, so a missing key yields a
 * default value instead of an exception. Each city_list element becomes a CityList parsed by that
 * class and appended to the list.
 */
package com.baidu.zuowen.common.basedata.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

public class Location implements Serializable{

	
	private static final long serialVersionUID = 6883356338666474806L;
	private String provName;
	/**
	 * Becomes 0 when "location_id" is missing or not numeric.
	 */
	private Integer locationId;
	private String tag;
	private java.util.List<CityList> cityList = new ArrayList<CityList>();
	/**
	 * These three flags stay null until parseJson runs. After that they are never null, because
	 * optBoolean returns a primitive false for a missing key.
	 */
	private Boolean isMunicipality;
	private Boolean specialProv;
	private Boolean filterProv;

	public void parseJson(JSONObject jsonObject) throws Exception{
		provName = jsonObject.optString("prov_name");
		locationId = jsonObject.optInt("location_id");
		tag = jsonObject.optString("tag");
		JSONArray array_city = jsonObject.optJSONArray("city_list");
		// A missing or non-array city_list leaves the list as it was, and parsing again into the
		// same instance appends the cities a second time.
		if(array_city != null){
			
			for(int i=0; i < array_city.length(); i++){
				JSONObject cityJsonObject = array_city.optJSONObject(i);
				CityList entityCityList = new CityList();
				entityCityList.parseJson(cityJsonObject);
				cityList.add(entityCityList);
			}
		}
		isMunicipality = jsonObject.optBoolean("is_municipality");
		specialProv = jsonObject.optBoolean("special_prov");
		filterProv = jsonObject.optBoolean("filter_prov");
	}
	
	public String getProvName() {
		return provName;
	}
	public void setProvName(String provName) {
		this.provName = provName;
	}
	public Integer getLocationId() {
		return locationId;
	}
	public void setLocationId(Integer locationId) {
		this.locationId = locationId;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public java.util.List<CityList> getCityList() {
		return cityList;
	}
	public void setCityList(java.util.List<CityList> cityList) {
		this.cityList = cityList;
	}
	public Boolean getIsMunicipality() {
		return isMunicipality;
	}
	public void setIsMunicipality(Boolean isMunicipality) {
		this.isMunicipality = isMunicipality;
	}
	public Boolean getSpecialProv() {
		return specialProv;
	}
	public void setSpecialProv(Boolean specialProv) {
		this.specialProv = specialProv;
	}
	public Boolean getFilterProv() {
		return filterProv;
	}
	public void setFilterProv(Boolean filterProv) {
		this.filterProv = filterProv;
	}
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
	/**
	 * All seven fields are hashed in the same order that equals compares them, which keeps the two
	 * methods consistent.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(provName).append(locationId)
				.append(tag).append(cityList).append(isMunicipality).append(specialProv)
				.append(filterProv).toHashCode();
	}
	@Override
	public boolean equals(Object other) {
		if(other == this){
			return true;
		}else if(!(other instanceof Location)){
			return false;
		}
		Location rhs = (Location) other;
		return new EqualsBuilder().append(provName, rhs.provName).append(locationId, rhs.locationId)
				.append(tag, rhs.tag).append(cityList, rhs.cityList).append(isMunicipality, rhs.isMunicipality)
				.append(specialProv, rhs.specialProv).append(filterProv, rhs.filterProv).isEquals();
	}
	
	
	
}
