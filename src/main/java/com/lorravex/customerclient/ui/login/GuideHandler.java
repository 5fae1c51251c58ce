/*
 * Handles messages for the guide screen on the handler's thread: code 1000 calls enterApp, and
 * every other code is ignored before the message goes on to the base Handler.
 */
package com.lorravex.customerclient.ui.login;

import android.os.Handler;
import android.os.Message;

class GuideHandler extends Handler {
    final GuideActivity activity;
    GuideHandler(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                activity.enterApp();
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
