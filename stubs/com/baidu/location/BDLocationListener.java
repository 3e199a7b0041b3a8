/*
 * Stand-in for the Baidu location SDK's listener (the SDK is not served by any registry). The
 * stand-in finds no points of interest, so onReceivePoi is never called.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
