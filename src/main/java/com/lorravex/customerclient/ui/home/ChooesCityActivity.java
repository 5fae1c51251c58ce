/*
 * Lets the user choose a service city and returns it to the caller as a RESULT_OK intent. The
 * intent carries a bundle with "city" and "selectedCity", and ApiClient's current city id and name
 * are set before finishing. onCreate builds the views and then reads the current city, the last
 * chosen city and the selected index from the launch intent. It fills two lists from AppUtils:
 * cityList goes into hotCityAdapter and hotCityList into cityAdapter. Tapping the current-city
 * area, or a row in either list, ends the activity with a result.
 */
package com.lorravex.customerclient.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorravex.customerclient.BaseActivity;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.common.AppUtils;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.ui.home.adapter.CityListAdapter;
import com.lorravex.customerclient.ui.home.adapter.ItemSpacingDecoration;
import com.umeng.analytics.MobclickAgent;

public class ChooesCityActivity extends BaseActivity {
    /**
     * This name is reported to the analytics page start and end calls.
     */
    private final String pageName = ChooesCityActivity.class.getSimpleName();
    private TextView titleView;
    private TextView recentCityView;
    private TextView currentCityView;
    private TextView locationView;
    private ImageView backButton;
    private RelativeLayout currentCityLayout;

    private String currentCity = "";
    private String chooseCity;
    /**
     * This comes from the "selectedCityItem" extra, defaults to 0, and goes back as "selectedCity"
     * when the current city is confirmed.
     */
    private int selectedCityIndex = 0;
    /**
     * When location is missing, this text is written into locationView, and confirmSelection
     * checks for it by text equality.
     */
    private String locateFailedText = "(定位失败)";

    private CityListAdapter cityAdapter;
    private RecyclerView cityList;

    private LinearLayout hotCityContainer;
    private RecyclerView hotCityList;
    private CityListAdapter hotCityAdapter;


    /**
     * Confirms the detected city in three checks: a failed location is refused, then an empty city
     * label, then a name that AppUtils cannot map to a city id. Each refusal shows a toast and
     * keeps the screen open.
     */
    private void confirmSelection() {
        if (locationView.getText().equals(locateFailedText)) {
            Toast.makeText(ChooesCityActivity.this, "定位城市失败，请选择已开通服务城市", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(currentCityView.getText().toString())) {
            Toast.makeText(ChooesCityActivity.this, "当前城市服务未开通，请选择其它城市", Toast.LENGTH_SHORT).show();
            return;
        }
        // The id is looked up with the trimmed label. The lookup before ApiClient.setCurrentCity
        // and the returned name use the label untrimmed.
        if (!TextUtils.isEmpty(AppUtils.getCityIdByName(currentCityView.getText().toString().trim()))) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("city", currentCityView.getText().toString());
            bundle.putInt("selectedCity", selectedCityIndex);
            ApiClient.setCurrentCity(AppUtils.getCityIdByName(currentCityView.getText().toString()));
            ApiClient.setCurrentCityName(currentCityView.getText().toString());
            intent.putExtra("bundle", bundle);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            Toast.makeText(ChooesCityActivity.this, "当前城市服务未开通，请选择其它城市", Toast.LENGTH_SHORT).show();
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.btn_back);
        titleView = (TextView) findViewById(R.id.text_title);
        backButton.setImageResource(R.mipmap.arrow_back);
        titleView.setText("选择城市");
        recentCityView = (TextView) findViewById(R.id.eciprocal);
        currentCityView = (TextView) findViewById(R.id.city_region);
        locationView = (TextView) findViewById(R.id.location_region);
        currentCityLayout = (RelativeLayout) findViewById(R.id.current_city_layout);
        hotCityContainer = (LinearLayout) findViewById(R.id.hot_city_container);
        // The layout and the text inside it both confirm the selection, so a tap on either one
        // counts.
        currentCityLayout.setOnClickListener(v -> confirmSelection());
        currentCityView.setOnClickListener(v -> confirmSelection());

        hotCityList = (RecyclerView) findViewById(R.id.hot_city_list);
        cityList = (RecyclerView) findViewById(R.id.city_list);

        backButton.setOnClickListener(view -> {
            finish();
        });
    }

    /**
     * Reads "currentcity", "selectedCityItem" and "chooseCity" from the launch intent. A missing
     * or empty current city puts the failure text in locationView.
     */
    private void initData() {
        Intent intent = getIntent();
        this.currentCity = intent.getStringExtra("currentcity");
        selectedCityIndex = intent.getIntExtra("selectedCityItem", 0);
        this.chooseCity = intent.getStringExtra("chooseCity");

        if (!TextUtils.isEmpty(currentCity)) {
            currentCityView.setText(currentCity);
        } else {
            locationView.setText(locateFailedText);
        }
        // If no city was chosen earlier, the label shows "暂无".
        String selectedCity = TextUtils.isEmpty(chooseCity) ? "暂无" : chooseCity;
        recentCityView.setText(selectedCity);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        hotCityList.setLayoutManager(linearLayoutManager);
        // This adapter gets selectedCityIndex and the full AppUtils.cityList.
        hotCityAdapter = new CityListAdapter(this, selectedCityIndex);
        hotCityAdapter.setCityList(AppUtils.cityList);
        hotCityList.setAdapter(hotCityAdapter);
        ItemSpacingDecoration.ItemSpacingBuilder hotCitySpacing = new ItemSpacingDecoration.ItemSpacingBuilder(this);
        hotCitySpacing.setSpacing(10, 0);
        hotCityList.addItemDecoration(hotCitySpacing.build());
        // The container is hidden when AppUtils.hotCityList is null or empty, and that same list
        // is what cityAdapter shows below.
        if (AppUtils.hotCityList == null || AppUtils.hotCityList.size() == 0) {
            hotCityContainer.setVisibility(View.GONE);
        }

        LinearLayoutManager cityLinearLayoutManager = new LinearLayoutManager(this);
        cityList.setLayoutManager(cityLinearLayoutManager);
        // This adapter is passed -1 as its selected index.
        cityAdapter = new CityListAdapter(this, -1);
        cityAdapter.setCityList(AppUtils.hotCityList);
        cityList.setAdapter(cityAdapter);
        ItemSpacingDecoration.ItemSpacingBuilder citySpacing = new ItemSpacingDecoration.ItemSpacingBuilder(this);
        citySpacing.setSpacing(10, 0);
        cityList.addItemDecoration(citySpacing.build());

        // Rows of both adapters return a result. The city's position in AppUtils.cityList goes
        // back as "selectedCity", and the city id and name are set on ApiClient.
        CityListAdapter.OnItemClickListener pickCity = (pos, cityItem) -> {
            hotCityAdapter = new CityListAdapter(this, pos);
            Intent intent1 = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("city", cityItem.getCityName());
            bundle.putInt("selectedCity", pos);
            ApiClient.setCurrentCity(cityItem.getCityId());
            ApiClient.setCurrentCityName(cityItem.getCityName());
            intent1.putExtra("bundle", bundle);
            setResult(Activity.RESULT_OK, intent1);
            finish();
        };
        hotCityAdapter.setOnItemClickListener(pickCity);
        // Positions in this list are converted to the city's index in AppUtils.cityList by name
        // before the shared handler runs.
        cityAdapter.setOnItemClickListener((pos, cityItem) -> pickCity.onItemClick(AppUtils.getCityIndexByName(cityItem.getCityName()), cityItem));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easilfound_city);
        // initViews must run first, because initData writes into the views it looks up.
        initViews();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        // This starts the analytics page and session timing, which onPause ends.
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }
}
