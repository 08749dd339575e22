package com.brireren.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.impl.RealNameImpl;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.ToastUtil;

public class RealNameDialog extends Dialog {

    public RealNameDialog(Context context, final RealNameImpl.RealNameListener listener) {
        super(context, ResourceUtil.getStyleId("xm_dialog"));
        setContentView(ResourceUtil.getLayoutId("xm_dialog_real_name"));
        setCancelable(false);
        final EditText etName = findViewById(ResourceUtil.getResId("xm_et_real_name"));
        final EditText etIdCard = findViewById(ResourceUtil.getResId("xm_et_id_card"));
        findViewById(ResourceUtil.getResId("xm_btn_real_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etName.getText().toString().trim();
                String idCard = etIdCard.getText().toString().trim();
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
                    ToastUtil.showShort("请输入姓名和身份证号");
                    return;
                }
                RequestHelper.realName(getContext(), name, idCard, new HttpCallback() {
                    @Override
                    public void onHttpSuccess(String data) {
                        // Closed meanwhile, or a second submit already succeeded: the listener has its answer.
                        if (!isShowing()) {
                            return;
                        }
                        dismiss();
                        listener.onSuccess();
                    }

                    @Override
                    public void onHttpError(String msg) {
                        ToastUtil.showShort(msg);
                    }
                });
            }
        });
        findViewById(ResourceUtil.getResId("xm_tv_real_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onCancel();
            }
        });
    }
}
