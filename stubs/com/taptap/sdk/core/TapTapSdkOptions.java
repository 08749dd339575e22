// Stand-in for the TapTap SDK's init options: holds what TapHelper passes.
package com.taptap.sdk.core;

import org.json.JSONObject;

public class TapTapSdkOptions {
    private final String clientId, clientToken, channel, gameVersion, oaidCert;
    private final int region;
    private final boolean option1, option2, enableLog;
    private final JSONObject properties;
    private final TapTapLanguage language;

    public TapTapSdkOptions(String clientId, String clientToken, int region, String channel, String gameVersion,
            boolean option1, boolean option2, JSONObject properties, String oaidCert, boolean enableLog,
            TapTapLanguage language) {
        this.clientId = clientId;
        this.clientToken = clientToken;
        this.region = region;
        this.channel = channel;
        this.gameVersion = gameVersion;
        this.option1 = option1;
        this.option2 = option2;
        this.properties = properties;
        this.oaidCert = oaidCert;
        this.enableLog = enableLog;
        this.language = language;
    }

    public String getClientId() { return clientId; }
}
