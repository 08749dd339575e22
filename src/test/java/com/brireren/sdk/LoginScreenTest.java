/*
 * Exercises the login screen's dialogs in Robolectric: register, account login, password reset by
 * phone code, phone binding, auto login, the history drop-down, and Tap login with its age check.
 * Helpers open the screen through LoginImpl.login(game, null) and move between dialogs by clicking
 * views found by resource name. They wait on the test BackendServer's state, on toasts or on the
 * game's event list. Tests that open the screen again usually log out first, so the new screen
 * starts from the history alone.
 */
package com.brireren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brireren.sdk.impl.HistoryAccountImpl;
import com.brireren.sdk.impl.LoginImpl;
import com.brireren.sdk.server.BackendServer;
import com.brireren.sdk.ui.XMLoginActivity;
import com.brireren.sdk.utils.ResourceUtil;
import com.taptap.sdk.compilance.TapTapCompliance;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

/** The login screen, from the game's login(activity, null). */
public class LoginScreenTest extends SdkTestBase {

    private void openScreen() {
        LoginImpl.getInstance().login(game, null);
        launched(XMLoginActivity.class);
    }

    private String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    /** Register's path: quick login, account login, register. */
    private void register(String name, String pwd) {
        openScreen();
        click("xm_btn_account_login");
        click("xm_tv_register");
        type("xm_et_name", name);
        type("xm_et_pwd", pwd);
        click("xm_btn_register");
    }

    private void sendCode(String phone) {
        // The previous code is kept so the wait ends only when a new one is issued. Otherwise a
        // second send to the same phone in one test could pass on the old code.
        String old = BackendServer.lastCode(phone);
        type("xm_et_phone", phone);
        click("xm_btn_code");
        waitFor(() -> BackendServer.lastCode(phone) != null && !BackendServer.lastCode(phone).equals(old));
        type("xm_et_code", BackendServer.lastCode(phone));
    }

    @Test
    public void registerLogsTheNewAccountInAndRefusesATakenName() {
        register("j3user", "pw3");
        waitForEvents(1);
        // Registering logs in at once and puts the name and password at the front of the history.
        assertTrue(events.get(0).startsWith("login:"));
        assertEquals("j3user", HistoryAccountImpl.getInstance().getFirstUserName());
        assertEquals("pw3", HistoryAccountImpl.getInstance().getFirstPwd());

        LoginImpl.getInstance().logout(game);
        // The server still knows j3user, so registering it again must fail with the account-exists
        // toast and leave the register dialog open.
        HistoryAccountImpl.getInstance().deleteAccount("j3user");
        register("j3user", "other");
        waitFor(() -> "账号已存在".equals(toast()));
        assertNotNull(dialogWith("xm_btn_register"));
        // A blank name is refused locally by RegisterDialog, so the toast appears without waiting.
        type("xm_et_name", "");
        click("xm_btn_register");
        assertEquals("请输入账号和密码", toast());
    }

    @Test
    public void accountLoginIsCheckedByTheServer() {
        register("j2user", "pw2");
        waitForEvents(1);
        LoginImpl.getInstance().logout(game);
        events.clear();
        openScreen();
        // The reopened screen fills in the last account's name from the history.
        assertEquals("j2user", text("xm_et_name"));
        type("xm_et_pwd", "wrong");
        click("xm_btn_login");
        waitFor(() -> "账号或密码错误".equals(toast()));
        // A wrong password gives an error toast and no event.
        assertTrue(events.isEmpty());

        type("xm_et_pwd", "pw2");
        click("xm_btn_login");
        waitForEvents(1);
        assertEquals("login:" + lastUser.getUser_id(), events.get(0));
        // The logged-in user must carry a non-empty sign.
        assertFalse(lastUser.getSign().isEmpty());
    }

