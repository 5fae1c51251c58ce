package com.lorravex.customerclient.cockroach;

import android.widget.Toast;

import com.lorravex.customerclient.UserApp;

/**
 * Tells the user that the app keeps running after a crash.
 */
public class SafeModeHandler {

    public static void handle() {
        Toast.makeText(UserApp.getInstance(), "程序出现异常，已进入安全模式", Toast.LENGTH_LONG).show();
    }
}
