package com.lorravex.customerclient;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;

import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.ui.login.LoginTest;
import com.lorravex.customerclient.util.EventBus2;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stub.backend.BackendServer;

/** Shared helpers for the tests of every area. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Runs the main looper (advancing its clock) until the condition holds; fails after timeoutMs of
     * real time. Background request threads post their results to the main looper, so this is how a
     * test waits for a reply from the backend stand-in.
     */
    public static void waitUntil(String what, long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the backend stand-in (stubs/stub/backend) once for the whole test run. */
    public static void startBackend() {
        BackendServer.start();
    }

    /**
     * Each test's starting state: storage mounted, the permissions BaseActivity asks for granted, the
     * stand-in started and reset, prefs open, logged out, and no event subscribers or kept events of
     * earlier tests' screens in the app's static EventBus2.
     */
    public static void freshApp() {
        for (String field : new String[]{"subscribers", "latest"}) {
            try {
                Field f = EventBus2.class.getDeclaredField(field);
                f.setAccessible(true);
                Object held = f.get(null);
                if (held instanceof Map) {
                    ((Map<?, ?>) held).clear();
                } else {
                    ((List<?>) held).clear();
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        startBackend();
        BackendServer.resetState();
        ApiClient.initPrefs();
        ApiClient.clearToken();
    }

    /** Waits until no request thread of the app is running, then delivers what they posted. */
    public static void waitForRequests() {
        waitUntil("requests", 10000, () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().startsWith("com.lorravex.customerclient.request.")));
        idleFor(100);
    }

    /** Advances the main looper's clock by ms and runs what falls due (e.g. delayed messages). */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Logs a user in through the login screen (phone + the code the backend stand-in "sent"), as a login-gated button opens it. */
    public static void logIn(String phone) {
        LoginTest.logIn(phone);
    }
}
