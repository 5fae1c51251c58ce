/*
 * Runs on a background thread and counts down the login screen's shared countdown once per second,
 * posting each new label to the main-thread handler. When the count reaches zero and the screen is
 * still open, it restores the code-request button to its enabled red state with its default label.
 */
package com.lorravex.customerclient.ui.login;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.common.AppUtils;

class CountdownThread extends Thread {
    final LoginActivity activity;
    CountdownThread(LoginActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        // Stops early if the activity is finishing. A starting value of 60 gives the labels 59
        // down to 0.
        while(activity.countdown > 0 && !activity.isFinishing()) {
            activity.countdown--;
            try {
                // Views may only be changed on the main thread, so the label update is posted
                // rather than set here.
                activity.handler.post(() -> activity.textCodeButton.setText("等待" + activity.countdown + "秒"));
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // An interrupt is only logged; the loop goes on, so the countdown does not stop.
                e.printStackTrace();
                String localizedMessage = e.getLocalizedMessage();
                String message = e.getMessage();
                AppUtils.saveLogFile("LoginActivity-->Local:" + localizedMessage + "message:" + message);
            }
        }
        if (activity.isFinishing()) {
            return;
        }
        activity.handler.post(() -> {
            activity.textCodeButton.setSelected(true);
            activity.textCodeButton.setEnabled(true);
            activity.textCodeButton.setBackgroundResource(R.drawable.rectangle_ff5a3b_corner2);
            activity.textCodeButton.setText(activity.getResources().getString(R.string.btn_text_yanzheng));
        });
    }
}
