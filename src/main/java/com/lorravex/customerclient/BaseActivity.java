/*
 * Base FragmentActivity that, on API 23 and above, asks for location, storage and phone
 * permissions on each resume until a denial is reported. It also keeps a loading dialog helper,
 * registers with EventBus2 on resume and unregisters on destroy, and shows tagged notice dialogs
 * and alert dialogs. Permission flow: onResume calls requestPermissionsCompat, which filters the
 * list through getPermissionsToRequest and requests the rest with code 0.
 * onRequestPermissionsResult then shows a settings dialog if any result is a denial and clears
 * permissionsPending, which stops later requests.
 */
package com.lorravex.customerclient;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lorravex.customerclient.ui.view.LoadingDialog;
import com.lorravex.customerclient.ui.view.NoticeDialogFragment;
import com.lorravex.customerclient.util.EventBus2;
import com.umeng.message.PushAgent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 父activity
 */

public class BaseActivity extends FragmentActivity implements NoticeDialogFragment.ButtonListener {

    /**
     * Created in onCreate and dismissed in onPause, so it is null until onCreate runs.
     */
    private LoadingDialog stateHelper;
    /**
     * Requested on every resume while permissionsPending is true; subclasses may replace the
     * array.
     */
    protected String[] requiredPermissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE,
    };
    /**
     * Cleared only by a request-code-0 result that contains a denial. After that, onResume stops
     * asking.
     */
    private boolean permissionsPending = true;

    /**
     * Does nothing below API 23 or when the target SDK is below 23. Request code 0 is what
     * onRequestPermissionsResult matches. Any failure, including reflection errors, is printed and
     * swallowed.
     */
    private void requestPermissionsCompat(String... permissions) {
        try {
            if (Build.VERSION.SDK_INT >= 23 && getApplicationInfo().targetSdkVersion >= 23) {
                List<String> permissionsToRequest = getPermissionsToRequest(permissions);
                if (permissionsToRequest != null && permissionsToRequest.size() > 0) {
                    String[] array = new String[permissionsToRequest.size()];
                    permissionsToRequest.toArray(array);
                    // getMethod finds public inherited methods, so this resolves to the activity's
                    // requestPermissions.
                    Method method = this.getClass().getMethod("requestPermissions", String[].class, int.class);
                    method.invoke(this, array, 0);
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * An empty results array returns true, so a result with no entries never triggers the denial
     * dialog.
     */
    private boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds a permission that is not granted or for which a rationale should be shown. Below API 23
     * the list is empty, and on a reflection error the permissions collected so far are returned.
     */
    private List<String> getPermissionsToRequest(String[] permissions) {
        List<String> result = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 23 && getApplicationInfo().targetSdkVersion >= 23) {
            try {
                for (String permission : permissions) {
                    Method checkSelfPermissionMethod = this.getClass().getMethod("checkSelfPermission", String.class);
                    Method shouldShowRequestPermissionRationaleMethod = this.getClass().getMethod("shouldShowRequestPermissionRationale", String.class);
                    if ((int) checkSelfPermissionMethod.invoke(this, permission) != PackageManager.PERMISSION_GRANTED || (boolean) shouldShowRequestPermissionRationaleMethod.invoke(this, permission)) {
                        result.add(permission);
                    }
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Not cancelable, so the user must choose Cancel, which finishes the activity, or Settings.
     */
    private void showPermissionDeniedDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.general_error);
        alertDialogBuilder.setMessage(R.string.permissions_error_message);
        alertDialogBuilder.setNegativeButton(R.string.general_cancel, (dialog, which) -> finish());
        alertDialogBuilder.setPositiveButton(R.string.general_settings, (dialog, which) -> openAppSettings());
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI opens this app's own details page in system settings.
        intent.setData(Uri.parse("package:" + this.getPackageName()));
        startActivity(intent);
    }

    public void hideKeyboard(EditText editText) {
        try {
            // Uses the application-level context from UserApp; any exception, such as one from a
            // null editText, is printed.
            InputMethodManager imm = (InputMethodManager) UserApp.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the dialog only when no fragment with this tag exists, so repeated calls with the same
     * tag do not stack. This activity is passed as the button listener. executePendingTransactions
     * makes the fragment findable by tag at once, so a second quick call sees it. Any exception is
     * ignored.
     */
    public void showNoticeDialog(Object title, Object text, Object postive, Object negative, Object tips, String tag, boolean isClose) {
        try {
            Fragment dialog = getSupportFragmentManager().findFragmentByTag(tag);
            if (dialog == null) {
                dialog = NoticeDialogFragment.newInstance(title, text, postive, negative, tips, tag, this, isClose);
                getSupportFragmentManager().beginTransaction().add(dialog, tag).commitAllowingStateLoss();
                getSupportFragmentManager().executePendingTransactions();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Empty default; subclasses override to react by tag.
     */
    @Override
    public void onPositiveClick(String tag) {

    }

    @Override
    public void onNegativeClick(String tag) {

    }

    public LoadingDialog getStateHelper() {
        return stateHelper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        // Must be created here because onPause dismisses it on every pause.
        stateHelper = new LoadingDialog(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus2.unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and reports the key as handled, so the superclass
        // never sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        getStateHelper().dismiss();
        super.onPause();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 0 from requestPermissionsCompat is checked; codes used with
        // requestPermissionWithRationale are left to subclasses.
        if (requestCode == 0 && !allGranted(grantResults)) {
            showPermissionDeniedDialog();
            permissionsPending = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus2.register(this);
        // Both the device and the target SDK must be 23 or higher, matching the checks in the
        // request helpers.
        if (Build.VERSION.SDK_INT >= 23 && getApplicationInfo().targetSdkVersion >= 23) {
            if (permissionsPending) {
                requestPermissionsCompat(requiredPermissions);
            }
        }
    }

    @TargetApi(23)
    protected void requestPermissionWithRationale(final String permission, String rationale, final int requestCode) {
        // When a rationale should be shown, the request is made only from the dialog's positive
        // button. The negative button has no listener and just closes the dialog. The result
        // arrives with the caller's requestCode.
        if (shouldShowRequestPermissionRationale(permission)) {
            showAlertDialog(getString(R.string.permission_rationale_title), rationale, (dialog, which) -> requestPermissions(new String[]{permission}, requestCode),
                    getString(R.string.general_ok), null, getString(R.string.general_cancel));
        } else {
            requestPermissions(new String[]{permission}, requestCode);
        }
    }

    protected void showAlertDialog(String title, String message, DialogInterface.OnClickListener onPositiveButtonClickListener,
                                   String positiveText, DialogInterface.OnClickListener onNegativeButtonClickListener, String negativeText) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(positiveText, onPositiveButtonClickListener);
        // A null listener makes that button only dismiss the dialog.
        alertDialogBuilder.setNegativeButton(negativeText, onNegativeButtonClickListener);
        alertDialogBuilder.show();
    }

    /**
     * 设置状态栏样式：5.0及以上切换全屏标志，4.4至5.0之间设置半透明状态栏
     *
     * @param flag true 全屏/半透明
     */
    @SuppressWarnings("ConstantConditions")
    protected void setStatusBarTransparent(boolean flag) {
        // Below API 19 nothing changes. API 21 and above toggles FLAG_FULLSCREEN. API 19 and 20
        // use the translucent status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= 21) {
                //21表示5.0
                getWindow().getDecorView();
                if (flag) {
                    WindowManager.LayoutParams winParams = getWindow().getAttributes();
                    // OR sets only the fullscreen bit, and the AND with its complement below
                    // clears only that bit, keeping the other window flags.
                    winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    getWindow().setAttributes(winParams);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                } else {
                    WindowManager.LayoutParams winParams = getWindow().getAttributes();
                    winParams.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().setAttributes(winParams);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                }
            } else {
                Window window = getWindow();
                WindowManager.LayoutParams winParams = window.getAttributes();
                final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                if (flag) {
                    winParams.flags |= bits;
                } else {
                    // With flag false on API 19 and 20, FLAG_LAYOUT_IN_SCREEN is added and
                    // FLAG_TRANSLUCENT_STATUS is left as it was.
                    winParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                }
                window.setAttributes(winParams);
            }
        }
    }
}
