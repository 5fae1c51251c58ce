package com.lorravex.customerclient.camera;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;

import stub.camera.PictureCamera;

/**
 * The scan frame on screen, and the camera's frames and focus results handed to the scanner.
 */
public final class FramingRectProvider {
    private static final FramingRectProvider instance = new FramingRectProvider();
    private final AutoFocusMessenger autoFocusMessenger = new AutoFocusMessenger();
    private Rect framingRect;

    public static FramingRectProvider getInstance() {
        return instance;
    }

    /** A centred square of five eighths of the screen width. */
    public void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int size = dm.widthPixels * 5 / 8;
        int left = (dm.widthPixels - size) / 2;
        int top = (dm.heightPixels - size) / 2;
        framingRect = new Rect(left, top, left + size, top + size);
    }

    public Rect getFramingRect() {
        return framingRect;
    }

    /** Sends the next frame as message what: obj the luminance bytes (null: none), arg1 width, arg2 height. */
    public void requestPreviewFrame(Handler handler, int what) {
        PictureCamera.Frame frame = PictureCamera.takeFrame();
        if (frame == null) {
            handler.obtainMessage(what).sendToTarget();
        } else {
            handler.obtainMessage(what, frame.width, frame.height, frame.data).sendToTarget();
        }
    }

    public void requestAutoFocus(Handler handler, int what) {
        autoFocusMessenger.setHandler(handler, what);
        PictureCamera.autoFocus(autoFocusMessenger);
    }
}
