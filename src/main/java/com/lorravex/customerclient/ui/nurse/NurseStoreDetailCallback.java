/*
 * Applies a nurse store detail reply to the nurse store page. It can rebind the caregiver profile,
 * and it always refreshes an evaluation preview of at most two items. On success the loading view
 * is hidden before the reply is checked. A failure shows a retry state, and an error reply shows
 * an empty state carrying the server message. Only a reply with code "200" and non-null data
 * changes the activity's fields.
 */
package com.lorravex.customerclient.ui.nurse;

import android.text.TextUtils;
import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.model.NurseStoreDetailInfo;
import com.lorravex.customerclient.view.LoadingView;

/**
 * Callback for nurse's store detail.
 */

class NurseStoreDetailCallback implements Callback<NurseStoreDetailInfo> {
    final NurseStoreActivity activity;
    /**
     * Set by the caller at construction; decides whether a reply rebinds the whole profile or only
     * the evaluations.
     */
    final boolean evaluationsOnly;

    NurseStoreDetailCallback(NurseStoreActivity activity, boolean evaluationsOnly) {
        this.activity = activity;
        this.evaluationsOnly = evaluationsOnly;
    }

    @Override
    public void onFailure() {
        activity.loadingView.showRetry().show();
        Toast.makeText(activity, activity.getResources()
                        .getString(R.string.load_failed),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(NurseStoreDetailInfo info) {
        // Runs before validation, so a null or non-200 reply simply leaves the loading view hidden
        // with nothing else changed.
        activity.loadingView.hide();
        if (info != null && TextUtils.equals(info.code, "200") && info.data != null) {
            activity.detailInfo = info;
            // With evaluationsOnly false, the caregiver detail, certificate images, photos and level
            // labels are bound. With true, only the evaluation preview below is refreshed.
            if (!evaluationsOnly) {
                // A null or empty caregiver list skips all profile binding; only the first
                // caregiver supplies the certificates and photos.
                if (activity.detailInfo.data.caregiver != null && activity.detailInfo.data.caregiver.size() > 0) {
                    activity.bindDetail(activity.detailInfo);
                    activity.certificates = activity.detailInfo.data.caregiver.get(0).certificate_image;
                    activity.images = activity.detailInfo.data.caregiver.get(0).images;
                    // data.evaluation is dereferenced here and again below, so it must be non-null
                    // whenever the code is 200.
                    activity.levelLabels = activity.detailInfo.data.evaluation.level_labels;
                    activity.certificateAdapter.replaceData(activity.certificates);
                    activity.imageAdapter.replaceData(activity.images);
                }
            }
            // A missing item list keeps the items already held, so activity.items must be non-null
            // before the first reply.
            if (activity.detailInfo.data.evaluation.items != null) {
                activity.items = activity.detailInfo.data.evaluation.items;
            }
            // previewItems must already exist, because the null check below guards only the clear
            // and not the adds that follow.
            int itemsCount = activity.items.size();
            if (activity.previewItems != null && activity.previewItems.size() > 0) {
                activity.previewItems.clear();
            }
            // The preview is capped at two: 5 items give items 0 and 1, a single item gives just
            // item 0, and none leaves it empty.
            if (itemsCount == 1) {
                activity.previewItems.add(activity.items.get(0));
            } else if (itemsCount > 1) {
                activity.previewItems.add(activity.items.get(0));
                activity.previewItems.add(activity.items.get(1));
            }
            activity.itemsAdapter.setItems(activity.previewItems);
        }
    }

    @Override
    public void onError(String errorMsg) {
        LoadingView.StateBuilder emptyState = activity.loadingView.showEmpty();
        emptyState.setMessage(errorMsg);
        emptyState.setIcon(R.drawable.icon_failed);
        emptyState.show();
        Toast.makeText(activity, activity.getResources()
                        .getString(R.string.load_failed),
                Toast.LENGTH_SHORT).show();
    }
}
