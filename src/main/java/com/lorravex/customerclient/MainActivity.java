/*
 * Main screen: a city title bar above five tabs whose fragments are made on first use and switched
 * by hide and show. On creation it opens the home tab and shows the policy dialog while
 * agreePolicy is false. It loads common data and starts location only when that request answers,
 * fills the shared cancel and refund reason lists, and checks for updates. A city picked in the
 * picker activity updates the title and posts a RemarkAction. The location client lives until
 * onDestroy releases it.
 */
package com.lorravex.customerclient;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.lorravex.customerclient.fragment.MeFragment;
import com.lorravex.customerclient.model.RemarkCode;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.ui.home.ChooesCityActivity;
import com.lorravex.customerclient.ui.home.HomeFragment;
import com.lorravex.customerclient.ui.market.MarketFragment;
import com.lorravex.customerclient.ui.nurse.fragment.NurseTabFragment;
import com.lorravex.customerclient.ui.order.OrderTabFragment;
import com.lorravex.customerclient.ui.view.dialog.PolicyDialog;
import com.lorravex.customerclient.update.UpdateDialog;
import com.lorravex.customerclient.util.PreferenceUtils;
import com.lorravex.customerclient.util.event.RemarkAction;

import net.rentarex.core.ProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 主页：城市标题栏和底部五个标签
 */
public class MainActivity extends BaseActivity {

    enum TabType {HOME, NURSE, MARKET, ORDER, MINE}

    /**
     * Static, so both lists outlive this activity. They stay empty until loadReasons gets a
     * response with data.
     */
    private static final ArrayList<RemarkCode.ReasonData> cancelReasons = new ArrayList<>();
    private static final ArrayList<RemarkCode.ReasonData> refundReasons = new ArrayList<>();
    /**
     * Turns a tab button's position in the tab bar into the TabType that showTab opens.
     */
    private final TabIndexMap tabIndexMap = new TabIndexMap(TabType.values(), TabType.HOME);
    /**
     * One slot per TabType, indexed by ordinal. A slot stays null until that tab is first shown.
     */
    private final Fragment[] tabFragments = new Fragment[TabType.values().length];
    private AMapLocationClient locationClient;
    String currentCity;
    String cityName;
    TextView cityView;
    int selectedCityIndex;

    /**
     * Returns the live list, not a copy, so it may still be empty or be refilled later.
     */
    public static ArrayList<RemarkCode.ReasonData> getCancelReasons() {
        return cancelReasons;
    }

