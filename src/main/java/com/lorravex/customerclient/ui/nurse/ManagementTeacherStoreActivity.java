/*
 * Shows a broker's profile and the caregivers they manage. onCreate binds the views, reads the
 * brokerid extra and requests the broker detail from ApiClient through a ManagerInfoCallback.
 * bindTeacher fills the profile from the first broker entry and hands the caregiver items to an
 * inner list adapter. Clicks close the screen, toggle the favorite through favorBroker, or open
 * the recommend screen with teacherInfo. Tapping a caregiver opens NurseStoreActivity under
 * request code 5, and a result of 6 or 7 from it is passed back before this screen finishes.
 * MobclickAgent page tracking starts in onResume and ends in onPause.
 */
package com.lorravex.customerclient.ui.nurse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorravex.customerclient.BaseActivity;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.common.RoundImageView;
import com.lorravex.customerclient.model.ManagerTeacherInfo;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.ui.login.LoginActivity;
import com.lorravex.customerclient.ui.view.FlowLayout;
import com.lorravex.customerclient.ui.view.dialog.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ManagementTeacherStoreActivity extends BaseActivity implements View.OnClickListener {
    private TextView ageView = null;
    private RelativeLayout caregiverListContainer;
    private TextView caregiverCountView;
    private RelativeLayout certificateContainer = null;
    private TextView certificate1View;
    private TextView certificate2View;
    private TextView certificate3View;
    private String brokerId;
    private FlowLayout careTypeLayout;
    private RoundImageView avatarView;
    private ImageView backButton = null;
    private TextView serviceCountView;
    ListView caregiverListView;
    private TextView degreeView;
    private Context context;
    private RelativeLayout descriptionContainer = null;

    /**
     * Assigned in initViews and used by CaregiverAdapter to inflate rows, so rows cannot be built
     * before initViews has run.
     */
    LayoutInflater inflater;
    private TextView genderView;
    /**
     * Its label doubles as the favorite state: onClick compares the text with 收藏 to choose between
     * adding and removing, so bindTeacher must use exactly these strings.
     */
    TextView favorButton = null;


    private TextView userCountView;
    /**
     * Used as the analytics page name, so onPageStart and onPageEnd report the same key.
     */
    private final String pageName = ManagementTeacherStoreActivity.class.getSimpleName();

    private TextView serviceYearsView;
    private TextView recommendButton;
    private TextView ratingView;
    private TextView nameView;
    private TextView nationView = null;
    private TextView levelView;

    private TextView nativePlaceView = null;

    /**
     * Read by onClick for the favorite and recommend actions; bindTeacher takes its data as a
     * parameter and does not assign this field, so it must be set before those buttons are used.
     */
    ManagerTeacherInfo teacherInfo;


    private TextView idNumberView = null;

    private TextView specialtyView = null;

    /**
     * Row adapter for the managed caregivers; it keeps a holder in each row's tag so recycled rows
     * skip the findViewById calls.
     */
    class CaregiverAdapter extends BaseAdapter {

        class CaregiverViewHolder {
            private TextView nameView;
            private TextView ageView;
            private TextView genderView;
            private TextView nativePlaceView;
            private TextView serviceCountView;
            private TextView ratingView;
            private RoundImageView avatarView;
            /**
             * Rewritten on every bind so that a recycled row's click resolves to the item it now
             * shows, not the one it was first inflated for.
             */
            private int position;
        }

        List<ManagerTeacherInfo.DataEntity.CaregiverEntity.ItemsEntity> items = new ArrayList<>();

        /**
         * Keeps the given list reference rather than a copy, then notifies the list view to
         * redraw.
         */
        public void setItems(List<ManagerTeacherInfo.DataEntity.CaregiverEntity.ItemsEntity> list) {
            this.items = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int i) {
            return this.items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return (long) i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            CaregiverViewHolder caregiverViewHolder;
            if (view == null) {
                view = ManagementTeacherStoreActivity.this.inflater.inflate(R.layout.item_management_teacher_layout, null, false);
                caregiverViewHolder = new CaregiverViewHolder();
                caregiverViewHolder.nameView = (TextView) view.findViewById(R.id.tv_name);
                caregiverViewHolder.ageView = (TextView) view.findViewById(R.id.tv_age);
                caregiverViewHolder.genderView = (TextView) view.findViewById(R.id.tv_gender);
                caregiverViewHolder.serviceCountView = (TextView) view.findViewById(R.id.service_count);
                caregiverViewHolder.nativePlaceView = (TextView) view.findViewById(R.id.tv_native_place);
                caregiverViewHolder.ratingView = (TextView) view.findViewById(R.id.tv_rating);
                caregiverViewHolder.avatarView = (RoundImageView) view.findViewById(R.id.iv_avatar);
                view.setTag(caregiverViewHolder);
            } else {
                caregiverViewHolder = (CaregiverViewHolder) view.getTag();
            }
            caregiverViewHolder.position = position;
            caregiverViewHolder.nameView.setText(this.items.get(position).name);
            caregiverViewHolder.ageView.setText(this.items.get(position).age + "岁");
            caregiverViewHolder.genderView.setText(this.items.get(position).gender);
            // Concatenating with an empty string turns the value into text; a null reference would
            // appear as the word null.
            caregiverViewHolder.serviceCountView.setText("" + this.items.get(position).service_count);
            caregiverViewHolder.nativePlaceView.setText("" + this.items.get(position).native_place);
            // The prefix text is joined directly to positive_rating with no formatting, so the
            // server value is shown as sent.
            caregiverViewHolder.ratingView.setText("个家庭，好评率：" + this.items.get(position).positive_rating);
            // TextUtils.isEmpty covers both null and empty URLs, so either case skips the Glide
            // request.
            if (!TextUtils.isEmpty(this.items.get(position).image)) {
                try {
                    // The target size comes from the avatar view's current width and height; any
                    // exception raised while setting up the load is printed, and the row is still
                    // returned.
                    Glide.with(ManagementTeacherStoreActivity.this).load(this.items.get(position).image).skipMemoryCache(true).override(caregiverViewHolder.avatarView.getWidth(), caregiverViewHolder.avatarView.getHeight()).into(caregiverViewHolder.avatarView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A new listener is attached on each bind; it reads the position from the clicked
            // view's holder instead of capturing position, which keeps it correct after recycling.
            view.setOnClickListener(new View.OnClickListener() {

                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    Intent intent = new Intent(ManagementTeacherStoreActivity.this, NurseStoreActivity.class);
                    // The caregiver id is sent under the nurseid key, together with an empty
                    // care_type extra.
                    intent.putExtra("nurseid", CaregiverAdapter.this.items.get(((CaregiverViewHolder) view.getTag()).position).caregiver_id);
                    intent.putExtra("care_type", "");
                    // Request code 5 is the one onActivityResult watches for results 6 and 7.
                    ManagementTeacherStoreActivity.this.startActivityForResult(intent, 5);
                }
            });
            view.refreshDrawableState();
            return view;
        }
    }

    /**
     * Every profile field is read from data.broker.get(0), so the response must hold at least one
     * broker or this throws IndexOutOfBoundsException; initViews must already have bound the
     * views.
     */
    void bindTeacher(ManagerTeacherInfo managerTeacherInfo) {
        this.nameView.setText(managerTeacherInfo.data.broker.get(0).name);
        this.levelView.setText(managerTeacherInfo.data.broker.get(0).level);
        // The level text is still filled in, but its view is hidden.
        this.levelView.setVisibility(View.GONE);
        this.genderView.setText(managerTeacherInfo.data.broker.get(0).gender);
        this.ratingView.setText("" + managerTeacherInfo.data.broker.get(0).positive_rating);
        this.serviceCountView.setText("已为" + managerTeacherInfo.data.broker.get(0).service_count + "个家庭提供优质服务");
        // A server value of 1 shows the saved label; any other value shows 收藏, which onClick
        // treats as not yet saved.
        if (managerTeacherInfo.data.broker.get(0).is_favor.equals("1")) {
            this.favorButton.setText("已收藏");
        } else {
            this.favorButton.setText("收藏");
        }
        // A null or empty nation hides the whole nation row instead of showing a blank value.
        if (managerTeacherInfo.data.broker.get(0).nation == null || managerTeacherInfo.data.broker.get(0).nation.equals("")) {
            findViewById(R.id.nation_layout).setVisibility(View.GONE);
        } else {
            this.nationView.setText(managerTeacherInfo.data.broker.get(0).nation);
        }
        this.idNumberView.setText(managerTeacherInfo.data.broker.get(0).id_number);
        // Values longer than 17 characters keep characters 0 to 9, replace 10 to 16 with seven
        // asterisks and keep the rest, so ABCDEFGHIJKLMNOPQR becomes ABCDEFGHIJ*******R; shorter
        // values are shown unmasked.
        if (managerTeacherInfo.data.broker.get(0).id_number.length() > 17) {
            String idNumber = managerTeacherInfo.data.broker.get(0).id_number;
            this.idNumberView.setText(idNumber.substring(0, 10) + "*******" + idNumber.substring(17));
        } else {
            this.idNumberView.setText(managerTeacherInfo.data.broker.get(0).id_number);
        }
        this.ageView.setText(managerTeacherInfo.data.broker.get(0).age + " 岁");
        this.nativePlaceView.setText(managerTeacherInfo.data.broker.get(0).getNative_place());
        this.degreeView.setText(managerTeacherInfo.data.broker.get(0).degree);
        this.serviceYearsView.setText(managerTeacherInfo.data.broker.get(0).service_years + "年家政行业服务经验");
        if (managerTeacherInfo.data.broker.get(0).care_specialty != null) {
            // Specialties are joined with 、, so [A, B, C] becomes A、B、C; an empty list sets empty
            // text, and a null list leaves the view's text untouched.
            String specialties = managerTeacherInfo.data.broker.get(0).care_specialty.size() > 0 ? managerTeacherInfo.data.broker.get(0).care_specialty.get(0) : "";
            for (int i = 1; i < managerTeacherInfo.data.broker.get(0).care_specialty.size(); i++) {
                specialties = specialties + "、" + managerTeacherInfo.data.broker.get(0).care_specialty.get(i);
            }
            this.specialtyView.setText(specialties);
        }
        // The description section is shown only for a non-null, non-empty description.
        if (managerTeacherInfo.data.broker.get(0).description == null || managerTeacherInfo.data.broker.get(0).description.length() <= 0) {
            this.descriptionContainer.setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.descriptionView)).setText(managerTeacherInfo.data.broker.get(0).description);
            this.descriptionContainer.setVisibility(View.VISIBLE);
        }
        // Care types are copied into a new list and rendered as tags; with none, the flow layout
        // keeps its current children.
        if (!(managerTeacherInfo.data.broker.get(0).care_type == null || managerTeacherInfo.data.broker.get(0).care_type == null || managerTeacherInfo.data.broker.get(0).care_type.size() <= 0)) {
            ArrayList careTypes = new ArrayList();
            for (int i2 = 0; i2 < managerTeacherInfo.data.broker.get(0).care_type.size(); i2++) {
                careTypes.add(managerTeacherInfo.data.broker.get(0).care_type.get(i2));
            }
            addTags(this.careTypeLayout, careTypes);
        }
        if (!TextUtils.isEmpty(managerTeacherInfo.data.broker.get(0).image)) {
            try {
                // Same avatar load as the rows: sized to the view's current dimensions, with
                // failures printed rather than thrown.
                Glide.with(this).load(managerTeacherInfo.data.broker.get(0).image).skipMemoryCache(true).override(this.avatarView.getWidth(), this.avatarView.getHeight()).into(this.avatarView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (managerTeacherInfo.data.broker.get(0).certificate != null) {
            // Only the first three certificates have views: indexes 0, 1 and 2 fill
            // certificate1View to certificate3View and make them visible, and later entries are
            // skipped.
            for (int i3 = 0; i3 < managerTeacherInfo.data.broker.get(0).certificate.size(); i3++) {
                if (i3 != 0) {
                    if (i3 != 1) {
                        if (i3 == 2) {
                            this.certificate3View.setText(managerTeacherInfo.data.broker.get(0).certificate.get(i3));
                            this.certificate3View.setVisibility(View.VISIBLE);
                        }
                    } else {
                        this.certificate2View.setText(managerTeacherInfo.data.broker.get(0).certificate.get(i3));
                        this.certificate2View.setVisibility(View.VISIBLE);
                    }
                } else {
                    this.certificate1View.setText(managerTeacherInfo.data.broker.get(0).certificate.get(i3));
                    this.certificate1View.setVisibility(View.VISIBLE);
                }
            }
            // A null or empty certificate list hides the whole certificate section.
            if (managerTeacherInfo.data.broker.get(0).certificate.size() < 1) {
                this.certificateContainer.setVisibility(View.GONE);
            }
        } else {
            this.certificateContainer.setVisibility(View.GONE);
        }
        this.caregiverCountView.setText("管理" + managerTeacherInfo.data.broker.get(0).caregiver_count + "名专业护理员");
        // Shows service_count again, the same number used in serviceCountView's sentence.
        this.userCountView.setText("已为" + managerTeacherInfo.data.broker.get(0).service_count + "位用户提供优质服务");
        List<ManagerTeacherInfo.DataEntity.CaregiverEntity.ItemsEntity> list = managerTeacherInfo.data.caregiver.items;
        // With no caregivers the list section is hidden and the method returns before any adapter
        // is created.
        if (list == null || list.size() <= 0) {
            this.caregiverListContainer.setVisibility(View.GONE);
            return;
        }
        // A new adapter is built on each bind, so a repeated call replaces the caregiver list
        // wholesale.
        this.caregiverAdapter = new CaregiverAdapter();
        this.caregiverAdapter.setItems(managerTeacherInfo.data.caregiver.items);
        this.caregiverListView.setAdapter(this.caregiverAdapter);
    }

    /**
     * Rebuilds the tag row from scratch: old tags are removed, then one TextView is added per
     * string; a null list just leaves the layout empty.
     */
    private void addTags(FlowLayout flowLayout, List<String> list) {
        flowLayout.removeAllViews();
        // One params object is shared by every tag, and its margins are raw pixels, so spacing is
        // 10 px at every screen density.
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        marginLayoutParams.leftMargin = 10;
        marginLayoutParams.rightMargin = 10;
        marginLayoutParams.topMargin = 10;
        marginLayoutParams.bottomMargin = 10;
        if (list != null) {
            for (String str : list) {
                TextView textView = new TextView(this);
                textView.setText(str);
                textView.setTextColor(getResources().getColor(R.color.main_green));
                textView.setTextSize(14.0f);
                textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tag_bg));
                flowLayout.addView(textView, marginLayoutParams);
            }
        }
    }

    /**
     * favor is 1 when adding and 2 when removing, as chosen in onClick, and the callback receives
     * the same value.
     */
    private void favorBroker(String brokerId, String favor) {
        ApiClient.favoriteBroker(brokerId, favor, new FavoriteCallback(this, favor));
    }

    private CaregiverAdapter caregiverAdapter;

    /**
     * Looks up every view the rest of the class writes to and wires the back, recommend and
     * favorite buttons to onClick; it must run before bindTeacher or any row is drawn.
     */
    private void initViews() {
        this.avatarView = (RoundImageView) findViewById(R.id.avatarView);
        this.backButton = (ImageView) findViewById(R.id.backButton);
        this.backButton.setOnClickListener(this);
        this.recommendButton = (TextView) findViewById(R.id.recommendButton);
        this.recommendButton.setOnClickListener(this);
        this.caregiverListView = (ListView) findViewById(R.id.caregiverList);
        this.inflater = LayoutInflater.from(this);
        this.ratingView = (TextView) findViewById(R.id.ratingView);
        this.serviceYearsView = (TextView) findViewById(R.id.serviceYearsView);
        this.nameView = (TextView) findViewById(R.id.nameView);
        this.levelView = (TextView) findViewById(R.id.levelView);
        this.genderView = (TextView) findViewById(R.id.genderView);
        this.ageView = (TextView) findViewById(R.id.ageView);
        this.serviceCountView = (TextView) findViewById(R.id.serviceCountView);
        this.caregiverCountView = (TextView) findViewById(R.id.caregiverCountView);
        this.specialtyView = (TextView) findViewById(R.id.specialtyView);
        this.userCountView = (TextView) findViewById(R.id.userCountView);
        this.degreeView = (TextView) findViewById(R.id.degreeView);
        this.favorButton = (TextView) findViewById(R.id.favorButton);
        this.favorButton.setOnClickListener(this);
        this.caregiverListContainer = (RelativeLayout) findViewById(R.id.caregiverListContainer);
        this.nationView = (TextView) findViewById(R.id.nationView);
        this.certificate1View = (TextView) findViewById(R.id.certificate1View);
        this.certificate2View = (TextView) findViewById(R.id.certificate2View);
        this.certificate3View = (TextView) findViewById(R.id.certificate3View);
        this.nativePlaceView = (TextView) findViewById(R.id.nativePlaceView);
        this.idNumberView = (TextView) findViewById(R.id.idNumberView);
        this.descriptionContainer = (RelativeLayout) findViewById(R.id.descriptionContainer);
        this.certificateContainer = (RelativeLayout) findViewById(R.id.certificateContainer);
        this.careTypeLayout = (FlowLayout) findViewById(R.id.careTypeLayout);
    }

    private void loadTeacher(String brokerId) {
        ApiClient.loadBrokerDetail(brokerId, new ManagerInfoCallback(this));
    }

    /**
     * Confirming clears the stored token and opens LoginActivity with startlocation set to true
     * under request code 2010; cancelling closes this screen.
     */
    final void showLoginDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setConfirmListener(() -> {
            ApiClient.clearToken();
            Intent intent = new Intent();
            intent.setClass(ManagementTeacherStoreActivity.this, LoginActivity.class);
            intent.putExtra("startlocation", "true");
            ManagementTeacherStoreActivity.this.startActivityForResult(intent, 2010);
        });
        confirmDialog.setCancelListener(() -> ManagementTeacherStoreActivity.this.finish());
        confirmDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results 6 or 7 from the caregiver page (request code 5) are passed to this screen's
        // caller with the same code, after which this screen finishes; anything else is ignored.
        if (requestCode == 5 && (resultCode == 6 || resultCode == 7)) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        String favor;
        switch (view.getId()) {
            case R.id.backButton:
                finish();
                return;
            case R.id.favorButton:
                // The current label decides the action: 收藏 sends 1 and any other text sends 2, so
                // after bindTeacher has set 已收藏, a tap sends 2.
                if (this.favorButton.getText().toString().equals("收藏")) {
                    favor = "1";
                } else {
                    favor = "2";
                }
                favorBroker(this.teacherInfo.data.broker.get(0).broker_id, favor);
                return;
            case R.id.recommendButton:
                Intent intent = new Intent();
                // The whole model goes into the extra, so ManagerTeacherInfo must stay
                // Serializable or Parcelable for this putExtra call to compile.
                intent.putExtra("teacher", this.teacherInfo);
                intent.setClass(this, NurseRecommendActivity.class);
                startActivity(intent);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_management_teacher_store);
        // context is kept for the analytics calls in onResume and onPause.
        this.context = this;
        initViews();
        this.brokerId = getIntent().getStringExtra("brokerid");
        // No detail request is sent for a missing or empty brokerid, which leaves the views at
        // their layout defaults.
        if (this.brokerId != null && this.brokerId.length() > 0) {
            loadTeacher(this.brokerId);
        }
        // Makes the name view focusable and requests focus once setup is done, so focus starts on
        // the name rather than on another focusable child such as the list.
        this.nameView.setFocusable(true);
        this.nameView.setFocusableInTouchMode(true);
        this.nameView.requestFocus();
        this.nameView.requestFocusFromTouch();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.pageName);
        MobclickAgent.onPause(this.context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page tracking for pageName; onPause pairs it with onPageEnd.
        MobclickAgent.onPageStart(this.pageName);
        MobclickAgent.onResume(this.context);
    }
}
