/*
 * Reads named values from the application's manifest meta-data on every call, with nothing cached.
 * Each value is returned as a string, and a missing or unreadable value is returned as "".
 */
package com.brireren.sdk.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.brireren.sdk.utils.AppUtils;

/** The SDK's settings: the application's meta-data. */
public class MetaManager {
    /**
     * Created eagerly and holds no state, so the single instance can be shared freely.
     */
    private static final MetaManager mInstance = new MetaManager();

    public static MetaManager instance() {
        return mInstance;
    }

    /**
     * Returns "" rather than null when the key is absent, when there is no meta-data bundle, or
     * when any exception is thrown (for example if AppUtils has no Context yet); non-string values
     * come back through toString, so an integer 123 gives "123".
     */
    public String getStringValue(String key) {
        try {
            Context context = AppUtils.getContext();
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public String getTtAppId() {
        return getStringValue("tt_app_id");
    }

    public String getTapClientId() {
        return getStringValue("tap_client_id");
    }

    public String getTapClientToken() {
        return getStringValue("tap_client_token");
    }

    /** The backend's address, ending in "/". */
    public String getServerUrl() {
        // RequestHelper appends paths such as "sdk/init" directly; if the key is missing the URL
        // is just the path, new URL rejects it, and the call ends in the generic network error.
        return getStringValue("xm_server_url");
    }
}
