/*
 * Shows one shop order's details and offers the actions the server allows on it. onCreateView
 * reads the order id, binds the views in a loading state, wires the goods list and click handlers,
 * then calls loadDetail. A successful load fills the header texts and goods adapter and builds a
 * new row of action buttons from flags in the response. Cancel, refund and delete open
 * confirmation dialogs tagged with an action string, which onPositiveClick routes to cancelOrder
 * or deleteOrder; pay and evaluate start other activities. The orderId and realPayAmount fields
 * are shared by all these paths.
 */
package com.lorravex.customerclient.ui.market.orderdetails;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorravex.customerclient.BaseFragment;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.common.CallDialog;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.request.JsonUtils;
import com.lorravex.customerclient.model.OrderGoodsItem;
import com.lorravex.customerclient.model.response.RespOrderNo;
import com.lorravex.customerclient.model.response.RespShopCartDetail;
import com.lorravex.customerclient.ui.market.appraisal.GoodsAppraisalListActivity;
import com.lorravex.customerclient.ui.market.appraisal.ShopAppraisalActivity;
import com.lorravex.customerclient.ui.order.OrderPayActivity;
import com.lorravex.customerclient.ui.order.adapter.GoodsItemAdapter;
import com.lorravex.customerclient.util.OrderAction;
import com.lorravex.customerclient.util.OrderStatus;
import com.lorravex.customerclient.util.RecyclerViewNoBugLinearLayoutManager;
import com.lorravex.customerclient.util.ScreenUtil;
import com.lorravex.customerclient.util.event.PaymentAction;
import com.lorravex.customerclient.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class ShopOrderDetailFragment extends BaseFragment implements View.OnClickListener {
    private ScrollView scrollView; //滚到顶部
    private TextView orderStatusText; //订单状态
    private TextView payStatusText; //支付状态
    private TextView contactName;
    private TextView contactPhone;
    private TextView address; //地址
    private RecyclerView goodsList; //商品列表
    private TextView orderNoText; //订单编号
    private TextView createdAtText; //创建时间
    private TextView amountText; //商品金额
    private TextView shippingFeeText; //快递费
    private TextView discountText; //优惠
    private TextView realPayText; //实际支付

    /**
     * Shown or hidden on each load from is_can_del; its click goes through onClick to a delete
     * confirmation.
     */
    private Button deleteButton;

    private LinearLayout callLayout;
    /**
     * Covers the content from bindViews onward, then ends hidden, empty or in retry state
     * depending on how a request finishes.
     */
    LoadingView loadingView;
    GoodsItemAdapter goodsAdapter;
    /**
     * Starting list handed to the adapter; loaded goods reach the adapter through setGoods rather
     * than by filling this list here.
     */
    private List<OrderGoodsItem> goodsItems = new ArrayList<>();

    // 操作
    private LinearLayout actionLayout;

    /**
     * Set by newInstance and again from the arguments in onCreateView; every request and page
     * launch on this screen uses it.
     */
    private String orderId = null;
    /**
     * Tags passed to showConfirmDialog and matched in onPositiveClick to pick the request once the
     * user confirms; the refund confirmation reuses cancelAction.
     */
    private final String deleteAction = "deleteOrder";
    private final String cancelAction = "cancelOrder";

    /**
     * Real-pay amount from the latest successful load, passed to the payment page; null until a
     * load succeeds.
     */
    String realPayAmount;

    /**
     * Must run before initViews and loadDetail, which use these references; it ends by putting the
     * loading view into its loading state so the screen stays covered until the first response.
     */
    private void bindViews(View view) {
        scrollView = view.findViewById(R.id.scrollView);
        orderStatusText = view.findViewById(R.id.tv_order_status_text);
        payStatusText = view.findViewById(R.id.tv_pay_status_text);
        contactName = view.findViewById(R.id.tv_shipping_name);
        contactPhone = view.findViewById(R.id.tv_shipping_phone);
        address = view.findViewById(R.id.tv_shipping_address);
        goodsList = view.findViewById(R.id.rv_orderGoods);
        orderNoText = view.findViewById(R.id.tv_order_no);
        createdAtText = view.findViewById(R.id.tv_created_at);
        amountText = view.findViewById(R.id.tv_amount);
        shippingFeeText = view.findViewById(R.id.tv_shipping_fee);
        discountText = view.findViewById(R.id.tv_discount);
        realPayText = view.findViewById(R.id.tv_realpay);
        actionLayout = view.findViewById(R.id.layout_action);
        callLayout = view.findViewById(R.id.layout_call);
        deleteButton = view.findViewById(R.id.btn_delete);

        loadingView = view.findViewById(R.id.loading_view);
        loadingView.showLoading().show();
    }

    /**
     * Copies the response strings into the header views as given; the four money values get a yuan
     * sign prefix, so an amount of "12.50" displays as "￥12.50".
     */
    private void showOrderDetail(RespShopCartDetail.ShopCartDetail detail) {
        orderStatusText.setText(detail.order_status_text);
        payStatusText.setText(detail.pay_status_text);
        contactName.setText(detail.contact_name);
        contactPhone.setText(detail.contact_phone);
        address.setText(detail.address);

        orderNoText.setText(detail.order_no);
        createdAtText.setText(detail.created_at);
        amountText.setText("￥"+detail.amount);
        shippingFeeText.setText("￥"+detail.shipping_fee);
        discountText.setText("￥"+detail.discount);
        realPayText.setText("￥"+detail.realpay);
    }

    /**
     * Rebuilds the action row from the response flags. When is_can_pay is true only Cancel and
     * PayNow are offered and the refund and evaluate checks are skipped; otherwise Return is added
     * when is_can_cancel is true and Evaluate when the order is unrated and received, e.g.
     * is_can_pay false, is_can_cancel true, "未评价" and "已收货" yield Return then Evaluate.
     */
    private void showActionButtons(RespShopCartDetail.ShopCartDetail detail, List<OrderGoodsItem> goods) {
        List<OrderStatus> actions = new ArrayList<>();
        if(!detail.is_can_del) {
            // 隐藏删除按钮
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }

        if (detail.is_can_pay) {
            //2.可以支付，显示【取消订单、立即支付】
            actions.add(OrderStatus.Cancel);
            actions.add(OrderStatus.PayNow);
        } else {
            //3.可以取消，显示【申请退款】
            if(detail.is_can_cancel) {
                actions.add(OrderStatus.Return);
            }
            //4.可以评价，显示【评价】按钮
            if(TextUtils.equals(detail.evaluate_status_text,"未评价") && TextUtils.equals(detail.shipping_status_text,"已收货")) {
                actions.add(OrderStatus.Evaluate);
            }
        }
        // Clearing first keeps buttons from piling up when loadDetail runs again after a cancel.
        actionLayout.removeAllViews();
        for (OrderStatus status : actions) {
            Button btn = new Button(getActivity());
            int padding = ScreenUtil.dp2px(getActivity(), 10);
            // Horizontal padding is 10dp, but the vertical padding of 5 is in raw pixels.
            btn.setPadding(padding, 5, padding, 5);
            btn.setText(status.label);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

            // mutate gives this button its own drawable state, so the stroke color set next does
            // not change the shape for other buttons built from the same resource.
            GradientDrawable gradientDrawable = (GradientDrawable) getActivity().getResources().getDrawable(R.drawable.shape1).mutate();
            gradientDrawable.setStroke(ScreenUtil.dp2px(getActivity(), 0.5f), status.getColor());//设置边框粗细及颜色
            btn.setBackgroundDrawable(gradientDrawable);
            btn.setTextColor(status.getColor());

            // Each button is 25dp high and as wide as its text, with a 10dp gap on its left.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenUtil.dp2px(getActivity(), 25));
            param.setMargins(ScreenUtil.dp2px(getActivity(), 10), 0, 0, 0);
            btn.setLayoutParams(param);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The goods captured here are the order_goods of the load that built this
                    // button.
                    handleAction(status, goods);
                }
            });

            actionLayout.addView(btn);
        }
    }

    /**
     * Dispatches by comparing the status code with OrderAction codes. Cancel and refund both open
     * a confirmation tagged cancelAction, so confirming either one calls cancelOrder; evaluate
     * opens an appraisal screen and pay opens the payment page.
     */
    private void handleAction(OrderStatus orderAction, List<OrderGoodsItem> goods) {
        if (orderAction.code == OrderAction.CancelOrder.code) {
            //确认取消订单
            showConfirmDialog("确定取消订单吗", "", "", "确定", "取消", cancelAction);
        } else if (orderAction.code == OrderAction.ReturnOrder.code) {
            //申请退款
            showConfirmDialog("确定申请退款吗", "", "", "确定", "取消", cancelAction);
        } else if (orderAction.code == OrderAction.EvaluateOrder.code) {
            // 评价
            boolean isSpecial = goods.size() > 1;
            Intent intentAppraisal;
            // 订单的所有商品
            Object appraisalGoods = goods;
            // With more than one item the user picks which one to rate on a list page, which
            // receives the whole list; with exactly one item the appraisal page opens directly for
            // it.
            if (isSpecial) {
                // 选择进入评价页
                intentAppraisal = new Intent(getActivity(), GoodsAppraisalListActivity.class);
                intentAppraisal.putExtra("orderNo", orderId);
            }else{
                // 直接进入评价页
                intentAppraisal = new Intent(getActivity(), ShopAppraisalActivity.class);
                intentAppraisal.putExtra("orderNo", orderId);
                appraisalGoods = goods.get(0);
            }
            // Either the list or the single item is serialized to JSON under "orderShop"; both
            // screens also get the order id under "orderNo".
            intentAppraisal.putExtra("orderShop", JsonUtils.toJson(appraisalGoods));
            startActivity(intentAppraisal);
        } else if (orderAction.code == OrderAction.GoPayOrder.code) {
            //去支付
            openPayPage(orderId, realPayAmount, "1");
        }
    }

    /**
     * Starts the payment screen for a result with request code 101 and marks the source as "shop";
     * handleAction passes payType "1", and operateway is always empty.
     */
    private void openPayPage(String orderId, String realPayAmount, String payType) {
        Intent intent = new Intent(getActivity(), OrderPayActivity.class);
        intent.putExtra("operateway", "");
        intent.putExtra("orderid", orderId);
        intent.putExtra("amount", realPayAmount);
        intent.putExtra("paytype", payType);
        intent.putExtra("from", "shop");
        startActivityForResult(intent, 101);
    }

    /**
     * orderId is kept in the arguments and in a field read by onCreateView when it loads the detail.
     */
    public static ShopOrderDetailFragment newInstance(String orderId) {
        ShopOrderDetailFragment fragment = new ShopOrderDetailFragment();
        fragment.orderId = orderId;
        Bundle args = new Bundle();
        args.putString("orderId", orderId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fills the dialog with the service phone number from resources before showing it.
     */
    private void showCallDialog() {
        // 弹出拨号对话框
        CallDialog callDialog = new CallDialog(getActivity());
        callDialog.setContext(getActivity());
        callDialog.phoneText.setText(R.string.service_phone);
        callDialog.showDialog();
    }

    /**
     * Runs after bindViews. The fragment itself listens for clicks on the call row and the delete
     * button, and onClick tells them apart by view id. The adapter shows the empty goodsItems list
     * until a load supplies goods.
     */
    private void initViews() {
        callLayout.setOnClickListener(this);
        goodsAdapter = new GoodsItemAdapter(getActivity(), goodsItems, "", true);
        RecyclerViewNoBugLinearLayoutManager linearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        goodsList.setLayoutManager(linearLayoutManager);
        goodsList.setAdapter(goodsAdapter);
        deleteButton.setOnClickListener(this);
        //滚到顶部
        scrollView.scrollTo(0, 0);
    }

    /**
     * Sends a cancel request. On code "200" it reloads the detail so the status and buttons
     * reflect the cancel, then posts a PaymentAction cancel event. Other codes and errors show
     * their message in a toast, and a failure leaves the screen unchanged.
     */
    private void cancelOrder(String orderId) {
        try {
            ApiClient.cancelShopOrder(orderId, new Callback<RespOrderNo>() {
                @Override
                public void onSuccess(final RespOrderNo data) {
                    if (null != data) {
                        if (TextUtils.equals(data.code, "200")) {
                            loadDetail(orderId);
                            new PaymentAction(PaymentAction.PaymentOperation.cancel).post();
                        } else {
                            Toast.makeText(getActivity(), data.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure() {

                }

                @Override
                public void onError(String msg) {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while issuing the request are printed and otherwise ignored.
            e.printStackTrace();
        }
    }

    /**
     * Fetches the order and moves the loading view to its final state: hidden on any response,
     * empty with the server message on a non-200 code or an error, and retry on failure. A null
     * response only hides the loading view.
     */
    final void loadDetail(String orderId) {
        ApiClient.loadShopOrderDetail(orderId, new Callback<RespShopCartDetail>() {
            @Override
            public void onSuccess(RespShopCartDetail data) {
                loadingView.hide();
                if (null != data) {
                    if (TextUtils.equals(data.code, "200")) {
                        //表头
                        showOrderDetail(data.data);
                        //商品
                        realPayAmount = data.data.realpay;
                        // realPayAmount is stored above before the buttons are built, so a pay
                        // button opens the payment page with this load's amount.
                        goodsAdapter.setGoods(data.data.order_goods);
                        //按钮
                        showActionButtons(data.data, data.data.order_goods);
                    } else {
                        LoadingView.StateBuilder mStateBuilder = loadingView.showEmpty();
                        mStateBuilder.setMessage(data.message);
                        mStateBuilder.setIcon(R.drawable.gw_mdzy_icon);
                        mStateBuilder.show();
                    }
                }
            }

            @Override
            public void onFailure() {
                loadingView.showRetry().show();
            }

            @Override
            public void onError(String msg) {
                LoadingView.StateBuilder mStateBuilder = loadingView.showEmpty();
                mStateBuilder.setMessage(msg);
                mStateBuilder.setIcon(R.drawable.gw_mdzy_icon);
                mStateBuilder.show();
            }
        });
    }

    /**
     * Sends a delete request. On code "200" it finishes the host activity if the fragment is still
     * attached and posts a PaymentAction delete event. Any response hides the loading view; a
     * non-200 code or an error shows a toast, and a failure shows the retry state.
     */
    private void deleteOrder(String orderId) {
        ApiClient.deleteShopOrder(orderId, new Callback<RespOrderNo>() {
            @Override
            public void onSuccess(final RespOrderNo data) {
                loadingView.hide();
                if (null != data) {
                    if (TextUtils.equals(data.code, "200")) {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                        new PaymentAction(PaymentAction.PaymentOperation.delete).post();
                    } else {
                        Toast.makeText(getActivity(), data.message, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure() {
                loadingView.showRetry().show();
            }

            @Override
            public void onError(String msg) {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only defers to the base class; no request is made on a negative answer.
     */
    @Override
    public void onNegativeClick(final String action) {
        super.onNegativeClick(action);
    }

    /**
     * Both confirmations act on the orderId field, the order this screen loaded; any other tag is
     * ignored.
     */
    @Override
    public void onPositiveClick(final String action) {
        if (TextUtils.equals(action, deleteAction)) {
            deleteOrder(orderId);
        } else if (TextUtils.equals(action, cancelAction)) {
            cancelOrder(orderId);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Request code used only for the CALL_PHONE permission request below.
        int requestCode = 1;
        if(viewId == R.id.layout_call) {
            // From API 23 CALL_PHONE is a runtime permission. Without it the user is asked for it,
            // with a toast first if they declined before, and this click does not open the dialog.
            // With the permission granted, or below API 23, the dialog opens at once.
            if ((Build.VERSION.SDK_INT >= 23)) {
                if ((ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
                        Toast.makeText(getActivity(), "您已经拒绝过一次", Toast.LENGTH_SHORT).show();
                    }//申请权限
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, requestCode);

                } else {
                    showCallDialog();
                }
            } else {
                showCallDialog();
            }
        }  else if(viewId == R.id.btn_delete) {
            showConfirmDialog("确定删除订单？", "", "", "确定", "取消", deleteAction);
        }
    }

    /**
     * The system recreates a fragment with the no-argument constructor, so the field set by
     * newInstance would be null then; reading the arguments restores the id. The order bindViews,
     * initViews, loadDetail matters because each step uses what the one before it set up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_order_detail, container, false);
        if (getArguments() != null) {
            orderId = getArguments().getString("orderId");
        }
        bindViews(view);
        initViews();
        loadDetail(orderId);
        return view;
    }
}
