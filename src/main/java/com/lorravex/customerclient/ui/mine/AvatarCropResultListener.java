/*
 * Receives the cropped avatar from the profile editor and shows it at once in the activity's
 * avatar view. It then uploads the image file behind the returned URI and hands the server reply
 * to AvatarUploadCallback.
 */
package com.lorravex.customerclient.ui.mine;

import android.graphics.Bitmap;
import android.net.Uri;

import com.lorravex.customerclient.request.ApiClient;

import java.io.File;

class AvatarCropResultListener implements EditUserAcitvity.ImageCallback{

    final EditUserAcitvity activity;

    AvatarCropResultListener(EditUserAcitvity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageSelected(Uri uri, Bitmap avatar) {

        activity.avatarView.setImageBitmap(avatar);

        // The URI's encoded path is decoded back to a file path; if no file exists there, the
        // upload is skipped silently and the preview stays.
        String avatarPath = Uri.decode(uri.getEncodedPath());
        File file = new File(avatarPath);
        if (file.exists()) {
            ApiClient.uploadFile(file, new AvatarUploadCallback(this));
        }
    }
}
