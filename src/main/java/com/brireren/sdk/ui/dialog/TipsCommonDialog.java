/*
 * Shows a title and a message from the xm_dialog_tips layout. It sets the content directly rather
 * than through CommonDialog.setup, and attaches no click handling of its own.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.brireren.sdk.utils.ResourceUtil;

/** A title, a message and one button; the caller sets the button's text and click listener. */
public class TipsCommonDialog extends Dialog {
    /**
     * This is public and final so callers can set its text and listener after construction. Until
     * they do, tapping it does nothing and the dialog does not close itself.
     */
    public final TextView tvOk;

    public TipsCommonDialog(Context context, String msg, String title) {
        super(context, ResourceUtil.getStyleId("xm_dialog"));
        setContentView(ResourceUtil.getLayoutId("xm_dialog_tips"));
        ((TextView) findViewById(ResourceUtil.getResId("xm_tv_tips_title"))).setText(title);
        ((TextView) findViewById(ResourceUtil.getResId("xm_tv_tips_msg"))).setText(msg);
        tvOk = findViewById(ResourceUtil.getResId("xm_btn_tips_ok"));
    }
}
