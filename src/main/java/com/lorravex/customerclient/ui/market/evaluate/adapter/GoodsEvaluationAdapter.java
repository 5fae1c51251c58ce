/*
 * Binds review records to rows that show phone, star rating, remark, date and a horizontal strip
 * of pictures. The picture strip is built in code on every bind. The row's container is emptied,
 * then one square ImageView per URL is added and loaded through Glide, so rows with different
 * picture counts can share recycled holders.
 */
package com.lorravex.customerclient.ui.market.evaluate.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.response.RespProductEvaluateList;

import java.util.ArrayList;
import java.util.List;

/**
 * Review rows of a goods item: phone, stars, text, date and pictures.
 */
public class GoodsEvaluationAdapter extends RecyclerView.Adapter<GoodsEvaluationAdapter.EvaluationViewHolder> {
    private Context context;
    private List<RespProductEvaluateList.ProductEvaluateListData> items = new ArrayList<>();

    public GoodsEvaluationAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies into the adapter's own list, so the caller's list can change afterwards without
     * affecting the rows. A null argument leaves the adapter empty.
     */
    public void setData(List<RespProductEvaluateList.ProductEvaluateListData> list) {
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
    public EvaluationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EvaluationViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_goods_evaluation, parent, false));
    }

    @Override
    public void onBindViewHolder(EvaluationViewHolder holder, int position) {
        RespProductEvaluateList.ProductEvaluateListData item = items.get(position);
        holder.phone.setText(item.phone);
        holder.level.setRating(item.level);
        holder.remark.setText(item.remark);
        holder.date.setText(item.created_at);
        // Recycled holders still hold the ImageViews of the review they showed before, and without
        // this clear each rebind would add more pictures to the old ones.
        holder.images.removeAllViews();
        if (item.images != null) {
            // The side length is read from a dimension resource in pixels, once per bind, and is
            // shared by all pictures of the row.
            int size = context.getResources().getDimensionPixelSize(R.dimen.evaluation_image_size);
            for (String url : item.images) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                // The gap after each picture is a tenth of its side. For example, a 200 px side
                // gives a 20 px right margin, using integer division.
                params.rightMargin = size / 10;
                holder.images.addView(imageView, params);
                // The view is added to the layout before loading starts, so Glide loads into a
                // view that already has its fixed size.
                Glide.with(context).load(url).into(imageView);
            }
        }
    }

    static class EvaluationViewHolder extends RecyclerView.ViewHolder {
        TextView phone;
        RatingBar level;
        TextView remark;
        TextView date;
        LinearLayout images;

        EvaluationViewHolder(View itemView) {
            super(itemView);
            phone = itemView.findViewById(R.id.tv_evaluation_phone);
            level = itemView.findViewById(R.id.rb_evaluation_level);
            remark = itemView.findViewById(R.id.tv_evaluation_remark);
            date = itemView.findViewById(R.id.tv_evaluation_date);
            images = itemView.findViewById(R.id.ll_evaluation_images);
        }
    }
}
