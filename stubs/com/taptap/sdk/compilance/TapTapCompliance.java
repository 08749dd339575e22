// Stand-in for the TapTap SDK's compliance (anti-addiction): startup passes (500), payments are allowed and summed.
package com.taptap.sdk.compilance;

import android.app.Activity;

import com.taptap.sdk.compilance.bean.CheckPaymentResult;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TapTapCompliance {
    private static final List<TapTapComplianceCallback> callbacks = new CopyOnWriteArrayList<>();
    private static int ageRange = 18;
    private static long submittedPayment;

    public static void registerComplianceCallback(TapTapComplianceCallback callback) { callbacks.add(callback); }

    public static void unregisterComplianceCallback(TapTapComplianceCallback callback) { callbacks.remove(callback); }

    public static void startup(Activity activity, String userId) {
        for (TapTapComplianceCallback c : callbacks) c.onComplianceResult(500, null);
    }

    public static int getAgeRange() { return ageRange; }

    public static void setAgeRange(int age) { ageRange = age; }

    public static void exit() {}

    public static void checkPaymentLimit(Activity activity, long amount, TapTapCallback<CheckPaymentResult> callback) {
        callback.onSuccess(new CheckPaymentResult(true));
    }

    public static void submitPayment(long amount, TapTapCallback<?> callback) { submittedPayment += amount; }

    public static long getSubmittedPayment() { return submittedPayment; }
}
