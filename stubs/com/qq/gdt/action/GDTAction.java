/*
 * Stand-in for the ad platform's action SDK, which is not rebuilt here. It keeps the values of
 * init and writes each reported action to Logcat under the tag "GDTAction"; nothing is sent.
 */
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class GDTAction {

    private static final String TAG = "GDTAction";

    private static Context context;
    private static String appId;
    private static String agencyId;

    public static void init(Context context, String appId, String agencyId) {
        GDTAction.context = context;
        GDTAction.appId = appId;
        GDTAction.agencyId = agencyId;
        Log.i(TAG, "init appId=" + appId + " agencyId=" + agencyId);
    }

    public static void logAction(String actionType) {
        logAction(actionType, null);
    }

    public static void logAction(String actionType, JSONObject params) {
        Log.i(TAG, "logAction " + actionType + " appId=" + appId + " params=" + params);
    }
}
