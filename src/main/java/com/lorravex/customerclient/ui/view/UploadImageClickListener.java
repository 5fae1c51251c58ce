/*
 * Click handler for an image slot that opens the image picker only for slots after the images
 * already added.
 */
package com.lorravex.customerclient.ui.view;

import android.view.View;

class UploadImageClickListener implements View.OnClickListener {

    final UploadImageView view;

    final UploadImageView.ImageHolder holder;

    UploadImageClickListener(UploadImageView view, UploadImageView.ImageHolder holder) {
        this.view = view;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // For example, with 2 images only positions 2 and above react. currentPosition is set
        // before pickImage runs.
        if (holder.position >= this.view.getImages().size()) {
            this.view.currentPosition = holder.position;
            this.view.pickImage();
        }
    }
}
