/*
 * Holds the last known location as strings. toString turns it into JSON text, so it can be stored
 * as one string and rebuilt with JSON.parseObject.
 */
package com.common.entity;

import com.alibaba.fastjson.JSON;

/**
 * The last known location. toString() is its JSON form, which JSON.parseObject reads back.
 */
public class Location {
	private String province;
	private String city;
	private String addrStr;
	private String cityCode;
	private String latitude;
	private String longitude;

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public void setAddrStr(String addrStr) {
		this.addrStr = addrStr;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		// fastjson writes the values reached through getters and reads them back through setters.
		// A new field needs both to survive the round trip.
		return JSON.toJSONString(this);
	}
}
