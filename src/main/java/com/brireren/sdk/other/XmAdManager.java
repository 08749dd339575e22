/*
 * Singleton that enables rewarded video ads from server JSON and shows them with throttling and
 * server reporting. init reads the ad_params object and, when all three ids are present, marks ads
 * as available and initializes AdManager. showAd rejects calls made less than three seconds after
 * the last one and reports a click to the server. Only after that report succeeds does it show the
 * ad, which on reward notifies the caller and reports a reward.
 */
package com.brireren.sdk.other;

import android.app.Activity;
import android.text.TextUtils;

import com.brireren.sdk.ad.AdManager;
import com.brireren.sdk.ad.AdRewardListener;
import com.brireren.sdk.callback.AdPalyCallback;
import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.SpUtil;
import com.brireren.sdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class XmAdManager {
    /**
     * Set only by init. True means all three ids were present, even if AdManager setup then threw.
     */
    private boolean xmHasAd = false;
    private static final String AD_CLICK = "click";
    private static final String AD_REWARD = "reward";

    public static XmAdManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public boolean hasAd() {
        try {
            // Both flags are required, and a Throwable from AdManager counts as no ad.
            return xmHasAd && AdManager.hasAd();
        } catch (Throwable e) {
            return false;
        }
    }

    public void init(Activity activity, String jsonData) {
        // ad_params is read as a nested JSON string, and the three ids are read from inside it.
        // Any empty value disables ads below.
        String ad_params = JsonUtils.getStringValue(jsonData, "ad_params");
        String ad_position_id = JsonUtils.getStringValue(ad_params, "topon_placementId");
        String ad_app_id = JsonUtils.getStringValue(ad_params, "toponAppId");
        String ad_app_key = JsonUtils.getStringValue(ad_params, "toponAppKey");

        if (TextUtils.isEmpty(ad_position_id) || TextUtils.isEmpty(ad_app_id) || TextUtils.isEmpty(ad_app_key)) {
            xmHasAd = false;
        } else {
            xmHasAd = true;
            try {
                // Errors during AdManager setup are swallowed, and xmHasAd stays true.
                AdManager.init(activity, ad_app_id, ad_app_key);
                AdManager.videoAdInit(activity, ad_position_id);
            } catch (Throwable e) {
            }
        }

    }

    private void setShowAdTime() {
        SpUtil.put("xm_ad_show", System.currentTimeMillis());
    }

    private boolean canShowAgain() {
        // Defaults to 0, so the very first show is allowed. The gap is measured in whole seconds.
        long lastTime = (long) SpUtil.get("xm_ad_show", 0L);
        long interval = (System.currentTimeMillis() - lastTime) / 1000;
        // Integer division floors, so the gap must reach 3000 ms. With the last show at 10000 ms,
        // a call at 12999 gives 2 and is rejected, while a call at 13000 gives 3 and is allowed.
        return interval > 2;
    }

    public void showAd(Activity activity, String position, AdPalyCallback adPalyCallback) {
        if (!canShowAgain()) {
            ToastUtil.showShort("广告点击过于频繁，稍后再试");
            return;
        }
        // The time is saved before the server report, so a failed report still starts the throttle
        // window.
        setShowAdTime();
        reportAd(activity, AD_CLICK, position, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                try {
                    // The ad is shown only after the click report succeeds. A report error just
                    // shows the server message as a toast.
                    AdManager.showAd(activity, new AdRewardListener() {
                        @Override
                        public void onAdReward() {
                            adPalyCallback.onAdFinish();
                            // The caller learns of the reward first, and then a reward report is
                            // sent with no callback.
                            reportAd(activity, AD_REWARD, position, null);
                        }
                    });
                } catch (Throwable ignored) {
                }
            }

            @Override
            public void onHttpError(String msg) {
                ToastUtil.showShort(msg);
            }
        });
    }

    private void reportAd(Activity activity, String type, String position, HttpCallback httpCallback) {
        // Each report carries the event type (click or reward) and the caller's position string.
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("position", position);
        RequestHelper.setAdBehavior(activity, params, httpCallback);
    }

    private static class SingletonHolder {
        public static final XmAdManager INSTANCE = new XmAdManager();
    }
}
