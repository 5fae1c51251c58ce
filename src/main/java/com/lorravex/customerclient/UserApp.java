/*
 * Application entry. It keeps a static reference to itself and installs CockroachExceptionHandler
 * as the default uncaught-exception handler, wrapping the previous one. It stores the version name
 * on ApiClient, then starts analytics and push registration, saving the push device token in
 * AppUtils.appToken when registration succeeds. It also holds a process-wide flag for the
 * city-switch prompt.
 */
package com.lorravex.customerclient;

import android.app.Application;
import android.content.pm.PackageManager;

import com.bumptech.glide.request.target.ViewTarget;
import com.lorravex.customerclient.common.AppUtils;
import com.lorravex.customerclient.request.ApiClient;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

public class UserApp extends Application {

    /**
     * Set in onCreate; null before that.
     */
    private static UserApp instance;

    // lets list rows keep their own tags on the image views Glide loads into
    static {
        ViewTarget.setTagId(R.id.glide_tag);
    }

    // 0 until the "switch city" prompt has been answered in this process
    private static int citySwitchAnswered;

    public static UserApp getInstance() {
        return instance;
    }

    public static int getCitySwitchAnswered() {
        return citySwitchAnswered;
    }

    public static void setCitySwitchAnswered(int answered) {
        citySwitchAnswered = answered;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Installed first, so crashes in the later setup steps already reach it. The previous
        // default handler is passed in.
        Thread.setDefaultUncaughtExceptionHandler(new CockroachExceptionHandler(this, Thread.getDefaultUncaughtExceptionHandler()));
        try {
            // If the lookup fails, the trace is printed and appVersion keeps its previous value.
            ApiClient.appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_SECRET");
        PushAgent.getInstance(this).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                AppUtils.appToken = deviceToken;
            }

            // A failed registration leaves appToken unchanged.
            @Override
            public void onFailure(String code, String message) {
            }
        });
    }
}
