/*
 * Exercises the text-code login. Each login asks for a code, types the code that BackendServer
 * recorded for the phone and submits; the tests also cover the input checks, the agreement links
 * and a stored token that gets refused. Every test starts from TestSupport.freshApp(). Success is
 * seen as the login activity finishing and ApiClient.getToken() becoming non-empty. enterCode and
 * logIn are not private, so other tests can log in the same way, and logIn opens the screen
 * directly with the "startlocation" extra.
 */
package com.lorravex.customerclient.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lorravex.customerclient.MainActivity;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.TestSupport;
import com.lorravex.customerclient.common.AppUtils;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.ui.member.MemberWebActivity;
import com.lorravex.customerclient.ui.order.OrderContractActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        TestSupport.freshApp();
    }

    /**
     * Clicks the bottom tab for the Me screen and idles 100 so that its fragment is shown before
     * the caller looks for it.
     */
    public static MainActivity openMeTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        TestSupport.idleFor(100);
        return main;
    }

    /**
     * Returns the first visible fragment, which after openMeTab is the Me tab. It throws
     * AssertionError when none is visible.
     */
    public static Fragment meFragment(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        throw new AssertionError("no visible tab");
    }

    /** Asks for a text code and types the one the stand-in "sent". */
    static void enterCode(LoginActivity login, String phone) {
        ((EditText) login.findViewById(R.id.login_phone_input)).setText(phone);
        login.findViewById(R.id.txt_text_code).performClick();
        // The button's 61 s countdown thread outlives the test and would post into the next one's setup: run it out.
        // The reply empties the code field (VerifyCodeCallback), so the code is typed only after it.
        login.countdown = 0;
        // Three things must all hold before the code is typed: a code is recorded for the phone,
        // the button is enabled again, and the "sent" toast is showing. Together they show that
        // the reply has been handled.
        String sent = login.getString(R.string.shop_cart_item_msg);
        TestSupport.waitUntil("code for " + phone, 10000, () -> BackendServer.lastCode(phone) != null
                && login.textCodeButton.isEnabled() && sent.equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.login_code_input)).setText(BackendServer.lastCode(phone));
    }

    /** Logs in through the login screen as a login-gated button opens it. */
    public static void logIn(String phone) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("startlocation", "true");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        enterCode(login, phone);
        // Clicking login_back_btn submits the phone and code; a successful login finishes the
        // activity.
        login.findViewById(R.id.login_back_btn).performClick();
        TestSupport.waitUntil("login", 10000, login::isFinishing);
    }

    @Test
    public void logInFromMeTabWithTheSentCode() {
        MainActivity main = openMeTab();
        TextView loginText = meFragment(main).getView().findViewById(R.id.me_login_text);
        loginText.performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), request.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request).setup().get();
        // Reset to 0 before logging in, so the wait for -1 below can only pass once the membership
        // expiry check after login has run.
        AppUtils.memberState = 0;
        enterCode(login, "13800000001");
        login.findViewById(R.id.login_back_btn).performClick();
        TestSupport.waitUntil("login", 10000, login::isFinishing);
        // The login returns 4206 as its result code; the same code is handed to MainActivity
        // below.
        assertEquals(4206, shadowOf(login).getResultCode());
        assertFalse(ApiClient.getToken().isEmpty());
        TestSupport.waitUntil("membership expiry check", 10000, () -> AppUtils.memberState == -1);

        // The result is delivered by hand with null data, after which the Me tab shows the
        // logged-in phone number.
        shadowOf(main).receiveResult(request, 4206, null);
        assertEquals("13800000001", loginText.getText().toString());
        TextView points = meFragment(main).getView().findViewById(R.id.me_points_text);
        // The account counters load after the result arrives; the points text becomes non-empty
        // once they have.
        TestSupport.waitUntil("account counters", 10000, () -> points.getText().length() > 0);
    }

    @Test
    public void wrongCodeShowsTheServerMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // enterCode types the correct code, and the next line overwrites it with a wrong one.
        enterCode(login, "13800000002");
        ((EditText) login.findViewById(R.id.login_code_input)).setText("000000x");
        login.findViewById(R.id.login_back_btn).performClick();
        // String.valueOf turns a missing toast into "null", which does not match the prefix, so
        // the wait keeps polling instead of throwing.
        TestSupport.waitUntil("error toast", 10000, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("验证码错误"));
        // A failed login leaves the token empty.
        assertTrue(ApiClient.getToken().isEmpty());
    }

    @Test
    public void loginChecksRefuseIncompleteInput() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.login_phone_input);
        EditText code = login.findViewById(R.id.login_code_input);
        // The checks run in a fixed order: an empty phone, a phone whose length is not 11, an
        // empty code, then an unticked agreement. Each click shows the toast of the first check
        // that fails.
        phone.setText("");
        login.findViewById(R.id.login_back_btn).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        phone.setText("1380000");
        login.findViewById(R.id.login_back_btn).performClick();
        assertEquals("手机号码长度错误，请输入11位手机号码", ShadowToast.getTextOfLatestToast());
        // Asking for a code applies the same length check as submitting.
        login.findViewById(R.id.txt_text_code).performClick();
        assertEquals("手机号码长度错误，请输入11位手机号码", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000003");
        login.findViewById(R.id.login_back_btn).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        code.setText("123456");
        ((CheckBox) login.findViewById(R.id.checkbox_agreement)).setChecked(false);
        login.findViewById(R.id.login_back_btn).performClick();
        assertEquals(login.getString(R.string.tips_please_agree_to_agreement), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void agreementAndPrivacyPagesOpenFromLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.linkOrderContract).performClick();
        Intent contract = shadowOf(login).getNextStartedActivity();
        assertEquals(OrderContractActivity.class.getName(), contract.getComponent().getClassName());
        // When opened from login, the contract page gets an empty care_type.
        assertEquals("", contract.getStringExtra("care_type"));
        login.findViewById(R.id.linkPrivacy).performClick();
        Intent privacy = shadowOf(login).getNextStartedActivity();
        assertEquals(MemberWebActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("隐私政策", privacy.getStringExtra("TITLE"));
    }

    @Test
    public void expiredTokenReopensLogin() {
        // Stores a token before any activity starts, so the app begins logged in with a token that
        // the test expects the server to refuse.
        RuntimeEnvironment.getApplication().getSharedPreferences("ZM", Context.MODE_PRIVATE).edit().putString("token", "expired").commit();
        openMeTab();
        TestSupport.waitUntil("login reopened", 10000, () -> {
            // The login screen is started on the application, not on the activity. peek leaves the
            // intent queued, and the final assertion removes it.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertTrue(ApiClient.getToken().isEmpty());
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
