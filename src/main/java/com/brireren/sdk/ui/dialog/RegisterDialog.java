/*
 * Registers an account from a name and a password. It then passes the server's reply to
 * CommonDialog.loginSuccess, so registering also logs the player in. The back view is registered
 * through CommonDialog.onTag under code 4 for the shared OnItemClick listener.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.ToastUtil;

public class RegisterDialog extends Dialog {

    public RegisterDialog(final Activity activity, CommonDialog.OnItemClick listener) {
        super(activity, ResourceUtil.getStyleId("xm_dialog"));
        CommonDialog.setup(this, "xm_dialog_register");
        CommonDialog.onTag(this, listener, "xm_tv_back", 4);
        CommonDialog.view(this, "xm_btn_register").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = CommonDialog.text(RegisterDialog.this, "xm_et_name");
                String pwd = CommonDialog.text(RegisterDialog.this, "xm_et_pwd");
                // A blank name or password shows a toast and returns without sending a request.
                // The server later refuses a name that is already taken, and the dialog stays
                // open.
                if (name.isEmpty() || pwd.isEmpty()) {
                    ToastUtil.showShort("请输入账号和密码");
                    return;
                }
                // the reply holds the password: LoginImpl keeps the account in the history
                RequestHelper.register(activity, name, pwd, new CommonDialog.ToastCallback() {
                    @Override
                    public void onHttpSuccess(String data) {
                        CommonDialog.loginSuccess(data);
                    }
                });
            }
        });
    }
}
