package com.selravan.gxzy.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Modal spinner with a message. dismiss() is safe when not showing or when the window is gone.
 */
public class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void dismiss() {
        try {
            if (isShowing()) {
                super.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
