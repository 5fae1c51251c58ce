/*
 * Plugs app-specific reactions into the CrashHandlerBase hooks. An uncaught exception is logged
 * and reported through CrashReporter with the application context, and then a CrashLogRunnable is
 * posted to the main looper. Safe mode is handed to SafeModeHandler, and a caught exception is
 * only printed and logged.
 */
package com.lorravex.customerclient;

import android.os.Handler;
import android.os.Looper;

import com.lorravex.customerclient.cockroach.CrashHandlerBase;
import com.lorravex.customerclient.cockroach.CrashReporter;
import com.lorravex.customerclient.cockroach.SafeModeHandler;
import com.lorravex.customerclient.util.AppLogger;

class CockroachExceptionHandler extends CrashHandlerBase {
    /**
     * Kept so that a black screen can still end in the default uncaught-exception path.
     */
    final Thread.UncaughtExceptionHandler defaultHandler;
    final UserApp app;

    CockroachExceptionHandler(UserApp app, Thread.UncaughtExceptionHandler defaultHandler) {
        super();
        this.app = app;
        this.defaultHandler = defaultHandler;
    }

    @Override
    protected void onUncaughtExceptionHappened(Thread thread, Throwable throwable) {
        AppLogger.debug("AndroidRuntime", "--->onUncaughtExceptionHappened:" + thread + "<---" + throwable);
        CrashReporter.report(app.getApplicationContext(), throwable);
        new Handler(Looper.getMainLooper()).post(new CrashLogRunnable(this));
    }

    @Override
    protected void onEnterSafeMode() {
        AppLogger.debug("", "已经进入安全模式");
        SafeModeHandler.handle();
    }

    @Override
    protected void onExceptionCaught(Throwable throwable) {
        throwable.printStackTrace();
        AppLogger.debug("", "Cockroach Worked");
    }

    // Passes a possible black screen on to the default handler of the main thread.
    @Override
    protected void onBlackScreen(Throwable throwable) {
        Thread thread = Looper.getMainLooper().getThread();
        AppLogger.debug("AndroidRuntime", "--->onUncaughtExceptionHappened:" + thread + "<---" + throwable);
        // The default handler receives a new RuntimeException rather than the original throwable,
        // which reaches only the log line above.
        defaultHandler.uncaughtException(thread, new RuntimeException("black screen"));
    }
}
