/*
 * Fills an image grid with home sub items and, on tap, builds an intent chosen from the section
 * index and the item's time type. Each tile's image is loaded through Glide into the holder's
 * GlideImageView. The click listener is set again on every bind, so it captures that bind's item
 * and position.
 */
package com.lorravex.customerclient.ui.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.response.RespHomePageInfo;
import com.lorravex.customerclient.ui.cycle.CycleProductDetailActivity;
import com.lorravex.customerclient.ui.home.GlideImageView;
import com.lorravex.customerclient.ui.product.NewProductDetailActivity;
import com.lorravex.customerclient.ui.product.SecondGradeProductActivity;
import com.lorravex.customerclient.util.ScreenUtil;

import java.util.List;

/**
 * Shows each home sub item as an image tile. A tap opens a screen chosen by the section index and
 * by the item's time_type.
 */
public class HomeSubItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<RespHomePageInfo.HomeSubItemsBean> items;
    private String tag;
    private int sectionIndex;

    public HomeSubItemAdapter(Context context, int sectionIndex, List<RespHomePageInfo.HomeSubItemsBean> items, String tag) {
        this.context = context;
        this.items = items;
        this.tag = tag;
        this.sectionIndex = sectionIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_grid_column, parent, false);
        // Every holder is an ImageHolder, so the cast in onBindViewHolder always succeeds.
        ImageHolder holder = new ImageHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Copied to a final local so the click lambda below keeps this bind's position.
        final int pos = position;
        final RespHomePageInfo.HomeSubItemsBean item = items.get(pos);
        RequestBuilder<Drawable> builder = Glide.with(context).asDrawable();
        builder.load(item.image_url);
        // Only the memory cache is skipped here; the disk cache keeps Glide's default. Images are
        // sized to half the screen width by 100 pixels.
        builder.skipMemoryCache(true)
                .override(ScreenUtil.screenWidth / 2, 100)
                .placeholder(context.getResources().getDrawable(R.drawable.all_img_nor))
                .dontAnimate()
                .into(((ImageHolder) holder).image);
        ((ImageHolder) holder).image.setOnClickListener(v -> {
            Intent intent;
            // With sectionIndex 0 every tile opens the second-grade product list. The first tile passes
            // fromWhich 1 and every later tile passes 2.
            if (sectionIndex == 0) {
                intent = new Intent(context, SecondGradeProductActivity.class);
                intent.putExtra("fromWhich", pos == 0 ? 1 : 2);
            } else {
                // TextUtils.equals handles null, so an item with no time type falls through to the
                // product detail screen; only the exact value "time" opens the cycle detail, keyed
                // by the item's id.
                if (TextUtils.equals("time", item.time_type)) {
                    intent = new Intent(context, CycleProductDetailActivity.class);
                    intent.putExtra("cycleId", item.id);
                } else {
                    // The detail screen gets care type, time type and name as extras, the same
                    // three keys the header grid sends.
                    intent = new Intent(context, NewProductDetailActivity.class);
                    intent.putExtra("care_type", item.care_type);
                    intent.putExtra("time_type", item.time_type);
                    intent.putExtra("product_name", item.name);
                }
            }

            context.startActivity(intent);
        });

    }

    class ImageHolder extends RecyclerView.ViewHolder {
        GlideImageView image;

        ImageHolder(View view) {
            super(view);
            // Looked up in the inflated item_grid_column layout, the same layout HeaderGridAdapter
            // uses for its tiles.
            image = view.findViewById(R.id.image);
        }
    }
}
