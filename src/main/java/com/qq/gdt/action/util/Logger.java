/*
 * Writes warnings and errors to the Android log under one fixed tag.
 */
package com.qq.gdt.action.util;

import android.util.Log;

public class Logger {

    private static final String TAG = "GDTActionNetwork";

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
