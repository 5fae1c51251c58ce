/*
 * Lays out home sub items as an image grid under an optional header view and opens a product
 * detail screen when a tile is tapped. setHeader stores the view and shifts every position.
 * getItemViewType, onCreateViewHolder and onBindViewHolder all depend on whether a header is
 * present. HeaderSpanSizeLookup calls isHeaderPosition so the header fills a whole row.
 */
package com.lorravex.customerclient.ui.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.NewHomeDetail;
import com.lorravex.customerclient.ui.home.GlideImageView;
import com.lorravex.customerclient.ui.product.NewProductDetailActivity;
import com.lorravex.customerclient.util.ScreenUtil;

import java.util.List;

/**
 * Grid of sub items with an optional full-width header at position 0. When a header is set,
 * list item i appears at adapter position i + 1.
 */
public class HeaderGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<NewHomeDetail.NewHomeData.ItemsBean.SubItemsBean> items;
    private View header;

    public HeaderGridAdapter(Context context, List<NewHomeDetail.NewHomeData.ItemsBean.SubItemsBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        if (header != null) {
            // The header adds one row above the items: 4 items with a header give a count of 5.
            return items.size() + 1;
        }

        return items == null ? 0 : items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The span lookup is installed only when the RecyclerView already has a GridLayoutManager
        // at the time of attachment.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup(this, gridLayoutManager));
        }
    }

    public void setHeader(View header) {
        this.header = header;
        // Announces one inserted row at position 0, since every item moves down by one when a
        // header appears.
        notifyItemInserted(0);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header type when a header is set, and every other position is a grid item.
        if (header != null && position == 0) {
            return 0;
        }
        return 1;
    }

    public boolean isHeaderPosition(int pos) {
        return header != null && pos == 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Type 0 uses the header view passed to setHeader as the holder's item view instead of
        // inflating one.
        if (viewType == 0) {
            //  头部模式
            return new GridImageHolder(header);
        } else {
            //  GirdView子项模式
            View view = LayoutInflater.from(context).inflate(R.layout.item_grid_column, parent, false);
            GridImageHolder holder = new GridImageHolder(view);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Header rows are not bound: their holder has no image view to fill.
        if (viewType == 1) {
            // Subtract 1 to step past the header when one is set: adapter position 1 then shows items[0].
            final NewHomeDetail.NewHomeData.ItemsBean.SubItemsBean item = items.get(header != null ? position - 1 : position);
            if (holder instanceof GridImageHolder) {
                RequestBuilder<Drawable> builder = Glide.with(context).asDrawable();
                builder.load(item.getImage_url());
                // Both Glide caches are turned off, so each bind fetches the image again, sized to
                // half the screen width by 100 pixels, with a placeholder shown until it arrives.
                builder.skipMemoryCache(true)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                        .override(ScreenUtil.screenWidth / 2, 100)
                        .placeholder(context.getResources().getDrawable(R.drawable.all_img_nor))
                        .dontAnimate()
                        .into(((GridImageHolder) holder).image);
                ((GridImageHolder) holder).image.setOnClickListener(v -> {
                    // Each tap opens the product detail screen with the item's care type, time
                    // type and name as extras.
                    Intent intent = new Intent(context, NewProductDetailActivity.class);
                    intent.putExtra("care_type", item.getCare_type());
                    intent.putExtra("time_type", item.getTime_type());
                    intent.putExtra("product_name", item.getName());
                    context.startActivity(intent);
                });
            }
        }
    }

    class GridImageHolder extends RecyclerView.ViewHolder {
        GlideImageView image;

        GridImageHolder(View view) {
            super(view);
            // The header holder skips the lookup and leaves image null; onBindViewHolder never
            // touches it for type 0.
            if (view == header) {
                return;
            }

            image = view.findViewById(R.id.image);
        }
    }

}
