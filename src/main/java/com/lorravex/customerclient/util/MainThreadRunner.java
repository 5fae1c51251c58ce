/*
 * Runs a Runnable on the main thread: directly when the caller is already on it, otherwise by
 * posting it to a Handler bound to the main Looper.
 */
package com.lorravex.customerclient.util;

import android.os.Handler;
import android.os.Looper;

public class MainThreadRunner {
    private static Handler handler = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable){
        if(Looper.myLooper() == handler.getLooper()){
            runnable.run();
        }else {
            handler.post(runnable);
        }
    }
}
