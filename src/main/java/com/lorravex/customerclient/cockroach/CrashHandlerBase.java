package com.lorravex.customerclient.cockroach;

import android.os.Looper;

/**
 * Default uncaught-exception handler that keeps the app alive: after a crash of the main thread it
 * loops the main looper again (safe mode) and hands every later exception to onExceptionCaught.
 */
public abstract class CrashHandlerBase implements Thread.UncaughtExceptionHandler {

    protected abstract void onUncaughtExceptionHappened(Thread thread, Throwable throwable);

    protected abstract void onEnterSafeMode();

    protected abstract void onExceptionCaught(Throwable throwable);

    protected abstract void onBlackScreen(Throwable throwable);

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        onUncaughtExceptionHappened(thread, throwable);
        if (thread == Looper.getMainLooper().getThread()) {
            checkBlackScreen(throwable);
            onEnterSafeMode();
            while (true) {
                try {
                    Looper.loop();
                } catch (Throwable e) {
                    checkBlackScreen(e);
                    onExceptionCaught(e);
                }
            }
        }
    }

    // An exception thrown while drawing a frame leaves the window blank.
    private void checkBlackScreen(Throwable throwable) {
        for (StackTraceElement element : throwable.getStackTrace()) {
            if ("android.view.Choreographer".equals(element.getClassName()) && "doFrame".equals(element.getMethodName())) {
                onBlackScreen(throwable);
                return;
            }
        }
    }
}
