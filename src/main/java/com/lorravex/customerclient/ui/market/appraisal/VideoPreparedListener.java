/*
 * Starts looping playback once the activity's asynchronously prepared player is ready. It starts
 * the activity's mediaPlayer field rather than the instance passed in.
 */
package com.lorravex.customerclient.ui.market.appraisal;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final ShopAppraisalActivity activity;

    VideoPreparedListener(ShopAppraisalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        activity.mediaPlayer.start();
    }
}
