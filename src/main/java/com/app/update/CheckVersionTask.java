/*
 * Reads an update description as JSON into an AppUpdateInfo and compares its version with the
 * installed app's version. checkVersionByUmeng builds the info, or returns null if parsing fails.
 * showUpdateResult takes that result and converts both versions to floats. Only when the remote
 * number is larger does it hand the info to a new DownloadApkUtils. The two static methods share
 * no state, so the caller passes the first method's result to the second.
 */
package com.app.update;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.zenravik.tools.DeviceUtils;

import org.json.JSONObject;

/**
 * 版本检测：解析更新配置并与当前版本比较
 */
public class CheckVersionTask {

    private static String TAG = "CheckVersionTask";

    private static AppUpdateInfo info;

    public static boolean isdownload = false;

    private Context context;

    public static final int GET_VERSION_OK = 0;

    public CheckVersionTask(Context context) {
        this.context = context;

    }

    /**
     * 解析更新配置，解析失败时返回null
     *
     * @param context
     * @return 更新信息
     */
    public static AppUpdateInfo checkVersionByUmeng(final Activity context) {

        String updateconfig ="";
        Log.i(TAG, "checkVersionByUmeng:" + updateconfig);
        String name = "";
        String version = "";
        String path = "";
        String descitp = "";
        String force = "";
        AppUpdateInfo info;
        // Malformed JSON or any missing key among the five read with getString throws inside this
        // try, and the catch turns every such failure into a null return, so callers must check
        // for null before use.
        try {
            JSONObject data = new JSONObject(updateconfig);
            name = data.getString("name");
            version = data.getString("version");
            descitp = data.getString("description");
            path = data.getString("path");
            force = data.getString("forcedupdating");
            Log.i(TAG, "force:" + force);

            info = new AppUpdateInfo();
            info.setName(name);
            info.setVersion(version);
            info.setPath(path);
            info.setDescription(descitp);
            info.setForceUpdate(force);
        } catch (Exception ex) {

            Log.e(TAG, "checkVersionByUmeng ex:" + ex.toString());
            ex.printStackTrace();
            info = null;
        }
        return info;
    }

    /**
     * 显示返回结果
     */
    public static void showUpdateResult(AppUpdateInfo info, Activity context) {
        String curVersion = DeviceUtils.getVersion(context);

        // The comparison is done on floats from DeviceUtils and AppUpdateInfo.getVersionFloat, so
        // both version strings must convert in the same way for the greater-than test to mean
        // anything.
        float localVersion = DeviceUtils.converVersion2Flaot(curVersion);

        // A null info, as returned after a failed parse, skips the whole comparison without
        // logging.
        if (info != null) {
            final float remoteVersion = info.getVersionFloat();

            Log.i(TAG, "localVersion:" + localVersion);
            Log.i(TAG, "remoteVersion:" + remoteVersion);

            // Only a strictly greater remote number counts as an update; equal or lower values
            // just log and do nothing.
            if (remoteVersion > localVersion) {
                Log.e(TAG, "有更新");
                new DownloadApkUtils(context, info);
                info.isForceUpdate();
                Log.i(TAG, "descitp:" + info.getDescription());
                Log.i(TAG, "url:" + info.getPath());

            } else {
                Log.e(TAG, "无更新");
            }
        }
    }


}
