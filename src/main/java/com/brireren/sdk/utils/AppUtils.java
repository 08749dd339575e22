/*
 * Keeps one process-wide Context, which the resource, preference and toast helpers all read.
 */
package com.brireren.sdk.utils;

import android.content.Context;

/** Holds the application context; set by InitImpl.initApplication. */
public class AppUtils {
    private static Context context;

    public static void init(Context application) {
        // The application context is stored rather than the argument, so no Activity is held.
        // getContext returns null until init has run.
        context = application.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any lookup failure gives an empty version name instead of an exception.
            return "";
        }
    }
}
