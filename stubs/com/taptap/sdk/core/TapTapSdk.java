// Stand-in for the TapTap SDK's entry point: remembers that init ran and with which options.
package com.taptap.sdk.core;

import android.content.Context;

public class TapTapSdk {
    private static TapTapSdkOptions options;

    public static void init(Context context, TapTapSdkOptions sdkOptions) { options = sdkOptions; }

    public static boolean isInitialized() { return options != null; }

    public static TapTapSdkOptions getOptions() { return options; }
}
