package com.cydetra.business.common.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The avatar picture being chosen: one image file in the app's files, which the camera and the
 * cropper write and the caller uploads.
 */
public class ImageStorage {

    private static final String IMAGE_FILE = "avatar_image.png";

    /**
     * The image file (its directory is created); the same file on every call.
     */
    public static File createImageFile(Context context) {
        File dir = new File(context.getFilesDir(), "image");
        dir.mkdirs();
        return new File(dir, IMAGE_FILE);
    }

    /**
     * The local path of a file Uri, or null for a null Uri.
     */
    public static String getImagePath(Context context, Uri uri) {
        return uri == null ? null : uri.getPath();
    }

    /**
     * Writes the bitmap as PNG to the image file and returns its path, or null when it cannot be
     * written.
     */
    public static String saveBitmapToFile(Context context, Bitmap bitmap) {
        File file = createImageFile(context);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
