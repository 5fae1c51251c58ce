/*
 * Decodes a picture from a content uri into a bitmap, shows it, and reports the outcome to the one
 * listener set through setTransformListener. The listener must be set before setImageUri, because
 * both the success path and the error path call it.
 */
package com.lorravex.customerclient.view.cropimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the picture to crop, loaded from a uri, and tells its listener how the load went.
 */
public class TransformImageView extends ImageView {

    public interface TransformListener {
        void onLoadSuccess();

        void onLoadError(Exception e);

        void onScale(float currentScale);
    }

    private TransformListener transformListener;
    private Bitmap bitmap;

    public TransformImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransformListener(TransformListener transformListener) {
        this.transformListener = transformListener;
    }

    public void setImageUri(Uri uri) {
        // try-with-resources closes the stream on every path, and any exception, such as an uri
        // that cannot be opened, goes to onLoadError.
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null for data it cannot decode rather than throwing, so this
            // turns that case into an exception on the same error path. getBitmap then returns
            // null.
            if (bitmap == null) {
                throw new IOException("无法读取图片");
            }
            setImageBitmap(bitmap);
            transformListener.onLoadSuccess();
        } catch (Exception e) {
            transformListener.onLoadError(e);
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
