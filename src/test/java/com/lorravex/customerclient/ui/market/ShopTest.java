/*
 * Tests the shop tab, the goods detail page, checkout and the shopping cart under Robolectric,
 * logging in through TestSupport.logIn where needed. openShop builds MainActivity, switches to the
 * market tab and waits for three goods; row and cartRow then find list rows by goods id or by the
 * text shown. The spec chosen in a dialog or on the detail page should reach the cart, the price
 * request and the order. The tests check this by reading server state back through await, which
 * turns an ApiClient callback into a return value.
 */
package com.lorravex.customerclient.ui.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorravex.customerclient.MainActivity;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.TestSupport;
import com.lorravex.customerclient.model.response.RespShopCartItems;
import com.lorravex.customerclient.model.response.RespShopOrderItem;
import com.lorravex.customerclient.model.response.ShopProductEntity;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.ui.cart.ShoppingCartActivity;
import com.lorravex.customerclient.ui.login.LoginActivity;
import com.lorravex.customerclient.ui.market.evaluate.GoodsEvaluationListActivity;
import com.lorravex.customerclient.ui.shopsubmit.ShopSubmitActivity;
import com.lorravex.customerclient.ui.view.FlowLayout;
import com.lorravex.customerclient.util.ShopCartCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;


@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * Set by openShop; the tests read started intents from it.
     */
    MainActivity main;

    @Before
    public void setUp() {
        TestSupport.freshApp();
        // Called with null before each test, so the badge and count checks do not see cart
        // contents left from an earlier test.
        ShopCartCache.getInstance().updateCart(null);
    }

    /** Runs one ApiClient request and waits for its answer (null on failure or error). */
    @SuppressWarnings("unchecked")
    public static <T> T await(Consumer<Callback<T>> request) {
        // box[0] holds the reply and box[1] marks that some callback ran; an array lets the
        // anonymous callback write to both. Failure and error set only box[1], so await returns
        // null for them.
        Object[] box = new Object[2];
        request.accept(new Callback<T>() {
            public void onSuccess(T obj) { box[0] = obj; box[1] = true; }
            public void onFailure() { box[1] = true; }
            public void onError(String msg) { box[1] = true; }
        });
        TestSupport.waitUntil("reply", 10000, () -> box[1] != null);
        // The cast is unchecked because box is an Object[], which is why the warning is
        // suppressed.
        return (T) box[0];
    }

    /** Puts one unit of the goods (with this spec, or "") into the cart. */
    public static void addToCart(String goodsId, String attributeId) {
        // The raw Callback cast drops the type argument so that the generic callback fits
        // updateCart's parameter; the reply is ignored.
        await(cb -> ApiClient.updateCart(1, goodsId, attributeId, (Callback) cb));
    }

    MarketFragment openShop() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_market).performClick();
        TestSupport.idleFor(100);
        MarketFragment shop = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MarketFragment) {
                shop = (MarketFragment) f;
            }
        }
        MarketFragment f = shop;
        // Waits until the goods adapter holds exactly three goods, and then idles so their rows
        // are laid out.
        TestSupport.waitUntil("goods", 10000, () -> f.goodsAdapter.getCount() == 3);
        TestSupport.idleFor(100);
        return f;
    }

    static View row(MarketFragment f, String goodsId) {
        for (int i = 0; i < f.goodsAdapter.getCount(); i++) {
            if (((ShopProductEntity) f.goodsAdapter.getItem(i)).id.equals(goodsId)) {
                // Turns the adapter position into a child index by subtracting the first visible
                // position. The row must be on screen, or getChildAt returns null.
                return f.goodsList.getChildAt(i - f.goodsList.getFirstVisiblePosition());
            }
        }
        throw new AssertionError("no goods " + goodsId);
    }

    static int titleColor(MarketFragment f, int group) {
        return ((TextView) f.expandableList.getChildAt(group).findViewById(R.id.tv_group_title)).getCurrentTextColor();
    }

    @Test
    public void shopTabBrowsesCategoriesAndQuickAddsWithASpec() {
        TestSupport.logIn("13800000021");
        MarketFragment f = openShop();
        assertEquals(2, f.categoryAdapter.getGroupCount());
        // Clicking position 1 selects the second category: its title should take the main color
        // and the first category's title the secondary color.
        f.expandableList.performItemClick(null, 1, 1);
        TestSupport.idleFor(100);
        assertEquals(main.getResources().getColor(R.color.ani_mainColor), titleColor(f, 1));
        assertEquals(main.getResources().getColor(R.color.secondaryTextColor), titleColor(f, 0));

        // Goods 801 opens a spec dialog. Confirming with no spec chosen shows the spec toast and
        // adds nothing.
        row(f, "801").findViewById(R.id.iv_cart_btn).performClick();
        Dialog specs = ShadowDialog.getLatestDialog();
        specs.findViewById(R.id.confirmBtn).performClick();
        assertEquals("请选择产品规格", ShadowToast.getTextOfLatestToast());
        // The dialog is reopened, and choosing the second spec tag puts spec 8012 into the cart,
        // as loadCartItems confirms.
        row(f, "801").findViewById(R.id.iv_cart_btn).performClick();
        specs = ShadowDialog.getLatestDialog();
        ((FlowLayout) specs.findViewById(R.id.flowLayout)).getChildAt(1).performClick();
        specs.findViewById(R.id.confirmBtn).performClick();
        TestSupport.waitUntil("cart badge 1", 10000, () -> "1".equals(f.cartBadge.getText().toString()));
        RespShopCartItems cart = await(cb -> ApiClient.loadCartItems(cb));
        assertEquals("8012", cart.data.get(0).goods_attribute_id);

        // the badge counts every unit in the cart; the bar shows their total
        row(f, "802").findViewById(R.id.iv_cart_btn).performClick();
        // Goods 802 is added with no dialog step. The badge reaches 2, and the bar shows the total
        // of both units.
        TestSupport.waitUntil("cart badge 2", 10000, () -> "2".equals(f.cartBadge.getText().toString()));
        TestSupport.waitUntil("price", 10000, () -> "￥98.90(不含运费)".equals(f.priceView.getText().toString()));
        // ShopCartCache is looked up by the numeric goods id.
        assertEquals(1, ShopCartCache.getInstance().getGoodsNumber(802));
        // another goods' spec dialog starts with no spec chosen
        ShadowToast.reset();
        // The toast was reset above, because an older spec toast with the same text would
        // otherwise pass this check without the new dialog showing it.
        row(f, "803").findViewById(R.id.iv_cart_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
        assertEquals("请选择产品规格", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addingToTheCartAsksToLogIn() {
        MarketFragment f = openShop();
        ShadowActivity shadow = shadowOf(main);
        // Drains the for-result intents queued during start-up, so the wait below only catches the
        // one that the cart click starts.
        while (shadow.getNextStartedActivityForResult() != null) { }
        row(f, "802").findViewById(R.id.iv_cart_btn).performClick();
        ShadowActivity.IntentForResult[] login = new ShadowActivity.IntentForResult[1];
        TestSupport.waitUntil("login screen", 10000, () -> (login[0] = shadow.getNextStartedActivityForResult()) != null);
        assertEquals(LoginActivity.class.getName(), login[0].intent.getComponent().getClassName());
        // Requests started from a support fragment carry extra bits above the low 16 bits of the
        // request code, so only the low 16 bits are compared.
        assertEquals(4202, login[0].requestCode & 0xffff);
        // While logged out the cart badge stays hidden.
        assertEquals(View.GONE, f.cartBadge.getVisibility());
    }

    @Test
    public void goodsDetailShowsReviewsAndAddsTheChosenSpec() {
        TestSupport.logIn("13800000022");
        MarketFragment f = openShop();
        // Tapping the product name opens the detail page, whose intent is then used to build it.
        row(f, "801").findViewById(R.id.tv_product_name).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        SCProductDetailActivity detail = Robolectric.buildActivity(SCProductDetailActivity.class, intent).setup().get();
        // Reviews load asynchronously; their layout becomes visible once they arrive.
        TestSupport.waitUntil("reviews", 10000, () -> detail.evaluateLayout.getVisibility() == View.VISIBLE);
        assertEquals(1, detail.evaluateAdapter.getItemCount());

        detail.findViewById(R.id.add_to_cart_button).performClick();
        assertEquals("请选择产品规格", ShadowToast.getTextOfLatestToast());
        ((FlowLayout) detail.findViewById(R.id.product_attribute_view)).getChildAt(0).performClick();
        // With the first spec tag chosen, adding to the cart stores spec 8011.
        detail.findViewById(R.id.add_to_cart_button).performClick();
        TestSupport.waitUntil("detail badge", 10000, () -> "1".equals(detail.cartCountView.getText().toString()));
        RespShopCartItems cart = await(cb -> ApiClient.loadCartItems(cb));
        assertEquals("8011", cart.data.get(0).goods_attribute_id);
        // buying at once carries the chosen spec to checkout too
        detail.findViewById(R.id.buy_button).performClick();
        Intent buy = shadowOf(detail).getNextStartedActivity();
        // The productDetail extra is JSON text, so the test checks that it contains the spec id.
        assertTrue(buy.getStringExtra("productDetail").contains("\"goods_attribute_id\":\"8011\""));
        // the quantity raised at checkout is what the order holds
        await(cb -> ApiClient.addShopAddress("张三", "13900000000", "1", "辽宁省", "沈阳市", "和平区", "南京北街1号", "1", (Callback) cb));
        // The address saved just above is expected to show as the default, which makes the address
        // block visible.
        ShopSubmitActivity submit = Robolectric.buildActivity(ShopSubmitActivity.class, buy).setup().get();
        TestSupport.waitUntil("default address", 10000, () -> submit.findViewById(R.id.ll_address_info).getVisibility() == View.VISIBLE);
        // Two taps raise the quantity from 1 to 3; waitForRequests lets the resulting price
        // requests finish.
        submit.findViewById(R.id.iv_increase).performClick();
        submit.findViewById(R.id.iv_increase).performClick();
        TestSupport.waitForRequests();
        // the raised quantity is priced for the chosen spec
        String calc = "";
        // Keeps the last logged calculate-amount request with goods_number 3. If that request
        // lacks the spec id, its text becomes the failure message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DDAI")) {
            if (item.msg.contains("calculate-amount?") && item.msg.contains("\"goods_number\":3")) calc = item.msg;
        }
        assertTrue(calc, calc.contains("\"goods_attribute_id\":\"8011\""));
        // Submitting places the order; reading the first order back should show the raised
        // quantity of 3.
        submit.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitForRequests();
        RespShopOrderItem orders = await(cb -> ApiClient.loadShopOrders("all", "1", "5", cb));
        assertEquals("3", orders.data.items.get(0).order_goods.get(0).goods_number);

        // The full review list shows the same single review as the detail page.
        detail.findViewById(R.id.show_evaluate_layout).performClick();
        GoodsEvaluationListActivity all = Robolectric.buildActivity(GoodsEvaluationListActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals(1, ((RecyclerView) all.findViewById(R.id.evaluate_list)).getAdapter().getItemCount());
    }

    static View cartRow(RecyclerView list, String text) {
        // A row matches by name plus its visible spec, trimmed, so a line without a spec matches
        // by name alone; only rows that are laid out are searched.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView spec = row.findViewById(R.id.product_attribute_text);
            String name = ((TextView) row.findViewById(R.id.product_name_text)).getText() + " "
                    + (spec.getVisibility() == View.VISIBLE ? spec.getText() : "");
            if (name.trim().equals(text)) {
                return row;
            }
        }
        throw new AssertionError("no cart line " + text);
    }

    @Test
    public void cartTotalsTheSelectedLinesAndDropsALineAtZero() {
        TestSupport.logIn("13800000023");
        // Three lines go in: two specs of 801 and goods 802 without a spec, giving the full total
        // of 157.90.
        addToCart("801", "8011");
        addToCart("801", "8012");
        addToCart("802", "");
        MarketFragment f = openShop();
        f.getView().findViewById(R.id.layout_cart).performClick();
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TextView total = cart.findViewById(R.id.cart_total_price);
        RecyclerView list = cart.findViewById(R.id.cart_list);
        TestSupport.waitUntil("all lines", 10000, () -> "合计：￥157.90".equals(total.getText().toString()));
        TestSupport.idleFor(100);

        // Deselecting the pad line drops the total to 118.00, which means the pad line costs
        // 157.90 - 118.00 = 39.90.
        cartRow(list, "护理垫").findViewById(R.id.select_state_img).performClick();
        TestSupport.waitUntil("without the pad", 10000, () -> "合计：￥118.00".equals(total.getText().toString()));
        // a count change reloads the cart, which selects every line again
        cartRow(list, "成人纸尿裤 L码").findViewById(R.id.num_plus_btn).performClick();
        TestSupport.waitUntil("two L and the pad", 10000, () -> "合计：￥216.90".equals(total.getText().toString()));
        TestSupport.idleFor(100);

        // Reducing the pad from 1 to 0 removes its line: two lines are left, and the cache counts
        // 0 for goods 802.
        cartRow(list, "护理垫").findViewById(R.id.num_reduce_btn).performClick();
        TestSupport.waitUntil("pad line dropped and the cart reloaded", 10000,
                () -> list.getAdapter().getItemCount() == 2 && ShopCartCache.getInstance().getGoodsNumber(802) == 0);
        // The server's cart also keeps only the two lines of goods 801.
        RespShopCartItems left = await(cb -> ApiClient.loadCartItems(cb));
        assertEquals(2, left.data.size());
    }
}
