/*
 * The result of one payment: onSuccess, or onError with a message meant for the user.
 */
package com.brireren.sdk.callback;

public interface PayCallBack {
    void onSuccess();

    void onError(String msg);
}
