package com.brireren.sdk.callback;

/**
 * Result of one backend call, delivered on the main thread: onHttpStart, then onHttpSuccess with
 * the reply's data or onHttpError with its message, then onHttpEnd.
 */
public abstract class HttpCallback {

    public void onHttpStart() {
    }

    public void onHttpEnd() {
    }

    public abstract void onHttpSuccess(String data);

    public abstract void onHttpError(String msg);
}
