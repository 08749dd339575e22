package com.brireren.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.brireren.sdk.bean.User;
import com.brireren.sdk.callback.UserCallBack;
import com.brireren.sdk.impl.InitImpl;
import com.brireren.sdk.impl.LoginImpl;
import com.brireren.sdk.server.BackendServer;
import com.brireren.sdk.utils.ResourceUtil;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.taptap.sdk.compilance.TapTapCompliance;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Starts the SDK as a game does, against the backend stand-in, and records what the game is told. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected Activity game;
    protected final List<String> events = new ArrayList<>();
    protected User lastUser;

    @Before
    public void startSdk() throws Exception {
        BackendServer.start(18620);
        BackendServer.reset();
        PayTask.setAnswerPaid(false);
        TapTapCompliance.setAgeRange(18);
        MdidSdkHelper.limited = false;
        InitImpl.getInstance().initApplication(RuntimeEnvironment.getApplication());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Ends a login that an earlier test left open.
        LoginImpl.getInstance().loginError("reset");
        LoginImpl.getInstance().setUserCallback(new UserCallBack() {
            @Override
            public void onLoginSuccess(User user) {
                lastUser = user;
                events.add("login:" + user.getUser_id());
            }

            @Override
            public void onLoginFailed(String msg) {
                events.add("failed:" + msg);
            }

            @Override
            public void onLogout() {
                events.add("logout");
            }
        });
        init();
    }

    @After
    public void logoutSdk() {
        if (LoginImpl.getInstance().hasLogin()) {
            LoginImpl.getInstance().logoutSuccess();
        }
    }

    protected void init() {
        int calls = BackendServer.log.size();
        InitImpl.getInstance().init(game);
        waitFor(() -> BackendServer.log.size() > calls && BackendServer.log.get(BackendServer.log.size() - 1).startsWith("sdk/init"));
        settle();
    }

    /** Lets a reply that the server has sent reach the main thread. */
    protected void settle() {
        for (int i = 0; i < 40; i++) {
            waitFor(() -> true);
            sleep();
        }
    }

    protected void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep();
        }
        throw new AssertionError("timed out; events " + events + ", toast " + ShadowToast.getTextOfLatestToast());
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The game's own login, with its user id. */
    protected void gameLogin(String cpUserId) {
        Map<String, Object> params = new HashMap<>();
        params.put("cp_user_id", cpUserId);
        LoginImpl.getInstance().login(game, params);
    }

    /** Login with Tap alone, once the server asks for it. */
    protected void tapLogin() {
        BackendServer.onlyTap = true;
        init();
        LoginImpl.getInstance().login(game, null);
        waitForEvents(1);
    }

    protected void waitForEvents(int count) {
        waitFor(() -> events.size() >= count);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the activity that the SDK started from the game, as Android would. */
    protected <T extends Activity> T launched(Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    /** The newest showing dialog that holds a view with this id name. */
    protected Dialog dialogWith(String idName) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(ResourceUtil.getResId(idName)) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    protected View view(String idName) {
        return dialogWith(idName).findViewById(ResourceUtil.getResId(idName));
    }

    protected void click(String idName) {
        view(idName).performClick();
        idle();
    }

    protected void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
    }

    protected String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }
}
