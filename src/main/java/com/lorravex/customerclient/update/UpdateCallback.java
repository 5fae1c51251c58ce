/*
 * Handles the update check response for an UpdateDialog. On a 200 code it stores the returned apk
 * info on the dialog; when VersionUtil.needsUpdate says the app version needs updating, it opens
 * the dialog, or shows a toast if apk_url is empty. Other codes show the server message as a
 * toast, while null responses, failures and errors are ignored.
 */
package com.lorravex.customerclient.update;

import android.text.TextUtils;

import net.rentarex.util.VersionUtil;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.UserApp;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.model.UpdataInfo;

class UpdateCallback implements Callback<UpdataInfo> {

    final UpdateDialog owner;
    final boolean showResult;

    UpdateCallback(UpdateDialog owner, boolean showResult) {
        this.owner = owner;
        this.showResult = showResult;
    }

    @Override
    public void onSuccess(UpdataInfo entity) {
        if (entity == null)
            return;
        if (TextUtils.equals(entity.code, "200")){
            owner.updateApk = entity.data;
            if (VersionUtil.needsUpdate(ApiClient.appVersion, owner.updateApk.version)) {
                if (TextUtils.isEmpty(owner.updateApk.apk_url)) {
                    owner.showToast(UserApp.getInstance().getString(R.string.update_no_apk_url));
                } else {
                    owner.showDialog(owner.updateApk);
                }
            }
            // This toast appears on any 200 response when showResult is set, whether or not an
            // update was found.
            if (showResult) {
                owner.showToast(UserApp.getInstance().getString(R.string.update_checked));
            }
        } else {
            owner.showToast(entity.message);
        }
    }

    @Override
    public void onFailure() {}

    @Override
    public void onError(String message) {}
}
