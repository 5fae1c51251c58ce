/*
 * Dialog offering two choices, reported to an optional TypeSelectListener: 1 from tv_classified
 * and 2 from tv_fullImage. Either click then dismisses. Everything is wired in the constructor, so
 * show only displays the dialog.
 */
package com.lorravex.customerclient.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorravex.customerclient.R;

public class ImageTypeDialog {

    private Context context;
    private Dialog dialog;

    public ImageView imageView;

    private TypeSelectListener listener;

    public ImageTypeDialog(Context context) {
        this.context = context;
        dialog = new Dialog(this.context, R.style.ConfirmDialog);
        dialog.setContentView(R.layout.dialog_imagetype);

        TextView classifiedText = dialog.findViewById(R.id.tv_classified);
        TextView fullImageText = dialog.findViewById(R.id.tv_fullImage);
        // imageView is exposed as a public field; this class never sets its content.
        imageView = dialog.findViewById(R.id.iv_tag);

        // The listener is read at click time, so it may be set after construction but must be set
        // before the user taps.
        classifiedText.setOnClickListener(view -> {
            if (listener != null) {
                listener.onTypeSelected(1);
            }
            dismissDialog();
        });

        fullImageText.setOnClickListener(view -> {
            if (listener != null) {
                listener.onTypeSelected(2);
            }
            dismissDialog();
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
     * Replacing the context after construction does not affect the already-built dialog.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public void setListener(TypeSelectListener listener) {
        this.listener = listener;
    }

    public interface TypeSelectListener {
        void onTypeSelected(int type);
    }

}
