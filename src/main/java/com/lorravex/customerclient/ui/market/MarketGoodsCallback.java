/*
 * Loads the market's category and goods reply into the fragment's views. The loading view shows a
 * retry state on failure, and an empty state on error or when no groups come back. On success the
 * category adapter receives the groups and its id lists are copied to the fragment. Every category
 * group is then expanded. The goods adapter is cleared and refilled, and each group's entities are
 * appended to productList. productList is the flat list that the scroll listener indexes by first
 * visible position to highlight the current category.
 */
package com.lorravex.customerclient.ui.market;

import android.text.TextUtils;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.response.RespSCGoods;
import com.lorravex.customerclient.model.response.ShopProductEntity;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.view.LoadingView;

import java.util.List;

class MarketGoodsCallback implements Callback<RespSCGoods> {
    final MarketFragment fragment;

    MarketGoodsCallback(MarketFragment marketFragment) {
        this.fragment = marketFragment;
    }

    public void onFailure() {
        this.fragment.loadingView.showRetry().show();
    }

    public void onError(String msg) {
        LoadingView.StateBuilder stateBuilder = this.fragment.loadingView.showEmpty();
        stateBuilder.setMessage(msg);
        stateBuilder.setIcon(R.drawable.empty_icon);
        stateBuilder.show();
    }

    public void onSuccess(RespSCGoods rsp) {
        // The loading view is hidden before the code is checked, so a non-200 reply leaves neither
        // a loading nor an empty state showing.
        this.fragment.loadingView.hide();
        if (rsp != null && TextUtils.equals(rsp.code, "200")) {
            if (rsp.data == null || rsp.data.size() <= 0) {
                LoadingView.StateBuilder stateBuilder = this.fragment.loadingView.showEmpty();
                stateBuilder.setMessage(R.string.empty_view_goods);
                stateBuilder.setIcon(R.drawable.empty_icon);
                stateBuilder.show();
                return;
            }
            int groupSize = rsp.data.size();
            this.fragment.categoryAdapter.setGroups(rsp.data);
            this.fragment.categoryIds = this.fragment.categoryAdapter.getIds();
            this.fragment.goodsIds = this.fragment.categoryAdapter.getGoodsIds();
            for (int i = 0; i < this.fragment.categoryAdapter.getGroupCount(); i++) {
                this.fragment.expandableList.expandGroup(i);
            }
            // The goods adapter is cleared once before the loop, and entities are then appended
            // group by group in reply order.
            this.fragment.goodsAdapter.clear();
            for (int groupIndex = 0; groupIndex < groupSize; groupIndex++) {
                this.fragment.goodsAdapter.setGroups(rsp.data);
                // A group without items supplies its goods lists directly; otherwise the goods
                // come from each item's goods lists. Both paths add the same lists, in the same
                // order, to productList and to goodsAdapter.
                if (rsp.data.get(groupIndex).items == null || rsp.data.get(groupIndex).items.size() <= 0) {
                    if (rsp.data.get(groupIndex).goods != null && rsp.data.get(groupIndex).goods.size() > 0) {
                        int goodsCount = rsp.data.get(groupIndex).goods.size();
                        for (int goodsIndex = 0; goodsIndex < goodsCount; goodsIndex++) {
                            // The group's id and name are written onto the first entity of the
                            // group's first goods list; typeId is the value the scroll listener
                            // compares to choose a category.
                            rsp.data.get(groupIndex).goods.get(0).get(0).setTypeId(rsp.data.get(groupIndex).id);
                            rsp.data.get(groupIndex).goods.get(0).get(0).setTypeName(rsp.data.get(groupIndex).name);
                            this.fragment.productList.addAll(rsp.data.get(groupIndex).goods.get(goodsIndex));
                            this.fragment.goodsAdapter.addEntities(rsp.data.get(groupIndex).goods.get(goodsIndex));
                        }
                    }
                } else {
                    int itemCount = rsp.data.get(groupIndex).items.size();
                    for (int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
                        rsp.data.get(groupIndex).items.get(0).goods.get(0).get(0).setTypeId(rsp.data.get(groupIndex).id);
                        rsp.data.get(groupIndex).items.get(0).goods.get(0).get(0).setTypeName(rsp.data.get(groupIndex).name);
                        for (List<ShopProductEntity> goods : rsp.data.get(groupIndex).items.get(itemIndex).goods) {
                            this.fragment.productList.addAll(goods);
                        }
                        this.fragment.goodsAdapter.addEntityGroups(rsp.data.get(groupIndex).items.get(itemIndex).goods);
                    }
                }
            }
        }
    }
}
