/*
 * Stand-in for ShareSDK's entry class (the SDK is not served by any registry). Sharing goes through
 * the system's share sheet, which needs no set-up, so initSDK has nothing to do.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
