/*
 * Binds a product list into rows with an add button, a minus button and a quantity label, and
 * gives each row a category header. Button clicks change the cart kept by CycleProductActivity
 * through getSelectedCount, addItem and removeItem, then update the row's label from the count
 * read before the change. A click on the quantity area passes the product's id, name, description
 * and unit to an OnCitySelectListener, if one is set. Each inflated row keeps a CycleItemHolder as
 * its tag, and getView rebinds it to the current product.
 */
package com.lorravex.customerclient.ui.cycle.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.ui.cycle.CycleProductActivity;
import com.lorravex.customerclient.ui.home.list.ListItemAdapter;
import com.lorravex.customerclient.ui.home.model.ProductItem;

import java.util.List;

/**
 * Besides the BaseAdapter row methods, it implements the ListItemAdapter header methods,
 * getHeaderId and getHeaderView, both keyed on the product's category.
 */
public class CycleProductGridAdapter extends BaseAdapter implements ListItemAdapter {
    private String filter = "";
    private CycleProductActivity activity;
    private List<ProductItem> products;

    private OnCitySelectListener listener;
    private LayoutInflater inflater;

    /**
     * One holder exists per inflated row view and is reused when the view is recycled. The product
     * and position fields point at whatever getView bound last, so the click handlers always act
     * on the row's current item.
     */
    class CycleItemHolder implements View.OnClickListener {

        TextView titleView;
        TextView subtitleView;
        TextView countView;
        TextView unitView;
        TextView quantityView;
        ImageView minusButton;
        ImageView plusButton;
        LinearLayout quantityLayout;

        int position;
        ProductItem product;

        /**
         * The holder itself is the click listener for all three clickable views; onClick tells
         * them apart by view id.
         */
        public CycleItemHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.product_title_text);
            subtitleView = (TextView) view.findViewById(R.id.product_subtitle_text);
            countView = (TextView) view.findViewById(R.id.product_count_text);
            unitView = (TextView) view.findViewById(R.id.product_unit_text);
            quantityView = (TextView) view.findViewById(R.id.product_quantity_text);
            minusButton = (ImageView) view.findViewById(R.id.product_minus_button);
            plusButton = (ImageView) view.findViewById(R.id.product_add_button);
            quantityLayout = (LinearLayout) view.findViewById(R.id.product_quantity_selection_layout);

            minusButton.setOnClickListener(this);
            plusButton.setOnClickListener(this);
            quantityLayout.setOnClickListener(this);
        }

        public void bind(ProductItem item, int position) {
            this.product = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            CycleProductActivity activity = CycleProductGridAdapter.this.activity;
            switch (v.getId()) {
                // The callback runs only when setListener has supplied a listener; otherwise the
                // click does nothing.
                case R.id.product_quantity_selection_layout:
                    if (listener != null) {
                        listener.onSelected(product.productId, product.name, product.desc, product.unit);
                    }
                    break;
                case R.id.product_minus_button:
                    // the cart count is keyed by category id followed by name
                    int oldCount = activity.getSelectedCount(product.categoryId + product.name);
                    // A count of 1 or less means the row will be empty after this removal, so the
                    // minus button and label are hidden. For example, oldCount 1 gives newCount 0:
                    // the controls disappear and the hidden label is set to "0".
                    if (oldCount <= 1) {
                        minusButton.setVisibility(View.GONE);
                        quantityView.setVisibility(View.GONE);
                    }
                    int newCount = oldCount - 1;
                    activity.removeItem(product, true, false);
                    quantityView.setText(String.valueOf(newCount));
                    break;
                case R.id.product_add_button:
                    int totalCount = activity.getSelectedCount(product.categoryId + product.name);
                    // The count is read before addItem and the label shows that value plus one.
                    // For example, a count of 0 makes the minus button and label visible, and the
                    // label then reads "1".
                    if (totalCount < 1) {
                        minusButton.setVisibility(View.VISIBLE);
                        quantityView.setVisibility(View.VISIBLE);
                    }
                    activity.addItem(product, true);
                    totalCount++;
                    quantityView.setText(String.valueOf(totalCount));
                    break;
            }
        }
    }

    public CycleProductGridAdapter(CycleProductActivity activity, List<ProductItem> products) {
        this.activity = activity;
        this.products = products;
        this.inflater = LayoutInflater.from(this.activity);
    }

    /**
     * Every row with the same categoryId returns the same header id.
     */
    @Override
    public long getHeaderId(int position) {
        return products.get(position).categoryId;
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup parent) {
        View v = view;
        if (v == null) {
            v = this.inflater.inflate(
                    R.layout.layout_search_category_item,
                    parent,
                    false);
        }

        TextView categoryTitle = (TextView) v;
        ProductItem item = products.get(position);
        categoryTitle.setText(item.categoryName);
        return v;
    }

    public void setListener(OnCitySelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated only when there is no recycled view; the holder is kept in the
        // view's tag for reuse.
        View v = convertView;
        CycleItemHolder holder;
        if (v == null) {
            v = this.inflater.inflate(
                    R.layout.layout_searchcity_list_item,
                    parent,
                    false);
            holder = new CycleItemHolder(v);
            v.setTag(holder);
        } else {
            holder = (CycleItemHolder) v.getTag();
        }

        ProductItem item = products.get(position);
        holder.titleView.setText(item.name);
        holder.subtitleView.setText(item.subtitle);
        holder.countView.setText(String.valueOf(item.price));
        holder.unitView.setText(item.priceUnit);
        // Initial visibility comes from the item's own count field, while the click handlers read
        // the count from the activity.
        if (item.count <= 0) {
            holder.minusButton.setVisibility(View.GONE);
            holder.quantityView.setVisibility(View.GONE);
        } else {
            holder.minusButton.setVisibility(View.VISIBLE);
            holder.quantityView.setVisibility(View.VISIBLE);
            holder.quantityView.setText(String.valueOf(item.count));
        }

        // Binding comes after the views are filled, so later clicks on this recycled view refer to
        // this item.
        holder.bind(item, position);

        return v;
    }

    /**
     * This is the callback for taps on a row's quantity area; it receives the product's id, name,
     * description and unit.
     */
    public interface OnCitySelectListener {

        public void onSelected(String productId, String name, String desc, String unit);
    }
}
