/*
 * Writes info and error lines to logcat under one fixed tag, the tag LoginFlowTest filters on to
 * check reports.
 */
package com.brireren.sdk.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "XMSDK";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
