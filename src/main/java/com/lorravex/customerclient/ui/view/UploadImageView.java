/*
 * Builds photo slots from the images list: each refresh removes every slot and adds one per photo,
 * plus an add slot while there is room. pickImage opens the gallery through the hosting activity.
 * That activity must pass its result to handleActivityResult, which copies the picked image into
 * the cache, appends the copy's path and refreshes.
 */
package com.lorravex.customerclient.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorravex.customerclient.util.ScreenUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Row of up to three photo slots: the slot after the last photo opens the gallery.
 */
public class UploadImageView extends BaseUploadImageView {
    /**
     * Caps the slot count: the row shows min(images + 1, 3) slots.
     */
    private static final int MAX_IMAGES = 3;
    /**
     * Lets handleActivityResult tell this gallery pick apart from the activity's other results.
     */
    private static final int REQUEST_PICK = 3301;
    int currentPosition;

    public UploadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refresh();
    }

    void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // The context must be an Activity, since the call below casts it to start the pick for a
        // result.
        intent.setType("image/*");
        ((Activity) getContext()).startActivityForResult(intent, REQUEST_PICK);
    }

    /** Takes the picked image (or, without one, the photo at path) into the slots. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data, String path) {
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK) {
            return;
        }
        // A content uri from the gallery is copied to the cache. Without one, path is used
        // instead. A failed copy or an empty path adds nothing.
        String file = data != null && data.getData() != null ? copyToCache(data.getData()) : path;
        if (!TextUtils.isEmpty(file)) {
            images.add(file);
            refresh();
        }
    }

    private String copyToCache(Uri uri) {
        // The current time goes into the name so separate picks get separate cache files.
        File file = new File(getContext().getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContext().getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void refresh() {
        removeAllViews();
        int size = ScreenUtil.dip2px(getContext(), 80);
        // With 0 photos there is 1 add slot. With 2 photos there are 2 photos plus the add slot.
        // With 3 or more photos only the first 3 show and there is no add slot.
        for (int i = 0; i < Math.min(images.size() + 1, MAX_IMAGES); i++) {
            ImageView slot = new ImageView(getContext());
            if (i < images.size()) {
                slot.setImageBitmap(BitmapFactory.decodeFile(images.get(i)));
            } else {
                slot.setImageResource(android.R.drawable.ic_input_add);
            }
            slot.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each listener gets its slot index. The index equal to images.size() is the add slot.
            slot.setOnClickListener(new UploadImageClickListener(this, new ImageHolder(i)));
            addView(slot, new LayoutParams(size, size));
        }
    }

    static class ImageHolder {
        final int position;

        ImageHolder(int position) {
            this.position = position;
        }
    }
}
