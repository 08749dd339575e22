/*
 * Wraps TapTap login and its compliance age check as a singleton. initApplication sets up the SDK
 * with the client id and token from MetaManager and the certificate cached by OaidManager. login
 * reuses a current account or opens the login UI, and identifier then starts compliance for that
 * account. A single registered compliance callback turns the result into success or failure on the
 * latest LoginCallBack. logout, countPay and the game hooks act only while isTapLogin is true.
 */
package com.brireren.sdk.other;

import android.app.Activity;
import android.content.Context;

import com.taptap.sdk.compilance.TapTapCompliance;
import com.taptap.sdk.compilance.TapTapComplianceCallback;
import com.taptap.sdk.core.TapTapLanguage;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.taptap.sdk.login.internal.net.HttpCallback;
import com.brireren.sdk.config.MetaManager;
import com.brireren.sdk.utils.AppUtils;
import com.brireren.sdk.utils.LogUtils;
import com.brireren.sdk.utils.SpUtil;
import com.brireren.sdk.utils.ToastUtil;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TapHelper {
    private LoginCallBack loginCallBack;
    private TapTapAccount tapTapAccount;
    /**
     * Non-null means the callback is registered with compliance. logout unregisters it and resets
     * it to null, so the next identifier call registers a new one.
     */
    private TapTapComplianceCallback tapTapComplianceCallback;
    /**
     * Public flag that gates logout, countPay, inGame and leaveGame; while it is false they return
     * at once.
     */
    public boolean isTapLogin = false;

    private static final class Holder {
        private static final TapHelper instance = new TapHelper();
    }

    public static TapHelper getInstance() {
        return Holder.instance;
    }

    private TapHelper() {

    }

    public void initApplication(Context context) {
        String client = MetaManager.instance().getTapClientId();
        String token = MetaManager.instance().getTapClientToken();
        LogUtils.i("tap client id -> " + client);
        String pem = (String) SpUtil.get(OaidManager.SP_STR_PEM, "");
        // Passes the certificate cached by OaidManager. It is empty until getPemData has stored
        // one.
        TapTapSdkOptions options = new TapTapSdkOptions(client, token, 0, "taptap", AppUtils.getVersionName(), false, false, null, pem, true, TapTapLanguage.AUTO);
        TapTapSdk.init(context, options);
    }

    public interface LoginCallBack {
        void onSuccess(TapTapAccount account);

        void onFail(String msg);
    }

    public void login(Activity activity, LoginCallBack loginCallback) {
        // A null callback only shows a short toast and starts no login.
        if (loginCallback == null) {
            ToastUtil.showShort("未设置tap登录监听");
            return;
        }
        try {
            // An account that is already signed in skips the login UI and goes straight to
            // compliance. Any Throwable here is ignored, and the code falls through to a fresh
            // login.
            if (TapTapLogin.getCurrentTapAccount() != null) {
                LogUtils.i("tap login again.");
                identifier(activity, TapTapLogin.getCurrentTapAccount(), loginCallback);
                return;
            }

        } catch (Throwable e) {
            e.getMessage();
        }

        String[] permissions = {"public_profile"};
        // Cancel and failure report to the caller's callback directly, while success hands the
        // account to compliance.
        TapTapLogin.loginWithScopes(activity, permissions, new HttpCallback<TapTapAccount>() {
            @Override
            public void onSuccess(@NotNull TapTapAccount tapTapAccount) {
                identifier(activity, tapTapAccount, loginCallback);
            }

            @Override
            public void onCancel() {
                loginCallback.onFail("取消登录");
            }

            @Override
            public void onFail(@NotNull TapTapException e) {
                loginCallback.onFail(e.getMessage());
            }
        });
    }

    /**
     * The newest callback and account are kept on the instance. The listener is registered only
     * once, so it always reports the latest login.
     */
    private void identifier(Activity activity, TapTapAccount tapTapAccount, LoginCallBack loginCallBack) {
        this.loginCallBack = loginCallBack;
        this.tapTapAccount = tapTapAccount;
        if (tapTapComplianceCallback == null) {
            tapTapComplianceCallback = new TapTapComplianceCallback() {
                @Override
                public void onComplianceResult(int code, @Nullable Map<String, ?> map) {
                    LogUtils.e("taptap identifier code :" + code);

                    // Code 500 is the only path to success, and only when the age range is 18 or
                    // more. A value of 16, or any negative value, fails with a message, while 18
                    // succeeds with the stored account.
                    if (code == 500) {
                        int age = TapTapCompliance.getAgeRange();
                        LogUtils.i("age：" + age);
                        if (age < 18) {
                            TapHelper.this.loginCallBack.onFail("未成年玩家无法进行游戏");
                            return;
                        }
                        TapHelper.this.loginCallBack.onSuccess(TapHelper.this.tapTapAccount);
                        return;
                    }


                    // Any code other than 500 and 1000 reports failure including the code. Code
                    // 1000 produces no callback from here.
                    if (code != 1000) {
                        //其他异常不进行登录
                        TapHelper.this.loginCallBack.onFail("tap identifier error: " + code);
                    }

                }
            };
            TapTapCompliance.registerComplianceCallback(tapTapComplianceCallback);
        }
        // startup runs on every identifier call, keyed by the account's union id, and its result
        // arrives through the registered callback.
        TapTapCompliance.startup(activity, tapTapAccount.getUnionId());
    }

    public void logout() {
        if (!isTapLogin) return;
        TapTapLogin.logout();
        // The callback is unregistered and cleared before exit, so a later login registers a new
        // one.
        if (tapTapComplianceCallback != null) {
            TapTapCompliance.unregisterComplianceCallback(tapTapComplianceCallback);
            tapTapComplianceCallback = null;
        }
        loginCallBack = null;
        TapTapCompliance.exit();
        isTapLogin = false;
    }

    public void inGame() {
        if (!isTapLogin) return;
    }

    public void leaveGame() {
        if (!isTapLogin) return;
    }

    public void countPay(int money) {
        if (!isTapLogin) return;
        // The amount goes to compliance as given, with null for the second argument.
        TapTapCompliance.submitPayment(money, null);
    }

    public static void floatInit(Activity activity) {
        MetaManager.instance().getTapClientId();
        MetaManager.instance().getTapClientToken();
    }
}
