/*
 * Stand-in for the Baidu location SDK's options (the SDK is not served by any registry). Only the
 * GPS switch changes what the stand-in does. The coordinates are reported as the device gives them,
 * once per start, without an address, so coordinate type, scan span and address type are only kept.
 */
package com.baidu.location;

public class LocationClientOption {
	private boolean openGps;
	private String coorType;
	private int scanSpan;
	private String addrType;

	public boolean isOpenGps() {
		return openGps;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}
}
