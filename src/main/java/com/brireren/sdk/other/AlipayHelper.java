/*
 * Starts an Alipay payment with a server-built order string and reports the outcome to a
 * PayCallBack on the main thread.
 */
package com.brireren.sdk.other;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.brireren.sdk.callback.PayCallBack;

import java.util.Map;

public class AlipayHelper {

    /** payV2 blocks, so it runs on its own thread; the callback runs on the main thread. */
    public static void pay(final Activity activity, final String orderInfo, final PayCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The second argument asks Alipay's SDK to show its own loading view while the
                // payment runs.
                final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                // Each call creates its own main-looper handler for the single result.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        String status = result.get("resultStatus");
                        String memo = result.get("memo");
                        // Only the status "9000" counts as success; any other status, or none,
                        // goes to onError with memo if it is non-empty, otherwise with the status,
                        // so an empty memo and status S gives the message with S appended.
                        if ("9000".equals(status)) {
                            callBack.onSuccess();
                        } else {
                            callBack.onError("支付失败：" + (TextUtils.isEmpty(memo) ? status : memo));
                        }
                    }
                });
            }
        }).start();
    }
}
