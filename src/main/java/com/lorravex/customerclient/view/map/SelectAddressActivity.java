/*
 * Lets the user search places by name within the caller's city and return one as the picked
 * address. A SearchTextWatcher bound to this activity is attached to the input field. searchPoi
 * runs a 10-per-page POI query limited to city, and onPoiSearched replaces the list with the
 * matching answer. A row tap checks the city, starts a service-area request through
 * AddressCheckCallback, and returns the place in a "bundle" extra with RESULT_OK.
 * MapLocationActivity handles that result under request code 60. A FocusInputTask runs 300 ms
 * after onCreate on a Timer that onDestroy cancels.
 */
package com.lorravex.customerclient.view.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.common.AppUtils;
import com.lorravex.customerclient.request.ApiClient;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class SelectAddressActivity extends FragmentActivity implements AMap.OnMarkerClickListener,
        PoiSearch.OnPoiSearchListener, View.OnClickListener {

    EditText searchInput;

    private ListView listView;

    /**
     * Built when the activity object is constructed and attached to the input in onCreate.
     */
    private TextWatcher textWatcher = new SearchTextWatcher(this);
    private PoiResult poiResult;
    private PoiSearch.Query query;
    private PoiSearch poiSearch;

    /**
     * Reset to 0 by every searchPoi call, so only the first page is ever requested.
     */
    private int pageIndex;
    private List<Map<String, Object>> poiData;
    private SearchPoiAdapter adapter;

    private ImageView backButton;
    private String city;
    String district;
    private TextView clearButton;
    /**
     * Starts false and is read only by the tap handler, and only when forceSelect is true.
     */
    boolean inServiceArea;
    /**
     * Starts false and is never changed in this class. When true, a tap is accepted only if
     * inServiceArea is already true.
     */
    boolean forceSelect;
    private final String pageName = "SelectAddressActivity";
    /**
     * Runs the delayed focus task. Cancelling it in onDestroy drops the task if it has not run
     * yet.
     */
    private Timer timer;

    /**
     * city stays "" only until onCreate reads the "city" extra.
     */
    public SelectAddressActivity() {
        backButton = null;
        pageIndex = 0;
        city = "";
        district = "";
        clearButton = null;
        inServiceArea = false;
        forceSelect = false;
    }

    /**
     * Pressing the clear button switches it to the pressed text style and fades it from full to
     * half opacity over 500 ms. Releasing it restores the normal style. Returning false leaves the
     * event unconsumed, so the view's other touch and click handling still runs.
     */
    private View.OnTouchListener touchListener =
            (view, event) -> {
                TextView clearBt = (TextView) view;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        clearBt.setTextAppearance(getApplicationContext(), R.style.clear_button_shapes_pressed);
                        AnimationSet animationSet = new AnimationSet(true);
                        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.5F);
                        alphaAnimation.setDuration(500L);
                        animationSet.addAnimation(alphaAnimation);
                        clearBt.startAnimation(animationSet);
                        break;
                    case MotionEvent.ACTION_UP:
                        clearBt.setTextAppearance(getApplicationContext(), R.style.clear_button_shapes);
                        break;
                }
                return false;
            };

    /**
     * Only starts the request; the answer goes to AddressCheckCallback, and this method returns at
     * once.
     */
    private void checkLocation(String lat, String lon) {
        ApiClient.checkServiceArea(lat, lon, new AddressCheckCallback(this));
    }

    /**
     * Same key layout as in MapLocationActivity: "title" holds the PoiItem and "info" the snippet,
     * plus Double coordinates. SearchPoiAdapter.getView reads these four keys.
     */
    private List<Map<String, Object>> buildPoiMaps(List<PoiItem> poiItems) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < poiItems.size(); i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("title", poiItems.get(i));
            map.put("info", poiItems.get(i).getSnippet());
            map.put("Latitude", (poiItems.get(i).getLatLonPoint().getLatitude()));
            map.put("Longitude", (poiItems.get(i).getLatLonPoint().getLongitude()));
            list.add(map);
        }
        return list;
    }

    /**
     * Used only by the tap handler when forceSelect is set and inServiceArea is false.
     */
    void showOutOfRangeToast() {
        Toast.makeText(getApplicationContext(), R.string.out_of_range_message, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * Only result code 1000 with a query equal to the latest one rebuilds the list. Other answers
     * leave the current rows in place.
     */
    @Override
    public void onPoiSearched(PoiResult result, int resultCode) {
        if (resultCode == 1000) {
            if (result != null && result.getQuery() != null
                    && result.getQuery().equals(query)) {

                poiResult = result;
                poiData = buildPoiMaps(poiResult.getPois());
                adapter = new SearchPoiAdapter(this, poiData);
                adapter.setItems(poiData);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returning false lets the map go on with its own default marker handling after the info
     * window opens.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        return false;
    }


    /**
     * Restarts at page 0 with at most 10 results limited to city. Replacing query makes
     * onPoiSearched ignore answers to earlier searches.
     */
    protected void searchPoi(String s) {
        pageIndex = 0;
        query = new PoiSearch.Query(s, "", city);

        query.setPageSize(10);// 设置每页最多返回多少条poi
        query.setPageNum(pageIndex);// 设置查第一页
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    /**
     * Finishing without setResult leaves the default cancelled result, so MapLocationActivity's
     * request-60 branch does not run.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.map_back_arrow:
                finish();
                break;
        }
    }


    /**
     * Expects extras to be present, as MapLocationActivity always supplies them. When "city" is
     * missing or empty, the map_locate_city string resource is used instead.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_select_place);
        backButton = (ImageView) findViewById(R.id.map_back_arrow);
        backButton.setOnClickListener(this);
        searchInput = (EditText) findViewById(R.id.input_edittext_destination);
        searchInput.addTextChangedListener(textWatcher);
        listView = (ListView) findViewById(R.id.search_listview);
        clearButton = (TextView) findViewById(R.id.clear_textview_place);
        clearButton.setOnTouchListener(touchListener);
        city = getIntent().getExtras().getString("city");  //当前城市

        if (TextUtils.isEmpty(city)) {
            city = getString(R.string.map_locate_city);
        }
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();
        timer = new Timer();
        timer.schedule(new FocusInputTask(this), 300);
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }


    /**
     * Ends MobclickAgent page tracking for this screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    /**
     * Restarts MobclickAgent page tracking for this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    /**
     * Renders the rows built by buildPoiMaps. onPoiSearched creates a new instance for every
     * accepted result.
     */
    public class SearchPoiAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<Map<String, Object>> items;
        private Context context;

        public SearchPoiAdapter(Context context, List<Map<String, Object>> list) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            items = list;
        }

        public void setItems(List<Map<String, Object>> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses a recycled row and its holder from the tag and resets the click listener on every
         * bind, so a tap reads the row's current values.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SearchPoiHolder holder;
            if (convertView == null) {
                holder = new SearchPoiHolder();
                convertView = inflater.inflate(R.layout.map_poi_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.list_item_img);
                holder.titleView = (TextView) convertView.findViewById(R.id.item_title);
                holder.infoView = (TextView) convertView.findViewById(R.id.item_info);
                convertView.setTag(holder);
            } else {
                holder = (SearchPoiHolder) convertView.getTag();
            }
            holder.titleView.setText(this.items.get(position).get("title").toString());
            holder.infoView.setText(this.items.get(position).get("info").toString());
            holder.latitude = this.items.get(position).get("Latitude").toString();
            holder.longitude = this.items.get(position).get("Longitude").toString();

            // The city check comes first. checkLocation only starts a request, so the forceSelect
            // gate reads inServiceArea as it stands when the tap is handled.
            convertView.setOnClickListener(view -> {
                SearchPoiHolder holder1 = (SearchPoiHolder) view.getTag();
                if (!city.contains(AppUtils.getCityNameById(ApiClient.getCurrentCity()))) {
                    Toast.makeText(getApplicationContext(), getString(R.string.select_city_region_tip) + AppUtils.getCityNameById(ApiClient.getCurrentCity()) + getString(R.string.city_area_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
                checkLocation(holder1.latitude + "", holder1.longitude + "");
                if (forceSelect) {
                    if (inServiceArea == false) {
                        showOutOfRangeToast();
                        return;
                    }
                }
                // The bundle carries no "city" key; MapLocationActivity.onActivityResult adds its
                // own city before passing the result on.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("result", holder1.titleView.getText().toString());
                bundle.putString("area", holder1.infoView.getText().toString());
                bundle.putString("address", holder1.titleView.getText().toString());
                bundle.putString("Latitude", holder1.latitude);
                bundle.putString("Longitude", holder1.longitude);
                intent.putExtra("bundle", bundle);
                AppUtils.pickedAddress = holder1.titleView.getText().toString();
                setResult(Activity.RESULT_OK, intent);
                finish();
            });

            return convertView;
        }

        /**
         * latitude and longitude hold the Double values as text and go into the result bundle
         * unchanged.
         */
        public final class SearchPoiHolder {
            public ImageView icon;
            public TextView titleView;
            public TextView infoView;

            public String latitude;
            public String longitude;
        }
    }
}
