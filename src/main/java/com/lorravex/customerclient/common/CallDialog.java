/*
 * Wraps a full-screen Dialog showing a title and phone number with cancel and call buttons, and
 * wires both buttons in the constructor. Callers fill titleText and phoneText and then call
 * showDialog. Tapping call opens the dialer with the shown number when CALL_PHONE is granted, or
 * otherwise requests that permission with request code 1. Either way the dialog then closes.
 */
package com.lorravex.customerclient.common;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.lorravex.customerclient.R;

public class CallDialog {

    public TextView titleText;
    public TextView phoneText;
    TextView cancelView;
    TextView callView;
    CallDialogListener listener;
    //dialog
    Dialog dialog = null;
    Context context = null;

    public CallDialog(Context context) {
        this.context = context;
        dialog = new Dialog(this.context, R.style.FullScreenDialogAct);
        dialog.setContentView(R.layout.view_call_dialog);

        cancelView = ((TextView) dialog.findViewById(R.id.cancelTextView));
        callView = ((TextView) dialog.findViewById(R.id.callTextView));
        phoneText = (TextView) dialog.findViewById(R.id.phoneNumTextView);
        titleText = (TextView) dialog.findViewById(R.id.titleTextView);
        //先把这两个按钮的点击事件设置掉
        cancelView.setOnClickListener(v -> dismissDialog());
        callView.setOnClickListener(v -> {
            // Re-reads the number view on each tap, so text set after construction is the number
            // dialled.
            phoneText = (TextView) dialog.findViewById(R.id.phoneNumTextView);
            String phone = phoneText.getText().toString();
            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
            callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                this.context.startActivity(callIntent);
            } else {
                // This path casts context to Activity, so the permission request needs an Activity
                // context.
                ActivityCompat.requestPermissions((Activity) this.context, new String[]{Manifest.permission.CALL_PHONE}, 1);
            }
            dismissDialog();
        });

    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    /**
     * Changes the context used by the call button only; the Dialog keeps the context it was built
     * with.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public void setListener(CallDialogListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        dialog.show();
    }

    //回调
    public interface CallDialogListener {
        void onClick(int id, Dialog dialog);
    }
}
