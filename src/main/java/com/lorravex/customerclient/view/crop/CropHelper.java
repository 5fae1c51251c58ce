/*
 * Builds the intent for a crop screen and reads back what that screen returns. of() stores the
 * source and output uris as extras, and the with* methods add aspect and size limits to the same
 * intent. start() aims the intent at whatever class withActivityClass last set and launches it for
 * a result. The static getters read the output uri or the error from the intent handed to
 * onActivityResult.
 */
package com.lorravex.customerclient.view.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts the crop screen for a picture (request 69) and reads its result: the output uri, or the
 * error of a failed crop (result code 96).
 */
public class CropHelper {
    /**
     * EXTRA_OUTPUT and EXTRA_ERROR double as the keys getOutput and getError read from the
     * returned intent.
     */
    public static final String EXTRA_INPUT = "crop_input";
    public static final String EXTRA_OUTPUT = "crop_output";
    public static final String EXTRA_ERROR = "crop_error";
    public static final String EXTRA_ASPECT_X = "crop_aspect_x";
    public static final String EXTRA_ASPECT_Y = "crop_aspect_y";
    public static final String EXTRA_MAX_WIDTH = "crop_max_width";
    public static final String EXTRA_MAX_HEIGHT = "crop_max_height";

    /**
     * One intent gathers every extra, so calling a with* method twice keeps only the later values,
     * because putExtra replaces an existing key.
     */
    private final Intent intent = new Intent();
    private Class<?> activityClass;

    public static CropHelper of(Uri source, Uri output) {
        CropHelper helper = new CropHelper();
        helper.intent.putExtra(EXTRA_INPUT, source).putExtra(EXTRA_OUTPUT, output);
        return helper;
    }

    public void withAspectRatio(float x, float y) {
        intent.putExtra(EXTRA_ASPECT_X, x).putExtra(EXTRA_ASPECT_Y, y);
    }

    public void withMaxResultSize(int width, int height) {
        intent.putExtra(EXTRA_MAX_WIDTH, width).putExtra(EXTRA_MAX_HEIGHT, height);
    }

    public void withActivityClass(Class<?> activityClass) {
        this.activityClass = activityClass;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(intent.setClass(activity, activityClass), 69);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }
}
