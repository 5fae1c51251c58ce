/*
 * Shows the user's account page: avatar, login text, points, coupons, balance and a grid of menu
 * actions. onCreate fixes the avatar file path. onCreateView binds views, wires listeners, fires
 * the account, membership and login-state requests, then creates the MeHandler. Callbacks in this
 * package write directly into the package-private fields (loggedIn, the count strings, loginText),
 * and AccountInfoCallback hands view updates to the handler by message code. loggedIn gates most
 * taps; onActivityResult refreshes state after login, coupon, profile and photo screens, and photo
 * results are saved to a file and uploaded.
 */
package com.lorravex.customerclient.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorravex.customerclient.BaseFragment;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.common.AppUtils;
import com.lorravex.customerclient.common.CallDialog;
import com.lorravex.customerclient.common.RoundImageView;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.ui.login.LoginActivity;
import com.lorravex.customerclient.ui.member.MemberHistoryPopup;
import com.lorravex.customerclient.ui.member.MemberWebActivity;
import com.lorravex.customerclient.ui.mine.CenterMessageActivity;
import com.lorravex.customerclient.ui.mine.CollectActivity;
import com.lorravex.customerclient.ui.mine.CouponActivity;
import com.lorravex.customerclient.ui.mine.EditUserAcitvity;
import com.lorravex.customerclient.ui.mine.IntegralActivity;
import com.lorravex.customerclient.ui.mine.MoreActivity;
import com.lorravex.customerclient.ui.mine.adapter.MineMenuAdapter;
import com.lorravex.customerclient.ui.view.MyGridView;
import com.lorravex.customerclient.ui.view.dialog.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MeFragment extends BaseFragment {

    private MineMenuAdapter gridAdapter;
    /**
     * pointsText and couponCountText are set by MeHandler: values on message 230, "0" on 234 or
     * 235.
     */
    TextView pointsText;
    TextView couponCountText;
    // 头像
    private RoundImageView avatarView;
    /**
     * balance, pointCount and couponCount are written by AccountInfoCallback before it posts 230
     * and read by MeHandler when that message runs.
     */
    String balance;
    private MemberHistoryPopup popupWindow;
    private MyGridView gridView;

    /**
     * Its exact text also acts as state: the click listener opens login only while it reads
     * "立即登录".
     */
    TextView loginText;
    String pointCount;
    // 我的积分
    private LinearLayout integralLayout;
    // 我的优惠券
    private LinearLayout couponLayout;
    String couponCount;
    //我的余额
    private LinearLayout balanceLayout;

    /**
     * Used both as the analytics page name and as a log prefix.
     */
    private final String tag = MeFragment.class.getSimpleName();

    /**
     * Set once in onCreate; saveAvatarFile writes this file and the photo branches upload it.
     */
    private String headImagePath;
    /**
     * Last taken or picked photo; saveAvatarFile encodes this bitmap, so it must be set first.
     */
    private Bitmap mPhoto = null;

    /**
     * Null until onCreateView; AccountInfoCallback posts its messages to it.
     */
    Handler handler = null;
    /**
     * Starts false; set by LoginStatusCallback or by a login result, and read by every guarded
     * tap.
     */
    boolean loggedIn = false;
    /**
     * Shared no-op listener given to the hotline dialog.
     */
    CallDialog.CallDialogListener dismissListener = EmptyDismissListener.INSTANCE;

    /**
     * Confirming the prompt runs goToLogin. Called by guarded taps and by BeCareCountCallback on
     * code 4000001.
     */
    final void showLoginPrompt() {
        ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setConfirmListener(() -> goToLogin());
        dialog.show();
    }

    /**
     * Creates CareApp and Camera folders under the public Pictures directory when missing and
     * points headImagePath at CareApp/userhead.jpeg there; mkdirs results are ignored.
     */
    private void initPhotoPaths() {
        String saveDir = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                ?
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        .getAbsolutePath() : null;
        File folderObj = new File(saveDir + File.separator + "CareApp");
        if (!folderObj.exists()) {
            folderObj.mkdirs();
        }
        folderObj = new File(saveDir + File.separator + "Camera");
        if (!folderObj.exists()) {
            folderObj.mkdirs();
        }
        headImagePath = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                + "/CareApp" + File.separator + "userhead.jpeg";
    }

    /**
     * Must run before bindListeners, which attaches listeners to these views.
     */
    private void bindViews(View view) {
        avatarView = (RoundImageView) view
                .findViewById(R.id.iv_me_head);
        gridView = (MyGridView) view
                .findViewById(R.id.me_grid_view);
        integralLayout = (LinearLayout) view
                .findViewById(R.id.me_points);
        couponLayout = (LinearLayout) view
                .findViewById(R.id.me_coupon);
        loginText = (TextView) view
                .findViewById(R.id.me_login_text);
        balanceLayout = (LinearLayout) view
                .findViewById(R.id.me_balance_layout);
        couponCountText = (TextView) view
                .findViewById(R.id.me_coupon_text);
        pointsText = (TextView) view
                .findViewById(R.id.me_points_text);
        balanceText = (TextView) view
                .findViewById(R.id.me_balance_text);
    }

    /**
     * Resets to the default drawable, then, only when both a token and a stored image URL exist,
     * loads the URL sized to the view. skipMemoryCache(true) makes Glide bypass its memory cache
     * on each call, and load errors are printed.
     */
    private void loadAvatar() {
        avatarView.setBackgroundResource(R.drawable.mine_user_head_default);
        if (!TextUtils.isEmpty(ApiClient.getToken())&&!
                TextUtils.isEmpty(ApiClient.getLoginImage())) {
            try {
                Glide.with(getActivity()).load(ApiClient.getLoginImage()).skipMemoryCache(true).override(avatarView
                        .getWidth(), avatarView.getHeight()).into(avatarView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the membership popup centred over the tapped cell and dims the activity window to half
     * opacity; dismissal restores alpha 1.
     */
    private void showPopupWindow(View parent) {
        popupWindow = new MemberHistoryPopup(getActivity());
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(() -> {
            //设置背景颜色变化
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = 1f;
            getActivity().getWindow().setAttributes(lp);
        });
        //背景半透明
        setWindowAlpha(0.5f);
    }

    /**
     * Called at the end of bindListeners and on every onResume.
     */
    private void refreshLoginState() {
        checkLoginState();
    }

    /**
     * Sends "1" and two empty strings; the counts reach the views through AccountInfoCallback and
     * message 230. Runs at setup, after a cancelled coupon screen and after login.
     */
    private void loadAccountInfo() {
        ApiClient.loadCounterDetail("1", "", "", new AccountInfoCallback(this));
    }

    /**
     * Replaces the file at headImagePath with mPhoto as quality-100 JPEG: any old file is deleted
     * and a new empty one created before writing. IO errors are printed, not thrown.
     */
    private void saveAvatarFile() {
        File file = new File(headImagePath);
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        mPhoto.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        try {
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached only from grid item 5, after CALL_PHONE is granted or on systems below Android M;
     * the number comes from R.string.callNumber.
     */
    private void showHotlineDialog() {
        CallDialog callDialog = new CallDialog(getActivity());
        callDialog.setContext(getActivity());
        callDialog.phoneText.setText(R.string.callNumber);
        callDialog.setListener(dismissListener);
        callDialog.showDialog();
    }

    /**
     * LoginStatusCallback sets loggedIn from the reply. Exceptions thrown while issuing the
     * request go to the app log file, prefixed with tag.
     */
    private void checkLoginState() {
        try {
            ApiClient.loadBePersons(new LoginStatusCallback(this));
        } catch (Exception e) {
            AppUtils.saveLogFile(tag + e.getLocalizedMessage() + e.getMessage());
        }
    }

    /**
     * Wires every tap, builds the menu grid, then issues the three start-up requests; must follow
     * bindViews.
     */
    private void bindListeners() {
        avatarView.setOnClickListener(v -> {
            // Logged-in users open profile editing as request 2330, whose result reloads the
            // avatar; everyone else goes to login.
            if (loggedIn) {
                startActivityForResult(new Intent(getActivity(),
                        EditUserAcitvity.class), 2330);
            } else {
                goToLogin();
            }
        });
        loadAvatar();
        loginText.setOnClickListener(v -> {

            // Once the phone number replaces the login text, tapping it does nothing.
            if (loginText.getText().toString()
                    .equals("立即登录")) {
                goToLogin();
            }
        });
        // Balance, points and coupons follow one rule: logged out shows the prompt, logged in
        // opens the screen.
        balanceLayout.setOnClickListener(v -> {

            if (!loggedIn) {
                showLoginPrompt();
            } else {
                MemberWebActivity.start(getActivity(), "余额", ApiClient
                                .getWalletUrl(),
                        "", "");
            }
        });
        integralLayout.setOnClickListener(v -> {

            if (!loggedIn){
                showLoginPrompt();
            } else {
                startActivity(new Intent(getActivity(), IntegralActivity.class));
            }

        });
        // 我的优惠券
        couponLayout.setOnClickListener(v -> {

            if (!loggedIn){
                showLoginPrompt();
            } else {
                // Request 4201 lets onActivityResult reload the counts when the coupon screen is
                // cancelled.
                startActivityForResult(new Intent(getActivity(), CouponActivity.class),
                        4201);
            }
        });
        gridAdapter = new MineMenuAdapter(getActivity());
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener((parent, v, position, id) -> {
            // Actions are chosen by position alone, so the order of the grid adapter's items must
            // match these cases.
            switch (position) {
                case 0: // 我的会员
                    if (loggedIn) {
                        showPopupWindow(v);
                    } else {
                        showLoginPrompt();
                    }
                    break;
                case 1: //会员护理履历
                    if (loggedIn) {
                        // The page URL carries the current access token and an app id as query
                        // parameters.
                        MemberWebActivity.start(getActivity(), "护理日志",
                                "https://www.care-app.example/index/log"
                                        + "?access_token=" + ApiClient.getToken()
                                        + "&app_id="
                                        + "YOUR_APP_ID", "", "");
                    } else {
                        showLoginPrompt();
                    }
                    break;
                case 2: // 我的收藏
                    if (loggedIn) {
                        Intent intent = new Intent(getActivity(), CollectActivity.class);
                        startActivity(intent);
                    } else {
                        showLoginPrompt();
                    }
                    break;
                case 3: // 我被关注的
                    // Unlike the other cases this one does not check loggedIn; BeCareCountCallback
                    // shows the prompt when the server answers 4000001.
                    try {
                        ApiClient.loadBePersons(new BeCareCountCallback(this));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4: //个人留言
                    if (loggedIn) {
                        Intent intent = new Intent(getActivity(), CenterMessageActivity
                                .class);
                        startActivity(intent);
                    } else {
                        showLoginPrompt();
                    }
                    break;
                case 5: // 客服热线
                    // From Android M on, CALL_PHONE needs a runtime grant. Without it this tap
                    // requests the permission with code 1 and shows no dialog; below M the dialog
                    // opens directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // The rationale check is true after an earlier denial, which triggers the
                        // toast.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                Manifest.permission
                                        .CALL_PHONE)) {
                            Toast.makeText(getActivity(), "您已经拒绝过一次", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest
                                .permission
                                .CALL_PHONE}, 1);
                    } else {
                        showHotlineDialog();
                    }
                    break;
                case 6: // 更多
                    Intent intent = new Intent(getActivity(), MoreActivity.class);
                    // The flag is inverted from loggedIn: logged in sends "0", logged out sends
                    // "1".
                    intent.putExtra("login", loggedIn?"0":"1");
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        });
        // Start-up requests: counts, membership expiry, then login state, each answered through
        // its own callback.
        loadAccountInfo();
        checkMemberState();
        refreshLoginState();
    }

    /**
     * MemberExpiredCallback stores the outcome in AppUtils.memberState.
     */
    private void checkMemberState() {
        ApiClient.loadMemberExpired(new MemberExpiredCallback(this));
    }

    /**
     * The stored token is cleared before login opens, so it is gone even if the user backs out.
     * onActivityResult treats result 4206 for request 4202 as a successful login.
     */
    private void goToLogin() {
        ApiClient.clearToken();
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        intent.putExtra("startlocation", "true");
        startActivityForResult(intent,
                4202);
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void setWindowAlpha(float bgAlpha) {
        // Changes the whole activity window's alpha; showPopupWindow passes 0.5 and its dismiss
        // listener restores 1.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Encodes the bitmap as quality-100 JPEG in memory and returns the bytes.
     */
    public byte[] bitmapToJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                baos);
        return baos.toByteArray();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The checks below are separate ifs, so one result can trigger several, and this avatar
        // reload runs for every result.
        loadAvatar();
        // Leaving the coupon screen with RESULT_CANCELED still refreshes the counts.
        if (resultCode == Activity.RESULT_CANCELED && requestCode == 4201) {
            loadAccountInfo();
        }
        // Request 4203 re-checks membership whatever the result code.
        if (requestCode == 4203){
            checkMemberState();
        }
        // Login success: the phone number replaces the login text, counts, membership and avatar
        // reload, and loggedIn is set without waiting for LoginStatusCallback.
        if (resultCode == 4206 && requestCode == 4202) {
            loginText.setText(ApiClient.getPhone());
            loadAccountInfo();
            checkMemberState();
            loadAvatar();
            loggedIn = true;
        }
        // From here the branches are exclusive by request code.
        if (requestCode == 2330) {
            loadAvatar();
        } else if (requestCode == 3021) { // 拍照
            // The bitmap in the "data" extra is saved to headImagePath, uploaded if the file
            // exists, and shown at once, before the upload answers.
            mPhoto = data.getParcelableExtra("data");
            if (mPhoto != null) {
                saveAvatarFile();
                File file1 = new File(headImagePath);
                if (file1.exists()) {
                    ApiClient.uploadFile(file1, new PhotoUploadCallback(this));
                }
                avatarView.setImageBitmap(mPhoto);
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.uploadFail),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 3022) { // 从相册中获取
            mPhoto = data.getParcelableExtra("data");
            // The file path is read from the media store's DATA column for the returned URI, and
            // the decode of that file replaces the "data" extra read above.
            Uri uri = data.getData();
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getActivity().getContentResolver()
                    .query(uri, proj, null, null, null);
            cursor.moveToFirst();
            int column_index = cursor.getColumnIndex(proj[0]);
            String imgPath = cursor.getString(column_index);
            cursor.close();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            int be = (int) (opts.outWidth / (float) 300);
            be = be <= 0 ? 1 : be;
            opts.inSampleSize = be;
            opts.inJustDecodeBounds = false;
            Bitmap image = BitmapFactory.decodeFile(imgPath, opts);
            mPhoto = image;
            if (mPhoto != null) {
                saveAvatarFile();
                byte[] photoBytes = bitmapToJpegBytes(mPhoto);
                Base64.encodeToString(photoBytes, 0, photoBytes.length, Base64.DEFAULT);
                File file1 = new File(headImagePath);
                if (file1.exists()) {
                    ApiClient.uploadFile(file1, new PhotoUploadCallback(this));
                }
                // Shown locally whatever the upload result; PhotoUploadCallback only updates the
                // stored image URL.
                avatarView.setImageBitmap(mPhoto);
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.uploadFail),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Bound in bindViews and filled by MeHandler on message 230.
     */
    TextView balanceText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so headImagePath is set before any photo result can arrive.
        initPhotoPaths();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_me, container, false);
        bindViews(root);
        bindListeners();

        // Created on the thread running onCreateView, so its messages are handled there.
        handler = new MeHandler(this);

        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page tracking pairs with onPageStart in onResume under the same tag.
        MobclickAgent.onPageEnd(tag);
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login state is re-checked on each resume, so a login or logout made elsewhere shows up
        // on return.
        refreshLoginState();
        MobclickAgent.onPageStart(tag);
        MobclickAgent.onResume(getActivity());
    }
}
