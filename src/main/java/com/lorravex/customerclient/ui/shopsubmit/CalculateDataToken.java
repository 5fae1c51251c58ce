/*
 * Gson TypeToken for SCCalculateData, which initData uses to parse the goodFees extra. The
 * activity reference is only stored.
 */
package com.lorravex.customerclient.ui.shopsubmit;

import com.google.gson.reflect.TypeToken;
import com.lorravex.customerclient.model.response.RespSCCalculate;

class CalculateDataToken extends TypeToken<RespSCCalculate.SCCalculateData> {
    final ShopSubmitActivity activity;

    CalculateDataToken(ShopSubmitActivity activity) {
        this.activity = activity;
    }
}
