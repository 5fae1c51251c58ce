/*
 * A started service that downloads the APK described by the updateApk extra into
 * update/download/OneNurse.apk under the app's external files directory, then launches the system
 * installer. onStartCommand begins a download only while isDownloading is false. A worker thread
 * does the download and posts messages to an UpdateHandler: 3 with each percent, 1 when done
 * (which triggers installApk), and 2 on failure (which deletes the APK). isDownloading is cleared
 * by the handler or by onDestroy.
 */
package com.lorravex.customerclient.update;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.FileProvider;

import com.lorravex.customerclient.MainActivity;
import com.lorravex.customerclient.UserApp;
import com.lorravex.customerclient.model.UpdataInfo;
import com.lorravex.customerclient.util.AppLogger;

import net.rentarex.core.ProgressListener;

import java.io.File;
import java.io.IOException;

public class UpdateApkService extends Service {

    boolean isDownloading = false;
    private File downloadDir = null;
    private File apkFile = null;
    public UpdataInfo.UpdateApk updateInfo;
    /**
     * The handler is created while the service is constructed, so it binds to the main thread's
     * looper and its messages run there.
     */
    private Handler handler = new UpdateHandler(this);
    // the dialog showing the download, fed each whole percent through the handler (message 3)
    static ProgressListener progressListener;

    /**
     * 下载Apk
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void startDownload() {
        String rootDirPath = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            rootDirPath = UserApp.getInstance().getApplicationContext().getExternalFilesDir("").getPath();
        }
        //下载目录
        downloadDir = new File(rootDirPath + File.separator, "update/download/");
        apkFile = new File(downloadDir + File.separator, "OneNurse.apk");
        // Removes an APK left by an earlier attempt so that the download starts from an empty
        // file.
        deleteApk();
        isDownloading = true;
        new Thread(new DownloadTask()).start();
    }

    final void installApk() {

        // Rebuilds the path from downloadDir, so startDownload must have run first.
        final File apkFile = new File(downloadDir + File.separator, "OneNurse.apk");

        if (!apkFile.exists()) {
            return;
        }

        String command = "chmod +x " + apkFile;
        try {
            Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent intent_install = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >=   Build.VERSION_CODES.N) {
            // NEW_TASK is needed in both branches because the activity is started from a service
            // context rather than an activity.
            intent_install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent_install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(UpdateApkService.this, "com.lorravex.customerclient.fileProvider", apkFile);
            intent_install.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent_install.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
            intent_install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent_install);
    }

    public void deleteApk() {
        File apkFile = new File(downloadDir + File.separator, "OneNurse.apk");
        if(apkFile.exists()) {
            apkFile.delete();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDownloading = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            // A start request that arrives while a download is running is ignored, so a second
            // start doesn't begin another download.
            if(!isDownloading){
                // A null intent comes from the system restarting the service with no pending
                // start, which leaves nothing to download.
                if (intent == null) {
                    stopSelf();
                    return START_STICKY;
                }
                updateInfo = (UpdataInfo.UpdateApk) intent.getSerializableExtra("updateApk");
                startDownload();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 2: download failed
            handler.sendEmptyMessage(2);
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    class DownloadTask implements Runnable {

        /**
         * Obtained once when the task is created and reused for whichever result the run ends
         * with.
         */
        Message message = handler.obtainMessage();
        public void run() {
            try {
                if (!downloadDir.exists()) {
                    downloadDir.mkdirs();
                }
                if (!apkFile.exists()) {
                    apkFile.createNewFile();
                }
                // 下载安装包
                long length = MainActivity.downloadFile(updateInfo.apk_url, apkFile,
                        percent -> handler.obtainMessage(3, percent, 0).sendToTarget());
                // If the returned length is zero or less, no message is sent.
                if (length > 0) {
                    AppLogger.info("TAG===","send,DOWNLOAD_COMPLETE");
                    // 1: download complete
                    message.what = 1;
                    handler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // 2: download failed
                message.what = 2;
                handler.sendMessage(message);
            }
        }
    }
}
