/*
 * Shows one product's detail screen, where the user can pick an attribute, add to cart, buy now,
 * read evaluations, open the cart or call sales. onCreate reads the product and quantity extras.
 * initViews finds the views, builds the attribute chips and loads the HTML description into a web
 * view. bindProduct fills in the text, image and evaluation list and starts the evaluation
 * request. selectedAttributeId, set by the chips, is read by the cart, buy and JSON paths, and
 * buyQuantity drives the badge and the ordered quantity.
 */
package com.lorravex.customerclient.ui.market;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorravex.customerclient.BaseActivity;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.common.AppUtils;
import com.lorravex.customerclient.common.CallDialog;
import com.lorravex.customerclient.model.ShopGoodsItem;
import com.lorravex.customerclient.model.response.RespProductEvaluateList;
import com.lorravex.customerclient.model.response.ShopProductEntity;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.request.JsonUtils;
import com.lorravex.customerclient.ui.cart.ShoppingCartActivity;
import com.lorravex.customerclient.ui.market.evaluate.GoodsEvaluationListActivity;
import com.lorravex.customerclient.ui.market.evaluate.adapter.GoodsEvaluationAdapter;
import com.lorravex.customerclient.ui.shopsubmit.ShopSubmitActivity;
import com.lorravex.customerclient.ui.view.FlowLayout;
import com.lorravex.customerclient.ui.web.ProgressWebView;
import com.lorravex.customerclient.util.HtmlImageScaler;
import com.lorravex.customerclient.util.RecyclerViewNoBugLinearLayoutManager;
import com.lorravex.customerclient.util.ScreenUtil;
import com.lorravex.customerclient.util.ShopCartCache;

import java.util.ArrayList;
import java.util.List;

