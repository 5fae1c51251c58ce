/*
 * Runs a decode loop through FramingRectProvider. onCreate requests a preview frame for this
 * handler with the DECODE code. handleMessage tries to read a QR code from any message other than
 * FOCUSED. When no code is found it requests an autofocus, and the FOCUSED reply asks for the next
 * frame. The loop ends when a code is read and its text is returned as the "result" extra with
 * RESULT_OK, or when onDestroy drops pending messages.
 */
package com.lorravex.customerclient.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.camera.FramingRectProvider;

/**
 * QR scanner: decodes the camera's frames and returns the text as the "result" extra. A frame
 * without a code is retried after the next focus.
 */
public class MipcaActivityCapture extends Activity implements Handler.Callback {
    private static final int DECODE = 1;
    private static final int FOCUSED = 2;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        // The provider is set up with this activity before the first frame is requested.
        FramingRectProvider.getInstance().init(this);
        handler = new Handler(this);
        FramingRectProvider.getInstance().requestPreviewFrame(handler, DECODE);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == FOCUSED) {
            FramingRectProvider.getInstance().requestPreviewFrame(handler, DECODE);
            return true;
        }
        String text = null;
        // The frame bytes come in obj, with width in arg1 and height in arg2. The crop starts at
        // 0,0 with the same size, so the whole frame is decoded.
        if (msg.obj != null) {
            try {
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource((byte[]) msg.obj,
                        msg.arg1, msg.arg2, 0, 0, msg.arg1, msg.arg2, false);
                text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            } catch (ReaderException e) {
                text = null;
            }
        }
        if (text == null) {
            FramingRectProvider.getInstance().requestAutoFocus(handler, FOCUSED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("result", text));
            finish();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Clears queued DECODE and FOCUSED messages so none reach the activity after it is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
