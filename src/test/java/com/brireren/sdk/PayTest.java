/*
 * Runs PayImpl.pay after a login and checks how each payment ends. It looks at the PayCallBack
 * results, the order and check requests in BackendServer.log, and the payment total
 * TapTapCompliance records. The fake PayTask answers not paid until setAnswerPaid(true). WeChat
 * payments end when XmPayHandleActivity is launched with the result extras.
 */
package com.brireren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.brireren.sdk.bean.PayInfo;
import com.brireren.sdk.callback.PayCallBack;
import com.brireren.sdk.impl.PayImpl;
import com.brireren.sdk.server.BackendServer;
import com.brireren.sdk.ui.XmPayHandleActivity;
import com.taptap.sdk.compilance.TapTapCompliance;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Alipay, WeChat and real name at pay: PayImpl.pay after a login. */
public class PayTest extends SdkTestBase {
    /**
     * Holds one entry per callback: "success" or the error message.
     */
    private final List<String> results = new ArrayList<>();

    private void loginAndPay() {
        // Logs in only on the first call in a test, so a second pay reuses the same session. A
        // test that starts with tapLogin skips the game login.
        if (events.isEmpty()) {
            gameLogin("payer");
            waitForEvents(1);
        }
        // After a paid Alipay order, TapTapCompliance's submitted total must grow by exactly this
        // 600.
        PayImpl.getInstance().pay(game, new PayInfo(600, "cp-1", "60 gems"), new PayCallBack() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onError(String msg) {
                results.add(msg);
            }
        });
    }

    private void choose(String payWay) {
        waitFor(() -> dialogWith("xm_pay_list") != null);
        // Each button is tagged with its method name, so the choice is found by tag, not by its
        // Chinese label.
        view("xm_pay_list").findViewWithTag(payWay).performClick();
    }

    private void waitForResults(int count) {
        waitFor(() -> results.size() >= count);
    }

    @Test
    public void alipayAnswersUnpaidUnlessPaidAndTapCountsThePayment() {
        tapLogin();
        loginAndPay();
        choose("alipay");
        waitForResults(1);
        // The default fake answer is a cancel, reported as a pay failure.
        assertEquals("支付失败：用户中途取消", results.get(0));

        long before = TapTapCompliance.getSubmittedPayment();
        PayTask.setAnswerPaid(true);
        loginAndPay();
        choose("alipay");
        waitForResults(2);
        assertEquals("success", results.get(1));
        // The Tap total counts this one paid order only, so it is compared with the value read
        // before it.
        assertEquals(before + 600, TapTapCompliance.getSubmittedPayment());
        assertTrue(BackendServer.log.stream().anyMatch(l -> l.startsWith("pay/order") && l.contains("pay_type=alipay")));
    }

    @Test
    public void closedDialogOrEmptyMethodListEndsThePay() {
        // The first pay runs on its own activity, which is destroyed before the second pay runs on
        // a new one.
        var first = Robolectric.buildActivity(Activity.class).setup();
        game = first.get();
        loginAndPay();
        waitFor(() -> dialogWith("xm_pay_close") != null);
        click("xm_pay_close");
        assertEquals("支付取消", results.get(0));

        first.destroy();
        game = Robolectric.buildActivity(Activity.class).setup().get();

        // An empty method list from the server ends the pay with the configuration-error message.
        BackendServer.payTypes = new ArrayList<>();
        loginAndPay();
        waitForResults(2);
        assertEquals("后台支付配置有误", results.get(1));
    }

    @Test
    public void wechatOpensThePayPageAndTakesWeChatsResult() {
        loginAndPay();
        choose("wechat");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && webView() != null);
        // Choosing WeChat opens the server's pay page, with the order id in its query, in a
        // WebView dialog.
        assertTrue(shadowOf(webView()).getLastLoadedUrl().contains("pay/wx_page?order_id="));

        // Result codes 0, -2 and -1 must map, in order, to success, cancelled and failed. All
        // three reach the callback of this one pay.
        deliverWeChatResult(0);
        deliverWeChatResult(-2);
        deliverWeChatResult(-1);
        assertEquals(List.of("success", "-2支付取消", "-1支付失败"), results);
    }

    private WebView webView() {
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // When WebViewUtil.load opened the latest dialog, the WebView is the first child of its
        // content frame.
        return content.getChildAt(0) instanceof WebView ? (WebView) content.getChildAt(0) : null;
    }

    private void deliverWeChatResult(int errCode) {
        // The error code goes under the key XmPayHandleActivity reads, and the error string is
        // left empty.
        Intent intent = new Intent().putExtra("_wxapi_baseresp_errcode", errCode).putExtra("_wxapi_baseresp_errstr", "");
        Robolectric.buildActivity(XmPayHandleActivity.class, intent).setup();
    }

    @Test
    public void realNameIsAskedAtPay() {
        BackendServer.realNameAtPay = true;
        loginAndPay();
        waitFor(() -> dialogWith("xm_et_id_card") != null);
        click("xm_tv_real_close");
        // Closing the real-name dialog at pay fails the pay with the not-verified message.
        assertEquals("未实名，无法支付", results.get(0));

        loginAndPay();
        waitFor(() -> dialogWith("xm_et_id_card") != null);
        type("xm_et_real_name", "李四");
        // A trailing X is accepted as the last character. Once verified, the pay goes on to the
        // method list.
        type("xm_et_id_card", "11010119900101123X");
        click("xm_btn_real_submit");
        waitFor(() -> dialogWith("xm_pay_list") != null);
        // Counts the pay/check requests over both attempts, including the one made after verifying
        // the name.
        assertEquals(3, BackendServer.log.stream().filter(l -> l.startsWith("pay/check")).count());
    }
}
