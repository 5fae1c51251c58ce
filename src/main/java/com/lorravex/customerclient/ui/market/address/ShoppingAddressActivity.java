/*
 * Form for adding, editing or deleting one shopping address. onCreate reads two Intent extras:
 * "source" selects add on save, and "locObject" holds a JSON address that fills the form and
 * switches it to edit mode. The region comes from a three-level province, city and district picker
 * built from an asset file, and CityPickerListener writes the selection back into the shared name
 * fields. Save reads the inputs and calls ApiClient to add or update, and delete removes the
 * loaded address. The Callback classes finish the screen on a "200" reply.
 */
package com.lorravex.customerclient.ui.market.address;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorravex.customerclient.BaseActivity;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.model.JsonBean;
import com.lorravex.customerclient.model.response.RespShopUserAddress;
import com.lorravex.customerclient.util.AssetReader;
import com.lorravex.customerclient.view.SwitchButton;

import java.util.ArrayList;

import org.json.JSONArray;

public class ShoppingAddressActivity extends BaseActivity implements View.OnClickListener
{
    private ImageView backButton;
    private TextView titleView;
    private EditText contactNameEdit;
    private AutoCompleteTextView phoneEdit;
    Button cityButton;
    private SwitchButton defaultSwitch;
    private RespShopUserAddress address;
    private EditText addressDetailEdit;
    /**
     * Null unless the caller passed the "source" extra. The list screen passes "1" for a new
     * address.
     */
    String source;
    private boolean isNew = true;
    private String  addressId;
    private String contactName,contactPhone,addressDetail, isDefault;
    /**
     * Filled from the loaded address in edit mode and overwritten by CityPickerListener. For a new
     * address they stay null until a region is picked, and they are sent as they are on save.
     */
    String provinceName,cityName,districtName;

    /**
     * Three parallel levels for the picker. provinces[i] is a province, cityNameLists[i] holds its
     * city names, and cityAreaLists[i][j] holds the areas of city j. The indexes i and j must line
     * up across all three lists.
     */
    ArrayList<JsonBean> provinces = new ArrayList<>();
    ArrayList<ArrayList<String>> cityNameLists = new ArrayList<>();
    ArrayList<ArrayList<ArrayList<String>>> cityAreaLists = new ArrayList<>();

    private void addAddress(String contactName,
                           String contactPhone,
                           String gender,
                           String provinceName,
                           String cityName,
                           String districtName,
                           String addressDetail,
                           String isDefault)
    {
        ApiClient.addShopAddress(contactName,contactPhone,gender,provinceName,cityName,districtName,addressDetail,isDefault,new AddAddressCallback(this));
    }

    private void updateAddress(String addressId,
                               String contactName,
                               String contactPhone,
                               String gender,
                               String provinceName,
                               String cityName,
                               String districtName,
                               String addressDetail,
                               String isDefault)
    {
        ApiClient.updateShopAddress(addressId,contactName,contactPhone,gender,provinceName,cityName,districtName,addressDetail,isDefault,new EditAddressCallback(this));
    }

    private void deleteAddress()
    {
        // The state helper shown here is dismissed by AddressDeleteCallback. The address field
        // used below is set only when onCreate received locObject.
        getStateHelper().show();
        requestDelete(address.id);
    }

    private void loadCityData()
    {
        AssetReader assetReader = new AssetReader();
        //获取assets目录下的json文件数据
        String JsonData = assetReader.readAssetText(this, "province.json");
        // parseJson returns an empty list for unreadable data. The loops below then add nothing,
        // and the picker has no items.
        provinces = parseJson(JsonData);

        for (int i = 0; i < provinces.size(); i++) {//遍历省份
            ArrayList<String> cityArrayList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> areaArrayList = new ArrayList<>();//该省的所有地区列表（第三级）

            for (int j = 0; j < provinces.get(i).getCityList().size(); j++) {//遍历该省份的所有城市
                String cityName = provinces.get(i).getCityList().get(j).getName();
                cityArrayList.add(cityName);//添加城市
                ArrayList<String> cityAreaArrayList = new ArrayList<>();//该城市的所有地区列表

                //无地区数据时添加空字符串
                if (provinces.get(i).getCityList().get(j).getArea() == null
                        || provinces.get(i).getCityList().get(j).getArea().size() == 0) {
                    // A city with no areas gets one empty string, so every city has at least one
                    // third-level entry. For example, a city whose area list is null yields [""].
                    cityAreaArrayList.add("");
                } else {
                    cityAreaArrayList.addAll(provinces.get(i).getCityList().get(j).getArea());
                }
                areaArrayList.add(cityAreaArrayList);//添加该城市的地区数据
            }
            /**
             * 添加城市数据
             */
            cityNameLists.add(cityArrayList);
            /**
             * 添加地区数据
             */
            cityAreaLists.add(areaArrayList);
        }
    }

