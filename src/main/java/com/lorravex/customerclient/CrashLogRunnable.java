/*
 * Runs on the main looper after CockroachExceptionHandler reports a crash, and only writes a debug
 * log line.
 */
package com.lorravex.customerclient;

import com.lorravex.customerclient.util.AppLogger;

class CrashLogRunnable implements Runnable {
    final CockroachExceptionHandler owner;

    CrashLogRunnable(CockroachExceptionHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AppLogger.debug("", "捕获到导致崩溃的异常");
    }
}
