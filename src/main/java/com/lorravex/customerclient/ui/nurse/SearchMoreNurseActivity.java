/*
 * Shows a list of either nurses or management teachers that the launching intent passes in, chosen
 * by the "tabswitch" extra: 1 (also the default) means nurses and any other value means teachers.
 * Only the adapter for the chosen mode is built and attached to the list view. The search button
 * adds the typed name to a comma-separated search history kept by ApiClient, then starts a name
 * search through ApiClient, sending the mode as a string along with a SearchMoreNurseCallback.
 * Each adapter builds a fresh row for every position, fills text, loads the avatar with Glide,
 * adds care-type tags and opens a detail screen on tap. Page analytics start in onResume and end
 * in onPause.
 */
package com.lorravex.customerclient.ui.nurse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.common.ListViewForScrollView;
import com.lorravex.customerclient.common.RoundImageView;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.model.ControlTeacherInfo;
import com.lorravex.customerclient.model.NurseInfo;
import com.lorravex.customerclient.ui.view.FlowLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchMoreNurseActivity extends Activity implements View.OnClickListener{
	/**
	 * Page key for the MobclickAgent page start and end calls; both calls must use the same value
	 * so the analytics pair up.
	 */
	private final String PAGE_NAME = "SearchMoreNurseActivity";
    private ImageView backButton = null; //返回
    private TextView searchButton = null; //搜索
    private EditText searchEdit = null;
    ListView listView = null;
    boolean isLoadingData;
    private ListViewForScrollView fullListView = null;
    private View emptyView, loadingView;
    private View resultContainer;
    /**
     * Sent as the "care_type" extra to both detail screens; the shown code never assigns it after
     * this empty start.
     */
    private String careType = "";
    private TextView titleText = null;
    LayoutInflater inflater;
    /**
     * Both lists are replaced in onCreate by the list taken from the intent, but only the one for
     * the active mode.
     */
    ArrayList<ControlTeacherInfo> teachers = new ArrayList<ControlTeacherInfo>();
    ArrayList<NurseInfo> nurses = new ArrayList<NurseInfo>();
    TeacherListAdapter teacherAdapter;
    NurseListAdapter nurseAdapter;
    /**
     * 1 selects nurse mode and any other value selects teacher mode; it is also sent to the search
     * request as a string.
     */
    int tabSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_managementteacher_list);
        inflater = LayoutInflater.from(this);
        // Must run before the mode branch below, which uses titleText and listView.
        initViews();

        // A missing extra falls back to 1, so the screen opens in nurse mode.
        tabSwitch = getIntent().getIntExtra("tabswitch", 1);
        if (tabSwitch == 1) {
        	// Precondition: the caller must put the "nurses" list in the intent, because setData
        	// passes it straight to addAll.
        	nurses = (ArrayList<NurseInfo>)getIntent().getSerializableExtra("nurses");
        	nurseAdapter = new NurseListAdapter();
        	nurseAdapter.setData(nurses);
        } else {
        	teachers = (ArrayList<ControlTeacherInfo>) getIntent().getSerializableExtra("teachers");
        	// In teacher mode the title is replaced with a fixed string.
        	titleText.setText("\u7ba1\u7406\u8001\u5e08");
            teacherAdapter = new TeacherListAdapter();
            teacherAdapter.setData(teachers);
        }
        // The adapter for the other mode stays null, so this ternary must pick the same branch as
        // the if above.
        listView.setAdapter(tabSwitch == 1 ? nurseAdapter : teacherAdapter);
        listView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Looks up every view the activity uses and sends back and search clicks to onClick.
	 */
	private void initViews(){
        backButton = (ImageView) findViewById(R.id.back_button);
        searchButton = (TextView) findViewById(R.id.search_button);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        fullListView = (ListViewForScrollView) findViewById(R.id.search_full_list_view);
        emptyView = this.findViewById(R.id.empty_view);
        listView = (ListView) findViewById(R.id.list_view);
        loadingView = this.findViewById(R.id.loading_view);
        resultContainer = this.findViewById(R.id.result_container);
        titleText = (TextView) findViewById(R.id.title_text);
	}

	/**给标签容器添加标签*/
	private void addTags(FlowLayout tagLayout, List<String> tags){
		tagLayout.removeAllViews();
    	// One params object is shared by every tag view; its margins are in pixels.
    	ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = 10;
        layoutParams.rightMargin = 10;
        layoutParams.topMargin = 10;
        layoutParams.bottomMargin = 10;
        // A null list leaves the layout empty after the clear above.
        if(tags != null){
			for (String tag : tags){
				TextView tagView = new TextView(this);
		        tagView.setText(tag);
		        tagView.setTextColor(getResources().getColor(R.color.tfont_light_gray));
		        // setTextSize with one argument uses scaled pixels (sp).
		        tagView.setTextSize(13);
		        tagView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_tag));
		        tagLayout.addView(tagView, layoutParams);
			}
        }
	}
	
	private void loadNurses(String name) {
	    // tabSwitch becomes its decimal string, for example 1 becomes "1"; the callback gets a
	    // reference to this activity.
	    ApiClient.searchByName(name, tabSwitch+"", new SearchMoreNurseCallback(this));
	}
	
	private void setResultVisible(boolean visible) {
	    // Showing results hides the full list; hiding them hides the result container and both
	    // lists.
	    if (visible) {
	    	resultContainer.setVisibility(View.VISIBLE);
	        fullListView.setVisibility(View.GONE);
	    } else {
	    	resultContainer.setVisibility(View.GONE);
	        fullListView.setVisibility(View.GONE);
	        listView.setVisibility(View.GONE);
	    }
	}
	
	/** 判断数据中是否包含某个字符串 */
	private boolean containsString(String[] data, String s){
		boolean isContains = false;
		for (int i = 0; i < data.length; i++) {
			if (data[i].equals(s)) {
				isContains = true;
				break;
			}
		}
		return isContains;
	}

	@Override
    public void onClick(View clickView) {
        switch (clickView.getId()) {
            case R.id.back_button:
                this.finish();
                break;

            case R.id.search_button:
            	// Any non-empty text starts a search, including text made only of spaces.
            	if(searchEdit.getText().length() > 0){
            		String names = ApiClient.getSearchNames();
                	// Splitting an empty history gives one empty element, so the length check
                	// below, not the array, handles the first entry.
                	String[] array = names.split(",");
                	// Example: empty history with input "C" gives "C"; history "A,B" with "C"
                	// gives "A,B,C"; with "B" the history stays "A,B".
                	if (names.length() < 1) {
                		names = searchEdit.getText().toString();
                	} else if (!this.containsString(array, searchEdit.getText().toString())){
                		names += ("," + searchEdit.getText().toString());
                	}
                	// Written back even when nothing was added.
                	ApiClient.setSearchNames(names);
                	
                    // The search runs whether or not the name was already in the history.
                    loadNurses(searchEdit.getText().toString());
            	} else {
                	Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_nurse_name), Toast.LENGTH_SHORT).show();
            	}
                break;

            default:
                break;
        }
    }
	
    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page before pausing the session, the reverse of the order in onResume.
        MobclickAgent.onPageEnd(PAGE_NAME);
        MobclickAgent.onPause(this);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PAGE_NAME);
        MobclickAgent.onResume(this);
    }

    /**
     * Keeps its own list and copies the caller's items into it.
     */
    class NurseListAdapter extends BaseAdapter {
        ArrayList<NurseInfo> nurseList = new ArrayList<NurseInfo>();

        public void setData(ArrayList<NurseInfo> nurseList) {
            // Adds to whatever the list already holds; onCreate calls this once on a new adapter,
            // so the list then matches the intent's list.
            this.nurseList.addAll(nurseList);
            notifyDataSetChanged();
        }

        class NurseViewHolder {
            private TextView nameView;
            private TextView ageView;
            private TextView genderView;
            private TextView nativePlaceView;
            private TextView serviceCountView;
            private TextView ratingView;
            private RoundImageView avatarView;
            private TextView stateView;
            private FlowLayout tagLayout;
        }

        @Override
        public int getCount() {
            return nurseList.size();
        }

        @Override
        public Object getItem(int position) {
            return nurseList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and does not use convertView, so no state from an
            // earlier row can carry over.
            View itemView = inflater.inflate(R.layout.item_nurse_store, null, false);
            final NurseViewHolder nurseViewHolder = new NurseViewHolder();
            nurseViewHolder.nameView = (TextView) itemView.findViewById(R.id.nurse_name_text);
            nurseViewHolder.ageView = (TextView) itemView.findViewById(R.id.nurse_gender_text);
            nurseViewHolder.genderView = (TextView) itemView.findViewById(R.id.nurse_sex_text);
            nurseViewHolder.serviceCountView = (TextView) itemView.findViewById(R.id.nurse_works_time_text);
            nurseViewHolder.nativePlaceView = (TextView) itemView.findViewById(R.id.nurse_birthplace_text);
            nurseViewHolder.ratingView = (TextView) itemView.findViewById(R.id.nurse_score_text);
            nurseViewHolder.avatarView = (RoundImageView) itemView.findViewById(R.id.avatar_image);
            nurseViewHolder.stateView = (TextView) itemView.findViewById(R.id.state_text);
            nurseViewHolder.tagLayout = (FlowLayout) itemView.findViewById(R.id.label_layout);
            itemView.setTag(nurseViewHolder);
            final NurseInfo nurseInfo = nurseList.get(position);
            
            String url = nurseInfo.getStandard_photo_image_url();
            // Loads only when there is a non-empty URL and the layout has the avatar view;
            // skipMemoryCache(true) makes Glide skip its memory cache for this request.
            if (url != null && !url.equals("") && nurseViewHolder.avatarView != null) {
				Glide.with(SearchMoreNurseActivity.this).load(url).skipMemoryCache(true)
						.override(nurseViewHolder.avatarView.getWidth(), nurseViewHolder.avatarView.getHeight()).into(nurseViewHolder.avatarView);
			}

            nurseViewHolder.nameView.setText(nurseInfo.name);
            // The age is followed by a fixed suffix string.
            nurseViewHolder.ageView.setText(nurseInfo.age+"\u5c81 ");
            nurseViewHolder.ratingView.setText("\u4e2a\u5bb6\u5ead\uff0c\u597d\u8bc4\u7387\uff1a"+nurseInfo.getPositive_rating());
            nurseViewHolder.genderView.setText(nurseInfo.gender);
            nurseViewHolder.serviceCountView.setText(nurseInfo.service_count);
            nurseViewHolder.nativePlaceView.setText(nurseInfo.native_place);
            // "1" and "2" set different labels, and only "2" sets a background; other values keep
            // the layout's defaults. Because each row is freshly inflated, that background does
            // not leak into other rows.
            if (nurseInfo.work_state.equals("1")) {
            	nurseViewHolder.stateView.setText("\u7a7a\u95f2");
			}else if (nurseInfo.work_state.equals("2")) {
				nurseViewHolder.stateView.setText("\u670d\u52a1\u4e2d");
				nurseViewHolder.stateView.setBackgroundResource(R.drawable.nurse_state_bg);
			}

            // The care types are copied into a new list before they are turned into tags.
            ArrayList<String> care_types = nurseInfo.care_type;
            if (care_types != null) {
                int typesSize = care_types.size();
                List<String> typeList = new ArrayList<String>();
                for (int i = 0; i < typesSize; i++) {
                	typeList.add(nurseInfo.care_type.get(i));
                }
                addTags(nurseViewHolder.tagLayout, typeList);
            }

            // Opens the nurse detail screen with the nurse's user_id and careType, using request
            // code 5.
            itemView.setOnClickListener((v)-> {
	        	Intent nurseStoreIntent = new Intent(SearchMoreNurseActivity.this, NurseStoreActivity.class);
	            nurseStoreIntent.putExtra("nurseid", nurseInfo.user_id);
	            nurseStoreIntent.putExtra("care_type", careType);
	            startActivityForResult(nurseStoreIntent, 5);
			});

            itemView.refreshDrawableState();
            return itemView;
        }

    }

    /**
     * Unlike the nurse adapter, setData here clears the old items first, so each call replaces the
     * list.
     */
    class TeacherListAdapter extends BaseAdapter {
        ArrayList<ControlTeacherInfo> teachers = new ArrayList<ControlTeacherInfo>();


        //给标签容器添加标签
		private void addTags(FlowLayout tagLayout, List<String> tags){
			tagLayout.removeAllViews();
	    	ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	        layoutParams.leftMargin = 10;
	        layoutParams.rightMargin = 10;
	        layoutParams.topMargin = 10;
	        layoutParams.bottomMargin = 10;
	        if(tags != null){
				for (String tag : tags){
					TextView tagView = new TextView(SearchMoreNurseActivity.this);
			        tagView.setText(tag);
			        tagView.setTextColor(getResources().getColor(R.color.tfont_light_gray));
			        tagView.setTextSize(13);
			        tagView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_tag));
			        tagLayout.addView(tagView, layoutParams);
				}
	        }
		}
        
        
        
        class TeacherViewHolder {
            private TextView nameView;
            private TextView sexView;
            private TextView birthplaceView;
            private TextView ratingView;
            private TextView serviceCountView;
            private RoundImageView avatarView;
            private FlowLayout tagLayout;
        }
        
        

        public void setData(ArrayList<ControlTeacherInfo> teachers){
            this.teachers.clear();
            this.teachers.addAll(teachers);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return teachers.size();
        }

        @Override
        public Object getItem(int i) {
            return teachers.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Like the nurse adapter, builds a fresh row from item_manage_list for every position.
            View itemView = inflater.inflate(R.layout.item_manage_list, null, false);
            final TeacherViewHolder teacherViewHolder = new TeacherViewHolder();
            teacherViewHolder.nameView = (TextView) itemView.findViewById(R.id.nurse_name_text);
            teacherViewHolder.sexView = (TextView) itemView.findViewById(R.id.nurse_sex_text);
            teacherViewHolder.birthplaceView = (TextView) itemView.findViewById(R.id.nurse_birthplace_text);
            teacherViewHolder.ratingView = (TextView) itemView.findViewById(R.id.manage_score_text);
            teacherViewHolder.serviceCountView = (TextView) itemView.findViewById(R.id.novice_teacher_score_text);
            teacherViewHolder.avatarView = (RoundImageView) itemView.findViewById(R.id.avatar_image);
            itemView.setTag(teacherViewHolder);
            final ControlTeacherInfo teacherInfo = teachers.get(position);
            
            teacherViewHolder.nameView.setText(teacherInfo.name);
            teacherViewHolder.sexView.setText(teacherInfo.sex);
            // Appending "" makes sure text is passed, so a number is shown as text and never read
            // as a string resource id.
            teacherViewHolder.serviceCountView.setText(teacherInfo.service_count+"");
            teacherViewHolder.birthplaceView.setText(teacherInfo.birthplace);
            teacherViewHolder.ratingView.setText("\u597d\u8bc4\u7387\uff1a" + teacherInfo.positive_rating);
            
            // The tag layout is looked up here by its own id, after the other holder fields.
            final FlowLayout tagLayout = (FlowLayout) itemView.findViewById(R.id.manage_label_layout);
            teacherViewHolder.tagLayout = tagLayout;
            
            String imageFile = teacherInfo.imageFile;
            // Same guard as for nurses: needs a non-empty path and an avatar view, and skips
            // Glide's memory cache.
            if (imageFile != null && !imageFile.equals("") && teacherViewHolder.avatarView != null) {
				Glide.with(SearchMoreNurseActivity.this).load(imageFile).skipMemoryCache(true)
						.override(teacherViewHolder.avatarView.getWidth(), teacherViewHolder.avatarView.getHeight()).into(teacherViewHolder.avatarView);
			}
            // getCareType() is called again on each loop step; the items are copied into a new
            // list for addTags.
            if (teacherInfo.getCareType() != null) {
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < teacherInfo.getCareType().size(); i++) {
                    list.add(teacherInfo.getCareType().get(i));
                }
                addTags(teacherViewHolder.tagLayout, list);
            }

            // Passes the broker id and the row's display fields to ManagementTeacherStoreActivity,
            // started without a request code.
            itemView.setOnClickListener((View v)-> {
                Intent intent = new Intent(SearchMoreNurseActivity.this, ManagementTeacherStoreActivity.class);
                intent.putExtra("brokerid", teacherInfo.broker_id);
                intent.putExtra("care_type", careType);
                intent.putExtra("name", teacherInfo.name);
                intent.putExtra("sex", teacherInfo.sex);
                intent.putExtra("birthplace", teacherInfo.birthplace);
                intent.putExtra("positive_rating", teacherInfo.positive_rating);
                intent.putExtra("service_count", teacherInfo.service_count);
                startActivity(intent);
            });

            itemView.refreshDrawableState();
            return itemView;
        }

    }

}
