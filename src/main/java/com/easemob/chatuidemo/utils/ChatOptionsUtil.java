/*
 * Stores the group IDs whose notifications are disabled as one preference string under
 * KEY_GROUD_NOTIFICATION_DISABLED, with the IDs joined by '='. setGroupsOfNotificationDisabled is
 * the only method here that writes the string. The list and map getters split it back into IDs,
 * while saveGroupsOfNotificationDisabledMap and saveGroudDisturbStatus build ID lists and pass
 * them to that writer. map2List and list2Map convert between a list of IDs and a map in which each
 * ID is both key and value.
 */
package com.easemob.chatuidemo.utils;

import android.content.Context;
import android.text.TextUtils;

import com.common.util.Logger;
import com.common.util.PreferencesUtils;
import com.melvivik.client.entity.GroupDisturbStatusBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatOptionsUtil {
    private static final String TAG = "ChatOptionsUtil";
    /**
     * This is the stored preference key, so changing its value leaves previously saved IDs unread.
     */
    public static final String KEY_GROUD_NOTIFICATION_DISABLED = "key_groud_notification_distable";

    /**
     * Returns a new list, empty for null or empty input, holding only the keys in the map's
     * iteration order; values are ignored.
     */
    public static List<String> map2List(Map<String, String> groudIds) {
        List<String> list = new ArrayList<>();
        if (groudIds == null || groudIds.size() == 0) {
        } else {
            Set<Map.Entry<String, String>> entrySet = groudIds.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                list.add(entry.getKey());
            }
        }
        return list;
    }

    /**
     * Returns null rather than an empty map for null or empty input. Empty IDs are dropped and
     * duplicates collapse into one entry.
     */
    public static Map<String, String> list2Map(List<String> groudIds) {
        Map<String, String> map = null;
        if (groudIds == null || groudIds.size() == 0) {
        } else {
            map = new HashMap<String, String>();
            for (String id : groudIds) {
                if (!TextUtils.isEmpty(id)) {
                    map.put(id, id);
                }
            }
        }
        return map;
    }

    /**
     * Returns null when nothing is stored. Empty segments are kept: "a==b" splits into ["a", "",
     * "b"], while a trailing '=' adds no element because String.split drops trailing empty
     * strings.
     */
    public static List<String> getGroupsOfNotificationDisabledList(Context mContext) {
        String groudidsStr = PreferencesUtils.getString(mContext, KEY_GROUD_NOTIFICATION_DISABLED);
        List<String> groudList = null;
        if (TextUtils.isEmpty(groudidsStr)) {

        } else {
            String[] idArr = groudidsStr.split("=");
            groudList = new ArrayList<String>();
            for (String id : idArr) {
                groudList.add(id);
            }
        }
        return groudList;
    }

    /*
    *
    * param mContext
    *
    * return hashmap
    * 获取已经屏蔽的群
    * */
    public static Map<String, String> getGroupsOfNotificationDisabledMap(Context mContext) {
        // Always returns a non-null map and skips empty segments, so "a==b" gives {a=a, b=b}.
        String groudidsStr = PreferencesUtils.getString(mContext, KEY_GROUD_NOTIFICATION_DISABLED);
        Map<String, String> groudList = new HashMap<String, String>();
        if (TextUtils.isEmpty(groudidsStr)) {

        } else {
            String[] idArr = groudidsStr.split("=");
            for (String id : idArr) {
                if (!TextUtils.isEmpty(id)) {
                    Logger.i(TAG, "groudId:" + id);
                    groudList.put(id, id);
                }
            }
        }
        return groudList;
    }

    /**
     * Collects the keys the same way map2List does; a null or empty map therefore clears the
     * stored value through the writer.
     */
    public static void saveGroupsOfNotificationDisabledMap(Context mContext, Map<String, String> groudIds) {
        List<String> list = new ArrayList<>();
        if (groudIds == null || groudIds.size() == 0) {
        } else {
            Set<Map.Entry<String, String>> entrySet = groudIds.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                list.add(entry.getKey());
            }
        }
        setGroupsOfNotificationDisabled(mContext, list);
    }

    /*
    *
    * @param context
    * @gmList
    * 设置组屏蔽
    * **/
    public static void setGroupsOfNotificationDisabled(Context context, List<String> gmList) {
        // An empty string is stored for an empty list, and both getters treat it as nothing
        // stored.
        if (null == gmList || gmList.size() == 0) {
            PreferencesUtils.putString(context, KEY_GROUD_NOTIFICATION_DISABLED, "");
        } else {
            StringBuilder sb = new StringBuilder();
            for (String groudId : gmList) {
                sb.append(groudId).append("=");
            }
            String string = sb.toString();
            // Removes the separator after the last ID: ["a", "b"] builds "a=b=" and is stored as
            // "a=b".
            if (string.length() > 0) {
                string = string.substring(0, string.length() - 1);
            }
            PreferencesUtils.putString(context, KEY_GROUD_NOTIFICATION_DISABLED, string);
        }
    }

    /**
     * Returns null for null or empty input without touching preferences. Otherwise it replaces the
     * stored set with the IDs whose dontdisturb is "0" and returns them; if none match, the list
     * is empty and the stored value is cleared.
     */
    public static List<String> saveGroudDisturbStatus(Context mContext, final List<GroupDisturbStatusBean> beanList) {
        if (beanList == null || beanList.size() == 0) {
            return null;
        } else {
            final List<String> groudIds = new ArrayList<>();
            for (GroupDisturbStatusBean bean : beanList) {
                // Calling equals on the literal means a null dontdisturb counts as not disabled
                // instead of throwing.
                if ("0".equals(bean.getDontdisturb())) {
                    groudIds.add(bean.getGroup_id());
                }
            }

            setGroupsOfNotificationDisabled(mContext, groudIds);
            return groudIds;
        }

    }

}
