/*
 * Shows one caregiver's store page: profile fields, level labels, review labels and reviews,
 * certificates, photos, training, introduction and the managing broker. onCreate builds the views,
 * sets up the review list and the two image grids, then reads the "nurseid" extra and requests the
 * store detail with empty level and tag. NurseStoreDetailCallback, built with this activity and an
 * evaluationsOnly flag, handles the response. bindDetail fills each section from a
 * NurseStoreDetailInfo and hides sections that have no data. Tapping a review label repeats the
 * request with a level or tag filter, and the favorite button calls ApiClient.favoriteCaregiver
 * with "1" or "2" depending on its current text.
 */
package com.lorravex.customerclient.ui.nurse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.internal.LinkedTreeMap;
import com.lorravex.customerclient.BaseActivity;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.common.AppUtils;
import com.lorravex.customerclient.common.RoundImageView;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.model.NurseStoreDetailInfo;
import com.lorravex.customerclient.ui.login.LoginActivity;
import com.lorravex.customerclient.ui.nurse.adapter.NurseCertificateAdapter;
import com.lorravex.customerclient.ui.nurse.adapter.NurseReviewAdapter;
import com.lorravex.customerclient.ui.view.FlowLayout;
import com.lorravex.customerclient.ui.view.MyGridView;
import com.lorravex.customerclient.ui.view.dialog.ConfirmDialog;
import com.lorravex.customerclient.view.LoadingView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 护理员店铺页
 *
 */
