/*
 * Shows every goods item of one order in a vertical list so that each can be appraised. The items
 * arrive as a JSON array in the "orderShop" extra and are parsed into OrderGoodsItem objects. They
 * are then handed to ShopAppraisalAdapter together with the "orderNo" extra.
 */
package com.lorravex.customerclient.ui.market.appraisal;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorravex.customerclient.BaseActivity;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.OrderGoodsItem;
import com.lorravex.customerclient.request.JsonUtils;
import com.lorravex.customerclient.ui.market.appraisal.goods.ShopAppraisalAdapter;

import java.util.List;

public class GoodsAppraisalListActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleView;

    private RecyclerView recyclerView;

    private void initData() {
        titleView.setText("评价晒单");

        backButton.setOnClickListener((View v) -> {
            finish();
        });

        String shopJson = getIntent().getStringExtra("orderShop");
        // The token supplies the full List<OrderGoodsItem> type so the array elements parse as
        // goods items. ShopAppraisalActivity reads the same extra key as a single object.
        List<OrderGoodsItem> goodsList =
                JsonUtils.fromJsonType(new OrderGoodsListToken(this).getType(), shopJson);
        String orderNo = getIntent().getStringExtra("orderNo");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        ShopAppraisalAdapter adapter = new ShopAppraisalAdapter(this, orderNo);
        adapter.setData(goodsList);
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_left_icon);
        titleView = (TextView) findViewById(R.id.tv_title);

        backButton.setImageResource(R.mipmap.left_back);

        recyclerView = (RecyclerView) findViewById(R.id.rv_goods_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_goods_appraisal_list);

        // Views must be looked up first, because initData sets their text, listeners and adapter.
        initViews();
        initData();
    }
}
