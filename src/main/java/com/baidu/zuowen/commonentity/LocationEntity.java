/*
 * Keeps one lazily created, shared record of latitude, longitude and address whose public fields
 * any caller may change.
 */
package com.baidu.zuowen.commonentity;

public class LocationEntity {
	private static LocationEntity mInstance;

	public static LocationEntity getInstance() {
		if (null == mInstance) {
			mInstance = new LocationEntity();
		}

		return mInstance;
	}

	private LocationEntity() {
	}

	public double latitude;
	public double longitude;
	public String address;
}
