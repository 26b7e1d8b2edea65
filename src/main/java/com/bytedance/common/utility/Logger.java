package com.bytedance.common.utility;

import android.util.Log;

/**
 * Writes to android.util.Log. Debug logging is off unless the tag "Logger" is loggable at DEBUG,
 * e.g. after "adb shell setprop log.tag.Logger DEBUG".
 */
public class Logger {

    private static final String TAG = "Logger";

    public static boolean debug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg, Throwable throwable) {
        Log.w(tag, msg, throwable);
    }
}
