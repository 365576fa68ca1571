/*
 * Downloads an image through the file store, then decodes it from the returned local file, scaled
 * down toward the requested width and height, and delivers the bitmap.
 */
package com.android.cydetra.watchphone.domain.task2;

import android.graphics.Bitmap;
import android.net.Uri;

import com.ec.library.arch.domain.interactor.base.UseCase;
import com.ec.a.format.BitmapUtils;
import com.cydetra.business.common.repository.FileStore;

import java.io.File;

public class LoadBitmapTask extends UseCase<Bitmap> {

    private final String path;
    private final int width, height;
    private final FileStore storage;

    public LoadBitmapTask(String path, int w, int h, FileStore storage) {
        this.path = path;
        this.width = w;
        this.height = h;
        this.storage = storage;
    }

    @Override
    public void execute() {
        try {
            final String filePath = storage.downloadImage(path);
            // If downloadImage returned null, new File(null) throws NullPointerException, which
            // the catch below sends to onError.
            Bitmap bitmap = BitmapUtils.decodeSampledUri(Uri.fromFile(new File(filePath)), width, height);
            onSuccess(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            onError(e);
        }
    }
}
