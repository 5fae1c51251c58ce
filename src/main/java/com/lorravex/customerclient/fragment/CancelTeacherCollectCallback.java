/*
 * Applies the result of removing a teacher from the favorites list in
 * Collect_ManagerTeacher_Fragment. On code 200 with type "2" it removes the item with the stored
 * id from the adapter and then toasts. Unlike the nurse variant, other types get no toast at all.
 * Failure toasts the network-error string and error toasts the text passed in.
 */
package com.lorravex.customerclient.fragment;

import android.text.TextUtils;
import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.BaseRsp;
import com.lorravex.customerclient.request.Callback;

class CancelTeacherCollectCallback implements Callback<BaseRsp> {

    private final Collect_ManagerTeacher_Fragment fragment;
    private final String type;
    private final String id;

    /**
     * type and id are captured when the request is made, because the response object carries only
     * a code.
     */
    CancelTeacherCollectCallback(Collect_ManagerTeacher_Fragment parent, String type,
                                 String id){
        fragment = parent;
        this.type = type;
        this.id = id;
    }

    @Override
    public void onSuccess(BaseRsp rsp) {
        if (rsp != null) {
            if (TextUtils.equals(rsp.code, "200")) {
                if (TextUtils.equals(type, "2")) {
                    fragment.adapter.removeItem(id);
                    Toast.makeText(fragment.getActivity(), "取消收藏成功",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onFailure() {
        Toast.makeText(fragment.getActivity(), fragment
                .getResources().getString(R.string.netError), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(String err) {
        Toast.makeText(fragment.getActivity(), err, Toast.LENGTH_SHORT).show();
    }

}
