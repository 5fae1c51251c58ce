/*
 * Robolectric tests that drive the shop-order screens against the stub backend. Each test logs in
 * with its own phone number, creates orders through ApiClient with placeOrder, and may move them
 * to other states with BackendServer or a cancel call. It then opens the order list through
 * MainActivity's order tab and the shop-orders button. The helpers find an order in the list
 * fragment's orderList by number, bind that order's row to read its action buttons, and press the
 * confirm button of a tagged dialog. API answers and list reloads arrive asynchronously, so every
 * check on them goes through TestSupport.waitUntil, and idleFor lets views settle before they are
 * read.
 */
package com.lorravex.customerclient.ui.order;

import static com.lorravex.customerclient.ui.home.HomeTest.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorravex.customerclient.MainActivity;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.TestSupport;
import com.lorravex.customerclient.model.response.RespProductEvaluateList;
import com.lorravex.customerclient.model.response.RespShopAddressAdd;
import com.lorravex.customerclient.model.response.RespShopOrderItem;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.request.JsonUtils;
import com.lorravex.customerclient.ui.market.ShopTest;
import com.lorravex.customerclient.ui.market.appraisal.GoodsAppraisalListActivity;
import com.lorravex.customerclient.ui.market.appraisal.ShopAppraisalActivity;
import com.lorravex.customerclient.ui.market.evaluate.GoodsEvaluationListActivity;
import com.lorravex.customerclient.ui.market.orderdetails.ShopOrderDetailActivity;
import com.lorravex.customerclient.model.response.RespOrderNo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ShopOrderTest {
    /**
     * Set by openShopOrders and read later to fetch the activity a click started, so
     * openShopOrders must run before those reads.
     */
    MainActivity main;

    @Before
    public void setUp() {
        TestSupport.freshApp();
    }

    /** Places a shop order for one unit of each of these goods, as checkout does, and returns its number. */
    static String placeOrder(String... goodsIds) {
        // The order needs an address id, so an address is added first; await returns the response
        // that the callback delivers.
        RespShopAddressAdd address = ShopTest.<RespShopAddressAdd>await(cb -> ApiClient.addShopAddress("张三", "13900000000", "1", "辽宁省", "沈阳市", "和平区", "南京北街1号", "1", cb));
        // Joining the ids with the tail of one entry plus the head of the next builds one
        // order_goods entry per id, each for one unit with attribute "0". For example, ("802",
        // "801") gives [{"goods_id":"802",…},{"goods_id":"801",…}]. A single id has no separator
        // and gives one entry.
        String goods = "{\"order_goods\":[{\"goods_id\":\"" + String.join("\",\"goods_number\":1,\"goods_attribute_id\":\"0\"},{\"goods_id\":\"", goodsIds)
                + "\",\"goods_number\":1,\"goods_attribute_id\":\"0\"}]}";
        // Only the address id, the goods JSON and the "SC" argument are filled in; every other
        // argument is empty or null.
        RespOrderNo order = ShopTest.<RespOrderNo>await(cb -> ApiClient.createShopOrder(address.data.id, "", "", goods, "", "", "", null, null, "SC", "", "", cb));
        return order.data.order_no;
    }

    /**
     * Keeps the last OrderTabFragment it finds. If none is attached, tab stays null and the click
     * below throws NullPointerException.
     */
    ShopOrderListFragment openShopOrders() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_order).performClick();
        // Gives the tab switch time to commit before the fragment manager is searched; the same
        // applies after the shop-orders click.
        TestSupport.idleFor(100);
        OrderTabFragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderTabFragment) {
                tab = (OrderTabFragment) f;
            }
        }
        tab.getView().findViewById(R.id.rbnShopOrders).performClick();
        TestSupport.idleFor(100);
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof ShopOrderListFragment) {
                return (ShopOrderListFragment) f;
            }
        }
        throw new AssertionError("no shop order page");
    }

    /**
     * Returns null both before the list has loaded the order and after the order has been removed;
     * the waitUntil conditions rely on both cases.
     */
    static RespShopOrderItem.ShopOrderItemsList order(ShopOrderListFragment list, String orderNo) {
        for (RespShopOrderItem.ShopOrderItemsList o : list.orderList) {
            if (o.order_no.equals(orderNo)) {
                return o;
            }
        }
        return null;
    }

    /** The action buttons of the order's row, bound as the list binds it. */
    static List<TextView> buttons(ShopOrderListFragment list, String orderNo) {
        // Creates a fresh holder of view type 0 and binds the order's position. The buttons then
        // match what the adapter binds for that order, whether or not its row is currently laid
        // out.
        RecyclerView.Adapter adapter = list.recyclerView.getAdapter();
        for (int i = 0; i < list.orderList.size(); i++) {
            if (list.orderList.get(i).order_no.equals(orderNo)) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list.recyclerView, 0);
                adapter.bindViewHolder(holder, i);
                ViewGroup actions = holder.itemView.findViewById(R.id.action_container);
                List<TextView> found = new ArrayList<>();
                // Visibility is part of the loop condition, so a hidden action container yields an
                // empty list, which labels prints as "[]".
                for (int j = 0; actions.getVisibility() == View.VISIBLE && j < actions.getChildCount(); j++) {
                    found.add((TextView) actions.getChildAt(j));
                }
                return found;
            }
        }
        throw new AssertionError("no row " + orderNo);
    }

    static String labels(ShopOrderListFragment list, String orderNo) {
        List<String> texts = new ArrayList<>();
        for (TextView b : buttons(list, orderNo)) {
            texts.add(b.getText().toString());
        }
        // List.toString gives the "[a, b]" form that the tests compare against literal strings.
        return texts.toString();
    }

    static View button(ShopOrderListFragment list, String orderNo, String text) {
        for (TextView b : buttons(list, orderNo)) {
            if (text.contentEquals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no " + text + " on " + orderNo);
    }

    /**
     * Presses btn_enter in the dialog fragment with this tag. It throws if the dialog has not been
     * added to this manager yet.
     */
    static void confirm(FragmentManager fm, String tag) {
        ((DialogFragment) fm.findFragmentByTag(tag)).getDialog().findViewById(R.id.btn_enter).performClick();
    }

    @Test
    public void shopOrderPageCancelsAndTheDetailDeletes() {
        TestSupport.logIn("13800000041");
        String no = placeOrder("802");
        ShopOrderListFragment list = openShopOrders();
        // A fresh login owns only this order, so the first row below is this order.
        TestSupport.waitUntil("the order", 10000, () -> order(list, no) != null);
        TestSupport.idleFor(100);
        button(list, no, "取消订单").performClick();
        confirm(list.getChildFragmentManager(), "cancelOrder");
        // The list reloads after the cancel. Status 4 is the value the test expects once the row
        // has no buttons and the detail reads "已取消".
        TestSupport.waitUntil("cancelled", 10000, () -> order(list, no).order_status == 4);
        TestSupport.idleFor(100);
        assertEquals("[]", labels(list, no));

        // Robolectric records the started detail instead of launching it, so the detail is built
        // from the captured intent.
        list.recyclerView.getChildAt(0).findViewById(R.id.goodList).findViewById(R.id.root).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(no, intent.getStringExtra("orderId"));
        ShopOrderDetailActivity detail = Robolectric.buildActivity(ShopOrderDetailActivity.class, intent).setup().get();
        TextView state = detail.findViewById(R.id.tv_order_status_text);
        TestSupport.waitUntil("detail", 10000, () -> "已取消".equals(state.getText().toString()));
        detail.findViewById(R.id.btn_delete).performClick();
        // The delete dialog belongs to the fragment in layout_container, so the search uses that
        // fragment's child manager.
        Fragment page = detail.getSupportFragmentManager().findFragmentById(R.id.layout_container);
        confirm(page.getChildFragmentManager(), "deleteOrder");
        TestSupport.waitUntil("deleted", 10000, detail::isFinishing);
        // The list from the first screen must drop the order by itself after the detail deletes
        // it. The server is then asked directly to confirm that nothing remains.
        TestSupport.waitUntil("gone from the list", 10000, () -> order(list, no) == null);
        RespShopOrderItem left = ShopTest.await(cb -> ApiClient.loadShopOrders("all", "1", "5", cb));
        assertEquals(0, left.data.items.size());

        // an unpaid order's detail hides delete; cancelling it there reloads the detail, which allows deleting
        String unpaid = placeOrder("802");
        ShopOrderDetailActivity again = Robolectric.buildActivity(ShopOrderDetailActivity.class, new Intent().putExtra("orderId", unpaid)).setup().get();
        TextView againState = again.findViewById(R.id.tv_order_status_text);
        ViewGroup actions = again.findViewById(R.id.layout_action);
        // Two action buttons appearing means the unpaid detail has loaded.
        TestSupport.waitUntil("unpaid detail", 10000, () -> actions.getChildCount() == 2);
        assertEquals(View.GONE, again.findViewById(R.id.btn_delete).getVisibility());
        withText(actions, "取消订单").performClick();
        confirm(again.getSupportFragmentManager().findFragmentById(R.id.layout_container).getChildFragmentManager(), "cancelOrder");
        TestSupport.waitUntil("cancelled on the detail", 10000, () -> "已取消".equals(againState.getText().toString()));
        assertEquals(View.VISIBLE, again.findViewById(R.id.btn_delete).getVisibility());
    }

    @Test
    public void eachShopOrderStateShowsItsButtons() {
        TestSupport.logIn("13800000042");
        String unpaid = placeOrder("802");
        String paid = placeOrder("802");
        String received = placeOrder("802");
        String cancelled = placeOrder("802");
        // A received order is paid first and then completed. The cancelled order goes through the
        // API so that its status comes from the same path the app uses.
        BackendServer.markPaid(paid);
        BackendServer.markPaid(received);
        BackendServer.markComplete(received);
        ShopTest.<RespOrderNo>await(cb -> ApiClient.cancelShopOrder(cancelled, cb));
        ShopOrderListFragment list = openShopOrders();
        // All four rows must be loaded before any of them is bound.
        TestSupport.waitUntil("four orders", 10000, () -> list.orderList.size() == 4);
        assertEquals("[取消订单, 立即支付]", labels(list, unpaid));
        assertEquals("[申请退款]", labels(list, paid));
        assertEquals("[申请退款, 评价]", labels(list, received));
        assertEquals("[]", labels(list, cancelled));
    }

    @Test
    public void bothGoodsOfAReceivedOrderAreReviewedWithARatingAndAPhoto() {
        TestSupport.logIn("13800000043");
        String no = placeOrder("802", "801");
        BackendServer.markPaid(no);
        BackendServer.markComplete(no);
        ShopOrderListFragment list = openShopOrders();
        TestSupport.waitUntil("the order", 10000, () -> order(list, no) != null);
        TestSupport.idleFor(100);
        button(list, no, "评价").performClick();
        GoodsAppraisalListActivity goods = Robolectric.buildActivity(GoodsAppraisalListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rows = goods.findViewById(R.id.rv_goods_list);
        // Each of the two goods rows opens its own review form, which the loop builds from the
        // intent that the goods list started.
        for (int i = 0; i < 2; i++) {
            rows.getChildAt(i).findViewById(R.id.tv_goods_appraise).performClick();
            ShopAppraisalActivity form = Robolectric.buildActivity(ShopAppraisalActivity.class, shadowOf(goods).getNextStartedActivity()).setup().get();
            RatingBar stars = form.findViewById(R.id.rb_appraisal);
            // The listener is called directly with rating 0 and fromUser true. Submitting after
            // that must be rejected with the "请选择商品评价" toast.
            stars.getOnRatingBarChangeListener().onRatingChanged(stars, 0f, true);
            form.findViewById(R.id.btn_submit_reply).performClick();
            assertEquals("请选择商品评价", ShadowToast.getTextOfLatestToast());
            // A rating of 4 must show "好" in tv_appraisal.
            stars.getOnRatingBarChangeListener().onRatingChanged(stars, 4f, true);
            assertEquals("好", ((TextView) form.findViewById(R.id.tv_appraisal)).getText().toString());
            ((EditText) form.findViewById(R.id.et_input_content)).setText("很实用");

            ((ViewGroup) form.findViewById(R.id.upload_View)).getChildAt(0).performClick();
            // The picker's intent-for-result is captured. A content Uri per row (media/0, media/1)
            // is registered with fixed PNG bytes, and the result is delivered as if the picker had
            // returned that Uri.
            ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
            Uri photo = Uri.parse("content://media/external/images/media/" + i);
            byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAYAAABytg0kAAAAEUlEQVR4nGMw2zP7PwgzwBgAV04KMRwU0oQAAAAASUVORK5CYII=");
            shadowOf(form.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png));
            shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
            form.findViewById(R.id.btn_submit_reply).performClick();
            // The form finishes only after the upload and the submit succeed.
            TestSupport.waitUntil("review sent", 10000, form::isFinishing);
            assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        }
        // Each goods item must have, as its first review, the rating 4 and the text entered above.
        for (String id : new String[]{"802", "801"}) {
            RespProductEvaluateList reviews = ShopTest.await(cb -> ApiClient.loadProductEvaluates(id, cb));
            assertEquals(4, reviews.data.get(0).level);
            assertEquals("很实用", reviews.data.get(0).remark);
            // the goods' review list shows the uploaded photo
            GoodsEvaluationListActivity all = Robolectric.buildActivity(GoodsEvaluationListActivity.class,
                    new Intent().putExtra("evaluateList", JsonUtils.toJson(reviews.data))).setup().get();
            // The first review row must hold exactly one image view. Its drawable loads
            // asynchronously, so the test waits for it.
            ViewGroup photos = ((RecyclerView) all.findViewById(R.id.evaluate_list)).getChildAt(0).findViewById(R.id.ll_evaluation_images);
            assertEquals(1, photos.getChildCount());
            TestSupport.waitUntil("photo of " + id, 10000, () -> ((ImageView) photos.getChildAt(0)).getDrawable() != null);
        }
        // Once both goods are reviewed, the list reloads with evaluate_status 1 and the "评价"
        // button is gone.
        TestSupport.waitUntil("list reloaded", 10000, () -> order(list, no).evaluate_status == 1);
        assertEquals("[申请退款]", labels(list, no));
    }
}
