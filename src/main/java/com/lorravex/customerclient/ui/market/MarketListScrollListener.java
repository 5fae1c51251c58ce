/*
 * Keeps the category list's highlight in step with the goods list as it scrolls. The first visible
 * position indexes productList, and when that product's typeId differs from the adapter's
 * selectedTypeId, the adapter selects that category's group.
 */
package com.lorravex.customerclient.ui.market;

import android.text.TextUtils;
import android.widget.AbsListView;

import com.lorravex.customerclient.model.response.ShopProductEntity;

class MarketListScrollListener implements AbsListView.OnScrollListener {
    final MarketFragment fragment;

    MarketListScrollListener(MarketFragment fragment) {
        this.fragment = fragment;
    }

    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The size check skips positions at or beyond the end of productList; e.g. position 5 with
        // five products does nothing.
        if (this.fragment.productList != null && this.fragment.productList.size() > firstVisibleItem) {
            ShopProductEntity shopProductEntity = this.fragment.productList.get(firstVisibleItem);
            if (!TextUtils.equals(this.fragment.categoryAdapter.selectedTypeId, shopProductEntity.typeId)) {
                this.fragment.categoryAdapter.selectedTypeId = shopProductEntity.typeId;
                this.fragment.categoryAdapter.setSelectedGroup(this.fragment.findGroupPosition(shopProductEntity.typeId), 0);
            }
        }
    }
}
