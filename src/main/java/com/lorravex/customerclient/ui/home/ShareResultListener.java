/*
 * Reports each share outcome with a short toast on the application context, prefixed by the
 * platform value.
 */
package com.lorravex.customerclient.ui.home;

import android.widget.Toast;

import com.lorravex.customerclient.UserApp;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareResultListener implements UMShareListener {
    final HomeFragment fragment;

    ShareResultListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {

        // WEIXIN_FAVORITE gets a saved-to-favourites message, and every other platform gets a
        // shared message.
        if (platform.name().equals("WEIXIN_FAVORITE")) {
            Toast.makeText(UserApp.getInstance(), platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(UserApp.getInstance(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        // Errors and cancellations each get their own toast, and the throwable is not shown.
        Toast.makeText(UserApp.getInstance(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        Toast.makeText(UserApp.getInstance(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
    }

    /**
     * Nothing is shown when sharing starts.
     */
    @Override
    public void onStart(SHARE_MEDIA shareMedia) {

    }
}
