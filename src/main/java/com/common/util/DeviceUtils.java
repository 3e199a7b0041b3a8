/*
 * Reads device and app facts from Android services: network state, a device identifier, the app's
 * version name and the storage state. It also turns dotted version strings into floats that
 * compare in order.
 */
package com.common.util;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 设备信息; com.zenravik.tools.DeviceUtils 也由这里提供
 */
public class DeviceUtils {

	private static final String TAG = "DeviceUtils";

	public static boolean isNetWorkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service is treated as no network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * IMEI; 读不到时(新系统不再给出)用 ANDROID_ID
	 */
	public static String getDeviceId(Context context) {
		String deviceId = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
		} catch (Exception e) {
			// A missing permission or service ends up here, and the id then falls through to
			// ANDROID_ID.
			Logger.w(TAG, "getDeviceId ex:" + e.toString());
		}
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return deviceId;
	}

	/**
	 * 当前应用的 versionName
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			// Gives an empty string, not null; passed to converVersion2Flaot it gives 0.
			return "";
		}
	}

	/**
	 * 版本号转成可比较的数: "1.2.3" -> 1.0203 (每段两位)
	 */
	public static float converVersion2Flaot(String version) {
		float result = 0;
		float unit = 1;
		if (!TextUtils.isEmpty(version)) {
			// Each dotted part is worth 1/100 of the one before, so "1.2.3" adds 1, 0.02 and
			// 0.0003. Parts must stay under 100, because "1.100" gives 2.0, the same as "2.0".
			for (String part : version.trim().split("\\.")) {
				try {
					result += Integer.parseInt(part) * unit;
				} catch (NumberFormatException e) {
					// A part that is not a number adds 0 but still moves to the next place, so
					// "1.x.3" gives 1.0003.
					Logger.w(TAG, "converVersion2Flaot ex:" + version);
				}
				unit /= 100;
			}
		}
		return result;
	}

	public static boolean externalMemoryAvailable() {
		// Only a read-write mount counts; a read-only card gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
