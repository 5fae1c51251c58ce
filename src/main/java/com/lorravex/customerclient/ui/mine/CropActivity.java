/*
 * Loads an input image URI into a TransformImageView. On confirm, it cuts the largest centred
 * region of the requested aspect ratio from the view's bitmap, shrinks it to fit optional maximum
 * dimensions and writes it as JPEG to the output path. The result intent carries the output URI on
 * success or the exception under EXTRA_ERROR on failure, and the activity finishes in both cases.
 * cropView is package-visible, so helper listeners in the package can reach it.
 */
package com.lorravex.customerclient.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.view.crop.CropHelper;
import com.lorravex.customerclient.view.cropimage.view.TransformImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture to the centre area of the requested aspect ratio, scales it down to the
 * maximum size and writes it as JPEG to the output uri.
 */
public class CropActivity extends Activity {
    TransformImageView cropView;
    private Uri outputUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        outputUri = getIntent().getParcelableExtra(CropHelper.EXTRA_OUTPUT);
        cropView = findViewById(R.id.crop_view);
        findViewById(R.id.crop_confirm).setOnClickListener(new CropConfirmListener(this));
        cropView.setTransformListener(new CropImageCallback(this));
        cropView.setImageUri(getIntent().getParcelableExtra(CropHelper.EXTRA_INPUT));
    }

    void confirmCrop() {
        Intent in = getIntent();
        Bitmap source = cropView.getBitmap();
        // Both aspect extras default to 1, so with no extras the crop is square. For example, 4
        // and 3 give a ratio of about 1.333.
        float ratio = in.getFloatExtra(CropHelper.EXTRA_ASPECT_X, 1) / in.getFloatExtra(CropHelper.EXTRA_ASPECT_Y, 1);
        // Width is capped by both the source width and the width the full height allows. Example:
        // a 1000x600 source at 4/3 gives width min(1000, 800) = 800 and height min(600, 600) =
        // 600.
        int width = Math.min(source.getWidth(), Math.round(source.getHeight() * ratio));
        int height = Math.min(source.getHeight(), Math.round(width / ratio));
        // The region is centred: the 800x600 example starts at ((1000-800)/2, (600-600)/2) = (200,
        // 0).
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        // The scale never exceeds 1, so images are only shrunk. A missing max extra defaults to
        // the current size and contributes 1. With max 400x400, 800x600 gives min(0.5, 0.667) =
        // 0.5, which becomes 400x300.
        float scale = Math.min(1f, Math.min(in.getIntExtra(CropHelper.EXTRA_MAX_WIDTH, width) / (float) width,
                in.getIntExtra(CropHelper.EXTRA_MAX_HEIGHT, height) / (float) height));
        if (scale < 1f) {
            // Math.max keeps each side at least one pixel even for tiny scale factors.
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
        }
        // Only the path part of the output URI is used to build the file.
        File file = new File(outputUri.getPath());
        // Creates any missing parent directories. The boolean result is not checked, and a failure
        // shows up later when the stream opens.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A false return from compress is turned into an IOException, so it takes the same
            // error path as a failed write.
            if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) throw new IOException("JPEG compression failed");
            setResult(RESULT_OK, new Intent().putExtra(CropHelper.EXTRA_OUTPUT, outputUri));
        } catch (IOException e) {
            onCropError(e);
        }
        finish();
    }

    void onCropError(Exception e) {
        // Reports the failure with result code 96 and the exception under EXTRA_ERROR. Because
        // finish follows, RESULT_OK is never set on this path.
        setResult(96, new Intent().putExtra(CropHelper.EXTRA_ERROR, e));
    }
}
