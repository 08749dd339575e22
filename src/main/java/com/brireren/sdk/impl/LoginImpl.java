/*
 * Process-wide singleton that runs SDK login and logout and reports each outcome to one
 * UserCallBack. login takes one of three routes: a TapTap account login followed by a server
 * exchange, a direct server login with caller-supplied parameters, or the XMLoginActivity screen.
 * Server success data then passes through loginSuccess, the real-name check and
 * setLoginSuccessData, which caches user fields and fires the callback. The isLogin flag blocks
 * overlapping login calls until setLoginSuccessData or loginError clears it. setUserCallback must
 * be called first, or login and logout only show a toast.
 */
package com.brireren.sdk.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.taptap.sdk.login.AccessToken;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.brireren.sdk.bean.User;
import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.callback.UserCallBack;
import com.brireren.sdk.floatview.FloatManager;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.other.TapHelper;
import com.brireren.sdk.ui.XMLoginActivity;
import com.brireren.sdk.ui.dialog.FacePhotoDialog;
import com.brireren.sdk.ui.dialog.TipsCommonDialog;
import com.brireren.sdk.utils.EventCountUtils;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.LogUtils;
import com.brireren.sdk.utils.SpUtil;
import com.brireren.sdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class LoginImpl {


    /**
     * Receives login, failure and logout results; login and logout stop at a toast while it is
     * null.
     */
    private UserCallBack userCallback;
    /**
     * Kept from the most recent login call and reused by the later asynchronous steps: server
     * requests, dialogs and the floating logo.
     */
    private Activity context;

    private FacePhotoDialog facePhotoDialog;

    /**
     * True while a login is in flight; set in login and cleared only by setLoginSuccessData or
     * loginError, so a second login call in between is ignored.
     */
    private boolean isLogin = false;
    /**
     * True only after setLoginSuccessData completes; reset at the start of every login, on error
     * and on logout.
     */
    private boolean hasLogin;

    private boolean isPhoneBinding = false;//手机号绑定标志

    /**
     * Filled from the server's login data in setLoginSuccessData, together with phone and vipQQ.
     */
    private String userName;
    private String phone;
    private String vipQQ;


    /**
     * Holder idiom: the JVM creates mInstance once, lazily and thread-safely, on the first
     * getInstance call.
     */
    private static class Instance {
        private static LoginImpl mInstance = new LoginImpl();
    }

    private LoginImpl() {}

    public static LoginImpl getInstance() {
        return LoginImpl.Instance.mInstance;
    }

    public boolean phoneBinding() {
        return isPhoneBinding;
    }

    public void setPhoneBinding(boolean isBind) {
        this.isPhoneBinding = isBind;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean hasLogin() {
        return hasLogin;
    }

    public String getUserName() {
        // Never returns null; an unset or empty name becomes an empty string.
        return TextUtils.isEmpty(userName) ? "" : userName;
    }

    public String getVipQQ() {
        return vipQQ;
    }

    public boolean isAutoLogin() {
        // Defaults to false when never stored; set true on each successful login and false on
        // logout.
        return (boolean) SpUtil.get("xm_is_auto_login", false);
    }

    public void setIsAutoLogin(boolean isAutoLogin) {
        SpUtil.put("xm_is_auto_login", isAutoLogin);
    }

    public boolean isAutoTap() {
        // Holds whether the last successful login went through TapTap, copied from
        // TapHelper.isTapLogin at login success.
        return (boolean) SpUtil.get("xm_is_auto_tap", false);
    }

    public void setIsAutoTap(boolean isAutoTap) {
        SpUtil.put("xm_is_auto_tap", isAutoTap);
    }

    public void setUserCallback(UserCallBack userCallback) {
        LogUtils.i("设置用户登录监听");
        this.userCallback = userCallback;
    }

    //Tap登录
    private void tapLogin() {
        // A TapTap success is exchanged for a server session in tapSuccess; a failure message goes
        // straight to loginError.
        TapHelper.getInstance().login(context, new TapHelper.LoginCallBack() {
            @Override
            public void onSuccess(TapTapAccount tapAccount) {
                tapSuccess(tapAccount);
            }

            @Override
            public void onFail(String msg) {
                loginError(msg);
            }
        });
    }

    //Tap登录成功，返回服务器
    private void tapSuccess(TapTapAccount tapAccount){
        // The token is read from the SDK's current account rather than from tapAccount; its key id
        // and MAC key become sdk_token and sdk_mac_key.
        AccessToken accessToken = TapTapLogin.getCurrentTapAccount().getAccessToken();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sdk_token",accessToken.getKid());
        params.put("sdk_mac_key",accessToken.getMacKey());
        RequestHelper.loginWithParams(context, params, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                // Set before loginSuccess so that setLoginSuccessData can persist it through
                // setIsAutoTap.
                TapHelper.getInstance().isTapLogin=true;
                loginSuccess(data);
                TapHelper.getInstance().inGame();
            }

            @Override
            public void onHttpError(String msg) {
                loginError(msg);
            }
        });
    }

    public void login(Activity activity,Map<String, Object> cpParams) {
        this.context = activity;

        LogUtils.i("sdk登录");
        if (userCallback == null) {
            ToastUtil.showShort("未设置登录回调监听，请设置后再登录");
            return;
        }

        if (isLogin) {
            LogUtils.e("正在登录，等待有回调结果后才能调用登录");
            return;
        }

        // Set before routing so that every branch, including the XMLoginActivity route, falls
        // under the reentry guard.
        isLogin = true;
        hasLogin = false;
        //Tap登录
        if (InitImpl.getInstance().onlyTapLogin()) {
            // With TapTap-only login enabled, cpParams are not used.
            tapLogin();
            return;
        }
        //CP登录
        if(cpParams != null){
            // The server response takes the same path as the TapTap route, without setting
            // isTapLogin.
            RequestHelper.loginWithParams(activity, cpParams, new HttpCallback() {
                @Override
                public void onHttpSuccess(String data) {
                    loginSuccess(data);
                }

                @Override
                public void onHttpError(String msg) {
                    loginError(msg);
                }
            });
        } else {//默认登录
            // The SDK's own login screen opens, and this method returns with isLogin still true.
            activity.startActivity(new Intent(activity, XMLoginActivity.class));
        }
    }

    public void logout(Activity activity) {
        if (userCallback == null) {
            ToastUtil.showShort("未设置登录回调监听，请设置后再登录");
            return;
        }
        LogUtils.i("sdk登出");
        // Logout involves no server request; logoutSuccess clears the preference, TapTap session,
        // analytics and UI state.
        logoutSuccess();
    }

    private void showVipQQ() {
        // The flag is written only from the OK button, so the prompt comes back on each login
        // until it is confirmed, and never when vipQQ is empty.
        boolean hasShow = (boolean) SpUtil.get("xm_has_show_qq", false);
        if (hasShow || TextUtils.isEmpty(vipQQ)) {
            return;
        }
        String msg = "尊敬的用户: \n \t\t\t恭喜您的充值金额已达到游戏VIP会员要求，您可以添加VIP客服QQ：" + vipQQ + " ，享受更快速、更周到、更私密的专属一对一客服服务！";
        TipsCommonDialog tipsCommonDialog = new TipsCommonDialog(context, msg, "温馨提示");
        tipsCommonDialog.tvOk.setText("确定");
        tipsCommonDialog.tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpUtil.put("xm_has_show_qq", true);
                tipsCommonDialog.dismiss();
            }
        });
        tipsCommonDialog.show();
    }

    public void loginSuccess(String data) {
        // An empty response is treated as a failure, which also clears isLogin.
        if (TextUtils.isEmpty(data)) {
            loginError("服务器数据有误：" + data);
            return;
        }

        // Real-name verification gates the rest of login: only its onSuccess stores the data and
        // notifies the callback, while a cancel reports a login failure.
        RealNameImpl.getInstance()
                .setLoginRealNameCheck(context, data, new RealNameImpl.RealNameListener() {
                    @Override
                    public void onSuccess() {
                        setLoginSuccessData(data);
                    }

                    @Override
                    public void onCancel() {
                        loginError("未实名，不能登录");
                    }
                });

    }

    private void photoFaceShow(){
        // Runs alongside the rest of login; the dialog opens only for a non-empty JSON array, and
        // the result never reaches the user callback.
        RequestHelper.getFacePhoto(context, null, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    if(jsonArray.length() == 0)return;

                    facePhotoDialog = new FacePhotoDialog(context,jsonArray);
                    facePhotoDialog.show();

                }catch (JSONException e){

                }


            }

            @Override
            public void onHttpError(String msg) {

            }
        });
    }

    /**
     * Final step of every successful route: it parses the server JSON, records preferences and
     * account history, reports analytics, then clears isLogin and calls onLoginSuccess.
     */
    private void setLoginSuccessData(String data) {

        String showFace = JsonUtils.getStringValue(data, "face_photo");
        // Only the exact string 1 in face_photo starts the face photo request.
        if(!TextUtils.isEmpty(showFace) && showFace.equals("1")){
            photoFaceShow();
        }

        setIsAutoLogin(true);
        setIsAutoTap(TapHelper.getInstance().isTapLogin);
        String userId = JsonUtils.getStringValue(data, "user_id");
        String sdkFlag = JsonUtils.getStringValue(data, "sdk_flag");
        String timestamp = JsonUtils.getStringValue(data, "timestamp");
        String sign = JsonUtils.getStringValue(data, "sign");
        //手机号绑定标志
        isPhoneBinding = JsonUtils.getIntValue(data, "is_bind_phone") == 1;

        phone = JsonUtils.getStringValue(data, "phone");

        vipQQ = JsonUtils.getStringValue(data, "vip_qq");

        //获取用户名
        userName = JsonUtils.getStringValue(data, "user_name");

        //保存账户信息
        String password = JsonUtils.getStringValue(data, "password");
        // Only responses that carry a password are added to local account history, keyed by the
        // user name read just above.
        if (!TextUtils.isEmpty(password)) {
            HistoryAccountImpl.getInstance().addNewAccount(userName, password);
        }

        // The callback's User carries only these four fields; phone, name and vipQQ remain
        // available through the getters.
        User user = new User();
        user.setSdk_flag(sdkFlag);
        user.setSign(sign);
        user.setTimestamp(timestamp);
        user.setUser_id(userId);

        //展示悬浮Logo
        if (InitImpl.getInstance().isShowLogo()) {
            FloatManager.createLogoFloatView(context);
        }

        //判断是否是新用户
        int isNewUser = JsonUtils.getIntValue(data, "is_new");

        //事件上报
        if (isNewUser == 1) {
            // An is_new of 1 counts as a registration; any other value counts as a login.
            EventCountUtils.register(user);
        } else {
            EventCountUtils.login(user);
        }

        //充值后展示VIP客服
        showVipQQ();
        LogUtils.i("登录成功");

        // The flags flip only after the fields are cached, so once hasLogin is true the getters
        // hold this session's values.
        hasLogin = true;
        isLogin = false;

        if (userCallback != null) {
            userCallback.onLoginSuccess(user);
        }

    }

    public void loginError(String msg) {
        // Resets both flags so that login can be called again.
        hasLogin = false;
        isLogin = false;
        LogUtils.i("登录失败：" + msg);
        if (userCallback != null) {
            userCallback.onLoginFailed(msg);
        }
    }

    public void logoutSuccess() {
        LogUtils.i("成功退出登录");
        setIsAutoLogin(false);
        // Ends the TapTap session whichever route was used to log in.
        TapHelper.getInstance().logout();
        EventCountUtils.logout();
        hasLogin = false;
        //移除悬浮Logo
        FloatManager.removeLogoFloatView();
        if(facePhotoDialog != null && facePhotoDialog.isShowing())
            facePhotoDialog.dismiss();
        if (userCallback != null) {
            userCallback.onLogout();
        }
    }


}
