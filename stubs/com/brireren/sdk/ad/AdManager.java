// Stand-in for the ad network's rewarded video: ready after init + videoAdInit, reloads after each show.
package com.brireren.sdk.ad;

import android.app.Activity;

public class AdManager {
    private static boolean inited, placed, ready;

    private static boolean has(String s) { return s != null && !s.isEmpty(); }

    public static void init(Activity activity, String appId, String appKey) {
        inited = has(appId) && has(appKey);
        ready = inited && placed;
    }

    public static void videoAdInit(Activity activity, String placementId) {
        placed = has(placementId);
        ready = inited && placed;
    }

    public static boolean hasAd() { return ready; }

    public static void showAd(Activity activity, AdRewardListener listener) {
        if (!ready) throw new IllegalStateException("no rewarded video loaded");
        ready = false;
        try {
            if (listener != null) listener.onAdReward();
        } finally {
            ready = inited && placed;
        }
    }
}
