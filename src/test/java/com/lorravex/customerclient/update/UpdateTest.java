/*
 * Checks the in-app update and version comparison. Starting the main screen against a freshly
 * reset backend leads to an update dialog whose button shows a progress bar and starts
 * UpdateApkService. The test runs that service itself, records every percent reported, and waits
 * for the install view. VersionUtil.needsUpdate is checked on equal, older, longer and shorter
 * versions.
 */
package com.lorravex.customerclient.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;

import com.lorravex.customerclient.MainActivity;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.TestSupport;
import com.lorravex.customerclient.request.ApiClient;

import net.rentarex.core.ProgressListener;
import net.rentarex.util.VersionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Test
    public void newerVersionDownloadsWithProgressOncePerPercent() {
        // The download is written to app external storage, so storage is reported as mounted
        // first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestSupport.startBackend();
        BackendServer.resetState();
        ApiClient.initPrefs();
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.waitUntil("update dialog", 10000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.update_btn) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.update_btn).performClick();
        assertEquals(android.view.View.VISIBLE, dialog.findViewById(R.id.progress_loading).getVisibility());
        // The listener is read after the click, then wrapped so each percent is recorded and still
        // passed on to the original bar.
        ProgressListener bar = UpdateApkService.progressListener;
        List<Integer> shown = new ArrayList<>();
        UpdateApkService.progressListener = percent -> {
            shown.add(percent);
            bar.onProgress(percent);
        };
        // Robolectric records the service start without running it, so the service is built from
        // that intent and started by hand.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(UpdateApkService.class, start).create().startCommand(0, 1);
        TestSupport.waitUntil("install", 20000, () -> {
            // Peeks rather than takes, leaving the recorded start in place while polling for an
            // ACTION_VIEW intent.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        });
        File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(""), "update/download/OneNurse.apk");
        // The finished file must hold all 262144 bytes, which is 256 KiB.
        assertEquals(262144, apk.length());
        assertEquals(100, (int) shown.get(shown.size() - 1));
        // Strictly rising values mean no percent was reported twice.
        for (int i = 1; i < shown.size(); i++) {
            assertTrue("percent reported twice or out of order: " + shown, shown.get(i) > shown.get(i - 1));
        }
    }

    @Test
    public void versionComparison() {
        assertFalse(VersionUtil.needsUpdate("1.2.0", "1.2.0"));
        assertFalse(VersionUtil.needsUpdate("1.2.0", "1.1.9"));
        // Parts compare as numbers, so 10 is newer than 2 even though "10" sorts before "2" as
        // text.
        assertTrue(VersionUtil.needsUpdate("1.2.0", "1.10.0"));
        assertTrue(VersionUtil.needsUpdate("1.2", "1.2.1"));
        // A version that matches the current one up to its shorter length is not newer.
        assertFalse(VersionUtil.needsUpdate("1.2.0", "1.2"));
    }
}
