// Stand-in for the TapTap SDK's init options: keeps the client id, the one option read.
package com.taptap.sdk.core;

import org.json.JSONObject;

public class TapTapSdkOptions {
    private final String clientId;

    public TapTapSdkOptions(String clientId, String clientToken, int region, String channel, String gameVersion,
            boolean option1, boolean option2, JSONObject properties, String oaidCert, boolean enableLog,
            TapTapLanguage language) {
        // Drops every argument but clientId; the SDK's options keep them all.
        this.clientId = clientId;
    }

    public String getClientId() { return clientId; }
}