    private void requestDelete(String id){
        ApiClient.deleteShopAddress(id,new AddressDeleteCallback(this));
    }

    private void readInputs()
    {
        contactName = contactNameEdit.getText().toString().trim();
        contactPhone = phoneEdit.getText().toString().trim();
        addressDetail = addressDetailEdit.getText().toString().trim();
        // Trims the three text fields and turns the switch into "1" or "0", the form in which
        // isDefault is sent.
        isDefault = defaultSwitch.isChecked() ? "1" : "0";
    }

    private void showCityPicker()
    {
        com.bigkoo.pickerview.builder.OptionsPickerBuilder options = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(this, new CityPickerListener(this));
        options.setTitleText("城市选择");
        options.setBgColor(Color.WHITE);
        options.setDividerColor(Color.BLACK);
        options.setTextColorCenter(Color.BLACK);
        options.setContentTextSize(20);
        com.bigkoo.pickerview.view.OptionsPickerView pvOptions = options.build();
        // The lists are passed in province, city, area order, which is the order
        // CityPickerListener's indexes assume.
        pvOptions.setPicker(provinces, cityNameLists, cityAreaLists);
        pvOptions.show();
    }

    public ArrayList<JsonBean> parseJson(String json) {
        ArrayList<JsonBean> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each array element is turned back into a string and mapped to a JsonBean with
                // Gson. Any exception, including a null element or malformed input, is printed,
                // and the items read so far are returned.
                list.add(gson.fromJson(jsonArray.optJSONObject(i).toString(), JsonBean.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.add_save_btn:
                readInputs();
                // Only a source of "1" adds. Any other value, or none, updates using addressId,
                // which is set only when locObject was present.
                if (!TextUtils.isEmpty(source) && TextUtils.equals(source,"1")) {
                    // Gender is passed as an empty string in both save paths.
                    addAddress(contactName,contactPhone,"",provinceName,cityName,districtName,addressDetail,isDefault);
                    break;
                }
                updateAddress(addressId,contactName,contactPhone,"",provinceName,cityName,districtName,addressDetail,isDefault);
                break;

            case R.id.area_select_btn:
                // The keyboard is hidden first so it does not cover the picker.
                hideKeyboard(addressDetailEdit);
                showCityPicker();
                break;

            case R.id.delete_btn:
                deleteAddress();
                break;

            case R.id.back_icon:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_address);
        backButton = (ImageView) findViewById(R.id.back_icon);
        backButton.setBackgroundResource(R.mipmap.icon_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title_text);
        titleView.setText(R.string.add_address);
        contactNameEdit = (EditText) findViewById(R.id.contact_name_edit);
        phoneEdit = (AutoCompleteTextView) findViewById(R.id.mobile_edit);
        cityButton = (Button) findViewById(R.id.area_select_btn);
        defaultSwitch = (SwitchButton) findViewById(R.id.default_switch_btn);
        cityButton.setOnClickListener(this);
        addressDetailEdit = (EditText) findViewById(R.id.detail_address);
        LinearLayout saveButton = (LinearLayout) findViewById(R.id.add_save_btn);
        saveButton.setOnClickListener(this);
        LinearLayout deleteButton = (LinearLayout) findViewById(R.id.delete_btn);
        source = getIntent().getStringExtra("source");

        String locStr = getIntent().getStringExtra("locObject");
        // A missing or empty locObject means a new address. Otherwise the JSON from
        // AddressItemListener fills every field and switches the form to edit mode.
        if (!TextUtils.isEmpty(locStr)) {
            titleView.setText(getString(R.string.edit_address));
            isNew = false;
            deleteButton.setVisibility(View.VISIBLE);
            address = new Gson().fromJson(locStr, RespShopUserAddress.class);
            contactNameEdit.setText(address.contact_name);
            phoneEdit.setText(address.contact_phone);
            addressId = address.id;
            provinceName = address.province_name;
            cityName = address.city_name;
            districtName = address.district_name;
            // Joins the three names with no separator, while CityPickerListener puts two spaces
            // between them.
            cityButton.setText(String.format("%s%s%s", provinceName, cityName, districtName));
            addressDetailEdit.setText(address.address);
            if (TextUtils.equals(address.is_default,"1")) {
                defaultSwitch.setChecked(true);
            }
            else {
                defaultSwitch.setChecked(false);
            }
            deleteButton.setVisibility(View.VISIBLE);
        }
        // When ApiClient has a stored phone, that number is offered as the only suggestion after
        // one typed character.
        String phone = ApiClient.getPhone();
        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setThreshold(1);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                    new String[] {phone});
            phoneEdit.setAdapter(adapter);
        }
        deleteButton.setOnClickListener(this);
        // Loaded last in onCreate. The picker lists stay empty until this runs.
        loadCityData();
    }
}
