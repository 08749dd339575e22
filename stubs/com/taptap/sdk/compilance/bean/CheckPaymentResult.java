// Stand-in for the TapTap SDK's payment limit answer.
package com.taptap.sdk.compilance.bean;

public class CheckPaymentResult {
    private final boolean status;

    public CheckPaymentResult(boolean status) { this.status = status; }

    public boolean getStatus() { return status; }
}
