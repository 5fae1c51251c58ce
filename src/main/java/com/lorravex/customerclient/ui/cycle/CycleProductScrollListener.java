package com.lorravex.customerclient.ui.cycle;

import android.widget.AbsListView;

import com.lorravex.customerclient.ui.home.model.ProductItem;

/**
 * 监听商品列表的滑动，根据首个可见商品所在的分组更新分类列表的选中状态和位置
 */
class CycleProductScrollListener implements AbsListView.OnScrollListener {

    private final CycleProductActivity activity;

    CycleProductScrollListener(CycleProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

        // firstVisibleItem is used as an index into allItems, so the scrolled list must show
        // allItems in the same order.
        if (activity.allItems != null && activity.allItems.size() > 0) {
            ProductItem item = activity.allItems.get(firstVisibleItem);
            if (activity.categoryAdapter.selectedCategoryId != item.groupId) {
                activity.categoryAdapter.selectedCategoryId = item.groupId;
                // visibleItems has one row per group, so this refreshes every category row to move
                // the highlight. The index from findCategoryIndex is then passed to categoryList.smoothScrollToPosition.
                activity.categoryAdapter.notifyItemRangeChanged(0, activity.visibleItems.size());
                activity.categoryList.smoothScrollToPosition(activity.findCategoryIndex(item.groupId));
            }
        }
    }
}
