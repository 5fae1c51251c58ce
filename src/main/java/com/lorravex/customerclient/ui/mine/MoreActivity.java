/*
 * Settings-style screen that binds a set of rows and links and routes each click through one
 * switch on the view id. Depending on the row, a click opens a web page or another activity,
 * starts a WeChat share, opens the app market or shows a confirmation dialog. On create it
 * requests counter details through LoginStatusCallback, and loginText later decides whether the
 * logout row starts a login or asks to log out. Confirmed dialogs return through onPositiveClick,
 * matched by tag, and page and session timing goes to the Umeng analytics agent in onResume and
 * onPause.
 */
package com.lorravex.customerclient.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorravex.customerclient.BaseActivity;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.ui.login.LoginActivity;
import com.lorravex.customerclient.ui.member.MemberWebActivity;
import com.lorravex.customerclient.ui.order.FeedBackActivity;
import com.lorravex.customerclient.ui.order.OrderContractActivity;
import com.lorravex.customerclient.ui.view.NoticeDialogFragment;
import com.lorravex.customerclient.view.OneConsultActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhy.android.percent.support.PercentRelativeLayout;

public class MoreActivity extends BaseActivity implements View.OnClickListener, NoticeDialogFragment.ButtonListener {

    /**
     * Page name sent to the analytics agent; onResume and onPause must use the same value so page
     * start and end pair up.
     */
    private final String pageName = "MoreActivity";
    /**
     * Dialog tags passed to showNoticeDialog and matched again in onPositiveClick to tell the two
     * confirmations apart.
     */
    private final String logOutTag = "LogOut";
    private final String clearCacheTag = "ClearCache";

    private Context context;
    private ImageView backButton;
    private TextView titleText;
    private PercentRelativeLayout faqLayout, aboutLayout, shareLayout, feedbackLayout;
    private PercentRelativeLayout rateLayout, consultLayout, clearCacheLayout, permissionLayout;
    private TextView versionText, contractText, privacyText;
    /**
     * Package-private, unlike the other views, so classes in this package can reach it; its text
     * is compared with the login prompt when the logout row is tapped.
     */
    TextView loginText;
    private PercentRelativeLayout gospelLayout;
    private LinearLayout logoutLayout;

    /**
     * Receives the outcome of the WeChat share started from the share row.
     */
    private UMShareListener shareListener = new ShareResultListener(MoreActivity.this);

    /**
     * Requests counter details with the arguments "1", "" and "", and passes the reply to
     * LoginStatusCallback together with this activity.
     */
    private void checkLoginState() {
        ApiClient.loadCounterDetail("1", "", "", new LoginStatusCallback(MoreActivity.this));
    }

    private void initViews() {
        backButton = findViewById(R.id.back_button);
        backButton.setImageResource(R.drawable.nav_back_black);
        titleText = findViewById(R.id.title_text);
        versionText = findViewById(R.id.version_text);

        titleText.setText("更多");

        faqLayout = findViewById(R.id.faq_layout);
        contractText = findViewById(R.id.contract_text);
        aboutLayout = findViewById(R.id.about_layout);
        shareLayout = findViewById(R.id.share_layout);
        feedbackLayout = findViewById(R.id.feedback_layout);
        rateLayout = findViewById(R.id.rate_layout);
        consultLayout = findViewById(R.id.consult_layout);
        clearCacheLayout = findViewById(R.id.clear_cache_layout);
        permissionLayout = findViewById(R.id.permission_layout);
        privacyText = findViewById(R.id.privacy_text);
        gospelLayout = findViewById(R.id.gospel_layout);
        loginText = findViewById(R.id.login_text);
        logoutLayout = findViewById(R.id.logout_layout);

        backButton.setOnClickListener(this);
        faqLayout.setOnClickListener(this);
        contractText.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        consultLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        permissionLayout.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        gospelLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);

