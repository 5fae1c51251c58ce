/*
 * Fills the recommend page's broker panel from a management teacher detail reply. It sets the
 * name, gender, native place, rating, service count, photo and favorite button label, all read
 * from the first broker entry. Network failures and error replies both show the same network-error
 * toast and leave the panel as it was.
 */
package com.lorravex.customerclient.ui.nurse;

import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.model.ManagerTeacherInfo;

/***
 * Callback for the recommended management teacher's detail.
 */
class ManagerDetailCallback implements Callback<Object> {
    final NurseRecommendActivity activity;

    ManagerDetailCallback(NurseRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        Toast.makeText(activity, activity.getResources()
                        .getString(R.string.error_network),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object o) {
        // The fresh instance is replaced on the next line by the cast reply, so the null check
        // below tests the reply itself.
        activity.teacherDetail = new ManagerTeacherInfo();
        activity.teacherDetail = (ManagerTeacherInfo) o;
        if (activity.teacherDetail != null) {
            // Requires non-null data and a non-empty broker list; only the entry at index 0 is
            // ever shown.
            activity.brokerNameView.setText(activity.teacherDetail.data.broker.get(0).name);
            activity.brokerTitleView.setText("");
            activity.brokerGenderView.setText(activity.teacherDetail.data.broker.get(0).gender);
            activity.nativePlaceView.setText(activity.teacherDetail.data.broker.get(0).native_place);
            activity.ratingView.setText(activity.teacherDetail.data.broker.get(0).positive_rating);
            // For example, a service_count of 12 yields the line 已为12个家庭提供优质服务.
            activity.serviceCountView.setText("已为"+activity.teacherDetail.data.broker.get(0).service_count+"个家庭提供优质服务");

            // image must be non-null here; an empty string skips the load, so the image view keeps
            // whatever it already shows.
            if (activity.teacherDetail.data.broker.get(0).image.length() > 0) {
                try {
                    // Sizes the request to the image view's current width and height and bypasses
                    // Glide's memory cache; any exception from the load is only printed.
                    Glide.with(activity).load(activity.teacherDetail.data.broker.get(0).image).skipMemoryCache(true)
                            .override(activity.brokerImageView.getWidth(), activity.brokerImageView.getHeight())
                            .into(activity.brokerImageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Only the exact string "1" counts as favorited; null or any other value shows the
            // plain label.
            if ("1".equals(activity.teacherDetail.data.broker.get(0).is_favor)) {
                activity.collectButton.setText("已收藏");
            } else {
                activity.collectButton.setText("收藏");
            }
        }
    }

    @Override
    public void onError(String errorMsg) {
        Toast.makeText(activity, activity.getResources()
                        .getString(R.string.error_network),
                Toast.LENGTH_SHORT).show();
    }
}
