/*
 * Runs the SDK login flow as a chain of dialogs and reports the outcome to LoginImpl, then
 * finishes. On create it offers auto-login with the first saved name and password, or else opens
 * the quick-login or account-login dialog depending on the saved history. Account login goes
 * through RequestHelper.login. TapTap login sends its token fields through
 * RequestHelper.loginWithParams. Both paths end in loginSuccess, which may first show a binding
 * dialog, or in loginError. The static loginHandler lets other code feed LOGIN_SUCCESS or
 * LOGIN_FAIL messages into those same paths while the activity is alive. Dialogs are created
 * lazily, reused, and dropped by dismissAllDialog.
 */
package com.brireren.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.taptap.sdk.login.AccessToken;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.impl.HistoryAccountImpl;
import com.brireren.sdk.impl.LoginImpl;
import com.brireren.sdk.other.TapHelper;
import com.brireren.sdk.ui.dialog.AutoLoginDialog;
import com.brireren.sdk.ui.dialog.BindingDialog;
import com.brireren.sdk.ui.dialog.CommonDialog;
import com.brireren.sdk.ui.dialog.LoginDialog;
import com.brireren.sdk.ui.dialog.RegisterDialog;
import com.brireren.sdk.ui.dialog.ResetPasswordDialog;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XMLoginActivity extends BaseActivity {


    /**
     * These are msg.what codes for XMLoginHandler; the values only need to differ from each other.
     */
    public static final int LOGIN_SUCCESS = 666;
    public static final int LOGIN_FAIL = 444;
    /**
     * This field is set in onCreate and cleared after a success message and in onDestroy, so code
     * posting to it must handle null.
     */
    public static XMLoginHandler loginHandler;
    private Activity activity;
    private CommonDialog dialogLogin;
    private RegisterDialog dialogRegister;
    private LoginDialog dialogAccountLogin;
    private ResetPasswordDialog resetPasswordDialog;
    private BindingDialog bindingDialog;

    /**
     * Gates both the loading indicator and the phone-binding dialog; starts true.
     */
    private boolean isShowLogin = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        loginHandler = new XMLoginHandler();
        // Auto-login uses the first saved entry, and only if auto-login is enabled and both the
        // name and the password are non-empty.
        final String lastUserName = HistoryAccountImpl.getInstance().getFirstUserName();
        final String lastUserPwd = HistoryAccountImpl.getInstance().getFirstPwd();
        if (LoginImpl.getInstance().isAutoLogin() && !TextUtils.isEmpty(lastUserName) && !TextUtils.isEmpty
                (lastUserPwd)) {
            // The auto-login dialog has three exits: log in with the saved credentials, switch to
            // TapTap login, or fall back to the quick-login dialog.
            AutoLoginDialog autoLoginDialog = new AutoLoginDialog(activity, "");
            autoLoginDialog.setOnAutoLoginListener(new AutoLoginDialog.OnAutoLoginListener() {
                @Override
                public void onXmLogin() {
                    xmLogin(lastUserName, lastUserPwd);
                }

                @Override
                public void onTapLogin() {
                    tapLogin();
                }

                @Override
                public void onChangeLogin() {
                    showQuickLoginDialog();
                }
            });
            autoLoginDialog.show();
        } else {
            showLoginView();
        }
    }

    private void showLoginView() {
        List<String> accountList = HistoryAccountImpl.getInstance().getAccountList();
        // With no saved accounts the quick-login dialog opens; otherwise the account-login dialog
        // opens.
        if (accountList == null || accountList.isEmpty()) {
            showQuickLoginDialog();
        } else {
            showAccountLoginDialog();
        }
    }

    private void showQuickLoginDialog() {
        // The dialog is built once and reused; dismissAllDialog nulls it, so the next call builds
        // a fresh one.
        if (dialogLogin == null) {
            dialogLogin = new CommonDialog(activity, 99, new CommonDialog.OnItemClick() {
                @Override
                public void onItemClick(Dialog dialog, int tag) {
                    // Tag 3 reports a cancel through loginError, which finishes the activity. Tag
                    // 1 starts TapTap login and tag 2 opens the account dialog. Any other tag
                    // leaves the dialog open.
                    if (tag == 3) {
                        dialog.dismiss();
                        loginError("取消登录");
                    } else if (tag == 1) {
                        dialog.dismiss();
                        tapLogin();
                    } else if (tag == 2) {
                        dialog.dismiss();
                        showAccountLoginDialog();
                    }
                }
            });
        }
        dialogLogin.show();
    }

    private void showAccountLoginDialog() {
        if (dialogAccountLogin == null) {
            dialogAccountLogin = new LoginDialog(activity, new CommonDialog.OnItemClick() {
                @Override
                public void onItemClick(Dialog dialog, int tag) {
                    // The dialog is dismissed for every tag, so an unrouted tag closes it and
                    // opens nothing.
                    dialog.dismiss();
                    if (tag == 4) {
                        showQuickLoginDialog();
                    } else if (tag == 6) {
                        showRegisterDialog();
                    } else if (tag == 5) {
                        showResetPasswordDialog();
                    }

                }
            });
        }
        dialogAccountLogin.show();
    }

    private void tapLogin() {
        // A TapTap failure goes straight to loginError; success continues to the server exchange.
        TapHelper.getInstance().login(activity, new TapHelper.LoginCallBack() {
            @Override
            public void onSuccess(TapTapAccount account) {
                tapSuccess(account);
            }

            @Override
            public void onFail(String errStr) {
                loginError(errStr);
            }
        });
    }

    private void tapSuccess(TapTapAccount tapTapAccount) {
        // The token is read from TapTapLogin's current account, not from the account passed in.
        // Its kid and mac key are sent as sdk_token and sdk_mac_key.
        AccessToken accessToken = TapTapLogin.getCurrentTapAccount().getAccessToken();
        Map<String, Object> params = new HashMap<>();
        params.put("sdk_token", accessToken.getKid());
        params.put("sdk_mac_key", accessToken.getMacKey());
        RequestHelper.loginWithParams(activity, params, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                // isTapLogin is set before loginSuccess runs, and inGame is called only after it.
                TapHelper.getInstance().isTapLogin = true;
                loginSuccess(data);
                TapHelper.getInstance().inGame();
            }

            @Override
            public void onHttpError(String errStr) {
                loginError(errStr);
            }
        });

    }

    private void showRegisterDialog() {
        if (dialogRegister == null) {
            dialogRegister = new RegisterDialog(activity, new CommonDialog.OnItemClick() {
                @Override
                public void onItemClick(Dialog dialog, int tag) {
                    // Any tag closes the register dialog; only tag 4 returns to account login.
                    dialog.dismiss();
                    if (tag == 4) {
                        showAccountLoginDialog();
                    }

                }
            });
        }
        dialogRegister.show();
    }

    private void showResetPasswordDialog() {
        if (resetPasswordDialog == null) {
            resetPasswordDialog = new ResetPasswordDialog(activity, new CommonDialog.OnItemClick() {
                @Override
                public void onItemClick(Dialog dialog, int tag) {
                    dialog.dismiss();
                    // This always goes back to account login; tag 5 also calls that dialog's
                    // initData.
                    showAccountLoginDialog();
                    if (tag == 5) {
                        dialogAccountLogin.initData();
                    }

                }
            });
        }
        resetPasswordDialog.show();
    }

    private void xmLogin(final String userName, final String pwd) {

        RequestHelper.login(activity, userName, pwd, new HttpCallback() {  //普通登录
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                // onHttpStart and onHttpEnd bracket the request with the loading indicator.
                if (isShowLogin) {
                    showLoading("正在登录");
                }
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                // Credentials are saved to history only after the server accepts them.
                HistoryAccountImpl.getInstance().addNewAccount(userName, pwd);
                loginSuccess(data);
            }

            @Override
            public void onHttpError(String errStr) {
                // On error the activity stays open and the login view is shown again, so the user
                // can retry.
                ToastUtil.showShort(errStr);
                showLoginView();
            }
        });
    }

    private void loginSuccess(final String data) {
        // Login dialogs are closed first, so only the binding dialog, if any, remains.
        dismissAllDialog();
        final String showPhone = JsonUtils.getStringValue(data, "show_phone");   //是否绑定手机号码
        // When show_phone is "1", success is held back until the binding dialog reports any tag,
        // and only then does it reach LoginImpl and the activity finish.
        if (!TextUtils.isEmpty(showPhone) && "1".equals(showPhone) && isShowLogin) {
            if (bindingDialog == null) {
                bindingDialog = new BindingDialog(activity, new CommonDialog.OnItemClick() {
                    @Override
                    public void onItemClick(Dialog dialog, int tag) {
                        LoginImpl.getInstance().loginSuccess(data);
                        finish();
                    }
                });
            }
            // The check stops a second loginSuccess call, for example one from the handler, from
            // showing the binding dialog twice.
            if (!bindingDialog.isShowing()) {
                bindingDialog.show();
            }
        } else {
            LoginImpl.getInstance().loginSuccess(data);
            finish();
        }
    }

    private void loginError(String error) {
        // The activity finishes before LoginImpl is told about the error.
        finish();
        LoginImpl.getInstance().loginError(error);
    }

    /**
     * This closes and drops only the quick-login, register and account dialogs; the reset and
     * binding dialogs are kept.
     */
    private void dismissAllDialog() {
        if (dialogLogin != null && dialogLogin.isShowing()) {
            dialogLogin.dismiss();
        }
        if (dialogRegister != null && dialogRegister.isShowing()) {
            dialogRegister.dismiss();
        }
        if (dialogAccountLogin != null && dialogAccountLogin.isShowing()) {
            dialogAccountLogin.dismiss();
        }
        dialogLogin = null;
        dialogRegister = null;
        dialogAccountLogin = null;
    }

    /**
     * Created in onCreate on the main thread, so it handles messages on that thread's looper.
     */
    public class XMLoginHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == LOGIN_SUCCESS) {
                // A success message with a null obj is ignored. After a handled success the static
                // reference is cleared, so no further messages can be posted through it.
                if (msg.obj != null) {
                    String data = (String) msg.obj;
                    loginSuccess(data);
                    loginHandler = null;
                }
            }
            if (msg.what == LOGIN_FAIL) {
                // The fail reason may be null; it is passed to loginError as is.
                String reason = (String) msg.obj;
                loginError(reason);
            }
        }
    }

    private void cleanActivity() {
    }


    @Override
    protected void onDestroy() {
        // Clearing the static handler drops its reference to this activity once the activity is
        // destroyed.
        activity = null;
        loginHandler = null;
        dismissAllDialog();
        super.onDestroy();
    }
}
