/*
 * Reads the bugly_app_id meta value through MetaManager and, only when it is non-empty, logs that
 * Bugly initialization has started.
 */
package com.brireren.sdk.other;

import android.content.Context;
import android.text.TextUtils;

import com.brireren.sdk.config.MetaManager;
import com.brireren.sdk.utils.LogUtils;

public class BuglyHelper {
    public static void init(Context context) {
        String appId = MetaManager.instance().getStringValue("bugly_app_id");
        if (TextUtils.isEmpty(appId)) return;
        LogUtils.i("bugly init");

    }
}
