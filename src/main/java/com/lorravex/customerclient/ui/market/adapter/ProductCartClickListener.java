/*
 * Handles a tap on a product row's cart button, whose tag is a ProductTag carrying the product and
 * its image. If the cached count is zero, the row badge is made visible first. When the product
 * has attributes, a FlowTagDialog is filled by the adapter's renderAttributes and its confirm goes
 * to AttributeDialogCallback. Otherwise the badge goes up by one at once, the fly-to-cart effect
 * starts from the product image, and the selection listener is called with a null value.
 */
package com.lorravex.customerclient.ui.market.adapter;

import android.view.View;

import com.lorravex.customerclient.model.response.ShopProductEntity;
import com.lorravex.customerclient.ui.view.dialog.FlowTagDialog;
import com.lorravex.customerclient.util.ShopCartCache;

import java.util.List;

class ProductCartClickListener implements View.OnClickListener {

    /**
     * Package-visible so that AttributeDialogCallback can reach the adapter, the row holder and
     * the entity after the dialog is confirmed.
     */
    final ProductListAdapter adapter;

    final ProductListAdapter.ProductViewHolder holder;

    final ShopProductEntity entity;

    ProductCartClickListener(final ProductListAdapter adapter, final ProductListAdapter.ProductViewHolder holder, final ShopProductEntity entity) {
        this.adapter = adapter;
        this.holder = holder;
        this.entity = entity;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null
                && v.getTag() instanceof ProductListAdapter.ProductTag) {
            final ProductListAdapter.ProductTag tag = (ProductListAdapter.ProductTag) v.getTag();
            // The id string is parsed as an int for the cache lookup; a non-numeric id throws
            // NumberFormatException.
            int count = ShopCartCache.getInstance().getGoodsNumber(Integer.valueOf(tag.entity.id));
            if (count == 0) { // 商品数量为0时，显示购物车角标视图
                holder.countBadge.setVisibility(View.VISIBLE);
            }

            List<ShopProductEntity.GoodsAttribute> attributes
                    = tag.entity.goods_attribute;
            if (attributes != null && attributes.size() > 0) {
                final FlowTagDialog dialog = new FlowTagDialog(adapter.context);
                dialog.setContext(adapter.context);
                dialog.setListener(new AttributeDialogCallback(this, tag));
                // renderAttributes also resets adapter.selectedId to null, so the confirm callback
                // sees only a choice made in this dialog.
                adapter.renderAttributes(dialog.flowLayout, 1, tag.entity.id, attributes, true);
                dialog.show();
            } else {
                // For example, a cached count of 0 shows "1" on the badge.
                count++;
                holder.countBadge.setText(String.valueOf(count));
                // 执行加入购物车的动画效果
                adapter.cartHelper.beginAddProduct(Integer.valueOf(tag.entity.id), count);
                adapter.cartHelper.enqueue(tag.image);

                if (adapter.selectionListener != null)
                    adapter.selectionListener.onAttributeSelected(1, tag.entity.id, null);
            }
        }

    }

}