public class SCProductDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView;
    private ScrollView scrollView;

    private ImageView thumbImage;
    private TextView priceView;
    private TextView nameView;
    private TextView subnameView;
    RelativeLayout evaluateLayout;
    private LinearLayout attributeLayout;
    private TextView addToCartButton;
    private TextView buyButton;
    /**
     * The cart badge is shown only for a nonzero count, taken from buyQuantity in bindProduct or
     * from ShopCartCache in onResume; neither path hides it again.
     */
    TextView cartCountView;
    private FlowLayout attributeFlowLayout;
    private LinearLayout webContainer;
    private ProgressWebView webView;

    private RecyclerView evaluateRecycler;

    GoodsEvaluationAdapter evaluateAdapter;

    private ShopProductEntity product;

    private String quantity;
    /**
     * Stays empty until a chip is tapped. While empty it blocks add-to-cart and buy for products
     * with attributes; otherwise it is sent as the attribute id.
     */
    private String selectedAttributeId = "";

    /**
     * After onCreate this is "0" or a nonempty count string; "0" means no preset quantity, which
     * the cart JSON and the buy intent turn into 1.
     */
    String buyQuantity = "0";

    /**
     * Serialized as the evaluateList extra when the evaluation row is tapped, so that screen sees
     * whatever this list holds at that moment.
     */
    List<RespProductEvaluateList.ProductEvaluateListData> evaluations = new ArrayList<>();

    /**
     * Sends type, goods id and attribute id; the reply is handled by AddCartCallback.
     */
    private void addToCart(int type, int opcode, String goodsId, String attributeId) {
        ApiClient.updateCart(type, goodsId, attributeId, new AddCartCallback(this));
    }

    /**
     * Rebuilds the flow layout with one styled TextView per attribute, in list order, so each
     * chip's position equals its index in attributes; the click listener relies on this to map a
     * tap to an id.
     */
    private void addAttributeViews(FlowLayout flowLayout,
                                   List<ShopProductEntity.GoodsAttribute> attributes,
                                   boolean singleChoice) {
        // Clearing first stops repeated calls from duplicating chips.
        flowLayout.removeAllViews();
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(15, 10, 15, 10);

        // A null or empty list adds no chips, but the click listener is still installed.
        if (null != attributes && attributes.size() > 0)
            for (int i = 0; i < attributes.size(); i++) {
                TextView textView = new TextView(this);
                textView.setText(attributes.get(i).name);
                textView.setTextAppearance(getApplicationContext(),
                        R.style.attribute_name_normal);
                textView.setBackground(getResources()
                        .getDrawable(R.drawable.attribute_background_normal));
                textView.setPadding(25, 10, 25, 10);
                flowLayout.addView(textView, params);
            }

        // Each tap overwrites selectedAttributeId with the tapped attribute's id, and nothing here
        // resets it to empty.
        flowLayout.setClickListeners((view, position) -> selectedAttributeId = attributes.get(position).id, singleChoice,
                2);
    }

    /**
     * Called only from the phone row in onClick, after the CALL_PHONE check passes or directly
     * below API 23.
     */
    private void showCallDialog() {
        CallDialog callDialog = new CallDialog(this);
        callDialog.setContext(this);
        callDialog.phoneText.setText(R.string.salestelephone);
        callDialog.showDialog();
    }

    /**
     * Exceptions thrown while sending the request, such as a null product, are printed and written
     * to the log file with a MainActivity prefix instead of ending the screen.
     */
    private void loadEvaluations() {
        try {
            ApiClient.loadProductEvaluates(product.id, new EvaluateListCallback(this));
        } catch (Exception exception) {
            exception.printStackTrace();
            AppUtils.saveLogFile("MainActivity:" + exception.getLocalizedMessage());
        }
    }

    /**
     * Needs the views found by initViews and a non-null product, whose fields it reads directly.
     */
    private void bindProduct() {
        titleView.setText("商品详情");
        backButton.setOnClickListener(this);
        evaluateLayout.setOnClickListener(this);

        // The thumbnail is loaded as a square, ScreenUtil.imageSize on each side.
        int imageSize = ScreenUtil.imageSize;
        Glide.with(this).load(product.thumb).override(imageSize, imageSize).into(thumbImage);

        priceView.setText(String.format("￥%s", product.market_price));

        nameView.setText(product.name);

        // The subname is shown only when it is non-empty; otherwise the view keeps its layout
        // visibility.
        if (!TextUtils.isEmpty(product.subname)) {
            subnameView.setVisibility(View.VISIBLE);
            subnameView.setText(product.subname);
        }

        // A preset quantity from the launching screen goes on the badge; onResume may then
        // overwrite it with the cached count.
        if (!TextUtils.isEmpty(this.buyQuantity) && !TextUtils.equals(this.buyQuantity, "0")) {
            cartCountView.setVisibility(View.VISIBLE);
            cartCountView.setText(buyQuantity);
        }

        LinearLayoutManager linearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        evaluateRecycler.setLayoutManager(linearLayoutManager);
        // With nested scrolling off, the evaluation list moves with the outer ScrollView instead
        // of scrolling by itself.
        evaluateRecycler.setHasFixedSize(true);
        evaluateRecycler.setNestedScrollingEnabled(false);

        evaluateAdapter = new GoodsEvaluationAdapter(this);
        evaluateRecycler.setAdapter(evaluateAdapter);

        loadEvaluations();

        // Returns the outer view to the top once the content is bound.
        scrollView.scrollTo(0, 0);
    }

    /**
     * Must run before bindProduct, which uses the views found here; the attribute row and the web
     * description also depend on product being set.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back_button);
        titleView = (TextView) findViewById(R.id.title_text);
        backButton.setImageResource(R.drawable.ic_back_1);

        scrollView = (ScrollView) findViewById(R.id.scroll_view);

        thumbImage = (ImageView) findViewById(R.id.image_product);
        priceView = (TextView) findViewById(R.id.text_price);
        nameView = (TextView) findViewById(R.id.txt_name);

        subnameView = (TextView) findViewById(R.id.txt_sub_name);

        evaluateRecycler = (RecyclerView) findViewById(R.id.evaluate_list);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout_shopcart);
        linearLayout.setOnClickListener(this);
        LinearLayout layout_phone = (LinearLayout) findViewById(R.id.layout_phone);
        layout_phone.setOnClickListener(this);
        addToCartButton = (TextView) findViewById(R.id.add_to_cart_button);
        buyButton = (TextView) findViewById(R.id.buy_button);
        addToCartButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        cartCountView = (TextView) findViewById(R.id.text_shopcart_number);

        attributeFlowLayout = (FlowLayout) findViewById(R.id.product_attribute_view);

        attributeLayout = (LinearLayout) findViewById(R.id.attribute_layout);
        evaluateLayout = (RelativeLayout) findViewById(R.id.show_evaluate_layout);

        // The attribute row is made visible and filled only when the product has attributes, with
        // single-choice chips.
        if (null != product) {
            if (null != product.goods_attribute && product.goods_attribute.size() > 0) {
                attributeLayout.setVisibility(View.VISIBLE);
                addAttributeViews(attributeFlowLayout, product.goods_attribute, true);
            }
        }

        webContainer = (LinearLayout) this.findViewById(R.id.layout_web_view);
        // The web view is created in code and added to the container; onDestroy removes and
        // destroys it.
        webView = new ProgressWebView(this);
        webView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webContainer.addView(webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(true);
        webSettings.setUserAgentString(System.getProperty("http.agent"));
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient());
        // The description HTML passes through HtmlImageScaler.scaleImages and is loaded with no
        // base URL.
        webView.loadDataWithBaseURL(null, HtmlImageScaler.scaleImages(product.desc),
                "text/html;charset", "UTF-8", null);
    }

    /**
     * Fetches the server cart, with a CartItemsCallback bound to this activity to take the reply.
     */
    final void loadCartCount() {
        ApiClient.loadCartItems(new CartItemsCallback(this));
    }

    /**
     * Looks up this product's cached count by its id parsed as an integer (Integer.valueOf throws
     * NumberFormatException for a non-numeric id); a count of 0 leaves the badge unchanged.
     */
    private void updateCartBadge() {
        int cartCount = ShopCartCache.getInstance().getGoodsNumber(Integer.valueOf(product.getId()));
        if (cartCount != 0) {
            cartCountView.setVisibility(View.VISIBLE);
            cartCountView.setText(String.valueOf(cartCount));
        }
    }

    /**
     * Results from activities started for a result are not acted on here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Builds a one-element JSON array for the product: goods_number is buyQuantity, or 1 when that
     * is empty or "0", and goods_attribute_id is the current selection. E.g. buyQuantity "3" with
     * attribute "12" chosen gives one item with number 3 and attribute 12.
     */
    public String buildCartJson(ShopProductEntity product) {
        List<ShopGoodsItem> shopGoodsItems = new ArrayList<>();

        ShopGoodsItem shopGoodsItem = new ShopGoodsItem();
        shopGoodsItem.goods_id = product.id;
        shopGoodsItem.goods_number = Integer.valueOf(!TextUtils.isEmpty(this.buyQuantity)
                && !TextUtils.equals(this.buyQuantity, "0") ? this.buyQuantity : "1");
        shopGoodsItem.goods_attribute_id = selectedAttributeId;
        shopGoodsItems.add(shopGoodsItem);

        return JsonUtils.toJson(shopGoodsItems);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.add_to_cart_button:
                // Products with attributes need a chosen attribute first. Otherwise it is added
                // with type 1 and the selected id as attribute id.
                if (null != product.goods_attribute
                        && product.goods_attribute.size() > 0
                        && TextUtils.isEmpty(selectedAttributeId))
                    Toast.makeText(this, "请选择产品规格", Toast.LENGTH_SHORT).show();
                else
                    addToCart(1, 1, product.id, selectedAttributeId);
                break;
            // Buy now makes the same attribute check, then opens ShopSubmitActivity with the
            // quantity, name, id, thumb and the one-item JSON from buildCartJson.
            case R.id.buy_button:
                if (null != product.goods_attribute
                        && product.goods_attribute.size() > 0
                        && TextUtils.isEmpty(selectedAttributeId))
                    Toast.makeText(this, "请选择产品规格", Toast.LENGTH_SHORT).show();
                else {
                    intent = new Intent(this, ShopSubmitActivity.class);
                    intent.putExtra("lijiBuy","666");
                    // Same rule as buildCartJson: an empty or "0" quantity is sent as "1".
                    intent.putExtra("thisQuantity", TextUtils
                            .isEmpty(this.buyQuantity) || TextUtils.equals(this.buyQuantity, "0") ? "1" : this.buyQuantity);
                    intent.putExtra("productName", product.name);
                    intent.putExtra("productId", product.id);
                    intent.putExtra("thumb", product.thumb);
                    intent.putExtra("productDetail", buildCartJson(product));
                    startActivity(intent);
                }
                break;
            // The evaluation screen receives the evaluations held at the time of the tap, as JSON.
            case R.id.show_evaluate_layout:
                intent = new Intent(this, GoodsEvaluationListActivity.class);
                intent.putExtra("evaluateList", JsonUtils.toJson(evaluations));
                startActivity(intent);
                break;
            case R.id.layout_shopcart:
                intent = new Intent();
                intent.setClass(SCProductDetailActivity.this, ShoppingCartActivity.class);
                startActivity(intent);
                break;
            case R.id.back_button:
                finish();
                break;
            case R.id.layout_phone:
                // From API 23 the CALL_PHONE runtime permission is checked. Without it, a toast
                // notes an earlier refusal when the system suggests a rationale, permission is
                // requested with code 111, and no dialog opens on this tap.
                if (Build.VERSION.SDK_INT >= 23) {
                    int checkCallPhonePermission = ContextCompat.checkSelfPermission(SCProductDetailActivity.this, Manifest.permission.CALL_PHONE);
                    if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(SCProductDetailActivity.this, Manifest.permission.CALL_PHONE)) {
                            Toast.makeText(SCProductDetailActivity.this, "您已经拒绝过一次", Toast.LENGTH_SHORT).show();
                        }
                        ActivityCompat.requestPermissions(SCProductDetailActivity.this,
                                new String[]{Manifest.permission.CALL_PHONE}, 111);
                        return;
                    }
                }
                showCallDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);

        // The product extra must be present, since initViews and bindProduct dereference it.
        product = (ShopProductEntity) getIntent().getSerializableExtra("product");
        quantity = getIntent().getStringExtra("quantity");
        String thisProductQuantity = getIntent().getStringExtra("thisProductQuantity");
        // A missing, empty or "0" value normalizes to "0"; e.g. "" gives "0" and "2" stays "2".
        this.buyQuantity = TextUtils
                .isEmpty(thisProductQuantity)
                || TextUtils.equals(thisProductQuantity, "0") ? "0" : thisProductQuantity;
        initViews();
        bindProduct();
    }

    @Override
    protected void onDestroy() {
        // The web view is detached from its container before it is destroyed, and super.onDestroy
        // runs last.
        if (webView != null) {
            if (webContainer != null) {
                webContainer.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after bindProduct on first display and again on return, e.g. from the cart screen,
        // so the badge follows ShopCartCache.
        updateCartBadge();
    }
}
