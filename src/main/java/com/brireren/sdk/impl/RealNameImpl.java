/*
 * Decides whether real-name verification is needed and, if so, shows RealNameDialog; the listener
 * is given to the dialog or, when nothing is needed, called directly.
 */
package com.brireren.sdk.impl;

import android.app.Activity;

import com.brireren.sdk.ui.dialog.RealNameDialog;
import com.brireren.sdk.utils.JsonUtils;

/** Real-name verification: the dialog, then onSuccess or onCancel. */
public class RealNameImpl {

    public interface RealNameListener {
        void onSuccess();

        void onCancel();
    }

    private static class Instance {
        private static RealNameImpl mInstance = new RealNameImpl();
    }

    private RealNameImpl() {}

    public static RealNameImpl getInstance() {
        return Instance.mInstance;
    }

    public void setLoginRealNameCheck(Activity activity, String loginData, RealNameListener listener) {
        // If need_id_card is not 1, onSuccess is called at once and synchronously, before this
        // method returns.
        if (JsonUtils.getIntValue(loginData, "need_id_card") == 1) {
            new RealNameDialog(activity, listener).show();
        } else {
            listener.onSuccess();
        }
    }

    /** Called only when the pay check asks for it. */
    public void payRealName(Activity activity, String data, RealNameListener listener) {
        // Always shows the dialog and makes no check of its own.
        new RealNameDialog(activity, listener).show();
    }
}
