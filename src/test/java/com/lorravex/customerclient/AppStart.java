/*
 * Drives the real launch sequence under Robolectric, printing each screen's visible texts on the
 * way and ending with a picture of the main screen. Each pass of the loop builds the activity
 * named by the intent the previous screen started, after skipping permission-request intents. The
 * guide screen is passed by clicking the button on its last page. Once on the main screen, it
 * idles three seconds, prints any open dialogs and then the screen, and draws the decor view into
 * a PNG in the temp folder.
 */
package com.lorravex.customerclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorravex.customerclient.ui.login.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start, run on request only (README): mvn -B test -Dtest=AppStart. Starts the backend
 * stand-in, launches SplashActivity, follows the app into MainActivity, prints the texts on screen
 * and saves target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestSupport.startBackend();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        while (!(activity instanceof MainActivity)) {
            System.out.println("screen: " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView());
            // 700 ms of looper time, the same wait StartTest gives the splash screen, lets delayed
            // navigation fall due before the started intent is read.
            TestSupport.idleFor(700);
            Intent next = nextScreen(activity);
            if (next == null) {
                // the first-run guide: a page button enters the app
                ViewGroup pages = activity.findViewById(R.id.guidePages);
                // Clicks the guide_button inside the pager's last child view, then idles so that
                // click's navigation can start.
                pages.getChildAt(pages.getChildCount() - 1).findViewById(R.id.guide_button).performClick();
                TestSupport.idleFor(500);
                next = nextScreen(activity);
            }
            // The next activity is built from the class named in the intent and is given that
            // intent, so extras passed by the previous screen reach it.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        TestSupport.idleFor(3000);
        // Dialogs have their own windows outside the activity's decor view, so they are printed
        // separately. getShownDialogs also lists dialogs already closed, hence the isShowing
        // check.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("dialog:");
                print(dialog.getWindow().getDecorView());
            }
        }
        System.out.println("screen: MainActivity");
        View root = activity.getWindow().getDecorView();
        print(root);
        // The bitmap takes the decor view's laid-out size. Native graphics mode, set by the class
        // annotation, makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("java.io.tmpdir"), "app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /** The next screen started, past the system's permission prompts that BaseActivity opens on resume. */
    private static Intent nextScreen(Activity activity) {
        // Permission prompts are started as intents with no component, so they are logged and
        // skipped. A null result means the screen started nothing.
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            System.out.println("permission request: " + String.join(", ", next.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    private static void print(View view) {
        // Hidden subtrees are skipped whole, so the texts under a parent that is not visible are
        // never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped. Every other TextView, buttons included, prints depth-first and
        // is indented by two spaces.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
