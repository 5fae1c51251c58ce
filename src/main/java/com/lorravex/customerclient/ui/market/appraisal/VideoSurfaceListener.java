/*
 * Waits for the preview TextureView's surface and then plays the recorded video on it through the
 * activity. Size changes and frame updates are ignored.
 */
package com.lorravex.customerclient.ui.market.appraisal;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

class VideoSurfaceListener implements TextureView.SurfaceTextureListener {
    final ShopAppraisalActivity activity;
    final String videoPath;

    VideoSurfaceListener(ShopAppraisalActivity activity, String videoPath) {
        this.activity = activity;
        this.videoPath = videoPath;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        activity.playVideo(surfaceTexture, videoPath);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning false tells the TextureView not to release the SurfaceTexture itself, leaving
        // that to the caller.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }
}
