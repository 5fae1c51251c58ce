/*
 * Builds BecareActivity's city and district lists from the area reply. For each city in a reply
 * with code "200", its name goes into cityNames and a list of its district names into
 * districtNames. Those lists are only appended to here, never cleared, so a second successful
 * reply adds the cities again. Failure and error do nothing, and an exception while reading is
 * printed and dropped, keeping what was already appended.
 */
package com.lorravex.customerclient.ui.mine;

import android.text.TextUtils;

import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.model.response.RespCityAreaInfo;

import java.util.ArrayList;
import java.util.List;

class CityAreaCallback implements Callback<RespCityAreaInfo> {
    final BecareActivity activity;

    CityAreaCallback(BecareActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onFailure() {

    }

    @Override
    public void onSuccess(RespCityAreaInfo entity) {
        try {
            if (TextUtils.equals(entity.code, "200") && entity.data != null && entity.data.size() > 0) {
                // Example: two cities, where only the first carries an ArrayList of three
                // districts, add two names to cityNames and, to districtNames, a three-element
                // list followed by an empty one.
                for(int i = 0; i < entity.data.size();i++){
                    List<String> tmp = new ArrayList<String>();
                    activity.cityNames.add(entity.data.get(i).name);
                    // Districts are copied only from an ArrayList; any other city gets an empty
                    // list, so cityNames and districtNames stay index-aligned.
                    if(entity.data.get(i).district instanceof ArrayList){
                        List<String> dis = (List<String>) entity.data.get(i).district;
                        for(String item_dis : dis){
                            tmp.add(item_dis);
                        }
                    }
                    activity.districtNames.add(tmp);

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error) {

    }
}
