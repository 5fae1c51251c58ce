/*
 * Shows the order contract in a WebDialog when the reply has code "200" and data, passing the
 * content string to the dialog as is. A null result, another code, missing data, a failure or an
 * error all show nothing.
 */
package com.lorravex.customerclient.ui.order;

import android.text.TextUtils;

import com.lorravex.customerclient.model.response.RespOrderContract;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.ui.view.dialog.WebDialog;

class ContractDialogCallback implements Callback<RespOrderContract> {
    final SubmitOrderActivity activity;

    ContractDialogCallback(SubmitOrderActivity activity) {
        this.activity = activity;
    }

    public void onFailure() {
        // do nothing
    }

    public void onSuccess(RespOrderContract result) {
        if (result != null) {
            if (TextUtils.equals(result.code, "200")) {
                if (result.data != null) {
                    String content = result.data.content;
                    WebDialog webDialog = new WebDialog(activity, content);
                    webDialog.show();
                }
            }
        }
    }

    public void onError(String error) {
        // do nothing
    }
}
