/*
 * The quick-login dialog, plus static helpers that the other login dialogs use: layout setup, view
 * and text lookup by resource name, click-to-tag wiring, passing a login result to
 * XMLoginActivity, and a callback that shows errors as toasts.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.ui.XMLoginActivity;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.ToastUtil;

/** The quick-login dialog; also holds the small helpers the other login dialogs share. */
public class CommonDialog extends Dialog {
    private final int type;

    /**
     * The buttons report tag 1 for Tap login, 2 for account login and 3 for close.
     */
    public CommonDialog(Activity activity, int type, OnItemClick listener) {
        super(activity, ResourceUtil.getStyleId("xm_dialog"));
        this.type = type;
        setup(this, "xm_dialog_quick_login");
        onTag(this, listener, "xm_btn_tap_login", 1);
        onTag(this, listener, "xm_btn_account_login", 2);
        onTag(this, listener, "xm_btn_close", 3);
    }

    public interface OnItemClick {
        void onItemClick(Dialog dialog, int tag);
    }

    /** Sets the layout; the dialog closes neither on back nor on an outside touch. */
    static void setup(Dialog dialog, String layout) {
        dialog.setContentView(ResourceUtil.getLayoutId(layout));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    static View view(Dialog dialog, String id) {
        return dialog.findViewById(ResourceUtil.getResId(id));
    }

    static String text(Dialog dialog, String id) {
        // The view must be a TextView (EditText is one); surrounding spaces are trimmed.
        return ((TextView) view(dialog, id)).getText().toString().trim();
    }

    /** A click on the view hands the tag to the listener. */
    static void onTag(final Dialog dialog, final OnItemClick listener, String id, final int tag) {
        view(dialog, id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener also receives the dialog, so one listener can serve several dialogs
                // and dismiss the right one.
                listener.onItemClick(dialog, tag);
            }
        });
    }

    /** Hands the login data to the login screen, which closes the dialogs. */
    static void loginSuccess(String data) {
        if (XMLoginActivity.loginHandler != null) {
            // The message carries LOGIN_SUCCESS as what and the data as obj; if the login screen
            // has no handler, the result is dropped.
            Message.obtain(XMLoginActivity.loginHandler, XMLoginActivity.LOGIN_SUCCESS, data).sendToTarget();
        }
    }

    /** A request whose error is shown as a toast, the dialog staying open. */
    abstract static class ToastCallback extends HttpCallback {
        @Override
        public void onHttpError(String msg) {
            ToastUtil.showShort(msg);
        }
    }
}
