/*
 * Shows the products of one cycle type in a sticky-header list with a category list beside it,
 * keeps a running cart, and shows it in a bottom sheet. addItem and removeItem change each
 * ProductItem's count plus two shared tallies, selectedItemMap keyed by categoryId + name and
 * cycleCounts per category. Both end in refreshCart, which rebuilds selectedItems, the badge, the
 * price with its 200-yuan / 50-off rule and the comma list in goodsIds. The confirm button checks
 * that list before it submits; the cart icon rebuilds and toggles the sheet. onCreate must create
 * the two maps, then find the views, then load data, in that order.
 */
package com.lorravex.customerclient.ui.cycle;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorravex.customerclient.BaseActivity;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.common.AppUtils;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.model.CycleProductInfo;
import com.lorravex.customerclient.ui.cycle.adapter.CycleProductGridAdapter;
import com.lorravex.customerclient.ui.cycle.adapter.CycleProductRecyclerAdapter;
import com.lorravex.customerclient.ui.home.model.ProductItem;
import com.lorravex.customerclient.ui.home.adapter.CycleProductAdapter;
import com.lorravex.customerclient.ui.home.adapter.ItemSpacingDecoration;
import com.lorravex.customerclient.ui.home.list.StickyListHeadersListView;
import com.lorravex.customerclient.ui.login.LoginActivity;
import com.lorravex.customerclient.ui.view.BottomSheetLayout;
import com.lorravex.customerclient.ui.view.dialog.ConfirmDialog;
import com.lorravex.customerclient.view.LoadingView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CycleProductActivity extends BaseActivity implements View.OnClickListener {

    private final String tagName = CycleProductActivity.class.getSimpleName();
    private String cycleType;
    private String cycleTypeTitle;
    private int cycleId;

    private ImageView backButton;
    private TextView titleText;
    RecyclerView categoryList;
    StickyListHeadersListView productList;
    private LinearLayout cartLayout;
    private TextView cartCountText;

    private RecyclerView sheetList;
    private CycleProductAdapter sheetAdapter;
    private TextView totalPriceText;
    private BottomSheetLayout bottomSheet;
    private View cartSheetView;
    LoadingView loadingView;

    /**
     * Per-category count of add taps; a missing key reads as 0 from SparseIntArray.get.
     */
    private SparseIntArray cycleCounts;
    private TextView originalPriceText;
    private LinearLayout priceLayout;
    private TextView discountHint;
    String totalPrice;
    private String originalTotal;
    private TextView checkoutButton;
    String remainingAmount;

    /**
     * Keyed by categoryId followed by name as one string, for example category 3 and "Wash" gives
     * "3Wash".
     */
    private HashMap<String, ProductItem> selectedItemMap;

    List<CycleProductInfo.CycleProductData> cycleProducts = new ArrayList<>();
    ArrayList<ProductItem> allItems = new ArrayList<>();
    ArrayList<ProductItem> visibleItems = new ArrayList<>();
    List<ProductItem> selectedItems;
    CycleProductRecyclerAdapter categoryAdapter;
    CycleProductGridAdapter productAdapter;
    String goodsIds;

    /**
     * Recomputes everything from allItems, so it is the only place that keeps selectedItems,
     * totalPrice, remainingAmount and goodsIds current.
     */
    private void refreshCart(boolean needRefreshCategory) {
        StringBuilder builder = new StringBuilder();
        int total = 0;
        int amount = 0;
        selectedItems = new ArrayList<>();
        for (ProductItem item: allItems) {
            if (item.count > 0) {
                // Each product name is appended once per unit, so two of "A" and one of "B" give
                // "A,A,B," before the trailing comma is cut off.
                for (int i=0; i< item.count; i++) {
                    builder.append(item.name);
                    builder.append(",");
                }
                total += item.count;
                amount += (item.count * item.price);
                selectedItems.add(item);
            }
        }
        if (total < 1) {
            cartCountText.setVisibility(View.GONE);
        } else {
            cartCountText.setVisibility(View.VISIBLE);
        }
        cartCountText.setText(String.valueOf(total));
        // Below 200 the hint shows the shortfall: an amount of 150 shows "再买50元" and a
        // remainingAmount of "50".
        if (amount < 200) {
            discountHint.setText("再买" + (200 - amount) + "元，可用50元优惠券");
            totalPrice = String.valueOf(amount);
            totalPriceText.setText(String.format("￥%d", amount));
            originalPriceText.setVisibility(View.GONE);
            remainingAmount = String.valueOf(200 - amount);
        } else {
            discountHint.setText("已减50");
            // At 200 or more 50 is taken off: an amount of 230 shows 180, with 230 struck through
            // as the original price.
            amount = amount - 50;
            originalTotal = String.valueOf(amount + 50);
            totalPrice = String.valueOf(amount);
            totalPriceText.setText(String.format("￥%d", amount));
            originalPriceText.setVisibility(View.VISIBLE);
            originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            originalPriceText.setText(String.format("￥%d", amount + 50));
            remainingAmount = "";
        }

        String allGoodsId = builder.toString();
        if (!TextUtils.isEmpty(allGoodsId)) {

            goodsIds = allGoodsId.substring(0, allGoodsId.length() - 1);
        } else {
            goodsIds = "";
        }

        // The product grid is redrawn only when the caller asks, so a change made from inside that
        // grid need not rebuild it.
        if (productAdapter != null && needRefreshCategory) {
            productAdapter.notifyDataSetChanged();
        }
        if (sheetAdapter != null) {
            sheetAdapter.notifyDataSetChanged();
        }
        if (categoryAdapter != null) {
            categoryAdapter.notifyItemRangeChanged(0, visibleItems.size());
        }
        // Closes the sheet once its last item is gone, so it never stays open empty.
        if (bottomSheet.isShowing() && selectedItems.size() < 1) {
            bottomSheet.dismiss();
        }
    }

    /**
     * Returns the first product in the category, or 0 when none matches, so an unknown id scrolls
     * to the top.
     */
    private int findItemIndex(int cycleId) {
        int index = 0;
        for (int i=0; i< allItems.size(); i++) {
            if (allItems.get(i).categoryId == cycleId) {
                index = i;
                break;
            }
        }
        return index;
    }

    final void showLoginDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // The stored token is cleared before the login screen opens, so the user logs in
                // from scratch.
                ApiClient.clearToken();
                Intent intent = new Intent();
                intent.setClass(CycleProductActivity.this, LoginActivity.class);
                intent.putExtra("startlocation","true");
                startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * Inflates a fresh sheet and runs refreshCart first, so its adapter is built on the current
     * selectedItems list.
     */
    private View createCartSheetView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        ViewGroup rootView = (ViewGroup)getWindow().getDecorView();
        View sheetView = inflater.inflate(R.layout.layout_cart_sheet, rootView, false);
        sheetList = sheetView.findViewById(R.id.sheet_recycler);
        sheetList.setLayoutManager(new LinearLayoutManager(this));
        refreshCart(true);
        for (int i=0; i<selectedItems.size(); i++) {
            if (selectedItems.get(i).count == 0) {
                sheetAdapter.notifyItemRemoved(i);
            }
        }
        sheetAdapter = new CycleProductAdapter(this, selectedItems);
        sheetList.setAdapter(sheetAdapter);
        sheetList.addItemDecoration(new ItemSpacingDecoration.ItemSpacingBuilder(this).build());
        return sheetView;
    }

    private void loadProducts(String cycleType) {
        // Product data arrives later in CycleProductCallback; this only starts the request.
        ApiClient.loadCycleProductInfo(cycleType, new CycleProductCallback(this));
    }

    private void submitOrder() {
        try {
            // Any exception thrown while starting the request is written to the log file, not
            // raised.
            ApiClient.loadBePersons(new CycleOrderCallback(this));
        } catch (Exception e) {
            AppUtils.saveLogFile(tagName + e.getLocalizedMessage() + e.getMessage());
        }

    }

    /**
     * Needs initViews first, since it uses titleText, productList and the cycleId that initViews
     * read from the intent.
     */
    private void initData() {
        cycleType = getIntent().getStringExtra("type");
        cycleTypeTitle = getIntent().getStringExtra("typeTitle");
        titleText.setText(cycleTypeTitle);
        scrollToItem(cycleId);

        productList.setOnScrollListener(new CycleProductScrollListener(this));

        productAdapter = new CycleProductGridAdapter(this, allItems);
        sheetAdapter = new CycleProductAdapter(this, selectedItems);

        loadProducts(cycleType);
    }

    private void initViews() {
        backButton = findViewById(R.id.back_img);
        backButton.setBackgroundResource(R.drawable.circle_bg_6);
        titleText = findViewById(R.id.title_text);
        backButton.setOnClickListener(this);
        cycleId = getIntent().getIntExtra("cycleId", 0);
        categoryList = findViewById(R.id.category_list);
        productList = findViewById(R.id.listview);
        checkoutButton = findViewById(R.id.confirm_btn);
        checkoutButton.setOnClickListener(this);
        discountHint = findViewById(R.id.discount_hint);
        priceLayout = findViewById(R.id.price_layout);
        cartLayout = findViewById(R.id.cart_layout);
        cartLayout.setOnClickListener(this);
        cartCountText = findViewById(R.id.cart_count);
        totalPriceText = findViewById(R.id.total_price);
        originalPriceText = findViewById(R.id.original_price);
        bottomSheet = findViewById(R.id.bottomsheet);
        loadingView = findViewById(R.id.loadingview);
    }

    /**
     * The sheet is rebuilt on every open so it shows the current selection, and it stays shut when
     * nothing is selected.
     */
    private void toggleCartSheet() {
        if (cartSheetView == null) {
            cartSheetView = createCartSheetView();
        }
        if (bottomSheet.isShowing()) {
            bottomSheet.dismiss();
        } else {
            cartSheetView = createCartSheetView();
            if (selectedItems.size() > 0) {
                bottomSheet.show(cartSheetView);
            }
        }
    }

    /**
     * Same search as findItemIndex but over visibleItems; it also falls back to 0.
     */
    public int findCategoryIndex(int categoryId) {
        int index = 0;
        for (int i = 0; i< visibleItems.size(); i++) {
            if (categoryId == visibleItems.get(i).categoryId) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * A new product whose maxCount is above 1 jumps straight to maxCount as one bundle; one
     * already in the map goes up by one; any other starts at 1.
     */
    public void addItem(ProductItem item, boolean refreshAll) {
        int number = cycleCounts.get(item.categoryId);
        if (number == 0) {
            cycleCounts.append(item.categoryId, 1);
        } else {
            cycleCounts.append(item.categoryId, number + 1);
        }
        ProductItem selectedItem;
        selectedItem = selectedItemMap.get(item.categoryId + item.name);
        if (selectedItem == null && item.maxCount > 1) {
            item.count = item.maxCount;
            selectedItemMap.put(item.categoryId + item.name, item);
        } else if (selectedItem != null){
            selectedItem.count += 1;
        } else {
            item.count = 1;
            selectedItemMap.put(item.categoryId + item.name, item);
        }
        refreshCart(refreshAll);
    }

    /**
     * Lowers the category tally and then the item's count. A bundle held at maxCount drops to 0
     * and leaves the map at once; otherwise the count goes down by one. When removeFromList is set
     * and the item reaches zero, it also leaves selectedItems, the sheet gets a new adapter, and
     * the sheet closes if it is then empty.
     */
    public void removeItem(ProductItem item, boolean refreshAll, boolean removeFromList) {
        int number = cycleCounts.get(item.categoryId);
        // At 1 the key is deleted rather than set to 0, and a count that is already absent is left
        // alone.
        if (number == 1) {
            cycleCounts.delete(item.categoryId);
        } else if (number > 1){
            cycleCounts.append(item.categoryId, number - 1);
        }
        ProductItem selectedItem = selectedItemMap.get(item.categoryId + item.name);
        if (selectedItem != null && item.maxCount > 1) {
            if (selectedItem.count == selectedItem.maxCount) {
                item.count = 0;
                selectedItemMap.keySet().remove(item.categoryId + item.name);
                if (item.count < selectedItem.maxCount && removeFromList) {
                    for (int i = 0; i< selectedItems.size(); i++) {
                        if (TextUtils.equals(item.name, selectedItems.get(i).name)) {
                            selectedItems.remove(item);
                        }
                    }
                    sheetAdapter = new CycleProductAdapter(this, selectedItems);
                    sheetAdapter.notifyDataSetChanged();
                    if (sheetAdapter != null) {
                        sheetList.setAdapter(sheetAdapter);
                    }
                    if (sheetAdapter.getItemCount() < 1 && bottomSheet.isShowing()) {
                        bottomSheet.dismiss();
                    }
                }
            } else {
                item.count -= 1;
            }
        } else if (selectedItem != null){
            if (selectedItem.count < 1) {
                selectedItemMap.keySet().remove(item.categoryId + item.name);
            } else {
                item.count -= 1;
                if (item.count < 1 && removeFromList) {
                    for (int i = 0; i< selectedItems.size(); i++) {
                        if (TextUtils.equals(item.name, selectedItems.get(i).name)) {
                            selectedItems.remove(item);
                        }
                    }
                    sheetAdapter = new CycleProductAdapter(this, selectedItems);
                    sheetAdapter.notifyDataSetChanged();
                    if (sheetAdapter != null) {
                        sheetList.setAdapter(sheetAdapter);
                    }
                    if (sheetAdapter.getItemCount() < 1 && bottomSheet.isShowing()) {
                        bottomSheet.dismiss();
                    }
                }
            }
        }
        refreshCart(refreshAll);
    }

    /**
     * Scrolls the list to the first product of the given category; an unknown id goes to position
     * 0.
     */
    public void scrollToItem(int cycleId) {
        int index = findItemIndex(cycleId);
        productList.setSelection(index);
    }

    /**
     * Used by the adapters to show each product's count; a key never added gives 0.
     */
    public int getSelectedCount(String key) {
        ProductItem item = selectedItemMap.get(key);
        if (item == null) {
            return 0;
        } else {
            return item.count;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cart_layout:
                toggleCartSheet();
                break;
            case R.id.confirm_btn:
                // goodsIds is empty only when no product has a count above 0, so checkout needs at
                // least one item.
                if (TextUtils.isEmpty(goodsIds)) {
                    Toast.makeText(this, "请选择服务项目", Toast.LENGTH_SHORT).show();
                } else {
                    submitOrder();
                }
                break;
            case R.id.back_img:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cycle_product);
        // Both tallies must exist before initData, since loading and adding items write to them.
        selectedItemMap = new HashMap<>();
        cycleCounts = new SparseIntArray();
        initViews();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page under the same tagName that onResume started, so the two calls
        // stay paired.
        MobclickAgent.onPageEnd(tagName);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(tagName);
        MobclickAgent.onResume(this);
    }

}
