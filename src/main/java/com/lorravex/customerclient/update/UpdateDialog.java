/*
 * Shows the update prompt for an UpdateApk and connects it to the download service. checkUpdate
 * queries the server through UpdateCallback, which calls back into showDialog or showToast.
 * Pressing the update button reveals the progress area, points the service's static
 * progressListener at updateProgress, and starts UpdateApkService with the stored apk. The dialog
 * is built and shown only on the first showDialog call; later calls just replace updateApk, which
 * the button reads when pressed.
 */
package com.lorravex.customerclient.update;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.model.UpdataInfo;

public class UpdateDialog {

    private Dialog dialog = null;
    private Context context;
    private LinearLayout progressLayout;
    private NumberProgressBar progressBar;
    UpdataInfo.UpdateApk updateApk;

    public UpdateDialog(Context context) {
        this.context = context;
    }

    void showDialog(final UpdataInfo.UpdateApk apk) {
        this.updateApk = apk;
        if (dialog == null) {
            dialog = new Dialog(context, R.style.commonDialog);
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);

            ImageButton close_btn = dialogView.findViewById(R.id.close_btn);
            Button update_btn = dialogView.findViewById(R.id.update_btn);
            TextView desc = dialogView.findViewById(R.id.desc);
            progressLayout = dialogView.findViewById(R.id.progress_loading);
            progressBar = dialogView.findViewById(R.id.update_progress);

            close_btn.setOnClickListener(view -> dismiss());
            update_btn.setOnClickListener(view -> {
                progressLayout.setVisibility(View.VISIBLE);
                update_btn.setVisibility(View.GONE);
                Intent intent = new Intent(context, UpdateApkService.class);
                intent.putExtra("updateApk", updateApk);
                // The service's handler reports each percent through this static listener, which
                // is how progress reaches this dialog's bar.
                UpdateApkService.progressListener = this::updateProgress;
                context.startService(intent);
            });
            // Turns each literal backslash followed by n in the server text into a real line
            // break.
            desc.setText(this.updateApk.desc.replace("\\n", "\n"));
            try {
                if (dialog == null) {
                    return;
                }
                dialog.setContentView(dialogView);
                dialog.setCanceledOnTouchOutside(true);
                Window dialogWindow = dialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // Offsets the window by -120 px on the y axis relative to its gravity position.
                lp.y = -120;
                dialogWindow.setAttributes(lp);
                // A mandatory update hides the close button, leaving the dialog with no control of
                // its own that dismisses it.
                if (this.updateApk.is_must_update) {
                    close_btn.setVisibility(View.GONE);
                } else {
                    close_btn.setVisibility(View.VISIBLE);
                }
                if (!dialog.isShowing()) {
                    // Overrides the true set just above, so the shown dialog can't be cancelled by
                    // touching outside it.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnKeyListener(keyListener);
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Back key events with a repeat count of 0 are reported as handled, so a single back press
     * doesn't close the dialog.
     */
    DialogInterface.OnKeyListener keyListener = (dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void updateProgress(int progress) {
        // showDialog must have built the view first; the service's handler calls this on the main
        // thread.
        progressBar.setProgress(progress);
    }

    public void showToast(String tip) {
        Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
    }

    public void checkUpdate(boolean showResult) {
        ApiClient.checkUpdate(new UpdateCallback(this, showResult));
    }
}
