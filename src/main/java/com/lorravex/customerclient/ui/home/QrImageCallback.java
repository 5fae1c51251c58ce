/*
 * Shows the QR share dialog after a QR image request. On success the dialog always opens, but the
 * image is loaded into it only for code "200" with a non-empty URL. Picking a share type shares
 * the fragment's stored QR URL, and failures and errors show a toast instead.
 */
package com.lorravex.customerclient.ui.home;

import android.text.TextUtils;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.UserApp;
import com.lorravex.customerclient.model.response.RespQRImage;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.ui.view.dialog.ImageTypeDialog;

class QrImageCallback implements Callback<RespQRImage> {
    final HomeFragment fragment;

    QrImageCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(RespQRImage respQRImage) {
        ImageTypeDialog dialog = new ImageTypeDialog(fragment.getActivity());
        dialog.setContext(fragment.getActivity());

        if (respQRImage != null && TextUtils.equals(respQRImage.code, "200")) {
            if (!TextUtils.isEmpty(respQRImage.data.qr_image_url)) {
                // The URL is stored on the fragment for sharing, and an unusable response keeps
                // the previous URL.
                fragment.qrImageUrl = respQRImage.data.qr_image_url;

                // Loaded without memory or disk caching and sized to the dialog's image view.
                Glide.with(UserApp.getInstance())
                        .load(fragment.qrImageUrl)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .override(dialog.imageView.getWidth(), dialog.imageView.getHeight())
                        .into(dialog.imageView);
            }
        }

        // The chosen type goes to shareImage, where 1 means WEIXIN and any other value means
        // WEIXIN_CIRCLE.
        dialog.setListener(integer -> fragment.shareImage(fragment.qrImageUrl, integer));
        dialog.show();
    }

    @Override
    public void onFailure() {
        Toast.makeText(fragment.getActivity(), UserApp.getInstance().getResources().getString(R.string.rebindPhone), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(String message) {
        Toast.makeText(fragment.getActivity(), UserApp.getInstance().getResources().getString(R.string.getParamFail), Toast.LENGTH_SHORT).show();
    }
}
