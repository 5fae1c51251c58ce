/*
 * Two-button dialog built in the constructor that reports 1 for tv_yes and 0 for tv_no to an
 * optional ChoiceListener. The click lambdas read the listener field at click time, so setListener
 * works whenever it is called before a click.
 */
package com.lorravex.customerclient.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.lorravex.customerclient.R;

public class ChoiceDialog {

    private Context context;

    private Dialog dialog;

    private ChoiceListener listener;


    public ChoiceDialog(Context context) {
        this.context = context;
        dialog = new Dialog(this.context, R.style.ConfirmDialog);
        dialog.setContentView(R.layout.dialog_choice);

        TextView yesText = dialog.findViewById(R.id.tv_yes);
        yesText.setOnClickListener(view -> {
            if (listener != null) {
                listener.onChoice(1);
            }
            dismissDialog();
        });

        TextView noText = dialog.findViewById(R.id.tv_no);
        // This handler only reports 0; it does not dismiss the dialog the way the yes handler
        // does.
        noText.setOnClickListener(view -> {
            if (listener != null) {
                listener.onChoice(0);
            }
        });
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    public void show() {
        dialog.show();
    }

    /**
     * Only the field changes; the Dialog keeps the context it was built with.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public void setListener(ChoiceListener listener) {
        this.listener = listener;
    }

    public interface ChoiceListener {
        void onChoice(int choice);
    }

}
