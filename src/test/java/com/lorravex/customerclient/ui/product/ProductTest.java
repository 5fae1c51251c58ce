/*
 * Robolectric tests of the care-product screens reached from the home page, run on a tall screen
 * with Shenyang set as the current city. The open helper clicks a view, checks that the started
 * intent targets the expected activity, and builds that activity from the intent, because
 * Robolectric only records started activities. The opened helper polls the started intents until
 * the latest one is of the wanted type. The tests cover the short-term product list, a product's
 * detail with price, labels, reviews, booking and sharing, the care assessment, a cycle package,
 * and the cycle package list with its cart.
 */
package com.lorravex.customerclient.ui.product;

import static com.lorravex.customerclient.ui.home.HomeTest.started;
import static com.lorravex.customerclient.ui.home.HomeTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorravex.customerclient.MainActivity;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.TestSupport;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.ui.cycle.CycleProductActivity;
import com.lorravex.customerclient.ui.cycle.CycleProductDetailActivity;
import com.lorravex.customerclient.ui.home.HomeFragment;
import com.lorravex.customerclient.ui.home.HomeTest;
import com.lorravex.customerclient.ui.home.model.ProductItem;
import com.lorravex.customerclient.ui.login.LoginActivity;
import com.lorravex.customerclient.ui.login.LoginTest;
import com.lorravex.customerclient.ui.order.SubmitOrderActivity;
import com.lorravex.customerclient.ui.pinggu.PingGuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ProductTest {
    private HomeFragment home;
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.freshApp();
        // The city is set before MainActivity is built, so the home page loads with that city.
        ApiClient.setCurrentCity("2101");
        ApiClient.setCurrentCityName("沈阳");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = HomeTest.openHome(main);
    }

    private static <T extends Activity> T open(Activity from, Class<T> type, View button) {
        started(from);
        button.performClick();
        Intent intent = started(from).get(0);
        // Checks the target class of the click before building, so a click that opened the wrong
        // screen fails here.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The short-term product list, opened from the first tile of the home page's first section. */
    private SecondGradeProductActivity openProductList() {
        SecondGradeProductActivity list = open(main, SecondGradeProductActivity.class, HomeTest.tile(home, "医院陪护", 0));
        RecyclerView grid = list.findViewById(R.id.rv_vertical);
        // More than one child is required because the grid reads its first product at child index
        // 1.
        TestSupport.waitUntil("product grid", 10000, () -> grid.getAdapter() != null && grid.getChildCount() > 1);
        return list;
    }

    /** The screen opened next, of the given type (screens opened before it are skipped). */
    private static Intent opened(Activity activity, Class<?> type) {
        List<Intent> seen = new ArrayList<>();
        // Each poll appends the intents reported since the last poll. The wait ends only when the
        // newest one is of the wanted type, so screens opened earlier are skipped.
        TestSupport.waitUntil(type.getSimpleName(), 10000, () -> {
            seen.addAll(started(activity));
            return !seen.isEmpty() && type.getName().equals(seen.get(seen.size() - 1).getComponent().getClassName());
        });
        return seen.get(seen.size() - 1);
    }

    // The first home tile lists the short-term ("day") products of product/index under the assessment header
    @Test
    public void productList() {
        SecondGradeProductActivity list = openProductList();
        assertEquals("短期应急", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView grid = list.findViewById(R.id.rv_vertical);
        // The grid's adapter must hold 3 items for this city's product data.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertNotNull(grid.findViewById(R.id.ll_ping_gu));
        Intent detail = open(list, NewProductDetailActivity.class, grid.getChildAt(1).findViewById(R.id.image)).getIntent();
        // The detail learns which product to show only from the care_type and time_type extras.
        assertEquals("1", detail.getStringExtra("care_type"));
        assertEquals("day", detail.getStringExtra("time_type"));
    }

    // Detail with evaluations; the price follows the chosen labels; book needs login, then opens the
    // order form with the grade; consult shares the product's QR code (not installed)
    @Test
    public void productDetail() {
        SecondGradeProductActivity list = openProductList();
        RecyclerView grid = list.findViewById(R.id.rv_vertical);
        NewProductDetailActivity detail = open(list, NewProductDetailActivity.class, grid.getChildAt(1).findViewById(R.id.image));
        TextView price = detail.findViewById(R.id.tv_plan_hint);
        // The default price is ￥260.00 per day. Choosing "失能" below raises it to ￥340.00, and
        // booking then carries grade 3.
        TestSupport.waitUntil("price", 10000, () -> "￥260.00/天".equals(price.getText().toString()));
        assertEquals("一对一陪护", ((TextView) detail.findViewById(R.id.title)).getText().toString());

        TestSupport.waitUntil("labels", 10000, () -> withText(detail.findViewById(R.id.item_labels), "失能") != null);
        ViewGroup labels = detail.findViewById(R.id.item_labels);
        TestSupport.idleFor(100);
        // Once the labels have been laid out, each one must have a positive width and lie within
        // the container's bounds.
        for (int i = 0; i < labels.getChildCount(); i++) {
            View label = labels.getChildAt(i);
            assertTrue(label.getLeft() >= 0 && label.getRight() <= labels.getWidth() && label.getWidth() > 0);
        }
        withText(detail.findViewById(R.id.item_labels), "失能").performClick();
        TestSupport.waitUntil("price of grade 3", 10000, () -> "￥340.00/天".equals(price.getText().toString()));

        detail.findViewById(R.id.evaluate_tab).performClick();
        TestSupport.idleFor(500);
        // The evaluate fragment's list is read directly. The tab title must count its rows as
        // "用户评价(n)".
        ListView evaluations = detail.evaluateFragment.listView;
        assertEquals(View.VISIBLE, evaluations.getVisibility());
        assertTrue(evaluations.getAdapter().getCount() > 0);
        assertEquals("用户评价(" + evaluations.getAdapter().getCount() + ")",
                ((TextView) detail.findViewById(R.id.evaluate_tab)).getText().toString());

        detail.findViewById(R.id.ll_book).performClick();
        // Booking while logged out opens LoginActivity with startlocation "true". After logging
        // in, the same click opens the order form.
        assertEquals("true", opened(detail, LoginActivity.class).getStringExtra("startlocation"));
        LoginTest.logIn("13800000006");
        detail.findViewById(R.id.ll_book).performClick();
        Intent order = opened(detail, SubmitOrderActivity.class);
        assertEquals("1", order.getStringExtra("care_type"));
        assertEquals(3, order.getIntExtra("order_grade", 0));
        assertEquals("4", order.getStringExtra("typeLabels"));

        // The dialog record is cleared so that the latest dialog is the one opened by consult.
        ShadowDialog.reset();
        detail.findViewById(R.id.consult).performClick();
        TestSupport.waitUntil("QR dialog", 10000, () -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_fullImage).performClick();
        TestSupport.idleFor(100);
        // The share target is not installed in the test environment, so sharing the QR image ends
        // in a failure toast.
        assertEquals("WEIXIN_CIRCLE 分享失败啦", ShadowToast.getTextOfLatestToast());

        // a monthly product of care type 209 hides the price and consult layouts but keeps booking
        Intent month = new Intent(list, NewProductDetailActivity.class).putExtra("care_type", "209")
                .putExtra("time_type", "month").putExtra("product_name", "居家照护");
        NewProductDetailActivity care209 = Robolectric.buildActivity(NewProductDetailActivity.class, month).setup().get();
        // Waiting for the requests lets the loaded data set each layout's visibility before it is
        // checked.
        TestSupport.waitForRequests();
        for (int id : new int[]{R.id.ll_month_layout, R.id.ll_day_layout, R.id.ll_consult, R.id.consult}) {
            assertEquals(View.GONE, care209.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, care209.findViewById(R.id.ll_book).getVisibility());
    }

    // The assessment shows one question after another; the answers' ids are sent as the labels and the
    // suggested care type (or the one picked instead) goes to the order form
    @Test
    public void careAssessment() {
        LoginTest.logIn("13800000007");
        SecondGradeProductActivity list = openProductList();
        PingGuActivity assessment = open(list, PingGuActivity.class, list.findViewById(R.id.ll_ping_gu));
        RecyclerView questions = assessment.findViewById(R.id.pinggu_recyclerView);
        // Each question appears only after the previous one is answered, so the test waits for
        // every answer's text and clicks the row that contains it.
        for (String answer : Arrays.asList("需要协助", "需要搀扶", "家中")) {
            TestSupport.waitUntil(answer, 10000, () -> withText(questions, answer) != null);
            ((View) withText(questions, answer).getParent()).performClick();
            TestSupport.idleFor(100);
        }
        TestSupport.waitUntil("suggested care types", 10000, () -> questions.findViewById(R.id.pinggu_submit) != null);
        questions.findViewById(R.id.pinggu_submit).performClick();
        Intent order = opened(assessment, SubmitOrderActivity.class);
        // The ids of the three chosen answers are sent comma-joined. Care type "2", grade 2 and
        // member type "5" must come from the suggestion.
        assertEquals("12,22,32", order.getStringExtra("pinggu_labels"));
        assertEquals("2", order.getStringExtra("care_type"));
        assertEquals(2, order.getIntExtra("order_grade", 0));
        assertEquals("5", order.getStringExtra("member_type"));

        // Choosing "钟点照护" in the filter list before submitting again sends care type "210"
        // instead.
        withText(questions.findViewById(R.id.filterList), "钟点照护").performClick();
        questions.findViewById(R.id.pinggu_submit).performClick();
        assertEquals("210", opened(assessment, SubmitOrderActivity.class).getStringExtra("care_type"));
    }

    // A cycle-care tile opens the package: its items as labels, the booked times from the limit up,
    // the price per times and item, and buying sends the service times to the order form
    @Test
    public void cyclePackage() {
        LoginTest.logIn("13800000008");
        CycleProductDetailActivity cycle = open(main, CycleProductDetailActivity.class, HomeTest.tile(home, "周期护理", 0));
        TextView times = cycle.findViewById(R.id.product_items_view);
        TextView price = cycle.findViewById(R.id.tv_goods_price);
        // The package starts at its limit of 10 times for ￥1500.00, which is ￥150 per time. One
        // plus gives 11 times for ￥1650.00.
        TestSupport.waitUntil("package price", 10000, () -> "￥1500.00".equals(price.getText().toString()));
        assertEquals("10", times.getText().toString());

        cycle.findViewById(R.id.item_plus_image).performClick();
        TestSupport.waitUntil("11 times", 10000, () -> "￥1650.00".equals(price.getText().toString()));
        cycle.findViewById(R.id.item_minus_image).performClick();
        cycle.findViewById(R.id.item_minus_image).performClick();
        // The first minus returns to 10. The second is rejected at the limit with the "最少选择10"
        // toast, and the count stays at 10.
        assertEquals("最少选择10", ShadowToast.getTextOfLatestToast());
        assertEquals("10", times.getText().toString());
        // each change asks for its price; let that answer land before the next change
        TestSupport.waitUntil("10 times again", 10000, () -> "￥1500.00".equals(price.getText().toString()));

        // the label asks for the item's detail and a price at once, and their answers may land in either order
        withText(cycle.findViewById(R.id.flow_layout_label), "导尿护理").performClick();
        // Both answers to the label click must arrive before the count changes, so the price
        // reflects the new item.
        TestSupport.waitForRequests();
        cycle.findViewById(R.id.item_plus_image).performClick();
        // The other item costs ￥180 per time: 11 times give ￥1980.00 and 10 times give ￥1800.00.
        TestSupport.waitUntil("11 times of the other item", 10000, () -> "￥1980.00".equals(price.getText().toString()));
        cycle.findViewById(R.id.item_minus_image).performClick();
        TestSupport.waitUntil("price of the other item", 10000, () -> "￥1800.00".equals(price.getText().toString()));

        cycle.findViewById(R.id.btn_buy).performClick();
        Intent order = opened(cycle, SubmitOrderActivity.class);
        assertEquals("30", order.getStringExtra("care_type"));
        // The order form receives the last shown price without its currency sign, and the chosen
        // item with a count of 10.
        assertEquals("1800.00", order.getStringExtra("zhouqihu"));
        assertEquals(Arrays.asList("08:00-10:00", "10:00-12:00", "14:00-16:00", "16:00-18:00"),
                order.getSerializableExtra("cycleServiceTime"));
        ProductItem item = (ProductItem) ((List<?>) order.getSerializableExtra("goodsItemList")).get(0);
        assertEquals("导尿护理", item.name);
        assertEquals(10, item.count);
    }

    /** The row of a list that shows the given text. */
    private static View row(ViewGroup list, String text) {
        TestSupport.waitUntil(text, 10000, () -> withText(list, text) != null);
        View view = withText(list, text);
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    // The cycle section's "更多" lists every package item by group; an item with a limit starts at it,
    // the cart takes 50 off from 200, the sheet's buttons change the counts, an item opens its package,
    // and checkout opens the order form with the chosen times
    @Test
    public void cyclePackageList() {
        LoginTest.logIn("13800000008");
        // The section's "更多" button is found through the parent of the section title.
        View more = ((View) withText(home.getView(), "周期护理").getParent()).findViewById(R.id.section_more);
        CycleProductActivity list = open(main, CycleProductActivity.class, more);
        // The product ListView is the first child of the listview container.
        ListView rows = (ListView) ((ViewGroup) list.findViewById(R.id.listview)).getChildAt(0);
        TextView hint = list.findViewById(R.id.discount_hint);
        TextView total = list.findViewById(R.id.total_price);
        row(rows, "康复评估").findViewById(R.id.product_add_button).performClick();
        // One "康复评估" costs ￥60, so ￥140 more reaches the ￥200 threshold. Adding "伤口换药" gives 60 +
        // 1500 − 50 = ￥1510.
        assertEquals("再买140元，可用50元优惠券", hint.getText().toString());
        assertEquals("￥60", total.getText().toString());
        row(rows, "伤口换药").findViewById(R.id.product_add_button).performClick();
        assertEquals("已减50", hint.getText().toString());
        assertEquals("￥1510", total.getText().toString());

        list.findViewById(R.id.cart_layout).performClick();
        RecyclerView sheet = list.findViewById(R.id.sheet_recycler);
        row(sheet, "康复评估").findViewById(R.id.add_button).performClick();
        // A second "康复评估" in the sheet gives 120 + 1500 − 50 = ￥1570. Removing "伤口换药" leaves ￥120,
        // which is ￥80 short of ￥200, with 2 items in the cart.
        assertEquals("￥1570", total.getText().toString());
        row(sheet, "伤口换药").findViewById(R.id.delete_button).performClick();
        assertEquals("再买80元，可用50元优惠券", hint.getText().toString());
        assertEquals("2", ((TextView) list.findViewById(R.id.cart_count)).getText().toString());

        row(rows, "康复评估").findViewById(R.id.product_quantity_selection_layout).performClick();
        // Tapping an item's row opens its package detail with that item's cycleId.
        assertEquals("3004", opened(list, CycleProductDetailActivity.class).getStringExtra("cycleId"));
        list.findViewById(R.id.confirm_btn).performClick();
        Intent order = opened(list, SubmitOrderActivity.class);
        // The item name is repeated once per unit. putPrice carries the ￥80 still missing, and the
        // form shows the ￥120.00 total.
        assertEquals("康复评估,康复评估", order.getStringExtra("productIdsStr"));
        assertEquals("80", order.getStringExtra("putPrice"));
        SubmitOrderActivity form = Robolectric.buildActivity(SubmitOrderActivity.class, order).setup().get();
        assertEquals("￥120.00", ((TextView) form.findViewById(R.id.payamount)).getText().toString());
    }
}
