/*
 * Builds the two lists of the cycle product page from the product response and wires them to
 * CycleProductActivity. Each group's details are flattened into allItems, which feeds the product
 * grid. visibleItems gets one entry per group and feeds the category list;
 * CycleProductScrollListener later keeps the two lists in step. Taps in the grid go to
 * CycleItemClickListener, which reads this callback's activity field. Failure, error and non-"200"
 * responses leave the page unchanged, and an empty data list shows the empty state.
 */
package com.lorravex.customerclient.ui.cycle;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.CycleProductInfo;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.ui.cycle.adapter.CycleProductGridAdapter;
import com.lorravex.customerclient.ui.cycle.adapter.CycleProductRecyclerAdapter;
import com.lorravex.customerclient.ui.home.model.ProductItem;
import com.lorravex.customerclient.ui.home.adapter.ItemSpacingDecoration;
import com.lorravex.customerclient.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: 加载周期护商品列表
 */

class CycleProductCallback implements Callback<CycleProductInfo> {

    /**
     * Package-private so that CycleItemClickListener can start activities from it.
     */
    final CycleProductActivity activity;

    CycleProductCallback(CycleProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onSuccess(CycleProductInfo result) {
        if (result != null && TextUtils.equals(result.code, "200")) {
            List<CycleProductInfo.CycleProductData> datas = result.data;
            if (datas != null && datas.size() > 0) {
                this.activity.cycleProducts = result.data;
                // Both lists are recreated on each successful response rather than appended to.
                this.activity.allItems = new ArrayList<>();
                this.activity.visibleItems = new ArrayList<>();

                // Declared outside the loops so that, after a group's inner loop, it still holds
                // that group's last item. For example, group A with 3 details and group B with 2
                // give an allItems list of 5 entries and a visibleItems list of 2: A's third item
                // and B's second.
                ProductItem productItem = null;
                for (int i = 0; i < activity.cycleProducts.size(); i++) {
                    List<CycleProductInfo.CycleProductDetail> details =
                            this.activity.cycleProducts.get(i).detail;
                    for (int j = 0; j < details.size(); j++) {
                        productItem = new ProductItem(details.get(j).id,
                                this.activity.cycleProducts.get(i).id,
                                this.activity.cycleProducts.get(i).group,
                                this.activity.cycleProducts.get(i).image_url,
                                details.get(j).title,
                                details.get(j).price,
                                details.get(j).unit,
                                details.get(j).desc,
                                details.get(j).limit,
                                details.get(j).care_type,
                                details.get(j).time_type);
                        this.activity.allItems.add(productItem);
                    }
                    // 每个分组只记录其最后一个商品
                    if (details.size() > 0) {
                        // The size check matters: for an empty group, productItem still holds the
                        // previous group's last item, or null if no item has been built yet, and
                        // would be added again.
                        this.activity.visibleItems.add(productItem);
                    }

                }
                // categoryList shows the per-group rows (visibleItems) through categoryAdapter.
                // productList shows every product (allItems) through productAdapter.
                this.activity.categoryList.setLayoutManager(new LinearLayoutManager(this.activity));
                this.activity.categoryAdapter = new CycleProductRecyclerAdapter(this.activity, this.activity.visibleItems);
                this.activity.categoryList.setAdapter(this.activity.categoryAdapter);
                ItemSpacingDecoration.ItemSpacingBuilder spacingBuilder =
                        new ItemSpacingDecoration.ItemSpacingBuilder(this.activity);
                spacingBuilder.setSpacing(10, 0);
                this.activity.categoryList.addItemDecoration(spacingBuilder.build());
                ((SimpleItemAnimator) this.activity.categoryList.getItemAnimator()).setSupportsChangeAnimations(false);

                // 初始化商品详情列表
                this.activity.productAdapter = new CycleProductGridAdapter(this.activity, this.activity.allItems);
                this.activity.productList.setAdapter(this.activity.productAdapter);
                // The listener is given this callback rather than the activity and reaches the
                // activity through the activity field.
                this.activity.productAdapter.setListener(new CycleItemClickListener(this));

            } else {
                // An empty or missing list shows the no-product message with the empty icon, and
                // the lists are not touched in this case.
                LoadingView.StateBuilder stateBuilder = this.activity.loadingView.showEmpty();
                stateBuilder.setMessage(R.string.no_cycle_product);
                stateBuilder.setIcon(R.drawable.icon_empty);
                stateBuilder.show();
            }
        }
    }

    @Override
    public void onError(String message) {

    }
}
