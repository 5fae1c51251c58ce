/*
 * Maps the rating bar's star value to the activity's score string and a text label, and only
 * changes made by the user update them.
 */
package com.lorravex.customerclient.ui.market.appraisal;

import android.widget.RatingBar;

class ShopRatingListener implements RatingBar.OnRatingBarChangeListener {
    final ShopAppraisalActivity activity;

    ShopRatingListener(ShopAppraisalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean isFromUser) {
        activity.ratingBar.setRating(rating);
        if (isFromUser) {
            // Fewer than one star clears score, which makes submit refuse with a toast. Only whole
            // values from 1 to 5 match a branch, so a value such as 2.5 keeps the previous score
            // and label.
            if (rating < 1) {
                activity.ratingText.setText("未评价");
                activity.score = "";
            }
            if (rating == 1) {
                activity.score = "1";
                activity.ratingText.setText("非常差");
            }
            if (rating == 2) {
                activity.score = "2";
                activity.ratingText.setText("差");
            }
            if (rating == 3) {
                activity.score = "3";
                activity.ratingText.setText("一般");
            }
            if (rating == 4) {
                activity.score = "4";
                activity.ratingText.setText("好");
            }
            if (rating == 5) {
                activity.score = "5";
                activity.ratingText.setText("非常好");
            }
        }
    }
}
