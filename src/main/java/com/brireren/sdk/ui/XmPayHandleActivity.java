/*
 * Receives WeChat payment results: each incoming intent goes to the WeChat SDK, which calls
 * onResp, and the result code there is mapped to a PayImpl success or error before the activity
 * finishes.
 */
package com.brireren.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brireren.sdk.impl.PayImpl;
import com.brireren.sdk.other.WeChatPayHelper;
import com.brireren.sdk.utils.LogUtils;

// 微信支付回调页面
public class XmPayHandleActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate; onNewIntent relies on it already existing.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i("appId: " + WeChatPayHelper.APP_ID);
        api = WXAPIFactory.createWXAPI(this, WeChatPayHelper.APP_ID);
        api.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the latest delivery.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtils.i(baseResp.errStr + " onPayFinish, errCode = " + baseResp.errCode);
        // 0 counts as success, -2 as a cancel, and any other code as a failure. The error text
        // starts with the code, so a cancel gives "-2" followed by the message.
        switch (baseResp.errCode) {
            case 0:
                PayImpl.getInstance().paySuccess();
                break;
            case -2:
                PayImpl.getInstance().payError(baseResp.errCode + "支付取消");
                break;
            default:
                PayImpl.getInstance().payError(baseResp.errCode + "支付失败");
                break;
        }
        finish();
    }

}
