/*
 * Stores values in one private SharedPreferences file, choosing the typed call from the runtime
 * class of the value or of the default. put and get must agree on the type used for each key.
 */
package com.brireren.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's stored values; get answers in the type of the given default. */
public class SpUtil {
    private static final String SP_NAME = "xm_sdk_sp";

    private static SharedPreferences sp() {
        return AppUtils.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Anything other than Boolean or Long, including an Integer, is stored as text, and
            // null is stored as "". So put(k, 5) must be read back with a String default and
            // returns "5".
            editor.putString(key, value == null ? "" : value.toString());
        }
        // apply writes to disk in the background, but get sees the new value at once.
        editor.apply();
    }

    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = sp();
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // Any default other than Boolean, Long or String fails this cast; an Integer default, for
        // example, throws ClassCastException.
        return sp.getString(key, (String) defaultValue);
    }
}
