// Stand-in for the TapTap SDK's login: signs in at once with a random account after init.
package com.taptap.sdk.login;

import android.app.Activity;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.internal.net.HttpCallback;

import java.util.UUID;

public class TapTapLogin {
    private static TapTapAccount current;

    public static TapTapAccount getCurrentTapAccount() { return current; }

    public static void loginWithScopes(Activity activity, String[] scopes, HttpCallback<TapTapAccount> callback) {
        String clientId = TapTapSdk.isInitialized() ? TapTapSdk.getOptions().getClientId() : null;
        if (clientId == null || clientId.isEmpty()) {
            callback.onFail(new TapTapException(TapTapSdk.isInitialized() ? "client id is empty" : "TapTapSdk not initialized"));
            return;
        }
        // Signs in at once, unlike the TapTap SDK, which first shows an authorization page and can
        // cancel.
        AccessToken token = new AccessToken(UUID.randomUUID().toString(), UUID.randomUUID().toString());
        current = new TapTapAccount(UUID.randomUUID().toString(), token);
        callback.onSuccess(current);
    }

    public static void logout() { current = null; }
}
