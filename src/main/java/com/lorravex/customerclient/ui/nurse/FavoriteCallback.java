/*
 * Handles the reply to a favorite or unfavorite request made from the management teacher store
 * page by relabeling that page's favorite button and showing a toast. The keyword given at
 * construction selects the outcome: "1" marks the teacher as favorited, and "2" returns the button
 * to the plain favorite label.
 */
package com.lorravex.customerclient.ui.nurse;

import android.text.TextUtils;
import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.model.BaseRsp;

class FavoriteCallback implements Callback<BaseRsp> {
    final ManagementTeacherStoreActivity activity;
    final String keyword;

    FavoriteCallback(ManagementTeacherStoreActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public void onFailure() {
        Toast.makeText(activity, activity.getResources()
                .getString(R.string.no_favor),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(BaseRsp o) {
        // 收藏成功
        if (o != null && TextUtils.equals(o.code, "200")) {
            // Any keyword other than "1" or "2" leaves the button and toasts untouched, even on a
            // 200 reply.
            if (TextUtils.equals(keyword, "1")) {
                activity.favorButton.setText("已收藏");
                Toast.makeText(activity.getApplication(), "收藏成功", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.equals(keyword, "2")) {
                activity.favorButton.setText("收藏");
                Toast.makeText(activity.getApplication(), "取消收藏成功", Toast.LENGTH_SHORT).show();
            }
        } else if (o != null) {
            // A non-null reply whose code is not "200" opens the login dialog; a null reply does
            // nothing at all.
            activity.showLoginDialog();
        }
    }

    @Override
    public void onError(String errorMsg) {
        Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
    }
}
