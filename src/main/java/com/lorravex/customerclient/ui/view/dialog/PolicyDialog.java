/*
 * Blocking policy dialog built lazily on the first show. Its confirm button stores agreement in
 * preferences and then closes it. Back, outside touches and cancel are all disabled, so confirming
 * is the only exit here. contentView stays null until that first show, so callers can fill the
 * text only after show returns.
 */
package com.lorravex.customerclient.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.util.PreferenceUtils;

public class PolicyDialog {
    private Dialog dialog = null;
    private Context context;
    public TextView contentView;
    /**
     * Consumes a back press with repeat count 0 so back cannot dismiss the dialog; other keys pass
     * through.
     */
    private DialogInterface.OnKeyListener keyListener = (dialog, keyCode, event) -> {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return false;
    };

    public PolicyDialog(Context context) {
        this.context = context;
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void show() {
        // Once the dialog exists, later show calls return at once, even after it has been
        // dismissed.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.ConfirmDialog);
        } else {
            return;
        }
        dialog.setContentView(R.layout.dialog_policy);
        contentView = (TextView) dialog.findViewById(R.id.contentTv);
        TextView confirmBtn = (TextView) dialog.findViewById(R.id.confirmBtn);
        // Agreement is saved before dismissing, so "agreePolicy" is already true when the dialog
        // closes.
        confirmBtn.setOnClickListener(v -> {
            saveAgreement();
            dismissDialog();
        });
        try {
            if (dialog != null) {
                dialog.setCanceledOnTouchOutside(false);
                Window dialogWindow = dialog.getWindow();
                WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
                layoutParams.y = -20;
                dialogWindow.setAttributes(layoutParams);
                if (!dialog.isShowing()) {
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.setOnKeyListener(keyListener);
                    dialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes true under the "agreePolicy" key; nothing in this class reads it back.
     */
    private void saveAgreement() {
        PreferenceUtils.putPreference("agreePolicy", true);
    }

}
