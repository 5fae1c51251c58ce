/*
 * On tap, puts the goods' shipping code on the system clipboard, labelled with its shipping
 * company, and shows a short toast. It takes its Context from the GoodsItemAdapter that created
 * it.
 */
package com.lorravex.customerclient.ui.order.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.lorravex.customerclient.model.OrderGoodsItem;

// 复制物流单号，供用户到快递公司查询
class ShippingTrackClickListener implements View.OnClickListener {
    final GoodsItemAdapter goodsAdapter;
    final OrderGoodsItem goods;

    ShippingTrackClickListener(GoodsItemAdapter adapter, OrderGoodsItem goods) {
        this.goodsAdapter = adapter;
        this.goods = goods;
    }

    @Override
    public void onClick(View v) {
        ClipboardManager clipboard = (ClipboardManager) goodsAdapter.context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The company name becomes the clip's label only. Pasting yields just the shipping code.
        clipboard.setPrimaryClip(ClipData.newPlainText(goods.shipping_company, goods.shipping_code));
        Toast.makeText(goodsAdapter.context, "物流单号已复制", Toast.LENGTH_SHORT).show();
    }
}
