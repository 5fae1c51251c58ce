/*
 * Runs the cart screen. It binds the bottom bar, select-all and list views, shows the loading
 * state and requests the cart as soon as its view is created. Each request goes through ApiClient
 * with its own callback class, and those callbacks write straight into the package-private fields
 * here. CartLoadCallback fills cartItems and the adapter, CalculateCallback fills the price labels
 * and goodFees, and CartUpdateCallback reloads the cart after a quantity step. onClick handles the
 * select-all toggle and submit; submit hands the selected items and goodFees to the order submit
 * screen.
 */
package com.lorravex.customerclient.ui.cart;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorravex.customerclient.BaseFragment;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.model.response.ShopCartData;
import com.lorravex.customerclient.ui.cart.adapter.CartAdapter;
import com.lorravex.customerclient.ui.shopsubmit.ShopSubmitActivity;
import com.lorravex.customerclient.ui.view.LoadingDialog;
import com.lorravex.customerclient.util.RecyclerViewNoBugLinearLayoutManager;
import com.lorravex.customerclient.view.LoadingView;

import java.util.List;

public class ShoppingCartFragment extends BaseFragment implements View.OnClickListener {
    /**
     * CartItemListener shows this dialog before a quantity request, and CartUpdateCallback
     * dismisses it.
     */
    LoadingDialog loadingDialog;

    //底部布局，包含总计，满，件数等
    LinearLayout bottomBar;
    //总计
    TextView totalPriceView;
    //满减金额
    TextView discountView;
    private LinearLayout selectAllLayout;
    //选中的图片
    ImageView selectAllIcon;
    //确认结算按钮
    private Button submitButton;

    //购物车列表
    private RecyclerView recyclerView;

    //适配器
    CartAdapter adapter;
    //购物车列表数据
    List<ShopCartData> cartItems;
    //是否全选商品
    private boolean allSelected;

    /**
     * The JSON from the last successful price calculation. It stays null until one arrives and is
     * passed unchanged to the submit screen.
     */
    String goodFees;

    /**
     * Public; the load callback uses it to switch between the loading, retry and empty states.
     */
    public LoadingView loadingView;


    /**
     * The callback gets the delta together with the new quantity. A delta of -1 that leaves a
     * quantity of 0 makes a successful reply drop the row.
     */
    final void updateItemCount(final int delta, final int quantity, final String goodsId, String attributeId) {
        ApiClient.updateCart(delta, goodsId, attributeId, new CartUpdateCallback(this, delta, quantity, goodsId));
    }

    /**
     * 计算购物车中的总价等
     */
    final void calculatePrice(String goodsList, String couponId) {
        // Every caller here passes an empty couponId.
        ApiClient.calculateCart(goodsList, couponId, new CalculateCallback(this));
    }

    final void loadCart() {
        // Each load builds a new CartLoadCallback, whose result replaces cartItems and the
        // adapter's items.
        ApiClient.loadCartItems(new CartLoadCallback(this));
    }

    private void initList() {
        adapter = new CartAdapter(getActivity(), selectAllLayout, selectAllIcon);

        RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        selectAllLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Must run after the adapter exists. The listener forwards row events back to this
        // fragment.
        adapter.setListener(new CartItemListener(this));

        //点击后关闭购物车页面
        loadingView.setActionOnClickListener(new CloseActivityListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cart_select_all_layout:
                // With no items loaded, the tap does nothing, not even flip the flag.
                if (cartItems == null || cartItems.size() == 0) {
                    return;
                }
                //全选或非全选
                allSelected = !allSelected;
                // Applies the new state to every item. The icon is set inside the loop, so it ends
                // matching the items.
                if (allSelected) {
                    for (int i = 0; i < cartItems.size(); i++) {
                        cartItems.get(i).setSelect(true);
                        selectAllIcon.setImageResource(R.mipmap.select_icon_checked);
                    }
                } else {
                    for (int i = 0; i < cartItems.size(); i++) {
                        cartItems.get(i).setSelect(false);
                        selectAllIcon.setImageResource(R.mipmap.select_icon_normal);
                    }
                }
                //刷新列表
                adapter.notifyDataSetChanged();
                //如果有选中的商品就计算金额
                String selectedGoods = adapter.getSelectedGoodsJson();
                // When nothing is selected, no price request is sent. The labels keep their last
                // values and only a toast appears.
                if (!TextUtils.isEmpty(selectedGoods)) {
                    calculatePrice(selectedGoods,"");
                } else {
                    Toast.makeText(getActivity(), "您还没有选择商品哦", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.cart_submit_button:
                Intent intent = new Intent(getActivity(), ShopSubmitActivity.class);
                // goodFees may still be null here if no calculation has succeeded yet.
                intent.putExtra("goodsList", adapter.getSelectedCartJson());
                intent.putExtra("goodFees", goodFees);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cart_fragment_layout, null);

        //底部布局
        totalPriceView = (TextView) view.findViewById(R.id.cart_total_price);
        discountView = (TextView) view.findViewById(R.id.cart_total_fee);
        bottomBar = (LinearLayout) view.findViewById(R.id.cart_bottom_layout);

        selectAllLayout = (LinearLayout) view.findViewById(R.id.cart_select_all_layout);
        selectAllIcon = (ImageView) view.findViewById(R.id.cart_select_all_icon);

        submitButton = (Button) view.findViewById(R.id.cart_submit_button);
        recyclerView = (RecyclerView) view.findViewById(R.id.cart_list);

        loadingDialog = new LoadingDialog(getActivity());
        loadingView = (LoadingView) view.findViewById(R.id.cart_loadingview);
        // Views are bound before initList wires the adapter and listeners to them. loadCart goes
        // last so that its callback finds the adapter in place.
        loadingView.showLoading().show();
        initList();
        loadCart();

        return view;
    }

}
