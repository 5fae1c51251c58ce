/*
 * Shows a map that starts at the device's one-shot location, and fills a list with nearby POIs
 * that the user can pick from. Each time the camera stops, onCameraChangeFinish starts a reverse
 * geocode of the centre. onRegeocodeSearched then sets city, district and searchKeyword and calls
 * searchPoi, and onPoiSearched rebuilds the list adapter. onCreate also asks ApiClient for the
 * service area, and ServiceAreaCallback draws it through drawServiceArea. A pick comes either from
 * a row tap or from SelectAddressActivity (request code 60). Either way it is returned in a
 * "bundle" extra with RESULT_OK and stored in AppUtils.pickedAddress, while cityMismatch and
 * outOfRange can block row taps.
 */
package com.lorravex.customerclient.view.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.Polygon;
import com.amap.api.maps2d.model.PolygonOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.common.AppUtils;
import com.lorravex.customerclient.model.LatLngInfo;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.util.AppLogger;
import com.lorravex.customerclient.view.LoadingView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MapLocationActivity extends Activity
        implements AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener,
        PoiSearch.OnPoiSearchListener, LocationSource, AMapLocationListener, Window.Callback,
        View.OnClickListener {

    private ListView listView;
    private ImageView mapCover;
    /**
     * Latest POI query. onPoiSearched drops any result whose query is not equal to this one, so an
     * answer to a replaced search cannot overwrite the list.
     */
    private PoiSearch.Query query;
    private PoiResult poiResult;
    private int pageIndex; //poi查询页
    private GeocodeSearch geocodeSearch;
    private PoiSearch poiSearch;
    private AMap aMap;
    private List<Map<String, Object>> poiData;
    private MapPoiAdapter adapter;
    private MapView mapView;
    private AMapLocationClient locationClient;
    private LocationSource.OnLocationChangedListener locationListener;
    private AMapLocationClientOption locationOption;
    /**
     * Camera target of the last settled move, rebuilt in onCameraChangeFinish before each reverse
     * geocode.
     */
    private LatLonPoint centerPoint;
    /**
     * Service-area polygon added by drawServiceArea; its fill is overwritten right after it is
     * added.
     */
    private Polygon polygon;
    private LoadingView loadingView;
    private ImageView backButton;
    private EditText searchInput;
    /**
     * Keyword derived from the last reverse geocode. It is also passed as "search" to
     * SelectAddressActivity.
     */
    private String searchKeyword;
    /**
     * City from the last reverse geocode. Row taps require it to contain the current city name,
     * and it is copied into both result bundles.
     */
    private String city;
    private String district;
    /**
     * Set true in onCameraChangeFinish when a service check reports the centre unavailable. No
     * line in this class sets it back to false, so after that every row tap shows the unavailable
     * toast.
     */
    private Boolean outOfRange;
    /**
     * Recomputed on each successful reverse geocode; while true, row taps show the unavailable
     * toast instead of returning a place.
     */
    private Boolean cityMismatch;
    /**
     * Read from the "comeHospitalInt" extra, defaulting to 0. The value 120 swaps the POI keyword
     * for the district name plus "医院".
     */
    private int sourceType;
    private final String pageName = "MapLocationActivity";
    /**
     * Gates the service-area check in onCameraChangeFinish; the constructor sets it to false.
     */
    boolean serviceCheckEnabled;

    /**
     * Runs before onCreate. city and district start as "", so the onClick extras never carry null
     * before the first reverse geocode, and neither does a row tap that comes first.
     */
    public MapLocationActivity() {
        mapCover = null;
        pageIndex = 0;
        backButton = null;
        searchInput = null;
        searchKeyword = "";
        city = "";
        district = "";
        outOfRange = false;
        cityMismatch = false;
        serviceCheckEnabled = false;
        sourceType = 0;
    }

    /**
     * Shared by the outOfRange and cityMismatch branches of the row tap handler.
     */
    private void showServiceUnavailable() {
        Toast.makeText(getApplicationContext(), "所选地址暂未开通服务，详询客服4000-000-000", Toast.LENGTH_SHORT).show();
    }

    /**
     * Must run after setContentView. mapView.onCreate receives the saved state that
     * onSaveInstanceState stored, and the cover image is raised above the map view.
     */
    private void initViews(Bundle bundle) {
        mapView = (MapView) findViewById(R.id.map_view);
        mapView.onCreate(bundle);
        mapCover = (ImageView) findViewById(R.id.map_cover_img);
        mapCover.bringToFront();
        listView = (ListView) findViewById(R.id.search_listview);
        backButton = (ImageView) findViewById(R.id.map_back_arrow);
        searchInput = (EditText) findViewById(R.id.location_input);
        loadingView = (LoadingView) findViewById(R.id.progress_loading);
        // Leaves the loading view hidden; onPoiSearched hides it again after every POI answer,
        // whatever the result code.
        loadingView.showLoading().hide();
    }

    /**
     * Holds the service-area points in order. drawServiceArea reads the points list directly
     * rather than iterating.
     */
    public class PointCollector implements Iterable<LatLng> {
        private List<LatLng> points = new ArrayList<>();

        public void add(LatLng p) {
            points.add(p);
        }

        @Override
        public Iterator iterator() {
            return points.iterator();
        }
    }

    /**
     * Reset to false by checkServiceArea and read back right after the request call returns.
     */
    boolean serviceAvailable = false;

    /**
     * Called by ServiceAreaCallback with the parsed points, and does nothing while aMap is null.
     * onCreate runs initMap before loadServiceArea, so aMap is normally set. It draws a polyline
     * through the points in list order, outlined in green at alpha 200 of 255, then a polygon over
     * the same points. The polygon's options fill is replaced right away by an alpha-10 dark grey.
     */
    void drawServiceArea(List<LatLngInfo> latLngInfos) {
        if (aMap != null) {
            PointCollector pc = new PointCollector();
            for (int i = 0; i < latLngInfos.size(); i++) {
                pc.add(new LatLng(latLngInfos.get(i).getLat(), latLngInfos.get(i).getLng()));
            }
            aMap.addPolyline(new PolylineOptions().addAll(pc.points).visible(true)
                    .color(Color.argb(200, 54, 188, 155)));
            polygon = aMap.addPolygon(new PolygonOptions().addAll(pc.points)
                    .fillColor(Color.argb(20, 54, 188, 155))
                    .strokeColor(Color.argb(50, 54, 188, 155)));
            polygon.setFillColor(Color.argb(10, 1, 1, 1));
            aMap.invalidate();
        }

    }

    /**
     * Builds one map per PoiItem with the keys "title", "info", "Latitude" and "Longitude".
     * "title" holds the PoiItem itself, which the adapter shows through toString. "info" is the
     * snippet, and the coordinates are Doubles. MapPoiAdapter.getView reads exactly these keys, so
     * renaming one here breaks rows. An empty input gives an empty list.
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
     * Only exceptions thrown while starting the request are caught here, printed and swallowed.
     * The reply arrives later in ServiceAreaCallback.
     */
    private void loadServiceArea() {
        try {
            ApiClient.loadServiceRange(new ServiceAreaCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The null check lets setupMap run only once, on the first call.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
            setupMap();
        }
    }

    /**
     * Clears serviceAvailable, then sends the camera centre latitude and longitude as strings. The
     * return value is whatever the field holds when ApiClient.checkServiceArea returns.
     */
    private boolean checkServiceArea(CameraPosition cameraPosition) {
        serviceAvailable = false;
        ApiClient.checkServiceArea(cameraPosition.target.latitude + "", cameraPosition.target.longitude + "", new CameraCheckCallback(this));
        return serviceAvailable;
    }

    /**
     * TYPE_NULL keeps the field from taking typed text. A tap reaches onClick, which opens
     * SelectAddressActivity instead.
     */
    private void initSearchInput() {
        backButton.setOnClickListener(this);
        searchInput.setInputType(InputType.TYPE_NULL);
        searchInput.setOnClickListener(this);
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();
    }

    /**
     * Registers this activity as camera listener, so every settled move drives the reverse-geocode
     * chain, and starts at zoom level 18. setLocationSource must come before
     * setMyLocationEnabled(true), because enabling the layer is what makes the map call activate.
     * geocodeSearch is created here because onCameraChangeFinish and onRegeocodeSearched both use
     * it.
     */
    private void setupMap() {
        aMap.setOnCameraChangeListener(this);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.position_on));
        myLocationStyle.strokeColor(Color.BLACK);
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
        myLocationStyle.strokeWidth(1.0F);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    /**
     * Called by the map when the location layer is enabled. The client is built only when none
     * exists and asks for a single high-accuracy fix with address. The fix arrives in
     * onLocationChanged, which forwards it to the listener stored here.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        locationListener = listener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            //设置定位监听
            locationClient.setLocationListener(this);
            //设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置只定位一次
            locationOption.setOnceLocation(true);
            //需要返回地址信息
            locationOption.setNeedAddress(true);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    /**
     * Left empty; all work waits until the camera settles in onCameraChangeFinish.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onPoiItemSearched(com.amap.api.services.core.PoiItem poiItem, int i) {
    }

    /**
     * The only forward geocode started in this class is the city-name query from
     * onRegeocodeSearched. Its first match moves the camera at zoom 15, tilt 30, bearing 0. When
     * that move settles, onCameraChangeFinish reverse-geocodes the new centre.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null && geocodeResult.getGeocodeAddressList().size() > 0) {
            GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
            aMap.moveCamera(CameraUpdateFactory
                    .newCameraPosition(new CameraPosition(new LatLng(address.getLatLonPoint().getLatitude(), address.getLatLonPoint()
                            .getLongitude()), 15, 30, 0)));
        }
    }

    //地址反查(定位)
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Only result code 1000 is handled; any other code leaves city, keyword and list as they
        // were.
        if (rCode == 1000) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null &&
                    regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                String streetName = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                // split drops trailing empty strings. So a formatted address ending in "街道" yields
                // one element and falls through to the "镇" branch.
                String[] addressSlitArray = streetName.split("街道");
                city = regeocodeResult.getRegeocodeAddress().getCity(); //定位城市
                // Reset before each comparison, so a later geocode inside the current city clears
                // an earlier mismatch.
                cityMismatch = false;
                // Substring test: the located city name must contain the name AppUtils gives for
                // ApiClient's current city id, so a longer located name still matches.
                if (!city.contains(AppUtils.getCityNameById(ApiClient.getCurrentCity()))) {
                    cityMismatch = true;
                    //按当前城市名称查询其位置
                    GeocodeQuery cityQuery = new GeocodeQuery(AppUtils.getCityNameById(ApiClient.getCurrentCity()),
                            AppUtils.getCityNameById(ApiClient.getCurrentCity()));
                    // The answer arrives in onGeocodeSearched, which moves the camera to the
                    // configured city.
                    geocodeSearch.getFromLocationNameAsyn(cityQuery);
                }
                district = regeocodeResult.getRegeocodeAddress().getDistrict(); //定位区县
                // Keyword choice goes in this order: the building name if it is non-empty, then
                // the text after the first "街道", then the text after the first "镇". For example,
                // "A区B街道C路5号" has no building, splits into "A区B" and "C路5号", and searches "C路5号".
                if (regeocodeResult.getRegeocodeAddress().getBuilding().length() > 0) {
                    searchKeyword = regeocodeResult.getRegeocodeAddress().getBuilding();    //如果定位到的是诊所之类的特定地址，关键字就改为这个了
                    // With source type 120 the district name plus "医院" replaces the building name
                    // as the keyword.
                    if (sourceType == 120) {
                        searchKeyword = district + "医院";
                    }
                    searchPoi(searchKeyword, city);
                } else if (addressSlitArray.length > 1) {
                    String keyword = addressSlitArray[1];
                    if (sourceType == 120)
                        keyword = district + "医院";
                    // An empty piece, possible when "街道" appears twice in a row, returns before
                    // searching and keeps the previous keyword and list.
                    if (TextUtils.isEmpty(keyword))
                        return;
                    searchKeyword = keyword;
                    searchPoi(searchKeyword, city);
                } else {
                    // When neither marker gives a second piece, no search starts and the list
                    // keeps its previous rows.
                    String[] chenSlitArray = streetName.split("镇");
                    if (chenSlitArray.length > 1) {
                        searchKeyword = chenSlitArray[1];
                        searchPoi(searchKeyword, city);
                    }
                }
            }
        }
    }


    /**
     * Only result code 1000 with a query equal to the latest one replaces the list, with a fresh
     * adapter each time.
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null
                    && result.getQuery().equals(query)) {
                poiResult = result;
                poiData = buildPoiMaps(poiResult.getPois());
                adapter = new MapPoiAdapter(this, poiData);
                adapter.setItems(poiData);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
        loadingView.hide();
    }

    /**
     * Restarts at page 0 with up to 20 results in the given area. Replacing query makes
     * onPoiSearched ignore answers to earlier searches.
     */
    protected void searchPoi(String keyword, String area) {
        pageIndex = 0;
        query = new PoiSearch.Query(keyword, "", area);
        // keyWord表示搜索字符串，
        // cityCode表示POI搜索区域，可以是城市编码也可以是城市名称，空字符串表示全国
        query.setPageSize(20);// 设置每页最多返回多少条poi
        query.setPageNum(pageIndex);// 设置查第一页
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    /**
     * Fires after every settled move, including the initial zoom and the camera move from
     * onGeocodeSearched.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

        LatLng latLng = cameraPosition.target;
        //开启检查时，查询中心点是否在服务范围内
        if (serviceCheckEnabled) {
            // This local hides the field of the same name and holds what checkServiceArea
            // returned.
            Boolean serviceAvailable = checkServiceArea(cameraPosition);
            if (!serviceAvailable) {
                outOfRange = true;
            }
        }
        centerPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        //反查移动中心点地址
        RegeocodeQuery query = new RegeocodeQuery(centerPoint,
                200, "autonavi");
        geocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * Called by the map when the location layer is disabled. Nulling locationListener makes
     * onLocationChanged ignore late fixes, and nulling the client lets a later activate build a
     * fresh one.
     */
    @Override
    public void deactivate() {
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    /**
     * Request code 60 is the one onClick uses to start SelectAddressActivity. Its bundle has no
     * city, so this activity's city is added before the place is passed on. Setting RESULT_OK and
     * finishing hands the pick straight to this activity's caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 60 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getBundleExtra("bundle");
            String address = bundle.getString("address");
            Intent intent = new Intent();
            Bundle b = new Bundle();
            b.putString("address", address);
            b.putString("city", city);
            b.putString("area", bundle.getString("area"));
            b.putString("Latitude", bundle.getString("Latitude"));
            b.putString("Longitude", bundle.getString("Longitude"));
            intent.putExtra("bundle", b);
            // An empty or missing address leaves AppUtils.pickedAddress unchanged, matching the list-tap
            // path.
            if (null != address && address.length() > 0) {
                AppUtils.pickedAddress = address;
            }
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }


    /**
     * The back arrow finishes without setting a result. The input field opens
     * SelectAddressActivity with the current keyword, city and district as "search", "city" and
     * "area".
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.map_back_arrow:
                finish();
                break;
            case R.id.location_input:
                Intent selectPlaceActivityIntent = new Intent(MapLocationActivity.this, SelectAddressActivity.class);
                Bundle b = new Bundle();
                b.putString("search", searchKeyword);
                b.putString("city", city);
                b.putString("area", district);
                selectPlaceActivityIntent.putExtras(b);
                startActivityForResult(selectPlaceActivityIntent, 60);
                break;
        }
    }


    /**
     * The order matters: sourceType is read before any geocode, and the views exist before
     * initSearchInput and initMap use them. loadServiceArea runs last so drawServiceArea finds
     * aMap set.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_map_location);
        sourceType = getIntent().getIntExtra("comeHospitalInt", 0);
        initViews(bundle);
        initSearchInput();
        initMap();
        loadServiceArea();
    }


    /**
     * deactivate may already have destroyed and nulled the client, hence the null check.
     */
    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Only fixes with error code 0 move the map's location layer. Failed fixes are logged with
     * their code and message and dropped, and every fix is ignored after deactivate.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (locationListener != null && amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                //更新地图定位
                locationListener.onLocationChanged(amapLocation);
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                AppLogger.debug("AmapErr", "定位失败" + "," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo());
            }
        }
    }


    /**
     * MapView needs its lifecycle calls forwarded, and MobclickAgent ends page tracking for this
     * screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
        mapView.onPause();
    }

    /**
     * Mirrors onPause: restarts page tracking and resumes the MapView.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
        mapView.onResume();
    }

    /**
     * The map state saved here is handed back to mapView.onCreate in initViews.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }


    /**
     * Renders the rows built by buildPoiMaps. onPoiSearched creates a new instance for every
     * accepted result.
     */
    public class MapPoiAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<Map<String, Object>> items;
        private Context context;

        public MapPoiAdapter(Context context, List<Map<String, Object>> list) {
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
         * Reuses a recycled row and its holder from the tag. The click listener is set again on
         * every bind, so it always reads the holder's current title and coordinates.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MapPoiHolder holder;
            if (convertView == null) {
                holder = new MapPoiHolder();
                convertView = inflater.inflate(R.layout.map_poi_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.list_item_img);
                holder.titleView = (TextView) convertView.findViewById(R.id.item_title);
                holder.infoView = (TextView) convertView.findViewById(R.id.item_info);
                convertView.setTag(holder);
            } else {
                holder = (MapPoiHolder) convertView.getTag();
            }
            holder.titleView.setText(this.items.get(position).get("title").toString());
            holder.infoView.setText(this.items.get(position).get("info").toString());

            holder.latitude = this.items.get(position).get("Latitude").toString();
            holder.longitude = this.items.get(position).get("Longitude").toString();
            // Checks run in this order: city outside the current city gives a city toast, then
            // outOfRange or cityMismatch gives the unavailable toast. Otherwise the title goes
            // back as both "result" and "address". The snippet goes as "area", along with the
            // coordinate strings and city.
            convertView.setOnClickListener(view -> {
                if (!city.contains(AppUtils.getCityNameById(ApiClient.getCurrentCity()))) {
                    Toast.makeText(getApplicationContext(), "请选择" + AppUtils.getCityNameById(ApiClient.getCurrentCity()) + "范围内的地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (outOfRange) {
                    showServiceUnavailable();
                    return;
                } else {
                    if (cityMismatch) {
                        showServiceUnavailable();
                        return;
                    }
                }

                MapPoiHolder holder1 = (MapPoiHolder) view.getTag();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("result", holder1.titleView.getText().toString());
                bundle.putString("address", holder1.titleView.getText().toString());
                bundle.putString("Latitude", holder1.latitude);
                bundle.putString("Longitude", holder1.longitude);
                bundle.putString("city", city);
                bundle.putString("area", holder1.infoView.getText().toString());
                intent.putExtra("bundle", bundle);
                AppUtils.pickedAddress = holder1.titleView.getText().toString();
                setResult(Activity.RESULT_OK, intent);
                finish();
            });

            return convertView;
        }

        /**
         * latitude and longitude hold the Double values as text, such as "30.25", and are copied
         * into the result bundle unchanged.
         */
        public final class MapPoiHolder {
            public ImageView icon;
            public TextView titleView;
            public TextView infoView;

            public String latitude;
            public String longitude;
        }
    }
}
