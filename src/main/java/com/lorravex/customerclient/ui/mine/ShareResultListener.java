/*
 * Reports each share outcome to the user as a short toast on the owning activity, with the
 * platform name as prefix. Results, errors and cancellations each get their own message, and
 * onStart does nothing.
 */
package com.lorravex.customerclient.ui.mine;

import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareResultListener implements UMShareListener {
    final MoreActivity activity;

    @Override // com.umeng.socialize.UMShareListener
    public void onStart(SHARE_MEDIA share_media) {
    }

    ShareResultListener(MoreActivity moreActivity) {
        this.activity = moreActivity;
    }

    @Override // com.umeng.socialize.UMShareListener
    public void onResult(SHARE_MEDIA share_media) {
        // A result for the WEIXIN_FAVORITE platform gets the saved-to-favorites wording and
        // returns early; every other platform gets the shared-successfully text.
        if (share_media.name().equals("WEIXIN_FAVORITE")) {
            Toast.makeText(this.activity, share_media + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this.activity, share_media + " 分享成功啦", Toast.LENGTH_SHORT).show();
    }

    @Override // com.umeng.socialize.UMShareListener
    public void onError(SHARE_MEDIA share_media, Throwable th) {
        Toast.makeText(this.activity, share_media + " 分享失败啦", Toast.LENGTH_SHORT).show();
    }

    @Override // com.umeng.socialize.UMShareListener
    public void onCancel(SHARE_MEDIA share_media) {
        Toast.makeText(this.activity, share_media + " 分享取消了", Toast.LENGTH_SHORT).show();
    }
}
