/*
 * Layout base that keeps local image file paths in images and uploads them one at a time. Each
 * successful upload appends the returned URL and starts the next, so the URLs come back in list
 * order. A non-200 code, empty data, a failure or an error stops the chain and reports (false,
 * null) exactly once. Subclasses fill the list.
 */
package com.lorravex.customerclient.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lorravex.customerclient.model.response.RspImageUpload;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.request.Callback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the picked image files and uploads them one after another.
 */
public abstract class BaseUploadImageView extends LinearLayout {
    /**
     * getImages hands out this same list, so callers who change it change what the next upload
     * sends.
     */
    protected final List<String> images = new ArrayList<>();

    public interface UploadCallback {
        /** urls of the uploaded images in pick order, or (false, null) at the first failure. */
        void onUploaded(boolean success, List imgs);
    }

    public BaseUploadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<String> getImages() {
        return images;
    }

    public boolean hasImages() {
        return !images.isEmpty();
    }

    public void uploadImages(UploadCallback callback) {
        // Each run starts with a fresh URL list, so repeated calls do not mix their results.
        upload(0, new ArrayList<>(), callback);
    }

    private void upload(final int index, final List<String> urls, final UploadCallback callback) {
        // Reaching the end reports success. An empty images list therefore succeeds at once with
        // an empty URL list.
        if (index == images.size()) {
            callback.onUploaded(true, urls);
            return;
        }
        // The next file is sent only from inside this callback, so one run has at most one upload
        // in flight.
        ApiClient.uploadImage(new File(images.get(index)), new Callback<RspImageUpload>() {
            @Override
            public void onSuccess(RspImageUpload result) {
                // Only the first entry of the returned data is used, and its url is taken as the
                // address of this file.
                if (result != null && TextUtils.equals(result.code, "200") && result.data != null && !result.data.isEmpty()) {
                    urls.add(result.data.get(0).url);
                    upload(index + 1, urls, callback);
                } else {
                    callback.onUploaded(false, null);
                }
            }

            @Override
            public void onFailure() {
                callback.onUploaded(false, null);
            }

            @Override
            public void onError(String msg) {
                callback.onUploaded(false, null);
            }
        });
    }
}
