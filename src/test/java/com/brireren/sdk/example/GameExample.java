package com.brireren.sdk.example;

import com.brireren.sdk.SdkTestBase;
import com.brireren.sdk.server.BackendServer;
import com.brireren.sdk.ui.XMLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Plays the example game under Robolectric against the backend stand-in, tapping the SDK's
 * screens as a player would: mvn -B -ntp -q test -Dtest=GameExample
 */
public class GameExample extends SdkTestBase {

    @Test
    public void play() {
        BackendServer.adEnabled = true;
        GameActivity player = Robolectric.buildActivity(GameActivity.class).setup().get();
        game = player;
        settle();
        player.login();
        launched(XMLoginActivity.class);
        click("xm_btn_account_login");
        click("xm_tv_register");
        type("xm_et_name", "player1");
        type("xm_et_pwd", "secret1");
        click("xm_btn_register");
        waitFor(() -> player.reports.size() == 1);
        player.pay();
        waitFor(() -> dialogWith("xm_pay_list") != null);
        view("xm_pay_list").findViewWithTag("alipay").performClick();
        waitFor(() -> player.reports.size() == 2);
        player.watchAd();
        waitFor(() -> player.reports.size() == 3);
        player.logout();
    }
}
