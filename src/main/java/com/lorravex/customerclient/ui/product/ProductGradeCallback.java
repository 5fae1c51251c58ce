package com.lorravex.customerclient.ui.product;

import android.text.TextUtils;
import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.response.ProductGradeInfo;
import com.lorravex.customerclient.request.Callback;

/**
 * Stores the grade from a "200" response. It then calculates the price with the original
 * careType and that grade as a string.
 */
class ProductGradeCallback implements Callback<ProductGradeInfo> {

    final NewProductDetailActivity activity;
    final String careType;

    ProductGradeCallback(NewProductDetailActivity activity, String careType) {
        this.activity = activity;
        this.careType = careType;
    }

    @Override
    public void onFailure() {
        Toast.makeText(activity, activity.getResources().getString(R.string.prepare_data), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(ProductGradeInfo gradeInfo) {
        if (gradeInfo != null && TextUtils.equals(gradeInfo.code, "200")) {
            // orderGrade must be set before calculatePrice reads it. Non-"200" responses do
            // nothing and show no message.
            activity.orderGrade = gradeInfo.data;
            activity.calculatePrice(careType, String.valueOf(activity.orderGrade));
        }
    }

    @Override
    public void onError(String code) {
        Toast.makeText(activity, activity.getResources().getString(R.string.prepare_data), Toast.LENGTH_SHORT).show();
    }
}
