/*
 * Stand-in for the Baidu location SDK's location (the SDK is not served by any registry): the
 * device's coordinates. No address is looked up, so province, city, address and city code are null.
 */
package com.baidu.location;

import android.location.Location;

import com.alibaba.fastjson.JSON;

public class BDLocation {
	private final double latitude;
	private final double longitude;

	BDLocation(Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return null;
	}

	public String getCity() {
		return null;
	}

	public String getAddrStr() {
		return null;
	}

	public String getCityCode() {
		return null;
	}

	public String toJsonString() {
		return JSON.toJSONString(this);
	}
}
