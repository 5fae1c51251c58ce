/*
 * Covers the Caregivers tab and the screens it opens: list loading, gender and dropdown filters
 * checked against request URLs, and paging. It also covers the teachers pager page, name search
 * with history kept in shared preferences, caregiver and teacher detail pages, and favourites with
 * and without login. caregiversTab builds MainActivity and returns the NurseTabFragment. row and
 * column bind adapter rows off screen so their texts can be read without layout. Filter and paging
 * checks read the URLs logged under the tag queryNurseList:, so lastNurseRequest reflects
 * whichever request logged last.
 */
package com.lorravex.customerclient.ui.nurse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorravex.customerclient.MainActivity;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.TestSupport;
import com.lorravex.customerclient.model.NurseStoreDetailInfo;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.request.JsonUtils;
import com.lorravex.customerclient.ui.login.LoginActivity;
import com.lorravex.customerclient.ui.login.LoginTest;
import com.lorravex.customerclient.ui.mine.CollectActivity;
import com.lorravex.customerclient.ui.nurse.fragment.NurseTabFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class NurseTest {
    /**
     * Set by caregiversTab and used by next, openSearch and the Me-tab lookup, so each test calls
     * caregiversTab first.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.freshApp();
        // Search names are cleared on top of the app reset, because the history test asserts the
        // exact saved list.
        ApiClient.clearSearchNames();
    }

    // ---- helpers ----

    private NurseTabFragment caregiversTab() {
        // Found by type rather than visibility, unlike the Me tab lookup.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_nurse).performClick();
        TestSupport.idleFor(100);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NurseTabFragment) {
                return (NurseTabFragment) f;
            }
        }
        throw new AssertionError("no Caregivers tab");
    }

    /**
     * Waits until the RecyclerView with listId holds at least atLeast items. The adapter is
     * expected to be attached already.
     */
    private static RecyclerView loaded(NurseTabFragment tab, int listId, int atLeast) {
        RecyclerView list = tab.getView().findViewById(listId);
        TestSupport.waitUntil("list of " + atLeast, 10000, () -> list.getAdapter().getItemCount() >= atLeast);
        return list;
    }

    /** The texts of one view in every row of a list, bound by its own adapter. */
    private static List<String> column(RecyclerView list, int textId) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        // Binds every position, including rows off screen, so the list is complete whatever the
        // RecyclerView has laid out.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /**
     * Creates a fresh holder of view type 0 and binds position into it, which assumes a single row
     * type. The unchecked warning comes from binding through the raw Adapter type.
     */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static List<String> column(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        // Returns an empty list while no adapter is set, instead of failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void pick(AdapterView<?> list, int position) {
        // The position is passed as the id too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void waitToast(String text) {
        // An older toast with the same text also satisfies the wait if nothing newer replaced it.
        TestSupport.waitUntil("toast " + text, 10000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Each message logged under queryNurseList: is one list request URL, in log order.
     */
    private static List<String> nurseRequests() {
        List<String> urls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("queryNurseList:")) {
            urls.add(item.msg);
        }
        return urls;
    }

    private static String lastNurseRequest() {
        List<String> urls = nurseRequests();
        // Throws if nothing has been logged yet, so callers wait for a list load first.
        return urls.get(urls.size() - 1);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // ---- caregivers with filters ----

    @Test
    public void caregiversListedAndFilteredByGender() {
        NurseTabFragment tab = caregiversTab();
        ViewPager pager = tab.getView().findViewById(R.id.nurse_tab_view_pager);
        assertEquals(0, pager.getCurrentItem());
        RecyclerView nurses = loaded(tab, R.id.recyclerView, 10);
        assertTrue(column(nurses, R.id.nurse_name).contains("赵建国"));

        tab.getView().findViewById(R.id.tab_gender).performClick();
        // Gender row 1 is 男 and is sent as gender=2.
        pick(popup().getContentView().findViewById(R.id.listView), 1);
        // Waits until no row shows 女. A known male caregiver must remain, and the tab label must
        // read 男.
        TestSupport.waitUntil("men only", 10000, () -> !column(nurses, R.id.nurse_sex).contains("女"));
        assertEquals("男", ((TextView) tab.getView().findViewById(R.id.tv_gender)).getText().toString());
        assertTrue(column(nurses, R.id.nurse_name).contains("赵建国"));
        assertTrue(lastNurseRequest().contains("&gender=2&"));
    }

    @Test
    public void filterChoicesMapToTheRequest() throws Exception {
        NurseTabFragment tab = caregiversTab();
        RecyclerView nurses = loaded(tab, R.id.recyclerView, 1);
        View root = tab.getView();

        root.findViewById(R.id.tab_experience).performClick();
        // Experience row 3 is sent as care_years=3.
        pick(popup().getContentView().findViewById(R.id.listView), 3);
        // the request thread logs its URL when it runs
        TestSupport.waitUntil("experience request", 10000, () -> lastNurseRequest().contains("&care_years=3&"));
        // The experience request is let finish so its reply cannot land after the dropdown request
        // below.
        TestSupport.waitForRequests();

        root.findViewById(R.id.tab_region).performClick();
        View dropdown = popup().getContentView();
        // Region 1, age 2 and education 1 are sent as native_place=河北 (URL-encoded), age_period=3
        // and degree=2. The care_years=3 from before stays in the same URL.
        pick(dropdown.findViewById(R.id.gv_region_list), 1);
        pick(dropdown.findViewById(R.id.gv_age_list), 2);
        pick(dropdown.findViewById(R.id.gv_education_list), 1);
        // Only the confirm button sends the combined request, which matches exactly one caregiver.
        dropdown.findViewById(R.id.confirm_button).performClick();
        TestSupport.waitUntil("one match", 10000, () -> nurses.getAdapter().getItemCount() == 1);
        String url = lastNurseRequest();
        assertTrue(url, url.contains("&care_years=3&") && url.contains("&age_period=3&")
                && url.contains("&native_place=" + URLEncoder.encode("河北", "UTF-8") + "&") && url.contains("&degree=2&"));
        assertEquals("张桂兰", column(nurses, R.id.nurse_name).get(0));

        // "不限" clears the experience; the dropdown choices stay until changed
        root.findViewById(R.id.tab_experience).performClick();
        // Row 0 sends care_years=0, while degree=2 stays in the URL.
        pick(popup().getContentView().findViewById(R.id.listView), 0);
        TestSupport.waitUntil("unfiltered experience request", 10000, () -> lastNurseRequest().contains("&care_years=0&"));
        assertTrue(lastNurseRequest().contains("&degree=2&"));
    }

    @Test
    public void pagingAppendsTheNextPageAndStopsAfterTheLast() {
        NurseTabFragment tab = caregiversTab();
        RecyclerView nurses = loaded(tab, R.id.recyclerView, 10);
        // Idling after the first page lets any extra load settle, so exactly 10 rows confirms the
        // size of the first page.
        TestSupport.idleFor(500);
        assertEquals(10, nurses.getAdapter().getItemCount());
        String first = column(nurses, R.id.nurse_name).get(0);
        com.scwang.smart.refresh.layout.SmartRefreshLayout refresh = tab.getView().findViewById(R.id.refreshLayout);

        // autoLoadMore requests page 2. The rows are appended, so row 0 keeps the same name.
        refresh.autoLoadMore();
        TestSupport.waitUntil("second page", 10000, () -> nurses.getAdapter().getItemCount() > 10);
        assertEquals(first, column(nurses, R.id.nurse_name).get(0));
        assertTrue(lastNurseRequest().contains("&page=2&"));
        int total = nurses.getAdapter().getItemCount();
        int requests = nurseRequests().size();

        // Lets the first load finish settling before triggering again. The second trigger only
        // shows the end toast: the logged request count and the row count stay the same.
        TestSupport.idleFor(2000);
        refresh.autoLoadMore();
        waitToast("没有更多数据了");
        TestSupport.idleFor(500);
        assertEquals(requests, nurseRequests().size());
        assertEquals(total, nurses.getAdapter().getItemCount());
    }

    // ---- management teachers ----

    @Test
    public void teachersTabAndBackToCaregivers() {
        NurseTabFragment tab = caregiversTab();
        View root = tab.getView();
        ViewPager pager = root.findViewById(R.id.nurse_tab_view_pager);
        // The teacher tab moves the pager to page 1, hides the search icon and colours that tab
        // primary. Switching back restores page 0, the icon and the gray colour.
        root.findViewById(R.id.teacher_tab).performClick();
        TestSupport.idleFor(100);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, root.findViewById(R.id.iv_search).getVisibility());
        RecyclerView teachers = loaded(tab, R.id.rl_content_nurse, 2);
        assertTrue(column(teachers, R.id.nurse_name).contains("王丽"));
        TextView teacherTab = root.findViewById(R.id.teacher_tab);
        assertEquals(main.getResources().getColor(R.color.primary), teacherTab.getCurrentTextColor());

        root.findViewById(R.id.nurse_tab).performClick();
        TestSupport.idleFor(100);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_search).getVisibility());
        assertEquals(main.getResources().getColor(R.color.cl_gray02), teacherTab.getCurrentTextColor());
    }

    // ---- search ----

    private SearchNurseActivity openSearch(NurseTabFragment tab) {
        // The search screen is started with tabswitch 1 and built from that same intent.
        tab.getView().findViewById(R.id.iv_search).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("tabswitch", 0));
        return Robolectric.buildActivity(SearchNurseActivity.class, intent).setup().get();
    }

    /**
     * Types name and presses the button without waiting; callers wait for whatever result they
     * check.
     */
    private static void search(Activity activity, int inputId, int buttonId, String name) {
        ((EditText) activity.findViewById(inputId)).setText(name);
        activity.findViewById(buttonId).performClick();
    }

    @Test
    public void searchByNameWithMoreResults() {
        SearchNurseActivity search = openSearch(caregiversTab());
        // Searching with an empty input only shows the search_name prompt.
        search.findViewById(R.id.top_search_btn).performClick();
        assertEquals(search.getString(R.string.search_name), ShadowToast.getTextOfLatestToast());

        // a search without teachers first: the teachers of the next one still show
        search(search, R.id.search_input, R.id.top_search_btn, "秀");
        // Keeps the first search's reply from overlapping the second.
        TestSupport.waitForRequests();
        search(search, R.id.search_input, R.id.top_search_btn, "王");
        ListView teachers = search.findViewById(R.id.nurse_list_view);
        TestSupport.waitUntil("teachers found", 10000, () -> teachers.getAdapter() != null);
        // 王 shows two teachers here, yet the more button is visible and the next screen lists
        // three, so this screen shows only part of the matches.
        assertEquals(2, teachers.getAdapter().getCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.loading_container).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.more_teacher_btn).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.history_list_view).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.network_error).getVisibility());

        search.findViewById(R.id.more_teacher_btn).performClick();
        SearchMoreNurseActivity more = next(search, SearchMoreNurseActivity.class);
        assertEquals("管理老师", text(more, R.id.title_text));
        ListView all = more.findViewById(R.id.list_view);
        assertEquals(3, all.getAdapter().getCount());
        // Searching 芳 on the more screen narrows the list to one. Tapping that row passes brokerid
        // 503.
        search(more, R.id.search_edit, R.id.search_button, "芳");
        TestSupport.waitUntil("re-search", 10000, () -> all.getAdapter().getCount() == 1);
        assertEquals("王芳", column(all, R.id.nurse_name_text).get(0));
        all.getAdapter().getView(0, null, all).performClick();
        assertEquals("503", shadowOf(more).getNextStartedActivity().getStringExtra("brokerid"));

        // a lone "%" is searched as typed, so no teacher named 王 matches it
        TestSupport.waitForRequests();
        search(search, R.id.search_input, R.id.top_search_btn, "王%");
        // The wait is on the teacher section hiding, since the input text itself does not change.
        TestSupport.waitUntil("no teachers", 10000, () -> search.findViewById(R.id.loading_container).getVisibility() == View.GONE);
        assertEquals("王%", text(search, R.id.search_input));
    }

    @Test
    public void searchHistoryKeptBetweenLaunches() {
        NurseTabFragment tab = caregiversTab();
        SearchNurseActivity search = openSearch(tab);
        // Searching 桂, 芳, 桂 stores 桂,芳: the repeated name is kept once.
        for (String name : new String[]{"桂", "芳", "桂"}) {
            search(search, R.id.search_input, R.id.top_search_btn, name);
        }
        // The screen is finished before the ZM preferences are read. Their searchnames key holds
        // the names separated by commas.
        search.finish();
        String saved = RuntimeEnvironment.getApplication().getSharedPreferences("ZM", Context.MODE_PRIVATE).getString("searchnames", "");
        assertEquals("桂,芳", saved);

        SearchNurseActivity again = openSearch(tab);
        ListView history = again.findViewById(R.id.history_list_view);
        // Row 0 of the history list is the 搜索历史 header, followed by the saved names.
        assertEquals(List.of("搜索历史", "桂", "芳"), column(history, R.id.history_text));
        // the header row is no keyword: tapping it starts no search
        history.getAdapter().getView(0, null, history).performClick();
        assertEquals("", text(again, R.id.search_input));
        // Tapping a saved name fills the input and runs the search. Its caregivers appear in
        // teacher_list_view, with network_error visible.
        history.getAdapter().getView(1, null, history).performClick();
        assertEquals("桂", text(again, R.id.search_input));
        ListView nurses = again.findViewById(R.id.teacher_list_view);
        TestSupport.waitUntil("search from history", 10000, () -> nurses.getAdapter() != null);
        assertEquals(List.of("张桂兰", "蒋桂芝"), column(nurses, R.id.nurse_name));
        assertEquals(View.VISIBLE, again.findViewById(R.id.network_error).getVisibility());

        // The header's clear button empties both the list and the stored value, which then reads
        // as an empty string rather than the x default.
        history.getAdapter().getView(0, null, history).findViewById(R.id.clear_app_history).performClick();
        assertEquals(List.of("搜索历史"), column(history, R.id.history_text));
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("ZM", Context.MODE_PRIVATE).getString("searchnames", "x"));
    }

    // ---- caregiver detail ----

    private NurseStoreActivity caregiverFromList(String name) {
        NurseTabFragment tab = caregiversTab();
        RecyclerView nurses = loaded(tab, R.id.recyclerView, 1);
        int position = column(nurses, R.id.nurse_name).indexOf(name);
        row(nurses, position).performClick();
        NurseStoreActivity store = next(main, NurseStoreActivity.class);
        TestSupport.waitUntil("caregiver detail", 10000, () -> name.equals(text(store, R.id.nurse_name)));
        return store;
    }

    @Test
    public void caregiverDetailWithCertificatesPhotosAndReviewsByLabel() {
        NurseStoreActivity store = caregiverFromList("张桂兰");
        // The caregiver opened this way carries nurseid 701 in its intent.
        assertEquals("701", store.getIntent().getStringExtra("nurseid"));
        assertTrue(text(store, R.id.nurse_train).startsWith("岗前培训"));
        GridView certificates = store.findViewById(R.id.nurse_certificate_list);
        GridView photos = store.findViewById(R.id.nurse_images_list);
        assertEquals(1, certificates.getAdapter().getCount());
        assertEquals(1, photos.getAdapter().getCount());
        RecyclerView reviews = store.findViewById(R.id.items_list);
        // Two reviews are listed before any label filter is applied.
        assertEquals(2, reviews.getAdapter().getItemCount());
        assertEquals("中级(2)", ((TextView) ((ViewGroup) store.findViewById(R.id.nurse_labels_container)).getChildAt(0)).getText().toString());

        ViewGroup labels = store.findViewById(R.id.items_labels_container);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < labels.getChildCount(); i++) {
            names.add(((TextView) labels.getChildAt(i)).getText().toString());
        }
        assertEquals("全部", names.get(0));
        assertTrue(names.toString(), names.contains("中评(1)") && names.contains("沟通顺畅(1)"));
        // Review labels filter the list: 中评(1) leaves one review, 差评(0) leaves none, and 全部 at
        // index 0 restores both. waitForRequests between clicks stops an earlier reply from
        // landing after a later click.
        labels.getChildAt(names.indexOf("中评(1)")).performClick();
        TestSupport.waitUntil("reviews of one level", 10000, () -> reviews.getAdapter().getItemCount() == 1);
        assertEquals("整体还可以。", column(reviews, R.id.tv_description).get(0));
        TestSupport.waitForRequests();
        labels.getChildAt(names.indexOf("差评(0)")).performClick();
        TestSupport.waitUntil("no reviews of that level", 10000, () -> reviews.getAdapter().getItemCount() == 0);
        TestSupport.waitForRequests();
        labels.getChildAt(0).performClick();
        TestSupport.waitUntil("all reviews", 10000, () -> reviews.getAdapter().getItemCount() == 2);

        // Tapping certificate 0 opens the big-image screen with a URL ending in cert701.png.
        certificates.getAdapter().getView(0, null, certificates).findViewById(R.id.image_icon).performClick();
        HttpBigImageActivity big = next(store, HttpBigImageActivity.class);
        assertTrue(big.getIntent().getStringExtra("image_url").endsWith("cert701.png"));

        // a detail reply without a caregiver keeps the one shown
        new NurseStoreDetailCallback(store, false).onSuccess(JsonUtils.fromJson(NurseStoreDetailInfo.class,
                "{\"code\":\"200\",\"data\":{\"caregiver\":[],\"evaluation\":{\"items\":[]}}}"));
        // The empty caregiver array leaves the shown name and certificate count unchanged.
        assertEquals("张桂兰", text(store, R.id.nurse_name));
        assertEquals(1, certificates.getAdapter().getCount());
    }

    // ---- teacher detail and recommended caregivers ----

    @Test
    public void teacherDetailWithCaregiversAndRecommended() {
        NurseTabFragment tab = caregiversTab();
        tab.getView().findViewById(R.id.teacher_tab).performClick();
        RecyclerView teachers = loaded(tab, R.id.rl_content_nurse, 2);
        // The teacher row is found by name, so the order of the teacher list does not matter.
        row(teachers, column(teachers, R.id.nurse_name).indexOf("王丽")).performClick();
        ManagementTeacherStoreActivity store = next(main, ManagementTeacherStoreActivity.class);
        TestSupport.waitUntil("teacher detail", 10000, () -> "王丽".equals(text(store, R.id.nameView)));
        // The id number is masked: its first four characters and last one are shown, with thirteen
        // stars between.
        assertEquals("2101******" + "*******4", text(store, R.id.idNumberView));
        assertEquals("术后照护、老年照护", text(store, R.id.specialtyView));
        assertEquals("从事护理管理八年，擅长术后陪护安排。", text(store, R.id.descriptionView));
        assertEquals(View.VISIBLE, store.findViewById(R.id.certificate2View).getVisibility());
        ListView caregivers = store.findViewById(R.id.caregiverList);
        List<String> managed = column(caregivers, R.id.tv_name);
        assertTrue(managed.toString(), managed.contains("张桂兰") && managed.contains("刘秀英"));
        // The count line is built from the number of managed rows; for example, two rows give
        // 管理2名专业护理员.
        assertEquals("管理" + managed.size() + "名专业护理员", text(store, R.id.caregiverCountView));
        caregivers.getAdapter().getView(0, null, caregivers).performClick();
        // A managed caregiver row opens NurseStoreActivity for a result.
        assertEquals(NurseStoreActivity.class.getName(), shadowOf(store).getNextStartedActivityForResult().intent.getComponent().getClassName());

        store.findViewById(R.id.recommendButton).performClick();
        NurseRecommendActivity recommended = next(store, NurseRecommendActivity.class);
        ListView list = recommended.findViewById(R.id.nurses_list);
        TestSupport.waitUntil("recommended caregivers", 10000, () -> list.getAdapter() != null);
        // The recommended list shows the same caregivers, in the same order, as the teacher's
        // list. Row 1 carries nurseid 702.
        assertEquals(managed, column(list, R.id.nurse_name));
        TestSupport.waitUntil("broker header", 10000, () -> "王丽".equals(text(recommended, R.id.broker_name)));
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals("702", shadowOf(recommended).getNextStartedActivity().getStringExtra("nurseid"));
    }

    // ---- favourites ----

    @Test
    public void favouritesNeedLoginAndShowUpInTheMeTab() {
        // Logs in before any screen is built, so the favourite button acts instead of prompting.
        LoginTest.logIn("13900000071");
        NurseStoreActivity store = caregiverFromList("刘秀英");
        store.findViewById(R.id.nurse_info_collect_text).performClick();
        waitToast("收藏成功");
        assertEquals("已收藏", text(store, R.id.nurse_info_collect_text));
        // A fresh screen built from the same intent must also show the favourite.
        NurseStoreActivity reopenedStore = Robolectric.buildActivity(NurseStoreActivity.class, store.getIntent()).setup().get();
        TestSupport.waitUntil("favourite caregiver", 10000, () -> "已收藏".equals(text(reopenedStore, R.id.nurse_info_collect_text)));

        // Teacher 502 is built directly from a brokerid extra, without going through the list.
        ManagementTeacherStoreActivity teacher = Robolectric.buildActivity(ManagementTeacherStoreActivity.class,
                new Intent().putExtra("brokerid", "502")).setup().get();
        TestSupport.waitUntil("teacher detail", 10000, () -> "王强".equals(text(teacher, R.id.nameView)));
        teacher.findViewById(R.id.favorButton).performClick();
        waitToast("收藏成功");
        ManagementTeacherStoreActivity reopened = Robolectric.buildActivity(ManagementTeacherStoreActivity.class,
                new Intent().putExtra("brokerid", "502")).setup().get();
        TestSupport.waitUntil("favourite teacher", 10000, () -> "已收藏".equals(text(reopened, R.id.favorButton)));

        // Back on main, grid cell 2 of the visible Me fragment opens favourites, which must list
        // exactly one caregiver and one teacher.
        main.findViewById(R.id.tab_mine).performClick();
        TestSupport.idleFor(100);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                GridView grid = f.getView().findViewById(R.id.me_grid_view);
                pick(grid, 2);
            }
        }
        CollectActivity collect = next(main, CollectActivity.class);
        ListView favCaregivers = collect.findViewById(R.id.collect_nurse_list);
        ListView favTeachers = collect.findViewById(R.id.collect_teacher_list);
        TestSupport.waitUntil("favourites", 10000, () -> favCaregivers.getAdapter() != null && favCaregivers.getAdapter().getCount() == 1
                && favTeachers.getAdapter() != null && favTeachers.getAdapter().getCount() == 1);

        // Unfavouriting on the first store screen resets its text to 收藏.
        store.findViewById(R.id.nurse_info_collect_text).performClick();
        waitToast("取消收藏成功");
        assertEquals("收藏", text(store, R.id.nurse_info_collect_text));

        // without a login the favourite button asks to log in
        ApiClient.clearToken();
        store.findViewById(R.id.nurse_info_collect_text).performClick();
        // The prompt is recognised by its confirmBtn view.
        TestSupport.waitUntil("login prompt", 10000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
        // Confirming the prompt starts LoginActivity for a result, and the favourite text stays
        // 收藏.
        assertEquals(LoginActivity.class.getName(), shadowOf(store).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals("收藏", text(store, R.id.nurse_info_collect_text));
    }
}
