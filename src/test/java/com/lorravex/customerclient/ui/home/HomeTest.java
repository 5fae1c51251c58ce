/*
 * Drives the home tab of MainActivity under Robolectric, with a tall screen so that whole sections
 * are laid out. Each test resets the app and sets the current city, then waits until the home page
 * and its news have loaded. From there it clicks through the banner, the news rows, the city
 * picker, the news categories and the referral QR button. The static helpers find views by their
 * text and collect the intents an activity has started. Because started() empties the activity's
 * intent queue, calling it once before a click leaves only the intents that the click launched.
 */
package com.lorravex.customerclient.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorravex.customerclient.MainActivity;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.TestSupport;
import com.lorravex.customerclient.model.ConSultInfo;
import com.lorravex.customerclient.model.response.RespHomePageInfo;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.ui.login.LoginActivity;
import com.lorravex.customerclient.ui.login.LoginTest;
import com.lorravex.customerclient.ui.member.MemberWebActivity;
import com.lorravex.customerclient.view.OneConsultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class HomeTest {
    /**
     * Set by start(); any test that reads the home screen calls start() first.
     */
    private MainActivity main;
    private HomeFragment home;

    @Before
    public void setUp() {
        TestSupport.freshApp();
        // This runs after freshApp, so the reset does not overwrite the city code and name; the
        // bannerTap URL expects city_id 2101.
        ApiClient.setCurrentCity("2101");
        ApiClient.setCurrentCityName("沈阳");
    }

    /** The Home tab of a freshly started main screen, once its page and news have arrived. */
    public static HomeFragment openHome(MainActivity main) {
        // Keeps the last HomeFragment found among the attached fragments. If none is attached it
        // stays null, and the wait's lambda would then dereference null.
        HomeFragment home = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                home = (HomeFragment) f;
            }
        }
        // The lambda needs an effectively final copy, because home is reassigned inside the loop.
        HomeFragment shown = home;
        // Waits until the news ListView has an adapter with at least one row, and then idles a
        // further 100 before handing the fragment back.
        TestSupport.waitUntil("home page and news", 10000, () -> shown.listView != null
                && shown.listView.getAdapter() != null && shown.listView.getAdapter().getCount() > 0);
        TestSupport.idleFor(100);
        return home;
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly. It returns null
     * when nothing matches, so callers that go on to getParent() throw a NullPointerException.
     */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // The instanceof check runs on every pass, so a leaf View, or a TextView that did not
        // match, ends the search without visiting any children.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The index-th picture tile of the home section titled title. */
    public static View tile(HomeFragment home, String title, int index) {
        // A section is the parent of its title view. Its section_groups container holds the
        // product RecyclerView as its first child, and index counts attached child views, not
        // adapter positions.
        View section = (View) withText(home.getView(), title).getParent();
        RecyclerView grid = (RecyclerView) ((ViewGroup) section.findViewById(R.id.section_groups)).getChildAt(0);
        return grid.getChildAt(index).findViewById(R.id.image);
    }

    /** How many products the home section titled title shows. */
    static int tiles(HomeFragment home, String title) {
        View section = (View) withText(home.getView(), title).getParent();
        // Unlike tile, this counts adapter items, so rows that are not laid out on screen are
        // included.
        return ((RecyclerView) ((ViewGroup) section.findViewById(R.id.section_groups)).getChildAt(0)).getAdapter().getItemCount();
    }

    /** Every intent the activity started since the last call. */
    public static List<Intent> started(Activity activity) {
        List<Intent> intents = new ArrayList<>();
        // getNextStartedActivity removes each intent it returns, so the loop drains the queue and
        // an immediate second call returns an empty list.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            intents.add(i);
        }
        return intents;
    }

    private void start() {
        // setup() takes the activity through create, start and resume to a visible state, so its
        // fragments are attached before openHome searches them.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = openHome(main);
    }

    // Banner, small pictures, the sections of product/index-v2 and the three shown news; a news row opens its page
    @Test
    public void homePage() {
        start();
        View page = home.getView();
        // The home RecyclerView has five adapter items.
        assertEquals(5, ((RecyclerView) page.findViewById(R.id.home_fragment_rvHome)).getAdapter().getItemCount());
        assertNotNull(withText(page, "医院陪护"));
        assertNotNull(withText(page, "居家照护"));
        assertNotNull(withText(page, "周期护理"));
        // Two children in the index container and three news rows are the counts the home page
        // should show for this city.
        assertEquals(2, ((ViewGroup) page.findViewById(R.id.ll_index_container)).getChildCount());
        assertEquals("护工培训", ((TextView) page.findViewById(R.id.smallTitle1)).getText().toString());
        assertEquals(3, home.listView.getAdapter().getCount());
        assertEquals("术后陪护的五个要点", ((ConSultInfo) home.listView.getAdapter().getItem(0)).consultTitle);

        // Drains the intents queued during start-up, so get(0) below is the intent that the news
        // row opened.
        started(main);
        home.listView.getChildAt(0).performClick();
        Intent web = started(main).get(0);
        assertEquals(MemberWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.service-site.example/index/hotnewslist?id=9001", web.getStringExtra("URL"));
    }

    // A banner with a link opens it with the city; one with a phone shows the call dialog, which dials
    @Test
    public void bannerTap() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        start();
        ViewPager pager = home.getView().findViewById(R.id.view_pager);
        started(main);
        // Clicks every attached page rather than a fixed index, so the test does not depend on
        // which page holds the link banner and which holds the phone banner.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
        }
        boolean web = false;
        // Any of the collected intents may carry the link. web becomes true only if one URL
        // matches exactly, including city_id 2101 from setUp.
        for (Intent intent : started(main)) {
            web |= ("https://www.homecare.example/member/index?from=android&city_id=2101").equals(intent.getStringExtra("URL"));
        }
        assertTrue(web);
        // The phone banner's call dialog is the latest dialog shown.
        Dialog call = ShadowDialog.getLatestDialog();
        assertTrue(call.isShowing());
        assertEquals("4000000000", ((TextView) call.findViewById(R.id.phoneNumTextView)).getText().toString());
        call.findViewById(R.id.callTextView).performClick();
        // The banner intents were drained above, so the first intent now is the one the call
        // button started. ACTION_DIAL opens the dialer with the number and does not place the
        // call.
        Intent dial = started(main).get(0);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        // Clicking call also dismisses the dialog.
        assertFalse(call.isShowing());
    }

    // The city label opens the picker; choosing a served city sets it and the home page reloads for it
    @Test
    public void chooseServiceCity() {
        start();
        // Kept for an identity check: the wait below passes only once a different RespHomePageInfo
        // object replaces this one.
        RespHomePageInfo before = home.homePageInfo;
        assertEquals(2, tiles(home, "医院陪护"));
        main.findViewById(R.id.main_city).performClick();
        // The picker is started for a result, so it appears in the for-result queue and not in
        // started().
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ChooesCityActivity.class.getName(), pick.getComponent().getClassName());

        ChooesCityActivity city = Robolectric.buildActivity(ChooesCityActivity.class, pick).setup().get();
        TestSupport.idleFor(100);
        // Picking a hot city finishes the picker, sets the current city code to 2102 and returns
        // the city name inside a "bundle" extra.
        withText(city.findViewById(R.id.hot_city_list), "大连").performClick();
        assertTrue(city.isFinishing());
        assertEquals("2102", ApiClient.getCurrentCity());
        Intent result = shadowOf(city).getResultIntent();
        assertEquals("大连", result.getBundleExtra("bundle").getString("city"));

        // The result is delivered by hand with the original intent, so MainActivity handles it as
        // the answer to its own request.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, result);
        assertEquals("大连", ((TextView) main.findViewById(R.id.main_city)).getText().toString());
        // The new city's page arrives asynchronously; its product section should drop from two
        // tiles to one.
        TestSupport.waitUntil("home page of the new city", 10000, () -> home.homePageInfo != before);
        TestSupport.waitUntil("大连's products", 10000, () -> tiles(home, "医院陪护") == 1);

        // a hot city is picked too, with its index in the full list
        city = Robolectric.buildActivity(ChooesCityActivity.class, pick).setup().get();
        TestSupport.idleFor(100);
        // A pick from the full list returns that city's position there in selectedCity, which is 0
        // for this city.
        withText(city.findViewById(R.id.city_list), "沈阳").performClick();
        assertTrue(city.isFinishing());
        assertEquals("2101", ApiClient.getCurrentCity());
        assertEquals("沈阳", ApiClient.getCurrentCityName());
        assertEquals(0, shadowOf(city).getResultIntent().getBundleExtra("bundle").getInt("selectedCity"));

        // the located city given as not served is refused
        Intent located = new Intent(main, ChooesCityActivity.class).putExtra("currentcity", "北京");
        // The "currentcity" extra supplies the located city. A city that is not served gets a
        // refusal toast, and the picker stays open.
        city = Robolectric.buildActivity(ChooesCityActivity.class, located).setup().get();
        city.findViewById(R.id.city_region).performClick();
        assertEquals("当前城市服务未开通，请选择其它城市", ShadowToast.getTextOfLatestToast());
        assertFalse(city.isFinishing());
    }

    // The news header opens the categories of news/category as tabs; a tab lists its news and a row opens it
    @Test
    public void newsCategories() {
        start();
        home.getView().findViewById(R.id.headerLayout).performClick();
        // The header starts OneConsultActivity for a result, so its intent is taken from the
        // for-result queue.
        Intent consult = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(OneConsultActivity.class.getName(), consult.getComponent().getClassName());

        OneConsultActivity news = Robolectric.buildActivity(OneConsultActivity.class, consult).setup().get();
        TabLayout tabs = news.findViewById(R.id.tabs);
        // The tabs come from an asynchronous request, so the test waits until there are exactly
        // two.
        TestSupport.waitUntil("categories", 10000, () -> tabs.getTabCount() == 2);
        assertEquals("照护知识", tabs.getTabAt(0).getText().toString());
        ListView list = news.findViewById(R.id.consult_list);
        // Waiting on child views as well as the adapter makes sure a row is laid out before it is
        // clicked.
        TestSupport.waitUntil("news of the first category", 10000, () -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(2, list.getAdapter().getCount());
        list.getChildAt(0).performClick();
        Intent web = started(news).get(0);
        assertEquals("http://www.news-portal.example/index/hotnewslist?id=9001", web.getStringExtra("URL"));
    }

    // The QR button sends a logged-out user to login; logged in it shows the referral QR and shares it (not installed)
    @Test
    public void shareReferralQrCode() {
        start();
        // While logged out, the QR button starts LoginActivity for a result; the test polls
        // because that may happen only after a reply.
        home.getView().findViewById(R.id.ivLoginButton).performClick();
        TestSupport.waitUntil("login", 10000, () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        LoginTest.logIn("13800000005");
        // Cleared so the wait below only passes for a dialog opened after logging in.
        ShadowDialog.reset();
        home.getView().findViewById(R.id.ivLoginButton).performClick();
        TestSupport.waitUntil("QR dialog", 10000, () -> ShadowDialog.getLatestDialog() != null);
        // qrImageUrl is filled in once the referral QR has been fetched, before its dialog is
        // shown.
        assertTrue(home.qrImageUrl.startsWith("http://www.careplus.example/api/qrcode/"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_classified).performClick();
        TestSupport.idleFor(100);
        // No share target is installed under Robolectric, so sharing reports its failure in a
        // toast.
        assertEquals("WEIXIN 分享失败啦", ShadowToast.getTextOfLatestToast());
    }
}
