/*
 * Stores bitmaps as PNG entries in an 8 MiB disk LRU cache under the app's cache directory, shared
 * through one lazily created instance. getInstance opens the cache on its first call. put
 * compresses a bitmap into a key's single value slot and commits it, and get decodes that slot
 * back, returning null on a miss or on an I/O error.
 */
package com.android.cydetra.watchphone.lyutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapDiskCache {
    private static BitmapDiskCache instance = null;
    private DiskLruCache diskCache = null;



    private BitmapDiskCache(Context context){
        try {
            // App version 1 and one value per entry, so each key holds exactly one stream at index
            // 0; if opening throws, diskCache stays null.
            diskCache = DiskLruCache.open(context.getCacheDir(), 1, 1, 8*1024*1024);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public static BitmapDiskCache getInstance(Context context){
        if(instance == null){
            // The context from the first call decides the cache directory; contexts passed later
            // are not used.
            instance = new BitmapDiskCache(context);
        }
        return instance;
    }


    public void put(String key, Bitmap bitmap) {
        try {
            DiskLruCache.Editor editor = diskCache.edit(key);
            boolean committing = false;
            try {
                OutputStream outputStream = editor.newOutputStream(0);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
                } finally {
                    outputStream.close();
                }
                // This is set before commit, so a failure inside commit is not followed by abort;
                // any exception before this line leaves it false, and the edit is aborted.
                committing = true;
                editor.commit();
            } finally {
                if (!committing) {
                    editor.abort();
                }
            }
            // Flushing writes the journal out after each put, not only when the cache is closed.
            diskCache.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Bitmap get(String key) {
        Bitmap bitmap = null;
        try {
            DiskLruCache.Snapshot snapShot = diskCache.get(key);
            // no entry cached for this key
            if (snapShot == null) {
                return null;
            }
            try {
                InputStream is = snapShot.getInputStream(0);
                bitmap = BitmapFactory.decodeStream(is);
            } finally {
                snapShot.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
