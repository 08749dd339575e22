/*
 * Activity base class that owns a single loading dialog, created on first use, and dismisses it
 * when the activity is destroyed.
 */
package com.brireren.sdk.ui;

import android.app.Activity;
import android.text.TextUtils;

import com.brireren.sdk.ui.dialog.LoadingDialog;

public class BaseActivity extends Activity {
    /**
     * Created on first showLoading and reused by later calls.
     */
    private LoadingDialog loadingDialog;

    public void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        // An empty message keeps whatever text the dialog already shows.
        if (!TextUtils.isEmpty(msg)) {
            loadingDialog.setLoadingMsg(msg);
        }
        // Showing a dialog from a finishing activity would attach a window to a dying activity, so
        // it is skipped.
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window does not outlive the activity.
        dismissLoading();
        super.onDestroy();
    }
}
