/*
 * Backs a product list with section headers, whose rows come from the flat entities list. Each row
 * shows the name, image, subtitle, buyer count, price and a cart badge and button. Taps on the
 * image, name or tag area report onProductSelected. The cart button is handled by
 * ProductCartClickListener, which may open an attribute dialog built by renderAttributes.
 * selectedId holds the chosen attribute between that dialog's taps and its confirm.
 * ShoppingCartEffect, built on the constructor's container, runs the add-to-cart animation and
 * receives badge counts.
 */
package com.lorravex.customerclient.ui.market.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.response.RespSCGoods;
import com.lorravex.customerclient.model.response.ShopProductEntity;
import com.lorravex.customerclient.ui.cart.ShoppingCartEffect;
import com.lorravex.customerclient.ui.home.list.ListItemAdapter;
import com.lorravex.customerclient.ui.view.FlowLayout;
import com.lorravex.customerclient.util.ShopCartCache;
import com.lorravex.customerclient.view.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Flat product list filled by addEntities and addEntityGroups. getHeaderView gives section headers from
 * each product's typeName. The cart button drives ShoppingCartEffect.
 */
public class ProductListAdapter extends BaseAdapter implements ListItemAdapter {

    /**
     * 当前选中的选项ID
     * 用于查看或添加到购物车
     */
    String selectedId;

    private List<RespSCGoods.SCGoodDataGroup> groups = new ArrayList<>();

    private List<ShopProductEntity> entities = new ArrayList<>();

    Context context;

    /**
     * Created once per adapter around the container and shared by every row's cart clicks and
     * badge refreshes.
     */
    ShoppingCartEffect cartHelper;

    public ProductListAdapter(Context context, ViewGroup container) {
        this.context = context;
        this.cartHelper = new ShoppingCartEffect(container);
    }

    /**
     * Rebuilds flowLayout with one styled TextView per attribute name, in list order. selectedId
     * is cleared first so that a choice from an earlier dialog cannot carry over to this one.
     */
    final void renderAttributes(FlowLayout flowLayout, int type, String id,
                                List<ShopProductEntity.GoodsAttribute> attributes, boolean showSubmitButton) {
        flowLayout.removeAllViews();
        selectedId = null;
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins and padding here are raw pixel values, not dp.
        layoutParams.setMargins(15, 10, 15, 10);
        if (attributes != null && attributes.size() > 0) {
            for (int i = 0; i < attributes.size(); i++) {
                TextView textView = new TextView(context);
                textView.setText(attributes.get(i).name);
                textView.setTextAppearance(context, R.style.AppTextView_Body2);
                textView.setBackground(context.getResources().getDrawable(R.drawable.round_bezel_background));
                textView.setPadding(25, 10, 25, 10);
                flowLayout.addView(textView, layoutParams);
            }
        }
        // The tapped view's position matches the attributes index because the views were added in
        // the same order.
        flowLayout.setClickListeners((view, position) -> {
            selectedId = attributes.get(position).id;
        }, showSubmitButton, 2);
    }

    @Override
    public long getHeaderId(int position) {
        // Long.valueOf parses the product id string, so a non-numeric id throws
        // NumberFormatException.
        return Long.valueOf(entities.get(position).id);
    }

