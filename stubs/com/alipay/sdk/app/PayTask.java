// Stand-in for the Alipay SDK's PayTask: answers "cancelled" unless a test sets setAnswerPaid(true).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static boolean answerPaid;

    public PayTask(Activity activity) {}

    public static void setAnswerPaid(boolean paid) { answerPaid = paid; }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> r = new HashMap<>();
        if (orderInfo == null || orderInfo.isEmpty()) {
            r.put("resultStatus", "4000");
            r.put("result", "");
            r.put("memo", "订单参数错误");
        } else if (answerPaid) {
            r.put("resultStatus", "9000");
            r.put("result", orderInfo);
            r.put("memo", "");
        } else {
            r.put("resultStatus", "6001");
            r.put("result", "");
            r.put("memo", "用户中途取消");
        }
        return r;
    }
}
