/*
 * Holds one administrative location record: ids, names and aliases for the place itself and for
 * its province, city and country, plus a type code and two flags. parseJson fills every field from
 * a JSONObject using snake_case keys. toString, hashCode and equals are built with the
 * commons-lang builders.
 */
package com.baidu.zuowen.ui.guide.data;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONObject;

public class Data {

	// 地理位置id
	public  String locationId = "";

	// 区域类型
	public  int type;

	// 行政区域名称
	public  String name = "";

	// 行政区域的别名
	public  String alias = "";

	// 所在省ID
	public  String provId = "";

	// 所在省名称
	public  String provName = "";

	// 所在省别名
	public  String provalias = "";

	// 所在市ID
	public  String cityId = "";

	// 所在市名称
	public  String cityName = "";

	// 所在国家ID
	public  String countryId = "";

	// 所在国家名称
	public  String countryName = "";

	// 所在国家别名
	public  String countryAlias = "";

	// 是否为省
	public  boolean is_prov;

	// 是否为直辖市
	public  boolean is_municipality;

	/**
	 * Each opt call returns a default when the key is absent: "" for strings, 0 for type and false
	 * for the flags. A missing key therefore resets the field rather than keeping its earlier
	 * value, so re-parsing into a reused instance leaves nothing from the previous record.
	 */
	public void parseJson(JSONObject json) throws Exception {
		locationId = json.optString("location_id");
		type = json.optInt("type");
		name = json.optString("name");
		alias = json.optString("alias");
		provId = json.optString("prov_id");
		provName = json.optString("prov_name");
		provalias = json.optString("prov_alias");
		cityId = json.optString("city_id");
		cityName = json.optString("city_name");
		countryId = json.optString("country_id");
		countryName = json.optString("country_name");
		countryAlias = json.optString("country_alias");
		is_prov = json.optBoolean("is_prov");
		is_municipality = json.optBoolean("is_municipality");
	}

	@Override
	public String toString() {
		// Reflection lists the class name and every declared field with its value, so new fields
		// appear without changing this method.
		return ToStringBuilder.reflectionToString(this);

	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(locationId).append(type)
				.append(name).append(alias).append(provId).append(provName)
				.append(provalias).append(cityId).append(cityId)
				.append(countryId).append(countryName).append(countryAlias)
				.append(is_prov).append(is_municipality).toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// The identity check short-cuts the builder when both references are the same object.
		if (obj == this) {
			return true;
		}
		// instanceof is false for null, so equals(null) returns false without a null check;
		// subclasses of Data pass this test.
		if (!(obj instanceof Data)) {
			return false;
		}
		Data rhs = (Data) obj;
		// Compares all fourteen fields in declaration order; the booleans and int compare by
		// value, and the strings compare with equals.
		return new EqualsBuilder().append(locationId, rhs.locationId)
				.append(type, rhs.type).append(name, rhs.name)
				.append(alias, rhs.alias).append(provId, rhs.provId)
				.append(provName, rhs.provName).append(provalias, rhs.provalias)
				.append(cityId, rhs.cityId).append(cityName, rhs.cityName)
				.append(countryId, rhs.countryId)
				.append(countryName, rhs.countryName)
				.append(countryAlias, rhs.countryAlias)
				.append(is_prov, rhs.is_prov)
				.append(is_municipality, rhs.is_municipality).isEquals();
	}

}
