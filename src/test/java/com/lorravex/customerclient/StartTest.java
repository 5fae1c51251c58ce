/*
 * Robolectric tests of the app's start: launch routing through splash and guide, the main screen's
 * tabs and loaded reasons, the first-run privacy dialog, surviving an uncaught exception and
 * writing its crash log, and the choice of current city. Screens are built with
 * Robolectric.buildActivity(...).setup(), and the main looper is advanced through TestSupport so
 * delayed steps and request replies arrive. Navigation is checked by reading the next started
 * intent from the activity's shadow.
 */
package com.lorravex.customerclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorravex.customerclient.common.AppUtils;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.ui.home.ChooesCityActivity;
import com.lorravex.customerclient.ui.login.GuideActivity;
import com.lorravex.customerclient.ui.login.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // Prefs are opened before any screen reads them. Robolectric gives each test a new
        // application, so launchRouting can count on a first run.
        ApiClient.initPrefs();
    }

    /**
     * Idles ms of looper time, asserts the screen is finishing and returns the class name of the
     * activity it started. If nothing was started, next is null and the test stops with a
     * NullPointerException.
     */
    private static String startedAfter(android.app.Activity activity, long ms) {
        TestSupport.idleFor(ms);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(activity.isFinishing());
        return next.getComponent().getClassName();
    }

    // First run splash -> guide -> main; the guide ends the first run, so the next start goes straight to main
    @Test
    public void launchRouting() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // On a first run the splash screen goes to the guide once its delay, covered by 700 ms,
        // has run out.
        assertEquals(GuideActivity.class.getName(), startedAfter(splash, 700));

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pages = guide.findViewById(R.id.guidePages);
        assertEquals(3, pages.getAdapter().getCount());
        // The jump is made without animation and followed by idling, so the page change settles
        // before the third child of the ll layout is expected to be disabled.
        pages.setCurrentItem(2, false);
        TestSupport.idleFor(0);
        assertFalse(((android.view.ViewGroup) guide.findViewById(R.id.ll)).getChildAt(2).isEnabled());
        View enter = null;
        // The enter button is found by its text rather than by position, because the pager's child
        // views need not follow page order. If no page shows that text, enter stays null and the
        // click fails.
        for (int i = 0; i < pages.getChildCount(); i++) {
            TextView button = pages.getChildAt(i).findViewById(R.id.guide_button);
            if (guide.getString(R.string.guide_enter).contentEquals(button.getText())) {
                enter = button;
            }
        }
        enter.performClick();
        assertEquals(MainActivity.class.getName(), startedAfter(guide, 500));

        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Built after the enter click, this splash start must go to main within the same wait,
        // which shows the guide's button saved the end of the first run.
        assertEquals(MainActivity.class.getName(), startedAfter(splash, 700));
    }

    // The main screen's five tabs, each showing its own fragment; cancel and refund reasons loaded;
    // on resume only the permissions still denied are asked for
    @Test
    public void mainScreen() {
        TestSupport.startBackend();
        // Both lists are emptied so the wait below passes only once this screen has loaded them
        // again.
        MainActivity.getCancelReasons().clear();
        MainActivity.getRefundReasons().clear();
        // Every permission but CALL_PHONE is granted, so the permission-request intent started on
        // resume must name that one alone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(main).getNextStartedActivity().getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        // Both lists must fill before the checks, which then read the third entry of each, so each
        // needs at least three items.
        TestSupport.waitUntil("reasons", 10000, () -> MainActivity.getCancelReasons().size() > 0 && MainActivity.getRefundReasons().size() > 0);
        assertEquals(10, MainActivity.getCancelReasons().get(2).key);
        assertEquals("其他原因", MainActivity.getRefundReasons().get(2).value);
        RadioGroup tabs = main.findViewById(R.id.main_tabs);
        String[] labels = {"首页", "护工", "商城", "订单", "我的"};
        String[] fragments = {"HomeFragment", "NurseTabFragment", "MarketFragment", "OrderTabFragment", "MeFragment"};
        assertEquals(labels.length, tabs.getChildCount());
        for (int i = 0; i < labels.length; i++) {
            RadioButton tab = (RadioButton) tabs.getChildAt(i);
            assertEquals(labels[i], tab.getText().toString());
            // Each click is followed by idling so the fragment switch runs. The city label must be
            // visible on the first tab only.
            tab.performClick();
            TestSupport.idleFor(0);
            assertTrue(tab.isChecked());
            assertEquals(i == 0, main.findViewById(R.id.main_city).getVisibility() == View.VISIBLE);
            String shown = "";
            // Joining the names of all non-hidden fragments in main_content makes the check fail
            // when none is shown and also when two are, for example HomeFragmentMeFragment.
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment.getId() == R.id.main_content && !fragment.isHidden()) {
                    shown += fragment.getClass().getSimpleName();
                }
            }
            assertEquals(fragments[i], shown);
        }
    }

    // The privacy dialog opens on the first start, only its button closes it, and it stays away afterwards
    @Test
    public void privacyConsentOnFirstRun() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The dialog is picked out from all shown dialogs by its contentTv view.
        Dialog dialog = policyDialog();
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.contentTv);
        assertEquals(dialog.getContext().getString(R.string.policy_content), content.getText().toString());
        // Back must leave the dialog showing; only confirmBtn dismisses it.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.confirmBtn).performClick();
        assertFalse(dialog.isShowing());

        // Clearing the recorded dialogs makes policyDialog see only dialogs of the second start.
        // That start must show none, because confirming was saved.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(policyDialog());
    }

    private static Dialog policyDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.contentTv) != null) {
                return dialog;
            }
        }
        return null;
    }

    // An uncaught exception does not end the app and lands in the day's crash log
    @Test
    public void crashProtection() throws Exception {
        // Storage is mounted so the crash log can be written under the external files folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("test crash");
        });
        // The exception is thrown on its own thread. join waits until that thread's
        // uncaught-exception handling has finished before the log is read.
        thread.start();
        thread.join();
        TestSupport.idleFor(0);

        Context app = RuntimeEnvironment.getApplication();
        // The file name holds the current day formatted as yyyyMMdd, so the test builds the path
        // the same way.
        File log = new File(app.getExternalFilesDir(""), "dPhoneLog/CRS_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "_.txt");
        String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(text, text.contains("java.lang.IllegalStateException: test crash"));
        RadioButton orders = main.findViewById(R.id.tab_order);
        // The tab still switches after the crash, which shows the activity kept running.
        orders.performClick();
        assertTrue(orders.isChecked());
    }

    // The located city (沈阳, the location stand-in's default) is adopted with its id from the served city
    // list when no city is saved; a different saved city brings the "switch city?" prompt once per process
    @Test
    public void locatedCity() {
        TestSupport.freshApp();
        // freshApp resets the server, the prefs and the event bus. Clearing the city list and the
        // saved city then makes this the no-saved-city case.
        AppUtils.cityList.clear();
        ApiClient.setCurrentCity("");
        ApiClient.setCurrentCityName("");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The city is adopted after replies arrive, so the test waits for a non-empty city id
        // rather than checking right away.
        TestSupport.waitUntil("located city", 10000, () -> !ApiClient.getCurrentCity().isEmpty());
        assertEquals("2101", ApiClient.getCurrentCity());
        assertEquals("沈阳", ((TextView) main.findViewById(R.id.main_city)).getText().toString());

        ApiClient.setCurrentCity("2102");
        ApiClient.setCurrentCityName("大连");
        // A saved city different from the located one, with the answer flag reset to 0, must bring
        // up the switch prompt. Accepting it adopts the located city and records 1.
        UserApp.setCitySwitchAnswered(0);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitUntil("prompt", 10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        android.app.AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("系统定位您在沈阳,需要切到沈阳吗?", shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleFor(0);
        assertEquals("2101", ApiClient.getCurrentCity());
        assertEquals("沈阳", ((TextView) main.findViewById(R.id.main_city)).getText().toString());
        assertEquals(1, UserApp.getCitySwitchAnswered());

        // no fix and nothing saved: the city picker opens and its choice is shown
        ApiClient.setCurrentCity("");
        // With the location property off, no location comes back. With no saved city either, the
        // screen must open the city picker for a result. The finally block clears the property so
        // later tests locate normally.
        System.setProperty("amap.location", "off");
        try {
            // third is a final reference for the lambda, while main keeps pointing at the same
            // activity for the checks after the try.
            MainActivity third = main = Robolectric.buildActivity(MainActivity.class).setup().get();
            TestSupport.waitUntil("picker", 10000, () -> shadowOf(third).peekNextStartedActivityForResult() != null);
        } finally {
            System.clearProperty("amap.location");
        }
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ChooesCityActivity.class.getName(), picker.getComponent().getClassName());
        // The result bundle carries the picked city's name and its index. receiveResult delivers
        // it to onActivityResult as if the picker had returned, and the label must then show the
        // picked name.
        Bundle bundle = new Bundle();
        bundle.putString("city", "大连");
        bundle.putInt("selectedCity", 1);
        shadowOf(main).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().putExtra("bundle", bundle));
        assertEquals("大连", ((TextView) main.findViewById(R.id.main_city)).getText().toString());
    }
}
