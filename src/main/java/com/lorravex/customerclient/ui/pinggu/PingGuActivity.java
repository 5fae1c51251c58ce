/*
 * Runs a step-by-step care assessment. Server questions are revealed one at a time in a
 * RecyclerView, and once the last is answered the selected ids fetch a care type, shown as a label
 * grid in a footer with a submit button. The code treats adapter position 0 as the header,
 * question i as position i + 1, and the footer as the position after the last question. The type
 * response fills careType, labels, pingguLabels and orderGrade, which label changes may later
 * override. Submitting checks login through loadBePersons, then either opens SubmitOrderActivity
 * or offers a login whose result, request code 2003, repeats the check.
 */
package com.lorravex.customerclient.ui.pinggu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorravex.customerclient.BaseActivity;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.common.AppUtils;
import com.lorravex.customerclient.model.BePerson;
import com.lorravex.customerclient.model.ProductFilterBean;
import com.lorravex.customerclient.model.response.PingGuList;
import com.lorravex.customerclient.model.response.PingGuType;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.ui.login.LoginActivity;
import com.lorravex.customerclient.ui.order.SubmitOrderActivity;
import com.lorravex.customerclient.ui.pinggu.adapter.PingGuAdapter;
import com.lorravex.customerclient.ui.view.LabelGridLayout;
import com.lorravex.customerclient.ui.view.dialog.ConfirmDialog;
import com.lorravex.customerclient.util.RecyclerViewNoBugLinearLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

//护理评估
public class PingGuActivity extends BaseActivity implements View.OnClickListener, LabelGridLayout.ChangeListener {

    private ImageView backButton;
    private TextView titleView;
    RecyclerView recyclerView;

    /**
     * The current footer view; it is replaced each time addTypeFooter runs and removed from the
     * RecyclerView before a rebuild.
     */
    View footerView;
    private LabelGridLayout labelGrid;
    PingGuAdapter adapter;
    private TextView footerSubmitView;
    /**
     * Holds the single filter group built in bindTypeFooter; only index 0 is ever read.
     */
    private List<ProductFilterBean> filterBeans;
    /**
     * Selected ids taken from the adapter, sent as the label key of the care type request.
     */
    private String pageKey;

    /**
     * The last successful care type response; the scroll listener rebuilds the footer from it.
     */
    PingGuType.PingGuTypeData typeData;
    /**
     * All questions from the server; they are added to the adapter one by one through addItem as
     * earlier questions are answered.
     */
    List<PingGuList.PingGuData> dataList = new ArrayList<>();

    //筛选后的护理阶段
    String careType;
    //标签集合
    String labels;
    //当前筛选条件
    String pingguLabels;
    /**
     * Set from the response's caregiver_grade and overwritten by onLabelsChanged; sent as
     * order_grade.
     */
    int orderGrade;

    /**
     * Index in dataList of the last revealed question; it starts at 0 because the first question
     * is added as soon as the list loads.
     */
    private int currentIndex = 0;
    /**
     * True until the first successful care type response. While it is true, onLabelsChanged
     * ignores changes and the next response builds the footer.
     */
    boolean firstLoad = true;

    /**
     * Inflated against the RecyclerView only for layout params; the adapter shows it, and the rest
     * of the code counts it as position 0.
     */
    private void addHintHeader(RecyclerView recyclerView) {
        View headerView = LayoutInflater.from(this).inflate(R.layout.weigh_footview, recyclerView, false);
        adapter.setHeaderView(headerView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinggu);
        // bindViews must come first because setupRecyclerView uses the views it finds, and the
        // adapter must exist before loadTypeData, whose callback adds to it.
        bindViews();
        setupRecyclerView();
        // 加载评估列表数据
        loadTypeData();
    }

    /**
     * Replaces footerView and labelGrid on each call and sets the new view as the adapter's
     * footer.
     */
    private void addTypeFooter(RecyclerView recyclerView, PingGuType.PingGuTypeData typeData) {
        footerView = LayoutInflater.from(this).inflate(R.layout.order_pinggu_footview, recyclerView, false);
        footerSubmitView = (TextView) footerView.findViewById(R.id.pinggu_submit);
        labelGrid = (LabelGridLayout) footerView.findViewById(R.id.filterList);
        adapter.setFooterView(footerView);
        // Runs after the lookups above because it wires the submit click and filter data into this
        // new footer's views.
        bindTypeFooter(typeData);
    }

