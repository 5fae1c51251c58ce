/*
 * Exercises the More screen reached from the Me tab menu, and the membership web page reached from
 * a home banner. more logs in, taps grid cell 6 and builds MoreActivity from the intent that tap
 * started. clickAndGet taps a view and returns the plain intent it started, or null. The
 * membership tests call the page's JavaScript interface named Android through reflection, as page
 * script would. They then check that the payment screen was started or, when logged out, that the
 * login dialog appeared.
 */
package com.lorravex.customerclient.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorravex.customerclient.MainActivity;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.TestSupport;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.ui.home.HomeTest;
import com.lorravex.customerclient.ui.login.LoginActivity;
import com.lorravex.customerclient.ui.login.LoginTest;
import com.lorravex.customerclient.ui.member.MemberWebActivity;
import com.lorravex.customerclient.ui.order.FeedBackActivity;
import com.lorravex.customerclient.ui.order.OrderContractActivity;
import com.lorravex.customerclient.ui.order.OrderPayActivity;
import com.lorravex.customerclient.view.OneConsultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;


@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    @Before
    public void setUp() {
        TestSupport.freshApp();
    }

    /**
     * Only plain starts are returned; a screen started for a result does not show up here.
     */
    private static Intent clickAndGet(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The More screen as the Me tab's menu opens it. */
    private static MoreActivity more() {
        LoginTest.logIn("13700000001");
        MainActivity main = LoginTest.openMeTab();
        GridView grid = LoginTest.meFragment(main).getView().findViewById(R.id.me_grid_view);
        // Cell 6 is the More entry. Its position is used as both position and id.
        grid.performItemClick(grid.getAdapter().getView(6, null, grid), 6, 6);
        // The screen is built from the exact intent the menu tap started, so it gets the same
        // extras.
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TestSupport.idleFor(100);
        return more;
    }

    @Test
    public void moreScreenOpensItsEntries() {
        MoreActivity more = more();
        // The FAQ, about and privacy entries are told apart only by their TITLE extra.
        assertEquals("常见问题", clickAndGet(more, R.id.faq_layout).getStringExtra("TITLE"));
        assertEquals("关于我们", clickAndGet(more, R.id.about_layout).getStringExtra("TITLE"));
        assertEquals("隐私政策", clickAndGet(more, R.id.privacy_text).getStringExtra("TITLE"));
        Intent gospel = clickAndGet(more, R.id.gospel_layout);
        assertEquals(MemberWebActivity.class.getName(), gospel.getComponent().getClassName());
        // The gospel entry's URL carries the current token as its access-token parameter.
        assertTrue(gospel.getStringExtra("URL").contains("access-token=" + ApiClient.getToken()));
        assertEquals(OrderContractActivity.class.getName(), clickAndGet(more, R.id.contract_text).getComponent().getClassName());
        Intent feedback = clickAndGet(more, R.id.feedback_layout);
        assertEquals(FeedBackActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("advise", feedback.getStringExtra("type"));
        assertEquals(OneConsultActivity.class.getName(), clickAndGet(more, R.id.consult_layout).getComponent().getClassName());
        // Rating opens a market link for the app's package.
        assertEquals("market://details?id=com.lorravex.customerclient", clickAndGet(more, R.id.rate_layout).getDataString());
        Intent permissions = clickAndGet(more, R.id.permission_layout);
        // The permission screen is built from its intent to check that its text mentions 相机.
        SystemPermissionActivity screen = Robolectric.buildActivity(SystemPermissionActivity.class, permissions).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.permission_text)).getText().toString().contains("相机"));
        more.findViewById(R.id.share_layout).performClick();
        // Sharing is checked only through a toast containing 分享 within the 5000 limit, whatever
        // the outcome.
        TestSupport.waitUntil("share result", 5000, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("分享"));
    }

    @Test
    public void logOutClearsTheLogin() {
        MoreActivity more = more();
        assertEquals("退出登录", more.loginText.getText().toString());
        more.findViewById(R.id.logout_layout).performClick();
        // Logout confirms through a DialogFragment tagged LogOut. Its enter button clears the
        // token and starts LoginActivity, which is read from the application's queue.
        DialogFragment dialog = (DialogFragment) more.getSupportFragmentManager().findFragmentByTag("LogOut");
        dialog.getDialog().findViewById(R.id.btn_enter).performClick();
        assertTrue(ApiClient.getToken().isEmpty());
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // A new More screen built after logout shows the logged-out label.
        MoreActivity again = Robolectric.buildActivity(MoreActivity.class).setup().get();
        TestSupport.waitUntil("logged-out label", 10000, () -> "立即登录".equals(again.loginText.getText().toString()));
    }

    /**
     * Looks up the object registered under the name Android on the page's WebView and invokes its
     * single-String method by name. setAccessible lets the call go through even when the bridge
     * class is not public.
     */
    private static void callBridge(MemberWebActivity page, String method, String arg) throws Exception {
        Object bridge = shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getJavascriptInterface("Android");
        Method m = bridge.getClass().getMethod(method, String.class);
        m.setAccessible(true);
        m.invoke(bridge, arg);
    }

    /** The membership page as the app opens it: the home banner 会员专享. */
    private static MemberWebActivity memberPage() {
        // CALL_PHONE is granted before MainActivity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = HomeTest.openHome(main).getView().findViewById(R.id.view_pager);
        HomeTest.started(main);
        // Clicks every banner page the pager has created, then looks for the intent whose TITLE is
        // 会员专享.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
        }
        for (Intent web : HomeTest.started(main)) {
            if ("会员专享".equals(web.getStringExtra("TITLE"))) {
                // The other queued starts are dropped so they cannot reach later checks on main.
                shadowOf(main).clearNextStartedActivities();
                return Robolectric.buildActivity(MemberWebActivity.class, web).setup().get();
            }
        }
        throw new AssertionError("no membership banner");
    }

    @Test
    public void membershipBoughtThroughTheBridgeThenHistory() throws Exception {
        LoginTest.logIn("13700000002");
        MemberWebActivity page = memberPage();
        // The argument is one dash-separated string. Its 69.00 part reappears as the amount in the
        // history row below.
        callBridge(page, "member", "901-69.00-1");
        TestSupport.waitUntil("pay page", 10000, () -> shadowOf(page).peekNextStartedActivityForResult() != null);
        Intent pay = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        // paytype 9 and a non-empty orderid show that an order was created before payment opened.
        assertEquals("9", pay.getStringExtra("paytype"));
        assertFalse(pay.getStringExtra("orderid").isEmpty());
        // The pay screen is only set up, never completed, so the order stays unpaid and the
        // history shows 待支付.
        Robolectric.buildActivity(OrderPayActivity.class, pay).setup();

        Fragment me = LoginTest.meFragment(LoginTest.openMeTab());
        TextView loginText = me.getView().findViewById(R.id.me_login_text);
        TestSupport.waitUntil("logged in", 10000, () -> "13700000002".equals(loginText.getText().toString()));
        GridView grid = me.getView().findViewById(R.id.me_grid_view);
        // Grid cell 0 opens membership history in a popup rather than a new screen.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView history = popup.getContentView().findViewById(R.id.lv_history);
        TestSupport.waitUntil("member history", 10000, () -> history.getAdapter().getCount() > 0);
        View row = history.getAdapter().getView(0, null, history);
        // Amount and status are joined with a space so one assertion checks both fields of row 0.
        assertEquals("69.00 待支付", ((TextView) row.findViewById(R.id.amount_view)).getText() + " " + ((TextView) row.findViewById(R.id.status_view)).getText());
    }

    @Test
    public void membershipRefusedWhenLoggedOut() throws Exception {
        MemberWebActivity page = memberPage();
        // Logged out, the same bridge call must bring up a dialog shown on the page itself.
        callBridge(page, "member", "901-69.00-1");
        // The dialog's context is a wrapper, so its base context is compared with the page to
        // confirm which screen showed it.
        TestSupport.waitUntil("login prompt", 10000, () -> ShadowDialog.getLatestDialog() != null
                && ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext() == page && ShadowDialog.getLatestDialog().isShowing());
        // No payment screen is started for a result.
        assertNull(shadowOf(page).getNextStartedActivityForResult());
    }
}
