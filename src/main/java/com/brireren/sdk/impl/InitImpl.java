/*
 * Starts the SDK in two steps. initApplication sets up AppUtils, then the third-party helpers.
 * init fetches the OAID, sends sdk/init with it, and on success stores two server switches and
 * passes the reply data to XmAdManager. Both switches stay false until a successful reply, and
 * after a failure they keep whatever values they had.
 */
package com.brireren.sdk.impl;

import android.app.Activity;
import android.app.Application;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.other.BuglyHelper;
import com.brireren.sdk.other.JRTTSdkHelper;
import com.brireren.sdk.other.OaidManager;
import com.brireren.sdk.other.TapHelper;
import com.brireren.sdk.other.XmAdManager;
import com.brireren.sdk.utils.AppUtils;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.LogUtils;

/** The SDK's start: initApplication from Application.onCreate, init from the first activity. */
public class InitImpl {
    /**
     * Written on the main thread when the sdk/init reply arrives.
     */
    private boolean onlyTapLogin;
    private boolean showLogo;

    private static class Instance {
        private static InitImpl mInstance = new InitImpl();
    }

    private InitImpl() {}

    public static InitImpl getInstance() {
        return Instance.mInstance;
    }

    public void initApplication(Application application) {
        // Must come first: MetaManager, which supplies RequestHelper's server address, gets its
        // Context from AppUtils.
        AppUtils.init(application);
        OaidManager.getInstance().setApplication();
        BuglyHelper.init(application);
        JRTTSdkHelper.applicationOnCreate(application);
        TapHelper.getInstance().initApplication(application);
    }

    public void init(final Activity activity) {
        LogUtils.i("sdk初始化");
        // The request waits for the OAID callback; a null oaid is sent as an empty field.
        OaidManager.getInstance().init(activity, new OaidManager.OnOaidCallBack() {
            @Override
            public void onfinish(String oaid) {
                RequestHelper.init(activity, oaid, new HttpCallback() {
                    @Override
                    public void onHttpSuccess(String data) {
                        // Only a value equal to 1 turns a switch on.
                        onlyTapLogin = JsonUtils.getIntValue(data, "only_tap") == 1;
                        showLogo = JsonUtils.getIntValue(data, "float_logo") == 1;
                        // The whole data string is passed on, for XmAdManager to read its own
                        // fields.
                        XmAdManager.getInstance().init(activity, data);
                        LogUtils.i("初始化成功");
                    }

                    @Override
                    public void onHttpError(String msg) {
                        // Only logged; nothing here retries the call.
                        LogUtils.e("初始化失败：" + msg);
                    }
                });
            }
        });
    }

    /** Whether the server lets this game log in with Tap only. */
    public boolean onlyTapLogin() {
        return onlyTapLogin;
    }

    /** Whether the float logo shows after login. */
    public boolean isShowLogo() {
        return showLogo;
    }
}
