/*
 * Stand-in for uCrop (com.yalantis:ucrop), which the registry does not serve. Instead of the
 * library's cropping screen, UCropActivity crops the picture to the asked aspect ratio (centred)
 * and size at once, writes it to the output Uri's file (as uCrop does) and returns it. Only the
 * members the app calls are here.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UCrop {

    public static final int REQUEST_CROP = 100;
    public static final int RESULT_ERROR = 101;

    static final String EXTRA_INPUT = "com.yalantis.ucrop.Input";
    static final String EXTRA_OUTPUT = "com.yalantis.ucrop.Output";
    static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";
    static final String EXTRA_ASPECT_X = "com.yalantis.ucrop.AspectX";
    static final String EXTRA_ASPECT_Y = "com.yalantis.ucrop.AspectY";
    static final String EXTRA_MAX_WIDTH = "com.yalantis.ucrop.MaxWidth";
    static final String EXTRA_MAX_HEIGHT = "com.yalantis.ucrop.MaxHeight";

    private final Intent intent = new Intent();

    private UCrop(Uri source, Uri destination) {
        intent.putExtra(EXTRA_INPUT, source);
        intent.putExtra(EXTRA_OUTPUT, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        intent.putExtra(EXTRA_ASPECT_X, x);
        intent.putExtra(EXTRA_ASPECT_Y, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        intent.putExtra(EXTRA_MAX_WIDTH, width);
        intent.putExtra(EXTRA_MAX_HEIGHT, height);
        return this;
    }

    public void start(Activity activity) {
        intent.setClass(activity, UCropActivity.class);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }
}
