/*
 * Lists four runtime permissions, each labelled as granted or not granted, and offers a button
 * that opens the app's system details page where the user can change them. The list is rebuilt in
 * onResume rather than onCreate, so coming back from the settings page shows the current state.
 */
package com.lorravex.customerclient.ui.mine;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.lorravex.customerclient.BaseActivity;
import com.lorravex.customerclient.R;

/**
 * Shows which of the app's permissions are granted and opens the system settings page to change
 * them.
 */
public class SystemPermissionActivity extends BaseActivity {
    /**
     * Parallel to NAMES by index, so both arrays must keep the same length and order. The loop
     * indexes NAMES with the same i.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE};
    private static final String[] NAMES = {"位置信息", "相机", "存储", "电话"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_permission);
        findViewById(R.id.back_button).setOnClickListener(v -> finish());
        // The "package:" URI selects this app's own page in the system application settings.
        findViewById(R.id.settings_button).setOnClickListener(v -> startActivity(new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()))));
    }

    @Override
    protected void onResume() {
        super.onResume();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < PERMISSIONS.length; i++) {
            // checkSelfPermission only reads the current grant and never prompts the user.
            boolean granted = ContextCompat.checkSelfPermission(this, PERMISSIONS[i]) == PackageManager.PERMISSION_GRANTED;
            // Produces one line per permission, each ending in a newline, including the last one.
            sb.append(NAMES[i]).append(granted ? "：已开启\n" : "：未开启\n");
        }
        ((TextView) findViewById(R.id.permission_text)).setText(sb.toString());
    }
}
