/*
 * Starts a WeChat payment from order JSON produced by the server, using WeChat's open SDK
 * registered under the manifest's app id. The outcome is not reported here: this method only
 * reports a request that could not be sent.
 */
package com.brireren.sdk.other;

import android.app.Activity;

import com.brireren.sdk.config.MetaManager;
import com.brireren.sdk.impl.PayImpl;
import com.brireren.sdk.utils.JsonUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatPayHelper {
    /** The manifest's wx_app_id; XmPayHandleActivity reads it for WeChat's answer. */
    public static final String APP_ID = MetaManager.instance().getStringValue("wx_app_id");

    public static void pay(Activity activity, String orderData) {
        PayReq req = new PayReq();
        // The request's appId comes from the order data, while the API below is created and
        // registered with APP_ID.
        req.appId = JsonUtils.getStringValue(orderData, "appid");
        req.partnerId = JsonUtils.getStringValue(orderData, "partnerid");
        req.prepayId = JsonUtils.getStringValue(orderData, "prepayid");
        req.nonceStr = JsonUtils.getStringValue(orderData, "noncestr");
        req.timeStamp = JsonUtils.getStringValue(orderData, "timestamp");
        req.packageValue = JsonUtils.getStringValue(orderData, "package");
        req.sign = JsonUtils.getStringValue(orderData, "sign");
        IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID);
        api.registerApp(APP_ID);
        // Any false return from sendReq is reported with the not-installed message; a true return
        // reports nothing here.
        if (!api.sendReq(req)) {
            PayImpl.getInstance().payError("未安装微信，无法支付");
        }
    }
}
