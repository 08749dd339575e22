// Stand-in for the TapTap SDK's signed-in account.
package com.taptap.sdk.login;

public class TapTapAccount {
    private final String unionId;
    private final AccessToken accessToken;

    public TapTapAccount(String unionId, AccessToken accessToken) { this.unionId = unionId; this.accessToken = accessToken; }

    public String getUnionId() { return unionId; }

    public AccessToken getAccessToken() { return accessToken; }
}
