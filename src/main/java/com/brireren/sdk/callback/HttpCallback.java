/*
 * Receives the stages of one backend request from RequestHelper; onHttpStart and onHttpEnd do
 * nothing unless overridden.
 */
package com.brireren.sdk.callback;

/** One backend call's result, on the main thread: start, then success (data) or error (msg), then end. */
public abstract class HttpCallback {

    public void onHttpStart() {
    }

    public void onHttpEnd() {
    }

    public abstract void onHttpSuccess(String data);

    public abstract void onHttpError(String msg);
}
