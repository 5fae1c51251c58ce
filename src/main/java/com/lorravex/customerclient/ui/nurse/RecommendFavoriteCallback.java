/*
 * Handles the reply to a favorite or unfavorite request from the nurse recommend page by changing
 * its collect button label and showing a toast. Keyword "1" means the broker was favorited, and
 * "2" means the favorite was removed.
 */
package com.lorravex.customerclient.ui.nurse;

import android.text.TextUtils;
import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.model.BaseRsp;

class RecommendFavoriteCallback implements Callback<BaseRsp> {
    final NurseRecommendActivity activity;
    final String keyword;

    RecommendFavoriteCallback(NurseRecommendActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public void onFailure() {
        // A failed request shows the no_favor string resource rather than a network message.
        Toast.makeText(activity, activity.getResources()
                        .getString(R.string.no_favor),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(BaseRsp o) {
        // 收藏成功
        if (o != null && TextUtils.equals(o.code, "200")) {
            // Only a reply with code "200" reaches here; any other reply, or a keyword besides "1"
            // and "2", changes nothing on screen.
            if (TextUtils.equals(keyword, "1")) {
                activity.collectButton.setText("已收藏");
                Toast.makeText(activity.getApplication(), "收藏成功", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.equals(keyword, "2")) {
                activity.collectButton.setText("收藏");
                Toast.makeText(activity.getApplication(), "取消收藏成功", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onError(String errorMsg) {
        Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
    }
}
