/*
 * Forwards SDK events to JRTTSdkHelper, passing on only the one field each report needs.
 */
package com.brireren.sdk.utils;

import com.brireren.sdk.bean.PayInfo;
import com.brireren.sdk.bean.User;
import com.brireren.sdk.other.JRTTSdkHelper;

/** The SDK's event reports. */
public class EventCountUtils {

    public static void register(User user) {
        JRTTSdkHelper.register();
    }

    /**
     * Login reports only the user id.
     */
    public static void login(User user) {
        JRTTSdkHelper.login(user.getUser_id());
    }

    public static void logout() {
        JRTTSdkHelper.logout();
    }

    public static void pay(PayInfo payInfo) {
        // Payment reports only the amount.
        JRTTSdkHelper.pay(payInfo.getAmount());
    }
}
