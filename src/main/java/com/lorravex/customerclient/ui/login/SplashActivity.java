/*
 * Shows the splash layout, then after 700 ms opens either the main screen or the guide screen,
 * based on a stored first-launch flag. onCreate posts message 1000 or 1001 to SplashHandler, which
 * calls openHome or openGuide on the main thread. onDestroy clears any pending message so neither
 * route runs after the activity is gone. Exceptions during setup or in openHome are written to the
 * log file and shown as a toast instead of crashing the app.
 */
package com.lorravex.customerclient.ui.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.lorravex.customerclient.BaseActivity;
import com.lorravex.customerclient.MainActivity;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.UserApp;
import com.lorravex.customerclient.common.AppUtils;
import com.lorravex.customerclient.request.ApiClient;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class SplashActivity extends BaseActivity {
    /**
     * Holds the "isFirstIn" preference read in checkFirstLaunch. It is true when that key has
     * never been written.
     */
    boolean firstIn = false;
    /**
     * Static handle to the "ZM" preferences. It is assigned only in openHome, so it is null until
     * the home route has run.
     */
    public static SharedPreferences prefs;
    private DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    /**
     * Messages sent here are read by SplashHandler: 1000 opens home and 1001 opens the guide.
     */
    private Handler mHandler = new SplashHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        //状态栏透明
        setStatusBarTransparent(true);
        try {
            // If initPrefs throws, checkFirstLaunch is skipped and no message is posted, so the
            // splash stays on screen with only the toast.
            ApiClient.initPrefs();
            checkFirstLaunch();
        } catch (Exception e) {
            String localMessage = e.getLocalizedMessage();
            String message = e.getMessage();
            AppUtils.saveLogFile("message:" + message + " ,LocalMessage:" + localMessage);
            Toast.makeText(getApplication(), "程序出现异常，请重启程序", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    protected void onDestroy() {
        // Removing pending messages stops a delayed 1000 or 1001 from starting another screen
        // after this one is destroyed, for example when the user backs out within the 700 ms.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void checkFirstLaunch() {
        SharedPreferences sharedPreferences = getSharedPreferences("first_pref", Context.MODE_PRIVATE);
        // false sends message 1000 (home); true or a missing key sends message 1001 (guide).
        firstIn = sharedPreferences.getBoolean("isFirstIn", true);
        if (!firstIn) {
            mHandler.sendEmptyMessageDelayed(1000, 700);
        } else {
            mHandler.sendEmptyMessageDelayed(1001, 700);
        }
    }

    final void openHome() {
        try {
            prefs = UserApp.getInstance().getSharedPreferences("ZM", Context.MODE_PRIVATE);
            // Sets SWITCH to true each time home opens; apply writes it asynchronously.
            prefs.edit().putBoolean("SWITCH", true).apply();
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            // Finishing removes the splash from the back stack, so pressing Back on the next
            // screen does not return here.
            finish();
        } catch (Exception e) {
            String localMessage = e.getLocalizedMessage();
            String message = e.getMessage();
            AppUtils.saveLogFile("GoHomemessage:" + message + " ,LocalMessage:" + localMessage);
            Toast.makeText(getApplication(), "程序出现异常，请重启程序", Toast.LENGTH_SHORT).show();
        }

    }

    final void openGuide() {
        startActivity(new Intent(SplashActivity.this, GuideActivity.class));
        finish();
    }

}
