/*
 * Shows the rating screen for one order: a star rating, tag labels and a comment for the broker,
 * plus a list of the order's caregivers, each rated in its own row. On create it reads the order
 * and broker ids from the intent. It then requests the caregiver list and two level-5 tag sets:
 * type 2 for the broker labels, and type 1 as the caregivers' default tags. Each answer arrives in
 * a callback that writes into this activity's package-visible fields. Submitting packs the broker
 * rating and labels, and each caregiver's recorded level and tags, into one JSON string, and sends
 * it with the trimmed comment.
 */
package com.lorravex.customerclient.ui.appraisal;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lorravex.customerclient.BaseActivity;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.common.RoundImageView;
import com.lorravex.customerclient.request.JsonUtils;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.model.CommitEvaluation;
import com.lorravex.customerclient.model.response.OrderCaregiversList;
import com.lorravex.customerclient.ui.appraisal.adapter.AppraisalAdapter;
import com.lorravex.customerclient.ui.view.FlowLayout;
import com.lorravex.customerclient.view.LoadingView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 服务评价
 *
 * */

public class AppraisalActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private RecyclerView recyclerView;

    private RoundImageView brokerAvatar;
    private TextView brokerName;
    private TextView ratingLabel;
    private RatingBar ratingBar;
    /**
     * Holds the broker's toggle labels; EvaluatesCallback fills it through fillLabels, and the
     * submit handler reads the chosen ones with getLabelData.
     */
    FlowLayout labelLayout;
    private EditText commentInput;
    /**
     * Package-visible so AppraiseCallback can re-enable it after the click handler disables it.
     */
    Button submitButton;
    /**
     * Put into its loading state in initViews; OrderCaregiversCallback later hides it or switches
     * it to a retry or empty state.
     */
    LoadingView loadingView;

    private String orderId;
    private String brokerId;
    /**
     * Last tag list received by EvaluatesCallback, whichever type it was for; each successful
     * response overwrites it.
     */
    List<String> labels;
    /**
     * Starts empty and is handed to the adapter, which keeps this same list object and later
     * refills it in setCaregivers.
     */
    List<OrderCaregiversList.OrderCaregiversData> caregivers = new ArrayList<>();

    AppraisalAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_appraisal);
        initViews();
        initData();
    }

    private void initViews(){
        backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        backButton.setImageResource(R.mipmap.ic_appbar_back);
        titleView.setText("评价");
        brokerAvatar = (RoundImageView)findViewById(R.id.iv_avatar);
        ratingLabel = (TextView) findViewById(R.id.tv_rating);
        ratingBar = (RatingBar) findViewById(R.id.ratingbar);
        brokerName = (TextView)findViewById(R.id.tv_name);
        labelLayout = (FlowLayout) findViewById(R.id.flow_labels);
        submitButton = (Button) findViewById(R.id.btn_submit);
        commentInput = (EditText) findViewById(R.id.tv_appraise);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_appraise);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.showLoading().show();
    }

    private void initData(){
        // Both ids are used as read from the intent, so a missing extra reaches the requests and
        // the submitted JSON as null.
        orderId = getIntent().getStringExtra("orderid");
        brokerId = getIntent().getStringExtra("broker_id");

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager= new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new AppraisalAdapter(AppraisalActivity.this,caregivers);
        recyclerView.setAdapter(adapter);

        // These three requests are independent, and their callbacks can arrive in any order.
        loadOrderCaregivers(orderId);
        loadEvaluates(5,2);
        loadEvaluates(5,1);

        backButton.setOnClickListener(v -> finish());

        // Runs for every change, including ones made from code, and always requests type-2 tags
        // for the truncated level, so 3.5 asks for level 3. The caption is set only for user
        // changes, and only for values below 1 or exactly 1 to 5; 3.5 leaves it unchanged.
        ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            float brokerRating = ratingBar.getRating();
            labelLayout.clearLabels();
            loadEvaluates((int) brokerRating, 2);
            if (fromUser) {
                if (brokerRating < 1) {
                    ratingLabel.setText("未评价");
                }
                if (brokerRating == 1) {
                    ratingLabel.setText("很差");
                }
                if (brokerRating == 2) {
                    ratingLabel.setText("较差");
                }
                if (brokerRating == 3) {
                    ratingLabel.setText("一般");
                }
                if (brokerRating == 4) {
                    ratingLabel.setText("满意");
                }
                if (brokerRating == 5) {
                    ratingLabel.setText("非常满意");
                }
            }
        });
        submitButton.setOnClickListener(view -> {
            // Disabled here and re-enabled only in AppraiseCallback, so further taps send nothing
            // while a submission is pending.
            submitButton.setEnabled(false);
            submitButton.setBackground(getResources().getDrawable(R.drawable.bg_blue_corner_view));
            List<String> selectedBroker = labelLayout.getLabelData();
            // Keeps the first map for each distinct "value" entry (see getUniqueSelections); the
            // entries themselves map caregiver ids to "level-tags" strings.
            List<Map<String,Object>> selectedCaregiver = adapter.getUniqueSelections();
            CommitEvaluation evaluation = new CommitEvaluation();
            // The level is the truncated bar value and the tags are the list's toString, so 4
            // stars with labels a and b give level 4 and "[a, b]".
            evaluation.broker = new CommitEvaluation(brokerId,(int)ratingBar.getRating(),selectedBroker.toString());
            List<CommitEvaluation> evaluateCaregivers = new ArrayList<>();
            // Every entry of every kept map becomes one caregiver record, so a caregiver id
            // present in two maps yields two records.
            for (Map<String,Object> c:selectedCaregiver){
                for(Map.Entry<String,Object> v:c.entrySet()){
                    CommitEvaluation e = new CommitEvaluation();
                    e.caregiver_id = v.getKey();
                    // value format: "<level>-<tags>"
                    String[] sep = String.valueOf(v.getValue()).split("-", 2);
                    // A split limit of 2 cuts only at the first hyphen, so "4-[on time,
                    // neat-work]" gives level 4 and tags "[on time, neat-work]". The part before
                    // it must parse as an int, or parseInt throws.
                    e.level = Integer.parseInt(sep[0]);
                    e.tags = sep[1];
                    evaluateCaregivers.add(e);
                }
            }
            evaluation.caregiver = evaluateCaregivers;
            String packageInfo = JsonUtils.toJson(evaluation);
            submitEvaluation(orderId, packageInfo, commentInput.getText().toString().trim());
        });
    }

    private void loadOrderCaregivers(final String orderid){
        ApiClient.loadOrderCaregivers(orderid,new OrderCaregiversCallback(AppraisalActivity.this));
    }

    /**
     * Rebuilds the broker label row from scratch with one toggle button per tag. All buttons share
     * one margin object of 10 px on each side. A null list just empties the row.
     */
    void fillLabels(FlowLayout labelLayout, List<String> labels) {
        labelLayout.removeAllViews();
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 10;
        params.rightMargin = 10;
        params.topMargin = 10;
        params.bottomMargin = 10;
        if (labels != null) {
            for (String l : labels) {
                ToggleButton tv = new ToggleButton(this);
                tv.setBackground(getResources().getDrawable(R.drawable.selector_label));
                tv.setText(l);
                tv.setTextOn(l);
                tv.setTextOff(l);
                tv.setTextColor(getResources().getColor(R.color.color_white));
                tv.setTextSize(13);
                tv.setMinHeight(90);
                // TextView's setMinHeight and View's setMinimumHeight keep separate minimums, so
                // both are set; the same goes for the widths. The sizes are pixels, and the text
                // size is 13 sp.
                tv.setMinimumHeight(90);
                tv.setMinWidth(235);
                tv.setMinimumWidth(235);
                labelLayout.addView(tv,params);
            }
        }
        // The click listener registered here has an empty body.
        labelLayout.setToggleListeners((label, position) -> {

        }, 2);
    }

    /**
     * type picks where EvaluatesCallback puts the answer: 1 sets the adapter's default caregiver
     * tags, and 2 rebuilds the broker labels. level is the star count.
     */
    void loadEvaluates(int level, final int type) {
        ApiClient.loadEvaluationTags(level, type, new EvaluatesCallback(AppraisalActivity.this, type));
    }

    /**
     * The activity is closed only from AppraiseCallback's success path.
     */
    private void submitEvaluation(String orderid, String data, String tmpAppraise) {
        ApiClient.submitEvaluation(orderid,data,tmpAppraise,new AppraiseCallback(AppraisalActivity.this));
    }

}
