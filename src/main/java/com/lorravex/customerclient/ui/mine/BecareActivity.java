/*
 * Form screen for one person receiving care, run in one of four modes taken from the "flag" intent
 * extra: "add" and "addInfo" fill a new profile, "modfiy" edits an existing one, and "order" shows
 * one read-only. On start it asks ApiClient for the hospital department list and the city/district
 * lists, and for existing profiles the profile detail. Each result comes back through a callback
 * object that is handed this activity. Age, height, weight and department share one wheel panel
 * whose items, title and start index are swapped per field, and on confirm the wheel title decides
 * which field gets the pick. City and district come from a bottom popup picker, and the hospital
 * address from a map screen started for result. Submit validates the form by care type and then
 * sends an add or an update request.
 */
package com.lorravex.customerclient.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.common.AppUtils;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.model.BePerson;
import com.lorravex.customerclient.model.BePersonDetail;
import com.lorravex.customerclient.model.HospitalDepartInfo;
import com.lorravex.customerclient.ui.home.adapter.TextListAdapter;
import com.lorravex.customerclient.util.ScreenUtil;
import com.lorravex.customerclient.util.event.RemarkAction;
import com.lorravex.customerclient.view.PickerView;
import com.lorravex.customerclient.view.map.MapLocationActivity;
import com.lorravex.customerclient.widget.WheelViewNew;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as click listener for every row, button and popup control, and as checked-change listener
 * of the care type group; the gender and self-care groups use their own lambdas instead.
 */
