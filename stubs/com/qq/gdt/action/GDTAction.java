/*
 * Stand-in for the ad platform's action SDK, which is not rebuilt here. It keeps the appId of
 * init and writes init and each reported action to Logcat under the tag "GDTAction"; nothing is
 * sent.
 */
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class GDTAction {

    private static final String TAG = "GDTAction";

    private static String appId;

    public static void init(Context context, String appId, String agencyId) {
        GDTAction.appId = appId;
        Log.i(TAG, "init appId=" + appId + " agencyId=" + agencyId);
    }

    public static void logAction(String actionType) {
        logAction(actionType, null);
    }

    public static void logAction(String actionType, JSONObject params) {
        Log.i(TAG, "logAction " + actionType + " appId=" + appId + " params=" + params);
    }
}
