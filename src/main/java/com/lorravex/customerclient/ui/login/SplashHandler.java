/*
 * Routes the splash screen's delayed messages on the handler's thread. Code 1000 calls openHome
 * and 1001 calls openGuide; any other code is ignored before the message goes on to the base
 * Handler.
 */
package com.lorravex.customerclient.ui.login;

import android.os.Handler;
import android.os.Message;

class SplashHandler extends Handler {
    final SplashActivity activity;
    SplashHandler(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                activity.openHome();
                break;
            case 1001:
                activity.openGuide();
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
