/*
 * Fills the category column of the cycle product screen from a list of ProductItem, one row per
 * item. Each holder loads the item's category icon with Glide and sets the row background by
 * comparing categoryId with selectedCategoryId. A tap calls back into
 * CycleProductActivity.scrollToItem with the row's category.
 */
package com.lorravex.customerclient.ui.cycle.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.ui.cycle.CycleProductActivity;
import com.lorravex.customerclient.ui.home.model.ProductItem;

import java.util.List;

/**
 * Category column for the cycle product screen. Each row shows a category name and icon, and the
 * row matching selectedCategoryId is highlighted.
 */
public class CycleProductRecyclerAdapter extends RecyclerView.Adapter<CycleProductRecyclerAdapter.CycleRecyclerHolder> {

    /**
     * Compared with each row's categoryId in bind.
     */
    public int selectedCategoryId;
    /**
     * The list is held by reference, not copied, so changes made by the caller show up on the next
     * bind.
     */
    public List<ProductItem> products;
    public CycleProductActivity activity;

    public CycleProductRecyclerAdapter(CycleProductActivity activity, List<ProductItem> products) {
        this.activity = activity;
        this.products = products;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (products == null) {
            return 0;
        }
        return products.size();
    }

    @Override
    public void onBindViewHolder(CycleRecyclerHolder holder, int position) {
        // Binding runs every time a row comes into view or is refreshed, which is also the only
        // time its highlight is re-checked.
        holder.bind(products.get(position));
    }

    @Override
    public CycleRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated against the parent without being attached, so RecyclerView can add
        // them itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_product_category_list_item, parent, false);
        return new CycleRecyclerHolder(view);
    }

    /**
     * This holder is an inner class so it can read the adapter's activity and selectedCategoryId.
     */
    public class CycleRecyclerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameView;
        ImageView imageView;
        private ProductItem product;

        public CycleRecyclerHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.product_category_text);
            imageView = (ImageView) itemView.findViewById(R.id.product_category_icon);
            itemView.setOnClickListener(this);
        }

        public void bind(ProductItem item){
            product = item;
            nameView.setText(item.categoryName);
            // Glide is tied to the activity and loads the icon asynchronously into the row's image
            // view.
            Glide.with(activity).load(item.categoryIcon).into(imageView);
            // Changing selectedCategoryId restyles rows only when they are bound again, so a
            // redraw is needed after setting it.
            if (item.categoryId == selectedCategoryId) {
                itemView.setBackgroundColor(Color.WHITE);
            } else {
                itemView.setBackgroundColor(activity.getResources().getColor(R.color.colorCategoryBkg));
            }
        }

        @Override
        public void onClick(View v) {

            // The product field is set in bind, which runs before the row can be shown and tapped.
            activity.scrollToItem(product.categoryId);
        }
    }
}
