/*
 * Shows the user's list of care recipients loaded through ApiClient and lets the user add, edit,
 * delete, mark a default or pick one entry. onCreate reads the launch extras, opens the add screen
 * at once when the passed count is below 1, and starts the load. The loaded items reach
 * showBecareList, which builds a new BecareListAdapter for the ListView on each call. Add and edit
 * screens are started for a result with request codes 1011 and 1010, and a return with either code
 * reloads the list. Tapping a row returns its item to the caller as RESULT_OK and finishes, unless
 * InputType is "1".
 */
package com.lorravex.customerclient.ui.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorravex.customerclient.BaseActivity;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.common.AppUtils;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.model.BePerson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BecareListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page key passed to MobclickAgent page start and end in onResume and onPause, so both calls
     * report the same name.
     */
    private final String pageName = BecareListActivity.class.getSimpleName();

    private ImageView backButton = null;
    private TextView titleView;
    private LinearLayout addButton = null;
    private ListView listView;
    BecareListAdapter adapter;
    List<BePerson.BecareDataItem> becareList = new ArrayList<>();
    /**
     * Taken from the "InputType" extra; when it is "1", row taps do nothing, so the list can only
     * be viewed and edited, not used to pick an entry.
     */
    private String inputType = "";
    private String fromSource;

    /**
     * Read from the "onlyLifeService" extra, -1 when absent, and forwarded unchanged to the edit
     * screen under "isNotOnlyService".
     */
    private int lifeServiceFlag;

    /**
     * Looks views up by id, so it only works after setContentView has set the layout.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back_button_iv);
        backButton.setBackgroundResource(R.mipmap.common_icon_arrow_gray);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("地址");
        backButton.setOnClickListener(this);
        addButton = (LinearLayout) findViewById(R.id.add_ly);
        addButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.be_person_layout);
        initViews();
        // getStringExtra returns null for a missing extra, which replaces the "" default; the
        // later "1".equals(inputType) check still works with null.
        inputType = getIntent().getStringExtra("InputType");
        fromSource = getIntent().getStringExtra("from");
        lifeServiceFlag = getIntent().getIntExtra("onlyLifeService", -1);
        // With no existing entries the add screen opens at once, with the add request code, so
        // coming back from it reloads the list.
        int count = getIntent().getIntExtra("count", 0);
        if (count < 1) {
            Intent intent = new Intent(BecareListActivity.this, BecareActivity.class);
            intent.putExtra("flag", "add");
            // Here count travels as a String, "0" for this automatic open, while the add button
            // sends "1".
            intent.putExtra("count", "0");
            startActivityForResult(intent, 1011);
        }
        // The load starts even when the add screen was just opened, so the list fills behind it,
        // and the reload on return picks up the new entry.
        fetchBecareList();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    /**
     * Exceptions thrown while starting the request are only printed, so a failed start leaves
     * whatever list is already on screen.
     */
    final void fetchBecareList() {
        try {
            ApiClient.loadBePersons(new BecareListCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the edit (1010) and add (1011) codes reload whatever the resultCode is, so
        // cancelling those screens still refetches; other request codes are ignored.
        if (requestCode == 1010 || requestCode == 1011) {
            fetchBecareList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button_iv: {
                finish();
                break;
            }
            // Same add launch as in onCreate, but with count "1" and started by the user.
            case R.id.add_ly: {
                Intent intent = new Intent(this, BecareActivity.class);
                intent.putExtra("flag", "add");
                intent.putExtra("count", "1");
                startActivityForResult(intent, 1011);
                break;
            }
        }
    }

    /**
     * Keeps its own copy of the items; setBecares replaces the copy and removeBecare drops one
     * entry by id. getView builds each row and wires the edit, default, delete and select actions
     * to that row's item.
     */
    class BecareListAdapter extends BaseAdapter {
        private ArrayList<BePerson.BecareDataItem> becares = new ArrayList<BePerson.BecareDataItem>();
        final BecareListActivity activity = BecareListActivity.this;

        private BecareListAdapter() {
        }

        /**
         * Null entries are skipped and only the first entry whose becare_id matches is removed,
         * after which the list is redrawn; TextUtils.equals also treats two null ids as equal.
         */
        public void removeBecare(String becareId) {
            BePerson.BecareDataItem item = new BePerson.BecareDataItem();
            for (BePerson.BecareDataItem b : becares) {
                if (b != null && TextUtils.equals(b.becare_id, becareId)) {
                    item = b;
                    break;
                }
            }
            if(item != null) {
                becares.remove(item);
                notifyDataSetChanged();
            }
        }

        /**
         * Copies the given items into the adapter's own list, so later changes to the caller's
         * list do not affect the rows.
         */
        public void setBecares(ArrayList<BePerson.BecareDataItem> becares) {
            this.becares.clear();
            this.becares.addAll(becares);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return becares.size();
        }

        @Override
        public Object getItem(int position) {
            return becares.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position, not becare_id, so ids shift when an entry is removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated and bound on every call; the passed convertView is replaced,
            // so the holder stored as its tag is not read back here.
            convertView = getLayoutInflater().inflate(R.layout.be_care_person_layout, null, false);
            final BecareViewHolder holder = new BecareViewHolder();
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.becare_layout);
            holder.addressView = (TextView) convertView.findViewById(R.id.address);
            holder.nameView = (TextView) convertView.findViewById(R.id.realName);
            holder.editButton = (ImageView) convertView.findViewById(R.id.modify_button);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.delete_button);
            holder.defaultLabel = (TextView) convertView.findViewById(R.id.default_label);
            holder.defaultIcon = (ImageView) convertView.findViewById(R.id.default_icon);
            convertView.setTag(holder);
            // Final so the click listeners below act on this row's entry rather than on whatever
            // position they are clicked at later.
            final BePerson.BecareDataItem item = becares.get(position);
            holder.nameView.setText(item.name);
            StringBuilder sb = new StringBuilder();
            // Parts that are empty or "0" are left out of the address
            if (TextUtils.equals(item.type, "1")) {
                if (!TextUtils.isEmpty(item.city_name) && !TextUtils.equals(item.city_name, "0"))
                    sb.append(item.city_name);
                if (!TextUtils.isEmpty(item.district_name) && !TextUtils.equals(item.district_name, "0"))
                    sb.append(item.district_name);
                if (!TextUtils.isEmpty(item.mark_address) && !TextUtils.equals(item.mark_address, "0"))
                    sb.append(item.mark_address);
                if (!TextUtils.isEmpty(item.hospital) && !TextUtils.equals(item.hospital, "0"))
                    sb.append(item.hospital);
                if (!TextUtils.isEmpty(item.office) && !TextUtils.equals(item.office, "0"))
                    sb.append(item.office);
                if (!TextUtils.isEmpty(item.building) && !TextUtils.equals(item.building, "0"))
                    sb.append(item.building + "号楼");
                if (!TextUtils.isEmpty(item.floor) && !TextUtils.equals(item.floor, "0"))
                    sb.append(item.floor + "层");
                if (!TextUtils.isEmpty(item.bed) && !TextUtils.equals(item.bed, "0"))
                    sb.append(item.bed + "床");
            } else if (TextUtils.equals(item.type, "2")) {
                if (!TextUtils.isEmpty(item.city_name) && !TextUtils.equals(item.city_name, "0"))
                    sb.append(item.city_name);
                if (!TextUtils.isEmpty(item.district_name) && !TextUtils.equals(item.district_name, "0"))
                    sb.append(item.district_name);
                if (!TextUtils.isEmpty(item.mark_address) && !TextUtils.equals(item.mark_address, "0"))
                    sb.append(item.mark_address);
                if (!TextUtils.isEmpty(item.detailed_address) && !TextUtils.equals(item.detailed_address, "0"))
                    sb.append(item.detailed_address);
            } else {
                if (!TextUtils.isEmpty(item.city_name) && !TextUtils.equals(item.city_name, "0"))
                    sb.append(item.city_name);
                if (!TextUtils.isEmpty(item.district_name) && !TextUtils.equals(item.district_name, "0"))
                    sb.append(item.district_name);
                if (!TextUtils.isEmpty(item.mark_address) && !TextUtils.equals(item.mark_address, "0"))
                    sb.append(item.mark_address);
                if (!TextUtils.isEmpty(item.detailed_address) && !TextUtils.equals(item.detailed_address, "0"))
                    sb.append(item.detailed_address);
            }
            holder.addressView.setText(sb.toString());

            // Only is_default "1" shows the checked box; any other value shows it unchecked.
            if (item.is_default.equals("1")) {
                holder.defaultIcon.setImageResource(R.mipmap.checkbox_select);
            } else {
                holder.defaultIcon.setImageResource(R.mipmap.checkbox_unselect);
            }

            // Opens the edit screen with flag "modfiy", the forwarded life-service flag and the
            // item itself, using request code 1010 so the list reloads on return.
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BecareListActivity.this, BecareActivity.class);
                    intent.putExtra("flag", "modfiy");
                    intent.putExtra("isNotOnlyService",lifeServiceFlag);
                    intent.putExtra("becare", item);
                    startActivityForResult(intent, 1010);
                }
            });

            // Label and icon both lead to confirmSetDefault, which returns at once for an entry
            // that is already the default.
            holder.defaultLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmSetDefault(item);
                }
            });

            holder.defaultIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmSetDefault(item);
                }
            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(BecareListActivity.this)
                            .setTitle("删除被护理人信息")
                            .setMessage("确认删除吗？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Runs only after confirmation; the adapter and this row's
                                    // item go to BecareDeleteCallback, and nothing is removed from
                                    // the list at this point.
                                    ApiClient.deleteBecare(item.becare_id, new BecareDeleteCallback(BecareListAdapter.this, item));
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    builder.create().show();
                }
            });

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An entry with an empty gender is refused with a toast; otherwise it is
                    // returned under "becareinfo" inside a Bundle stored as the "bundle" extra,
                    // and the screen closes.
                    if ("1".equals(inputType)) return;
                    if(TextUtils.isEmpty(item.gender)){
                        Toast.makeText(BecareListActivity.this,"请完善被护理人信息",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("becareinfo", item);
                    intent.putExtra("bundle", bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            return convertView;
        }

        private class BecareViewHolder {
            RelativeLayout layout;
            TextView addressView;
            TextView nameView;
            ImageView editButton;
            ImageView deleteButton;
            TextView defaultLabel;
            ImageView defaultIcon;
        }
    }

    /**
     * After confirmation, sends an update for this becare_id with is_default "1", keeping the
     * item's city and district, and hands the activity to BecareRefreshCallback for the response.
     */
    private void confirmSetDefault(final BePerson.BecareDataItem item){
        if (item.is_default.equals("1")) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(BecareListActivity.this)
                .setTitle("设为默认")
                .setMessage("确认设为默认吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the default flag and the location are sent; the other fields stay empty
                        String customer_id = AppUtils.loginUserId;
                        String becare_id = item.becare_id;
                        String detailed_address = "";
                        String gender = "";
                        String mark_address = "";
                        String age = "";
                        String name = "";
                        String district_name = item.district_name;
                        String height = "";
                        String weight = "";
                        String type = "";
                        String axis_x = "";
                        String city_name = item.city_name;
                        String selfcare_type = "";
                        String axis_y = "";
                        String is_default = "1";
                        String remark = "";
                        String hospital = "";
                        String office = "";
                        // The city id is looked up from city_name.
                        String city_id = AppUtils.getCityIdByName(item.city_name);
                        // The arguments follow updateBecareProfile's parameter order, not the
                        // order of the locals above; for example, city_name comes right after weight.
                        ApiClient.updateBecareProfile(customer_id, becare_id, detailed_address, gender, mark_address, age, name, district_name, height, weight, city_name, selfcare_type, is_default, axis_y, axis_x, type, remark, hospital, office, city_id, new BecareRefreshCallback(BecareListActivity.this));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        builder.create().show();
    }

    // Lets the list callback hand the loaded items to this activity
    static void onBecareListLoaded(BecareListActivity activity, List list) {
        activity.showBecareList(list);
    }

    /**
     * Each call replaces the ListView's adapter with a new one, so no earlier adapter state
     * carries over, and it looks up add_ly again and resets its click listener.
     */
    void showBecareList(final List<BePerson.BecareDataItem> becares) {
        adapter = new BecareListAdapter();
        ArrayList<BePerson.BecareDataItem> temp = new ArrayList<>();
        listView = (ListView) findViewById(R.id.consignor_lv);
        if (temp.size() > 0) {
            temp.clear();
        }
        // A null list leaves the copy empty, so the ListView shows no rows rather than failing.
        if (becares != null) {
            temp.addAll(becares);
        } else {
            temp.clear();
        }
        adapter.setBecares(temp);
        listView.setAdapter(adapter);
        addButton = (LinearLayout) findViewById(R.id.add_ly);
        addButton.setOnClickListener(this);
    }
}