    public static ArrayList<RemarkCode.ReasonData> getRefundReasons() {
        return refundReasons;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        cityView = findViewById(R.id.main_city);
        cityView.setText(ApiClient.getCurrentCityName());
        cityView.setOnClickListener(v -> openCityPicker());
        RadioGroup tabBar = findViewById(R.id.main_tabs);
        // The checked button's position among the group's children picks the tab, so the button
        // order in the layout must match the index mapping.
        tabBar.setOnCheckedChangeListener((group, checkedId) -> showTab(tabIndexMap.get(group.indexOfChild(group.findViewById(checkedId)))));
        // The listener is set before this check so that the check can open the home tab through
        // showTab.
        tabBar.check(R.id.tab_home);
        // agreePolicy defaults to false, so the dialog shows on every launch until true is stored
        // under that key.
        if (!PreferenceUtils.getBoolean("agreePolicy", false)) {
            PolicyDialog policyDialog = new PolicyDialog(this);
            policyDialog.show();
            policyDialog.contentView.setText(R.string.policy_content);
        }
        // 定位要用城市列表：公共数据应答后(成功或失败)再开始定位
        ApiClient.loadCommonData(new CityDataCallback(this) {
            // Runs CityDataCallback's own handling of the result before starting location.
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                startLocation();
            }

            // All three outcomes start location, so location never waits forever on this request.
            @Override
            public void onFailure() {
                startLocation();
            }

            @Override
            public void onError(String error) {
                startLocation();
            }
        });
        // Both lists are filled in place, so references taken earlier through the getters see the
        // new data.
        loadReasons("1", cancelReasons);
        loadReasons("3", refundReasons);
        new UpdateDialog(this).checkUpdate(false);
    }

    /**
     * Called only for an empty slot. MINE, and any type not listed, falls through to MeFragment.
     */
    private Fragment createTab(TabType type) {
        switch (type) {
            // tab fragments: one line per tab
            case HOME:
                return HomeFragment.newInstance();
            case NURSE:
                return new NurseTabFragment();
            case MARKET:
                return new MarketFragment();
            case ORDER:
                return new OrderTabFragment();
            default:
                return new MeFragment();
        }
    }

    /**
     * Hides every created tab, adds the requested one on first use and shows it, all in one
     * transaction, so only the chosen tab is visible and the others keep their state. Example: the
     * first tap on ORDER while HOME is shown hides HOME, stores a new OrderTabFragment in slot 3
     * and shows it.
     */
    private void showTab(TabType type) {
        // The city title is visible only on the home tab.
        cityView.setVisibility(type == TabType.HOME ? View.VISIBLE : View.GONE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : tabFragments) {
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        Fragment fragment = tabFragments[type.ordinal()];
        if (fragment == null) {
            fragment = tabFragments[type.ordinal()] = createTab(type);
            transaction.add(R.id.main_content, fragment);
        }
        transaction.show(fragment);
        // commitAllowingStateLoss lets a tab switch that arrives after state is saved still commit
        // instead of throwing.
        transaction.commitAllowingStateLoss();
    }

    // 取消原因(describe_type 1)和退款原因(describe_type 3)
    private static void loadReasons(String type, final ArrayList<RemarkCode.ReasonData> reasons) {
        ApiClient.loadRemarkCode(type, new Callback<RemarkCode>() {
            @Override
            public void onSuccess(RemarkCode obj) {
                // The list is replaced only when data is present. A null payload, a failure or an
                // error keeps the previous contents.
                if (obj.data != null) {
                    reasons.clear();
                    reasons.addAll(obj.data);
                }
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    /**
     * The common-data response can arrive after the activity is destroyed. By then onDestroy has
     * already run, so a client started here would never be released.
     */
    void startLocation() {
        if (isDestroyed()) {
            return;
        }
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationListener(new CityLocationListener(this));
        locationClient.startLocation();
    }

    /**
     * Stops and destroys the client, then clears the field so a second call does nothing.
     */
    void releaseLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /**
     * Sends the current city, the last selected index and the chosen name. Request code 4210
     * matches the result back in onActivityResult.
     */
    void openCityPicker() {
        Intent intent = new Intent(this, ChooesCityActivity.class);
        intent.putExtra("currentcity", currentCity);
        intent.putExtra("selectedCityItem", selectedCityIndex);
        intent.putExtra("chooseCity", cityName);
        startActivityForResult(intent, 4210);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from this picker with data is handled. A cancel leaves the city
        // unchanged.
        if (requestCode == 4210 && resultCode == RESULT_OK && data != null) {
            // The picker's values arrive inside a nested bundle under "bundle". selectedCity is
            // sent back on the next open.
            Bundle bundle = data.getBundleExtra("bundle");
            selectedCityIndex = bundle.getInt("selectedCity");
            setCity(bundle.getString("city"));
            refreshCityData();
        }
    }

    void setCity(String city) {
        cityName = city;
        cityView.setText(city);
    }

    // 首页按新城市重新加载
    void refreshCityData() {
        // The event carries ApiClient.getCurrentCity(), not cityName.
        new RemarkAction(ApiClient.getCurrentCity()).post();
    }

    /**
     * Streams url into target in 8 KB chunks and returns the number of bytes written. Errors
     * propagate to the caller. The streams are closed and the connection disconnected even on
     * failure.
     */
    public static long downloadFile(String url, File target, ProgressListener listener) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // getContentLength gives -1 when the length is unknown. In that case no progress is ever
        // reported.
        long total = connection.getContentLength();
        long length = 0;
        int percent = 0;
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                length += n;
                // Fires only when the whole percent rises, so reported values strictly increase.
                // Example: with a total of 20000, reads ending at 8192, 16384 and 20000 report 40,
                // 81 and 100. 100 * length is computed in long, so large files do not overflow.
                if (total > 0 && 100 * length / total > percent) {
                    percent = (int) (100 * length / total);
                    listener.onProgress(percent);
                }
            }
        } finally {
            connection.disconnect();
        }
        return length;
    }

    @Override
    protected void onDestroy() {
        // Stops location updates so the client does not outlive the activity.
        releaseLocation();
        super.onDestroy();
    }
}
