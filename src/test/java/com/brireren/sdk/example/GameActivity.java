package com.brireren.sdk.example;

import android.app.Activity;
import android.os.Bundle;

import com.brireren.sdk.bean.PayInfo;
import com.brireren.sdk.bean.User;
import com.brireren.sdk.callback.PayCallBack;
import com.brireren.sdk.callback.UserCallBack;
import com.brireren.sdk.impl.InitImpl;
import com.brireren.sdk.impl.LoginImpl;
import com.brireren.sdk.impl.PayImpl;
import com.brireren.sdk.other.XmAdManager;

import java.util.ArrayList;
import java.util.List;

/** The game's part: what a game does with the SDK. It prints what the SDK reports back. */
public class GameActivity extends Activity {
    public final List<String> reports = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InitImpl.getInstance().initApplication(getApplication());
        InitImpl.getInstance().init(this);
        LoginImpl.getInstance().setUserCallback(new UserCallBack() {
            @Override
            public void onLoginSuccess(User user) {
                report("login success: user " + user.getUser_id() + ", sign " + user.getSign());
            }

            @Override
            public void onLoginFailed(String msg) {
                report("login failed: " + msg);
            }

            @Override
            public void onLogout() {
                report("logout");
            }
        });
    }

    public void login() {
        LoginImpl.getInstance().login(this, null);
    }

    public void pay() {
        PayImpl.getInstance().pay(this, new PayInfo(600, "order-1", "60 gems"), new PayCallBack() {
            @Override
            public void onSuccess() {
                report("pay success");
            }

            @Override
            public void onError(String msg) {
                report("pay failed: " + msg);
            }
        });
    }

    public void watchAd() {
        XmAdManager.getInstance().showAd(this, "reward_1", () -> report("ad finished: reward given"));
    }

    public void logout() {
        LoginImpl.getInstance().logout(this);
    }

    private void report(String message) {
        reports.add(message);
        System.out.println("[game] " + message);
    }
}