    @Test
    public void resetPasswordUpdatesHistoryAndRefillsLogin() {
        // With showPhone set, registering leads to the bind dialog. Binding gives the account the
        // phone number that the reset uses later.
        BackendServer.showPhone = true;
        register("j4user", "old");
        waitFor(() -> dialogWith("xm_btn_bind") != null);
        sendCode("13800000004");
        click("xm_btn_bind");
        waitForEvents(1);
        LoginImpl.getInstance().logout(game);
        events.clear();

        openScreen();
        click("xm_tv_forget");
        sendCode("13800000004");
        type("xm_et_pwd", "new4");
        click("xm_btn_confirm");
        // Confirming the reset returns to the account login dialog. The new password is filled in
        // and stored in the history, and it logs in.
        waitFor(() -> dialogWith("xm_btn_login") != null);
        assertEquals("new4", text("xm_et_pwd"));
        assertEquals("new4", HistoryAccountImpl.getInstance().getPwd("j4user"));
        click("xm_btn_login");
        waitForEvents(1);
        assertTrue(events.get(0).startsWith("login:"));
    }

    @Test
    public void bindPhonePromptCanBeSkipped() {
        BackendServer.showPhone = true;
        register("j10user", "pw10");
        waitFor(() -> dialogWith("xm_tv_skip") != null);
        assertTrue(events.isEmpty());
        click("xm_tv_skip");
        waitForEvents(1);
        assertTrue(events.get(0).startsWith("login:"));
    }

    @Test
    public void autoLoginLogsTheLastAccountInOrSwitchesOrFallsBack() {
        register("j5user", "pw5");
        waitForEvents(1);
        openScreen();
        assertTrue(text("xm_tv_auto_name").contains("j5user"));
        // Idling two seconds of main-looper time lets auto login fire with no click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitForEvents(2);
        assertTrue(events.get(1).startsWith("login:"));

        openScreen();
        // Switching account and then closing the screen cancels the login.
        click("xm_btn_change");
        click("xm_btn_close");
        assertEquals("failed:取消登录", events.get(2));

        // After BackendServer.reset the stored account no longer logs in. Auto login then shows
        // the wrong-password toast and falls back to the account login dialog.
        BackendServer.reset();
        openScreen();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> dialogWith("xm_btn_login") != null);
        assertEquals("账号或密码错误", toast());
        click("xm_tv_back");
        click("xm_btn_close");
        assertEquals("failed:取消登录", events.get(3));
    }

    @Test
    public void historyDropDownFillsAndDeletes() {
        // The history lists the newest account first, so position 1 is "first" and row 0 is
        // "second".
        HistoryAccountImpl.getInstance().addNewAccount("first", "p1");
        HistoryAccountImpl.getInstance().addNewAccount("second", "p2");
        openScreen();
        click("xm_btn_more");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(ResourceUtil.getResId("xm_lv_account_pop"));
        // A null view is enough, since the item listener uses only the position.
        list.performItemClick(null, 1, 1);
        assertEquals("first", text("xm_et_name"));
        assertEquals("p1", text("xm_et_pwd"));

        click("xm_btn_more");
        // Row 0 is built through the adapter to reach its delete view; deleting "second" leaves
        // only "first".
        list.getAdapter().getView(0, null, list).findViewById(ResourceUtil.getResId("xm_item_account_delete")).performClick();
        assertEquals(Arrays.asList("first"), HistoryAccountImpl.getInstance().getAccountList());
        click("xm_tv_back");
        click("xm_btn_close");
    }

    @Test
    public void tapLoginFromTheQuickDialogRefusesMinors() {
        openScreen();
        click("xm_btn_tap_login");
        waitForEvents(1);
        assertTrue(events.get(0).startsWith("login:"));
        // The Tap path must send the Tap token to user/login_params as sdk_token.
        assertTrue(BackendServer.log.stream().anyMatch(l -> l.startsWith("user/login_params") && l.contains("sdk_token=")));
        LoginImpl.getInstance().logout(game);

        // With an age range of 16, Tap login fails at once with the minors message. That is the
        // third event, after the login and the logout.
        TapTapCompliance.setAgeRange(16);
        openScreen();
        // On this second opening, back is clicked before the Tap button is reached.
        click("xm_tv_back");
        click("xm_btn_tap_login");
        assertEquals("failed:未成年玩家无法进行游戏", events.get(2));
    }
}