public class NurseStoreActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read by onClick for caregiver_id, so the favorite button works only after a detail has been
     * stored in this field.
     */
    NurseStoreDetailInfo detailInfo;
    RecyclerView itemsRecycler;
    /**
     * Review list adapter; initItemsList creates it over items, and the more button hands it the
     * full items list again.
     */
    NurseReviewAdapter itemsAdapter;
    NurseCertificateAdapter certificateAdapter;
    /**
     * Same adapter class as certificateAdapter, but built over images with 3 as its last argument
     * instead of 2.
     */
    NurseCertificateAdapter imageAdapter;
    /**
     * 护理员证书列表
     */
    MyGridView certificateGrid;
       /**
     * 护理员照片列表
     */
    MyGridView imageGrid;
    /**
     * 护理员头像
     */
    RoundImageView avatarView ;
  /**
   * 护理员店铺详情护理员分级标签区
   *
   * */
    LinearLayout labelContainer ;
       /**
     * 护理员店铺详情订单评论标签区
     *
     * */
    LinearLayout evaluationContainer  ;
    /**
     * 护理员店铺详情护理员证书区
     *
     * */
    LinearLayout certificateContainer;
    /**
     * 护理员店铺详情培训区
     *
     * */
    LinearLayout trainContainer ;
    /**
     * 护理员店铺详情照片区
     *
     * */
    LinearLayout imagesContainer;
    /**
     * 护理员店铺详情个人简介区
     *
     * */
    LinearLayout introduceContainer;
    /**
     * Holds the caregiver's level labels; bindLabels fills it without the review styling, and
     * bindDetail hides it when there are none.
     */
    FlowLayout labelLayout;
    /**
     * 订单评论标签
     * */
    FlowLayout evaluationLayout;
    /**
     * These are the lists that initAdapters gives to the two grid adapters and initItemsList gives
     * to the review adapter.
     */
    List<NurseStoreDetailInfo.CertificateImage> certificates = new ArrayList<>();
    List<NurseStoreDetailInfo.CertificateImage> images = new ArrayList<>();
    List<NurseStoreDetailInfo.ItemsEntity> items = new ArrayList<>();
    List<NurseStoreDetailInfo.ItemsEntity> previewItems = new ArrayList<>();
    /**
     * Checked when a review label is tapped: a label whose id matches an entry here is sent as the
     * level filter, and any other label as the tag filter.
     */
    List<NurseStoreDetailInfo.LevelItemsEntity> levelLabels = new ArrayList<>();
    /**
     * 护理员服务数
     * */
    private TextView serviceCountView;
    /**
     * 护理员姓名
     * */
    private TextView nameView;
    /**
     * 护理员年龄
     * */
    private TextView ageView;
    /**
     * 护理员性别
     * */
    private TextView genderView;
    /**
     * 护理员籍贯
     * */
    private TextView nativePlaceView;
    /**
     * 护理员好评率
     * */
    private TextView ratingView;
    /**
     * 护理员婚姻状况
     * */
    private TextView marriageView;
    /**
     * 护理员身高
     * */
    private TextView heightView;
    /**
     * 护理员体重
     * */
    private TextView weightView;
    /**
     * 护理员血型
     * */
    private TextView bloodView;
    /**
     * 护理员星座
     * */
    private TextView constellationView;
    /**
     * 护理员十二生肖
     * */
    private TextView zodiacView;
    /**
     * 护理员个人简介
     * */
    private TextView introduceView;
    /**
     * 护理员培训经历
     * */
    private TextView trainView;
    /**
     * Shown only when the detail has more than one review item; a tap hands the full items list to
     * the review adapter.
     */
    private TextView moreButton;

    /**
     * bindDetail hides this section when the detail has no broker or no broker item.
     */
    LinearLayout brokerContainer;
    /**
     * 管理员名字
     * */
    private TextView brokerNameView;
    /**
     * 管理员性别
     * */

    private TextView brokerGenderView;
    /**
     * 管理员籍贯
     * */

    private TextView brokerNativeView;
    /**
     * 管理员好评率
     * */

    private TextView brokerRatingView;
    /**
     * 管理员服务用户数
     * */
    private TextView brokerServiceView;

    RoundImageView brokerAvatarView;
    TextView collectButton;

    /**
     * 页面载入动画
     * */
    LoadingView loadingView;

    private ImageView backButton = null;
    private Context context;
    private String nurseId;
    /**
     * Evaluates to "NurseStoreActivity" and is used as the analytics page name.
     */
    private final String pageName = NurseStoreActivity.class.getSimpleName();
      /**
     * 打开大图，动画
     * */
    private void showBigImage(ImageView imageView, String url) {
        // Opens HttpBigImageActivity with the URL and a shared-element transition from the tapped
        // image, named by R.string.transition_imageview; any exception while starting it is
        // printed rather than thrown.
        try {
            Intent intent = new Intent(this, HttpBigImageActivity.class);
            intent.putExtra("image_url", url);
            startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(this, imageView, getString(R.string.transition_imageview)).toBundle());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定护理员店铺详情
     * */
    void bindDetail(NurseStoreDetailInfo detailInfo) {
        // Every caregiver field is read from caregiver.get(0), so the response must carry at least
        // one caregiver.
        nameView.setText(detailInfo.data.caregiver.get(0).name);
        genderView.setText(AppUtils.getGenderText(detailInfo.data.caregiver.get(0).gender));
        ageView.setText(detailInfo.data.caregiver.get(0).age + "岁");
        // Missing values are tested against the text "null", so these fields must be non-null
        // strings for equals to be called on them.
        if (!detailInfo.data.caregiver.get(0).native_place.equals("null")) {
            nativePlaceView.setText(detailInfo.data.caregiver.get(0).native_place);
        }
        // Concatenating with "" turns a null service_count into the text "null", so this test also
        // skips a Java null.
        if (!(detailInfo.data.caregiver.get(0).service_count+"").equals("null")) {
            serviceCountView.setText(detailInfo.data.caregiver.get(0).service_count);
        }

        if (!detailInfo.data.caregiver.get(0).positive_rating.equals("null")) {
            ratingView.setText(detailInfo.data.caregiver.get(0).positive_rating);
        }
        if (!TextUtils.isEmpty(detailInfo.data.caregiver.get(0).image)) {
            try {
                // The avatar loads only for a non-empty URL, at the view's current size and
                // without Glide's memory cache; a load exception is printed.
                Glide.with(this).load(detailInfo.data.caregiver.get(0).image).skipMemoryCache(true).override(avatarView.getWidth(), avatarView.getHeight()).into(avatarView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!detailInfo.data.caregiver.get(0).is_married.equals("null")) {
            marriageView.setText(AppUtils.getMarriageText(detailInfo.data.caregiver.get(0).is_married));
        }
        // Height and weight skip both "null" and empty text; a height of "165" shows as "165cm",
        // and a weight of "50" shows as "50kg".
        if (!detailInfo.data.caregiver.get(0).height.equals("null")&&!detailInfo.data.caregiver.get(0).height.equals("")) {
            heightView.setText(detailInfo.data.caregiver.get(0).height + "cm");
        }
        if (!detailInfo.data.caregiver.get(0).weight.equals("null")&&!detailInfo.data.caregiver.get(0).weight.equals("")) {
            weightView.setText(detailInfo.data.caregiver.get(0).weight + "kg");
        }
        // Unlike the fields above, blood type clears its view when absent; "A" shows as "A血".
        if (!detailInfo.data.caregiver.get(0).blood_group.equals("null")) {
            bloodView.setText(detailInfo.data.caregiver.get(0).blood_group + "血");
        } else {
            bloodView.setText("");
        }
        if (!detailInfo.data.caregiver.get(0).constellation.equals("null")&&!detailInfo.data.caregiver.get(0).constellation.equals("")) {
            constellationView.setText(detailInfo.data.caregiver.get(0).constellation);
        }
        // An empty or null zodiac clears the view; "龙" shows as "生肖龙".
        if (!TextUtils.isEmpty(detailInfo.data.caregiver.get(0).zodiac)) {
            zodiacView.setText("生肖" + detailInfo.data.caregiver.get(0).zodiac);
        } else {
            zodiacView.setText("");
        }
        // onClick reads the text set here to choose between sending "1" and "2".
        if (detailInfo.data.caregiver.get(0).is_favor == true) {
            collectButton.setText("已收藏");
        } else {
            collectButton.setText("收藏");
        }
        // 护理员分级标签
        if (detailInfo.data.labels != null && detailInfo.data.labels.size() > 0) {
            List<NurseStoreDetailInfo.LevelItemsEntity> items = new ArrayList<>();
            for (int i = 0; i < detailInfo.data.labels.size(); i++) {
                items.add(detailInfo.data.labels.get(i));
            }
           bindLabels(labelLayout, items, false);
        } else {
            labelContainer.setVisibility(View.GONE);
            labelLayout.setVisibility(View.GONE);
        }
        // The review label list is "全部" followed by the level labels, both added only when level
        // labels exist, and then the tag labels. With 2 level labels and 3 tags it holds 6
        // entries, with "全部" at index 0.
        List<NurseStoreDetailInfo.LevelItemsEntity> items = new ArrayList<>();
        if (detailInfo.data.evaluation != null) {
            if (detailInfo.data.evaluation.level_labels != null && detailInfo.data.evaluation.level_labels.size() > 0) {
                items.add(new NurseStoreDetailInfo.LevelItemsEntity("", "全部", ""));
                for (int i = 0; i < detailInfo.data.evaluation.level_labels.size(); i++) {
                    items.add(detailInfo.data.evaluation.level_labels.get(i));
                }
            }
        }
        if (detailInfo.data.evaluation != null) {
            if (detailInfo.data.evaluation.tag_labels != null && detailInfo.data.evaluation.tag_labels.size() > 0) {
                for (int i = 0; i < detailInfo.data.evaluation.tag_labels.size(); i++) {
                    items.add(detailInfo.data.evaluation.tag_labels.get(i));
                }
            }
        }
        // Called even when the list is empty, so earlier labels are always removed.
        bindLabels(evaluationLayout, items, true);
        // The evaluation area is hidden when evaluation is null or both label lists are null or
        // empty.
        if(detailInfo.data.evaluation==null||(((detailInfo.data.evaluation.tag_labels==null||detailInfo.data.evaluation.tag_labels.size()==0))&&(detailInfo.data.evaluation.level_labels==null||detailInfo.data.evaluation.level_labels.size()==0))){
            evaluationContainer.setVisibility(View.GONE);
            evaluationLayout.setVisibility(View.GONE);
        }

        // Only visibility is decided here; the certificate and photo grids show whatever their
        // adapters hold.
        if (detailInfo.data.caregiver.get(0).certificate_image == null || detailInfo.data.caregiver.get(0).certificate_image.size() <= 0) {
            certificateContainer.setVisibility(View.GONE);
        } else {
            certificateContainer.setVisibility(View.VISIBLE);
        }
         if (TextUtils.isEmpty(detailInfo.data.caregiver.get(0).introduce)) {
            introduceContainer.setVisibility(View.GONE);
        } else {
            introduceContainer.setVisibility(View.VISIBLE);
            introduceView.setText(detailInfo.data.caregiver.get(0).introduce);
        }
          if (detailInfo.data.caregiver.get(0).images == null || detailInfo.data.caregiver.get(0).images.size() <= 0) {
              imagesContainer.setVisibility(View.GONE);
        } else {
            imagesContainer.setVisibility(View.VISIBLE);
        }

        // The more button is hidden for exactly one review and shown for two or more; with no
        // evaluation or no reviews the whole review section is hidden.
        if(detailInfo.data.evaluation!=null&&detailInfo.data.evaluation.items.size()>0){
            if(detailInfo.data.evaluation.items.size()==1){
                moreButton.setVisibility(View.GONE);
            }else{
                moreButton.setVisibility(View.VISIBLE);
            }
        }else{
            evaluationContainer.setVisibility(View.GONE);
        }
       // When no specific type is declared, Gson represents a JSON array as an ArrayList and a
       // JSON object as a LinkedTreeMap. An array shows no training, and an object has its values
       // listed.
       if ((detailInfo.data.caregiver.get(0).train instanceof ArrayList)) {
            trainContainer.setVisibility(View.GONE);
        } else {
            trainContainer.setVisibility(View.VISIBLE);
              LinkedTreeMap<String, String> trainMap =(LinkedTreeMap<String, String>) detailInfo.data.caregiver.get(0).train;
              Iterator<String> it = trainMap.keySet().iterator();
              StringBuilder sb = new StringBuilder();
              while (it.hasNext()) {
                  String key = it.next();
                  String value =trainMap.get(key);
                  // Only entries with a non-empty key are added, and each value is followed by a
                  // blank line.
                  if(!TextUtils.isEmpty(key)){
                      sb.append(value).append("\n\n");
                  }
              }
              // Removes only the last character, so one newline stays at the end: values "x" and
              // "y" build "x\n\ny\n\n", which becomes "x\n\ny\n".
              sb.delete(sb.length() - 1, sb.length());
             trainView.setText(sb.toString());
           }

       // Only the first broker item is shown.
       if(detailInfo.data.broker != null&&detailInfo.data.broker.items.size()>0){

           brokerNameView.setText(detailInfo.data.broker.items.get(0).name);
           // Gender "1" shows "女"; any other value, including null, shows "男".
           brokerGenderView.setText(TextUtils.equals(detailInfo.data.broker.items.get(0).gender,"1")?"女":"男");
           brokerNativeView.setText(detailInfo.data.broker.items.get(0).native_place);
           brokerRatingView.setText(detailInfo.data.broker.items.get(0).positive_rating);
           // A service_count of "12" gives "已为12位用户提供优质服务".
           brokerServiceView.setText(String.format("已为%s位用户提供优质服务", detailInfo.data.broker.items.get(0).service_count));
           if(!TextUtils.isEmpty(detailInfo.data.broker.items.get(0).image)) {
               try {
                   Glide.with(this).load(detailInfo.data.broker.items.get(0).image).skipMemoryCache(true).override(brokerAvatarView.getWidth(), brokerAvatarView.getHeight()).into(brokerAvatarView);
               } catch (Exception e) {
                   e.printStackTrace();
               }
           }
       }else{
           brokerContainer.setVisibility(View.GONE);}
}    /**
            *  护理员店铺页 绑定标签程序
                 */
    private void bindLabels(FlowLayout container, final List<NurseStoreDetailInfo.LevelItemsEntity> labels, boolean isEvaluation) {
        // Clearing first lets the same layout be rebound for each new detail without duplicating
        // labels.
        container.removeAllViews();

        // One MarginLayoutParams object is shared by every label. setMargins and setPadding take
        // pixels, so the spacing does not scale with screen density.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(15, 10, 15, 10);
        if (labels != null && labels.size() > 0) {
            for (int i = 0; i < labels.size(); i++) {
                TextView textView = new TextView(this);
                // In the review area, index 0 is the "全部" entry and shows its text alone with the
                // pink border; every other label shows its text and count, for example "耐心(5)".
                if (isEvaluation && i == 0) {
                    textView.setText(labels.get(i).text);
                    textView.setTextAppearance(getApplicationContext(), R.style.style_label_default);
                    textView.setBackground(getResources().getDrawable(R.drawable.bg_label_pink_border));
                } else {
                    textView.setText(String.format("%s(%s)", labels.get(i).text, labels.get(i).count));
                    textView.setTextAppearance(getApplicationContext(), R.style.style_label_number);
                    textView.setBackground(getResources().getDrawable(R.drawable.bg_label_border));
                }
                textView.setPadding(25,10,25,10);
                container.addView(textView, params);
            }
        }
        // For the tapped position, the label's id is compared with each entry of levelLabels. Each
        // comparison requests a reload with evaluationsOnly true, passing the id as level on a
        // match and as tag otherwise. While levelLabels is empty, no request is made.
        container.setClickListeners((view, position) -> {
            for (int i = 0; i < labels.size(); i++) {
                if (position == i) {
                    for (int j = 0; j < levelLabels.size(); j++) {
                        if (TextUtils.equals(levelLabels.get(j).id, labels.get(i).id)) {
                            loadEvaluations(nurseId, "", labels.get(i).id,true);
                        } else {
                            loadEvaluations(nurseId, labels.get(i).id, "",true);
                        }
                    }
                }
            }
        }, isEvaluation,2);
    }

    private void toggleFavorite(String nurseID, String favor) {
        // favor comes from onClick, and the callback receives it together with this activity.
        ApiClient.favoriteCaregiver(nurseID, favor, new NurseStoreFavoriteCallback(this, favor));
    }

    /**
     * 请求护理员店铺详情，可按评论等级或标签筛选
     */
     private void loadEvaluations(String caregiver,String level,String tag,boolean evaluationsOnly) {
        // evaluationsOnly is passed on to the callback: false for the first load, true for reloads started
        // by a label.
        ApiClient.loadNurseStoreDetail(caregiver, level, tag, new NurseStoreDetailCallback(this, evaluationsOnly));
    }

    private void initViews() {
        // Must run before initItemsList and initAdapters, which use the recycler and grids found
        // here.
        backButton = (ImageView) findViewById(R.id.nurse_store_back);
        backButton.setOnClickListener(this);
        moreButton=findViewById(R.id.header_more);
        moreButton.setOnClickListener(this);
        serviceCountView = (TextView) findViewById(R.id.nurse_info_service_count);
        nameView = (TextView) findViewById(R.id.nurse_name);
        avatarView = (RoundImageView) findViewById(R.id.nurse_photo);
        genderView = (TextView) findViewById(R.id.nurse_gender);
        ageView = (TextView) findViewById(R.id.nurse_age);
        nativePlaceView = (TextView) findViewById(R.id.nurse_native_place);
        ratingView = (TextView) findViewById(R.id.nurse_service_extra);
        collectButton = (TextView) findViewById(R.id.nurse_info_collect_text);
        collectButton.setOnClickListener(this);
        marriageView = (TextView) findViewById(R.id.nurse_marriage);
        heightView = (TextView) findViewById(R.id.nurse_height);
        weightView = (TextView) findViewById(R.id.nurse_weight);
        bloodView = (TextView) findViewById(R.id.nurse_blood);
        constellationView = (TextView) findViewById(R.id.nurse_constellation);
        zodiacView = (TextView) findViewById(R.id.nurse_sex);
        trainView = (TextView) findViewById(R.id.nurse_train);
        evaluationContainer = (LinearLayout) findViewById(R.id.nurse_evaluation_container);
        labelContainer = (LinearLayout) findViewById(R.id.nurse_label_container);
        labelLayout = (FlowLayout) findViewById(R.id.nurse_labels_container);
        evaluationLayout = (FlowLayout) findViewById(R.id.items_labels_container);
        introduceContainer = (LinearLayout) findViewById(R.id.nurse_introduce_container);
        introduceView = (TextView) findViewById(R.id.nurse_introduce);
        certificateContainer = (LinearLayout) findViewById(R.id.nurse_certificate_image_container);
        trainContainer = (LinearLayout) findViewById(R.id.nurse_train_container);
        imagesContainer = (LinearLayout) findViewById(R.id.nurse_images_container);
        certificateGrid = (MyGridView) findViewById(R.id.nurse_certificate_list);
        imageGrid = (MyGridView) findViewById(R.id.nurse_images_list);
        itemsRecycler = (RecyclerView) findViewById(R.id.items_list);
        brokerContainer = (LinearLayout) findViewById(R.id.nurse_broker_info_recommend);
        brokerNameView = (TextView) findViewById(R.id.broker_name);
        brokerGenderView = (TextView) findViewById(R.id.broker_gender);
        brokerNativeView = (TextView) findViewById(R.id.broker_native_place);
        brokerRatingView = (TextView) findViewById(R.id.broker_ranking);
        brokerServiceView = (TextView) findViewById(R.id.broker_service_count);
        brokerAvatarView = (RoundImageView) findViewById(R.id.broker_avatar);
        loadingView = (LoadingView) findViewById(R.id.loading);
        loadingView.showLoading().hide();
    }

    /**
     * 提示登录：确认后跳转登录页，取消则关闭本页
     * */
     final void showLoginDialog() {
        // Confirming clears the stored token through ApiClient, then opens LoginActivity for a
        // result with request code 2009 and "startlocation" set to "true"; cancelling closes this
        // page.
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setConfirmListener(() -> {
            ApiClient.clearToken();
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            intent.putExtra("startlocation", "true");
            startActivityForResult(intent, 2009);
        });
        dialog.setCancelListener(() -> finish());
        dialog.show();
    }

    private void initAdapters() {
        // Certificates and photos use the same adapter class with 2 and 3 as the last argument;
        // tapping an image in either grid opens that item's image full size through showBigImage.
        certificateAdapter = new NurseCertificateAdapter(this, certificates, 2);
        imageAdapter = new NurseCertificateAdapter(this, images, 3);
        certificateGrid.setAdapter(certificateAdapter);
        imageGrid.setAdapter(imageAdapter);
        certificateAdapter.setOnImageClickListener((imageView, position, item) -> showBigImage(imageView, item.image));
        imageAdapter.setOnImageClickListener((imageView, position, item) -> showBigImage(imageView, item.image));
    }

    private void initItemsList() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        itemsRecycler.setLayoutManager(manager);
        // setHasFixedSize(true) tells RecyclerView that changes to its items do not change the
        // recycler's own size.
        itemsRecycler.setHasFixedSize(true);
        itemsAdapter = new NurseReviewAdapter(this, items);
        itemsRecycler.setAdapter(itemsAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nurse_store_back:
                finish();
                break;
            case R.id.nurse_info_collect_text:
                // The text that bindDetail set on the button selects the request: "收藏" sends "1",
                // and anything else sends "2". detailInfo must already be set at this point.
                if (collectButton.getText().toString().equals("收藏")) {
                    toggleFavorite("" + detailInfo.data.caregiver.get(0).caregiver_id, "1");
                } else {
                    toggleFavorite(""+ detailInfo.data.caregiver.get(0).caregiver_id, "2");
                }
                break;
            case R.id.header_more:
                // Hands the full review list to the adapter; nothing happens while the list is
                // null or empty.
                if(items!=null&&items.size()>0) {
                    itemsAdapter.setItems(items);
                }
                    break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nurse_store);
        context = this;
        initViews();
        initItemsList();
        initAdapters();
        // The starter must put a "nurseid" extra, as the rows of NurseRecommendActivity do. An
        // empty id skips the first load, and evaluationsOnly false marks that load as the initial
        // one.
        nurseId = this.getIntent().getStringExtra("nurseid");
        if (nurseId.length() > 0) {
            loadEvaluations(nurseId, "", "",false);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // The analytics page end and pause here pair with the page start and resume in onResume.
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(context);

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(context);
    }


}