    /**
     * Turns each care type into a filter mode, marked selected (1) when it matches the response's
     * care_type. For care types "1", "2" and "3" with care_type "2", only the second gets 1. Each
     * care_type must be a numeric string, since it is parsed with Integer.valueOf.
     */
    private void bindTypeFooter(PingGuType.PingGuTypeData typeData) {
        footerSubmitView.setOnClickListener(this);
        List<PingGuType.PingGuCareType> careList = typeData.care_types;
        int length = careList.size();
        List<ProductFilterBean.TableMode> modes = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            int selected = TextUtils.equals(typeData.care_type, careList.get(i).care_type) ? 1 : 0;
            modes.add(new ProductFilterBean.TableMode(careList.get(i).text, Integer.valueOf(careList.get(i).care_type), selected, careList.get(i).caregiver_grade));
        }
        filterBeans = new ArrayList<>();
        filterBeans.add(new ProductFilterBean(typeData.title, 0, "", new ProductFilterBean.TableMode("", 0, 0), modes));
        labelGrid.setChangeListener(this);
        // Two columns; the labels come from the single filter group built above.
        labelGrid.setColumnCount(2);
        labelGrid.setFilterData(filterBeans.get(0), 0);
    }

    /**
     * Requests the question list; PingGuDataCallback shows the first question, or a toast on
     * failure.
     */
    private void loadTypeData() {
        ApiClient.loadPingGuList(new PingGuDataCallback());
    }

    //加载评估列表回调
    private class PingGuDataCallback implements Callback<PingGuList> {
        @Override
        public void onFailure() {
            Toast.makeText(PingGuActivity.this, getResources().getString(R.string.failure), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(PingGuList resp) {
            // A non-200 code or empty data is ignored without a message. Only the first question
            // is added, at position 1 after the header; selectItem reveals the rest.
            if (resp != null && TextUtils.equals(resp.code, "200") && resp.data != null && resp.data.size() > 0) {
                dataList = resp.data;
                adapter.addItem(1, dataList.get(0));
            }
        }

        @Override
        public void onError(String errorMessage) {
            Toast.makeText(PingGuActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2003 is the request code showLoginPrompt uses for LoginActivity. resultCode is not
        // checked, so the login is verified again however the login screen ended.
        if (requestCode == 2003) {
            verifyUserThenSubmit();
        }
    }

    private void loadPingGuData(String pingguLabels, final int currentIndex) {
        // The callback keeps the label key and the triggering question position, so the response
        // is handled against the request that produced it.
        ApiClient.loadPingGuType(pingguLabels, new PingGuTypeCallback(pingguLabels, currentIndex));
    }

    //加载评估类型回调
    private class PingGuTypeCallback implements Callback<PingGuType> {
        final String labelKey;
        final int position;

        public PingGuTypeCallback(final String labelKey, int position) {
            this.labelKey = labelKey;
            this.position = position;
        }
        @Override
        public void onFailure() {
            Toast.makeText(PingGuActivity.this, getResources().getString(R.string.failure), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(PingGuType resp) {
            if (resp != null && TextUtils.equals(resp.code, "200")) {
                // These fields feed goToSubmitOrder, and pingguLabels records which selection
                // produced this type.
                typeData = resp.data;
                careType = resp.data.care_type;
                labels = resp.data.labels;
                orderGrade = resp.data.caregiver_grade;
                pingguLabels = this.labelKey;

                // After the first load, the footer is rebuilt at once only if it is on screen.
                // Otherwise the scroll listener rebuilds it from typeData when the user scrolls
                // down to it.
                if (!firstLoad && isLastItemVisible()) {
                    //删除footerView
                    recyclerView.removeView(footerView);
                    recyclerView.requestLayout();
                    //重新加载footerView数据
                    addTypeFooter(recyclerView, resp.data);
                }

                if (firstLoad) {
                    addTypeFooter(recyclerView, resp.data);
                }

                // Only on first load, and only when the last question triggered the request, the
                // list scrolls to the footer. With 5 questions, position 4 gives 6, past the
                // header at 0 and the questions at 1 to 5.
                if (position == dataList.size() - 1 && firstLoad) {
                    recyclerView.smoothScrollToPosition(position + 2);
                }
                // Cleared after the footer checks above, so the first response takes the firstLoad
                // path exactly once.
                firstLoad = false;
            }
        }

        @Override
        public void onError(String errorMessage) {
            Toast.makeText(PingGuActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.back_button);
        titleView = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.pinggu_recyclerView);
    }

    private void setupRecyclerView() {
        backButton.setImageResource(R.drawable.btn_back);
        backButton.setOnClickListener(this);
        titleView.setText(getString(R.string.pinggu_title));
        LinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusableInTouchMode(false);
        // The scroll listener rebuilds the footer when it comes fully into view after a downward
        // scroll.
        recyclerView.addOnScrollListener(new PingGuScrollListener());

        // The adapter is created here, before addHintHeader, which hands the header to it.
        adapter = new PingGuAdapter(this, dataList);
        recyclerView.setAdapter(adapter);
        addHintHeader(recyclerView);
    }

    //列表最后一条是否可见
    final boolean isLastItemVisible() {
        // True only when the last visible position is the adapter's last item, which is the footer
        // once it exists. NO_POSITION, from an empty list or a non-linear manager, gives false.
        boolean flag = false;
        int position = findLastVisiblePosition();
        if (position != RecyclerView.NO_POSITION && position == adapter.getItemCount() - 1) {
            flag = true;
        }
        return flag;
    }

    private int findLastVisiblePosition() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int position = RecyclerView.NO_POSITION;
        // The manager set in setupRecyclerView is a LinearLayoutManager subclass, so this branch
        // is the one taken.
        if (layoutManager instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        return position;
    }

    //判断用户是否登陆
    private class PingGuUserCallback implements Callback<BePerson> {
        @Override
        public void onFailure() {
            Toast.makeText(PingGuActivity.this, getResources().getString(R.string.failure), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(BePerson resp) {
            // A 200 code goes straight to the order form, and any other code offers login. A null
            // response does nothing, and exceptions from either path are printed rather than
            // thrown.
            if (resp != null) {
                try {
                    if (TextUtils.equals(resp.code, "200")) {
                        goToSubmitOrder();
                    } else {
                        showLoginPrompt();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(String errorMessage) {
            Toast.makeText(PingGuActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
        }
    }

    final void showLoginPrompt() {
        // Confirming clears the stored token before opening LoginActivity for a result, so
        // onActivityResult sees request code 2003 and runs the check again.
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // 跳转到登录页面
                ApiClient.clearToken();
                Intent intent = new Intent();
                intent.setClass(PingGuActivity.this, LoginActivity.class);
                intent.putExtra("startlocation", "true");
                startActivityForResult(intent, 2003);
            }
        });
        dialog.setCancelListener(null);
        dialog.show();
    }

    private void verifyUserThenSubmit() {
        try {
            // Exceptions thrown while starting the request are written to the log file; failures
            // after that arrive through PingGuUserCallback.
            ApiClient.loadBePersons(new PingGuUserCallback());
        } catch (Exception e) {
            AppUtils.saveLogFile("NewbepokeActivity:" + e.getLocalizedMessage() + e.getMessage());
        }
    }

    //提交预约
    final void goToSubmitOrder() {
        // careType may come from the type response or from a later label change. time_type and
        // product_name are derived from it by AppUtils, while entry_type and member_type are fixed
        // values.
        Intent intent = new Intent(PingGuActivity.this, SubmitOrderActivity.class);
        intent.putExtra("care_type", careType);
        intent.putExtra("time_type", AppUtils.getTimeTypeByCareType(careType));
        intent.putExtra("product_name", AppUtils.getNameByCareType(careType));
        intent.putExtra("entry_type", "3");
        intent.putExtra("pinggu_labels", pingguLabels);
        intent.putExtra("typeLabels", labels);
        intent.putExtra("order_grade", orderGrade);
        intent.putExtra("member_type", "5");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the back button and the footer's submit view register this listener.
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;

            case R.id.pinggu_submit:
                verifyUserThenSubmit();
                break;
        }
    }

    /**
     * Updates the selection of question groupPostion and reveals the next question when the
     * answered one is the newest; after the last question it requests the care type. The group's
     * waitTime, if not 0, is the delay in ms before scrolling; otherwise the delay is 1 ms.
     */
    public void selectItem(int groupPostion, int childPosition, boolean checked) {
        List<PingGuList.PingGuData> models = dataList;
        int length = models.size();
        int choice = 0;
        int waitTime = 1;

        //修改数据
        for (int i = 0; i < length; i++) {
            if (i != groupPostion) {
                continue;
            }
            if (models.get(i).waitTime != 0) {
                waitTime = models.get(i).waitTime;
            }
            List<PingGuList.PingGuDataItems> groupItems = models.get(i).items;
            choice = models.get(i).choice;

            // choice 0 is single choice: the tapped item is selected and every other item in the
            // group is cleared, whatever checked is.
            if (choice == 0) {
                for (int j = 0; j < groupItems.size(); j++) {
                    if (j == childPosition) {
                        groupItems.get(j).setSelect(true);
                    } else {
                        groupItems.get(j).setSelect(false);
                    }
                }
            } else if (choice == 1) {
                // choice 1 mixes item kinds: a group-1 item is exclusive, while a group-2 item
                // toggles with checked and clears item 0. With items 0 (group 1) and 1 and 2
                // (group 2), tapping 1 with checked true clears 0 and selects 1. Tapping 0 then
                // selects 0 and clears 1 and 2.
                for (int j = 0; j < groupItems.size(); j++) {
                    if (j == childPosition) {
                        if (groupItems.get(j).group == 1) {
                            groupItems.get(j).setSelect(true);
                        }
                    }

                    if (j > 0) {
                        if (j == childPosition) {
                            if (groupItems.get(j).group == 2) {
                                if (groupItems.get(0).isSelect()) {
                                    groupItems.get(0).setSelect(false);
                                }
                                if (!checked) {
                                    groupItems.get(j).setSelect(false);
                                } else {
                                    groupItems.get(j).setSelect(true);
                                }
                            }
                        }
                    }

                    if (j > 0) {
                        if (childPosition == 0) {
                            if (groupItems.get(0).group == 1) {
                                groupItems.get(j).setSelect(false);
                            }
                        }
                    }

                    if (j > 0) {
                        if (j != childPosition) {
                            if (groupItems.get(j).group == 1) {
                                groupItems.get(j).setSelect(false);
                            }
                        }
                    }

                }
            }
            // Only groupPostion's group is changed, so the loop stops after it.
            break;
        }

        // Take 3 questions. The first answer to question 0 moves currentIndex from 0 to 1. The
        // adapter then holds the header and one question, so question 1 is added and scrolled to
        // position 2 after waitTime. Answering question 0 again moves currentIndex to 2, fails
        // groupPostion + 1 >= 2 and is undone.
        if (currentIndex < dataList.size() - 1) {
            currentIndex += 1;
            if (groupPostion + 1 >= currentIndex && currentIndex == adapter.getItemCount() - 1) {
                adapter.addItem(currentIndex, dataList.get(currentIndex));
                new Handler().postDelayed(() -> recyclerView.smoothScrollToPosition(currentIndex + 1), waitTime);
            } else {
                currentIndex -= 1;
            }
        } else {
            // Once every question is revealed, each further answer sends the adapter's selected
            // ids to loadPingGuData, with groupPostion as the callback position.
            if (groupPostion == dataList.size() - 1 || currentIndex == dataList.size() - 1) {
                //选中项
                pageKey = adapter.getSelectedIds();
                loadPingGuData(pageKey, groupPostion);
            }
        }
        // Redraws every row so the selection states changed above are shown.
        adapter.notifyDataSetChanged();
    }

    private class PingGuScrollListener extends RecyclerView.OnScrollListener {
        /**
         * True when the latest onScrolled had dy > 0; any upward or zero-dy callback resets it.
         */
        boolean scrolledDown = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // On idle after a downward scroll, the footer is rebuilt from the stored typeData
                // when layoutManager.findLastCompletelyVisibleItemPosition() equals dataList.size() + 1.
                if (layoutManager.findLastCompletelyVisibleItemPosition() == dataList.size() + 1 && scrolledDown) {
                    //删除footerView
                    recyclerView.removeView(footerView);
                    recyclerView.requestLayout();
                    //重新加载footerView数据
                    addTypeFooter(recyclerView, typeData);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            scrolledDown = dy > 0;
        }
    }

    @Override
    public void onLabelsChanged(List<String> labels) {
        // Ignored until the first type response. Each label is read as '-'-separated parts with
        // careType second and a numeric grade third. For example, labels ["A-2-3"] become
        // "[A-2-3]", lose the brackets and split into A, 2 and 3, giving careType "2" and
        // orderGrade 3.
        if (firstLoad) {
            return;
        }
        String labelString = labels.toString();
        List<String> labelList = Arrays.asList(labelString.substring(1, labelString.length() - 1).split("-"));
        careType = labelList.get(1);
        orderGrade = Integer.valueOf(labelList.get(2));
    }
}
