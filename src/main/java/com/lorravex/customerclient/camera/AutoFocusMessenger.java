/*
 * Turns one camera auto-focus result into a delayed Handler message. setHandler must be called
 * before each focus request, because the handler is cleared after one delivery.
 */
package com.lorravex.customerclient.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import com.lorravex.customerclient.util.AppLogger;

final class AutoFocusMessenger implements Camera.AutoFocusCallback {

    private static final String TAG = "a";

    private Handler handler;
    private int messageWhat;

    void setHandler(Handler handler, int message) {
        this.handler = handler;
        this.messageWhat = message;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (handler != null) {
            // The success flag travels as the message's obj, with messageWhat as its what.
            Message message = handler.obtainMessage(messageWhat, success);
            // Deliver the focus result to the handler after 1500 milliseconds.
            handler.sendMessageDelayed(message, 1500L);
            handler = null;
        } else {
            AppLogger.verbose(TAG, "Got auto-focus callback, but no handler for it");
        }
    }

}
