/*
 * Shows a two-column product grid for one of two product groups, chosen by the fromWhich intent
 * extra. onCreate binds the views and shows the loading state, then setupTitle sets the title and
 * calls loadProducts. NewHomeDataCallback passes the response back to showHomeData. showHomeData
 * picks the item group whose time type matches and builds a HeaderGridAdapter from its sub items.
 * It then attaches a header with a PingGuActivity entry, a banner and four picture slots, and
 * fills those slots.
 */
package com.lorravex.customerclient.ui.product;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorravex.customerclient.BaseActivity;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.UserApp;
import com.lorravex.customerclient.common.AppUtils;
import com.lorravex.customerclient.model.NewHomeDetail;
import com.lorravex.customerclient.model.SmallPicBean;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.ui.home.adapter.HeaderGridAdapter;
import com.lorravex.customerclient.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class SecondGradeProductActivity extends BaseActivity {
    private RecyclerView productRecycler;
    private ImageView backButton;
    private TextView titleText;
    private HeaderGridAdapter adapter;
    /**
     * Package-visible so NewHomeDataCallback can switch its states.
     */
    LoadingView loadingView;
    private LinearLayout headerLayout;
    private ImageView bannerImage;
    private ImageView picImage1;
    private ImageView picImage2;
    private ImageView picImage3;
    private ImageView picImage4;
    private TextView picTitle1;
    private TextView picTitle2;
    private TextView picTitle3;
    private TextView picTitle4;
    private String defaultImageUrl = "http://www.careplus.example/api/uploads/other/202004/20200430/15882135119pFVLFzDhz.png";
    /**
     * Replaced by the response's own items list in showHomeData.
     */
    private List<NewHomeDetail.NewHomeData.ItemsBean> items = new ArrayList<>();

    /**
     * Needs adapter to be non-null, which showHomeData checks before calling this.
     */
    private void addHeaderView(RecyclerView productRecycler) {
        // Inflated against the recycler without attaching it, so the recycler's layout parameters
        // apply. The view is then handed to the adapter as its header.
        View view = LayoutInflater.from(this).inflate(R.layout.header_second_product_page_layout, productRecycler, false);
        headerLayout = view.findViewById(R.id.ll_ping_gu);
        headerLayout.setOnClickListener(new PingGuClickListener(this));
        bannerImage = view.findViewById(R.id.iv_gv_grid);
        com.bumptech.glide.Glide.with(this).load("http://www.careplus.example/api/images/index-value.png").into(bannerImage);
        picImage1 = view.findViewById(R.id.iv_pic1);
        picImage2 = view.findViewById(R.id.iv_pic2);
        picImage3 = view.findViewById(R.id.iv_pic3);
        picImage4 = view.findViewById(R.id.iv_pic4);

        picTitle1 = view.findViewById(R.id.tv_pic_title1);
        picTitle2 = view.findViewById(R.id.tv_pic_title2);
        picTitle3 = view.findViewById(R.id.tv_pic_title3);
        picTitle4 = view.findViewById(R.id.tv_pic_title4);
        adapter.setHeader(view);
    }

    /**
     * Fills header pictures 1 to 4 and their titles from smallPic entries 0 to 3, in that order.
     * Slots without an entry, and all of them for a null or empty list, stay as inflated.
     */
    private void bindSmallPics(NewHomeDetail.NewHomeData data) {
        List<SmallPicBean> smallPicBeans = data.smallPic;
        if (smallPicBeans == null || smallPicBeans.size() <= 0) {
            return;
        }
        ImageView[] picImages = {picImage1, picImage2, picImage3, picImage4};
        TextView[] picTitles = {picTitle1, picTitle2, picTitle3, picTitle4};
        // Math.min caps the loop at the four slots. Six entries fill slots 1 to 4 and ignore the
        // rest, while two entries fill only slots 1 and 2. Glide is bound to the application
        // instance, so these loads are not tied to this activity's lifecycle.
        for (int i = 0; i < Math.min(smallPicBeans.size(), picImages.length); i++) {
            com.bumptech.glide.Glide.with(UserApp.getInstance()).load(smallPicBeans.get(i).getImageUrl()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).override(picImages[i].getWidth(), picImages[i].getHeight()).into(picImages[i]);
            picTitles[i].setText(smallPicBeans.get(i).getTitle());
        }
    }

    final void showHomeData(NewHomeDetail.NewHomeData mHomeData, int fromWhich) {
        // Data without items leaves the screen unchanged and the adapter unset.
        if (mHomeData == null || mHomeData.items == null || mHomeData.items.size() <= 0) {
            return;
        }
        if (items != null && items.size() > 0) {
            items.clear();
            items = new ArrayList();
        }
        // items now refers to the response's list itself.
        items = mHomeData.items;
        // 短期取按天的项目，长期取按月的项目
        if (fromWhich == 1) {
            // Each match replaces adapter, so if several groups have time type "day", the last one
            // wins.
            for (int i = 0; i < items.size(); i++) {
                if (TextUtils.equals(items.get(i).getTime_type(), "day")) {
                    adapter = new HeaderGridAdapter(this, items.get(i).sub_items);
                }
            }
        } else {
            for (int i = 0; i < items.size(); i++) {
                if (TextUtils.equals(items.get(i).getTime_type(), "month")) {
                    adapter = new HeaderGridAdapter(this, items.get(i).sub_items);
                }
            }
        }
        // With no matching group on a first load, the grid stays empty. On a later load, the
        // earlier adapter is kept and gets a new header.
        if (adapter == null) {
            return;
        }
        // The header is added before setAdapter, and the small pictures are bound after it,
        // because bindSmallPics writes into the header views created here.
        addHeaderView(productRecycler);
        productRecycler.setAdapter(adapter);
        bindSmallPics(mHomeData);
    }

    private void setupTitle() {
        // Defaults to 1, so a missing extra gives the first title and the "day" item group.
        int fromWhich = getIntent().getIntExtra("fromWhich", 1);
        if (fromWhich == 1) {
            titleText.setText("短期应急");
        } else {
            titleText.setText("长期照护");
        }
        backButton.setOnClickListener(v -> finish());
        loadProducts(fromWhich);
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_left);
        backButton.setBackgroundResource(R.mipmap.icon_back);
        titleText = findViewById(R.id.tv_title);
        productRecycler = findViewById(R.id.rv_vertical);
        // Two columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        productRecycler.setLayoutManager(layoutManager);
        loadingView = findViewById(R.id.loading_view);
        // The loading state stays until NewHomeDataCallback hides or replaces it.
        loadingView.showLoading().show();
    }

    /**
     * fromWhich is passed unchanged to the callback. With no current
     * city no request is made, so the loading view stays up. Exceptions thrown while starting the
     * request are only written to the log file.
     */
    public void loadProducts(int fromWhich) {
        String city = ApiClient.getCurrentCity();
        if (TextUtils.isEmpty(city)) return;
        try {
            ApiClient.loadNewHomeDetail(ApiClient.appVersion, city, new NewHomeDataCallback(this, fromWhich));
        } catch (Exception e) {
            AppUtils.saveLogFile("SecondGradeProductActivity:" + e.getLocalizedMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before setupTitle, which writes the title and starts the request.
        setContentView(R.layout.activity_second_grade_product_layout);
        initViews();
        setupTitle();
    }
}
