/*
 * Lists the goods of one order in a RecyclerView. Tapping a row's button starts
 * ShopAppraisalActivity with the order number and the tapped goods item serialised to JSON.
 * setData replaces the adapter's own list and redraws every row, and each bind reads its item from
 * that list by position.
 */
package com.lorravex.customerclient.ui.market.appraisal.goods;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.OrderGoodsItem;
import com.lorravex.customerclient.request.JsonUtils;
import com.lorravex.customerclient.ui.market.appraisal.ShopAppraisalActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods of one order; each row's button opens the review form for that item.
 */
public class ShopAppraisalAdapter extends RecyclerView.Adapter<ShopAppraisalAdapter.GoodsViewHolder> {
    private Context context;
    /**
     * Set once in the constructor and put into every row's intent, so every row of one adapter
     * refers to the same order.
     */
    private String orderNo;
    private List<OrderGoodsItem> items = new ArrayList<>();

    public ShopAppraisalAdapter(Context context, String orderNo) {
        this.context = context;
        this.orderNo = orderNo;
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list do
     * not show until setData is called again. A null list empties the adapter.
     */
    public void setData(List<OrderGoodsItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_appraisal_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder holder, int position) {
        // The click lambda captures this item, so a tap sends the goods bound at the last bind of
        // this holder; a rebind replaces the listener.
        final OrderGoodsItem item = items.get(position);
        holder.name.setText(item.goods_name);
        holder.attr.setText(item.goods_attr_text);
        Glide.with(context).load(item.goods_thumb).into(holder.thumb);
        holder.appraiseButton.setOnClickListener(v -> {
            Intent intent = new Intent(context, ShopAppraisalActivity.class);
            intent.putExtra("orderNo", orderNo);
            // The whole goods record travels as a JSON string under "orderShop", and the receiving
            // activity has to parse it back into an item.
            intent.putExtra("orderShop", JsonUtils.toJson(item));
            context.startActivity(intent);
        });
    }

    /**
     * Looks up the four child views once per inflated row, so rebinding a recycled row needs no
     * further findViewById calls.
     */
    static class GoodsViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        TextView name;
        TextView attr;
        TextView appraiseButton;

        GoodsViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.iv_goods_thumb);
            name = itemView.findViewById(R.id.tv_goods_name);
            attr = itemView.findViewById(R.id.tv_goods_attr);
            appraiseButton = itemView.findViewById(R.id.tv_goods_appraise);
        }
    }
}
