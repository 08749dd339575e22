/*
 * Process-wide singleton that runs a payment through a chain of asynchronous steps. pay stores the
 * activity, order and callback. tapPayCheck then checks the TapTap compliance amount limit for
 * TapTap logins, payCheck asks the server whether real-name verification is needed, and getPayList
 * offers the server's methods in a PayDialog. A WeChat choice goes to getWxOrder, which opens a
 * returned URL in a web view; other choices go to getOrder, which hands the order to the Alipay or
 * WeChat helper. Each step reads the shared activity, payInfo and payType fields, so a new pay
 * call replaces them for any pending step.
 */
package com.brireren.sdk.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.taptap.sdk.compilance.TapTapCompliance;
import com.taptap.sdk.compilance.bean.CheckPaymentResult;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.brireren.sdk.bean.PayInfo;
import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.callback.PayCallBack;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.other.AlipayHelper;
import com.brireren.sdk.other.TapHelper;
import com.brireren.sdk.other.WeChatPayHelper;
import com.brireren.sdk.ui.dialog.LoadingDialog;
import com.brireren.sdk.ui.dialog.PayDialog;
import com.brireren.sdk.utils.EventCountUtils;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.LogUtils;
import com.brireren.sdk.utils.ToastUtil;
import com.brireren.sdk.utils.WebViewUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PayImpl {

    /**
     * Compared with the pay way chosen in PayDialog and passed to the order requests.
     */
    public static final String PAY_TYPE_ALIPAY = "alipay";
    public static final String PAY_TYPE_WECHAT = "wechat";

    /**
     * Overwritten by pay and again by the user's choice in PayDialog; getOrderSuccess reads it to
     * pick the helper.
     */
    private String payType = PAY_TYPE_ALIPAY;
    /**
     * One loading dialog shared by every request step; showLoading rebuilds it when the activity
     * changes.
     */
    private LoadingDialog dialogLoading;
    private PayDialog payDialog;
    private PayCallBack payCallBack;

    private PayInfo payInfo;
    private Activity activity;

    private static class Instance {
        private static PayImpl mInstance = new PayImpl();
    }

    private PayImpl() {}

    public static PayImpl getInstance() {
        return PayImpl.Instance.mInstance;
    }

    public void showLoading(String msg) {
        // The dialog is made for the current activity and reused while the activity stays the same.
        if (dialogLoading == null || dialogLoading.getOwnerActivity() != activity) {
            dialogLoading = new LoadingDialog(activity);
            dialogLoading.setOwnerActivity(activity);
        }
        // An empty message keeps whatever text the dialog already shows.
        if (!TextUtils.isEmpty(msg)) {
            dialogLoading.setLoadingMsg(msg);
        }
        // The dialog is not shown while the activity is finishing, since its window is going away.
        if (!activity.isFinishing()) {
            dialogLoading.show();
        }
    }

    public void dismissLoading() {
        // Does nothing if no dialog was ever created.
        if (dialogLoading != null) {
            dialogLoading.dismiss();
        }
    }

    public void pay(Activity activity, PayInfo payInfo, PayCallBack payCallBack) {
        LogUtils.i("支付.");
        // payInfo must be non-null, since its toString is logged before anything else.
        LogUtils.i(payInfo.toString());

        this.payCallBack = payCallBack;
        this.activity = activity;
        this.payInfo = payInfo;
        payType = PAY_TYPE_WECHAT;

        tapPayCheck();
    }


    /**
     * Tap支付限额相关
     */
    private void tapPayCheck(){
        //不是Tap登录，不需要检查
        if(TapHelper.getInstance().isTapLogin != true){
            // Accounts not logged in through TapTap skip the compliance limit and go straight to
            // the server check.
            payCheck();
            return;
        }
        //Tap登录，需要根据实名情况检查支付额度合法性
        TapTapCompliance.checkPaymentLimit(activity, payInfo.getAmount(), new TapTapCallback<CheckPaymentResult>() {
            @Override
            public void onSuccess(CheckPaymentResult checkPaymentResult) {
                if(checkPaymentResult.getStatus()){
                    payCheck();
                }
            }

            @Override
            public void onCancel() {
                // Reports through the callback directly, so unlike payError no toast is shown.
                payCallBack.onError("取消支付");
            }

            @Override
            public void onFail(@NotNull TapTapException e) {
                payCallBack.onError(e.getMessage());
            }
        });
    }

    /**
     * 后台校验支付状态
     */
    private void payCheck() {
        // The loading text stays up for the request's lifetime through onHttpStart and onHttpEnd.
        RequestHelper.checkPayStatus(activity, payInfo, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("校验支付状态");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {

                // need_id_card equal to 1 means verification comes first; any other value moves on
                // to method selection.
                int needIdCard = JsonUtils.getIntValue(data, "need_id_card");
                //需要实名
                if (needIdCard == 1) {
                    // Once verification succeeds, payCheck runs again so the server can
                    // re-evaluate; a cancel ends the payment.
                    RealNameImpl.getInstance().payRealName(activity, data, new RealNameImpl.RealNameListener() {
                        @Override
                        public void onSuccess() {
                            payCheck();
                        }

                        @Override
                        public void onCancel() {
                            payError("未实名，无法支付");
                        }
                    });
                    return;
                }
                getPayList();
            }

            @Override
            public void onHttpError(String msg) {
                payError(msg);
            }
        });
    }

    /**
     * 获取可用的支付方式
     */
    private void getPayList() {
        RequestHelper.getPayList(activity, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("获取支付方式");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();

            }

            @Override
            public void onHttpSuccess(String data) {
                // The response is read as a list of method names; a null or empty list ends the
                // payment.
                List<String> payList = JsonUtils.getJSONArrayToStringList(data);
                if (payList == null || payList.size() == 0) {
                    payError("后台支付配置有误");
                    return;
                }

                payDialog = new PayDialog(activity,
                        payList, new PayDialog.onPayWayClick() {
                    @Override
                    public void onPayClick(String payWay) {
                        // Stored so the order request and getOrderSuccess use the chosen method;
                        // WeChat has its own URL-based order request, and every other method goes
                        // through getOrder.
                        payType = payWay;
                        if (payWay.equals(PAY_TYPE_WECHAT)) {
                            getWxOrder();
                        } else {
                            getOrder();
                        }
                    }

                    @Override
                    public void onCancel() {
                        payError("支付取消");
                    }
                });
                payDialog.show();

            }


            @Override
            public void onHttpError(String msg) {
                payError(msg);
            }
        });
    }


    private void getWxOrder() {
        LogUtils.i("微信下单：" + payType);
        RequestHelper.getWxOrder(activity, payType, payInfo, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("正在下单");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                if (TextUtils.isEmpty(data)) {
                    payError("服务器下单出错：" + data);
                    return;
                }
                // The payment continues in a web view opened on the returned url field.
                String url = JsonUtils.getStringValue(data, "url");
                WebViewUtil.load(url, activity);
            }

            @Override
            public void onHttpError(String msg) {
                payError(msg);
            }
        });
    }

    private void getOrder() {
        LogUtils.i("下单：" + payType);
        RequestHelper.getOrder(activity, payType, payInfo, new HttpCallback() {

            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("正在下单");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                // An empty response counts as an order failure.
                if (TextUtils.isEmpty(data)) {
                    payError("服务器下单出错：" + data);
                    return;
                }
                getOrderSuccess(data);
            }

            @Override
            public void onHttpError(String msg) {
                payError(msg);
            }
        });
    }

    private void getOrderSuccess(String data) {
        // Alipay receives only the orderInfo string and its result feeds paySuccess or payError;
        // WeChat receives the whole response.
        if (payType.equals(PAY_TYPE_ALIPAY)) {
            String orderInfo = JsonUtils.getStringValue(data, "orderInfo");
            AlipayHelper.pay(activity, orderInfo, new PayCallBack() {
                @Override
                public void onSuccess() {
                    paySuccess();
                }

                @Override
                public void onError(String msg) {
                    payError(msg);
                }
            });
            return;
        }

        if (payType.equals(PAY_TYPE_WECHAT)) {
            // No result callback is registered for this route here.
            WeChatPayHelper.pay(activity, data);
            return;
        }
    }

    /**
     * Reports the stored payInfo to analytics and the TapTap spend counter before notifying the
     * caller.
     */
    public void paySuccess() {
        LogUtils.i("支付成功");
        EventCountUtils.pay(payInfo);
        //Tap支付统计
        TapHelper.getInstance().countPay(payInfo.getAmount());
        if (payCallBack != null) {
            payCallBack.onSuccess();
        }

    }

    /**
     * Most failures in the chain end here: the message is logged, toasted and passed to the
     * callback if one was given.
     */
    public void payError(String msg) {
        LogUtils.i("支付失败：" + msg);
        ToastUtil.showShort(msg);
        if (payCallBack != null) {
            payCallBack.onError(msg);
        }
    }

}
