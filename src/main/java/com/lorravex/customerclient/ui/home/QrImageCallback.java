package com.lorravex.customerclient.ui.home;

import android.text.TextUtils;
import android.widget.Toast;

import com.bumptech.glide.c_2;
import com.bumptech.glide.load.b.s;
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
        // The dialog is shown whatever the response. Without code "200" and a non-empty URL, no
        // image is loaded and qrImageUrl keeps its previous value.
        ImageTypeDialog dialog = new ImageTypeDialog(fragment.getActivity());
        dialog.setContext(fragment.getActivity());

        if (respQRImage != null && TextUtils.equals(respQRImage.code, "200")) {
            if (!TextUtils.isEmpty(respQRImage.data.qr_image_url)) {
                fragment.qrImageUrl = respQRImage.data.qr_image_url;

                c_2.b(UserApp.getInstance())
                        .a(fragment.qrImageUrl)
                        .a(true)
                        .a(s.b)
                        .a(dialog.imageView.getWidth(), dialog.imageView.getHeight())
                        .a(dialog.imageView);
            }
        }

        // The URL is read from the field when the user picks an option, not when the dialog is
        // built.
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
