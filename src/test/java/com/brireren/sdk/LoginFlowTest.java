/*
 * Drives LoginImpl end to end in Robolectric against the test BackendServer. It checks the event
 * strings the game receives, the account history and preferences, the reports in logcat and which
 * dialogs appear. Server flags set before a login turn on the real-name check, the VIP prompt,
 * face photos and the float logo. Every test starts from a login, either gameLogin or tapLogin.
 */
package com.brireren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.brireren.sdk.impl.HistoryAccountImpl;
import com.brireren.sdk.impl.LoginImpl;
import com.brireren.sdk.other.TapHelper;
import com.brireren.sdk.server.BackendServer;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.SpUtil;
import com.taptap.sdk.login.TapTapLogin;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Only-Tap, the game's own login, real name, extras and logout: LoginImpl's own paths. */
public class LoginFlowTest extends SdkTestBase {

    /**
     * A report counts as made only if a line under the XMSDK tag reads exactly "tt --> " followed
     * by event.
     */
    private boolean reported(String event) {
        return ShadowLog.getLogsForTag("XMSDK").stream().anyMatch(l -> l.msg.equals("tt --> " + event));
    }

    @Test
    public void gameOwnLoginStoresPasswordAndReportsRegisterThenLogin() {
        // The history keeps the server's name cp_g8, not the g8 passed in. The second login must
        // produce an event string identical to the first, so the same user id comes back.
        gameLogin("g8");
        waitForEvents(1);
        assertEquals("cp_g8", HistoryAccountImpl.getInstance().getFirstUserName());
        assertTrue(reported("register!"));
        gameLogin("g8");
        waitForEvents(2);
        assertEquals(events.get(0), events.get(1));
        assertTrue(reported("login : " + lastUser.getUser_id()));
    }

    @Test
    public void onlyTapLoginSkipsTheLoginScreen() {
        tapLogin();
        assertTrue(events.get(0).startsWith("login:"));
        // With only-Tap login no activity is started, so the login screen never opens.
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(TapHelper.getInstance().isTapLogin);
        assertTrue(LoginImpl.getInstance().isAutoTap());
    }

    @Test
    public void realNameIsAskedAtLogin() {
        BackendServer.realNameAtLogin = true;
        gameLogin("g9");
        waitFor(() -> dialogWith("xm_et_id_card") != null);
        // Closing the real-name dialog fails the login with the not-verified message.
        click("xm_tv_real_close");
        assertEquals("failed:未实名，不能登录", events.get(0));

        gameLogin("g9");
        waitFor(() -> dialogWith("xm_et_id_card") != null);
        type("xm_et_real_name", "张三");
        // RealNameDialog rejects only blank fields, so the format toast for this five-digit number
        // comes from the request. No event is added and the dialog stays open for another try.
        type("xm_et_id_card", "12345");
        click("xm_btn_real_submit");
        waitFor(() -> "身份证号格式有误".equals(toast()));
        assertEquals(1, events.size());
        // An 18-character number passes, which completes the login and closes the dialog.
        type("xm_et_id_card", "110101199001011234");
        click("xm_btn_real_submit");
        waitForEvents(2);
        assertTrue(events.get(1).startsWith("login:"));
        assertNull(dialogWith("xm_et_id_card"));
    }

    @Test
    public void vipPromptAndFacePhotosFollowTheLoginData() {
        // The VIP number must appear in the tips message. Confirming it sets xm_has_show_qq, so
        // the second login shows no prompt. Two face photos need two next clicks before the photo
        // dialog closes.
        BackendServer.vipQQ = "800123";
        BackendServer.facePhotos = 2;
        gameLogin("g11");
        waitForEvents(1);
        assertTrue(((TextView) view("xm_tv_tips_msg")).getText().toString().contains("800123"));
        click("xm_btn_tips_ok");
        assertTrue((boolean) SpUtil.get("xm_has_show_qq", false));
        waitFor(() -> dialogWith("xm_face_photo") != null);
        click("xm_btn_face_next");
        click("xm_btn_face_next");
        assertNull(dialogWith("xm_face_photo"));

        gameLogin("g11");
        waitForEvents(2);
        assertNull(dialogWith("xm_tv_tips_msg"));
    }

    @Test
    public void logoutRemovesTheFloatLogoAndAutoLogin() {
        // With the float logo and a face photo set up at login, logout must remove the logo view,
        // turn off auto login, clear the Tap account and close the open face-photo dialog.
        BackendServer.floatLogo = true;
        BackendServer.facePhotos = 1;
        tapLogin();
        int logo = ResourceUtil.getResId("xm_float_logo");
        assertNotNull(game.getWindow().getDecorView().findViewById(logo));
        waitFor(() -> dialogWith("xm_face_photo") != null);

        LoginImpl.getInstance().logout(game);
        assertEquals("logout", events.get(1));
        assertFalse(LoginImpl.getInstance().isAutoLogin());
        assertNull(TapTapLogin.getCurrentTapAccount());
        assertNull(game.getWindow().getDecorView().findViewById(logo));
        assertNull(dialogWith("xm_face_photo"));
    }
}
