/*
 * Handles the QR image request of NewProductDetailActivity. It stores the returned URL in the
 * activity's qrImageUrl and loads it into a new ImageTypeDialog. It then passes that URL and the
 * position picked in the dialog to shareToWeixin.
 */
package com.lorravex.customerclient.ui.product;

import android.text.TextUtils;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.response.RespQRImage;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.ui.view.dialog.ImageTypeDialog;

/**
 * Shows the image-type dialog after the QR request when it returns a QR image URL.
 */
class QrImageCallback implements Callback<RespQRImage> {
    final NewProductDetailActivity activity;
    QrImageCallback(NewProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        Toast.makeText(activity, activity.getResources().getString(R.string.prepare_data), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(RespQRImage qrImage) {
        // The dialog is shown only for a "200" response with a non-empty URL, so
        // qrImageUrl always holds this product's URL when it gets shared.
        if (qrImage == null || !TextUtils.equals(qrImage.code, "200")
                || TextUtils.isEmpty(qrImage.data.qr_image_url)) {
            // Invalid responses reuse onFailure, so they show the same prepare_data toast.
            onFailure();
            return;
        }
        ImageTypeDialog imageTypeDialog = new ImageTypeDialog(activity);
        imageTypeDialog.setContext(activity);
        // The listener below reads activity.qrImageUrl when a position is picked, so it shares
        // whatever URL the field holds at that moment.
        activity.qrImageUrl = qrImage.data.qr_image_url;
        com.bumptech.glide.Glide.with(activity)
                .load(activity.qrImageUrl)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(imageTypeDialog.imageView.getWidth(), imageTypeDialog.imageView.getHeight())
                .into(imageTypeDialog.imageView);
        imageTypeDialog.setListener(pos -> {
            activity.shareToWeixin(activity.qrImageUrl, pos);
        });
        imageTypeDialog.show();
    }

    @Override
    public void onError(String s) {
        // Errors show server_unreachable rather than prepare_data.
        Toast.makeText(activity, activity.getResources().getString(R.string.server_unreachable), Toast.LENGTH_SHORT).show();
    }
}
