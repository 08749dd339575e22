// Stand-in for the TapTap SDK's login token: a kid and a mac key.
package com.taptap.sdk.login;

public class AccessToken {
    private final String kid, macKey;

    public AccessToken(String kid, String macKey) { this.kid = kid; this.macKey = macKey; }

    public String getKid() { return kid; }

    public String getMacKey() { return macKey; }
}
