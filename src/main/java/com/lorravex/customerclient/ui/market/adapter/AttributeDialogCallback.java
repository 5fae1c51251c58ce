/*
 * Confirms a spec choice from the FlowTagDialog opened by ProductCartClickListener. If the adapter
 * holds no selected attribute id, it shows a toast asking the user to choose a spec. Otherwise it
 * raises the row's cart badge by one and starts the add-to-cart animation from the product image.
 * It then reports the chosen attribute to the adapter's selection listener.
 */
package com.lorravex.customerclient.ui.market.adapter;

import android.text.TextUtils;
import android.widget.Toast;

import com.lorravex.customerclient.ui.view.dialog.FlowTagDialog;
import com.lorravex.customerclient.util.ShopCartCache;

class AttributeDialogCallback implements FlowTagDialog.SelectListener {

    private final ProductCartClickListener parent;

    private final ProductListAdapter.ProductTag tag;

    AttributeDialogCallback(final ProductCartClickListener parent, final ProductListAdapter.ProductTag tag) {
        this.parent = parent;
        this.tag = tag;
    }

    @Override
    public void onConfirm() {
        if (TextUtils.isEmpty(parent.adapter.selectedId)) {
            Toast.makeText(parent.adapter.context, "请选择产品规格", Toast.LENGTH_SHORT).show();
        } else {
            // The count is read from ShopCartCache and raised only for display; for example, a
            // cached 2 shows 3, and the cache itself is not written here.
            int count = ShopCartCache.getInstance().getGoodsNumber(Integer.valueOf(tag.entity.id));
            count++;
            parent.holder.countBadge.setText(String.valueOf(count));
            // 执行加入购物车的动画效果
            parent.adapter.cartHelper.beginAddProduct(Integer.valueOf(tag.entity.id), count);
            parent.adapter.cartHelper.enqueue(tag.image);

            // selectedId was set by the FlowLayout click handler that renderAttributes installed;
            // type 1 and the entity id go with it.
            if (parent.adapter.selectionListener != null)
                parent.adapter.selectionListener.onAttributeSelected(
                        1, parent.entity.id, parent.adapter.selectedId);
        }
    }

}
