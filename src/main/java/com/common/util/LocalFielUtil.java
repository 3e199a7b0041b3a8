/*
 * Reads text files bundled in the app's assets and returns their contents as one string. getParams
 * uses the fixed asset item2.txt, hands the text to JsonHelper.loadJSON and returns
 * JsonHelper.getString for the requested key. The public getLocalConfig does the same read for an
 * asset name the caller chooses.
 */
package com.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class LocalFielUtil {

	private static final String TAG = "LocalFielUtil";

    /**
     *  从 assets 中的 item2.txt 配置读取指定键的值
     */
    public static String getParams(Context context, String key) {
        String config = getLocalConfig(context);
        // A read failure gives null, and an empty file gives "", so both return null here without
        // parsing.
        if (TextUtils.isEmpty(config)) {
            return null;
        } else {
            JSONObject json = JsonHelper.loadJSON(config);
            return JsonHelper.getString(json, key);
        }
    }

    private static String getLocalConfig(Context context) {
        String fileName = "item2.txt";
        StringBuilder config = new StringBuilder();
        try {
            InputStream istr = context.getAssets().open(fileName);
            BufferedReader read = new BufferedReader(new InputStreamReader(istr));
            String line = null;
            // Lines are joined with no separator, so the two lines {"a": and 1} become {"a":1}.
            while ((line = read.readLine()) != null) {
                config.append(line);
            }
            read.close();
            istr.close();
        } catch (Exception e) {
            String err = "getFunConfigFromLocal " + e.toString();
            Log.i(TAG, err);
            // Any exception, such as a missing asset, is logged at info level and turned into a
            // null result.
            return null;
        }
        return config.toString();
    }


    /**
     * Returns "" for an empty asset and null when it can't be opened or read.
     */
    public static String getLocalConfig(Context context, String fileName) {
        StringBuilder config = new StringBuilder();
        try {
            InputStream istr = context.getAssets().open(fileName);
            BufferedReader read = new BufferedReader(new InputStreamReader(istr));
            String line = null;
            while ((line = read.readLine()) != null) {
                config.append(line);
            }
            read.close();
            istr.close();
        } catch (Exception e) {
            String err = "getFunConfigFromLocal " + e.toString();
            Log.i(TAG, err);
            return null;
        }
        return config.toString();
    }

}
