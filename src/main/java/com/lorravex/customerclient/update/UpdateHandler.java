/*
 * Main-thread side of UpdateApkService's download. Message 1 clears isDownloading and installs the
 * APK, 3 forwards arg1 as the percent to the static progress listener when one is set, 2 deletes
 * the APK and clears the flag, and any other code stops the service.
 */
package com.lorravex.customerclient.update;

import android.os.Handler;
import android.os.Message;

import com.lorravex.customerclient.util.AppLogger;

class UpdateHandler extends Handler {
    
    final UpdateApkService service;

    UpdateHandler(UpdateApkService owner) {
        service = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: // download complete
                AppLogger.info("TAG===", "handle,DOWNLOAD_COMPLETE");
                service.isDownloading = false;
                service.installApk();
                break;
            case 3: // progress in whole percent
                if (UpdateApkService.progressListener != null) {
                    UpdateApkService.progressListener.onProgress(msg.arg1);
                }
                break;
            case 2: // download failed
                service.deleteApk();
                service.isDownloading = false;
                break;
            default:
                service.stopSelf();
                break;
        }
    }
}
