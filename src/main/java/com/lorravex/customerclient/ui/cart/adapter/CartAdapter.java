/*
 * Binds a list of cart rows to a RecyclerView: each row shows name, optional attribute text,
 * quantity, price and a thumbnail, and has a select toggle, plus and minus buttons and a thumbnail
 * that opens the product detail screen. Row clicks change the ShopCartData objects in place, then
 * rebind the row and report the change through CartListener, so the host keeps totals and the
 * select-all control in step. The host must call setItems before removeGoods or the two JSON
 * getters, because those loop over the list without a null check. Selected rows can then be
 * exported as JSON in two shapes.
 */
package com.lorravex.customerclient.ui.cart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.UserApp;
import com.lorravex.customerclient.model.ShopGoodsItem;
import com.lorravex.customerclient.model.response.ShopCartData;
import com.lorravex.customerclient.request.JsonUtils;
import com.lorravex.customerclient.util.AppLogger;
import com.lorravex.customerclient.view.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the shared cart list and forwards row events to one optional listener; every callback
 * checks for a null listener first.
 */
public class CartAdapter extends RecyclerView.Adapter<CartAdapter.CartViewHolder> {
    Context context;
    private List<ShopCartData> items;
    private final LinearLayout selectAllLayout;
    private final ImageView selectAllIcon;
    private CartListener listener;
    private boolean allSelected = false;//默认全不选

    public CartAdapter(Context context, LinearLayout selectAllLayout, ImageView selectAllIcon) {
        this.context = context;
        this.selectAllLayout = selectAllLayout;
        this.selectAllIcon = selectAllIcon;
    }

    @Override
    public int getItemCount() { return items != null ? items.size() : 0; }

