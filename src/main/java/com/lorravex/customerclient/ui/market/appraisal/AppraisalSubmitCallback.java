/*
 * Continues a submission once the pictures have uploaded, passing the joined picture URLs to
 * submitAppraisal along with the activity's order, goods, score and video.
 */
package com.lorravex.customerclient.ui.market.appraisal;

import com.lorravex.customerclient.ui.view.BaseUploadImageView;

import java.util.List;

class AppraisalSubmitCallback implements BaseUploadImageView.UploadCallback {
    final ShopAppraisalActivity activity;
    final String content;

    AppraisalSubmitCallback(ShopAppraisalActivity activity, String content) {
        this.activity = activity;
        this.content = content;
    }

    @Override
    public void onUploaded(boolean success, List imgs) {
        // Submission depends only on the list being non-null, and the success flag is not read. A
        // null list just dismisses the state helper.
        if (imgs != null) {
            activity.submitAppraisal(activity.orderNo, activity.goods.goods_id, activity.score,
                    content, activity.videoUrl, activity.joinImageUrls(imgs));
        } else {
            activity.getStateHelper().dismiss();
        }
    }
}
