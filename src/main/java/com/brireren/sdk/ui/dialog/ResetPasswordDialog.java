/*
 * Resets a password using a phone number, a verification code and a new password. On success it
 * records the account with the new password in HistoryAccountImpl and reports code 5 through the
 * OnItemClick listener. Sending the code is wired by BindingDialog.sendCodeOnClick, and back is
 * registered under code 4 as in RegisterDialog.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.impl.HistoryAccountImpl;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.ToastUtil;

public class ResetPasswordDialog extends Dialog {

    public ResetPasswordDialog(final Activity activity, final CommonDialog.OnItemClick listener) {
        super(activity, ResourceUtil.getStyleId("xm_dialog"));
        CommonDialog.setup(this, "xm_dialog_reset_password");
        CommonDialog.onTag(this, listener, "xm_tv_back", 4);
        BindingDialog.sendCodeOnClick(this, activity);
        CommonDialog.view(this, "xm_btn_confirm").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = CommonDialog.text(ResetPasswordDialog.this, "xm_et_phone");
                String code = CommonDialog.text(ResetPasswordDialog.this, "xm_et_code");
                // This is final so the success callback can store it. The dialog knows only the
                // phone, so the account name comes from the server's reply.
                final String pwd = CommonDialog.text(ResetPasswordDialog.this, "xm_et_pwd");
                // All three fields are required; any blank field shows a toast and returns without
                // a request.
                if (phone.isEmpty() || code.isEmpty() || pwd.isEmpty()) {
                    ToastUtil.showShort("请填写完整");
                    return;
                }
                RequestHelper.resetPassword(activity, phone, code, pwd, new CommonDialog.ToastCallback() {
                    @Override
                    public void onHttpSuccess(String data) {
                        // The account is keyed by the reply's user_name; a reply without that key
                        // gives an empty string from JsonUtils. The history is written before code
                        // 5 is reported, so whatever handles code 5 already sees the new password.
                        HistoryAccountImpl.getInstance().addNewAccount(JsonUtils.getStringValue(data, "user_name"), pwd);
                        ToastUtil.showShort("密码已重置");
                        listener.onItemClick(ResetPasswordDialog.this, 5);
                    }
                });
            }
        });
    }
}
