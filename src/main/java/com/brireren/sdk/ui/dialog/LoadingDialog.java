/*
 * Simple loading dialog whose message text can be changed while it is shown.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.brireren.sdk.utils.ResourceUtil;

public class LoadingDialog extends Dialog {
    private final TextView tvMsg;

    public LoadingDialog(Context context) {
        super(context, ResourceUtil.getStyleId("xm_dialog"));
        setContentView(ResourceUtil.getLayoutId("xm_dialog_loading"));
        // A touch outside does not close it; back still does, since cancelable is left at its
        // default.
        setCanceledOnTouchOutside(false);
        tvMsg = findViewById(ResourceUtil.getResId("xm_loading_msg"));
    }

    public void setLoadingMsg(String msg) {
        tvMsg.setText(msg);
    }
}
