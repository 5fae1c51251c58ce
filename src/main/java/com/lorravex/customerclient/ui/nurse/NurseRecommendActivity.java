/*
 * Shows a broker's profile and the caregivers listed under that broker, with the broker taken from
 * the serialized "teacher" extra that starts this activity. onCreate sets the layout and calls
 * initViews, which wires the back and favorite buttons and then starts two requests keyed by the
 * first broker's broker_id: one for the broker detail and one for the caregiver list. Each
 * response goes to a callback object built with this activity. NurseListAdapter draws caregiver
 * rows, and each row opens NurseStoreActivity for the tapped caregiver. onResume and onPause
 * report the start and end of the page to the analytics SDK under pageName.
 */
package com.lorravex.customerclient.ui.nurse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.common.RoundImageView;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.model.ManagerTeacherInfo;
import com.lorravex.customerclient.model.NurseInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 推荐护理员页面
 */
public class NurseRecommendActivity extends Activity implements View.OnClickListener {
	TextView brokerNameView;
	TextView brokerTitleView;
	TextView brokerGenderView;
	TextView ratingView;
	TextView serviceCountView;
	TextView nativePlaceView;
	RoundImageView brokerImageView;
	Intent intent = null;
	ListView listView;
	LayoutInflater inflater;
	NurseListAdapter adapter;
	private ImageView backButton;
	private TextView titleView;
	/**
	 * Paging values are kept as strings because the request takes them as strings, so one request
	 * asks for page 1 with up to 100 caregivers.
	 */
	private String page = "1"; // 页数
	private String pageSize = "100"; // 每页条目数
	private final String pageName = "NurseRecommendActivity";
	private Context context;
	/**
	 * Overwritten in initViews by the "teacher" extra; onClick reads it later, so it must hold at
	 * least one broker by then.
	 */
	ManagerTeacherInfo teacherInfo = new ManagerTeacherInfo();
	ManagerTeacherInfo teacherDetail;
	TextView collectButton;

	private void initViews() {
		brokerNameView = (TextView) findViewById(R.id.broker_name);
		brokerTitleView = (TextView) findViewById(R.id.broker_title);
		brokerGenderView = (TextView) findViewById(R.id.broker_gender);
		serviceCountView = (TextView) findViewById(R.id.broker_service_count);
		nativePlaceView = (TextView) findViewById(R.id.broker_native_place);
		ratingView = (TextView) findViewById(R.id.broker_ranking);
		brokerImageView = (RoundImageView) findViewById(R.id.broker_avatar);
		backButton = (ImageView) findViewById(R.id.header_btn_back);
		titleView = (TextView) findViewById(R.id.header_title);
		backButton.setImageResource(R.mipmap.button_back);
		backButton.setOnClickListener(this);
		titleView.setText("护理员推荐");
		collectButton = findViewById(R.id.nurse_info_collect_text);
		collectButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.nurses_list);
		inflater = LayoutInflater.from(this);
		intent = getIntent();
		// The extra must be a ManagerTeacherInfo whose data.broker list is not empty, because both
		// requests and the favorite button use the broker at index 0.
		teacherInfo = (ManagerTeacherInfo) intent.getSerializableExtra("teacher");
		loadBroker(teacherInfo.data.broker.get(0).broker_id);
		loadNurses(teacherInfo.data.broker.get(0).broker_id);

	}

	private void loadNurses(String brokerID) {
		// An exception while sending the request is only printed, so the page stays open and the
		// list is not filled.
		try {
			ApiClient.loadCaregivers("", "", "" + page, pageSize, "", brokerID, "", "", "", "", new RecommendNurseCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * favor is "1" or "2", as chosen in onClick, and the callback receives it together with this
	 * activity.
	 */
	private void toggleCollect(String teacherid, String favor) {
		ApiClient.favoriteBroker(teacherid, favor, new RecommendFavoriteCallback(this, favor));
	}

	private void loadBroker(String brokerId) {
		ApiClient.loadBrokerDetail(brokerId, new ManagerDetailCallback(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.header_btn_back:
				finish();
				break;
			case R.id.nurse_info_collect_text:
				// The button's current text selects the request: "收藏" sends "1", and any other
				// text sends "2".
				if (collectButton.getText().toString().equals("收藏")) {
					toggleCollect(teacherInfo.data.broker.get(0).broker_id, "1");
				} else {
					toggleCollect(teacherInfo.data.broker.get(0).broker_id, "2");

				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nurse_recommend);
		context = this;
		initViews();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(context);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(context);
	}

	/**
	 * 护理员列表适配器
	 */
	class NurseListAdapter extends BaseAdapter {

		/**
		 * Starts empty so getCount returns 0 until setNurses is called.
		 */
		ArrayList<NurseInfo> nurses = new ArrayList<NurseInfo>();

		/**
		 * Keeps the given list object itself, not a copy, then asks the attached ListView to
		 * redraw.
		 */
		public void setNurses(ArrayList<NurseInfo> nurses) {
			this.nurses = nurses;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return nurses.size();
		}

		@Override
		public Object getItem(int position) {
			return nurses.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			if (view == null) {

				view = inflater.inflate(R.layout.item_nurse_list, null, false);
				holder = new ViewHolder();
				holder.nameView = (TextView) view.findViewById(R.id.nurse_name);
				holder.ageView = (TextView) view.findViewById(R.id.item_nurse_age);
				holder.genderView = (TextView) view.findViewById(R.id.item_nurse_gender);
				holder.serviceCountView = (TextView) view.findViewById(R.id.nurse_info_service_count);
				holder.nativePlaceView = (TextView) view.findViewById(R.id.item_nurse_native_place);
				holder.ratingView = (TextView) view.findViewById(R.id.item_nurse_rating);
				holder.photoView = (RoundImageView) view.findViewById(R.id.nurse_photo);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.nameView.setText(nurses.get(position).name);
			holder.ageView.setText(nurses.get(position).age + "岁");
			holder.genderView.setText(nurses.get(position).gender);
			holder.serviceCountView.setText(nurses.get(position).service_count + "");
			holder.nativePlaceView.setText(nurses.get(position).native_place);
			holder.ratingView.setText("个家庭，好评率：" + nurses.get(position).positive_rating);
			// Stored on every bind because a recycled row shows a new position; the click listener
			// reads it back through the tag instead of capturing the parameter.
			holder.position = position;
			view.setOnClickListener(v -> {
                Intent intent = new Intent(NurseRecommendActivity.this, NurseStoreActivity.class);
                ViewHolder holder1 = (ViewHolder) v.getTag();
                String nurseid = nurses.get(holder1.position).user_id;
                intent.putExtra("nurseid", nurseid);
                startActivity(intent);

            });
			// A photo is requested only for a non-empty URL; skipMemoryCache(true) keeps Glide
			// from holding the decoded image in memory, and override asks for the photo view's
			// current width and height.
			if (nurses.get(position).getStandard_photo_image_url().length() > 0) {
				try {
					Glide.with(NurseRecommendActivity.this).load(nurses.get(position).standard_photo_image_url).skipMemoryCache(true).override(holder.photoView.getWidth(),
							holder.photoView.getHeight()).into(holder.photoView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			view.refreshDrawableState();
			return view;
		}

		class ViewHolder {
			private TextView nameView;
			private TextView ageView;
			private TextView genderView;
			private TextView nativePlaceView;
			private TextView serviceCountView;
			private TextView ratingView;
			private RoundImageView photoView;
			private int position;// 点击的护理员在其列表中的位置

		}
	}
}
