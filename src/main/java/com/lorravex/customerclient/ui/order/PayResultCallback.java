/*
 * Handles the server's response to a payment request: a success body carries an order string that
 * is handed to the Alipay PayTask on a new thread, and the result map goes back to
 * OrderPayActivity through its mHandler. Failure, error and any other response all show the same
 * request-failure toast.
 */
package com.lorravex.customerclient.ui.order;

import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.request.Callback;

import java.util.Map;

import org.json.JSONObject;

class PayResultCallback implements Callback<Object> {

    final OrderPayActivity activity;

    PayResultCallback(OrderPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        StringBuilder sb = new StringBuilder();
        sb.append(activity.getResources().getString(R.string.requset_failure));
        Toast.makeText(activity, sb.toString(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object response) {
        // The body is parsed as JSON from its string form; a parse error is printed and leaves
        // jsonObject null, which falls through to the failure toast.
        String input = response.toString();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Either a "Req_code" or a "code" field equal to "200" counts as success.
        if (jsonObject != null && (jsonObject.optString("Req_code").equals("200")
                || jsonObject.optString("code").equals("200"))) {
            // The "msg" field holds the order string that payV2 receives.
            final String payInfo = jsonObject.optString("msg");
            Runnable payRunnable = () -> {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(payInfo, true);

                // The result map goes back to the activity through a Message with what set to 2068
                // rather than being used on this worker thread.
                Message msg = new Message();
                msg.what = 2068;
                msg.obj = result;
                activity.mHandler.sendMessage(msg);
            };

            // 在子线程中发起支付
            Thread payThread = new Thread(payRunnable);
            payThread.start();

        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(activity.getResources().getString(R.string.requset_failure));
            Toast.makeText(activity, sb.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(String message) {
        StringBuilder sb = new StringBuilder();
        sb.append(activity.getResources().getString(R.string.requset_failure));
        Toast.makeText(activity, sb.toString(), Toast.LENGTH_SHORT).show();
    }
}