        // appVersion is read from ApiClient; any exception while building the text is only logged,
        // and the version view keeps its layout text.
        try {
            versionText.setText("Android版：V" + ApiClient.appVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPositiveClick(String tag) {
        // The base class sees every confirmation first; this screen then acts only on its own two
        // tags.
        super.onPositiveClick(tag);

        if (TextUtils.equals(tag, logOutTag)) {
            // Confirming the logout dialog hands session expiry to ApiClient.handleExpired.
            ApiClient.handleExpired();
            return;
        }
        if (TextUtils.equals(tag, clearCacheTag)) {
            return;
        }
    }

    @Override
    public void onClick(View v) {
        // Every view given this listener in initViews has a case below; an unmatched id falls
        // through the switch and does nothing.
        int id = v.getId();
        Intent intent = null;
        switch (id) {
            // The help, about and privacy rows open MemberWebActivity with a fixed title and a
            // fixed article address, and pass two empty strings as the last arguments.
            case R.id.faq_layout: {
                String title = "常见问题";
                String loadUrl = "https://mp.weixin.qq.com/s?__biz=MzAwMzcxMDcwNQ==&mid=502971369&idx=1&sn=6c017ba3f13c0efa1844ad75188c0998#rd";
                MemberWebActivity.start(this, title, loadUrl, "", "");
                break;
            }
            case R.id.contract_text: {
                intent = new Intent(this, OrderContractActivity.class);
                // care_type is sent empty from this screen.
                intent.putExtra("care_type", "");
                startActivity(intent);
                break;
            }
            case R.id.about_layout: {
                String title = "关于我们";
                String loadUrl = "https://mp.weixin.qq.com/s?__biz=MzAwMzcxMDcwNQ==&mid=209507337&idx=1&sn=546bdb867223f19405458764bb915993&scene=18#rd";
                MemberWebActivity.start(this, title, loadUrl, "", "");
                break;
            }
            case R.id.back_button: {
                finish();
                break;
            }
            case R.id.share_layout: {
                // Builds a web card with the logo as its thumbnail, sends it to WeChat and reports
                // the result to shareListener; any exception from the share SDK is only logged.
                try {
                    UMImage image = new UMImage(this, R.drawable.logo);
                    UMWeb web = new UMWeb("https://sj.qq.com/myapp/detail.htm?apkName=com.lorravex.customerclient");
                    web.setTitle("一号护工");
                    web.setThumb(image);
                    web.setDescription("专业铸就安心护理，爱心成就幸福家庭");
                    new ShareAction(MoreActivity.this).withMedia(web)
                            .setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener)
                            .share();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.feedback_layout: {
                intent = new Intent(this, FeedBackActivity.class);
                intent.putExtra("type", "advise");
                startActivity(intent);
                break;
            }
            case R.id.consult_layout: {
                intent = new Intent(this, OneConsultActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.logout_layout: {
                // The login text doubles as the login state. While it still shows the log-in-now
                // prompt, the user is treated as logged out, so the stored token is cleared and
                // the login screen opens. Otherwise a confirmation dialog tagged logOutTag is
                // shown.
                if (loginText.getText().toString().trim().equals("立即登录")) {
                    try {
                        ApiClient.clearToken();
                        Intent intent1 = new Intent();
                        intent1.setClass(MoreActivity.this, LoginActivity.class);
                        startActivity(intent1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showNoticeDialog("提示", "确定要退出登录？", "0",
                            R.string.global_ok, R.string.global_cancel, logOutTag, true);

                }
                break;
            }
            case R.id.rate_layout: {
                try {
                    // The market URI lets an installed app store open this package's page; with no
                    // store installed, startActivity throws and the catch shows a hint instead.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(marketIntent);
                } catch (Exception e) {
                    Toast.makeText(MoreActivity.this, "请确认手机是否安装应用市场", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.clear_cache_layout: {
                // Asks for confirmation tagged clearCacheTag; the answer comes back through
                // onPositiveClick.
                showNoticeDialog("提示", "确定清理缓存？", "0",
                        R.string.global_ok, R.string.global_cancel, clearCacheTag, true);
                break;
            }
            case R.id.permission_layout: {
                intent = new Intent(this, SystemPermissionActivity.class);
                startActivity(intent);

                break;
            }
            case R.id.privacy_text: {
                String title = "隐私政策";
                String loadUrl = "https://mp.weixin.qq.com/s/U_0U49tGeQzw29LLYIm4lA";
                MemberWebActivity.start(this, title, loadUrl, "", "");
                break;
            }
            case R.id.gospel_layout: {
                String title = "康复福音";
                // Unlike the other web rows, this address comes from ApiClient at click time.
                String mApplyUrl = ApiClient.getWealthUrl();
                MemberWebActivity.start(this, title, mApplyUrl, "", "");
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        // Kept as a Context for the analytics calls in onPause and onResume.
        context = this;

        // Views must be bound before checkLoginState, because its callback may write to them.
        initViews();
        checkLoginState();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page before pausing the session, the reverse of onResume's order, so page
        // timing closes inside the session.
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
