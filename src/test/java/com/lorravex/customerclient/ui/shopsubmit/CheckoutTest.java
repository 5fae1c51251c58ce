/*
 * Drives the shop checkout screen end to end under Robolectric, with app state reset before each
 * test and each test logged in with its own number. Tests seed the cart and addresses through
 * ApiClient, reach checkout through the cart, and follow the screens it starts. Robolectric
 * records started activities without launching them, so next and started take the recorded intent
 * and build the target, and results go back through receiveResult. fillAddress works the city
 * picker dialog by walking its view tree with collect.
 */
package com.lorravex.customerclient.ui.shopsubmit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.TestSupport;
import com.lorravex.customerclient.model.CouponsInfo;
import com.lorravex.customerclient.model.response.RespOrderNo;
import com.lorravex.customerclient.model.response.RespShopAddressAdd;
import com.lorravex.customerclient.model.response.RespShopAddressDetail;
import com.lorravex.customerclient.model.response.RespShopAddressList;
import com.lorravex.customerclient.model.response.RespShopOrderItem;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.request.JsonUtils;
import com.lorravex.customerclient.ui.cart.ShoppingCartActivity;
import com.lorravex.customerclient.ui.market.ShopTest;
import com.lorravex.customerclient.ui.market.address.ShopUserAddressListActivity;
import com.lorravex.customerclient.ui.market.address.ShoppingAddressActivity;
import com.lorravex.customerclient.ui.mine.CouponActivity;
import com.lorravex.customerclient.ui.order.OrderPayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    /**
     * Runs before every test, so carts, addresses and login from one test do not reach the next.
     */
    @Before
    public void setUp() {
        TestSupport.freshApp();
    }

    /** Opens the cart, waits for its totals and goes to checkout from its submit button. */
    static ShopSubmitActivity checkout() {
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        TextView total = cart.findViewById(R.id.cart_total_price);
        // Polls up to 10 seconds until the cart total has text, so the submit click comes after
        // the cart has filled in its amounts.
        TestSupport.waitUntil("cart totals", 10000, () -> total.getText().length() > 0);
        cart.findViewById(R.id.cart_submit_button).performClick();
        // The cart's submit click is only recorded, so the checkout is built here from that
        // recorded intent.
        Intent intent = shadowOf(cart).getNextStartedActivity();
        return Robolectric.buildActivity(ShopSubmitActivity.class, intent).setup().get();
    }

    /** Waits for the activity to start this screen; the starts of other screens are passed over. */
    static ShadowActivity.IntentForResult next(Activity from, Class<?> type) {
        // A one-slot array holds the match, because the lambda may only capture effectively final
        // locals.
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        TestSupport.waitUntil(type.getSimpleName(), 10000, () -> {
            // Each poll removes one recorded start, so starts for other screens are consumed and
            // dropped until one names the requested class.
            ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent().getClassName().equals(type.getName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Combines next with building and setting up the target activity from its intent, returning
     * the live instance.
     */
    static <T extends Activity> T started(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, next(from, type).intent).setup().get();
    }

    /**
     * Depth-first, parent before children, so views come out in layout order; the address picker
     * relies on that order to find its three lists.
     */
    static void collect(View v, Class<?> type, List<View> out) {
        if (type.isInstance(v)) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    /** Fills the address form, picking 辽宁省 沈阳市 沈河区 in the city picker. */
    static void fillAddress(ShoppingAddressActivity form, String name) {
        ((EditText) form.findViewById(R.id.contact_name_edit)).setText(name);
        ((EditText) form.findViewById(R.id.mobile_edit)).setText("13900000000");
        form.findViewById(R.id.area_select_btn).performClick();
        // The picker is read as the most recent dialog, so it must be opened by the click just
        // before.
        Dialog picker = ShadowDialog.getLatestDialog();
        List<View> lists = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), ListView.class, lists);
        // Item positions for the province, city and district lists in the order collect found
        // them; the assert below shows they give 辽宁省, 沈阳市 and 沈河区.
        int[] picks = {0, 0, 1};
        for (int i = 0; i < 3; i++) {
            ((ListView) lists.get(i)).performItemClick(null, picks[i], 0);
        }
        List<View> texts = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), TextView.class, texts);
        for (View t : texts) {
            // Every TextView in the dialog whose text is 确定 is clicked, confirming the picked
            // area.
            if ("确定".contentEquals(((TextView) t).getText())) {
                t.performClick();
            }
        }
        // The picker writes the area back with two spaces between its parts.
        assertEquals("辽宁省  沈阳市  沈河区", ((TextView) form.findViewById(R.id.area_select_btn)).getText().toString());
        ((EditText) form.findViewById(R.id.detail_address)).setText("市府大路1号");
    }

    @Test
    public void checkoutWithTheDefaultAddressAndACouponReachesPayment() {
        TestSupport.logIn("13800000031");
        // Seeds one address through the API before checkout, so the checkout finds an address to
        // show as default.
        ShopTest.<RespShopAddressAdd>await(cb -> ApiClient.addShopAddress("张三", "13900000000", "1", "辽宁省", "沈阳市", "和平区", "南京北街1号", "1", cb));
        ShopTest.addToCart("801", "8011");
        ShopTest.addToCart("801", "8011");
        ShopSubmitActivity submit = checkout();
        TestSupport.waitUntil("default address", 10000, () -> submit.addressLayout.getVisibility() == View.VISIBLE);
        assertEquals("辽宁省沈阳市和平区南京北街1号", submit.addressText.getText().toString());
        // Two adds of the same item give a goods amount of ￥118.00.
        assertEquals("￥118.00", submit.amountText.getText().toString());

        // The coupon row is clicked only after the checkout has loaded its coupons, since the
        // picker is given that list.
        TestSupport.waitUntil("coupons", 10000, () -> submit.coupons != null);
        submit.findViewById(R.id.rl_coupon_layout).performClick();
        Intent picker = next(submit, CouponActivity.class).intent;
        @SuppressWarnings("unchecked")
        ArrayList<CouponsInfo> usable = (ArrayList<CouponsInfo>) picker.getSerializableExtra("couponlist");
        assertEquals("商城满减券", usable.get(0).getTitle());
        // Acts as the coupon screen returning the first usable coupon.
        shadowOf(submit).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("coupon", usable.get(0)));
        // Applying the coupon lowers the amount to pay from 118.00 to 98.00, a cut of 20.00.
        TestSupport.waitUntil("coupon applied", 10000, () -> "￥98.00".equals(submit.realPayText.getText().toString()));

        submit.findViewById(R.id.btn_submit).performClick();
        Intent pay = next(submit, OrderPayActivity.class).intent;
        assertEquals("98.00", pay.getStringExtra("amount"));
        // The order just placed must be the first listed, with the same order number and paid
        // amount passed to payment.
        RespShopOrderItem orders = ShopTest.await(cb -> ApiClient.loadShopOrders("all", "1", "5", cb));
        assertEquals(pay.getStringExtra("orderid"), orders.data.items.get(0).order_no);
        assertEquals("98.00", orders.data.items.get(0).realpay);
    }

    @Test
    public void addressRowAddsTheFirstAddressAsDefault() {
        TestSupport.logIn("13800000032");
        ShopTest.addToCart("802", "");
        ShopSubmitActivity submit = checkout();
        // With no saved address, checkout offers the add-address text instead of the address row.
        assertEquals(View.VISIBLE, submit.addAddressText.getVisibility());
        submit.addAddressText.performClick();
        ShoppingAddressActivity form = started(submit, ShoppingAddressActivity.class);
        fillAddress(form, "李四");
        form.findViewById(R.id.add_save_btn).performClick();
        // Saving finishes the form; the checkout then shows the new address without a result being
        // passed back.
        TestSupport.waitUntil("saved", 10000, form::isFinishing);
        TestSupport.waitUntil("checkout shows it", 10000, () -> submit.addressLayout.getVisibility() == View.VISIBLE);
        // Name and phone are joined by eight spaces, while the address parts here are run together
        // without spaces.
        assertEquals("李四        13900000000", submit.nameText.getText().toString());
        assertEquals("辽宁省沈阳市沈河区市府大路1号", submit.addressText.getText().toString());

        // a second address added with the default switch off leaves the first as default
        submit.findViewById(R.id.tv_select_address).performClick();
        ShopUserAddressListActivity list = started(submit, ShopUserAddressListActivity.class);
        list.findViewById(R.id.add_address_panel).performClick();
        ShoppingAddressActivity second = started(list, ShoppingAddressActivity.class);
        fillAddress(second, "赵六");
        second.findViewById(R.id.add_save_btn).performClick();
        TestSupport.waitUntil("second saved", 10000, second::isFinishing);
        // fillAddress never touches the default switch, so the second address is saved as not
        // default and the server still returns 李四 as default.
        RespShopAddressDetail first = ShopTest.await(cb -> ApiClient.loadDefaultShopAddress(cb));
        assertEquals("李四", first.data.contact_name);

        // an order with nothing to pay closes the checkout without opening payment
        shadowOf(submit).clearNextStartedActivities();
        submit.realPay = "0";
        // Calls the order-number callback directly with a parsed success response for order X1,
        // skipping the submit request.
        new OrderNoCallback(submit).onSuccess(JsonUtils.fromJson(RespOrderNo.class, "{\"code\":\"200\",\"data\":{\"order_no\":\"X1\"}}"));
        assertTrue(submit.isFinishing());
        assertNull(shadowOf(submit).getNextStartedActivity());
    }

    @Test
    public void addressListEditsSelectsAndDeletes() {
        TestSupport.logIn("13800000033");
        ShopTest.<RespShopAddressAdd>await(cb -> ApiClient.addShopAddress("王五", "13900000000", "1", "辽宁省", "沈阳市", "和平区", "南京北街1号", "1", cb));
        ShopTest.addToCart("802", "");
        ShopSubmitActivity submit = checkout();
        submit.findViewById(R.id.tv_select_address).performClick();
        ShopUserAddressListActivity list = started(submit, ShopUserAddressListActivity.class);
        RecyclerView rows = list.findViewById(R.id.address_list);
        TestSupport.waitUntil("addresses", 10000, () -> rows.getAdapter().getItemCount() == 1);
        // Gives the RecyclerView time to lay out its rows, so getChildAt(0) is not null.
        TestSupport.idleFor(100);

        rows.getChildAt(0).findViewById(R.id.rl_address_edit).performClick();
        ShoppingAddressActivity form = started(list, ShoppingAddressActivity.class);
        fillAddress(form, "王五五");
        form.findViewById(R.id.add_save_btn).performClick();
        TestSupport.waitUntil("edited", 10000, form::isFinishing);
        // Returning a cancelled result with no data still makes the list reload, as the wait for
        // the edited name shows.
        shadowOf(list).receiveResult(form.getIntent(), Activity.RESULT_CANCELED, null);
        TestSupport.waitUntil("list reloaded", 10000, () -> {
            View row = rows.getChildAt(0);
            return row != null && "王五五".contentEquals(((TextView) row.findViewById(R.id.tv_address_contact)).getText());
        });

        // The row's delete view sets RESULT_OK on the list, and that result intent is passed to
        // the checkout below.
        rows.getChildAt(0).findViewById(R.id.ll_address_delete).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        shadowOf(submit).receiveResult(list.getIntent(), Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("王五五        13900000000", submit.nameText.getText().toString());
        // An address that comes back from the list is shown with single spaces between its parts,
        // unlike the one loaded directly.
        assertEquals("辽宁省 沈阳市 沈河区 市府大路1号", submit.addressText.getText().toString());

        submit.findViewById(R.id.tv_select_address).performClick();
        list = started(submit, ShopUserAddressListActivity.class);
        RecyclerView again = list.findViewById(R.id.address_list);
        // The address is still there after the row's delete view, so the list again holds exactly
        // one row.
        TestSupport.waitUntil("addresses", 10000, () -> again.getAdapter().getItemCount() == 1);
        TestSupport.idleFor(100);
        again.getChildAt(0).findViewById(R.id.rl_address_edit).performClick();
        form = started(list, ShoppingAddressActivity.class);
        // The edit form's delete button removes the address on the server and finishes the form.
        form.findViewById(R.id.delete_btn).performClick();
        TestSupport.waitUntil("deleted", 10000, form::isFinishing);
        RespShopAddressList left = ShopTest.await(cb -> ApiClient.loadShopAddresses(cb));
        // Passes whether the server returns no list at all or an empty one.
        assertFalse(left.data != null && left.data.size() > 0);
    }
}
