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
        if (orderInfo == null || orderInfo.isEmpty()) {
            return answer("4000", "", "订单参数错误");
        }
        return answerPaid ? answer("9000", orderInfo, "") : answer("6001", "", "用户中途取消");
    }

    private static Map<String, String> answer(String status, String result, String memo) {
        Map<String, String> r = new HashMap<>();
        r.put("resultStatus", status);
        r.put("result", result);
        r.put("memo", memo);
        return r;
    }
}
