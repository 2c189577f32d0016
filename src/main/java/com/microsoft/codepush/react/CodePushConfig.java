/*
 * Holds process-wide static state for switching between named bundles. It keeps a map of bundle
 * types and the currently chosen type, and that type also picks the storage name.
 */
package com.microsoft.codepush.react;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class CodePushConfig {
    private static Map<String, String> multiBundles = new HashMap<>();
    private static String currBundleType = "";


    public static boolean setMultiBundles(Map<String, String> bundles) {
        multiBundles.clear();
        multiBundles.putAll(bundles);
        return true;
    }

    public static Map<String, String> getMultiBundles() {
        return multiBundles;
    }

    /**
     * Rejects any type not in the map and leaves the current type unchanged.
     */
    public static boolean switchType(String type) {
        if (!multiBundles.containsKey(type)) {
            Log.e("CodePushConfig", "\u672c\u5730\u6ca1\u6709\u8fd9\u4e2a\u7c7b\u578b\u7684bundle multiBundles=" + multiBundles.keySet() + " currType=" + type);
            return false;
        }
        currBundleType = type;
        return true;
    }

    public static String getCurrBundleType() {
        return currBundleType;
    }

    public static String getCurrSpName() {
        // An empty type gives "CodePush"; type "home" gives "CodePush$home".
        return currBundleType.isEmpty() ? "CodePush" : "CodePush$" + getCurrBundleType();
    }

}
