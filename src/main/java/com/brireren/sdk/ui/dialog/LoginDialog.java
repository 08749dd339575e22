/*
 * Account login dialog: prefilled from the history, with a dropdown of stored accounts and a login
 * request. A successful login is saved to the history before the data goes to the login screen.
 * Back, forget and register are reported to the listener as tags 4, 5 and 6.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.impl.HistoryAccountImpl;
import com.brireren.sdk.ui.AccountPopView;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.ToastUtil;

public class LoginDialog extends Dialog {
    /**
     * Kept for the account popup and the login request.
     */
    private final Activity activity;
    private final EditText etName;
    private final EditText etPwd;
    private AccountPopView popView;

    public LoginDialog(Activity activity, CommonDialog.OnItemClick listener) {
        super(activity, ResourceUtil.getStyleId("xm_dialog"));
        this.activity = activity;
        CommonDialog.setup(this, "xm_dialog_account_login");
        etName = (EditText) CommonDialog.view(this, "xm_et_name");
        etPwd = (EditText) CommonDialog.view(this, "xm_et_pwd");
        CommonDialog.view(this, "xm_btn_more").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAccounts();
            }
        });
        CommonDialog.view(this, "xm_btn_login").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        CommonDialog.onTag(this, listener, "xm_tv_back", 4);
        CommonDialog.onTag(this, listener, "xm_tv_forget", 5);
        CommonDialog.onTag(this, listener, "xm_tv_register", 6);
        initData();
    }

    /** Fills in the newest account of the history. */
    public void initData() {
        // Both fields come from the newest history entry; an empty history leaves them blank.
        etName.setText(HistoryAccountImpl.getInstance().getFirstUserName());
        etPwd.setText(HistoryAccountImpl.getInstance().getFirstPwd());
    }

    private void showAccounts() {
        if (popView == null) {
            // Built once; later opens reuse it with its listener.
            popView = new AccountPopView(activity);
            popView.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popView.setOnItemClickListener(new AccountPopView.OnItemClickListener() {
                @Override
                public void onItemClick(String name) {
                    // null: the last account was deleted, getPwd(null) gives "" so both clear
                    etName.setText(name);
                    etPwd.setText(HistoryAccountImpl.getInstance().getPwd(name));
                }
            });
        }
        // The list is reloaded on every open, so accounts added or deleted since then show up.
        popView.setData(HistoryAccountImpl.getInstance().getAccountList());
        // The width is set on each open because the field has no measured width until layout.
        popView.setWidth(etName.getWidth());
        popView.showAsDropDown(etName);
    }

    private void login() {
        final String name = CommonDialog.text(this, "xm_et_name");
        // Read through the trimmed helper, so a password with leading or trailing spaces is sent
        // and stored trimmed.
        final String pwd = CommonDialog.text(this, "xm_et_pwd");
        if (name.isEmpty() || pwd.isEmpty()) {
            ToastUtil.showShort("请输入账号和密码");
            return;
        }
        RequestHelper.login(activity, name, pwd, new CommonDialog.ToastCallback() {
            @Override
            public void onHttpSuccess(String data) {
                // Saved only after the server accepts the login, which moves the account to the
                // front of the history; on error a toast appears and the fields stay as typed.
                HistoryAccountImpl.getInstance().addNewAccount(name, pwd);
                CommonDialog.loginSuccess(data);
            }
        });
    }
}
