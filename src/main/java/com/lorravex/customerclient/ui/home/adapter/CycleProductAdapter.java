/*
 * Shows cycle products in a RecyclerView with each row's name, line total and quantity. Taps on a
 * row's add and delete buttons go back to the owning CycleProductActivity. The list is held by
 * reference, so the activity can change it and the adapter shows the change once it is notified.
 */
package com.lorravex.customerclient.ui.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.ui.cycle.CycleProductActivity;
import com.lorravex.customerclient.ui.home.model.ProductItem;

import java.util.List;

public class CycleProductAdapter extends RecyclerView.Adapter<CycleProductAdapter.ProductViewHolder> {

    private LayoutInflater inflater;
    private CycleProductActivity activity;
    /**
     * Not copied from the constructor argument; null is allowed and counts as zero rows.
     */
    private List<ProductItem> products;

    public CycleProductAdapter(CycleProductActivity activity, List<ProductItem> items) {
        this.activity = activity;
        products = items;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        if (products == null) {
            return 0;
        }
        return products.size();
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        holder.bind(products.get(position), position);
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_cycle_product, parent, false);
        return new ProductViewHolder(view);
    }

    class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        int position;
        /**
         * Set in bind, so a click after recycling acts on the item currently shown, not the one
         * the holder was created for.
         */
        private ProductItem product;
        private TextView titleView, priceView, quantityView;
        private ImageView addButton, deleteButton;

        public ProductViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title_view);
            priceView = view.findViewById(R.id.price_view);
            quantityView = view.findViewById(R.id.quantity_view);
            addButton = view.findViewById(R.id.add_button);
            deleteButton = view.findViewById(R.id.delete_button);

            // Listeners are attached once per holder here rather than on every bind, and onClick
            // tells the two buttons apart by view id.
            addButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
        }

        public void bind(ProductItem item, int position) {
            product = item;
            this.position = position;
            titleView.setText(item.name);
            // The price shown is the line total, count times unit price: for count 3 and price 4
            // the total is 12.
            priceView.setText("￥" + String.valueOf(item.count * item.price));
            quantityView.setText(String.valueOf(item.count));
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.delete_button:
                    activity.removeItem(product, true, true);
                    break;
                case R.id.add_button:
                    activity.addItem(product, true);
                    break;

            }
        }
    }

}
