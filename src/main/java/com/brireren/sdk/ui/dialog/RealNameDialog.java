/*
 * Collects a name and an ID number and submits them through RequestHelper.realName. It reports the
 * outcome to RealNameImpl.RealNameListener. The shown code dismisses the dialog only on a
 * successful reply or on the close view, so after a failed request the user can correct the fields
 * and submit again.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.impl.RealNameImpl;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.ToastUtil;

public class RealNameDialog extends Dialog {

    public RealNameDialog(Context context, final RealNameImpl.RealNameListener listener) {
        super(context, ResourceUtil.getStyleId("xm_dialog"));
        CommonDialog.setup(this, "xm_dialog_real_name");
        CommonDialog.view(this, "xm_btn_real_submit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = CommonDialog.text(RealNameDialog.this, "xm_et_real_name");
                String idCard = CommonDialog.text(RealNameDialog.this, "xm_et_id_card");
                // If either field is blank, the method shows a toast and returns, and no request
                // is sent. Any format check on the ID number happens after the request.
                if (name.isEmpty() || idCard.isEmpty()) {
                    ToastUtil.showShort("请输入姓名和身份证号");
                    return;
                }
                // Only onHttpSuccess is overridden here; failure handling comes from
                // CommonDialog.ToastCallback. Success dismisses before notifying, so the listener
                // never sees this dialog still showing.
                RequestHelper.realName(getContext(), name, idCard, new CommonDialog.ToastCallback() {
                    @Override
                    public void onHttpSuccess(String data) {
                        dismiss();
                        listener.onSuccess();
                    }
                });
            }
        });
        CommonDialog.view(this, "xm_tv_real_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onCancel();
            }
        });
    }
}
