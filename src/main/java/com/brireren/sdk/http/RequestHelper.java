package com.brireren.sdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brireren.sdk.bean.PayInfo;
import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.config.MetaManager;
import com.brireren.sdk.utils.AppUtils;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The backend's calls. Each one POSTs form fields to the server, which answers
 * {"code":0,"msg":"...","data":...}; code 0 hands data to onHttpSuccess, any other code hands msg
 * to onHttpError. The callback may be null, and runs on the main thread. The server's session
 * cookie is kept, so the calls after a login act for that account.
 */
public class RequestHelper {
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    static {
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        }
    }

    public static void init(Context context, String oaid, HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("oaid", oaid == null ? "" : oaid);
        params.put("version", AppUtils.getVersionName());
        post("sdk/init", params, callback);
    }

    public static void getOaidPem(Context context, HttpCallback callback) {
        post("sdk/oaid_pem", new HashMap<String, Object>(), callback);
    }

    public static void login(Context context, String userName, String pwd, HttpCallback callback) {
        post("user/login", account(userName, pwd), callback);
    }

    /** Login with a third party's or the game's own params, such as a Tap token. */
    public static void loginWithParams(Context context, Map<String, Object> params, HttpCallback callback) {
        post("user/login_params", params, callback);
    }

    public static void register(Context context, String userName, String pwd, HttpCallback callback) {
        post("user/register", account(userName, pwd), callback);
    }

    public static void sendCode(Context context, String phone, HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        post("user/send_code", params, callback);
    }

    public static void resetPassword(Context context, String phone, String code, String pwd, HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", pwd);
        post("user/reset_password", params, callback);
    }

    public static void bindPhone(Context context, String phone, String code, HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        post("user/bind_phone", params, callback);
    }

    public static void realName(Context context, String name, String idCard, HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("id_card", idCard);
        post("user/real_name", params, callback);
    }

    public static void getFacePhoto(Context context, Map<String, Object> params, HttpCallback callback) {
        post("user/face_photo", params, callback);
    }

    public static void checkPayStatus(Context context, PayInfo payInfo, HttpCallback callback) {
        post("pay/check", pay(null, payInfo), callback);
    }

    public static void getPayList(Context context, HttpCallback callback) {
        post("pay/list", new HashMap<String, Object>(), callback);
    }

    public static void getOrder(Context context, String payType, PayInfo payInfo, HttpCallback callback) {
        post("pay/order", pay(payType, payInfo), callback);
    }

    public static void getWxOrder(Context context, String payType, PayInfo payInfo, HttpCallback callback) {
        post("pay/wx_order", pay(payType, payInfo), callback);
    }

    public static void setAdBehavior(Context context, Map<String, Object> params, HttpCallback callback) {
        post("ad/behavior", params, callback);
    }

    private static Map<String, Object> account(String userName, String pwd) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_name", userName);
        params.put("password", pwd);
        return params;
    }

    private static Map<String, Object> pay(String payType, PayInfo payInfo) {
        Map<String, Object> params = new HashMap<>();
        if (payType != null) {
            params.put("pay_type", payType);
        }
        params.put("amount", payInfo.getAmount());
        params.put("cp_order_id", payInfo.getCpOrderId());
        params.put("product_name", payInfo.getProductName());
        return params;
    }

    private static void post(final String path, final Map<String, Object> params, final HttpCallback callback) {
        final String url = MetaManager.instance().getServerUrl() + path;
        onMain(callback, new Runnable() {
            @Override
            public void run() {
                callback.onHttpStart();
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String code;
                String result;
                try {
                    String reply = request(url, params);
                    LogUtils.i("http " + path + " <- " + reply);
                    code = JsonUtils.getStringValue(reply, "code");
                    result = JsonUtils.getStringValue(reply, "0".equals(code) ? "data" : "msg");
                } catch (Exception e) {
                    LogUtils.e("http " + path + " failed: " + e);
                    code = "-1";
                    result = "网络异常，请稍后重试";
                }
                final boolean success = "0".equals(code);
                final String data = result;
                onMain(callback, new Runnable() {
                    @Override
                    public void run() {
                        callback.onHttpEnd();
                        if (success) {
                            callback.onHttpSuccess(data);
                        } else {
                            callback.onHttpError(data);
                        }
                    }
                });
            }
        });
    }

    private static void onMain(HttpCallback callback, Runnable runnable) {
        if (callback != null) {
            mainHandler.post(runnable);
        }
    }

    private static String request(String url, Map<String, Object> params) throws Exception {
        StringBuilder body = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
