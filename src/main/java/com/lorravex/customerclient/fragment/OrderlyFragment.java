/*
 * Shows two switchable lists, one of NurseInfo rows and one of ControlTeacherInfo rows, each with
 * its own filter bar, and opens a detail screen when a row is tapped. Each filter control shows
 * the chosen option as its label text; requestFilteredNurses and requestSortedNurses read those
 * labels back, map them to request codes and call NurseApi with a callback that receives this
 * fragment and an append flag. The gender, work-years, care-type and sort controls share one
 * FilterPopup whose item list onClick rebuilds, and its selection listener dispatches on
 * selectedFilterId. The filter button instead builds a grid dropdown that writes genderValue,
 * educationValue, ageValue and provinceValue directly. onCreateView must run first, because every
 * view lookup and the shared inflater depend on rootView and on initViews or initTeacherTab.
 */
package com.lorravex.customerclient.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.k;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.UserApp;
import com.lorravex.customerclient.common.RefreshListView;
import com.lorravex.customerclient.common.RoundImageView;
import com.lorravex.customerclient.common.FilterOptions;
import com.lorravex.customerclient.common.FilterPopup;
import com.lorravex.customerclient.network.NurseApi;
import com.lorravex.customerclient.model.ControlTeacherInfo;
import com.lorravex.customerclient.model.ItemEntity;
import com.lorravex.customerclient.model.NurseInfo;
import com.lorravex.customerclient.ui.home.adapter.OptionAdapter;
import com.lorravex.customerclient.ui.nurse.ManagementTeacherStoreActivity;
import com.lorravex.customerclient.ui.nurse.NurseStoreActivity;
import com.lorravex.customerclient.ui.nurse.SearchNurseActivity;
import com.lorravex.customerclient.ui.view.FlowLayout;
import com.lorravex.customerclient.ui.view.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OrderlyFragment extends Fragment implements View.OnClickListener {
	private final String pageName = OrderlyFragment.class.getSimpleName();
	/**
	 * Tab codes kept in tabIndex and sent to the search screen as the "tabswitch" extra; TAB_NURSE
	 * equals 1, which matters because initViews passes it on as a page index.
	 */
	private final static int TAB_NURSE = 1;
	private final static int TAB_TEACHER = 2;
	/**
	 * Id of the filter control tapped last in onClick; the FilterPopup selection listener switches
	 * on it to choose which label to update and which list to reload, and it stays 0 until the
	 * first tap.
	 */
	private int selectedFilterId = 0;

	View rootView;
	private RelativeLayout nurseContainer;// 携带护工布局
	private LinearLayout teacherContainer;// 管家婆布局
	private LinearLayout filterBar;// 放置筛选条件
	/**
	 * Rebuilt by createDropdown each time the filter button opens it, and set to null by
	 * dismissPopups so that the next open builds a fresh one.
	 */
	PopupWindow dropdownPopup;
	/**
	 * Created lazily in showFilterPopup and set back to null by dismissPopups and setWindowAlpha,
	 * so the next open makes a new instance and registers a new listener.
	 */
	private FilterPopup filterPopup;

	/**
	 * Set by initViews and initTeacherTab; both adapters' getView and createDropdown inflate
	 * through it, so one of those init methods must run before any row or dropdown is built.
	 */
	LayoutInflater inflater;
	RefreshListView nurseList, teacherList;
	private RadioButton radioNurse, radioTeacher;
	Handler handler = null;
	NurseAdapter nurseAdapter;
	TeacherAdapter teacherAdapter;

	private View filterAnchor;
	private TextView genderText, ageText, filterText;
	private ImageView genderArrow, ageArrow, filterArrow;

	int tabIndex = TAB_NURSE;

	/**
	 * Page number that requestFilteredNurses sends; refresh, popup selections, the confirm button
	 * and the reset dialog all put it back to 1, while load-more keeps it as it is.
	 */
	int pageIndex = 1;
	/**
	 * Page number for the teacher-list request; only the teacher list's pull-to-refresh resets it
	 * to 1.
	 */
	int requestPage = 1;
	/**
	 * Cleared to "" on every requestFilteredNurses call, sent there as the first request argument,
	 * and passed as the "care_type" extra when either store screen opens.
	 */
	private String careTypeFilter = "";

	protected int screenWidth;
	protected int screenHeight;

	/**
	 * These option lists are filled from the arrays below the first time createDropdown runs; the
	 * size < 2 guard stops the names being appended again each time the dropdown is rebuilt.
	 */
	private ArrayList<String> provinceOptions = new ArrayList<String>();
	private ArrayList<String> educationOptions = new ArrayList<String>();
	private ArrayList<String> ageOptions = new ArrayList<String>();

	/**
	 * A tapped province is stored by its name in provinceValue, not by index, and that name is
	 * also used to restore the selection when the dropdown is built again.
	 */
	private String[] provinceNames = new String[]{
			"北京", "河北", "甘肃", "山西", "河南", "山东", "黑龙江", "湖北", "四川", "江苏", "江西", "广东", "不限"
	};

	/**
	 * A tapped entry is compared by exact string with FilterOptions.educationTitles, and the index
	 * of the match plus one becomes ageValue.
	 */
	private String[] educationNames = new String[]{
			"小学", " 初中", "高中", "中专", "大专", "本科及以上", "不限"
	};

	/**
	 * A tapped entry's position plus one becomes educationValue; for example, "30-39" at position
	 * 1 stores "2".
	 */
	private String[] ageNames = new String[]{
			"20-29", "30-39", "40-49", "50-59", "60岁以上", "不限"
	};

	View dropdownView;

	/**
	 * 护工信息列表
	 */
	ArrayList<NurseInfo> nurseDataList = new ArrayList<NurseInfo>();
	/**
	 * The same list object is handed to NurseAdapter, which clears and refills this list in place
	 * instead of replacing it.
	 */
	ArrayList<NurseInfo> nurseItems = new ArrayList<NurseInfo>();

	/**
	 * 管家婆信息列表
	 */
	ArrayList<ControlTeacherInfo> teacherItems = new ArrayList<ControlTeacherInfo>();
	/**
	 * Item list shared with FilterPopup through setItems; onClick clears and refills it before
	 * each popup opens, and createDropdown resets it to one empty ItemEntity.
	 */
	private List<ItemEntity> filterItems = new ArrayList<ItemEntity>();
	/**
	 * Both stay null until initTeacherTab runs, which is why resetFilters checks them for null
	 * before setting them.
	 */
	private TextView typeText = null, sortText = null; // 护理事项筛选, 排序筛选
	private ImageView sortArrow = null, typeArrow = null;
	/**
	 * Gender code sent by requestFilteredNurses and requestSortedNurses; "0", "1" and "2" come
	 * from the labels "不限", "女" and "男", and any other label leaves the current value unchanged.
	 */
	private String genderValue = "0"; // 性别
	/**
	 * Written by the dropdown's age grid as the tapped ageNames position plus one, "0" when
	 * nothing is chosen; it is passed to both fetch calls.
	 */
	private String educationValue = "0"; // 年龄
	/**
	 * Written by the dropdown's education grid as the matching FilterOptions.educationTitles index
	 * plus one, "0" when nothing is chosen.
	 */
	private String ageValue = "0"; // 学历
	/**
	 * Holds a province name taken from provinceNames, or "0" after a reset; "0" matches no name,
	 * so no province shows as selected.
	 */
	private String provinceValue = "0"; // 籍贯

	/**
	 * Binds the nurse tab's filter bar and list, wires the listeners, builds a new NurseAdapter
	 * over the shared nurseItems and sends the first request. onCreateView calls it with -1, which
	 * keeps pageIndex; switching back to the nurse tab calls it with TAB_NURSE, which is 1 and so
	 * resets pageIndex.
	 */
	private void initViews(int pageindex) {
		LinearLayout sexBtn, ageBtn, filterBtn;
		sexBtn = (LinearLayout) rootView.findViewById(R.id.txt_sex);
		filterAnchor = rootView.findViewById(R.id.layoutt_1);

		genderText = (TextView) rootView.findViewById(R.id.text_gender);
		genderText.setText("性别");
		ageText = (TextView) rootView.findViewById(R.id.text_age);
		filterText = (TextView) rootView.findViewById(R.id.text_filter);

		genderArrow = (ImageView) rootView.findViewById(R.id.im_gender_xl);
		ageArrow = (ImageView) rootView.findViewById(R.id.im_civilians_xl);
		filterArrow = (ImageView) rootView.findViewById(R.id.im_filter_xl);

		ageBtn = (LinearLayout) rootView.findViewById(R.id.txt_age);
		filterBtn = (LinearLayout) rootView.findViewById(R.id.txt_filter);
		nurseList = (RefreshListView) rootView.findViewById(R.id.nurse_list);
		// Pull-to-refresh passes page 1 so that pageIndex resets; load-more passes -1 with the
		// append flag set, so the page number is left as it is.
		nurseList.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				requestFilteredNurses(false, 1);
			}

			@Override
			public void onLoadMore() {
				requestFilteredNurses(true, -1);
			}
		});

		sexBtn.setOnClickListener(this);
		ageBtn.setOnClickListener(this);
		filterBtn.setOnClickListener(this);

		// The inflater has to be set before setAdapter, because the adapter's getView inflates
		// rows through it.
		inflater = LayoutInflater.from(getActivity());
		nurseAdapter = new NurseAdapter(nurseItems);
		nurseList.setAdapter(nurseAdapter);
		requestFilteredNurses(false, pageindex);
	}

	/**
	 * Before Android 7.0 the popup is shown as an ordinary drop-down. From 7.0 on, its height is
	 * first capped at the visible space below the anchor.
	 */
	public static void showPopupBelow(PopupWindow pw, View anchor, int xOff, int yOff) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			pw.showAsDropDown(anchor, xOff, yOff);
			return;
		}

		// 7.0 起限制弹窗高度为锚点下方的可见区域
		Rect rect = new Rect();
		// The anchor's on-screen rectangle gives the bottom edge that the popup hangs from.
		anchor.getGlobalVisibleRect(rect);

		DisplayMetrics dm = anchor.getResources().getDisplayMetrics();
		// Space left below the anchor; for example, a 1920-pixel-high display and an anchor whose
		// bottom is at 400 give a popup height of 1520.
		int h = dm.heightPixels - rect.bottom;

		pw.setHeight(h);
		pw.showAsDropDown(anchor, xOff, yOff);
	}

	/**
	 * 按护理类型和排序请求管家婆列表
	 *
	 * @param needMore 是否追加请求数据
	 */
	private void requestSortedNurses(Boolean needMore) {
		// The care-type label is turned into a request value by FilterOptions.careTypeValue before
		// it is sent.
		String itemType = typeText.getText().toString();
		itemType = FilterOptions.careTypeValue(itemType);
		int t = 0;
		String sort = sortText.getText().toString();
		// The sort label becomes an index and then a field name; "按等级" gives 1 and so "grade", and
		// any label other than the three listed gives an empty field name.
		switch (sort) {
			case "按好评":
				t = 0;
				break;
			case "按等级":
				t = 1;
				break;
			case "按接单数":
				t = 2;
				break;
			default:
				t = -1;
				break;
		}
		String fieldname = "";
		switch (t) {
			case 0:
				fieldname = "positive_rating";
				break;
			case 1:
				fieldname = "grade";
				break;
			case 2:
				fieldname = "order_num";
				break;
			default:
				fieldname = "";
				break;
		}
		// An exception thrown while the request is being built or sent is printed and not
		// rethrown, so the list keeps what it already shows.
		try {
			// Always asks for 10 rows at requestPage; TeacherListCallback receives this fragment
			// and the needMore flag, which tells it whether to append.
			NurseApi.fetchTeachers(itemType, fieldname, requestPage + "", "10", genderValue, educationValue, provinceValue, ageValue,
					new TeacherListCallback(this, needMore));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新护工数据
	 *
	 * @param requestMore 是否追加请求数据
	 * @param pageindex   当前页
	 */
	final void requestFilteredNurses(Boolean requestMore, int pageindex) {
		// Only page 1 resets pageIndex; callers that pass -1 send whatever page is current.
		if (pageindex == 1) pageIndex = 1;
		String ss = genderText.getText().toString();
		// The gender label shown on the filter bar is mapped back to a code; the placeholder "性别"
		// matches no case, so genderValue keeps its earlier value.
		switch (ss) {
			case "不限":
				genderValue = "0";
				break;
			case "女":
				genderValue = "1";
				break;
			case "男":
				genderValue = "2";
				break;
		}

		careTypeFilter = "";

		// No sort field is sent for the nurse list.
		String sortType = "";

		int nurseAgeIndex = 0;
		String nurseAge = ageText.getText().toString();
		// The work-years label becomes a code in two steps; for example, "5到10年" gives index 3 and
		// then "3", while the placeholder "护龄" falls to the default and sends "".
		switch (nurseAge) {
			case "2年以下":
				nurseAgeIndex = 1;
				break;
			case "2到5年":
				nurseAgeIndex = 2;
				break;
			case "5到10年":
				nurseAgeIndex = 3;
				break;
			case "10年以上":
				nurseAgeIndex = 4;
				break;
			case "不限":
				nurseAgeIndex = 0;
				break;
			default:
				nurseAgeIndex = -1;
				break;
		}
		switch (nurseAgeIndex) {
			case 1:
				nurseAge = "1";
				break;
			case 2:
				nurseAge = "2";
				break;
			case 3:
				nurseAge = "3";
				break;
			case 4:
				nurseAge = "4";
				break;
			case 0:
				nurseAge = "0";
				break;
			default:
				nurseAge = "";
				break;
		}

		try {
			// The sixth argument is always empty; requestMore reaches NurseListCallback together
			// with this fragment.
			NurseApi.fetchNurses(careTypeFilter, sortType, pageIndex + "", "10", nurseAge, "", genderValue, educationValue, provinceValue, ageValue,
					new NurseListCallback(this, requestMore));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Puts every filter code back to "0", restores the placeholder labels, colours and arrows of
	 * both filter bars, then reloads the nurse list without changing the page. The reset dialog
	 * sets pageIndex to 1 before calling it.
	 */
	private void resetFilters() {
		genderValue = "0";
		educationValue = "0";
		ageValue = "0";
		provinceValue = "0";
		genderText.setText("性别");
		genderText.setTextColor(getResources().getColor(R.color.main_text_color));
		genderArrow.setImageResource(R.mipmap.tab_down);
		ageArrow.setImageResource(R.mipmap.tab_down);
		filterArrow.setImageResource(R.mipmap.tab_down);
		ageText.setText("护龄");
		ageText.setTextColor(getResources().getColor(R.color.main_text_color));
		filterText.setText("筛选");
		filterText.setTextColor(getResources().getColor(R.color.main_text_color));

		// The teacher tab's labels exist only once initTeacherTab has run.
		if (null != typeText) {
			typeText.setText("护理类型");
			typeText.setTextColor(getResources().getColor(R.color.main_text_color));
		}
		if (null != sortText) {
			sortText.setText("好评");
			sortText.setTextColor(getResources().getColor(R.color.main_text_color));
		}
		requestFilteredNurses(false, -1);
	}

	/**
	 * Opens the shared filter popup below view, or closes it if it is already showing. The
	 * selection listener is attached only when a new popup is created.
	 */
	private void showFilterPopup(View view) {
		if (null == filterPopup) {
			filterPopup = null;
		}

		if (null == filterPopup) {
			filterPopup = new FilterPopup(getActivity());
			filterPopup.setOnItemSelectedListener(item -> {
				// Any choice starts again from the first page.
				pageIndex = 1;

				// Gender and work-years choices update their label and arrow and then fall through
				// to the nurse request below. The two teacher-tab selectors update their label,
				// send the teacher request and return, and any other id does nothing.
				switch (selectedFilterId) {
					case R.id.txt_sex:
						genderText.setText(item.getTitle());
						genderArrow.setImageResource(R.mipmap.tab_up);
						break;

					case R.id.txt_age:
						ageText.setText(item.getTitle());
						ageArrow.setImageResource(R.mipmap.tab_up);
						break;

					case R.id.txt_care_type_selector:
						typeText.setText(item.getTitle());
						requestSortedNurses(false);
						return;
					case R.id.txt_type_selector:
						sortText.setText(item.getTitle());
						requestSortedNurses(false);
						return;
					default:
						return;
				}

				requestFilteredNurses(false, -1);
			});
		}
		// Items are set on every call, so a popup that already exists still shows the list onClick
		// has just built.
		filterPopup.setItems(filterItems);

		filterPopup.setOutsideTouchable(true);
		filterPopup.setFocusable(true);

		if (!filterPopup.isShowing()) {
			showPopupBelow(filterPopup, view, 0, 0);
		} else {
			filterPopup.dismiss();
		}
	}

	/**
	 * Closes whichever popups are open and drops their references. Window alpha is put back to
	 * fully opaque only when the dropdown was the one showing.
	 */
	private void dismissPopups() {
		if (dropdownPopup != null && dropdownPopup.isShowing()) {
			dropdownPopup.dismiss();
			dropdownPopup = null;

			WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
			lp.alpha = 1f;
			getActivity().getWindow().setAttributes(lp);
		}

		if (filterPopup != null && filterPopup.isShowing()) {
			filterPopup.dismiss();
			filterPopup = null;
		}
	}

	/**
	 * Binds the teacher tab's two selectors and list, then builds a new TeacherAdapter over the
	 * shared teacherItems and requests requestPage. It runs again on every switch to this tab, and
	 * requestPage is not reset here.
	 */
	private void initTeacherTab() {
		typeText = (TextView) rootView.findViewById(R.id.txt_care_type_selector);
		typeText.setOnClickListener(this);
		typeArrow = (ImageView) rootView.findViewById(R.id.up_arrow_1);
		sortArrow = (ImageView) rootView.findViewById(R.id.up_arrow_2);
		sortText = (TextView) rootView.findViewById(R.id.txt_type_selector);
		sortText.setOnClickListener(this);

		teacherList = (RefreshListView) rootView.findViewById(R.id.teacher_list);
		teacherList.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh goes back to page 1 before requesting; load-more keeps requestPage and
				// asks for appended rows.
				requestPage = 1;
				requestSortedNurses(false);
			}

			@Override
			public void onLoadMore() {
				requestSortedNurses(true);
			}
		});

		inflater = LayoutInflater.from(getActivity());
		teacherAdapter = new TeacherAdapter(teacherItems);
		teacherList.setAdapter(teacherAdapter);

		requestSortedNurses(false);
	}

	/**
	 * Sets the activity window's alpha and also closes and drops the filter popup; the dropdown's
	 * dismiss listener calls it with 1f.
	 */
	public void setWindowAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getActivity().getWindow().setAttributes(lp);
		if (filterPopup != null) {
			filterPopup.dismiss();
			filterPopup = null;
		}
	}

	/**
	 * Builds the three-grid dropdown, with age, education and province grids, and a confirm
	 * button. Each grid's selection is restored from the current filter codes, and each tap writes
	 * a code straight into a field. Nothing is requested until confirm is pressed.
	 */
	public void createDropdown() {
		dropdownView = inflater.inflate(R.layout.dropdown_view, null);
		MyGridView provinceGridView = (MyGridView) dropdownView.findViewById(R.id.gridv_province);
		MyGridView educationGridView = (MyGridView) dropdownView.findViewById(R.id.gridv_english);
		MyGridView ageGridView = (MyGridView) dropdownView.findViewById(R.id.gridv_age);
		Button confirmBtn = (Button) dropdownView.findViewById(R.id.btn_confirm);

		if (provinceOptions.size() < 2) {
			for (int i = 0; i < provinceNames.length; i++)
				provinceOptions.add(provinceNames[i] + "");
		}

		if (ageOptions.size() < 2) {
			for (int i = 0; i < ageNames.length; i++)
				ageOptions.add(ageNames[i] + "");
		}

		OptionAdapter ageOptionAdapter = new OptionAdapter(getActivity(), ageOptions);
		// -1 means no cell is selected; it is the starting selection for all three grids.
		int index = -1;
		ageOptionAdapter.setSelectedPosition(index);
		// Restores the age grid from educationValue; for example, "3" selects position 2
		// ("40-49"), while "0" or "" leaves nothing selected. The value must be numeric for
		// parseInt.
		if (educationValue.length() > 0 && Integer.parseInt(educationValue) > 0) {
			ageOptionAdapter.setSelectedPosition(Integer.parseInt(educationValue) - 1);
		}
		ageGridView.setAdapter(ageOptionAdapter);
		ageGridView.setOnItemClickListener((adapterView, view, i, l) -> {
			ageOptionAdapter.setSelectedPosition(i);
			ageOptionAdapter.notifyDataSetChanged();
			// Finds the first option with the tapped text; the names differ from one another, so
			// the match is the tapped position, and tapping "50-59" at position 3 stores "4".
			String age = ageOptions.get(i);
			for (int j = 0; j < ageOptions.size(); j++) {
				if (age.equals(ageOptions.get(j))) {
					educationValue = (j + 1) + "";
					break;
				}
			}
		});

		OptionAdapter provinceOptionAdapter = new OptionAdapter(getActivity(), provinceOptions);
		provinceOptionAdapter.setSelectedPosition(index);
		// Matches by name; for example, provinceValue "河南" selects position 4.
		if (provinceValue.length() > 0) {
			for (int i = 0; i < provinceNames.length; i++) {
				if (provinceNames[i].equals(provinceValue)) {
					provinceOptionAdapter.setSelectedPosition(i);
					break;
				}
			}
		}
		provinceGridView.setAdapter(provinceOptionAdapter);
		provinceGridView.setOnItemClickListener((parent, view, position, id) -> {
			provinceOptionAdapter.setSelectedPosition(position);
			provinceOptionAdapter.notifyDataSetChanged();
			provinceValue = provinceNames[position];
		});

		if (educationOptions.size() < 2) {
			for (int i = 0; i < educationNames.length; i++)
				educationOptions.add(educationNames[i] + "");
		}
		OptionAdapter educationOptionAdapter = new OptionAdapter(getActivity(), educationOptions);
		educationOptionAdapter.setSelectedPosition(index);
		// Restores the education grid from ageValue; for example, "2" selects position 1.
		if (ageValue.length() > 0 && Integer.parseInt(ageValue) > 0) {
			index = Integer.parseInt(ageValue) - 1;
			educationOptionAdapter.setSelectedPosition(index);
		}
		educationGridView.setAdapter(educationOptionAdapter);
		// Fully transparent colour, so the grid draws no visible selector.
		educationGridView.setSelector(new ColorDrawable(0x00000000)); // 透明选择器
		educationGridView.setOnItemClickListener((adapterView, view, position, id) -> {
			educationOptionAdapter.setSelectedPosition(position);
			educationOptionAdapter.notifyDataSetChanged();
			// If the tapped name matches none of FilterOptions.educationTitles, ageValue keeps its
			// previous value.
			String education = educationNames[position];
			for (int j = 0; j < FilterOptions.educationTitles.length; j++) {
				if (education.equals(FilterOptions.educationTitles[j])) {
					ageValue = (j + 1) + "";
					break;
				}
			}
		});

		// Leaves one empty ItemEntity in the shared list that FilterPopup reads.
		filterItems.clear();// 清除项
		ItemEntity item = new ItemEntity();
		filterItems.add(item);

		// Full width and as tall as its content. The background drawable together with the
		// focusable and outside-touchable settings lets a tap outside close the window.
		dropdownPopup = new PopupWindow(dropdownView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dropdownPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
		dropdownPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		dropdownPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		dropdownPopup.setOutsideTouchable(true);
		dropdownPopup.setFocusable(true);
		dropdownPopup.setBackgroundDrawable(new BitmapDrawable());
		// Dismissing by any route restores window alpha, closes the filter popup and sets the
		// filter arrow.
		dropdownPopup.setOnDismissListener(new PopupDismissListener());

		// Confirm closes both popups, returns to page 1 and reloads the nurse list using whatever
		// codes the grid taps have stored.
		confirmBtn.setOnClickListener(v -> {
			filterArrow.setImageResource(R.mipmap.tab_up);
			dismissPopups();
			pageIndex = 1;
			requestFilteredNurses(false, -1);
		});
	}

	@Override
	public void onClick(View v) {
		filterItems.clear();
		switch (v.getId()) {
			case R.id.txt_sex:
				selectedFilterId = R.id.txt_sex;
				genderText.setTextColor(UserApp.getInstance().getResources().getColor(R.color.action_color));
				genderArrow.setImageResource(R.mipmap.tab_down_selected);
				ageText.setTextColor(getResources().getColor(R.color.main_text_color));
				ageArrow.setImageResource(R.mipmap.tab_down);
				filterText.setTextColor(getResources().getColor(R.color.main_text_color));
				filterArrow.setImageResource(R.mipmap.tab_down);
				for (int i = 0; i < FilterOptions.genderTitles.length; i++) {
					ItemEntity item = new ItemEntity();
					item.setTitle(FilterOptions.genderTitles[i]);
					filterItems.add(item);
				}
				break;

			case R.id.txt_age:
				selectedFilterId = R.id.txt_age;
				ageText.setTextColor(UserApp.getInstance().getResources().getColor(R.color.action_color));
				ageArrow.setImageResource(R.mipmap.tab_down_selected);
				genderText.setTextColor(getResources().getColor(R.color.main_text_color));
				genderArrow.setImageResource(R.mipmap.tab_down);
				filterText.setTextColor(getResources().getColor(R.color.main_text_color));
				filterArrow.setImageResource(R.mipmap.tab_down);
				for (int i = 0; i < FilterOptions.workYearTitles.length; i++) {
					ItemEntity item = new ItemEntity();
					item.setTitle(FilterOptions.workYearTitles[i]);
					filterItems.add(item);
				}
				break;

			case R.id.txt_filter: {
				selectedFilterId = R.id.txt_filter;
				filterText.setTextColor(UserApp.getInstance().getResources().getColor(R.color.action_color));
				filterArrow.setImageResource(R.mipmap.tab_down_selected);
				ageText.setTextColor(getResources().getColor(R.color.main_text_color));
				ageArrow.setImageResource(R.mipmap.tab_down);
				genderText.setTextColor(getResources().getColor(R.color.main_text_color));
				genderArrow.setImageResource(R.mipmap.tab_down);
				// A second tap on the filter button closes the dropdown, and the dismiss listener
				// then restores the window.
				if (dropdownPopup != null && dropdownPopup.isShowing()) {
					dropdownPopup.dismiss();
					return;
				}
				createDropdown();
				// Shown as a plain drop-down at the tapped view, without the Android 7.0 height
				// cap that showPopupBelow applies.
				dropdownPopup.showAsDropDown(v, 0, 0);
			}
			return;

			case R.id.txt_care_type_selector:
				selectedFilterId = R.id.txt_care_type_selector;
				// Only changes highlighting; the item list stays as it was after being cleared at
				// the start of this method.
				typeText.setTextColor(UserApp.getInstance().getResources().getColor(R.color.action_color));
				typeArrow.setImageResource(R.mipmap.tab_down_selected);
				sortText.setTextColor(getActivity().getResources().getColor(R.color.main_text_color));
				sortArrow.setImageResource(R.mipmap.tab_down);
				break;

			case R.id.txt_type_selector:
				selectedFilterId = R.id.txt_type_selector;
				typeText.setTextColor(UserApp.getInstance().getResources().getColor(R.color.main_text_color));
				typeArrow.setImageResource(R.mipmap.tab_down);
				sortText.setTextColor(getActivity().getResources().getColor(R.color.action_color));
				sortArrow.setImageResource(R.mipmap.tab_down_selected);
				for (int i = 0; i < FilterOptions.sortTitles.length; i++) {
					ItemEntity item = new ItemEntity();
					item.setTitle(FilterOptions.sortTitles[i]);
					filterItems.add(item);
				}
				break;

			default:
				return;
		}
		showFilterPopup(filterAnchor);
	}

	/**
	 * Listener for the dropdown window's dismissal: restores window alpha through setWindowAlpha
	 * and sets the filter arrow image.
	 */
	class PopupDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			setWindowAlpha(1f);
			filterArrow.setImageResource(R.mipmap.tab_up);
		}
	}

	/**
	 * Makes sure an entering transition reloads the nurse list once; onPause and any non-entering
	 * animation clear it.
	 */
	private boolean resumed = false;

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		if (enter && !resumed) {
			resumed = true;
			requestFilteredNurses(false, -1);
		} else {
			resumed = false;
		}
		return super.onCreateAnimation(transit, enter, nextAnim);
	}

	@SuppressLint("HandlerLeak")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_orderly, container, false);
		nurseContainer = (RelativeLayout) rootView.findViewById(R.id.container_view);
		teacherContainer = (LinearLayout) rootView.findViewById(R.id.teacher_container);
		filterBar = (LinearLayout) rootView.findViewById(R.id.special_filter_container);
		final ImageView searchBtn = (ImageView) rootView.findViewById(R.id.iv_search);
		ImageView refreshBtn = (ImageView) rootView.findViewById(R.id.iv_refresh);
		// The reset button asks for confirmation; only the positive button resets the page and the
		// filters, and the negative button does nothing.
		refreshBtn.setOnClickListener(view -> new AlertDialog.Builder(getActivity())
				.setTitle("温馨提示")
				.setMessage("您要重置所有筛选条件吗？")
				.setPositiveButton(getString(R.string.sure), (dialog, which) -> {
					pageIndex = 1;
					resetFilters();
				}).setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
				}).create().show());

		searchBtn.setOnClickListener(view -> {
			Intent intent = new Intent();
			intent.setClass(getActivity(), SearchNurseActivity.class);
			// The search screen receives the current tab code and is started with request code
			// 600.
			intent.putExtra("tabswitch", tabIndex);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 600);
		});

		initViews(-1);

		RadioGroup group = (RadioGroup) rootView.findViewById(R.id.tab_radio_group);
		radioNurse = (RadioButton) rootView.findViewById(R.id.tab_rb_nurse);
		radioTeacher = (RadioButton) rootView.findViewById(R.id.tab_rb_teacher);

		// The nurse tab re-runs initViews with 1, which resets pageIndex; the teacher tab hides
		// filterBar and re-runs initTeacherTab before setting tabIndex.
		group.setOnCheckedChangeListener((group1, checkedId) -> {
			if (checkedId == radioNurse.getId()) {// 护士tab
				nurseContainer.setVisibility(View.VISIBLE);
				teacherContainer.setVisibility(View.GONE);
				tabIndex = TAB_NURSE;
				initViews(tabIndex);
				searchBtn.setVisibility(View.VISIBLE);
			} else if (checkedId == radioTeacher.getId()) {// 管家婆tab
				nurseContainer.setVisibility(View.GONE);
				teacherContainer.setVisibility(View.VISIBLE);
				filterBar.setVisibility(View.GONE);
				initTeacherTab();
				tabIndex = TAB_TEACHER;
				searchBtn.setVisibility(View.GONE);
			}
		});

		// Width and height in pixels of the default display, stored in screenWidth and
		// screenHeight.
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;
		screenHeight = metric.heightPixels;

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);
			}
		};

		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing the flag makes the next entering animation reload the list.
		resumed = false;
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Brings the window back to full opacity in case a popup had dimmed it; any exception is
		// ignored.
		try {

			WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
			lp.alpha = 1f; // 0.0-1.0
			getActivity().getWindow().setAttributes(lp);
		} catch (Exception e) {
		}

		// Paired with the onPageEnd and onPause calls in onPause.
		MobclickAgent.onPageStart(pageName); // 统计页面
		MobclickAgent.onResume(getActivity()); // 统计时长
	}

	/**
	 * 护工列表适配器
	 */
	class NurseAdapter extends BaseAdapter {
		/**
		 * The same list object as the fragment's nurseItems, passed in by the constructor.
		 */
		ArrayList<NurseInfo> nurses;

		public NurseAdapter(ArrayList<NurseInfo> nurses) {
			super();
			this.nurses = nurses;
		}

		/**
		 * Clears and then copies, so null or an empty list leaves the adapter empty but still
		 * notifies the view; passing this same list object would empty it before the copy.
		 */
		public void setNurses(ArrayList<NurseInfo> nurses) {
			this.nurses.clear();
			if (nurses != null && nurses.size() > 0) {
				this.nurses.addAll(nurses);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return nurses.size();
		}

		@Override
		public Object getItem(int location) {
			return nurses.get(location);
		}

		@Override
		public long getItemId(int id) {
			// The row id is simply the position.
			return id;
		}

		@SuppressLint("SetTextI18n")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows; each new row stores its view references as a holder in its
			// tag, so findViewById runs only once per row.
			NurseViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.nurse_list_item, null, false);

				holder = new NurseViewHolder();
				holder.nameText = (TextView) convertView.findViewById(R.id.nurse_name);
				holder.ageText = (TextView) convertView.findViewById(R.id.nurse_age);
				holder.genderText = (TextView) convertView.findViewById(R.id.nurse_gender);
				holder.serviceCountText = (TextView) convertView.findViewById(R.id.servicecount_text);
				holder.nativePlaceText = (TextView) convertView.findViewById(R.id.province_text);
				holder.ratingText = (TextView) convertView.findViewById(R.id.text_age);
				holder.avatarImage = (RoundImageView) convertView.findViewById(R.id.avatar_image);
				holder.stateText = (TextView) convertView.findViewById(R.id.state);
				holder.recommendIcon = (ImageView) convertView.findViewById(R.id.recommend_icon);
				holder.careTypeLayout = (FlowLayout) convertView.findViewById(R.id.caretype_items_Layout);

				convertView.setTag(holder);
			} else {
				holder = (NurseViewHolder) convertView.getTag();
			}

			final NurseInfo nurse = nurses.get(position);
			String imageFile = nurse.getStandard_photo_image_url();
			// The photo is loaded only when the URL is not empty and the row has an avatar view.
			if (!TextUtils.isEmpty(imageFile) && holder.avatarImage != null) {
				((k) ((k) com.bumptech.glide.c_2.a(OrderlyFragment.this.getActivity()).a(imageFile)
						.a(true)).a(holder.avatarImage.getWidth(), holder.avatarImage.getHeight())).a(holder.avatarImage);
			}
			// "1" shows the free style and "2" the in-service style; any other value leaves
			// whatever the recycled row was showing.
			if (nurse.work_state.equals("1")) {
				holder.stateText.setText("空闲");
				holder.stateText.setBackgroundResource(R.drawable.nurse_state_free);
			} else if (nurse.work_state.equals("2")) {
				holder.stateText.setText("服务中");
				holder.stateText.setBackgroundResource(R.drawable.nurse_state_working);
			}
			holder.nameText.setText(nurse.name);
			holder.ageText.setText(nurse.age + "岁 ");
			holder.ratingText.setText("个家庭，好评率：" + nurse.getPositive_rating());
			holder.genderText.setText(nurse.gender);
			holder.serviceCountText.setText(nurse.service_count);
			holder.nativePlaceText.setText(nurse.native_place);

			String is_recommend = nurse.is_recommend;
			// Compared only when present, so a missing flag hides the badge.
			if (is_recommend != null && is_recommend.equals("1")) {
				holder.recommendIcon.setVisibility(View.VISIBLE);
			} else {
				holder.recommendIcon.setVisibility(View.GONE);
			}

			ArrayList<String> caretypes = nurse.care_type;
			// The care types are copied into a new list for the tag layout; a null list still
			// clears the old tags from the recycled row.
			if (caretypes != null) {
				int len = caretypes.size();
				List<String> tags = new ArrayList<String>();
				for (int i = 0; i < len; i++) {
					tags.add(nurse.care_type.get(i));
				}
				addCareTypeTags(holder.careTypeLayout, tags);
			} else {
				addCareTypeTags(holder.careTypeLayout, null);
			}
			// Opens the nurse store screen with the nurse's user_id and the current care-type
			// filter, using request code 5.
			convertView.setOnClickListener(view -> {
				Intent intent = new Intent(OrderlyFragment.this.getActivity(),
						NurseStoreActivity.class);
				intent.putExtra("nurseid", nurse.user_id);
				intent.putExtra("care_type", careTypeFilter);
				OrderlyFragment.this.startActivityForResult(intent, 5);
			});
			convertView.refreshDrawableState();
			return convertView;
		}

		/**
		 * Removes the row's previous tags and adds one TextView per name; a null list only clears.
		 * All tags share one params object with 6-pixel side margins and 3-pixel top and bottom
		 * margins, and the text size 12 is in sp.
		 */
		private void addCareTypeTags(FlowLayout layout, List<String> fabNames) {
			layout.removeAllViews();
			ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
					ViewGroup.MarginLayoutParams.WRAP_CONTENT);
			params.leftMargin = 6;
			params.rightMargin = 6;
			params.topMargin = 3;
			params.bottomMargin = 3;
			if (fabNames != null) {
				for (String name : fabNames) {
					TextView tv = new TextView(getContext());
					tv.setText(name);
					tv.setTextColor(getResources().getColor(R.color.action_color));
					tv.setTextSize(12);
					tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_white_bg));
					layout.addView(tv, params);
				}
			}
		}

		/**
		 * Holds the row's views so that getView can fill a recycled row without searching for them
		 * again.
		 */
		class NurseViewHolder {
			private TextView nameText;
			private TextView ageText;
			private TextView genderText;
			private TextView nativePlaceText;
			private TextView serviceCountText;
			private TextView ratingText;
			private RoundImageView avatarImage;
			private TextView stateText;
			private ImageView recommendIcon;
			private FlowLayout careTypeLayout;
		}
	}

	/**
	 * 管家婆列表适配器
	 */
	class TeacherAdapter extends BaseAdapter {
		/**
		 * The same list object as the fragment's teacherItems.
		 */
		ArrayList<ControlTeacherInfo> teachers;

		public TeacherAdapter(ArrayList<ControlTeacherInfo> teachers) {
			super();
			this.teachers = teachers;
		}

		/**
		 * Clears and then copies, so null or an empty list leaves the adapter empty and still
		 * notifies the view.
		 */
		public void setTeachers(ArrayList<ControlTeacherInfo> teachers) {
			this.teachers.clear();
			if (teachers != null && teachers.size() > 0) {
				this.teachers.addAll(teachers);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return teachers.size();
		}

		@Override
		public Object getItem(int location) {
			return teachers.get(location);
		}

		@Override
		public long getItemId(int id) {
			// The row id is simply the position.
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the holder stored in the row's tag, as in NurseAdapter.
			TeacherViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.teacher_list_item, null, false);

				holder = new TeacherViewHolder();
				holder.nameText = (TextView) convertView.findViewById(R.id.nurse_name);
				holder.sexText = (TextView) convertView.findViewById(R.id.nurse_gender);
				holder.birthplaceText = (TextView) convertView.findViewById(R.id.province_text);
				holder.ratingText = (TextView) convertView.findViewById(R.id.rating_text);
				holder.serviceCountText = (TextView) convertView.findViewById(R.id.teacher_service_count);
				holder.avatarImage = (RoundImageView) convertView.findViewById(R.id.avatar_image);
				holder.careTypeLayout = (FlowLayout) convertView.findViewById(R.id.teacher_caretype_layout);

				convertView.setTag(holder);
			} else {
				holder = (TeacherViewHolder) convertView.getTag();
			}

			final ControlTeacherInfo teacher = teachers.get(position);
			holder.nameText.setText(teacher.name);
			holder.sexText.setText(teacher.sex);
			// service_count is appended to "" so that it is set as text.
			holder.serviceCountText.setText(teacher.service_count + "");
			holder.birthplaceText.setText(teacher.birthplace);
			holder.ratingText.setText("好评率：" + teacher.positive_rating);
			String imageFile = teacher.imageFile;
			// The photo is loaded only when the URL is not empty and the row has an avatar view.
			if (!TextUtils.isEmpty(imageFile) && holder.avatarImage != null) {
				((k) ((k) com.bumptech.glide.c_2.a(OrderlyFragment.this.getActivity()).a(imageFile).a(true))
						.a(holder.avatarImage.getWidth(), holder.avatarImage.getHeight())).a(holder.avatarImage);
			}

			// Without a care type list, the row's tags are cleared.
			if (teacher.getCareType() != null) {
				int len = teacher.getCareType().size();
				List<String> tags = new ArrayList<String>();
				for (int i = 0; i < len; i++) {
					tags.add(teacher.getCareType().get(i));
				}
				addCareTypeTags(holder.careTypeLayout, tags);
			} else {
				addCareTypeTags(holder.careTypeLayout, null);
			}

			// Opens the teacher store screen, passing the row's fields as extras so it can show
			// them without another lookup; it is started without a request code.
			convertView.setOnClickListener(view -> {
				Intent intent = new Intent(OrderlyFragment.this.getActivity(),
						ManagementTeacherStoreActivity.class);
				intent.putExtra("brokerid", teacher.broker_id);
				intent.putExtra("care_type", careTypeFilter);
				intent.putExtra("name", teacher.name);
				intent.putExtra("sex", teacher.sex);
				intent.putExtra("birthplace", teacher.birthplace);
				intent.putExtra("positive_rating", teacher.positive_rating);
				intent.putExtra("service_count", teacher.service_count);
				OrderlyFragment.this.startActivity(intent);
			});
			convertView.refreshDrawableState();
			return convertView;
		}

		/**
		 * Same as NurseAdapter's: clears the layout, then adds one 12 sp tag per name with 6-pixel
		 * side margins and 3-pixel top and bottom margins.
		 */
		private void addCareTypeTags(FlowLayout layout, List<String> fabNames) {
			layout.removeAllViews();
			ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
					ViewGroup.MarginLayoutParams.WRAP_CONTENT);
			params.leftMargin = 6;
			params.rightMargin = 6;
			params.topMargin = 3;
			params.bottomMargin = 3;
			if (fabNames != null) {
				for (String name : fabNames) {
					TextView tv = new TextView(getContext());
					tv.setText(name);
					tv.setTextColor(getResources().getColor(R.color.action_color));
					tv.setTextSize(12);
					tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_white_bg));
					layout.addView(tv, params);
				}
			}
		}

		/**
		 * Holds the row's views so that getView can fill a recycled row without searching for them
		 * again.
		 */
		class TeacherViewHolder {
			private TextView nameText;
			private TextView sexText;
			private TextView birthplaceText;
			private TextView ratingText;
			private TextView serviceCountText;
			private RoundImageView avatarImage;
			private FlowLayout careTypeLayout;
		}
	}

}
