package com.lorravex.customerclient.cockroach;

import android.content.Context;
import android.util.Log;

import com.lorravex.customerclient.common.AppUtils;

/**
 * Writes the crash with its stack trace to the day's log file.
 */
public class CrashReporter {

    public static void report(Context context, Throwable throwable) {
        AppUtils.saveLogFile(context.getPackageName() + " crash: " + Log.getStackTraceString(throwable));
    }
}
