/*
 * Runs the order confirmation screen. onCreate binds the views, then initViewsAndData reads the
 * intent extras, builds the date and time wheels and starts the flow picked by entryType. Almost
 * every user change (count, start time, coupon, city, becare person, platform fee) leads to
 * calculatePrice, which sends the whole current state to the server and hands the reply to
 * SubmitOrderAmountCallback. The submit button checks the form and then, depending on entryType,
 * saves or creates the becare profile, creates the order directly, or saves the profile of an
 * edited order. Many fields and methods are package-visible, and every callback object gets this
 * activity as its first argument.
 */
package com.lorravex.customerclient.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorravex.customerclient.BaseActivity;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.common.AppUtils;
import com.lorravex.customerclient.common.RoundImageView;
import com.lorravex.customerclient.model.BePerson;
import com.lorravex.customerclient.model.CouponsInfo;
import com.lorravex.customerclient.model.OrderDetailInfo;
import com.lorravex.customerclient.model.OrderPriceDetail;
import com.lorravex.customerclient.model.PreBook;
import com.lorravex.customerclient.model.response.RespCalculateAmountInfo;
import com.lorravex.customerclient.model.response.RespDistrictInfo;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.ui.home.adapter.TextListAdapter;
import com.lorravex.customerclient.ui.member.MemberWebActivity;
import com.lorravex.customerclient.ui.mine.CouponActivity;
import com.lorravex.customerclient.ui.order.adapter.VipFeeAdapter;
import com.lorravex.customerclient.ui.order.scroll.OrderListSection;
import com.lorravex.customerclient.ui.view.MyGridView;
import com.lorravex.customerclient.ui.view.NoticeDialogFragment;
import com.lorravex.customerclient.ui.view.dialog.SimpleDialog;
import com.lorravex.customerclient.util.AppLogger;
import com.lorravex.customerclient.util.ScreenUtil;
import com.lorravex.customerclient.util.event.RemarkAction;
import com.lorravex.customerclient.view.LastInputEditText;
import com.lorravex.customerclient.view.PickerView;
import com.lorravex.customerclient.widget.WheelView;
import com.lorravex.customerclient.widget.WheelViewNew;
import com.umeng.analytics.MobclickAgent;

import base.util.android.app.time.DateFormatter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Order confirmation screen. The intent extra entry_type selects the flow. "3" creates or updates
 * the becare profile before ordering, "4" submits the order directly, and "modfiy" edits an
 * existing order passed in the intent. Prices are recalculated on the server through calculatePrice;
 * the screen never computes them.
 */
public class SubmitOrderActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, NoticeDialogFragment.ButtonListener {
    /**
     * Used as the page name in onResume and onPause, so the analytics start and end events for
     * this screen pair up.
     */
    private final String tag = SubmitOrderActivity.class.getSimpleName();
    /**
     * togglePriceDetail shows this object's getBotys rows; while that list is empty the detail
     * panel never opens.
     */
    OrderPriceDetail priceDetail = new OrderPriceDetail();
    private PickerView leftPicker;
    private LinearLayout cityLayout;
    private LinearLayout districtLayout;
    private PickerView rightPicker;
    TextView districtText;
    private View dividerView;
    private RelativeLayout dayPriceLayout;
    private RelativeLayout dayCountLayout;
    private LinearLayout monthCountLayout;
    private RelativeLayout maskLayout;
    private RelativeLayout tipLayout;
    /**
     * The full coupon list for this care type. filterCoupons reorders a copy of it and also marks
     * each entry's availability in place.
     */
    ArrayList<CouponsInfo> couponList;
    /**
     * Result of filterCoupons, with usable coupons first, and passed to CouponActivity as
     * "couponlist".
     */
    ArrayList<CouponsInfo> availableCoupons;
    EditText becareNameEdit;
    EditText addressEdit;
    private Intent intent;
    TextView cityText;
    private TextView countLabelText;
    private String typeLabels;
    private String pingguLabels;
    RelativeLayout priceDetailLayout;
    private RelativeLayout priceDetailPanel;
    private RoundImageView brokerAvatar, caregiverAvatar;
    private TextView brokerName, brokerRating, brokerGender, brokerNativePlace, brokerAge, caregiverName;
    /**
     * "day", "month" or another value from the intent. It chooses which count layout is shown, the
     * default count and the platform fee rule on submit. tip_confirm can overwrite it from the
     * care type.
     */
    String timeType;
    String becareId;
    /**
     * One of "3", "4" or "modfiy". It chooses the setup branch in initWheels and the submit branch
     * in onClick.
     */
    String entryType;
    private String productName;
    private TextView productNameText;
    private TextView vipFeeText;
    TextView vipPeriodText;
    private TextView titleText;
    LastInputEditText serviceCountEdit;
    private RadioGroup genderGroup;
    RadioButton maleRadio, femaleRadio;
    /**
     * Set to "2" for the male button and "1" for the female button. It stays empty until a button
     * is checked or a becare person is loaded.
     */
    String becareGender = "";
    TextView protocolText;
    private CheckBox agreeCheckBox;
    private TextView contractText;
    /**
     * Mirrors the agreement checkbox. The edit flow sets it to true, so the agreement check on
     * submit never blocks editing.
     */
    private boolean agreeChecked = false;
    private EditText remarkEdit;
    /**
     * Read from the order_grade extra, or -1 if that extra is absent. Every server call sends it
     * as a string, so a missing grade goes out as "-1".
     */
    int caregiverGrade;
    private LinearLayout goodsContainer;
    TextView submitButton;
    String careType;
    TextView amountText;
    TextView payAmountText;
    TextView originalAmountText;
    TextView couponHintText;
    private TextView discountHintText;
    TextView couponCountText;
    /**
     * Starts as "1". The edit flow replaces it with the order's product_level before any price
     * call.
     */
    String productLevel = "1";
    private String putPrice;
    private String cycleParam;
    private PriceDetailAdapter priceDetailAdapter;
    private ListView priceDetailList;
    ImageView priceDetailToggle;
    ImageView bookingArrowIcon;
    String specialValue;
    /**
     * Holds the number of days, months or times, whichever the time type means. It goes out as the
     * count argument of calculatePrice and to createOrder and editOrder, and a value below 1
     * blocks submit and coupon selection.
     */
    int serviceDays = 1;
    String cityId;
    RespCalculateAmountInfo.RespCalculateAmountData calculateData;
    /**
     * Amounts shown by the last price or order load. orderAmount is the base for coupon filtering.
     * realPayAmount must be non-empty before the coupon list can be opened.
     */
    String orderAmount = "";
    String realPayAmount = "0";
    private String caregiverId = "";
    private ImageView plusButton, minusButton;
    /**
     * Sent as serviceCount to createOrder and editOrder. The shown code only reads it.
     */
    int serviceCount = 1;
    private LayoutInflater inflater;
    private PopupWindow pickerPopup;

    //时间
    private RelativeLayout dateLayout;
    WheelViewNew dateWheel = null;
    WheelViewNew timeWheel = null;
    /**
     * Holds dates as "year.month.day" with no zero padding, for example month 5 rather than 05.
     * firstDateIsToday builds today's date the same way so the strings can be compared.
     */
    final ArrayList dateList = new ArrayList<>();
    int dateIndex = 0;
    int timeIndex = 0;
    /**
     * timeList feeds the time wheel. It holds "H:00" strings, the server's cycle times, or a
     * single empty placeholder.
     */
    ArrayList timeList = new ArrayList<>();
    private ArrayList timeListDisplay = new ArrayList<>();
    private List<String> cycleServiceTimes = new ArrayList<>();
    /**
     * Set only when the time panel is closed. It joins the selected date and time with a space.
     */
    String selectedDateTime = "";
    /**
     * Start time sent to the server. Dots in the date part are turned into dashes, and ":00"
     * seconds are added before each price or submit request.
     */
    String serviceStartTime = "";

    private RelativeLayout caregiverInfoLayout;
    private RelativeLayout brokerLayout, brokerInfoLayout;
    private TextView startDateText;
    TextView couponValueText;
    TextView serviceDateText;
    /**
     * Set by tip_confirm from the price entry that matches this care type. The plus button uses
     * the first price entry's MaxDayLen directly.
     */
    int maxDayLength = 0;

    /**
     * Shown as the coupon count text after the coupon page reports that no coupon is used.
     */
    private String couponCountLabel = "";
    /**
     * refreshCoupons does nothing unless this is true, and openCouponList resets it, so each
     * request opens the coupon page at most once.
     */
    boolean couponPending = false;
    /**
     * A blank CouponsInfo means no coupon is chosen. Its id and promotion id are still read and
     * sent with every price and order request, so it must not be null when those calls run.
     */
    CouponsInfo selectedCoupon = new CouponsInfo();

    ArrayList hourList = new ArrayList<>();
    WheelView hourWheel;
    /**
     * Checked by the wheel changing listeners. Only the scroll listener objects can know when
     * scrolling is in progress.
     */
    boolean wheelScrolling = false;

    /**
     * Records which popup is open, so the shared tv_confirm handler knows whether the picked text
     * is a city (1) or a district (2).
     */
    private int pickerMode = 1;

    /**
     * "1" makes the next calculatePrice call return early; "2" lets calls through.
     */
    private String skipNextSubmit = "2";

    OrderDetailInfo orderDetail = new OrderDetailInfo();
    private String orderId = "";
    /**
     * "0" for a normal order. The edit flow sets it to "1" when the order's act is "1", and it
     * then goes to calculateAmount and loadPreBook.
     */
    private String actionType = "0";

    private LinearLayout paymentLayout;
    private LinearLayout nameRowLayout;

    private OrderListSection cycleAdapter = new OrderListSection();
    private String requireId = "";

    boolean couponChanged = false;
    /**
     * cityNames and districtLists are indexed together, and the district popup looks up districts
     * by the city's position in cityNames.
     */
    List<String> cityNames = new ArrayList<>();
    List<String> cityDisplayNames = new ArrayList<>();
    List<List<String>> districtLists = new ArrayList<>();
    List<RespDistrictInfo.DistrictData> districtDataList = new ArrayList<>();
    PreBook preBook;
    /**
     * When true, submit needs the agreement box checked. The value is also sent to createOrder.
     */
    boolean needAgreement = false;
    boolean userEdited = false;

