/*
 * Lists the user's shopping addresses in a RecyclerView and opens ShoppingAddressActivity to add
 * or edit one. onCreate binds the views, connects the adapter to the shared addresses list, then
 * loads data through ApiClient with AddressListCallback, which replaces addresses and passes them
 * to the adapter. Returning from the add form (102) or edit form (101) reloads the list. Deleting
 * from a row instead ends this screen with the chosen address as its result.
 */
package com.lorravex.customerclient.ui.market.address;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorravex.customerclient.BaseActivity;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.model.response.RespShopUserAddress;
import com.lorravex.customerclient.ui.market.adapter.AddressListAdapter;
import com.lorravex.customerclient.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class ShopUserAddressListActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private ImageView backButton;
    private RecyclerView recyclerView;
    private LinearLayout addButton;
    LoadingView loadingView;
    AddressListAdapter adapter;

    /**
     * Shared with AddressListCallback, which swaps in the server list, and with
     * AddressItemListener, which reads rows by position.
     */
    List<RespShopUserAddress> addresses = new ArrayList<>();

    private void loadAddresses() {
        ApiClient.loadShopAddresses(new AddressListCallback(this));
    }

    private void setupViews() {
        backButton.setBackgroundResource(R.mipmap.icon_back);
        backButton.setOnClickListener(this);
        titleView.setText(R.string.my_address);
        addButton.setOnClickListener(this);
        adapter = new AddressListAdapter(this, addresses);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setActionListener(new AddressItemListener(this));
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.title_text);
        backButton = (ImageView) findViewById(R.id.back_icon);
        recyclerView = (RecyclerView) findViewById(R.id.address_list);
        addButton = (LinearLayout) findViewById(R.id.add_address_panel);
        loadingView = (LoadingView) findViewById(R.id.page_loading_view);
        // The loading state appears before any request, so it covers the page until
        // AddressListCallback hides it or switches to the retry or empty state.
        loadingView.showLoading().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reload runs for these request codes whatever the result code is, so backing out of
        // the form also fetches the list again.
        if (requestCode == 101 || requestCode == 102) {
         //新增、编辑刷新列表
            loadAddresses();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon:
                finish();
                break;

            case R.id.add_address_panel:
                Intent intent = new Intent(this, ShoppingAddressActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // A source of "1" makes ShoppingAddressActivity add rather than update on save,
                // and lets AddAddressCallback close it afterwards.
                intent.putExtra("source", "1");
                startActivityForResult(intent, 102);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_user_address_list);
        // bindViews must run before setupViews, which uses the bound views. Both must run before
        // loading, because the callback touches loadingView and adapter.
        bindViews();
        setupViews();
        loadAddresses();
    }
}
