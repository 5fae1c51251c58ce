/*
 * Drives the customer app's order flows end to end under Robolectric: booking from a product page,
 * paying, modifying, cancelling, complaining, refunding and rating, plus the order form's prices,
 * date wheels and city list. Every test starts from a fresh, logged-in app with the main screen
 * built in setUp, and moves orders between states through BackendServer's mark calls. The helpers
 * chain together: book or form opens the order form and waits for its price, submit fills and
 * sends it, ordersTab and detail reach an order's detail page, and chooseReason with typeReason
 * answer the reason dialog. Each next screen is built from the intent its predecessor recorded,
 * and results are handed back with receiveResult. Every read of a view first waits with
 * TestSupport.waitUntil for the asynchronous answers it depends on.
 */
package com.lorravex.customerclient.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorravex.customerclient.MainActivity;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.TestSupport;
import com.lorravex.customerclient.model.CouponsInfo;
import com.lorravex.customerclient.model.RemarkCode;
import com.lorravex.customerclient.model.response.RespCityAreaInfo;
import com.lorravex.customerclient.request.JsonUtils;
import com.lorravex.customerclient.ui.appraisal.AppraisalActivity;
import com.lorravex.customerclient.ui.nurse.NurseStoreActivity;
import com.lorravex.customerclient.ui.product.NewProductDetailActivity;
import com.lorravex.customerclient.ui.view.FlowLayout;
import com.lorravex.customerclient.widget.WheelViewNew;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * Main screen built in setUp; ordersTab reads the order list from it, and pages started from
     * it are read through its shadow.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Resets app state before logging in, so orders and saved receivers from earlier tests do
        // not leak into this one.
        TestSupport.freshApp();
        TestSupport.logIn("13900000021");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Blocks until both static reason lists on MainActivity are non-empty, because they fill
        // asynchronously after the main screen starts.
        TestSupport.waitUntil("reasons", 10000, () -> MainActivity.getCancelReasons().size() > 0 && MainActivity.getRefundReasons().size() > 0);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Matches only the latest toast, so a later toast with other text makes this wait time out
     * after 10 seconds.
     */
    private static void waitToast(String text) {
        TestSupport.waitUntil("toast " + text, 10000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Asserts the recorded intent targets the expected class before building that activity from
     * the same intent, so the screen sees the extras the app put there.
     */
    private static <T extends Activity> T open(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The order form as a product page's book button opens it (entry "3"), with its first price. */
    private SubmitOrderActivity book(String careType, String timeType) {
        // An order_grade of -1 and entry_type "3" are passed as they stand; care_type and
        // time_type pick the product whose price the form loads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitOrderActivity.class).putExtra("care_type", careType)
                .putExtra("product_name", "护理").putExtra("entry_type", "3").putExtra("time_type", timeType).putExtra("order_grade", -1);
        return form(intent);
    }

    /**
     * Used both for forms opened directly and for the intent a product page records.
     */
    private static SubmitOrderActivity form(Intent intent) {
        SubmitOrderActivity form = open(intent, SubmitOrderActivity.class);
        // The price and the city list arrive in separate answers; waiting for both lets submit
        // pick a city at once.
        TestSupport.waitUntil("price", 10000, () -> text(form, R.id.payamount).startsWith("￥") && form.cityNames.size() > 0);
        return form;
    }

    /** Opens a picker row's popup and confirms its first entry. */
    private static void pickFirst(SubmitOrderActivity form, int row) {
        // The row click opens a popup; confirming without scrolling its wheel takes the entry
        // shown first.
        form.findViewById(row).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm).performClick();
    }

    /** Fills the form, agrees to the contract and submits; returns the pay page's intent. */
    private Intent submit(SubmitOrderActivity form) {
        // Drains every earlier for-result start recorded on this form, such as the coupon page, so
        // the final getNextStartedActivityForResult returns the pay page and nothing older.
        while (shadowOf(form).getNextStartedActivityForResult() != null) {
            // screens opened before this form are not its answer
        }
        ((EditText) form.findViewById(R.id.becarename)).setText("张三");
        // Districts are requested only after a city is chosen, hence the wait on districtDataList
        // before the second pick.
        pickFirst(form, R.id.citylayout);
        TestSupport.waitUntil("districts", 10000, () -> form.districtDataList.size() > 0);
        pickFirst(form, R.id.districtlayout);
        // Opening the start-date picker and closing it at once confirms the wheels' current
        // positions, i.e. the first date and hour offered.
        form.findViewById(R.id.startdate).performClick();
        form.findViewById(R.id.closetimeselect).performClick();
        // The bottom bar, which holds the contract checkbox, appears only after the form has what
        // it needs; submitting earlier would not reach the agreement step.
        TestSupport.waitUntil("contract bar", 10000, () -> form.bottomBarLayout.getVisibility() == View.VISIBLE);
        // The first submit, with the box unchecked, shows an agreement dialog; its confirm button
        // must dismiss it, which the assertion checks.
        form.findViewById(R.id.submit).performClick();
        Dialog agree = ShadowDialog.getLatestDialog();
        agree.findViewById(R.id.tv_confirm).performClick();
        assertFalse(agree.isShowing());
        ((CheckBox) form.findViewById(R.id.servicecheckbox)).setChecked(true);
        // Second submit with the contract ticked creates the order; the pay page is started for
        // result, so the wait peeks without consuming it.
        form.findViewById(R.id.submit).performClick();
        TestSupport.waitUntil("pay page", 10000, () -> shadowOf(form).peekNextStartedActivityForResult() != null);
        return shadowOf(form).getNextStartedActivityForResult().intent;
    }

    private String placeOrder(String careType) {
        // Reads only the new order number from the pay intent; the order stays unpaid until a test
        // marks it otherwise on BackendServer.
        return submit(book(careType, "day")).getStringExtra("orderid");
    }

    private RecyclerView ordersTab() {
        // The wait also needs the first view holder laid out, since callers read row 0's views
        // right away.
        main.findViewById(R.id.tab_order).performClick();
        TestSupport.waitUntil("orders", 10000, () -> {
            RecyclerView list = main.findViewById(R.id.rvOrderList);
            return list != null && list.getAdapter().getItemCount() > 0 && list.findViewHolderForAdapterPosition(0) != null;
        });
        return main.findViewById(R.id.rvOrderList);
    }

    private static List<String> buttons(RecyclerView list, int position) {
        // Scrolls first so a row beyond the screen gets a view holder; the wait covers the layout
        // pass that creates it.
        list.scrollToPosition(position);
        TestSupport.waitUntil("row " + position, 10000, () -> list.findViewHolderForAdapterPosition(position) != null);
        // Reads the labels of the action buttons in their on-screen order; an empty list means the
        // row shows no actions.
        ViewGroup actions = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.action_container);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < actions.getChildCount(); i++) {
            labels.add(((TextView) actions.getChildAt(i)).getText().toString());
        }
        return labels;
    }

    /** Taps the row of the Orders tab and opens the detail it starts. */
    private OrderDetailAcitivty detail(RecyclerView list, int position, String orderNo) {
        // Called only for its scroll-and-wait side effect, so the row's holder exists before it is
        // clicked.
        buttons(list, position);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The row starts the detail with a plain startActivity on the main screen, not for result.
        OrderDetailAcitivty detail = open(shadowOf(main).getNextStartedActivity(), OrderDetailAcitivty.class);
        // The detail is ready once it shows the same order number; with several orders this also
        // proves the right row was tapped.
        TestSupport.waitUntil("detail", 10000, () -> orderNo.equals(text(detail, R.id.order_no_text)));
        return detail;
    }

    /**
     * Looks the reason up by its key rather than its position, so list order does not matter; it
     * throws an AssertionError when no entry in the latest dialog has that key.
     */
    private static void chooseReason(int key) {
        ListView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.reason_list_view);
        for (int i = 0; i < reasons.getAdapter().getCount(); i++) {
            if (((RemarkCode.ReasonData) reasons.getAdapter().getItem(i)).key == key) {
                // performItemClick needs a row view; getView with a null convertView builds one so
                // the list's item listener runs as on a real tap.
                reasons.performItemClick(reasons.getAdapter().getView(i, null, reasons), i, i);
                return;
            }
        }
        throw new AssertionError("no reason " + key);
    }

    /** Types the reason on the feedback page the reason list opened and hands it back. */
    private static void typeReason(Activity from, String reason) {
        // The reason list started the feedback page for result on the given activity, which is
        // where its intent is recorded.
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        FeedBackActivity feedback = open(request, FeedBackActivity.class);
        // Submitting with an empty field must only toast and keep the page open; the test checks
        // both before typing.
        feedback.findViewById(R.id.user_feedback_submit).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        ((EditText) feedback.findViewById(R.id.fd_fankui)).setText(reason);
        feedback.findViewById(R.id.user_feedback_submit).performClick();
        assertTrue(feedback.isFinishing());
        // Robolectric does not route results between separately built activities, so the feedback
        // page's result code and intent are handed to the caller by hand.
        shadowOf(from).receiveResult(request, shadowOf(feedback).getResultCode(), shadowOf(feedback).getResultIntent());
    }

    @Test
    public void bookACareOrderAndReachPayment() {
        // Booking starts from the product page as a user would, so the form gets the extras that
        // page puts on its intent.
        Intent product = new Intent(RuntimeEnvironment.getApplication(), NewProductDetailActivity.class)
                .putExtra("care_type", "1").putExtra("time_type", "day").putExtra("product_name", "一对一陪护");
        NewProductDetailActivity page = Robolectric.buildActivity(NewProductDetailActivity.class, product).setup().get();
        TestSupport.waitUntil("product", 10000, () -> page.detailInfo != null);
        page.findViewById(R.id.ll_book).performClick();
        TestSupport.waitUntil("order form", 10000, () -> shadowOf(page).peekNextStartedActivity() != null);
        SubmitOrderActivity form = form(shadowOf(page).getNextStartedActivity());
        // The first price for care type 1 by the day; it is 3 days at 260.00, as
        // modifyAnUnpaidOrder shows one more day raising it to 1040.00.
        assertEquals("￥780.00", text(form, R.id.payamount));
        form.findViewById(R.id.female).performClick();
        Intent pay = submit(form);
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("780.00", pay.getStringExtra("amount"));
        // A fresh booking reaches the pay page with operateway "close", while paying later from
        // the order list sends "notclose".
        assertEquals("close", pay.getStringExtra("operateway"));
        // the receiver was saved with the gender picked
        SubmitOrderActivity next = book("1", "day");
        // the prebook answer fills the name too and may come first: let the receiver list's answer land
        TestSupport.waitForRequests();
        assertEquals("张三", text(next, R.id.becarename));
        assertTrue(((RadioButton) next.findViewById(R.id.female)).isChecked());
        RecyclerView list = ordersTab();
        // Row 0 is the newest order, which is still unpaid, so it offers pay and cancel.
        assertEquals(Arrays.asList("立即支付", "取消订单"), buttons(list, 0));
        assertEquals("待支付", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.order_status)).getText().toString());
        // The contract was signed at booking, so paying from the list goes straight to the pay page.
        ((ViewGroup) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.action_container)).getChildAt(0).performClick();
        Intent again = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(pay.getStringExtra("orderid"), again.getStringExtra("orderid"));
        assertEquals("notclose", again.getStringExtra("operateway"));
    }

    @Test
    public void bothPayRoutesLeaveTheOrderUnpaid() {
        // One unpaid order whose pay page is built from the intent submit returned.
        Intent payIntent = submit(book("1", "day"));
        OrderPayActivity pay = open(payIntent, OrderPayActivity.class);
        // WeChat: the SDK finds no WeChat app, nothing is paid and the page stays.
        pay.findViewById(R.id.pay_tv).performClick();
        // Waits for every pending request, so the unchanged unpaid status afterwards is not read
        // too early.
        TestSupport.waitForRequests();
        assertFalse(pay.isFinishing());
        // The list row still shows unpaid after the WeChat attempt; the pay page stays open behind
        // the tab.
        assertEquals("待支付", ((TextView) ordersTab().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.order_status)).getText().toString());
        // Alipay: the payment stand-in answers "cancelled" (6001).
        pay.findViewById(R.id.rl_alipay).performClick();
        pay.findViewById(R.id.pay_tv).performClick();
        waitToast("您已取消支付");
        assertTrue(pay.isFinishing());
        // After the cancelled payment the pay page finishes and opens the order's detail, which
        // still offers payment.
        OrderDetailAcitivty detail = open(shadowOf(pay).getNextStartedActivity(), OrderDetailAcitivty.class);
        TestSupport.waitUntil("detail", 10000, () -> payIntent.getStringExtra("orderid").equals(text(detail, R.id.order_no_text)));
        assertEquals("立即支付", text(detail, R.id.primary_pay_button));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bottom_layout).getVisibility());
    }

    @Test
    public void modifyAnUnpaidOrder() {
        String no = placeOrder("1");
        OrderDetailAcitivty detail = detail(ordersTab(), 0, no);
        detail.findViewById(R.id.modify_button).performClick();
        // The modify button opens a menu dialog; its modify entry starts the order form for
        // result, prefilled from the order.
        ShadowDialog.getLatestDialog().findViewById(R.id.modify_layout).performClick();
        Intent request = shadowOf(detail).getNextStartedActivityForResult().intent;
        SubmitOrderActivity form = open(request, SubmitOrderActivity.class);
        // The city comes from the order, so only districts have to load before the first one can
        // be picked.
        TestSupport.waitUntil("districts", 10000, () -> form.districtDataList.size() > 0);
        pickFirst(form, R.id.districtlayout);
        assertEquals("和平区", text(form, R.id.district));
        // One plus adds a day: 3 days at 260.00 become 4, i.e. ￥1040.00.
        form.findViewById(R.id.plus).performClick();
        TestSupport.waitUntil("new price", 10000, () -> "￥1040.00".equals(text(form, R.id.payamount)));
        form.findViewById(R.id.submit).performClick();
        waitToast("修改成功");
        assertTrue(form.isFinishing());
        // The form finishes with its own result, but the detail only reloads when RESULT_OK is
        // passed to it here.
        shadowOf(detail).receiveResult(request, Activity.RESULT_OK, null);
        // The start-date text ends with the day count, so "4天 " shows the reload picked up the
        // change.
        TestSupport.waitUntil("detail reloaded", 10000, () -> text(detail, R.id.start_date_text).endsWith("4天 "));
        assertEquals("￥ 1040.00", text(detail, R.id.pay_amount_text));
    }

    @Test
    public void cancelWithATypedReasonAndComplain() {
        String no = placeOrder("1");
        RecyclerView list = ordersTab();
        OrderDetailAcitivty detail = detail(list, 0, no);
        detail.findViewById(R.id.modify_button).performClick();
        // The complaint entry starts the feedback page with a plain startActivity, so its intent
        // is read with getNextStartedActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.complaint_layout).performClick();
        FeedBackActivity complaint = open(shadowOf(detail).getNextStartedActivity(), FeedBackActivity.class);
        ((EditText) complaint.findViewById(R.id.fd_fankui)).setText("护工迟到");
        complaint.findViewById(R.id.user_feedback_submit).performClick();
        waitToast("投诉成功");
        assertTrue(complaint.isFinishing());

        // An unpaid order's detail offers cancelling on its secondary button.
        assertEquals("取消订单", text(detail, R.id.secondary_action_button));
        detail.findViewById(R.id.secondary_action_button).performClick();
        // Reason key 10 leads to the feedback page, where the reason is typed.
        chooseReason(10);
        typeReason(detail, "不需要了");
        waitToast("订单已取消");
        // A cancelled detail hides its bottom bar entirely.
        TestSupport.waitUntil("cancelled detail", 10000, () -> detail.findViewById(R.id.bottom_layout).getVisibility() == View.GONE);
        // The list under the tab reloads on its own; a cancelled order's row shows no buttons, and
        // buttons re-scrolls on each poll.
        TestSupport.waitUntil("list reloaded", 10000, () -> list.findViewHolderForAdapterPosition(0) != null && buttons(list, 0).isEmpty());
    }

    @Test
    public void actionButtonsFollowTheOrderState() {
        // Orders are placed oldest first, so the list shows them newest first: the three unnamed
        // ones at rows 0 to 2, then done, paid and served at rows 3, 4 and 5.
        String served = placeOrder("1");
        String paid = placeOrder("1");
        String done = placeOrder("3");
        for (int i = 0; i < 3; i++) {
            placeOrder("1");
        }
        // Moves orders to other states directly on BackendServer, so the list shows states the app
        // never reached itself.
        BackendServer.markServing(served);
        BackendServer.markPaid(paid);
        BackendServer.markPaid(done);
        BackendServer.markComplete(done);
        RecyclerView list = ordersTab();
        // Pages hold 5 orders; the oldest comes with the next page.
        assertEquals(5, list.getAdapter().getItemCount());
        ((SmartRefreshLayout) list.getParent()).autoLoadMore();
        TestSupport.waitUntil("page 2", 10000, () -> list.getAdapter().getItemCount() == 6);
        assertEquals(Arrays.asList("立即支付", "取消订单"), buttons(list, 0));
        assertEquals(Arrays.asList("去评价"), buttons(list, 3));
        assertEquals(Arrays.asList("取消订单"), buttons(list, 4));
        assertEquals(Arrays.asList("申请退款"), buttons(list, 5));

        OrderDetailAcitivty detail = detail(list, 4, paid);
        // A paid order has no bottom bar but shows the action layout, whose main button cancels.
        assertEquals(View.GONE, detail.findViewById(R.id.bottom_layout).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.action_layout).getVisibility());
        assertEquals("取消订单", text(detail, R.id.main_action_button));
        // the menu's 联系老师 offers the teacher's number
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.modify_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.call_layout).performClick();
        assertEquals("13900000501", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.phoneNumTextView)).getText().toString());
        // Once the service has begun, the money comes back through a refund with a typed reason.
        OrderDetailAcitivty serving = detail(list, 5, served);
        assertEquals("申请退款", text(serving, R.id.main_action_button));
        serving.findViewById(R.id.main_action_button).performClick();
        chooseReason(60);
        typeReason(serving, "患者已出院");
        waitToast("退款申请已提交");
        // After the request the main action button is hidden, and the wait covers the detail
        // reloading.
        TestSupport.waitUntil("refunding", 10000, () -> serving.findViewById(R.id.main_action_button).getVisibility() == View.GONE);
    }

    @Test
    public void rateTheTeacherAndCaregiversOfAFinishedOrder() {
        String no = placeOrder("1");
        // A finished order has to be paid first on BackendServer before it can be marked complete.
        BackendServer.markPaid(no);
        BackendServer.markComplete(no);
        OrderDetailAcitivty detail = detail(ordersTab(), 0, no);
        assertEquals("去评价", text(detail, R.id.main_action_button));
        detail.findViewById(R.id.main_action_button).performClick();
        Intent request = shadowOf(detail).getNextStartedActivityForResult().intent;
        AppraisalActivity rate = open(request, AppraisalActivity.class);
        RecyclerView caregivers = rate.findViewById(R.id.recycler_appraise);
        TestSupport.waitUntil("caregivers", 10000, () -> caregivers.getAdapter().getItemCount() > 0);
        ((RatingBar) rate.findViewById(R.id.ratingbar)).setRating(4);
        RatingBar own = caregivers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ratingbar);
        // Calls the caregiver bar's listener directly with fromUser true, since setRating would
        // report the change as not coming from the user.
        own.getOnRatingBarChangeListener().onRatingChanged(own, 3, true);
        // Rating changes request the tags for the new level; they must arrive before the first tag
        // of each list can be tapped.
        TestSupport.waitForRequests();
        FlowLayout teacherTags = rate.findViewById(R.id.flow_labels);
        teacherTags.getChildAt(0).performClick();
        ((FlowLayout) caregivers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.flow_labels)).getChildAt(0).performClick();
        // Tapping a tag selects it, and getLabelData returns the selected labels; only the
        // teacher's is checked here.
        assertEquals(Arrays.asList("响应及时"), teacherTags.getLabelData());
        rate.findViewById(R.id.btn_submit).performClick();
        waitToast("评价成功");
        assertTrue(rate.isFinishing());
        // the caregiver's review (level 3, one tag) shows on her page
        NurseStoreActivity store = Robolectric.buildActivity(NurseStoreActivity.class, new Intent().putExtra("nurseid", "701")).setup().get();
        TestSupport.waitUntil("caregiver detail", 10000, () -> "张桂兰".equals(text(store, R.id.nurse_name)));
        ViewGroup labels = store.findViewById(R.id.items_labels_container);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < labels.getChildCount(); i++) {
            names.add(((TextView) labels.getChildAt(i)).getText().toString());
        }
        // Label counts include reviews already on BackendServer, so "中评(2)" counts this one and
        // one more; the message lists every label found.
        assertTrue(names.toString(), names.contains("中评(2)") && names.contains("态度一般(1)"));
        // Returning RESULT_OK makes the detail reload, after which a rated order hides its main
        // action.
        shadowOf(detail).receiveResult(request, Activity.RESULT_OK, null);
        TestSupport.waitUntil("rated", 10000, () -> detail.findViewById(R.id.main_action_button).getVisibility() == View.GONE);
    }

    @Test
    public void amountFollowsDaysCareTypeCouponAndMemberFee() {
        // Care type 3 by the day starts at ￥360.00, against ￥780.00 for care type 1.
        assertEquals("￥360.00", text(book("3", "day"), R.id.payamount));
        SubmitOrderActivity form = book("1", "day");
        form.findViewById(R.id.plus).performClick();
        TestSupport.waitUntil("4 days", 10000, () -> "￥1040.00".equals(text(form, R.id.payamount)));
        // The coupon page gets the coupons sorted for this amount and hands one back.
        form.findViewById(R.id.couponlayout).performClick();
        TestSupport.waitUntil("coupon page", 10000, () -> shadowOf(form).peekNextStartedActivityForResult() != null);
        Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
        @SuppressWarnings("unchecked")
        CouponsInfo coupon = ((ArrayList<CouponsInfo>) request.getSerializableExtra("couponlist")).get(0);
        assertEquals("true", coupon.getIs_available());
        // Sending the coupon back lowers ￥1040.00 by 50.00 to ￥990.00.
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("coupon", coupon));
        TestSupport.waitUntil("coupon applied", 10000, () -> "￥990.00".equals(text(form, R.id.payamount)));

        // Monthly care starts at ￥6800.00 before any fee is chosen.
        SubmitOrderActivity month = book("2", "month");
        assertEquals("￥6800.00", text(month, R.id.payamount));
        month.findViewById(R.id.startdate).performClick();
        month.findViewById(R.id.closetimeselect).performClick();
        ((EditText) month.findViewById(R.id.becarename)).setText("张三");
        pickFirst(month, R.id.citylayout);
        TestSupport.waitUntil("districts", 10000, () -> month.districtDataList.size() > 0);
        pickFirst(month, R.id.districtlayout);
        // Without a platform fee chosen, submitting only toasts "请选择平台费" and no order is created.
        month.findViewById(R.id.submit).performClick();
        assertEquals("请选择平台费", ShadowToast.getTextOfLatestToast());
        GridView fees = month.findViewById(R.id.vip_fee_grid);
        // The fee grid fills asynchronously with two choices.
        TestSupport.waitUntil("fees", 10000, () -> fees.getAdapter().getCount() == 2);
        // earlier price answers may still land: let them before the fee's own
        TestSupport.waitForRequests();
        fees.performItemClick(fees.getAdapter().getView(0, null, fees), 0, 0);
        // The first fee switches to the member price and adds its fee, bringing ￥6800.00 to
        // ￥6569.00.
        TestSupport.waitUntil("member price + fee", 10000, () -> "￥6569.00".equals(text(month, R.id.payamount)));
    }

    @Test
    public void wheelsOfferDatesAndHoursFromNow() {
        Calendar now = Calendar.getInstance();
        SubmitOrderActivity form = book("1", "day");
        // Day care offers 10 dates starting today.
        assertEquals(10, form.dateList.size());
        assertEquals(now.get(Calendar.YEAR) + "." + (now.get(Calendar.MONTH) + 1) + "." + now.get(Calendar.DAY_OF_MONTH), form.dateList.get(0));
        // Hours start 4 hours from now, capped at 23: at 14:xx the list runs 18:00 to 23:00, six
        // entries, and from 19:xx on it holds only 23:00.
        int first = Math.min(now.get(Calendar.HOUR_OF_DAY) + 4, 23);
        assertEquals(first + ":00", form.timeList.get(0));
        assertEquals("23:00", form.timeList.get(form.timeList.size() - 1));
        // Dragging the date wheel one row up picks tomorrow, which offers the whole day.
        form.findViewById(R.id.startdate).performClick();
        // Lets the picker lay out so the wheel has a height before touches are sent.
        TestSupport.idleFor(100);
        WheelViewNew days = form.findViewById(R.id.day);
        // Treats a fifth of the wheel as one row, never less than 1 pixel, so the drag below moves
        // by about one row.
        int row = Math.max(1, days.getHeight() / 5);
        long t = SystemClock.uptimeMillis();
        // Press at row 3 and release at row 2: a one-row upward drag moves the wheel to the next
        // date.
        days.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 3 * row, 0));
        days.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 2 * row, 0));
        days.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 2 * row, 0));
        // Any date after today offers all 24 hours, from 0:00 to 23:00.
        assertEquals(24, form.timeList.size());
        form.findViewById(R.id.closetimeselect).performClick();
        // Confirming writes the chosen date and hour into the start-date field.
        assertEquals(form.dateList.get(1) + " 0:00", text(form, R.id.startdate));

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Care type 30 by the time offers 30 dates from tomorrow and only hours 8:00 to 18:00.
        SubmitOrderActivity cycle = book("30", "time");
        assertEquals(30, cycle.dateList.size());
        assertEquals(tomorrow.get(Calendar.YEAR) + "." + (tomorrow.get(Calendar.MONTH) + 1) + "." + tomorrow.get(Calendar.DAY_OF_MONTH), cycle.dateList.get(0));
        assertEquals(Arrays.asList("8:00", "9:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00"), cycle.timeList);

        // a city whose district is not a list still keeps the next city's districts at its index
        cycle.cityNames.clear();
        cycle.districtLists.clear();
        // The callback is fed directly with a parsed answer in which the first city's district is
        // an empty string rather than a list.
        new CityAreaCallback(cycle).onSuccess(JsonUtils.fromJson(RespCityAreaInfo.class, "{\"code\":\"200\",\"data\":["
                + "{\"id\":1,\"name\":\"甲市\",\"district\":\"\"},{\"id\":2,\"name\":\"乙市\",\"district\":[\"东区\",\"西区\"]}]}"));
        // Each city gets an entry in districtLists even without usable districts, so index 1 still
        // belongs to the second city.
        assertEquals(2, cycle.districtLists.size());
        assertEquals(Arrays.asList("东区", "西区"), cycle.districtLists.get(1));
    }
}
