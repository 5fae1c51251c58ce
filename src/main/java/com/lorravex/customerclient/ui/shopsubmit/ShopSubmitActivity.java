/*
 * Drives the order submit screen for shop goods, which is reached either by buying one product
 * directly or from the cart. onCreate reads the intent extras, binds the views and runs initData.
 * initData renders the goods, seeds prices from the goodFees extra and starts the coupon and
 * address loads; the default address is fetched last. Callback classes in this package write
 * results back into package-private fields such as orderAmount, realPay and addressId, and
 * createOrder sends those on submit. Changing the quantity or picking a coupon rebuilds the goods
 * JSON and asks for a new calculation.
 */
package com.lorravex.customerclient.ui.shopsubmit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorravex.customerclient.BaseActivity;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.common.AppUtils;
import com.lorravex.customerclient.model.CouponsInfo;
import com.lorravex.customerclient.model.OrderGoodsItem;
import com.lorravex.customerclient.model.PostShopGoodsOrder;
import com.lorravex.customerclient.model.ShopGoodsItem;
import com.lorravex.customerclient.model.response.RespSCCalculate;
import com.lorravex.customerclient.model.response.RespShopUserAddress;
import com.lorravex.customerclient.model.response.ShopCartData;
import com.lorravex.customerclient.model.response.ShopProductEntity;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.request.JsonUtils;
import com.lorravex.customerclient.ui.market.address.ShopUserAddressListActivity;
import com.lorravex.customerclient.ui.market.address.ShoppingAddressActivity;
import com.lorravex.customerclient.ui.mine.CouponActivity;
import com.lorravex.customerclient.ui.order.OrderPayActivity;
import com.lorravex.customerclient.util.AppLogger;
import com.lorravex.customerclient.util.event.EditAction;
import com.lorravex.customerclient.util.EventBus2.EventSubscriber;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class ShopSubmitActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for CouponActivity; onActivityResult reads the chosen coupon under it.
     */
    public static final int CHOOSE_COUPONS_REQUEST = 2601;
    /**
     * Both address screens started from onClick use this code, so their results land in the same
     * branch of onActivityResult.
     */
    private static final int SELECT_ADDRESS_REQUEST = 0xce;
    /**
     * Read by onCouponsLoaded and by the coupon row click; while it is null, tapping the row only
     * shows a toast.
     */
    ArrayList<CouponsInfo> coupons;
    String shippingFee = "0";
    String couponDiscount;
    /**
     * While false, each successful CalculateCallback also reloads the available coupons.
     */
    boolean calculated = false;
    /**
     * Private and never changed here, so calculations and orders always get an empty remark.
     */
    private String remark = "";
    /**
     * 优惠券Id
     */
    private String couponId = "";
    private ImageView backButton;
    private TextView titleView;
    private RelativeLayout singleGoodsLayout;
    LinearLayout addressLayout;
    private RelativeLayout couponLayout;
    TextView addAddressText;
    TextView couponText;
    private ImageView increaseButton;
    private ImageView decreaseButton;
    private TextView quantityText;
    TextView nameText;
    TextView amountText;
    TextView addressText;
    TextView shippingFeeText;
    TextView realPayText;
    RelativeLayout discountLayout;
    TextView discountText;
    private TextView selectAddressButton;
    private LinearLayout goodsContainer;
    Button submitButton;
    String orderAmount;
    String realPay;
    /**
     * Order type passed to every createOrder call.
     */
    private String orderType ="SC";
    /**
     * invoiceTitle and invoiceInfo are never assigned in this class, so createOrder receives null
     * for both.
     */
    private String invoiceTitle;
    private String invoiceInfo;
    String discount = "";
    /**
     * Non-null only after the direct-buy path of initGoodsViews. The quantity buttons and
     * buildCalculateGoodsJson dereference it, and onActivityResult uses it to choose the
     * calculation payload.
     */
    private ShopProductEntity product;
    private RespSCCalculate.SCCalculateData calculateData = new RespSCCalculate.SCCalculateData();
    /**
     * 直接购买标识
     */
    private String directBuyFlag;
    /**
     * 购物车商品列表
     */
    private String goodsListJson;
    /**
     * Price data from the goodFees extra, parsed once in initData.
     */
    private String goodFeesJson;
    /**
     * 商品详情
     */
    private String productDetailJson;
    /**
     * 购物车中的商品数据
     */
    private List<ShopCartData> cartItems = new ArrayList<>();
    /**
     * Overwritten from the thisQuantity extra on the direct-buy path; the decrease button never
     * takes it below 1.
     */
    private int quantity = 1;
    /**
     * Serialized PostShopGoodsOrder built by initGoodsViews and sent by createOrder.
     * updateGoodsNumber rewrites it, and buildCalculateGoodsJson reads its attribute id.
     */
    private String goodsJson;
    /**
     * 订单提交商品列表
     */
    public List<OrderGoodsItem> orderGoods = new ArrayList<>();
    /**
     * Shown as the coupon count text when the coupon screen returns result code -2.
     */
    String couponCount="";
    private CouponsInfo selectedCoupon = new CouponsInfo();
    /**
     * Filtered list handed to CouponActivity; it stays null if coupons was null or empty when
     * onCouponsLoaded ran.
     */
    private ArrayList<CouponsInfo> availableCoupons;

    /**
     * Subscriber that reloads the default address when an add action arrives.
     */
    protected EventSubscriber<EditAction> actionListener = new SubmitEventListener(this);

    {
        // Placed in an instance initializer, so it runs for every new activity before onCreate.
        actionListener.makeSticky();
    }

    /**
     * Keeps, in their original order, the coupons whose getIs_available() is exactly "true". A
     * null list would throw, which onCouponsLoaded guards against.
     */
    ArrayList<CouponsInfo> filterAvailableCoupons(ArrayList<CouponsInfo> coupons, String ordermount) {
        ArrayList<CouponsInfo> availableCoupons = new ArrayList<com.lorravex.customerclient.model.CouponsInfo>();
        for (int i = 0; i < coupons.size(); i++) {
            if (TextUtils.equals(coupons.get(i).getIs_available(), "true")) {
                availableCoupons.add(coupons.get(i));
            }
        }
        return availableCoupons;
    }

    void loadAvailableCoupons(String amount, String star_location) {
        // Uses the same fixed arguments as loadCouponList but reports to AvailableCouponsCallback.
        ApiClient.loadCoupons("1", "300", "available", "10000", star_location, "",
                amount, new AvailableCouponsCallback(this));

    }

    /**
     * 跳转支付
     */
    void goToPay(String orderNo, String realPay, String choiceType) {
        Intent intent = new Intent(ShopSubmitActivity.this, OrderPayActivity.class);
        intent.putExtra("operateway", "close");
        intent.putExtra("orderid", orderNo);
        intent.putExtra("amount", realPay);
        intent.putExtra("paytype", choiceType);
        intent.putExtra("from", "shop");
        startActivity(intent);
        // Finishing after starting payment takes this screen off the back stack.
        finish();
    }

    private void createOrder(String address_id, String order_amount, String realpay, String goods_json, String shipping_fee,
                             String remark, String coupon_discount, String coupon_id, String invoice_title, String invoice_info,
                             String order_type, String discount) {
        // ApiClient.createShopOrder takes coupon_id before coupon_discount and remark near the
        // end, so the arguments are reordered here; keep the mapping in step if either signature
        // changes.
        ApiClient.createShopOrder(address_id, order_amount, realpay, goods_json, shipping_fee,
                coupon_id, coupon_discount, invoice_title, invoice_info, order_type, remark, discount, new OrderNoCallback(this));
    }

    private void loadCalculate(String goodslist, String remark) {
        // Sends goodslist with the current couponId, so couponId must be set before a
        // recalculation that should apply a new coupon.
        ApiClient.calculateCart(goodslist, couponId, new CalculateCallback(this));
    }

    /**
     * 加载优惠券列表
     */
    private void loadCouponList(String coupon_status, String amount, String start_location) {
        // The amount is also handed to AddressCouponCallback.
        ApiClient.loadCoupons("1", "300", coupon_status, "10000", start_location, "",
                amount, new AddressCouponCallback(this, amount));
    }

    private void loadAddressList() {
        ApiClient.loadShopAddresses(new AddressListCallback(this));
    }

    /**
     * Does nothing unless needShowCoupons is true. An exception while filtering is only written to
     * the log file, and the picker still opens with the previous availableCoupons.
     */
    final void onCouponsLoaded(String amount) {
        if (!needShowCoupons) {
            return;
        }
        try {
            if (coupons != null && coupons.size() > 0) {
                availableCoupons = filterAvailableCoupons(coupons, orderAmount);
            }
        } catch (Exception e) {
            AppUtils.saveLogFile("CycleOrderDetailActivity:" + e.getLocalizedMessage() + e.getMessage());
        }
        openCouponPicker(amount);
    }

    /**
     * Gate for onCouponsLoaded; openCouponPicker clears it when it opens the picker.
     */
    boolean needShowCoupons = false;

    final void loadDefaultAddress() {
        ApiClient.loadDefaultShopAddress(new AddressDetailCallback(this));
    }

    /**
     * Set by AddressListCallback; onClick uses it to choose between the address list and the
     * new-address screen.
     */
    boolean hasAddress = false;

    private void openCouponPicker(String amount) {
        // An empty amount opens nothing and leaves needShowCoupons unchanged.
        if (!TextUtils.isEmpty(amount)) {
            // Clearing the flag before opening the picker stops a later coupon load from opening
            // it again.
            needShowCoupons = false;
            Intent intent = new Intent(ShopSubmitActivity.this, CouponActivity.class);
            intent.putExtra("couponlist", availableCoupons);
            intent.putExtra("StrarLocation", "pay");
            intent.putExtra("ordermount", orderAmount);
            startActivityForResult(intent, CHOOSE_COUPONS_REQUEST);
        }
    }

    //处理前端数据
    private void initData() {
        // Needs bindViews to have run, because every view used here is assigned there.
        backButton.setImageResource(R.mipmap.ic_back);
        backButton.setOnClickListener(this);
        titleView.setText(R.string.order_submit);
        increaseButton.setOnClickListener(this);
        decreaseButton.setOnClickListener(this);
        selectAddressButton.setOnClickListener(this);
        addAddressText.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        //渲染商品信息
        initGoodsViews();

        // Seeding from goodFees gives the screen prices before any calculation reply arrives.
        if (!TextUtils.isEmpty(goodFeesJson)) { //加载商品计算金额
            RespSCCalculate.SCCalculateData scCalculateData = (RespSCCalculate.SCCalculateData) JsonUtils.fromJsonType(new CalculateDataToken(this).getType(), goodFeesJson);
            orderAmount = scCalculateData.getAmount();
            shippingFee = scCalculateData.getShipping_fee();
            couponDiscount = scCalculateData.getCoupon_discount();
            realPay = scCalculateData.getRealpay();
            discount = scCalculateData.getDiscount();
            amountText.setText(String.format("￥%s", orderAmount));
            shippingFeeText.setText(String.format("￥%s", shippingFee));
            couponText.setText(String.format("%s张", couponDiscount));
            realPayText.setText(String.format("￥%s", realPay));
            // Unlike CalculateCallback, there is no else branch that hides the row here; it keeps
            // its layout visibility.
            if (!TextUtils.isEmpty(discount) && !TextUtils.equals(discount, "0")) {
                discountLayout.setVisibility(View.VISIBLE);
                discountText.setText(String.format("-￥%s", discount));
            }
        }

        //加载优惠券列表
        loadCouponList("available", "", "");
        //加载用户地址列表
        loadAddressList();
    }

    private void initGoodsViews() {
        // The direct-buy path runs only when the lijiBuy extra equals a fixed marker value. Any
        // other value, or no extra at all, takes the cart path.
        if (!TextUtils.isEmpty(directBuyFlag) && TextUtils.equals(directBuyFlag, "666")) {
            //商品立即购买
            productDetailJson = getIntent().getStringExtra("productDetail");
            product = new ShopProductEntity();
            String productId = getIntent().getStringExtra("productId");
            String productName = getIntent().getStringExtra("productName");
            String goodsCount = getIntent().getStringExtra("thisQuantity");
            String imageUrl = getIntent().getStringExtra("thumb");
            // A missing or non-numeric thisQuantity extra makes Integer.valueOf throw.
            quantity = Integer.valueOf(goodsCount);
            singleGoodsLayout.setVisibility(View.VISIBLE);
            quantityText.setText(goodsCount);
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.item_submit_product, null);
            //为单个控件单独设置 LayoutParams,然后动态添加View
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(10, 0, 0, 0);
            //为该控件设置需要的布局方式(该参数针对父容器为 RelativeLayout 时有效)
            relativeLayout.setLayoutParams(lp);
            ImageView ivProduct = (ImageView) relativeLayout.findViewById(R.id.iv_product);
            TextView tvProductName = (TextView) relativeLayout.findViewById(R.id.tv_product_name);
            tvProductName.setText(productName);
            Glide.with(this).load(imageUrl).into(ivProduct);
            goodsContainer.addView(relativeLayout);
            // product is assigned only on this path; buildCalculateGoodsJson depends on it.
            product.setId(productId);
            //计算商品金额
            loadCalculate(productDetailJson, remark);
            //生成商品提交参数
            List<ShopGoodsItem> shopGoodsItems = (List<ShopGoodsItem>) JsonUtils.fromJsonType(new GoodsItemListToken(this).getType(), productDetailJson);
            // buildSingleGoodsJson reads element 0, so productDetail must hold at least one item.
            goodsJson = buildSingleGoodsJson(shopGoodsItems);
        } else {//购物车进入
            if (!TextUtils.isEmpty(goodsListJson)) {
                //填充商品信息
                List<ShopCartData> shopCartDatas = (List<ShopCartData>) JsonUtils.fromJsonType(new CartDataListToken(this).getType(), goodsListJson);
                cartItems = shopCartDatas;
                //渲染商品图片
                for (int i = 0; i < shopCartDatas.size(); i++) {
                    RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.item_submit_product, null);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    //为单个控件单独设置 LayoutParams,然后动态添加View
                    lp.setMargins(10, 0, 0, 0);
                    //为该控件设置需要的布局方式(该参数针对父容器为 RelativeLayout 时有效)
                    relativeLayout.setLayoutParams(lp);
                    ImageView ivProduct = (ImageView) relativeLayout.findViewById(R.id.iv_product);
                    TextView tvProductName = (TextView) relativeLayout.findViewById(R.id.tv_product_name);
                    String textTitle;
                    if (!TextUtils.isEmpty(shopCartDatas.get(i).goods_attribute_text)) {
                        // For example, name "Tea", attribute "Red" and number 2 give "Tea Red *2";
                        // without an attribute the title is "Tea *2".
                        textTitle = String.format("%s %s *%s", shopCartDatas.get(i).goods.name,
                                shopCartDatas.get(i).goods_attribute_text, shopCartDatas.get(i).goods_number);
                    } else {
                        textTitle = String.format("%s *%s", shopCartDatas.get(i).goods.name, shopCartDatas.get(i).goods_number);
                    }
                    tvProductName.setText(textTitle);
                    Glide.with(this).load(shopCartDatas.get(i).goods.thumb).into(ivProduct);
                    goodsContainer.addView(relativeLayout);
                }
                singleGoodsLayout.setVisibility(View.GONE);
            }
            //生成商品提交参数
            goodsJson = buildOrderJson(cartItems);
        }
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.btn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        addressLayout = (LinearLayout) findViewById(R.id.ll_address_info);
        nameText = (TextView) findViewById(R.id.tv_name);
        addressText = (TextView) findViewById(R.id.tv_address);
        selectAddressButton = (TextView) findViewById(R.id.tv_select_address);
        addAddressText = (TextView) findViewById(R.id.tv_address_hint);
        goodsContainer = (LinearLayout) findViewById(R.id.ll_goods_info);
        discountLayout = (RelativeLayout) findViewById(R.id.rl_discount_layout);
        discountText = (TextView) findViewById(R.id.tv_discount);
        amountText = (TextView) findViewById(R.id.tv_amount);
        shippingFeeText = (TextView) findViewById(R.id.tv_shipping_fee);
        singleGoodsLayout = (RelativeLayout) findViewById(R.id.rl_single_product);
        couponLayout = (RelativeLayout) findViewById(R.id.rl_coupon_layout);
        couponText = (TextView) findViewById(R.id.tv_coupon);
        realPayText = (TextView) findViewById(R.id.tv_realpay);
        submitButton = (Button) findViewById(R.id.btn_submit);
        quantityText = (TextView) findViewById(R.id.tv_quantity);
        increaseButton = (ImageView) findViewById(R.id.iv_increase);
        decreaseButton = (ImageView) findViewById(R.id.iv_decrease);
    }

    /**
     * Only cart items with getIsSelect() true go into order_goods. An empty attribute id becomes
     * "0", so an unselected cart gives an empty list.
     */
    public String buildOrderJson(List<ShopCartData> cartItems) {
        PostShopGoodsOrder postShopGoodsOrder = new PostShopGoodsOrder();
        postShopGoodsOrder.order_goods = new ArrayList<>();
        for (ShopCartData cartData : cartItems) {
            if (cartData.getIsSelect()) {//购物车中选中商品
                ShopGoodsItem shopGoodsItem = new ShopGoodsItem();
                shopGoodsItem.goods_id = cartData.goods.id;
                shopGoodsItem.goods_number = cartData.goods_number;
                shopGoodsItem.goods_attribute_id = !TextUtils.isEmpty(cartData.goods_attribute_id) ? cartData.goods_attribute_id : "0";
                postShopGoodsOrder.order_goods.add(shopGoodsItem);
            }
        }
        return JsonUtils.toJson(postShopGoodsOrder);
    }

    /**
     * Uses only the first item and defaults an empty attribute id to "0"; an empty list throws.
     */
    public String buildSingleGoodsJson(List<ShopGoodsItem> shopGoodsItems) {
        PostShopGoodsOrder postShopGoodsOrder = new PostShopGoodsOrder();
        postShopGoodsOrder.order_goods = new ArrayList<>();
        ShopGoodsItem shopGoodsItem = new ShopGoodsItem();
        shopGoodsItem.goods_id = shopGoodsItems.get(0).goods_id;
        shopGoodsItem.goods_number = shopGoodsItems.get(0).goods_number;
        shopGoodsItem.goods_attribute_id = !TextUtils.isEmpty(shopGoodsItems.get(0).goods_attribute_id) ? shopGoodsItems.get(0).goods_attribute_id : "0";
        postShopGoodsOrder.order_goods.add(shopGoodsItem);
        return JsonUtils.toJson(postShopGoodsOrder);
    }

    /** The direct-buy order's goods line takes the current quantity. */
    void updateGoodsNumber() {
        PostShopGoodsOrder order = JsonUtils.fromJson(PostShopGoodsOrder.class, goodsJson);
        order.order_goods.get(0).goods_number = quantity;
        goodsJson = JsonUtils.toJson(order);
    }

    /**
     * Builds the calculation payload from product.id, the current quantity and the attribute held
     * in goodsJson. product is set only on the direct-buy path of initGoodsViews.
     */
    public String buildCalculateGoodsJson() {
        List<ShopGoodsItem> shopGoodsItems = new ArrayList<>();
        ShopGoodsItem shopGoodsItem = new ShopGoodsItem();
        shopGoodsItem.goods_id = product.id;
        shopGoodsItem.goods_number = quantity;
        // The attribute id is taken from goodsJson, so the calculation uses the same attribute
        // that will be submitted.
        shopGoodsItem.goods_attribute_id = JsonUtils.fromJson(PostShopGoodsOrder.class, goodsJson).order_goods.get(0).goods_attribute_id;
        shopGoodsItems.add(shopGoodsItem);
        return JsonUtils.toJson(shopGoodsItems);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_ADDRESS_REQUEST: {
                if (resultCode == RESULT_OK) {
                    // On RESULT_OK the address screens must return a "bundle" extra; only a
                    // missing "address" inside it is tolerated.
                    Bundle addressBundle = data.getBundleExtra("bundle");
                    RespShopUserAddress address = (RespShopUserAddress) addressBundle.getSerializable("address");
                    if (address == null) return;
                    addressLayout.setVisibility(View.VISIBLE);
                    addAddressText.setVisibility(View.GONE);
                    // Replacing addressId makes the next submit use the picked address.
                    addressId = address.id;
                    String contactName = address.contact_name;
                    String contactPhone = address.contact_phone;
                    if (!TextUtils.isEmpty(contactPhone)) {
                        contactName = new StringBuilder(contactName).append("        ").append(contactPhone).toString();
                    }
                    nameText.setText(contactName);
                    // Joined with spaces here, while AddressDetailCallback joins the same parts
                    // without them.
                    addressText.setText(String.format("%s %s %s %s", address.province_name, address.city_name, address.district_name, address.address));
                }
                break;
            }
            case CHOOSE_COUPONS_REQUEST:
                if (resultCode == RESULT_OK) {
                    selectedCoupon = null;
                    selectedCoupon = (CouponsInfo) data.getSerializableExtra("coupon");//得到新Activity 关闭后返回的数据
                    // A result without a coupon extra returns early, leaving couponId and the
                    // price unchanged.
                    if (selectedCoupon == null) return;
                    couponId = selectedCoupon.getId();
                    //选择优惠券，重新计算金额
                    if (!TextUtils.isEmpty(selectedCoupon.coupon_discount) && !TextUtils.equals(selectedCoupon.coupon_discount, "null")) {
                        // Discount coupons show coupon_discount divided by 10, rounded half-up to
                        // one decimal: "85" shows as "8.5 折". The literal string "null" is treated
                        // as no discount and goes to the amount format.
                        BigDecimal bd1 = new BigDecimal(selectedCoupon.getCoupon_discount());
                        BigDecimal bd2 = new BigDecimal("10");
                        couponText.setText(String.format("%s 折", bd1.divide(bd2, 1, RoundingMode.HALF_UP).toString()));
                    } else {
                        couponText.setText(String.format("￥ -%s", selectedCoupon.getCoupon_amount()));
                    }
                    // Direct buy recalculates from product and the current quantity. The cart path
                    // re-serializes only the order_goods array from goodsJson, which is the same
                    // list shape that buildCalculateGoodsJson produces.
                    loadCalculate(product != null ? buildCalculateGoodsJson()
                            : JsonUtils.toJson(JsonUtils.fromJson(PostShopGoodsOrder.class, goodsJson).order_goods), remark);
                    AppLogger.info("TAG===", "十六");
                } else if (resultCode == -2) {//未选择优惠券不使用优惠券
                    couponText.setText(String.format("%s张", couponCount));
                }
                break;
        }
    }

    /**
     * Set by AddressDetailCallback or by the address picker; until one of them runs it is null and
     * is passed to createOrder as null.
     */
    String addressId;

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.iv_increase:
                // There is no upper bound. Each tap updates product, rewrites goodsJson and
                // requests a recalculation, and it needs the non-null product of the direct-buy
                // path.
                quantity++;
                product.setGoods_number(String.valueOf(quantity));
                quantityText.setText(String.valueOf(quantity));
                updateGoodsNumber();
                loadCalculate(buildCalculateGoodsJson(), remark);
                break;
            case R.id.iv_decrease:
                // At quantity 1 the value stays at 1, but goodsJson is still rewritten and a
                // recalculation still runs.
                if (quantity > 1) {
                    quantity--;
                    product.setGoods_number("" + quantity);
                }
                quantityText.setText(String.valueOf(quantity));
                updateGoodsNumber();
                loadCalculate(buildCalculateGoodsJson(), remark);
                break;
            case R.id.tv_address_hint:
                // Both target screens report back under SELECT_ADDRESS_REQUEST, so the result is
                // handled the same way.
                if (hasAddress) {
                    intent = new Intent(this, ShopUserAddressListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, SELECT_ADDRESS_REQUEST);
                } else {
                    intent = new Intent(this, ShoppingAddressActivity.class);
                    intent.putExtra("source", "1"); //from submit
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, SELECT_ADDRESS_REQUEST);
                }
                break;
            case R.id.tv_select_address:
                intent = new Intent(this, ShopUserAddressListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, SELECT_ADDRESS_REQUEST);
                break;
            case R.id.rl_coupon_layout:
                // With no coupon list nothing is requested; only a toast is shown.
                if (coupons == null) {
                    Toast.makeText(this, "没有可用优惠券", Toast.LENGTH_SHORT).show();
                    return;
                }
                // openCouponPicker opens the picker only for a non-empty amount, so orderAmount
                // must already be set.
                loadCouponList("available", orderAmount, "");
                break;
            case R.id.btn_submit:
                //提交订单
                createOrder(addressId, orderAmount, realPay, goodsJson, shippingFee, remark, couponDiscount, couponId,
                        invoiceTitle, invoiceInfo, orderType, discount);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_submit);
        // The extras are read before bindViews and initData because initData and initGoodsViews
        // depend on them.
        directBuyFlag = getIntent().getStringExtra("lijiBuy");
        goodsListJson = getIntent().getStringExtra("goodsList");
        goodFeesJson = getIntent().getStringExtra("goodFees");
        bindViews();
        initData();
        // The default address is requested after initData, so its callback may overwrite an
        // address shown earlier.
        loadDefaultAddress();
    }
}
