/*
 * Builds the form fields for each backend endpoint and hands them to post. post reports start on
 * the main thread, sends the request on a pooled thread, and reads the reply's code. It then posts
 * end, followed by success or error, back to the main thread. The executor, main-thread handler
 * and process-wide cookie handler are static and shared by every call.
 */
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

import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The backend's calls: form POSTs answered {"code":0,"msg":"...","data":...}. The callback may be
 * null; the session cookie is kept.
 */
public class RequestHelper {
    /**
     * A cached pool gives each concurrent request its own thread and reuses idle ones, so replies
     * can arrive in any order.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so every callback runs on the UI thread whatever thread started
     * the call.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    static {
        // Runs once when the class loads, before any request, and installs a CookieManager only if
        // none is set, so cookies from one reply go out on later HttpURLConnection requests.
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        }
    }

    public static void init(Context context, String oaid, HttpCallback callback) {
        // A null oaid is sent as an empty field; passed through, String.valueOf would have sent
        // the text "null".
        post("sdk/init", params("oaid", oaid == null ? "" : oaid, "version", AppUtils.getVersionName()), callback);
    }

    public static void getOaidPem(Context context, HttpCallback callback) {
        post("sdk/oaid_pem", params(), callback);
    }

    public static void login(Context context, String userName, String pwd, HttpCallback callback) {
        post("user/login", params("user_name", userName, "password", pwd), callback);
    }

    /** Login with a third party's or the game's own params, such as a Tap token. */
    public static void loginWithParams(Context context, Map<String, Object> params, HttpCallback callback) {
        post("user/login_params", params, callback);
    }

    public static void register(Context context, String userName, String pwd, HttpCallback callback) {
        post("user/register", params("user_name", userName, "password", pwd), callback);
    }

    public static void sendCode(Context context, String phone, HttpCallback callback) {
        post("user/send_code", params("phone", phone), callback);
    }

    public static void resetPassword(Context context, String phone, String code, String pwd, HttpCallback callback) {
        post("user/reset_password", params("phone", phone, "code", code, "password", pwd), callback);
    }

    public static void bindPhone(Context context, String phone, String code, HttpCallback callback) {
        post("user/bind_phone", params("phone", phone, "code", code), callback);
    }

    public static void realName(Context context, String name, String idCard, HttpCallback callback) {
        post("user/real_name", params("name", name, "id_card", idCard), callback);
    }

    public static void getFacePhoto(Context context, Map<String, Object> params, HttpCallback callback) {
        post("user/face_photo", params, callback);
    }

    public static void checkPayStatus(Context context, PayInfo payInfo, HttpCallback callback) {
        // Sending null as the pay type leaves pay_type out of the pay/check body.
        post("pay/check", pay(null, payInfo), callback);
    }

    public static void getPayList(Context context, HttpCallback callback) {
        post("pay/list", params(), callback);
    }

    public static void getOrder(Context context, String payType, PayInfo payInfo, HttpCallback callback) {
        post("pay/order", pay(payType, payInfo), callback);
    }

    public static void getWxOrder(Context context, String payType, PayInfo payInfo, HttpCallback callback) {
        // Carries the same fields as getOrder; only the path differs.
        post("pay/wx_order", pay(payType, payInfo), callback);
    }

    public static void setAdBehavior(Context context, Map<String, Object> params, HttpCallback callback) {
        post("ad/behavior", params, callback);
    }

    /**
     * Arguments alternate key and value, with keys as Strings: params("phone", p) gives {phone=p}.
     * The count must be even, and a repeated key keeps its last value. HashMap order, not argument
     * order, decides the order of fields in the body.
     */
    private static Map<String, Object> params(Object... keysAndValues) {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    private static Map<String, Object> pay(String payType, PayInfo payInfo) {
        // amount is boxed, so 600 is sent as "amount=600".
        Map<String, Object> params = params("amount", payInfo.getAmount(), "cp_order_id", payInfo.getCpOrderId(),
                "product_name", payInfo.getProductName());
        if (payType != null) {
            params.put("pay_type", payType);
        }
        return params;
    }

    private static void post(final String path, final Map<String, Object> params, final HttpCallback callback) {
        // The address is read on the calling thread, at call time.
        final String url = MetaManager.instance().getServerUrl() + path;
        // Start is queued before the job begins, so on the main queue it always comes before the
        // end message.
        onMain(callback, new Runnable() {
            @Override
            public void run() {
                callback.onHttpStart();
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Stays false on any exception, so every failure takes the error branch.
                boolean ok = false;
                String result;
                try {
                    String reply = request(url, params);
                    LogUtils.i("http " + path + " <- " + reply);
                    // Only a code that reads as the string "0" counts as success; any other code
                    // goes to onHttpError with the server's msg.
                    ok = "0".equals(JsonUtils.getStringValue(reply, "code"));
                    // On success the data part is passed on as a string, for example JSON text
                    // that callers parse again with JsonUtils.
                    result = JsonUtils.getStringValue(reply, ok ? "data" : "msg");
                } catch (Exception e) {
                    LogUtils.e("http " + path + " failed: " + e);
                    // Any thrown failure (I/O, a timeout, or an HTTP error status, for which
                    // getInputStream throws) becomes one fixed message for the user; the details
                    // go only to the log.
                    result = "网络异常，请稍后重试";
                }
                final boolean success = ok;
                final String data = result;
                onMain(callback, new Runnable() {
                    @Override
                    public void run() {
                        // End is called first so a loading indicator can close before the result
                        // is handled.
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
        // With a null callback nothing is posted, but the request is still sent and its reply is
        // only logged.
        if (callback != null) {
            mainHandler.post(runnable);
        }
    }

    private static String request(String url, Map<String, Object> params) throws Exception {
        // The body is key=value pairs joined by '&', each part URL-encoded as UTF-8; {phone=138 0}
        // becomes "phone=138+0", and null params give an empty body.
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
        // After 10 s of waiting to connect or read, a SocketTimeoutException is thrown, which post
        // turns into the generic error.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Closing the output stream before reading completes the request body.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            // The "\\A" delimiter makes Scanner return the whole stream as one token; an empty
            // reply gives "".
            return in.useDelimiter("\\A").hasNext() ? in.next() : "";
        } finally {
            // Runs after the reply has been read, and also if reading fails.
            connection.disconnect();
        }
    }
}
