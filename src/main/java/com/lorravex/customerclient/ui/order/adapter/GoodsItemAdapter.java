/*
 * Binds each ordered goods item to a row showing its name, unit price times quantity, attribute
 * text and a Glide-loaded thumbnail. When shipping display is on and the item has a tracking code,
 * the row also shows shipping details and a track button. The adapter keeps the context and order
 * id in package-private fields, which OrderDetailClickListener reads at click time to open the
 * detail screen for the whole order from any row. setGoods refills the same list instance in
 * place, so a caller that passed its own list sees it change.
 */
package com.lorravex.customerclient.ui.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.OrderGoodsItem;

import java.util.List;

/**
 * 订单商品组件
 */
public class GoodsItemAdapter extends RecyclerView.Adapter<GoodsItemAdapter.GoodsViewHolder> {
    /**
     * Read by OrderDetailClickListener at click time to start the detail activity.
     */
    Context context;
    private List<OrderGoodsItem> goods;
    /**
     * The order the rows belong to; every row's click opens details for this one order id.
     */
    String orderId;
    /**
     * OrderListAdapter2 builds this adapter with false, so the order list never shows shipping
     * rows.
     */
    private boolean showShipping;

    public GoodsItemAdapter(Context context, List<OrderGoodsItem> datas, String orderId, boolean showShipping) {
        this.context = context;
        this.goods = datas;
        this.orderId = orderId;
        this.showShipping = showShipping;
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder viewHolder, int position) {
        final OrderGoodsItem gi = goods.get(position);
        viewHolder.nameView.setText(gi.goods_name);
        // goods_price wins over market_price, and the price is joined to the quantity by '*'; for
        // example "12.50" and "2" give "12.50*2".
        if (!TextUtils.isEmpty(gi.goods_price)) {
            viewHolder.priceView.setText(String.format("%s*%s", gi.goods_price, gi.goods_number));
        } else if (!TextUtils.isEmpty(gi.market_price)) {
            viewHolder.priceView.setText(String.format("%s*%s", gi.market_price, gi.goods_number));
        }

        if (!TextUtils.isEmpty(gi.goods_attr_text)) {
            viewHolder.attrView.setText(gi.goods_attr_text);
        } else {
            // Cleared explicitly because holders are recycled and would otherwise keep a previous
            // item's attributes.
            viewHolder.attrView.setText("");
        }
        Glide.with(context).load(gi.goods_thumb).into(viewHolder.thumbView);

        // Both shipping views are shown or hidden together; the else branch matters for recycled
        // holders that showed tracking before.
        if (showShipping && !TextUtils.isEmpty(gi.shipping_code)) {
            viewHolder.shippingInfoView.setVisibility(View.VISIBLE);
            viewHolder.trackButton.setVisibility(View.VISIBLE);
            viewHolder.shippingInfoView.setText("物流信息 " + gi.shipping_company + ": " + gi.shipping_code);
            viewHolder.trackButton.setOnClickListener(new ShippingTrackClickListener(this, gi));
        } else {
            viewHolder.shippingInfoView.setVisibility(View.GONE);
            viewHolder.trackButton.setVisibility(View.GONE);
        }

        // A new listener is made on each bind, and it holds only the adapter, so every row opens
        // the same order.
        viewHolder.rootLayout.setOnClickListener(new OrderDetailClickListener(this));
    }

    public void setGoods(List<OrderGoodsItem> datas) {
        // Clears in place rather than replacing the list, so the adapter stays bound to the list
        // instance it was given; notifyDataSetChanged then redraws all rows.
        if (this.goods != null && this.goods.size() > 0) {
            this.goods.clear();
        }
        this.goods.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.order_detail_goods_item, viewGroup, false);
        return new GoodsViewHolder(view);
    }

    public class GoodsViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final TextView priceView;
        private final TextView attrView;
        private final TextView shippingInfoView;
        private final TextView trackButton;
        private final ImageView thumbView;
        private final RelativeLayout rootLayout;


        public GoodsViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.text_good_title);
            priceView = (TextView) view.findViewById(R.id.text_good_price);
            attrView = (TextView) view.findViewById(R.id.text_good_userinfo);
            shippingInfoView = (TextView) view.findViewById(R.id.shipping_info);
            trackButton = (TextView) view.findViewById(R.id.btn_track);
            thumbView = (ImageView) view.findViewById(R.id.image_good);
            rootLayout = (RelativeLayout) view.findViewById(R.id.root);
        }
    }

}
