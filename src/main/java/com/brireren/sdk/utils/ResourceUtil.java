/*
 * Resolves resource ids by name at run time through AppUtils' context, so every lookup needs
 * AppUtils.init to have run first.
 */
package com.brireren.sdk.utils;

import android.content.Context;

/** Looks up the SDK's resources by name, in whatever app package holds them. */
public class ResourceUtil {

    private static int getId(String name, String type) {
        Context context = AppUtils.getContext();
        // getIdentifier returns 0 when no resource matches. A misspelled name therefore fails
        // later, where the id is used, not here.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public static int getResId(String name) {
        return getId(name, "id");
    }

    public static int getDrawableId(String name) {
        return getId(name, "drawable");
    }

    public static int getStyleId(String name) {
        return getId(name, "style");
    }
}
