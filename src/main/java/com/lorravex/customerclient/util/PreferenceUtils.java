package com.lorravex.customerclient.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorravex.customerclient.UserApp;

/**
 * Flags kept in the app's preferences file "ZM", the file ApiClient keeps its values in.
 */
public class PreferenceUtils {
    public static void putPreference(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    private static SharedPreferences prefs() {
        return UserApp.getInstance().getSharedPreferences("ZM", Context.MODE_PRIVATE);
    }
}
