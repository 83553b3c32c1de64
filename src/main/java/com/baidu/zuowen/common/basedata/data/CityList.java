package com.baidu.zuowen.common.basedata.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One city of a province: its name and location id (null for the "all" entry the filter adds).
 */
public class CityList implements Serializable {

    private static final long serialVersionUID = 28168071704936930L;
    private String cityName;
    private Integer locationId;

    public void parseJson(JSONObject jsonObject) throws Exception {
        // A missing key gives an empty name and an id of 0, not null.
        cityName = jsonObject.optString("city_name");
        locationId = jsonObject.optInt("location_id");
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public Integer getLocationId() {
        return locationId;
    }
}
