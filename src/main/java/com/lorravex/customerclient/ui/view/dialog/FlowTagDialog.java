/*
 * Dialog holding a FlowLayout and OK and cancel buttons, all built in the constructor and exposed
 * as public fields so callers can fill the flow layout before show. OK calls the optional
 * SelectListener, then dismisses; cancel only dismisses.
 */
package com.lorravex.customerclient.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.ui.view.FlowLayout;

public class FlowTagDialog {
    public Button okButton;
    public Button cancelButton;
    public FlowLayout flowLayout;

    Context context;
    Dialog dialog;
    SelectListener listener;

    public FlowTagDialog(Context context) {
        this.context = context;
        dialog = new Dialog(this.context, R.style.ConfirmDialog);
        dialog.setContentView(R.layout.dialog_flow_tag);
        flowLayout = (FlowLayout) dialog.findViewById(R.id.flowLayout);
        cancelButton = (Button) dialog.findViewById(R.id.cancelBtn);
        okButton = (Button) dialog.findViewById(R.id.confirmBtn);
        // The listener runs before dismiss, so it can still read the flow layout's state while the
        // dialog is open.
        okButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onConfirm();
            }
            dismiss();
        });
        cancelButton.setOnClickListener(v -> {
            dismiss();
        });
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Only the field changes; the dialog built in the constructor keeps its original context.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public interface SelectListener {
        void onConfirm();
    }

}
