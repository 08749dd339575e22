/*
 * Obtains the device OAID through the identifier SDK (MdidSdkHelper) and reports it through
 * OnOaidCallBack, with null on every failure path. init first returns an OAID cached in SpUtil.
 * Otherwise getPemData supplies a certificate, taken from the cache until its stored expiry or
 * else fetched from the server, and InitCert applies it. getDevicesId then runs InitSdk, whose
 * listener stores and returns the OAID or, when the OAID is limited, asks for permission and
 * retries. setApplication loads the native library and is separate from this flow.
 */
package com.brireren.sdk.other;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.SpUtil;

import java.util.List;

public class OaidManager {
    private static final String TAG = "oaidManager";

    /**
     * Stays false after a failed InitCert, so the next init retries the certificate. Once it is
     * true, later calls skip InitCert even if a different certificate arrives.
     */
    private boolean isCertInit = false;
    private static final String SP_STR_OAID = "XM_SP_OAID";
    /**
     * Public so that TapHelper can read the same cached certificate.
     */
    public static final String SP_STR_PEM = "XM_SP_OAID_PEM";
    private static final String SP_STR_PEM_TIME = "XM_SP_OAID_PEM_TIME";

    private static class XmHolder {
        private static final OaidManager mInstance = new OaidManager();
    }

    private OaidManager() {

    }

    public static OaidManager getInstance() {
        return XmHolder.mInstance;
    }

    public void setApplication() {
        logI("loadLibrary");
        // A repeated loadLibrary call for a library already loaded by the same class loader does
        // not load it again.
        System.loadLibrary("msaoaidsec");
    }

    public String getOAIDInfo(){
        // Returns the cached OAID, or an empty string when none has been stored.
        return (String) SpUtil.get(SP_STR_OAID,"");
    }

    public interface OnOaidCallBack {
        void onfinish(String oaid);
    }

    public void init(Activity activity, OnOaidCallBack oaidCallBack) {
        logI("get oaid");

        // A non-empty cached OAID skips the whole flow, and the callback runs synchronously on the
        // caller's thread.
        String oaid = (String) SpUtil.get(SP_STR_OAID, "");
        if (!TextUtils.isEmpty(oaid)) {
            logI("success, local id :" + oaid);
            oaidCallBack.onfinish(oaid);
            return;
        }

        getPemData(activity, new OnPemCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    logI("rq success, init oaSdk cert");
                    if (!isCertInit) {
                        isCertInit = MdidSdkHelper.InitCert(activity, data);
                    }
                    if (!isCertInit) {
                        logE("cert init failed");
                        oaidCallBack.onfinish(null);
                        return;
                    }
                    getDevicesId(activity, oaidCallBack);
                } catch (Throwable e) {
                    e.printStackTrace();
                    oaidCallBack.onfinish(null);
                }
            }

            @Override
            public void onError(String errorMessage) {
                logE("rq error: " + errorMessage);
                oaidCallBack.onfinish(null);
            }
        });
    }

    private void getDevicesId(Activity activity, OnOaidCallBack oaidCallBack) {
        logI("init oaSdk.");
        // The four boolean flags go straight to the SDK. The listener may fire during this call or
        // later, as the returned code indicates below.
        int result = MdidSdkHelper.InitSdk(activity, true, true, false, false, new IIdentifierListener() {
            @Override
            public void onSupport(IdSupplier idSupplier) {
                idSupplier.isSupported();
                boolean isLimited = idSupplier.isLimited();
                boolean isSupportRequestPermission = idSupplier.isSupportRequestOAIDPermission();
                // Only an unlimited supplier yields an OAID. It is cached before the callback so
                // that the next init returns it without calling the SDK.
                if (!isLimited) {
                    String oaid = idSupplier.getOAID();
                    SpUtil.put(SP_STR_OAID, oaid);
                    logI("oaid success: " + oaid);
                    oaidCallBack.onfinish(oaid);
                } else {
                    if (!isSupportRequestPermission) {
                        logE("oaid limited! ");
                        oaidCallBack.onfinish(null);
                    } else {
                        logI("oaid limited! ");
                        // Ask the user for the OAID permission and retry once granted
                        MdidSdkHelper.requestOAIDPermission(activity, new IPermissionCallbackListener() {
                            @Override
                            public void onGranted(String[] grantedPermission) {
                                // Re-entering getDevicesId runs InitSdk again. If the SDK still
                                // reports the OAID as limited and supports the request, the
                                // permission prompt appears again.
                                getDevicesId(activity, oaidCallBack);
                            }

                            @Override
                            public void onDenied(List<String> deniedPermission) {
                                logE("OAIDPermission Denied");
                                oaidCallBack.onfinish(null);
                            }

                            @Override
                            public void onAskAgain(List<String> askAgainPermission) {
                                logE("OAIDPermission Denied, and set don't ask again.");
                                oaidCallBack.onfinish(null);
                            }
                        });
                    }
                }
            }
        });
        // The two codes logged as an async delay and a sync result leave the outcome to onSupport.
        // Every other code ends the flow here with null.
        if (result == 1008614) {
            logI("result delay (async)");
        } else if (result == 1008610) {
            logI("result ok (sync)");
        } else {
            if (result == 1008616) {
                logE("cert not init or check not pass");
            } else if (result == 1008612) {
                logE("device not supported");
            } else if (result == 1008613) {
                logE("failed to load config file");
            } else if (result == 1008611) {
                logE("manufacturer not supported");
            } else if (result == 1008615) {
                logE("sdk call error");
            } else {
                logE("getDeviceIds: unknown code: " + result);
            }
            oaidCallBack.onfinish(null);
        }
    }

    public interface OnPemCallback {
        void onSuccess(String data);

        void onError(String msg);
    }

    public void getPemData(Activity activity, OnPemCallback pemCallback) {
        logI("get pem data");
        String localPem = (String) SpUtil.get(SP_STR_PEM, "");
        // Stays 0 when the stored time is missing or not a number, for example the empty default
        // on first run, which makes any cached pem count as expired.
        long pemTimeLong = 0;
        try {
            pemTimeLong = Long.parseLong((String) SpUtil.get(SP_STR_PEM_TIME, ""));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The expiry is compared with System.currentTimeMillis, so it is read as epoch
        // milliseconds. A stored 5000 with a clock of 4000 uses the cache, while a clock of 5000
        // triggers a refetch.
        if (!TextUtils.isEmpty(localPem) && pemTimeLong > System.currentTimeMillis()) {
            logI("pem success , local data");
            pemCallback.onSuccess(localPem);
            return;
        }
        logI("rq pem");
        RequestHelper.getOaidPem(activity, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                // pem and pem_expiration_at are read from the response body. An empty pem fails
                // through onError, and nothing is cached.
                String pem = JsonUtils.getStringValue(data, "pem");
                String pem_time = JsonUtils.getStringValue(data, "pem_expiration_at");
                if (TextUtils.isEmpty(pem)) {
                    pemCallback.onError("服务器返回证书为空");
                    return;
                }
                SpUtil.put(SP_STR_PEM, pem);
                // The expiry string is stored exactly as received and is only parsed on the next
                // getPemData call.
                SpUtil.put(SP_STR_PEM_TIME, pem_time);
                pemCallback.onSuccess(pem);
            }

            @Override
            public void onHttpError(String msg) {
                // HTTP errors are passed on with a prefix, and any previously cached pem is left
                // in place.
                pemCallback.onError("获取证书失败：" + msg);
            }
        });
    }

    private void logE(String msg) {
        Log.e(TAG, msg);
    }

    private void logI(String msg) {
        Log.i(TAG, msg);
    }
}
