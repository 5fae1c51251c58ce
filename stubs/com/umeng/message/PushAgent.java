// Stand-in for the Umeng push SDK (a cloud service that is not here): no messages arrive; registration
// hands back, on the main looper, a device token made from the package name (stable per app).
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushAgent {

    private final Context context;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    public void onAppStart() {
    }

    public void register(final IUmengRegisterCallback callback) {
        final String token = UUID.nameUUIDFromBytes(context.getPackageName().getBytes()).toString().replace("-", "");
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(token));
    }
}
