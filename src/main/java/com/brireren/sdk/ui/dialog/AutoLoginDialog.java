/*
 * Shows the account name, posts a delayed task when shown, and on firing logs in through the
 * listener. Pressing switch removes the task instead. The listener must be set before show,
 * because both paths call it without a null check.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brireren.sdk.impl.HistoryAccountImpl;
import com.brireren.sdk.impl.LoginImpl;
import com.brireren.sdk.utils.ResourceUtil;

/** Shows the account for 2 s, then logs in with it (or with Tap) unless the user switches account. */
public class AutoLoginDialog extends Dialog {
    /**
     * A main-looper handler, so the delayed login runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnAutoLoginListener listener;
    private final Runnable autoLogin = new Runnable() {
        @Override
        public void run() {
            dismiss();
            // isAutoTap is read when the task fires, not when the dialog is built.
            if (LoginImpl.getInstance().isAutoTap()) {
                listener.onTapLogin();
            } else {
                listener.onXmLogin();
            }
        }
    };

    public AutoLoginDialog(Activity activity, String userName) {
        super(activity, ResourceUtil.getStyleId("xm_dialog"));
        CommonDialog.setup(this, "xm_dialog_auto_login");
        if (TextUtils.isEmpty(userName)) {
            // An empty name falls back to the newest account in the history.
            userName = HistoryAccountImpl.getInstance().getFirstUserName();
        }
        ((TextView) CommonDialog.view(this, "xm_tv_auto_name")).setText("正在自动登录：" + userName);
        CommonDialog.view(this, "xm_btn_change").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the pending task first stops the timer from also logging in after the
                // user switches.
                handler.removeCallbacks(autoLogin);
                dismiss();
                listener.onChangeLogin();
            }
        });
    }

    public interface OnAutoLoginListener {
        void onXmLogin();

        void onTapLogin();

        void onChangeLogin();
    }

    public void setOnAutoLoginListener(OnAutoLoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        // The 2000 ms delay starts at each show, and every show posts another task.
        handler.postDelayed(autoLogin, 2000);
    }
}
