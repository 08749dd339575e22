/*
 * Builds a payment-method chooser at run time: one button per entry in payList, all sharing a
 * single click listener, plus a close view. The shared listener reads the method name back from
 * the clicked button's tag, so the listener receives the raw payList string, never the label. Both
 * the pay path and the close path dismiss the dialog before calling onPayWayClick.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brireren.sdk.impl.PayImpl;
import com.brireren.sdk.utils.ResourceUtil;

import java.util.List;

/** One button per payment method (tagged with the method's name) and a cancel link. */
public class PayDialog extends Dialog {

    /**
     * Outcome callback: onPayClick gets the untranslated method name from payList, and onCancel
     * fires when the close view is tapped.
     */
    public interface onPayWayClick {
        void onPayClick(String payWay);

        void onCancel();
    }

    public PayDialog(Activity activity, List<String> payList, final onPayWayClick listener) {
        super(activity, ResourceUtil.getStyleId("xm_dialog"));
        CommonDialog.setup(this, "xm_dialog_pay");
        View.OnClickListener onPay = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The tag holds the payWay string as given, for example PAY_TYPE_ALIPAY, so
                // callers compare it with PayImpl's constants rather than with the shown text.
                listener.onPayClick((String) v.getTag());
            }
        };
        LinearLayout list = (LinearLayout) CommonDialog.view(this, "xm_pay_list");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Converts 8dp to pixels for the gap above each button; at density 2.0 this gives 16px.
        params.topMargin = (int) (8 * activity.getResources().getDisplayMetrics().density);
        for (String payWay : payList) {
            Button button = new Button(activity);
            // Only the two known constants get a Chinese label, Alipay or WeChat Pay; any other
            // name is shown as it is. An empty payList leaves the list with no buttons, only the
            // close view.
            button.setText(PayImpl.PAY_TYPE_ALIPAY.equals(payWay) ? "支付宝"
                    : PayImpl.PAY_TYPE_WECHAT.equals(payWay) ? "微信支付" : payWay);
            button.setBackgroundResource(ResourceUtil.getDrawableId("xm_btn"));
            button.setTextColor(Color.WHITE);
            button.setTag(payWay);
            button.setOnClickListener(onPay);
            list.addView(button, params);
        }
        CommonDialog.view(this, "xm_pay_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onCancel();
            }
        });
    }
}
