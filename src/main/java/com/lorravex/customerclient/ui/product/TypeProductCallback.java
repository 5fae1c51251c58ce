/*
 * Turns the product type response into filter groups for NewProductDetailActivity. Each data entry
 * becomes a ProductFilterBean whose options come from its sub items. The beans are appended to the
 * activity's filterBeans and handed to labelLayout, with a column count chosen by careType.
 */
package com.lorravex.customerclient.ui.product;

import android.text.TextUtils;
import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.ProductFilterBean;
import com.lorravex.customerclient.model.TypeProduct;
import com.lorravex.customerclient.request.Callback;

import java.util.ArrayList;
import java.util.List;

class TypeProductCallback implements Callback<TypeProduct> {
    final NewProductDetailActivity activity;
    TypeProductCallback(NewProductDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onFailure() {
        Toast.makeText(activity, activity.getResources().getString(R.string.prepare_data), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(TypeProduct typeProduct) {
        // Null or non-"200" responses are ignored without any message.
        if (typeProduct != null && TextUtils.equals(typeProduct.code, "200")) {
            if (typeProduct.data != null && typeProduct.data.size() > 0) {
                int outSize = typeProduct.data.size();
                for (int i = 0; i < outSize; i++) {
                    // Each sub item becomes a TableMode of its name, id and active flag, kept in
                    // response order.
                    List<ProductFilterBean.TableMode> modes = new ArrayList<>();
                    int innerSize = typeProduct.data.get(i).sub_items.size();
                    for (int j = 0; j < innerSize; j++) {
                        ProductFilterBean.TableMode mode = new ProductFilterBean.TableMode(typeProduct.data.get(i).sub_items.get(j).name, typeProduct.data.get(i).sub_items.get(j).id, typeProduct.data.get(i).sub_items.get(j).active);
                        modes.add(mode);
                    }
                    // The fourth argument is a TableMode with an empty name and zero for both
                    // numbers.
                    ProductFilterBean filterBean = new ProductFilterBean(typeProduct.data.get(i).type, typeProduct.data.get(i).choice, typeProduct.data.get(i).url, new ProductFilterBean.TableMode("", 0, 0), modes);
                    // Beans are appended rather than replacing earlier ones, so a second response
                    // adds its groups after the first.
                    activity.filterBeans.add(filterBean);
                }
            }
            // 护理类型 208、209、210 用两列，其余三列
            if (TextUtils.equals("210", activity.careType) || TextUtils.equals("209", activity.careType) || TextUtils.equals("208", activity.careType)) {
                activity.labelLayout.setColumnCount(2);
            } else {
                activity.labelLayout.setColumnCount(3);
            }
            // Runs for every "200" response, even one with no data. In that case labelLayout gets
            // whatever filterBeans already holds.
            activity.labelLayout.setGridData(activity.filterBeans);
        }
    }

    @Override
    public void onError(String code) {
        Toast.makeText(activity, activity.getResources().getString(R.string.prepare_data), Toast.LENGTH_SHORT).show();
    }
}
