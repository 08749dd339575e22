/*
 * Parses the JSON text again on every call and reads one value. Every parse or type error is
 * caught, so callers never see an exception and must treat "", 0 or null as failure.
 */
package com.brireren.sdk.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Reads JSON text: a missing key or bad JSON gives "" or 0; a nested value comes back as JSON text. */
public class JsonUtils {

    public static String getStringValue(String json, String key) {
        try {
            Object value = new JSONObject(json).opt(key);
            // opt returns JSONObject.NULL for an explicit null, whose text would be "null"; here
            // both a missing key and a null value give "". A number comes back as text, so 42
            // gives "42".
            return value == null || value == JSONObject.NULL ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static int getIntValue(String json, String key) {
        try {
            // optInt also converts numeric strings, so "12" gives 12. A missing key or a value
            // that can't be converted gives 0.
            return new JSONObject(json).optInt(key, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Null when the text is not a JSON array. */
    public static List<String> getJSONArrayToStringList(String json) {
        try {
            JSONArray array = new JSONArray(json);
            List<String> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // Non-string elements are converted to text, so [1, true] gives "1" and "true".
                list.add(array.getString(i));
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }
}
