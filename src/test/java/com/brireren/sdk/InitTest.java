/*
 * Checks SDK start-up against the test BackendServer and the fake OAID and Tap SDKs. The first
 * test covers the client id, the OAID fetch, the certificate download and its caching, and the
 * server flags. The other tests show how a cached OAID, a limited device and the certificate's
 * stored time change what init requests. The first test asserts before calling init, so start-up
 * must already have run in the base setup. Later calls to init apply changed flags or stored
 * values.
 */
package com.brireren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brireren.sdk.impl.InitImpl;
import com.brireren.sdk.other.OaidManager;
import com.brireren.sdk.other.XmAdManager;
import com.brireren.sdk.server.BackendServer;
import com.brireren.sdk.utils.SpUtil;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.taptap.sdk.core.TapTapSdk;

import org.junit.Test;

/** Start-up, and the OAID rules it rests on. */
public class InitTest extends SdkTestBase {

    @Test
    public void startUpSetsUpTapOaidAndServerSettings() {
        assertEquals("tap_demo_client", TapTapSdk.getOptions().getClientId());
        String oaid = OaidManager.getInstance().getOAIDInfo();
        assertFalse(oaid.isEmpty());
        assertTrue(BackendServer.log.contains("sdk/oaid_pem "));
        assertTrue(BackendServer.log.stream().anyMatch(l -> l.startsWith("sdk/init") && l.contains("oaid=" + oaid)));
        assertTrue(((String) SpUtil.get(OaidManager.SP_STR_PEM, "")).startsWith("-----BEGIN CERTIFICATE-----"));
        // Server defaults leave only-Tap login and ads off until the flags below are set and init
        // runs again.
        assertFalse(InitImpl.getInstance().onlyTapLogin());
        assertFalse(XmAdManager.getInstance().hasAd());

        BackendServer.onlyTap = true;
        BackendServer.floatLogo = true;
        BackendServer.adEnabled = true;
        init();
        assertTrue(InitImpl.getInstance().onlyTapLogin());
        assertTrue(InitImpl.getInstance().isShowLogo());
        assertTrue(XmAdManager.getInstance().hasAd());
    }

    @Test
    public void cachedOaidSkipsTheSdk() {
        // With an OAID already stored, init must send exactly one request, the init call itself,
        // carrying the cached value.
        SpUtil.put("XM_SP_OAID", "cached-oaid");
        BackendServer.log.clear();
        init();
        assertTrue(BackendServer.log.get(0).contains("oaid=cached-oaid"));
        assertEquals(1, BackendServer.log.size());
    }

    @Test
    public void limitedDeviceNotToBeAskedAgainStartsWithoutOaid() {
        // An empty stored OAID on a limited device must still let init finish, and the OAID stays
        // empty.
        SpUtil.put("XM_SP_OAID", "");
        MdidSdkHelper.limited = true;
        init();
        assertEquals("", OaidManager.getInstance().getOAIDInfo());
    }

    @Test
    public void cachedCertificateIsFetchedAgainOnceExpired() {
        // A stored time 60 seconds ahead keeps the cached certificate. A time 1 millisecond in the
        // past forces a new oaid_pem request, so a fetch is expected only when shift is negative.
        for (long shift : new long[] {60000, -1}) {
            // The OAID is cleared each round because a cached OAID skips the certificate check
            // entirely, as cachedOaidSkipsTheSdk shows.
            SpUtil.put("XM_SP_OAID", "");
            SpUtil.put("XM_SP_OAID_PEM_TIME", String.valueOf(System.currentTimeMillis() + shift));
            BackendServer.log.clear();
            init();
            assertEquals(shift < 0, BackendServer.log.contains("sdk/oaid_pem "));
        }
    }
}