    /**
     * onMonthFeeLoaded acts only while waitingMonthFee is true. It then takes the first fee and
     * sets feeLoaded.
     */
    boolean waitingMonthFee = false;
    boolean feeLoaded = false;

    List<RespCalculateAmountInfo.MonthMemmber> monthMemberList = new ArrayList<>();
    String pendingDistrictId = "";
    private RelativeLayout monthFeeLayout;
    private RelativeLayout footerLayout;
    RelativeLayout bottomBarLayout;
    private RelativeLayout priceSummaryLayout;

    LinearLayout contentLayout;
    private RelativeLayout vipFeeLayout;
    private MyGridView vipFeeGrid;
    VipFeeAdapter vipFeeAdapter;
    /**
     * The chosen platform fee. It goes out with every calculateAmount and createOrder call, and
     * month orders check it on submit.
     */
    private String vipFeeId;
    private String vipFeeAmount;
    private String vipFeeMonth;

    /**
     * Returns a new list in which every coupon that passes all four checks comes first, in its
     * original order, and all the others follow. A coupon passes when its scene contains the
     * mobile label, its display status is "normal", careType is non-empty and contained in
     * coupon_prefix, and orderAmount is at least order_over_amount. The same objects are tagged
     * "true" or "2" through setIs_available, so the caller's list changes too. For example, an
     * order amount of "120" against a threshold of "100" is available, while "80" is not. An empty
     * careType makes every coupon unavailable.
     */
    ArrayList<CouponsInfo> filterCoupons(ArrayList<CouponsInfo> list, String orderAmount) {
        ArrayList<CouponsInfo> availableCouponList = new ArrayList<>();
        ArrayList<CouponsInfo> unavailableCouponList = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).scene.contains("移动端") && list.get(i).getDisplay_status().equals("normal")&& careType.length() > 0 && list.get(i).coupon_prefix.contains(careType)) {
                // A coupon whose threshold or the order amount does not parse as a BigDecimal is
                // marked unavailable.
                try {
                    if (new BigDecimal(orderAmount).compareTo(new BigDecimal(list.get(i).getOrder_over_amount())) >= 0) {
                        CouponsInfo c = list.get(i);
                        c.setIs_available("true");
                        availableCouponList.add(c);
                    } else {
                        CouponsInfo c = list.get(i);
                        c.setIs_available("2");
                        unavailableCouponList.add(c);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CouponsInfo c = list.get(i);
                    c.setIs_available("2");
                    unavailableCouponList.add(c);
                }
            } else {
                CouponsInfo c = list.get(i);
                c.setIs_available("2");
                unavailableCouponList.add(c);
            }
        }

        // Available coupons stay at the top because the unavailable ones are added after them.
        availableCouponList.addAll(unavailableCouponList);
        return availableCouponList;
    }

    /**
     * Rebuilds the time wheel for the date at dateIndex, where index 0 is the first entry of
     * dateList. Slots follow care type. "33" always gets 8:00–12:00. "34" gets 18:00–22:00; when
     * the first date is today, from 14:00 on the list starts four hours ahead, so at 15:xx it runs
     * 19:00–22:00, and from 18:00 it starts at 23, which leaves the list empty. "30" uses the
     * server's cycleServiceTimes if there are any; otherwise it gets 8:00–18:00, and when the first
     * date is today, from 9:00 on it starts at the current hour. Every other type gets 0:00–23:00,
     * and on the first date it starts at the current hour plus 4, capped at 23. For example, at
     * 21:xx only 23:00 is offered.
     */
    void loadTimeSlots(int dateIndex) {
        // Both lists are cleared first, because this method is called again whenever the date
        // changes and would otherwise add to the old slots.
        timeList.clear();
        timeListDisplay.clear();


        // The current hour is read once, so all branches compare against the same value.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        if ("33".equals(careType)) {
            for (int i = 8; i<13;i++) {
                timeList.add(i+":00");
                timeListDisplay.add(i+":00");
            }
        }else if ("34".equals(careType)) {
            int start = 18;
            // The shortened evening list applies only when the wheel is on its first entry and
            // that entry is today. If the list starts tomorrow, the full 18:00 to 22:00 range
            // stays.
            if (dateIndex == 0 && hour >= 14 && firstDateIsToday()) {
                if (hour < 18) {
                    start = hour+4;
                }else {
                    start = 23;
                }
            }
            for (int i=start;i<=22;i++) {
                timeList.add(i+":00");
                timeListDisplay.add(i+":00");
            }

        }else if ("30".equals(careType)) {
            if (cycleServiceTimes != null && cycleServiceTimes.size() > 0) {
                for (int i = 0; i< cycleServiceTimes.size(); i++) {
                    timeList.add(cycleServiceTimes.get(i));
                    timeListDisplay.add(cycleServiceTimes.get(i));
                }
            }else {
                int start = 8;
                // For example, at 10:xx with today first, the slots run from 10:00 to 18:00.
                if (dateIndex == 0 && hour >= 9 && firstDateIsToday()) {
                    start = hour;
                }
                for (int i=start;i<=18;i++) {
                    timeList.add(i+":00");
                    timeListDisplay.add(i+":00");
                }
            }
        }else {
            int start = 0;
            // For example, at 10:xx the first date starts at 14:00, and every later date starts at
            // 0:00.
            if (dateIndex == 0) {
                start = hour+4;
            }
            if (start > 23) {
                start = 23;
            }
            for (int i=start;i<=23;i++) {
                timeList.add(i+":00");
                timeListDisplay.add(i+":00");
            }
        }

        // When no slot is left, one empty entry is added so the wheel still has a row. A time
        // picked from it joins the date with an empty time.
        timeWheel.setVisibleItems(5);
        if (timeList.size() < 1) {
            timeList.add("");
        }
        TextListAdapter timeAdapter = new TextListAdapter(SubmitOrderActivity.this, timeList);
        timeWheel.setViewAdapter(timeAdapter);
        // The wheel goes back to the first slot after each rebuild, so timeIndex always points
        // into the new list.
        timeWheel.setCurrentItem(0);
        timeIndex = timeWheel.getCurrentItem();
    }

    /**
     * Sizes the view to the full screen width and keeps the image's aspect ratio. For example, a
     * 750 by 375 image on a 1080-wide screen gets a height of 1080 × 0.5 = 540. imgwidth must be
     * non-zero.
     */
    void setImageAspectHeight(ImageView imageView, int imgwidth, int imgheight) {
        double scaleratio = (double) imgheight / (double) imgwidth;
        double h = ScreenUtil.screenWidth * scaleratio;
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.height = (int) h;
        lp.width = ScreenUtil.screenWidth;
        imageView.setLayoutParams(lp);
        imageView.refreshDrawableState();
    }

    /**
     * Fills the broker and caregiver cards from the first item of each list. The whole body is in
     * one try block, so any missing part stops the filling, prints the stack trace and leaves the
     * remaining views unchanged.
     */
    private void fillBrokerAndCaregiver(OrderDetailInfo orderDetailInfo) {
        try {
            if (orderDetailInfo.data.broker == null && orderDetailInfo.data.caregiver == null) {
                brokerLayout.setVisibility(View.GONE);
            } else {
                brokerLayout.setVisibility(View.VISIBLE);


                if (orderDetailInfo.data.broker.items == null) {
                    brokerInfoLayout.setVisibility(View.GONE);
                } else {
                    // The broker details show only when the first broker has a name. Otherwise the
                    // info row is hidden but the outer card stays visible.
                    if (!TextUtils.isEmpty(orderDetailInfo.data.broker.items.get(0).name)) {
                        brokerInfoLayout.setVisibility(View.VISIBLE);
                        brokerName.setText(orderDetailInfo.data.broker.items.get(0).name);
                        brokerRating.setText(orderDetailInfo.data.broker.items.get(0).positive_rating);
                        brokerGender.setText(AppUtils.getGenderText(orderDetailInfo.data.broker.items.get(0).gender));
                        brokerAge.setText(orderDetailInfo.data.broker.items.get(0).age + "岁");
                        brokerNativePlace.setText(orderDetailInfo.data.broker.items.get(0).native_place);

                        if (orderDetailInfo.data.broker.items.get(0).image.length() > 0) {
                            try {
                                // The avatar is requested at the view's current size and skips the
                                // memory cache. Glide errors are printed and not rethrown.
                                Glide.with(SubmitOrderActivity.this)
                                        .load(orderDetailInfo.data.broker.items.get(0).image)
                                        .skipMemoryCache(true)
                                        .override(brokerAvatar.getWidth(), brokerAvatar.getHeight())
                                        .into(brokerAvatar);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        brokerInfoLayout.setVisibility(View.GONE);
                    }
                }
            }

            // A caregiver with no name hides the caregiver row. In the edit flow the care type and
            // grade are then taken from the order instead.
            if (orderDetailInfo.data.caregiver.items.get(0).name == null) {
                caregiverInfoLayout.setVisibility(View.GONE);

                if (entryType.equals("modfiy")) {
                    careType = orderDetailInfo.data.order.get(0).care_type;
                    String gradeStr = orderDetailInfo.data.order.get(0).caregiver_grade;
                    if (!TextUtils.isEmpty(gradeStr)) {
                        // A grade that is not a number throws here, and the outer catch handles
                        // it.
                        caregiverGrade = Integer.valueOf(gradeStr);
                    }
                }

            } else {
                caregiverInfoLayout.setVisibility(View.VISIBLE);
                caregiverName.setText(orderDetailInfo.data.caregiver.items.get(0).name);

                if (orderDetailInfo.data.caregiver.items.get(0).image.length() > 0) {
                    try {
                        Glide.with(SubmitOrderActivity.this)
                                .load(orderDetailInfo.data.caregiver.items.get(0).image)
                                .skipMemoryCache(true)
                                .override(caregiverAvatar.getWidth(), caregiverAvatar.getHeight())
                                .into(caregiverAvatar);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    void loadCoupons(String amount, String productIds) {
        // Same query as loadCouponList, but the reply goes to CouponCountCallback instead of the
        // list callback.
        ApiClient.loadCoupons("1", "300", "available", careType, productIds, "" , amount, new CouponCountCallback(this));
    }

    void openPayPage(String orderId, String orderAmount, String payType) {
        // "operateway" set to "close", together with CLEAR_TOP, tells the pay screen how to leave.
        // The result uses request code 5, which onActivityResult does not handle.
        Intent payIntent = new Intent(SubmitOrderActivity.this, OrderPayActivity.class);
        payIntent.putExtra("operateway", "close");
        payIntent.putExtra("orderid", orderId);
        payIntent.putExtra("amount", orderAmount);
        payIntent.putExtra("paytype", payType);

        payIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivityForResult(payIntent, 5);
    }

    /**
     * Asks the server to recalculate the price through calculateAmount;
     * SubmitOrderAmountCallback handles the result. It is called again after
     * every change to count, date, coupon, city or platform fee.
     */
    final void calculatePrice(String careType, String grade, String count, String hours, String level) {
        // The loader is shown first, and each early return below dismisses it before leaving.
        getStateHelper().show();
        try {
            // An empty care type sends no request.
            if (careType.length() < 1) {
                getStateHelper().dismiss();
                return;
            }

            String cityid = "";
            if (entryType.equals("modfiy")) {
                // In the edit flow, initWheels sets this flag to "1", so the first price request
                // after setup is dropped and the flag goes back to "2". Later calls then use the
                // order's own city.
                if (skipNextSubmit.equals("1")) {
                    skipNextSubmit = "2";
                    getStateHelper().dismiss();
                    return;
                } else {
                    cityid = orderDetail.data.order.get(0).city_id;
                }
            } else {
                // New orders use the city from the picker or the becare profile. If none is set,
                // they use the app's current city.
                if (!TextUtils.isEmpty(cityId)) {
                    cityid = cityId;
                } else {
                    cityid = ApiClient.getCurrentCity();
                }
            }

            // A start time with fewer than two colons gets seconds added, so "14:00" becomes
            // "14:00:00". An empty start time becomes just ":00".
            String[] arr = serviceStartTime.split(":");
            if (arr.length < 3) {
                serviceStartTime = serviceStartTime + ":00";
            }

            // Dates from the wheel use dots, and the request needs dashes.
            serviceStartTime = serviceStartTime.replace(".", "-");
            if (TextUtils.equals(entryType, "4")) {
                // Fewer than 15 characters means no date and time have been picked, for example
                // the three-character ":00" built from an empty value. Direct orders then stop
                // with a prompt.
                if (serviceStartTime.length() < 15) {
                    Toast.makeText(SubmitOrderActivity.this, "请选择服务时间", Toast.LENGTH_SHORT).show();
                    getStateHelper().dismiss();
                    return;
                }
            }

            // A null specialValue is sent as an empty string.
            String pstr = "";
            if (!TextUtils.isEmpty(specialValue)) {
                pstr = specialValue;
            }
            // The coupon and promotion ids come from selectedCoupon, so a blank CouponsInfo sends
            // no coupon. SubmitOrderAmountCallback gets the reply.
            ApiClient.calculateAmount(careType, pstr, grade, count, hours, selectedCoupon.getId(), selectedCoupon.getPromotion_id(), orderId, caregiverId, serviceStartTime, actionType, timeType, level, vipFeeId, cityid, ApiClient.getToken(), new SubmitOrderAmountCallback(this));
        } catch (Exception e) {
            // Any failure while building the request is written to the log file and not rethrown,
            // so the loader shown above stays up.
            AppUtils.saveLogFile("NewbepokeActivity:" + e.getLocalizedMessage() + e.getMessage());
        }
    }

    private void submitFullOrder(String careType, String entryType, String becareName, String phone, String becareId, String serviceTime, String keywords, String caregiverId
            , String action, String amount, String realpay, String count, String grade, String remark, String couponId, String promotionId, String serviceCount
            , String productStr, String orderTimeType, String requireId, String carePlan, String level, String productIds
            , String typeLabel, String pingguLabel, String vipFeeId, String vipFeeAmount)  {
        // Null or empty label strings are sent as empty strings.
        String typeLabelValue = "";
        if (!TextUtils.isEmpty(typeLabel)) {
            typeLabelValue = typeLabel;
        }
        String pingguLabelValue = "";
        if (!TextUtils.isEmpty(pingguLabel)) {
            pingguLabelValue = pingguLabel;
        }
        // Falls back to the app's current city and stores it in cityId, so later requests use the
        // same city.
        if (TextUtils.isEmpty(cityId)) {
            cityId = ApiClient.getCurrentCity();
        }
        // OrderSubmitCallback gets the real pay amount with the reply, so it has the amount the
        // order was created for.
        ApiClient.createOrder(careType, entryType, becareName, phone, becareId, serviceTime, keywords, caregiverId, action, amount, realpay, count, grade, remark, couponId, promotionId, serviceCount, productStr, orderTimeType, requireId, carePlan, level, productIds, typeLabelValue, pingguLabelValue, cityId, needAgreement, vipFeeId, vipFeeAmount, new OrderSubmitCallback(this, realpay));
    }

    /**
     * Sends the form's becare details for the existing becareId. mode is -1 from the new-order
     * flow and 1 from the edit flow, and DistrictSelectCallback gets it together with the district
     * text read before the request.
     */
    private void saveBecareInfo(int mode) {
        String district = districtText.getText().toString();
        ApiClient.updateBecareProfile(AppUtils.loginUserId, becareId, addressEdit.getText().toString(), becareGender
                , "", ""
                , becareNameEdit.getText().toString().trim(), district
                , "", "", cityText.getText().toString()
                , "", "1", ""
                , "", "", remarkEdit.getText().toString().trim(), "", "", cityId, new DistrictSelectCallback(this, mode, district));
    }

    /**
     * 更新订单信息
     */
    void fillOrderDetail(OrderDetailInfo orderDetail) {
        // Copies the first order record into the form. Most fields are filled only for the edit
        // flow and for direct orders, while a null order list fills nothing but the cards below.
        if (orderDetail != null) {
            if (orderDetail.data.order != null && orderDetail.data.order.get(0) != null) {
                timeType = orderDetail.data.order.get(0).time_type;
                specialValue = orderDetail.data.order.get(0).special_value;
                becareNameEdit.setText(orderDetail.data.order.get(0).becare_name);
                careType = orderDetail.data.order.get(0).care_type;

                if (entryType.equals("modfiy") || entryType.equals("4")) {
                    // The price detail row is hidden in these two flows.
                    priceDetailLayout.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(orderDetail.data.order.get(0).caregiver_grade)) {
                        caregiverGrade = Integer.valueOf(orderDetail.data.order.get(0).caregiver_grade);
                    }

                    // Day orders take serviceDays from days and month orders from months. An empty
                    // value counts as 1.
                    if (TextUtils.equals(timeType, "day")) {
                        if (TextUtils.isEmpty(orderDetail.data.order.get(0).days)) {
                            serviceDays = 1;
                        } else {
                            serviceDays = Integer.valueOf(orderDetail.data.order.get(0).days);
                        }
                    } else if (TextUtils.equals(timeType, "month")) {
                        if (TextUtils.isEmpty(orderDetail.data.order.get(0).months)) {
                            serviceDays = 1;
                        } else {
                            serviceDays = Integer.valueOf(orderDetail.data.order.get(0).months);
                        }
                    } else {
                        serviceCountEdit.setText("1");
                    }

                    serviceCountEdit.setText(String.valueOf(serviceDays));

                    // Editing restores the order's coupon and start date, so a later price request
                    // uses the same coupon and start time.
                    if (TextUtils.equals(entryType, "modfiy")) {
                        selectedCoupon.id = orderDetail.data.order.get(0).coupon_id;
                        selectedCoupon.setPromotion_id(orderDetail.data.order.get(0).promotion_id);
                        selectedCoupon.setCoupon_amount(orderDetail.data.order.get(0).coupon_discount);
                        startDateText.setText(DateFormatter.format(orderDetail.data.order.get(0).start_date));
                        serviceStartTime = DateFormatter.format(orderDetail.data.order.get(0).start_date);
                    }



                    // A direct order shows and uses the given order's end_date as its start.
                    if (TextUtils.equals(entryType, "4")) {
                        startDateText.setText(DateFormatter.format(orderDetail.data.order.get(0).end_date));
                        serviceStartTime = DateFormatter.format(orderDetail.data.order.get(0).end_date);
                    }

                    if (!TextUtils.equals(entryType, "4")) {
                        remarkEdit.setText(orderDetail.data.order.get(0).remark);
                        payAmountText.setText(String.format("￥" + "%s", orderDetail.data.order.get(0).display_order_realpay));
                        originalAmountText.setText(String.format("￥" + "%s", orderDetail.data.order.get(0).display_order_amount));
                    }

                    // The coupon line is shown only for a discount greater than zero. The length
                    // check keeps an empty string away from new BigDecimal, which would throw.
                    if (orderDetail.data.order.get(0).coupon_discount.length() > 0) {
                        if (new BigDecimal(orderDetail.data.order.get(0).coupon_discount).compareTo(BigDecimal.ZERO) > 0) {
                            couponValueText.setText(String.format("￥" + " -%s", orderDetail.data.order.get(0).coupon_discount));
                        }
                    }

                    // These shown amounts become the base for the coupon filtering that follows.
                    realPayAmount = orderDetail.data.order.get(0).display_order_realpay;
                    orderAmount = orderDetail.data.order.get(0).display_order_amount;
                    amountText.setText(String.format("￥" + "%s", orderDetail.data.order.get(0).amount));
                    if (couponList != null && couponList.size() > 0) {
                        availableCoupons = filterCoupons(couponList, orderDetail.data.order.get(0).display_order_amount);
                    }
                    BePerson.BecareDataItem becareItem = new BePerson.BecareDataItem();
                    becareItem.name = orderDetail.data.order.get(0).becare_name;
                    becareItem.detailed_address = orderDetail.data.order.get(0).detailed_address;
                    // The becare id is concatenated with an empty string, so a null id becomes the
                    // text "null".
                    becareItem.becare_id = "" + orderDetail.data.order.get(0).becare_id;

                    becareId = becareItem.becare_id;
                    RadioButton btn = null;
                    // Any becare_gender other than "1" selects the male button.
                    if (TextUtils.equals(orderDetail.data.order.get(0).becare_gender, "1")) {
                        btn = femaleRadio;
                    } else {
                        btn = maleRadio;
                    }
                    btn.setChecked(true);
                    cityText.setText(orderDetail.data.order.get(0).city_name);
                    cityId = orderDetail.data.order.get(0).city_id;
                    districtText.setText(orderDetail.data.order.get(0).becare_district_name);
                    addressEdit.setText(orderDetail.data.order.get(0).detailed_address);
                }
            }

            // The cards are filled only when both the broker and the caregiver lists are
            // non-empty. The caregiver id is then kept for price and order requests.
            if (orderDetail.data.broker != null && orderDetail.data.broker.items != null && orderDetail.data.broker.items.size() > 0) {
                if (orderDetail.data.caregiver != null && orderDetail.data.caregiver.items != null && orderDetail.data.caregiver.items.size() > 0) {
                    fillBrokerAndCaregiver(orderDetail);
                    if (orderDetail.data.caregiver.items.get(0).caregiver_id != null) {
                        caregiverId = orderDetail.data.caregiver.items.get(0).caregiver_id;
                    }
                }
            }
        }

        // Only direct orders ask for a fresh price here. In the edit flow the shown prices come
        // from the order's display fields.
        if (TextUtils.equals(entryType, "4")) {
            calculatePrice(careType, "" + caregiverGrade, "" + serviceDays, "", productLevel);
        }
    }

    /**
     * Takes the first fee in the list as the default platform fee and recalculates, but only while
     * waitingMonthFee is set. The list must then be non-empty.
     */
    void onMonthFeeLoaded(List<RespCalculateAmountInfo.MonthMemmber> monthMember) {
        if (waitingMonthFee) {
            vipFeeId = monthMember.get(0).id;
            vipFeeAmount = monthMember.get(0).amount;
            calculatePrice(careType, "" + caregiverGrade, "" + serviceDays, "", productLevel);
            feeLoaded = true;
        }
    }

    final void loadContractAgreement(String id, String cityId) {
        // An empty cityId falls back to the app's current city, and OrderContractCallback2 gets
        // the reply.
        ApiClient.loadOrderContract(id, TextUtils.isEmpty(cityId) ? ApiClient.getCurrentCity() : cityId, new OrderContractCallback2(this));
    }

    private void loadCouponList(String status, String amount, String productIds) {
        // The reply goes to SubmitOrderListCallback, which also gets the amount. At startup that
        // amount is empty.
        ApiClient.loadCoupons("1", "300", status, careType, productIds, "", amount, new SubmitOrderListCallback(this, amount));
    }

    /**
     * mode is 1 for the city picker and 2 for the district picker. Both reuse the same layout with
     * the right-hand picker hidden. The window is dimmed to 0.7 while the popup is open, and the
     * dismiss listener restores it.
     */
    private void showPickerPopup(int mode) {
        View pickerView;

        // Each call inflates a new view and PopupWindow, and it replaces the pickers that the
        // tv_confirm handler reads.
        if (mode == 1) {
            pickerMode = 1;
            pickerView = LayoutInflater.from(this).inflate(R.layout.dialog_time_select_plus, null);
            leftPicker = (PickerView) pickerView.findViewById(R.id.pv_left);
            rightPicker = (PickerView) pickerView.findViewById(R.id.pv_right);
            rightPicker.setVisibility(View.GONE);

            pickerView.findViewById(R.id.tv_close).setOnClickListener(this);
            pickerView.findViewById(R.id.tv_confirm).setOnClickListener(this);
            ((TextView) pickerView.findViewById(R.id.tv_dialog_title)).setText(R.string.pick_city);

            // The city picker always opens on its first entry, not on the current city.
            leftPicker.setData(cityNames);
            leftPicker.setPosition(0);

            // The popup height is the screen height divided by 2.5 and rounded. For example, 2000
            // pixels gives 800.
            pickerPopup = new PopupWindow(pickerView, ViewGroup.LayoutParams.MATCH_PARENT, Math.round(Math.round(ScreenUtil.screenHeight / 2.5)), true);
            // Dims the activity while the popup is open.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.7f;
            getWindow().setAttributes(lp);
            pickerPopup.setFocusable(true);
            pickerPopup.setBackgroundDrawable(new ColorDrawable(0x7DC0C0C0));
            pickerPopup.setAnimationStyle(R.style.animTranslate);
            pickerPopup.showAtLocation(cityLayout, Gravity.BOTTOM, 0, 0);
            // Restores full opacity however the popup is closed.
            pickerPopup.setOnDismissListener(()->
                    restoreWindowAlpha());
        } else if (mode == 2) {
            pickerMode = 2;
            pickerView = LayoutInflater.from(this).inflate(R.layout.dialog_time_select_plus, null);
            leftPicker = (PickerView) pickerView.findViewById(R.id.pv_left);
            rightPicker = (PickerView) pickerView.findViewById(R.id.pv_right);
            rightPicker.setVisibility(View.GONE);

            pickerView.findViewById(R.id.tv_close).setOnClickListener(this);
            pickerView.findViewById(R.id.tv_confirm).setOnClickListener(this);
            ((TextView) pickerView.findViewById(R.id.tv_dialog_title)).setText(R.string.pick_district);


            // cityNames and districtLists must stay parallel, with index k in one matching
            // index k in the other. If the shown city name matches no entry, the picker gets no
            // district data.
            for (int k=0;k<cityNames.size();k++) {
                // If the same name appears more than once, the last match sets the districts.
                if (TextUtils.equals(cityNames.get(k), cityText.getText().toString())) {
                    leftPicker.setData(districtLists.get(k));
                }
            }

            leftPicker.setPosition(0);

            pickerPopup = new PopupWindow(pickerView, ViewGroup.LayoutParams.MATCH_PARENT, Math.round(Math.round(ScreenUtil.screenHeight / 2.5)), true);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.7f;
            getWindow().setAttributes(lp);
            pickerPopup.setFocusable(true);
            pickerPopup.setBackgroundDrawable(new ColorDrawable(0x7DC0C0C0));
            pickerPopup.setAnimationStyle(R.style.animTranslate);
            pickerPopup.showAtLocation(cityLayout, Gravity.BOTTOM, 0, 0);
            pickerPopup.setOnDismissListener(()->
                    restoreWindowAlpha());
        }
    }

    /**
     * Undoes the 0.7 dimming set when a picker popup opens.
     */
    private void restoreWindowAlpha() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    /**
     * Builds today with the same unpadded "year.month.day" format as initWheels, adding 1 because
     * Calendar months start at 0. It is false while dateList is empty.
     */
    private boolean firstDateIsToday() {
        Calendar now = Calendar.getInstance();
        String today = now.get(Calendar.YEAR) + "." + (now.get(Calendar.MONTH) + 1) + "." + now.get(Calendar.DAY_OF_MONTH);
        return dateList.size() > 0 && today.equals(dateList.get(0));
    }

    /**
     * Sends the edited order with the current form values. The city always comes from the original
     * order, and the district id and address come from the caller.
     */
    final void updateOrder(String districtId, String detailedAddress) {
        String price = realPayAmount;
        // Cycle service edits send the order's stored realpay instead of the recalculated amount.
        if ("30".equals(careType) && TextUtils.equals(entryType,"modfiy")) {
            price = orderDetail.data.order.get(0).realpay;
        }

        String cityid = orderDetail.data.order.get(0).city_id;

        ApiClient.editOrder(becareId,
                serviceStartTime, price, ""+serviceDays,
                remarkEdit.getText().toString().trim(), selectedCoupon.getId(),
                selectedCoupon.getPromotion_id(), ""+serviceCount,
                orderId, caregiverGrade+"",becareNameEdit.getText().toString().trim(),"","",this.productLevel, this.specialValue,
                districtId, detailedAddress,cityid, new OrderEditCallback(this));
    }

    /**
     * orderFlag is "1" when loading the pre-booking for an existing order id and "0" when no
     * order exists yet.
     */
    private void loadPreBook(String orderId, String careType, String orderFlag) {
        try {
            // Exceptions while sending the request are printed and not rethrown, so setup
            // continues.
            ApiClient.loadPreBookDetail(orderId, careType, orderFlag, this.actionType, timeType, new SubmitOrderPreBookCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showContractDialog(String id, String cityId) {
        // Makes the same request as loadContractAgreement, but the response goes to
        // ContractDialogCallback.
        ApiClient.loadOrderContract(id, TextUtils.isEmpty(cityId) ? ApiClient.getCurrentCity() : cityId, new ContractDialogCallback(this));
    }

    private void initWheels() {
        // Sets up the hour wheel from hourList. It shows two rows and starts on the second item.
        hourWheel = (WheelView) findViewById(R.id.hour);
        hourWheel.setVisibleItems(2);


        TextListAdapter hourAdapter = new TextListAdapter(this, hourList);
        hourWheel.setViewAdapter(hourAdapter);

        hourWheel.addChangingListener((wheel, oldValue, newValue)-> {
                if (!wheelScrolling) {
                }
        });

        hourWheel.addScrollingListener(new HourWheelListener(this));
        hourWheel.setCurrentItem(1);

        Calendar cal = Calendar.getInstance();
        dateWheel = (WheelViewNew) findViewById(R.id.day);
        int hour = cal.get(Calendar.HOUR_OF_DAY);


        // Lunch-type care ("33") starts the date list tomorrow after 11:xx, and evening care
        // ("34") after 18:xx. Adding 0 days leaves today as the first date.
        if ("33".equals(careType)) {
            if (hour <= 11) {
                cal.add(Calendar.DAY_OF_MONTH, 0);
            }else {
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }
        }else if ("34".equals(careType)) {
            if (hour <= 18) {
                cal.add(Calendar.DAY_OF_MONTH, 0);
            }else {
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }
        }

        // Gives 10 dates, or 30 for cycle care, because the loop runs from 1 to one less than
        // loopIndex.
        int loopIndex = 11;
        if (TextUtils.equals("30", careType)) {
            loopIndex = 31;
        }
        for (int i = 1; i < loopIndex; i++) {
            // cycle services start from the following day
            Calendar dayCal = (Calendar) cal.clone();
            if (TextUtils.equals("30", careType)) {
                dayCal.add(Calendar.DAY_OF_MONTH, 1);
            }
            // Dates are unpadded, so firstDateIsToday and the dot-to-dash change depend on this
            // exact format.
            String dateText = dayCal.get(Calendar.YEAR) + "." + (dayCal.get(Calendar.MONTH) + 1) + "." + dayCal.get(Calendar.DAY_OF_MONTH);

            dateList.add(dateText);
            // cal moves forward one day per entry whatever the care type. The clone is what keeps
            // the one-day offset for cycle care.
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }


        dateWheel.setVisibleItems(5);
        TextListAdapter dateAdapter = new TextListAdapter(this, dateList);
        dateWheel.setViewAdapter(dateAdapter);

        dateWheel.addChangingListener((wheel, oldValue, newValue) -> {
            if (!wheelScrolling) { }
        });

        // 选中数值改变
        dateWheel.addScrollingListener(new DateWheelListener(this));
        dateWheel.setCurrentItem(0);

        // The dates are built before the time slots, because firstDateIsToday reads dateList.
        timeWheel = (WheelViewNew) findViewById(R.id.time);

        // These initial slots are for the first date and mirror loadTimeSlots with dateIndex 0.
        if ("33".equals(careType)) {
            for (int i = 8; i<13;i++) {
                timeList.add(i+":00");
                timeListDisplay.add(i+":00");
            }
        }else if ("34".equals(careType)) {
            // Same rule as loadTimeSlots, with no index check because this is the first date.
            int start = 18;
            if (hour >= 14 && firstDateIsToday()) {
                if (hour < 18) {
                    start = hour+4;
                }else {
                    start = 23;
                }
            }
            for (int i=start;i<=22;i++) {
                timeList.add(i+":00");
                timeListDisplay.add(i+":00");
            }

        }else if ("30".equals(careType)) {
            if (cycleServiceTimes != null && cycleServiceTimes.size() > 0) {
                for (int i = 0; i< cycleServiceTimes.size(); i++) {
                    timeList.add(cycleServiceTimes.get(i));
                    timeListDisplay.add(cycleServiceTimes.get(i));
                }
            }else {
                for (int i=8;i<=18;i++) {
                    timeList.add(i+":00");
                    timeListDisplay.add(i+":00");
                }
            }
        }else {

            int start = hour+4;

            if (start > 23) {
                start = 23;
            }
            for (int i=start;i<=23;i++) {
                timeList.add(i+":00");
                timeListDisplay.add(i+":00");
            }
        }

        timeWheel.setVisibleItems(5);
        // One empty row keeps the wheel from having no items.
        if (timeList.size() < 1) {
            timeList.add("");
        }
        TextListAdapter timeAdapter = new TextListAdapter(SubmitOrderActivity.this, timeList);
        timeWheel.setViewAdapter(timeAdapter);


        timeWheel.addChangingListener((wheel, oldValue, newValue)-> {
            if (!wheelScrolling) {

            }
        });
        timeWheel.setCurrentItem(0);
        // 选中数值改变
        timeWheel.addScrollingListener(new SubmitOrderWheelListener(this));

        // The saved becare persons are loaded only for new orders. The edit and direct flows get
        // the person from the order.
        if (!entryType.equals("4")) {
            if (!entryType.equals("modfiy")) {
                loadBecarePersons();
            }
        }

        switch (entryType) {
            case "3":
                // New orders load the pre-booking without an order id. There is no broker yet, so
                // the card is hidden.
                loadPreBook("", careType, "0");
                brokerLayout.setVisibility(View.GONE);
                break;
            case "modfiy":
                titleText.setText("修改订单");
                submitButton.setText("保存");
                // Marks the next calculatePrice call to be dropped.
                skipNextSubmit="1";
                orderId = intent.getStringExtra("orderid");
                // The edit flow needs both the orderid extra and an OrderDetailInfo extra with at
                // least one order. The city, time type, product ids and grade are read from it
                // before the form is filled.
                orderDetail =(OrderDetailInfo)intent.getSerializableExtra("orderinfo");
                cityId = orderDetail.data.order.get(0).city_id;
                timeType = orderDetail.data.order.get(0).time_type;
                specialValue = orderDetail.data.order.get(0).special_value;
                if (!TextUtils.isEmpty(orderDetail.data.order.get(0).caregiver_grade)) {
                    caregiverGrade = Integer.valueOf(orderDetail.data.order.get(0).caregiver_grade);
                }


                // For an order whose act is "1", day orders are fixed at 3 days and both count
                // buttons are hidden and unhooked. Month orders only relabel the count.
                if (orderDetail.data.order.get(0).act.equals("1")) {
                    actionType = "1";
                    if (timeType.equals("day")) {

                        findViewById(R.id.countmore).setVisibility(View.VISIBLE);
                        serviceCountEdit.setText("3");
                        serviceCountEdit.setEnabled(false);
                        minusButton.setVisibility(View.GONE);
                        plusButton.setVisibility(View.GONE);
                        plusButton.setOnClickListener(null);
                        minusButton.setOnClickListener(null);
                    } else if (timeType.equals("month")) {
                        countLabelText.setText("服务时长/月");
                        findViewById(R.id.countmore).setVisibility(View.VISIBLE);
                    }
                }

                productLevel = orderDetail.data.order.get(0).product_level;

                //获取价格信息
                loadPreBook(orderId, careType, "1");

                // Called after timeType, specialValue and the grade are set, because it reads
                // them. The districts for the order's city are loaded next.
                fillOrderDetail(orderDetail);
                loadDistricts(cityId);

                // Editing hides the bottom bar and treats the agreement as already accepted.
                bottomBarLayout.setVisibility(View.GONE);
                agreeChecked = true;

                break;//修改订单
            case "4":
                orderId = intent.getStringExtra("orderid");
                // Entry "4" needs the orderid extra to be present, possibly empty. Without an id,
                // the pre-booking is loaded in new-order mode.
                if (orderId.length() > 0) {
                    // Loads the full order first, and its callback can then fill the form.
                    loadOrderById(orderId);

                    //获取价格信息
                    loadPreBook(orderId, careType, "1");
                } else {
                    loadPreBook("", careType, "0");
                }
                break;
            default:
                break;
        }
        // For new orders, the default count goes into the field and serviceDays, and a first price
        // is requested: 3 for day orders and 1 for all others.
        if (!entryType.equals("modfiy") && !entryType.equals("4")) {
            if (TextUtils.equals(timeType, "day")) {
                serviceCountEdit.setText("3");
                serviceDays = 3;
                calculatePrice(careType, "" + caregiverGrade, "3", "", productLevel);
                AppLogger.info("TAG===","444444");
            }else if (TextUtils.equals(timeType, "month")) {
                serviceCountEdit.setText("1");
                serviceDays = 1;
                calculatePrice(careType, "" + caregiverGrade, "1", "", productLevel);
                AppLogger.info("TAG===","555555");
            }else {
                serviceCountEdit.setText("1");
                serviceDays = 1;
                calculatePrice(careType, "" + caregiverGrade, "1", "", productLevel);
                AppLogger.info("TAG===","666666");
            }
        }
    }

    final void openOrderDetail(String orderNo) {
        // Opens the detail page for the given order number and closes this screen, so going back
        // does not return to the submitted form.
        Intent detailIntent = new Intent();
        detailIntent.putExtra("orderId", orderNo);
        detailIntent.setClass(SubmitOrderActivity.this, OrderDetailAcitivty.class);
        startActivityForResult(detailIntent, 5);
        finish();
    }

    private void createBecare() {
        // Creates a becare profile from the form fields with no id. BecareIdCallback gets the
        // reply.
        ApiClient.addBecareProfile(AppUtils.loginUserId, "", becareNameEdit.getText().toString().trim(), becareGender, "", "", "", cityText.getText().toString(), districtText.getText().toString(), addressEdit.getText().toString(), "", "1", "", "", "", remarkEdit.getText().toString().trim(), "", "", new BecareIdCallback(this));
    }

    final void loadDistricts(String id) {
        // DistrictListCallback gets the reply, and the district picker uses districtLists.
        ApiClient.loadDistricts(id, new DistrictListCallback(this));
    }

    private void loadBecarePersons() {

        try {
            // Failures while sending are written to the log file and not rethrown.
            ApiClient.loadBePersons(new BecarePersonCallback(this));
        } catch (Exception e) {
            AppUtils.saveLogFile("NewbepokeActivity:" + e.getLocalizedMessage() + e.getMessage());
        }
    }

    private void loadOrderById(String orderId) {
        ApiClient.loadOrderDetail(orderId, new SubmitOrderDetailCallback(this));
    }


    private void loadCityAreas() {
        // CityAreaCallback gets the reply, and the city picker reads cityNames.
        ApiClient.loadCityAreas(new CityAreaCallback(this));
    }


    /**
     * Opens the coupon page only if a coupon request is pending. It refilters the coupons against
     * the current orderAmount first, and a filter failure is logged while the page still opens.
     */
    final void refreshCoupons(String servicePrice) {
        if (!couponPending) {
            return;
        }
        try {
            if (couponList != null && couponList.size() > 0) {
                availableCoupons = filterCoupons(couponList, orderAmount);
            }
        } catch (Exception exception) {
            AppUtils.saveLogFile("CycleOrderDetailActivity:" + exception.getLocalizedMessage() + exception.getMessage());
        }
        openCouponList(servicePrice);
    }

    /**
     * Sends createOrder again with the current form state and action "0". Here the remark is sent
     * untrimmed and the typed becare name is used.
     */
    final void resubmitPrice() {
        submitFullOrder(careType, entryType, becareNameEdit.getText().toString()
                   , "", becareId, serviceStartTime, "", caregiverId
                ,"0",orderAmount,realPayAmount,serviceDays+"",caregiverGrade+""
                ,remarkEdit.getText().toString(), selectedCoupon.getId(),selectedCoupon.getPromotion_id(),serviceCount+""
                ,"","",this.requireId,"",this.productLevel,this.specialValue
                ,typeLabels,pingguLabels,this.vipFeeId,this.vipFeeAmount);
    }


    private void openCouponList(String amount) {
        // An empty amount keeps the coupon page closed and leaves couponPending unchanged.
        if (TextUtils.isEmpty(amount)) {
            return;
        }
        // Cleared before launch, so refreshCoupons cannot open a second coupon page.
        couponPending = false;
        Intent intent = new Intent(this, CouponActivity.class);
        intent.putExtra("couponlist", availableCoupons);
        intent.putExtra("StrarLocation", "pay");
        intent.putExtra("ordermount", amount);
        // onActivityResult handles the chosen coupon under request code 2601.
        startActivityForResult(intent, 2601);
    }

    /**
     * Reads the intent extras into fields and sets up the layout for the time type. It must run
     * after bindViews, because every view field used here is assigned there.
     */
    private void initViewsAndData() {
        intent = getIntent();
        careType = intent.getStringExtra("care_type");
        timeType = intent.getStringExtra("time_type");
        entryType = intent.getStringExtra("entry_type");

        productName = intent.getStringExtra("product_name");
        // A missing require_id becomes an empty string.
        requireId = TextUtils.isEmpty(intent.getStringExtra("require_id")) ? "" : intent.getStringExtra("require_id");
        specialValue = intent.getStringExtra("productIdsStr");
        cycleParam = intent.getStringExtra("zhouqihu");
        putPrice = intent.getStringExtra("putPrice");
        // -1 stands for a missing grade.
        caregiverGrade = intent.getIntExtra("order_grade", -1);
        typeLabels = intent.getStringExtra("typeLabels");
        pingguLabels = intent.getStringExtra("pinggu_labels");

        titleText.setText("确认下单");

        productNameText.setText(productName);

        inflater = LayoutInflater.from(this);
        // The name row is hidden for these care types, and submit checks the name only while the
        // row is visible.
        if (TextUtils.equals(careType, "30")|| TextUtils.equals(careType, "210")|| TextUtils.equals(careType, "209")|| TextUtils.equals(careType, "208")) {
            nameRowLayout.setVisibility(View.GONE);
        }else {
            nameRowLayout.setVisibility(View.VISIBLE);
        }
        // The coupon list is loaded with no amount. Availability is worked out later against
        // orderAmount.
        loadCouponList("available", "", this.specialValue);
        loadCityAreas();

        serviceCountEdit.addTextChangedListener(new DayCountWatcher(this));

        // Time type decides first. The cycle layout applies only when the time type is neither
        // "day" nor "month" and the care type is "30".
        if (TextUtils.equals(timeType, "day")) {
            countLabelText.setText("服务天数");
            monthFeeLayout.setVisibility(View.GONE);
            dayCountLayout.setVisibility(View.VISIBLE);
            dayPriceLayout.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            paymentLayout.setVisibility(View.VISIBLE);
            monthCountLayout.setVisibility(View.GONE);
        }else if (TextUtils.equals(timeType, "month")) {
            countLabelText.setText("服务月数");
            monthFeeLayout.setVisibility(View.GONE);
            dayCountLayout.setVisibility(View.GONE);
            dayPriceLayout.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            paymentLayout.setVisibility(View.GONE);
            monthCountLayout.setVisibility(View.VISIBLE);
        }else if ("30".equals(careType)) {
            countLabelText.setText("服务次数");
            goodsContainer.addView(cycleAdapter.createView(inflater));
            List goodsItemList = (List) intent.getSerializableExtra("goodsItemList");
            // The cycle times have to be read here before initWheels runs below, because its time
            // slots come from this list.
            cycleServiceTimes = (List<String>) intent.getSerializableExtra("cycleServiceTime");
            cycleAdapter.bindItems(goodsItemList);
            dayCountLayout.setVisibility(View.GONE);
            dayPriceLayout.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            monthFeeLayout.setVisibility(View.VISIBLE);
            paymentLayout.setVisibility(View.VISIBLE);
            monthCountLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(putPrice)) {
                discountHintText.setVisibility(View.GONE);
                discountHintText.setText("再买"+ putPrice+ " 元，可用50元优惠券");
            }
        }

        cityLayout.setOnClickListener(this);
        districtLayout.setOnClickListener(this);
        protocolText.setOnClickListener(this);

        // An amount given as zhouqihu is shown as the pay amount until a price reply arrives.
        if (!TextUtils.isEmpty(cycleParam)) {
            payAmountText.setText(String.format("￥" + "%s", cycleParam));
        }


        if (!TextUtils.isEmpty(vipFeeId) && !TextUtils.isEmpty(vipFeeAmount)) {
            showPriceSummary();
            vipFeeText.setText(String.format("￥" + "%s", vipFeeAmount));
            vipPeriodText.setText(String.format("￥" + "%s", vipFeeMonth));
        }

        vipFeeLayout.setOnClickListener(this);
        vipFeeAdapter = new VipFeeAdapter(this, monthMemberList);
        vipFeeGrid.setAdapter(vipFeeAdapter);
        // Picking a fee in the grid highlights it, shows amount per month count, stores the fee id
        // and amount, and recalculates the price.
        vipFeeGrid.setOnItemClickListener((parent, view, position, id) -> {
                vipFeeAdapter.setSelected(position);
                vipFeeText.setText(String.format("￥" + "%s/%s月", monthMemberList.get(position).amount, monthMemberList.get(position).month_count));
                vipFeeId = monthMemberList.get(position).id;
                vipFeeAmount = monthMemberList.get(position).amount;
                calculatePrice(careType, "" + caregiverGrade, "" + serviceDays, "", productLevel);
                AppLogger.info("TAG===","VipFee");
        });

        // initWheels runs last, because it needs careType, timeType, entryType, cycleServiceTimes
        // and the bound views.
        initWheels();
        // MemberExpiredCallback gets the reply.
        loadVipFees();

    }

    private void loadVipFees() {
        ApiClient.loadMemberExpired(new MemberExpiredCallback(this));
    }

    final void showPriceSummary() {
        priceSummaryLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Finds every view and attaches the click listeners. onCreate calls it before
     * initViewsAndData.
     */
    private void bindViews() {
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setImageResource(R.mipmap.back);
        back.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title);
        becareNameEdit = (EditText) findViewById(R.id.becarename);
        LinearLayout insure = (LinearLayout) findViewById(R.id.ll_insure);
        insure.setOnClickListener(this);

        goodsContainer = (LinearLayout) findViewById(R.id.goods_container);

        TextView tipConfirm = (TextView) findViewById(R.id.tip_confirm);
        tipConfirm.setOnClickListener(this);
        dateLayout = (RelativeLayout) findViewById(R.id.datelyout);
        dateLayout.setOnClickListener(this);

        plusButton = (ImageView) findViewById(R.id.plus);
        minusButton = (ImageView) findViewById(R.id.minus);
        plusButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);

        addressEdit = (EditText) findViewById(R.id.address);
        remarkEdit = (EditText) findViewById(R.id.desc);
        cityLayout = (LinearLayout) findViewById(R.id.citylayout);
        districtLayout = (LinearLayout) findViewById(R.id.districtlayout);
        cityText = (TextView) findViewById(R.id.city);
        districtText = (TextView) findViewById(R.id.district);
        // Moving the cursor to the end on focus lets typing continue after the existing remark.
        remarkEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                remarkEdit.setSelection(remarkEdit.getText().length());
            }
        });


        dayCountLayout = (RelativeLayout) findViewById(R.id.daycounts);
        dayPriceLayout = (RelativeLayout) findViewById(R.id.dayprice);
        dividerView = findViewById(R.id.divider);

        serviceCountEdit = (LastInputEditText) findViewById(R.id.servicecount);

        countLabelText = (TextView) findViewById(R.id.labcount);
        TextView startDateLabel = (TextView) findViewById(R.id.labstartdate);
        startDateLabel.setOnClickListener(this);
        RelativeLayout couponRow = (RelativeLayout) findViewById(R.id.couponlayout);
        couponRow.setOnClickListener(this);
        ImageView couponArrow = (ImageView) findViewById(R.id.couponarrow);
        couponArrow.setOnClickListener(this);

        couponHintText = (TextView) findViewById(R.id.couponhint);
        couponValueText = (TextView) findViewById(R.id.couponvalue);
        productNameText = (TextView) findViewById(R.id.productname);
        startDateText = (TextView) findViewById(R.id.startdate);
        startDateText.setOnClickListener(this);

        amountText = (TextView) findViewById(R.id.price);

        monthCountLayout = (LinearLayout) findViewById(R.id.monthcounts);
        monthCountLayout.setOnClickListener(this);

        paymentLayout = (LinearLayout) findViewById(R.id.paymentlayout);

        priceDetailLayout =(RelativeLayout) findViewById(R.id.pricedetaillayout);
        priceDetailLayout.setOnClickListener(this);

        TextView closeTimeSelect = (TextView) findViewById(R.id.closetimeselect);
        closeTimeSelect.setOnClickListener(this);

        payAmountText = (TextView) findViewById(R.id.payamount);
        originalAmountText = (TextView) findViewById(R.id.originalamount);

        couponCountText = (TextView) findViewById(R.id.couponcount);
        caregiverInfoLayout = (RelativeLayout) findViewById(R.id.caregiver_info_layout);
        serviceDateText = (TextView) findViewById(R.id.service_date);
        tipLayout = (RelativeLayout) findViewById(R.id.tipround);
        tipLayout.setOnClickListener(this);

        brokerLayout = (RelativeLayout) findViewById(R.id.brokerlayout);
        brokerInfoLayout = (RelativeLayout) findViewById(R.id.brokerinfolayout);
        brokerAvatar = (RoundImageView) findViewById(R.id.brokeravatar);
        brokerName = (TextView) findViewById(R.id.brokername);
        brokerRating = (TextView) findViewById(R.id.brokerrating);
        brokerGender = (TextView) findViewById(R.id.brokergender);
        brokerNativePlace = (TextView) findViewById(R.id.brokernative);
        brokerAge = (TextView) findViewById(R.id.broker_age);
        caregiverAvatar = (RoundImageView) findViewById(R.id.caregiveravatar);
        caregiverName = (TextView) findViewById(R.id.caregivername);

        submitButton = (TextView) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        maskLayout = (RelativeLayout) findViewById(R.id.masklayout);
        maskLayout.setOnClickListener(this);
        bookingArrowIcon = (ImageView) findViewById(R.id.timearrowicon);

        RelativeLayout maskClose = (RelativeLayout) findViewById(R.id.maskclose);
        maskClose.setOnClickListener(this);
        discountHintText = (TextView) findViewById(R.id.discounthint);

        genderGroup = (RadioGroup) findViewById(R.id.genderradio);
        genderGroup.setOnCheckedChangeListener(this);

        maleRadio = (RadioButton) genderGroup.findViewById(R.id.male);
        femaleRadio = (RadioButton) genderGroup.findViewById(R.id.female);

        protocolText = (TextView) findViewById(R.id.agreement);

        agreeCheckBox = (CheckBox) findViewById(R.id.servicecheckbox);
        // Keeps agreeChecked in step with the box, and submit reads it.
        agreeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            agreeChecked = isChecked;
        });

        contractText = (TextView) findViewById(R.id.contract);
        contractText.setOnClickListener(this);

        monthFeeLayout = (RelativeLayout) findViewById(R.id.monthfeeline);

        bottomBarLayout = (RelativeLayout) findViewById(R.id.bottom_bar);
        priceDetailToggle = (ImageView) findViewById(R.id.priceicon);
        // The price icon and the detail panel start hidden. togglePriceDetail opens the panel.
        priceDetailToggle.setVisibility(View.GONE);
        nameRowLayout = (LinearLayout) findViewById(R.id.becarenamerow);

        priceDetailPanel = (RelativeLayout) findViewById(R.id.pricedetail);
        priceDetailPanel.setOnClickListener(this);
        priceDetailPanel.setVisibility(View.GONE);

        vipFeeLayout = (RelativeLayout) findViewById(R.id.vip_fee_layout);
        vipFeeGrid = (MyGridView) findViewById(R.id.vip_fee_grid);

        contentLayout = (LinearLayout) findViewById(R.id.contentpanel);
        footerLayout = (RelativeLayout) findViewById(R.id.monthfeelayout);

        priceSummaryLayout = (RelativeLayout) findViewById(R.id.price_icon_line);
        vipFeeText = (TextView) findViewById(R.id.vippricetext);
        vipPeriodText = (TextView) findViewById(R.id.vipperiodtext);
    }

    /**
     * Opens or closes the price detail panel. Each opening makes a new adapter from priceDetail.
     * While there are no rows, clicks do nothing.
     */
    private void togglePriceDetail() {
        int visibility = priceDetailPanel.getVisibility();
        if (priceDetail != null && priceDetail.getBotys().size() > 0) {
            if (visibility == View.GONE) {
                priceDetailPanel.setVisibility(View.VISIBLE);
                priceDetailList = (ListView) findViewById(R.id.priceRoundList);
                priceDetailAdapter = new PriceDetailAdapter();
                priceDetailToggle.setBackgroundResource(R.mipmap.arrow_up);
                priceDetailAdapter.setPriceItems(priceDetail.getBotys());

                priceDetailList.setAdapter(priceDetailAdapter);
                priceDetailAdapter.notifyDataSetChanged();
            } else {
                priceDetailToggle.setBackgroundResource(R.mipmap.arrow_down);
                priceDetailPanel.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onNegativeClick(String result) {
        super.onNegativeClick(result);
    }



    /**
     * The dialog reports an order number. An empty result is ignored, and any other value opens
     * that order's detail and closes this screen.
     */
    @Override
    public void onPositiveClick(String result) {
        super.onPositiveClick(result);
        if (TextUtils.isEmpty(result)) {
            return;
        }
        openOrderDetail(result);
    }


    /**
     * Shows the price breakdown rows in the detail panel. It uses the activity's inflater, which
     * initViewsAndData sets.
     */
    class PriceDetailAdapter extends BaseAdapter {

        List<OrderPriceDetail.Pricebody> priceItems = new ArrayList<>();

        /**
         * Copies the items into the adapter's own list, so later changes to the caller's list do
         * not show up here.
         */
        public void setPriceItems(List<OrderPriceDetail.Pricebody> items) {
            priceItems.clear();
            priceItems.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return priceItems.size();
        }

        @Override
        public Object getItem(int position) {
            return priceItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, so convertView is not reused.
            convertView = inflater.inflate(R.layout.price_detail_list_item, null,
                                           false);
            PriceDetailHolder holder = new PriceDetailHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.texttitle);
            holder.priceView = (TextView) convertView.findViewById(R.id.textprice);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.textdescription);

            convertView.setTag(holder);

            OrderPriceDetail.Pricebody item = priceItems.get(position);

            holder.titleView.setText("" + item.getTitle());
            holder.priceView.setText(item.getPrice() + "元");
            // The description line is made visible only for a non-empty description. Otherwise it
            // keeps its layout visibility.
            if (item.getDescription().length() > 0) {
                holder.descriptionView.setText(item.getDescription());
                holder.descriptionView.setVisibility(View.VISIBLE);
            }

            convertView.refreshDrawableState();
            return convertView;
        }

        class PriceDetailHolder {
            private TextView titleView;
            private TextView priceView;
            private TextView descriptionView;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // A becare person picked on another screen fills the form. Gender "1" maps to female
            // with becareGender "1", and anything else maps to male with "2". The city id is
            // looked up by name. The price, the contract and the districts are then reloaded for
            // that city.
            case 206:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getBundleExtra("bundle");
                    BePerson.BecareDataItem becareperson = (BePerson.BecareDataItem) bundle.getSerializable("becareinfo");
                    if (becareperson != null) {
                        becareId = becareperson.becare_id;
                        RadioButton btn = null;
                        if (TextUtils.equals(becareperson.gender, "1")) {
                            btn = femaleRadio;
                            becareGender = "1";
                        }else {
                            btn = maleRadio;
                            becareGender = "2";
                        }
                        btn.setChecked(true);
                        cityText.setText(becareperson.city_name);
                        districtText.setText(becareperson.district_name);
                        cityId = AppUtils.getCityIdByName(becareperson.city_name);
                        becareNameEdit.setText(becareperson.name);
                        addressEdit.setText(becareperson.detailed_address);
                        calculatePrice(careType, "" + caregiverGrade, "" + serviceDays, "", productLevel);
                        AppLogger.info("TAG===","十五");
                        loadContractAgreement(careType, cityId);
                        loadDistricts(cityId);
                    }
                }
                break;
            // A chosen coupon replaces selectedCoupon. Code -2 means no coupon: the blank
            // CouponsInfo is restored and the count label shown.
            case 2601:
                if (resultCode == Activity.RESULT_OK) {
                    selectedCoupon = null;
                    selectedCoupon = (CouponsInfo) data.getSerializableExtra("coupon");
                    if (selectedCoupon != null) {
                        // A rate coupon shows its discount divided by 10, rounded half-up to one
                        // decimal, so "85" shows as 8.5. Coupons with no discount or the text
                        // "null" show their amount instead.
                        if (!TextUtils.isEmpty(selectedCoupon.coupon_discount)&&!TextUtils.equals(selectedCoupon.coupon_discount,"null")) {
                            BigDecimal bigDecimal = new BigDecimal(selectedCoupon.getCoupon_discount());
                            BigDecimal divid = new BigDecimal("10");
                            String discount = bigDecimal.divide(divid,1,RoundingMode.HALF_UP).toString();
                            couponValueText.setText(String.format("%s"+" 折",discount));
                        } else {
                            couponValueText.setText(String.format("￥" + " -%s", selectedCoupon.getCoupon_amount()));
                        }
                        // The price is recalculated only while a count is set.
                        if (serviceDays > 0) {
                            couponChanged = true;
                            calculatePrice(careType, "" + caregiverGrade, "" + serviceDays, "", productLevel);
                            AppLogger.info("TAG===","十六");
                        }

                    }

                //不使用优惠券
                }else if (resultCode == -2) {
                    if (serviceDays > 0) {
                        selectedCoupon = new CouponsInfo();
                        couponChanged = true;
                        calculatePrice(careType, "" + caregiverGrade, "" + serviceDays, "", productLevel);
                        AppLogger.info("TAG===","十七");
                    }
                    couponValueText.setText(String.format("%s" + "张",couponCountLabel));
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The keyboard is hidden before the radio buttons change becareGender.
        AppUtils.hideKeyboard(SubmitOrderActivity.this);
        switch (checkedId) {
            case R.id.male:
                becareGender = "2";
                break;
            case R.id.female:
                becareGender = "1";
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pricedetail:
                priceDetailPanel.setVisibility(View.GONE);
                break;

            // Closing the tip shows the payment block again, except for month orders, where it
            // stays hidden.
            case R.id.tipround:
                tipLayout.setVisibility(View.GONE);
                if (!TextUtils.equals("month",timeType)) {
                    paymentLayout.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.tv_close:
                pickerPopup.dismiss();
                break;

            case R.id.contract:
                Intent contractIntent = new Intent(this,OrderContractActivity.class);
                contractIntent.putExtra("care_type",careType);
                startActivity(contractIntent);
                break;

            case R.id.agreement:
                // SubmitOrderBecareCallback gets the saved becare persons.
                ApiClient.loadBePersons(new SubmitOrderBecareCallback(this));
                break;

            case R.id.citylayout:
                // The city of an order being edited cannot change.
                if (entryType.equals("modfiy")) {
                    Toast.makeText(SubmitOrderActivity.this, R.string.no_change_city, Toast.LENGTH_SHORT).show();
                    return;
                }
                showPickerPopup(1);
                break;
            // Increases the count by one from the number in the field, for example 3 to 4. It
            // stops at the first price entry's MaxDayLen, and month orders are capped at 3 with a
            // prompt. An empty field resets the count to 1.
            case R.id.plus:
                userEdited = true;
                AppUtils.hideKeyboard(SubmitOrderActivity.this);
                if (serviceCountEdit.getText().toString().length() > 0) {
                    int dayCount = Integer.parseInt(serviceCountEdit.getText().toString());
                    if (preBook != null&& preBook.getSerive_price()!= null && preBook.getSerive_price().size() > 0 && dayCount >= preBook.getSerive_price().get(0).MaxDayLen) {
                        return;
                    }
                    serviceDays = dayCount + 1;
                    if (TextUtils.equals(timeType, "month")) {
                        if (serviceDays > 3) {
                            serviceDays = 3;
                            Toast.makeText(SubmitOrderActivity.this, "月月护产品最多选择 3 个月~", Toast.LENGTH_SHORT).show();
                        }
                    }

                    serviceCountEdit.setText(String.valueOf(serviceDays));
                } else {
                    serviceDays = 1;
                    serviceCountEdit.setText(String.valueOf(serviceDays));
                }
                // Direct orders recalculate only after a start time longer than five characters is
                // set. Other flows recalculate right away.
                if (serviceDays > 0) {
                    if (entryType.equals("4")) {
                        if (serviceStartTime.length() > 5) {
                            calculatePrice(careType, "" + caregiverGrade, "" + serviceDays, "", productLevel);
                            AppLogger.info("TAG===","101010");
                        }
                    } else {
                        calculatePrice(careType, "" + caregiverGrade, "" + serviceDays, "", productLevel);
                        AppLogger.info("TAG===","十一");
                    }
                }
                break;
            // Decreases the count by one but never below 1, so "1" stays 1. An empty field becomes
            // 1.
            case R.id.minus:
                userEdited = true;
                AppUtils.hideKeyboard(SubmitOrderActivity.this);
                if (serviceCountEdit.getText().toString().length() > 0) {
                    int dayCount = Integer.parseInt(serviceCountEdit.getText().toString());
                    if (dayCount > 1) {
                        dayCount--;
                    }
                    serviceDays = dayCount;
                    serviceCountEdit.setText(String.valueOf(dayCount));
                } else {
                    serviceDays = 1;
                    serviceCountEdit.setText(String.valueOf(serviceDays));
                }
                if (serviceDays > 0) {
                    if (entryType.equals("4")) {
                        if (serviceStartTime.length() > 5) {
                            calculatePrice(careType, "" + caregiverGrade, "" + serviceDays, "", productLevel);
                            AppLogger.info("TAG===","十二");
                        }
                    } else {
                        calculatePrice(careType, "" + caregiverGrade, "" + serviceDays, "", productLevel);
                        AppLogger.info("TAG===","十三");
                    }
                }
                break;
            case R.id.districtlayout:
                showPickerPopup(2);
                break;
            case R.id.ll_insure:
                MemberWebActivity.start(this, "保险细则",
                        "https://insurance-terms.example/article",
                        "", "");
                break;
            case R.id.back:
                finish();
                break;
            case R.id.tip_confirm:
                tipLayout.setVisibility(View.GONE);
                if (!TextUtils.equals("month",timeType)) {
                    paymentLayout.setVisibility(View.VISIBLE);
                }
                // Takes MaxDayLen from the price entry whose first care type matches careType. If
                // several match, the last one wins.
                if (preBook != null && preBook.getSerive_price() != null && preBook.getSerive_price().size() > 0) {
                    for (int k = 0; k < preBook.getSerive_price().size(); k++) {
                        PreBook.SerivePriceBean priceBean = preBook.getSerive_price().get(k);
                        if (priceBean.caretypes != null && priceBean.caretypes.size() > 0
                                && priceBean.caretypes.get(0).caretypeId.equals(careType)) {
                            maxDayLength = priceBean.MaxDayLen;
                        }
                    }
                }
                // The time type is recomputed from the care type before the price request.
                timeType = AppUtils.getTimeTypeByCareType(careType);
                if (serviceDays > 0) {
                    calculatePrice(careType, "" + caregiverGrade, "" + serviceDays, "", productLevel);
                    AppLogger.info("TAG===","888888");
                }
                break;
            case R.id.couponarrow:
            case R.id.couponvalue:
            case R.id.couponlayout:
                // Opening coupons needs a loaded coupon list, a count of at least 1 and a price
                // already shown, and each failed check shows its own prompt.
                if (couponList == null) {
                    Toast.makeText(SubmitOrderActivity.this, "没有可用优惠券", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (serviceDays < 1) {
                    Toast.makeText(SubmitOrderActivity.this, "请选择服务时长", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (realPayAmount.length() < 1) {
                    Toast.makeText(SubmitOrderActivity.this, "请选择服务时间", Toast.LENGTH_SHORT).show();
                    return;
                }

                // While editing, availability is judged against the order's own amount. The list
                // is then reloaded with orderAmount.
                if (entryType.equals("modfiy") && couponList.size() > 0) {
                    availableCoupons = filterCoupons(couponList, orderDetail.data.order.get(0).amount);
                }
                loadCouponList("available",orderAmount,specialValue);
                break;

            case R.id.closetimeselect:
                // Joins the wheel selections, for example date plus " 14:00". The dots become
                // dashes for the request, and the price is recalculated.
                selectedDateTime = dateList.get(dateIndex) + " " + timeList.get(timeIndex);
                startDateText.setText(selectedDateTime);

                serviceStartTime = selectedDateTime;
                serviceStartTime = serviceStartTime.replace(".", "-");

                dateLayout.setVisibility(View.GONE);
                if (serviceDays > 0) {
                    calculatePrice(careType, "" + caregiverGrade, "" + serviceDays, "", productLevel);
                    AppLogger.info("TAG===","999999");
                }
                break;

            case R.id.vip_fee_layout:
                // Fetches the contract for the fixed id with the app's current city.
                // ContractDialogCallback shows the reply.
                showContractDialog("888", "");
                break;
            case R.id.maskclose:
            case R.id.masklayout:
                maskLayout.setVisibility(View.GONE);
                break;
            case R.id.pricedetaillayout:
                togglePriceDetail();
                break;
            case R.id.datelyout:
                dateLayout.setVisibility(View.GONE);
                break;
            case R.id.submit:
            case R.id.monthcounts:
                // The placeholder start-date text counts as no date.
                if (startDateText.getText().toString().equals(getResources().getString(R.string.no_start_date))) {
                    Toast.makeText(SubmitOrderActivity.this, getResources().getString(R.string.no_start_date), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (startDateText.getText().toString().trim().length() >= 1) {
                    if (serviceDays >= 1) {
                        // The checks run in this order: becare name (only when the row is
                        // visible), then city, then district, then platform fee, then agreement.
                        // Each failure shows a prompt and stops.
                        if (nameRowLayout.getVisibility() == View.VISIBLE && becareNameEdit.getText().toString().trim().length() < 1) {
                            Toast.makeText(SubmitOrderActivity.this, R.string.prompt_input_becare_name, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (cityText.getText().toString().trim().length() < 1) {
                            Toast.makeText(SubmitOrderActivity.this, R.string.choose_city, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (districtText.getText().toString().trim().length() < 1) {
                            Toast.makeText(SubmitOrderActivity.this, R.string.choose_district, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Month orders need a platform fee chosen unless AppUtils.memberState is
                        // 1 or the care type is "209". Care type "210" needs one whatever the time
                        // type.
                        if (TextUtils.equals("month", timeType)) {
                            if (AppUtils.memberState != 1 && !TextUtils.equals("209", careType)) {
                                if (TextUtils.isEmpty(this.vipFeeId)) {
                                    Toast.makeText(SubmitOrderActivity.this, "请选择平台费", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }

                        if (TextUtils.equals(careType,"210")) {
                            if (TextUtils.isEmpty(this.vipFeeId)) {
                                Toast.makeText(SubmitOrderActivity.this, "请选择平台费", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        if (needAgreement) {
                            if (!agreeChecked) {
                                new SimpleDialog(this).show();
                                return;
                            }
                        }


                        // Turns the button off and greys it before the request, so another tap
                        // cannot send a second order while this one runs.
                        submitButton.setEnabled(false);
                        submitButton.setBackgroundResource(R.color.light_gray);

                        // The seconds are added here as in calculatePrice, because this branch can
                        // run without a price request after the time was picked.
                        String[] arr = serviceStartTime.split(":");
                        if (arr.length < 3) {
                            serviceStartTime = serviceStartTime + ":00";
                        }
                        serviceStartTime.replace('.', '-');

                        String tmpBecareName = becareNameEdit.getText().toString().trim();

                        // New orders create a becare profile when there is no becareId and
                        // otherwise update it. Direct orders create the order at once. Edits save
                        // the becare profile in mode 1.
                        switch (entryType) {
                            case "3":

                                if (TextUtils.isEmpty(becareId)) {
                                    createBecare();
                                }else {
                                    saveBecareInfo(-1);
                                }
                                break;
                            case "4":
                                //提交订单
                                submitFullOrder(careType, entryType, tmpBecareName, ""
                                        , becareId, serviceStartTime, "", caregiverId
                                        , "",orderAmount,realPayAmount,serviceDays+"",caregiverGrade+""
                                        ,"", selectedCoupon.getId(),selectedCoupon.getPromotion_id(),serviceCount+""
                                        ,"","",this.requireId,"",this.productLevel,this.specialValue
                                        ,this.typeLabels,this.pingguLabels,this.vipFeeId,this.vipFeeAmount);
                                break;
                            case "modfiy":
                                saveBecareInfo(1);
                                break;
                            default:
                                break;
                        }

                    } else {
                        Toast.makeText(SubmitOrderActivity.this, R.string.no_service_count, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SubmitOrderActivity.this, getResources().getString(R.string.no_start_date), Toast.LENGTH_SHORT).show();
                }
                break;
            // When the city changes, it is also saved as the app-wide current city and a
            // RemarkAction is posted, but only if it differs from the stored name. The district
            // is cleared because it belonged to the old city. The early return keeps the district
            // branch below from overwriting the district with the city name.
            case R.id.tv_confirm:
                pickerPopup.dismiss();
                // Read after dismissing the popup. pickerMode says whether it is a city or a
                // district.
                String selected = (String) leftPicker.getSelected();
                if (pickerMode == 1) {
                    cityId = AppUtils.getCityIdByName(selected);
                    if (!TextUtils.equals(selected, ApiClient.getCurrentCityName())) {
                        ApiClient.setCurrentCity(AppUtils.getCityIdByName(selected));
                        ApiClient.setCurrentCityName(selected);
                        new RemarkAction(selected).post();
                    }
                    cityText.setText(selected);
                    districtText.setText("");
                    calculatePrice(careType, "" + caregiverGrade, "" + serviceDays, "", productLevel);
                    AppLogger.info("TAG===","十四");
                    loadContractAgreement(careType, cityId);
                    loadDistricts(cityId);
                    return;
                }
                // For the district picker, only the text changes, and no price request is made.
                districtText.setText(selected);
                break;
            case R.id.labstartdate:
            case R.id.startdate:
                AppUtils.hideKeyboard(SubmitOrderActivity.this);
                // Shows the date and time panel, and closing it through closetimeselect commits
                // the choice.
                dateLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be bound before initViewsAndData, which fills them and starts the network
        // requests.
        setContentView(R.layout.activity_submit_order);
        bindViews();
        initViewsAndData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing that onResume started.
        MobclickAgent.onPageEnd(tag);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(tag);
        MobclickAgent.onResume(this);
    }

}
