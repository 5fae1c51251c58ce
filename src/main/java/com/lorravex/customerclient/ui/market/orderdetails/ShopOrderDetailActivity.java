/*
 * Hosts one shop order's detail screen. It sets up a header whose back button finishes the
 * activity and whose title is fixed. It then reads the "orderId" extra and, only when that is
 * non-empty, puts a ShopOrderDetailFragment for that order into the container.
 */
package com.lorravex.customerclient.ui.market.orderdetails;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorravex.customerclient.BaseActivity;
import com.lorravex.customerclient.R;

public class ShopOrderDetailActivity extends BaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private ShopOrderDetailFragment detailFragment;

    private void initViews() {
        backButton = findViewById(R.id.btn_back);
        titleView = findViewById(R.id.tv_title);

        backButton.setImageResource(R.drawable.action_back);
        backButton.setOnClickListener((v) -> {
            finish();
        });
        titleView.setText(getString(R.string.detail_title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_order_detail);

        initViews();

        String orderId = getIntent().getStringExtra("orderId");
        // Without an order id no fragment is added, so the container stays empty under the header.
        if (!TextUtils.isEmpty(orderId)) {
            detailFragment = ShopOrderDetailFragment.newInstance(orderId);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layout_container, detailFragment)
                    .commit();
        }
    }
}
