/*
 * Acts on a page request once the persons check returns "200"; any other reply, including null,
 * shows the login prompt. params is split on "-" into card id, amount and city id, and missing
 * parts become empty strings. Type 1 always creates a member order. Type 2 creates one only when
 * there are at least three parts, and otherwise opens the cycle product detail page with the whole
 * string as cycleId. Type 3 submits params as the phone with flag "true".
 */
package com.lorravex.customerclient.ui.member;

import android.content.Intent;
import android.text.TextUtils;

import com.lorravex.customerclient.model.BePerson;
import com.lorravex.customerclient.ui.cycle.CycleProductDetailActivity;

class PersonCheckCallback implements com.lorravex.customerclient.request.Callback<BePerson> {
    final MemberWebActivity activity;
    final String params;
    final int type;

    PersonCheckCallback(MemberWebActivity activity, String params, int type){
        this.activity = activity;
        this.params = params;
        this.type = type;
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onSuccess(BePerson resp) {
        // Any exception in this block, for example from split on a null params, is only printed,
        // and nothing else happens.
        try {
            if (resp != null && TextUtils.equals(resp.code, "200")) {
                String[] args = params.split("-");
                String cardId;
                String amount;
                String cityId;
                // For example, "12-99-3" gives card 12, amount 99 and city 3, while "12" gives
                // card 12 with empty amount and city. A string of only dashes, such as "-", splits
                // to no parts and takes the last branch.
                if (args.length > 1) {
                    cardId = args[0];
                    amount = args[1];
                } else if (args.length == 1) {
                    cardId = args[0];
                    amount = "";
                } else {
                    cardId = "";
                    amount = "";
                }
                if (args.length > 2) {
                    cityId = args[2];
                } else {
                    cityId = "";
                }
                // Type values other than 1, 2 and 3 do nothing.
                switch(this.type){
                    case 1:
                        activity.createMemberOrder(cardId, amount, cityId);
                        break;
                    case 2:
                        // "12-99" has only two parts, so it opens the detail page with cycleId
                        // "12-99", while "12-99-3" creates an order.
                        if (params.contains("-") && (args.length > 2)) {
                            activity.createMemberOrder(cardId, amount, cityId);
                        } else {
                            Intent intentCycleOne = new Intent(activity, CycleProductDetailActivity.class);
                            intentCycleOne.putExtra("cycleId", params);
                            activity.startActivity(intentCycleOne);
                        }
                        break;
                    case 3:
                        activity.submitMemberInfo(params, "true");
                        break;
                }
            } else {
                activity.showLoginPrompt();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error) {

    }
}
