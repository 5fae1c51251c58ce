/*
 * Wraps a centered loading Dialog that a touch outside cannot close.
 */
package com.lorravex.customerclient.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.lorravex.customerclient.R;

public class LoadingDialog {

    private final Dialog dialog;

    public LoadingDialog(Context context) {
        dialog = new Dialog(context, R.style.LoadingDialog);
        dialog.setContentView(R.layout.dialog_loading);
        // 设置居中
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        // 设置禁止点击取消dialog
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Any exception thrown by dismiss is printed and swallowed, so callers never see a failure
     * from this call.
     */
    public void dismiss() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show() {
        try {
            // Returning early when the dialog is already showing makes repeated show calls
            // harmless.
            if (dialog.isShowing()) {
                return;
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
