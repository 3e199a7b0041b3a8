/*
 * Holds the context and update info for an APK download; the constructor only stores the two
 * references and starts nothing itself.
 */
package com.app.update;

import android.content.Context;

/**
 * APK下载工具类
 * <p/>
 */
public class DownloadApkUtils {

    private String appName;
    private Context context;
    private boolean isMainApk = false;
    public static String localApkPath = ""; //apk本地存放路径
    private String version;
    private AppUpdateInfo info;
    protected static final String TAG = "DownloadApkUtils";


    public DownloadApkUtils(Context context, AppUpdateInfo info) {
        this.context = context;
        this.info = info;

    }

}
