/*
 * Drives the Me tab and the screens it opens under Robolectric. It covers the account counters and
 * menu, the logged-out prompt, and profile editing with an avatar that goes from camera to crop to
 * upload. It also covers adding, editing, deleting and re-defaulting care receivers, redeeming
 * coupons by code and by a generated QR picture, points, messages and favourites. Each test builds
 * MainActivity through meTab, logging in first with its own phone number so tests do not share an
 * account. Screens are then followed through started intents with next or nextForResult. Only
 * screens built by nextForResult can be handed to returnResult, because that helper looks up the
 * launch intent recorded in requests.
 */
package com.lorravex.customerclient.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorravex.customerclient.MainActivity;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.TestSupport;
import com.lorravex.customerclient.model.BaseRsp;
import com.lorravex.customerclient.model.CouponsInfo;
import com.lorravex.customerclient.model.response.RespCityAreaInfo;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.request.JsonUtils;
import com.lorravex.customerclient.ui.order.SubmitOrderActivity;
import com.lorravex.customerclient.ui.login.LoginTest;
import com.lorravex.customerclient.view.MipcaActivityCapture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;


@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * Set by meTab and read by the helpers that inspect started activities, so meTab must run
     * before any of them is given main.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.freshApp();
        // Camera and external-storage permissions are granted before any screen is built, because
        // the avatar capture uses the camera and the shared Pictures folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Returns the first visible fragment after tapping the Me tab. With a non-null phone, it logs
     * in before MainActivity is built and then waits until the login label shows that phone, so
     * later checks see loaded account data. With null it returns the logged-out tab at once. If no
     * fragment is visible, it throws AssertionError.
     */
    private Fragment meTab(String phone) {
        if (phone != null) {
            LoginTest.logIn(phone);
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        // Lets the tab switch settle, so the fragment list already holds the shown tab when it is
        // scanned.
        TestSupport.idleFor(100);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                if (phone != null) {
                    TextView loginText = f.getView().findViewById(R.id.me_login_text);
                    // The login label turning into the phone number is the sign that the account
                    // request has been answered.
                    TestSupport.waitUntil("logged-in Me tab", 10000, () -> phone.equals(loginText.getText().toString()));
                }
                return f;
            }
        }
        throw new AssertionError("no Me tab");
    }

    /**
     * Clicks a Me grid cell by asking the adapter for a fresh view. The position is passed as both
     * position and id, because performItemClick takes a view, a position and an id.
     */
    private void menu(Fragment me, int position) {
        GridView grid = me.getView().findViewById(R.id.me_grid_view);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /**
     * Pops the next plain startActivity intent, asserts that it targets type, and builds and fully
     * sets up that activity from it. If nothing was started, the null intent fails on
     * getComponent.
     */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Launch intent of each screen built by nextForResult, keyed by the activity instance, so
     * returnResult can pair a result with the request that produced it.
     */
    private final Map<Activity, Intent> requests = new HashMap<>();

    /**
     * The startActivityForResult counterpart of next. Its intent is remembered in requests so the
     * result can later be routed back to from.
     */
    private <T extends Activity> T nextForResult(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T started = Robolectric.buildActivity(type, intent).setup().get();
        requests.put(started, intent);
        return started;
    }

    /** Hands the result a finished screen set back to the screen that started it. */
    private void returnResult(Activity from, Activity finished) {
        // Asserts that finish was called first. The result code and intent read next are the ones
        // the screen set before finishing.
        assertTrue(finished.isFinishing());
        shadowOf(from).receiveResult(requests.get(finished), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /**
     * Succeeds as soon as the latest toast equals text exactly, so an earlier toast with the same
     * text also counts if nothing newer has replaced it.
     */
    private static void waitToast(String text) {
        TestSupport.waitUntil("toast " + text, 10000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void picture(File file, BufferedImage image) throws Exception {
        // ImageIO.write fails when the folder is missing, so the parent folders are created first.
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
    }

    @Test
    public void meTabShowsAccountAndMenu() {
        Fragment me = meTab("13900000001");
        TextView points = me.getView().findViewById(R.id.me_points_text);
        TextView coupons = me.getView().findViewById(R.id.me_coupon_text);
        // Both the coupon and balance texts must be non-empty before the points text is checked,
        // which shows the account answer has landed.
        TestSupport.waitUntil("counters", 10000, () -> coupons.getText().length() > 0 && ((TextView) me.getView().findViewById(R.id.me_balance_text)).getText().length() > 0);
        assertTrue(points.getText().toString().matches("\\d+"));
        GridView grid = me.getView().findViewById(R.id.me_grid_view);
        // Seven menu cells. The tests use cell 2 for favourites, 3 for care receivers, 4 for
        // messages and 6 for More.
        assertEquals(7, grid.getAdapter().getCount());
        menu(me, 6);
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(MoreActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("0", more.getStringExtra("login"));
    }

    @Test
    public void loggedOutMeTabAsksForLogin() {
        // With no login, tapping coupons only shows a dialog and starts no screen for a result.
        Fragment me = meTab(null);
        assertEquals("立即登录", ((TextView) me.getView().findViewById(R.id.me_login_text)).getText().toString());
        me.getView().findViewById(R.id.me_coupon).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void editProfileAndUploadTheCroppedAvatar() throws Exception {
        Fragment me = meTab("13900000002");
        me.getView().findViewById(R.id.iv_me_head).performClick();
        EditUserAcitvity edit = nextForResult(main, EditUserAcitvity.class);
        // A non-empty hint marks the profile as loaded, so the edits below are made on top of it.
        TestSupport.waitUntil("profile", 10000, () -> edit.hintView.getText().length() > 0);
        edit.nameEdit.setText("王小明");
        edit.findViewById(R.id.sex_layout).performClick();
        PopupWindow sexPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView sexList = sexPopup.getContentView().findViewById(R.id.listView);
        // Row 1 of the sex popup is the choice that sets 男.
        sexList.performItemClick(sexList.getAdapter().getView(1, null, sexList), 1, 1);
        assertEquals("男", edit.sexText.getText().toString());
        edit.findViewById(R.id.save_button).performClick();
        waitToast("保存成功");

        edit.avatarView.performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleFor(100);
        Intent capture = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
        // The picture is written where the flow reads it, Pictures/headIcon.jpeg, before the
        // camera result arrives. An 80 by 60 blank RGB image is enough for the crop screen.
        File shot = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "headIcon.jpeg");
        picture(shot, new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB));
        // RESULT_OK with null data: the next step works from the file on disk, not from returned
        // extras.
        shadowOf(edit).receiveResult(capture, Activity.RESULT_OK, null);
        CropActivity crop = nextForResult(edit, CropActivity.class);
        crop.findViewById(R.id.crop_confirm).performClick();
        // Nothing is uploaded until the crop result reaches the edit screen, so the login image is
        // still empty here.
        assertTrue(ApiClient.getLoginImage().isEmpty());
        returnResult(edit, crop);
        TestSupport.waitUntil("avatar uploaded", 10000, () -> !ApiClient.getLoginImage().isEmpty());
        // Once the upload is done, the captured file has been removed.
        assertFalse(shot.exists());
        edit.finish();
        // The Me tab's avatar is checked only after the edit screen's result has been handed back
        // to main.
        returnResult(main, edit);
        android.widget.ImageView head = me.getView().findViewById(R.id.iv_me_head);
        TestSupport.waitUntil("avatar shown on the Me tab", 10000, () -> head.getDrawable() != null);
    }

    /**
     * Uses next, not nextForResult, so a form opened this way cannot be passed to returnResult.
     */
    private BecareActivity openAddForm(BecareListActivity list) {
        return next(list, BecareActivity.class);
    }

    /**
     * Taps a row to open its picker popup and confirms whatever the picker currently selects with
     * its submit button.
     */
    private void pick(BecareActivity form, int row) {
        form.findViewById(row).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.submit).performClick();
    }

    private void fillHomeReceiver(BecareActivity form, String name) {
        form.nameEdit.setText(name);
        form.findViewById(R.id.male_gender).performClick();
        // The city picker can offer nothing until the city names have loaded. The district is
        // picked after the city, because the district choices are stored per city.
        TestSupport.waitUntil("cities", 10000, () -> !form.cityNames.isEmpty());
        pick(form, R.id.city_layout);
        pick(form, R.id.district_layout);
        form.detailAddressEdit.setText("2号楼103室");
    }

    /**
     * Menu cell 3 opens the receiver list. The wait covers a start that may not happen on the
     * click itself.
     */
    private BecareListActivity receiverList(Fragment me) {
        menu(me, 3);
        TestSupport.waitUntil("receiver list opened", 10000, () -> shadowOf(main).peekNextStartedActivity() != null);
        return next(main, BecareListActivity.class);
    }

    @Test
    public void careReceiversAddEditDelete() {
        Fragment me = meTab("13900000003");
        BecareListActivity list = receiverList(me);
        // The add form is started for a result, so the list can refresh when returnResult delivers
        // it.
        BecareActivity add = nextForResult(list, BecareActivity.class);
        fillHomeReceiver(add, "张阿姨");
        add.findViewById(R.id.submitButton).performClick();
        waitToast("添加成功");
        returnResult(list, add);
        // The adapter may still be null right after the result, hence the null check inside the
        // wait.
        TestSupport.waitUntil("one receiver", 10000, () -> list.adapter != null && list.adapter.getCount() == 1);
        // the order form shows the receiver as saved here, 男
        SubmitOrderActivity form = Robolectric.buildActivity(SubmitOrderActivity.class, new Intent(main, SubmitOrderActivity.class).putExtra("care_type", "1")
                .putExtra("entry_type", "3").putExtra("time_type", "day").putExtra("order_grade", -1)).setup().get();
        // the prebook answer fills the name too and may come first: let the receiver list's answer land
        TestSupport.waitForRequests();
        // The order form is built directly from extras for day care. Its receiver name and male
        // choice come from the receiver saved above.
        assertEquals("张阿姨", ((TextView) form.findViewById(R.id.becarename)).getText().toString());
        assertTrue(((RadioButton) form.findViewById(R.id.male)).isChecked());

        ListView rows = list.findViewById(R.id.consignor_lv);
        // Row 0's modify button opens the same form in edit mode. The wait below makes sure the
        // stored name has loaded before it is replaced.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.modify_button).performClick();
        BecareActivity edit = nextForResult(list, BecareActivity.class);
        TestSupport.waitUntil("receiver detail", 10000, () -> "张阿姨".equals(edit.nameEdit.getText().toString()));
        edit.nameEdit.setText("张奶奶");
        edit.findViewById(R.id.submitButton).performClick();
        waitToast("修改成功");
        returnResult(list, edit);
        // The edited name is read from the list's backing data, not from a bound row.
        TestSupport.waitUntil("edited name", 10000, () -> "张奶奶".equals(list.becareList.get(0).name));

        ListView shown = list.findViewById(R.id.consignor_lv);
        shown.getAdapter().getView(0, null, shown).findViewById(R.id.delete_button).performClick();
        // Deleting asks for confirmation. Once the success toast shows, the adapter is empty.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitToast("删除成功");
        assertEquals(0, list.adapter.getCount());
    }

    @Test
    public void anotherReceiverBecomesTheDefault() {
        Fragment me = meTab("13900000004");
        BecareListActivity list = receiverList(me);
        // The first receiver is saved without routing its result back. The list only shows it
        // after the second receiver's result is returned.
        BecareActivity first = openAddForm(list);
        fillHomeReceiver(first, "李大爷");
        first.findViewById(R.id.submitButton).performClick();
        waitToast("添加成功");
        list.findViewById(R.id.add_ly).performClick();
        BecareActivity second = nextForResult(list, BecareActivity.class);
        fillHomeReceiver(second, "李奶奶");
        second.findViewById(R.id.submitButton).performClick();
        TestSupport.waitUntil("second saved", 10000, second::isFinishing);
        returnResult(list, second);
        TestSupport.waitUntil("two receivers", 10000, () -> list.adapter != null && list.adapter.getCount() == 2);
        // The receiver saved first is default ("1") at index 0, and the later one is not ("0").
        assertEquals("1", list.becareList.get(0).is_default);
        assertEquals("0", list.becareList.get(1).is_default);

        ListView rows = list.findViewById(R.id.consignor_lv);
        // Tapping row 1's default icon and confirming moves the flag. The wait requires both rows
        // to change, not only the new default.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.default_icon).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil("new default", 10000, () -> "1".equals(list.becareList.get(1).is_default)
                && "0".equals(list.becareList.get(0).is_default));
    }

    @Test
    public void careReceiverFormRequiresItsFields() {
        Fragment me = meTab("13900000005");
        BecareActivity form = openAddForm(receiverList(me));
        form.nameEdit.setText("赵先生");
        form.findViewById(R.id.submitButton).performClick();
        assertEquals("点击选择性别", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.male_gender).performClick();
        TestSupport.waitUntil("cities", 10000, () -> !form.cityNames.isEmpty());
        pick(form, R.id.city_layout);
        form.findViewById(R.id.submitButton).performClick();
        assertEquals(form.getString(R.string.please_select_district), ShadowToast.getTextOfLatestToast());
        pick(form, R.id.district_layout);
        form.findViewById(R.id.submitButton).performClick();
        assertEquals(form.getString(R.string.please_inpute_correct_detail_address), ShadowToast.getTextOfLatestToast());
        // Choosing the self care-person type changes which field is checked next, so the toast
        // becomes the care-address error.
        form.findViewById(R.id.care_person_type_self).performClick();
        form.findViewById(R.id.submitButton).performClick();
        assertEquals(form.getString(R.string.care_address_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // a city whose district is not a list still keeps the next city's districts at its index
        form.cityNames.clear();
        form.districtNames.clear();
        // Feeds the city callback directly. City 1's district is a string and city 2's is a list.
        // districtNames ends with 2 entries, and index 1 holds city 2's two districts, so the
        // string case still takes a slot.
        new CityAreaCallback(form).onSuccess(JsonUtils.fromJson(RespCityAreaInfo.class, "{\"code\":\"200\",\"data\":["
                + "{\"id\":1,\"name\":\"甲市\",\"district\":\"\"},{\"id\":2,\"name\":\"乙市\",\"district\":[\"东区\",\"西区\"]}]}"));
        assertEquals(2, form.districtNames.size());
        assertEquals(Arrays.asList("东区", "西区"), form.districtNames.get(1));
    }

    @Test
    public void couponsRedeemedByCodeAndByQrPicture() throws Exception {
        Fragment me = meTab("13900000006");
        me.getView().findViewById(R.id.me_coupon).performClick();
        CouponActivity coupons = nextForResult(main, CouponActivity.class);
        TestSupport.waitUntil("coupon list", 10000, () -> coupons.adapter.getCount() > 0);
        int owned = coupons.adapter.getCount();
        EditText code = coupons.findViewById(R.id.coupon_code);
        // An unknown code: after 1.5 s of real time plus an idle, the coupon count is unchanged.
        // The failure toast is not checked.
        code.setText("NO-SUCH-CODE");
        coupons.findViewById(R.id.exchange_coupon_button).performClick();
        // A fixed real-time sleep gives the failed request time to come back, since there is no
        // success toast to wait for.
        Thread.sleep(1500);
        TestSupport.idleFor(100);
        assertEquals(owned, coupons.adapter.getCount());

        // A valid code adds exactly one coupon, with a success toast.
        code.setText("CARE2026");
        coupons.findViewById(R.id.exchange_coupon_button).performClick();
        waitToast("添加成功");
        TestSupport.waitUntil("redeemed coupon listed", 10000, () -> coupons.adapter.getCount() == owned + 1);

        // Encodes SHOP20 as a 200 by 200 QR matrix. It is painted black on white pixel by pixel,
        // because ImageIO can only write an image, not a BitMatrix.
        BitMatrix qr = new QRCodeWriter().encode("SHOP20", BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, qr.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        picture(picture, image);
        // The stub.camera.picture property points the scanner at this file. It is cleared in
        // finally, so later tests do not read it even if the scan step throws.
        System.setProperty("stub.camera.picture", picture.getPath());
        try {
            coupons.findViewById(R.id.save_btn).performClick();
            // The scanner is started for a result from the coupon screen, and its result goes
            // straight back after a short idle.
            MipcaActivityCapture scanner = nextForResult(coupons, MipcaActivityCapture.class);
            TestSupport.idleFor(100);
            returnResult(coupons, scanner);
        } finally {
            System.clearProperty("stub.camera.picture");
        }
        waitToast(coupons.getString(R.string.coupon_exchange_success));
        // The code and the QR picture each added one coupon, so the count is now owned + 2.
        TestSupport.waitUntil("scanned coupon listed", 10000, () -> coupons.adapter.getCount() == owned + 2);

        // a coupon used on an order is the only history entry; re-opening history after paging shows it again
        String newcomer = null;
        // Takes the id of the coupon titled 新人护理券 among those on screen; if several match, the
        // last one wins.
        for (CouponsInfo c : coupons.displayedCoupons) {
            if ("新人护理券".equals(c.getTitle())) {
                newcomer = c.getId();
            }
        }
        // Creates an order that spends that coupon, so the history holds one used entry.
        ApiClient.createOrder("1", "3", "", "", "", "", "", "", "", "", "", "1", "", "", newcomer, "", "", "", "", "", "",
                "", "", "", "", "2101", false, "", "", null);
        TestSupport.waitForRequests();
        // save_btn_text switches to history, and back_btn returns to the owned list with its owned
        // + 2 coupons.
        coupons.findViewById(R.id.save_btn_text).performClick();
        TestSupport.waitUntil("history", 10000, () -> coupons.adapter.getCount() == 1);
        coupons.onLoadMore();
        // Loading more of a one-entry history reports that there are no more coupons.
        waitToast("没有更多优惠券了");
        coupons.findViewById(R.id.back_btn).performClick();
        assertEquals(owned + 2, coupons.adapter.getCount());
        // Reopening history after paging must start again from its first page: one entry, with
        // status used.
        coupons.findViewById(R.id.save_btn_text).performClick();
        TestSupport.waitForRequests();
        assertEquals(1, coupons.adapter.getCount());
        assertEquals("used", ((CouponsInfo) coupons.adapter.getItem(0)).getDisplay_status());
    }

    @Test
    public void pointsHistory() {
        Fragment me = meTab("13900000007");
        me.getView().findViewById(R.id.me_points).performClick();
        IntegralActivity points = next(main, IntegralActivity.class);
        // The adapter is checked for null before its count, because the list is filled only when
        // the answer arrives.
        TestSupport.waitUntil("points", 10000, () -> points.listView.getAdapter() != null && points.listView.getAdapter().getCount() > 0);
        // The points total in the title is digits only.
        assertTrue(points.titleView.getText().toString().matches("\\d+"));
    }

    @Test
    public void messages() {
        Fragment me = meTab("13900000008");
        menu(me, 4);
        CenterMessageActivity messages = next(main, CenterMessageActivity.class);
        // Messages are loaded asynchronously, so the list is waited on rather than checked at
        // once.
        TestSupport.waitUntil("messages", 10000, () -> messages.listView.getAdapter() != null && messages.listView.getAdapter().getCount() > 0);
    }

    @Test
    public void favouritesListedAndRemoved() {
        Fragment me = meTab("13900000009");
        // A one-element array lets the anonymous callback record success, because a captured local
        // must be effectively final.
        boolean[] added = {false};
        // Caregiver 701 is favourited through the API directly, as the Caregivers screens would do
        // it.
        ApiClient.favoriteCaregiver("701", "1", new Callback<BaseRsp>() {
            @Override
            public void onSuccess(BaseRsp rsp) {
                added[0] = true;
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onError(String msg) {
            }
        });
        TestSupport.waitUntil("favourite added on the Caregivers side", 10000, () -> added[0]);
        // Menu cell 2 opens favourites. Removing row 0 lowers the count by one once the toast
        // shows.
        menu(me, 2);
        CollectActivity collect = next(main, CollectActivity.class);
        TestSupport.idleFor(100);
        ListView nurses = collect.findViewById(R.id.collect_nurse_list);
        TestSupport.waitUntil("favourite caregivers", 10000, () -> nurses.getAdapter() != null && nurses.getAdapter().getCount() > 0);
        int before = nurses.getAdapter().getCount();
        nurses.getAdapter().getView(0, null, nurses).findViewById(R.id.nurse_collect_button).performClick();
        waitToast("取消收藏成功");
        assertEquals(before - 1, nurses.getAdapter().getCount());
    }
}
