/*
 * Singleton that, on init, stores a listener, opens the private sdk_info shared preferences and
 * starts the identifier SDK with itself as its listener. The OAID and the preferences handle are
 * static and shared by the one instance. getOaid returns the stored value or an empty string, and
 * setOaidSp writes a non-empty OAID under the oaid key once init has opened the preferences.
 */
package com.brireren.sdk.other;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.brireren.sdk.utils.LogUtils;

public class OaidHelper implements IIdentifierListener {
    private static final String TAG = "OaidHelper";
    private static final String SP_NAME = "sdk_info";
    public static final String STR_OAID = "oaid";

    private static SharedPreferences sharedPreferences;
    private static String oaid;


    public String getOaid() {
        return oaid == null ? "" : oaid;
    }

    public static OaidHelper getInstance() {
        return OaidHelper.SingletonHolder.INSTANCE;
    }


    private OaidHelper() {

    }

    OnIdReturnListener onIdReturn;

    public void init(Context context, OnIdReturnListener onIdReturnListener) {
        onIdReturn = onIdReturnListener;
        // Uses the application context, so the static preferences handle does not hold on to an
        // activity.
        sharedPreferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        try {
            // Any Throwable from the SDK, errors included, is swallowed, so init itself never
            // throws from this call.
            MdidSdkHelper.InitSdk(context, true, this);
        } catch (Throwable ignored) {
        }

    }

    private static void setOaidSp(String oaid) {
        if (sharedPreferences == null) return;
        if (TextUtils.isEmpty(oaid)) return;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(STR_OAID, oaid);
        // commit writes synchronously on the calling thread, and its boolean result is not
        // checked.
        editor.commit();
    }

    private static void setLog(String s) {
        LogUtils.i("OaidHelper-->" + s);
    }

    @Override
    public void onSupport(IdSupplier idSupplier) {
    }

    public interface OnIdReturnListener {
        void idReturn(String oaid);
    }

    private static class SingletonHolder {
        private static final OaidHelper INSTANCE = new OaidHelper();
    }
}
