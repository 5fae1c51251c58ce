/*
 * Handles the persons query started from grid item 3 of MeFragment. On code 200 with a non-empty
 * total it opens BecareListActivity with InputType "1" and a count flag. On 4000001 it shows the
 * login prompt. Failure and error toast the network-error string, while a null response or any
 * other code does nothing.
 */
package com.lorravex.customerclient.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.BePerson;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.ui.mine.BecareListActivity;

class BeCareCountCallback implements Callback<BePerson> {

    private final MeFragment fragment;

    BeCareCountCallback(MeFragment parent){
        fragment = parent;
    }

    @Override
    public void onSuccess(BePerson bePerson) {
        if(bePerson !=null){
            try {
                if (TextUtils.equals(bePerson.code,"200")){
                    if(bePerson.data!=null){
                        if(!TextUtils.isEmpty(bePerson.data.total)){
                            int count = Integer.valueOf(bePerson.data.total);
                            Intent intent= new Intent(fragment.getActivity(), BecareListActivity
                                    .class);
                            intent.putExtra("InputType","1");
                            // The total is reduced to a flag: a total of "7" sends 1 and "0" sends
                            // 0, so the next screen learns only whether the total is positive.
                            if (count>0){
                                intent.putExtra("count",1);
                            }else {
                                intent.putExtra("count",0);
                            }
                            fragment.startActivity(intent);
                        }
                    }
                }else if (TextUtils.equals(bePerson.code,"4000001")){
                    //			未登录
                    fragment.showLoginPrompt();
                }
            } catch (Exception e) {
                // A non-numeric total makes Integer.valueOf throw NumberFormatException; it is
                // printed here and no screen opens.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure() {
        Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R
                .string.netError), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(String err) {
        Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R
                .string.netError), Toast.LENGTH_SHORT).show();
    }

}
