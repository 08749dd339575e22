// Stand-in for the ad network's reward listener.
package com.brireren.sdk.ad;

public interface AdRewardListener {
    void onAdReward();
}
