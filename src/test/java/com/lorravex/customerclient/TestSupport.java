package com.lorravex.customerclient;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lorravex.customerclient.ui.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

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

    /** Advances the main looper's clock by ms and runs what falls due (e.g. delayed messages). */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Logs a user in through the login screen (phone + the code the backend stand-in "sent"), as a login-gated button opens it. */
    public static void logIn(String phone) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("startlocation", "true");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.login_phone_input)).setText(phone);
        login.findViewById(R.id.txt_text_code).performClick();
        waitUntil("code for " + phone, 10000, () -> BackendServer.lastCode(phone) != null);
        ((EditText) login.findViewById(R.id.login_code_input)).setText(BackendServer.lastCode(phone));
        login.findViewById(R.id.login_back_btn).performClick();
        waitUntil("login", 10000, login::isFinishing);
    }
}