    public void setListener(CartListener listener) { this.listener = listener; }
@Override
public void onBindViewHolder(CartViewHolder holder, final int position) {
    // Each click handler below captures this cartData object rather than the position, so it edits
    // the same item even if rows shift later.
    final ShopCartData cartData = items.get(position);
    holder.nameText.setText(cartData.goods.name);
    if (!TextUtils.isEmpty(cartData.goods_attribute_text)) {
        holder.attributeText.setVisibility(View.VISIBLE);
        holder.attributeText.setText(cartData.goods_attribute_text);
    } else {
        holder.attributeText.setVisibility(View.GONE);
    }
    holder.quantityText.setText(String.valueOf(cartData.goods_number));
    holder.priceText.setText(String.format("¥%s", cartData.goods.market_price));
    Glide.with(UserApp.getInstance())
            .load(cartData.goods.thumb)
            .override(200, 200)
            .into(holder.thumbImage);

    // isSel sets the icon at bind time. The click reads the current state, flips it and rebinds
    // the row at its current position.
    final boolean isSel = cartData.getIsSelect();
    if (isSel) {
        holder.selectIcon.setImageResource(R.drawable.icon_common_select_video);
    } else {
        holder.selectIcon.setImageResource(R.drawable.icon_common_unselect_video);
    }
    // 设置选择按钮点击事件
    holder.selectIcon.setOnClickListener(v -> {
        boolean selected = cartData.getIsSelect();
        cartData.setSelect(!selected);
        // Turning a row off means the cart can no longer be all selected, so that is reported
        // before the item change itself.
        if (selected && listener != null) {
            listener.onAllSelectedChanged(false);
        }
        if (listener != null) {
            listener.onItemSelectedChanged(!selected);
        }
        // getAdapterPosition is read at click time, so the right row is rebound even after earlier
        // rows were removed.
        notifyItemChanged(holder.getAdapterPosition());
    });

    // 设置增加按钮点击事件
    holder.increaseButton.setOnClickListener(v -> {
        int number = Integer.valueOf(cartData.goods_number);
        number++;
        cartData.setGoods_number(number);
        notifyItemChanged(holder.getAdapterPosition());
        AppLogger.info("TAG===", "Cart" + number);
        if (listener != null) {
            // The listener gets the step and the new total, for example 3 becomes 4 and it
            // receives (1, 4, goods id, attribute id).
            listener.onQuantityChanged(1, number, cartData.goods.id, cartData.goods_attribute_id);
        }
    });

    // 设置减少按钮点击事件
    holder.decreaseButton.setOnClickListener(v -> {
        AppLogger.info("TAG===", "Cart点击了购物减号");
        int number = cartData.goods_number;
        // At zero the count stays zero and the listener is not called, but the row is still
        // rebound.
        if (number > 0) {
            number--;
            cartData.setGoods_number(number);
            AppLogger.info("TAG===", "Cart" + number);
            if (listener != null) {
                listener.onQuantityChanged(-1, number, cartData.goods.id, cartData.goods_attribute_id);
            }
        }
        notifyItemChanged(holder.getAdapterPosition());
    });

    // 设置缩略图点击事件
    holder.thumbImage.setOnClickListener(new ProductDetailClickListener(this, cartData));

    // 更新全选按钮状态
    for (int i = 0; i < items.size(); i++) {
        if (items.get(i).getIsSelect()) {
            if (listener != null) {
                listener.onAllSelectedChanged(true);
            }
        } else {
            if (listener != null) {
                listener.onAllSelectedChanged(false);
            }
            break;
        }
    }
}
    /**
     * Matches on goods id alone and removes only the first match, so a second row with the same
     * goods id and another attribute stays.
     */
    public void removeGoods(String goods_id) {
        int index = -1;
        for (int i=0; i< items.size(); i++) {
            if (TextUtils.equals(items.get(i).goods.id, goods_id)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * Replaces the list reference itself and redraws all rows.
     */
    public void setItems(List<ShopCartData> mList) {
        this.items = mList;
        notifyDataSetChanged();
    }

    @Override
    public CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_item_cart, parent, false);
        return new CartViewHolder(itemView);
    }

    /**
     * Builds the order payload for the selected rows only: goods id, count and attribute id, where
     * an empty attribute id becomes "".
     */
    public String getSelectedGoodsJson() {
        List<ShopGoodsItem> goodsItems = new ArrayList<>();
        for (ShopCartData item: items) {
            if (item.getIsSelect()) {
                ShopGoodsItem goodsItem = new ShopGoodsItem();
                goodsItem.goods_id = item.goods.id;
                goodsItem.goods_number = item.goods_number;
                goodsItem.goods_attribute_id = TextUtils.isEmpty(item.goods_attribute_id)?"": item.goods_attribute_id;
                goodsItems.add(goodsItem);
            }
        }
        return JsonUtils.toJson(goodsItems);
    }

    /**
     * Unlike getSelectedGoodsJson, this serialises the whole selected ShopCartData objects.
     */
    public String getSelectedCartJson() {
        List<ShopCartData> selectedList = new ArrayList<>();
        for (ShopCartData item: items) {
            if (item.getIsSelect()) {
                selectedList.add(item);
            }
        }
        return JsonUtils.toJson(selectedList);
    }

    static class CartViewHolder extends RecyclerView.ViewHolder {
        private final ImageView selectIcon;
        private final NetworkImageView thumbImage;
        private final TextView priceText;
        private final TextView nameText;
        private final TextView attributeText;
        private final TextView quantityText;
        private final ImageButton decreaseButton;
        private final ImageButton increaseButton;

        public CartViewHolder(View itemView) {
            super(itemView);
            selectIcon = itemView.findViewById(R.id.select_state_img);
            priceText = itemView.findViewById(R.id.product_price_text);
            increaseButton = itemView.findViewById(R.id.num_plus_btn);
            nameText = itemView.findViewById(R.id.product_name_text);
            attributeText = itemView.findViewById(R.id.product_attribute_text);
            thumbImage = itemView.findViewById(R.id.product_thumb_img);
            decreaseButton = itemView.findViewById(R.id.num_reduce_btn);
            quantityText = itemView.findViewById(R.id.number_text);
        }
    }

    /**
     * Implemented by the cart screen; quantity changes carry both goods id and attribute id, so
     * the same goods with different attributes stay apart.
     */
    public interface CartListener {
        void onQuantityChanged(int delta, int quantity, String goodsId, String attributeId);
        void onItemSelectedChanged(boolean isSelect);
        void onAllSelectedChanged(boolean isAllSelect);
    }
}
