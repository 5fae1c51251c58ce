/*
 * Modal confirm/cancel dialog built lazily on the first show call. Each button notifies its
 * optional listener, then dismisses. The dialog ignores outside touches, cannot be cancelled, and
 * its key listener consumes back presses. After the first show the Dialog object is kept, so later
 * show calls return without displaying anything.
 */
package com.lorravex.customerclient.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.lorravex.customerclient.R;

public class ConfirmDialog {
    private Dialog dialog = null;
    private Context context;
    ConfirmListener confirmListener;
    CancelListener cancelListener;
    /**
     * Returning true for a back key with repeat count 0 consumes it, so back cannot close the
     * dialog. Other keys and repeated back events are not consumed.
     */
    private DialogInterface.OnKeyListener keyListener = (dialog, keyCode, event) -> {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return false;
    };

    public ConfirmDialog(Context context) {
        this.context = context;
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void show() {
        // The non-null dialog field acts as a built-once flag. Listeners set after show still take
        // effect, because the click lambdas read the fields when clicked.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.ConfirmDialog);
        } else {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        Button confirmBtn = (Button) view.findViewById(R.id.confirmBtn);
        Button cancelBtn = (Button) view.findViewById(R.id.cancelBtn);
        confirmBtn.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
            dismissDialog();
        });
        cancelBtn.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.cancel();
            }
            dismissDialog();
        });
        // Any exception while configuring or showing is printed and swallowed, and the dialog
        // field stays set, so show will not retry.
        try {
            if (dialog != null) {
                dialog.setContentView(view);
                dialog.setCanceledOnTouchOutside(false);
                Window dialogWindow = dialog.getWindow();
                WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
                // A y offset of -20 from the dialog's default centered position nudges the window
                // slightly upward.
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

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface ConfirmListener {
        void onConfirm();
    }

    public interface CancelListener {
        void cancel();
    }

}
