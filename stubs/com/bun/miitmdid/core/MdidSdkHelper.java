// Stand-in for the MSA OAID SDK's helper: accepts PEM-looking certs and answers one random device id per process;
// once a test sets limited, the user refuses the id for good.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.List;
import java.util.UUID;

public class MdidSdkHelper {
    private static final String DEVICE_ID = UUID.randomUUID().toString();
    private static boolean certAccepted;
    public static boolean limited;

    public static boolean InitCert(Context context, String pem) {
        boolean ok = pem != null && pem.trim().startsWith("-----BEGIN CERTIFICATE-----")
                && pem.contains("-----END CERTIFICATE-----");
        if (ok) certAccepted = true;
        return ok;
    }

    public static int InitSdk(Context context, boolean isLogOn, boolean a, boolean b, boolean c, IIdentifierListener listener) {
        if (!certAccepted) return 1008616;
        listener.onSupport(new IdSupplier() {
            public boolean isSupported() { return true; }
            public boolean isLimited() { return limited; }
            public boolean isSupportRequestOAIDPermission() { return limited; }
            public String getOAID() { return DEVICE_ID; }
        });
        return 1008610;
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return InitSdk(context, isLogOn, true, true, true, listener);
    }

    public static void requestOAIDPermission(Context context, IPermissionCallbackListener listener) {
        listener.onAskAgain(List.of("com.bun.miitmdid.permission.OAID"));
    }
}
