/*
 * Checks the rewarded-ad flow against the test BackendServer. With ads on, one showAd must report
 * a click and a reward for its position and run the finish callback once. An immediate second
 * showAd must be refused with a toast and must not run the callback.
 */
package com.brireren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brireren.sdk.other.XmAdManager;
import com.brireren.sdk.server.BackendServer;

import org.junit.Test;

/** A rewarded ad, once ads are on. */
public class AdTest extends SdkTestBase {

    @Test
    public void rewardedAdReportsClickAndRewardAndRefusesARepeat() {
        // The flag is set before init, so the init reply turns ads on.
        BackendServer.adEnabled = true;
        init();
        // A one-element array is used because the lambda can only capture effectively final
        // locals.
        int[] finished = new int[1];
        XmAdManager.getInstance().showAd(game, "p1", () -> finished[0]++);
        waitFor(() -> BackendServer.log.stream().anyMatch(l -> l.contains("type=reward") && l.contains("position=p1")));
        assertEquals(1, finished[0]);
        assertTrue(BackendServer.log.stream().anyMatch(l -> l.startsWith("ad/behavior") && l.contains("type=click")));

        // A repeat at the same position right after a reward gets the too-frequent toast, and the
        // count stays at 1.
        XmAdManager.getInstance().showAd(game, "p1", () -> finished[0]++);
        assertEquals("广告点击过于频繁，稍后再试", toast());
        assertEquals(1, finished[0]);
    }
}
