/*
 * Phone-number login screen: the user requests a text or voice verification code, then logs in
 * with it. Each code request is signed with SignHelper over a hyphen-joined string. The response
 * goes to a callback object that receives this activity, such as VerifyCodeCallback or
 * LoginCallback. A text-code request also starts CountdownThread. onStart closes the screen once
 * ApiClient holds a token, and MobclickAgent page tracking is paired between onResume and onPause.
 */
package com.lorravex.customerclient.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import lib.net.request.core.util.SignHelper;

import com.lorravex.customerclient.BaseActivity;
import com.lorravex.customerclient.MainActivity;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.UserApp;
import com.lorravex.customerclient.common.AppUtils;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.ui.member.MemberWebActivity;
import com.lorravex.customerclient.ui.order.OrderContractActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.io.File;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView voiceCodeButton;
    private TextView voiceCodeHintButton;
    TextView textCodeButton;
    private TextView orderContractLink;
    private TextView privacyLink;
    EditText phoneInput;
    EditText codeInput;
    Button loginButton;
    private ImageView backImage;
    private Context activityContext;
    private CheckBox agreementCheckBox;

    /**
     * Replaced by the startlocation extra when present; otherwise it keeps the string false.
     */
    String startLocation = "false";
    /**
     * Set from the iswebview extra. onStart skips opening MainActivity when it equals 1.
     */
    private String webViewFlag = "";

    private final String pageName = LoginActivity.class.getSimpleName();

    Handler handler = new Handler();
    /**
     * Starts at -1 and is set to 61 just before CountdownThread is started for a text-code
     * request.
     */
    int countdown = -1;

    /**
     * Starts true, so the agreement check passes unless the checkbox is changed to unchecked.
     */
    private boolean agreed = true;

    /**
     * Holds the signature of the most recent code request, text or voice.
     */
    private String signature = null;
    String channelCode = "YOUR_SIGN_KEY";

    public static void startLoggedOut(Context context) {
        // Clearing first matters, because onStart finishes this screen whenever ApiClient still
        // returns a token.
        ApiClient.clearToken();
        //清除Token登录
        Intent i = new Intent();
        // CLEAR_TASK with NEW_TASK drops every activity in the task; NEW_TASK also lets a
        // non-activity context start this screen.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setClass(context, LoginActivity.class);
        context.startActivity(i);
    }

    private String buildSignString(String phone) {
        // Joins the fixed prefix, the phone, ApiClient.appVersion and channelCode with hyphens, in
        // that order, as the input to SignHelper.sign.
        return "YOUR_APP_ID-" + phone + "-" + ApiClient.appVersion + "-" + channelCode;
    }

    private void createOneNurseDir() {
        String sdStatus = Environment.getExternalStorageState();
        String filePath = null;
        // A path exists only when external storage is mounted; otherwise the method returns
        // without creating anything.
        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            File sdcardDir = UserApp.getInstance().getExternalFilesDir("");
            filePath = sdcardDir.getPath();
        }
        if (filePath == null) {
            return;
        }
        // Creates the OneNurse folder inside the app's external files directory if it does not
        // exist yet.
        File file = new File(filePath + File.separator + "OneNurse");
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    private void fetchAuthCodeKey() {
        // AuthCodeKeyCallback receives this activity and handles the response.
        ApiClient
                .loadAuthCodeKey(new AuthCodeKeyCallback(this));

    }

    final void fetchCartItems() {
        ApiClient.loadCartItems(
                new ShopCartCallback(this));
    }

    private void initViews() {
        voiceCodeButton = findViewById(R.id.txt_voice_code);
        voiceCodeButton.setOnClickListener(this);
        voiceCodeHintButton = findViewById(R.id.txt_not_receive_code);
        voiceCodeHintButton.setOnClickListener(this);
        textCodeButton = findViewById(R.id.txt_text_code);
        orderContractLink = findViewById(R.id.linkOrderContract);
        privacyLink = findViewById(R.id.linkPrivacy);
        phoneInput = findViewById(R.id.login_phone_input);
        // The watchers receive this activity and react to each edit of the phone and code fields.
        phoneInput.addTextChangedListener(new PhoneTextWatcher(LoginActivity.this));
        codeInput = findViewById(R.id.login_code_input);
        codeInput.addTextChangedListener(new CodeTextWatcher(LoginActivity.this));
        loginButton = findViewById(R.id.login_back_btn);
        loginButton.setOnClickListener(this);
        backImage = findViewById(R.id.login_image);
        backImage.setOnClickListener(this);
        orderContractLink.setOnClickListener(this);
        privacyLink.setOnClickListener(this);
        textCodeButton.setOnClickListener(this);

        try {
            // Prefills the last phone known to ApiClient and puts the cursor after it; failures
            // here are logged rather than thrown.
            phoneInput.setText(ApiClient.getPhone());
            if (phoneInput.length() > 0) {
                Editable etable = phoneInput.getText();
                Selection.setSelection(etable, etable.length());
            }
        } catch (Exception e2) {
            AppUtils.saveLogFile("LoginActivity-->Local:"
                    + e2.getLocalizedMessage() + "message:" + e2.getMessage());
        }

        agreementCheckBox = findViewById(R.id.checkbox_agreement);
        // Keeps agreed in step with the box; the login branch of onClick reads it.
        agreementCheckBox.setOnCheckedChangeListener(((buttonView, isChecked) -> agreed = isChecked));
    }

    final void fetchMemberExpired() {
        ApiClient.loadMemberExpired(new MemberExpiredCallback(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to UMShareAPI so that flows it started from this screen receive
        // their results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Each validation branch assigns toast and falls through to show it. The success branch
        // returns first, so an unassigned toast is never shown.
        Toast toast;
        String phone;
        switch (view.getId()) {
            case R.id.linkOrderContract:
                Intent contractIntent = new Intent(LoginActivity.this, OrderContractActivity.class);
                // Passes an empty care_type.
                contractIntent.putExtra("care_type", "");
                startActivity(contractIntent);
                break;

            case R.id.linkPrivacy:
                MemberWebActivity.start(this, "隐私政策", "https://mp.weixin.qq.com/s/U_0U49tGeQzw29LLYIm4lA", "", "");
                break;

            case R.id.txt_text_code: {
                // Checks run in this order: empty, shorter than 11, then first character not 1.
                // For example, 2123 fails the length check before the prefix check. Any length of
                // 11 or more starting with 1 passes, since there is no upper limit.
                phone = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    toast = Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT);
                } else if (phone.trim().length() < 11) {
                    toast = Toast.makeText(this, "手机号码长度错误，请输入11位手机号码",
                            Toast.LENGTH_SHORT);
                } else if (phone.trim().length() > 2 && !(phone.trim().substring(0, 1).contains("1"))) {
                    toast = Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT);
                } else {
                    signature = SignHelper.sign(buildSignString(phone));
                    // 开始计时
                    textCodeButton.setEnabled(false);
                    countdown = 61;
                    textCodeButton.setSelected(false);
                    textCodeButton.setBackgroundResource(R.drawable.login_button_area);
                    new CountdownThread(this).start();
                    // Sends the phone, the text channel and the signature; VerifyCodeCallback
                    // takes the result.
                    ApiClient
                            .requestVerifyCode(phone, "text", signature, new VerifyCodeCallback(this));
                    return;
                }
                toast.show();
                return;
            }
            // Both the hint text and the voice button request a voice code. Unlike the text path,
            // no countdown starts and the button stays enabled.
            case R.id.txt_not_receive_code:
            case R.id.txt_voice_code: {
                phone = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    toast = Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT);
                } else if (phone.trim().length() < 11) {
                    toast = Toast.makeText(this, "手机号码长度错误，请输入11位手机号码",
                            Toast.LENGTH_SHORT);
                } else if (phone.trim().length() > 2 && !(phone.trim().substring(0, 1).contains("1"))) {
                    toast = Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT);
                } else {
                    signature = SignHelper.sign(buildSignString(phone));
                    ApiClient.requestVerifyCode(phone, "voice",
                            signature, new SendCodeCallback(this));
                    return;
                }
                toast.show();
                return;
            }
            case R.id.login_back_btn:
                // Here the prefix check comes before the length check. So 2123 gets the
                // wrong-number message, while 2 or 21, of length two or less, skip the prefix test
                // and get the length message.
                String mPhone = phoneInput.getText().toString().trim();
                String code = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(mPhone)) {
                    toast = Toast.makeText(this, "请输入手机号码",
                            Toast.LENGTH_SHORT);
                } else if (mPhone.trim().length() > 2 && !(mPhone.trim().substring(0, 1).contains("1"))) {
                    toast = Toast.makeText(this, "请输入正确的手机号码",
                            Toast.LENGTH_SHORT);
                } else if (mPhone.trim().length() < 11) {
                    toast = Toast.makeText(this, "手机号码长度错误，请输入11位手机号码",
                            Toast.LENGTH_SHORT);
                } else if (TextUtils.isEmpty(code)) {
                    toast = Toast.makeText(this, "验证码不能为空",
                            Toast.LENGTH_SHORT);
                } else if (!agreed) {
                    toast = Toast.makeText(this, R.string.tips_please_agree_to_agreement, Toast.LENGTH_SHORT);
                } else {
                    // Sends the phone, the code and AppUtils.appToken; LoginCallback takes the
                    // result.
                    ApiClient.loginByVerifyCode(mPhone, code,
                            AppUtils.appToken,
                            new LoginCallback(
                                    this));
                    // Only the background changes to the unable drawable; setEnabled is not
                    // called.
                    loginButton.setBackgroundResource(R.drawable.login_button_unable);
                    return;
                }
                toast.show();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        try {
            // Setup errors are logged and swallowed so the rest of onCreate still runs.
            initViews();
        } catch (Exception e) {
            AppUtils.saveLogFile("LoginActivity-->Local:"
                    + e.getLocalizedMessage() + "message:" + e.getMessage());
            e.printStackTrace();
        }
        // Used by the MobclickAgent calls in onPause and onResume.
        activityContext = this;

        try {
            if (getIntent().hasExtra("startlocation")) {
                startLocation = getIntent().getStringExtra("startlocation");
            }
            if (getIntent().hasExtra("iswebview")) {
                webViewFlag = getIntent().getStringExtra("iswebview");
            }
        } catch (Exception e1) {
            AppUtils.saveLogFile("LoginActivity-->Local:"
                    + e1.getLocalizedMessage() + "message:" + e1.getMessage());
            e1.printStackTrace();
        }

        // Runs on every creation; an existing folder is left as it is.
        createOneNurseDir();

        // A null phone leaves the field as initViews left it.
        if (ApiClient.getPhone() != null) {
            phoneInput.setText(ApiClient.getPhone());
        }
        // Requests the auth-code key as the last setup step.
        fetchAuthCodeKey();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with RESULT_OK rather than the default RESULT_CANCELED, so a caller
        // waiting for a result sees OK.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            setResult(Activity.RESULT_OK);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName); // 每个页面使用 , 与 MobclickAgent.onPageStart 传入相同的参数
        MobclickAgent.onPause(activityContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName); //统计页面
        MobclickAgent.onResume(activityContext);
    }

    @Override
    protected void onStart() {
        super.onStart();
        //用户已登录时关闭登录页
        if (!TextUtils.isEmpty(ApiClient.getToken())) {
            if (!webViewFlag.equals("1")) {
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        }
    }


}
