package com.lorravex.customerclient.ui.order;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.global.app.common.util.DateUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.lorravex.customerclient.BaseActivity;
import com.lorravex.customerclient.MainActivity;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.common.AppUtils;
import com.lorravex.customerclient.common.CallDialog;
import com.lorravex.customerclient.common.RoundImageView;
import com.lorravex.customerclient.model.CycleProductInfo;
import com.lorravex.customerclient.model.OrderDetailInfo;
import com.lorravex.customerclient.model.OrderPriceDetail;
import com.lorravex.customerclient.model.RemarkCode;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.ui.appraisal.AppraisalActivity;
import com.lorravex.customerclient.ui.home.model.ProductItem;
import com.lorravex.customerclient.ui.member.MemberWebActivity;
import com.lorravex.customerclient.ui.mine.BecareActivity;
import com.lorravex.customerclient.ui.nurse.ManagementTeacherStoreActivity;
import com.lorravex.customerclient.ui.nurse.NurseStoreActivity;
import com.lorravex.customerclient.ui.order.adapter.ReasonAdapter;
import com.lorravex.customerclient.ui.order.scroll.OrderListSection;
import com.lorravex.customerclient.ui.view.dialog.ChoiceDialog;
import com.lorravex.customerclient.util.ScreenUtil;
import com.lorravex.customerclient.view.DescriptionDialog;
import com.lorravex.customerclient.view.LoadingView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrderDetailAcitivty extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so every instance of this screen shares them; onCreate replaces both lists with the
     * ones from MainActivity, and showReasonDialog picks one of them through its isAfterRefunding
     * flag.
     */
    private static ArrayList<RemarkCode.ReasonData> cancelReasons = new ArrayList<>();
    private static ArrayList<RemarkCode.ReasonData> refundReasons = new ArrayList<>();

    /**
     * Package-private static catalogue that selectProducts searches by productId; selectProducts
     * also removes duplicate productIds from it in place, so later readers see the deduplicated
     * list.
     */
    static ArrayList<ProductItem> productList = new ArrayList<>();
    static List<CycleProductInfo.CycleProductData> cycleProducts = new ArrayList<>(); //周期单，包括基础护理等，调整时要选择周期单中的产品

    private TextView contactNameText;//联系人
    private TextView contactPhoneText;//联系电话
    private RoundImageView brokerImage;//经纪人头像
    private TextView brokerNameText;//经纪人姓名
    private TextView brokerAgeText;//经纪人年龄
    private TextView brokerRatingText;//经纪人好评率
    private TextView brokerGenderText;//经纪人性别
    private TextView brokerNativePlaceText;//经纪人籍贯
    private RoundImageView caregiverImage;//照护师头像
    private TextView caregiverNameText;//照护师姓名
    private TextView brokerPhoneText;//经纪人电话
    private ImageView backButton;
    private LinearLayout bottomLayout, actionLayout;
    private View bottomDivider;
    private TextView orderNoText;//订单号
    private TextView createdAtText;//下单时间
    private TextView amountText;//订单金额
    private TextView addressText;//地址
    private TextView becareNameText;
    private TextView becareLabel;
    private TextView callBrokerButton, modifyButton;
    private RelativeLayout brokerInfoLayout;
    private TextView otherDiscountText;
    private TextView couponText;//优惠券
    private TextView careTypeText;//服务项目
    private TextView startDateText;//开始时间
    private TextView balanceLabel;
    private TextView insuranceText;//保险信息
    private RelativeLayout serviceLayout;
    private LinearLayout brokerLayout;
    private RelativeLayout caregiverLayout, becareLayout, otherDiscountLayout;
    private RelativeLayout threeStepLayout, fourStepLayout;
    private RelativeLayout twoStepLayout, memberLayout, balanceLayout;
    private LinearLayout priceDetailContainer;//价格相关
    private ImageView progressIcon1, progressIcon2, progressIcon3;
    private TextView progressText1, progressText2, progressText3;
    private View progressLine1, progressLine2;
    private ImageView fourStepIcon1, fourStepIcon2, fourStepIcon3, fourStepIcon4;
    private TextView fourStepText1, fourStepText2, fourStepText3, fourStepText4;
    private View fourStepLine1, fourStepLine2, fourStepLine3;
    private TextView twoStepText1, twoStepText2;
    private TextView orderAmountText, paidText;
    private TextView payAmountText;//实际支付金额
    private TextView memberAmountText, balanceAmountText;
    /**
     * Its height is set explicitly by setListViewHeight once the price adapter is attached.
     */
    private ListView priceListView;
    private PriceAdapter priceAdapter;
    private Context context;
    /**
     * Both are shown and preset by updateMemberPayment and held in check by bindCheckListeners;
     * payOrder reads their state to choose the amount and pay type.
     */
    private CheckBox memberCheckBox, balanceCheckBox;

    /**
     * bindOrderDetail sets the text of these buttons and onClick reads it back to choose the
     * action, so the labels "取消订单" and "申请退款" act as state; changing a label in one place and not
     * the other changes what a tap does.
     */
    TextView mainActionButton;
    TextView actionButton;
    TextView primaryPayButton;
    TextView secondaryActionButton;

    /**
     * Replaced in onCreate by the "orderId" intent extra; the reloads in onActivityResult and
     * payOrder and the complaint screen use this value, while most other actions use order_no from
     * the loaded detail.
     */
    String orderId = "";
    String orderNo;
    /**
     * Must hold the loaded detail before bindOrderDetail runs, because parts of that method and
     * updateMemberPayment read this field and not their parameter; onClick, the option menu and
     * the checkbox listeners also read it.
     */
    OrderDetailInfo orderDetail;

    /**
     * Used as the page name passed to MobclickAgent in onResume and onPause.
     */
    private final String className = OrderDetailAcitivty.class.getSimpleName();
    /**
     * Assigned in onCreate before the price section is built; PriceAdapter.getView inflates every
     * row through it, so no price row can be drawn before onCreate sets it.
     */
    private LayoutInflater inflater;

    /**
     * Passed as the "cycleProductList" extra when the modify option opens SubmitOrderActivity.
     */
    List<ProductItem> cycleProductList = new ArrayList<>();
    /**
     * Its view is created once in onCreate and added to priceDetailContainer.
     */
    OrderListSection priceDetailBuilder = new OrderListSection();

    LoadingView loadingView;

    //设置进度
    private void setProgress(int stepNumber, String lighted, ArrayList<String> titles) {
        // stepNumber is the size of the progress titles list, so only 2, 3 or 4 titles change the
        // layouts; any other size leaves all three progress layouts as they were. lighted is
        // parsed with Integer.valueOf and must be a decimal string, otherwise
        // NumberFormatException is thrown. Steps light cumulatively: lighted 2 on the three-step
        // bar colors texts 1 and 2, sets icons 1 and 2 and colors the line between them. Colors
        // and icons are only set to the highlighted state and never back, so a later call can add
        // lit steps but not remove any.
        if (stepNumber == 3) {
            threeStepLayout.setVisibility(View.VISIBLE);
            fourStepLayout.setVisibility(View.GONE);
            twoStepLayout.setVisibility(View.GONE);
            // Only the first title is trimmed; the others are shown exactly as received.
            progressText1.setText(titles.get(0).trim());
            progressText2.setText(titles.get(1));
            progressText3.setText(titles.get(2));
            // A lighted value outside 1 to 3 matches no case and leaves every step in its layout
            // look.
            switch (Integer.valueOf(lighted)) {
                case 1:
                    progressText1.setTextColor(getResources().getColor(R.color.global_color));
                    progressIcon1.setImageResource(R.mipmap.currently_order_icon);
                    break;
                case 2:
                    progressText1.setTextColor(getResources().getColor(R.color.global_color));
                    progressText2.setTextColor(getResources().getColor(R.color.global_color));
                    progressIcon1.setImageResource(R.mipmap.currently_order_icon);
                    progressIcon2.setImageResource(R.mipmap.currently_order_icon);
                    progressLine1.setBackgroundColor(getResources().getColor(R.color.global_color));
                    break;
                case 3:
                    progressText1.setTextColor(getResources().getColor(R.color.global_color));
                    progressText2.setTextColor(getResources().getColor(R.color.global_color));
                    progressText3.setTextColor(getResources().getColor(R.color.global_color));
                    progressIcon1.setImageResource(R.mipmap.currently_order_icon);
                    progressIcon2.setImageResource(R.mipmap.currently_order_icon);
                    progressIcon3.setImageResource(R.mipmap.currently_order_icon);
                    progressLine1.setBackgroundColor(getResources().getColor(R.color.global_color));
                    progressLine2.setBackgroundColor(getResources().getColor(R.color.global_color));
                    break;
            }
        } else if (stepNumber == 4) {
            threeStepLayout.setVisibility(View.GONE);
            twoStepLayout.setVisibility(View.GONE);
            fourStepLayout.setVisibility(View.VISIBLE);
            fourStepText1.setText(titles.get(0));
            fourStepText2.setText(titles.get(1));
            fourStepText3.setText(titles.get(2));
            fourStepText4.setText(titles.get(3));
            // The same cumulative pattern over four steps; lighted 4 lights every text, every icon
            // and all three connecting lines.
            switch (Integer.valueOf(lighted)) {
                case 1:
                    fourStepText1.setTextColor(getResources().getColor(R.color.global_color));
                    fourStepIcon1.setImageResource(R.mipmap.currently_order_icon);
                    break;
                case 2:
                    fourStepText1.setTextColor(getResources().getColor(R.color.global_color));
                    fourStepText2.setTextColor(getResources().getColor(R.color.global_color));
                    fourStepIcon1.setImageResource(R.mipmap.currently_order_icon);
                    fourStepIcon2.setImageResource(R.mipmap.currently_order_icon);
                    fourStepLine1.setBackgroundColor(getResources().getColor(R.color.global_color));
                    break;
                case 3:
                    fourStepText1.setTextColor(getResources().getColor(R.color.global_color));
                    fourStepText2.setTextColor(getResources().getColor(R.color.global_color));
                    fourStepText3.setTextColor(getResources().getColor(R.color.global_color));
                    fourStepIcon1.setImageResource(R.mipmap.currently_order_icon);
                    fourStepIcon2.setImageResource(R.mipmap.currently_order_icon);
                    fourStepIcon3.setImageResource(R.mipmap.currently_order_icon);
                    fourStepLine1.setBackgroundColor(getResources().getColor(R.color.global_color));
                    fourStepLine2.setBackgroundColor(getResources().getColor(R.color.global_color));
                    break;
                case 4:
                    fourStepText1.setTextColor(getResources().getColor(R.color.global_color));
                    fourStepText2.setTextColor(getResources().getColor(R.color.global_color));
                    fourStepText3.setTextColor(getResources().getColor(R.color.global_color));
                    fourStepText4.setTextColor(getResources().getColor(R.color.global_color));
                    fourStepIcon1.setImageResource(R.mipmap.currently_order_icon);
                    fourStepIcon2.setImageResource(R.mipmap.currently_order_icon);
                    fourStepIcon3.setImageResource(R.mipmap.currently_order_icon);
                    fourStepIcon4.setImageResource(R.mipmap.currently_order_icon);
                    fourStepLine1.setBackgroundColor(getResources().getColor(R.color.global_color));
                    fourStepLine2.setBackgroundColor(getResources().getColor(R.color.global_color));
                    fourStepLine3.setBackgroundColor(getResources().getColor(R.color.global_color));
                    break;
            }
        } else if (stepNumber == 2) {
            // The two-step bar only takes titles; lighted is not read here, so no step is
            // highlighted.
            threeStepLayout.setVisibility(View.GONE);
            twoStepLayout.setVisibility(View.VISIBLE);
            fourStepLayout.setVisibility(View.GONE);
            twoStepText1.setText(titles.get(0));
            twoStepText2.setText(titles.get(1));
        }
    }

    private void setListViewHeight(ListView listView, int rowHeight, int rowNumber) {
        // The height in pixels is rowHeight times rowNumber, e.g. 85 × 4 rows = 340, so the list
        // is sized from these numbers and not from the measured heights of its rows.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = (int) ((double) rowHeight * rowNumber);
        listView.setLayoutParams(params);
        listView.refreshDrawableState();
    }

    void bindOrderDetail(final OrderDetailInfo orderInfo) {
        // Every read goes through data.order.get(0), so the detail must hold at least one order.
        // The steps run in a fixed order: static info, people, discounts, price list,
        // status-driven buttons, payment-driven buttons, paid text, progress and dates. Later
        // blocks overwrite the visibility and text that earlier ones set.
        orderNoText.setText(orderInfo.data.order.get(0).order_no);
        createdAtText.setText(DateUtil.formatDate(orderInfo.data.order.get(0).created_at));
        amountText.setText("￥ " + orderInfo.data.order.get(0).amount);
        StringBuilder stringBuilder = new StringBuilder();
        // The address is city, district and detailed address joined with no separator.
        stringBuilder.append(orderInfo.data.order.get(0).city_name).append(orderInfo.data.order.get(0).becare_district_name).append(orderInfo.data.order.get(0).detailed_address);
        addressText.setText(stringBuilder.toString());

        String becareName = orderInfo.data.order.get(0).becare_name;
        //名称不为空且不是auto时显示
        if (TextUtils.isEmpty(becareName) || TextUtils.equals(becareName, "auto")) {
            becareLabel.setVisibility(View.GONE);
            becareNameText.setVisibility(View.GONE);
        } else {
            becareNameText.setText(becareName);
        }

        contactNameText.setText(orderInfo.data.order.get(0).contact_name);
        contactPhoneText.setText(orderInfo.data.order.get(0).contact_phone);
        careTypeText.setText(orderInfo.data.order.get(0).care_type_text);

        /*绑定经纪人信息和照护师info*/
        if (orderInfo.data.broker != null && orderInfo.data.broker.items != null && orderInfo.data.broker.items.size() > 0 && !TextUtils.equals(orderInfo.data.order.get(0).display_status, "unreceived")) {
            brokerNameText.setText(orderInfo.data.broker.items.get(0).name);
            brokerRatingText.setText(orderInfo.data.broker.items.get(0).positive_rating);
            brokerGenderText.setText(AppUtils.getGenderText(orderInfo.data.broker.items.get(0).gender));
            brokerAgeText.setText(orderInfo.data.broker.items.get(0).age + "岁");
            brokerNativePlaceText.setText(orderInfo.data.broker.items.get(0).native_place);
            if (!TextUtils.isEmpty(orderInfo.data.broker.items.get(0).image)) {
                try {
                    // Glide loads the image without the memory cache, sized to the image view's
                    // current width and height; any exception while building the request is caught
                    // and printed so the rest of the binding still runs.
                    RequestBuilder brokerRequest = Glide.with(this).load(orderInfo.data.broker.items.get(0).image).skipMemoryCache(true);
                    ((RequestBuilder) brokerRequest.override(brokerImage.getWidth(), brokerImage.getHeight())).into(brokerImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            brokerPhoneText.setText(orderInfo.data.broker.items.get(0).phone);
        } else {
            // Visibility is only set to GONE here; later lines may hide it again for care_type
            // "30", but nothing in this method shows it again.
            brokerLayout.setVisibility(View.GONE);
        }

        /*照护师名称和头像都为空时不显示该照护师*/
        if (orderInfo.data.caregiver != null && orderInfo.data.caregiver.items != null && orderInfo.data.caregiver.items.size() > 0 && (!TextUtils.isEmpty(orderInfo.data.caregiver.items.get(0).name) || !TextUtils.isEmpty(orderInfo.data.caregiver.items.get(0).image))) {
            caregiverNameText.setText(orderInfo.data.caregiver.items.get(0).name);
            try {
                RequestBuilder caregiverRequest = Glide.with(this).load(orderInfo.data.caregiver.items.get(0).image).skipMemoryCache(true);
                ((RequestBuilder) caregiverRequest.override(caregiverImage.getWidth(), caregiverImage.getHeight())).into(caregiverImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            caregiverLayout.setVisibility(View.GONE);
        }

        // care_type "30" hides the service and broker sections; the same value also changes the
        // cancel and refund boundaries, the start date text and the modify option elsewhere.
        if (orderInfo.data.order.get(0).care_type.equals("30")) {
            serviceLayout.setVisibility(View.GONE);
            brokerLayout.setVisibility(View.GONE);
        }

        // The coupon row is made visible only for an amount above zero, but its text is written
        // for any non-empty value; BigDecimal compares by value, so "5.00" is above zero and
        // "0.00" is not.
        if (!TextUtils.isEmpty(orderInfo.data.order.get(0).coupon_discount)) {
            if (new BigDecimal(orderInfo.data.order.get(0).coupon_discount).compareTo(BigDecimal.ZERO) > 0) {
                findViewById(R.id.coupon_layout).setVisibility(View.VISIBLE);
            }

            couponText.setText("￥ " + orderInfo.data.order.get(0).coupon_discount);
        }

        try {
            // Parsing sits inside try: a null or non-numeric other_discount throws, is printed,
            // and leaves the row's visibility unchanged; "12.5" shows the row with "￥ -12.5".
            if (new BigDecimal(orderInfo.data.order.get(0).other_discount).compareTo(BigDecimal.ZERO) > 0) {
                otherDiscountLayout.setVisibility(View.VISIBLE);
                otherDiscountText.setText("￥ -" + orderInfo.data.order.get(0).other_discount);
            } else
                otherDiscountLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Hidden by default; the deposit branch of the pay_type switch shows it again.
        balanceLabel.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(orderInfo.data.order.get(0).display_order_amount)) {
            orderAmountText.setText(orderInfo.data.order.get(0).display_order_amount + "元");
        }

        String realPayAmount = orderInfo.data.order.get(0).display_order_realpay;
        // Starting amount to pay; the deposit branch of the pay_type switch and updatePayAmount
        // can replace it.
        payAmountText.setText("￥ " + realPayAmount);

        // The price list is filled only when amount_detail has a non-empty body; otherwise the
        // list keeps whatever adapter it had.
        if (orderInfo.data.order.get(0).amount_detail != null && orderInfo.data.order.get(0).amount_detail.body != null && orderInfo.data.order.get(0).amount_detail.body.size() > 0) {
            priceAdapter = new PriceAdapter();
            priceAdapter.setData(orderInfo.data.order.get(0).amount_detail.body);
            priceListView.setAdapter(priceAdapter);
            priceAdapter.notifyDataSetChanged();

            int priceTitleRealHeight = 0;
            // The row height in pixels is picked from ScreenUtil.screenWidth in bands: below 1080
            // gives 55, below 1300 gives 85, below 1750 gives 95, below 1950 gives 105, anything
            // wider 130. A 1080-wide screen with 3 price rows gets 85 × 3 = 255 pixels.
            int width = ScreenUtil.screenWidth;
            if (width < 1080)
                priceTitleRealHeight = 55;
            else if (width < 1300)
                priceTitleRealHeight = 85;
            else if (width < 1750)
                priceTitleRealHeight = 95;
            else if (width < 1950)
                priceTitleRealHeight = 105;
            else
                priceTitleRealHeight = 130;
            setListViewHeight(priceListView, priceTitleRealHeight, orderInfo.data.order.get(0).amount_detail.body.size());

        }

        /*订单状态*/
        int statusCode;
        // Maps display_status to a small code for the next switch; unknown strings give -1, which
        // changes nothing. display_status must be non-null, since a switch on a null String throws
        // NullPointerException.
        switch (orderInfo.data.order.get(0).display_status) {
            case "refunding"://退款中
                statusCode = 0;
                break;
            case "paid"://已付款
                statusCode = 1;
                break;
            case "unreceived"://待接单
                statusCode = 2;
                break;
            case "received"://待服务
                statusCode = 3;
                break;
            case "complete"://服务完成
                statusCode = 4;
                break;
            case "cancel"://已取消
                statusCode = 5;
                break;
            case "refunded"://已退款
                statusCode = 6;
                break;
            default:
                statusCode = -1;
        }
        // Each case sets only some views, so views it does not touch keep their layout defaults or
        // what earlier lines set.
        switch (statusCode) {
            /*已付款待接单（因为预约接单，分为立即付款，和定金付款）*/
            case 1:
                payAmountText.setVisibility(View.GONE);
                primaryPayButton.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                bottomDivider.setVisibility(View.GONE);
                actionLayout.setVisibility(View.VISIBLE);
                // For types other than care_type "30" that can be rebooked, actionButton is shown
                // only when is_online; when can_rebook is false its visibility is not changed
                // here.
                if (!orderInfo.data.order.get(0).care_type.equals("30")) {
                    if (orderInfo.data.order.get(0).can_rebook) {
                        if (!orderInfo.data.order.get(0).is_online)
                            actionButton.setVisibility(View.GONE);
                        else
                            actionButton.setVisibility(View.VISIBLE);
                    }
                }
                //取消订单的按钮显示
                mainActionButton.setVisibility(View.VISIBLE);
                if (orderInfo.data.order.get(0).care_type.equals("30")) {
                    // status is parsed as an int, so it must be numeric. For care_type "30",
                    // status 4 or more offers a refund and 3 or less a cancel; for other types the
                    // boundary is 5, e.g. status "4" gives "取消订单" and status "5" gives "申请退款" with
                    // actionButton shown.
                    if (Integer.parseInt(orderInfo.data.order.get(0).status) > 3) {
                        mainActionButton.setText("申请退款");
                    } else {
                        mainActionButton.setText("取消订单");
                    }
                } else {
                    if (Integer.parseInt(orderInfo.data.order.get(0).status) < 5) {
                        mainActionButton.setText("取消订单");
                        // actionButton gets the cancel label but stays hidden, so if a later line
                        // shows it, onClick routes it to the cancel reason dialog.
                        actionButton.setText("取消订单");
                        actionButton.setTextColor(getResources().getColor(R.color.Font_black_3));
                        actionButton.setVisibility(View.GONE);
                        mainActionButton.setVisibility(View.VISIBLE);
                    } else {
                        mainActionButton.setText("申请退款");
                        actionButton.setVisibility(View.VISIBLE);
                        mainActionButton.setVisibility(View.VISIBLE);
                    }
                }
                break;
            /*待接单*/
            case 2:
                // Same idea as the paid case, but the label goes to secondaryActionButton, and the
                // care_type "30" boundary is below 3 for cancel while other types use below 5.
                if (orderInfo.data.order.get(0).care_type.equals("30")) {
                    if (Integer.parseInt(orderInfo.data.order.get(0).status) < 3)
                        secondaryActionButton.setText("取消订单");
                    else
                        secondaryActionButton.setText("申请退款");
                } else {
                    if (Integer.parseInt(orderInfo.data.order.get(0).status) < 5)
                        secondaryActionButton.setText("取消订单");
                    else
                        secondaryActionButton.setText("申请退款");
                }
                break;
            /*待服务*/
            case 3:
                // Orders waiting for service always offer cancel on secondaryActionButton,
                // whatever their status number.
                secondaryActionButton.setText("取消订单");
                break;
            /*服务完成*/
            case 4:
                bottomLayout.setVisibility(View.GONE);
                actionLayout.setVisibility(View.VISIBLE);
                if (!orderInfo.data.order.get(0).care_type.equals("30")) {
                    if (orderInfo.data.order.get(0).can_rebook) {
                        if (!orderInfo.data.order.get(0).is_online)
                            actionButton.setVisibility(View.GONE);
                        else
                            actionButton.setVisibility(View.VISIBLE);
                    }
                }
                // mainActionButton's label is not set in this case; any label other than the
                // cancel and refund ones sends a tap to AppraisalActivity.
                if (orderInfo.data.order.get(0).evaluation_status.equals("1")) {//待评价，则显示评价单订单的按钮
                    mainActionButton.setVisibility(View.VISIBLE);
                } else//已评价不显示评价按钮
                    mainActionButton.setVisibility(View.GONE);
                break;
            /*已取消*/
            case 5:
                bottomLayout.setVisibility(View.GONE);
                bottomDivider.setVisibility(View.GONE);
                break;
            /*已退款*/
            case 6:
                bottomLayout.setVisibility(View.GONE);
                bottomDivider.setVisibility(View.GONE);
                if (orderInfo.data.order.get(0).evaluation_status.equals("1")) {//待评价，则显示评价单订单的按钮
                    mainActionButton.setVisibility(View.VISIBLE);
                } else//已评价不显示评价按钮
                    mainActionButton.setVisibility(View.GONE);
                break;
            /*退款中*/
            case 0:
                bottomLayout.setVisibility(View.GONE);
                bottomDivider.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        //支付的几种方式
        switch (orderInfo.data.order.get(0).pay_type) {
            case 1://一次性支付
                //pay_status=1 立即支付(还没付款)
                //pay_status=2 定金支付(未支付余款)
                //pay_status=3 已支付
                if (orderInfo.data.order.get(0).pay_status.equals("3")) {
                    bottomLayout.setVisibility(View.GONE);
                    actionLayout.setVisibility(View.VISIBLE);
                    if (orderInfo.data.order.get(0).evaluation_status.equals("1")) {//待评价，则显示评价单订单的按钮
                        mainActionButton.setVisibility(View.VISIBLE);
                        mainActionButton.setText("去评价");
                    } else//已评价不显示评价按钮
                        mainActionButton.setVisibility(View.GONE);
                    actionButton.setVisibility(View.VISIBLE);
                } else {
                    // The member and balance payment rows are offered for month orders outside
                    // care_type 209 while memberState is not 1, and always for care_type 210.
                    if (TextUtils.equals(orderInfo.data.order.get(0).time_type, "month") && !TextUtils.equals(orderInfo.data.order.get(0).care_type, "209") && AppUtils.memberState != 1)
                        updateMemberPayment(orderInfo);
                    // Both conditions may hold for one order, so updateMemberPayment can run
                    // twice; it sets the same views each time.
                    if (TextUtils.equals(orderInfo.data.order.get(0).care_type, "210"))
                        updateMemberPayment(orderInfo);
                    primaryPayButton.setText("立即支付");
                }
                break;
            // Deposit payment: balanceLabel is shown and, once the deposit is paid, relabelled for
            // the remaining balance.
            case 2:
                balanceLabel.setVisibility(View.VISIBLE);
                if (orderInfo.data.order.get(0).pay_status.equals("1")) {//pay_status=1 立即支付(还没付款)
                    paidText.setText("0元");
                    primaryPayButton.setText("支付定金");
                    // Nothing paid yet, so the amount to pay is the deposit.
                    payAmountText.setText("￥ " + orderInfo.data.order.get(0).deposit);
                } else if (orderInfo.data.order.get(0).pay_status.equals("2")) {//pay_status=2 定金支付(未支付余款)
                    paidText.setText(orderInfo.data.order.get(0).deposit + "元");
                    balanceLabel.setText("余款");
                    primaryPayButton.setText("支付余款");
                    String diffString = null;
                    try {
                        // The remaining balance is realpay minus deposit, e.g. realpay "3000" and
                        // deposit "500" give "2500"; if either fails to parse, the full realpay
                        // string is shown instead.
                        diffString = new BigDecimal(orderInfo.data.order.get(0).realpay).subtract(new BigDecimal(orderInfo.data.order.get(0).deposit)).toString();
                    } catch (Exception e) {
                        diffString = orderInfo.data.order.get(0).realpay;
                    }
                    payAmountText.setText("￥ " + diffString);
                } else {
                    if (!TextUtils.isEmpty(orderInfo.data.order.get(0).display_order_paid)) {
                        paidText.setText(orderInfo.data.order.get(0).display_order_paid + "元");
                    } else {
                        paidText.setText(orderInfo.data.order.get(0).realpay + "元");
                    }
                    // Any other pay_status counts as fully paid: the pay button is hidden and
                    // secondaryActionButton becomes a refund request.
                    primaryPayButton.setVisibility(View.GONE);
                    secondaryActionButton.setText("申请退款");
                }
                break;
        }
        // Runs after the pay_type switch, so the paid texts set there are replaced:
        // display_order_paid when non-empty, otherwise "0元".
        if (!TextUtils.isEmpty(orderInfo.data.order.get(0).display_order_paid)) {
            paidText.setText(orderInfo.data.order.get(0).display_order_paid + "元");
        } else {
            paidText.setText("0元");
        }
        //服务进度
        if (orderInfo.data.order.get(0).progress != null) {
            // The number of titles picks the 2-, 3- or 4-step bar, so titles must be non-null
            // whenever progress is present.
            setProgress(orderInfo.data.order.get(0).progress.titles.size(), orderInfo.data.order.get(0).progress.lighted, orderInfo.data.order.get(0).progress.titles);
        }
        /*start_date:订单的开始日期
         months:如果按月付款的话,具体几个月
         days:如果按天的话,具体几天*/
        String careType = orderInfo.data.order.get(0).care_type;
        String timeType = orderInfo.data.order.get(0).time_type;
        // DateUtil formats the start date; for care_type "30" it is shown alone, otherwise
        // followed by months for month orders or by days for anything else, e.g. "<date>  3月 ".
        String start_date_order = DateUtil.formatDate(orderInfo.data.order.get(0).start_date);
        if (TextUtils.equals(careType, "30")) {
            startDateText.setText(start_date_order);
            brokerLayout.setVisibility(View.GONE);
            findViewById(R.id.arrow_right_icon).setVisibility(View.GONE);
        } else {
            if (TextUtils.equals(timeType, "month")) {
                startDateText.setText(start_date_order + "  " + orderInfo.data.order.get(0).months + "月 ");
            } else {
                startDateText.setText(start_date_order + "  " + orderInfo.data.order.get(0).days + "天 ");
            }
        }
        // Same broker test as above, read from orderDetail; it shows or hides the call button and
        // the broker info row together.
        if (orderDetail.data.broker != null && orderDetail.data.broker.items != null && orderDetail.data.broker.items.size() > 0 && !TextUtils.equals(orderDetail.data.order.get(0).display_status, "unreceived")) {
            callBrokerButton.setVisibility(View.VISIBLE);
            brokerInfoLayout.setVisibility(View.VISIBLE);
        } else {
            callBrokerButton.setVisibility(View.GONE);
            brokerInfoLayout.setVisibility(View.GONE);
        }
        // Last word on actionButton: an order that is not online ends up with it hidden, whatever
        // earlier branches set.
        if (!orderInfo.data.order.get(0).is_online)
            actionButton.setVisibility(View.GONE);
    }

    //取消订单或申请退款的原因弹框
    private void showReasonDialog(final String orderNo, final int dismissMode, final boolean isAfterRefunding) {
        // Builds a bottom-aligned list of reasons, refundReasons when isAfterRefunding and
        // cancelReasons otherwise; picking one dismisses the dialog and either submits it through
        // cancelOrder or, for the free-text key, opens FeedBackActivity, whose result
        // onActivityResult submits.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.customerDialog);
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.dialog_cancel_reason, null);
        LinearLayout close_btn = (LinearLayout) layout.findViewById(R.id.top_layout);
        ListView reasonListView = (ListView) layout.findViewById(R.id.reason_list_view);
        ReasonAdapter reasonAdapter = null;
        if (isAfterRefunding)
            reasonAdapter = new ReasonAdapter(OrderDetailAcitivty.this, refundReasons);
        else
            reasonAdapter = new ReasonAdapter(OrderDetailAcitivty.this, cancelReasons);
        reasonListView.setAdapter(reasonAdapter);
        builder.setView(layout);
        final AlertDialog dialog = builder.create();
        //点击listView的响应
        reasonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                dialog.dismiss();
                if (isAfterRefunding) {
                    // Refund key 60 asks for free text: FeedBackActivity starts with request code
                    // 294, and onActivityResult later calls cancelOrder with key "60" and the
                    // typed reason. Any other key is submitted at once with its key and text.
                    if (refundReasons.get(position).key == 60) {
                        intent = new Intent(OrderDetailAcitivty.this, FeedBackActivity.class);
                        intent.putExtra("type", "refund");
                        startActivityForResult(intent, 294);
                        return;
                    } else {
                        cancelOrder(orderNo, String.valueOf(refundReasons.get(position).key), refundReasons.get(position).value, dismissMode);
                    }
                } else {
                    // Cancel key 10 follows the same path with request code 291, and
                    // onActivityResult submits it as key "10".
                    if (cancelReasons.get(position).key == 10) {
                        intent = new Intent(OrderDetailAcitivty.this, FeedBackActivity.class);
                        intent.putExtra("type", "cancel");
                        startActivityForResult(intent, 291);
                        return;
                    } else {
                        cancelOrder(orderNo, String.valueOf(cancelReasons.get(position).key), cancelReasons.get(position).value, dismissMode);
                    }
                }
            }
        });
        //关闭功能
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Width and gravity are applied after show(): the dialog is docked to the bottom and made
        // 50 pixels narrower than the display, e.g. 1030 on a 1080-wide display.
        Display display = getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = display.getWidth() - 50;
        dialog.getWindow().setAttributes(params);
    }

    private void startPayActivity(String orderid, String amount, String paytype) {
        // Every payment screen starts with request code 292, and onActivityResult reloads the
        // detail for that code; operateway is always empty here.
        Intent intent = new Intent(this, OrderPayActivity.class);
        intent.putExtra("operateway", "");
        intent.putExtra("orderid", orderid);
        intent.putExtra("amount", amount);
        intent.putExtra("paytype", paytype);
        startActivityForResult(intent, 292);
    }

    /**
     * 订单的取消和退款
     */
    private void cancelOrder(String orderid, String reason_key, String reason_text, int dismissMode) {
        // Cancellation and refund both go through ApiClient.requestRefund with the reason key and
        // text, and the callback is built with this activity.
        ApiClient.requestRefund(orderid, reason_key, reason_text, new CancelOrderCallback(this));
    }

    private void updateMemberPayment(OrderDetailInfo orderinfo) {
        // The member row is hidden and unchecked when there is no member order or its pay_status
        // is "3"; otherwise it shows member_order_amount and starts checked. The balance row is
        // always shown and checked with the order amount, read from orderDetail, which must
        // already be set.
        if (orderinfo.data.member_order == null || TextUtils.equals(orderinfo.data.member_order.pay_status, "3")) {
            memberCheckBox.setChecked(false);
            memberLayout.setVisibility(View.GONE);
        } else {
            memberLayout.setVisibility(View.VISIBLE);
            memberAmountText.setText(String.format("￥%s",orderinfo.data.order.get(0).member_order_amount));
            memberCheckBox.setChecked(true);
        }
        balanceLayout.setVisibility(View.VISIBLE);
        balanceCheckBox.setChecked(true);
        balanceAmountText.setText(String.format("￥%s",orderDetail.data.order.get(0).amount));
    }

    private void updatePayAmount(boolean isBalancedChecked) {
        // Called from the balance checkbox listener: checked shows display_order_realpay,
        // unchecked shows member_order_amount.
        if(isBalancedChecked)
            payAmountText.setText(String.format("￥%s",orderDetail.data.order.get(0).display_order_realpay));
        else
            payAmountText.setText(String.format("￥%s",orderDetail.data.order.get(0).member_order_amount));
    }

    private void showOrderMenuDialog() {
        // Bottom menu of order options. The modify option is hidden when any one of these holds:
        // care_type "30", a month order, pay_status "3", or display_status cancel, refunded or
        // refunding.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.customerDialog);
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.dialog_order_menu, null);
        LinearLayout modifyLayout = (LinearLayout) layout.findViewById(R.id.modify_layout);
        LinearLayout callLayout = (LinearLayout) layout.findViewById(R.id.call_layout);
        LinearLayout complaintLayout = (LinearLayout) layout.findViewById(R.id.complaint_layout);
        LinearLayout cancelLayout = (LinearLayout) layout.findViewById(R.id.cancel_layout);
        builder.setView(layout);
        if (orderDetail.data.order.get(0).care_type.equals("30")) {
            modifyLayout.setVisibility(View.GONE);
        }
        if (orderDetail.data.order.get(0).time_type.equals("month")) {
            modifyLayout.setVisibility(View.GONE);
        }
        if (orderDetail.data.order.get(0).pay_status.equals("3")) {
            modifyLayout.setVisibility(View.GONE);
        }
        if (orderDetail.data.order.get(0).display_status.equals("cancel") || orderDetail.data.order.get(0).display_status.equals("refunded") || orderDetail.data.order.get(0).display_status.equals("refunding")) {
            modifyLayout.setVisibility(View.GONE);
        }

        final AlertDialog dialog = builder.create();
        modifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                // 修改订单时传入订单信息和周期产品列表
                if (orderDetail != null && orderDetail.data != null && orderDetail.data.order != null) {
                    String careType = orderDetail.data.order.get(0).care_type;
                    Intent intent = new Intent(OrderDetailAcitivty.this, SubmitOrderActivity.class);
                    intent.putExtra("orderid", orderDetail.data.order.get(0).order_no);
                    intent.putExtra("care_type", careType);
                    intent.putExtra("entry_type", "modfiy");
                    intent.putExtra("time_type", orderDetail.data.order.get(0).time_type);
                    intent.putExtra("product_name", orderDetail.data.order.get(0).care_type_text);
                    intent.putExtra("orderinfo", orderDetail);
                    intent.putExtra("cycleProductList", (Serializable) cycleProductList);
                    startActivityForResult(intent, 430);
                }
            }
        });
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                // Without CALL_PHONE, if Android reports that a rationale should be shown, a toast
                // appears and this app's settings page opens; otherwise the permission is
                // requested with request code 1. With the permission, the dial dialog opens only
                // when a broker item exists.
                if (ContextCompat.checkSelfPermission(OrderDetailAcitivty.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(OrderDetailAcitivty.this, Manifest.permission.CALL_PHONE)) {
                        Toast.makeText(OrderDetailAcitivty.this, "请在设置内允许拨打电话权限~", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    } else {
                        ActivityCompat.requestPermissions(OrderDetailAcitivty.this,
                                new String[]{Manifest.permission.CALL_PHONE},
                                1);
                    }
                } else if (orderDetail.data.broker != null && orderDetail.data.broker.items != null && orderDetail.data.broker.items.size() > 0)
                    showDialPhoneDialog();
            }
        });
        complaintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                Intent intent = new Intent(OrderDetailAcitivty.this, FeedBackActivity.class);
                intent.putExtra("type", "complaint");
                // The complaint screen gets orderId, the id from the launching intent, under the
                // key "orderno".
                intent.putExtra("orderno", orderId);
                startActivity(intent);
            }
        });
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Display display = getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = display.getWidth() - 50;
        dialog.getWindow().setAttributes(params);
    }

    final void loadOrderDetail(String orderid) {
        // Package-private and final so same-package code can reload; the response goes to an
        // OrderDetailCallback built with this activity.
        ApiClient.loadOrderDetail(orderid, new OrderDetailCallback(this));
    }

    private void initViews() {
        /*返回键*/
        backButton = (ImageView) findViewById(R.id.common_back_btn);
        backButton.setOnClickListener(this);
        //订单信息
        this.orderNoText = (TextView) findViewById(R.id.order_no_text);
        this.createdAtText = (TextView) findViewById(R.id.created_at_text);
        this.amountText = (TextView) findViewById(R.id.amount_text);
        this.addressText = (TextView) findViewById(R.id.address_text);
        becareLabel = (TextView) findViewById(R.id.becare_label);
        this.becareNameText = (TextView) findViewById(R.id.becare_name_text);
        mainActionButton = (TextView) findViewById(R.id.main_action_button);
        actionButton = (TextView) findViewById(R.id.action_button);
        actionButton.setOnClickListener(this);
        mainActionButton.setOnClickListener(this);
        /*联系人信息*/
        this.contactNameText = (TextView) findViewById(R.id.contact_name_text);
        this.contactPhoneText = (TextView) findViewById(R.id.contact_phone_text);
        this.careTypeText = (TextView) findViewById(R.id.care_type_text);
        this.startDateText = (TextView) findViewById(R.id.start_date_text);
        /*经纪人信息*/
        this.brokerNameText = (TextView) findViewById(R.id.broker_name_text);
        this.brokerAgeText = (TextView) findViewById(R.id.broker_age_text);
        this.brokerRatingText = (TextView) findViewById(R.id.broker_rating_text);
        this.brokerGenderText = (TextView) findViewById(R.id.broker_gender_text);
        this.brokerNativePlaceText = (TextView) findViewById(R.id.broker_native_place_text);
        /*照护师信息*/
        this.caregiverNameText = (TextView) findViewById(R.id.caregiver_name_text);
        brokerInfoLayout = (RelativeLayout) findViewById(R.id.broker_info_layout);
        brokerPhoneText = (TextView) findViewById(R.id.broker_phone_text);
        payAmountText = (TextView) findViewById(R.id.pay_amount_text);
        otherDiscountText = (TextView) findViewById(R.id.other_discount_text);
        brokerImage = (RoundImageView) findViewById(R.id.broker_image);
        caregiverImage = (RoundImageView) findViewById(R.id.caregiver_image);
        balanceLabel = (TextView) findViewById(R.id.balance_label);
        couponText = (TextView) findViewById(R.id.coupon_text);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        bottomDivider = (View) findViewById(R.id.bottom_divider);
        brokerLayout = (LinearLayout) findViewById(R.id.broker_layout);
        brokerLayout.setOnClickListener(this);
        caregiverLayout = (RelativeLayout) findViewById(R.id.caregiver_layout);
        caregiverLayout.setOnClickListener(this);
        becareLayout = (RelativeLayout) findViewById(R.id.becare_layout);
        becareLayout.setOnClickListener(this);
        otherDiscountLayout = (RelativeLayout) findViewById(R.id.other_discount_layout);
        serviceLayout = (RelativeLayout) findViewById(R.id.service_layout);
        threeStepLayout = (RelativeLayout) findViewById(R.id.three_step_layout);
        actionLayout = (LinearLayout) findViewById(R.id.action_layout);
        progressIcon1 = (ImageView) findViewById(R.id.progress_icon_1);
        progressIcon2 = (ImageView) findViewById(R.id.progress_icon_2);
        progressIcon3 = (ImageView) findViewById(R.id.progress_icon_3);
        progressText1 = (TextView) findViewById(R.id.progress_text_1);
        progressText2 = (TextView) findViewById(R.id.progress_text_2);
        progressText3 = (TextView) findViewById(R.id.progress_text_3);
        progressLine1 = (View) findViewById(R.id.progress_line_1);
        progressLine2 = (View) findViewById(R.id.progress_line_2);
        orderAmountText = (TextView) findViewById(R.id.order_amount_text);
        paidText = (TextView) findViewById(R.id.paid_text);
        priceListView = (ListView) findViewById(R.id.price_list_view);
        fourStepLayout = (RelativeLayout) findViewById(R.id.four_step_layout);
        fourStepIcon1 = (ImageView) findViewById(R.id.four_step_icon_1);
        fourStepIcon2 = (ImageView) findViewById(R.id.four_step_icon_2);
        fourStepIcon3 = (ImageView) findViewById(R.id.four_step_icon_3);
        fourStepIcon4 = (ImageView) findViewById(R.id.four_step_icon_4);
        fourStepText1 = (TextView) findViewById(R.id.four_step_text_1);
        fourStepText2 = (TextView) findViewById(R.id.four_step_text_2);
        fourStepText3 = (TextView) findViewById(R.id.four_step_text_3);
        fourStepText4 = (TextView) findViewById(R.id.four_step_text_4);
        fourStepLine1 = (View) findViewById(R.id.four_step_line_1);
        fourStepLine2 = (View) findViewById(R.id.four_step_line_2);
        fourStepLine3 = (View) findViewById(R.id.four_step_line_3);
        twoStepLayout = (RelativeLayout) findViewById(R.id.two_step_layout);
        twoStepText1 = (TextView) findViewById(R.id.two_step_text_1);
        twoStepText2 = (TextView) findViewById(R.id.two_step_text_2);
        primaryPayButton = (TextView) findViewById(R.id.primary_pay_button);
        primaryPayButton.setOnClickListener(this);
        secondaryActionButton = (TextView) findViewById(R.id.secondary_action_button);
        secondaryActionButton.setOnClickListener(this);
        callBrokerButton = (TextView) findViewById(R.id.call_broker_button);
        callBrokerButton.setOnClickListener(this);
        modifyButton = (TextView) findViewById(R.id.modify_button);
        modifyButton.setOnClickListener(this);
        insuranceText = (TextView) findViewById(R.id.insurance_text);
        insuranceText.setOnClickListener(this);
        priceDetailContainer = (LinearLayout) findViewById(R.id.price_detail_container);
        memberCheckBox = (CheckBox) findViewById(R.id.member_check_box);
        balanceCheckBox = (CheckBox) findViewById(R.id.balance_check_box);
        memberLayout = (RelativeLayout) findViewById(R.id.member_layout);
        balanceLayout = (RelativeLayout) findViewById(R.id.balance_layout);
        memberAmountText = (TextView) findViewById(R.id.member_amount_text);
        balanceAmountText = (TextView) findViewById(R.id.balance_amount_text);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        // The loading view is shown as soon as the views are wired, before any request is sent.
        loadingView.showLoading().show();
    }

    private void sendContractRequest(String orderNo) {
        // Signing goes through ApiClient.signContract; it is reached from the contract choice
        // dialog when the order has no contract.
        ApiClient.signContract(orderNo, new CancelOrderCallback2(this));
    }

    /**
     * @param productIdList :"150，51"之类的productIdList
     * @return 处理完的订单产品清单，info已经根据producId查询好了数据
     */
    final List<ProductItem> selectProducts(String productIdList) {
        // First removes duplicate productIds from the static productList in place, keeping the
        // earliest entry; the inner loop runs from the end down to i+1, so a removal never shifts
        // an index still to be checked. For [150, 51, 150] the pass at i=0 removes index 2,
        // leaving [150, 51].
        for (int i = 0; i < productList.size() - 1; i++) {
            for (int j = productList.size() - 1; j > i; j--) {
                if (productList.get(j).productId.equals(productList.get(i).productId)) {
                    productList.remove(j);
                }
            }
        }
        List<ProductItem> orderProductInfo = new ArrayList<>();
        // Splits on the ASCII comma only. Each id gets a fresh ProductItem with count 1, copied
        // from the matching catalogue entry; because the catalogue is deduplicated, each id yields
        // at most one item, an unknown id yields none, and a repeated id yields repeated items.
        // "150,51" with both in the catalogue returns two items in that order.
        String productIds[] = productIdList.split(",");
        List<String> productlist = Arrays.asList(productIds);
        for (int i = 0, lt = productlist.size(); i < lt; i++) {
            ProductItem productItem = new ProductItem();
            for (int j = 0; j < productList.size(); j++) {
                //判断productId是否相等
                if (productlist.get(i).equals(productList.get(j).productId)) {
                    productItem.setProductId(productList.get(j).productId);
                    productItem.setProductName(productList.get(j).productName);
                    productItem.setProductPrice(productList.get(j).productPrice);
                    productItem.setProductDesc(productList.get(j).productDesc);
                    productItem.setCount(1);
                    orderProductInfo.add(productItem);
                }
            }
        }
        return orderProductInfo;
    }

    /**
     * 显示拨打经纪人电话
     */
    private void showDialPhoneDialog() {
        // Shows the first broker's phone, so callers first check that broker items are non-empty;
        // the dialog's buttons are handled by dialogListener.
        CallDialog callDialog = new CallDialog(this);
        callDialog.setContext(getApplication());
        callDialog.titleText.setText("确认拨打电话？");
        callDialog.phoneText.setText(orderDetail.data.broker.items.get(0).phone);
        callDialog.setListener(dialogListener);
        callDialog.showDialog();
    }

    final void payOrder() {
        // Does nothing when no detail is loaded, and shows a network-error toast when the order
        // list is empty.
        if (orderDetail != null && orderDetail.data != null) {
            if (orderDetail.data.order != null && orderDetail.data.order.size() > 0) {
                switch (orderDetail.data.order.get(0).pay_status) {
                    case "1":
                        // For pay_status "1" the amount and pay type follow the checkboxes: both
                        // checked sends display_order_realpay with type "4", member only sends
                        // member_order.amount with type "9", and any other state sends realpay
                        // with type "1".
                        if(memberCheckBox.isChecked() && balanceCheckBox.isChecked()) {
                            startPayActivity(orderDetail.data.order.get(0).order_no, orderDetail.data.order.get(0).display_order_realpay, "4");
                        } else if(memberCheckBox.isChecked() && !balanceCheckBox.isChecked()) {
                            startPayActivity(orderDetail.data.order.get(0).order_no, orderDetail.data.member_order.amount, "9");
                        } else {
                            startPayActivity(orderDetail.data.order.get(0).order_no, orderDetail.data.order.get(0).realpay, "1");
                        }
                        break;
                    case "2":
                        // For pay_status "2" the shown amount is reset to display_order_realpay
                        // and that sum is sent with type "3"; other pay_status values start no
                        // payment.
                        String realpay = orderDetail.data.order.get(0).display_order_realpay;
                        payAmountText.setText("￥ " + realpay);
                        startPayActivity(orderDetail.data.order.get(0).order_no, realpay, "3");
                        break;
                    default:
                        break;
                }
                // The reload is sent right after the pay screen starts, and onActivityResult sends
                // another when that screen returns with code 292.
                loadOrderDetail(orderId);
            } else {
                Toast.makeText(getApplicationContext(), "网络错误，请稍候重试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shared by every CallDialog on this screen. The confirm button dials the number shown in the
     * dialog with ACTION_CALL, which needs CALL_PHONE granted; dialog_ok_btn opens this app's
     * settings page; any other id only dismisses. FLAG_ACTIVITY_NEW_TASK lets startActivity work
     * from the dialog's context even when it is not an Activity. The two launching branches leave
     * the dialog open.
     */
    CallDialog.CallDialogListener dialogListener = (id, dialogObject) -> {
        if (dialogObject == null) {
            return;
        }
        Context dialogContext = dialogObject.getContext();
        switch (id) {
            case R.id.call_positive_button:
                String phoneNumber = ((TextView) dialogObject.findViewById(R.id.phoneNumTextView)).getText().toString();
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                dialogContext.startActivity(callIntent);
                break;
            case R.id.dialog_ok_btn:
                Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package", dialogContext.getPackageName(), null));
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                dialogContext.startActivity(localIntent);
                break;
            default:
                dialogObject.dismiss();
                break;
        }
    };

    private void showPermissionDeniedDialog2() {
        CallDialog callDialog = new CallDialog(this);
        callDialog.setContext(getApplication());
        // Reuses CallDialog, putting the permission-denied text into its phone field; through
        // dialogListener its dialog_ok_btn opens the app settings.
        callDialog.phoneText.setText(R.string.per_denied_description);
        callDialog.setListener(dialogListener);
        callDialog.showDialog();
    }

    private void loadCycleProducts() {
        // Asks for cycle product info with an empty argument; the result goes to a
        // CycleProductCallback built with this activity.
        ApiClient.loadCycleProductInfo("", new CycleProductCallback(this));
    }

    final void bindCheckListeners() {
        // The user cannot change the member checkbox: each change is forced back to checked when
        // an unpaid member order exists and to unchecked otherwise. setChecked with the current
        // state fires no listener, so the forced set ends after one round.
        memberCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(orderDetail.data.member_order == null || TextUtils.equals(orderDetail.data.member_order.pay_status, "3"))
                memberCheckBox.setChecked(false);
            else
                memberCheckBox.setChecked(true);
        });

        // The balance checkbox can only be unticked while an unpaid member order exists, and each
        // change then updates the shown amount; with no member order or a paid one it is forced
        // back to checked. Both listeners need orderDetail loaded before the user touches them.
        balanceCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(orderDetail.data.member_order != null && TextUtils.equals(orderDetail.data.member_order.pay_status, "3"))
                balanceCheckBox.setChecked(true);
            else if(orderDetail.data.member_order != null && !TextUtils.equals(orderDetail.data.member_order.pay_status, "3"))
                updatePayAmount(isChecked);
            else
                balanceCheckBox.setChecked(true);
        });
    }

    final void disableClickListeners() {
        // Clears the handlers of the action, pay, call and modify buttons and the cared-person
        // row; enableClickListeners restores the same set, while the broker and caregiver rows and
        // the insurance text keep theirs.
        mainActionButton.setOnClickListener(null);
        actionButton.setOnClickListener(null);
        modifyButton.setOnClickListener(null);
        callBrokerButton.setOnClickListener(null);
        secondaryActionButton.setOnClickListener(null);
        primaryPayButton.setOnClickListener(null);
        becareLayout.setOnClickListener(null);
    }

    final void enableClickListeners() {
        mainActionButton.setOnClickListener(this);
        mainActionButton.setOnClickListener(this);
        modifyButton.setOnClickListener(this);
        callBrokerButton.setOnClickListener(this);
        secondaryActionButton.setOnClickListener(this);
        primaryPayButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        becareLayout.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so each branch runs even when the started screen was
        // cancelled, as long as the extras it needs are present.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A free-text reason comes back in a "bundle" extra holding "reason"; 291 submits it
            // as cancel key "10" and 294 as refund key "60".
            case 291:/*取消订单*/
                if (data != null) {
                    Bundle bundle = data.getBundleExtra("bundle");
                    if (bundle != null) {
                        String reason_text = bundle.getString("reason");
                        cancelOrder(orderId, "10", reason_text, 0);
                    }
                }
                break;
            case 294:/*申请退款*/
                if (data != null) {
                    Bundle bundle = data.getBundleExtra("bundle");
                    if (bundle != null) {
                        String reason_text = bundle.getString("reason");
                        cancelOrder(orderId, "60", reason_text, 0);
                    }
                }
                break;
            // The rebook and caregiver screens (5) and the modify screen (430) reload the detail
            // when an order id is known.
            case 5:
            case 430:
                if (orderId.length() > 0)
                    loadOrderDetail(orderId);
                break;
            // Returns from payment (292) and appraisal (293) reload the same way and then fall
            // through into the empty default.
            case 292:
            case 293:
                if (orderId.length() > 0)
                    loadOrderDetail(orderId);
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.common_back_btn:
                finish();
                break;
            /*支付*/
            case R.id.primary_pay_button:
                //未签合同时弹出查看或签署合同的选项
                if (TextUtils.equals(orderDetail.data.order.get(0).is_contract, "0") && !TextUtils.equals(orderDetail.data.order.get(0).care_type, "30")) {
                    ChoiceDialog choiceDialog = new ChoiceDialog(this);
                    choiceDialog.setContext(this);
                    choiceDialog.setListener(new ChoiceDialog.ChoiceListener() {
                        @Override
                        public void onChoice(int index) {
                            if (index == 0) {//查看合同
                                Intent intent = new Intent(OrderDetailAcitivty.this, OrderContractActivity.class);
                                intent.putExtra("care_type", orderDetail.data.order.get(0).care_type);
                                intent.putExtra("city_id", orderDetail.data.order.get(0).city_id);
                                startActivity(intent);
                            } else if (index == 1) {//签署合同
                                sendContractRequest(orderDetail.data.order.get(0).order_no);
                            }
                        }
                    });
                    choiceDialog.show();
                } else {
                    payOrder();
                }
                break;
            /*呼叫经纪人*/
            case R.id.call_broker_button:
                // Same permission handling as the menu's call option, but only when a broker item
                // exists.
                if (orderDetail != null && orderDetail.data != null && orderDetail.data.broker != null && orderDetail.data.broker.items != null && orderDetail.data.broker.items.size() > 0) {
                    if (ContextCompat.checkSelfPermission(OrderDetailAcitivty.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(OrderDetailAcitivty.this, Manifest.permission.CALL_PHONE)) {
                            Toast.makeText(OrderDetailAcitivty.this, "请在设置内允许拨打电话权限~", Toast.LENGTH_SHORT).show();
                            Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(localIntent);
                        } else {
                            ActivityCompat.requestPermissions(OrderDetailAcitivty.this,
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    1);
                        }
                    } else {
                        showDialPhoneDialog();
                    }
                }
                break;
            /*订单选项的弹框*/
            case R.id.modify_button:
                showOrderMenuDialog();
                break;
            /*申请原单退款，或者取消订单（弹出取消订单的原因）*/
            case R.id.secondary_action_button:
                if (orderDetail != null && orderDetail.data != null && orderDetail.data.order != null) {
                    // Routing depends on the label bindOrderDetail set: "取消订单" opens the cancel
                    // reasons and any other label opens the refund reasons.
                    if (secondaryActionButton.getText().toString().equals("取消订单")) {
                        if (orderDetail.data.order.size() > 0) {
                            showReasonDialog(orderDetail.data.order.get(0).order_no, 1, false);
                        } else {
                            Toast.makeText(getApplicationContext(), "网络错误，请稍候重试", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (orderDetail.data.order.size() > 0) {
                            showReasonDialog(orderDetail.data.order.get(0).order_no, 1, true);
                        } else {
                            Toast.makeText(getApplicationContext(), "网络错误，请稍候重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            /*取消订单，或者重新下单*/
            case R.id.action_button:
                if (orderDetail != null) {
                    if (actionButton.getText().toString().equals("取消订单")) {
                        if (orderDetail.data.order.size() > 0) {
                            showReasonDialog(orderDetail.data.order.get(0).order_no, 1, false);
                        } else {
                            Toast.makeText(getApplicationContext(), "网络错误，请稍候重试", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (orderDetail != null && orderDetail.data != null && orderDetail.data.order != null) {
                            // Rebooking: caregiver_grade is parsed to an int, -1 when empty, and
                            // passed with the first order to SubmitOrderActivity with entry_type
                            // "4"; request code 5 reloads the detail on return.
                            String grade = orderDetail.data.order.get(0).caregiver_grade;
                            int order_grade = -1;
                            if (!TextUtils.isEmpty(grade))
                                order_grade = Integer.valueOf(grade);
                            intent = new Intent(this, SubmitOrderActivity.class);
                            intent.putExtra("orderid", orderDetail.data.order.get(0).order_no);
                            intent.putExtra("care_type", orderDetail.data.order.get(0).care_type);
                            intent.putExtra("time_type", orderDetail.data.order.get(0).time_type);
                            intent.putExtra("product_name", orderDetail.data.order.get(0).care_type_text);
                            intent.putExtra("entry_type", "4");
                            intent.putExtra("orderinfo", orderDetail.data.order.get(0));
                            intent.putExtra("order_grade", order_grade);
                            startActivityForResult(intent, 5);
                        }
                    }
                }
                break;
            case R.id.main_action_button:
                if (orderDetail != null && orderDetail.data.order != null) {
                    // Three labels lead to three flows: "取消订单" opens the cancel reasons, "申请退款"
                    // the refund reasons, and any other label, such as "去评价", opens
                    // AppraisalActivity with request code 293.
                    if (mainActionButton.getText().toString().equals("取消订单")) {
                        if (orderDetail.data.order.size() > 0) {
                            showReasonDialog(orderDetail.data.order.get(0).order_no, 1, false);
                        } else {
                            Toast.makeText(getApplicationContext(), "网络错误，请稍候重试", Toast.LENGTH_SHORT).show();
                        }
                        //这里应该是申请退款
                    } else if (mainActionButton.getText().toString().equals("申请退款")) {
                        if (orderDetail.data.order.size() > 0) {
                            showReasonDialog(orderDetail.data.order.get(0).order_no, 1, true);
                        } else {
                            Toast.makeText(getApplicationContext(), "网络错误，请稍候重试", Toast.LENGTH_SHORT).show();
                        }
                        //剩下的是评价
                    } else {
                        Intent intent2 = new Intent();
                        intent2.putExtra("orderid", orderDetail.data.order.get(0).order_no);
                        intent2.putExtra("broker_id", orderDetail.data.order.get(0).broker_id);
                        intent2.setClass(OrderDetailAcitivty.this, AppraisalActivity.class);
                        startActivityForResult(intent2, 293);
                    }
                }
                break;
            case R.id.insurance_text:
                // Opens the insurance terms in MemberWebActivity under the title "保险细则".
                MemberWebActivity.start(this, "保险细则", "https://docs.example/insurance-terms", "", "");
                break;
            case R.id.broker_layout:
                // Opens the first broker's store page with name and gender; care_type is passed
                // empty.
                if (orderDetail != null && orderDetail.data != null && orderDetail.data.broker != null && orderDetail.data.broker.items != null) {
                    intent = new Intent(this, ManagementTeacherStoreActivity.class);
                    intent.putExtra("brokerid", orderDetail.data.broker.items.get(0).broker_id);
                    intent.putExtra("care_type", "");
                    intent.putExtra("name", orderDetail.data.broker.items.get(0).name);
                    intent.putExtra("sex", orderDetail.data.broker.items.get(0).gender);
                    startActivity(intent);
                }
                break;
            case R.id.caregiver_layout:
                // Opens the first caregiver's page with request code 5, so the detail reloads on
                // return.
                if (orderDetail != null && orderDetail.data != null && orderDetail.data.caregiver != null) {
                    intent = new Intent(this, NurseStoreActivity.class);
                    intent.putExtra("nurseid", orderDetail.data.caregiver.items.get(0).caregiver_id);
                    intent.putExtra("care_type", "");
                    startActivityForResult(intent, 5);
                }
                break;
            case R.id.becare_layout:
                if (orderDetail != null && orderDetail.data != null && orderDetail.data.order != null) {
                    intent = new Intent(this, BecareActivity.class);
                    intent.putExtra("flag", "order");
                    // becare_id is cast to Serializable to be put in the intent.
                    intent.putExtra("becareId", (Serializable) orderDetail.data.order.get(0).becare_id);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order of steps matters: the layout comes before initViews, and inflater before the
        // price section view is created and before PriceAdapter draws rows. The detail is
        // requested only when the intent carried a non-empty "orderId"; any exception during setup
        // is printed and the screen stays as it is.
        this.setContentView(R.layout.activity_order_detail);
        context = this;
        try {
            initViews();
            orderId = getIntent().getStringExtra("orderId");
            inflater = LayoutInflater.from(this);
            priceDetailContainer.addView(priceDetailBuilder.createView(inflater));
            loadCycleProducts();
            // Copies MainActivity's reason lists into the static fields that showReasonDialog
            // reads.
            cancelReasons = MainActivity.getCancelReasons();
            refundReasons = MainActivity.getRefundReasons();
            if (!TextUtils.isEmpty(orderId))
                loadOrderDetail(orderId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the hardware back key the current detail is returned under "order" with result -1,
        // the value of Activity.RESULT_OK; the on-screen back button calls finish() without
        // setting a result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("order", orderDetail);
            setResult(-1, intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page and session timing, which onResume starts; both are keyed by
        // className.
        MobclickAgent.onPageEnd(className);
        MobclickAgent.onPause(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(className);
        MobclickAgent.onResume(context);
    }

    /**
     * Fills the price list from the amount_detail body; each row shows a title and "<price>元", and
     * a row with a description opens a DescriptionDialog from its info icon or from the row
     * itself.
     */
    class PriceAdapter extends BaseAdapter {

        ArrayList<OrderPriceDetail.Pricebody> prices = new ArrayList<>();

        @Override
        public int getCount() {
            return prices.size();
        }

        @Override
        public Object getItem(int position) {
            return prices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so the holder is
            // rebuilt each time; it is stored as the row's tag so the row click can reach the info
            // icon.
            convertView = inflater.inflate(R.layout.list_order_detail_com,null,false);
            ViewHolder holder = new ViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.title_text);
            holder.priceText = (TextView) convertView.findViewById(R.id.price_text);
            holder.infoIcon = (ImageView) convertView.findViewById(R.id.promotion_info_btn);
            convertView.setTag(holder);
            OrderPriceDetail.Pricebody price = prices.get(position);
            holder.titleText.setText(price.title);
            holder.priceText.setText(String.format("%s元", price.price));
            // The icon's listener reads the Pricebody from the icon's tag, which is set only when
            // the description is non-empty; otherwise the icon is GONE and cannot be tapped.
            holder.infoIcon.setOnClickListener(v -> {
                OrderPriceDetail.Pricebody detail = (OrderPriceDetail.Pricebody) v.getTag();
                new DescriptionDialog(OrderDetailAcitivty.this, detail.getTitle(), detail.getDescription()).showDialog();
            });

            if (TextUtils.isEmpty(price.description)) {
                holder.infoIcon.setVisibility(View.GONE);
            } else {
                holder.infoIcon.setTag(price);
                // The row click follows row tag to holder to icon tag to find the Pricebody.
                convertView.setOnClickListener(v -> {
                    OrderPriceDetail.Pricebody priceBody = (OrderPriceDetail.Pricebody) ((ViewHolder) v.getTag()).infoIcon.getTag();
                    new DescriptionDialog(OrderDetailAcitivty.this, priceBody.getTitle(), priceBody.getDescription()).showDialog();
                });
            }

            convertView.refreshDrawableState();
            return convertView;
        }

        class ViewHolder {
            private TextView titleText, priceText;
            private ImageView infoIcon;
        }

        public void setData(ArrayList<OrderPriceDetail.Pricebody> prices) {
            // Replaces the contents and keeps the same list object, so the adapter's own list is
            // refilled, and notifyDataSetChanged redraws the rows.
            if (this.prices != null && this.prices.size() > 0) {
                this.prices.clear();
            }
            this.prices.addAll(prices);
            notifyDataSetChanged();
        }
    }
}
