/*
 * Forwards a tap on a product view to the adapter's SelectionListener through onProductSelected.
 * It acts only when the tapped view's tag is a ShopProductEntity and a listener is set.
 */
package com.lorravex.customerclient.ui.market.adapter;

import android.view.View;

import com.lorravex.customerclient.model.response.ShopProductEntity;

class ProductClickListener implements View.OnClickListener {

    private final ProductListAdapter adapter;

    private final ShopProductEntity entity;

    ProductClickListener(final ProductListAdapter adapter, final ShopProductEntity entity) {
        this.adapter = adapter;
        this.entity = entity;
    }

    @Override
    public void onClick(View v) {
        // The tag only gates the call; the entity passed on is the one given to the constructor.
        if (v.getTag() != null
                && v.getTag() instanceof ShopProductEntity) {
            if (adapter.selectionListener != null)
                adapter.selectionListener.onProductSelected(entity);
        }
    }

}
