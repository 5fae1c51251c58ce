/*
 * Fixed-content dialog, built in the constructor, whose single confirm text closes it. Back
 * presses, outside touches and cancel are all blocked, so that click is its only close path here.
 */
package com.lorravex.customerclient.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lorravex.customerclient.R;

public class SimpleDialog {
    private Dialog dialog = null;
    private Context context;

    public SimpleDialog(Context context) {
        this.context = context;
        dialog = new Dialog(this.context, R.style.ConfirmDialog);
        dialog.setContentView(R.layout.dialog_simple);
        TextView confirmText = dialog.findViewById(R.id.tv_confirm);
        confirmText.setOnClickListener(view -> {
            dismissDialog();
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Returning true for a back key with repeat count 0 consumes it; other keys are not
        // consumed.
        dialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && event
                .getRepeatCount() == 0);
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void show() {
        dialog.show();
    }

}
