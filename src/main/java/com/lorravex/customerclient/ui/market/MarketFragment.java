/*
 * onCreateView wires the category list, the goods list and the cart bar, then loadGoods shows the
 * loading view and hands the request's result to MarketGoodsCallback. Category taps call
 * showGroup, which highlights the entry and jumps the goods list to the product id recorded for
 * that group. onResume reloads the cart each time the tab returns. Checkout passes cartItems and
 * calculateJson to ShopSubmitActivity.
 */
package com.lorravex.customerclient.ui.market;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorravex.customerclient.BaseFragment;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.ShopGoodsItem;
import com.lorravex.customerclient.model.response.ShopCartData;
import com.lorravex.customerclient.model.response.ShopProductEntity;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.request.JsonUtils;
import com.lorravex.customerclient.ui.cart.ShoppingCartActivity;
import com.lorravex.customerclient.ui.market.adapter.GoodsExpandableAdapter;
import com.lorravex.customerclient.ui.market.adapter.ProductListAdapter;
import com.lorravex.customerclient.ui.shopsubmit.ShopSubmitActivity;
import com.lorravex.customerclient.util.ShopCartCache;
import com.lorravex.customerclient.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shop tab: categories on the left, goods on the right, the cart bar below.
 */
public class MarketFragment extends BaseFragment implements View.OnClickListener {
    LoadingView loadingView;
    ExpandableListView expandableList;
    GoodsExpandableAdapter categoryAdapter;
    /**
     * categoryIds and goodsIds are indexed by group position: findGroupPosition maps a type id to
     * a group index, and goodsIds holds the product id showGroup jumps to for each group.
     */
    List<String> categoryIds = new ArrayList<>();
    List<String> goodsIds = new ArrayList<>();
    ListView goodsList;
    ProductListAdapter goodsAdapter;
    List<ShopProductEntity> productList = new ArrayList<>();
    TextView priceView;
    TextView cartBadge;
    String cartText = "";
    /**
     * Passed on at checkout; null until assigned.
     */
    String calculateJson;
    List<ShopCartData> cartItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_market, container, false);
        loadingView = view.findViewById(R.id.loading_view);
        expandableList = view.findViewById(R.id.category_list);
        goodsList = view.findViewById(R.id.product_list);
        priceView = view.findViewById(R.id.tv_cart_price);
        cartBadge = view.findViewById(R.id.tv_cart_badge);
        view.findViewById(R.id.layout_cart).setOnClickListener(this);
        view.findViewById(R.id.btn_checkout).setOnClickListener(this);

        categoryAdapter = new GoodsExpandableAdapter(getActivity());
        expandableList.setAdapter(categoryAdapter);
        // showGroup returns true, which consumes the group click, so tapping a group does not
        // expand or collapse it.
        expandableList.setOnGroupClickListener((parent, v, group, id) -> showGroup(group, 0));
        // Child taps highlight the child but scroll by group, since showGroup looks up goodsIds by
        // group position only.
        expandableList.setOnChildClickListener((parent, v, group, child, id) -> showGroup(group, child));
        goodsAdapter = new ProductListAdapter(getActivity(), (ViewGroup) view);
        goodsAdapter.setSelectionListener(new MarketFragmentTypeListener(this));
        goodsList.setAdapter(goodsAdapter);
        goodsList.setOnScrollListener(new MarketListScrollListener(this));
        // The loading view's action button retries the same goods request.
        loadingView.setActionOnClickListener(v -> loadGoods());
        loadGoods();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so cart changes made on other screens show when the tab returns.
        reloadCart();
    }

    private void loadGoods() {
        loadingView.showLoading().show();
        ApiClient.loadShopGoods(new MarketGoodsCallback(this));
    }

    /**
     * Highlights the category and scrolls the goods to the first one of its group.
     */
    private boolean showGroup(int groupPosition, int childPosition) {
        categoryAdapter.setSelectedGroup(groupPosition, childPosition);
        for (int i = 0; i < productList.size(); i++) {
            // goodsIds.get throws if groupPosition is beyond the recorded groups; when no product
            // matches, the list stays where it is.
            if (TextUtils.equals(productList.get(i).id, goodsIds.get(groupPosition))) {
                goodsList.setSelection(i);
                break;
            }
        }
        return true;
    }

    final int findGroupPosition(String typeId) {
        // Returns -1 when the type id is not among the categories.
        return categoryIds.indexOf(typeId);
    }

    final void reloadCart() {
        ApiClient.loadCartItems(new MarketCartCallback(this));
    }

    final void calculate(String goodsJson, String couponId) {
        ApiClient.calculateCart(goodsJson, couponId, new CalculateCallback(this));
    }

    final String buildCartJson(List<ShopCartData> items) {
        List<ShopGoodsItem> goodsItems = new ArrayList<>();
        for (ShopCartData item : items) {
            ShopGoodsItem goodsItem = new ShopGoodsItem();
            goodsItem.goods_id = item.goods.id;
            goodsItem.goods_number = item.goods_number;
            // Null or empty attribute ids become "", so each JSON entry carries a string.
            goodsItem.goods_attribute_id = TextUtils.isEmpty(item.goods_attribute_id) ? "" : item.goods_attribute_id;
            goodsItems.add(goodsItem);
        }
        return JsonUtils.toJson(goodsItems);
    }

    final String totalOf(List<ShopCartData> items) {
        // Sums goods_number over all rows; rows of 2 and 3 give "5".
        int total = 0;
        for (ShopCartData item : items) {
            total += item.goods_number;
        }
        return String.valueOf(total);
    }

    final void selectAttribute(int type, String goodsId, String attributeId) {
        ApiClient.updateCart(type, goodsId, attributeId, new MarketLoginCallback(this));
    }

    final void showProductDetail(ShopProductEntity product) {
        Intent intent = new Intent(getActivity(), SCProductDetailActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("thisProductQuantity",
                String.valueOf(ShopCartCache.getInstance().getGoodsNumber(Integer.valueOf(product.id))));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_cart:
                startActivity(new Intent(getActivity(), ShoppingCartActivity.class));
                break;
            case R.id.btn_checkout:
                // Checkout is refused while cartItems is empty, which includes the time before any
                // cart load fills it.
                if (cartItems.size() == 0) {
                    Toast.makeText(getActivity(), "您还没有选择商品哦", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(getActivity(), ShopSubmitActivity.class);
                intent.putExtra("goodsList", JsonUtils.toJson(cartItems));
                // Sent as it stands, so it is null if no calculation result has been assigned yet.
                intent.putExtra("goodFees", calculateJson);
                startActivity(intent);
                break;
        }
    }
}
