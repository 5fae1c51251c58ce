/*
 * Reports the result of removing a nurse from the favorites list in Collect_Nurse_Fragment. Code
 * 200 shows a success toast and, only when the stored type is "2", removes the item with the
 * stored id from the adapter. Failure toasts the network-error string and error toasts the text
 * passed in.
 */
package com.lorravex.customerclient.fragment;

import android.text.TextUtils;
import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.BaseRsp;
import com.lorravex.customerclient.request.Callback;

class CancelNurseCollectCallback implements Callback<BaseRsp> {

    private final Collect_Nurse_Fragment fragment;
    private final String type;
    private final String id;

    CancelNurseCollectCallback(Collect_Nurse_Fragment parent, String type, String id){
        fragment = parent;
        this.type = type;
        this.id = id;
    }

    @Override
    public void onSuccess(BaseRsp rsp) {
        if (rsp != null) {
            if (TextUtils.equals(rsp.code, "200")) {
                Toast.makeText(fragment.getActivity(), "取消收藏成功", Toast.LENGTH_SHORT).show();
                // Any other type still gets the success toast but leaves the list unchanged.
                if (TextUtils.equals(type, "2")) {
                    fragment.adapter.removeItem(id);
                }
            }
        }
    }

    @Override
    public void onFailure() {
        Toast.makeText(fragment.getActivity(), fragment.getResources()
                .getString(R.string.netError), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(String err) {
        Toast.makeText(fragment.getActivity(), err, Toast.LENGTH_SHORT).show();
    }

}
