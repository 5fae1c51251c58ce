/*
 * Runs the search page for nurses and management teachers. A typed keyword is added to a
 * comma-separated history kept through ApiClient and then sent to ApiClient.searchByName with a
 * SearchNurseCallback. The history list shows a header row followed by past keywords, and tapping
 * an entry reruns that search. NurseAdapter and TeacherAdapter render result rows with care-type
 * tags and open the matching store page on tap. The more buttons pass the stored searchResult
 * lists to SearchMoreNurseActivity. onCreate must set inflater and run initViews before
 * loadSearchHistory draws any row.
 */
package com.lorravex.customerclient.ui.nurse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.UserApp;
import com.lorravex.customerclient.common.ListViewForScrollView;
import com.lorravex.customerclient.common.RoundImageView;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.model.ControlTeacherInfo;
import com.lorravex.customerclient.model.NurseAndManagerTeacherInfo;
import com.lorravex.customerclient.model.NurseInfo;
import com.lorravex.customerclient.ui.view.FlowLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Activity for searching nurses and management teachers.
 */

public class SearchNurseActivity extends Activity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate and passed to the Umeng analytics pause and resume calls.
     */
    private Context context;
    /**
     * Taken from the application in onCreate; finish and performSearch both use it to dismiss the
     * soft keyboard.
     */
    private InputMethodManager inputMethodManager;
    private ImageView backButton;
    private TextView searchButton;
    private EditText searchInput;
    /**
     * Page name reported to MobclickAgent in both onResume and onPause so that the start and end
     * calls pair up.
     */
    private final String pageName = "SearchNurseActivity";
    /**
     * Shared by all three adapters to inflate rows; it is assigned in onCreate before any adapter
     * exists.
     */
    LayoutInflater inflater;
    ListViewForScrollView historyListView;
    View sectionDivider;
    View teacherSection;
    View nurseSection;

    ListView teacherListView;
    ListView nurseListView;
    NurseAdapter nurseAdapter;
    TeacherAdapter teacherAdapter;
    /**
     * Private and never reassigned in this class, so every store page opened from here gets an
     * empty care_type extra.
     */
    private String careType = "";
    /**
     * Read by the more buttons; it must be non-null before either button is tapped, because its
     * lists are dereferenced without a check.
     */
    NurseAndManagerTeacherInfo searchResult;

    TextView nurseButton;
    TextView teacherButton;

    /**
     * Initiates all views in this activity.
     */
    private void initViews() {
        // Must run after setContentView, and historyListView must be bound before
        // loadSearchHistory uses it.
        backButton = (ImageView) findViewById(R.id.ended_back_btn);
        searchButton = (TextView) findViewById(R.id.top_search_btn);
        searchInput = (EditText) findViewById(R.id.search_input);

        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        historyListView = (ListViewForScrollView) findViewById(R.id.history_list_view);

        sectionDivider = findViewById(R.id.loading_empty);

        teacherListView = (ListView) findViewById(R.id.nurse_list_view);
        nurseListView = (ListView) findViewById(R.id.teacher_list_view);

        teacherSection = findViewById(R.id.loading_container);
        nurseSection = findViewById(R.id.network_error);

        // Both more buttons share onClick, which tells them apart by view id.
        teacherButton = (TextView) findViewById(R.id.more_teacher_btn);
        teacherButton.setOnClickListener(this);
        nurseButton = (TextView) findViewById(R.id.more_nurse_btn);
        nurseButton.setOnClickListener(this);
    }


    /**
     * Rebuilds a flow layout with one tag per care type. It removes any old tags first, then adds
     * a 13sp text view for each string with the shared color and background. A single margin
     * params object, 10 pixels on each side, is reused for every tag. A null list leaves the
     * layout empty.
     */
    private void addCareTypeTags(FlowLayout cureItemTagViewGroup, List<String> careTypes) {
        cureItemTagViewGroup.removeAllViews();
        ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mlp.leftMargin = 10;
        mlp.rightMargin = 10;
        mlp.topMargin = 10;
        mlp.bottomMargin = 10;
        if (careTypes != null) {
            for (String s : careTypes) {
                TextView textView = new TextView(this);
                textView.setText(s);
                textView.setTextColor(getResources().getColor(R.color.color_57));
                textView.setTextSize(13);
                textView.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.cure_marked_bg));
                cureItemTagViewGroup.addView(textView, mlp);
            }
        }
    }


    @Override
    public void finish() {
        // The hide call is wrapped so that a failure to dismiss the keyboard never stops
        // super.finish from closing the page.
        try {
            inputMethodManager.hideSoftInputFromWindow(
                    searchInput.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }

    /**
     * Performs a search with the given keyword.
     */
    private void performSearch(String keyword) {
        // Used for both typed searches and history taps, so the keyboard is dismissed whichever
        // way the search starts.
        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        searchInput.setText(keyword);
        // Selects the whole keyword, from 0 to its length, so the next keystroke replaces it;
        // keyword must be non-null.
        searchInput.setSelection(0, keyword.length());
        ApiClient.searchByName(keyword, "0", new SearchNurseCallback(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ended_back_btn:
                finish();
                break;
            case R.id.top_search_btn:
                // An empty box only shows the search_name toast; nothing is recorded or sent.
                if (searchInput.getText().length() > 0) {
                    // The history is one comma-separated string. With "a,b" stored, typing "b"
                    // keeps "a,b" and typing "c" stores "a,b,c".
                    String str = ApiClient.getSearchNames();
                    String[] listStrings = str.split(",");
                    // With no history yet, the input alone becomes the stored string, so no
                    // leading comma is written.
                    if (str.length() < 1) {
                        str = searchInput.getText().toString();
                    } else {
                        // A keyword already present as a whole entry is not added again.
                        if (!containsString(listStrings, searchInput.getText().toString())) {
                            str = str + "," + searchInput.getText().toString();
                        }
                    }
                    // The history is saved before the request is made.
                    ApiClient.setSearchNames(str);
                    performSearch(searchInput.getText().toString());
                } else {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.search_name),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.more_nurse_btn:
            case R.id.more_teacher_btn:
                Intent intent = new Intent();
                // The two buttons share this branch and differ only in the list they pass and the
                // tabswitch value: 1 for nurses, 2 for teachers.
                if (v.getId() == R.id.more_nurse_btn) {
                    intent.putExtra("nurses", searchResult.NurseList);
                    intent.putExtra("tabswitch", 1);
                } else {
                    intent.putExtra("teachers", searchResult.TeacherList);
                    intent.putExtra("tabswitch", 2);
                }

                intent.setClass(this, SearchMoreNurseActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Checks whether the array contains the given string.
     */
    private boolean containsString(String[] stringList, String keyword) {
        // Matches whole entries with case-sensitive equals, not substrings.
        boolean found = false;
        // Stops at the first match; an empty array gives false.
        for (int i = 0; i < stringList.length; i++) {
            if (stringList[i].equals(keyword)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * 搜索历史
     */
    private void loadSearchHistory() {
        String str = ApiClient.getSearchNames();
        // Row 0 is always the 搜索历史 header, so each stored keyword sits one position after its
        // index in the split string.
        ArrayList<String> historyArray = new ArrayList<>();
        historyArray.add("搜索历史");
        if (str.length() > 0) {
            String[] listStrings = str.split(",");
            historyArray.addAll(Arrays.asList(listStrings));
        }
        // A new adapter is built on each call, which is how clearing the history refreshes the
        // list.
        HistoryAdapter historyAdapter = new HistoryAdapter();
        historyAdapter.setHistory(historyArray);
        historyListView.setAdapter(historyAdapter);
    }


    /**
     * Lists the header followed by the stored keywords; row 0 carries the clear button and ignores
     * taps.
     */
    class HistoryAdapter extends BaseAdapter {
        ArrayList<String> history = new ArrayList<>();

        public void setHistory(ArrayList<String> history) {
            // Appends to the current contents; the only caller shown, loadSearchHistory, always
            // passes a new adapter, so rows are not doubled.
            this.history.addAll(history);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return history.size();
        }

        @Override
        public Object getItem(int position) {
            return history.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HistoryViewHolder holder;
            // Reuses a recycled row when one is given; the clear listener is attached only when a
            // row is first inflated.
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.li_search_history, null, false);
                holder = new HistoryViewHolder();
                holder.historyText = (TextView) convertView.findViewById(R.id.history_text);
                holder.clearButton = (TextView) convertView.findViewById(R.id.clear_app_history);
                // Clearing wipes the stored names and rebuilds the list, which then holds only the
                // header row.
                holder.clearButton.setOnClickListener(v -> {
                    ApiClient.clearSearchNames();
                    loadSearchHistory();
                });
                convertView.setTag(holder);
            } else {
                holder = (HistoryViewHolder) convertView.getTag();
            }

            // Only the header row switches its clear button to visible.
            if (position == 0) {
                holder.clearButton.setVisibility(View.VISIBLE);
            }
            // 设置值
            String itemData = history.get(position);
            holder.historyText.setText(itemData);

            // A new click listener is set on every bind, so it always sees the current position.
            // The header at position 0 does nothing, and any other row searches the text shown in
            // that row's holder.
            convertView.setOnClickListener(v -> {
                if (position == 0) {
                    return;
                }
                HistoryViewHolder historyViewHolder = (HistoryViewHolder) v.getTag();
                performSearch(historyViewHolder.historyText.getText().toString());
            });

            convertView.refreshDrawableState();
            return convertView;
        }

        class HistoryViewHolder {
            private TextView historyText;
            private TextView clearButton;
        }
    }



    /***
     * Adapter for nurse search results.
     */
    class NurseAdapter extends BaseAdapter {
        ArrayList<NurseInfo> nurses = new ArrayList<>();

        public void setNurses(ArrayList<NurseInfo> nurses) {
            this.nurses.addAll(nurses);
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and ignores convertView, so no label or background
            // from an earlier nurse carries over.
            View view = inflater.inflate(R.layout.nurse_listview_item, null, false);
            NurseViewHolder viewHolder = new NurseViewHolder();
            viewHolder.nameView = (TextView) view.findViewById(R.id.nurse_name);
            viewHolder.ageView = (TextView) view.findViewById(R.id.nurse_age);
            viewHolder.genderView = (TextView) view.findViewById(R.id.gender);
            viewHolder.serviceCountView = (TextView) view.findViewById(R.id.nurse_workYear);
            viewHolder.nativePlaceView = (TextView) view.findViewById(R.id.nurse_nativeplace);
            viewHolder.ratingView = (TextView) view.findViewById(R.id.nurse_evaluate);
            viewHolder.avatarView = (RoundImageView) view.findViewById(R.id.nurse_head);
            viewHolder.stateView = (TextView) view.findViewById(R.id.nurse_state);
            viewHolder.recommendIcon = (ImageView) view.findViewById(R.id.nurse_rec);
            viewHolder.careTypeLayout = (FlowLayout) view.findViewById(R.id.type_content);
            view.setTag(viewHolder);

            final NurseInfo nurseInfo = nurses.get(position);
            String image = nurseInfo.getStandard_photo_image_url();
            // Skips Glide when there is no photo URL; the size override uses the avatar's current
            // dimensions.
            if (!TextUtils.isEmpty(image) && viewHolder.avatarView != null) {
                Glide.with(SearchNurseActivity.this).load(image).skipMemoryCache(true)
                        .override(viewHolder.avatarView.getWidth(), viewHolder.avatarView.getHeight())
                        .into(viewHolder.avatarView);
            }

            // work_state must be non-null. "1" shows the idle label, "2" shows the in-service
            // label with a dot background, and any other value keeps the layout's defaults.
            if (nurseInfo.work_state.equals("1")) {
                viewHolder.stateView.setText("空闲");
            } else if (nurseInfo.work_state.equals("2")) {
                viewHolder.stateView.setText("服务中");
                viewHolder.stateView.setBackgroundResource(R.drawable.state_dot);
            }

            viewHolder.nameView.setText(nurseInfo.name);
            viewHolder.ageView.setText(nurseInfo.age + "岁 ");
            viewHolder.ratingView.setText("个家庭，好评率：" + nurseInfo.getPositive_rating());
            viewHolder.genderView.setText(nurseInfo.gender);
            viewHolder.serviceCountView.setText(nurseInfo.service_count);
            viewHolder.nativePlaceView.setText(nurseInfo.native_place);
            String isRec = nurseInfo.is_recommend;

            // A null is_recommend is treated like any value other than "1" and hides the recommend
            // icon.
            if (isRec != null && isRec.equals("1")) {
                viewHolder.recommendIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.recommendIcon.setVisibility(View.GONE);
            }

            // The care types are copied into a new list before the tags are built; a null list
            // adds no tags.
            ArrayList<String> careTypes = nurseInfo.care_type;
            if (careTypes != null) {
                int size = careTypes.size();
                List<String> orders = new ArrayList<String>();
                for (int i = 0; i < size; i++) {
                    orders.add(nurseInfo.care_type.get(i));
                }
                addCareTypeTags(viewHolder.careTypeLayout, orders);
            }

            // Opens the nurse's store page for this user_id with request code 5.
            view.setOnClickListener(v -> {
                Intent intent = new Intent(SearchNurseActivity.this, NurseStoreActivity.class);
                intent.putExtra("nurseid", nurseInfo.user_id);
                intent.putExtra("care_type", careType);
                startActivityForResult(intent, 5);
            });

            view.refreshDrawableState();
            return view;

        }


        class NurseViewHolder {
            private TextView nameView;
            private TextView ageView;
            private TextView genderView;
            private TextView serviceCountView;
            private TextView nativePlaceView;
            private TextView ratingView;

            private RoundImageView avatarView;
            private FlowLayout careTypeLayout;
            private TextView stateView;
            private ImageView recommendIcon;
        }
    }

    /***
     * Adapter for management teacher search results.
     */
    class TeacherAdapter extends BaseAdapter {
        /**
         * Unlike the nurse list, setTeachers clears this list before filling it, so each call
         * replaces the previous results.
         */
        ArrayList<ControlTeacherInfo> teachers
                = new ArrayList<>();

        /**
         * Builds tags the same way as the activity's addCareTypeTags, with the same margins, size,
         * color and background.
         */
        private void addCareTypeTags(FlowLayout cureItemTagViewGroup, List<String> data) {
            cureItemTagViewGroup.removeAllViews();
            ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mlp.leftMargin = 10;
            mlp.rightMargin = 10;
            mlp.topMargin = 10;
            mlp.bottomMargin = 10;
            if (data != null) {
                for (String s : data) {
                    TextView textView = new TextView(SearchNurseActivity.this);
                    textView.setText(s);
                    textView.setTextColor(getResources().getColor(R.color.color_57));
                    textView.setTextSize(13);
                    textView.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.cure_marked_bg));
                    cureItemTagViewGroup.addView(textView, mlp);
                }
            }
        }

        public void setTeachers(ArrayList<ControlTeacherInfo> teachers) {
            this.teachers.clear();
            this.teachers.addAll(teachers);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return teachers.size();
        }

        @Override
        public Object getItem(int position) {
            return teachers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = inflater.inflate(R.layout.teacher_listview_item, null, false);
            TeacherViewHolder viewHolder = new TeacherViewHolder();
            viewHolder.nameView = (TextView) view.findViewById(R.id.nurse_name);
            viewHolder.sexView = (TextView) view.findViewById(R.id.gender);
            viewHolder.birthplaceView = (TextView) view.findViewById(R.id.nurse_nativeplace);
            viewHolder.ratingView = (TextView) view.findViewById(R.id.teacher_evaluate);
            viewHolder.serviceCountView = (TextView) view.findViewById(R.id.teacher_workYear);
            viewHolder.avatarView = (RoundImageView) view.findViewById(R.id.nurse_head);
            viewHolder.careTypeLayout = (FlowLayout) view.findViewById(R.id.teacher_type_content);
            view.setTag(viewHolder);
            final ControlTeacherInfo controlTeacher = teachers.get(position);
            viewHolder.nameView.setText(controlTeacher.name);
            viewHolder.sexView.setText(controlTeacher.sex);
            // Appending an empty string turns service_count into text before it reaches setText.
            viewHolder.serviceCountView.setText(controlTeacher.service_count + "");
            viewHolder.birthplaceView.setText(controlTeacher.birthplace);
            viewHolder.ratingView.setText("好评率：" + controlTeacher.positive_rating);
            String image = controlTeacher.imageFile;
            if (!TextUtils.isEmpty(image) && viewHolder.avatarView != null) {
                Glide.with(SearchNurseActivity.this).load(image).skipMemoryCache(true)
                        .override(viewHolder.avatarView.getWidth(), viewHolder.avatarView.getHeight())
                        .into(viewHolder.avatarView);
            }

            if (controlTeacher.getCareType() != null) {
                int size = controlTeacher.getCareType().size();
                List<String> orders = new ArrayList<String>();
                for (int i = 0; i < size; i++) {
                    orders.add(controlTeacher.getCareType().get(i));
                }
                addCareTypeTags(viewHolder.careTypeLayout, orders);
            }

            // Passes the broker id along with the name, sex, birthplace, rating and service count
            // already shown in this row.
            view.setOnClickListener(v -> {
                Intent intent = new Intent(SearchNurseActivity.this, ManagementTeacherStoreActivity.class);
                intent.putExtra("brokerid", controlTeacher.broker_id);
                intent.putExtra("care_type", careType);
                intent.putExtra("name", controlTeacher.name);
                intent.putExtra("sex",controlTeacher.sex);
                intent.putExtra("birthplace", controlTeacher.birthplace);
                intent.putExtra("positive_rating", controlTeacher.positive_rating);
                intent.putExtra("service_count", controlTeacher.service_count);
                startActivity(intent);
            });

            view.refreshDrawableState();
            return view;
        }


        class TeacherViewHolder {
            private TextView nameView;
            private TextView sexView;
            private TextView birthplaceView;
            private TextView ratingView;
            private TextView serviceCountView;
            private RoundImageView avatarView;
            private FlowLayout careTypeLayout;
        }
    }

    /**
     * Search page initiator.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the application's input method service; it must be set before finish or
        // performSearch can run.
        inputMethodManager = (InputMethodManager) UserApp.getInstance().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        setContentView(R.layout.activity_search);
        context = this;
        inflater = LayoutInflater.from(this);
        initViews();
        // Runs after initViews because it fills historyListView.
        loadSearchHistory();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page before pausing the session, the reverse of onResume, which resumes the
        // session and then starts the page.
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(context);
    }
}