    @Override
    public View getHeaderView(int section, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_shop_header, parent, false);
        }

        // The header layout's root must itself be a TextView for this cast to work.
        TextView headerView = (TextView) convertView;
        // section is used directly as a row index into entities.
        headerView.setText(entities.get(section).typeName);
        return convertView;
    }

    /**
     * 清除商品数据
     */
    public void clear() {
        // Only empties the list without notifying the view, so the display updates when
        // addEntities or addEntityGroups next calls notifyDataSetChanged.
        if (entities != null && entities.size() > 0)
            entities.clear();
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    SelectionListener selectionListener;

    /**
     * Flattens the inner lists in order and appends them after any existing rows; for example,
     * [[a, b], [c]] adds a, b and c.
     */
    public void addEntityGroups(List<List<ShopProductEntity>> lists) {
        List<ShopProductEntity> group = new ArrayList<>();
        for (int i = 0; i < lists.size(); i++) {
            group.addAll(lists.get(i));
        }
        entities.addAll(group);
        notifyDataSetChanged();
    }

    /**
     * Returns the row whose id equals the literal "10015" if there is one, otherwise the first
     * row; with no rows, get(0) throws IndexOutOfBoundsException.
     */
    public ShopProductEntity getDefaultProduct() {
        for (ShopProductEntity entity : entities)
            if (entity.id.equals("10015"))
                return entity;
        return entities.get(0);
    }

    /**
     * The cart paths in this package always pass type 1 to onAttributeSelected, with a null value
     * when the product has no attributes.
     */
    public interface SelectionListener {
        void onProductSelected(ShopProductEntity entity);

        void onAttributeSelected(int type, String id, String value);
    }

    public void setGroups(List<RespSCGoods.SCGoodDataGroup> groups) {
        if (this.groups != null && this.groups.size() > 0)
            this.groups.clear();

        for (RespSCGoods.SCGoodDataGroup entity : groups) {
            this.groups.add(entity);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends and never replaces. Call clear first to reload.
     */
    public void addEntities(List<ShopProductEntity> list) {
        // list must be non-null; its items are copied in order and appended.
        List<ShopProductEntity> group = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            group.add(list.get(i));
        }
        entities.addAll(group);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position-based, unlike getHeaderId, which uses the product id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the row layout's root layout params are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_shop_product, null);

            holder = new ProductViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }

        final ShopProductEntity entity = entities.get(position);

        // For a null entry the view is returned as it is, still showing whatever it was last bound
        // to.
        if (entity != null) {
            holder.name.setText(entity.name);

            // Glide loads the banner asynchronously into the image view.
            Glide.with(context)
                    .load(entity.banner)
                    .into(holder.image);
            // Each clickable view is tagged with its entity because the click handlers check the
            // tag's type before acting.
            holder.image.setTag(entity);
            holder.image.setOnClickListener(new ProductClickListener(this, entity));

            holder.name.setTag(entity);
            holder.name.setOnClickListener(v -> {
                if (v.getTag() != null
                        && v.getTag() instanceof ShopProductEntity) {
                    if (selectionListener != null)
                        selectionListener.onProductSelected(entity);
                }
            });
            if (!TextUtils.isEmpty(entity.subname)) { // 副标题
                holder.subname.setText(entity.subname);
            } else {
                holder.subname.setText("");
            }
            if (!TextUtils.isEmpty(entity.click_count)) { // 点击量
                // For example, a click_count of "120" shows "120人购买", meaning 120 people bought
                // it; an empty value clears the text.
                holder.soldCount.setText(String.format("%s人购买", entity.click_count));
            } else {
                holder.soldCount.setText("");
            }
            holder.tagLayout.setTag(entity);
            holder.tagLayout.setOnClickListener(v -> {
                if (v.getTag() != null
                        && v.getTag() instanceof ShopProductEntity) {
                    if (selectionListener != null)
                        selectionListener.onProductSelected(entity);
                }
            });
            holder.marketPrice.setText(entity.market_price);

            // A new tag on each bind pairs this row's entity with its own image view, so the cart
            // animation starts from the right image after the view is recycled.
            ProductTag tag = new ProductTag();
            tag.entity = entity;
            tag.image = holder.image;
            holder.cartButton.setTag(tag);
            // A new listener on each bind carries the current holder and entity, replacing the one
            // from the view's previous row.
            holder.cartButton.setOnClickListener(new ProductCartClickListener(this, holder, entity));
            // The badge is synced with ShopCartCache on every bind so that a recycled row does not
            // show another product's count.
            holder.updateCartCount(Integer.valueOf(entity.id));
        }

        return convertView;
    }

    /**
     * The private constructor means only code inside ProductListAdapter can create tags.
     */
    static class ProductTag {
        ImageView image;
        ShopProductEntity entity;

        private ProductTag() {
        }
    }

    /**
     * An inner class rather than a static one, so updateCartCount can use the adapter's
     * cartHelper.
     */
    class ProductViewHolder {

        NetworkImageView image;

        TextView name;

        TextView subname; // 商品副标题
        LinearLayout tagLayout; // 商品标签布局
        TextView soldCount; // 售卖数量
        TextView priceText;
        TextView originalPrice;
        TextView marketPrice;

        TextView countBadge;
        ImageView cartButton;

        public ProductViewHolder(View rootView) {
            this.image = rootView.findViewById(R.id.iv_product_banner);
            this.name = rootView.findViewById(R.id.tv_product_name);
            this.subname = rootView.findViewById(R.id.tv_product_subname);
            this.tagLayout = rootView.findViewById(R.id.ll_tag_layout);
            this.marketPrice = rootView.findViewById(R.id.tv_product_price);
            this.soldCount = rootView.findViewById(R.id.tv_sold_count);
            this.priceText = rootView.findViewById(R.id.tv_price_text);
            this.originalPrice = rootView.findViewById(R.id.tv_origin_price);
            this.countBadge = rootView.findViewById(R.id.tv_product_count);
            this.cartButton = rootView.findViewById(R.id.iv_cart_btn);
        }

        /**
         * Hides the badge for a count below 1; otherwise it shows the badge and passes the id,
         * count and image to cartHelper.onCountChanged. The text is set in both cases, so it reads
         * "0" while hidden.
         */
        private void updateCartCount(int id) {
            int count = ShopCartCache.getInstance().getGoodsNumber(id);
            if (count < 1) {
                countBadge.setVisibility(View.GONE);
            } else {
                cartHelper.onCountChanged(id, count, image);
                countBadge.setVisibility(View.VISIBLE);
            }
            countBadge.setText(String.valueOf(count));
        }

    }

}
