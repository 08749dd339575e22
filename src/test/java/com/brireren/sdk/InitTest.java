package com.brireren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brireren.sdk.impl.InitImpl;
import com.brireren.sdk.other.OaidManager;
import com.brireren.sdk.other.XmAdManager;
import com.brireren.sdk.server.BackendServer;
import com.brireren.sdk.utils.SpUtil;
import com.taptap.sdk.core.TapTapSdk;

import org.junit.Test;

/** J1: start-up, and the OAID rules it rests on. */
public class InitTest extends SdkTestBase {

    @Test
    public void startUpSetsUpTapOaidAndServerSettings() {
        assertEquals("tap_demo_client", TapTapSdk.getOptions().getClientId());
        String oaid = OaidManager.getInstance().getOAIDInfo();
        assertFalse(oaid.isEmpty());
        assertTrue(BackendServer.log.contains("sdk/oaid_pem "));
        assertTrue(BackendServer.log.stream().anyMatch(l -> l.startsWith("sdk/init") && l.contains("oaid=" + oaid)));
        assertTrue(((String) SpUtil.get(OaidManager.SP_STR_PEM, "")).startsWith("-----BEGIN CERTIFICATE-----"));
        assertFalse(InitImpl.getInstance().onlyTapLogin());
        assertFalse(XmAdManager.getInstance().hasAd());

        BackendServer.onlyTap = true;
        BackendServer.floatLogo = true;
        BackendServer.adEnabled = true;
        init();
        assertTrue(InitImpl.getInstance().onlyTapLogin());
        assertTrue(InitImpl.getInstance().isShowLogin());
        assertTrue(XmAdManager.getInstance().hasAd());
    }

    @Test
    public void cachedOaidSkipsTheSdk() {
        SpUtil.put("XM_SP_OAID", "cached-oaid");
        BackendServer.log.clear();
        init();
        assertTrue(BackendServer.log.get(0).contains("oaid=cached-oaid"));
        assertEquals(1, BackendServer.log.size());
    }

    @Test
    public void cachedCertificateIsUsedUntilItExpires() {
        String[] pem = new String[1];
        OaidManager.OnPemCallback callback = new OaidManager.OnPemCallback() {
            @Override
            public void onSuccess(String data) {
                pem[0] = data;
            }

            @Override
            public void onError(String msg) {
                pem[0] = msg;
            }
        };
        SpUtil.put(OaidManager.SP_STR_PEM, "cached pem");
        SpUtil.put("XM_SP_OAID_PEM_TIME", String.valueOf(System.currentTimeMillis() + 60000));
        OaidManager.getInstance().getPemDate(game, callback);
        assertEquals("cached pem", pem[0]);

        SpUtil.put("XM_SP_OAID_PEM_TIME", String.valueOf(System.currentTimeMillis() - 1));
        OaidManager.getInstance().getPemDate(game, callback);
        waitFor(() -> pem[0].startsWith("-----BEGIN CERTIFICATE-----"));
    }
}
