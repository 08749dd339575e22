/*
 * Phone-binding dialog: sends an SMS code, binds the phone and code, and reports the outcome to
 * the listener as tag 1 when bound or tag 2 when skipped.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.ToastUtil;

public class BindingDialog extends Dialog {

    public BindingDialog(final Activity activity, final CommonDialog.OnItemClick listener) {
        super(activity, ResourceUtil.getStyleId("xm_dialog"));
        CommonDialog.setup(this, "xm_dialog_binding");
        // Uses the same code-sending handler as ResetPasswordDialog, keyed on the same view ids.
        sendCodeOnClick(this, activity);
        CommonDialog.view(this, "xm_btn_bind").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = CommonDialog.text(BindingDialog.this, "xm_et_phone");
                String code = CommonDialog.text(BindingDialog.this, "xm_et_code");
                // Both fields are trimmed before this check, so input made only of spaces counts
                // as empty.
                if (phone.isEmpty() || code.isEmpty()) {
                    ToastUtil.showShort("请填写完整");
                    return;
                }
                // On failure ToastCallback shows the server's message and the dialog stays open
                // for another try.
                RequestHelper.bindPhone(activity, phone, code, new CommonDialog.ToastCallback() {
                    @Override
                    public void onHttpSuccess(String data) {
                        ToastUtil.showShort("绑定成功");
                        // Dismissed before the listener runs, so a dialog the listener opens is
                        // not covered by this one.
                        dismiss();
                        listener.onItemClick(BindingDialog.this, 1);
                    }
                });
            }
        });
        CommonDialog.view(this, "xm_tv_skip").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onItemClick(BindingDialog.this, 2);
            }
        });
    }

    /** xm_btn_code sends an SMS code to the phone in xm_et_phone (also used by ResetPasswordDialog). */
    static void sendCodeOnClick(final Dialog dialog, final Activity activity) {
        CommonDialog.view(dialog, "xm_btn_code").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is sent trimmed and unchecked; an empty one still goes to the server,
                // and its msg appears as a toast.
                RequestHelper.sendCode(activity, CommonDialog.text(dialog, "xm_et_phone"), new CommonDialog.ToastCallback() {
                    @Override
                    public void onHttpSuccess(String data) {
                        ToastUtil.showShort("验证码已发送");
                    }
                });
            }
        });
    }
}
