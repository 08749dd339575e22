/*
 * Keeps a one-time static init flag, set only when MetaManager supplies a non-empty tt app id.
 * Until then register, login, logout and pay do nothing, and after it they only write a log line
 * prefixed with "tt -->".
 */
package com.brireren.sdk.other;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.brireren.sdk.config.MetaManager;
import com.brireren.sdk.utils.LogUtils;

public class JRTTSdkHelper {
    private static boolean isInit = false;


    public static void applicationOnCreate(Context application) {
        String ttaid = MetaManager.instance().getTtAppId();
        if (TextUtils.isEmpty(ttaid)) return;
        // The app id check runs before the flag check, so a call without an id leaves isInit false
        // and a later call can still initialize.
        if (isInit) return;
        isInit = true;
    }

    private static void setLog(String s) {
        LogUtils.i("tt --> " + s);
    }

    public static String getChannelId(Context context) {
        return "";
    }

    public static void register() {
        if (!isInit) return;
        setLog("register!");
    }

    public static void login(String userId) {
        if (!isInit) return;
        if (TextUtils.isEmpty(userId)) return;
        setLog("login : " + userId);
    }

    public static void logout() {
        if (!isInit) return;
        setLog("logout");
    }

    public static void pay(int amount) {
        if (!isInit) return;
        // Only zero is skipped; negative amounts are still logged.
        if (amount == 0) return;
        setLog("pay : " + amount);
    }


    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

}