public class BecareActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    boolean wheelBusy = false;
    WheelViewNew wheel = null;
    /**
     * Items of the single shared wheel. Each wheel opener clears and refills this list before
     * installing a new adapter, and confirm reads the picked label from it at wheelIndex, so the
     * list must match what the panel shows.
     */
    final ArrayList wheelItems = new ArrayList<>();

    /**
     * Parallel lists: districtNames.get(i) holds the districts of cityNames.get(i), and showPicker
     * relies on that to find the districts of the city shown in cityText.
     */
    List<String> cityNames = new ArrayList<>();
    List<List<String>> districtNames = new ArrayList<>();

    private ImageView backButton;
    private TextView titleText;
    private RelativeLayout settlePanel;
    private TextView ageText, weightText, heightText, departmentText;
    private RelativeLayout ageRow, heightRow;
    private LinearLayout serviceLayout;
    Button submitButton;
    EditText nameEdit, detailAddressEdit;
    private EditText remarkEdit;
    private ImageView defaultCheckIcon;
    private RadioGroup genderGroup, typeGroup, selfcareGroup;
    private RadioButton femaleRadio, maleRadio, typeSelfRadio, typeOtherRadio, selfcareRadio1, selfcareRadio2, selfcareRadio3;
    private LinearLayout typeSelfLayout, typeOtherLayout, cityLayout, districtLayout;
    private EditText buildingEdit,floorEdit,bedEdit;
    private String gender = "", selfcareType = "";
    /**
     * weightIndex is the zero-based weight bucket, or -1 for none. It is sent as weightIndex + 1,
     * so -1 becomes "0" and 0 to 3 become the codes "1" to "4" that fillForm reads back.
     * wheelIndex is the wheel position that confirm applies.
     */
    int weightIndex = -1, wheelIndex;
    private TextView cityText, districtText, addressText;
    private PickerView firstPicker, secondPicker;

    /**
     * address and area are set from the map screen result, and area is also overwritten by the
     * district picker; city is also set by fillForm and by the city picker.
     */
    String address, area;
    private String city, latitude, longitude;
    private PopupWindow pickerPopup;
    private int pickerMode = 1;//1 城市 2 区县

    int wheelBaseValue = 0, wheelCurrentValue = 0;
    private TextView wheelTitleText;
    private View wheelCancelView, wheelConfirmView;
    private View progressView;
    private boolean isDefault = false;
    private RelativeLayout addressRow, departmentRow;
    private RelativeLayout weightRow;
    /**
     * Profile passed under "becare" for addInfo and modfiy. The update request reads its id,
     * district, city and mark address, and it also receives the picked area and city.
     */
    private BePerson.BecareDataItem becareItem;
    /**
     * Mode string from the intent. Both onCreate and submit switch on its exact value, and submit
     * calls equals on it.
     */
    private String flag;
    private final String pageTag = BecareActivity.class.getSimpleName() ;
    private int careType = 0; // 0 until a care type is chosen

    String departmentId = "";
    private boolean isDepartmentWheel = false;
    /**
     * Read from the "isNotOnlyService" extra, defaulting to -1; only the value 0 hides the service
     * layout.
     */
    private int serviceFlag;

    /**
     * Departments in list order. Positions on the department wheel index into this list, and both
     * id/name lookups scan it, so names and ids resolve only once it has loaded.
     */
    List<HospitalDepartInfo.HospitalDepartInfoData> departments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_becare);

        flag = getIntent().getStringExtra("flag");

        serviceFlag = getIntent().getIntExtra("isNotOnlyService",-1);

        // Views and listeners must exist before the loads and the mode switch below, which check
        // radio buttons and set text on them.
        initViews();

        // Both requests run asynchronously. fillForm depends on the department list being loaded
        // to turn an office id into a name.
        loadDepartmentList();
        loadCityList();
        switch (flag) {
            case "add":
                // A count of "0" pre-checks the default box, so a first profile starts as the
                // default. The "count" extra must be present, since equals is called on it.
                if (getIntent().getStringExtra("count").equals("0")) {
                    isDefault = true;
                    defaultCheckIcon.setImageResource(R.drawable.become_default_check_icon);
                }
                // Checking a type radio fires onCheckedChanged, which sets careType. New profiles
                // therefore start as type 2, which uses city, district and detail address, with
                // the app's current city filled in.
                typeOtherRadio.setChecked(true);
                cityText.setText(ApiClient.getCurrentCityName());
                city = ApiClient.getCurrentCityName();
                break;

            case "addInfo":
                if (getIntent().getStringExtra("count").equals("0")) {
                    isDefault = true;
                    defaultCheckIcon.setImageResource(R.drawable.become_default_check_icon);
                }
                becareItem = (BePerson.BecareDataItem) getIntent().getSerializableExtra("becare");
                if (becareItem != null) {
                    loadBecareDetail(becareItem.becare_id);
                }
                // addInfo starts on type 1, the hospital layout.
                typeSelfRadio.setChecked(true);
                break;

            case "order":
                titleText.setText("被护理人信息");
                String becareId = getIntent().getStringExtra("becareId");
                if (!TextUtils.isEmpty(becareId)) {
                    loadBecareDetail(becareId);
                }
                // In this mode the detail still loads, but inputs are disabled and the submit
                // button is hidden.
                disableEditing();
                break;

            // The key is spelled "modfiy" here and in submit, so callers must send exactly that
            // string.
            case "modfiy":
                titleText.setText("编辑被护理人");
                becareItem = (BePerson.BecareDataItem) getIntent().getSerializableExtra("becare");
                if (becareItem != null) {
                    loadBecareDetail(becareItem.becare_id);
                }
                break;
        }
    }

    /**
     * Binds every view, registers listeners and primes the wheel with a centimetre list; those
     * items are replaced as soon as any wheel row is opened.
     */
    private void initViews() {
        serviceLayout = findViewById(R.id.become_care_service_layout);
        if (serviceFlag == 0) {
            serviceLayout.setVisibility(View.GONE);
        }else {
            serviceLayout.setVisibility(View.VISIBLE);
        }
        titleText = findViewById(R.id.action_bar_title);
        titleText.setText("被护理人详情");
        backButton = findViewById(R.id.action_bar_back_button);
        backButton.setBackgroundResource(R.drawable.action_bar_back_button);
        settlePanel = findViewById(R.id.bottom_floor_pop);
        settlePanel.setOnClickListener(this);
        wheelTitleText = findViewById(R.id.wheel_picker_title);
        ageRow = findViewById(R.id.age_line);

        heightRow = findViewById(R.id.heightLine);
        weightRow = findViewById(R.id.weightLine);
        remarkEdit = findViewById(R.id.becareRemarkEdit);
        buildingEdit = findViewById(R.id.becare_building_text);
        floorEdit = findViewById(R.id.becare_floor_text);
        bedEdit = findViewById(R.id.becare_bed_text);
        addressRow = findViewById(R.id.address_row);
        addressRow.setOnClickListener(this);
        departmentRow = findViewById(R.id.department_row);
        departmentRow.setOnClickListener(this);
        wheelCancelView = findViewById(R.id.cancelwheel);
        wheelConfirmView = findViewById(R.id.settlewheel);
        typeGroup = findViewById(R.id.care_person_type_group);
        typeGroup.setOnCheckedChangeListener(this);
        typeSelfRadio = findViewById(R.id.care_person_type_self);
        typeOtherRadio = findViewById(R.id.care_person_type_other);
        typeSelfLayout = findViewById(R.id.care_person_type_self_arround);
        typeOtherLayout = findViewById(R.id.care_person_type_other_arround);
        nameEdit = findViewById(R.id.becare_name_text);
        ageText = findViewById(R.id.ageText);
        heightText = findViewById(R.id.heightText);
        weightText = findViewById(R.id.weightText);
        detailAddressEdit = findViewById(R.id.detailAddress);
        addressText = findViewById(R.id.becare_address_text);
        departmentText = findViewById(R.id.department_text);
        wheel = findViewById(R.id.heightViewNew);
        submitButton = findViewById(R.id.submitButton);
        progressView = findViewById(R.id.progressView);
        defaultCheckIcon = findViewById(R.id.default_check_icon);

        backButton.setOnClickListener(this);

        cityLayout = findViewById(R.id.city_layout);
        districtLayout = findViewById(R.id.district_layout);
        cityText = findViewById(R.id.city_text);
        districtText = findViewById(R.id.district_text);
        cityLayout.setOnClickListener(this);
        districtLayout.setOnClickListener(this);

        defaultCheckIcon.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        wheelConfirmView.setOnClickListener(this);
        wheelCancelView.setOnClickListener(this);
        weightRow.setOnClickListener(this);
        heightRow.setOnClickListener(this);
        ageRow.setOnClickListener(this);

        genderGroup = findViewById(R.id.care_person_gender_group);
        genderGroup.setOnCheckedChangeListener((group, checkedId) -> {
            AppUtils.hideKeyboard(BecareActivity.this);
            // Any id other than male maps to "1". fillForm uses the same codes: "1" for female,
            // "2" for male.
            gender = checkedId == R.id.male_gender ? "2" : "1";
        });
        femaleRadio = genderGroup.findViewById(R.id.female_gender);
        maleRadio = genderGroup.findViewById(R.id.male_gender);

        selfcareGroup = findViewById(R.id.self_care_ability_group);
        // Only the three known ids set selfcareType, using the same "1" to "3" codes that fillForm
        // restores.
        selfcareGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.self_care_ability1) {
                selfcareType = "1";
            } else if (checkedId == R.id.self_care_ability2) {
                selfcareType = "2";
            } else if (checkedId == R.id.self_care_ability3) {
                selfcareType = "3";
            }
        });
        selfcareRadio1 = selfcareGroup.findViewById(R.id.self_care_ability1);
        selfcareRadio2 = selfcareGroup.findViewById(R.id.self_care_ability2);
        selfcareRadio3 = selfcareGroup.findViewById(R.id.self_care_ability3);

        // Gives 80 items, from "120  CM" to "199  CM"; the start index 56 below is 120 + 56 = "176
        // CM".
        for (int i = 120; i <= 199; i++) {
            wheelItems.add(i + "  CM");
        }
        wheel.setVisibleItems(1);
        wheel.setViewAdapter(new TextListAdapter(this, wheelItems));
        wheel.addChangingListener((wheel, oldValue, newValue) -> {
            if (wheelBusy) {

            } else {

            }
        });
        wheel.addScrollingListener(new BecareWheelListener(this));

        wheel.setCurrentItem(56);
    }

    /**
     * Copies a loaded profile into the form, skipping empty values so that existing text stays. It
     * sets both the views and the fields that submit reads: gender, selfcareType, careType,
     * weightIndex, city and isDefault.
     */
    void fillForm(BePersonDetail.BePersonList data) {
        if (!TextUtils.isEmpty(data.name)) {
            nameEdit.setText(data.name);
        }

        if (!TextUtils.isEmpty(data.age)) {
            ageText.setText(data.age + " 岁");
        }

        if (!TextUtils.isEmpty(data.remark)) {
            remarkEdit.setText(data.remark);
        }

        // An empty detail address clears the field here; a non-empty one is written again further
        // down.
        if (!TextUtils.isEmpty(data.detailed_address)) {
            detailAddressEdit.setText(data.detailed_address);
        } else {
            detailAddressEdit.setText("");
        }

        // Weight codes "1" to "4" map to weightIndex 0 to 3; for example "3" gives index 2 and the
        // label "150斤到180斤". Any other non-empty code blanks the label but leaves the previous
        // weightIndex.
        if (!TextUtils.isEmpty(data.weight)) {
            switch (data.weight) {
                case "1":
                    weightIndex = 0;
                    weightText.setText("120斤以下");
                    break;

                case "2":
                    weightIndex = 1;
                    weightText.setText("120斤到150斤");
                    break;

                case "3":
                    weightIndex = 2;
                    weightText.setText("150斤到180斤");
                    break;

                case "4":
                    weightIndex = 3;
                    weightText.setText("180斤以上");
                    break;

                default:
                    weightText.setText("");
                    break;
            }
        }

        if (!TextUtils.isEmpty(data.city_name)) {
            cityText.setText(data.city_name);
            city = data.city_name;
        }
        // A district of "0" is treated the same as an empty one.
        if (!TextUtils.isEmpty(data.district_name) && !TextUtils.equals(data.district_name,"0")){
            districtText.setText(data.district_name);
        }
        if (!TextUtils.isEmpty(data.detailed_address)) {
            detailAddressEdit.setText(data.detailed_address);
        }

        // Only "女" counts as female; any other non-null value checks male.
        if (data.gender != null) {
            if (data.gender.equals("女")) {
                gender = "1";
                femaleRadio.setChecked(true);
            } else {
                gender = "2";
                maleRadio.setChecked(true);
            }
        }

        // A missing or non-numeric height stays 0 and shows nothing. A value n from 1 to
        // heightOptions.length shows heightOptions[n - 1], so "3" shows the third option.
        int height = 0;
        try {
            height = Integer.parseInt(data.height);
        } catch (Exception e) {
        }
        if (height > 0 && height <= AppUtils.heightOptions.length) {
            heightText.setText(AppUtils.heightOptions[height - 1]);
        }

        // careType is set from the code before the radio is checked. A radio that changes state
        // then runs onCheckedChanged, which sets careType to 1 or 2 and clears the other layout's
        // fields. The hospital, department and building fields are filled after this step so that
        // this clearing does not wipe them.
        if (!TextUtils.isEmpty(data.type) && !TextUtils.equals(data.type, "未知")) {
            careType = Integer.parseInt(data.type);
            switch (data.type) {
                case "1":
                    typeSelfRadio.setChecked(true);
                    break;

                case "2":
                    typeOtherRadio.setChecked(true);
                    break;

                default:
                    typeOtherRadio.setChecked(true);
                    break;
            }
        }

        // selfcareType keeps the raw code even when it is not "1" to "3"; in that case no radio is
        // checked.
        if (!TextUtils.isEmpty(data.selfcare_type)) {
            selfcareType = data.selfcare_type;
            switch (data.selfcare_type) {
                case "1":
                    selfcareRadio1.setChecked(true);
                    break;

                case "2":
                    selfcareRadio2.setChecked(true);
                    break;

                case "3":
                    selfcareRadio3.setChecked(true);
                    break;

                default:
                    break;
            }
        }
        if (!TextUtils.isEmpty(data.hospital)) {
            addressText.setText(data.hospital);
        }
        // The name is looked up in the loaded department list. If the id is not there, or the list
        // has not arrived yet, the label becomes empty.
        if (!TextUtils.isEmpty(data.office)) {
            departmentText.setText(getDepartmentNameById(data.office));
        } else {
            departmentText.setText(R.string.please_select_department);
        }

        if (!TextUtils.isEmpty(data.building)) buildingEdit.setText(data.building);
        if (!TextUtils.isEmpty(data.floor)) floorEdit.setText(data.floor);
        if (!TextUtils.isEmpty(data.bed)) bedEdit.setText(data.bed);

        // Only "1" marks the default. Every other value, including empty, unchecks it, overriding
        // what onCreate set from count.
        if (!TextUtils.isEmpty(data.is_default) && TextUtils.equals(data.is_default, "1")) {
            isDefault = true;
            defaultCheckIcon.setImageResource(R.drawable.become_default_check_icon);
        } else {
            isDefault = false;
            defaultCheckIcon.setImageResource(R.drawable.become_default_uncheck_icon);
        }
    }

    /**
     * Requests one profile's detail; the result goes to a callback that holds this activity.
     */
    private void loadBecareDetail(String becareId) {
        ApiClient.loadBePersonDetail(becareId, new BecareDetailCallback(this));
    }

    /**
     * Returns the id of the first department whose name matches, or "" when none does, for example
     * when the label still shows the select-department prompt.
     */
    private String getDepartmentIdByName(String name) {
        for (int i = 0; i < departments.size(); i++) {
            if (TextUtils.equals(departments.get(i).name, name)) {
                return departments.get(i).id;
            }
        }
        return "";
    }

    /**
     * Returns the name of the first department with this id, or "" when none matches.
     */
    private String getDepartmentNameById(String id) {
        for (int i = 0; i < departments.size(); i++) {
            if (TextUtils.equals(departments.get(i).id, id)) {
                return departments.get(i).name;
            }
        }
        return "";
    }

    /**
     * Makes the form read-only: it disables text inputs and radio children and removes row click
     * listeners. It also hides the progress view and the submit button.
     */
    final void disableEditing() {
        nameEdit.setEnabled(false);
        disableGroupChildren(genderGroup);
        ageRow.setOnClickListener(null);
        weightRow.setOnClickListener(null);
        heightRow.setOnClickListener(null);
        disableGroupChildren(selfcareGroup);
        remarkEdit.setEnabled(false);
        disableGroupChildren(typeGroup);
        detailAddressEdit.setEnabled(false);
        addressRow.setOnClickListener(null);
        departmentRow.setOnClickListener(null);
        buildingEdit.setEnabled(false);
        floorEdit.setEnabled(false);
        bedEdit.setEnabled(false);
        defaultCheckIcon.setOnClickListener(null);
        progressView.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
    }

    /**
     * Asynchronous request; the callback receives this activity.
     */
    private void loadCityList() {
        ApiClient.loadCityAreas(new CityAreaCallback(this));
    }

    private void loadDepartmentList() {
        ApiClient.loadHospitalDeparts(new HospitalDepartCallback(this));
    }

    /**
     * Builds a new bottom popup on every call, showing the city list for 1 or, for 2, the
     * districts of the city in cityText. Cancel and submit are routed to onClick. firstPicker is
     * replaced by the new popup's picker, and the submit handler reads from it.
     */
    private void showPicker(int position) {
        if (position == 1) {//城市
            pickerMode = 1;
            View concatView = LayoutInflater.from(this).inflate(R.layout.pick_dialog, null);
            firstPicker = concatView.findViewById(R.id.first);
            secondPicker = concatView.findViewById(R.id.second);
            secondPicker.setVisibility(View.GONE);
            concatView.findViewById(R.id.cancel).setOnClickListener(this);
            concatView.findViewById(R.id.submit).setOnClickListener(this);
            ((TextView) concatView.findViewById(R.id.title)).setText(R.string.service_city);
            firstPicker.setData(cityNames);
            firstPicker.setPosition(0);

            // Popup height is screenHeight / 2.5, rounded; a 1920 pixel screen gives 768.
            pickerPopup = new PopupWindow(concatView,
                    LinearLayout.LayoutParams.MATCH_PARENT, Math.round(Math.round(ScreenUtil.screenHeight / 2.5)), true);

            // The window is dimmed to alpha 0.7 while the popup shows, and the dismiss listener
            // sets it back to 1.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.7f;
            getWindow().setAttributes(lp);
            pickerPopup.setFocusable(true);
            ColorDrawable dw = new ColorDrawable(0x7dc0c0c0);
            pickerPopup.setBackgroundDrawable(dw);
            pickerPopup.setAnimationStyle(R.style.AnimationPopup);
            pickerPopup.showAtLocation(cityLayout, Gravity.BOTTOM, 0, 0);
            pickerPopup.setOnDismissListener(() -> restoreWindowAlpha());
        } else if (position == 2) {//区县
            pickerMode = 2;
            View concatView = LayoutInflater.from(this).inflate(R.layout.pick_dialog, null);
            firstPicker = concatView.findViewById(R.id.first);
            secondPicker = concatView.findViewById(R.id.second);
            secondPicker.setVisibility(View.GONE);
            concatView.findViewById(R.id.cancel).setOnClickListener(this);
            concatView.findViewById(R.id.submit).setOnClickListener(this);
            ((TextView) concatView.findViewById(R.id.title)).setText(R.string.service_district);
            // Finds the shown city's index in cityNames and uses the district list at that same
            // index. If no name matches, setData is never called on the new picker.
            for (int i = 0; i < cityNames.size(); i++) {
                if (TextUtils.equals(cityNames.get(i), cityText.getText().toString())) {
                    firstPicker.setData(districtNames.get(i));
                }
            }
            firstPicker.setPosition(0);

            pickerPopup = new PopupWindow(concatView,
                    LinearLayout.LayoutParams.MATCH_PARENT, Math.round(Math.round(ScreenUtil.screenHeight / 2.5)), true);

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.7f;
            getWindow().setAttributes(lp);
            pickerPopup.setFocusable(true);
            ColorDrawable dw = new ColorDrawable(0x7dc0c0c0);
            pickerPopup.setBackgroundDrawable(dw);
            pickerPopup.setAnimationStyle(R.style.AnimationPopup);
            pickerPopup.showAtLocation(cityLayout, Gravity.BOTTOM, 0, 0);
            pickerPopup.setOnDismissListener(() -> restoreWindowAlpha());
        }
    }

    private void restoreWindowAlpha() {
        WindowManager.LayoutParams lp1 = getWindow().getAttributes();
        lp1.alpha = 1f;
        getWindow().setAttributes(lp1);
    }

    /**
     * Disables each direct child of the group; the group's listener stays registered.
     */
    public void disableGroupChildren(RadioGroup group) {
        for (int i = 0; i < group.getChildCount(); ++i) {
            group.getChildAt(i).setEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the map screen that the address row starts with request 2001. Only a RESULT_OK
        // result is read, and it must carry a bundle under "bundle". The address shown is area
        // followed by address.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2001) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getBundleExtra("bundle");
                area = bundle.getString("area");
                city = bundle.getString("city");
                address = bundle.getString("address");
                latitude = bundle.getString("Latitude");
                longitude = bundle.getString("Longitude");
                addressText.setText(area + address);

                // The cast to Spannable is guarded by this check, and the selection is moved to
                // the end of the text.
                if (addressText.getText() instanceof Spannable) {
                    Selection.setSelection((Spannable) addressText.getText(), addressText.getText().length());
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageTag);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageTag);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_bar_back_button:
                finish();
                break;

            case R.id.department_row:
                isDepartmentWheel = true;
                // wheelItems is cleared before the empty check. With no departments, the wheel
                // keeps its old adapter and no panel is shown.
                wheelItems.clear();
                for (int i = 0; i < departments.size(); i++) {
                    wheelItems.add(departments.get(i).name);
                }
                wheel.setVisibleItems(5);
                if (departments.isEmpty()) {
                    break;
                }
                wheel.setViewAdapter(new TextListAdapter(this, wheelItems));
                // The wheel starts on the second department when there is one, else the first,
                // and wheelIndex is set to match.
                int startIndex = departments.size() > 1 ? 1 : 0;
                wheel.setCurrentItem(startIndex);
                wheelIndex = startIndex;
                wheelTitleText.setText("请选择科室");
                settlePanel.setVisibility(View.VISIBLE);
                break;

            case R.id.bottom_floor_pop:
                // Clicking the panel itself hides it without applying the pick.
                settlePanel.setVisibility(View.GONE);
                break;

            // Writes wheelItems at wheelIndex into the field that matches the wheel title. The
            // submit button is made visible after any confirm.
            case R.id.settlewheel:
                // the wheel title tells which field the selection belongs to
                switch (wheelTitleText.getText().toString()) {
                    case "请选择年龄":
                        ageText.setText(wheelItems.get(wheelIndex).toString());
                        settlePanel.setVisibility(View.GONE);
                        break;

                    case "请选择身高":
                        heightText.setText(wheelItems.get(wheelIndex).toString());
                        settlePanel.setVisibility(View.GONE);
                        break;

                    case "请选择体重":
                        weightText.setText(wheelItems.get(wheelIndex).toString());
                        settlePanel.setVisibility(View.GONE);
                        break;

                    case "请选择医院":
                        addressText.setText(wheelItems.get(wheelIndex).toString());
                        settlePanel.setVisibility(View.GONE);
                        break;

                    case "请选择科室":
                        departmentText.setText(wheelItems.get(wheelIndex).toString());
                        if (isDepartmentWheel){ // 需要将用户选择的科室对应ID传入
                            // The id comes from the wheel's current item rather than from
                            // wheelIndex.
                            departmentId = departments.get(wheel.getCurrentItem()).id;
                        }
                        settlePanel.setVisibility(View.GONE);
                        break;
                }

                submitButton.setVisibility(View.VISIBLE);
                break;

            case R.id.cancelwheel:
                settlePanel.setVisibility(View.GONE);
                break;

            // Eight height buckets replace the wheel items. The wheel opens on index 5, "170-179
            // cm", and wheelIndex is set to match, so confirming without scrolling picks that
            // bucket.
            case R.id.heightLine:
                AppUtils.hideKeyboard(BecareActivity.this);
                isDepartmentWheel = false;
                wheelItems.clear();
                wheelItems.add("130 cm以下");
                wheelItems.add("130-139 cm");
                wheelItems.add("140-149 cm");
                wheelItems.add("150-159 cm");
                wheelItems.add("160-169 cm");
                wheelItems.add("170-179 cm");
                wheelItems.add("180-189 cm");
                wheelItems.add("190 cm以上");
                wheel.setVisibleItems(1);
                wheel.setViewAdapter(new TextListAdapter(this, wheelItems));
                wheel.setCurrentItem(5);
                wheelTitleText.setText("请选择身高");
                wheelIndex = 5;
                settlePanel.setVisibility(View.VISIBLE);
                wheelBaseValue = 197;
                wheelCurrentValue = 197;
                break;

            // Four weight buckets; the wheel opens on index 1, "120-150斤". Confirm writes only
            // weightText, while the weightIndex sent by submit is set in fillForm.
            case R.id.weightLine:
                AppUtils.hideKeyboard(BecareActivity.this);
                isDepartmentWheel = false;
                wheelItems.clear();
                wheelBaseValue = 196;
                wheelCurrentValue = 196;
                wheelItems.add("120斤以下");
                wheelItems.add("120-150斤");
                wheelItems.add("150-180斤");
                wheelItems.add("180斤以上");
                wheel.setVisibleItems(1);
                wheel.setViewAdapter(new TextListAdapter(this, wheelItems));
                wheelTitleText.setText("请选择体重");
                settlePanel.setVisibility(View.VISIBLE);
                wheel.setCurrentItem(1);
                wheelIndex = 1;
                break;

            // Ages 3 to 120 give 118 items, and only 60 is labelled "60岁". Index 57 is 3 + 57 =
            // 60, so the wheel opens on that item; submit strips the "岁" again.
            case R.id.age_line:
                AppUtils.hideKeyboard(BecareActivity.this);
                isDepartmentWheel = false;
                wheelItems.clear();
                wheelBaseValue = 199;
                wheelCurrentValue = 199;
                for (int i = 3; i <= 120; i++) {
                    if (i == 60)
                        wheelItems.add(i + "岁");
                    else
                        wheelItems.add(i + "");
                }
                wheel.setVisibleItems(5);
                wheel.setViewAdapter(new TextListAdapter(this, wheelItems));
                wheel.setCurrentItem(57);
                wheelIndex = 57;
                wheelTitleText.setText("请选择年龄");
                settlePanel.setVisibility(View.VISIBLE);
                break;

            // Opens the map screen; onActivityResult matches the request code 2001.
            case R.id.address_row:
                Intent intent = new Intent();
                intent.setClass(this, MapLocationActivity.class);
                intent.putExtra("comeHospitalInt", 120);
                startActivityForResult(intent, 2001);
                break;

            case R.id.default_check_icon:
                isDefault = !isDefault;
                defaultCheckIcon.setImageResource(isDefault ? R.drawable.become_default_check_icon : R.drawable.become_default_uncheck_icon);
                break;

            case R.id.city_layout:
                showPicker(1);
                break;

            case R.id.district_layout:
                showPicker(2);
                break;

            case R.id.cancel:
                pickerPopup.dismiss();
                break;

            // Reads the selection from the picker of the popup just dismissed, which is the latest
            // one showPicker built.
            case R.id.submit:
                pickerPopup.dismiss();
                String text = (String) firstPicker.getSelected();
                if (pickerMode == 1) {//选择城市
                    // Picking a city other than the app's current one switches the app-wide city
                    // in ApiClient, using the id AppUtils finds for the name, and posts a
                    // RemarkAction carrying the name.
                    if (!TextUtils.equals(text, ApiClient.getCurrentCityName())) {
                        //修改地址
                        String cityId = AppUtils.getCityIdByName(text);
                        ApiClient.setCurrentCity(cityId);
                        ApiClient.setCurrentCityName(text);
                        new RemarkAction(text).post();
                    }
                    city = text;
                    cityText.setText(text);
                    // The district label is cleared because the district list depends on the city.
                    districtText.setText("");
                } else {//选择区县
                    area = text;
                    districtText.setText(text);
                }
                break;



            // Checks gender, then care type, then the fields for that type; each failure shows a
            // toast and stops. It then builds the request values and sends an add for "add", or an
            // update for "modfiy" and "addInfo"; any other flag sends nothing.
            case R.id.submitButton:
                if (TextUtils.isEmpty(gender)) {
                    Toast.makeText(this, "点击选择性别", Toast.LENGTH_SHORT).show();
                } else if (careType == 0) {
                    Toast.makeText(this, "点击选择医院/居家", Toast.LENGTH_SHORT).show();
                } else {
                    String careAddress = null, hospital = null;
                    // careType 2 needs a city, a district and a detail address other than the hint
                    // text, while careType 1 needs a hospital name. Any other non-zero type skips
                    // both branches, leaving careAddress and hospital null.
                    switch (careType) {
                        case 2:
                            if (cityText.getText().toString().trim().length() < 1) {
                                Toast toast = Toast.makeText(this, "请选择服务城市", Toast.LENGTH_SHORT);
                                toast.show();
                                return;
                            } else if (districtText.getText().toString().trim().length() < 1) {
                                Toast toast = Toast.makeText(this, R.string.please_select_district, Toast.LENGTH_SHORT);
                                toast.show();
                                return;
                            } else if (detailAddressEdit.getText().toString().equals("详细地址如2号楼103室") || detailAddressEdit.getText().toString().equals("")) {
                                Toast toast = Toast.makeText(this, getResources().getString(R.string.please_inpute_correct_detail_address), Toast.LENGTH_SHORT);
                                toast.show();
                                return;
                            }else {
                                careAddress = detailAddressEdit.getText().toString();
                            }
                            break;

                        case 1:
                            if (TextUtils.isEmpty(addressText.getText().toString())) {
                                Toast toast = Toast.makeText(this, R.string.care_address_empty, Toast.LENGTH_SHORT);
                                toast.show();
                                return;
                            } else {
                                hospital = addressText.getText().toString();
                            }
                            // Building, floor and bed are joined with underscores: "3", "5" and
                            // "12" give "3_5_12". Empty fields still leave the separators, as in
                            // "__".
                            careAddress = buildingEdit.getText().toString() +"_"+ floorEdit.getText().toString() +"_"+ bedEdit.getText().toString();
                            break;
                    }

                    String height = "";
                    if (!TextUtils.isEmpty(heightText.getText().toString())) {
                        height = AppUtils.getHeightCode(heightText.getText().toString());
                    }

                    // For "60岁" age becomes "60". For fillForm's "45 岁", trimming after the cut
                    // gives "45".
                    String age = "";
                    if (!TextUtils.isEmpty(ageText.getText().toString())) {
                        // only the "岁" suffix is stripped, plain wheel values are kept whole
                        String ageValue = ageText.getText().toString().trim();
                        age = ageValue.endsWith("岁") ? ageValue.substring(0, ageValue.length() - 1).trim() : ageValue;
                    }

                    String officeId = "";
                    // A non-empty label is resolved by name, which yields "" for a name not in the
                    // list; departmentId is used only when the label is empty.
                    if (!TextUtils.isEmpty(departmentText.getText().toString())) {
                        officeId = getDepartmentIdByName(departmentText.getText().toString());
                    }else {
                        officeId = departmentId;
                    }

                    // Indices above 3 fall back to -1, which is sent as "0".
                    if (weightIndex > 3)
                        weightIndex = -1;

                    String isDefaultPerson = isDefault ? "1" : "0";
                    // A trailing "市" is dropped, so 广州市 is sent as 广州. The length check keeps a
                    // lone "市" unchanged.
                    if (!TextUtils.isEmpty(city) && city.length() > 1 && city.substring(city.length() - 1).equals("市")) {
                        city = city.substring(0, city.length() - 1);
                    }

                    String remark = remarkEdit.getText().toString().trim();
                    address = !TextUtils.isEmpty(address) ? address : "";
                    // The add request sends departmentId, which only the department wheel sets,
                    // and carries no profile id.
                    if (flag.equals("add")) {
                        ApiClient.addBecareProfile(AppUtils.loginUserId, age, nameEdit.getText().toString().trim(), gender, height, (weightIndex + 1) + "",
                                selfcareType, city, area, careAddress, address, isDefaultPerson, latitude, longitude,
                                String.valueOf(careType),remark,hospital,departmentId,
                                new BecareSaveCallback(this));
                    } else if (flag.equals("modfiy") || flag.equals("addInfo")) {
                        // This path needs becareItem from the intent. An empty address falls back
                        // to its mark_address, and a picked area or city is written into
                        // becareItem before its fields are sent.
                        if (TextUtils.isEmpty(address)){
                            address = becareItem.mark_address;
                        }
                        if (!TextUtils.isEmpty(area)){
                            becareItem.district_name = area;
                        }
                        if (!TextUtils.isEmpty(city)){
                            becareItem.city_name = city;
                        }
                        // Also passes the app's current city id from ApiClient; the callback
                        // receives this activity.
                        ApiClient.updateBecareProfile(AppUtils.loginUserId, becareItem.becare_id, careAddress, gender, address,
                                age, nameEdit.getText().toString().trim(), becareItem.district_name,
                                height, (weightIndex + 1) + "", becareItem.city_name, selfcareType,
                                isDefaultPerson,latitude,longitude,String.valueOf(careType),remark,hospital,
                                officeId,ApiClient.getCurrentCity(),
                                new BecareSaveCallback2(this));
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.care_person_type_self:
                careType = 1;
                typeSelfLayout.setVisibility(View.VISIBLE);
                typeOtherLayout.setVisibility(View.GONE);
                detailAddressEdit.setText("");
                break;
            case R.id.care_person_type_other:
                careType = 2;
                typeSelfLayout.setVisibility(View.GONE);
                typeOtherLayout.setVisibility(View.VISIBLE);
                addressText.setText("");
                departmentText.setText("");
                buildingEdit.setText("");
                floorEdit.setText("");
                bedEdit.setText("");
                break;
        }
    }

}
