/*
 * Reacts to a caregiver row's rating bar: a user change updates the row's caption and requests
 * tags for the new level for that row.
 */
package com.lorravex.customerclient.ui.appraisal.adapter;

import android.widget.RatingBar;

class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {

    final AppraisalAdapter adapter;

    final AppraisalAdapter.CaregiverHolder holder;
    final int position;

    RatingChangeListener(AppraisalAdapter adapter, AppraisalAdapter.CaregiverHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        holder.ratingBar.setRating(rating);
        // Changes made from code, such as setRating in onBindViewHolder, skip the caption and the
        // request.
        if (fromUser) {
            // The caption is set only for values below 1 or exactly 1 to 5; 2.5 leaves it
            // unchanged.
            if (rating < 1) {
                holder.commentView.setText("未评价");
            }
            if (rating == 1) {
                holder.commentView.setText("很差");
            }
            if (rating == 2) {
                holder.commentView.setText("较差");
            }
            if (rating == 3) {
                holder.commentView.setText("一般");
            }
            if (rating == 4) {
                holder.commentView.setText("满意");
            }
            if (rating == 5) {
                holder.commentView.setText("非常满意");
            }
            // The rating is truncated, so 3.5 requests level-3 tags. The answer reaches select
            // through CaregiverEvaluatesCallback with this listener's position.
            adapter.loadEvaluates((int) rating, 1, position);
        }
    }
}
